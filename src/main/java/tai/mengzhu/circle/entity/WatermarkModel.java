/*
 * Ties a watermark template to its layout. A multi-type adapter reads getItemType, so the layout
 * id also serves as the view type.
 */
package tai.mengzhu.circle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A watermark template; its item type is its layout id.
 */
public class WatermarkModel implements MultiItemEntity {
    private final int layoutId;

    public WatermarkModel(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getItemType() {
        return layoutId;
    }
}
