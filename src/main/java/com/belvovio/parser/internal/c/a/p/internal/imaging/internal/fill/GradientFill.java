package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.LayerGroupDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.TransparencyStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.FillResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.PropertyChangeHandler;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerItem;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Gradient fill descriptor
 */
public class GradientFill extends RenderOptionsBase {
    /**
     * Title kept in its own field and copied into the stops holder on every applyOptions call.
     */
    private String title;
    private final LayerGroupDecoder stopsHolder;
    private final Color2 color = new Color2();
    private double angle;
    private boolean flipX;
    private boolean flipY;
    private boolean tiled;
    private int scale;
    private int opacity;
    private double offsetX;
    private double offsetY;
    private ResourceItem[] colorStops;
    private LayerItem[] alphaStops;
    private final Callback2<ChangeEventArgs> changeListener = new ChangeHandler(this);

    /**
     * Initializes a new instance of the
     * <see cref="GradientFill"/>
     * class
     */
    public GradientFill() {
        // The holder is created once and reused, so the stop lists built later are filled in place
        // rather than replaced.
        this.stopsHolder = new LayerGroupDecoder();
        scale = 100;
        // The default title ends in a NUL character, and setTitle compares against it as it
        // stands.
        title = "Gradient\0";
        // Both stop arrays start from the shared defaults, so applyOptions never sees null arrays
        // unless a setter stores one.
        this.colorStops = GradientSettings.createDefaultColorStops();
        this.alphaStops = GradientSettings.createDefaultTransparencyStops();
    }

    /**
     * Gets the color.
     *
     * @return The color.
     */
    @Override
    public Color2 getTransform() {
        return this.color;
    }

    /**
     * Sets the color.
     *
     * @param value The color.
     */
    @Override
    public void setTransform(Color2 value) {
        // Setting an equal color is a no-op and raises no change event.
        if (Color2.op_Equality(this.color, value)) {
            return;
        }

        // The value is copied into the existing color object, so callers keep no alias to the
        // stored color and getTransform always returns the same instance.
        value.CloneTo(this.color);
        notifyChanged();
    }

    /**
     * Gets a value indicating whether this instance is mirrored.
     *
     * @return Returns true if this instance is mirrored; otherwise, false.
     */
    @Override
    public boolean isMirrored() {
        return this.flipX;
    }

    /**
     * Sets a value indicating whether this instance is mirrored.
     *
     * @param value Sets a value indicating whether this instance is mirrored.
     */
    @Override
    public void setMirrored(boolean value) {
        if (this.flipX == value) {
            return;
        }
        this.flipX = value;
        notifyChanged();
    }

    /**
     * Gets a value indicating whether this instance is clipped.
     *
     * @return Returns true if this instance is clipped; otherwise, false.
     */
    @Override
    public boolean isClipped() {
        return this.flipY;
    }

    /**
     * Sets a value indicating whether this instance is clipped.
     *
     * @param value Sets a value indicating whether this instance is clipped.
     */
    @Override
    public void setClipped(boolean value) {
        if (this.flipY == value) {
            return;
        }
        this.flipY = value;
        notifyChanged();
    }

    /**
     * Gets a value indicating whether this instance is hinted.
     *
     * @return Returns true if this instance is hinted; otherwise, false.
     */
    @Override
    public boolean isHinted() {
        return this.tiled;
    }

    /**
     * Sets a value indicating whether this instance is hinted.
     *
     * @param value Sets a value indicating whether this instance is hinted.
     */
    @Override
    public void setHinted(boolean value) {
        if (this.tiled == value) {
            return;
        }
        this.tiled = value;
        notifyChanged();
    }

    /**
     * Gets the angle in degree [-180.0; 180.0].
     *
     * @return The angle in degree [-180.0; 180.0].
     */
    @Override
    public double getAngle() {
        return this.angle;
    }

    /**
     * Sets the angle in degree [-180.0; 180.0].
     *
     * @param value Sets the angle in degree [-180.0; 180.0].
     */
    @Override
    public void setAngle(double value) {
        // The equality check runs before the range check, so re-setting the current angle never
        // throws.
        if (this.angle == value) {
            return;
        }
        // Both bounds are inclusive: -180 and 180 are accepted, 180.5 throws.
        if (value < -180 || value > 180)
            throw new ArgumentOutOfRangeException2("Angle must be in range from -180.0 to 180.0");
        this.angle = value;
        notifyChanged();
    }

