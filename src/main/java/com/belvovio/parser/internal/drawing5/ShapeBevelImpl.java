/*
 * Holds a bevel's width, height, type and preset flag, with a version counter that each setter
 * raises. Values can also be copied wholesale from another bevel or from effective bevel data, and
 * bevels compare equal by these four values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ShapeBevelImpl implements IShapeBevel, Versioned
{
    private double width;
    private double height;
    private int bevelType;

    private boolean hasPreset;
    private ParentContainer parent;
    private IPresentationComponent presentationComponent;

    private long version;

    ShapeBevelImpl(boolean hasPreset)
    {
        this.hasPreset = hasPreset;
        // Width and height start as NaN and the type as -1 until they are set or copied.
        this.width = Double.NaN;
        this.height = Double.NaN;
        this.bevelType = -1;
    }

    @Override
    public final double getWidth()
    {
        return width;
    }

    @Override
    public final void setWidth(double value)
    {
        this.width = value;
        this.incrementVersion();
    }

    @Override
    public final double getHeight()
    {
        return height;
    }

    @Override
    public final void setHeight(double value)
    {
        this.height = value;
        this.incrementVersion();
    }

    @Override
    public final int getBevelType()
    {
        return bevelType;
    }

    @Override
    public final void setBevelType(int value)
    {
        this.bevelType = value;
        this.incrementVersion();
    }

    /**
     * Copies the four values without raising the version. The source must be a ShapeBevel or a
     * ShapeBevelImpl, because the preset flag is read through one of those two casts.
     */
    final void copyFrom(IShapeBevel bevel)
    {
        this.width = bevel.getWidth();
        this.height = bevel.getHeight();
        this.bevelType = bevel.getBevelType();

        if (ObjectCasts.isInstanceOf(bevel, ShapeBevel.class))
            this.hasPreset = ((ShapeBevel)bevel).hasPreset();
        else
            this.hasPreset = ((ShapeBevelImpl)bevel).getPreset();
    }

    /**
     * The three values are assigned before the type check, so they are already overwritten when
     * the source is not ShapeBevelData.
     */
    final void copyFromEffective(IShapeBevelEffectiveData srcbevel)
    {
        this.width = srcbevel.getWidth();
        this.height = srcbevel.getHeight();
        this.bevelType = srcbevel.getBevelType();

        if (ObjectCasts.isInstanceOf(srcbevel, ShapeBevelData.class))
        {
            this.hasPreset = ((ShapeBevelData)srcbevel).enabled;
            return;
        }

        throw new NotImplementedException();
    }

    final boolean getPreset()
    {
        return hasPreset;
    }

    @Override
    public final long getVersion()
    {
        return version;
    }

    private void incrementVersion()
    {
        version += 1;
    }

    @Override
    public final ParentContainer getParent_Immediate()
    {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent()
    {
        // The ancestor is looked up once and cached. The one-element array carries the result back
        // from AncestorFinder, and a null result means the search runs again on the next call.
        if (this.presentationComponent == null)
        {
            IPresentationComponent[] data = new IPresentationComponent[] { this.presentationComponent };
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, data);
            this.presentationComponent = data[0];
        }

        return this.presentationComponent;
    }

    @Override
    public boolean equals(Object obj)
    {
        IShapeBevel bevel = ObjectCasts.tryCast(obj, IShapeBevel.class);
        // Objects that are not bevels fall back to Object equality.
        if (bevel == null)
            return super.equals(obj);

        boolean hasPreset;
        if (ObjectCasts.isInstanceOf(obj, ShapeBevel.class))
            hasPreset = ((ShapeBevel)obj).hasPreset();
        else
            hasPreset = ((ShapeBevelImpl)obj).getPreset();

        // Values are compared with ==, so a bevel whose width or height is still NaN is not equal
        // even to itself.
        return this.width == bevel.getWidth()
            && this.height == bevel.getHeight()
            && this.bevelType == bevel.getBevelType()
            && this.hasPreset == hasPreset;
    }

    @Override
    public int hashCode()
    {
        throw new NotImplementedException();
    }
}
