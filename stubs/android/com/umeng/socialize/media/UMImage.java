// Stand-in for the Umeng share image (not served by any registry): no share is ever sent, so the
// image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
