/*
 * Builds a title bar that holds one white back label, added in code and given the shared id
 * tv_title_back so that screens and tests can find it. A tap runs the optional BackListener first
 * and then finishes the host activity, so the listener still sees the page before it closes.
 */
package com.yr.wifiyx.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.arc.clear.app.R;

/**
 * Title bar with a back button. A tap on it calls the listener, then closes the activity the bar
 * sits in.
 */
public class CommonTitleBar extends FrameLayout {
    private BackListener backListener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setId(R.id.tv_title_back);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setGravity(Gravity.CENTER);
        back.setPadding(32, 0, 32, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one, the tap only closes the page.
                if (backListener != null) {
                    backListener.onBackClick(view);
                }
                // Only an Activity context is finished; in any other context the tap just calls
                // the listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        void onBackClick(View view);
    }
}
