/*
 * Global switch, false by default. While it is set, export runs without a call to showAd.
 */
package tai.mengzhu.circle.ad;

public class AdConfig {
    public static boolean adDisabled;
}
