/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;

/** A fire emitter; the stand-in keeps its settings and emits nothing. */
public class CCParticleFire extends CCNode {
    private float startSize, endSize, duration;

    public static CCParticleFire node() {
        return new CCParticleFire();
    }

    public void setStartSize(float startSize) {
        this.startSize = startSize;
    }

    public void setEndSize(float endSize) {
        this.endSize = endSize;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
