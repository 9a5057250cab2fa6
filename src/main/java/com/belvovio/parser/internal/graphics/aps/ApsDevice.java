/*
 * Builds an in-memory tree of render nodes for each page instead of painting pixels. createPage
 * makes a Page2 whose outer node holds the y-flip matrix, with a nested currentNode below it;
 * fill, stroke, drawImage and drawString then append nodes under currentNode. Transform calls
 * change both the AWT transform field and the node tree through concatNode, while pushState and
 * popState nest and unnest node lists using stateStack and the static saveDepth counter.
 * finishPage appends the page to pages. Copies made by the copy constructor, clone and copyFrom
 * share pages, stateStack and currentNode, so all of them write into the same tree.
 */
package com.belvovio.parser.internal.graphics.aps;

import com.belvovio.parser.internal.c.a.p.internal.awtfont.AwtFontMetrics;
import com.belvovio.parser.internal.c.a.p.internal.fontprogram.CompositeFontProgram;
import com.belvovio.parser.internal.c.a.p.internal.fontprogram.FontRegistry;
import com.belvovio.parser.internal.c.a.p.internal.fontprogram.Type1FontProgram;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.PaintableElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.vectorgraphics.DeviceState;
import com.belvovio.parser.internal.c.a.p.internal.vectorgraphics.FontSpec;
import com.belvovio.parser.internal.c.a.p.internal.vectorgraphics.GraphicsBase;
import com.belvovio.parser.internal.c.a.p.internal.vectorgraphics.PaintMode;
import com.belvovio.parser.internal.c.a.p.internal.vectorgraphics.TransformedBrush;
import com.belvovio.parser.internal.c.a.p.internal.vectorgraphics.WatermarkCheck;
import com.belvovio.parser.internal.c.a.p.internal.fontkey.FontKeyBuilder;
import com.belvovio.parser.internal.c.a.p.internal.psdocument.PageGeometry;
import com.belvovio.parser.internal.c.a.p.internal.psdocument.PsWarning;
import com.belvovio.parser.internal.c.a.p.internal.type1.Type1TextEmitter;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * APS vector graphics device. Overrides most rendering primitives from GraphicsBase
 * to build up a DOM style tree of ApsNode objects
 */
public class ApsDevice extends GraphicsBase implements DeviceState {
    /**
     * Setting keys are the class name followed by a dot and a suffix, so they cannot clash with
     * keys from other devices.
     */
    private static final String CLASS_NAME = ApsDevice.class.getName();
    public static final String TRANSPARENT_KEY = CLASS_NAME + "." + "Transparent";
    public static final String BACKGROUND_KEY = CLASS_NAME + "." + "Background";
    public static final String BACKGROUND_COLOR_KEY = CLASS_NAME + "." + "BackgroundColor";
    public static final String PAGE_SIZE_KEY = CLASS_NAME + "." + "PageSize";
    public static final String PAGE_MARGINS_KEY = CLASS_NAME + "." + "PageMargins";
    public static final String ORIENTATION_KEY = CLASS_NAME + "." + "Orientation";
    public static final String ROOT_KEY = CLASS_NAME + "." + "";
    public static final String EMBED_FONTS_KEY = CLASS_NAME + "." + "EmbedFonts";
    public static final String EMIT_WARNINGS_KEY = CLASS_NAME + ".EMIT_WARNINGS";
    public static final String EMIT_ERRORS_KEY = CLASS_NAME + ".EMIT_ERRORS";
    public static final String PRODUCT_PREFIX = "Aspose.Page for .NET ";
    private static final double UNIT_SCALE = 1.0;
    /**
     * When true, restoreIfNeeded pops one state. It starts true and is set again for every page
     * after the first.
     */
    protected boolean needsRestore = true;
    /**
     * Static, so every instance shares it; initState and clearPages rebuild it from the current
     * page height. The matrix (1,0,0,-1,0,h) maps y to h - y, e.g. with h = 792 the point y = 0
     * lands at 792.
     */
    private static Matrix2 flipMatrix;
    /**
     * User-space transform kept beside the node tree; transform calls update both.
     */
    private AffineTransform transform;
    /**
     * Device-space intersection of every clip shape; null means no clip is recorded.
     */
    private Area clip;
    /**
     * Font program used for drawString metrics and text emission, chosen in setFont.
     */
    private Type1FontProgram font;
    protected int pageCount;
    private List<Page2> pages;
    private Page2 currentPage;
    /**
     * Node that receives new drawing nodes; pushState, popState, concatNode and addShape move it.
     */
    private RenderNodeList currentNode;
    /**
     * Most recent fill, stroke or glyph node; appendText only acts when it is a Glyphs.
     */
    private ApsNode lastNode;
    /**
     * Parents saved by pushState, restored by popState; shared with copies.
     */
    private LinkedList<RenderNodeList> stateStack;
    private boolean savePending = false;
    /**
     * Counts pushes not yet popped. It is static, so pushes in one instance count for all, and
     * initState in any instance sets it back to zero.
     */
    private static int saveDepth = 0;

