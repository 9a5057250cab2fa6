/*
 * Holds fill-related values (a rectangle, a transform, a shadow offset, a line point, transparency
 * and blend) and reports each real change. Most setters compare first and, only on a difference,
 * copy the value and call notifyChanged. notifyChanged bumps a version counter, initializes the
 * picture fill when needed and fans the notification out to the handlers in changeNotifier.
 * getStateHash folds that version together with the transform's own, so callers can detect a
 * change by comparing one number.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class FillFormatData extends BaseEffect {
    private ChangeHandler changeListener;

    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<ChangeHandler> changeNotifier
            = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<ChangeHandler>() {
        {
            // Runs while changeNotifier is initialized. changeListener has no initializer of its
            // own, so this assignment is not overwritten later.
            changeListener = new ChangeHandler() {
                @Override
                public void invoke() {
                    // forwards the notification to every subscribed handler
                    for (final ChangeHandler handler : items) {
                        if (handler != null) {
                            handler.invoke();
                        }
                    }
                }
            };
        }
    };

    /**
     * Static and shared by all instances; reset compares against it.
     */
    private static final RectangleF2 defaultColor
            = new RectangleF2(PointF3.EMPTY.copy(), PointF3.UNIT.copy());
    private final Transform transform = new Transform();
    private RectangleF2 color = defaultColor.copy();
    private PointD2 shadow = new PointD2();
    private PointF3 line = PointF3.UNIT.copy();
    private int transparency = 0;
    private byte blend = 0;

    /**
     * Incremented on every notification.
     */
    private long version;
    private final IPictureFillFormat pictureFillFormat;

    public FillFormatData(IPictureFillFormat picture) {
        pictureFillFormat = picture;
    }

    public final RectangleF2 getColor() {
        return color;
    }

    public final void setColor(RectangleF2 value) {
        value.assignFrom(color);
        notifyChanged();
    }

    public final Transform getTransform() {
        return transform;
    }

    public final PointD2 getShadow() {
        return shadow;
    }

    public final void setShadow(PointD2 value) {
        if (PointD2.notEqual(shadow, value)) {
            // Copies into the existing instance, so a reference obtained from getShadow sees the
            // new value.
            value.copyTo(shadow);
            notifyChanged();
        }
    }

    public final PointF3 getLine() {
        return line;
    }

    public final void setLine(PointF3 value) {
        if (PointF3.notEqual(line, value)) {
            value.copyTo(line);
            notifyChanged();
        }
    }

    public final int getTransparency() {
        return transparency;
    }

    public final void setTransparency(int value) {
        // The int is compared through the float helper.
        if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(transparency, value)) {
            transparency = value;
            notifyChanged();
        }
    }

    public final byte getBlend() {
        return blend;
    }

    public final void setBlend(byte value) {
        if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(blend, value)) {
            blend = value;
            notifyChanged();
        }
    }

    final void reset() {
        // The reset work and notification happen only if at least one value differs from its
        // default, so calling reset on a default instance fires no event.
        if (RectangleF2.notEqual(color, defaultColor)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameObject(
                transform.getMatrix().copy(), Transform.IDENTITY.copy())
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameDouble(shadow.X, 0)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameDouble(shadow.Y, 0)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(line.X, 1)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(line.Y, 1)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(transparency, 0)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(blend, 0)) {
            defaultColor.assignFrom(color);
            transform.reset();
            // The shadow gets a new instance, unlike line, which is overwritten in place.
            shadow = new PointD2();
            PointF3.UNIT.copyTo(line);
            transparency = 0;
            blend = 0;
            notifyChanged();
        }
    }

    public final void setColorFrom(FillFormatData value) {
        // All fields are compared first; on any difference everything is copied and a single
        // notification is sent.
        if (RectangleF2.notEqual(color, value.color)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameObject(
                transform, value.transform)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameDouble(
                shadow.X, value.shadow.X)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameDouble(
                shadow.Y, value.shadow.Y)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(
                line.X, value.line.X)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(
                line.Y, value.line.Y)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(
                transparency, value.transparency)
                || !com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(
                blend, value.blend)) {
            value.color.assignFrom(color);
            transform.copyMatrixTo(value.transform.getMatrix().copy());
            value.shadow.copyTo(shadow);
            value.line.copyTo(line);
            transparency = value.transparency;
            blend = value.blend;
            notifyChanged();
        }
    }

    private void notifyChanged() {
        ++version;

        // A picture fill of type PVIObject is initialized before the listeners run.
        if (ObjectCasts.isInstanceOf(pictureFillFormat,
                PVIObject.class)) {
            ((PVIObject) pictureFillFormat).ensureInitialized();
        }
        ChangeHandler listener = changeListener;
        // The forwarding handler runs only when at least one handler is subscribed.
        if (listener != null && !changeNotifier.isEmpty()) {
            listener.invoke();
        }
    }

    // combines the own change counter with the transform's one, both as unsigned 32-bit values
    final long getStateHash() {
        // Example: version 0xFFFFFFFF and transform version 1 sum to 0x100000000, which masks to
        // 0.
        return (version & 0xFFFFFFFFL) + (transform.getVersion()
                & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }
}
