/*
 * Tracks the text-layout state of one page over a Pcl5PageModel: origin, rotation, pitch, line
 * spacing, margins, printable area and the current, saved and line-start positions. setPageModel,
 * which the constructor also runs, resets the defaults and then runs recalcLinesPerPage,
 * recalcGeometry and initPositions in that order, because each reads fields the one before sets.
 * The setters for layout values skip equal values and otherwise call updateLayout, which hands
 * this object to PCLCalculator. The setters for points and areas only store the object given.
 * applySettings merges a PageSettings and reports whether pitch, spacing or origin changed, and
 * copyWithModel moves the whole state onto another model.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.pcl.escape.PageSettings;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Pcl5PageState implements PclPageLayout {
    public static final float DEFAULT_LINES_PER_INCH = 8.0f;
    public static final float DEFAULT_CHARS_PER_INCH = 12.0f;
    public static final int DEFAULT_RESOLUTION = 300;
    public static final MeasureUnit DEFAULT_UNIT = MeasureUnit.INCH;
    protected Pcl5PageModel pageModel;
    protected float originX;
    protected float originY;
    protected int rotation;
    protected float charsPerInch;
    protected float linesPerInch;
    protected int cursorColumn;
    protected MeasureUnit unit = DEFAULT_UNIT;
    /**
     * Only this initial value, setResolution and copyWithModel set resolution. setPageModel leaves
     * resolution and unit as they were, so both survive a model change.
     */
    protected int resolution = DEFAULT_RESOLUTION;
    protected int linesPerPage;
    protected int topMargin;
    protected float bottomEdge;
    protected int bodyLines;
    protected Point2D.Float cursorPosition;
    protected Rectangle2D.Float printableArea;
    protected Point2D.Float lineStart;
    protected Point2D.Float currentPosition;
    protected Point2D.Float savedPosition;

    /**
     * The assignment here is repeated inside setPageModel. A null model fails the instanceof test
     * there and throws IllegalArgumentException.
     */
    public Pcl5PageState(Pcl5PageModel pageModel) {
        this.pageModel = pageModel;
        this.setPageModel(pageModel);
    }

    /**
     * Resets rotation, pitch and line spacing to the defaults and takes the origin from the model,
     * dropping any earlier settings, then rebuilds the derived fields. assignPageModel swaps the
     * model without doing any of this.
     */
    @Override
    public void setPageModel(PageModel model) {
        if (!(model instanceof Pcl5PageModel)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        this.pageModel = (Pcl5PageModel) model;
        this.rotation = 0;
        this.originX = this.pageModel.getOriginX();
        this.originY = this.pageModel.getOriginY();
        this.charsPerInch = DEFAULT_CHARS_PER_INCH;
        this.linesPerInch = DEFAULT_LINES_PER_INCH;
        this.recalcLinesPerPage();
        this.recalcGeometry();
        this.initPositions();
    }

    /**
     * Resets cursorColumn to 0 and sets linesPerPage to the rounded result of
     * PCLCalculator.columnsForWidth over the page width at the current charsPerInch.
     * recalcGeometry reads both values, so this runs first.
     */
    public void recalcLinesPerPage() {
        this.cursorColumn = 0;
        this.linesPerPage = Math.round(PCLCalculator.columnsForWidth(this.pageModel.getPageWidth(), this.charsPerInch));
    }

    /**
     * Each derived field here is built from topMargin and bodyLines, so the order of the steps
     * matters. The points and the rectangle are new objects, so references that callers took
     * earlier keep the old values.
     */
    public void recalcGeometry() {
        this.topMargin = Math.round(PCLCalculator.linesForHeight((float) 36, this.linesPerInch));
        float pageHeight = this.pageModel.getPageHeight();
        // bodyLines is the rounded line count for the page height less 36, minus topMargin. With a
        // line height h, bottomEdge below therefore becomes originY plus that whole rounded count
        // times h.
        this.bodyLines = Math.round(PCLCalculator.linesForHeight(pageHeight - 36.0f, this.linesPerInch)) - this.topMargin;
        // Cursor x adds originX and the column offset. Cursor y is topMargin lines with no originY
        // added; for example, topMargin 3 with a line height of 20 gives y 60.
        this.cursorPosition = new Point2D.Float(this.originX + (float) this.cursorColumn * PCLCalculator.columnWidth(this.charsPerInch), (float) this.topMargin * PCLCalculator.lineHeight(this.linesPerInch));
        this.printableArea = new Rectangle2D.Float(0.0f, 0.0f, (float) (this.linesPerPage - this.cursorColumn) * PCLCalculator.columnWidth(this.charsPerInch), (float) this.bodyLines * PCLCalculator.lineHeight(this.linesPerInch));
        // Line start sits three quarters of a line below the cursor: in the example above, y 60
        // plus 0.75 times 20 gives 75.
        this.lineStart = new Point2D.Float(this.cursorPosition.x, this.cursorPosition.y + 0.75f * PCLCalculator.lineHeight(this.linesPerInch));
        this.bottomEdge = this.originY + ((float) (this.topMargin + this.bodyLines) * PCLCalculator.lineHeight(this.linesPerInch));
    }

    /**
     * Needs lineStart from recalcGeometry. The saved position is a clone, so the two points start
     * equal but are separate objects.
     */
    public void initPositions() {
        this.currentPosition = new Point2D.Float(this.lineStart.x, this.lineStart.y);
        this.savedPosition = (Point2D.Float) this.currentPosition.clone();
    }

    /**
     * Body lines go first, then horizontal, then vertical; each step passes this object to
     * PCLCalculator.
     */
    public void updateLayout() {
        this.updateBodyLines();
        this.updateHorizontal();
        this.updateVertical();
    }

    /**
     * Assigns the saved object itself, so both fields then refer to one point until
     * setCurrentPosition clones it into savedPosition again.
     */
    public void restorePosition() {
        this.currentPosition = this.savedPosition;
    }

    private void updateHorizontal() {
        PCLCalculator.updateHorizontalMargins(this);
        PCLCalculator.updateTextWidth(this);
        PCLCalculator.updateHorizontalPosition(this);
    }

    private void updateVertical() {
        PCLCalculator.updateVerticalMargins(this);
        PCLCalculator.updateTextHeight(this);
        PCLCalculator.updateVerticalPosition(this);
    }

    private void updateBodyLines() {
        this.bodyLines = PCLCalculator.computeBodyLines(this, this.pageModel);
        PCLCalculator.applyBodyLines(this, this.pageModel);
    }

    public float getResolution() {
        return resolution;
    }

    /**
     * The float is truncated, so 299.9 becomes 299, and the model is replaced by what
     * withResolution returns. Unlike the other setters, this one relayouts even when the value is
     * unchanged.
     */
    public void setResolution(float resolution) {
        this.resolution = (int) resolution;
        this.pageModel = this.pageModel.withResolution((int) resolution);
        this.updateLayout();
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        // The != check skips relayout for an equal value; setOriginY and the pitch, spacing and
        // column setters follow the same pattern.
        if (this.originX != originX) {
            this.originX = originX;
            this.updateLayout();
        }
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float originY) {
        if (this.originY != originY) {
            this.originY = originY;
            this.updateLayout();
        }
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation, float v, float v1, float v2, float v3) {
        // Only the rotation is stored, and the layout reruns only when it differs.
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;
        this.updateLayout();
    }

    public Point2D.Float getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(Point2D.Float cursorPosition) {
        // Stored by reference with no relayout; the other point and area setters and setBottomEdge
        // work the same way.
        this.cursorPosition = cursorPosition;
    }

    public Rectangle2D.Float getPrintableArea() {
        return printableArea;
    }

    public void setPrintableArea(Rectangle2D.Float printableArea) {
        this.printableArea = printableArea;
    }

    public float getCharsPerInch() {
        return charsPerInch;
    }

    public void setCharsPerInch(float charsPerInch) {
        if (this.charsPerInch != charsPerInch) {
            this.charsPerInch = charsPerInch;
            this.updateLayout();
        }
    }

    public float getLinesPerInch() {
        return linesPerInch;
    }

    public void setLinesPerInch(float linesPerInch) {
        if (this.linesPerInch != linesPerInch) {
            this.linesPerInch = linesPerInch;
            this.updateLayout();
        }
    }

    public int getCursorColumn() {
        return cursorColumn;
    }

    public void setCursorColumn(int cursorColumn) {
        if (this.cursorColumn != cursorColumn) {
            this.cursorColumn = cursorColumn;
            this.updateLayout();
        }
    }

    public int getLinesPerPage() {
        return linesPerPage;
    }

    public void setLinesPerPage(int linesPerPage) {
        if (this.linesPerPage == linesPerPage) {
            return;
        }
        this.linesPerPage = linesPerPage;
        this.updateLayout();
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        if (this.topMargin == topMargin) {
            return;
        }
        // A value below 0 or above the rounded line count for the full page height is ignored
        // silently.
        if (topMargin < 0 || topMargin > Math.round(PCLCalculator.linesForHeight(this.pageModel.getPageHeight(), this.linesPerInch))) {
            return;
        }
        this.topMargin = topMargin;
        // Only body lines and vertical values are refreshed, and horizontal ones are left as they
        // were. bodyLines is recomputed before the vertical step runs.
        this.updateBodyLines();
        this.updateVertical();
    }

    public int getBodyLines() {
        return bodyLines;
    }

    public void setBodyLines(int bodyLines) {
        if (this.bodyLines == bodyLines) {
            return;
        }
        // The upper bound is the full page's rounded line count minus the current topMargin, so
        // raising topMargin first shrinks the room for body lines. Out-of-range values are
        // ignored.
        if (bodyLines < 0 || bodyLines > Math.round(PCLCalculator.linesForHeight(this.pageModel.getPageHeight(), this.linesPerInch)) - this.topMargin) {
            return;
        }
        this.bodyLines = bodyLines;
        // bodyLines is not recomputed here, so the value just set is the one held when the
        // vertical step runs.
        this.updateVertical();
    }

    public float getBottomEdge() {
        return bottomEdge;
    }

    public void setBottomEdge(float bottomEdge) {
        this.bottomEdge = bottomEdge;
    }

    public void setLinesPerInchCode(int code) {
        // Uses the same PCLCalculator.toLinesPerInch conversion that applySettings applies to the
        // font height.
        float value = PCLCalculator.toLinesPerInch(code);
        if (this.linesPerInch != value) {
            this.linesPerInch = value;
            this.updateLayout();
        }
    }

    public Point2D.Float getLineStart() {
        return lineStart;
    }

    public void setLineStart(Point2D.Float lineStart) {
        this.lineStart = lineStart;
    }

    public Point2D.Float getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Point2D.Float currentPosition) {
        // Needs a current position from initPositions. The old point is cloned into savedPosition
        // first, so restorePosition goes back exactly one step, and a second call overwrites the
        // earlier save.
        this.savedPosition = (Point2D.Float) this.currentPosition.clone();
        this.currentPosition = currentPosition;
    }

    public Point2D.Float getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(Point2D.Float savedPosition) {
        this.savedPosition = savedPosition;
    }

    @Override
    public PageModel getPageModel() {
        return pageModel;
    }

    public void assignPageModel(PageModel model) {
        // Swaps the model only; with no reset, recalculation or relayout, the derived fields still
        // reflect the previous model.
        if (!(model instanceof Pcl5PageModel)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }
        this.pageModel = (Pcl5PageModel) model;
    }

    /**
     * Returns true when the origin, pitch or line spacing changed here, or when changed was already true
     * on entry. Fields that are negative or UNSET are skipped.
     */
    public boolean applySettings(PageSettings ps, boolean changed) {
        // Geometry is rebuilt first, using the line spacing in force before this call, so a
        // font-height change below is not reflected in it.
        if (ps.getLinesPerPage() > PageSettings.UNSET) {
            this.recalcGeometry();
        }
        if (ps.getFontHeight() >= 0) {
            // The font height becomes lines per inch. None of the direct assignments in this
            // method calls updateLayout, so the returned flag is the only sign of them.
            float newLPI = PCLCalculator.toLinesPerInch(ps.getFontHeight());
            if (newLPI != this.linesPerInch) {
                this.linesPerInch = newLPI;
                changed = true;
            }
        }
        // Char pitch and proportional both go through setBodyLines, and line spacing goes through
        // setTopMargin, so their range checks apply and their changes never set the flag. The
        // pitch is truncated, so 7.9 becomes 7, and a valid proportional value replaces it.
        if (ps.getCharPitch() >= 0.0f) {
            setBodyLines((int) ps.getCharPitch());
        }
        if (ps.getProportional() >= 0) {
            setBodyLines(ps.getProportional());
        }
        if (ps.getLineSpacing() >= 0.0f) {
            setTopMargin((int) ps.getLineSpacing());
        }
        if (ps.getCpi() >= 0.0f && ps.getCpi() != this.charsPerInch) {
            this.charsPerInch = ps.getCpi();
            changed = true;
        }

        if (ps.getUnitsX() > PageSettings.UNSET) {
            float newOriginX = PCLCalculator.toDots(ps.getUnitsX());
            if (newOriginX != this.originX) {
                this.originX = newOriginX;
                changed = true;
            }
        }
        if (ps.getUnitsY() > PageSettings.UNSET) {
            float newOriginY = PCLCalculator.toDots(ps.getUnitsY());
            if (newOriginY != this.originY) {
                this.originY = newOriginY;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void setUnit(MeasureUnit unit) {
        // The unit is fixed; the value is ignored.
    }

    @Override
    public MeasureUnit getUnit() {
        return this.unit;
    }

    public Pcl5PageState copyWithModel(Pcl5PageModel pageModel) {
        // The constructor first resets everything from the new model. Each field is then
        // overwritten from this state, with the points and the rectangle cloned so the two states
        // share none of them. resolution is copied without calling withResolution on the new
        // model.
        Pcl5PageState ps = new Pcl5PageState(pageModel);
        ps.bottomEdge = this.bottomEdge;
        ps.currentPosition = (Point2D.Float) this.currentPosition.clone();
        ps.lineStart = (Point2D.Float) this.lineStart.clone();
        ps.unit = this.unit;
        ps.charsPerInch = this.charsPerInch;
        ps.cursorColumn = this.cursorColumn;
        ps.originX = this.originX;
        ps.savedPosition = (Point2D.Float) this.savedPosition.clone();
        ps.rotation = this.rotation;
        ps.linesPerPage = this.linesPerPage;
        ps.cursorPosition = (Point2D.Float) this.cursorPosition.clone();
        ps.printableArea = (Rectangle2D.Float) this.printableArea.clone();
        ps.bodyLines = this.bodyLines;
        ps.topMargin = this.topMargin;
        ps.originY = this.originY;
        ps.resolution = this.resolution;
        ps.linesPerInch = this.linesPerInch;
        return ps;
    }
}
