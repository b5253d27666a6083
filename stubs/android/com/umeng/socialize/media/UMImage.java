// Stand-in for the Umeng share image (not served by any registry): keeps the image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
