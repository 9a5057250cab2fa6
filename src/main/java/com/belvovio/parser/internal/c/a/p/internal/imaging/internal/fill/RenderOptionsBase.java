/*
 * Abstract base for fill render options. It redeclares the `DoubleArrayItem` properties as
 * abstract so that subclasses map them onto a backing model, adds an `applyOptions` hook, and owns
 * a change event. After a change, callers invoke `notifyChanged`, which raises the event with this
 * object as sender and empty arguments. The version defaults to 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.imaging.internal.rotation.ResourceItem;
import com.belvovio.parser.internal.imaging.internal.layereffects.DoubleArrayItem;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p598.EventSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;

public abstract class RenderOptionsBase implements DoubleArrayItem {
    /**
     * Public so that listeners can attach to it directly; the base only raises it.
     */
    public final EventSource<ChangeEventArgs> changeEvent = new EventSource<ChangeEventArgs>();
    /**
     * Taken once at construction. It must stay below `changeEvent`, because field initializers run
     * in textual order and moving it up would call `getSubscriber` on a null field.
     */
    private final Callback2<ChangeEventArgs> changeSubscriber = changeEvent.getSubscriber();

    @Override
    public int getVersion() {
        return 0x01;
    }

    @Override
    public abstract Color2 getTransform();

    @Override
    public abstract void setTransform(Color2 value);

    @Override
    public abstract boolean isMirrored();

    @Override
    public abstract void setMirrored(boolean value);

    @Override
    public abstract boolean isClipped();

    @Override
    public abstract void setClipped(boolean value);

    @Override
    public abstract boolean isHinted();

    @Override
    public abstract void setHinted(boolean value);

    @Override
    public abstract double getAngle();

    @Override
    public abstract void setAngle(double value);

    @Override
    public abstract double getLeft();

    @Override
    public abstract void setLeft(double value);

    @Override
    public abstract double getTop();

    @Override
    public abstract void setTop(double value);

    @Override
    public abstract ResourceItem[] getEffects();

    @Override
    public abstract void setEffects(ResourceItem[] value);

    @Override
    public abstract LayerItem[] getLayers();

    @Override
    public abstract void setLayers(LayerItem[] value);

    @Override
    public abstract int getResolution();

    @Override
    public abstract void setResolution(int value);

    @Override
    public abstract String getTitle();

    @Override
    public abstract void setTitle(String value);

    /**
     * This is not part of `DoubleArrayItem`; subclasses decide what, if anything, to take from the
     * descriptor.
     */
    public abstract void applyOptions(DescriptorItem descriptor);

    public final void notifyChanged() {
        // The null guard lets notification be a no-op when the event yields no subscriber
        // callback.
        if (changeSubscriber != null) {
            changeSubscriber.invoke(this, ChangeEventArgs.Empty);
        }
    }
}
