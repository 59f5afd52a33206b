// Stand-in for MPAndroidChart (old API): one value at an x index (not the library's code).
package com.github.mikephil.charting.data;

public class Entry {

	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
