/*
 * Builds the rows of a category list. Each row shows a numbered category name, an optional
 * progress bar of attempted against total question sets, the saved category average in a circular
 * gauge, a line chart of recent percentages, and a collapsible menu holding quick review and flash
 * card buttons. getView binds one row. Its drop-item click handler animates the menu open or shut,
 * and expandTracker, previousViewHolder, previousPosition and itemExpanded record the row that is
 * open, while updateExpandTracker leaves at most one row ON. A button click loads questions into
 * Util.questionsArray and starts QuizPager, and a long click opens a question-set dialog through
 * showQuestionSets instead.
 */
package com.quavitec.mrcp1.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.quavitec.mrcp1.CategoryList;
import com.quavitec.mrcp1.QuizPager;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.models.CircularProgressBar;
import com.quavitec.mrcp1.models.ExpandCollapseAnimation;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.models.QuestionSet;
import com.quavitec.mrcp1.models.ViewSwitcher;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	/**
	 * Holds a row's child views in the row's tag so a recycled row skips the findViewById lookups.
	 * seekProgress is only filled in when progressBarEnabled, and that flag is fixed for the
	 * adapter's lifetime.
	 */
	private static class ViewHolder {
		private TextView txtCategories;
		private Button quickReview;
		private Button flashCards;
		private TextView dropItem;
		private RelativeLayout menu_layout;
		private ViewSwitcher viewSwitcher;
		private ViewGroup container;
		private TextView lockedItem;
		private ProgressBar seekProgress;
		private CircularProgressBar circularProgress;
		private LineChart lineChart;
	}

	private LayoutInflater inflater = null;
	/**
	 * This is the position of the latest getView or showQuestionSets call. setData reads it for
	 * the chart label, so the label names whichever row was bound most recently.
	 */
	private int categoryIndex;
	/**
	 * ON and OFF are the only values written into expandTracker.
	 */
	private final int ON = 1;
	private final int OFF = 0;
	/**
	 * previousPosition and previousViewHolder point at the last row that finished expanding, so
	 * that row can be collapsed when another row opens.
	 */
	private int previousPosition = -1;
	/**
	 * This is a position to open on its first bind. getView resets it to -1 once that bind has
	 * happened, so later binds ignore it.
	 */
	private int previouslyExpanded = -1;
	private ViewHolder previousViewHolder = null;
	private String[] categories;
	/**
	 * Holds one ON or OFF entry per category. A recycled row view may have shown another position,
	 * so the row's open state is restored from this array rather than from the view.
	 */
	private int[] expandTracker;
	/**
	 * Indexed by category position. Each inner array is the score history drawn in that row's
	 * chart, and it may be null or empty.
	 */
	private int[][] categoryPercentages;
	private Activity activity;
	private boolean itemExpanded = false;
	private boolean progressBarEnabled = false;
	/**
	 * Row ATTEMPTED holds attempted counts and row TOTAL holds totals, each indexed by category
	 * position. It is only read when progressBarEnabled.
	 */
	private int[][] attemptedQuestionSets = null;
	private Context context;
	final int ATTEMPTED = 0;
	final int TOTAL = 1;
	/**
	 * When this is false, every category after the third, and every question set after the third,
	 * is locked.
	 */
	private boolean purchaseVerified = false;

	public CategoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor loads categories and sizes expandTracker, and getCount and getView
	 * both read them. The single-argument constructor leaves both null.
	 */
	public CategoryAdapter(Context context, boolean purchaseVerified,	Activity activity, int[][] categoryPercentages,
			boolean progressBarEnabled, int previouslyExpanded, int[][] attemptedQuestionSets) {
		this(context);
		this.context = context;
		this.purchaseVerified = purchaseVerified;
		categories = Util.loadCategories();
		this.activity = activity;
		// This must come after categories is loaded, because getCount returns categories.length.
		expandTracker = new int[getCount()];
		this.categoryPercentages = categoryPercentages;
		this.progressBarEnabled = progressBarEnabled;
		this.previouslyExpanded = previouslyExpanded;
		this.attemptedQuestionSets = attemptedQuestionSets;

	}

	@Override
	public int getCount() {
		return categories.length;
	}

	@Override
	public Object getItem(int position) {
		return categories[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtCategories = (TextView) convertView
					.findViewById(R.id.txtCategories);
			viewHolder.quickReview = (Button) convertView
					.findViewById(R.id.quickReview);
			// The bar is only looked up and shown when the adapter was built with
			// progressBarEnabled.
			if (progressBarEnabled) {
				viewHolder.seekProgress = (ProgressBar) convertView
						.findViewById(R.id.categorySeekProgress);
				viewHolder.seekProgress.setVisibility(View.VISIBLE);
			}
			viewHolder.container = (ViewGroup) convertView
					.findViewById(R.id.container);
			viewHolder.viewSwitcher = new ViewSwitcher(viewHolder.container,
					false);
			viewHolder.dropItem = (TextView) convertView
					.findViewById(R.id.dropItem);
			viewHolder.lockedItem = (TextView) convertView
					.findViewById(R.id.lockedItem);
			viewHolder.menu_layout = (RelativeLayout) convertView
					.findViewById(R.id.list_menu_layout);

			viewHolder.circularProgress = (CircularProgressBar) convertView
					.findViewById(R.id.circularProgress);
			viewHolder.lineChart = (LineChart) convertView
					.findViewById(R.id.mCategoryLineChart);
			viewHolder.txtCategories.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.quickReview.setTypeface(Util.getFont(Util.FONT_LIGHT));
			viewHolder.flashCards = (Button) convertView.findViewById(R.id.flashCards);
			viewHolder.flashCards.setVisibility(View.VISIBLE);
			viewHolder.flashCards.setTypeface(Util.getFont(Util.FONT_LIGHT));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions 0, 1 and 2 are always usable, but from position 3 onward the locked text
		// replaces the drop arrow unless the purchase is verified. Hiding dropItem also removes
		// the only way to expand the row.
		if (position > 2 && !purchaseVerified) {
			// ignore this category, show the locked message
			viewHolder.lockedItem.setVisibility(View.VISIBLE);
			viewHolder.dropItem.setVisibility(View.GONE);
		} else {
			// show category as usual
			viewHolder.lockedItem.setVisibility(View.GONE);
			viewHolder.dropItem.setVisibility(View.VISIBLE);
		}

		// Set before drawChart so that setData labels the chart with this row's category.
		categoryIndex = position;
		// For example, position 0 with the name "Cardiology" reads "1 - Cardiology".
		viewHolder.txtCategories.setText((position + 1) + " - "
				+ categories[position]);

		// The arrow and menu are set from the tracker on every bind, because a reused view may
		// still show another row's state.
		if (expandTracker[position] == ON) {
			// item is tracked as expanded, so show it in expanded state
			viewHolder.dropItem
					.setBackgroundResource(R.drawable.drop_down_inverse);
			viewHolder.menu_layout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dropItem
					.setBackgroundResource(R.drawable.drop_down);
			viewHolder.menu_layout.setVisibility(View.GONE);
		}

		// For example, a total of 8 and 3 attempted fill three eighths of the bar.
		if (progressBarEnabled) {
			viewHolder.seekProgress.setMax(attemptedQuestionSets[TOTAL][position]);
			viewHolder.seekProgress.setProgress(attemptedQuestionSets[ATTEMPTED][position]);
		}

		int categoryAverage = Prefs.getCategoryAverage(position);
		viewHolder.circularProgress.setTitle(categoryAverage + " %");
		viewHolder.circularProgress.setSubTitle("Category Score");
		viewHolder.circularProgress.setProgress(categoryAverage);
		
		// This may pass a null or empty history, and setData turns that into the "No tests
		// attempted yet." label.
		drawChart(viewHolder.lineChart, categoryPercentages[position]);
		
		// Compares with the value given at construction. This row is opened on its first bind and
		// becomes the row to collapse when another is expanded; from then on expandTracker keeps
		// its state. updateExpandTracker switches every other row OFF.
		if (position == previouslyExpanded) {
			// was already expanded, so open it
			previouslyExpanded = -1;
			viewHolder.menu_layout.setVisibility(View.VISIBLE);
			itemExpanded = true;
			previousViewHolder = viewHolder;
			previousPosition = position;
			updateExpandTracker(position, ON);
			viewHolder.dropItem.setBackgroundResource(R.drawable.drop_down_inverse);
		}

		// The final copy lets the listeners below reach this row's views. Each bind replaces the
		// previous listeners, so they always capture the current position.
		holder = viewHolder;

		holder.dropItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check the expanded status
				if (expandTracker[position] == ON) {
					// collapse it
					final ExpandCollapseAnimation collapseAnimation = new ExpandCollapseAnimation(
							holder.menu_layout, 500, Util.COLLAPSE);
					holder.menu_layout.startAnimation(collapseAnimation);
					collapseAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// Disabling the arrow while the animation runs stops a second
									// tap from starting an overlapping animation.
									holder.dropItem.setEnabled(false);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									holder.dropItem.setEnabled(true);
									itemExpanded = false;
									holder.dropItem
											.setBackgroundResource(R.drawable.drop_down);
									// Passing OFF switches every row off, including this one.
									updateExpandTracker(position, OFF);
									// Clearing the shared value keeps a later list from reopening
									// this row.
									CategoryList.previouslyExpanded = -1;
								}
							});

				} else {
					// expand it
					if ((previousPosition != -1) && (previousViewHolder != null)) {
						// A previous row is collapsed only if one is still marked expanded.
						if (itemExpanded) {
							// collapse previous opened item
							final ExpandCollapseAnimation collapseAnimation = new ExpandCollapseAnimation(
									previousViewHolder.menu_layout, 250, Util.COLLAPSE);
							previousViewHolder.menu_layout
									.startAnimation(collapseAnimation);
							collapseAnimation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
											holder.dropItem.setEnabled(false);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											holder.dropItem.setEnabled(true);
											itemExpanded = false;
											// Both animations start together. This 250 ms collapse
											// ends before the 500 ms expand below it, so this OFF
											// lands first and the expand's end handler then marks
											// the new row ON.
											updateExpandTracker(position, OFF);
											previousViewHolder.dropItem
													.setBackgroundResource(R.drawable.drop_down);

										}
									});
						}
					}
					// The expand runs whether or not a previous row was being collapsed.
					final ExpandCollapseAnimation animation = new ExpandCollapseAnimation(
							holder.menu_layout, 500, Util.EXPAND);
					holder.menu_layout.startAnimation(animation);

					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							holder.dropItem.setEnabled(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							holder.dropItem.setEnabled(true);
							itemExpanded = true;
							previousViewHolder = holder;
							previousPosition = position;
							// Records the open row in CategoryList as well as in this adapter's
							// own fields.
							CategoryList.previouslyExpanded = position;
							updateExpandTracker(position, ON);
							holder.dropItem
									.setBackgroundResource(R.drawable.drop_down_inverse);
						}
					});
				}
			}
		});

		// Each press swaps the container's two views. Returning true consumes the whole gesture.
		holder.container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					holder.viewSwitcher.swap();
				}
				return true;
			}
		});

		// Loads every question of the category with getQuestionsData(position, true) and passes
		// the category as a one-element index array. FLAG_ACTIVITY_NEW_TASK lets the start work
		// from a non-Activity context.
		holder.quickReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showToast("Preparing list...", Toast.LENGTH_SHORT);
				int[] categoryIndexes = new int[1];
				categoryIndexes[0] = position;
				Util.reviewMode = true;
				QuizPager.quizFinished = false;
				Util.questionsArray = Util.getQuestionsData(position, true);
				Intent detailViewPagerIntent = new Intent(context, QuizPager.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				detailViewPagerIntent.putExtra("categoryIndexes", categoryIndexes);
				context.startActivity(detailViewPagerIntent);
			}
		});

		// The long press chooses a question set instead of the full category. Returning true stops
		// the normal click from also firing.
		holder.quickReview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.reviewMode = true;
				QuizPager.quizFinished = false;
				showQuestionSets(position, " quick review", false);
				return true;
			}
		});
		
		// This is the same launch as quick review, with flashCardsMode set to true.
		holder.flashCards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] categoryIndexes = new int[1];
				categoryIndexes[0] = position;
				Util.reviewMode = true;
				QuizPager.quizFinished = false;
				Util.questionsArray = Util.getQuestionsData(position, true);
				Intent detailViewPagerIntent = new Intent(context, QuizPager.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				detailViewPagerIntent.putExtra("flashCardsMode",	true);
				detailViewPagerIntent.putExtra("categoryIndexes", categoryIndexes);
				context.startActivity(detailViewPagerIntent);
			}
		});
		
		holder.flashCards.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.reviewMode = true;
				QuizPager.quizFinished = false;
				showQuestionSets(position, " flash cards", true);
				return true;
			}
		});

		return convertView;
	}

	/**
	 * Sets the given position to the given value and every other position to OFF. With five rows,
	 * (2, ON) gives [0,0,1,0,0] and (2, OFF) gives all zeros.
	 */
	private void updateExpandTracker(int position, int expanded) {
		for (int i = 0; i < expandTracker.length; i++) {
			if (i == position) {
				expandTracker[i] = expanded;
			} else {
				expandTracker[i] = OFF;
			}
		}
	}

	/**
	 * Styles the chart, fixes its y axis and turns touch off, then fills the data through setData
	 * and sets the legend to a line form.
	 */
	private void drawChart(LineChart lineChart, int[] categoryHistory) {
		ColorTemplate ct = new ColorTemplate();
		ct.addDataSetColors(new int[]{R.color.application_blue_dark_color}, context);
		lineChart.setColorTemplate(ct);
		lineChart.setStartAtZero(true);
		lineChart.setDrawYValues(false);
		lineChart.setLineWidth(4f);
		lineChart.setCircleSize(3f);
		lineChart.setDrawBorder(true);
		lineChart.setBorderStyles(new BarLineChartBase.BorderStyle[]{BarLineChartBase.BorderStyle.BOTTOM});
		lineChart.setDescription("");
		lineChart.setDrawVerticalGrid(false);
		lineChart.setDrawGridBackground(false);
		lineChart.setYLabelCount(5);
		// Fixes the y axis at 0 to 100 for percentage scores, using the 5 labels set above.
		lineChart.setYRange(0f, 100f, true);
		lineChart.setHighlightEnabled(true);
		lineChart.setTouchEnabled(false);
		lineChart.setDragEnabled(true);
		lineChart.setPinchZoom(true);
		lineChart.setHighlightIndicatorEnabled(false);
		lineChart.disableDashedLine();
		setData(lineChart, 5, 5, categoryHistory);
		Legend l = lineChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		lineChart.invalidate();
	}

	/**
	 * The x labels always run from "1" to Util.graphEntries, whatever the history length is. Entry
	 * i plots categoryHistory[i] at x index i.
	 */
	private void setData(LineChart lineChart, int count, float range,
			int[] categoryHistory) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 1; i <= Util.graphEntries; i++) {
			xVals.add(i + "");
		}

		// For example, the history {40, 70} gives the entries (40, 0) and (70, 1) and the label
		// "Last 2 tests of" followed by the category name.
		ArrayList<Entry> yVals = new ArrayList<Entry>();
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

		// More than one entry gives "Last N tests of". One entry gives "The previous test of".
		// Null, or an empty array, gives the no-tests text.
		DataSet set1 = null;
		if (categoryHistory != null && categoryHistory.length > 0) {
			if (categoryHistory.length > 1) {
				set1 = new DataSet(yVals, "Last " + categoryHistory.length
						+ " tests of " + Util.getCategoryName(categoryIndex));
			} else {
				set1 = new DataSet(yVals, "The previous test of "
						+ Util.getCategoryName(categoryIndex));
			}
		} else {
			set1 = new DataSet(yVals, "No tests attempted yet.");
		}

		// The chart always holds exactly one dataset.
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1); // add the datasets
		// create a data object with the datasets
		ChartData data = new ChartData(xVals, dataSets);
		// set data
		lineChart.setData(data);
		lineChart.invalidate();
	}
	
	/**
	 * Splits the category's questions into sets of Prefs.getQuizSize() questions, using
	 * CategoryList helpers to count and name the sets, and lists them in a dialog. Tapping an
	 * allowed set stores that slice in Util.questionsArray and starts QuizPager.
	 */
	private void showQuestionSets(final int category_position, String mode, final boolean flashCardsMode) {
		final ArrayList<Question> questionsArray = Util.getQuestionsData(category_position, false);
		final int noOfQuestions = Prefs.getQuizSize();
		final int[] categoryIndexes = new int[1];
		final int arrayLength = questionsArray.size();
		final int questionSetCount = CategoryList.getQuestionSetCount(noOfQuestions, arrayLength);
		ArrayList<String> questionSetNames = CategoryList.getQuestionSetArray(questionSetCount);

		final Dialog myDialog = new Dialog(activity);
		myDialog.setContentView(R.layout.question_set_list);
		myDialog.setTitle(Util.getCategoryName(category_position) + mode + "  [ " + Prefs.getQuizSize() + " ]");
		myDialog.setCancelable(true);
		// This overwrites the shared categoryIndex that setData uses for chart labels.
		categoryIndex = category_position;
		final int[][] questionSetLabels = Util.getQuestionSetLabels(categoryIndex, questionSetCount, false);
		final ArrayList<QuestionSet> questionSets= CategoryList.getquestionSets(questionSetNames, questionSetLabels);
		final ListView questionSetList = (ListView) myDialog.findViewById(R.id.question_set_list);
		QuestionSetsAdapter questionsSetAdapter = new QuestionSetsAdapter(context, purchaseVerified, questionSets);
		questionSetList.setAdapter(questionsSetAdapter);
		questionSetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int set_position, long id) {
				 // Sets after the third one show the upgrade dialog unless the purchase is
				 // verified.
				 if (set_position > 2 & !purchaseVerified) {
					 Util.goProDialog(activity);
				 } else {
					 Util.questionsArray = CategoryList.getQuestionSet(questionsArray, noOfQuestions, arrayLength, set_position);
						Intent detailViewPagerIntent = new Intent(context, QuizPager.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The one-element array is shared by every tap and rewritten before each
						// launch.
						categoryIndexes[0] = category_position;
						detailViewPagerIntent.putExtra("categoryIndexes", categoryIndexes);	
						// Adding 1 makes the extra 1-based, so the first set is sent as 1.
						detailViewPagerIntent.putExtra("questionSetIndex", set_position + 1);
						detailViewPagerIntent.putExtra("questionSetCount", questionSetCount);
						detailViewPagerIntent.putExtra("flashCardsMode", flashCardsMode);
						context.startActivity(detailViewPagerIntent);
						// The dialog closes only after the quiz activity has been started, and it
						// stays open on a locked tap.
						myDialog.dismiss();
				 }
			 }
		});
		myDialog.show();
	}
}
