/*
 * Robolectric tests of the app's list adapters. rows() lays each adapter out in an off-screen
 * RecyclerView so its rows can be checked for texts, marker visibility, tint and typeface. The
 * watermark tests fake location access, a GPS fix and a geocoder answer. They then advance the
 * main looper a minute while counting change notifications, to see which clock rows refresh and
 * that refreshing stops once the hosting activity is destroyed. The last test checks how YsModel
 * groups VideoSource's videos.
 */
package tai.mengzhu.circle.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tai.mengzhu.circle.TestSupport.texts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dadaqd.qifnjai.R;
import com.marvhong.videoeffect.stickers.FontItem;
import com.quexin.pickmedialib.model.MediaModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tai.mengzhu.circle.data.VideoSource;
import tai.mengzhu.circle.entity.FilterModel;
import tai.mengzhu.circle.entity.VideoModel;
import tai.mengzhu.circle.entity.YsModel;

/**
 * The shadow is installed for every test here, so any Geocoder.getFromLocation call returns
 * FixedGeocoder.addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdaptersTest.FixedGeocoder.class)
public class AdaptersTest {

    /**
     * Answers every Geocoder with the test's address.
     */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Read at every call, so a test must assign it before the adapter geocodes.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Replaces Geocoder.getFromLocation; coordinates and maxResults are ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Binds the adapter in a laid-out RecyclerView and returns its rows.
     */
    private static List<View> rows(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // A RecyclerView creates and binds rows only during layout, and only those that fit, so
        // the watermark test relies on all eight rows fitting in 5000 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * A row without that id gives null here, and the call throws.
     */
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void filterRowsShowTheirTitleAndMarkOnlyTheSelectedOne() {
        List<View> rows = rows(new FilterAdapter(new ArrayList<>(Arrays.asList(
                new FilterModel(R.drawable.marker, "原图"), new FilterModel(R.drawable.swatch, "黑白")))));
        assertEquals(Arrays.asList("原图"), texts(rows.get(0)));
        assertEquals(Arrays.asList("黑白"), texts(rows.get(1)));
        // Only position 0 shows the iv_item2 marker, so the first filter starts selected.
        assertTrue(shown(rows.get(0), R.id.iv_item2));
        assertTrue(!shown(rows.get(1), R.id.iv_item2));
    }

    @Test
    public void localVideoRowsShowTheModelsTexts() {
        LocalVideoAdapter adapter = new LocalVideoAdapter();
        adapter.setList(Collections.singletonList(new MediaModel("/sdcard/a.mp4", "a.mp4", "1.00MB", "2026-01-01")));
        assertEquals(Arrays.asList("a.mp4", "1.00MB", "2026-01-01"), texts(rows(adapter).get(0)));
    }

    @Test
    public void colourRowsAreTintedAndOnlyTheSelectedOneIsChecked() {
        WatermarkColorAdapter adapter = new WatermarkColorAdapter();
        adapter.setList(Arrays.asList(Color.RED, Color.BLUE));
        List<View> rows = rows(adapter);
        // PorterDuffColorFilter compares by colour and mode, so row 1 must be tinted BLUE with
        // SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) rows.get(1).findViewById(R.id.iv_item2)).getColorFilter());
        assertTrue(shown(rows.get(0), R.id.iv_item1));
        assertTrue(!shown(rows.get(1), R.id.iv_item1));
    }

    @Test
    public void typefaceRowsShowTheirNameInTheirFont() {
        WatermarkTypefaceAdapter adapter = new WatermarkTypefaceAdapter();
        adapter.setList(Arrays.asList(new FontItem("宋体", Typeface.SERIF), new FontItem("黑体", Typeface.MONOSPACE)));
        List<View> rows = rows(adapter);
        TextView second = rows.get(1).findViewById(R.id.tv_item);
        assertEquals("黑体", second.getText().toString());
        // assertSame requires the exact Typeface object from the FontItem to be applied, not an
        // equal copy.
        assertSame(Typeface.MONOSPACE, second.getTypeface());
        assertTrue(shown(rows.get(0), R.id.v_item));
        assertTrue(!shown(rows.get(1), R.id.v_item));
    }

    @Test
    public void watermarksShowTheLocationAndTheTimeAndRefreshTheClocksEachMinute() {
        Context context = RuntimeEnvironment.getApplication();
        // Location access is granted so a last known fix can be read; the fix at 30.5, 114.25 is
        // expected as those two numbers in row 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("湖北省");
        address.setLocality("武汉市");
        // The single address supplies the province in rows 2 and 7 and the city in row 5.
        FixedGeocoder.addresses = Collections.singletonList(address);

        Date now = new Date();
        WatermarkAdapter adapter = new WatermarkAdapter();
        List<View> rows = rows(adapter);
        String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Pattern u gives 1 for Monday through 7 for Sunday, and % 7 turns 7 into 0 so the array,
        // which starts at Sunday, is indexed correctly: Wednesday gives 3 and week[3], Sunday
        // gives 7 and week[0].
        String weekday = week[Integer.parseInt(format("u", now)) % 7];
        assertEquals(8, rows.size());
        assertEquals(Arrays.asList("30.5", "114.25"), texts(rows.get(1)));
        assertEquals(Arrays.asList("湖北省"), texts(rows.get(2)));
        assertEquals(Arrays.asList(format("HH:mm", now), format("yyyy.MM.dd", now)), texts(rows.get(3)));
        assertEquals(Arrays.asList(format("MM", now), format("yyyy", now), format("dd", now)), texts(rows.get(4)));
        assertEquals(Arrays.asList("武汉市", format("yyyy-MM-dd", now), format("HH:mm", now)), texts(rows.get(5)));
        assertEquals(Arrays.asList(weekday, format("dd", now)), texts(rows.get(6)));
        assertEquals(Arrays.asList("湖北省", format("yyyy.MM.dd", now) + " " + weekday), texts(rows.get(7)));

        // Only rows 3 and 5, the two that show HH:mm, may change within a minute, and row 3 must
        // be notified first.
        assertEquals(Arrays.asList(3, 5), refreshedInAMinute(adapter));
    }

    private static List<Integer> refreshedInAMinute(RecyclerView.Adapter<?> adapter) {
        List<Integer> refreshed = new ArrayList<>();
        // notifyItemChanged reaches this two-argument form because the payload overload delegates
        // to it by default, so every row change is recorded by its start position.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refreshed.add(positionStart);
            }
        });
        // Runs every main-looper task that falls due within the next 60 s of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A LinkedHashSet drops repeats but keeps first-seen order, so a row refreshed twice
        // counts once and the order still matters.
        return new ArrayList<>(new LinkedHashSet<>(refreshed));
    }

    @Test
    public void watermarkClocksStopRefreshingOnceTheirScreenIsClosed() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        WatermarkAdapter adapter = new WatermarkAdapter();
        // The list is attached to a real activity but never laid out, so no rows are bound; after
        // pause, stop and destroy, a minute of looper time must bring no change.
        RecyclerView list = new RecyclerView(screen.get());
        list.setAdapter(adapter);
        screen.get().setContentView(list);
        screen.pause().stop().destroy();
        assertEquals(Collections.emptyList(), refreshedInAMinute(adapter));
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    @Test
    public void ysModelGroupsTheFirstThirtyVideosInThrees() {
        List<VideoModel> videos = VideoSource.getVideos();
        List<YsModel> groups = YsModel.getDatas();
        assertEquals(10, groups.size());
        // Video i must sit in group i / 3 at slot i % 3, so video 7 goes to group 2, slot 1; 30
        // videos fill exactly the 10 groups.
        for (int i = 0; i < 30; i++) {
            assertEquals(videos.get(i).url, groups.get(i / 3).mModels.get(i % 3).url);
        }
    }
}
