/*
 * Shows a category's score history. A line chart plots the stored percentages from
 * Util.getCategoryPercentages on a fixed 0 to 100 axis, and a list shows recent question sets in
 * the reverse of their stored order. onCreateView inflates or reuses the retained root view, then
 * drawChart configures the chart and calls setData to build the labels, points and legend. Only
 * categoryIndex is saved across recreation, and the context falls back to the activity's
 * application context.
 */
package com.quavitec.mrcp1;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.quavitec.mrcp1.adapters.RecentQuestionSetsAdapter;
import com.quavitec.mrcp1.models.QuestionSet;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;
import java.util.Collections;

public class ScoreStatsFragment extends Fragment {

	private int categoryIndex;

	private static class FragmentViewHolder {
		private LineChart lineChart;
		private ListView list_stats_entries;
		private TextView txt_list_heading;
	}

	public ScoreStatsFragment() {

	}

	FragmentViewHolder viewHolder;
	View rootView;
	Context context;

	/**
	 * Keeps the given context for the chart colours and the list adapter; the instance is retained
	 * across configuration changes.
	 */
	public ScoreStatsFragment(Context context, int categoryIndex,
			int questionSetCount) {

		this.context = context;
		this.categoryIndex = categoryIndex;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// Re-created by the framework through the no-argument constructor: the context comes
		// from the activity.
		if (context == null)
			context = getActivity().getApplicationContext();
		// The saved index replaces the one passed in; when the key is absent, the current value
		// stays.
		if (savedInstanceState != null)
			categoryIndex = savedInstanceState.getInt("categoryIndex", categoryIndex);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.score_stats_fragment,
					container, false);
			viewHolder = new FragmentViewHolder();
			viewHolder.lineChart = (LineChart) rootView
					.findViewById(R.id.lineChart);
			viewHolder.list_stats_entries = (ListView) rootView
					.findViewById(R.id.list_stats_entries);
			viewHolder.txt_list_heading = (TextView) rootView
					.findViewById(R.id.txt_list_heading);
			viewHolder.list_stats_entries.setClickable(false);

			rootView.setTag(viewHolder);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			viewHolder = (FragmentViewHolder) rootView.getTag();
		}

		drawChart();
		ArrayList<QuestionSet> recentQuestionSets = Util
				.getRecentTestsLables(categoryIndex);
		// Reverses the list returned by Util before showing it. The heading counts its entries, so
		// one gives "Last 1 test" and three give "Last 3 tests".
		Collections.reverse(recentQuestionSets);
		viewHolder.list_stats_entries
				.setAdapter(new RecentQuestionSetsAdapter(context,
						recentQuestionSets));

		viewHolder.txt_list_heading.setText("Last "
				+ recentQuestionSets.size()
				+ (recentQuestionSets.size() < 2 ? " test" : " tests"));
		return rootView;
	}

	private void drawChart() {

		ColorTemplate ct = new ColorTemplate();
		// ColorTemplate resolves the colour resource through the context, so context must be set
		// before drawChart runs.
		ct.addDataSetColors(new int[] { R.color.application_blue_dark_color },
				context);
		viewHolder.lineChart.setColorTemplate(ct);

		viewHolder.lineChart.setStartAtZero(true);
		viewHolder.lineChart.setDrawYValues(false);
		viewHolder.lineChart.setLineWidth(8f);
		viewHolder.lineChart.setCircleSize(6f);
		viewHolder.lineChart.setDrawBorder(true);
		viewHolder.lineChart
				.setBorderStyles(new BarLineChartBase.BorderStyle[] { BarLineChartBase.BorderStyle.BOTTOM });

		viewHolder.lineChart.setDescription("");
		viewHolder.lineChart.setDrawGridBackground(false);

		viewHolder.lineChart.setYLabelCount(5);
		// The y axis is fixed at 0 to 100 with 5 labels, whatever the stored percentages are.
		viewHolder.lineChart.setYRange(0, 100, true);

		viewHolder.lineChart.setHighlightEnabled(true);
		viewHolder.lineChart.setTouchEnabled(false);

		// enable touch gestures
		viewHolder.lineChart.setDragEnabled(true);
		viewHolder.lineChart.setPinchZoom(true);

		viewHolder.lineChart.setHighlightIndicatorEnabled(false);

		// erase the dashed line lying behind the tooltip in the chart
		viewHolder.lineChart.disableDashedLine();

		// add data
		setData(5, 5);

		viewHolder.lineChart.invalidate();

	}

	/**
	 * The x axis always gets Util.graphEntries labels counting from "1", whatever the number of
	 * stored percentages. History entry i becomes the point at x index i, with its stored
	 * percentage as the value.
	 */
	private void setData(int count, float range) {

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 1; i <= Util.graphEntries; i++) {
			xVals.add("" + i);
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// A null history adds no points and leads to the "No tests attempted yet." dataset below.
		int[] categoryHistory = Util.getCategoryPercentages(categoryIndex);
		if (categoryHistory != null) {
			if (categoryHistory.length < 1) {
				for (int i = 0; i < categoryHistory.length; i++) {
					yVals.add(new Entry(0, i));
				}
			} else {
				for (int i = 0; i < categoryHistory.length; i++) {
					yVals.add(new Entry(categoryHistory[i], i));
				}
			}
		}

		// create a dataset and give it a type
		DataSet dataSet;

		// A null or empty history gives an empty dataset with the "No tests attempted yet." label.
		// One stored entry uses the singular wording.
		if (categoryHistory != null && categoryHistory.length > 0) {
			if (categoryHistory.length > 1)
				dataSet = new DataSet(
						yVals,
						"Last " + categoryHistory.length + " tests of "
								+ Util.getCategoryName(categoryIndex));
			else
				dataSet = new DataSet(yVals, "The previous test of "
						+ Util.getCategoryName(categoryIndex));

		}

		else
			dataSet = new DataSet(yVals, "No tests attempted yet.");

		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(dataSet); // add the datasets

		// create a data object with the datasets
		ChartData data = new ChartData(xVals, dataSets);

		// set data
		viewHolder.lineChart.setData(data);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("categoryIndex", categoryIndex);
	}

	/**
	 * Reverse the given array in-place.
	 */
	public static void reverse(int[] data) {
		// Swaps pairs moving inward from both ends; with an odd length the middle element stays
		// put, and an empty or single-element array is left as is.
		for (int left = 0, right = data.length - 1; left < right; left++, right--) {
			// swap the values at the left and right indices
			int temp = data[left];
			data[left] = data[right];
			data[right] = temp;
		}
	}
}
