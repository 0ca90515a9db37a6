/*
 * Turns a web page or a link into a local video file and passes the result to a DownloadCallback.
 * In the page path, initWebView registers HtmlBridge and each loaded page's HTML is sent back
 * after a delay. parseVideoTag then picks the first video address, and onVideoUrlSuccess passes
 * absolute addresses to the listener or resolves relative ones for downloadMedia. startDownload
 * instead fetches the file through a remote parsing service. Plain files are saved as .mp4, while
 * playlist links go through readM3u8File, downloadTs and mergeTsToMp4, which share tsUrls,
 * pageIndex and saveDir. Background work reports back through mWebView.post, and the error
 * branches end in showErrorDialog.
 */
package tai.mengzhu.circle.base

import android.content.Context
import android.media.AudioManager
import android.webkit.JavascriptInterface
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.PickMediaLib
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.URL
import kotlin.concurrent.thread
import org.jsoup.Jsoup
import rxhttp.wrapper.param.RxHttp
import tai.mengzhu.circle.App
import tai.mengzhu.circle.view.LoadingDialog
import tai.mengzhu.circle.view.ProgressWebView2

/**
 * 视频下载工具类
 */
class VideoDownloader(private val mActivity: BaseActivity, private val mWebView: ProgressWebView2) {

    /**
     * Created by initWebView, so calling loadVideoPage first throws because this lateinit field is
     * still unset.
     */
    private lateinit var mObj: HtmlBridge

    /**
     * Stays null until setListener is called, and results are dropped while it is null.
     */
    private var listener: DownloadCallback? = null

    /**
     * Must run before loadVideoPage. After each page finishes it waits five seconds, then makes
     * the page call HTMLOUT.processHTML with its whole markup.
     */
    fun initWebView() {
        mObj = HtmlBridge()
        mWebView.addJavascriptInterface(mObj, "HTMLOUT")
        val webSetting = mWebView.settings
        webSetting.defaultTextEncodingName = "UTF-8"
        // 注入js脚本获取html源码
        mWebView.setOnPageFinishedListener(object :
            ProgressWebView2.PageFinishedListener {
            override fun onPageFinished() {
                mWebView.postDelayed({
                    // innerHTML leaves out the html element itself, so the script wraps the markup
                    // back in html tags; the delay lets scripts that add the video element after
                    // load finish first.
                    mWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
                }, 5 * 1000L)
            }
        })
    }

    /**
     * Resetting processed lets the next HTML snapshot through; the loading text stays until a
     * result or an error hides it.
     */
    fun loadVideoPage(url: String) {
        mActivity.showLoading("正在获取视频")
        mObj.setProcessed(false)
        mWebView.loadUrl(url)
    }

