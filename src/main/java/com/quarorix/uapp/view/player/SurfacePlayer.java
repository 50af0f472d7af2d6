/*
 * A VideoController that draws into a square SurfaceView, which it inserts into a parent frame.
 * The media player gets the surface holder whenever the surface changes and loses it on release;
 * detach removes the view and drops both references.
 */
package com.quarorix.uapp.view.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarorix.uapp.view.FitSurfaceView;

public class SurfacePlayer extends VideoController implements
        SurfaceHolder.Callback {
    private ViewGroup container;
    private SurfaceView surfaceView;

    @Override
    public void attachTo(FrameLayout parentFrame, int childIndex) {
        container = parentFrame;

        surfaceView = new FitSurfaceView(container.getContext());
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        // Android versions before 3.0 need this type for a MediaPlayer to render into the surface;
        // later versions set it themselves.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // childIndex places the view among the frame's existing children; -1 appends it last.
        container.addView(surfaceView, childIndex);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onRelease() {
        mediaPlayer.setDisplay(null);
    }

    @Override
    public void detach() {
        if (container != null) {
            container.removeView(surfaceView);
        }

        container = null;
        surfaceView = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Rebinding on every change, including the first change after creation, keeps the player
        // on the current surface.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
