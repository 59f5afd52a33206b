/*
 * Builds a help screen as an expandable list with one group per help heading. Each group holds
 * description strings from Util, plus a picture and an icon read from the assets folder. onCreate
 * builds the data through getContent and getGroupItems, then hands it to the inner adapter. The
 * adapter draws group 0 from a fixed layout and every other group from its HelpItem data. The
 * options menu toggles expand/collapse-all through the shared expanded flag and toggles full
 * screen through the stored preference, which onResume applies again each time the screen returns.
 */
package com.quavitec.mrcp1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quavitec.mrcp1.adapters.AnimatedExpandableListView;
import com.quavitec.mrcp1.models.HelpItem;
import com.quavitec.mrcp1.util.Prefs;
import com.quavitec.mrcp1.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The listener and adapter below are inner classes, so they read listView and adapter directly;
 * both fields are set once in onCreate.
 */
public class Help extends SherlockActivity {
    private AnimatedExpandableListView listView = null;
    private ExampleAdapter adapter;
    /**
     * Set only by expandAll and collapseAll, not by single-group taps. It picks both the toggle
     * item's icon and which of the two methods the next toggle runs.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        ActionBar actionbar = getSupportActionBar();
        // Initializing the application util
        Util.getInstance(getApplicationContext());

        // updateActionBar is only called on Honeycomb (API 11) and later; older devices keep the
        // default action bar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Util.updateActionBar(getApplicationContext(), actionbar);
        }
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);

        listView = (AnimatedExpandableListView) findViewById(R.id.animatedExpandableListView);
        adapter = new ExampleAdapter(this);
        // setData must run before setAdapter, because getGroupCount reads items.size() and items
        // stays null until setData is called.
        adapter.setData(getContent());
        listView.setAdapter(adapter);
        
        // Expanding the first section as the help screen is loaded.
        listView.expandGroup(0);
        // We call collapseGroupWithAnimation(int) and expandGroupWithAnimation(int) to animate group
        // expansion/collapse.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Tapping group 0 first marks the adapter's data invalid, so the list rebuilds its
                // views before the animated toggle.
                if (groupPosition == 0) {
                    adapter.notifyDataSetInvalidated();
                }
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so ExpandableListView does not also run its
                // own toggle on top of the animated one.
                return true;

            }
        });
    }

    @Override
    protected void onResume() {
    	// The stored preference is applied on every resume, so a change made while this screen was
    	// paused takes effect here. The flags are set before super.onResume runs.
    	if (Prefs.getToggleFullScreen()) {
    		getWindow().setFlags(
		        	WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
        super.onResume();
    }
    
    /**
     * This runs again after each invalidateOptionsMenu call from expandAll or collapseAll, so the
     * toggle icon follows the expanded flag. When expanded is true, the item shows the collapse
     * icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_help, menu);
		MenuItem dropDownMenuItem = menu.findItem(R.id.toggleExpandAll);
		if (expanded) {
 			dropDownMenuItem.setIcon(R.drawable.actionbar_collapse_icon);
 		} else {
 			dropDownMenuItem.setIcon(R.drawable.actionbar_expand_icon);
 		}
		return true;
    }
   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	// Home goes through onBackPressed so that the RESULT_OK handling there also applies to
        	// the up button.
        	case android.R.id.home:
        		onBackPressed();
        		break;
        	case R.id.toggleExpandAll:
        		if (expanded) {
        			collapseAll();
        		} else {
        			expandAll();
        		}
        		break;
        	case R.id.toggleFullscreen:
        		// The window flag and the stored preference change together, so onResume and later
        		// screens see the same state the user just chose.
        		if (Prefs.getToggleFullScreen()) {
        			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        			Prefs.setToggleFullScreen(false);
        		} else {
        			getWindow().setFlags(
        		        	WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		        	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        			Prefs.setToggleFullScreen(true);
        		}
        		break;
        }
        // True is returned for every item, including ids this switch does not handle.
        return true;
	}
   
    /**
     * Uses the plain expandGroup, not the animated call, for all groups at once, then redraws the
     * menu so the icon flips. Nothing happens if the adapter does not exist yet.
     */
    private void expandAll() {
    	if (adapter != null) {
	    	int count = adapter.getGroupCount();
	        for (int i = 0; i < count; i++) {
	        	listView.expandGroup(i);
	        }
	    	expanded = true;
	    	invalidateOptionsMenu();
    	}
    }
    
