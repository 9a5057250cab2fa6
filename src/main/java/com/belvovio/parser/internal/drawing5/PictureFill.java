/*
 * Holds a picture fill: the picture, its DPI and fill mode, plus crop and stretch-offset margins
 * kept as fractions inside the FillFormatData. The public crop and stretch getters and setters
 * work in percent and convert by 100 on the way in and out. Every setter, reset and copy method
 * calls markChanged to bump a private counter. getVersion folds that counter together with the
 * picture's version and the fill data's state hash, so a change made on the picture or fill data
 * object by another path also changes the value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.common.api.drawing5.internal.geometry.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class PictureFill implements IPictureFillFormat, Versioned
{
    private final ParentContainer parent;
    private IPresentationComponent parentComponent;

    private final Picture picture;
    private final FillFormatData transformer;

    private int dpi;
    private int fillMode;
    private long version;

    PictureFill(ParentContainer parent, Picture picture, FillFormatData transformer)
    {
        this.parent = parent;
        this.picture = picture;
        this.transformer = transformer;

        this.dpi = 96;
        this.fillMode = 0;
    }

    @Override
    public final int getDpi()
    {
        return this.dpi;
    }

    @Override
    public final void setDpi(int value)
    {
        // Stored after passing through MiscUtils.clampInt with bounds -1 and 1000000.
        this.dpi = MiscUtils.clampInt(value, -1, 1000000);
        markChanged();
    }

    @Override
    public final int getPictureFillMode()
    {
        return this.fillMode;
    }

    @Override
    public final void setPictureFillMode(int value)
    {
        this.fillMode = value;
        markChanged();
    }

    @Override
    public final ISlidesPicture getPicture()
    {
        return this.picture;
    }

    @Override
    public final float getCropLeft()
    {
        return this.getCrop().left;
    }

    @Override
    public final void setCropLeft(float value)
    {
        // Percent in, fraction out: a left crop of 10 stores 0.1 on the picture transform.
        this.getTransformer().getTransform().setLeft(value / 100);
        markChanged();
    }

    @Override
    public final float getCropTop()
    {
        return this.getCrop().top;
    }

    @Override
    public final void setCropTop(float value)
    {
        this.getTransformer().getTransform().setTop(value / 100);
        markChanged();
    }

    @Override
    public final float getCropRight()
    {
        return this.getCrop().right;
    }

    @Override
    public final void setCropRight(float value)
    {
        // Right and bottom are stored as 1 minus the fraction, so a right crop of 25 stores 0.75.
        this.getTransformer().getTransform().setRight(1 - value / 100);
        markChanged();
    }

    @Override
    public final float getCropBottom()
    {
        return this.getCrop().bottom;
    }

    @Override
    public final void setCropBottom(float value)
    {
        this.getTransformer().getTransform().setBottom(1 - value / 100);
        markChanged();
    }

    public final CropMargins getCrop()
    {
        // Takes left/top from the duplicated rectangle's min corner and right/bottom from the unit
        // point minus toRectangle(), then scales all four by 100 to get percent.
        RectangleF2 recf = this.getTransformer().getTransform().getRect().duplicate();
        return CropMargins.multiply(new CropMargins(
            recf.min.copy(),
            PointF2.subtract(PointF2.UNIT, recf.toRectangle()).copy()), 100.0F);
    }

    public final void setCrop(CropMargins value)
    {
        // Works in fractions: left 10, top 5, right 20, bottom 15 give min (0.1, 0.05) and second
        // point (1 - 0.1 - 0.2, 1 - 0.05 - 0.15) = (0.7, 0.8).
        PointF2 min = PointF2.divide(new PointF2(value.left, value.top), 100).copy();
        PointF2 max = PointF2.subtract(
            PointF2.subtract(PointF2.UNIT, min),
            PointF2.divide(new PointF2(value.right, value.bottom), 100)).copy();
        RectangleF2 real = new RectangleF2(min.copy(), max.copy());

        this.getTransformer().getTransform().setRect(real.duplicate());
        markChanged();
    }

    @Override
    public final float getStretchOffsetLeft()
    {
        return this.getStretchOffset().left;
    }

    @Override
    public final void setStretchOffsetLeft(float value)
    {
        // Reads all four margins, replaces one, and writes all four back through setStretchOffset,
        // which bumps the version once.
        CropMargins tmp = this.getStretchOffset().copy();
        tmp.left = value;
        this.setStretchOffset(tmp.copy());
    }

    @Override
    public final float getStretchOffsetTop()
    {
        return this.getStretchOffset().top;
    }

    @Override
    public final void setStretchOffsetTop(float value)
    {
        CropMargins tmp = this.getStretchOffset().copy();
        tmp.top = value;
        this.setStretchOffset(tmp.copy());
    }

    @Override
    public final float getStretchOffsetRight()
    {
        return this.getStretchOffset().right;
    }

    @Override
    public final void setStretchOffsetRight(float value)
    {
        CropMargins tmp = this.getStretchOffset().copy();
        tmp.right = value;
        this.setStretchOffset(tmp.copy());
    }

    @Override
    public final float getStretchOffsetBottom()
    {
        return this.getStretchOffset().bottom;
    }

    @Override
    public final void setStretchOffsetBottom(float value)
    {
        CropMargins tmp = this.getStretchOffset().copy();
        tmp.bottom = value;
        this.setStretchOffset(tmp.copy());
    }

    public final CropMargins getStretchOffset()
    {
        // Stretch offsets live in the fill data's color rectangle rather than the picture
        // transform; the percent conversion mirrors getCrop.
        RectangleF2 recf = this.getTransformer().getColor().duplicate();
        return CropMargins.multiply(new CropMargins(
            recf.min.copy(),
            PointF2.subtract(PointF2.UNIT, recf.toRectangle()).copy()), 100.0F);
    }

    public final void setStretchOffset(CropMargins value)
    {
        PointF2 min = PointF2.divide(new PointF2(value.left, value.top), 100).copy();
        // Same arithmetic as setCrop in a different order: the second point is 1 minus the
        // right/bottom fraction minus the left/top fraction.
        PointF2 max = PointF2.subtract(
            PointF2.subtract(PointF2.UNIT, PointF2.divide(new PointF2(value.right, value.bottom), 100)),
            min).copy();
        this.getTransformer().setColor(new RectangleF2(min.copy(), max.copy()));
        markChanged();
    }

    final FillFormatData getTransformer()
    {
        return this.transformer;
    }

    final RectangleF getBounds(int width, int height)
    {
        return this.getTransformer().getTransform().mapRect(new RectangleF(0, 0, width, height));
    }

    final void reset()
    {
        // Clears the fill data and the picture in place; both fields are final, so the same
        // objects stay attached.
        this.getTransformer().reset();
        this.picture.clear();
        this.fillMode = 0;
        this.dpi = 96;
        markChanged();
    }

    final void copyFrom(IPictureFillFormat source)
    {
        // Fill data is copied only from PictureFill or PictureFillFormat sources; for any other
        // IPictureFillFormat the crop and stretch settings are left as they were.
        if (ObjectCasts.isInstanceOf(source, PictureFill.class))
        {
            this.getTransformer().copyFrom(((PictureFill)source).getTransformer());
        }
        else if (ObjectCasts.isInstanceOf(source, PictureFillFormat.class))
        {
            this.getTransformer().copyFrom(((PictureFillFormat)source).getFillFormatData());
        }

        // The source's picture must be a Picture, otherwise this cast throws ClassCastException.
        this.picture.copyFrom((Picture)source.getPicture());
        this.fillMode = source.getPictureFillMode();
        this.dpi = source.getDpi();
        markChanged();
    }

    final void copyFromEffective(IPictureFillFormatEffectiveData source)
    {
        if (ObjectCasts.isInstanceOf(source, PictureFillEffectiveData.class))
        {
            // Only PictureFillEffectiveData supplies transforms, flags, alignment and effects;
            // other sources contribute just the image, mode and DPI.
            PictureFillEffectiveData data = (PictureFillEffectiveData)source;
            this.transformer.getTransform().setRect(data.getPictureTransform().getRect().duplicate());
            this.transformer.setColor(data.getFillTransform().getRect().duplicate());
            this.transformer.setFlags(data.getFlags());
            this.transformer.setAlignment(data.getAlignment());
            this.transformer.setEffects(data.getEffects().copy());
            this.transformer.setEffectList(data.getEffectList().copy());
        }

        this.picture.setImage(source.getPicture());
        this.fillMode = source.getPictureFillMode();
        this.dpi = source.getDpi();
        markChanged();
    }

    @Override
    public final long getVersion()
    {
        // Adds the three values as unsigned 32-bit numbers and wraps, so a change in any one of
        // them alone changes the result; with counter 4294967295 (all 32 bits set), picture
        // version 1 and hash 0, the sum wraps to 0.
        return ((this.version & 0xFFFFFFFFL) + (this.picture.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (this.transformer.getStateHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    private void markChanged()
    {
        // The counter is a long, but getVersion only sees its low 32 bits, so from there it wraps
        // every 2^32 changes.
        this.version = this.version + 1;
    }

    @Override
    public final ParentContainer getParent_Immediate()
    {
        return this.parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent()
    {
        // The ancestor lookup runs on first use and is cached; if it finds nothing the field stays
        // null and the search repeats on the next call.
        if (this.parentComponent == null)
        {
            IPresentationComponent[] tmp = new IPresentationComponent[] {this.parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, tmp);
            this.parentComponent = tmp[0];
        }
        return this.parentComponent;
    }
}
