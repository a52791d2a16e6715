/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.actions.instant;

/** Calls the method of that name on the object given, with the node that runs the action. */
public class CCCallFuncN extends CCCallFunc {
    protected CCCallFuncN(Object callee, String selector) {
        super(callee, selector);
    }

    public static CCCallFuncN action(Object callee, String selector) {
        return new CCCallFuncN(callee, selector);
    }

    @Override
    protected void update(float t) {
        call(new Class<?>[] {Object.class}, target);
    }
}
