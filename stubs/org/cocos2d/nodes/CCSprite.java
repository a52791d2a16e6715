/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;

import android.graphics.BitmapFactory;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/** An image from the app's assets; its content size is the image's size in pixels. */
public class CCSprite extends CCNode {
    private CCTexture2D texture;

    public static CCSprite sprite(String assetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(assetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("no asset " + assetPath, e);
        }
        CCSprite sprite = new CCSprite();
        sprite.texture = new CCTexture2D(options.outWidth, options.outHeight);
        sprite.contentSize = CGSize.make(options.outWidth, options.outHeight);
        return sprite;
    }

    public CCTexture2D getTexture() {
        return texture;
    }
}
