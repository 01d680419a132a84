// Small working replacement for AndroidSwipeLayout's SwipeLayout (not served): the last child is the
// surface; open() shows the bottom views behind it, close() hides them again.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showBottom(false);
    }

    public void open() {
        showBottom(true);
    }

    public void close() {
        showBottom(false);
    }

    private void showBottom(boolean open) {
        int surface = getChildCount() - 1;
        int width = 0;
        for (int i = 0; i < surface; i++) {
            View bottom = getChildAt(i);
            bottom.setVisibility(open ? VISIBLE : INVISIBLE);
            width = Math.max(width, bottom.getWidth());
        }
        getChildAt(surface).setTranslationX(open ? -width : 0);
    }
}
