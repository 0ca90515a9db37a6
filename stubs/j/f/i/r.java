package j.f.i;

import com.rxjava.rxlife.h_2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Stand-in, under the names the app calls, for the HTTP request library (not served here): a GET
 * request whose answer is saved to a file. The transfer runs off the main thread on
 * HttpURLConnection; its outcome comes back through the h_2 given to g.
 */
public class r {
    private final StringBuilder url;
    private String destPath;
    private Executor progressScheduler;
    private Consumer<Progress> progress;
    private h_2 life;

    private r(String url) {
        this.url = new StringBuilder(url);
    }

    /**
     * A GET request.
     */
    public static r m(String url) {
        return new r(url);
    }

    /**
     * Adds a query parameter.
     */
    public r g(String key, Object value) {
        try {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Saves the answer to destPath.
     */
    public r c(String destPath) {
        this.destPath = destPath;
        return this;
    }

    /**
     * Saves the answer to destPath, reporting each new percent on the scheduler.
     */
    public r d(String destPath, Executor scheduler, Consumer<Progress> progress) {
        this.progressScheduler = scheduler;
        this.progress = progress;
        return c(destPath);
    }

    public r g(h_2 life) {
        this.life = life;
        return this;
    }

    /**
     * Starts the transfer: onSuccess gets the saved path, onError the exception.
     */
    public void a(Consumer<String> onSuccess, Consumer<Throwable> onError) {
        new Thread(() -> {
            try {
                download();
                life.post(() -> onSuccess.accept(destPath));
            } catch (Exception e) {
                life.post(() -> onError.accept(e));
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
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
                        percent = now.b();
                        progressScheduler.execute(() -> progress.accept(now));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Progress {
        private final int percent;

        Progress(int percent) {
            this.percent = percent;
        }

        /**
         * The percent done.
         */
        public int b() {
            return percent;
        }
    }
}
