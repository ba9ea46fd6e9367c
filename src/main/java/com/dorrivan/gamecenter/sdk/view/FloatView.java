/*
 * Shows a draggable logo in its own window over other content; tapping it opens or closes a menu
 * of up to three entries, and releasing a drag snaps it to the nearer side edge with a slide. A
 * repeating timer posts a message to FloatHandler, which slides the idle logo half off that edge
 * and dims it until the next touch. Every move goes through the shared mWmParams, which only takes
 * effect when passed to updateViewLayout. Callers use show() and hide() to toggle it and destroy()
 * to remove the window and stop the timer.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivan.gamecenter.sdk.listener.DybSdkCustomerServiceListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.UserCenterDlg;
import com.dorrivan.gamecenter.sdk.permissions.OnPermission;
import com.dorrivan.gamecenter.sdk.permissions.XXPermissions;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗
 */

public class FloatView extends FrameLayout implements View.OnTouchListener {


    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Because gravity is TOP|LEFT, x and y are pixel offsets of the window from the top-left
     * corner of the screen.
     */
    private WindowManager.LayoutParams mWmParams;

    /**
     * Display size in pixels, read in init and re-read on each configuration change; the snap and
     * clamp rules in onTouch use them.
     */
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;

    private View mRootFloatView;

    private ImageView mIvFloatLogo;
    private RelativeLayout mFirstItem;
    private RelativeLayout mLastItem;
    private FrameLayout mFlFloatLogo;

    private LinearLayout mFloatMenuLayout;
    private RelativeLayout mFloatMenuAccount;
    private RelativeLayout mFloatMenuService;
    private RelativeLayout mFloatMenuGame;

    /**
     * Measured width of the logo image, read once in init; it sets the right-edge snap point and
     * the half-width offset used when the logo hides.
     */
    private int mFloatImageViewWidth;
    /**
     * Touch point inside the view at ACTION_DOWN, kept as an offset so the grabbed spot stays
     * under the finger while dragging; reset to 0 on release.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * 判断悬浮窗体是否正在拖动
     */
    private boolean mDragging;
    /**
     * Which edge the logo was last snapped to; set only when a touch ends and read by the slide
     * animator, the hide handler and configuration changes.
     */
    private boolean mIsRight;
    /**
     * Armed by timerForHide and cleared by the first hide message that acts, so later repeats of
     * the timer do nothing until it is armed again.
     */
    private boolean mCanHide; // 是否可以隐藏

    /**
     * Created in init and cancelled for good in destroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Message codes for mTimerHandler: HIDE_LOGO slides and dims the logo, CANCEL_ANIM only clears
     * mFirstShow.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;

    /**
     * True until the first show() call that makes the view visible; only that call makes the
     * window opaque and starts the hide timer.
     */
    private boolean mFirstShow = true;
    private int mStatus = 0;  // 0 为隐藏 1 为显示

