/*
 * An entry screen that only forwards. It sets a title-less layout, starts CheckLoginStatus and
 * finishes itself, so it does not remain on the back stack behind the check.
 */
package com.dradetor.mobile.register.tgive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 分流的入口頁面
 *
 */
public class MainActivity extends Activity {

    private final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        Intent intent = new Intent();
        intent.setClass(context,CheckLoginStatus.class);
        startActivity(intent);
        finish();
    }
}
