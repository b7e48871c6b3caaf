package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's share content: what a dialog hands to Facebook's screen. */
public abstract class ShareContent {
    public final Bundle extras = new Bundle();
}
