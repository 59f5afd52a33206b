/*
 * Feeds an animated expandable list where each group is a category name and its children are
 * question strings, both held as parallel arrays indexed by group position. Both kinds of string
 * start with a number before a dash, and that number becomes the row id. In delete mode, group
 * rows read and toggle the shared Bookmarks.selectedCategories flags, using the category number
 * minus one as the index. Child rows show text cut to 140 characters, tagged with both ids, and
 * send clicks to the Context, which must be a View.OnClickListener.
 */
package com.quavitec.mrcp1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavitec.mrcp1.Bookmarks;
import com.quavitec.mrcp1.R;
import com.quavitec.mrcp1.util.Util;

public class BookmarkExpandableListAdapter extends
		AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private String[] categories;
	private String[][] questions;
	/**
	 * Used only for the count shown on each group row, read by group position; setData leaves it
	 * unchanged.
	 */
	private int[][] questionIndexes = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Children longer than this many characters are cut in getRealChildView.
	 */
	private final int charLimit = 140;

	public BookmarkExpandableListAdapter(Context context, String[] categories, String[][] questions, int[][] questionIndexes) {
		this.context = context;
		this.questionIndexes = questionIndexes;
		inflater = LayoutInflater.from(context);
		setData(categories, questions);
	}

	/**
	 * Replaces both arrays but keeps questionIndexes, so the two must still line up by position.
	 */
	public void setData(String[] categories, String[][] questions) {
		this.categories = categories;
		this.questions = questions;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object child = null;
		if (questions != null && questions.length > 0) {
			String[] children = (String[]) getChildren(groupPosition);
			if (children != null) {
				// childPosition is not range-checked; an index past the array throws.
				child = children[childPosition];
			}
		}
		return child;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		long childId = -1;
		String child = (String) getChild(groupPosition, childPosition);

		if (child != null) {
			// The id is the text before the first dash, e.g. "12 - What is x?" gives 12;
			// Long.parseLong throws if that text is not a number.
			String childIdStr = child.split("-")[0].trim();
			childId = Long.parseLong(childIdStr);
		}
		return childId;
	}

	public Object getChildren(int groupPosition) {
		Object children = null;

		// A null or empty group gives null rather than an empty array.
		if (questions != null && questions[groupPosition] != null && questions[groupPosition].length > 0) {
			children = questions[groupPosition];
		}
		return children;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A null or zero-length category name yields null, which getGroupId turns into -1.
		return (categories != null && categories[groupPosition] != null && categories[groupPosition].length() > 0) ? categories[groupPosition]
				: null;
	}

	// number of group slots
	@Override
	public int getGroupCount() {
		// Every slot counts, null ones too, as rows are read by array position.
		if (categories != null && categories.length > 0) {
			return categories.length;
		} else {
			return 0;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {

		long groupId = -1;
		String group = (String) getGroup(groupPosition);
		if (group != null) {
			String groupIdStr = (group).split("-")[0].trim();
			groupId = Long.parseLong(groupIdStr);

		}
		return groupId;
	}

	/**
	 * Adds getChildrenCount over every slot, null ones included, and gives 0 when categories is
	 * null.
	 */
	public int getTotalCount() {

		int count=0;
		if(categories!=null){
		for (int i = 0; i < categories.length; i++) {
			count += getChildrenCount(i);
		  }
		}
		return count;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.bookmarks_parent_list_item,
				null);

		final CheckBox checkboxMultiSelect = (CheckBox) view
				.findViewById(R.id.checkboxMultiSelect);
		
		final TextView txtCategoryName = (TextView) view
				.findViewById(R.id.txtCategoryName);
		final TextView txtQuestionCount = (TextView) view
				.findViewById(R.id.txtQuestionCount);
		txtCategoryName.setTypeface(Util.getFont(Util.FONT_BOLD));

		if (Bookmarks.deleteActionMode && getGroup(groupPosition) != null) {

			// Category numbers start at 1, so "3 - Algebra" maps to flag index 2.
			int selectedGroupIndex = Integer.parseInt(getGroup(groupPosition).toString().split("-")[0].trim()) -1;

			// Restores a selection made before this row was rebuilt.
			if (Bookmarks.selectedCategories[selectedGroupIndex]) {
				view.setBackgroundResource(R.drawable.expandable_parent_bg_selected);
				checkboxMultiSelect.setChecked(true);
			}

			checkboxMultiSelect.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					int selectedGroupIndex = Integer.parseInt(getGroup(groupPosition).toString().split("-")[0].trim()) -1;
					
					// A click anywhere on the row flips the flag, then the checkbox and background
					// follow it.
					if (Bookmarks.selectedCategories[selectedGroupIndex]) {

						Bookmarks.selectedCategories[selectedGroupIndex] = false;
						checkboxMultiSelect.setChecked(false);
						view.setBackgroundResource(R.drawable.expandable_parent_bg_selector);
					} else {
						Bookmarks.selectedCategories[selectedGroupIndex] = true;
						checkboxMultiSelect.setChecked(true);
						view.setBackgroundResource(R.drawable.expandable_parent_bg_selected);

					}

				}
			});

			// Calling setChecked with the state the box already has does not fire this listener
			// again, so the calls below do not loop.
			checkboxMultiSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					
					int selectedGroupIndex = Integer.parseInt(getGroup(groupPosition).toString().split("-")[0].trim()) -1;
					
					if (!isChecked) {

						Bookmarks.selectedCategories[selectedGroupIndex] = false;
						checkboxMultiSelect.setChecked(false);
						view.setBackgroundResource(R.drawable.expandable_parent_bg_selector);
					} else {
						Bookmarks.selectedCategories[selectedGroupIndex] = true;
						checkboxMultiSelect.setChecked(true);
						view.setBackgroundResource(R.drawable.expandable_parent_bg_selected);

					}

				}
			});

		}else{
			// Outside delete mode the checkbox is hidden and rows get no selection listeners.
			checkboxMultiSelect.setVisibility(View.GONE);
		}

		if (getGroup(groupPosition) != null) {
			txtCategoryName.setText(getGroup(groupPosition).toString());
			// The count comes from questionIndexes, not from the questions array.
			txtQuestionCount.setText("" + questionIndexes[groupPosition].length);
		}

		// The row still takes a slot in the list but is not shown.
		if (getChildrenCount(groupPosition) == 0) {
			// Hide groups with empty children list
			view.setVisibility(View.GONE);
			txtCategoryName.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * After this, group and child counts are 0 and getGroup returns null.
	 */
	public void dispose() {
		categories = null;
		questions = null;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.bookmarks_child_list_item,
				null);

		TextView txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
		txtQuestion.setTypeface(Util.getFont(Util.FONT_LIGHT));
		if (getChild(groupPosition, childPosition) != null) {
			String question = getChild(groupPosition, childPosition).toString();

			// A 200-character question shows its first 140 characters followed by " ...".
			if (question.length() > charLimit) {
				txtQuestion.setText(question.subSequence(0, charLimit) + " ...");
			} else {

				txtQuestion.setText(question);
			}
			// The tag joins both ids, e.g. group "3 - Algebra" and child "12 - ..." give "3-12".
			txtQuestion.setTag(getGroupId(groupPosition) + "-" + getChildId(groupPosition, childPosition));
		}
		// The cast throws ClassCastException if the Context passed to the constructor is not a
		// View.OnClickListener.
		txtQuestion.setOnClickListener((View.OnClickListener) context);
		return view;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Null or empty groups report 0 children, which is what makes getGroupView hide them.
		if (questions != null && questions[groupPosition] != null && questions[groupPosition].length > 0) {
			return questions[groupPosition].length;
		} else {
			return 0;
		}
	}
}
