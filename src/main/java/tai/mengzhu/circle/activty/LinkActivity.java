/*
 * Screen where the user enters or pastes text containing a video link. The link is parsed out and
 * handed to VideoDownloader, which works through the embedded web view. Links containing one
 * keyword go straight to download, and others are loaded as a page. When a file is downloaded,
 * onDownloaded opens it in SimplePlayer. Audio is muted on resume and restored on stop.
 */
package tai.mengzhu.circle.activty;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.base.VideoDownloader;
import tai.mengzhu.circle.view.ProgressWebView2;

//链接播放
public class LinkActivity extends AdActivity implements VideoDownloader.DownloadCallback {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.et_url)
    EditText et_url;
    @BindView(R.id.webView)
    ProgressWebView2 webView;

    /**
     * Created in initView; onResume and onStop both rely on initView having created it.
     */
    private VideoDownloader parser;
    private String parsedUrl;
    private ClipboardManager clipboardManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    protected void initView() {
        topbar.setTitle("链接播放").setTextColor(Color.BLACK);
        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClick);


        parser = new VideoDownloader(activity, webView);
        parser.setListener(this);
        parser.initWebView();

        // Text passed in the "inputValue" extra is processed at once, as if it had been typed and
        // played.
        String inputValue = getIntent().getStringExtra("inputValue");
        if (inputValue != null) {
            loadUrl2(inputValue);
        } else {
            showTip(et_url, "请输入网址");
        }
    }


    /**
     * Returns the first clip item's text, or an empty string when the clipboard is empty, holds
     * non-text, or throws.
     */
    public String getClipboardText() {
        String text = "";
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            }

            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence sequence = clipData.getItemAt(0).getText();
                if (sequence == null) {
                    return "";
                }
                return sequence.toString();   // 返回粘贴板中最新的那条内容
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    @Override
    protected void onStop() {
        parser.restoreVolume();
        super.onStop();
    }

    @Override
    protected void onResume() {
        parser.muteAudio();
        super.onResume();
    }

    @Override
    public void onDownloaded(final @NonNull String localPath) {
        SimplePlayer.startPlayer(this.context, "播放视频", localPath);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A null argument means the field's trimmed text is read; a passed string replaces the field's
     * text first, so getUrls works on it. Example: text holding two links uses the second, because
     * the last span is taken.
     */
    private void loadUrl2(String inputUrl) {
        if (inputUrl == null) inputUrl = et_url.getText().toString().trim();

        if (TextUtils.isEmpty(inputUrl)) {
            showTip(et_url, "请输入网址");
            return;
        }
        et_url.setText(inputUrl);
        et_url.setSelection(inputUrl.length()); // 光标移到末尾

        // 提取URL（如果文本中包含其他内容）
        URLSpan[] urlSpans = et_url.getUrls();
        if (urlSpans == null || urlSpans.length == 0) {
            showTip(topbar, "未解析到视频链接");
            return;
        }

        String url = urlSpans[urlSpans.length - 1].getURL();
        parsedUrl = url; // 保存原始URL

        // Links containing the checked keyword skip the page load and download directly.
        if (url.contains("douyin")) {
            parser.startDownload(parsedUrl);
        } else {
            parser.loadVideoPage(parsedUrl);
        }
    }

    /**
     * Paste appends to the existing text rather than replacing it; with several links, loadUrl2
     * then uses the last one.
     */
    @OnClick({R.id.bofang, R.id.qtv_paste, R.id.qtv_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bofang:
                loadUrl2(null);
                break;
            case R.id.qtv_paste:
                String url = getClipboardText();
                if (TextUtils.isEmpty(url)) {
                    showErrorTip(topbar, "没有内容可复制");
                    return;
                }
                et_url.append(url);
                break;
            case R.id.qtv_clear:
                et_url.setText("");
                break;
        }
    }
}
