/*
 * Builds every keyword page from plain views made in code. getView stacks three rows from
 * createRow, one for each list and weight pair of the ZKeyWord, and each cell's click listener
 * captures its own word. Nothing is inflated and convertView is not reused, so each call returns a
 * fresh page.
 */
package com.alvalix.fingerlife.customflow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.listener.ZKeyWordListener;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of hot keywords on the high-grade search page. Each page is a ZKeyWord with three rows
 * of keywords (list1-3); within a row the cells share the width by the row's weight. Tapping a
 * keyword passes it to the ZKeyWordListener, which starts the search.
 */
public class CustomGridSearchAdapter extends BaseAdapter {

	private final Activity context;
	private final ZKeyWordListener listener;
	/**
	 * setData replaces this list by reference and does not notify the adapter itself. A null list
	 * counts as zero pages.
	 */
	private ArrayList<HighGradeSearchActivity.ZKeyWord> keyWords = new ArrayList<HighGradeSearchActivity.ZKeyWord>();

	public CustomGridSearchAdapter(Activity context, ZKeyWordListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(ArrayList<HighGradeSearchActivity.ZKeyWord> keyWords) {
		this.keyWords = keyWords;
	}

	@Override
	public int getCount() {
		return keyWords == null ? 0 : keyWords.size();
	}

	@Override
	public Object getItem(int position) {
		return keyWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HighGradeSearchActivity.ZKeyWord keyWord = keyWords.get(position);
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		page.addView(createRow(keyWord.list1, keyWord.weight1));
		page.addView(createRow(keyWord.list2, keyWord.weight2));
		page.addView(createRow(keyWord.list3, keyWord.weight3));
		return page;
	}

	/**
	 * Each word becomes a single-line, centred TextView with width 0 and the row's weight. Because
	 * every cell in a row has the same weight, the cells share the width equally: four words get a
	 * quarter each.
	 */
	private View createRow(List<String> words, int weight) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// This is 8 dp converted to pixels. At a density of 2.0 it gives 16 px of padding on each
		// side of a cell.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		// A null list still returns an empty row, so every page keeps three rows.
		if (words == null) {
			return row;
		}
		for (final String word : words) {
			TextView tv = new TextView(context);
			tv.setText(word);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(padding, padding, padding, padding);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onKeyWord(word);
					}
				}
			});
			// A weight of 0 or less falls back to 1, because a zero weight on a zero-width cell
			// would make the cell invisible.
			row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight > 0 ? weight : 1));
		}
		return row;
	}
}
