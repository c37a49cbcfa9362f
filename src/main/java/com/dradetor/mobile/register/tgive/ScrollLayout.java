/*
 * Shows one full-size child at a time and animates between them. onMeasure gives every child the
 * layout's own size. onLayout places each child one width to the right of the last. snapToScreen
 * starts a Scroller animation that computeScroll advances frame by frame.
 */
package com.dradetor.mobile.register.tgive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each as wide as itself, and shows one of them (a screen) at a
 * time.
 */
public class ScrollLayout extends ViewGroup {

    private final Scroller scroller;

    private int curScreen = 0;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // EXACTLY specs force each child to the layout's full size, whatever the child asks for.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With a width of 1080, child 2 spans 2160 to 3240 and is shown when scrollX is 2160.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // During an animation the Scroller owns the scroll position; jumping here would cut the
        // animation short.
        if (scroller.isFinished()) {
            scrollTo(curScreen * width, 0);
        }
    }

    public int getCurScreen() {
        return curScreen;
    }

    /**
     * curScreen changes at once; the view then scrolls smoothly to that screen.
     */
    public void snapToScreen(int whichScreen) {
        curScreen = whichScreen;
        // From screen 0 to screen 2 at width 1080, delta is 2160 - 0 = 2160.
        int delta = curScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; postInvalidate asks for another frame, which calls
        // computeScroll again until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
