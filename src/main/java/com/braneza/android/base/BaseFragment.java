/*
 * Base for fragments hosted by HomeActivity. It caches the host activity and the application
 * context, sets the soft keyboard to hidden with pan mode once the activity exists, and owns one
 * reusable progress dialog. Every showProgressDialog overload and both fixed-message helpers end
 * in showProgressDialog(String, Executable). That method builds the dialog on first use from
 * baseActivity, so onCreate must have run before any of them is called. The dialog is hidden again
 * in onDestroyView and onDestroy. Subclasses supply view setup, click wiring and the title bar
 * through three abstract methods, and may override the empty onClick.
 */
package com.braneza.android.base;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.braneza.android.activity.HomeActivity;
import com.braneza.android.framework.Executable;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Null until onCreate runs. It comes from casting getActivity(), so adding this fragment to
     * any activity other than HomeActivity throws ClassCastException there.
     */
    public HomeActivity baseActivity;
    private Context context;
    /**
     * Returns the application-wide context captured in onCreate, not the activity. It is null if
     * called before onCreate.
     */
    public Context getApplicationContext(){
        return context;
    }

    private ProgressDialog mProgressDialog;

    private boolean isDialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeActivity) getActivity();
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hidden state keeps the keyboard closed when the screen opens. Adjust-pan shifts the
        // window to reveal a focused field instead of resizing the layout.
        baseActivity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Re-read here so both references point at the activity the fragment is attached to at
        // this stage of its lifecycle.
        baseActivity = (HomeActivity) getActivity();
        context = getActivity().getApplicationContext();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Default does nothing. Subclasses that register this fragment as a click listener override it
     * to route clicks by view.
     */
    public void onClick(View v) {
    }

    /**
     * 初始化view
     */
    public abstract void initViews();

    /**
     * 初始化click listener
     */
    public abstract void initClickListener();

    /***
     * 加载标题栏
     *
     */
    public abstract void changeTitleBar();

    /**
     * 显示正在加载数据对话框,无法取消显示
     */
    public void showRequestProgressDialog() {
        showProgressDialog("正在加载数据...", null);
    }

    /**
     * 显示正在提交数据对话框,无法取消显示
     */
    public void showSubmitProgressDialog() {
        showProgressDialog("正在提交数据...", null);
    }

    /**
     * 显示进度条对话框，无法取消显示
     *
     * @param messageId
     *            对话框显示信息ID
     */
    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId), null);
    }

    /**
     * 显示进度条对话框，无法取消显示
     *
     * @param message
     *            对话框显示信息
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, null);
    }

    /**
     * 显示进度条对话框,可以取消显示
     *
     * @param messageId
     *            对话框显示信息ID
     */
    public void showProgressDialog(int messageId, final Executable excutable) {
        showProgressDialog(getString(messageId), excutable);
    }

    /**
     * 显示进度条对话框，可以取消显示
     *
     * @param message
     *            对话框显示信息
     */
    public void showProgressDialog(String message, final Executable excutable) {
        // Created once and reused. Later calls change the message, whether Back can cancel and what
        // cancelling runs.
        if (mProgressDialog == null) {
            // Built with the activity rather than the application context, because a dialog needs
            // an activity window to attach to.
            mProgressDialog = new ProgressDialog(baseActivity);
            mProgressDialog.setIndeterminate(true);
            // Taps outside never close the dialog. Only Back can, and only when a cancel action
            // was supplied.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The listener is replaced on every call, so cancelling runs the Executable from the
        // latest call, not the one that first created the dialog.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (excutable != null) {
                    excutable.execute();
                }
            }
        });

        // Example: showRequestProgressDialog passes null, so Back cannot dismiss that dialog. Only
        // hideProgressDialog closes it.
        if (excutable != null) {
            mProgressDialog.setCancelable(true);
        } else {
            mProgressDialog.setCancelable(false);
        }

        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * 创建无标题的透明对话框
     */
    public Dialog getDialog(Context context,int layout){
        // The translucent theme has no title bar or window background. The layout argument is a
        // resource ID that becomes the whole content.
        Dialog transDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        transDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        transDialog.setContentView(layout);
        return transDialog;
    }

    public void hideProgressDialog() {
        // Does nothing if no dialog was ever created or it is already hidden. Dismissing does not
        // trigger the cancel listener, so the Executable is not run.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes the dialog together with the fragment's view, so it does not stay over a screen
        // that no longer exists.
        hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Repeats the onDestroyView call. The isShowing check makes this a no-op when the dialog
        // is already gone.
        hideProgressDialog();
        super.onDestroy();
    }
}
