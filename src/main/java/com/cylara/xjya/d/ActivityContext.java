/*
 * Base of every screen. onCreate stores the screen in activity and context, sets the layout from
 * getLayoutId and then calls init. It also owns at most one loading dialog: showLoading always
 * closes the current one before opening a new one.
 */
package com.cylara.xjya.d;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Root of every screen: sets the layout from getLayoutId, then calls init. Holds the screen as
 * activity and context for listeners, and one loading dialog.
 */
public abstract class ActivityContext extends AppCompatActivity {
    protected ActivityContext activity;
    protected Context context;
    protected QMUITipDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        // The layout is set before init, so the views that init finds with findViewById already
        // exist.
        setContentView(getLayoutId());
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected void showLoading(String message) {
        // This call goes through any subclass override of hideLoading, so in ActivityBase it also
        // hides the attached container.
        hideLoading();
        loading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message).create();
        loading.show();
    }

    protected void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            // Clearing the field lets a later hideLoading do nothing, and lets ActivityBase treat
            // a null field as not loading.
            loading = null;
        }
    }
}
