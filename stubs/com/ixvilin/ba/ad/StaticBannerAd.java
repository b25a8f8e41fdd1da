/*
 * Stand-in for the bundled ad SDK's static banner (ad type 6) loader: the app asks for no such ad, and there is no
 * ad server here, so a load reports that there is none.
 */
package com.ixvilin.ba.ad;

import com.ixvilin.base.ad.AdLoader;

public class StaticBannerAd extends AdLoader {
}
