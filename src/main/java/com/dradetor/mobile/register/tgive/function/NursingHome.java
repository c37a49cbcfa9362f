/*
 * Shows a three-page screen picked by the three about buttons: page 1 lists four fixed images,
 * page 2 lists ten expandable entries, and page 3 shows a map with one marker. onCreate wires the
 * buttons, shows page 1 and requests the map asynchronously. showPage moves the selection to the
 * tapped button and calls initPage, which switches between the map container and the shared
 * ListView and installs that page's adapter. On page 2, tapping an entry's title flips its flag in
 * showDetail and refreshes the adapter, whose getView then adds that entry's pictures below the
 * title; the last entry dials a phone number instead.
 */
package com.dradetor.mobile.register.tgive.function;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.tgive.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NursingHome extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Kept so the anonymous listeners and the inner adapter can pass the activity to
     * CommonFunction and ResourcesCompat.
     */
    private final Context context = this;
    private LinearLayout map;
    private ListView base;
    private MyCustomAdapter myListAdapter;
    /**
     * Backing rows for page 1's SimpleAdapter; it is cleared each time page 1 is built so the four
     * images are not appended again.
     */
    private final ArrayList<HashMap<String, Object>> mList = new ArrayList<>();
    /**
     * Its length also sets the number of page-2 rows (ten) and the size of showDetail; each count
     * must stay at or below the twelve picture slots used in getView.
     */
    private int[] visitIndex;
    /**
     * Expanded flag per page-2 row, indexed by list position; it is not reset when pages change,
     * so expanded rows stay expanded when page 2 is rebuilt.
     */
    private boolean[] showDetail;
    /**
     * Current page, 1 to 3, matching the about buttons' tags; allItems is indexed with
     * nowShowIndex - 1.
     */
    private int nowShowIndex;
    private int[] allItems;
    private GoogleMap mMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nursinghome);
        ImageButton imageButton = findViewById(R.id.ret);
        imageButton.setOnClickListener(returnToLastPage);
        map = findViewById(R.id.map_view);
        base = findViewById(R.id.base);
// 每個項目展開後的圖片數
        visitIndex = new int[]{2, 1, 1, 2, 3, 3, 3, 3, 1, 0};
// 展開清單用
        showDetail = new boolean[visitIndex.length];
        for (int i = 0; i < visitIndex.length; i++) {
            showDetail[i] = false;
        }
        // Start on page 1; the loop below marks the first about button as selected to match.
        nowShowIndex = 1;
        allItems = new int[]{R.id.about01, R.id.about02, R.id.about03};
        for (int i = 0; i < allItems.length; i++) {
            ImageButton oneItem = findViewById(allItems[i]);
            oneItem.setOnClickListener(showPage);
            if (i == nowShowIndex - 1) {
                oneItem.setSelected(true);
            }
        }
        initPage(nowShowIndex);

        // The map is requested here whatever page is showing; initPage only hides or shows its
        // container.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

