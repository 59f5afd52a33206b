/*
 * Shows a lined, editable notes field that is filled from Prefs on first inflation and written
 * back to Prefs when the fragment is destroyed. The field is static, so the static hideKeyboard
 * and saveNotes can act on the last created view from other classes. editMode becomes true once
 * the field is tapped.
 */
package com.quavitec.mrcp1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.quavitec.mrcp1.models.LinedEditText;
import com.quavitec.mrcp1.util.Prefs;

public class WebNotesFragment extends Fragment {
	private View rootView;
	private static class FragmentViewHolder {
	}
	/**
	 * Null until the first onCreateView; saveNotes dereferences it without a check, unlike
	 * onDestroy and hideKeyboard.
	 */
	private static LinedEditText linedEditText;

	private FragmentViewHolder viewHolder;
	static boolean editMode = false;

	public WebNotesFragment() {
	}

	public WebNotesFragment(Context context) {
		// A retained instance keeps rootView across configuration changes, so the reuse branch
		// below applies.
		setRetainInstance(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.web_notes_fragment,
					container, false);
			viewHolder = new FragmentViewHolder();
			linedEditText = (LinedEditText) rootView.findViewById(R.id.linedEditText);
			// The saved text is loaded only on first inflation; a reused view keeps its current,
			// possibly unsaved, edits.
			linedEditText.setText(Prefs.getWebDrawerNotesText());
			rootView.setTag(viewHolder);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
			viewHolder = (FragmentViewHolder) rootView.getTag();
		}
		
		linedEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editMode = true;
			}
		});
		
		return rootView;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroy() {
		// Skips saving when no view was ever created.
		if(linedEditText != null){
			saveNotes();
		}
		super.onDestroy();
	}
	
	static void hideKeyboard(Activity activity){
		if(linedEditText != null){
      InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // Flags 0 hides the keyboard with no extra conditions.
      imm.hideSoftInputFromWindow(linedEditText.getWindowToken(), 0);
		}
	}
	
	public static void saveNotes(){
		Prefs.saveWebDrawerNotesText(linedEditText.getText().toString());
	}
}
