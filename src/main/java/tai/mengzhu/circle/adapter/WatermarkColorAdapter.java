/*
 * Shows colour swatches: each item is a boxed colour int that tints iv_item2. The marker iv_item1
 * shows only at selectedPosition, which starts at 0.
 */
package tai.mengzhu.circle.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dadaqd.qifnjai.R;

/**
 * 水印 颜色适配器
 */
public final class WatermarkColorAdapter extends BaseCheckPositionAdapter {
    public WatermarkColorAdapter() {
        super(R.layout.item_watermark_color);
        selectedPosition = 0;
    }

    protected void bindColor(BaseViewHolder holder, int color) {
        ((ImageView) holder.getView(R.id.iv_item2)).setColorFilter(color);
        holder.setVisible(R.id.iv_item1, selectedPosition ==getItemPosition(color));
    }

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // The superclass is used raw, so items arrive as Object and are unboxed through Number. A
        // non-numeric item throws ClassCastException.
        bindColor(holder, ((Number) item).intValue());
    }
}
