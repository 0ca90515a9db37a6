/*
 * Shows eight fixed watermark templates, one layout and view type each, filled with location
 * fields and the current date and time. A main-thread handler wakes at each minute boundary and
 * rebinds positions 3 and 5, the two templates that show HH:mm. The RecyclerView's attach listener
 * cancels that handler on detach and restarts it on reattach. One SimpleDateFormat is shared by
 * all templates, so each binding sets its own pattern just before formatting.
 */
package tai.mengzhu.circle.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dadaqd.qifnjai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import tai.mengzhu.circle.entity.WatermarkLocationModel;
import tai.mengzhu.circle.entity.WatermarkModel;

/**
 * 水印
 */
public final class WatermarkAdapter extends BaseMultiItemQuickAdapter<WatermarkModel, BaseViewHolder> {
    /**
     * Source for the latitude, longitude, province and city fields. It is created here, and
     * nothing in this class sets its values.
     */
    private final WatermarkLocationModel locationModel = new WatermarkLocationModel();
    /**
     * Shared formatter whose pattern changes during binding. The last pattern applied stays in
     * force, so each use must apply its own pattern first.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    /**
     * Created along with the adapter, so ticking starts in the constructor, before any
     * RecyclerView is attached.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler();

    private class RefreshHandler extends Handler {
        RefreshHandler() {
            // Bound to the main looper, so handleMessage and its notifyItemChanged calls run on
            // the UI thread whichever thread builds the adapter.
            super(Looper.getMainLooper());
        }

        // Fires at the start of the next minute so the clock items stay current
        final void scheduleNextMinute() {
            // The delay is the seconds left in the current minute. At second 42 it is (60 - 42) *
            // 1000 = 18000 ms; at second 0 it is a full 60000 ms.
            sendEmptyMessageDelayed(0, ((60 - Calendar.getInstance().get(Calendar.SECOND))) * 1000L);
        }

        @Override
        public void handleMessage(Message msg) {
            // Positions 3 and 5 hold item_watermark04 and item_watermark06 in the constructor's
            // list, the only templates showing HH:mm. The others show dates or location and are
            // not refreshed each minute.
            WatermarkAdapter.this.notifyItemChanged(3);
            WatermarkAdapter.this.notifyItemChanged(5);
            // Each tick schedules the next one, so refreshing repeats until the list leaves the
            // window and the pending messages are removed.
            this.scheduleNextMinute();
        }
    }

    public WatermarkAdapter() {
        // List order fixes the adapter positions that the refresh handler relies on, and each
        // model's layout id also serves as its item type.
        super(new ArrayList<>(Arrays.asList(new WatermarkModel(R.layout.item_watermark01),
                new WatermarkModel(R.layout.item_watermark02),
                new WatermarkModel(R.layout.item_watermark03),
                new WatermarkModel(R.layout.item_watermark04),
                new WatermarkModel(R.layout.item_watermark05),
                new WatermarkModel(R.layout.item_watermark06),
                new WatermarkModel(R.layout.item_watermark07),
                new WatermarkModel(R.layout.item_watermark08))));
        // Each type maps to the layout with the same id, so the holder for an item inflates the
        // layout it was built with.
        addItemType(R.layout.item_watermark01,R.layout.item_watermark01);
        addItemType(R.layout.item_watermark02,R.layout.item_watermark02);
        addItemType(R.layout.item_watermark03,R.layout.item_watermark03);
        addItemType(R.layout.item_watermark04,R.layout.item_watermark04);
        addItemType(R.layout.item_watermark05,R.layout.item_watermark05);
        addItemType(R.layout.item_watermark06,R.layout.item_watermark06);
        addItemType(R.layout.item_watermark07,R.layout.item_watermark07);
        addItemType(R.layout.item_watermark08,R.layout.item_watermark08);
        // The first tick is queued here. Attaching to a window later clears it and schedules
        // afresh.
        this.refreshHandler.scheduleNextMinute();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Refreshing stops while the list is off the window, so a closed screen is not kept alive.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Pending messages are cleared before rescheduling, so repeated attaches never
                // leave two tick chains running.
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.scheduleNextMinute();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                refreshHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a Chinese weekday name.
     * The value 7 and any unexpected value fall through to the Saturday name.
     */
    private final String weekdayName(int day) {
        String name;
        switch(day) {
            case 1:
                name = "星期日";
                break;
            case 2:
                name = "星期一";
                break;
            case 3:
                name = "星期二";
                break;
            case 4:
                name = "星期三";
                break;
            case 5:
                name = "星期四";
                break;
            case 6:
                name = "星期五";
                break;
            default:
                name = "星期六";
        }
        return name;
    }

