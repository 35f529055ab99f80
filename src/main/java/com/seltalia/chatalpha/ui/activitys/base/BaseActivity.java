/*
 * Base activity that supplies defaults for the library base class's hooks. It sets up fullscreen
 * or the status bar in onCreate and closes the soft keyboard when a tap ends outside the focused
 * EditText. It keeps one LoadingDialog that showLoading creates and shows and hideLoading
 * dismisses and drops. Each instance registers a "package.exit" receiver in onCreate and removes
 * it in onDestroy, so one broadcast finishes all live activities.
 */
package com.seltalia.chatalpha.ui.activitys.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.seltalia.chatalpha.MintsApplication;
import com.seltalia.chatalpha.R;
import com.seltalia.chatalpha.ui.widgets.LoadingDialog;
import com.seltalia.chatalpha.utils.StatusBarUtils;
import com.seltalia.chatalpha.utils.ToastUtils;
import com.seltalia.library.base.BaseAppCompatActivity;
import com.seltalia.library.net.netstatus.NetUtils;

import view.BaseView;

public abstract class BaseActivity extends BaseAppCompatActivity implements BaseView {

    /**
     * Null until showLoading builds a dialog, and null again after every hideLoading.
     */
    protected LoadingDialog loadingDialog;


    /**
     * Bounds come from the window location plus the view's size, and touches on the edge count as
     * outside. Example: left 40, top 200 and size 300 by 80 give right 340 and bottom 280, so an
     * up at (100, 300) fails y < 280 and returns true. A null or non-EditText focus returns false.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = new int[]{0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        } else
            return false;
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(MintsApplication.getContext(), msg);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is checked, and the event always goes on to super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //隐藏键盘
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // v is non-null here because the helper returns true only for an EditText.
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    public Context getContext() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Matched by simple class name, so only a class named GuideActivity goes fullscreen
            // and skips status bar setup.
            if (TextUtils.equals(getClass().getSimpleName(), "GuideActivity")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                StatusBarUtils.initStatusBar(this);
                // The style is applied only when shouldApplyStatusBar() returns false, which is
                // the default here.
                if (!shouldApplyStatusBar()) {
                    StatusBarUtils.applyStatusBarStyle(this);
                }
            }
        } catch (Exception e) {
            // Status bar errors are printed and ignored, so onCreate still registers the exit
            // receiver.
            e.printStackTrace();
        }
        // When a subclass returns true, R.drawable.sr_primary becomes the system bar tint.
        if (shouldShowBackIcon()) {
            setSystemBarTintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sr_primary));

        }
        registerExitReceiver();
    }

    protected boolean shouldApplyStatusBar() {
        return false;
    }



    @Override
    protected void onNetworkConnected(NetUtils.NetType netType) {

    }

    @Override
    protected void onNetworkDisconnected() {
        showToast(getString(R.string.netfail));
    }


    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }


    protected boolean shouldShowBackIcon() { return false; }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }


    @Override
    public void showLoading(String msg) {
        // Does nothing without a window or while the activity is finishing.
        if (getWindow() != null && !isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                // Text is set only when the dialog is created. Because hideLoading always nulls
                // the field, each show after a hide uses the new message.
                loadingDialog.setLoadText(msg);
            }
            // show() must run first, because blockBackKeyWhileLoading installs its listener only
            // if the dialog is already showing.
            loadingDialog.show();
            //设置点击空白处不消失
            setDialogCancelableOnTouchOutside(false);
            //设置返回键失效
            blockBackKeyWhileLoading();
        }
    }

    /**
     * 关闭加载进度
     */
    @Override
    public void hideLoading() {
        // The finally block nulls the field even if dismiss throws or the dialog was not showing,
        // so the next showLoading builds a fresh dialog.
        try {
            if (getWindow() != null && !isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingDialog = null;
        }
    }

    /**
     * 加载屏蔽返回键
     */
    public final void blockBackKeyWhileLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes both the down and up events of the back key, so it cannot close the
                    // dialog; other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * 设置点击弹窗外空白处是否取消
     */
    public void setDialogCancelableOnTouchOutside(boolean isCancelOnTouchOutside) {
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
        }
    }

    /**
     * 注册收到退出通知
     */
    private void registerExitReceiver() {
        // Registered on the application context, so a "package.exit" broadcast reaches every
        // activity between its onCreate and onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("package.exit");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        MintsApplication.getInstance().registerReceiver(exitReceiver, intentFilter);
    }

    /**
     * 关闭退出通知
     */
    private void unregisterExitReceiver() {
        // unregisterReceiver throws if the receiver is not registered; that exception is swallowed
        // here.
        try {
            MintsApplication.getInstance().unregisterReceiver(exitReceiver);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only this action, so every delivered broadcast finishes the
            // activity.
            if (action.equals("package.exit")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterExitReceiver();
        super.onDestroy();
    }


    @Override
    public MintsApplication getBaseApplication() {
        // Requires the app's Application to be a MintsApplication; otherwise the cast throws
        // ClassCastException.
        return (MintsApplication) getApplication();
    }


    public void hideKeyboard()
    {
        // Does nothing when no view has focus.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //关闭输入法
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
