/*
 * Tests LinkActivity, which turns a pasted link into a video that plays. Each test runs a loopback
 * HTTP server that serves the files map, plus a MediaParserServer whose address is passed through
 * the media.parser.url system property. The tests follow the page load into the WebView, the
 * injected script handing the page's HTML back, extraction of the video src, downloads of plain
 * and m3u8 videos into the download dir, and the douyin route with its progress dialog. They also
 * cover the error dialogs, the input buttons and music muting.
 */
package tai.mengzhu.circle.activty;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.TestSupport.click;
import static tai.mengzhu.circle.TestSupport.latestDialogTexts;
import static tai.mengzhu.circle.TestSupport.waitFor;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mediaparser.MediaParserServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.base.VideoDownloader;
import tai.mengzhu.circle.view.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    /**
     * 24000 characters, six per repeat, so a partial download fails the content checks.
     */
    private static final String VIDEO = "video-".repeat(4000);
    /**
     * Maps request paths to the bodies the site serves; tests add or remove entries to shape each
     * case.
     */
    private final Map<String, String> files = new HashMap<>();
    private HttpServer site;
    private HttpServer parser;
    private String base;

    @Before
    public void startServers() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back into base.
        site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            // Paths containing douyin are sent as text/html and every other path as video/mp4, so
            // m3u8 lists are also sent as video/mp4.
            exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().contains("douyin") ? "text/html" : "video/mp4");
            // Length -1 sends the 404 with no body. The byte length, not the character count, is
            // what the header needs.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.getBytes(UTF_8).length);
            if (body != null) {
                exchange.getResponseBody().write(body.getBytes(UTF_8));
            }
            exchange.close();
        });
        site.start();
        base = "http://127.0.0.1:" + site.getAddress().getPort();
        files.put("/media/v.mp4", VIDEO);
        // The parser also binds a free port. Its URL goes into a system property for the code
        // under test, and stopServers clears it so it cannot leak into other tests.
        parser = MediaParserServer.start(0);
        System.setProperty("media.parser.url", "http://127.0.0.1:" + parser.getAddress().getPort() + "/d/");
    }

    @After
    public void stopServers() {
        site.stop(0);
        parser.stop(0);
        System.clearProperty("media.parser.url");
    }

    private static LinkActivity open(String input) {
        // inputValue hands the screen its starting text.
        return Robolectric.buildActivity(LinkActivity.class, new Intent().putExtra("inputValue", input)).setup().get();
    }

    /**
     * Plays the WebView running the injected script on a page with this html.
     */
    private static void pageHtml(LinkActivity activity, String html) {
        ((VideoDownloader.HtmlBridge) shadowOf(activity.webView).getJavascriptInterface("HTMLOUT")).processHTML(html);
    }

    /**
     * Waits up to 10 s because downloads run off the main thread. The started intent must target
     * SimplePlayer, and its path extra is what would play.
     */
    private static String played(LinkActivity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), player.getComponent().getClassName());
        return player.getStringExtra("path");
    }

    private static String content(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), UTF_8);
    }

    @Test
    public void anAbsoluteSrcPlaysOnceTheInjectedScriptHandsOverThePage() throws Exception {
        String page = base + "/page.html";
        LinkActivity activity = open(page);
        ShadowWebView web = shadowOf(activity.webView);
        // The link goes straight to the WebView, and a loading dialog shows while the page loads.
        assertEquals(page, web.getLastLoadedUrl());
        assertTrue(latestDialogTexts().contains("正在获取视频"));
        // Simulates the end of the page load. Within 5 s of looper time the screen must load a
        // javascript: URL that calls back into the HTMLOUT bridge.
        web.getWebViewClient().onPageFinished(activity.webView, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

        // An absolute src is played as it is, with no download.
        pageHtml(activity, "<video src=\"" + base + "/media/v.mp4\"></video>");
        assertEquals(base + "/media/v.mp4", played(activity));
    }

    @Test
    public void aRelativeSrcIsDownloadedFromThePagesHostAndPort() throws Exception {
        LinkActivity activity = open(base + "/page.html");
        // A src that starts with / is resolved against the page's scheme, host and port, then
        // downloaded into the download dir before it plays.
        pageHtml(activity, "<video><source src=\"/media/v.mp4\"></video>");
        String path = played(activity);
        assertTrue(path.startsWith(App.getContext().getDownloadPath()));
        assertEquals(VIDEO, content(path));

        // A bare src such as v.mp4 resolves against the page's directory, /media/, and reaches the
        // same file.
        activity.et_url.setText(base + "/media/page.html");
        click(activity.findViewById(R.id.bofang));
        pageHtml(activity, "<video src=\"v.mp4\"></video>");
        assertEquals(VIDEO, content(played(activity)));
    }

    @Test
    public void anM3u8PlaylistIsMergedInOrderPastBlankLinesAndAbsoluteSegments() throws Exception {
        // Three segments with blank lines between them, one given as an absolute URL. Relative
        // ones resolve against the list's directory, and lines starting with # are not segments.
        files.put("/media/list.m3u8", "#EXTM3U\n#EXTINF:1,\ns0.ts\n\n#EXTINF:1,\n" + base + "/media/s1.ts\n\n#EXTINF:1,\ns2.ts\n#EXT-X-ENDLIST\n");
        files.put("/media/s0.ts", "first,");
        files.put("/media/s1.ts", "second,");
        files.put("/media/s2.ts", "third");
        LinkActivity activity = open(base + "/page.html");
        // The ?k=1 query must not affect which directory the segments resolve against.
        pageHtml(activity, "<video src=\"/media/list.m3u8?k=1\"></video>");
        // The segments are joined into one file in playlist order.
        assertEquals("first,second,third", content(played(activity)));
    }

    @Test
    public void aDouyinLinkDownloadsThroughTheParserShowingProgress() throws Exception {
        files.put("/douyin/share", "<html><body><video src=\"/media/v.mp4\"></video></body></html>");
        // The link sits inside other text. The page's path contains douyin, so it goes through the
        // parser route rather than the WebView.
        LinkActivity activity = open("看看 " + base + "/douyin/share");
        assertEquals(VIDEO, content(played(activity)));
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof LoadingDialog).findFirst().get();
        // The progress dialog ends at 100 and is closed once the download is done.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar)).getProgress());
        assertFalse(dialog.isShowing());
    }

    private static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof LoadingDialog && shown.isShowing());
    }

    @Test
    public void aDouyinPlaylistClosesTheProgressDialogOnceMergedOrFailed() throws Exception {
        files.put("/media/list.m3u8", "#EXTM3U\ns0.ts\n");
        files.put("/media/s0.ts", "first");
        // A from=douyin query also takes the parser route; a one-segment list merges and the
        // progress dialog is closed afterwards.
        assertEquals("first", content(played(open(base + "/media/list.m3u8?from=douyin"))));
        assertFalse(progressShowing());

        // Removing the segment makes its fetch fail with 404. The error dialog appears and the
        // progress dialog must still be closed.
        files.remove("/media/s0.ts");
        open(base + "/media/list.m3u8?from=douyin");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        assertFalse(progressShowing());
    }

    @Test
    public void noVideoOrAFailedDownloadShowsTheErrorDialog() throws Exception {
        LinkActivity activity = open(base + "/page.html");
        // A page with no video element gives the not-found dialog, and its confirm button closes
        // it.
        pageHtml(activity, "<p>no video</p>");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        assertTrue(latestDialogTexts().contains("未获取到视频，请检查链接是否正确或者是否过期，网络是否异常！"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        click(ok.get(0));
        assertFalse(dialog.isShowing());

        // Play loads the link again. A src that fails with 404 brings up a different error dialog,
        // a new one rather than the first.
        click(activity.findViewById(R.id.bofang));
        pageHtml(activity, "<video src=\"/media/missing.mp4\"></video>");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QMUIDialog && ShadowDialog.getLatestDialog() != dialog);
        assertTrue(latestDialogTexts().contains("提取视频失败，请检查链接是否正确或者是否过期，网络是否异常！"));
    }

    @Test
    public void theInputButtonsCheckPasteClearAndPlayTheLastLink() {
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class).setup().get();
        // Text with no URL in it is rejected with a dialog. Clearing and then playing prompts for
        // a URL, and pasting from an empty clipboard shows its own message.
        activity.et_url.setText("没有链接");
        click(activity.findViewById(R.id.bofang));
        assertTrue(latestDialogTexts().contains("未解析到视频链接"));
        click(activity.findViewById(R.id.qtv_clear));
        assertEquals("", activity.et_url.getText().toString());
        click(activity.findViewById(R.id.bofang));
        assertTrue(latestDialogTexts().contains("请输入网址"));
        click(activity.findViewById(R.id.qtv_paste));
        assertTrue(latestDialogTexts().contains("没有内容可复制"));

        // With two URLs in the pasted text, play loads the last one.
        String links = "http://a.example/1 和 http://a.example/2";
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", links));
        click(activity.findViewById(R.id.qtv_paste));
        assertEquals(links, activity.et_url.getText().toString());
        click(activity.findViewById(R.id.bofang));
        assertEquals("http://a.example/2", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void musicIsMutedWhileTheScreenIsInFront() {
        // The music volume is set to 0 while the screen is resumed, then restored to 7 once it
        // pauses and stops.
        AudioManager audio = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class).setup();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().stop();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
