/*
 * Builds an in-memory tree of pages from drawing calls. Each beginPath adds a Page2 and pushes it
 * onto a stack of node collectors. transform and clipShape push nested RenderNodeList groups onto
 * that stack, and fill, stroke, image and glyph calls add nodes to whatever currentParent returns.
 * Group marks set by copy and pushGroupMark let endGroup unwind back to a remembered group,
 * dropping groups left empty. Labels and text boxes wait in queues until the next drawString
 * attaches them to the last page, and between beginPattern and endPattern nodes go into a separate
 * tile group that is rasterized into an image node. finish can rebuild fonts from the glyphs
 * recorded for them and then writes the pages to the configured output path.
 */
package com.belvovio.parser.internal.c.a.p.internal.objectmodel;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.font2.GlyphMap;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.TextLabel;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageGraphics;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ttf.PageSetup;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.writer.PageWriter;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Canvas that builds an object model of pages.
 */
public class ObjectModelCanvas extends DxfValueList implements CanvasBuilder, PageBuilder {
    /**
     * Pages in creation order. Methods that target "the last page" index the final element, so
     * they throw IndexOutOfBoundsException until beginPath has run at least once.
     */
    private List<Page2> items;
    /**
     * Group marks: each entry is the group that was on top of parentStack when pushGroupMark ran;
     * popGroupMark closes groups until that entry is on top again.
     */
    private Stack<RenderNodeList> groupStack;
    /**
     * Collectors that receive new nodes: beginPath pushes pages, and transform and clipShape push
     * groups above them.
     */
    private Stack<ChildCollector> parentStack;
    /**
     * Text boxes held back until drawString attaches them to the last page.
     */
    private List<AnnotationNode> pendingShapes;
    /**
     * Labels held back until drawString attaches them to the last page, ahead of the queued text
     * boxes.
     */
    private List<TextLabel> pendingTexts;
    /**
     * Turns AWT shapes into annotation nodes; a null or childless result makes the calling method
     * skip the shape.
     */
    private ShapeConverter shapeConverter;
    /**
     * Page lists keyed by glyphsId; the first list stored for an id is the one later
     * drawCachedText calls reuse.
     */
    private Map<String, List<Page2>> namedItems;
    /**
     * Per font object, the glyph map filled with every character drawn in it; flushStreams reads
     * and then empties it.
     */
    private Map<FontMetrics2, GlyphMap> contentStreams;
    /**
     * Font used only by appendTextRun, created there on first use.
     */
    private FontMetrics2 font;
    /**
     * While non-null, currentParent returns this group instead of the stack top, so drawing
     * between beginPattern and endPattern lands in the pattern.
     */
    private RenderNodeList tileGroup;

    public ObjectModelCanvas() {
        items = new ArrayList<Page2>();
        groupStack = new Stack<RenderNodeList>();
        parentStack = new Stack<ChildCollector>();
        pendingShapes = new ArrayList<AnnotationNode>();
        pendingTexts = new ArrayList<TextLabel>();
        shapeConverter = new ShapeConverter();
        namedItems = new HashMap<String, List<Page2>>();
        contentStreams = new HashMap<FontMetrics2, GlyphMap>();
        // drawGlyphRun returns early while getFont() is null, so glyph runs are ignored until a
        // font is set.
        setFont((FontMetrics2)null);
    }

    @Override
    public void setBlackColor() {
        setColor(Color.BLACK);
    }

    /**
     * Takes the same collection objects, not copies, so the copy and the original add to the same
     * pages, stacks and caches; font and tileGroup are not taken over and start as null.
     */
    protected ObjectModelCanvas(ObjectModelCanvas clone) {
        super(clone);
        items = clone.items;
        groupStack = clone.groupStack;
        parentStack = clone.parentStack;
        pendingShapes = clone.pendingShapes;
        pendingTexts = clone.pendingTexts;
        shapeConverter = clone.shapeConverter;
        namedItems = clone.namedItems;
        contentStreams = clone.contentStreams;
    }

