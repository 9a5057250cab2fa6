/*
 * Page setup data: width, height, scale, orientation, paper size, copies, quality, header and
 * footer margins, and two points. Scalar fields are stored as given and start at zero or false.
 * The two points are created with the object and never replaced.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.common.api.backend.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PointF2;

public class PageSetupRecord extends RecordBase {

    private float width;
    private float height;
    private float scale;
    private boolean landscape;
    private int paperSize;
    private int copies;
    private int quality;
    private float headerMargin;
    private float footerMargin;
    /**
     * Created once here; the copy method below passes this object to PointF2.copyTo instead of
     * assigning a new reference.
     */
    private PointF2 primaryRegion = new PointF2();
    private PointF2 secondaryRegion = new PointF2();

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

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final boolean isLandscape() {
        return landscape;
    }

    public final void setLandscape(boolean value) {
        landscape = value;
    }

    public final int getPaperSize() {
        return paperSize;
    }

    public final void setPaperSize(int value) {
        paperSize = value;
    }

    public final int getCopies() {
        return copies;
    }

    public final void setCopies(int value) {
        copies = value;
    }

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        quality = value;
    }

    public final float getHeaderMargin() {
        return headerMargin;
    }

    public final void setHeaderMargin(float value) {
        headerMargin = value;
    }

    public final float getFooterMargin() {
        return footerMargin;
    }

    public final void setFooterMargin(float value) {
        footerMargin = value;
    }

    /**
     * Returns the field itself, so a caller holding it shares the record's point.
     */
    public final PointF2 getPrimaryRegion() {
        return primaryRegion;
    }

    /**
     * Does not keep value; a null value throws NullPointerException because copyTo is called on
     * it.
     */
    public final void copyPrimaryRegion(PointF2 value) {
        value.copyTo(primaryRegion);
    }

    public final PointF2 getSecondaryRegion() {
        return secondaryRegion;
    }

    /**
     * Same as copyPrimaryRegion, applied to the second point.
     */
    public final void copySecondaryRegion(PointF2 value) {
        value.copyTo(secondaryRegion);
    }
}