    @Override
    protected void convert(BaseViewHolder holder, WatermarkModel item) {
        // item_watermark01 has no case, so its layout is shown with nothing bound from code.
        switch(item.getItemType()) {
            case R.layout.item_watermark02:
                holder.setText(R.id.tv_item2, this.locationModel.getLatitude());
                holder.setText(R.id.tv_item4, this.locationModel.getLongitude());
                break;
            case R.layout.item_watermark03:
                holder.setText(R.id.tv_item, this.locationModel.getProvince());
                break;
            case R.layout.item_watermark04:
                // One Calendar snapshot feeds both fields, so the time and date come from the same
                // instant.
                Calendar calendar = Calendar.getInstance();
                this.dateFormat.applyPattern("HH:mm");
                holder.setText(R.id.tv_item1, this.dateFormat.format(calendar.getTime()));
                // The pattern is restored after the time, but the later cases still set their own
                // before formatting.
                this.dateFormat.applyPattern("yyyy.MM.dd");
                holder.setText(R.id.tv_item2, this.dateFormat.format(calendar.getTime()));
                break;
            case R.layout.item_watermark05:
                Calendar calendar1 = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. %02d pads to two digits, so March
                // gives "03" and the 7th gives "07".
                String format = String.format("%02d", calendar1.get(Calendar.MONTH) + 1);
                holder.setText(R.id.tv_item1, format);
                holder.setText(R.id.tv_item2, String.valueOf(calendar1.get(Calendar.YEAR)));
                String format2 = String.format("%02d", calendar1.get(Calendar.DATE));
                holder.setText(R.id.tv_item3, format2);
                break;
            case R.layout.item_watermark06:
                holder.setText(R.id.tv_item1, this.locationModel.getCity());
                Calendar calendar2 = Calendar.getInstance();
                this.dateFormat.applyPattern("yyyy-MM-dd");
                holder.setText(R.id.tv_item2, this.dateFormat.format(calendar2.getTime()));
                this.dateFormat.applyPattern("HH:mm");
                holder.setText(R.id.tv_item3, this.dateFormat.format(calendar2.getTime()));
                break;
            case R.layout.item_watermark07:
                Calendar calendar3 = Calendar.getInstance();
                // The weekday name and the padded day of month come from the same Calendar, so
                // they cannot straddle midnight.
                holder.setText(R.id.tv_item1, this.weekdayName(calendar3.get(Calendar.DAY_OF_WEEK)));
                String format3 = String.format("%02d", calendar3.get(Calendar.DATE));
                holder.setText(R.id.tv_item2, format3);
                break;
            case R.layout.item_watermark08:
                holder.setText(R.id.tv_item1, this.locationModel.getProvince());
                Calendar calendar4 = Calendar.getInstance();
                this.dateFormat.applyPattern("yyyy.MM.dd");
                // Joins the date and the weekday with a space. For a Monday this gives "yyyy.MM.dd
                // 星期一" filled with the current date.
                holder.setText(R.id.tv_item2, this.dateFormat.format(calendar4.getTime()) + " " + this.weekdayName(calendar4.get(Calendar.DAY_OF_WEEK)));
        }
    }
}
