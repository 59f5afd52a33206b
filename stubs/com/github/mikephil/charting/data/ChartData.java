// Stand-in for MPAndroidChart (old API): the x labels and the data sets of a chart (not the
// library's code).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class ChartData {

	private final ArrayList<String> mXVals;
	private final ArrayList<DataSet> mDataSets;

	/**
	 * This stub accepts data sets of any size without a check, unlike MPAndroidChart, which throws
	 * when a data set has more entries than there are x values.
	 */
	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return mXVals;
	}

	public ArrayList<DataSet> getDataSets() {
		return mDataSets;
	}

	/** The sum of every entry's value in every data set. */
	public float getYValueSum() {
		float sum = 0;
		for (DataSet set : mDataSets)
			for (Entry e : set.getYVals())
				sum += e.getVal();
		return sum;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (DataSet set : mDataSets)
			for (Entry e : set.getYVals())
				min = Math.min(min, e.getVal());
		return min == Float.MAX_VALUE ? 0 : min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (DataSet set : mDataSets)
			for (Entry e : set.getYVals())
				max = Math.max(max, e.getVal());
		return max == -Float.MAX_VALUE ? 0 : max;
	}
}
