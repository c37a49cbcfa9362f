package com.dradetor.mobile.register.tgive.function;

import android.os.Bundle;

import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.tgive.R;

/**
 * The more-services screen: a plain page with a back button.
 */
public class info extends CommonFunctionCallBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