// 回選單頁面用:
    private void returnSelectPage() {
        NursingHome.this.finish();
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    private final View.OnClickListener showPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag holds its page number as text, e.g. "3"; tapping the button already
            // selected does nothing.
            int getNew = Integer.parseInt(v.getTag().toString());
            if (nowShowIndex != getNew) {
                // Deselect the previous button using the old index before nowShowIndex is
                // overwritten.
                ImageButton oldImageButton = findViewById(allItems[nowShowIndex - 1]);
                oldImageButton.setSelected(false);
                nowShowIndex = Integer.parseInt(v.getTag().toString());
                v.setSelected(true);
                initPage(nowShowIndex);
            }
        }
    };

    private final View.OnClickListener getSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags are row positions 0 to 9; rows 0 to 8 toggle their expansion, while row 9,
            // which has no pictures in visitIndex, dials the number instead.
            if (Integer.parseInt(v.getTag().toString()) < 9) {
                ImageButton titleImage = (ImageButton) v;
                int getPos = Integer.parseInt(titleImage.getTag().toString());
                if (titleImage.isSelected()) {
                    titleImage.setSelected(false);
                    showDetail[getPos] = false;
                } else {
                    titleImage.setSelected(true);
                    showDetail[getPos] = true;
                }
                // Makes the list call getView again so it re-reads showDetail; e.g. tapping row 3
                // sets showDetail[3] and that row then shows visitIndex[3] = 2 pictures.
                myListAdapter.notifyDataSetChanged();
            } else {
                CommonFunction.callThePhone(context, "0200000000", "範例機構");
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be set before addMarker, which reads it.
        mMap = googleMap;
// Add a marker
// and move the map's camera to the same location.
        LatLng clinicLatLng = new LatLng(25.04636, 121.45335);
        addMarker(clinicLatLng,
                "範例診所",
                "範例市範例路1號");
        // Centres the camera on the marker's point at zoom 15.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(clinicLatLng, 15f);
        mMap.animateCamera(cameraUpdate);
    }

    private void addMarker(LatLng latLng, String pName, String pAddress) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                .title(pName)
                .snippet(pAddress);
        mMap.addMarker(markerOptions);
    }

    private void initPage(int pIndex) {
        // Page 3 shows the map container; pages 1 and 2 share the ListView.
        if (pIndex == 3) {
            map.setVisibility(View.VISIBLE);
            base.setVisibility(View.GONE);
        } else {
            map.setVisibility(View.GONE);
            base.setVisibility(View.VISIBLE);
        }
        if (pIndex == 2) {
            // The array only supplies the row count, one per visitIndex entry; its entries stay
            // null because getView builds each row from its position alone.
            String[] allMemo = new String[visitIndex.length];
            myListAdapter = new MyCustomAdapter(this, R.layout.nursinghomeitem, allMemo);
            base.setAdapter(myListAdapter);
            // Row 9 also dials when the row itself, not its title button, is tapped.
            base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 9) {
                        CommonFunction.callThePhone(context, "0200000000", "範例機構");
                    }
                }
            });
        }
        if (pIndex == 1) {
            mList.clear();
            // Builds names nursinghomeabout01 to nursinghomeabout04 and looks each up in mipmap;
            // getIdentifier gives 0 for a name that does not exist.
            for (int i = 0; i < 4; i++) {
                String nowString = String.format(Locale.TAIWAN, "nursinghomeabout%02d", i + 1);
                int resID =
                        getResources().getIdentifier(nowString, "mipmap", getPackageName());
                HashMap<String, Object> item = new HashMap<>();
                item.put("pic", resID);
                mList.add(item);
            }
            // Binds each row's "pic" value to the imageMemo view of commonimageitem.
            SimpleAdapter mAdapter = new SimpleAdapter(
                    NursingHome.this,
                    mList,
                    R.layout.commonimageitem,
                    new String[] {
                            "pic"},
                    new int[] {
                            R.id.imageMemo
                    });
            base.setAdapter(mAdapter);
            base.setTextFilterEnabled(true);
        }
    }

    /**
     * Page-2 adapter; each row is a title image button plus, when expanded, visitIndex[position]
     * pictures.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A fresh row is inflated on each call rather than reusing convertView, so pictures
            // shown for one position never carry over to another.
            View row = inflater.inflate(R.layout.nursinghomeitem, parent, false);
            // Title image for position 0 is nursinghomevisit0100, looked up in drawable.
            String nowName = String.format(Locale.TAIWAN, "nursinghomevisit%02d00", position + 1);
            int thisID = getResources().getIdentifier(nowName, "drawable", getPackageName());
            Drawable nowItem = ResourcesCompat.getDrawable(
                    context.getResources(), thisID, null);
            ImageButton oneItem = row.findViewById(R.id.titleImage);
            oneItem.setImageDrawable(nowItem);
            // The tag carries the position as text for getSelect to parse.
            oneItem.setTag(String.valueOf(position));
            oneItem.setOnClickListener(getSelect);
            oneItem.setSelected(showDetail[position]);
            // Collapsed rows stop here with only the title image.
            if (!showDetail[position]) {
                return row;
            }
            int[] allBotImage = new int[]{
                    R.id.picture1, R.id.picture2,
                    R.id.picture3, R.id.picture4, R.id.picture5, R.id.picture6,
                    R.id.picture7, R.id.picture8, R.id.picture9, R.id.picture10, R.id.picture11,
                    R.id.picture12};
            // Picture i of position p is named from p+1 and i+3, two digits each: position 3 loads
            // nursinghomevisit0403 and nursinghomevisit0404 into picture1 and picture2.
            for (int i = 0; i < visitIndex[position]; i++) {
                String nowIndexImage =
                        String.format(Locale.TAIWAN, "nursinghomevisit%02d%02d", (position + 1), i + 3);
                int thisImage =
                        getResources().getIdentifier(nowIndexImage,
                                "mipmap",
                                getPackageName());
                ImageView botItem = row.findViewById(allBotImage[i]);
                botItem.setBackgroundResource(thisImage);
                botItem.setVisibility(View.VISIBLE);
            }
            return row;
        }
    }
}
