// Stand-in for the unserved camera-effects library: seconds countdown text, written from the app's calls.
package com.zero.magicshow.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    public interface Listener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private Listener listener;
    private int left;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public void start(int seconds) {
        handler.removeCallbacks(tick);
        left = seconds;
        setVisibility(VISIBLE);
        setText(String.valueOf(left));
        handler.postDelayed(tick, 1000);
    }

    private void tick() {
        left--;
        if (left > 0) {
            setText(String.valueOf(left));
            handler.postDelayed(tick, 1000);
        } else {
            setVisibility(GONE);
            if (listener != null) listener.onFinish();
        }
    }
}
