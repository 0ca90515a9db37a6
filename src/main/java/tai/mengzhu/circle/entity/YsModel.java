/*
 * Groups videos into rows of three for display. getDatas takes the first 30 from VideoSource and
 * cuts them, in order, into 10 YsModel groups.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.data.VideoSource;

public class YsModel {
    public List<VideoModel> mModels;

    public YsModel(List<VideoModel> models) {
        this.mModels = models;
    }

    public static List<YsModel> getDatas() {
        // subList throws IndexOutOfBoundsException if VideoSource supplies fewer than 30 videos.
        // Each group is a view over this list, not a copy.
        List<VideoModel> models = VideoSource.getVideos().subList(0, 30);
        List<YsModel> ysModels = new ArrayList<>();
        // Group k holds videos 3k to 3k+2; for example, the fourth group gets indexes 9, 10 and
        // 11.
        ysModels.add(new YsModel(models.subList(0, 3)));
        ysModels.add(new YsModel(models.subList(3, 6)));
        ysModels.add(new YsModel(models.subList(6, 9)));
        ysModels.add(new YsModel(models.subList(9, 12)));
        ysModels.add(new YsModel(models.subList(12, 15)));
        ysModels.add(new YsModel(models.subList(15, 18)));
        ysModels.add(new YsModel(models.subList(18, 21)));
        ysModels.add(new YsModel(models.subList(21, 24)));
        ysModels.add(new YsModel(models.subList(24, 27)));
        ysModels.add(new YsModel(models.subList(27, 30)));
        return ysModels;
    }
}