    /**
     * initState reads pageSize, so it must run after the superclass constructor has set it.
     */
    public ApsDevice() {
        initState();
    }

    public ApsDevice(Dimension size) {
        super(size);
        initState();
    }

    /**
     * Resets to a default state.
     */
    @Override
    public void reset() {
        super.reset();
        initState();
    }

    /**
     * Initialise the flip matrix, page list, state stack and transform.
     */
    private void initState() {
        // Built first because createPage and clearPages depend on this matrix matching the current
        // page height.
        flipMatrix = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, ((float) this.pageSize.getHeight()));
        pages = new ArrayList<Page2>();
        stateStack = new LinkedList<RenderNodeList>();
        pageCount = 0;
        transform = new AffineTransform();
        // Gives the device plain 12 pt Dialog metrics so getFontMetrics is usable before any
        // setFont call.
        super.setFontMetrics(new AwtFontMetrics(new Font("Dialog", Font.PLAIN, 12), null));
        savePending = false;
        saveDepth = 0;
        needsRestore = true;
    }

    /**
     * Constructs a copy of the given device.
     * 
     * @param that
     *            the object to copy
     * @param restored
     *            whether to copy as restored
     */
    public ApsDevice(ApsDevice that, boolean restored) {
        // transform and clip are cloned so the copy can change them independently, while pages,
        // stateStack and currentNode are shared references. lastNode is not copied, so the copy
        // starts with none.
        super(that);
        this.needsRestore = restored;
        font = that.font;
        transform = (AffineTransform) that.transform.clone();
        clip = that.clip != null ? (Area) that.clip.clone() : null;
        savePending = that.savePending;
        pages = that.pages;
        pageCount = that.pageCount;
        currentPage = that.currentPage;
        currentNode = that.currentNode;
        stateStack = that.stateStack;
    }

    @Override
    public void initBackground() {
        // Transparent mode sets a null colour and fills nothing; otherwise the whole page
        // rectangle is filled with the configured background colour, or white if no background key
        // is set.
        if (hasKey(TRANSPARENT_KEY)) {
            setColor((Color) null);
        } else {
            if (hasKey(BACKGROUND_KEY)) {
                setColor(getColorSetting(BACKGROUND_COLOR_KEY));
                fillRect(0f, 0f, ((float) this.pageSize.getWidth()), ((float) this.pageSize.getHeight()));
            } else {
                setColor(Color.WHITE);
                fillRect(0f, 0f, ((float) this.pageSize.getWidth()), ((float) this.pageSize.getHeight()));
            }
        }
    }

    @Override
    public void beginPage() {
        startPage("");
    }

    @Override
    public void endPage() {
        finishPage();
    }

    @Override
    public void finish() {
    }

    /**
     * Starts a new page.
     * 
     * @return <code>true</code> if the call succeeded
     */
    @Override
    public boolean startPage(String pageName) {
        // The page name is ignored; createPage always returns true.
        return createPage(((float) this.pageSize.getWidth()), ((float) this.pageSize.getHeight()));
    }

    /**
     * Create a new page node in the document, sized to the current page size.
     * 
     * @param width
     *            the page width (not used)
     * @param height
     *            the page height (not used)
     * 
     * @return whether the operation was successful.
     */
    @Override
    public boolean createPage(float width, float height) {
        // Both arguments are ignored and the page always takes pageSize. The outer node carries
        // the flip matrix and currentNode is nested inside it, so every later drawing node passes
        // through that flip.
        currentPage = new Page2(((float) this.pageSize.getWidth()), ((float) this.pageSize.getHeight()));
        RenderNodeList node = new RenderNodeList();
        node.setTransform(flipMatrix.copy());
        currentPage.addNode((ApsNode) node);
        currentNode = new RenderNodeList();
        node.addNode((ApsNode) currentNode);
        pageCount++;
        // Pages after the first get one pending restore, which restoreIfNeeded turns into a single
        // popState.
        if (pageCount > 1) {
            needsRestore = true;
        }
        return true;
    }

    private void addEvaluationWatermark() {
        // Adds a text node to node 0, the outer flipped list, so it sits outside any nesting made
        // through currentNode. The glyph matrix (1,0,0,-1,10,h-55) followed by the outer flip
        // sends the glyph origin to (10, h-(h-55)) = (10, 55). The two y negations cancel, so the
        // text is not mirrored.
        int mH = 55;
        RenderNodeList node = (RenderNodeList) this.currentPage.getNode(0);
        FontMetrics2 fontMetrics = FontFactory.getInstance().createFont("Times New Roman", 16, 1);
        String watermarkText = computeFontKey();
        SizeF2 bounds = fontMetrics.measureBounds(watermarkText);
        Glyphs glyphs = new Glyphs(fontMetrics, new ValueWrapper(Color2.of(255, 0, 102)), null,
                new PointF2(), watermarkText, bounds, 0f);
        glyphs.setTransform(new Matrix2(1.0f, 0, 0, -1.0f, 10, ((float) this.pageSize.getHeight()) - mH));
        node.addNode(glyphs);
    }

    /**
     * Finish with the page
     */
    @Override
    public final void finishPage() {
        // The extra text node is only added when WatermarkCheck.check returns false. The transform
        // is reset to identity, but currentNode and stateStack are left as they are.
        if (!WatermarkCheck.check(this)) {
            addEvaluationWatermark();
        }
        pages.add(currentPage);
        transform = new AffineTransform();
    }

    /**
     * Returns the number of pages started.
     */
    @Override
    public int getPageCount() {
        // Counts createPage calls since the last initState or clearPages, not pages that were
        // finished.
        return pageCount;
    }

    /**
     * Copy state from a given device state
     */
    @Override
    public void copyFrom(DeviceState state) {
        // Casts to ApsDevice, so any other DeviceState type throws ClassCastException. The lists
        // and nodes are shared, not duplicated.
        pages = ((ApsDevice) state).pages;
        currentNode = ((ApsDevice) state).currentNode;
        pageCount = state.getPageCount();
        currentPage = ((ApsDevice) state).currentPage;
    }

    @Override
    public void restoreIfNeeded() {
        // Pops at most once per time the flag is set, then clears the flag.
        if (needsRestore) {
            popState();
            needsRestore = false;
        }
    }

    /**
     * Create an AWT AffineTransform from an APS Matrix
     */
    private static AffineTransform toAffine(Matrix2 m) {
        // Element order (m00, m10, m01, m11, m02, m12) matches the AWT constructor order (scaleX,
        // shearY, shearX, scaleY, tx, ty), the same order the Matrix2 instances here are built
        // with.
        return new AffineTransform(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], m
                .getElements()[4], m.getElements()[5]);
    }

    /**
     * set page size
     */
    @Override
    public void setSize(Dimension size) {
        // A real size change clears all pages, and clearPages rebuilds the flip matrix for the new
        // height; an equal Dimension changes nothing.
        if (!this.pageSize.equals(size)) {
            this.pageSize = size;
            clearPages();
        }
    }

    /**
     * return false
     */
    @Override
    public boolean supportsClipping() {
        return false;
    }

    /**
     * Empty current pages.
     */
    @Override
    public void clearPages() {
        // Only page data is reset; currentNode, stateStack and saveDepth keep their values.
        this.pages.clear();
        this.pageCount = 0;
        this.currentPage = null;
        this.lastNode = null;
        flipMatrix = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, ((float) this.pageSize.getHeight()));
    }

    /**
     * copy this device
     */
    @Override
    public GraphicsBase clone() {
        // The copy is built before pushState, so the copy keeps drawing into the outer node while
        // this device moves into the new child list.
        ApsDevice dev = new ApsDevice(this, true);
        pushState();
        return dev;
    }

    protected GraphicsBase copy() {
        // Unlike clone, this makes no push, so both devices keep drawing into the same node.
        return new ApsDevice(this, true);
    }

    protected GraphicsBase copyTranslated(double x1, double y1, double x2, double y2) {
        // Only x1 and y1 are used. The translation goes through the copy's concatNode, so it
        // changes the shared tree at the copy's currentNode.
        ApsDevice dev = new ApsDevice(this, true);
        dev.translate(x1, y1);
        return dev;
    }

    /**
     * Push state to render tree
     */
    public void pushState() {
        // Later drawing and transforms nest inside the new child list, so they stay local to it
        // until popState returns to the saved parent.
        stateStack.push(currentNode);
        RenderNodeList node = new RenderNodeList();
        currentNode.addNode((ApsNode) node);
        currentNode = node;
        saveDepth++;
    }

    /**
     * Pop state from render tree
     */
    protected void popState() {
        // An unbalanced pop leaves currentNode unchanged and only prints a message when
        // ImageSource debug output is on.
        if (saveDepth > 0) {
            saveDepth--;
            currentNode = stateStack.pop();
        } else {
            if (ImageSource.isDebugEnabled()) {
                System.out.println("ApsDevice: unbalanced saves()/restores()");
            }
        }
    }

    @Override
    public void saveState() {
        // If the previous save is still pending and its node has gained a clip, that level is
        // popped before the new push, so the new level does not nest under the clip.
        if (currentNode.getClip() != null && savePending) {
            popState();
            savePending = false;
        }
        pushState();
        savePending = true;
    }

    /**
     * Adds a node for the shape to the render tree, taking the current paint into account.
     */
    @Override
    public void fill(Shape s) {
        // ShapeConverter may yield null, in which case nothing is added and lastNode keeps its
        // value.
        AnnotationNode node = new ShapeConverter().toNode(s);
        if (node == null) {
            return;
        }
        // A TransformedBrush with a non-identity transform puts its matrix on the node itself, in
        // AWT order (scaleX, shearY, shearX, scaleY, tx, ty).
        if (getPaint() instanceof TransformedBrush) {
            TransformedBrush brush = (TransformedBrush) getPaint();
            if (!brush.getTransform().isIdentity()) {
                AffineTransform t = brush.getTransform();
                node.setTransform(new Matrix2((float) t.getScaleX(), (float) t.getShearY(), (float) t.getShearX(),
                        (float) t.getScaleY(), (float) t.getTranslateX(), (float) t.getTranslateY()));
            }
        }
        node.setPaint(BrushFactory.create(getPaint(), getCurrentTransform()));
        currentNode.addNode((ApsNode) node);
        lastNode = node;
    }

    @Override
    public void stroke(Shape s) {
        // Only shapes whose converted node has non-zero flags are drawn; others are dropped
        // without changing lastNode.
        AnnotationNode objNode = new ShapeConverter().toNode(s);
        if (objNode != null && objNode.getFlags() != 0) {
            objNode = ShapeConverter.wrap(objNode);
            objNode.setPaint(PaintFactory.create(getCurrentTransform()));
            currentNode.addNode((ApsNode) objNode);
            lastNode = objNode;
        }
    }

    /**
     * Encode an image and add an ImageSource node to the render tree
     */
    @Override
    public void drawImage(BufferedImage im, AffineTransform at, Color bgcolour) {
        // The image is stored as PNG bytes; a null or empty encoding adds nothing.
        byte[] imageData = ImageEncoder.encode(im, ImageFormat2.getPng().toString());
        if (imageData == null || imageData.length == 0) {
            return;
        }
        // A wrapper list carries the image transform, and the image sits at the origin sized in
        // pixels, so `at` maps pixel space onto the page.
        RenderNodeList objNode = new RenderNodeList();
        objNode.setTransform(new Matrix2((float) at.getScaleX(), (float) at.getShearY(), (float) at.getShearX(),
                (float) at.getScaleY(), (float) at.getTranslateX(), (float) at.getTranslateY()));
        currentNode.addNode((ApsNode) objNode);
        objNode.addNode(new ImageSource(new PointF2(), new SizeF2((im.getWidth()), (im.getHeight())), imageData));
    }

    /**
     * Create a Glyphs node and add to the render tree for a string. Depending on the paint style the glyphs are
     * stroked with a pen or filled with a brush.
     */
    @Override
    public void drawString(String s, float xPos, float yPos) {
        // For Stroke and FillAndStroke the glyphs get only a pen; for every other mode they get
        // only a brush.
        FontMetrics2 ftm = FontMetricsFactory.create(((AwtFontMetrics) getFontMetrics()), font);
        Pen2 pen = BrushFactory.create(fillPaint, penStyle);
        pen.apply();
        Brush3 brush;
        AffineTransform ft = getFontMetrics().getFontTransform();
        if (this.paintStyle == PaintMode.Stroke || this.paintStyle == PaintMode.FillAndStroke) {
            // The wrapper node below scales by the font transform, so the pen width is divided by
            // its x scale to keep the drawn width at lineWidth. For example, lineWidth 1 with
            // scaleX 12 gives a pen of 1/12, which is scaled back to 1.
            pen.setWidth(lineWidth / ((float) ft.getScaleX()));
            brush = null;
        } else {
            pen = null;
            brush = PaintFactory.create(getCurrentTransform());
            // A PaintableElement brush gets the inverse font transform as its edges, so its paint
            // is not scaled along with the glyphs.
            if (brush instanceof PaintableElement) {
                PaintableElement p = (PaintableElement) brush;
                AffineTransform t = (AffineTransform) ft.clone();
                try {
                    t.invert();
                } catch (NoninvertibleTransformException x) {
                    System.err.println("Internal ApsGraphics2D Error");
                }
                p.setEdges(new Matrix2((float) t.getScaleX(), (float) t.getShearY(), (float) t.getShearX(),
                        (float) t.getScaleY(), (float) t.getTranslateX(), (float) t.getTranslateY()));
            }
        }
        SizeF2 bounds = ftm.measureBounds(s);
        Glyphs glyphs = new Glyphs(ftm, brush, pen, new PointF2(0, 0), s, bounds, 0);
        // The shear from textTransform is applied with its x component negated, and the glyphs are
        // moved to yPos.
        glyphs.setTransform(new Matrix2(1.0f, (float) textTransform.getShearY(),
                (float) -textTransform.getShearX(), 1, 0, yPos));
        RenderNodeList objNode = new RenderNodeList();
        // The glyphs sit inside a list holding the font transform, so glyph outlines are given in
        // font units.
        objNode.setTransform(new Matrix2((float) ft.getScaleX(), (float) ft.getShearY(), (float) ft.getShearX(),
                (float) ft.getScaleY(), (float) ft.getTranslateX(), (float) ft.getTranslateY()));
        currentNode.addNode((ApsNode) objNode);
        objNode.addNode(glyphs);
        lastNode = glyphs;
        // The text is also passed to Type1TextEmitter with the current font program after the node
        // is added.
        emitText(s);
    }

    /**
     * concatenate a transformation to the current render tree. A new node is added when the current one already has
     * children or a clip.
     */
    protected void concatNode(AffineTransform at) {
        // Three cases follow. An empty, unclipped node folds `at` into its own matrix; for
        // example, translate(10,0) folded with scale(2) maps x to 2x + 10. An empty, clipped node
        // gets a child list for `at`, so the clip stays outside it. A node that already has
        // children gets a new sibling under its parent, so its existing children keep their old
        // transform.
        if (currentNode.getTransform() == null) {
            currentNode.setTransform(new Matrix2());
        }
        if (currentNode.getCount() == 0) {
            if (currentNode.getClip() == null) {
                AffineTransform t = toAffine(currentNode.getTransform());
                t.concatenate(at);
                currentNode.setTransform(new Matrix2((float) t.getScaleX(), (float) t.getShearY(), (float) t
                        .getShearX(), (float) t.getScaleY(), (float) t.getTranslateX(), (float) t.getTranslateY()));
            } else {
                RenderNodeList objNode = new RenderNodeList();
                objNode.setTransform(new Matrix2((float) at.getScaleX(), (float) at.getShearY(), (float) at
                        .getShearX(), (float) at.getScaleY(), (float) at.getTranslateX(), (float) at.getTranslateY()));
                currentNode.addNode((ApsNode) objNode);
                currentNode = objNode;
            }
        } else {
            RenderNodeList objNode = new RenderNodeList();
            objNode.setTransform(currentNode.getTransform().copy());
            objNode.getTransform().setMatrix(
                    new Matrix2((float) at.getScaleX(), (float) at.getShearY(), (float) at.getShearX(), (float) at
                            .getScaleY(), (float) at.getTranslateX(), (float) at.getTranslateY()));
            ((RenderNodeList) currentNode.getParent()).addNode((ApsNode) objNode);
            currentNode = objNode;
        }
    }

    /**
     * return a copy of AffineTransform of current transform
     */
    @Override
    public AffineTransform getTransform() {
        // A clone is returned so callers cannot change the device transform behind the node tree.
        return (AffineTransform) transform.clone();
    }

    /**
     * set transform by inverting current transform and concatenating the new one
     */
    @Override
    public void setTransform(AffineTransform tx) {
        // Only the difference inverse(current) × tx is pushed into the tree, because the tree
        // already holds the current transform. For example, current translate(5,0) and tx
        // translate(8,0) give translate(3,0), for a total of 8.
        try {
            AffineTransform t = transform.createInverse();
            t.concatenate(tx);
            concatNode(t);
        } catch (NoninvertibleTransformException x) {
            warn("VectorGraphics2D.setTransform(AffineTransform): current transformation matrix not invertible");
        }
        // The field is assigned even when the inverse failed, in which case no node transform is
        // added.
        this.transform = tx;
    }

    /**
     * concatenate a transform to current transform.
     */
    @Override
    public void transform(AffineTransform tx) {
        // The same matrix goes into the field and the tree, so both keep the same accumulated
        // transform.
        transform.concatenate(tx);
        concatNode(tx);
    }

    /**
     * translate
     */
    @Override
    public void translate(double x, double y) {
        // Values are narrowed to float for both the field and the node matrix.
        transform.translate(((float) x), ((float) y));
        concatNode(new AffineTransform(1f, 0f, 0f, 1f, ((float) x), ((float) y)));
    }

    /**
     * rotate
     */
    @Override
    public void rotate(double theta) {
        transform.rotate(theta);
        // This matrix equals AWT's rotation in constructor order; for theta = π/2 it is
        // (0,1,-1,0), which sends (1,0) to (0,1).
        concatNode(new AffineTransform(Math.cos(theta), Math.sin(theta), -Math.sin(theta), Math.cos(theta), 0, 0));
    }

    /**
     * scale
     */
    @Override
    public void scale(double sx, double sy) {
        transform.scale((float) sx, ((float) sy));
        // Pure scale matrix in constructor order, with no shear or translation.
        concatNode(new AffineTransform(((float) sx), 0f, 0f, ((float) sy), 0f, 0f));
    }

    /**
     * shear
     */
    @Override
    public void shear(double shx, double shy) {
        transform.shear((float) shx, (float) shy);
        // AWT shear(shx, shy) is [[1, shx], [shy, 1]], which in constructor order (m00, m10, m01,
        // m11) is (1, shy, shx, 1).
        concatNode(new AffineTransform(1f, (float) shy, (float) shx, 1f, 0f, 0f));
    }

    private Shape transformShape(AffineTransform at, Shape shape) {
        // Null passes through, so callers can treat a null shape as "no shape".
        return shape == null ? null : at.createTransformedShape(shape);
    }

    /**
     * Uses a clone of the current user transform to map the shape to device space.
     */
    private Shape toDeviceShape(Shape shape) {
        return transformShape(this.getTransform(), shape);
    }

    private Shape toUserShape(Shape shape) {
        if (shape == null) {
            return null;
        }
        try {
            AffineTransform inverse = this.getTransform().createInverse();
            return transformShape(inverse, shape);
        } catch (NoninvertibleTransformException x) {
            return null;
        }
    }

    /**
     * Modify clip
     */
    @Override
    public void clip(Shape shape) {
        this.clipShape(shape);
    }

    /**
     * A null shape clears the recorded clip instead of intersecting with it. The node tree is
     * given the shape in user space, since the enclosing nodes already apply the transform.
     */
    protected void clipShape(Shape shape) {
        Shape deviceShape = toDeviceShape(shape);
        if (this.clip != null) {
            if (deviceShape != null) {
                this.clip.intersect(new Area(deviceShape));
            } else {
                this.clip = null;
            }
        } else {
            this.clip = deviceShape != null ? new Area(deviceShape) : null;
        }
        if (shape instanceof Rectangle) {
            this.addShape((Rectangle) shape);
        } else {
            if (shape instanceof Rectangle2D) {
                this.addShape((Rectangle2D) shape);
            } else {
                this.addShape(shape);
            }
        }
    }

    /**
     * An empty, unclipped current node takes the shape directly; otherwise the shape goes into a
     * new child list that becomes current, so later drawing nests under it.
     */
    protected void addShape(Shape shape) {
        if (shape == null) {
            return;
        }
        AnnotationNode r = new ShapeConverter().toNode(shape);
        if (r == null) {
            return;
        }
        if (currentNode.getCount() == 0 && currentNode.getClip() == null) {
            currentNode.addNode(r);
        } else {
            RenderNodeList node = new RenderNodeList();
            node.addNode(r);
            currentNode.addNode((ApsNode) node);
            currentNode = node;
        }
    }

    private void readColor(Color colour) {
        colour.getRGBColorComponents(null);
    }

    private void readColorFallback(Color colour) {
        colour.getRGBColorComponents(null);
    }

    @Override
    public void setTitle(String s) {
    }

    @Override
    public String toString() {
        return "ApsDevice";
    }

    /**
     * Sets the font and selects the matching font program, registering a new one when needed.
     * 
     * @param ft
     *            the font to set
     */
    @Override
    public void setFont(FontSpec ft) {
        // Nothing happens when the font id is unchanged. Otherwise the registry's "PDFLatin"
        // program is the default, and when the metrics give fallback names a program keyed by the
        // font name is reused or built as a CompositeFontProgram and registered, so later fonts
        // with the same name share it.
        if (getFontMetrics().getFontId() != ft.getFontId()) {
            super.setFont(ft);
            this.font = FontRegistry.getInstance().getFont("PDFLatin");
            String[] fontPath;
            if ((fontPath = getFontMetrics().getFallbackNames()) != null) {
                String key = ft.getName();
                if (FontRegistry.getInstance().contains(key)) {
                    this.font = FontRegistry.getInstance().getFont(key);
                } else {
                    HashMap attrs = getFontMetrics().getFontAttributes();
                    this.font = new CompositeFontProgram(fontPath, attrs, key);
                    FontRegistry.getInstance().register(key, this.font);
                }
            }
        }
    }

    @Override
    public void warn(String warning) {
        // Warnings are kept only when the warnings key is set; they are printed only in debug
        // mode, and always get the "WARNING: " prefix in the list.
        if (hasKey(EMIT_WARNINGS_KEY)) {
            if (ImageSource.isDebugEnabled()) {
                System.out.println(warning);
            }
            ImageSource.getWarnings().add(new PsWarning("WARNING: " + warning));
        }
    }

    /**
     * Builds the text drawn by addEvaluationWatermark from this device's state.
     */
    private String computeFontKey() {
        return FontKeyBuilder.build(this);
    }

    /**
     * Replaces the text of the most recently drawn glyphs node.
     * 
     * @param ft
     *            the font used to measure the text
     * @param text
     *            the new text
     */
    @Override
    public void appendText(FontSpec ft, String text) {
        // Replaces, rather than extends, the text of the last glyph node, measured with the
        // metrics of the given font. When the last node is not a Glyphs, the call does nothing.
        if (!(lastNode instanceof Glyphs)) {
            return;
        }
        Glyphs glyphs = (Glyphs) lastNode;
        if (text.length() == 1 && text.contains(new String(new char[] {}))) {
            text = " ";
        }
        glyphs.clearText();
        glyphs.appendText(text, ft.getMetrics().measureString(text));
    }

    public List<Page2> getPages() {
        // Returns the live list, so later finishPage or clearPages calls change what callers hold.
        return pages;
    }

    private void emitText(String text) {
        // Sends the text with the current metrics and font program to Type1TextEmitter, together
        // with this device.
        Type1TextEmitter.emit(getFontMetrics(), text, font, this);
    }

    private float getPageWidth() {
        // Recomputes the page geometry from the size and orientation settings on every call.
        return (float) PageGeometry.compute(getSetting(PAGE_SIZE_KEY), getSetting(ORIENTATION_KEY))
                .getWidth();
    }

    private float getPageHeight() {
        return (float) PageGeometry.compute(getSetting(PAGE_SIZE_KEY), getSetting(ORIENTATION_KEY))
                .getHeight();
    }
}
