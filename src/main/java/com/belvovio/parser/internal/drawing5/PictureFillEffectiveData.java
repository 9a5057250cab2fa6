package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.RectangleF2;

/**
 * Resolved picture-fill values read from a format and compared field by field for effective
 * equality.
 */
final class PictureFillEffectiveData extends FormatDataBase<PictureFillFormat, PictureFillEffectiveData> implements IPictureFillFormatEffectiveData {
    private PictureEffectiveData picture;
    private Transform pictureTransform;
    private Transform fillTransform;
    private int pictureFillMode;

    @Override
    public final int getPictureFillMode() {
        return pictureFillMode;
    }
    private PointD2 effects = new PointD2();
    private PointF2 effectList = new PointF2();
    private int alignment;
    private byte flags;
    private int dpi;

    @Override
    public final int getDpi() {
        return dpi;
    }

    /**
     * The owner argument is not stored; the fill mode and dpi start at zero by field default.
     */
    PictureFillEffectiveData(ColorSource fillOwner) {
        picture = new PictureEffectiveData();
        pictureTransform = new Transform();
        fillTransform = new Transform();
        PointF2.EMPTY.copyTo(effectList);
        alignment = 0;
        flags = 0;
    }

    /**
     * Restores the constructor state and also clears dpi; the effects point and fill mode are left
     * as they are.
     */
    final void reset() {
        picture.reset();
        pictureTransform.reset();
        fillTransform.reset();
        PointF2.EMPTY.copyTo(effectList);
        alignment = 0;
        flags = 0;
        dpi = 0;
    }

    @Override
    public final IPictureEffectiveData getPicture() {
        return picture;
    }

    @Override
    public final float getCropLeft() {
        return getCropBox().left;
    }

    @Override
    public final float getCropTop() {
        return getCropBox().top;
    }

    @Override
    public final float getCropRight() {
        return getCropBox().right;
    }

    @Override
    public final float getCropBottom() {
        return getCropBox().bottom;
    }

    public final CropMargins getCropBox() {
        // Works on a duplicate of the matrix, so the stored transform is not changed.
        TransformRect pictureBounds = pictureTransform.getMatrix().duplicate();
        // The margins are scaled by 100, which turns fractional values into percentages.
        return CropMargins.multiply(new CropMargins(pictureBounds.min.toPoint(), PointF2.subtract(new PointF2(1, 1), pictureBounds.toRectangle()).toPoint()), 100);
    }

    /**
     * @return The value of @PictureTransform field.
     */

    final Transform getPictureTransform() {
        return pictureTransform;
    }

    /**
     * @return The value of @FillTransform field.
     */

    final Transform getFillTransform() {
        return fillTransform;
    }

    /**
     * @return The value of @effects field.
     */

    final PointD2 getEffects() {
        return effects;

    }

    /**
     * @return The value of @effectList field.
     */

    final PointF2 getEffectList() {
        return effectList;
    }

    /**
     * @return The value of @alignment field.
     */

    final int getAlignment() {
        return alignment;
    }

    /**
     * @return The value of @flags field.
     */

    final byte getFlags() {
        return flags;
    }

    /**
     * @return The value of @Picture field.
     */

    final PictureEffectiveData getPictureData() {
        return picture;
    }

    /**
     * Maps the full pixel rectangle at the origin through the picture transform.
     */
    final RectangleF2 computeCropBounds(int widthInPixels, int heightInPixels) {
        RectangleF2 rect = new RectangleF2(0, 0, widthInPixels, heightInPixels);
        return pictureTransform.transformRectangle(rect);
    }

    /**
     * Copies properties from the specified object to this object.
     *
     * @param hm Source object.
     */

    final void copyFrom(Copyable hm) {
        // Throws ClassCastException when the source is of another type.
        PictureFillEffectiveData source = (PictureFillEffectiveData) hm;

        picture.copyFrom((Copyable) source.picture);
        // Matrices are duplicated before copying, so the two instances never share one.
        pictureTransform.copyMatrixTo(source.pictureTransform.getMatrix().duplicate());
        pictureFillMode = source.getPictureFillMode();
        fillTransform.copyMatrixTo(source.fillTransform.getMatrix().duplicate());
        source.getEffects().copyTo(effects);
        source.getEffectList().copyTo(effectList);
        alignment = source.getAlignment();
        flags = source.getFlags();
        dpi = source.getDpi();

    }

    /**
     * Copies the local data and then reads the specified picture fill format.
     *
     * @param hm     Source object.
     * @param format Picture fill format instance.
     */
    @Override
    void applyLocalData(Copyable hm, PictureFillFormat format) {
        // Copying comes first so that values read from the format override the copied ones.
        copyFrom(hm);
        loadFromFormat(format);
    }

    /**
     * Gets picture data from the specified picture fill format.
     *
     * @param pictureFillFormat Picture fill format.
     */
    final void loadFromFormat(PictureFillFormat pictureFillFormat) {
        // A null format leaves the data copied so far unchanged.
        if (pictureFillFormat == null) {
            return;
        }
        picture.loadFromPicture((Picture) pictureFillFormat.getPicture());
        pictureTransform.copyMatrixTo(pictureFillFormat.getFillData().getPictureTransform().getMatrix().duplicate());
        pictureFillMode = pictureFillFormat.getPictureFillMode();
        fillTransform.copyMatrixTo(pictureFillFormat.getFillData().getFillMatrix().duplicate());
        pictureFillFormat.getFillData().getEffects().copyTo(effects);
        pictureFillFormat.getFillData().getEffectList().copyTo(effectList);
        alignment = pictureFillFormat.getFillData().getAlignment();
        flags = pictureFillFormat.getFillData().getFlags();
        dpi = pictureFillFormat.getDpi();

    }

    /**
     * Applies loaded data to the slide.
     *
     * @param slide The slide.
     * @param cache The render context.
     */
    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext cache) {
        picture.applySlideData(slide, cache);
    }

    /**
     * Determines whether effective data value is equal to another effective data.
     *
     * @param other Another effective data value.
     * @return {@code true} if effective data values are equal; otherwise, {@code false}
     */
    @Override
    boolean isEffectiveEqual(PictureFillEffectiveData other) {
        // Fields are checked in order and the first difference returns false.
        if (other == null) {
            return false;
        }

        if (!picture.isEffectiveEqual(other.picture)) {
            return false;
        }

        if (!pictureTransform.equalsTransform(other.pictureTransform)) {
            return false;
        }

        if (!fillTransform.equalsTransform(other.fillTransform)) {
            return false;
        }

        if (pictureFillMode != other.pictureFillMode) {
            return false;
        }

        if (PointD2.notEqual(effects, other.effects)) {
            return false;
        }

        if (PointF2.notEqual(effectList, other.effectList)) {
            return false;
        }

        if (alignment != other.alignment) {
            return false;

        }

        if (flags != other.flags) {
            return false;
        }

        if (dpi != other.dpi) {
            return false;
        }

        return true;
    }

}
