/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs one scene at a time: it ticks on the main looper, about 60 times a second, and on each tick
 * that is not paused runs the scene's schedules and advances its actions.
 */
public class CCDirector {
    private static final long FRAME_MILLIS = 1000 / 60;
    private static CCDirector sharedDirector;

    private Activity activity;
    private CCGLSurfaceView view;
    private CCScene runningScene;
    private boolean paused;
    private Handler handler;
    private long lastTick;
    private SensorManager sensorManager;

    private final Runnable tick = new Runnable() {
        public void run() {
            tick();
        }
    };

    private final SensorEventListener accelerometer = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            for (CCLayer layer : layers()) {
                if (layer.isAccelerometerEnabled()) {
                    layer.ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static synchronized CCDirector sharedDirector() {
        if (sharedDirector == null) {
            sharedDirector = new CCDirector();
        }
        return sharedDirector;
    }

    /** Runs in that view from now on, in its activity, and starts ticking. */
    public void attachInView(CCGLSurfaceView view) {
        if (handler != null) {
            handler.removeCallbacks(tick);
            sensorManager.unregisterListener(accelerometer);
        }
        this.view = view;
        activity = (Activity) view.getContext();
        paused = false;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(accelerometer,
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        handler = new Handler(Looper.getMainLooper());
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, FRAME_MILLIS);
    }

    public Activity getActivity() {
        return activity;
    }

    /** The view's size once it is laid out, the screen's before. */
    public CGSize displaySize() {
        if (view != null && view.getWidth() > 0) {
            return CGSize.make(view.getWidth(), view.getHeight());
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return CGSize.make(metrics.widthPixels, metrics.heightPixels);
    }

    /** Turns a point of the view, y down, into the scene's, y up. */
    public CGPoint convertToGL(CGPoint point) {
        return CGPoint.ccp(point.x, displaySize().height - point.y);
    }

    public void runWithScene(CCScene scene) {
        runningScene = scene;
    }

    public void replaceScene(CCScene scene) {
        runningScene = scene;
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** A move goes to the touch-enabled layers' ccTouchesMoved, a lift to their ccTouchesEnded. */
    public void touchesEvent(MotionEvent event) {
        for (CCLayer layer : layers()) {
            if (!layer.isTouchEnabled()) {
                continue;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                layer.ccTouchesMoved(event);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                layer.ccTouchesEnded(event);
            }
        }
    }

    private List<CCLayer> layers() {
        List<CCLayer> layers = new ArrayList<CCLayer>();
        if (runningScene != null) {
            for (CCNode child : runningScene.getChildren()) {
                if (child instanceof CCLayer) {
                    layers.add((CCLayer) child);
                }
            }
        }
        return layers;
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastTick) / 1000f;
        lastTick = now;
        handler.postDelayed(tick, FRAME_MILLIS);
        if (!paused && runningScene != null) {
            step(runningScene, runningScene, dt);
        }
    }

    private void step(CCScene scene, CCNode node, float dt) {
        node.tick(scene, dt);
        for (CCNode child : node.getChildren()) {
            if (runningScene != scene) {
                return;
            }
            step(scene, child, dt);
        }
    }
}
