/*
 * Supplies the rows of a filter list, each showing a FilterModel's icon and title. A check icon
 * marks the row at selectedPosition, and the first row starts out selected.
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dadaqd.qifnjai.R;

import java.util.List;

import tai.mengzhu.circle.entity.FilterModel;

public class FilterAdapter extends BaseCheckPositionAdapter<FilterModel, BaseViewHolder> {

    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter, data);
        selectedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        // iv_item2 is visible only when this item's position equals selectedPosition, so every
        // other row has the icon hidden.
        helper.setImageResource(R.id.iv_item1, item.getIcon())
                .setText(R.id.tv_item, item.getTitle())
                .setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }
}
