/*
 * Binds MediaModel entries into rows showing each file's title, size and time, with a preview
 * image taken from the file's path.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dadaqd.qifnjai.R;
import com.quexin.pickmedialib.model.MediaModel;

public class LocalVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public LocalVideoAdapter() {
        super(R.layout.item_local_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        helper.setText(androidx.media.R.id.title, item.getTitle())
                .setText(R.id.size, item.getSize())
                .setText(androidx.media.R.id.time, item.getTime());
        // Glide loads the image at the item's path off the main thread into iv, and ties the
        // request to the adapter's context.
        Glide.with(getContext())
                .load(item.getPath())
                .into((ImageView) helper.getView(R.id.iv));
    }
}
