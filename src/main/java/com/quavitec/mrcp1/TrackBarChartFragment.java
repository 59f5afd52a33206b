package com.quavitec.mrcp1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.YLabels;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Needed because of the Context constructor. The no-argument one is for framework re-creation and
 * leaves context null until onCreateView takes the activity's. The fragment shows up to five
 * categories with non-zero averages as bars, highest first.
 */
@SuppressLint("ValidFragment")
public class TrackBarChartFragment extends Fragment {

	View rootView;
	FragmentViewHolder viewHolder;
	
	final int INDEXES=0;
	final int VALUES=1;

	Context context;
	
	public TrackBarChartFragment(){
		
	}
	

	/**
	 * The Context is used for colour lookups in drawBarChart. Retaining the instance keeps
	 * rootView across configuration changes.
	 */
	public TrackBarChartFragment(Context context) {
		this.context = context;
		setRetainInstance(true);
	}

	public static Fragment newInstance(Context context) {
		
		return new TrackBarChartFragment(context);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Re-created by the framework through the no-argument constructor: the context comes
		// from the activity.
		if (context == null)
			context = getActivity().getApplicationContext();

		// The view is built once and reused. A reused view must be detached from its old parent
		// before it is returned, since a View can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.track_bar_chart_fragment, container, false);
			viewHolder = new FragmentViewHolder();
			viewHolder.barChart= (BarChart) rootView.findViewById(R.id.barChart);
			rootView.setTag(viewHolder);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			viewHolder= (FragmentViewHolder) rootView.getTag();
		}

