/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
    private final CGPoint to;
    private CGPoint from;

    protected CCMoveTo(float duration, CGPoint to) {
        super(duration);
        this.to = to;
    }

    public static CCMoveTo action(float duration, CGPoint to) {
        return new CCMoveTo(duration, to);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        from = target.getPosition();
    }

    @Override
    protected void update(float t) {
        target.setPosition(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }
}