    /**
     * Gets current node collector.
     *
     * @return current node collector.
     */
    private ChildCollector currentParent() {
        // With no pattern active and nothing begun, peek throws EmptyStackException.
        return tileGroup != null ? tileGroup : parentStack.peek();
    }

    /// <summary>
    /// Gets number of render items.
    /// </summary>
    @Override
    public int getItemCount() {
        return items.size();
    }

    /// <summary>
    /// Indicates if canvas instructions are supported by target model builder.
    /// </summary>
    @Override
    public boolean isSupported() {
        return true;
    }

    /// <summary>
    /// Gets name of internal model.
    /// </summary>
    @Override
    public String getModelName() {
        return "object model";
    }

    /// <summary>
    /// Creates a copy of this instance.
    /// </summary>
    /// <returns>Copy of this instance.</returns>
    @Override
    public DxfValueList copy() {
        // Marks the current group first, so that an endGroup issued through the copy unwinds back
        // to the group that was open when the copy was made.
        pushGroupMark();
        return new ObjectModelCanvas(this);
    }

    /// <summary>
    /// Ends a group of related canvas instructions.
    /// </summary>
    @Override
    public void endGroup() {
        popGroupMark();
    }

    /// <summary>
    /// Clears constructed pages.
    /// </summary>
    @Override
    public void clearItems() {
        items.clear();
    }

    /// <summary>
    /// Marks the end of a drawing session. Must be called in the end of a drawing process.
    /// </summary>
    @Override
    public void finish() {
        // Runs before writeOutput so the fonts are rebuilt from recorded glyphs before any pages
        // are saved.
        if (getOptions().isSubsetFonts()) {
            flushStreams();
        }

        writeOutput();
    }

    /**
     * Replaces each used font with one built from the glyphs recorded for it.
     */
    private void flushStreams() {
        // For each font, saves its glyph map into memory, loads a font from those bytes under the
        // same family name, and passes a FontMetrics2 with the original size and style to
        // replaceWith on the original key.
        for (Map.Entry<FontMetrics2, GlyphMap> entry : contentStreams.entrySet()) {
            MemoryStream2 m = new MemoryStream2();
            try {
                entry.getValue().save(m, true);
                FontDataStream ds = new FontDataStream(m.toArray());
                entry.getKey().replaceWith(new FontMetrics2(entry.getKey().getSize(), entry.getKey().getStyle(), new FontLoader().load(ds, entry.getKey().getFamilyName())));
            } finally {
                if (m != null) {
                    m.dispose();
                }
            }
        }
        // Emptied so that a later finish does not repeat the work for fonts already handled.
        contentStreams.clear();
    }

    /**
     * Starts a new page and makes it the current node collector.
     *
     * @param x Page width.
     * @param y Page height.
     */
    @Override
    public void beginPath(float x, float y) {
        // The two arguments are used as page width and height. The new page is pushed on top of
        // whatever is already on the stack.
        Page2 group = new Page2(x, y);
        items.add(group);
        parentStack.push(group);
    }

    /**
     * Clears the group marks and the node collector stack.
     */
    @Override
    public void reset() {
        // Pages stay in items; only the stacks are emptied, so further drawing needs a new
        // beginPath or an active pattern.
        groupStack.clear();
        parentStack.clear();
    }

    /**
     * Adds pending labels and shapes to the last page, then draws a text string.
     *
     * @param text String to draw
     */
    @Override
    void drawString(String text) {
        // Queued labels and boxes are attached before any new text, so they come first among the
        // page's children.
        flushTexts();
        flushShapes();

        // Null or empty text adds no glyphs, but it still reaches the base class.
        if (!StringHelper.isNullOrEmpty(text)) {
            appendTextRun(text);
        }

        super.drawString(text);
    }

