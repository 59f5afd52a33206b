/*
 * Runs a quiz as a sliding-menu activity that pages through the questions in Util.questionsArray.
 * Each question is a QuizFragment built up front by DetailPagerAdapter, and the behind menu holds
 * a question list. Each page change updates Util.questionPosition, animates a progress bar and
 * shows a submit bubble on the last page. Submitting stops the timer and opens the score
 * calculator with the per-question answer arrays held in static fields. In review mode a drawer
 * with notes and web tabs is added. Many fields are static so other classes and the static
 * launchScoreCalculator and refreshQuiz can reach them, which requires onCreate to have run first.
 */
package com.quavitec.mrcp1;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.quavitec.mrcp1.adapters.WebDrawerPagerAdapter;
import com.quavitec.mrcp1.models.Bookmark;
import com.quavitec.mrcp1.models.CustomViewPager;
import com.quavitec.mrcp1.models.DialogReportError;
import com.quavitec.mrcp1.models.DialogShare;
import com.quavitec.mrcp1.models.ExpandCollapseAnimation;
import com.quavitec.mrcp1.models.Question;
import com.quavitec.mrcp1.models.TimeStream;
import com.quavitec.mrcp1.models.WebSlidingDrawer;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;
import com.sromku.simple.fb.SimpleFacebook;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also listens to its own submit-bubble animations; of those callbacks only onAnimationEnd acts,
 * and only for the inverse rotation.
 */
public class QuizPager extends SlidingFragmentActivity implements AnimationListener
{
	/**
	 * Application context set in onCreate; the static launchScoreCalculator builds its intent with
	 * it.
	 */
	private static Context context;
	/**
	 * Set in the constructor so static code can start activities from the current instance; each
	 * new instance overwrites it.
	 */
	private static Activity activity;
	/**
	 * webDrawerViewPager is assigned only by initDrawer, so it stays unset outside review mode.
	 */
	public static CustomViewPager viewPager, webDrawerViewPager;
	private RelativeLayout menu_layout,rel_submit;
	private TextView menu_drag_bar,toggleFullScreen,toggle_slide, btnOpenWebDrawer, report_error_flag;
	private ProgressBar seekProgress;
	public static Button submit_bubble;
	public static SeekBar fontSlider;
	private Animation animRotate,animZoom,animRotate_inverse,animZoom_inverse;
	/**
	 * Filled by the DetailPagerAdapter constructor, which is why the adapter is created before
	 * QuestionListFragment receives this array.
	 */
	private String[] questions = null;
	/**
	 * Index of the last page, questionCount - 1; with 20 questions it is 19, and selecting it
	 * shows the submit bubble.
	 */
	private int lastPageNo;
	/**
	 * Tracks whether menu_layout is open; onCreateOptionsMenu reads it to pick the drop-down icon.
	 */
	private boolean expanded = false;
	/**
	 * Set when the last page is selected and cleared on the next page change, which then plays the
	 * inverse rotation that hides the bubble.
	 */
	private boolean lastPageReached = false;
	private int setCurrentPage = 0;
	public static FragmentStatePagerAdapter adapter;
	public static RelativeLayout tempForeground;
	private ActionBar actionBar;
	private Window window;
	/**
	 * These three are static so launchScoreCalculator can forward them without an instance.
	 */
	private static int questionSetIndex = 0;
	private static int questionSetCount = 0;
	private static int[] categoryIndexes = null;
	private boolean flashCardsMode = false;
	public static int scoreCalculatorCurrentPage = 0;
	protected static int positionCounter = 0;
	/**
	 * Start value of the next progress animation, on the same 10-per-question scale as
	 * seekProgress.
	 */
	private int previousProgress;
	public static boolean quizFinished = false;
	/**
	 * Both are sized to the question count by DetailPagerAdapter and passed to the score
	 * calculator; correctAnswers is parsed from each question's answer text.
	 */
	public static int[] selectedChoices, correctAnswers;
	/**
	 * Bookmarks keyed by category index, looked up per question when the adapter is built.
	 */
	public static HashMap<Integer, ArrayList<Bookmark>> bookmarks;
	public static boolean dataAlreadySet = false;
	/**
	 * True between the drawer's onOpened and onClosed; it keeps the action bar hidden on a
	 * fullscreen toggle and decides whether onClose fades the overlay out.
	 */
	private boolean webDrawerOpened = false;
	private static boolean isNewQuestionSet = false;
	public static WebSlidingDrawer webSlidingDrawer;
	public static TextView toggleCheckAnswers;
	/**
	 * Started at the end of onCreate and stopped when the submit bubble is tapped.
	 */
	public static TimeStream quizTime = new TimeStream();
	protected static long quizTimeElapsed = 0;
	/**
	 * Read by getItemPosition; while true, every notifyDataSetChanged makes the pager drop and
	 * re-add its pages.
	 */
	private static boolean quizRefreshPending = false;
	private SimpleFacebook mSimpleFacebook;
	private static boolean multiCategoriesMode = false;
	/**
	 * Bookmark flag per quiz position, filled when the adapter is built.
	 */
	public static boolean[] isBookmark = null;


