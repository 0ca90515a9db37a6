/*
 * Font picker rows: each shows a font's name drawn in that font's own typeface. The v_item marker
 * is visible only at selectedPosition, which starts at the first item.
 */
package tai.mengzhu.circle.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dadaqd.qifnjai.R;
import com.marvhong.videoeffect.stickers.FontItem;

/**
 * 水印 字体适配器
 */
public final class WatermarkTypefaceAdapter extends BaseCheckPositionAdapter<FontItem, BaseViewHolder> {
    public WatermarkTypefaceAdapter() {
        super(R.layout.item_watermark_typeface);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, FontItem item) {
        holder.setVisible(R.id.v_item,  selectedPosition ==getItemPosition(item));
        TextView textView = (TextView) holder.getView(R.id.tv_item);
        // The typeface is set before the text, so the name renders as a sample of the font itself.
        textView.setTypeface(item.getTypeface());
        textView.setText(item.getName());
    }
}