    /**
     * Places the text at a fixed spot: a translation of (10, 55) with the colour RGB(255, 0, 102),
     * and a width taken from the measured bounds. The node goes straight onto the last page, so
     * open transform and clip groups do not apply to it. Its characters are recorded whether or
     * not font subsetting is on.
     */
    private void appendTextRun(String text) {
        if (font == null) {
            // Fallback font built once and kept in the field for later calls.
            font = FontFactory.getInstance().createFont("Times New Roman", 16.0f, 1);
        }

        int y = 55;

        SizeF2 size = font.measureBounds(text).getSize();

        Glyphs glyphs = new Glyphs(font, new ValueWrapper(Color2.fromRgb(255, 0, 102)),
                null, new PointF2(), text,
                size.getWidth(), 0.0f);

        glyphs.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 10, y));

        appendStreamText(font, glyphs);

        items.get(items.size() - 1).addChild(glyphs);
    }

    private void flushTexts() {
        for (TextLabel text : pendingTexts) {
            items.get(items.size() - 1).addChild(text);
        }

        pendingTexts.clear();
    }

    private void flushShapes() {
        for (AnnotationNode shape : pendingShapes) {
            items.get(items.size() - 1).addChild((ApsNode) shape);
        }

        pendingShapes.clear();
    }

    /**
     * Queues a linked text box for the last page.
     *
     * @param bounds Bounding rectangle of a text box.
     * @param pen Line style used to draw text box border.
     * @param text Text to draw.
     */
    @Override
    public void addTextBox(Rectangle2D bounds, LineStyle pen, String text) {
        // Builds a closed rectangular path from bounds. The anchor keeps the same rectangle
        // together with the text, the border uses the pen at full opacity, and the fill is
        // transparent. A null pen throws NullPointerException from convertText.
        AnnotationNode shape = new AnnotationNode();

            PathFigure g = new PathFigure();
            g.setClosed(true);
            shape.addChild((ApsNode) g);
            RectangleF2 rc = new RectangleF2(bounds);
            g.addRectangle(rc);

            shape.setAnchor(new com.belvovio.parser.internal.foundation.rendering.Anchor(rc, text));

            shape.setGeometry(shape.getGeometry());
            shape.setStroke(convertText(pen, 1f));
            shape.setFill(new ValueWrapper(Color2.TRANSPARENT));

        pendingShapes.add(shape);
    }

    /**
     * Queues a label for the last page.
     *
     * @param text Label text.
     * @param point Label text position.
     */
    @Override
    public void addLabel(String text, Point2D point) {
        // The coordinates are narrowed from double to float.
        TextLabel advText = new TextLabel(new PointF2((float) point.getX(), (float) point.getY()), text);

        pendingTexts.add(advText);
    }

    /**
     * Applies a transform by opening a new group.
     *
     * @param transform AffineTransform.
     */
    @Override
    public void transform(AffineTransform transform) {
        // A null transform counts as identity. An identity transform (within 1e-4) opens no group,
        // so nothing is pushed for it.
        Matrix2 matrix = transform != null ? toMatrix(transform) : new Matrix2();
        if (isIdentityMatrix(matrix)) {
            return;
        }

        // When a group is on top and it has no clip and is not the marked group, the new matrix is
        // combined with that group's matrix. If the product is identity, the new transform undoes
        // the top group, so that group is closed instead: with translate(10, 0) on top,
        // translate(-10, 0) gives identity and the stack is popped.
        if (parentStack.size() > 1) {
            RenderNodeList parent = (RenderNodeList) parentStack.peek();
            boolean secondKind = (parent.getClip() == null) && ((groupStack.size() == 0) || (parent != groupStack.peek()));
            if (secondKind) {
                Matrix2 parentMatrix = parent.getTransform() == null ? new Matrix2() : parent.getTransform().copy();
                parentMatrix.multiply(matrix);
                if (isIdentityMatrix(parentMatrix)) {
                    closeGroup();
                    return;
                }
            }
        }

        // Otherwise the transform gets its own group, and nodes added later go inside it until it
        // is closed.
        RenderNodeList group = new RenderNodeList();
        group.setTransform(matrix);

        ChildCollector parent = currentParent();
        parent.addChild((ApsNode) group);

        parentStack.push(group);
    }

    @Override
    public void clipShape(Shape shape) {
        // An empty or unconvertible shape pushes no group, so there is nothing for a later pop to
        // remove.
        AnnotationNode annotation = shapeConverter.convert(shape);
        if (annotation == null || annotation.getChildCount() == 0) {
            return;
        }

        // The converted shape becomes the clip of a new group, and that group is pushed so the
        // nodes that follow are clipped.
        RenderNodeList group = new RenderNodeList();
        group.setClip(annotation);
        ChildCollector parent = currentParent();
        parent.addChild((ApsNode) group);
        parentStack.push(group);
    }

    /**
     * Null counts as identity. Each element may differ from the identity value by up to 1e-4, so
     * m11 = 1.00005 still passes.
     */
    private static boolean isIdentityMatrix(Matrix2 matrix) {
        if (matrix == null) {
            return true;
        }

        return Math.abs(matrix.getM11() - 1) <= 1e-4f &&
                Math.abs(matrix.getM12()) <= 1e-4f &&
                Math.abs(matrix.getM21()) <= 1e-4f &&
                Math.abs(matrix.getM22() - 1) <= 1e-4f &&
                Math.abs(matrix.getOffsetX()) <= 1e-4f &&
                Math.abs(matrix.getOffsetY()) <= 1e-4f;
    }

    /**
     * Two nulls are equal. A null equals the other matrix only if that matrix reports itself as
     * identity. Otherwise all six elements are compared with FloatParser.areEqual.
     */
    private static boolean matricesEqual(Matrix2 a, Matrix2 b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return a == null && b.isIdentity() || b == null && a.isIdentity();
        }

        return FloatParser.areEqual(a.getM11(), b.getM11()) &&
                FloatParser.areEqual(a.getM12(), b.getM12()) &&
                FloatParser.areEqual(a.getM21(), b.getM21()) &&
                FloatParser.areEqual(a.getM22(), b.getM22()) &&
                FloatParser.areEqual(a.getOffsetX(), b.getOffsetX()) &&
                FloatParser.areEqual(a.getOffsetY(), b.getOffsetY());
    }

    /**
     * Push group mark to stack to know when to finish the group
     */
    @Override
    protected void pushGroupMark() {
        // A mark is pushed only when a group sits above the bottom collector; with one entry or
        // none, no mark is pushed.
        if (parentStack.size() > 1) {
            groupStack.push((RenderNodeList) parentStack.peek());
        }
    }

    /**
     * Pop group mark to stack to stop current group items
     */
    @Override
    protected void popGroupMark() {
        // With only one collector on the stack there is nothing to close.
        if (parentStack.size() == 1) {
            return;
        }

        // Without marks, every group above the bottom collector is closed.
        if (groupStack.size() == 0) {
            while (parentStack.size() > 1) {
                closeGroup();
            }

            return;
        }

        // Closes groups until the marked group is back on top, then drops the mark while that
        // group stays open.
        while (parentStack.peek() != groupStack.peek()) {
            closeGroup();
        }

        groupStack.pop();
    }

    private void closeGroup() {
        // A group that received no children is removed from its parent, so unwinding leaves no
        // empty groups behind.
        RenderNodeList group = (RenderNodeList) parentStack.pop();
        if (group.getChildCount() == 0) {
            ChildCollector parent = parentStack.peek();
            parent.removeChild(group);
        }
    }

    @Override
    public void drawGlyphRun(String characters, float x, float y, List<Pcl6PdfComposer> glyphs) {
        // With no current font the whole run is dropped.
        if (getFont() == null) {
            return;
        }

        float width = 0;
        float maxAscent = 0;
        float maxDescent = 0;

        PathData.PathDataBuilder builder = new PathData.PathDataBuilder();
        for (Pcl6PdfComposer glyph : glyphs) {
            // An advance equal to the glyph's natural advance is stored as -1; only advances that
            // differ are kept as explicit values.
            builder.add(FloatParser.areEqual(glyph.getAdvance(), glyph.getNaturalAdvance()) ? -1f : glyph.getAdvance(), glyph.getGlyphCode(), glyph.getOffset());
            // The width is the sum of advances, and ascent and descent are per-glyph maxima
            // floored at 0: advances 5 and 6 with ascents 8 and 9 give a size of 11 by 9.
            width += glyph.getAdvance();

            maxAscent = Math.max(maxAscent, glyph.getAscent());
            maxDescent = Math.max(maxDescent, glyph.getDescent());
        }

        byteWriter drawItem = new byteWriter(getFont(),
                Color2.EMPTY, Color2.EMPTY,
                new PointF2(x, y),
                characters,
                new SizeF2(width, maxAscent), 0);

        drawItem.setDescent(maxDescent);
        // The empty colours passed to the constructor are replaced by a fill in the current colour
        // at full opacity and no stroke.
        drawItem.setFill(toPaint(getColor(), 1f));
        drawItem.setStroke((Pen2)null);

        drawItem.setPathData(builder.build());

        ChildCollector parent = currentParent();
        parent.addChild(drawItem);

        // Record the characters used with this font
        if (getOptions().isSubsetFonts()) {
            // The run is recorded only when subsetting is on, unlike appendTextRun, which always
            // records.
            appendStreamText(getFont(), drawItem);
        }
    }

    private void appendStreamText(FontMetrics2 font, Glyphs glyphInstance) {
        // One GlyphMap per font object, created on first use.
        GlyphMap gm = contentStreams.get(font);
        if (gm == null) {
            gm = new GlyphMap(font.getFont(), false);
            contentStreams.put(font, gm);
        }

        // The returned index is discarded; the call is made for each character so the map records
        // it.
        for (int i = 0; i < glyphInstance.getText().length(); i++) {
            gm.getGlyphIndex(glyphInstance.getText().charAt(i));
        }
    }

    @Override
    public void fillShape(Shape shape) {
        AnnotationNode annotation = shapeConverter.convert(shape);
        if (annotation == null || annotation.getChildCount() == 0) {
            return;
        }

        // Painted with the fill colour and fill opacity, then added to the current collector.
        annotation.setFill(toPaint(getFillColor(), getFillOpacity()));
        ChildCollector parent = currentParent();
        parent.addChild((ApsNode) annotation);
    }

    @Override
    public void strokeShape(Shape shape) {
        AnnotationNode annotation = shapeConverter.convert(shape);
        if (annotation == null || annotation.getChildCount() == 0) {
            return;
        }

        // Same flow as fillShape, but the paint comes from the current colour and opacity rather
        // than the fill settings.
        annotation.setFill(toPaint(getColor(), getOpacity()));
        ChildCollector parent = currentParent();
        parent.addChild((ApsNode) annotation);
    }

    /**
     * Draws an image.
     *
     * @param point Lower left image coordinates.
     * @param size Image size
     * @param imageBytes Image bytes.
     */
    @Override
    public void drawImage(Point2D point, Dimension2D size, byte[] imageBytes)
    {
        // The point is the lower-left corner, so the height is subtracted to get the top edge:
        // point (10, 100) with height 40 places the image at (10, 60).
        ChildCollector parent = currentParent();
        parent.addChild(new ImageSource(new PointF2((float) point.getX(), (float) (point.getY() - size.getHeight())),
                new SizeF2((float) size.getWidth(), (float) size.getHeight()), imageBytes));
    }

    void drawImageInRect(Point2D point, Dimension2D size, byte[] imageBytes, Rectangle2D outRect) {
        // Y and height are negated, so the clip extends toward negative y: outRect (0, 5, 20, 30)
        // becomes (0, -5, 20, -30).
        RectangleF2 clipRect = new com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2((float) outRect.getX(), -(float) outRect.getY(), (float) outRect.getWidth(), -(float) outRect.getHeight());

        AnnotationNode clip = new AnnotationNode();
        PathFigure clipPath = new PathFigure();
        clip.addChild((ApsNode) clipPath);
        clipPath.addRectangle(clipRect);

        RenderNodeList clipAndImage = new RenderNodeList();
        // The group is translated to point; the clip and the image are then expressed relative to
        // that origin.
        clipAndImage.setTransform(new Matrix2(1, 0, 0, 1, (float) point.getX(), (float) point.getY()));
        clipAndImage.setClip(clip);

        ChildCollector parent = currentParent();
        parent.addChild((ApsNode) clipAndImage);
        // The image starts at y = -height, so its lower edge sits on the group origin.
        clipAndImage.addChild(new ImageSource(new PointF2(0, -(float) size.getHeight()), new SizeF2((float) size.getWidth(), (float) size.getHeight()), imageBytes));
    }

    @Override
    void drawCachedText(Point2D point, Dimension2D size, String glyphsId,
            List<Page2> pageCache, int pageIndex)
    {
        // When this option is set, the base class handles cached text itself.
        if (getOptions().isRenderCachedTextDirectly()) {
            super.drawCachedText(point, size, glyphsId, pageCache, pageIndex);
            return;
        }

        // Integer.MIN_VALUE selects the first page; any other value is taken as 1-based, so 3
        // becomes 2.
        if (pageIndex == Integer.MIN_VALUE) {
            pageIndex = 0;
        } else {
            pageIndex--;
        }

        // An id already seen is drawn from its stored list, and the pageCache passed in this time
        // is ignored.
        if (tryDrawCached(point, size, glyphsId, pageIndex)) {
            return;
        }

        namedItems.put(glyphsId, pageCache);

        // Out-of-range indexes draw nothing, but the list stays stored under the id.
        if (pageIndex < 0 || pageIndex >= pageCache.size()) {
            return;
        }

        drawPageItem(point, size, pageCache.get(pageIndex));
    }

    private void drawPageItem(Point2D point, Dimension2D size, Page2 item) {
        RenderNodeList group = new RenderNodeList();
        // Moves the page so its top edge is at point.y minus the height, matching drawImage; the
        // same Page2 object can end up under several groups.
        group.setTransform(new Matrix2(1, 0, 0, 1, (float) point.getX(), (float) (point.getY() - size.getHeight())));
        group.addChild(item);

        ChildCollector parent = currentParent();
        parent.addChild((ApsNode) group);
    }

    private boolean tryDrawCached(Point2D point, Dimension2D size, String glyphsId, int pageIndex) {
        List<Page2> cacheItem = namedItems.get(glyphsId);
        if (cacheItem == null) {
            return false;
        }

        // Returns true for a known id even when the index is out of range, so the caller does not
        // replace the stored list.
        if (pageIndex < 0 || pageIndex >= cacheItem.size()) {
            return true;
        }

        Page2 page = cacheItem.get(pageIndex);
        drawPageItem(point, size, page);

        return true;
    }

    @Override
    public void beginPattern() {
        // Calling it again discards any tile group not yet ended.
        tileGroup = new RenderNodeList();
    }

    /**
     * Rasterizes the pattern group at 300 DPI and draws it as an image.
     */
    @Override
    public void endPattern() {
        if (tileGroup == null) {
            return;
        }

        BoundsCalculator calculator = new BoundsCalculator();
        RectangleF2 bounds = calculator.calculate(tileGroup);
        // Shifts the content so its bounds start at (0.5, 0.5), leaving a half-unit margin on
        // every side; this is why the sizes below add 1.
        tileGroup.setTransform(new Matrix2(1, 0, 0, 1, -bounds.getX() + 0.5f, -bounds.getY() + 0.5f));

        try {
            // Pixel size is (size + 1) * 300 / 72, truncated: a width of 71 gives 72 * 300 / 72 =
            // 300 pixels.
            RasterImage2 image = new RasterImage2((int)((bounds.getWidth() + 1) * 300f / 72f), (int)((bounds.getHeight() + 1) * 300f / 72f), 300, 300);
            try {
                ImageGraphics context = new ImageGraphics(image);
                try {
                    context.getGraphics().setSmoothingMode(2);
                    context.getGraphics().setTextRenderingHint(7);

                    RenderingContext renderer = new RenderingContext(false);
                    renderer.render(tileGroup, context.getGraphics());
                    // Cleared before currentParent is called, so the resulting image goes to the
                    // real parent and not into the group being replaced.
                    tileGroup = null;

                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        image.saveAs(stream, 5);

                        ChildCollector parent = currentParent();
                        // Placed back at the bounds origin minus the margin and sized with it, so
                        // the image covers the area the vector content occupied.
                        parent.addChild(new ImageSource(
                                new PointF2(bounds.getX() - 0.5f, bounds.getY() - 0.5f),
                                new SizeF2(bounds.getWidth() + 1, bounds.getHeight() + 1),
                                stream.toArray()));
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (context != null) {
                        context.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } finally {
            // Reset even when rendering or saving throws, so later drawing is no longer routed
            // into the pattern.
            tileGroup = null;
        }
    }

    public List<Page2> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    void fillRect(float x, float y, float width, float height) {
        // Draws only an outline, and only when the bounds debugging option is on. The options
        // object must be an ObjectModelOptions or the cast throws.
        if (((ObjectModelOptions)getOptions()).isDrawBounds()) {
            currentParent().addChild((ApsNode) AnnotationNode.createRectangle(new RectangleF2(x, y, width, height),
                    new Pen2(new ValueWrapper(Color2.HIGHLIGHT), 0.1f)));
        }
    }

    private static Matrix2 toMatrix(AffineTransform matrix) {
        if (matrix == null) {
            return null;
        }

        double[] mx = new double[6];
        // AffineTransform.getMatrix fills m00, m10, m01, m11, m02, m12, which is the argument
        // order passed to Matrix2.
        matrix.getMatrix(mx);

        return new Matrix2((float)mx[0], (float)mx[1], (float)mx[2], (float)mx[3], (float)mx[4], (float)mx[5]);
    }

    void writeOutput() {
        // Without an output path nothing is written.
        if (StringHelper.isNullOrEmpty(getOptions().getOutputPath())) {
            return;
        }

        String ext = StringHelper.toLower(PathHelper.getExtension(getOptions().getOutputPath()));
        // The extension is lowercased first, so ".ZIP" also takes the zip overload.
        if (".zip".equals(ext)) {
            PageWriter.save(getItems(), getOptions().getOutputPath(), true, null);
        } else {
            PageWriter.save(getItems(), getOptions().getOutputPath(), true);
        }
    }

    /**
     * Converts line style object to Pen2.
     *
     * @return Pen2.
     */
    static Pen2 convertText(LineStyle pen, float multiplier) {
        if (pen == null) {
            // Null is rejected explicitly rather than failing on the first getter.
            throw new NullPointerException();
        }

        float width = pen.getWidth();
        Pen2 result = new Pen2(toPaint(pen.getColor(), multiplier), width);
        result.setStartCap(mapCap(pen.getStartCap()));
        result.setLineJoin(mapJoin(pen.getLineJoin()));
        result.setEndCap(mapJoin(pen.getEndCap()));
        result.setMiterLimit(pen.getMiterLimit());

        if (pen.getDashPattern() == null || pen.getDashPattern().length == 0) {
            return result;
        }

        float[] pattern = new float[pen.getDashPattern().length];
        for (int i = 0; i < pattern.length; i++) {
            // Dash lengths become multiples of the pen width, with a width of 0 or less dividing
            // by 1: width 2 and dashes {6, 3} give {3, 1.5}.
            pattern[i] = pen.getDashPattern()[i] / (pen.getWidth() > 0 ? pen.getWidth() : 1);
        }

        result.setDashPattern(pattern);
        result.setDashOffset(pen.getDashOffset() / (pen.getWidth() > 0 ? pen.getWidth() : 1));

        // Only reached when a dash pattern exists, so pens without dashes keep Pen2's own fill
        // rule.
        int fillRule = mapFillRule(pen.getFillRule());
        result.setFillRule(fillRule);

        return result;
    }

    /**
     * Maps ObjectModel line cap to native one.
     *
     * @param lineCap ObjectModel line cap option
     * @return Native line cap
     */
    static int mapCap(int lineCap) {
        // Swaps values 1 and 2; 0 and anything unrecognised map to 0.
        switch (lineCap) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps ObjectModel line join to native one.
     *
     * @param lineJoin ObjectModel line join option
     * @return Native line join
     */
    static int mapJoin(int lineJoin) {
        // Same table as mapCap: 1 and 2 swap, and everything else maps to 0.
        switch (lineJoin) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Maps ObjectModel fill rule to native one.
     *
     * @param fillRule ObjectModel fill rule option
     * @return Native fill rule
     */
    static int mapFillRule(int fillRule) {
        // Only 1 maps to 2; 0, 2 and any other value map to 0.
        switch (fillRule) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Converts AWT Color to Brush
     *
     * @param color A System.AWT.Color
     * @param opacity Factor applied to the color's alpha
     * @return A Brush
     *
     * @throws NullPointerException Throws when the color parameter is null.
     */
    static Brush3 toPaint(Color color, float opacity) {
        if (color == null) {
            throw new NullPointerException();
        }

        // Alpha is scaled and truncated while RGB is kept: alpha 255 at opacity 0.5 gives 127.
        return new ValueWrapper(new Color2((int)(color.getAlpha() * opacity), color.getRed(), color.getGreen(), color.getBlue()));
    }

    public void addShadow(int scale10, Color shadowColor, float blur) {
        // The integer is divided by 1000, so 1000 gives a scale of 1.0.
        float scale = scale10 / 1000.0f;

        // Bounds of everything on the last page; throws if no page exists.
        RectangleF2 bounds = new BoundsCalculator().calculate(items.get(items.size() - 1));
        Page2 drawing = items.get(items.size() - 1);

        // Create new group for shadow + drawing
        RenderNodeList tileGroup = new RenderNodeList();

            // Apply shadow scale transform
            tileGroup.setTransform(new Matrix2(scale, 0, 0, scale,
                    -bounds.getX() * scale + blur,
                    -bounds.getY() * scale + blur));

                // The shadow is the content bounds grown by blur on each side. It is drawn inside
                // the scaled group, so the margin is scaled too: scale 1, blur 5 and bounds (10,
                // 20, 100, 50) give a translation of (-5, -15), which maps the rectangle (5, 15,
                // 110, 60) to (0, 0, 110, 60).
                AnnotationNode shadow = new AnnotationNode();
                shadow.setFill(new ValueWrapper(new Color2(shadowColor.getAlpha(), shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue())));
                // Add shadow rectangle
                PathFigure shadowRectangle = new PathFigure();
                shadow.addChild((ApsNode) shadowRectangle);
                shadowRectangle.addRectangle(new RectangleF2(bounds.getX() - blur, bounds.getY() - blur,
                        bounds.getWidth() + 2f * blur, bounds.getHeight() + 2f * blur));
                // Added before the drawing's nodes, so it is painted beneath them.
                tileGroup.addChild((ApsNode) shadow);

            // Move the drawing's nodes into the group
            for (int i = 0; i < drawing.getChildCount(); i++) {
                // Each child reference is added to the new group; the old page is cleared only
                // after the new page has replaced it.
                tileGroup.addChild(drawing.getChild(i));
            }

        // The page fits the scaled content plus blur on each side: in the example above, 110 by
        // 60.
        Page2 newPage = new Page2(bounds.getWidth() * scale + 2f * blur,
                bounds.getHeight() * scale + 2f * blur);

        newPage.addChild((ApsNode) tileGroup);

        // Replace the page
            items.set(items.size() - 1, newPage);
        // Keeps the options page size in step with the replacement page.
        getOptions().setPageSize(new PageSetup.PageSize(newPage.getWidth(), newPage.getHeight()));

        drawing.clear(); // Clean the memory
    }
}
