/*
 * Stand-in for the bundled ad SDK's banner (ad type 1) loader: the app asks for no such ad, and there is no
 * ad server here, so a load reports that there is none.
 */
package com.ixvilin.ba.ad;

import com.ixvilin.base.ad.AdLoader;

public class BannerAd extends AdLoader {
}