    /**
     * Mirror of expandAll: collapses every group without animation, clears the flag and redraws
     * the menu icon.
     */
    private void collapseAll() {
    	if (adapter != null) {
	    	int count = adapter.getGroupCount();
	        for (int i = 0; i < count; i++) {
	        	listView.collapseGroup(i);
	        }
	    	expanded = false;
	    	invalidateOptionsMenu();
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Util.refreshCategoryList is a static flag. When it is set, the calling screen gets
    	// RESULT_OK, and the flag is cleared so the result is reported only once.
    	if (Util.refreshCategoryList) {
    		setResult(RESULT_OK);
    		Util.refreshCategoryList = false;
    	}
    	super.onBackPressed();
    }

    /**
     * The group count comes from the length of the help_headings array. For heading i,
     * Util.loadHelpDescriptions(i) supplies one string per item, and item index of heading i loads
     * its bitmaps from assets by position. For example, heading 2, item 0 reads help/2_0_img.png
     * and help/2_0_icon.png.
     */
    private List<GroupItem> getContent() {
        int headingCount = getResources().getStringArray(R.array.help_headings).length;
        Bitmap img_1, img_icon;
        List<ArrayList<HelpItem>> allHelpItems = new ArrayList<ArrayList<HelpItem>>();
        for (int i = 0; i < headingCount; i++) {
            String descriptions[] = Util.loadHelpDescriptions(i);
            // A heading with null descriptions adds no list at all, so later headings move down
            // one place in allHelpItems.
            if (descriptions != null) {
                ArrayList<HelpItem> helpItems = new ArrayList<HelpItem>();
                for (int index = 0; index < descriptions.length; index++) {
                    HelpItem helpItem = new HelpItem();
                    // Loading the image
                    String img_path = "help/" + i + "_" + index + "_img.png";
                    try {
                        InputStream inputStream = getAssets().open(img_path);
                        img_1 = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        helpItem.set_img_1(img_1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Loading the icon
                    img_path = "help/" + i + "_" + index + "_icon.png";
                    try {
                        InputStream inputStream = getAssets().open(img_path);
                        img_icon = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        helpItem.set_img_icon(img_icon);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Loading the description
                    helpItem.set_description(descriptions[index]);
                    helpItems.add(helpItem);
                }
                allHelpItems.add(helpItems);
            }
        }
        return getGroupItems(allHelpItems);
    }

    /**
     * Titles are paired with item lists by their position in allHelpItems, using the same
     * help_headings array that getContent counted.
     */
    private List<GroupItem> getGroupItems(List<ArrayList<HelpItem>> allHelpItems) {
        List<GroupItem> list = new ArrayList<GroupItem>();
        String[] help_headings = getResources().getStringArray(R.array.help_headings);
        for (int i = 0; i < allHelpItems.size(); i++) {
            GroupItem item = new GroupItem();
            item.title = help_headings[i];
            for (int j = 0; j < allHelpItems.get(i).size(); j++) {
                item.items.add(allHelpItems.get(i).get(j));
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Holds one heading title and its child HelpItems. The list is created with the object, so
     * getGroupItems can add to it at once.
     */
    private static class GroupItem {
        String title;
        List<HelpItem> items = new ArrayList<HelpItem>();
    }

    /**
     * Cached in the group row's tag, so reused group views skip findViewById and font setup.
     */
    private static class GroupHolder {
        TextView title;
        LinearLayout parent_item_layout;
    }

    private static class ChildHolder {
        ImageView img_1, img_icon;
        TextView img_description, text_help_description, text_help_heading_key_features,
                text_help_heading_quiz_mode, text_help_quiz_mode, text_help_heading_flash_cards,
                text_help_flash_cards, text_help_heading_quick_review, text_help_quick_review,
                text_help_heading_bookmarks, text_help_bookmarks;
    }

    /**
     * Serves GroupItem data to AnimatedExpandableListView. Child rows come through
     * getRealChildView and getRealChildrenCount, and every method here reads items, which is null
     * until setData is called.
     */
    private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;
        private List<GroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public HelpItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are their positions, so they are unique only within one group.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            HelpItem helpItem = getChild(groupPosition, childPosition);
            // A new holder is made and a fresh view inflated on every call, ignoring the passed
            // convertView. This is because group 0 and the other groups use different child
            // layouts, and a reused view could be the wrong one.
            ChildHolder holder = new ChildHolder();
            // The first section has its own layout, whose text comes from the layout itself. Its
            // HelpItem is not shown; headings get the bold font and body text the light one.
            if (groupPosition == 0) {
                convertView = inflater.inflate(R.layout.help_child_list_item_0, parent, false);
                holder.text_help_description = (TextView) convertView.findViewById(R.id.text_help_description);
                holder.text_help_description.setTypeface(Util.getFont(Util.FONT_LIGHT));
                holder.text_help_heading_key_features = (TextView) convertView
                        .findViewById(R.id.text_help_heading_key_features);
                holder.text_help_heading_key_features.setTypeface(Util.getFont(Util.FONT_BOLD));
                holder.text_help_heading_quiz_mode = (TextView) convertView
                        .findViewById(R.id.text_help_heading_quiz_mode);
                holder.text_help_heading_quiz_mode.setTypeface(Util.getFont(Util.FONT_BOLD));
                holder.text_help_quiz_mode = (TextView) convertView.findViewById(R.id.text_help_quiz_mode);
                holder.text_help_quiz_mode.setTypeface(Util.getFont(Util.FONT_LIGHT));
                holder.text_help_heading_flash_cards = (TextView) convertView
                        .findViewById(R.id.text_help_heading_flash_cards);
                holder.text_help_heading_flash_cards.setTypeface(Util.getFont(Util.FONT_BOLD));
                holder.text_help_flash_cards = (TextView) convertView.findViewById(R.id.text_help_flash_cards);
                holder.text_help_flash_cards.setTypeface(Util.getFont(Util.FONT_LIGHT));
                holder.text_help_heading_quick_review = (TextView) convertView
                        .findViewById(R.id.text_help_heading_quick_review);
                holder.text_help_heading_quick_review.setTypeface(Util.getFont(Util.FONT_BOLD));
                holder.text_help_quick_review = (TextView) convertView.findViewById(R.id.text_help_quick_review);
                holder.text_help_quick_review.setTypeface(Util.getFont(Util.FONT_LIGHT));
                holder.text_help_heading_bookmarks = (TextView) convertView
                        .findViewById(R.id.text_help_heading_bookmarks);
                holder.text_help_heading_bookmarks.setTypeface(Util.getFont(Util.FONT_BOLD));
                holder.text_help_bookmarks = (TextView) convertView.findViewById(R.id.text_help_bookmarks);
                holder.text_help_bookmarks.setTypeface(Util.getFont(Util.FONT_LIGHT));
            } else {
                convertView = inflater.inflate(R.layout.help_child_list_item, parent, false);
                holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.img_description = (TextView) convertView.findViewById(R.id.img_description);
            }
            convertView.setTag(holder);
            
            // Only groups after the first show HelpItem data. A bitmap left unset by a failed
            // asset load is passed to the ImageView as is.
            if (groupPosition != 0) {
            	holder.img_1.setImageBitmap(helpItem.get_img_1());
            	holder.img_icon.setImageBitmap(helpItem.get_img_icon());
            	holder.img_description.setText(helpItem.get_description());
            	holder.img_description.setTypeface(Util.getFont(Util.FONT_LIGHT));
            }
            
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Group 0 also reports its HelpItem count, so each of its items repeats the same fixed
            // layout. For example, three descriptions for heading 0 show that layout three times.
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            // Unlike child rows, group rows reuse convertView and its GroupHolder; the inflate and
            // bold font happen only on first use.
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.help_parent_list_item, parent, false);
                holder.parent_item_layout = (LinearLayout) convertView.findViewById(R.id.parent_item_layout);
                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
                holder.title.setTypeface(Util.getFont(Util.FONT_BOLD));
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // The background is set on every call, because a reused row may still carry the other
            // state's background.
            if (isExpanded) {
            	holder.parent_item_layout.setBackgroundResource(R.drawable.expandable_blue_parent_bg_selector);
            } else {
            	holder.parent_item_layout.setBackgroundResource(R.drawable.expandable_parent_bg_selector);
            }
            
            holder.title.setText(item.title);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids are reported with positional ids; the group and child lists are not
            // changed after onCreate.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // All children report as selectable; no child click listener is set here.
            return true;
        }
    }
}
