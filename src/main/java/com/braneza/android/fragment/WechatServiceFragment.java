/*
 * Shows a customer-service QR code and account text. A short tap on either one only shows a hint
 * to long-press. A long press copies a fixed account string to the system clipboard and confirms
 * with a toast. The image and the text get matching pairs of listeners, so they behave alike. The
 * view is cached in rootView and detached from any old parent before reuse, and the title comes
 * from the t_weixinkefu string resource.
 */
package com.braneza.android.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.android.R;
import com.braneza.android.base.BaseFragment;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.widget.SAToast;

public class WechatServiceFragment extends BaseFragment {
    private View rootView;
    private ImageView iv_about_qrcode;
    private TextView tv_about_qrcode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_wechatservice,
                    container, false);
        }
        // A cached rootView still in an old container must be detached, because a view can have
        // only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        initViews();
        initClickListener();
        return rootView;
    }

    @Override
    public void initViews() {
        changeTitleBar();
        iv_about_qrcode = (ImageView) rootView.findViewById(R.id.iv_about_qrcode);
        tv_about_qrcode = (TextView) rootView.findViewById(R.id.tv_about_qrcode);
    }

    @Override
    public void initClickListener() {
        // A short tap never copies anything; it only shows the long-press hint.
        iv_about_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SAToast.makeText(baseActivity, "请长按复制").show();
            }
        });
        iv_about_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The clipboard comes from baseActivity's system services. The plain-text clip has
                // a null label and holds the fixed account string.
                ClipboardManager clipManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipManager.setPrimaryClip(ClipData.newPlainText(null, "demo_service_01"));
                // The clip just set is read back: the text of item 0 is logged, and a toast with a
                // 3000 duration argument says the id can be pasted into WeChat search.
                if (clipManager.hasPrimaryClip()) {
                    ClipData clipData = clipManager
                            .getPrimaryClip();
                    String str = clipData.getItemAt(0).getText().toString();
                    LogUtil.e("复制的内容", str + "");
                    SAToast.makeText(baseActivity, "微信号已复制，可在微信中粘贴搜索", 3000).show();
                }
                // Returning true consumes the long press, so the short-click hint does not also
                // fire once the finger lifts.
                return true;
            }
        });
        tv_about_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SAToast.makeText(baseActivity, "请长按复制").show();
            }
        });
        tv_about_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same copy as the image's long press, but without the log line.
                ClipboardManager clipManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipManager.setPrimaryClip(ClipData.newPlainText(null, "demo_service_01"));
                if (clipManager.hasPrimaryClip()) {
                    ClipData clipData = clipManager
                            .getPrimaryClip();
                    String str = clipData.getItemAt(0).getText().toString();
                    SAToast.makeText(baseActivity, "微信号已复制，可在微信中粘贴搜索", 3000).show();
                }
                return true;
            }
        });
    }

    @Override
    public void changeTitleBar() {
        baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setVisibility(View.VISIBLE);
        baseActivity.act_tv_back.setClickable(true);
        baseActivity.act_tv_title.setText(getString(R.string.t_weixinkefu));
        baseActivity.act_tv_shuoming.setVisibility(View.GONE);
        baseActivity.act_iv_share.setVisibility(View.GONE);
        baseActivity.act_iv_message.setVisibility(View.VISIBLE);
        baseActivity.act_iv_message.setClickable(true);
    }
}
