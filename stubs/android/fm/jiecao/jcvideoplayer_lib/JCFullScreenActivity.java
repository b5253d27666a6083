// Stand-in for JCVideoPlayer's fullscreen screen (the version the app's MyVideoPlayer was written
// for is not served by any registry): a new player of the caller's class fills the screen and goes
// on from where the small one was.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Static fields carry the url, player class, objects, state and playback position from
 * startActivityFromNormal into onCreate, so that call must come first. onCreate builds a
 * fullscreen player and, if playback was under way, resumes at that position.
 */
public class JCFullScreenActivity extends Activity {

    private static int sState;
    private static String sUrl;
    private static Class<?> sPlayerClass;
    private static Object[] sObjects;
    private static int sPosition;

    private JCVideoPlayer mPlayer;

    /** playerClass needs a (Context) constructor. */
    public static void startActivityFromNormal(Context context, int state, String url, Class<?> playerClass, Object... objects) {
        sState = state;
        sUrl = url;
        sPlayerClass = playerClass;
        sObjects = objects;
        sPosition = JCMediaManager.instance().currentPosition();
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JCActivityManager.getInstance().add(this);
        try {
            mPlayer = (JCVideoPlayer) sPlayerClass.getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + sPlayerClass, e);
        }
        mPlayer.mIfCurrentIsFullscreen = true;
        setContentView(mPlayer);
        mPlayer.setUp(sUrl, sObjects);
        if (sState == JCVideoPlayer.STATE_PREPARING || sState == JCVideoPlayer.STATE_PLAYING
                || sState == JCVideoPlayer.STATE_PAUSE) {
            JCMediaManager.instance().seekOnPrepared = sPosition;
            mPlayer.prepareVideo();
        }
    }

    @Override
    public void onBackPressed() {
        mPlayer.backFullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCActivityManager.getInstance().remove(this);
        if (JCMediaManager.instance().listener == mPlayer) {
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