	/**
	 * Stores the instance before onCreate so the static launchScoreCalculator has an activity to
	 * call startActivityForResult on.
	 */
	public QuizPager() 
	{
		activity = this;
	}

	/**
	 * Reads the launch extras, builds the pager and menus, then wires the listeners. Order
	 * matters: the adapter fills questions and the answer arrays before the list fragment and
	 * progress bar use them. The page listener is set before the first setCurrentItem.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate so it applies when the window and action bar are
		// created.
		setTheme(R.style.Theme_Sherlock_Light);

		try
		{
			super.onCreate(savedInstanceState); 
		}
		catch(Exception e)
		{
			finish();
		}

		// Kept so onActivityResult can hand results to the Facebook library first.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
		context = getApplicationContext();
		actionBar = getSupportActionBar();
		window = getWindow();
		// Initialises Util with the application context before Util helpers such as getFont and
		// showToast are used.
		Util.getInstance(context);
		
		// setBackgroundDrawable on the action bar is applied only from Honeycomb on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_quiz ));

		// Applies the saved fullscreen choice; fullscreen also hides the action bar.
		if(Prefs.getToggleFullScreen())
		{
			window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.hide();
		}
		else
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.show();
		}

		actionBar.setTitle(" ");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		//changing actionbar title color dynamically
		if(!Util.reviewMode)
		{
			actionBar.setTitle("Quit");
			// getIdentifier returns 0 when the platform has no such id, and findViewById may
			// return null, so either case skips the recolouring.
			int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
			if (actionBarTitleId > 0) 
			{
				TextView title = (TextView) findViewById(actionBarTitleId);
				if (title != null) 
					title.setTextColor(Color.WHITE);
			}
		}

		/////////////////////////////////////////////////////
		Intent intent = getIntent();
		// Left null when the extra is absent; it is forwarded unchanged to Util.getBookmarks and
		// the score calculator.
		categoryIndexes = intent.getIntArrayExtra("categoryIndexes");
		questionSetIndex = intent.getIntExtra("questionSetIndex", 0);
		questionSetCount = intent.getIntExtra("questionSetCount", 0);
		flashCardsMode = intent.getBooleanExtra("flashCardsMode", false);
		multiCategoriesMode = intent.getBooleanExtra("multiCategoriesMode", false);

		// setCurrentPage keeps 0 when the extra is missing, so the quiz opens on the first
		// question.
		if(intent != null && intent.hasExtra("setCurrentPage"))
			setCurrentPage = intent.getIntExtra("setCurrentPage", 0);

		// The key is read as spelled here, and launchScoreCalculator forwards the value under the
		// same key.
		if(intent != null && intent.hasExtra("isNewQuesionSet"))
			isNewQuestionSet = intent.getBooleanExtra("isNewQuesionSet", false);

		// Copies the saved check-answers toggle into Util, where the rest of the quiz reads it.
		Util.checkAnswerMode = Prefs.getToggleCheckAnswers();
		bookmarks = Util.getBookmarks(categoryIndexes);//get bookmarks for all the selected categories
		/////////////////////////////////////////////////////

		// configure the sliding menu
		SlidingMenu sm = getSlidingMenu();		
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow_sliding_menu);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);	
		// Full-screen touch suits the first page, where there is no earlier page to swipe to;
		// onPageSelected switches to margin mode on later pages.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		setContentView(R.layout.quiz_pager);

		viewPager = (CustomViewPager)findViewById(R.id.viewPager);

		menu_layout = (RelativeLayout)findViewById(R.id.menu_layout);

		toggle_slide = (TextView)findViewById(R.id.toggle_slide);
		btnOpenWebDrawer = (TextView)findViewById(R.id.btnOpenWebDrawer);
		fontSlider = (SeekBar)findViewById(R.id.fontSlider);
		// Five slider positions, 0 to 4, mapped to font sizes 10, 12, 15, 18 and 20 in the switch
		// below.
		fontSlider.setMax(4);
		toggleFullScreen = (TextView)findViewById(R.id.toggleFullScreen);
		toggleCheckAnswers = (TextView)findViewById(R.id.toggleCheckAnswers);
		menu_drag_bar = (TextView)findViewById(R.id.menu_drag_bar);
		report_error_flag = (TextView)findViewById(R.id.report_error_flag);
		rel_submit = (RelativeLayout)findViewById(R.id.rel_submit);
		submit_bubble = (Button)findViewById(R.id.submit_bubble);
		tempForeground = (RelativeLayout)findViewById(R.id.tempForeground);

		// All four animations report to this activity, but only the end of animRotate_inverse
		// changes anything.
		animRotate = AnimationUtils.loadAnimation(context, R.anim.rotate_submit_bubble);
		animZoom = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
		animRotate_inverse = AnimationUtils.loadAnimation(context, R.anim.rotate_inverse_submit_bubble);
		animZoom_inverse = AnimationUtils.loadAnimation(context, R.anim.zoom_in_inverse);
		animRotate.setAnimationListener(this);
		animZoom.setAnimationListener(this);
		animRotate_inverse.setAnimationListener(this);
		animZoom_inverse.setAnimationListener(this);
		
		// The toggle shows the saved state; in review mode it is also disabled, since answers are
		// already fixed.
		if(Prefs.getToggleCheckAnswers())
		{
			if(Util.reviewMode)
			{
				toggleCheckAnswers.setEnabled(false);
				toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_on_diabled);
			}
			else
				toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_on);
		}
		else
		{
			if(Util.reviewMode)
			{
				toggleCheckAnswers.setEnabled(false);
				toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_off_diabled);
			}
			else
				toggleCheckAnswers.setBackgroundResource(R.drawable.toggle_off);
		}
		
		adapter = new DetailPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);

		//set the Behind View
		setBehindContentView(R.layout.menu_frame);

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new QuestionListFragment(questions)).commit();

		seekProgress = (ProgressBar)findViewById(R.id.seekProgress);
		// Ten units per question: with 5 questions the max is 50, and selecting page 2 animates to
		// (2+1)*10 = 30, so the last page fills the bar.
		seekProgress.setMax(Util.questionsArray.size()*10);
		
		// Redraws the question list each time the menu opens so it shows current data.
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				QuestionListFragment.questionsSliderAdapter.notifyDataSetChanged();
			}
		});
		
		//init web drawer
		if(Util.reviewMode)
			initDrawer();

		// The stored font size is cast to int before matching; any unlisted size falls back to
		// position 2, which is size 15.
		switch((int)Prefs.getFontSize())
		{
		case 10:
			fontSlider.setProgress(0);
			break;
		case 12:
			fontSlider.setProgress(1);
			break;
		case 15:
			fontSlider.setProgress(2);
			break;
		case 18:
			fontSlider.setProgress(3);
			break;
		case 20:
			fontSlider.setProgress(4);
			break;
		case 23:
			fontSlider.setProgress(5);
			break;
		default:
			fontSlider.setProgress(2);
			break;
		}

		// Expands or collapses the menu panel. The button is disabled for the length of the
		// animation so repeated taps cannot start overlapping runs. invalidateOptionsMenu at the
		// end refreshes the drop-down icon from expanded.
		toggle_slide.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(!expanded)
				{
					ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.EXPAND) ;
					menu_layout.startAnimation(anim);
					expanded = true;

					//to disable click when animation is running
					anim.setAnimationListener(new AnimationListener()
					{
						public void onAnimationStart(Animation animation) 
						{
							toggle_slide.setEnabled(false);
						}
						public void onAnimationRepeat(Animation animation){}

						public void onAnimationEnd(Animation animation) 
						{
							toggle_slide.setEnabled(true);
							QuizPager.this.invalidateOptionsMenu();
							// The drawer button is hidden while the panel is open and shown again
							// on collapse only in review mode, the only mode with a drawer.
							btnOpenWebDrawer.setVisibility(View.GONE);
						}
					});
				}
				else
				{
					ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.COLLAPSE);
					menu_layout.startAnimation(anim);
					expanded = false;

					anim.setAnimationListener(new AnimationListener()
					{
						public void onAnimationStart(Animation animation) 
						{
							toggle_slide.setEnabled(false);
						}
						public void onAnimationRepeat(Animation animation){}

						public void onAnimationEnd(Animation animation) 
						{
							toggle_slide.setEnabled(true);
							QuizPager.this.invalidateOptionsMenu();
							if(Util.reviewMode)
								btnOpenWebDrawer.setVisibility(View.VISIBLE);
						}
					});

				}
			}
		});

		// The saved preference decides the direction. Entering fullscreen also collapses the panel
		// and shows toggle_slide, because the action-bar drop-down is then hidden.
		toggleFullScreen.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(!Prefs.getToggleFullScreen())
				{
					window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					actionBar.hide();
					toggleFullScreen.setBackgroundResource(R.drawable.toggle_on);
					ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.COLLAPSE) ;
					menu_layout.startAnimation(anim);
					toggle_slide.setVisibility(View.VISIBLE);
					Prefs.setToggleFullScreen(true);
					QuizPager.this.invalidateOptionsMenu();
					expanded = false;
					
					if(Util.reviewMode)
						btnOpenWebDrawer.setVisibility(View.VISIBLE);
				}
				else
				{	
					toggleFullScreen.setBackgroundResource(R.drawable.toggle_off);
					window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					actionBar.show();
					toggle_slide.setVisibility(View.GONE);
					Prefs.setToggleFullScreen(false);
					QuizPager.this.invalidateOptionsMenu();
				}
			}
		});

		// Same toggle as toggle_slide, but the expand case updates the menu and drawer button at
		// once, and neither case disables the bar during the animation.
		menu_drag_bar.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(!expanded)
				{
					ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.EXPAND) ;
					menu_layout.startAnimation(anim);
					expanded = true;
					QuizPager.this.invalidateOptionsMenu();
					btnOpenWebDrawer.setVisibility(View.GONE);
				}
				else
				{
					ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.COLLAPSE);
					menu_layout.startAnimation(anim);
					expanded = false;

					anim.setAnimationListener(new AnimationListener()
					{
						public void onAnimationStart(Animation animation){}
						public void onAnimationRepeat(Animation animation){}

						public void onAnimationEnd(Animation animation) 
						{
							QuizPager.this.invalidateOptionsMenu();
							if(Util.reviewMode)
								btnOpenWebDrawer.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
		
		report_error_flag.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The dialog receives the whole question list and the current position, so it
				// reports the question on screen.
				new DialogReportError(Util.questionsArray,Util.questionPosition, QuizPager.this);
			}
		});
		//show toast message on long press
		report_error_flag.setOnLongClickListener(new View.OnLongClickListener() 
		{	
			@Override
			public boolean onLongClick(View v) 
			{
				// A long press vibrates and names the button in a toast.
				Util.vibrate();
				Util.showToast("Report error", Toast.LENGTH_SHORT);
				return true;
			}
		});

		//call backs
		viewPager.setOnPageChangeListener(new OnPageChangeListener() 
		{
			public void onPageScrollStateChanged(int state){}
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels){}

			public void onPageSelected(int position) 
			{
				// Page 0 lets a swipe anywhere open the menu; later pages use margin mode so
				// horizontal swipes move between questions instead.
				switch(position)
				{
				case 0:	
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					break;
				default:
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					break;
				}
				
				//skip this if in review mode
				if(!Util.reviewMode)
				{
					// Reaching the last page shows the submit bubble with rotate and zoom. Leaving
					// it plays animRotate_inverse, whose end hides the bubble in onAnimationEnd.
					if(position == lastPageNo)
					{
						lastPageReached = true;
						rel_submit.setVisibility(View.VISIBLE);
						submit_bubble.setVisibility(View.VISIBLE); 
						submit_bubble.startAnimation(animRotate);
						rel_submit.startAnimation(animZoom);
					}
					else if(lastPageReached)
					{
						lastPageReached = false;
						submit_bubble.startAnimation(animRotate_inverse);
					}
				}
				
				// Shared positions that other code reads, such as the drawer's onClose and the
				// error report.
				Util.questionPosition = position;
				positionCounter = position;
				
				// Animates from the previous value to this page's value. Moving from page 1 to
				// page 4 runs 20 to 50 over 800 ms, slowing toward the end.
				ValueAnimator progressAnimate = ObjectAnimator.ofFloat(new float[]{previousProgress, (position+1)*10});
				progressAnimate.setDuration(800);
				progressAnimate.setInterpolator(new DecelerateInterpolator(2.5f));
				progressAnimate.start();
				progressAnimate.addUpdateListener(new AnimatorUpdateListener() 
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animation) 
					{
						float val = (Float)animation.getAnimatedValue();
						seekProgress.setProgress((int)val);
					}
				});
				
				// Stored as the target rather than the animated value, so a quick second swipe
				// starts from the page it left.
				previousProgress = (position + 1)*10;
			}
		});

		quizTime.start();

		// Stops the timer and saves its duration in the static field that launchScoreCalculator
		// forwards, then covers the quiz with the overlay.
		submit_bubble.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				quizTime.stop();
				quizTimeElapsed = quizTime.getDuration();
				showForeground();
				launchScoreCalculator();
			}
		});
		
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// After the page listener is set, so a start page past 0 updates the position, progress
		// and submit bubble.
		viewPager.setCurrentItem(setCurrentPage,true);
		viewPager.setEnabled(true);		
	}
	
	/**
	 * Called from onCreate in review mode and again after the score calculator returns in review
	 * mode. It shows the drawer, sets up its two-tab pager and restores the tab saved in Prefs. It
	 * then links the drawer's open and close events to the overlay, the action bar and the sliding
	 * menu.
	 */
	private void initDrawer()
	{
		webSlidingDrawer = (WebSlidingDrawer)findViewById(R.id.webSlidingDrawer);
		webSlidingDrawer.setVisibility(View.VISIBLE);
		webSlidingDrawer.setShadowWidthRes(R.dimen.shadow_width);
		webSlidingDrawer.setShadowDrawable(R.drawable.drawer_shadow);
		webSlidingDrawer.setStickTo(-1);
		webSlidingDrawer.setCloseOnTapEnabled(false);
		
		webDrawerViewPager = (CustomViewPager)findViewById(R.id.webDrawerViewPager);
		webDrawerViewPager.setAdapter(new WebDrawerPagerAdapter(context, getSupportFragmentManager(), ""));
		webDrawerViewPager.setEnabled(true);
		webDrawerViewPager.setCurrentItem(Prefs.getWebDrawerCurrentTab());
		// Swiping is off, so only the tab buttons change tabs.
		webDrawerViewPager.setPagingEnabled(false);

		final Button tabNotes = (Button)findViewById(R.id.tabNotes);
		final Button tabWeb = (Button)findViewById(R.id.tabWeb);
		
		//load fonts
		tabNotes.setTypeface(Util.getFont(Util.FONT_BUTTON));
		tabWeb.setTypeface(Util.getFont(Util.FONT_BUTTON));

		webDrawerViewPager.setOnPageChangeListener(new OnPageChangeListener() 
		{
			public void onPageScrollStateChanged(int state){}
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels){}

			public void onPageSelected(int position) 
			{
				// Highlights the selected tab and clears the other; the switch handles only these
				// two positions.
				switch(position)
				{
				case Util.TAB_NOTES:				
					tabNotes.setBackgroundResource(R.drawable.tab_pop);
					tabWeb.setBackgroundResource(R.drawable.tab_deselected);
					break;
				case Util.TAB_WEB:
					tabWeb.setBackgroundResource(R.drawable.tab_pop);
					tabNotes.setBackgroundResource(R.drawable.tab_deselected);
					break;
				}
			}
		});
		
