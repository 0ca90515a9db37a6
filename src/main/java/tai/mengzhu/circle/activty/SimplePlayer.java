/*
 * Opens a screen that plays one video. startPlayer packs a title and a path into intent extras,
 * and initView reads them back to set the top bar title and start the VideoView.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import com.dadaqd.qifnjai.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.ad.AdActivity;

/**
 * Plays a local file or a URL under a top bar that shows its title.
 */
public class SimplePlayer extends AdActivity {

    public static void startPlayer(Context context, String title, String path) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("title", title);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    /**
     * Same as startPlayer: the third argument goes into the path extra, so both a URL and a local
     * file path reach setVideoPath.
     */
    public static void show(Context context, String title, String url) {
        startPlayer(context, title, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_player;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle(getIntent().getStringExtra("title"));
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
