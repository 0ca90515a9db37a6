/*
 * Immutable pair of an icon id and a title, both fixed when the object is built.
 */
package tai.mengzhu.circle.entity;

public class FilterModel {
    private final int icon;
    private final String title;

    public FilterModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
