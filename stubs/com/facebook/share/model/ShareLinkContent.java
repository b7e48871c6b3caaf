package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link content: the link goes under "link". */
public class ShareLinkContent extends ShareContent {

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder dogpkeep(Uri link) {
            content.extras.putString("link", link.toString());
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
