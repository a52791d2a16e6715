/* Stand-in for the ad service's library: a request that asks for nothing. */
package com.google.ads;

public class AdRequest {
}
