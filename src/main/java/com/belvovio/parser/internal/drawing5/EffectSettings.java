/*
 * Holds the settings of one animation effect: a mode byte, an index, start and end time nodes, a
 * size, a rotation, a target shape, a repeat count, a behavior factory and three lists. Almost
 * every member is a plain field accessor, so callers fill the object step by step. Nothing
 * validates values on set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class EffectSettings extends BaseEffect {
    private byte mode;
    private int index;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode startPoint;
    /**
     * The getter hands out this list itself, so items added by callers land here.
     */
    private List<IEffect> effectList = new List<IEffect>();
    /**
     * Final and exposed by no accessor in this class.
     */
    private final List<com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject> objectList = new List<com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject>();
    private float width;
    private float height;
    private float rotation;
    private com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode endPoint;
    private IShape targetShape;
    private int repeatCount;
    /**
     * Created once per instance in the constructor; there is no setter, so the factory stays the
     * same for the object's life.
     */
    private IBehaviorFactory behaviorFactory;
    private List<com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject> pathList = new List<com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject>();

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte value) {
        mode = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode getStartPoint() {
        return startPoint;
    }

    public final void setStartPoint(com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode value) {
        startPoint = value;
    }

    public final List<IEffect> getEffectList() {
        return effectList;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float value) {
        rotation = value;
    }

    /**
     * Only a setter exists for the end point in this class.
     */
    public final void setEndPoint(com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode value) {
        endPoint = value;
    }

    public final IShape getTargetShape() {
        return targetShape;
    }

    public final void setTargetShape(IShape value) {
        targetShape = value;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final void setRepeatCount(int value) {
        repeatCount = value;
    }

    public final IBehaviorFactory getBehaviorFactory() {
        return behaviorFactory;
    }

    public EffectSettings() {
        behaviorFactory = new BehaviorFactory();
    }

    /**
     * Returns the live path list, so callers add path entries to it directly.
     */
    public final List<com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject> getPathList() {
        return pathList;
    }
}
