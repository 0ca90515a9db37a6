/*
 * WebView that draws its own progress bar as a child view and passes page-finished events to one
 * optional listener. The chrome client updates the bar on every progress step and hides it at 100;
 * the view client only relays onPageFinished.
 */
package tai.mengzhu.circle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on and a thin loading bar along its top.
 */
public class ProgressWebView2 extends WebView {
    private final ProgressBar progressBar;
    private PageFinishedListener pageFinishedListener;

    public interface PageFinishedListener {
        void onPageFinished();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // 3 dp in pixels, for example 9 px at density 3.0; the cast drops any fraction.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's LayoutParams take width, height, x and y, so the bar sits at 0,0 across the
        // full width.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A later load that reports less than 100 makes the bar visible again.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // This view client is the only path to the listener, so setting another WebViewClient
        // later also drops the relay.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener may be null and can be set at any time before the page finishes.
                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(PageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }
}
