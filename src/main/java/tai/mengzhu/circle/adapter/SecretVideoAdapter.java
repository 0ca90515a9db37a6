/*
 * Lists SecretVideoInfo entries, each showing a name, a labelled duration and a labelled size,
 * plus a picture loaded from its URL.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dadaqd.qifnjai.R;
import com.quexin.pickmedialib.FileSizeUtils;
import com.quexin.pickmedialib.util.TimeUtils;

import tai.mengzhu.circle.entity.SecretVideoInfo;

public class SecretVideoAdapter extends BaseQuickAdapter<SecretVideoInfo, BaseViewHolder> {

    public SecretVideoAdapter() {
        super(R.layout.item_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, SecretVideoInfo item) {
        // The duration and size go through the library formatters and then get a Chinese label
        // prefix. Only the name is shown raw.
        helper.setText(androidx.media.R.id.title, item.getName())
                .setText(R.id.tv_duration, "时长：" + TimeUtils.formatDuration(item.getDuration()))
                .setText(R.id.tvSize, "大小：" + FileSizeUtils.formatSize(item.getSize()));
        // Glide fetches the image from the item's URL and puts it into iv once the load finishes.
        Glide.with(getContext())
                .load(item.getUrl())
                .into((ImageView) helper.getView(R.id.iv));
    }
}
