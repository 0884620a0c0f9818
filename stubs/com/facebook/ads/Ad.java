// Stand-in for the Facebook Audience Network SDK (an ad service): an ad unit.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
