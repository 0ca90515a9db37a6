package rxhttp.wrapper.entity;

/**
 * Stand-in for RxHttp's download progress (not served here).
 */
public class Progress {
    /**
     * Holds only the percent; RxHttp's Progress also carries the current and total byte counts.
     */
    private final int progress;

    public Progress(int progress) {
        this.progress = progress;
    }

    /**
     * The percent done.
     */
    public int getProgress() {
        return progress;
    }
}
