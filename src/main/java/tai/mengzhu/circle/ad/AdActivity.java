/*
 * Sits between BaseActivity and the screens that call showAd; subclasses may override it.
 */
package tai.mengzhu.circle.ad;

import tai.mengzhu.circle.base.BaseActivity;

/**
 * Stand-in: ads come from an ad network that is not rebuilt here, so showAd shows no ad.
 */
public abstract class AdActivity extends BaseActivity {

    protected void showAd() {
    }
}
