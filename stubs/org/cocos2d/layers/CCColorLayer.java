/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

/** A layer filled with one colour. */
public class CCColorLayer extends CCLayer {
    protected ccColor4B color;

    protected CCColorLayer(ccColor4B color) {
        this.color = color;
    }
}
