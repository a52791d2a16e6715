/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;

/** Calls the method of that name, without arguments, on the object given. */
public class CCCallFunc extends CCAction {
    protected final Object callee;
    protected final String selector;

    protected CCCallFunc(Object callee, String selector) {
        super(0);
        this.callee = callee;
        this.selector = selector;
    }

    public static CCCallFunc action(Object callee, String selector) {
        return new CCCallFunc(callee, selector);
    }

    @Override
    protected void update(float t) {
        call(new Class<?>[0]);
    }

    protected void call(Class<?>[] types, Object... args) {
        try {
            Method method = callee.getClass().getMethod(selector, types);
            method.invoke(callee, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
