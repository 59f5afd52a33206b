package com.quavitec.mrcp1;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.quavitec.mrcp1.util.Prefs;

import java.util.ArrayList;

/**
 * A line chart used for representing the student's progress history:
 * where progress results are plotted on the y-axis and identifier attempts on 
 * the x-axis
 *
 */
public class TrackLineChartFragment extends Fragment {
	
	View rootView;
	FragmentViewHolder viewHolder;
	Context context;

	public TrackLineChartFragment(Context context){
		this.context=context;
		//Prevent fragment from being destroyed
		setRetainInstance(true);
	}
	
	public TrackLineChartFragment(){
		//Required empty constructor
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Re-created by the framework through the no-argument constructor: the context comes
		// from the activity.
		if (context == null)
			context = getActivity().getApplicationContext();
		// Built once and reused; detached from its old parent first because a View can have only
		// one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.track_line_chart_fragment, container, false);
			viewHolder = new FragmentViewHolder();
			viewHolder.lineChart= (LineChart) rootView.findViewById(R.id.lineChart);
			rootView.setTag(viewHolder);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			viewHolder= (FragmentViewHolder) rootView.getTag();
		}
		
		drawChart();
		return rootView;
	}
	
	private static class FragmentViewHolder {
		private LineChart lineChart;
	}
	
	private void drawChart(){
		
		ColorTemplate ct= new ColorTemplate();
		ct.addDataSetColors(new int []{R.color.application_blue_dark_color}, context);
		viewHolder.lineChart.setColorTemplate(ct);
		
		viewHolder.lineChart.setStartAtZero(true);
		viewHolder.lineChart.setDrawYValues(false);
		viewHolder.lineChart.setLineWidth(8);
		viewHolder.lineChart.setCircleSize(6);
		viewHolder.lineChart.setDrawBorder(true);
		viewHolder.lineChart.setBorderStyles(new BarLineChartBase.BorderStyle[]{BarLineChartBase.BorderStyle.BOTTOM});
		viewHolder.lineChart.setDescription("");
		viewHolder.lineChart.setDrawVerticalGrid(false);
		viewHolder.lineChart.setYLabelCount(5);
		// Progress values are drawn on a fixed 0 to 100 axis.
		viewHolder.lineChart.setYRange(0, 100, true);
		viewHolder.lineChart.setTouchEnabled(false);
		viewHolder.lineChart.disableDashedLine();
		viewHolder.lineChart.setDrawGridBackground(false);
	    
	
		setData(5, 5);
		
		viewHolder.lineChart.invalidate();
		

		
	}

	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the data series for plotting whenever updates are
	 * made
	 */
	private void setData(int count, float range) {
		
		ArrayList<String> xVals = new ArrayList<String>();
		// Fifteen x labels, one per slot of the history kept by getLast15Entries.
		for (int i = 1; i <= 15; i++) {
			xVals.add((i) + "");
		}

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		int [] entries=Prefs.getProgressEntries();
		// Keeps the newest 15 scores, oldest first.
		int [] scoreHistory=getLast15Entries(entries, 15);
		
		if(scoreHistory!=null && scoreHistory.length>0){
			if(scoreHistory.length<1){
				for(int i=0;i<scoreHistory.length;i++)yVals.add(new Entry(0, i));
			}else{
				for(int i=0;i<scoreHistory.length;i++)yVals.add(new Entry(scoreHistory[i], i));
			}
			
		}else{
			// With no saved entries, null or empty, a single zero point at x 0 keeps the chart with
			// data to draw.
			yVals.add(new Entry(0, 0));
		}

		
		DataSet dataSet = new DataSet(yVals, "Overall progress history");

		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(dataSet); 

		ChartData data = new ChartData(xVals, dataSets);

		viewHolder.lineChart.setData(data);
		

	}
	
	/**
	 * Returns a result set of the last 15 results. If the
	 * student has made less than 15 attempts, all entries are set
	 * to be returned. Returns null if no entries have been
	 * set yet.
	 */
	private int [] getLast15Entries(int [] entries,int no){
		int [] lastEntries;
		//java sets all its values in an array to default zero
		int i,j=0;
		if(entries!=null){

			// Longer histories keep only the last no entries; e.g. 20 entries with no 15 copy
			// indexes 5 to 19.
			if(entries.length > 15){
				lastEntries=new int[no];
				for(i=entries.length-no;i<entries.length;i++){
					lastEntries[j]=entries[i];
					j++;
				}
			}else{
				// 15 or fewer entries are copied whole, in order. An empty array gives an empty
				// result, not null.
				lastEntries= new int[entries.length];
				for(i=0;i<entries.length;i++){
					lastEntries[j]=entries[i];
					j++;	
				}
			}
			return lastEntries;
		}
		return null;
		
		
	}
	

}
