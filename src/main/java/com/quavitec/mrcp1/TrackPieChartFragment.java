package com.quavitec.mrcp1;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

/**
 * A fragment for handling the chart that will be displaying the category
 * distribution
 *
 */
public class TrackPieChartFragment extends Fragment{
	
	View rootView;
	FragmentViewHolder viewHolder;
	Context context;

	public TrackPieChartFragment(Context context){
		this.context=context;
		//Prevent fragment from being destroyed
		setRetainInstance(true);
	}
	
	public TrackPieChartFragment(){
		//Required empty constructor
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Re-created by the framework through the no-argument constructor: the context comes
		// from the activity.
		if (context == null)
			context = getActivity().getApplicationContext();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.track_pie_chart_fragment, container, false);
			viewHolder = new FragmentViewHolder();
			viewHolder.pieChart= (PieChart) rootView.findViewById(R.id.pieChart);
			rootView.setTag(viewHolder);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			viewHolder= (FragmentViewHolder) rootView.getTag();
		}
		
		drawPieChart();
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void drawPieChart(){		
		ColorTemplate ct= new ColorTemplate();
		// Colours come from the library's built-in colourful palette.
		ct.addDataSetColors(ColorTemplate.COLORFUL_COLORS, context);
		viewHolder.pieChart.setColorTemplate(ct);
		
		viewHolder.pieChart.setDrawYValues(true);
		viewHolder.pieChart.setDrawCenterText(true);
		viewHolder.pieChart.setDescription("");
		viewHolder.pieChart.setDrawHoleEnabled(true);
		viewHolder.pieChart.setDrawXValues(true);
		viewHolder.pieChart.setTouchEnabled(true);
		// Slice values are shown as percentages of the total.
		viewHolder.pieChart.setUsePercentValues(true);
		setData();
		viewHolder.pieChart.invalidate();

	}
	
	private void setData(){		
		
		// IMPORTANT: In a PieChart, no values (Entry) should have the same
		// xIndex (even if from different DataSets), since for each value 
		// the pie-chart creates a new slice, even if the xIndex is the same

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// Five slices with xIndex 0 to 4, each matched by position to the label at the same index
		// in categories.
		for (int i = 0; i < 5; i++) {
			float mult = 3;
			// Math.random() is in [0, 1), so each value falls in [0.6, 3.6).
			float val = (float) (Math.random() * mult) + mult / 5;
			yVals.add(new Entry(val, i));
		}

		ArrayList<String> categories = new ArrayList<String>();
		categories.add("Cardiology");
		categories.add("Anatomy");
		categories.add("Biochemistry");
		categories.add("Hematology");
		categories.add("Statistics");

		DataSet dataSet = new DataSet(yVals, "Content");

		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(dataSet);
		ChartData data = new ChartData(categories, dataSets);
		viewHolder.pieChart.setData(data);

		// undo all highlights
		viewHolder.pieChart.highlightValues(null);

		// The sum is cut to an int, e.g. 9.8 shows as 9. It is read after setData so it covers
		// these slices.
		viewHolder.pieChart.setCenterText("Total Value\n"+ (int) viewHolder.pieChart.getYValueSum()+"\n(all slices)");
		viewHolder.pieChart.invalidate();		
		
	}

	private static class FragmentViewHolder {
		private PieChart pieChart;

	}

	
	

}
