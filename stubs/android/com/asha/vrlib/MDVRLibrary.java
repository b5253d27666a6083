// Stand-in for the asha vrlib panorama renderer (not served by any registry): no panorama is
// rendered; the first view's surface (a SurfaceView's) goes to the video callback as a flat
// picture, taps on it go to the gesture listener, and the second (stereo) view is hidden.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MDVRLibrary {

    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    private final View mView;
    private final IOnSurfaceReadyCallback mSurfaceCallback;
    private final IGestureListener mGestureListener;

    private MDVRLibrary(Builder builder, View view) {
        mView = view;
        mSurfaceCallback = builder.surfaceCallback;
        mGestureListener = builder.gestureListener;
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceReady(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceReady(holder.getSurface());
            }
        }
        if (view != null && mGestureListener != null) {
            final GestureDetector detector = new GestureDetector(view.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            mGestureListener.onClick(e);
                            return true;
                        }
                    });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
    }

    private void surfaceReady(Surface surface) {
        if (mSurfaceCallback != null) {
            mSurfaceCallback.onSurfaceReady(surface);
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume(Context context) {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause(Context context) {
    }

    /** Lets go of the view's touch listener. */
    public void onDestroy() {
        if (mView != null) {
            mView.setOnTouchListener(null);
        }
    }

    public static class Builder {
        private final Activity activity;
        private IOnSurfaceReadyCallback surfaceCallback;
        private IGestureListener gestureListener;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The mode is ignored here, unlike the real library, which switches between normal and
         * stereo display.
         */
        public Builder displayMode(int mode) {
            return this;
        }

        /**
         * Ignored here; the real library uses it to choose motion or touch control of the view.
         */
        public Builder interactiveMode(int mode) {
            return this;
        }

        public Builder video(IOnSurfaceReadyCallback callback) {
            surfaceCallback = callback;
            return this;
        }

        /**
         * The callback is never kept or called here, while the real library calls it when a mode
         * is not supported on the device.
         */
        public Builder ifNotSupport(INotSupportCallback callback) {
            return this;
        }

        /**
         * Ignored here; pinch zoom exists only in the real library.
         */
        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder gesture(IGestureListener listener) {
            gestureListener = listener;
            return this;
        }

        /** The views must already be in the activity's content. */
        public MDVRLibrary build(int glViewId, int stereoGlViewId) {
            View stereo = activity.findViewById(stereoGlViewId);
            if (stereo != null && stereoGlViewId != glViewId) {
                stereo.setVisibility(View.GONE);
            }
            return new MDVRLibrary(this, activity.findViewById(glViewId));
        }
    }
}
