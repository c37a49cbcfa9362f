/*
 * Shows a three-tab about screen whose single ListView is refilled with different content per tab.
 * Tabs 1 and 2 list plain images through a SimpleAdapter built from numbered resource names, while
 * tab 3 uses the inner adapter to show one header button per row that expands into extra pictures.
 * The tab click handler records the chosen page in nowShowIndex and calls initPage, and the row
 * click handler flips an entry in showDetail and asks the adapter to redraw. That array is the
 * state shared between the handler and getView.
 */
package com.dradetor.mobile.register.tgive.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.content.res.ResourcesCompat;

import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.tgive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class About extends CommonFunctionCallBackActivity {
	private MyCustomAdapter						myListAdapter;
	private ListView 							base;
	/**
	 * Holds the view ids of the three tab buttons; the entry at page minus 1 is the button for
	 * that 1-based page.
	 */
	private int[]								allItems;
	/**
	 * Gives, per row of tab 3, how many extra pictures the row shows when expanded; its length
	 * sets the row count (nine). Each value must stay at or below five, the number of picture
	 * slots getView fills.
	 */
	private int[]								visitIndex;
	/**
	 * Stores the expanded state of each tab-3 row by row position, so rows redrawn by the list
	 * keep their open or closed state.
	 */
	private boolean[]							showDetail;
	private final ArrayList<HashMap<String, Object>> mList              = new ArrayList<>();
	private int									nowShowIndex;
	/**
	 * A tab's tag is its 1-based page number; clicking the page already shown does nothing,
	 * otherwise the old tab is deselected through allItems before the list is rebuilt.
	 */
	private final View.OnClickListener showPage = new View.OnClickListener() {
														public void onClick(final View v) {
															final int target = Integer.parseInt(v.getTag().toString());
															if (nowShowIndex != target) {
																findViewById(allItems[nowShowIndex - 1]).setSelected(false);
																nowShowIndex = Integer.parseInt(v.getTag().toString());
																v.setSelected(true);
																initPage(nowShowIndex);
															}
														}
													};
	/**
	 * Flips the clicked row's entry in showDetail; notifyDataSetChanged makes the list call
	 * getView again, which reads that flag to show or hide the pictures.
	 */
	private final View.OnClickListener	getSelect	= new View.OnClickListener() {
														public void onClick(final View v) {
															final ImageButton titleImage = (ImageButton) v;
															final int target = Integer.parseInt(titleImage.getTag().toString());
															if (titleImage.isSelected() == true) {
																titleImage.setSelected(false);
																showDetail[target] = false;
															} else {
																titleImage.setSelected(true);
																showDetail[target] = true;
															}
															myListAdapter.notifyDataSetChanged();
														}
													};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		visitIndex = new int[] { 1, 2, 1, 1, 1, 2, 1, 5, 2 };
		showDetail = new boolean[visitIndex.length];
		for (int index = 0; index < visitIndex.length; index++) {
			showDetail[index] = false;
		}
		base = findViewById(R.id.base);
		nowShowIndex = 1;
		allItems = new int[] { R.id.about01, R.id.about02, R.id.about03 };
		for (int index = 0; index < allItems.length; index++) {
			final ImageButton temp = findViewById(allItems[index]);
			temp.setOnClickListener(showPage);
			if (index == nowShowIndex - 1) {
				temp.setSelected(true);
			}
		}
		initPage(nowShowIndex);
    }

	/**
	 * Page 3 gets the expandable adapter; any other page becomes a list of numbered images.
	 */
	private void initPage(final int page) {
		if (page == 3) {
			// Only the length of this array matters: it sets the row count, and getView never
			// reads the empty strings.
			final String[] tempData = new String[visitIndex.length];
			myListAdapter = new MyCustomAdapter(this,
					R.layout.aboutitem, tempData);
			base.setAdapter(myListAdapter);
		} else {
			// Indexed by page number: page 1 lists five images and page 2 four; indexes 0, 3 and 4
			// are zero and add no images.
			final int resource[] = { 0, 5, 4, 0, 0 };
			mList.clear();
			for (int id = 1; id <= resource[page]; id++) {
				// For example, page 2 with id 3 gives "about0203", which is looked up as a mipmap;
				// a missing name makes getIdentifier return 0.
				final String name = String.format(Locale.TAIWAN, "about%02d%02d", page, id);
				final int img = getResources().getIdentifier(name, "mipmap", getPackageName());
				final HashMap<String, Object> item = new HashMap<>();
				item.put("pic", img);
				mList.add(item);
			}
			final SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.commonimageitem, new String[] { "pic" },
					new int[] { R.id.imageMemo });
			base.setAdapter(adapter);
			base.setTextFilterEnabled(true);
		}
    }

	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(final Context context, final int textViewResourceId, final String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			final View itemView = getLayoutInflater().inflate(R.layout.aboutitem, parent, false);
			// Position 0 gives the header drawable "about030100"; header names always end in 00.
			String name = String.format(Locale.TAIWAN, "about03%02d00", position + 1);
			int resID = getResources().getIdentifier(name, "drawable", getPackageName());
			final Drawable d = ResourcesCompat.getDrawable(About.this.context.getResources(), resID, null);
			final ImageButton titleImage = itemView.findViewById(R.id.titleImage);
			titleImage.setImageDrawable(d);
			// The tag carries the row position, which getSelect parses as the index into
			// showDetail.
			titleImage.setTag(String.valueOf(position));
			titleImage.setOnClickListener(getSelect);
			titleImage.setSelected(showDetail[position]);
			if (showDetail[position] == true) {
				final int base[] = {R.id.picture1,R.id.picture2,R.id.picture3,R.id.picture4,R.id.picture5};
				// Picture names start at suffix 03: position 1, whose visitIndex value is 2, loads
				// "about030203" and "about030204" into picture1 and picture2.
				for (int index = 0;index<visitIndex[position];index++) {
					name = String.format(Locale.TAIWAN, "about03%02d%02d", position + 1, index + 3);
					resID = getResources().getIdentifier(name, "mipmap", getPackageName());
					ImageView target = itemView.findViewById(base[index]);
					target.setBackgroundResource(resID);
					target.setVisibility(View.VISIBLE);
				}
			}
			return itemView;
		}
	}
}