    /**
     * Gets the scale [1 - 1000].
     *
     * @return The scale [1 - 1000].
     */
    @Override
    public int getScale() {
        return this.scale;
    }

    /**
     * Sets the scale [1 - 1000].
     *
     * @param value Sets the scale [1 - 1000].
     */
    @Override
    public void setScale(int value) {
        // As with the angle, an unchanged value returns before validation.
        if (this.scale == value) {
            return;
        }
        // The accepted range is 1 to 1000 inclusive; the default of 100 lies inside it.
        if (value < 1 || value > 1000)
            throw new ArgumentOutOfRangeException2("Scale must be in range from 1 to 1000.");
        this.scale = value;
        notifyChanged();
    }

    /**
     * Gets the opacity.
     *
     * @return The opacity.
     */
    @Override
    public int getResolution() {
        return this.opacity;
    }

    /**
     * Sets the opacity.
     *
     * @param value Sets the opacity.
     */
    @Override
    public void setResolution(int value) {

        // Unlike angle and scale, opacity takes any int without a range check.
        if (this.opacity == value) {
            return;
        }
        this.opacity = value;
        notifyChanged();
    }

    /**
     * Gets the title.
     *
     * @return The title.
     */
    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Sets the title.
     *
     * @param value Sets the title.
     */
    @Override
    public void setTitle(String value) {
        // String comparison goes through StringUtils, so a null title compares without a
        // NullPointerException here.
        if (StringUtils.areEqual(this.title, value)) {
            return;
        }
        this.title = value;
        notifyChanged();
    }

    /**
     * Rebuilds both stop lists from the current arrays and pushes them, with the title, into the
     * holder. Transparency stops are built before color stops. The options argument must be an
     * ArrayBlock or the cast throws ClassCastException.
     */
    @Override
    public void applyOptions(FillResource options) {
        this.stopsHolder.setTransparencyStops(buildAlphaStops(this.alphaStops));
        this.stopsHolder.setColorStops(buildColorStops(this.colorStops));
        this.stopsHolder.setName(this.title);

        ArrayBlock gradientOptions = (ArrayBlock) options;
        this.stopsHolder.setDescriptor(gradientOptions);
    }

    /**
     * Gets the left offset.
     *
     * @return The left offset.
     */
    @Override
    public double getLeft() {
        return this.offsetX;
    }

    /**
     * Sets the left offset.
     *
     * @param value Sets the left offset.
     */
    @Override
    public void setLeft(double value) {
        if (this.offsetX == value) {
            return;
        }
        this.offsetX = value;
        notifyChanged();
    }

    /**
     * Gets the top offset.
     *
     * @return The top offset.
     */
    @Override
    public double getTop() {
        return this.offsetY;
    }

    /**
     * Sets the top offset.
     *
     * @param value Sets the top offset.
     */
    @Override
    public void setTop(double value) {
        if (this.offsetY == value) {
            return;
        }
        this.offsetY = value;
        notifyChanged();
    }

    /**
     * Fixed descriptor version; it does not change with any property.
     */
    @Override
    public final int getVersion() {
        return 1;
    }

    /**
     * Gets the color stops.
     *
     * @return The color stops.
     */
    @Override
    public ResourceItem[] getEffects() {
        return this.colorStops;
    }

    /**
     * Sets the color stops.
     *
     * @param value Sets the color stops.
     */
    @Override
    public void setEffects(ResourceItem[] value) {
        // Stores the array reference as given, with no copy and no change notification. Edits take
        // effect only at the next applyOptions call.
        this.colorStops = value;
    }

    /**
     * Gets the alpha stops.
     *
     * @return The alpha stops.
     */
    @Override
    public LayerItem[] getLayers() {
        return this.alphaStops;
    }

    /**
     * Sets the alpha stops.
     *
     * @param value Sets the alpha stops.
     */
    @Override
    public void setLayers(LayerItem[] value) {
        this.alphaStops = value;
    }

