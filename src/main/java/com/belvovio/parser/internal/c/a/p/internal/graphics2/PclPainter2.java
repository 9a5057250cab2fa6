/*
 * Holds the drawing state of an abstract HP-GL/2-style painter on a PCL page and maps user
 * coordinates to page points; subclasses do the actual drawing and fill the generic lists of
 * subpaths (S) and elements (G). The state covers pens and pen widths, fill patterns, clipping,
 * font paint, plot area and viewport scaling. Geometry moves through a fixed chain: setPageMode
 * fixes the rotation center, setPlotArea, setViewport and setViewportFit set origin, extent,
 * stretch and clipRect, and updateGeometry and updateTransform turn these into printArea and the
 * current matrix. Any change that alters stroking clears cachedPath. Resizing the plot area calls
 * adjustScale, which rescales relative pen widths, pattern spacing and overlay text.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.palette.CmykPalette;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclPaintMode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PclPainter2<G, S> implements Canvas {

    /**
     * Supplies the font store, page settings and pattern store; resetState reads it, so it must be
     * assigned before any reset.
     */
    private CommandVisitor composer;

    //region SettingsAndAttributes
    protected Matrix2 matrix= new Matrix2();
    /**
     * Values above 1 flip scaleY in setPageMode and switch updateGeometry to the branch whose
     * origin sits at the bottom of the logical area.
     */
    protected int pageMode= 0;
    protected ScaleSettings viewport;
    protected G pen;
    protected PaintState paintState;
    protected SolidColorBrush defaultFill = new SolidColorBrush();
    protected FillBase currentFill = this.defaultFill;
    protected FillBase fillAlias = this.defaultFill;
    protected int paintMode= 0;
    protected int penIndex= 0;
    /**
     * Raster fill patterns keyed by the id given to definePattern; setFillMode looks them up when
     * the mode is RASTER.
     */
    protected Map<Integer, PclBrush> patterns= new HashMap<Integer,PclBrush>();
    protected Point2D.Float cursor= new Point2D.Float(0f,0f);
    protected ClipPath clipPath;
    /**
     * Copy of the previous clip, used by setClipPath to restore it; set to null whenever line
     * width, line style, rotation, viewport or inverted fill changes.
     */
    protected ClipPath cachedPath;
    protected StrokeStyle lineStyle= new StrokeStyle();
    protected PclFont primaryFont;
    protected PclFont secondaryFont;
    protected boolean opaque= true;
    protected char symbolChar;
    protected Point2D.Float position;
    /**
     * Position recorded when the clip is removed; setClipPath restores the cached clip only when
     * the current position equals it again.
     */
    protected Point2D.Float savedPosition;
    //endregion

    //region Printer Geometry
    protected Rectangle2D clipRect;
    protected Rectangle2D printArea;
    protected Point2D.Float origin;
    protected Point2D.Float extent;
    protected Point2D.Float lowerLeft;
    protected Point2D.Float upperRight;
    /**
     * Page center used as the pivot in updateTransform's rotation, set by setPageMode.
     */
    float offsetX;
    float offsetY;
    float halfSizeDifference;
    protected TextLayout3<? extends PclPainter2> overlay;
    //endregion

    //region Geometry
    protected float logicalWidth= -1;
    protected float logicalHeight= -1;
    protected Point2D.Float anchor;
    /**
     * -1 means no reference size, so updateGeometry leaves scaleX unchanged; otherwise scaleX is
     * multiplied by logicalWidth / refWidth.
     */
    protected float refWidth= -1;
    protected float refHeight= -1;
    protected Rectangle2D clipBounds;
    protected int rotation;
    /**
     * Points per plotter unit: 72 points per inch divided by 1016 plotter units per inch, about
     * 0.0709.
     */
    protected float scaleX= 72.0f/1016.0f;
    protected float scaleY= 72.0f/1016.0f;
    protected float stretchX= 1.0f;
    protected float stretchY= 1.0f;
    //endregion

    //region Font
    protected ColorSettings fontManager;
    /**
     * Compared with 252, 90 and 240 in configureFill to decide pattern transparency and inversion.
     */
    protected int charset= 252;
    //endregion

    //region Flags
    protected boolean viewportActive= false;
    protected boolean pathOpen= false;
    protected boolean pathClosed= false;
    protected boolean symbolMode= false;
    protected boolean invertedFill= false;
    protected boolean clipMode= false;
    protected boolean pendingFlag= false;
    protected boolean autoRotate= true;
    //endregion

    protected List<S> subpaths= new ArrayList<>();

    protected List<G> elements= new ArrayList<G>();

    /**
     * Calls resetState only after composer is assigned, because resetState reads the font store
     * through it.
     */
    public PclPainter2(CommandVisitor composer){
        this.composer= composer;
        this.resetState();
        this.primaryFont= new PclFont(composer.getFontStore().getFont("Courier New",11.5f,0));
        this.secondaryFont= new PclFont(composer.getFontStore().getFont("Courier New",11.5f,0));
        ClipPath.initialize();
    }

    /**
     * resetState leaves position alone, so it is zeroed here; origin, extent, viewport and other
     * geometry are not reset.
     */
    public void reset(){
        this.position = new Point2D.Float(0, 0);
        this.resetState();
    }

    /**
     * Replaces pens, palette, fonts, scale and all pattern, subpath and element collections with
     * fresh objects, so anything holding the old lists keeps the stale ones. The same CmykPalette
     * is passed to both PaintState and fontManager so that they start out sharing one palette.
     */
    private void resetState(){
        this.defaultFill = new SolidColorBrush();
        this.currentFill = this.defaultFill;

        CmykPalette palette= new CmykPalette();
        this.paintState= new PaintState(palette);
        this.fontManager= new ColorSettings(1);
        this.fontManager.setPalette(palette);
        this.cursor= new Point2D.Float(0, 0);
        this.lineStyle= new StrokeStyle();
        this.primaryFont= new PclFont(this.composer.getFontStore().getFont("Courier New",11.5f,0));
        this.secondaryFont= new PclFont(this.composer.getFontStore().getFont("Courier New",11.5f,0));
        this.scaleX= 72.0f/1016;
        this.scaleY= 72.0f/1016;
        this.patterns= new HashMap<Integer, PclBrush>();
        this.subpaths= new GenericList<S>();
        this.elements = new GenericList<G>();
    }

    public void setInvertedFillPattern(boolean value, float[] pattern){
        this.invertedFill= value;
    }

    public void setPolygon(float[] points){ }

    public abstract void drawText(String text);

    //region Shape support
    public abstract void moveTo(float x, float y);

    public abstract void endPath();

    public PclFont getFont(boolean primary){
        if (primary){
            return this.primaryFont;
        }
        else{
            return this.secondaryFont;
        }
    }

    public void setFont(PclFont font, boolean primary){
        if (primary){
            this.primaryFont= font;
        }
        else{
            this.secondaryFont= font;
        }
    }

    public void enableFill(){
        this.opaque= true;
    }

    public void disableFill(){
        this.opaque= false;
    }

    public boolean isFillEnabled(){
        return this.opaque;
    }

    public abstract FontHelper getFontHelper();

    public void setPageMode(int value){
        this.pageMode= value;
        // In modes 2 and above, scaleY becomes -1, replacing the point-per-unit factor with a flip
        // of the Y axis.
        if (value > 1){
            this.scaleY= -1;
        }

        float llx= this.composer.getPageSettings().getPageSize().getWidth();
        float lly= this.composer.getPageSettings().getPageSize().getHeight();
        // For example, a 612 by 792 point page gives halfSizeDifference 90, offsetX 306 and
        // offsetY -396.
        this.halfSizeDifference= Math.abs(lly - llx) / 2;
        // Center used for the page rotation
        this.offsetX = llx / 2;
        this.offsetY = -lly / 2;
    }

    public List<G> getElements()
    {
        return this.elements;
    }

    /**
     * Starts a new path by dropping all previous subpaths and marking the path open and not
     * closed.
     */
    public void beginPath(){
        this.subpaths.clear();
        this.pathOpen= true;
        this.pathClosed= false;
    }

    public void closePath(){
        this.pathClosed= true;
    }

    public void endSubpath(){
        this.pathOpen= false;
    }

    public void setSymbol(char symbol){
        this.symbolMode= true;
        this.symbolChar= symbol;
    }

    public void clearSymbol(){
        this.symbolMode= false;
    }


    public void applyPen(boolean force, PenSettings settings){ }

    public void drawArc(float mode, float sweep, boolean chord, boolean useFillPattern ){ }

    public void drawCircle(float x, float y, float radius , boolean drawBorder){ }

    /**
     * Needs anchor, logicalWidth and logicalHeight set first. It scales by any reference sizes,
     * then derives lowerLeft and upperRight from the anchor. It fills in origin and extent only
     * when they are still null, and sets printArea in plotter units by dividing the logical size
     * by the scale.
     */
    protected void updateGeometry(){
        if (this.refWidth != -1){
            this.scaleX *= (this.logicalWidth / this.refWidth);
        }

        if (this.refHeight != -1){
            this.scaleY *= (this.logicalHeight / this.refHeight);
        }

        this.lowerLeft= new Point2D.Float(this.anchor.x, this.anchor.y + this.logicalHeight);
        this.upperRight= new Point2D.Float(this.anchor.x + this.logicalWidth, this.anchor.y);

        // In modes below 2 the origin is at the top left and extent at the bottom right. In modes
        // 2 and above origin starts at (0, logicalHeight), extent at (logicalWidth, 0), and
        // printArea gets zero height.
        if (this.pageMode < 2){
            if (this.origin == null){
                this.origin= new Point2D.Float(0, 0);
            }

            if (this.extent == null){
                this.extent= new Point2D.Float(this.logicalWidth, this.logicalHeight);
            }

            this.printArea= new Rectangle2D.Float(0, 0, this.logicalWidth/this.scaleX, this.logicalHeight/this.scaleY);
        }
        else{
            if (this.origin == null){
                this.origin= new Point2D.Float(0, this.logicalHeight);
            }

            if (this.extent == null){
                this.extent= new Point2D.Float(this.logicalWidth, 0);
            }
            this.printArea= new Rectangle2D.Float(0, this.logicalHeight / this.scaleY, this.logicalWidth / this.scaleX, 0);
        }
    }

    public void moveCursor(float x, float y){ }

    public void drawRect(float x, float y, float width, float height, boolean useFillPattern){ }

    public void drawEllipse(float x, float y, float width, float height, float rotation, boolean drawBorder){ }

    public void drawPolyline(float[] polyPoints, boolean useFillPattern){ }

    /**
     * First undoes the current matrix so position and savedPosition go back to user units. It then
     * builds a new matrix and maps both points forward again, so they keep their user-space
     * meaning under the new transform. A singular matrix surfaces as a RuntimeException.
     */
    protected void updateTransform(){
        AffineTransform m = new AffineTransform(this.matrix.getM11(),this.matrix.getM12(),this.matrix.getM21(),
                this.matrix.getM22(),this.matrix.getOffsetX(),this.matrix.getOffsetY());
        try {
            m.invert();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
        Point2D.Float point2 = new  Point2D.Float();
        m.transform(this.position,point2);
        this.position= point2;

        if (this.savedPosition != null){
            Point2D.Float savedPoint = new Point2D.Float();
            m.transform(this.savedPosition,savedPoint);
            this.savedPosition= savedPoint;
        }

        float offsetX= this.origin.x;
        float offsetY= this.origin.y;

        // A clip window that starts at negative user coordinates shifts the origin so those
        // coordinates still land on the page. For example, clipRect minX -1016 with scaleX 72/1016
        // and stretchX 1 adds 72 points to offsetX.
        if (this.clipRect != null){
            if (this.clipRect.getMinX() < 0) {
                offsetX -= ((float)this.clipRect.getMinX() * this.scaleX * this.stretchX);
            }

            if (this.clipRect.getMinY() < 0){
                offsetY -= ((float)this.clipRect.getMinY() * this.scaleY * this.stretchY);
            }
        }
        else{
            // Without a viewport clip, a negative origin coordinate is dropped to 0 rather than
            // used as an offset.
            if (this.origin.x < 0){
                offsetX= 0;
            }
            if (this.origin.y < 0){
                offsetY= 0;
            }
        }

        float translateX= (float)this.lowerLeft.x + offsetX;
        float translateY= (float)this.lowerLeft.y - offsetY;

        float scaleX= this.scaleX * this.stretchX;
        // Y is negated because user Y grows upward while the page grows downward from lowerLeft.
        float scaleY= -this.scaleY * this.stretchY;

        Matrix2 matrix1 = new Matrix2();
        // The rotation turns about the page center (offsetX, offsetY) by the negated angle, then
        // the translation to lowerLeft and the scale are composed onto it.
        matrix1.rotateAt(-this.rotation, new PointF2(this.offsetX, this.offsetY));
        Matrix2 matrix2 = new Matrix2();
        matrix2.translate(translateX, translateY);
        matrix1.multiply(matrix2, 1);
        Matrix2 matrix3 = new Matrix2();
        matrix3.scale(scaleX, scaleY);
        matrix1.multiply(matrix3);

        this.position = PointF2.toPoint2D(matrix1.transform(new PointF2(this.position.x, this.position.y)));
        if(this.savedPosition != null) {
            this.savedPosition = PointF2.toPoint2D(matrix1.transform(new PointF2(this.savedPosition.x, this.savedPosition.y)));
        }

        this.matrix= matrix1;
    }

    /**
     * Sets the plot area either as percentages of the logical page (relative) or in plotter units,
     * then rescales dependent values against the previous diagonal and bounds. Null input restores
     * the full logical page. Fewer than two values changes nothing and skips adjustScale.
     */
    public void setPlotArea(float[] coordinates, boolean relative){
        if (this.pageMode < -1){ return; }
        float lineLength= this.getLineLength();
        Rectangle2D previousBounds= this.getBounds();

        if (coordinates == null){
            this.origin= new Point2D.Float(0, 0);
            this.extent= new Point2D.Float(this.logicalWidth, this.logicalHeight);
        }
        else if (coordinates.length < 2){
            return;
        }
        else{
            // The previous width and height are kept so that giving only a new origin moves the
            // area without resizing it.
            float xDist= this.extent.x - this.origin.x;
            float yDist= this.extent.y - this.origin.y;

            if (relative){
                // For example, with logicalWidth 600 and coordinates[0] 10, origin.x becomes 60
                // points.
                this.origin.x= this.logicalWidth * coordinates[0]/100;
                this.origin.y= this.logicalHeight * coordinates[1]/100;

                if (coordinates.length > 2){
                    this.extent.x= this.logicalWidth * coordinates[2]/100;
                    this.extent.y= this.logicalHeight * coordinates[3]/100;
                }
                else{
                    this.extent.x= this.origin.x + xDist;
                    this.extent.y= this.origin.y + yDist;
                }
            }
            else{
                this.origin.x= PCLCalculator.plotterUnitsToPoints(coordinates[0]);
                this.origin.y= PCLCalculator.plotterUnitsToPoints(coordinates[1]);

                if (coordinates.length > 2){
                    this.extent.x= PCLCalculator.plotterUnitsToPoints(coordinates[2]);
                    this.extent.y= PCLCalculator.plotterUnitsToPoints(coordinates[3]);
                }
                else{
                    this.extent.x= this.origin.x + xDist;
                    this.extent.y= this.origin.y + yDist;
                }
            }

        }

        // Plot area changes invalidate the position remembered for clip restoration.
        this.savedPosition= null;
        this.adjustScale(lineLength, previousBounds);
    }

    public Rectangle2D getBounds(){
        // Uses extent minus origin as size, so width or height is negative when extent lies before
        // origin.
        return new Rectangle2D.Float(this.origin.x, this.origin.y, this.extent.x - this.origin.x, this.extent.y - this.origin.y);
    }

    /**
     * Coordinates are two corners (x1, y1, x2, y2) in the same units as printArea. For example,
     * 10, 20, 110, 70 gives a 100 by 50 rectangle at (10, 20), then clipped to printArea. Null
     * resets the clip to a copy of printArea.
     */
    public void setClipRect(float[] coordinates){
        if (coordinates == null){
            this.clipBounds = (Rectangle2D.Float) this.printArea.clone();
            return;
        }

        this.clipBounds= new Rectangle2D.Float(coordinates[0], coordinates[1], coordinates[2] - coordinates[0], coordinates[3] - coordinates[1]);
        this.clipBounds =this.clipBounds.createIntersection(this.printArea);
    }

    public Rectangle2D getClip(){
        return this.clipBounds;
    }

    public void setClipBounds(Rectangle2D value){
        this.clipBounds= value;
    }

    public G getPen(){
        return this.pen;
    }

    public void setPen(G value){
        this.pen= value;
    }

    /**
     * Before returning, the palette is synced from fontManager, because setFontManager can replace
     * the ColorSettings that owns the current palette.
     */
    public PaintState getPaintState(){
        if (this.paintState!= null){
            this.paintState.setPalette(this.fontManager.getPalette());
        }
        return this.paintState;
    }

    public void setPaintState(PaintState value){
        this.paintState= value;
    }

    /**
     * With ppmm false, width is either a percentage of the plot area diagonal or millimeters. For
     * example, a diagonal of 1000 points and width 0.5 gives 5 points. With ppmm true the width
     * argument is ignored and a fixed default is used instead: 0.1 percent of the diagonal when
     * relative, otherwise DEFAULT_PEN_WIDTH.
     */
    public void setLineWidth(float width, int penIndex, boolean ppmm){
        float realWidth= 0;
        if (!ppmm){
            if (this.paintState.isRelativeWidth()){
                realWidth= width*this.getLineLength()/100.0f;
            }
            else{
                realWidth= PCLCalculator.millimetersToPoints(width);
            }
        }
        else{
            if (this.paintState.isRelativeWidth()){
                realWidth= 0.1f*this.getLineLength()/100.0f;
            }
            else{
                realWidth= PaintState.DEFAULT_PEN_WIDTH;
            }
        }

        // -1 uses PaintState's overload without an index; any other value sets the width of that
        // pen only.
        if (penIndex == -1){
            this.paintState.setPenWidth(realWidth);
        }
        else {
            this.paintState.setPenWidth(realWidth, penIndex);
        }

        // Hatch-style fills store their own line width, so it is updated too unless pen 0 was
        // targeted.
        if (this.currentFill instanceof HpglGraphicsState && penIndex != 0){
            ((HpglGraphicsState) this.currentFill).setLineWidth(realWidth);
        }

        this.cachedPath= null;
    }

    public FillBase getCurrentFill()
    {
        return this.currentFill;
    }

    /**
     * Chooses the fill for later shapes from a mode code. param1 is a spacing, shading level or
     * pattern id depending on the mode, and param2 is passed to hatch patterns. A mode that
     * matches no branch keeps the previous fill, but still gets its color and origin reset below.
     */
    public void setFillMode(int mode, float param1, float param2){
        if (mode < 3){
            //Fill shape with uncolored brush
            this.currentFill= new SolidColorBrush();
        }
        else if (mode == FillPattern.HATCHING.getCode() || mode == FillPattern.CROSS_HATCH.getCode()){
            boolean isDefaultSpacing= false;

            float spacing;
            // Zero or negative spacing falls back to 1 percent of the plot area diagonal and is
            // flagged as default, so adjustScale rescales it with the plot area.
            if (param1 < 0 || param1 == 0){
                //Using percents
                spacing= this.getLineLength()/100.0f;
                isDefaultSpacing= true;
            }
            else{
                // Spacing given in user units is converted to points. For example, 1016 units with
                // scaleX 72/1016 and stretchX 1 gives 72 points.
                spacing= param1 * this.scaleX*Math.abs(this.stretchX);
            }

            if (mode == FillPattern.HATCHING.getCode()){
                this.currentFill= new HatchingPattern(spacing, param2, this.paintState.getPenWidth(this.paintState.getCurrentPen()) / Math.abs(this.stretchX));
            }
            else{
                this.currentFill= new CrossHatchPattern(spacing, param2, this.paintState.getPenWidth(this.paintState.getCurrentPen()) / Math.abs(this.stretchX));
            }

            this.currentFill.setDefaultSpacing(isDefaultSpacing);
            this.currentFill.setScaled(this.viewportActive);
        }
        else if (mode == FillPattern.SHADING.getCode()){
            this.currentFill= ShadingPattern.create((int) param1);
        }
        else if (mode == FillPattern.RASTER.getCode()){
            int id = (int) param1;
            PclBrush newPattern = this.patterns.get(id);

            // An id that was never defined, or was marked deleted by definePattern, falls back to
            // the default solid fill.
            if (newPattern != null){
                if (newPattern.isDeleted())
                {
                    this.currentFill= this.defaultFill;
                }
                else{
                    this.currentFill= newPattern;
                }
            }
            else{
                this.currentFill= this.defaultFill;
            }
        }
        else if (mode == FillPattern.PCL_CROSS_HATCH_PATTERN.getCode()){
            this.currentFill= HatchBrushes.create((int) param1);
        }
        else if (mode == FillPattern.PCL_USER_DEFINED.getCode()){
            PclBrush brush= this.composer.getPatternStore().getPattern((int) param1);
            if (brush != null){
                this.currentFill= brush;
            }
            else{
                this.currentFill= this.defaultFill;
            }
        }
        // Every fill takes the current pen color, and its origin is a copy of the cursor so later
        // cursor moves do not shift the pattern.
        this.currentFill.setColor(this.createPaint(this.paintState.getCurrentPen()));
        this.currentFill.setOrigin((Point2D.Float)this.cursor.clone());
    }

    /**
     * Changes the fill only when autoRotate is off and charset is not 252. Charset 90 makes it
     * transparent and inverted, 240 leaves it opaque, and any other value makes it transparent.
     */
    protected void configureFill(FillBase fill){
        if (!this.autoRotate && this.charset != 252){
            fill.setTransparent(true);
            if (this.charset == 90){
                fill.setInverted(true);
            }
            else if (this.charset == 240){
                fill.setTransparent(false);
            }
        }
    }

    public void definePattern(int id, int width, int height, byte[] data){
        // For id 1, a negative size or empty data marks the pattern deleted, creating a
        // placeholder entry if none exists, so that setFillMode falls back to the default fill.
        if (id == 1 && (width < 0 || height < 0 || data == null || data.length == 0)){
            // Mark the pattern as deleted instead of removing it
            PclBrush pattern= this.patterns.get(id);
            if (pattern == null){
                pattern= new PclBrush(FillPattern.RASTER, id);
                this.patterns.put(id, pattern);
            }
            pattern.setDeleted(true);
        }
        else{
            Object[] unpacked= UnpackedRasterWriter.unpack(data, width, height);
            byte[] bits= TypeHelper.castTo(unpacked[0], byte[].class);
            int rows= TypeHelper.unbox(unpacked[1], int.class).intValue();
            // The column count follows from the unpacked bit count over rows. For example, 32
            // bytes over 32 rows gives 8 columns.
            int columns= 8 * bits.length / rows;
            PclBrush pattern= new PclBrush(FillPattern.RASTER, id, columns, rows, bits);
            this.patterns.put(id, pattern);
        }
    }

    public Point2D.Float getCursor(){
        return this.cursor;
    }

    public void setCursor(float x, float y){
        this.cursor.x= x;
        this.cursor.y= y;
    }

    public boolean isAutoRotate(){
        return this.autoRotate;
    }

    public void setAutoRotate(boolean value){
        this.autoRotate= value;
    }

    public int getCharset(){
        return this.charset;
    }

    public void setCharset(int value){
        this.charset= value;
    }

    public void setPaintMode(int mode, int penIndex)
    {
        this.paintMode= mode;
        this.penIndex= penIndex;
    }

    public int getPaintMode()
    {
        return this.paintMode;
    }

    public int getPenIndex()
    {
        return this.penIndex;
    }

    /**
     * Sets how text glyphs are painted from paintMode and penIndex. Pen index 0 never strokes: in
     * mode 1 it makes text invisible, and in the other modes it leaves fill only. Mode 1 strokes
     * with the pen color, mode 2 fills with the current fill color, and mode 3 fills with it and
     * strokes when a pen is set. Any other mode fills with the current pen color.
     */
    protected void applyPaint(PclFont font)
    {
        switch (this.paintMode){
            case  1: //Pen
                if (this.penIndex != 0){
                    font.setBackground(this.createPaint(this.penIndex));
                    font.setLineWidth(this.paintState.getPenWidth(this.penIndex));
                    font.setPaintMode(PclPaintMode.STROKE);
                }
                else{
                    font.setPaintMode(PclPaintMode.INVISIBLE);
                }

                break;
            case 2: //Fill
                font.setForeground(this.currentFill.getColor());
                font.setPaintMode(PclPaintMode.FILL);
                break;
            case 3: //Fill and border
                font.setForeground(this.currentFill.getColor());
                if (this.penIndex != 0){
                    font.setBackground(this.createPaint(this.penIndex));
                    font.setLineWidth(this.paintState.getPenWidth(this.penIndex));
                    font.setPaintMode(PclPaintMode.FILL_STROKE);
                }
                else{
                    font.setPaintMode(PclPaintMode.FILL);
                }
                break;
            default:
                font.setForeground(this.createPaint(this.paintState.getCurrentPen()));
                if (this.penIndex != 0){
                    font.setBackground(this.createPaint(this.penIndex));
                    font.setLineWidth(this.paintState.getPenWidth(this.penIndex));
                    font.setPaintMode(PclPaintMode.FILL_STROKE);
                }
                else{
                    font.setPaintMode(PclPaintMode.FILL);
                }
                break;
        }
    }


    public float getOffsetX(){
        return this.offsetX;
    }

    public float getOffsetY(){
        return this.offsetY;
    }

    protected Color2 createFillPaint(){
        Color2 brush= this.paintState.getPenColor(this.paintState.getCurrentPen());
        return brush;
    }

    protected Color2 createPaint(int penIndex){
        Color2 brush= this.paintState.getPenColor(penIndex);
        return brush;
    }

    public ClipPath getClipPath(){
        return this.clipPath;
    }

    /**
     * Example sequence: with clip A set, passing null caches a copy of A, clears the clip and
     * records the position. Passing a type 99 path back at that same position then restores A. A
     * type 99 path elsewhere, or any other path, is installed as given and empties the cache.
     */
    public void setClipPath(ClipPath path){
        // The current clip is copied into the cache before it can be replaced, so it can be
        // restored later.
        if (this.clipPath != null){
            this.cachedPath= (ClipPath) this.clipPath.clone();
        }
        else if (path == null || path.getType() != 99)
        {
            this.cachedPath= null;
        }

        if (path != null){    //A type 99 clip at the saved position restores the cached clip
            if (path.getType() == 99 && this.clipPath == null && this.position.equals(this.savedPosition)){
                if (this.cachedPath != null){
                    this.clipPath= (ClipPath) this.cachedPath.clone();
                }
                else{
                    this.clipPath = null;
                }
            }
            else{
                this.clipPath= path;
                this.cachedPath= null;
            }
        }
        else{
            this.clipPath= null;
            this.savedPosition=(Point2D.Float) this.position.clone();
        }
    }

    public StrokeStyle getLineStyle(){
        return this.lineStyle;
    }

    public void setLineStyle(StrokeStyle style){
        this.lineStyle= style;
        this.cachedPath= null;
    }

    public char getSymbol(){
        return this.symbolChar;
    }

    public void setSymbolChar(char value){
        this.symbolChar= value;
    }

    public Point2D.Float getPosition(){
        return this.position;
    }


    public void setPosition(Point2D.Float value){
        this.position= value;
    }

    public TextLayout3<? extends PclPainter2> getOverlay(){
        return this.overlay;
    }

    public Point2D.Float getAnchor(){
        return this.anchor;
    }

    public void setAnchor(Point2D.Float value){
        this.anchor = (Point2D.Float) value.clone();
    }

    public float getLogicalWidth(){
        return this.logicalWidth;
    }

    public void setLogicalWidth(float value){
        this.logicalWidth= value;
    }

    public float getLogicalHeight(){
        return this.logicalHeight;
    }

    public void setLogicalHeight(float value){
        this.logicalHeight= value;
    }

    public float getRefWidth(){
        return this.refWidth;
    }

    public void setRefWidth(float value){
        this.refWidth= value;
    }

    public float getRefHeight(){
        return this.refHeight;
    }

    public void setRefHeight(float value){
        this.refHeight= value;
    }

    public int getRotation(){
        return this.rotation;
    }

    /**
     * For example, 270 is accepted and 45 throws, leaving the previous rotation and cached path
     * untouched.
     */
    public void setRotation(int value){
        if (value != 0 && value % 90 != 0){
            throw new IllegalArgumentException("Only angles that are multiples of 90 are supported in HPGL/2, but received " + value);
        }
        this.rotation= value;
        this.cachedPath= null;
    }

    public float getScaleX(){
        return this.scaleX;
    }

    public void setScaleX(float value){
        this.scaleX= value;
    }

    public float getScaleY(){
        return this.scaleY;
    }

    public void setScaleY(float value){
        this.scaleY= value;
    }

    /**
     * Anisotropic params are x1, x2, y1, y2 in user units. Each stretch is the plot area size in
     * plotter units divided by the user range. For example, 720 points (10160 plotter units) over
     * a range of 0 to 100 gives stretchX 101.6. PointFactor takes the factors directly from
     * params[1] and params[3]. Invalid or short params return early without changing anything,
     * while other modes only store the settings.
     */
    public void setViewport(ScaleSettings scale){
        float[] params= scale.getParameters();
        if (params == null || params.length != 4){ return; }
        if (scale.getMode() .equals(ScaleMode.Anisotropic)){
            if (params[0] == params[1] || params[2] == params[3]){ return; }    //Invalid params
            float width= Math.abs(params[1] - params[0]);
            float height= Math.abs(params[3] - params[2]);
            this.stretchX= (this.extent.x - this.origin.x) / (72.0f / 1016) / width;
            this.stretchY= (this.extent.y - this.origin.y) / (72.0f / 1016) / height;
            this.clipRect= new Rectangle2D.Float(params[0], params[2], width, height);
        }
        else if (scale.getMode() .equals(ScaleMode.PointFactor)){
            this.stretchX= params[1];
            this.stretchY= params[3];

            float clipWidth= (this.extent.x - this.origin.x) * params[1];
            // The height is measured from extent up to origin, and the rectangle starts clipHeight
            // below params[2].
            float clipHeight= (this.origin.y - this.extent.y) * params[3];
            this.clipRect= new Rectangle2D.Float(params[0], params[2] - clipHeight, clipWidth, clipHeight);
        }

        this.viewport= (ScaleSettings) scale.clone();
        this.viewportActive= true;
        this.cachedPath = null;

    }

    /**
     * Isotropic fit: both axes use the smaller stretch in magnitude, and the plot area shrinks on
     * the other axis, placed by its alignment percentage. For example, a 720 by 360 point area
     * with a 100 by 100 user range gives stretches 101.6 and 50.8. X then drops to 50.8, the width
     * becomes 360, and with xFactor 50 the origin moves right by 180.
     */
    public void setViewportFit(ScaleSettings scale){
        float[] params= scale.getParameters();
        if (params == null || params.length != 4){ return; }

        float xFactor= scale.getXAlignment();
        float yFactor= scale.getYAlignment();

        float width= Math.abs(params[1] - params[0]);
        float height= Math.abs(params[3] - params[2]);

        this.stretchX= (this.extent.x - this.origin.x) / (72.0f / 1016) / width;
        this.stretchY= (this.extent.y - this.origin.y) / (72.0f / 1016) / height;

        if (Math.abs(this.stretchX) < Math.abs(this.stretchY)){
            this.stretchY= this.stretchX;
            float newHeight= (height * this.stretchY * (72.0f / 1016));
            float offset= (this.extent.y - this.origin.y - newHeight) * (yFactor / 100.0f);
            this.origin.y= this.origin.y + offset;
            this.extent.y= this.origin.y + newHeight;
        }
        else{
            this.stretchX= this.stretchY;
            float newWidth= (width * this.stretchY * (72.0f / 1016));
            float offset= (this.extent.x - this.origin.x - newWidth) * (xFactor / 100.0f);
            this.origin.x= this.origin.x + offset;
            this.extent.x= this.origin.x + newWidth;
        }

        this.clipRect= new Rectangle2D.Float(params[0], params[2], width, height);
        this.viewport= scale;
        this.viewportActive= true;
        this.cachedPath= null;
    }

    /**
     * Reference length for relative pen widths and default hatch spacing: PCLCalculator.distance
     * of origin and extent, that is, the plot area diagonal.
     */
    protected float getLineLength(){
        return PCLCalculator.distance(this.origin.x, this.extent.x, this.origin.y, this.extent.y);
    }

    public float getStretchX(){
        return this.stretchX;
    }

    public void setStretchX(float value){
        this.stretchX= value;
    }

    public float getStretchY(){
        return this.stretchY;
    }

    public void setStretchY(float value){
        this.stretchY= value;
    }

    public boolean isViewportActive(){
        return this.viewportActive;
    }

    /**
     * Turning the viewport off restores unit stretch and drops the clip window, so user units map
     * directly to plotter units again.
     */
    public void setViewportActive(boolean value){
        this.viewportActive= value;
        if (!value){
            this.viewport= null;
            this.clipRect= null;
            this.stretchX= 1.0f;
            this.stretchY= 1.0f;
        }
    }

    public boolean isPathOpen()
    {
        return this.pathOpen;
    }

    public boolean isPathClosed()
    {
        return this.pathClosed;
    }

    public void setPathOpen(boolean value)
    {
        this.pathOpen= value;
    }

    public boolean isSymbolMode(){
        return this.symbolMode;
    }

    public void setSymbolMode(boolean value){
        this.symbolMode= value;
    }

    public boolean isInvertedFill(){
        return this.invertedFill;
    }

    public void setInvertedFill(boolean value){
        this.invertedFill= value;
        this.cachedPath= null;
    }

    public boolean isClipMode(){
        return this.clipMode;
    }

    public void setClipMode(boolean value){
        this.clipMode= value;
    }

    public List<S>getSubpaths(){
        return this.subpaths;
    }

    public void setSubpaths(List<S> value){
        this.subpaths= value;
    }

    public List<G> getGeneratedElements(){
        return this.elements;
    }

    public void setElements(List<G> value){
        this.elements= value;
    }

    public ScaleSettings getViewport(){
        return this.viewport;
    }

    public int getPageMode(){
        return this.pageMode;
    }

    public ColorSettings getFontManager(){
        return this.fontManager;
    }

    /**
     * A null argument, or one equal to the current settings, is ignored. Otherwise the current
     * settings are copied into the new object before it takes over, so getPaintState then picks up
     * its palette.
     */
    public void setFontManager(ColorSettings value){
        if (value != null && !value.equals(this.fontManager)){
            this.fontManager.copyTo(value);
            this.fontManager= value;
        }
    }

    public CommandVisitor getComposer(){
        return this.composer;
    }

    /**
     * Drops a trailing unpaired value so the array holds whole x,y pairs. For example, length 5
     * becomes 4.
     */
    protected float[] padToEven(float[] arr){
        //If the array size is odd we cutoff the last element.
        if (arr.length % 2 > 0){
            int newSize= arr.length/2 * 2;
            float[] tempArr= new float[newSize];
            System.arraycopy(arr,0,tempArr,0,newSize);
            arr= tempArr;
        }
        return arr;
    }

    /**
     * Returns a coarse direction in multiples of 90 from where point2 lies relative to point1.
     * Left and above gives 90, right and below gives 270, and directly above gives 0. Cases not
     * listed, such as right and above, keep the initial 0.
     */
    protected float angleBetween(Point2D.Float point1, Point2D.Float point2){
        float angle = 0;

        if( (point2.x < point1.x && point2.y > point1.y) )
            angle = 90f;
        else if( (point2.x < point1.x && point2.y == point1.y) )
            angle = 180f;
        else if( (point2.x < point1.x && point2.y < point1.y) )
            angle = 180f;
        else if( (point2.x == point1.x && point2.y < point1.y) )
            angle = 180f;
        else if( (point2.x > point1.x && point2.y < point1.y) )
            angle = 270f;
        else if( (point2.x > point1.x && point2.y == point1.y) )
            angle = 0f;
        else if( (point2.x == point1.x && point2.y > point1.y) )
            angle = 0f;
        else if( (point2.x == point1.x && point2.y == point1.y) ) {
            // coincident points have no direction
            return 0;
        }
        return angle;
    }

    /**
     * Rescales values tied to the plot area by the ratio of the new diagonal to previousLength.
     * For example, shrinking from 1000 to 500 halves relative pen widths and eligible hatch
     * spacing.
     */
    protected void adjustScale(float previousLength, Rectangle2D previousBounds){
        float newLength= this.getLineLength();
        float lengthRatio= newLength/previousLength;

        if (this.paintState.isRelativeWidth()){
            //Relative pen widths follow the new plot area size
            this.paintState.scalePenWidths(lengthRatio);
        }

        //Pattern spacing follows the new plot area size as well
        if (this.currentFill instanceof HpglGraphicsState && (this.currentFill.isDefaultSpacing() || this.currentFill.isScalable())){
            float lineWidth= ((HpglGraphicsState)this.currentFill).getSpacing()*lengthRatio;
            ((HpglGraphicsState)this.currentFill).setSpacing(lineWidth);
        }

        if (this.overlay != null){
            this.overlay.refreshVector();
            if (this.overlay.getDocument() != null && this.overlay.isEnabled()){
                // Overlay text size follows the plot area height ratio and letter spacing follows
                // the width ratio. The font scaled is the primary one when fill is enabled,
                // otherwise the secondary one.
                float yRatio= (float) (this.getBounds().getHeight()/previousBounds.getHeight());
                float newSize= this.getFont(this.opaque).getSize()*yRatio;
                this.getFontHelper().setFontSize(newSize, this.isFillEnabled());

                float xRatio= (float) (this.getBounds().getWidth()/previousBounds.getWidth());
                float letterSpacing= this.overlay.getLetterSpacing()*xRatio;
                this.overlay.setLetterSpacing(letterSpacing);
            }
        }
    }
}
