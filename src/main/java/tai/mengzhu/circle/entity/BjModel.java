/*
 * A record saved through LitePal, and Serializable so it can travel inside Bundles and Intents.
 */
package tai.mengzhu.circle.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class BjModel extends LitePalSupport implements Serializable {
    public long id;
    public String title;
    public String content;
    public String path;
    public String time;
}
