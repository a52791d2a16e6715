/* Stand-in for the ad service's library: the banner size, for a banner that shows no ad. */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
