package com.google.android.gms.ads;

/**
 * Minimal stand-in for play-services-ads' LoadAdError, which is not served here at a usable version. Only the
 * ad stand-in's listener signature needs the type; no ad load is ever made, so none ever fails.
 */
public class LoadAdError {
}
