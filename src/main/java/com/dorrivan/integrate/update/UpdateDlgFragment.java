/*
 * Shows an update prompt that cannot be dismissed and, once the user confirms, downloads and
 * installs a new APK. startFragment adds the dialog with the URL and message as arguments, and
 * onCreate reads them back. onCreateView binds the views by resource name, and onStart sizes the
 * window. Pressing update hides the buttons, sets isRunning and starts UpdateApkIntentService with
 * a Handler. That Handler receives the file size, the progress percentages and finally the
 * downloaded path, which installApk opens through a FileProvider URI.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.io.File;
import java.util.Locale;

/**
 * 更新dialog
 */
public class UpdateDlgFragment extends DialogFragment {

    private static final String ARG_PARAM_URL = "url";
    private static final String ARG_PARAM_MSG = "msg";

    private static final int TAG_UPDATE = 1;
    private static final int TAG_INSTALL = 2;

    /**
     * Fractions of the screen width used as the dialog's width.
     */
    private static final double PORTRAIT_SCREEN_SIZE = 0.9;//竖屏
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;//横屏

    private TextView tvPercent, tvFileSize;

    private Button btnUpdate;
    private Button btnCancel;
    private ProgressBar progressBar;
    private String downloadUrl;
    private String dlgMsg;
    private ImageView dividerImg;

    private String fileSize;

    private String mFilePath;

    /**
     * Set when a download starts and cleared when MSG_FINISH arrives; taps on update while it is
     * set are ignored.
     */
    private boolean isRunning = false; //避免在下载的时候猛点按钮

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The clicked view is identified by comparing its id with the id looked up by name,
            // the same lookup onCreateView uses to find the button.
            if (v.getId() == ResourceUtil.getId(getActivity(), "btn_update")) {
                if (!isRunning) {
                    LogUtil.i("开始更新");
                    tvPercent.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    tvFileSize.setVisibility(View.VISIBLE);
                    dividerImg.setVisibility(View.GONE);
                    btnUpdate.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);
                    isRunning = true;
                    update();
                }

            } else {
                // The only other view given this listener is btn_cancel, so cancelling ends the
                // whole process with System.exit(0) instead of just closing the dialog.
                System.exit(0);
            }


        }
    };

    /**
     * 显示dialog
     */
    public static void startFragment(Activity activity, UpdateClickListener updateClickListener) {
        // The listener goes into a static field, and a null argument leaves any earlier listener
        // in place. This overload sets no arguments, so downloadUrl and dlgMsg remain null after
        // onCreate.
        if (updateClickListener != null) {
            mUpdateClickListener = updateClickListener;
        }
        UpdateDlgFragment dialogFragment = new UpdateDlgFragment();
        activity.getFragmentManager().beginTransaction().add(dialogFragment, "").commitAllowingStateLoss();
    }

    /**
     * 显示dialog
     */
    public static void startFragment(Activity activity, String url, String msg) {
        UpdateDlgFragment dialog = new UpdateDlgFragment();
        // Not cancelable, so the back key and outside taps do not close the dialog.
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state, but the dialog may then be lost on restore.
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        bundle.putString(ARG_PARAM_MSG, msg);
        dialog.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A key missing from the bundle becomes an empty string rather than null.
            downloadUrl = getArguments().getString(ARG_PARAM_URL, "");
            dlgMsg = getArguments().getString(ARG_PARAM_MSG, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The width is a share of the screen width and the height fills the parent; a
            // 1080-pixel portrait width gives 972 px, and a 1920-pixel landscape width gives 1152
            // px.
            if (UserAuthUtils.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before content is added, so it comes first; the
        // transparent window background leaves only the inflated layout drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"dyb_update_layout"), container);

        TextView tvDlgMsgTextView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),"tv_dlg_msg"));

        // With an empty message the layout's own default text stays in place.
        if (!TextUtils.isEmpty(dlgMsg)) {
            tvDlgMsgTextView.setText(dlgMsg);
        }

        dividerImg = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(),"img_divider"));
        tvFileSize = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),"tv_file_size"));
        btnUpdate = (Button) view.findViewById(ResourceUtil.getId(getActivity(),"btn_update"));
        // The tag is set, but the click listener tells the buttons apart by id.
        btnUpdate.setTag(TAG_UPDATE);
        btnUpdate.setOnClickListener(onClickListener);
        btnCancel = (Button) view.findViewById(ResourceUtil.getId(getActivity(),"btn_cancel"));
        btnCancel.setOnClickListener(onClickListener);
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getId(getActivity(),"progress_bar"));
        tvPercent = (TextView) view.findViewById(ResourceUtil.getId(getActivity(),"tv_progress"));
        return view;
    }

    /**
     * 更新
     */
    private void update() {

        // Handler() binds to the calling thread's Looper. Clicks arrive on the UI thread, so these
        // messages are handled there and may update views directly.
        UpdateApkIntentService.startService(getActivity(), downloadUrl, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UpdateApkIntentService.MSG_FINISH:
                        LogUtil.e("下载完成");
                        isRunning = false;
                        installApk((String) msg.obj);
                        break;
                    // arg1 is shown as whole megabytes, so 12 becomes "文件大小:12MB".
                    case UpdateApkIntentService.MSG_SIZE:
                        LogUtil.d("文件大小:" + msg.arg1);
                        fileSize = String.format(Locale.CHINA, "文件大小:%dMB", msg.arg1);
                        tvFileSize.setText(fileSize);
                        break;
                    default:
                        // 其余消息的 what 即为下载进度百分比
                        int current = msg.what;
                        tvPercent.setText(String.format(Locale.CHINA, "%d%%", current));//%% -> %
                        // The same value drives the bar, so 45 shows "45%" and sets the progress
                        // to 45.
                        progressBar.setProgress(current);
                        break;
                }
            }
        });
    }


    private void installApk(String filepath) {
        LogUtil.d("开始安装");

        File apk = new File(filepath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start in its own task, and the read grant lets it open the
        // content URI. A FileProvider URI is used because newer Android versions reject file URIs
        // passed to other apps.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDKDYB.getInstance().getContext().getPackageName();
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared in the manifest; otherwise getUriForFile throws IllegalArgumentException, which
        // is outside the try block.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A failed launch, for example when no app handles the package type, is only logged.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("安装失败：" + e.getMessage());
        }
    }

    /**
     * Static, so it is shared by all instances and outlives any single dialog; only startFragment
     * with a non-null listener writes it.
     */
    private static UpdateClickListener mUpdateClickListener;

    public interface UpdateClickListener {
        void onUpdate();

        void onCancel();
    }

}
