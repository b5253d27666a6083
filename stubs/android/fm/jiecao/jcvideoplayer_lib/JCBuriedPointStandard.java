// Stand-in for JCVideoPlayer's standard-UI analytics hooks (the version the app's MyVideoPlayer
// was written for is not served by any registry).
package fm.jiecao.jcvideoplayer_lib;

public interface JCBuriedPointStandard extends JCBuriedPoint {

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);
}
