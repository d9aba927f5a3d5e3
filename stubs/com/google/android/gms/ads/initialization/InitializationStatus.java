package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's InitializationStatus: the stand-in has no mediation adapters. */
public interface InitializationStatus {
}