    /**
     * Set only by muteAudio, so calling restoreVolume before any mute does nothing.
     */
    private var audioManager: AudioManager? = null
    private var savedVolume: Int = 0
    fun muteAudio() {
        (mActivity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.let { audioManager = it }
        // The previous music volume is kept so restoreVolume can put it back; a stream already at
        // 0 records 0.
        savedVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    fun restoreVolume() {
        // A saved 0 means nothing was lowered from a nonzero level, so there is nothing to
        // restore.
        if (savedVolume == 0) return
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
    }

    /**
     * Runs on the parser thread, so all UI work is posted to the WebView's thread.
     */
    private fun onVideoUrlSuccess(videoUrl: String) {
        println("getVideoUrlSuccess: $videoUrl")
        mWebView.post {
            mActivity.hideLoading()
            // Absolute addresses go to the listener unchanged. Anything else is resolved against
            // the current page's address.
            if (videoUrl.startsWith("http://") ||
                videoUrl.startsWith("https://")
            ) {
                // Here the listener receives the remote address itself, not a downloaded file
                // path.
                listener?.onDownloaded(videoUrl)
            } else {
                println("webView.url=${mWebView.url}")
                val url = mWebView.url
                if (url.isNullOrEmpty()) {
                    showErrorDialog("mWebView.url isNullOrEmpty", "提取视频失败")
                } else {
                    // 相对地址，按当前页面的地址解析
                    URL(URL(url), videoUrl).toString().let {
                        println(it)
                        // The resolved address is downloaded here rather than passed on, so the
                        // listener later gets a local path.
                        downloadMedia(it)
                    }
                }
            }
        }
    }

    /**
     * Parses off the calling thread and uses only the first video element: its own src wins,
     * otherwise the src of its first source child is used, and each missing piece ends in a
     * distinct error reason.
     */
    private fun parseVideoTag(html: String) {
        thread {
            val videos = Jsoup.parse(html).run {
                getElementsByTag("video")
            }
            if (videos.isNullOrEmpty()) {
                showErrorDialog("video isNullOrEmpty")
                return@thread
            }
            if (videos[0].hasAttr("src")) {
                videos[0].attr("src").also {
                    if (!it.isNullOrEmpty()) {
                        onVideoUrlSuccess(it)
                    } else {
                        showErrorDialog("videoTag.src isNullOrEmpty")
                    }
                }
            } else {
                val sourceTag = videos[0].getElementsByTag("source")
                if (sourceTag.isNullOrEmpty()) {
                    showErrorDialog("sourceTag isNullOrEmpty")
                    return@thread
                }
                if (!sourceTag[0].hasAttr("src")) {
                    showErrorDialog("sourceTag not has src")
                    return@thread
                }
                sourceTag[0].attr("src").also {
                    if (!it.isNullOrEmpty()) {
                        onVideoUrlSuccess(it)
                    } else {
                        showErrorDialog("sourceTag.src isNullOrEmpty")
                    }
                }
            }
        }
    }

    inner class HtmlBridge {
        /**
         * Set after the first snapshot of a load, so later page-finished injections do not start
         * another parse until loadVideoPage resets it.
         */
        private var processed = false

        fun setProcessed(value: Boolean) {
            processed = value
        }

        /**
         * The WebView calls this from its JavaScript bridge thread, not from the main thread.
         */
        @JavascriptInterface
        fun processHTML(content: String) {
            if (processed) {
                return
            }
            processed = true
            parseVideoTag(content)
        }
    }


    /**
     * pageIndex, tsUrls and saveDir hold the state of one playlist download, shared by
     * readM3u8File, downloadTs and mergeTsToMp4.
     */
    private var pageIndex = 0
    private val tsUrls = arrayListOf<String>()
    private var saveDir = ""
    /**
     * Reads the downloaded playlist on a background thread and collects segment addresses; then,
     * on the WebView's thread, it creates a fresh folder and starts the segment chain at index 0.
     */
    private fun readM3u8File(videoUrl: String, filePath: String) {
        println("readM3U8File")
        tsUrls.clear()
        thread {
            // 取网址最后一个"/"及之前的部分作为ts地址前缀
            val prefixName = videoUrl.substring(0, videoUrl.lastIndexOf("/") + 1)
            var fis: FileInputStream? = null
            var isr: InputStreamReader? = null
            var br: BufferedReader? = null
            try {
                fis = FileInputStream(filePath)
                isr = InputStreamReader(fis)
                br = BufferedReader(isr)
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    // Blank lines are ignored, as HLS says.
                    if (line.isNullOrEmpty()) {
                        continue
                    }
                    // Lines starting with # are playlist tags. Every other line is a segment
                    // address, resolved against the playlist's folder.
                    if (!line!!.startsWith("#")) {
                        tsUrls.add(URL(URL(prefixName), line).toString())
                    }
                }
                mWebView.post {
                    // A playlist with only tags or blank lines yields no segments, which is
                    // reported instead of downloaded.
                    if (tsUrls.isEmpty()) {
                        mActivity.hideLoading()
                        dismissLoadingDialog()
                        showErrorDialog("read m3u8 isEmpty", "提取视频失败")
                    } else {
                        saveDir = "${App.getContext().getDownloadPath()}/${PickMediaLib.newFileName()}"
                        PickMediaLib.createDir(saveDir)
                        pageIndex = 0
                        println("downloadTs")
                        downloadTs()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mWebView.post {
                    mActivity.hideLoading()
                    dismissLoadingDialog()
                    showErrorDialog("read m3u8 error", "提取视频失败")
                }
            } finally {
                // Readers close in reverse order of creation, and nulls are skipped when opening
                // failed early.
                br?.close()
                isr?.close()
                fis?.close()
            }
        }
    }

    /**
     * Downloads one segment per call into saveDir/<index>.ts and starts the next from the success
     * callback, so segments arrive one at a time in playlist order. Needs a non-empty tsUrls,
     * which readM3u8File checks. Any failed segment ends the whole chain.
     */
    private fun downloadTs() {
        RxHttp.get(tsUrls[pageIndex]).asDownload("$saveDir/$pageIndex.ts").to(RxLife.toMain(mActivity))
            .subscribe(
                {
                    pageIndex++
                    if (pageIndex < tsUrls.size) {
                        downloadTs()
                    } else {
                        mergeTsToMp4()
                    }
                },
                {
                    mActivity.hideLoading()
                    dismissLoadingDialog()
                    showErrorDialog("downloadTs error", "提取视频失败")
                }
            )
    }

    /**
     * Concatenates every file in saveDir into a new .mp4 in the download folder; the output lives
     * outside saveDir, so it is never listed as its own input.
     */
    private fun mergeTsToMp4() {
        println("tsToMp4")
        thread {
            var outputStream: FileOutputStream? = null
            var inputStream: FileInputStream? = null
            try {
                val output = "${App.getContext().getDownloadPath()}/${PickMediaLib.newFileName()}.mp4"
                outputStream = FileOutputStream(output)
                val tsFile = File(saveDir)
                val sub = tsFile.listFiles()

                // 按分片序号顺序合并
                sub?.sortedBy { it.nameWithoutExtension.toIntOrNull() ?: Int.MAX_VALUE }?.forEach {
                    // Sorting by number puts 10.ts after 9.ts, where name order would put it after
                    // 1.ts, and names that are not numbers go last. The previous segment's stream
                    // is closed before the next one opens.
                    inputStream?.close()
                    inputStream = FileInputStream(it)
                    val buffer = ByteArray(1024)
                    var len = inputStream!!.read(buffer)
                    // read returns -1 at end of file, which ends the copy for this segment.
                    while (len >= 0) {
                        outputStream.write(buffer, 0, len)
                        len = inputStream!!.read(buffer)
                    }
                }
                mWebView.post {
                    mActivity.hideLoading()
                    dismissLoadingDialog()
                    // The listener gets the merged file's path, and the .ts segments stay in
                    // saveDir.
                    listener?.onDownloaded(output)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mWebView.post {
                    mActivity.hideLoading()
                    dismissLoadingDialog()
                    showErrorDialog("tsToMp4 error", "提取视频失败")
                }
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        }
    }

    fun setListener(listener: DownloadCallback) {
        this.listener = listener
    }

    private fun downloadMedia(videoUrl: String) {
        mActivity.showLoading("正在提取视频")
        // 视频为m3u8
        if (videoUrl.contains(".m3u8?", true)) {
            val filePath = "${App.getContext().getDownloadPath()}/${PickMediaLib.newFileName()}.m3u8"
            RxHttp.get(videoUrl).asDownload(filePath).to(RxLife.toMain(mActivity))
                .subscribe(
                    {
                        // The playlist's web address, not the local file, is passed so that
                        // segment addresses can be resolved against it.
                        readM3u8File(videoUrl, filePath)
                    },
                    {
                        mActivity.hideLoading()
                        showErrorDialog("Download m3u8 error", "提取视频失败")
                    }
                )
        } else {
            val mp4Path = "${App.getContext().getDownloadPath()}/${PickMediaLib.newFileName()}.mp4"
            RxHttp.get(videoUrl).asDownload(mp4Path).to(RxLife.toMain(mActivity))
                .subscribe(
                    {
                        mActivity.hideLoading()
                        listener?.onDownloaded(mp4Path)
                    },
                    {
                        mActivity.hideLoading()
                        showErrorDialog("Download mp4 error", "提取视频失败")
                    }
                )
        }
    }

    /**
     * The service address can be overridden with the media.parser.url system property, and
     * downloadPath is appended to it.
     */
    private val baseUrl = System.getProperty("media.parser.url", "http://www.media-parser.example/d/")
    private val downloadPath = "api/download"

    /**
     * Unlike downloadMedia, the file is fetched through the parsing service, which receives the
     * original link as the url parameter along with the prefix and with_watermark flags. The same
     * m3u8 test chooses between the playlist and mp4 branches.
     */
    fun startDownload(videoUrl: String) {
        mActivity.showLoading("正在提取视频")
        // 视频为m3u8
        if (videoUrl.contains(".m3u8?", true)) {
            val filePath = "${App.getContext().getDownloadPath()}/${PickMediaLib.newFileName()}.m3u8"
            val param = RxHttp.get(baseUrl + downloadPath)
            param.add("url", videoUrl)
            param.add("prefix", true)
            param.add("with_watermark", false)
            param.asDownload(filePath, AndroidSchedulers.mainThread(),
                    {
                        // The first progress event swaps the activity's loading view for the
                        // progress dialog, and later events only update its progress.
                        if (loadingDialog?.isShowing == true) {
                            loadingDialog?.setProgress(it.progress)
                        } else {
                            mActivity.hideLoading()
                            showLoadingDialog()
                        }
                    }).to(RxLife.toMain(mActivity))
                .subscribe(
                    {
                        readM3u8File(videoUrl, filePath)
                    },
                    {
                        mActivity.hideLoading()
                        dismissLoadingDialog()
                        showErrorDialog("Download m3u8 error", "提取视频失败")
                    }
                )
        } else {
            val mp4Path = "${App.getContext().getDownloadPath()}/${PickMediaLib.newFileName()}.mp4"
            val param = RxHttp.get(baseUrl + downloadPath)
            param.add("url", videoUrl)
            param.add("prefix", true)
            param.add("with_watermark", false)
            param.asDownload(mp4Path, AndroidSchedulers.mainThread(),
                    {
                        if (loadingDialog?.isShowing == true) {
                            loadingDialog?.setProgress(it.progress)
                        } else {
                            showLoadingDialog()
                        }
                    }).to(RxLife.toMain(mActivity))
                .subscribe(
                    {
                        mActivity.hideLoading()
                        dismissLoadingDialog()
                        listener?.onDownloaded(mp4Path)
                    },
                    {
                        dismissLoadingDialog()
                        showErrorDialog("Download mp4 error", "提取视频失败")
                    }
                )
        }
    }

    /**
     * Posts to the WebView's thread, so background threads may call it; tips defaults to the
     * no-video message and is followed by a fixed hint.
     */
    private fun showErrorDialog(reason: String, tips: String = "未获取到视频") {
        println("getVideoError: $reason")
        mWebView.post {
            mActivity.hideLoading()
            QMUIDialog.MessageDialogBuilder(mActivity)
                .run {
                    setMessage("${tips}，请检查链接是否正确或者是否过期，网络是否异常！")
                    addAction("确定", DismissClickListener)
                    show()
                }
        }
    }

    private var loadingDialog: LoadingDialog? = null
    /**
     * Creates the dialog only once per download; dismissLoadingDialog clears it, so the next
     * download builds a new one.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(mActivity, "正在提取视频，请不要锁屏或切换APP").run {
                show()
                this
            }
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog?.close()
            loadingDialog = null
        }
    }

    /**
     * Receives either a local file path or, for an absolute video src found in the page, the
     * remote address.
     */
    interface DownloadCallback {
        fun onDownloaded(path: String)
    }

}