		btnOpenWebDrawer.setVisibility(View.VISIBLE);
		btnOpenWebDrawer.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				webSlidingDrawer.openLayer(true);	
			}
		});
		
		// The page listener was attached after setCurrentItem, so it did not fire for the restored
		// tab, and the highlight is set here instead.
		switch(Prefs.getWebDrawerCurrentTab())
		{
		case Util.TAB_NOTES:tabNotes.setBackgroundResource(R.drawable.tab_pop);
		break;
		case Util.TAB_WEB:tabWeb.setBackgroundResource(R.drawable.tab_pop);
		break;
		}

		// Each tab click also saves the choice so the next initDrawer restores it.
		tabNotes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				webDrawerViewPager.setCurrentItem(Util.TAB_NOTES);
				Prefs.setWebDrawerCurrentTab(Util.TAB_NOTES);
			}
		});

		tabWeb.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				webDrawerViewPager.setCurrentItem(Util.TAB_WEB);
				Prefs.setWebDrawerCurrentTab(Util.TAB_WEB);
			}
		});
		
		// Tapping the overlay closes the drawer.
		tempForeground.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				webSlidingDrawer.closeLayer(true);	
			}
		});
		
		//Web sliding drawer
		webSlidingDrawer.setOnInteractListener(new WebSlidingDrawer.OnInteractListener()
		{
			@Override
			public void onOpened() {
				// Sliding is turned off while the drawer is open, so it is closed by the overlay
				// tap or the back key.
				webSlidingDrawer.setSlidingEnabled(false);
				
				if(!Prefs.getToggleFullScreen())
					actionBar.hide();
				
				webDrawerOpened = true;
			}

			@Override
			public void onOpen(){
				// Blocks the sliding menu while the drawer opens and covers the quiz with the
				// overlay.
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				showForeground();
			}

			@Override
			public void onClosed() {
				// Unsaved note edits are saved and the keyboard hidden before the drawer finishes
				// closing.
				if(WebNotesFragment.editMode)
				{
					WebNotesFragment.saveNotes();
					WebNotesFragment.hideKeyboard(QuizPager.this);
					WebNotesFragment.editMode = false;
				}
				
				webSlidingDrawer.setSlidingEnabled(true);
				
				if(!Prefs.getToggleFullScreen())
					actionBar.show();
				
				webDrawerOpened = false;
			}

			@Override
			public void onClose() {
				
				// Restores the same touch mode that onPageSelected would choose for the current
				// page.
				if(Util.questionPosition == 0)
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				else
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				
				//hide the foreground only if the drawer had been opened
				if(webDrawerOpened)
					hideForeground();
			}
		});
	}

	/**
	 * Relies on context and activity set by an earlier onCreate. Request code
	 * INTENT_SCORE_CALCULATOR is handled in onActivityResult. The extra keys must match those the
	 * score calculator reads.
	 */
	public static void launchScoreCalculator()
	{
		// Marks the quiz finished before the calculator opens; nothing in this class resets it.
		quizFinished = true;
		Intent i = new Intent(context,ScoreCalculatorlViewPager.class);
		i.putExtra("selectedChoices",selectedChoices);
		i.putExtra("correctAnswers",correctAnswers);
		i.putExtra("categoryIndexes",categoryIndexes);
		i.putExtra("questionSetIndex",questionSetIndex);
		i.putExtra("questionSetCount",questionSetCount);
		i.putExtra("isNewQuesionSet", isNewQuestionSet);
		i.putExtra("quizTimeElapsed", quizTimeElapsed);
		i.putExtra("multiCategoriesMode", multiCategoriesMode);
		activity.startActivityForResult(i,Util.INTENT_SCORE_CALCULATOR);
	}

	/**
	 * Slides the behind menu away to show the quiz pages again.
	 */
	public void switchContent() 
	{
		getSlidingMenu().showContent();
	}

	//Action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getSupportMenuInflater().inflate(R.menu.menu_quiz,menu);

		MenuItem itemShare = menu.findItem(R.id.share);
		MenuItem dropDownMenuItem = menu.findItem(R.id.drop_down);

		//hide share icon on fullscreen
		if(Prefs.getToggleFullScreen())
			itemShare.setShowAsActionFlags(0);
		else
			itemShare.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

		if(expanded)
			dropDownMenuItem.setIcon(R.drawable.actionbar_drop_down_inverse_icon);
		else
			dropDownMenuItem.setIcon(R.drawable.actionbar_drop_down_icon);

		return true;
	}

	/**
	 * Up goes through onBackPressed, so it follows the same drawer and quit rules as the back key.
	 * Unlike the panel toggle, the fullscreen item here does not collapse the menu panel. Every
	 * case then falls through to the superclass.
	 */
	public boolean onOptionsItemSelected(final MenuItem item)                                                                         
	{
		switch (item.getItemId()) 
		{  
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.toggleFullscreen:

			if(Prefs.getToggleFullScreen())
			{
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
				if(!webDrawerOpened)//keep the action bar hidden while the web drawer is open
					actionBar.show();
				
				toggle_slide.setVisibility(View.GONE);
				toggleFullScreen.setBackgroundResource(R.drawable.toggle_off);
				Prefs.setToggleFullScreen(false);
				QuizPager.this.invalidateOptionsMenu();
			}
			else
			{
				window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				actionBar.hide();
				toggle_slide.setVisibility(View.VISIBLE);
				toggleFullScreen.setBackgroundResource(R.drawable.toggle_on);
				Prefs.setToggleFullScreen(true);
				QuizPager.this.invalidateOptionsMenu();
			}
			break;

		case R.id.share:

			//show share dialog
			new DialogShare(this, false,null);
			break;

		case R.id.drop_down:

			// The menu item is disabled during the animation so it cannot start a second one
			// midway; the icon is swapped only when the animation ends.
			if(!expanded)
			{

				ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.EXPAND) ;
				menu_layout.startAnimation(anim);
				expanded = true;

				//to disable click when animation is running
				anim.setAnimationListener(new AnimationListener()
				{
					public void onAnimationStart(Animation animation) 
					{
						item.setEnabled(false);
					}
					public void onAnimationRepeat(Animation animation){}

					public void onAnimationEnd(Animation animation) 
					{
						item.setEnabled(true);
						item.setIcon(R.drawable.actionbar_drop_down_inverse_icon);
						btnOpenWebDrawer.setVisibility(View.GONE);
					}
				});
			}
			else
			{
				ExpandCollapseAnimation anim = new ExpandCollapseAnimation(menu_layout,500,Util.COLLAPSE);
				menu_layout.startAnimation(anim);
				expanded = false;

				anim.setAnimationListener(new AnimationListener()
				{
					public void onAnimationStart(Animation animation) 
					{
						item.setEnabled(false);
					}
					public void onAnimationRepeat(Animation animation){}

					public void onAnimationEnd(Animation animation) 
					{
						item.setEnabled(true);
						item.setIcon(R.drawable.actionbar_drop_down_icon);
						if(Util.reviewMode)
							btnOpenWebDrawer.setVisibility(View.VISIBLE);
					}
				});
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Facebook and pending Twitter sign-in results are handled first. A Twitter callback opens the
	 * share dialog only when its URI starts with the configured callback prefix. Score-calculator
	 * results are acted on only with RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		
		if(Util.twitterSignInPending)
		{
			Uri uri = Util.twitterCallBackUri;
			if (uri != null 
					&& uri.toString().startsWith(Util.TWITTER_CALLBACK_URL))
				new DialogShare(activity, uri, false,null);
		}
		
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode) 
			{  
			case Util.INTENT_SCORE_CALCULATOR:
				// Lets the caller know bookmarks changed even if the quiz stays open.
				if(Util.refreshBookmarksAdapter)
					setResult(Activity.RESULT_OK);
				
				// A refresh request reopens the calculator with the current arrays and clears the
				// flag so the next return is handled normally.
				if(Util.SCORE_CALCULATOR_REFRESH)
				{
					launchScoreCalculator();
					Util.SCORE_CALCULATOR_REFRESH = false;
				}
				else
				{
					if(Util.reviewMode)//if in review mode, then close score calc, keep quiz screen open
					{
						// With quizRefreshPending false this keeps the existing pages. initDrawer
						// then builds the drawer now that review mode is on, and the quiz returns
						// to page 0 without the submit bubble.
						adapter.notifyDataSetChanged();
						initDrawer();
						
						hideForeground();
						viewPager.setCurrentItem(0);
						submit_bubble.setVisibility(View.GONE);
					}
					else
					{
						// Outside review mode the quiz reports success and closes.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
				
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Re-applies the saved fullscreen state and refreshes the Facebook instance when returning;
	 * any exception thrown in this block is swallowed.
	 */
	@Override
	protected void onResume() 
	{
		try
		{
			super.onResume();
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
			if(Prefs.getToggleFullScreen())
			{
				window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				actionBar.hide();
				toggle_slide.setVisibility(View.VISIBLE);
				toggleFullScreen.setBackgroundResource(R.drawable.toggle_on);
				QuizPager.this.invalidateOptionsMenu();
			}
			else
			{
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				actionBar.show();
				toggle_slide.setVisibility(View.GONE);
				toggleFullScreen.setBackgroundResource(R.drawable.toggle_off);
				QuizPager.this.invalidateOptionsMenu();
			}
		}
		catch(Exception e){}
	}

	@Override
	public void onBackPressed() 
	{
		// webSlidingDrawer is unset until initDrawer runs; an open drawer is closed first and the
		// back press ends there.
		if(webSlidingDrawer != null)
		{
			if(webSlidingDrawer.isOpened())
				webSlidingDrawer.closeLayer(true);
			else
				performBackPressed();
		}
		else
			performBackPressed();
	}

	private void performBackPressed()
	{
		// During a quiz, back asks for confirmation. In review mode it leaves review and returns
		// RESULT_OK when the category list or bookmarks need refreshing.
		if(!Util.reviewMode)
			showQuitDialog();
		else
		{
			Util.reviewMode = false;
			if(Util.refreshCategoryList || Util.refreshBookmarksAdapter)
				setResult(Activity.RESULT_OK);
			
			super.onBackPressed();
		}
	}
	
	private void resetStaticVariables()
	{
		// Clears only these Util globals; QuizPager's own static fields keep their values. Called
		// only when a quit is confirmed.
		Util.questionPosition = 0;
		Util.positionCounter = 0;
		Util.reviewMode = false;
	}

	//animation listeners
	public void onAnimationEnd(Animation animation) 
	{
		// Hides the bubble only after the inverse rotation has finished, so it stays visible while
		// it spins out.
		if(animation == animRotate_inverse)
		{
			rel_submit.setVisibility(View.INVISIBLE);
			submit_bubble.setVisibility(View.INVISIBLE);
		}
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}

	private void showQuitDialog()
	{
		// Yes clears the Util globals and closes the quiz; Cancel just dismisses the dialog.
		AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);
		quitDialog.setTitle("Quit");
		quitDialog.setIcon(android.R.drawable.ic_dialog_alert);
		quitDialog.setMessage("Are you sure?");

		quitDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog,int which) 
			{
				resetStaticVariables();
				QuizPager.this.finish();
			}
		});

		quitDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}    
		});

		quitDialog.show();
	}
	
	//fade in the overlay that covers the views below
	private void showForeground()
	{
		// A fresh animation is loaded on each call. The overlay becomes visible when the fade
		// starts and stays visible afterwards until hideForeground runs.
		Animation animFade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		tempForeground.startAnimation(animFade_in);
		animFade_in.setAnimationListener(new AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) {
				tempForeground.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				tempForeground.clearAnimation();
			}
		});
	}

	private void hideForeground()
	{
		// The overlay is set to GONE only when the fade-out ends, so it stays in place for the
		// fade.
		Animation animFade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out_foreground);
		tempForeground.startAnimation(animFade_out);
		animFade_out.setAnimationListener(new AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				tempForeground.clearAnimation();
				tempForeground.setVisibility(View.GONE);
			}
		});
	}
	
	////viewpager adapter for the main Quiz pager
	public class DetailPagerAdapter extends FragmentStatePagerAdapter 
	{
		/**
		 * One fragment per question, created once in the constructor and returned by getItem for
		 * that position.
		 */
		private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

		/**
		 * Fills the outer activity's per-question arrays from Util.questionsArray in list order,
		 * so index i matches page i in every array.
		 */
		public DetailPagerAdapter(FragmentManager fm) 
		{
			super(fm);
			int questionCount = Util.questionsArray.size();
			isBookmark = new boolean[questionCount];
			selectedChoices = new int[questionCount];
			correctAnswers = new int[questionCount];
			questions = new String[questionCount];
			lastPageNo = questionCount - 1;
			Question questionClass;

			for (int i=0;i<questionCount;i++)
			{
				questionClass = Util.questionsArray.get(i);
				int categoryIndex = questionClass.getCategoryIndex();
				int questionIndex = questionClass.getQuestionIndex();
				String category = questionClass.getCategory();
				String question = questionClass.getQuestion();			
				questions[i] = question;
				String choices = questionClass.getChoices();			
				String answer = questionClass.getAnswer();
				String explanation = questionClass.getExplanation();
				//bookmark state of this question within its category
				ArrayList<Bookmark> categoryBookmarks = bookmarks.get(categoryIndex);
				
				if(Util.isBookmark(questionIndex,categoryBookmarks))
					isBookmark[i] = true;
				else
					isBookmark[i] = false;

				// The correct choice is the integer before the first "~": "2~..." gives 2. Text
				// without "~" is parsed whole, and non-numeric text throws NumberFormatException.
				correctAnswers[i] = Integer.parseInt(answer.split("~")[0]);
				//add the fragment into the arraylist
				mFragments.add(new QuizFragment(categoryIndex,questionIndex,category,question,choices,explanation,i,questionCount, flashCardsMode,QuizPager.this));
			}
		}
		@Override
		public int getCount() {
			return mFragments.size();
		}
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard each page and request it again from getItem;
			// POSITION_UNCHANGED keeps the pages in place.
			return quizRefreshPending ? POSITION_NONE: POSITION_UNCHANGED;
		}
	}

	/**
	 * Notifies once with the flag set so every page is re-added, then clears the flag and notifies
	 * again so later changes keep the pages.
	 */
	public static void refreshQuiz()
	{
		quizRefreshPending = true;
	    adapter.notifyDataSetChanged();
	    viewPager.invalidate();
	    quizRefreshPending = false;
	    adapter.notifyDataSetChanged();
	    viewPager.invalidate();
	}
	
	/**
	 * Leaves the flag as given: passing true makes every later notifyDataSetChanged re-add all
	 * pages until this is called with false.
	 */
	public static void refreshQuiz(boolean pending)
	{
		quizRefreshPending = pending;
	    adapter.notifyDataSetChanged();
	    viewPager.invalidate();
	}
}
