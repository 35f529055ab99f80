/*
 * onCreate drives a fixed sequence of overridable hooks: optional enter transition, launch extras,
 * EventBus registration and status-bar flags, then the layout, a network receiver, and the init
 * and loading hooks. Each boolean hook returns false by default, so a screen opts in by overriding
 * it. The receiver compares each network state with the last one seen and reports only changes,
 * and onDestroy undoes both registrations. finish plays the matching exit transition, and helper
 * methods start other screens with optional extras.
 */
package com.seltalia.library.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.seltalia.chatalpha.R;
import com.seltalia.library.net.netstatus.NetUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: reads the launch extras, sets the layout and runs the init hooks, applies
 * the transition and status-bar settings the screen asks for, and reports network changes.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }

    /**
     * Seeded in onCreate before the receiver is registered, so a broadcast reporting the same
     * state as at creation is dropped.
     */
    private NetUtils.NetType lastNetType;

    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetUtils.NetType type = NetUtils.getNetType(context);
            // Only changes go on: WIFI to WIFI is ignored, WIFI to MOBILE calls
            // onNetworkConnected(MOBILE), and MOBILE to NONE calls onNetworkDisconnected.
            if (type == lastNetType) {
                return;
            }
            lastNetType = type;
            if (type == NetUtils.NetType.NONE) {
                onNetworkDisconnected();
            } else {
                onNetworkConnected(type);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (toggleOverridePendingTransition()) {
            overrideTransition(true);
        }
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // Paired with the unregister in onDestroy; EventBus throws when registering a class with
        // no @Subscribe methods, so only screens that declare them can return true.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        if (isApplyKitKatTranslucency()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (useImmersiveStatusBar()) {
            // This replaces all earlier system UI flags and lets the content lay out under a
            // transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        lastNetType = NetUtils.getNetType(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The init hooks run after the layout and receiver are in place, so they can find views;
        // startLoading runs last.
        initViews();
        initData(savedInstanceState);
        initData();
        startLoading();
    }

    @Override
    public void finish() {
        super.finish();
        // An exit animation takes effect only when set right after finish, hence after
        // super.finish.
        if (toggleOverridePendingTransition()) {
            overrideTransition(false);
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver isn't registered, as when onCreate failed
        // before registering it, so that error is ignored.
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception ignored) {
        }
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Entering sets only the incoming animation and leaving only the outgoing one; LEFT and RIGHT
     * both slide in from the left and out to the right, SCALE uses the app's scale animations, and
     * TOP, BOTTOM and FADE fade both ways. A null mode keeps the system default.
     */
    private void overrideTransition(boolean enter) {
        TransitionMode mode = getOverridePendingTransitionMode();
        if (mode == null) {
            return;
        }
        switch (mode) {
            case LEFT:
            case RIGHT:
                overridePendingTransition(enter ? android.R.anim.slide_in_left : 0,
                        enter ? 0 : android.R.anim.slide_out_right);
                break;
            case SCALE:
                overridePendingTransition(enter ? R.anim.scale_in : 0, enter ? 0 : R.anim.scale_out);
                break;
            default:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Colours the status bar with the given drawable's colour. */
    protected void setSystemBarTintDrawable(Drawable drawable) {
        // Only a plain colour can tint the bar, and an immersive screen keeps its transparent bar.
        if (drawable instanceof ColorDrawable && !useImmersiveStatusBar()) {
            getWindow().setStatusBarColor(((ColorDrawable) drawable).getColor());
        }
    }

    public Application getBaseApplication() {
        return getApplication();
    }

    protected abstract int getLayoutId();

    protected void getBundleExtras(Bundle extras) {
    }

    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    /** Runs once the screen is set up; screens that start work on their own override it. */
    protected void startLoading() {
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    protected View getLoadingTargetView() {
        return null;
    }

    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    protected boolean useImmersiveStatusBar() {
        return false;
    }

    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    protected TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    protected void onNetworkConnected(NetUtils.NetType type) {
    }

    protected void onNetworkDisconnected() {
    }

    // Navigation helpers

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityClassForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** Opens the screen and closes this one. */
    public void launchActivity(Class<?> clazz) {
        launchActivityWithBundle(clazz, null);
    }

    /**
     * finish runs after the start, so this screen's exit transition, if any, applies.
     */
    public void launchActivityWithBundle(Class<?> clazz, Bundle bundle) {
        openActivity(clazz, bundle);
        finish();
    }
}
