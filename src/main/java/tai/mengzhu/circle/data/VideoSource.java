/*
 * Reads a bundled raw text resource as UTF-8, one line at a time, and turns each valid line into a
 * VideoModel. The resource is read again on every call.
 */
package tai.mengzhu.circle.data;

import com.dadaqd.qifnjai.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.entity.VideoModel;

public class VideoSource {

    /**
     * The app's videos, from res/raw/videos.txt: one "title|url" a line.
     */
    public static List<VideoModel> getVideos() {
        List<VideoModel> videos = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                App.getContext().getResources().openRawResource(R.raw.videos), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('|');
                // split > 0 skips lines with no bar and lines whose title would be empty. Only the
                // first bar splits the line, so "a|b|c" gives title a and url "b|c".
                if (split > 0) {
                    videos.add(new VideoModel(line.substring(0, split), line.substring(split + 1)));
                }
            }
        } catch (IOException e) {
            // A resource that cannot be read throws instead of returning an empty list.
            throw new IllegalStateException(e);
        }
        return videos;
    }
}
