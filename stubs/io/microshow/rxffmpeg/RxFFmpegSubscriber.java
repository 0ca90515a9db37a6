package io.microshow.rxffmpeg;

/**
 * Stand-in for RxFFmpeg's subscriber. FFmpeg itself (native code) is not rebuilt here: whoever
 * runs a command hands its events to these methods, and hands on none once isDisposed().
 */
public abstract class RxFFmpegSubscriber {
    private volatile boolean disposed;

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onFinish();

    public abstract void onError(String message);

    public abstract void onCancel();

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
