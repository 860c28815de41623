package com.alvalix.fingerlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress box for the app update download: a horizontal bar and the percentage. The download
 * code feeds it with setProgress (0-100); back cancels it, which callers handle with their
 * OnCancelListener.
 */
public class UpdatingDialog extends Dialog {

    private final ProgressBar progressBar;
    private final TextView percentText;

    public UpdatingDialog(Context context) {
        super(context);
        setTitle("正在下载更新");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        percentText = new TextView(context);
        percentText.setText("0%");
        layout.addView(percentText);
        setContentView(layout);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the download progress in percent; values outside 0-100 are clamped.
     */
    public void setProgress(int progress) {
        int p = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(p);
        percentText.setText(p + "%");
    }

    public int getProgress() {
        return progressBar.getProgress();
    }
}
