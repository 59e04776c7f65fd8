/*
 * Performs an app update in steps. showDownloadDialog shows the progress dialog and starts a
 * worker thread; download streams the file while posting percent updates through handler, then
 * posts the installer launch. The volatile cancelled flag is the only state the two threads
 * coordinate on: the cancel button sets it and the download loop polls it. A callback set after
 * showDownloadDialog misses a storage error, because that error is reported synchronously inside
 * the call.
 */
package com.fenrania.library.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrania.mdlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK from url into the app's external files dir while a progress dialog
 * (layout softupdate_progress) is shown, then starts the installer. Callbacks run on the main thread.
 */
public class VersionUtil {

    public interface UpdateCallBack {
        void onCancel(boolean isCancle);

        void onInstall();

        void onStorageError(boolean isError);

        void onDownError(boolean isError);
    }

    private Context context;
    private String url;
    private UpdateCallBack callBack;
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private TextView progressTxt;
    /**
     * Set on the main thread and read on the worker thread, hence volatile.
     */
    private volatile boolean cancelled;
    private Handler handler = new Handler(Looper.getMainLooper());

    /** The third argument is always true at the only caller; nothing there shows what it switches, so it is not used. */
    public VersionUtil(Context context, String url, boolean flag) {
        this.context = context;
        this.url = url;
    }

    public void setCallBack(UpdateCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDownloadDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        progressTxt = (TextView) view.findViewById(R.id.progress_txt);
        view.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag; the worker stops at its next loop check and deletes the
                // partial file itself.
                cancelled = true;
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onCancel(true);
                }
            }
        });
        final File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when that storage is unavailable; in that case no dialog
        // is shown and no download starts.
        if (dir == null) {
            if (callBack != null) {
                callBack.onStorageError(true);
            }
            return;
        }
        // Not cancelable, so back presses and outside touches cannot close it; only the cancel
        // button or a final post from the worker dismisses it.
        dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(new File(dir, "update.apk"));
            }
        }).start();
    }

    private void download(final File apk) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 status takes the same catch path as a network failure, ending in
            // onDownError.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Is -1 when the length is unknown, and progress then stays at 0%.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // done is a long so done * 100 cannot overflow: total 20,000,000 and done
                    // 1,000,000 give 5. Posting only when the value changes keeps UI posts to
                    // about 101.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(percent);
                                progressTxt.setText(percent + "%");
                            }
                        });
                    }
                }
            } finally {
                // Released in finally on success, on cancel and on read errors alike.
                out.close();
                in.close();
                conn.disconnect();
            }
            // No callback here, because the cancel button already dismissed the dialog and called
            // onCancel.
            if (cancelled) {
                apk.delete();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // Needed for startActivity to work from a Context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (callBack != null) {
                        callBack.onInstall();
                    }
                }
            });
        } catch (IOException e) {
            apk.delete();
            // A failure caused by cancelling is not reported as a download error.
            if (cancelled) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onDownError(true);
                    }
                }
            });
        }
    }
}
