// Stand-in for the ad helper that loads the banner list from an ad service (not part of this
// project). It fetches nothing.
package com.dradetor.mobile.register.common.libary.adhelper;

import android.content.Context;

public class ADHelper {

    public interface Callback {
        void getADListDidFinish(boolean isSuccessful);
    }

    public ADHelper(Context context, String name) {
    }

    /**
     * There is no ad service to ask, so nothing happens.
     */
    public void startToGetAD() {
    }
}
