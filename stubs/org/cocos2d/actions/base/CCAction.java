/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action that a node runs over duration seconds of the director's clock. */
public abstract class CCAction {
    protected CCNode target;
    protected float duration;
    protected float elapsed;

    protected CCAction(float duration) {
        this.duration = duration;
    }

    public void start(CCNode target) {
        this.target = target;
        elapsed = 0;
    }

    /** Advances the action by dt seconds; true once it has finished. */
    public boolean step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
        return elapsed >= duration;
    }

    /** Time past the end of the action, handed on to the next one of a sequence. */
    public float overrun() {
        return Math.max(0, elapsed - duration);
    }

    /** t runs from 0 to 1 over the duration. */
    protected abstract void update(float t);
}
