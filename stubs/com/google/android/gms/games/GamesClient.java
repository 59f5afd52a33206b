// Stand-in for the Google Play Games client (not served by any registry): a local sign-in and
// leaderboards held in memory for the life of the process.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamesClient {

	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	public static final String EXTRA_SCORES = "scores";

	/** The signed-in account, null while signed out. */
	private static String account;
	private static final HashMap<String, List<Long>> leaderboards = new HashMap<String, List<Long>>();

	/** Signs in as the system property "games.account", else player@localhost. */
	public void connect() {
		account = System.getProperty("games.account", "player@localhost");
	}

	public boolean isConnected() {
		return account != null;
	}

	public void signOut() {
		account = null;
	}

	public String getCurrentAccountName() {
		return account;
	}

	public void submitScore(String leaderboardId, long score) {
		List<Long> scores = leaderboards.get(leaderboardId);
		if (scores == null)
			leaderboards.put(leaderboardId, scores = new ArrayList<Long>());
		scores.add(score);
	}

	/** The leaderboard screen's intent: the board's id and every score submitted to it, in order. */
	public Intent getLeaderboardIntent(String leaderboardId) {
		List<Long> scores = leaderboards.get(leaderboardId);
		long[] submitted = new long[scores == null ? 0 : scores.size()];
		for (int i = 0; i < submitted.length; i++)
			submitted[i] = scores.get(i);
		return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
				.putExtra(EXTRA_SCORES, submitted);
	}
}