    public FloatView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Animates the window x between the given values over 600 ms, pushing mWmParams to the window
     * on every frame, so alpha or flag changes made before the first frame go out with these
     * updates. Example: values 700 and 930 move the window right by 230 px.
     */
    private void slideAnimator(final FloatView view, int... values) {
        ValueAnimator animator = ObjectAnimator.ofInt(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.mWmParams.x = (Integer) animation.getAnimatedValue();
                view.mWindowManager.updateViewLayout(view, view.mWmParams);
            }
        });

        // When the animation ends, FLAG_NOT_FOCUSABLE is always set. Only the left side also
        // keeps FLAG_LAYOUT_NO_LIMITS, so the window may sit at a negative x. These flags
        // are only applied on the next updateViewLayout.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (view.mIsRight) {
                    view.mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                } else {
                    view.mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }
            }
        });
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Sets up the window parameters, builds the layout, attaches this view to the window manager
     * and then hides it, so nothing is seen until show() runs. Because mCanHide is still false
     * here, the message posted by hide() does not slide the logo.
     */
    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
        mWmParams.x = 0;
        // Starts at the left edge, halfway down the screen.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        addView(createView(context));

        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        mFloatImageViewWidth = mIvFloatLogo.getMeasuredWidth();
        hide();
    }

    /**
     * Re-reads the display size after rotation. A view on the right edge moves to x equal to the
     * new screen width, while a left-edge view keeps its x; y is kept in both cases and both
     * orientations follow the same rule. Any other orientation value leaves the params as they
     * are, but the layout is still pushed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * 创建 view
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(ResourceUtil.getLayout("dyb_widget_float_view"), null);
        mRootFloatView = rootFloatView;

        mFloatMenuLayout = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu"));
        mFloatMenuAccount = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_account"));
        mFloatMenuService = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_service"));
        mFloatMenuGame = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_game"));
        // The config holds three "__"-separated numbers for account, service and game, and only a
        // value of 1 shows the entry. Example: "1__0__1" shows account and game and hides service.
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException.
        String fvConfig = DataUtil.getFloatWindowConfig(context);
        String fvAry[] = fvConfig.split("__");
        mFloatMenuAccount.setVisibility(Integer.parseInt(fvAry[0]) == 1 ? View.VISIBLE : View.GONE);
        mFloatMenuService.setVisibility(Integer.parseInt(fvAry[1]) == 1 ? View.VISIBLE : View.GONE);
        mFloatMenuGame.setVisibility(Integer.parseInt(fvAry[2]) == 1 ? View.VISIBLE : View.GONE);
        // Finds the first and last visible menu children, whose margins refreshFloatMenu adjusts;
        // every child must be a RelativeLayout for the cast to hold. When all entries are hidden
        // both stay null.
        for (int i = 0; i < mFloatMenuLayout.getChildCount(); i++) {
            RelativeLayout childView = (RelativeLayout) mFloatMenuLayout.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                mFirstItem = childView;
                break;
            }
        }
        for (int i = mFloatMenuLayout.getChildCount() - 1; i >= 0; i--) {
            RelativeLayout childView = (RelativeLayout) mFloatMenuLayout.getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                mLastItem = childView;
                break;
            }
        }

        mFloatMenuAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动对话框
                startDlg();
            }
        });

        mFloatMenuService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set through DybSdkMatrix takes over the service entry; without one, a
                // fixed web page opens through ACTION_VIEW.
                DybSdkCustomerServiceListener customerServiceListener = DybSdkMatrix.getCustomerServiceListener();
                if (customerServiceListener != null) {
                    customerServiceListener.onCall();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://chat.support.example/chat/h5/v2/index.html?sysnum=YOUR_CHAT_SYSNUM&channelid=9"));
                    mContext.startActivity(intent);
                }
            }
        });
        mFloatMenuGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://h5.games.example/"));
                mContext.startActivity(intent);
            }
        });

        mFlFloatLogo = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view"));
        mIvFloatLogo = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_imageView"));

        // onTouch returns false, so the click listener still fires after a touch; mDragging keeps
        // a drag from also toggling the menu.
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!mDragging) {
                    if (mFloatMenuLayout.getVisibility() == View.VISIBLE) {
                        hideFloatMenu();
                    } else {
                        showFloatMenu();
                    }
                }
            }
        });

        // Measures with no limits so the logo's measured width can be read in init before the
        // window lays the view out.
        rootFloatView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return rootFloatView;
    }

    /**
     * Handles drag and release on the root view. Every touch first cancels the pending auto-hide
     * task, which is scheduled again when the touch ends.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        removeTimerTask();
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();

        final float moveX;
        final float moveY;

        int tempX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                // Makes a dimmed logo opaque at once, without moving it back from the edge.
                mWmParams.alpha = 1.0f;
                mStatus = 1;
                mWindowManager.updateViewLayout(this, mWmParams);

                mDragging = false;

                break;

            case MotionEvent.ACTION_MOVE:

                moveX = event.getX();
                moveY = event.getY();
                // A move counts as a drag once x or y has shifted by more than 3 px from the down
                // point.
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
                    mDragging = true;
                    // Window position is the raw screen point minus the offset inside the view.
                    // Example: grabbed at (20, 30) with the finger at (500, 800), the window goes
                    // to (480, 770).
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);

                    mWindowManager.updateViewLayout(this, mWmParams);
                    hideFloatMenu();
                } else {
                    // Small jitter is not a drag; mDragging keeps the false set on ACTION_DOWN, so
                    // the click can still toggle the menu.
                    return false;
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Snaps to the nearer side by comparing x with half the screen width, then clamps
                // y near the top and bottom. Example: width 1080, logo 150, dropped at x 700: 700
                // >= 540, so x becomes 930 on the right; on a 1920 screen y 1850 is >= 1820 and
                // becomes 1720, and y -10 becomes 100. tempX keeps the drop x so the slide starts
                // there.
                tempX = mWmParams.x;

                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - mFloatImageViewWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                if (mWmParams.y >= mScreenHeight - 100) {
                    mWmParams.y = mScreenHeight - 200;
                } else if (mWmParams.y <= 0) {
                    mWmParams.y = 100;
                }

                mStatus = 1;
                // Menu margins follow the new side before the hide timer restarts and the slide
                // begins.
                refreshFloatMenu(mIsRight);
                timerForHide();
                slideAnimator(this, tempX, mWmParams.x);

                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false;
    }

    /**
     * Cancelling only stops this task; the Timer stays alive for later tasks.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Any exception from removeView is printed and swallowed so destroy goes on with the timer
     * clean-up.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // The posted HIDE_LOGO only slides the logo when mCanHide is armed; the pending auto-hide
        // task is cancelled so it cannot fire while hidden.
        setVisibility(GONE);
        Message m = mTimerHandler.obtainMessage();
        m.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(m);
        mStatus = 0;
        removeTimerTask();
    }

    /**
     * 显示
     */
    public void show() {
        // Later calls only make the view visible again, at whatever position and alpha it had.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (mFirstShow) {
                mStatus = 1;
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();
                mFirstShow = false;
            }
        }
    }

    private void showFloatMenu() {
        // Drops FLAG_LAYOUT_NO_LIMITS while the menu is open; like the other flag changes, it
        // takes effect on the next updateViewLayout.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 显示menu
        mFloatMenuLayout.setVisibility(View.VISIBLE);
    }

    private void hideFloatMenu() {
        // Restores FLAG_LAYOUT_NO_LIMITS so the logo may again sit partly off the left edge.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // 隐藏menu
        mFloatMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors the layout to the logo's side: the logo and its frame take that gravity, the menu
     * entry nearest the logo gets a 52 dp margin to leave room for it, and the far end gets 14 dp.
     * At density 3 those are 156 px and 42 px.
     */
    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flParams.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(flParams);

            int outerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            int logoSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams firstItemParams = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
            firstItemParams.leftMargin = outerMargin;
            mFirstItem.setLayoutParams(firstItemParams);

            LinearLayout.LayoutParams lastItemParams = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
            lastItemParams.rightMargin = logoSideMargin;
            mLastItem.setLayoutParams(lastItemParams);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(flParams);

            int outerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            int logoSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams firstItemParams = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
            firstItemParams.leftMargin = logoSideMargin;
            mFirstItem.setLayoutParams(firstItemParams);

            LinearLayout.LayoutParams lastItemParams = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
            lastItemParams.rightMargin = outerMargin;
            mLastItem.setLayoutParams(lastItemParams);
        }
    }

    /**
     * Arms mCanHide and replaces any pending task with one that posts HIDE_LOGO after 4 s and then
     * every 3 s. The task runs on the Timer thread, so it only sends a message and the work
     * happens on mTimerHandler's thread. mStatus becomes 0 as soon as the task is scheduled, not
     * when the logo slides.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception ignored) {
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message m = mTimerHandler.obtainMessage();
                m.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(m);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 4000, 3000);
            mStatus = 0;
        }
    }

    /**
     * Built during field initialization with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that constructs the view; that thread must have one.
     */
    private final Handler mTimerHandler = new FloatHandler(mContext, this);

    /**
     * Holds the view through a WeakReference so queued messages do not keep it alive; messages
     * arriving after it is collected are dropped.
     */
    static class FloatHandler extends Handler {

        private final WeakReference<FloatView> mFloat;
        private Context mContext;
        private int WIDTH_OF_VIEW = 50;

        FloatHandler(Context context, FloatView floatView) {
            mFloat = new WeakReference<>(floatView);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            FloatView floatView = mFloat.get();
            if (floatView == null) {
                return;
            }
            if (msg.what == floatView.HANDLER_TYPE_HIDE_LOGO) {
                // Acts once per arming, since clearing mCanHide turns the repeating timer's later
                // messages into no-ops. Example with width 1080 and logo 150: the right side
                // slides from 930 to 1005 and the left from 0 to -75, leaving half the logo on
                // screen.
                if (floatView.mCanHide) {
                    floatView.mCanHide = false;
                    if (floatView.mIsRight) {
                        floatView.slideAnimator(floatView, floatView.mScreenWidth - floatView.mFloatImageViewWidth, floatView.mScreenWidth - floatView.mFloatImageViewWidth / 2);
                    } else {
                        floatView.slideAnimator(floatView, 0, -floatView.mFloatImageViewWidth / 2);
                    }
                    // Set before the animator's first frame, so the dimming and the flags from
                    // hideFloatMenu reach the window with the slide updates.
                    floatView.mWmParams.alpha = .6f;
                    floatView.refreshFloatMenu(floatView.mIsRight);
                    floatView.hideFloatMenu();
                }
            } else if (msg.what == floatView.HANDLER_TYPE_CANCEL_ANIM) {
                floatView.mFirstShow = false;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * hide() posts a HIDE_LOGO message; the removeMessages calls below drop it, along with any
     * queued by the timer, while it is still queued, so it does not slide the removed window.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            // Cancelling ends the Timer thread; the field is nulled because a cancelled Timer
            // cannot schedule again.
            mTimer.cancel();
            mTimer = null;
        }

        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the user center dialog on the activity held by DybSdkMatrix, asking for storage write
     * permission first when it is not granted. A grant opens the dialog whatever isAll says; a
     * denial shows a prompt instead.
     */
    private void startDlg() {
        if (XXPermissions.isHasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FragmentManagerDlgUtils.showDialog(DybSdkMatrix.getActivity().getFragmentManager(), new UserCenterDlg(), "floatWindowDlg");
        } else {
            XXPermissions.with(DybSdkMatrix.getActivity())
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            FragmentManagerDlgUtils.showDialog(DybSdkMatrix.getActivity().getFragmentManager(), new UserCenterDlg(), "floatWindowDlg");
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            showRemindDlg("存储内容");
                        }
                    });
        }
    }

    /**
     * The positive button sends the user to the app's permission settings; the negative button
     * only closes the dialog.
     */
    private void showRemindDlg(String permissionStr) {
        new AlertDialog.Builder(getContext())
                .setTitle("您还未获得" + permissionStr + "权限")
                .setMessage("为了能更好体验游戏，建议开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XXPermissions.gotoPermissionSettings(getContext());
                    }
                }).show();
    }
}
