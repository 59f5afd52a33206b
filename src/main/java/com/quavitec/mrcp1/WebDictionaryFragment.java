/*
 * Shows a dictionary web page in a WebView, with a no-network panel and a retry button in its
 * place when offline. The page URL is kept in Util.tempURL; lookUpWord sets it, and view creation,
 * retry and lookup all load it. The views live in static fields so that the static lookUpWord can
 * reach the last created view; it relies on onCreateView having run at least once. A retained
 * instance reuses its inflated rootView, detaching it from the old parent before returning it
 * again.
 */
package com.quavitec.mrcp1;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitec.mrcp1.mailservice.Utils;
import com.quavitec.mrcp1.util.Util;

public class WebDictionaryFragment extends Fragment {

	String word = "";
	/**
	 * Static: the last inflated WebView, into which both lookUpWord and retry load pages.
	 */
	public static WebView dictionaryWebView;
	View rootView;
	private static LinearLayout layout_no_network;
	/**
	 * The holder is stored as the root view's tag, so a reused view hands it back in the else
	 * branch below.
	 */
	private static class FragmentViewHolder {
		TextView text_no_network;
		TextView btn_retry;
	}

	FragmentViewHolder viewHolder;
	Context context;
	private ProgressBar web_progressBar;
	static TextView text_smiley;

	public WebDictionaryFragment() {
	}

	/**
	 * A retained instance keeps rootView across configuration changes. Only this constructor sets
	 * context; the no-arg one leaves it null until onCreateView takes the activity's.
	 */
	public WebDictionaryFragment(Context context, String word) {
		this.context = context;
		this.word = word;
		setRetainInstance(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Re-created by the framework through the no-argument constructor: the context comes
		// from the activity.
		if (context == null)
			context = getActivity().getApplicationContext();
		// The view is inflated and wired only on the first call; later calls on a retained
		// instance reuse it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.web_dictionary_fragment,
					container, false);
			viewHolder = new FragmentViewHolder();
			dictionaryWebView = (WebView) rootView
					.findViewById(R.id.dictionary_webView);
			web_progressBar = (ProgressBar) rootView
					.findViewById(R.id.web_progressBar);
			
			layout_no_network = (LinearLayout) rootView.findViewById(R.id.layout_no_network);
			viewHolder.text_no_network = (TextView) rootView
					.findViewById(R.id.text_no_network);
			viewHolder.text_no_network.setTypeface(Util.getFont(Util.FONT_REGULAR));
			text_smiley = (TextView) rootView.findViewById(R.id.text_smiley);
			viewHolder.btn_retry = (TextView) rootView
					.findViewById(R.id.btn_retry);
			// The smiley is set from the network state when the animation starts, and the network
			// is checked again when it ends: online hides the panel and reloads tempURL, offline
			// shows the panel with ":/".
			viewHolder.btn_retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.btn_retry.clearAnimation();

					Animation animRotate = AnimationUtils.loadAnimation(
							context, R.anim.rotate_btn_retry);
					viewHolder.btn_retry.startAnimation(animRotate);

					animRotate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							if (Utils.isNetworkAvailable(context)){
							text_smiley.setText(":)");
							} else {
								text_smiley.setText(":/");
							}
							// disable the button
							viewHolder.btn_retry.setEnabled(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							viewHolder.btn_retry.setEnabled(true);
							if (Utils.isNetworkAvailable(context)){
								layout_no_network.setVisibility(View.GONE);
								dictionaryWebView.loadUrl(Util.tempURL);
							} else {
								text_smiley.setText(":/");
								layout_no_network.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});

			rootView.setTag(viewHolder);
		} else {
			// A view can have only one parent, so it is detached here; adding it to the new
			// container while still attached would throw an IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
			viewHolder = (FragmentViewHolder) rootView.getTag();
		}

		// The settings and client are applied on every call, including for a reused view.
		dictionaryWebView.getSettings().setBuiltInZoomControls(true);
		dictionaryWebView.getSettings().setDisplayZoomControls(true);
		dictionaryWebView.setWebViewClient(new myWebClient());
		dictionaryWebView.getSettings().setJavaScriptEnabled(
				true);
		// Each time the view is created, the stored URL is reloaded when online.
		if (Utils.isNetworkAvailable(context)){
			layout_no_network.setVisibility(View.GONE);
			dictionaryWebView.loadUrl(Util.tempURL);
		} else {
			layout_no_network.setVisibility(View.VISIBLE);
		}

		return rootView;
	}
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static void lookUpWord(String word, Context context) {
		// Stored so retry and view recreation load the same page; "cardiac" gives
		// ".../browse/cardiac". The word is encoded as one path segment.
		Util.tempURL = "http://dictionary.reference.com/browse/" + Uri.encode(word);
		// When offline, the URL is still stored, so a later retry or view creation loads this
		// word.
		if (Utils.isNetworkAvailable(context)){
		layout_no_network.setVisibility(View.GONE);
		dictionaryWebView.loadUrl(Util.tempURL);
			} else {
				text_smiley.setText(":/");
				layout_no_network.setVisibility(View.VISIBLE);
			}
	}

	public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The progress bar is visible from the start to the finish of each load, including
			// links followed inside the view.
			web_progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			web_progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}
}
