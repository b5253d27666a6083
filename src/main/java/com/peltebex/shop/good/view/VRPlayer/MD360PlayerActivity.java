package com.peltebex.shop.good.view.VRPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.asha.vrlib.MDVRLibrary;
import com.peltebex.shop.R;

/**
 * Base of the panorama player: sets the player layout, builds the subclass's MDVRLibrary on it and
 * passes the activity's lifecycle on to the library. The video's Uri is the intent's data.
 */
public abstract class MD360PlayerActivity extends Activity {

    private MDVRLibrary mVRLibrary;

    public static void startVideo(Context context, Uri uri) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md360_player);
        mVRLibrary = createVRLibrary();
    }

    protected abstract MDVRLibrary createVRLibrary();

    public Uri getUri() {
        return getIntent().getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
    }
}
