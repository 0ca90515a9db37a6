/*
 * Custom-styled dialog built from a progress layout. The constructor sets the message once;
 * callers then push progress values and call close when the work ends.
 */
package tai.mengzhu.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dadaqd.qifnjai.R;

/**
 * A message above a 0–100 progress bar; neither back nor an outside touch closes it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_progress);
        ((TextView) findViewById(R.id.tv_title)).setText(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Finds the bar again on every call instead of keeping it in a field. The value goes straight
     * to the ProgressBar, so 55 shows as 55.
     */
    public void setProgress(int progress) {
        ((ProgressBar) findViewById(R.id.progressBar)).setProgress(progress);
    }

    public void close() {
        dismiss();
    }
}
