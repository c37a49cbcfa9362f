/*
 * Base activity that subclasses extend to share the ApplicationShare instance, an ad view and a
 * cancellable progress cover. The ad timer is paused and resumed with the activity, but only while
 * a subclass has attached the ad view to a layout. Back and Home presses, the returnToMenu handler
 * and cancelling the cover all end in backToMenu, which by default finishes the activity.
 * Subclasses override backToMenu or coverCancel to change that.
 */
package com.dradetor.mobile.register.common.libary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dradetor.mobile.register.common.libary.adhelper.ADView;
import com.dradetor.mobile.register.tgive.R;

/**
 * 為了減少Coding時的anonymous class產生的。
 * Callback Function 
 */
public class CommonFunctionCallBackActivity  extends Activity {
    /*****************************/
    //成員變數
    /*****************************/

    protected  final Context context = this;
    protected ApplicationShare share;

    private ProgressDialog progressDialog = null;

    //廣告
    protected ADView adView;

    /*****************************/
    //生命週期、狀態
    /*****************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so it has to come ahead of
        // subclass layout setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Throws ClassCastException unless the manifest declares ApplicationShare as the
        // application class.
        share = (ApplicationShare) getApplication();//跨頁面資料
        //廣告
        adView = new ADView(context,share);
        setTheme(R.style.AppTheme);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // getParent() is null until a subclass adds adView to a layout, so an unattached ad view's
        // timer is left alone.
        if(adView!=null && adView.getParent()!=null) {
            adView.stopTimer();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(adView!=null && adView.isStop() && adView.getParent()!=null) {
            adView.restartAD();
        }
    }

    /*****************************/
    //子類別可覆寫的QAQ
    /*****************************/
    protected void coverCancel() {
        hideCover();
        backToMenu();
    }

    /*****************************/
    //上下兩個function是在
    //比較長時間的等待狀態
    //適用
    /*****************************/
    protected void showCover(String title , String message){
        // Indeterminate and cancelable. With touch-outside cancel turned off below, only the Back
        // key cancels it, which calls coverCancel.
        progressDialog = ProgressDialog.show(this,
                title,
                message,
                true,
                true,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        coverCancel();
                    }
                });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void hideCover(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /*****************************/
    //返回主選單的Function
    /*****************************/
    public void returnToMenu(View v){
        backToMenu();
    }
    protected void backToMenu(){
        finish();
    }

    /*****************************/
    //keystroke handler
    /*****************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            backToMenu();
            // Replacing the key code keeps the superclass from treating the press as Back, so
            // backToMenu alone decides what happens.
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }
}
