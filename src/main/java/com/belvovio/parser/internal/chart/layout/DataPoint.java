/*
 * Holds one chart point's formatting and layout. The constructor creates fill, line, text and
 * geometry format objects bound to the owning chart context, and they are exposed both under
 * concrete types and as the FormatOptions fill/line/text/shape formats. The point belongs to a
 * PointCollection set through setShapeModel, which also serves as its parent format and the basis
 * of getIndex. Position, size, rotation and bounds are plain stored values. Disposal releases the
 * geometry, fill and text objects at most once.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.StringConverter;

import java.util.ArrayList;

class DataPoint extends FormatOptions {
    private PointCollection shapeModel;
    private ChartContext owner;
    private PointStyle fillContext;
    private BorderStyle2 lineContext;
    private PointTextFormat textContext;
    private AdjustValueEntry geometryContext;
    private double pointOffset;
    private double rotation;
    private float left;
    private float top;
    private float width;
    float scale = 0.0f;
    /**
     * Starts as an empty rectangle rather than null, so getBounds never returns null unless
     * setBounds is given null.
     */
    private com.belvovio.parser.internal.chart.layout.platform.system.drawing.RectangleF2 bounds = com.belvovio.parser.internal.chart.layout.platform.system.drawing.RectangleF2.empty();
    ArrayList children = new ArrayList();
    ArrayList pending = new ArrayList();
    ArrayList listeners = new ArrayList();
    boolean dirty = false;
    /**
     * Set by releaseResources so later calls, from dispose or the finalizer, do nothing.
     */
    private boolean released = false;

    DataPoint(ChartContext owner) {
        this.owner = owner;
        this.fillContext = new PointStyle(this.owner);
        this.lineContext = new BorderStyle2(this.owner);
        // Unlike the other contexts, the text format also receives this point.
        this.textContext = new PointTextFormat(this.owner, this);
        this.geometryContext = new AdjustValueEntry(this.owner, this, 12);
    }

    /**
     * Does nothing until a shape model with a format source is attached. When the source's type
     * code is 60, any line mode other than 1 is forced to 0.
     */
    void checkFormat() {
        if (this.shapeModel == null || this.shapeModel.getFormatSource() == null) {
            return;
        }
        if (this.shapeModel.getFormatSource().getTypeCode() == 60 && this.lineContext.getLineMode() != 1) {
            this.lineContext.setLineMode(0);
        }
    }

    DataPoint(ChartContext owner, double offset) {
        this(owner);
        // Stores offset in the inherited offset field; pointOffset is set separately through
        // setPointOffset.
        this.offset = offset;
    }

    PointCollection getShapeModel() {
        return this.shapeModel;
    }

    void setShapeModel(PointCollection shapeModel) {
        this.shapeModel = shapeModel;
    }

    @Override
    public FormatOwner getParentFormat() {
        // The owning collection acts as parent format, so this is null until setShapeModel has
        // been called.
        return this.shapeModel;
    }

    ChartContext getOwner() {
        return this.owner;
    }

    PointStyle getFillContext() {
        return this.fillContext;
    }

    @Override
    public FillFormat getFillFormat() {
        return this.fillContext;
    }

    BorderStyle2 getLineContext() {
        return this.lineContext;
    }

    @Override
    public LineFormat getLineFormat() {
        return this.lineContext;
    }

    PointTextFormat getTextContext() {
        return this.textContext;
    }

    @Override
    public TextFormat getTextFormat() {
        return this.textContext;
    }

    AdjustValueEntry getGeometryContext() {
        return this.geometryContext;
    }

    @Override
    public ShapeFormat getShapeFormat() {
        return this.geometryContext;
    }

    void setPointOffset(double pointOffset) {
        this.pointOffset = pointOffset;
    }

    double getRotation() {
        return this.rotation;
    }

    void setRotation(double rotation) {
        this.rotation = rotation;
    }

    int getIndex() {
        // Position found by indexOf in the owning collection's point list, so -1 if absent. Throws
        // NullPointerException if no shape model is set.
        return getShapeModel().getPoints().indexOf(this);
    }

    boolean isEmptyText() {
        // True only when the shadow flag is set and the tag exists and converts to an empty
        // string; a null tag gives false.
        return isShadow() && getTag() != null && "".equals(StringConverter.convert(getTag()));
    }

    com.belvovio.parser.internal.chart.layout.platform.system.drawing.RectangleF2 getBounds() {
        return this.bounds;
    }

    void setBounds(com.belvovio.parser.internal.chart.layout.platform.system.drawing.RectangleF2 bounds) {
        this.bounds = bounds;
    }

    float getLeft() {
        return this.left;
    }

    void setLeft(float left) {
        this.left = left;
    }

    float getTop() {
        return this.top;
    }

    void setTop(float top) {
        this.top = top;
    }

    float getWidth() {
        return this.width;
    }

    void setWidth(float width) {
        this.width = width;
    }

    /**
     * Refreshes fill, line and geometry in that order; the text context is not refreshed here.
     */
    void updateContexts() throws Exception {
        getFillContext().refresh();
        getLineContext().refresh();
        getGeometryContext().refresh();
    }

    @Override
    protected void finalize() throws Exception {
        // Passes false, so only the released flag is set and no contained object is disposed from
        // the finalizer.
        releaseResources(false);
    }

    @Override
    public void dispose() {
        releaseResources(true);
        super.dispose();
    }

    /**
     * With disposing true, it disposes the geometry, fill and text contexts, skipping any that are
     * null. Either way it marks the point released so a second call returns immediately.
     */
    protected void releaseResources(boolean disposing) {
        if (this.released) {
            return;
        }
        if (disposing) {
            if (this.geometryContext != null) {
                this.geometryContext.dispose();
            }
            if (this.fillContext != null) {
                this.fillContext.dispose();
            }
            if (this.textContext != null) {
                this.textContext.dispose();
            }
        }
        this.released = true;
    }
}
