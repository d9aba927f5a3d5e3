package com.google.android.ump;

/** Stand-in for the consent SDK's FormError (never given: the stand-in's updates don't fail). */
public class FormError {
}
