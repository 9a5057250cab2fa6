/*
 * Tracks page geometry and the current and previous drawing positions for a PatternPen page model.
 * Construction attaches the model, which zeroes rotation, builds bounds from the model's width and
 * height with the origin at 0,0, and seeds position and lastPosition from the cursor. updateLayout
 * passes this object to PCLCalculator in a fixed order: page model first, then horizontal and
 * vertical clamping, then origin and margins. setPosition keeps a copy of the prior position so
 * that restorePosition can return to it. Several layout properties, such as offsets, clips, plane
 * count and copies, report fixed values.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.pcl.escape.PageSettings;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PageCursor implements PclPageLayout {
    public static final MeasureUnit DEFAULT_UNITS = MeasureUnit.INCH;
    public static final int DEFAULT_RESOLUTION = 300;

    protected MeasureUnit units;
    protected float resolution;
    protected PatternPen pageModel;
    protected int rotation;
    protected Point2D.Float origin;
    protected Point2D.Float cursor;
    protected float pageHeight;
    protected Rectangle2D.Float pageBounds;
    protected Point2D.Float position;
    protected Point2D.Float lastPosition;
    protected float scale;

    {
        // Instance initializers run before the constructor body, so these defaults are already set
        // when the constructor calls attachPageModel.
        units = DEFAULT_UNITS;
        resolution = DEFAULT_RESOLUTION;
        scale = 1F;
    }

    public PageCursor(PatternPen pageModel) {
        this.pageModel = pageModel;
        attachPageModel(pageModel);
    }

    public void reset() {
    }

    /**
     * Accepts any Pen2 but throws IllegalArgumentException before changing any state unless it is
     * a PatternPen; on success, rotation, bounds and both positions are rebuilt, so any earlier
     * position history is lost.
     */
    public void attachPageModel(Pen2 pageModel) {
        if (!(pageModel instanceof PatternPen))
            throw new IllegalArgumentException("Must be Pcl6PageModel");
        this.pageModel = (PatternPen)pageModel;

        this.rotation = 0;
        initPageBounds();
        initPosition();
    }

    public void initPageBounds() {
        origin = new Point2D.Float(0,0);
        pageBounds = new Rectangle2D.Float(0,0,pageModel.getWidth(),pageModel.getHeight());
        // cursor is the same object as origin, not a copy, so changing one through its fields also
        // changes the other.
        cursor = origin;
        pageHeight = pageModel.getHeight();
    }

    public void initPosition() {
        // position is a new point, so moving it leaves cursor and origin alone; lastPosition is a
        // clone, so both start equal but change independently.
        position = new Point2D.Float(cursor.x, cursor.y);
        lastPosition = (Point2D.Float)position.clone();
    }

    /**
     * Calls the PCLCalculator steps in a fixed order (page model, clamping, then origin and
     * margins), each receiving this object.
     */
    public void updateLayout() {
        applyPageBounds();
        applyDeviceSettings();
        applyCursorSettings();
    }

    private void applyDeviceSettings() {
        PCLCalculator.clampHorizontal(this);
        PCLCalculator.clampVertical(this);
    }

    private void applyCursorSettings() {
        PCLCalculator.applyOrigin(this);
        PCLCalculator.applyMargins(this);
    }

    private void applyPageBounds() {
        PCLCalculator.applyPageModel(this, pageModel);
    }

    public void restorePosition() {
        // Assigns the lastPosition object itself, so both fields share one point until the next
        // setPosition, which clones position before replacing it.
        position = lastPosition;
    }

    public MeasureUnit getUnits() {
        return units;
    }

    public void setUnits(MeasureUnit units) {
        this.units = units;
    }

    public float getResolution() {
        return resolution;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public float getLeftOffset() {
        return 0F;
    }

    public void setLeftOffset(float leftOffset) {
    }

    public float getTopOffset() {
        return 0F;
    }

    public void setTopOffset(float topOffset) {
    }

    public int getRotation() {
        return rotation;
    }

    public void updateRotation(int rotation, float x, float y, float pageWidth, float pageHeight) {
        // Only a change of rotation triggers updateLayout; setting the same value returns without
        // recomputing.
        if (this.rotation == rotation)
            return;

        this.rotation = rotation;
        updateLayout();
    }

    public Point2D.Float getOrigin() {
        return origin;
    }

    public void setOrigin(Point2D.Float origin) {
    }

    public Rectangle2D.Float getPageBounds() {
        return pageBounds;
    }

    public void setPageBounds(Rectangle2D.Float pageBounds) {
    }

    public float getClipLeft() {
        return 0F;
    }

    public void setClipLeft(float clipLeft) {
    }

    public float getClipTop() {
        return 0F;
    }

    public void setClipTop(float clipTop) {
    }

    public int getPlaneCount() {
        return 0;
    }

    public void setPlaneCount(int planeCount) {
    }

    public int getBitsPerPixel() {
        return 0;
    }

    public void setBitsPerPixel(int bitsPerPixel) {
    }

    public int getCopies() {
        return 0;
    }

    public void setCopies(int copies) {
    }

    public int getDuplex() {
        return 0;
    }

    public void setDuplex(int duplex) {
    }

    public float getPageHeightValue() {
        return pageHeight;
    }

    public void setPageHeightValue(float pageHeight) {
    }

    public void setSkipRows(int skipRows) {
    }

    public Point2D.Float getCursor() {
        return cursor;
    }

    public void setCursor(Point2D.Float cursor) {
    }

    public Point2D.Float getPosition() {
        return position;
    }

    // the previous position is kept as the last position
    public void setPosition(Point2D.Float position) {
        // A clone is stored rather than the old object, so a caller still holding the point from
        // getPosition cannot alter lastPosition by mutating it; position is non-null once
        // initPosition has run.
        lastPosition = (Point2D.Float) this.position.clone();
        this.position = position;
    }

    public Point2D.Float getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(Point2D.Float lastPosition) {
        this.lastPosition = lastPosition;
    }

    public Pen2 getPageModel() {
        return pageModel;
    }

    /**
     * Unlike attachPageModel, this swaps the model without resetting rotation, bounds or
     * positions.
     */
    public void setPageModel(Pen2 pageModel) {
        if (!(pageModel instanceof PatternPen))
            throw new IllegalArgumentException("Must be Pcl6PageModel");
        this.pageModel = (PatternPen)pageModel;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean acceptsCommand(PageSettings settings, boolean recurse) {
        return false;
    }
}