		// Redrawn on every view creation, so averages saved since the last one are shown.
		drawBarChart();
		return rootView;
	}

	// fragment local references
	private static class FragmentViewHolder {
		//bar chart
		private BarChart barChart;

	}


	private void drawBarChart() {
		//Initializing color template
		ColorTemplate ct= new ColorTemplate();
		// One colour per data set, matching the one-bar-per-set layout in setData.
		ct.addColorsForDataSets(new int []{R.color.colorful_1},context);
		ct.addColorsForDataSets(new int []{R.color.colorful_2},context);
		ct.addColorsForDataSets(new int []{R.color.colorful_3},context);
		ct.addColorsForDataSets(new int []{R.color.colorful_4},context);
		ct.addColorsForDataSets(new int []{R.color.colorful_5},context);
		viewHolder.barChart.setColorTemplate(ct);

		viewHolder.barChart.setDrawYValues(true);
		viewHolder.barChart.setDescription("");
		viewHolder.barChart.setMaxVisibleValueCount(60);
		viewHolder.barChart.setValueDigits(2);
		viewHolder.barChart.set3DEnabled(true);
		viewHolder.barChart.setYLabelCount(5);
		viewHolder.barChart.setYRange(0,100,true);
		viewHolder.barChart.setPinchZoom(false);

		YLabels yLabels=viewHolder.barChart.getYLabels();
		yLabels.setPosition(YLabels.YLabelPosition.LEFT);

		viewHolder.barChart.setTouchEnabled(false);
		viewHolder.barChart.setDrawGridBackground(false);
		viewHolder.barChart.setDrawVerticalGrid(false);

		setData();
	}

	private void setData(){

		int [][] sortedData=getCategoriesAverages();

		int length=0;

		if(sortedData !=null){
			length=sortedData[VALUES].length;

			ArrayList<String> xVals = new ArrayList<String>();
			// Five fixed x labels, matching the at most five bars getCategoriesAverages returns.
			for (int i = 1; i <= 5; i++) {
				xVals.add((i) + "");
			}

			// array list used as y axis values
			List<ArrayList<Entry>> yVals=new ArrayList<ArrayList<Entry>>();

			// Each bar is its own DataSet with xIndex i, so each gets its own colour and legend
			// label.
			for(int i=0;i<length;i++){
				Entry e=new Entry(sortedData[VALUES][i],i);
				ArrayList<Entry> yVal=new ArrayList<Entry>();
				yVal.add(e);
				yVals.add(yVal);
			}

			DataSet[] categoryDataSets = new DataSet[length];

			for(int i=0;i<categoryDataSets.length;i++){
				String categoryName=Util.getCategoryName(sortedData[INDEXES][i]);
				//When a category does not have progress (value=0)
				if(sortedData[VALUES][i]==0)categoryName="";
				categoryDataSets[i] = new DataSet(yVals.get(i), categoryName);
			}


			ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
			for(DataSet d:categoryDataSets)dataSets.add(d);

			ChartData data = new ChartData(xVals, dataSets);
			viewHolder.barChart.setData(data);
			viewHolder.barChart.invalidate();
		}else{
			//invalidate in case no data has been initialized yet
			viewHolder.barChart.invalidate();

		}

	}




	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}


	/***
	 * Gets the categories and their respective progresses and sorts
	 * them in descending order of their progress
	 * @return first row stores the indexes or indices, while the second
	 * row stores the values for arrangement of entries in chart.
	 * Returns a null value if no data is available yet.
	 */
	private int [][] getCategoriesAverages(){
		int [][] sortedData;
		int [] categoryAverages=new int[Util.getCategoriesCount()];
		for(int i=0;i<categoryAverages.length;i++){
			categoryAverages[i]=Prefs.getCategoryAverage(i);
		}

		sortedData=sortValues(categoryAverages);

		//Selecting only the first 5 entries which have non-zero averages
		int len=0;			//length
		// Reads the first five sorted slots, so at least five categories are expected. Values are
		// descending, so the first zero ends the run; e.g. values 75, 40, 0, ... give len 2.
		for(int i=0;i<5;i++){
			if(sortedData[VALUES][i]!=0)len++;
			else break;		//terminator when all non zero values are indicated
		}

		//length 0 means no data available yet 
		if(len==0)return null;

		int [][] data=new int[2][len];
		//copying the indices and values
		System.arraycopy(sortedData[INDEXES], 0, data[INDEXES], 0, len);
		System.arraycopy(sortedData[VALUES], 0, data[VALUES], 0, len);

		return data;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientations only invalidate; the data is not reloaded.
		super.onConfigurationChanged(newConfig);
		// Redraws the chart when the screen switches between
		// landscape and portrait
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHolder.barChart.invalidate();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewHolder.barChart.invalidate();
		}
	}

	/***
	 * Sorts the given array in descending order by means of a
	 * tree map built on the {@link ValueComparator} class. Instead,
	 * it returns an indexed set of key-value pairs representing
	 * respectively, the indexes and values. This enables 
	 * arrangement of entries on the chart in descending order of their
	 * values.
	 */
	private int [][] sortValues(int [] array){
		// Create a hash map
		HashMap<Integer,Integer> categoryDataMap= new HashMap<>();
		// The comparator reads values from categoryDataMap, so that map must be filled before
		// putAll below.
		ValueComparator comparator=new ValueComparator(categoryDataMap);
		TreeMap<Integer,Integer> sorted_categoryDataMap= new TreeMap<>(comparator);

		//fill map
		for(int i=0;i<array.length;i++){
			categoryDataMap.put(i, array[i]);
		}

		sorted_categoryDataMap.putAll(categoryDataMap);

		// Appending the key-value pairs to an entry
		int [][] sortedData=new int[2][array.length];
		int i=0;
		// iterate over the keys of the tree map
		Iterator<Integer> keyIterator = sorted_categoryDataMap.keySet().iterator(); 
		//assigning the index
		while(keyIterator.hasNext()) { 
			// Keys and values are walked in the same tree order, so sortedData[0][i] and
			// sortedData[1][i] stay a pair. E.g. averages {40, 0, 75, 20} give indexes [2, 0, 3,
			// 1] and values [75, 40, 20, 0].
			sortedData[INDEXES][i] = keyIterator.next(); 
			i++;
		}

		i=0;
		Iterator<Integer> valueIterator = sorted_categoryDataMap.values().iterator();
		//assigning the value
		while(valueIterator.hasNext()){
			sortedData[VALUES][i]=valueIterator.next(); 
			i++;
		}

		return sortedData;

	}

	/***
	 * Custom comparator that enables data in tree map to be arranged
	 * in descending order of their values
	 */
	class ValueComparator implements Comparator<Integer> {

		Map<Integer, Integer> base;
		public ValueComparator(Map<Integer, Integer> base) {
			this.base = base;
		}

		/**
		 * Never returns 0, so categories with equal averages stay as separate keys instead of
		 * overwriting each other.
		 */
		public int compare(Integer a, Integer b) {
			return (base.get(a) >= base.get(b)) ? -1 : 1;

		}
	}




}
