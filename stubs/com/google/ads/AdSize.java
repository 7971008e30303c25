/*
 * Stand-in for the ad service's banner sizes (com.google.ads.AdSize): only BANNER, which the app
 * asks for.
 */
package com.google.ads;

public enum AdSize {
	BANNER
}