    /**
     * Unhooks this fill from every color stop currently in the holder. This must run before the
     * list is cleared, or the old stops keep calling back into this fill.
     */
    private void detachColorStops() {
        if (this.stopsHolder.getColorStops() == null) {
            return;
        }

        Iterator iterator = this.stopsHolder.getColorStops().iterator();
        try {
            while (iterator.hasNext()) {
                ColorStop stop = (ColorStop) iterator.next();
                stop.changed.remove(this.changeListener);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; plain java.util
            // iterators are left alone.
            if (TypeUtils.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

    }

    private void detachAlphaStops() {
        if (this.stopsHolder.getTransparencyStops() == null) {
            return;
        }

        Iterator iterator = this.stopsHolder.getTransparencyStops().iterator();
        try {
            while (iterator.hasNext()) {
                TransparencyStop stop = (TransparencyStop) iterator.next();
                stop.changed.remove(this.changeListener);
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Hooks the shared listener onto each transparency stop, so that editing a stop fires this
     * fill's change event.
     */
    private void attachAlphaStops() {
        if (this.stopsHolder.getTransparencyStops() == null) {
            return;
        }

        Iterator iterator = this.stopsHolder.getTransparencyStops().iterator();
        try {
            while (iterator.hasNext()) {
                TransparencyStop stop = (TransparencyStop) iterator.next();
                stop.changed.add(this.changeListener);
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private void attachColorStops() {
        if (this.stopsHolder.getColorStops() == null) {
            return;
        }

        Iterator iterator = this.stopsHolder.getColorStops().iterator();
        try {
            while (iterator.hasNext()) {
                ColorStop stop = (ColorStop) iterator.next();
                stop.changed.add(this.changeListener);
            }
        } finally {
            if (TypeUtils.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Forwards a single stop's change as a change of the whole fill.
     */
    private void onStopChanged() {
        this.notifyChanged();
    }

    /**
     * Detach, clear, refill, attach: this order keeps listeners on the new stops only. The
     * existing holder list is reused when present. A null src throws NullPointerException; an
     * empty src yields an empty list.
     */
    private ObjectList<ColorStop> buildColorStops(ResourceItem[] src) {
        this.detachColorStops();
        ObjectList<ColorStop> collection = this.stopsHolder.getColorStops();
        if (collection == null) {
            collection = new ObjectList<ColorStop>();
        }

        collection.clear();
        ResourceItem[] items = src;
        int count = src.length;

        for (int index = 0; index < count; ++index) {
            ResourceItem e = items[index];
            ColorStop stop = new ColorStop();
            stop.setColor(e.getColor());
            stop.setLocation(e.getLocation());
            stop.setMidpoint(e.getMidpoint());
            // Every stop built here gets type 2, whatever the source item held.
            stop.setType(2);
            collection.addItem(stop);
        }

        this.attachColorStops();
        return collection;
    }

    /**
     * Same detach, clear, refill, attach sequence as buildColorStops, but for opacity stops.
     * Nothing here sets a type on these stops.
     */
    private ObjectList<TransparencyStop> buildAlphaStops(LayerItem[] src) {
        this.detachAlphaStops();
        ObjectList<TransparencyStop> collection = this.stopsHolder.getTransparencyStops();
        if (collection == null) {
            collection = new ObjectList<TransparencyStop>();
        }

        collection.clear();
        LayerItem[] items = src;
        int count = src.length;

        for (int index = 0; index < count; ++index) {
            LayerItem e = items[index];
            TransparencyStop stop = new TransparencyStop();
            stop.setOpacity(e.getOpacity());
            stop.setLocation(e.getLocation());
            stop.setMidpoint(e.getMidpoint());
            collection.addItem(stop);
        }

        this.attachAlphaStops();
        return collection;
    }

    /**
     * Static nested handler that holds its host through PropertyChangeHandler instead of an
     * implicit outer reference. One instance is shared by all stops, so add and remove match the
     * same object.
     */
    private final static class ChangeHandler extends PropertyChangeHandler<GradientFill, ChangeEventArgs> {
        public ChangeHandler(GradientFill gradientFill) {
            super(gradientFill);
        }

        @Override
        protected void onChange(GradientFill host, Object sender, ChangeEventArgs value) {
            host.onStopChanged();
        }
    }
}
