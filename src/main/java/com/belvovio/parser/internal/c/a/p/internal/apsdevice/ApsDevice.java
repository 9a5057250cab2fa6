/*
 * Records drawing calls made through a Graphics2D-style API as a tree of render nodes, grouped
 * into pages, so that each page can later be written out. Pages are kept in a list of groups:
 * beginGroup opens a group, startPage appends a page whose root is the current render list and
 * then saves state, and endPage restores that state. Drawing calls turn shapes, text and paints
 * into nodes and append them to the list on top of nodeStack. Transforms and clip shapes go into
 * the current RenderState, whose root list is nested into the enclosing list on the next
 * saveState. Shapes with a separate fill paint are rasterized into image nodes, and image paints
 * become image brushes, cached on request.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsdevice;

import com.belvovio.parser.internal.c.a.p.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.converters.ImagingConverter;
import com.belvovio.parser.internal.c.a.p.internal.device.DeviceSession;
import com.belvovio.parser.internal.c.a.p.internal.device.DeviceSnapshot;
import com.belvovio.parser.internal.c.a.p.internal.device.EmbeddingHint;
import com.belvovio.parser.internal.c.a.p.internal.device.PageDevice;
import com.belvovio.parser.internal.c.a.p.internal.device.PageInfo;
import com.belvovio.parser.internal.c.a.p.internal.device.PageSelector;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BitmapImage;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Image2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BoundsResolver;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageNode;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.interop.Marshal2;
import com.belvovio.parser.internal.c.a.p.internal.model.ApsBrush;
import com.belvovio.parser.internal.c.a.p.internal.model.ApsColor;
import com.belvovio.parser.internal.c.a.p.internal.model.ApsMatrix;
import com.belvovio.parser.internal.c.a.p.internal.model.ImageBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.model.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.File2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Path2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.serialization.ApsWriter;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.visitors.PathCollector;
import com.belvovio.parser.internal.xps.XpsFonts;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ApsDevice extends BaseDevice implements PageDevice, DeviceSession {

    private float zoomFactor = 0.75f;

    private final ShapeConverter shapeConverter = new ShapeConverter();
    private final BoundsResolver boundsResolver = new BoundsResolver();

    /**
     * Groups of pages. beginGroup appends a new inner list and startPage adds to the last one, so
     * a group must exist before the first page is started.
     */
    private List<List<Page2>> pages = new ArrayList<List<Page2>>();
    private RenderState renderState;
    /**
     * Pushed and popped together with nodeStack by saveState and restoreState. The top entry is
     * the list into which the next saveState nests the root list of the state being replaced.
     */
    private Stack<RenderNodeList> savedLists = new Stack<RenderNodeList>();
    /**
     * The top list receives every node added through addNode. When the stack is empty, addNode
     * drops the node and currentNode falls back to the last page.
     */
    private Stack<RenderNodeList> nodeStack = new Stack<RenderNodeList>();

    private int pageCount = 0;
    private int itemCount = 0;
    private int anchorId = 0;

    /**
     * One-based page numbers to keep. When null or empty, startPage keeps every page.
     */
    private List<Integer> selectedPages;

    /**
     * Image brushes keyed by their source wrapper. Entries are added only when the target enables
     * texture caching, and endPage clears them on every twentieth page.
     */
    private Map<ImageWrapper, ImageBrush> textureCache = new HashMap<ImageWrapper, ImageBrush>();

    /**
     * Stores only the first bounds given for each page number; see addRegion.
     */
    Map<Integer, ArrayList<RectangleF2>> regionsByPage = new HashMap<>();

    /**
     * Creates new instance of <code>ApsDevice</code>
     */
    public ApsDevice() {
        init();
    }

    /**
     * Creates new instance of <code>ApsDevice</code>
     * 
     * @param pageSize The size of the page.
     */
    public ApsDevice(Dimension pageSize) {
        super(pageSize);

        init();
    }

    @Override
    public void reset() {
        super.reset();
        init();
    }

    private void init() {
        // Clears pages and stacks first, then installs a 12-point default font, the default colour
        // as paint and a black stroke of width 1.
        clearState();

        float fontSize = 12.0f;
        super.setFontSource(XpsFonts.toFontSource(
            FontFactory.getInstance().createFont("Times New Roman", fontSize, 0)));

        LazyValue paint = new LazyValue(Color2.getDefault());
        Bitmap2 stroke = new Bitmap2(paint, 1.0f);
        stroke.setRgb(0, 0, 0);

        setPaint(paint);
        setStroke(stroke);
    }

    /**
     * Snapshot constructor used by copy(). It shares the page tree, both stacks, the regions and
     * the texture cache by reference with the source, so nodes drawn through either device land in
     * the same tree. The render state and opacity start fresh.
     */
    protected ApsDevice(ApsDevice other) {
        super(other);

        renderState = new RenderState();
        opacity = 1.0f;

        pages = other.pages;

        pageCount = other.pageCount;
        itemCount = other.itemCount;
        anchorId = other.anchorId;

        savedLists = other.savedLists;
        nodeStack = other.nodeStack;

        regionsByPage = other.regionsByPage;
        textureCache = other.textureCache;
    }

    public List<List<Page2>> getPages() {
        return pages;
    }

    private void addNode(ApsNode node) {
        // Nodes are silently dropped when no list is on the stack, which is the case before the
        // first startPage and after a full restore.
        if (nodeStack.size() > 0)
            nodeStack.peek().add(node);
    }

    @Override
    public void restart() {
        // Unlike reset, this keeps the current font, paint and stroke and only drops the recorded
        // pages and stacks.
        clearState();
    }

    @Override
    public void clearTextureCache() {
        textureCache.clear();
    }

    @Override
    public void clearState() {
        // Leaves the texture cache, the page selection, anchorId and the regions untouched. Pages
        // are emptied, so beginGroup must run again before startPage.
        pageCount = 0;
        itemCount = 0;

        pages.clear();

        nodeStack.clear();
        savedLists.clear();

        renderState = new RenderState();
        opacity = 1.0f;
    }

    /**
     * Returns the node that anchors and outlines attach to. If the top list has children, that is
     * its last child; if it is empty, the list itself. With no list on the stack, it falls back to
     * the last page of the last group.
     */
    private ApsNode currentNode() {
        if (nodeStack.size() == 0) {
            List lastPage = pages.get(pages.size() - 1);
            return (ApsNode)lastPage.get(lastPage.size() - 1);
        }

        ChildCollector list = nodeStack.peek();
        return list.getChildCount() == 0 ? list : list.getChild(list.getChildCount() - 1);
    }

    @Override
    public void selectPages() {
        // Keeps any earlier selection when the target gives no page list. An empty array yields an
        // empty list, which startPage treats as keep all.
        if (!(target instanceof PageSelector) || ((PageSelector)target).getPages() == null)
            return;

        selectedPages = new ArrayList<Integer>();
        for (int page : ((PageSelector)target).getPages())
            selectedPages.add(page);
    }

    @Override
    public boolean startPage(String name) {
        return startPage((float)pageSize.getWidth(), (float)pageSize.getHeight());
    }

    @Override
    public boolean startPage(float width, float height) {
        // Both counters advance even for pages that are then skipped, so page numbers stay
        // absolute. For example, with selection [2] the first call sees pageCount 1 and returns
        // false, and the second sees 2 and builds the page.
        pageCount++;
        itemCount++;
        anchorId = 0;

        if (selectedPages != null && selectedPages.size() > 0 && !selectedPages.contains(pageCount))
            return false;

        Page2 page = new Page2(width, height);
        // The root must be captured before saveState. Once saveState pushes this list, it becomes
        // the list that addNode writes into for the rest of the page.
        page.setRoot((ApsNode)currentList());

        opacity = 1.0f;

        // Flips the y axis so that y maps to height minus y. With height 792, the point (0, 0)
        // lands at (0, 792).
        if (target instanceof RenderTarget && ((RenderTarget)target).isFlipped())
            concatenate(new AffineTransform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height));

        saveState();
        
        // Throws IndexOutOfBoundsException if beginGroup has not been called since the last
        // clearState, because pages is then empty.
        pages.get(pages.size() - 1).add(page);
        return true;
    }

    @Override
    public void endPage() {
        // Pops the state pushed by startPage. pageCount is not reset by beginGroup, so the
        // twenty-page rhythm runs across groups.
        restoreState();

        if (pageCount % 20 == 0) {
            // clear every 20 pages
            textureCache.clear();
        }
    }

    @Override
    public void setPageInfo(PageInfo info) {
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void beginGroup() {
        // Only itemCount is reset, so it counts pages within the current group while pageCount
        // keeps counting across groups.
        pages.add(new ArrayList<Page2>());
        itemCount = 0;
    }

    @Override
    public void flush() {
        // do nothing
    }

    @Override
    public void addTextAnchor(String text) {
        addAnchor(new Anchor(boundsResolver.resolve(currentNode()), text));
    }

    @Override
    public void addNumberAnchor(int number) {
        // A numbered target gets a fixed 10 by 10 box at the origin and a number shifted by one,
        // so 3 becomes 4. Otherwise the anchor covers the resolved bounds of the current node.
        boolean isNumbered = target instanceof RenderTarget && ((RenderTarget)target).isNumbered();

        RectangleF2 bounds = isNumbered
            ? new RectangleF2(0.0f, 0.0f, 10.0f, 10.0f)
            : boundsResolver.resolve(currentNode());

        addAnchor(new Anchor(bounds, number + (isNumbered ? 1 : 0)));
    }

    protected void addAnchor(Anchor anchor) {
        // Such anchors take their text from anchorId, which startPage resets, so they are numbered
        // 0, 1, 2 and so on within each page.
        if (anchor.getValue() == 7) {
            anchor.setText(Integer.toString(anchorId++));
        }

        // Annotations collect the anchor, Glyphs use it as their brush, and lists take it as a
        // child. Any other node type receives nothing.
        ApsNode node = currentNode();
        if (node instanceof AnnotationNode) {
            ((AnnotationNode)node).addAnchor(anchor);
        }
        else if (node instanceof Glyphs) {
            ((Glyphs)node).setBrush(anchor);
        }
        else if (node instanceof RenderNodeList) {
            ((RenderNodeList)node).add(anchor);
        }
    }

    @Override
    public void addOutline(int value, String title) {
        // Places the outline at the top-left corner of the current node's bounds. It rejects a
        // second outline directly after one, because the new item would otherwise resolve its
        // location from the previous outline.
        ApsNode node = currentNode();
        if (node instanceof OutlineItem)
            throw new ArgumentException2("Outline has already been added.");

        PointF2 location = boundsResolver.resolve(node).getLocation();
        addOutline(new OutlineItem(location, value, title));
    }

    @Override
    public void addOutline(Point2D point, int value, String title) {
        OutlineItem item = new OutlineItem(new PointF2((float)point.getX(), (float)point.getY()), value, title);
        Page2 page = pages.get(pages.size() - 1).get(pages.get(pages.size() - 1).size() - 1);
        page.addOutline(item);
    }

    protected void addOutline(OutlineItem item) {
        addNode(item);
    }

    public void addRegion(int pageNumber, RectangleF2 bounds) {
        // Only the first call for a page number stores bounds. Later calls for the same page leave
        // its list unchanged.
        if (!regionsByPage.containsKey(pageNumber)) {
            ArrayList<RectangleF2> list = new ArrayList<RectangleF2>();
            list.add(bounds);
            regionsByPage.put(pageNumber, list);
        }
    }

    public Map<Integer, ArrayList<RectangleF2>> getRegionsByPage() {
        return regionsByPage;
    }

    @Override 
    public DeviceSnapshot copy() {
        // Saves first, so the snapshot and this device share a fresh nesting level. restore() pops
        // it again.
        saveState();
        
        return new ApsDevice(this);
    }

    @Override
    public void restore() {
        restoreState();
    }

    protected RenderNodeList currentList() {
        return renderState.getCurrentList();
    }

    protected void saveState() {
        // Nests the root list of the outgoing state into the list saved one level up, keeping
        // transforms and clips of the outgoing state in the tree. Pushes the current list on both
        // stacks, then starts a new RenderState.
        if (savedLists.size() > 0)
            savedLists.peek().add(renderState.getRootList());

        savedLists.push(renderState.getCurrentList());

        nodeStack.push(renderState.getCurrentList());

        renderState = new RenderState();
    }

    protected void restoreState() {
        // Throws when more restores than saves were made. The render state itself is not rolled
        // back; only the stacks are popped.
        if (savedLists.size() == 0)
            throw new InvalidOperationException2("ApsDevice: unbalanced saves()/restores()");

        savedLists.pop();
        nodeStack.pop();
    }

    @Override
    void applyClipPath(Matrix2 matrix, GraphicsPath2 path) {
        if (nodeStack.peek().getChildCount() == 0 || matrix == null && path == null)
            return;

        ApsMatrix transform = null;
        if (matrix != null)
            transform = ImagingConverter.convert(matrix);

        AnnotationNode clip = null;
        if (path != null)
            clip = shapeConverter.convert(path);

        ApsNode node = nodeStack.peek().getChild(nodeStack.peek().getChildCount() - 1);

        // Writes transform and clip to whichever of the two node kinds the last child is.
        AnnotationNode annotation = TypeHelper.cast(node, AnnotationNode.class);
        Glyphs glyphs = TypeHelper.cast(node, Glyphs.class);

        if (annotation != null) {
            annotation.setTransform(transform);
            annotation.setClipPath(clip);
        }

        if (glyphs != null) {
            glyphs.setTransform(transform);
            glyphs.setClipPath(clip);
        }
    }

    //
    // Transformation
    //

    @Override
    public AffineTransform getTransform() {
        // Returns a copy, so callers can't change the state's transform behind setRenderTransform.
        return renderState.getTransform() == null
                ? null
                : new AffineTransform(renderState.getTransform());
    }

    @Override
    public void setTransform(AffineTransform trans) {
        setRenderTransform(trans);
    }

    @Override
    public void concatenate(AffineTransform trans) {
        // Identity transforms are skipped, and the other builders likewise skip zero translations,
        // rotations and shears and unit scales. Otherwise the current transform is changed in
        // place and stored again so the root list's matrix follows.
        if (trans.isIdentity())
            return;

        AffineTransform value = renderState.getTransform() != null
                ? renderState.getTransform()
                : new AffineTransform();

        value.concatenate(trans);

        setRenderTransform(value);
    }

    @Override
    public void translate(double tx, double ty) {
        if (DoubleParser.equalTo(tx, 0.0d) && DoubleParser.equalTo(ty, 0.0d))
            return;

        AffineTransform value = renderState.getTransform() != null
                ? renderState.getTransform()
                : new AffineTransform();

        value.translate(tx, ty);

        setRenderTransform(value);
    }

    @Override
    public void rotate(double theta) {
        if (DoubleParser.equalTo(theta, 0.0d))
            return;

        AffineTransform value = renderState.getTransform() != null
                ? renderState.getTransform()
                : new AffineTransform();

        value.rotate(theta);

        setRenderTransform(value);
    }

    @Override
    public void scale(double scaleX, double scaleY) {
        // Concatenating a pure scale matrix gives the same result as AffineTransform.scale. For
        // example, after translate(10, 20), scale(2, 2) maps (1, 1) to (12, 22).
        if (DoubleParser.equalTo(scaleX, 1.0d) && DoubleParser.equalTo(scaleY, 1.0d))
            return;

        AffineTransform value = renderState.getTransform() != null
                ? renderState.getTransform()
                : new AffineTransform();

        value.concatenate(new AffineTransform(scaleX, 0.0d, 0.0d, scaleY, 0.0d, 0.0d));

        setRenderTransform(value);
    }

    @Override
    public void shear(double shearX, double shearY) {
        if (DoubleParser.equalTo(shearX, 0.0d) && DoubleParser.equalTo(shearY, 0.0d))
            return;

        AffineTransform value = renderState.getTransform() != null
                ? renderState.getTransform()
                : new AffineTransform();

        value.shear(shearX, shearY);

        setRenderTransform(value);
    }

    protected void setRenderTransform(AffineTransform transform) {
        // RenderState stores its own copy and updates the matrix on its root list.
        renderState.setTransform(transform);
    }

    @Override
    public void clip(Shape clip) {
        clipWith(clip);
    }

    protected void clipWith(Shape shape) {
        // Clips are not applied to geometry here. The shape becomes an annotation on the current
        // render list; see RenderState.addShape.
        addShape(shape);
    }

    protected void addShape(Shape shape) {
        renderState.addShape(shape);
    }

    //
    // Shape
    //

    @Override
    public void draw(Shape shape) {
        // Shapes that convert to no nodes are skipped. When a fill paint is set, the stroked node
        // is replaced by a rasterized image node.
        AnnotationNode node = shapeConverter.convert(shape);
        if (node == null || node.getChildCount() == 0)
            return;

        node.setPen(toPen(getStroke(), getPaint(), opacity, shape));

        if (getFillPaint() == null)
            addNode(node);
        else
            addNode(toImageSource(node, shape, getFillPaint()));
    }

    @Override
    public void fill(Shape shape) {
        // Fills with the current paint and opacity, with the same empty-shape skip and fill-paint
        // rasterization as draw.
        AnnotationNode node = shapeConverter.convert(shape);
        if (node == null || node.getChildCount() == 0)
            return;

        node.setBrush(toBrush(getPaint(), opacity, shape, 0.0f));

        if (getFillPaint() == null)
            addNode(node);
        else
            addNode(toImageSource(node, shape, getFillPaint()));
    }

    //
    // Text
    //

    @Override
    public void drawString(String str, float x, float y) {
        // The width comes from the font metrics' measurement of the string.
        drawString(str, x, y, getFont().getMetrics().measure(str), null);
    }

    @Override
    void drawString(String text, float x, float y, float width, PathData clip) {
        drawString(text, x, y, width, clip, false);
    }

    @Override
    void drawString(String text, float x, float y, float width, PathData clip, boolean outlined) {
        // The glyph box height is ascent plus descent. It is used both as the text size and as the
        // clip rectangle for the brush below.
        Glyphs glyphs = new Glyphs(getFont().getMetrics(), ApsColor.DEFAULT_COLOR, ApsColor.DEFAULT_COLOR, new PointF2(x, y), text,
            new SizeF2(width, getFont().getMetrics().getAscent() + getFont().getMetrics().getDescent()), 0.0f);

        SourceFormat format = target instanceof RenderTarget ? ((RenderTarget)target).getFormat() : SourceFormat.Other;
        boolean embedHint = clip instanceof EmbeddingHint ? ((EmbeddingHint)clip).isEmbedded() : false;
        // State 1 is set only for a PDF target when the clip carries an embedding hint that
        // reports embedded; every other case gives 0.
        glyphs.setState((format == SourceFormat.PDF && embedHint) ? 1 : 0);

        GraphicsPath2 rectPath = new GraphicsPath2();
        rectPath.addRectangle(glyphs.getRectangle());

        // Building the brush against the glyph rectangle lets non-solid brushes be rasterized over
        // exactly the text box.
        glyphs.setFontSource(toBrush(getPaint(), opacity, rectPath, 0.0f));
        glyphs.setFontDescriptor((Pen2)null);

        glyphs.setClip(clip);

        if (outlined) {
            GlyphConverter converter = new GlyphConverter(glyphs);
            glyphs = converter.convert();
        }

        addNode(glyphs);
    }

    @Override
    public String toString() {
        return "ApsDevice";
    }

    /**
     * A Bitmap2 stroke copies its own cap, join, miter and dash settings. A BasicStroke is mapped
     * through toCapStyle and toJoinStyle. Any other stroke gets a pen with the fallback solid
     * colour and default width.
     */
    Pen2 toPen(Stroke stroke, Paint paint, float opacity, Shape clip) {
        Bitmap2 pen = stroke instanceof Bitmap2 ? (Bitmap2)stroke : null;
        if (pen != null) {
            Pen2 result = new Pen2(toBrush(paint, opacity, clip, pen.getWidth()), pen.getWidth());
            result.setStartCap(pen.getStartCap());
            result.setEndCap(pen.getEndCap());
            result.setLineJoin(pen.getLineJoin());
            result.setMiterLimit(pen.getMiterLimit());
            result.setDashOffset(pen.getDashOffset());
            result.setDashStyle(pen.getDashStyle());

            // 5 is the custom dash style, which carries its own pattern
            if (pen.getDashStyle() != 5)
                return result;

            // The pattern is copied element by element, so later changes to the stroke's array
            // don't reach the pen.
            float[] pattern = new float[pen.getDashPattern().length];
            for (int i = 0; i < pattern.length; i++)
                pattern[i] = pen.getDashPattern()[i];

            result.setDashPattern(pattern);
            result.setDashCap(pen.getDashCap());
            return result;
        }

        if (!(stroke instanceof BasicStroke))
            return new Pen2(new SolidBrush2(ApsColor.STROKE_FALLBACK));

        BasicStroke basicStroke = (BasicStroke)stroke;
        float lineWidth = basicStroke.getLineWidth();

        // The line width is passed to toBrush as well as to the pen.
        Pen2 result = new Pen2(toBrush(paint, opacity, clip, lineWidth), lineWidth);
        result.setStartCap(toCapStyle(basicStroke.getEndCap()));
        result.setEndCap(toCapStyle(basicStroke.getEndCap()));
        result.setLineJoin(toJoinStyle(basicStroke.getLineJoin()));
        result.setMiterLimit(basicStroke.getMiterLimit());
        result.setDashOffset(basicStroke.getDashPhase());

        if (basicStroke.getDashArray() != null) {
            float[] pattern = new float[basicStroke.getDashArray().length];
            for (int i = 0; i < pattern.length; i++)
                pattern[i] = basicStroke.getDashArray()[i];

            result.setDashPattern(pattern);
        }

        return result;
    }

    /**
     * Maps BUTT to 0, SQUARE to 1 and ROUND to 2. Unknown values fall back to 0.
     */
    static int toCapStyle(int lineCap) {
        switch (lineCap) {
            case BasicStroke.CAP_BUTT:
                return 0;

            case BasicStroke.CAP_ROUND:
                return 2;

            case BasicStroke.CAP_SQUARE:
                return 1;

            default:
                break;
        }

        return 0;
    }

    /**
     * Maps MITER to 0, BEVEL to 1 and ROUND to 2. Unknown values fall back to 1.
     */
    static int toJoinStyle(int style) {
        switch (style) {
            case BasicStroke.JOIN_BEVEL:
                return 1;

            case BasicStroke.JOIN_MITER:
                return 0;

            case BasicStroke.JOIN_ROUND:
                return 2;

            default:
                break;
        }

        return 1;
    }

    private ImageBrush toImageBrush(ImageWrapper image) {
        // The cache is keyed by the wrapper object. A cache hit returns the brush with the opacity
        // it had when first created, not the current opacity.
        boolean cacheEnabled = target instanceof RenderTarget && ((RenderTarget)target).isTextureCacheEnabled();
        if (cacheEnabled) {
            ImageBrush cached = textureCache.get(image);
            if (cached != null)
                return cached;
        }

        // Encodes the wrapped image with the default format. The wrapper's transform and wrap mode
        // are carried over to the brush.
        byte[] data = toBytes(image.getImage(), ImageFormat2.getDefault());
        ImageBrush brush = new ImageBrush(data);
        brush.setTransform(ImagingConverter.convert(image.getTransform()));
        brush.setWrapMode(image.getWrapMode());
        brush.setOpacity(opacity);

        if (cacheEnabled)
            textureCache.put(image, brush);

        return brush;
    }

    /**
     * Tries a Color, then an image wrapper, then a Brush2; a LazyValue gives a solid colour. Any
     * other Brush2 is rendered into a bitmap and needs a clip shape to size it. Paints of other
     * types throw NotSupportedException2.
     */
    ApsBrush toBrush(Paint paint, float opacity, Shape clip, float width) {
        if (paint instanceof Color)
            return new SolidBrush2(toApsColor((Color)paint, opacity));

        if (paint instanceof ImageWrapper)
            return toImageBrush((ImageWrapper)paint);

        Brush2 brush = paint instanceof Brush2 ? (Brush2)paint : null;
        LazyValue solidBrush = brush instanceof LazyValue ? (LazyValue)brush : null;
        if (brush != null) {
            if (solidBrush == null && clip == null)
                throw new NotSupportedException2(paint.getClass().getSimpleName() + " is not convertible to DrTextureBrush.");

            if (solidBrush != null) {
                Color2 color = solidBrush.getColor();
                // Colour alpha is scaled by opacity and truncated. For example, alpha 200 at
                // opacity 0.5 gives 100.
                return new SolidBrush2(new ApsColor((int)(opacity * color.getA()), color.getR(), color.getG(), color.getB()));
            }

            // Render the brush into a bitmap covering the bounds of the clip shape
            Rectangle2D bounds2D = clip.getBounds2D();
            RectangleF2 bounds = new RectangleF2((float)bounds2D.getX(), (float)bounds2D.getY(), (float)bounds2D.getWidth(),
                    (float)bounds2D.getHeight());

            // Float bounds are truncated to whole pixels, so a width of 10.7 gives a 10-pixel
            // bitmap.
            BitmapImage bitmap = new BitmapImage((int)bounds.getWidth(), (int)bounds.getHeight());
            ImageBrush result;
            try {
                bitmap.setResolution(96.0f, 96.0f);

                Graphics2 graphics = Graphics2.fromImage(bitmap);
                try {
                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        graphics.setSmoothingMode(2);
                        graphics.setPixelOffsetMode(2);
                        // Shifts drawing so the clip's top-left corner lands at pixel (0, 0) and
                        // the bitmap holds just the clip area.
                        graphics.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -bounds.getX(), -bounds.getY()));
                        graphics.fillRectangle(brush, bounds);

                        bitmap.save(stream, ImageFormat2.getDefault());

                        ImageBrush imageBrush = new ImageBrush(toBytes(new BitmapImage(stream), ImageFormat2.getDefault()));
                        // The brush transform moves the image back to the clip's original
                        // position.
                        imageBrush.setTransform(new ApsMatrix(1.0f, 0.0f, 0.0f, 1.0f, bounds.getX(), bounds.getY()));
                        imageBrush.setOpacity(opacity);
                        result = imageBrush;
                    }
                    finally {
                        if (stream != null)
                            stream.dispose();
                    }
                }
                finally {
                    if (graphics != null)
                        graphics.dispose();
                }
            }
            finally {
                if (bitmap != null)
                    bitmap.dispose();
            }

            return result;
        }

        throw new NotSupportedException2(paint.getClass().getSimpleName() + " is not convertible to DrTextureBrush.");
    }

    private static ApsColor toApsColor(Color color, float opacity) {
        // Alpha is multiplied by opacity, truncated to int and then narrowed to a byte. For
        // example, 255 at 0.5 gives 127.
        return ApsColor.fromArgb((byte)(int)(color.getAlpha() * opacity),
                color.getRed(), color.getGreen(), color.getBlue());
    }

    private static byte[] toBytes(Image2 image, ImageFormat2 format) {
        // Saves the image into an in-memory stream and returns its bytes. The stream is disposed
        // even if saving fails.
        MemoryStream2 stream = new MemoryStream2();
        try {
            image.save(stream, format);
            return stream.toArray();
        }
        finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Builds a bitmap taking the colour channels from the first bitmap and the alpha channel from the second one.
     */
    private static BitmapImage combineChannels(BitmapImage colorSource, BitmapImage alphaSource) {
        // Both bitmaps are locked with the same pixel format, and every buffer is indexed with the
        // result's stride. The alpha source must therefore be at least as large as the colour
        // source, with the same row layout.
        Rectangle2 rect = new Rectangle2(0, 0, colorSource.getWidth(), colorSource.getHeight());

        BitmapData2 alphaData = alphaSource.lockBits(rect.copy(), 1, 2498570);
        BitmapData2 colorData = colorSource.lockBits(rect.copy(), 1, 2498570);

        byte[] alphaBytes = new byte[alphaData.getStride() * colorSource.getHeight()];
        byte[] colorBytes = new byte[colorData.getStride() * colorSource.getHeight()];

        Marshal2.copy(alphaData.getScan0(), alphaBytes, 0, alphaBytes.length);
        Marshal2.copy(colorData.getScan0(), colorBytes, 0, colorBytes.length);

        BitmapImage result = new BitmapImage(colorSource.getWidth(), colorSource.getHeight(), 2498570);
        BitmapData2 resultData = result.lockBits(rect.copy(), 2, 2498570);

        byte[] resultBytes = new byte[resultData.getStride() * colorSource.getHeight()];
        for (int row = 0; row < colorSource.getHeight(); row++) {
            int offset = row * resultData.getStride();
            for (int column = 0; column < colorSource.getWidth(); column++) {
                // Each pixel is 4 bytes. Bytes 0 to 2 come from the colour source and byte 3 from
                // the alpha source.
                resultBytes[offset + 4 * column] = colorBytes[offset + 4 * column];
                resultBytes[offset + 4 * column + 1] = colorBytes[offset + 4 * column + 1];
                resultBytes[offset + 4 * column + 2] = colorBytes[offset + 4 * column + 2];
                resultBytes[offset + 4 * column + 3] = alphaBytes[offset + 4 * column + 3];
            }
        }

        // The sources are unlocked only after their bytes have been copied out. The result is
        // written back before it is unlocked, because unlocking commits the buffer.
        alphaSource.unlockBits(alphaData);
        colorSource.unlockBits(colorData);

        Marshal2.copy(resultBytes, 0, resultData.getScan0(), resultBytes.length);
        result.unlockBits(resultData);

        return result;
    }

    /**
     * Rasterizes the node filled with the given paint into an image node.
     */
    private ImageNode toImageSource(AnnotationNode node, Shape shape, Paint paint) {
        // Collects the node's path to get the bounds that both bitmaps and the resulting image
        // node cover.
        PathCollector collector = new PathCollector();
        node.accept(collector);

        RectangleF2 bounds = collector.getPath().getBounds().toRectangleF();

        // Each bitmap side is the bounds side times 2.0833333, rounded up and at least 14 pixels.
        // A 100-unit width gives ceil(208.33) = 209, and a 5-unit width gives ceil(10.42) = 11,
        // raised to 14.
        final float scaleX = 2.0833333f;
        final float scaleY = 2.0833333f;

        int width = TypeHelper.max(MathHelper.ceiling((double)(bounds.getWidth() * scaleX)), 14);
        int height = TypeHelper.max(MathHelper.ceiling((double)(bounds.getHeight() * scaleY)), 14);

        BitmapImage shapeBitmap = new BitmapImage(width, height, 2498570);
        ImageNode result;
        try {
            shapeBitmap.setResolution(200.0f, 200.0f);

            BitmapImage fillBitmap = new BitmapImage(width, height, 2498570);
            try {
                fillBitmap.setResolution(200.0f, 200.0f);

                NodeRenderer renderer = new NodeRenderer();

                Graphics2 shapeGraphics = Graphics2.fromImage(shapeBitmap);
                try {
                    // The rendered node gives the colour channels. It is drawn at 0.75 scale with
                    // the bounds' top-left corner moved to the origin.
                    shapeGraphics.setTransform(new Matrix2(0.75f, 0.0f, 0.0f, 0.75f,
                            -bounds.getLeft() * 0.75f, -bounds.getTop() * 0.75f));
                    renderer.render(node, shapeGraphics);
                }
                finally {
                    if (shapeGraphics != null)
                        shapeGraphics.dispose();
                }

                Graphics2 fillGraphics = Graphics2.fromImage(fillBitmap);
                try {
                    // The fill paint, at full opacity, is drawn into the second bitmap over the
                    // collected path. Scaling before translating keeps the offset in path units.
                    fillGraphics.scale(scaleX, scaleY);
                    fillGraphics.translate(-bounds.getLeft(), -bounds.getTop());
                    fillGraphics.fillPath(BrushConverter.convert(toBrush(paint, 1.0f, shape, 0.0f)),
                            collector.getPath());
                }
                finally {
                    if (fillGraphics != null)
                        fillGraphics.dispose();
                }

                // The result takes colour from the rendered node and alpha from the fill bitmap.
                BitmapImage merged = combineChannels(shapeBitmap, fillBitmap);
                try {
                    MemoryStream2 stream = new MemoryStream2();
                    try {
                        merged.save(stream, ImageFormat2.getDefault());
                        // The image node sits at the original bounds, in path units, regardless of
                        // the bitmap's pixel size.
                        result = new ImageNode(bounds.getLocation().copy(), bounds.getSize().copy(), stream.toArray());
                    }
                    finally {
                        if (stream != null)
                            stream.dispose();
                    }
                }
                finally {
                    if (merged != null)
                        merged.dispose();
                }
            }
            finally {
                if (fillBitmap != null)
                    fillBitmap.dispose();
            }
        }
        finally {
            if (shapeBitmap != null)
                shapeBitmap.dispose();
        }

        return result;
    }

    /**
     * Writes every page to its own file next to the given path.
     */
    void saveToFiles(String path) {
        // Each page goes to directory/name_group_page.aps, with both numbers starting at one. For
        // example, "out/doc.aps" writes the second page of the first group to "out/doc_1_2.aps".
        ApsWriter writer = new ApsWriter();
        for (int i = 0; i < pages.size(); i++) {
            for (int j = 0; j < pages.get(i).size(); j++) {
                Stream stream = File2.open(StringHelper.format("{0}/{1}_{2}_{3}.aps",
                        new Object[] { Path2.getDirectoryName(path), Path2.getFileNameWithoutExtension(path),
                                Integer.valueOf(i + 1), Integer.valueOf(j + 1) }), 2);
                try {
                    writer.write(stream, pages.get(i).get(j), true);
                }
                finally {
                    if (stream != null)
                        stream.dispose();
                }
            }
        }
    }

    /**
     * Copies the six coefficients in getMatrix order (m00, m10, m01, m11, m02, m12). A null
     * transform gives null.
     */
    private static ApsMatrix toMatrix2(AffineTransform transform) {
        if (transform == null)
            return null;

        double[] matrix = new double[6];
        transform.getMatrix(matrix);

        return new ApsMatrix((float)matrix[0], (float)matrix[1], (float)matrix[2],
                (float)matrix[3], (float)matrix[4], (float)matrix[5]);
    }

    /**
     * Represents the rendering state.
     */
    private class RenderState {

        private List<Shape> shapes = new ArrayList<Shape>();
        private Stack<RenderNodeList> nodeStack = new Stack<RenderNodeList>();
        /**
         * Carries this level's transform matrix and first clip annotation. The next saveState
         * nests it into the enclosing list.
         */
        private RenderNodeList rootList = new RenderNodeList();
        private AffineTransform transform;

        RenderState() {
            nodeStack.push(rootList);
        }

        AffineTransform getTransform() {
            return transform;
        }

        List<Shape> getShapes() {
            return shapes;
        }

        RenderNodeList getRootList() {
            return rootList;
        }

        RenderNodeList getCurrentList() {
            return nodeStack.peek();
        }

        void setTransform(AffineTransform value) {
            // An identity or null transform clears the matrix on the root list. The stored
            // transform is a copy of the argument.
            rootList = nodeStack.size() > 0
                    ? rootList
                    : new RenderNodeList();

            rootList.setTransform(value == null || value.isIdentity() ? null : toMatrix2(value));

            transform = value == null ? null : new AffineTransform(value);
        }

        void addShape(Shape shape) {
            // An empty clip, meaning null or a path with no segments, removes the root list's
            // annotation and drops all nested clip lists, returning to the root.
            boolean emptyClip = shape == null || shape.getPathIterator(new AffineTransform()).isDone();
            if (emptyClip && nodeStack.size() == 0) {
                return;
            } else if (emptyClip && nodeStack.size() > 0) {
                RenderNodeList list = rootList;
                list.setAnnotation((AnnotationNode)null);

                nodeStack.clear();
                nodeStack.push(list);
                return;
            }

            RenderNodeList list = null;
            if (nodeStack.size() > 0) {
                list = nodeStack.peek();
            }
            else {
                rootList = new RenderNodeList();
                list = rootList;
            }

            // When the top list already has a clip, a child list is nested beneath it, so
            // successive clips wrap one another instead of replacing the earlier one.
            if (list.getAnnotation() != null) {
                RenderNodeList child = new RenderNodeList();
                nodeStack.peek().add(child);
                nodeStack.push(child);
                list = child;
            }

            list.setAnnotation(new ShapeConverter().convert(shape));
            shapes.add(shape);
        }
    }
}
