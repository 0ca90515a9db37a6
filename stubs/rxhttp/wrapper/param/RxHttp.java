package rxhttp.wrapper.param;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import rxhttp.wrapper.entity.Progress;

/**
 * Stand-in for the RxHttp request library (not served here), with the members the app calls: a GET
 * request whose answer is saved to a file. The transfer runs on RxJava's io scheduler over
 * HttpURLConnection.
 */
public class RxHttp {
    private final StringBuilder url;

    private RxHttp(String url) {
        this.url = new StringBuilder(url);
    }

    public static RxHttp get(String url) {
        return new RxHttp(url);
    }

    /**
     * Adds a query parameter.
     */
    public RxHttp add(String key, Object value) {
        try {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Saves the answer to destPath and emits that path.
     */
    public Observable<String> asDownload(String destPath) {
        return asDownload(destPath, null, null);
    }

    /**
     * As asDownload(destPath), reporting each new percent on the scheduler.
     */
    public Observable<String> asDownload(String destPath, Scheduler scheduler, Consumer<Progress> progress) {
        return Observable.fromCallable(() -> download(destPath, scheduler, progress)).subscribeOn(Schedulers.io());
    }

    private String download(String destPath, Scheduler scheduler, Consumer<Progress> progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                // A non-2xx answer fails the stream with a plain IOException, where RxHttp reports
                // it as its own HttpStatusCodeException.
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progress != null && total > 0 && done * 100 / total != percent) {
                        Progress now = new Progress((int) (done * 100 / total));
                        percent = now.getProgress();
                        Observable.just(now).observeOn(scheduler).subscribe(progress);
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        return destPath;
    }
}
