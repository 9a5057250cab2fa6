/*
 * Presents a `GradientSettings` object through the `RenderOptionsBase` property set. Each getter
 * and setter is forwarded to a differently named gradient property: transform maps to color,
 * mirrored to aligned, clipped to dither, hinted to reverse, resolution to style, title to name,
 * left and top to the X and Y offsets, and effects and layers to the color and transparency stops.
 * The adapter has no state besides the wrapped target. Only the angle and scale setters validate
 * their input, `applyOptions` does nothing, and the version is fixed at 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.imaging.internal.rotation.ResourceItem;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p79.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;

public class RenderOptionsAdapter extends RenderOptionsBase {
    private final GradientSettings target;

    public RenderOptionsAdapter(GradientSettings target) {
        this.target = target;
    }

    @Override
    public Color2 getTransform() {
        return target.getColor();
    }

    @Override
    public void setTransform(Color2 value) {
        // The value is copied into the color object the target already holds instead of replacing
        // it, so anyone holding `target.getColor()` sees the change. A null value throws
        // `NullPointerException`.
        value.CloneTo(target.getColor());
    }

    @Override
    public boolean isMirrored() {
        return target.isAligned();
    }

    @Override
    public void setMirrored(boolean value) {
        target.setAligned(value);
    }

    @Override
    public boolean isClipped() {
        return target.isDither();
    }

    @Override
    public void setClipped(boolean value) {
        target.setDither(value);
    }

    @Override
    public boolean isHinted() {
        return target.isReverse();
    }

    @Override
    public void setHinted(boolean value) {
        target.setReverse(value);
    }

    @Override
    public double getAngle() {
        return target.getAngle();
    }

    @Override
    public void setAngle(double value) {
        // Both ends are inclusive, so -180.0 and 180 are accepted while 180.5 is rejected. On
        // rejection the target keeps its old angle.
        if (value < -180.0 || value > 180)
            throw new ArgumentOutOfRangeException2("Angle must be in range from -180.0 to 180.0");

        target.setAngle(value);
    }

    @Override
    public int getScale() {
        return target.getScale();
    }

    @Override
    public void setScale(int value) {
        // The range is inclusive: 1 and 1000 pass, while 0 or 1001 throw before the target is
        // touched.
        if (value < 1 || value > 1000)
            throw new ArgumentOutOfRangeException2("Scale must be in range from 1 to 1000." );

        target.setScale(value);
    }

    @Override
    public int getResolution() {
        return target.getStyle();
    }

    @Override
    public void setResolution(int value) {
        target.setStyle(value);
    }

    @Override
    public String getTitle() {
        return target.getName();
    }

    @Override
    public void setTitle(String value) {
        target.setName(value);
    }

    @Override
    public void applyOptions(DescriptorItem descriptor) {
    }

    @Override
    public double getLeft() {
        return target.getOffsetX();
    }

    @Override
    public void setLeft(double value) {
        target.setOffsetX(value);
    }

    @Override
    public double getTop() {
        return target.getOffsetY();
    }

    @Override
    public void setTop(double value) {
        target.setOffsetY(value);
    }

    /**
     * Declared final, so subclasses of the adapter cannot change the version, unlike the
     * overridable default in the base.
     */
    @Override
    public final int getVersion() {
        return 0x01;
    }

    @Override
    public ResourceItem[] getEffects() {
        return target.getColorStops();
    }

    @Override
    public void setEffects(ResourceItem[] value) {
        target.setColorStops(value);
    }

    @Override
    public LayerItem[] getLayers() {
        return target.getTransparencyStops();
    }

    @Override
    public void setLayers(LayerItem[] value) {
        target.setTransparencyStops(value);
    }
}
