package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK's photo content: the bitmaps go under "photos". */
public class SharePhotoContent extends ShareContent {

    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<>();

        /**
         * A null photo throws here; the SDK's addPhoto skips it.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.bitmap);
            return this;
        }

        public SharePhotoContent build() {
            SharePhotoContent content = new SharePhotoContent();
            content.extras.putParcelableArrayList("photos", photos);
            return content;
        }
    }
}
