/*
 * Immutable title and URL pair; VideoSource builds one for each valid line of its list.
 */
package tai.mengzhu.circle.entity;

public class VideoModel {
    public final String title;
    public final String url;

    public VideoModel(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
