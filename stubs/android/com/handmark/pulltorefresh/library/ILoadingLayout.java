// Stand-in for the PullToRefresh loading-label interface (not served by any registry).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
