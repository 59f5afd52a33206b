// Stand-in for MPAndroidChart (old API): a labelled series of entries (not the library's code).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class DataSet {

	private final ArrayList<Entry> mYVals;
	private final String mLabel;

	public DataSet(ArrayList<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public ArrayList<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}
}
