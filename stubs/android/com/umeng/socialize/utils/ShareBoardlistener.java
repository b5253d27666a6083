// Stand-in for the Umeng share board click listener (not served by any registry).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
