/*
 * Opens MainActivity and at once finishes itself, so back from the main screen does not return
 * here.
 */
package com.cylara.xjya.activity;

import com.cylara.xjya.R;
import com.cylara.xjya.d.ActivityContext;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Plain splash: opens the camera screen and leaves.
 */
public final class LauncherActivity extends ActivityContext {
    @Override
    protected void init() {
        // The empty Pair array starts MainActivity with no extras.
        AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[0]);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
}
