/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.types;

public class CGSize {
    public float width, height;

    public static CGSize make(float width, float height) {
        CGSize size = new CGSize();
        size.width = width;
        size.height = height;
        return size;
    }
}
