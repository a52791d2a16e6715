/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;

public class CCDelayTime extends CCAction {
    protected CCDelayTime(float duration) {
        super(duration);
    }

    public static CCDelayTime action(float seconds) {
        return new CCDelayTime(seconds);
    }

    @Override
    protected void update(float t) {
    }
}
