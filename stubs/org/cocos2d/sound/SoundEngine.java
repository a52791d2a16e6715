/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.sound;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * Plays one sound track at a time and short effects. The stand-in makes no sound: it keeps the
 * track it plays, whether it loops, whether it is paused, and the effects played.
 */
public class SoundEngine {
    private static SoundEngine sharedEngine;

    private int sound;
    private boolean looping;
    private boolean paused;
    private final List<Integer> effects = new ArrayList<Integer>();

    public static synchronized SoundEngine sharedEngine() {
        if (sharedEngine == null) {
            sharedEngine = new SoundEngine();
        }
        return sharedEngine;
    }

    public synchronized void playSound(Context context, int resId, boolean loop) {
        sound = resId;
        looping = loop;
        paused = false;
    }

    public synchronized void pauseSound() {
        paused = true;
    }

    public synchronized void resumeSound() {
        paused = false;
    }

    public synchronized void playEffect(Context context, int resId) {
        effects.add(resId);
    }

    /** Nothing to load: the stand-in plays no sound. */
    public void preloadEffect(Context context, int resId) {
    }

    public synchronized int getSound() {
        return sound;
    }

    public synchronized boolean isLooping() {
        return looping;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized List<Integer> getEffects() {
        return new ArrayList<Integer>(effects);
    }
}
