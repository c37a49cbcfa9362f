/*
 * Shows a two-tab class schedule: a horizontal strip of date buttons and a detail panel for the
 * chosen class. It reads two lists of strings from a shared GetClassroomList held in share,
 * fetching them first when not ready while a cover hides the screen. The tab handler picks which
 * list prepareData passes to addClassroomList, which rebuilds the buttons and the items list. Each
 * date button's click swaps the highlight and calls showItemDetail, and nowSelect is the index
 * shared by the button handlers and the detail panel. A phone button places a call through the
 * shared constants.
 */
package com.dradetor.mobile.register.tgive.function;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.FMConst;
import com.dradetor.mobile.register.common.libary.subfunction.GetClassroomList;
import com.dradetor.mobile.register.tgive.R;

import java.util.ArrayList;

public class Classroom extends CommonFunctionCallBackActivity {
	private int[]						allItems;

	private int							nowShowIndex;
	/**
	 * Each list is the source for one tab; element 0 holds the location text and later elements
	 * hold one semicolon-separated classroom entry each.
	 */
	private ArrayList<String>			classType1, classType2;
	private ArrayList<ClassroomItem>	items;
	/**
	 * Index into items of the highlighted date button; showItemDetail reads it after each rebuild.
	 */
	private int							nowSelect;
	private String						locationString;
	/**
	 * Tab tags are 1 or 2. Switching tabs resets the old tab's selection through allItems and
	 * rebuilds the strip from the other list.
	 */
	private final View.OnClickListener	showPage		= new View.OnClickListener() {
															@Override
															public void onClick(final View view) {
																final int target = Integer
																		.parseInt(view.getTag().toString());
																if (nowShowIndex != target) {
																	findViewById(allItems[nowShowIndex - 1]).setSelected(false);
																	nowShowIndex = Integer
																			.parseInt(view.getTag().toString());
																	view.setSelected(true);
																	prepareData();
																}
															}
														};
	/**
	 * Calls the number and hospital name held in the shared FMConst instance.
	 */
	private final View.OnClickListener	callThePhone	= new View.OnClickListener() {
																@Override
																public void onClick(final View v) {
																	CommonFunction.callThePhone(context,
																			FMConst.getInstance().getTelephone(), FMConst.getInstance().getHospitalName());
																}
															};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classroom);
		final ImageButton callThePhone = findViewById(R.id.callThePhone);
		callThePhone.setOnClickListener(this.callThePhone);
		items = new ArrayList<>();
		nowShowIndex = 1;
		allItems = new int[] { R.id.dept1, R.id.dept2 };
		for (int index = 0; index < allItems.length; index++) {
			final ImageButton temp = findViewById(allItems[index]);
			temp.setOnClickListener(showPage);
			if (index == nowShowIndex - 1) {
				temp.setSelected(true);
			}
		}
		// The cover stays up until the list is ready. If the fetch fails, the network alert shows
		// over it.
		showCover("雙親教室", "等待最新雙親教室資訊");
		// The fetcher lives in share, so a list already loaded on an earlier visit is used at once
		// without a new request.
		if (share.getClassroomList == null) {
			share.getClassroomList = new GetClassroomList();
		}
		if (share.getClassroomList.isReady()) {
			classType1 = share.getClassroomList.getClassroomListType1();
			classType2 = share.getClassroomList.getClassroomListType2();
			prepareData();
			hideCover();
		} else {
			// On success the lists are read and the strip is built before the cover is removed; on
			// failure the cover is left in place.
			share.getClassroomList.getData(new GetClassroomList.Callback() {

				@Override
				public void getClassroomListDidFinish(final boolean isFinished) {
					if (isFinished) {
						classType1 = share.getClassroomList.getClassroomListType1();
						classType2 = share.getClassroomList.getClassroomListType2();
						prepareData();
						hideCover();
					} else {
						CommonFunction.showAlertMessage(context, getString(R.string.alert_network_error_title),
								getString(R.string.alert_network_error_message));
					}
				}
			});
		}
	}

	/**
	 * Tab 1 uses classType1 and tab 2 uses classType2.
	 */
	private void prepareData() {
		if (nowShowIndex == 1) {
			addClassroomList(classType1);
		} else {
			addClassroomList(classType2);
		}
	}

	/**
	 * Clears items and the strip, then adds a framed button with year, date and weekday labels for
	 * every kept entry, each followed by a spacer. It finishes by showing the selected item's
	 * detail.
	 */
	private void addClassroomList(final ArrayList<String> input) {
		items.clear();
		final FrameLayout.LayoutParams outerParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		outerParams.gravity = Gravity.CENTER;
		outerParams.setMargins(0, 0, 10, 0);
		// Spacer frame 4 pixels wide that separates neighbouring date buttons.
		final FrameLayout.LayoutParams space = new FrameLayout.LayoutParams(4,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		space.gravity = Gravity.CENTER;
		Drawable targetImg = ResourcesCompat.getDrawable(this.context.getResources(),
                R.mipmap.course0202, null);
		// The label column is given the intrinsic width of the button image so the three text
		// lines sit centred over the button.
		int widthBase = targetImg.getIntrinsicWidth();
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthBase,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		final LinearLayout show = findViewById(R.id.functionLayout);
		show.removeAllViews();
		// the first line holds the location, the rest are classroom entries
		locationString = input.get(0);
		for (int index = 0; index < input.size() - 1; index++) {
			// Entries need more than five fields. With input ["locA", "a;b;c;d;e;f", "x;y"],
			// "locA" becomes the location, the six-field line becomes item 0 with tag 1000, and
			// the two-field line is dropped.
			if (input.get(index + 1).split(";").length > 5) {
				ClassroomItem data = new ClassroomItem(input.get(index + 1));
				items.add(data);
				// A skipped entry gets no button, so buttons count the items, not the table lines.
				final int itemIndex = items.size() - 1;
				final FrameLayout outer = new FrameLayout(this);
				outer.setLayoutParams(outerParams);
				show.addView(outer);
				final ImageButton inner = new ImageButton(this);
				// The first kept item starts selected, which resets nowSelect to 0 on each
				// rebuild. If no entry is kept, nowSelect keeps its old value, but showItemDetail
				// then takes its empty-list branch.
				if (itemIndex == 0) {
					inner.setBackgroundResource(R.mipmap.course0202);
					nowSelect = itemIndex;
				} else {
					inner.setBackgroundResource(R.mipmap.course0201);
				}
				outer.addView(inner);
				// date buttons are tagged with their item index plus 1000
				inner.setTag(itemIndex + 1000);
				inner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final LinearLayout function = findViewById(R.id.functionLayout);
						// The previously selected button is found by its tag and given the plain
						// image before the clicked one gets the selected image.
						function.findViewWithTag(nowSelect + 1000).setBackgroundResource(
                                R.mipmap.course0201);
						nowSelect = Integer.parseInt(v.getTag().toString()) - 1000;
						function.findViewWithTag(nowSelect + 1000).setBackgroundResource(
                                R.mipmap.course0202);
						showItemDetail(nowSelect);
					}
				});
				final LinearLayout texts = new LinearLayout(this);
				texts.setLayoutParams(layoutParams);
				texts.setOrientation(LinearLayout.VERTICAL);
				outer.setPadding(0, 4, 4, 0);
				outer.addView(texts);
				final TextView year = new TextView(this);
				year.setLayoutParams(layoutParams);
				year.setText(data.getYear());
				year.setTextColor(Color.WHITE);
				year.setGravity(Gravity.CENTER);
				year.setTextSize(13);
				texts.addView(year);
				final TextView date = new TextView(this);
				date.setLayoutParams(layoutParams);
				date.setText(data.getDateString());
				date.setGravity(Gravity.CENTER);
				date.setTextColor(Color.WHITE);
				date.setTextSize(13);
				texts.addView(date);
				final TextView week = new TextView(this);
				week.setLayoutParams(layoutParams);
				week.setText(data.getWeekString());
				week.setTextColor(Color.WHITE);
				week.setTextSize(13);
				week.setGravity(Gravity.CENTER);
				texts.addView(week);
				final FrameLayout middle = new FrameLayout(this);
				middle.setLayoutParams(space);
				show.addView(middle);
			}
		}
		final HorizontalScrollView hsv = findViewById(R.id.functionArea);
		// Returns the strip to its start because the buttons were just replaced.
		hsv.scrollTo(0, 0);
		showItemDetail(nowSelect);
	}

	/**
	 * With no items, the panel shows a fixed not-open message and blank fields apart from the
	 * phone number. Otherwise it fills the fields from the item at the given index.
	 */
	private void showItemDetail(final int index) {
		if (items.size() == 0) {
			((TextView) findViewById(R.id.nameString)).setText("暫不開放");
			((TextView) findViewById(R.id.speaker)).setText("");
			((TextView) findViewById(R.id.dateString)).setText("");
			((TextView) findViewById(R.id.timeString)).setText("");
			((TextView) findViewById(R.id.location)).setText("");
			((TextView) findViewById(R.id.phoneNO)).setText(FMConst.getInstance().getTelephone());
		} else {
			ClassroomItem data = items.get(index);
			// The title image follows the tab: course0301 for tab 1 and course0302 for tab 2.
			int[] id = { R.mipmap.course0301, R.mipmap.course0302 };
			((ImageView) findViewById(R.id.title)).setImageResource(id[nowShowIndex - 1]);
			final TextView nameString = findViewById(R.id.nameString);
			// Tab 2 class names are drawn at 11 and tab 1 names at 19.
			if (nowShowIndex == 2) {
				nameString.setTextSize(11f);
			} else {
				nameString.setTextSize(19f);
			}
			((TextView) findViewById(R.id.nameString)).setText(data.getClassroomName());
			((TextView) findViewById(R.id.speaker)).setText(data.getSpeaker());
			((TextView) findViewById(R.id.dateString)).setText(data.getDateString());
			((TextView) findViewById(R.id.timeString)).setText(data.getTime());
			((TextView) findViewById(R.id.location)).setText(locationString);
			((TextView) findViewById(R.id.phoneNO)).setText(FMConst.getInstance().getTelephone());
		}
	}
}
