/*
 * Shows the overall score in a radial progress widget. The view is inflated once and kept in
 * rootView, with its widgets held in a tag holder. Later calls reuse that view and refresh the
 * score each time.
 */
package com.quavitec.mrcp1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitec.mrcp1.util.Util;
import com.touchmenotapps.widget.radialmenu.progress.widget.RadialProgressWidget;

/**
 * A fragment for displaying the radial progress chart
 *
 */
public class TrackProgressFragment extends Fragment{
	
	View rootView;
	FragmentViewHolder viewHolder;
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.track_progress_fragment, container, false);
			viewHolder = new FragmentViewHolder();
			viewHolder.radialProgress=(RadialProgressWidget) rootView.findViewById(R.id.radialProgress);
			viewHolder.resultStatus=(TextView) rootView.findViewById(R.id.resultStatus);
			// The typeface is set only on first inflation, and the reused view keeps it.
			viewHolder.resultStatus.setTypeface(Util.getFont(Util.FONT_REGULAR));
			rootView.setTag(viewHolder);
		} else {
			// A reused view may still be attached to its old container. A View can have only one
			// parent, so it is removed here before the framework adds it again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			viewHolder= (FragmentViewHolder) rootView.getTag();
		}
		
		
		//Set percentage strokes
		int percentage=Util.getOverallScore();
		// The score is read on every onCreateView, so it is current each time the fragment is
		// shown again.
		viewHolder.radialProgress.setCurrentValue(percentage);
		viewHolder.radialProgress.setSecondaryText("Score");
		viewHolder.radialProgress.setTouchEnabled(false);
		
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private static class FragmentViewHolder {
		private RadialProgressWidget radialProgress;
		private TextView resultStatus;
		

	}
	

}
