// Stand-in for MPAndroidChart (old API): the colours of each data set, resolved from colour
// resources (not the library's code).
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.R;

import java.util.ArrayList;

public class ColorTemplate {

	/** Colour resource ids, resolved when added to a template. */
	public static final int[] COLORFUL_COLORS = { R.color.colorful_1, R.color.colorful_2, R.color.colorful_3,
			R.color.colorful_4, R.color.colorful_5 };

	private final ArrayList<ArrayList<Integer>> mDataSetColors = new ArrayList<ArrayList<Integer>>();

	/** Adds the colours of the next data set, one per entry in turn. */
	@SuppressWarnings("deprecation")
	public void addDataSetColors(int[] colorIds, Context c) {
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int id : colorIds)
			colors.add(c.getResources().getColor(id));
		mDataSetColors.add(colors);
	}

	/** Adds each colour as the single colour of a data set of its own. */
	public void addColorsForDataSets(int[] colorIds, Context c) {
		for (int id : colorIds)
			addDataSetColors(new int[] { id }, c);
	}

	/** The colour of an entry of a data set; both indexes wrap round. Gray while no colour is added. */
	public int getColor(int dataSet, int index) {
		if (mDataSetColors.isEmpty())
			return Color.GRAY;
		ArrayList<Integer> colors = mDataSetColors.get(dataSet % mDataSetColors.size());
		return colors.get(index % colors.size());
	}
}
