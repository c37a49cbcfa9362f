// Stand-in for the ad banner view fed by an ad service (not part of this project). The screens add
// it to their ad area; it shows nothing and only keeps whether its timer is stopped.
package com.dradetor.mobile.register.common.libary.adhelper;

import android.content.Context;
import android.widget.FrameLayout;

import com.dradetor.mobile.register.common.libary.ApplicationShare;

public class ADView extends FrameLayout {

    private boolean isStop;

    public ADView(Context context, ApplicationShare share) {
        super(context);
    }

    public void stopTimer() {
        isStop = true;
    }

    public boolean isStop() {
        return isStop;
    }

    public void restartAD() {
        isStop = false;
    }
}
