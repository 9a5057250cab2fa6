/*
 * Plain property holder on top of XmlNodeListIterator: a tick count, three ExtensionBase values
 * for origin, target and bound, and two flags for auto-reverse and accumulate. Each setter stores
 * its value as given, with no checks and no effect on the other properties. Nothing in this class
 * reads the values back, so their meaning comes from the callers.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeBase2 extends XmlNodeListIterator {
    /**
     * Stored as a raw long with no unit conversion or range check.
     */
    private long ticks;

    public final long getTicks() { return ticks; }

    public final void setTicks(long value) { ticks = value; }

    /**
     * 获取或设置起源。
     */
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase origin;

    /**
     * 获取或设置起源。
     */
    public final com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getOrigin() {
        return origin;
    }

    public final void setOrigin(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        origin = value;
    }

    /**
     * 获取或设置目标。
     */
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase target;

    /**
     * 获取或设置目标。
     */
    public final com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getTarget() {
        return target;
    }

    public final void setTarget(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        target = value;
    }

    /**
     * 获得或设置界限。
     */
    private com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase bound;

    public final com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getBound() {
        return bound;
    }

    public final void setBound(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value) {
        bound = value;
    }

    /**
     * Defaults to false until set.
     */
    private boolean autoReverse;

    public final boolean isAutoReverse() {
        return autoReverse;
    }

    public final void setAutoReverse(boolean value) {
        autoReverse = value;
    }

    /**
     * Defaults to false until set.
     */
    private boolean accumulate;

    public final boolean isAccumulate() {
        return accumulate;
    }

    public final void setAccumulate(boolean value) {
        accumulate = value;
    }

}
