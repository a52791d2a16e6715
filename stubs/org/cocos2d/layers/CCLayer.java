/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCNode;

/** A layer of a scene; the director hands it touches and accelerometer readings it asks for. */
public class CCLayer extends CCNode {
    private boolean touchEnabled;
    private boolean accelerometerEnabled;

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setIsAccelerometerEnabled(boolean enabled) {
        accelerometerEnabled = enabled;
    }

    public boolean isAccelerometerEnabled() {
        return accelerometerEnabled;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
    }
}
