/*
 * Stand-in for the cocos2d-android engine, which no package registry serves: only the members
 * that the game calls, enough for its code to run. Nothing is drawn.
 */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/** A node of the scene tree: children, position, size, scale, a tag, actions and schedules. */
public class CCNode {
    private CCNode parent;
    private final List<CCNode> children = new ArrayList<CCNode>();
    private final List<CCAction> actions = new ArrayList<CCAction>();
    private final List<Schedule> schedules = new ArrayList<Schedule>();
    private CGPoint position = CGPoint.ccp(0, 0);
    protected CGSize contentSize = CGSize.make(0, 0);
    protected float scaleX = 1, scaleY = 1;
    private int tag = -1;

    private static class Schedule {
        final String selector;
        final float interval;
        float elapsed;

        Schedule(String selector, float interval) {
            this.selector = selector;
            this.interval = interval;
        }
    }

    public void addChild(CCNode child) {
        children.add(child);
        child.parent = this;
    }

    public CCNode getChild(int tag) {
        for (CCNode child : children) {
            if (child.tag == tag) {
                return child;
            }
        }
        return null;
    }

    public List<CCNode> getChildren() {
        return new ArrayList<CCNode>(children);
    }

    /** With cleanup, the child's actions and schedules, and its children's, stop. */
    public void removeChild(CCNode child, boolean cleanup) {
        if (child != null && children.remove(child)) {
            child.parent = null;
            if (cleanup) {
                child.cleanup();
            }
        }
    }

    public void removeChild(int tag, boolean cleanup) {
        removeChild(getChild(tag), cleanup);
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : getChildren()) {
            removeChild(child, cleanup);
        }
    }

    private void cleanup() {
        stopAllActions();
        schedules.clear();
        for (CCNode child : children) {
            child.cleanup();
        }
    }

    public CCAction runAction(CCAction action) {
        actions.add(action);
        action.start(this);
        return action;
    }

    public void stopAllActions() {
        actions.clear();
    }

    /** The method of that name, taking the seconds since its last call, runs every frame. */
    public void schedule(String selector) {
        schedule(selector, 0);
    }

    /** The method of that name runs every interval seconds. */
    public void schedule(String selector, float interval) {
        schedules.add(new Schedule(selector, interval));
    }

    /** Runs this node's due schedules and advances its actions, while it stays in the scene. */
    void tick(CCScene scene, float dt) {
        for (Schedule schedule : new ArrayList<Schedule>(schedules)) {
            schedule.elapsed += dt;
            if (schedule.elapsed >= schedule.interval && isIn(scene) && schedules.contains(schedule)) {
                float passed = schedule.elapsed;
                schedule.elapsed = schedule.interval > 0 ? schedule.elapsed - schedule.interval : 0;
                call(schedule.selector, passed);
            }
        }
        for (CCAction action : new ArrayList<CCAction>(actions)) {
            if (isIn(scene) && actions.contains(action) && action.step(dt)) {
                actions.remove(action);
            }
        }
    }

    /** Whether the node stands in that scene, and the scene still runs. */
    boolean isIn(CCScene scene) {
        CCNode node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node == scene && CCDirector.sharedDirector().getRunningScene() == scene;
    }

    private void call(String selector, float dt) {
        try {
            getClass().getMethod(selector, float.class).invoke(this, dt);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setPosition(CGPoint position) {
        setPosition(position.x, position.y);
    }

    public void setPosition(float x, float y) {
        position = CGPoint.ccp(x, y);
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
