/*
 * Supplies the menu for a text-selection action mode, in which onCreateActionMode adds the Look up
 * item. Clicking that item reads the selected text and switches the drawer's pager to the Web tab,
 * saving that tab in Prefs. It then asks WebDictionaryFragment to look up the word, opens the
 * sliding drawer and ends the mode.
 */
package com.quavitec.mrcp1.models;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.quavitec.mrcp1.QuizPager;
import com.quavitec.mrcp1.WebDictionaryFragment;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

/**
 * Text selection in review mode gets a "Look up" action: the selected word is looked up in the
 * Web tab of the drawer, which then opens.
 */
public class QuizActionMode implements ActionMode.Callback {

	private static final int LOOK_UP = 1;
	private TextView textView;
	private Context context;

	public QuizActionMode(TextView textView, Context context) {
		this.textView = textView;
		this.context = context;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, LOOK_UP, Menu.NONE, "Look up");
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// The menu never changes after creation, so false tells the system nothing needs updating.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Any other item, such as the system's own selection actions, is left to the default
		// handling.
		if (item.getItemId() != LOOK_UP)
			return false;
		// The selection's ends can come in either order when the user drags backwards, so they are
		// sorted first. Example: a start of 12 and an end of 5 give the range 5 to 12.
		int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
		int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
		// Trimmed so stray spaces around the selection do not reach the lookup.
		String word = textView.getText().subSequence(start, end).toString().trim();
		QuizPager.webDrawerViewPager.setCurrentItem(Util.TAB_WEB);
		Prefs.setWebDrawerCurrentTab(Util.TAB_WEB);
		WebDictionaryFragment.lookUpWord(word, context);
		QuizPager.webSlidingDrawer.openLayer(true);
		// Finishing ends the selection mode once the lookup has started.
		mode.finish();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
