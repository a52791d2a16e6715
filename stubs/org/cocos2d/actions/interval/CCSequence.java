/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after the other. */
public class CCSequence extends CCAction {
    private final CCAction[] actions;
    private int current;

    protected CCSequence(CCAction... actions) {
        super(0);
        this.actions = actions;
    }

    public static CCSequence actions(CCAction... actions) {
        return new CCSequence(actions);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        current = 0;
        actions[0].start(target);
    }

    @Override
    public boolean step(float dt) {
        while (current < actions.length) {
            if (!actions[current].step(dt)) {
                return false;
            }
            dt = actions[current].overrun();
            current++;
            if (current < actions.length) {
                actions[current].start(target);
            }
        }
        return true;
    }

    @Override
    protected void update(float t) {
    }
}
