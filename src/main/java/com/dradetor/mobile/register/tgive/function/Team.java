/*
 * Lists the doctors returned by ServiceCommonFunction.initDocList in a ListView placed under an ad
 * banner. Every row is built only from images whose mipmap resource names are formed from the
 * doctor's id, title and department, so a doctor shows correctly only when images with those names
 * exist.
 */
package com.dradetor.mobile.register.tgive.function;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.DoctorList;
import com.dradetor.mobile.register.common.libary.subfunction.ServiceCommonFunction;
import com.dradetor.mobile.register.tgive.R;

import java.util.Locale;

public class Team extends CommonFunctionCallBackActivity {
    private DoctorList[] doctorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonviewwithad);
        FrameLayout adLayout = findViewById(R.id.adlayout);
        // adView is inherited from CommonFunctionCallBackActivity and is placed in the ad frame of
        // the layout.
        adLayout.addView(adView);
        // Held in a field because getView indexes it directly; the same array is given to the
        // adapter, which takes its row count from it.
        doctorList = ServiceCommonFunction.initDocList();
        ListView base = findViewById(R.id.base);
        MyCustomAdapter myListAdapter = new MyCustomAdapter(this, R.layout.teamitem, doctorList);
        base.setAdapter(myListAdapter);
    }

    public class MyCustomAdapter extends ArrayAdapter<DoctorList> {
        public MyCustomAdapter(Context context, int textViewResourceId, DoctorList[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on each call; convertView is not reused.
            View row = inflater.inflate(R.layout.teamitem, parent, false);
            DoctorList nowDoc = doctorList[position];
            // The name and memo images use getdID as text: an id written as 12 gives team0312 here
            // and team0412 below.
            String nowName = String.format("team03%s", nowDoc.getdID());
            int thisID = getResources().getIdentifier(nowName, "mipmap", getPackageName());
            ImageView oneItem = row.findViewById(R.id.nameImage);
            oneItem.setImageResource(thisID);
            // Title and department numbers are shifted by one and padded to two digits: title 0
            // gives team0201, department 2 gives team0103.
            nowName = String.format(Locale.TAIWAN, "team02%02d", nowDoc.getTitle() + 1);
            thisID = getResources().getIdentifier(nowName, "mipmap", getPackageName());
            oneItem = row.findViewById(R.id.titleImage);
            oneItem.setImageResource(thisID);
            nowName = String.format(Locale.TAIWAN, "team01%02d", nowDoc.getDeptID() + 1);
            thisID = getResources().getIdentifier(nowName, "mipmap", getPackageName());
            oneItem = row.findViewById(R.id.deptImage);
            oneItem.setImageResource(thisID);
            nowName = String.format("team04%s", nowDoc.getdID());
            thisID = getResources().getIdentifier(nowName, "mipmap", getPackageName());
            oneItem = row.findViewById(R.id.memoImage);
            oneItem.setImageResource(thisID);
            return row;
        }
    }
}
