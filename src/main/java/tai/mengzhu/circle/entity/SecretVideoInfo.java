/*
 * Record stored by LitePal, with url, name, duration and size and plain getters and setters.
 * LitePal maps the private fields to table columns, and saving or querying goes through the
 * LitePalSupport base class.
 */
package tai.mengzhu.circle.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A private video, saved through LitePal. duration is in ms, size in bytes.
 */
public class SecretVideoInfo extends LitePalSupport {
    private String url;
    private String name;
    private long duration;
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
