/*
 * Turns laid-out areas into a tree of page elements. beginPage appends a PageElement with a root
 * GroupBox, and every later drawing call adds paths, text or images to whichever GroupBox is on
 * top of boxStack. Coordinates arrive in thousandths of a point and are divided by 1000. Each box
 * carries a Matrix2 that transformBounds composes to reach page coordinates. renderNode and
 * finishNode must be called in pairs, since together they push and pop nodeStack, visibleStack and
 * usually boxStack. Links found while rendering wait in pendingLinks until the next beginPage, and
 * finish() post-processes every page once all pages exist.
 */
package com.belvovio.parser.internal.c.a.p.internal.aps2;

import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.area.ContentArea;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey;
import com.belvovio.parser.internal.c.a.p.internal.area.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderPaint;
import com.belvovio.parser.internal.c.a.p.internal.borderstyle.BorderSpec;
import com.belvovio.parser.internal.c.a.p.internal.context.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.context.RenderException;
import com.belvovio.parser.internal.c.a.p.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.converters.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementBounds;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementGroup;
import com.belvovio.parser.internal.c.a.p.internal.elements.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PolyLineElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextElement;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontKey;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.holders.NodeHolder;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IViewCSS;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Length;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Numeric;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Page;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Size;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.Unit;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.UnitType;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PageBuilder;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderSettings;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingEngine;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.SvgLoader;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.parser.internal.c.a.p.internal.inline.BlockArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.ContainerArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.ImageArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.InlineArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.InlineParent;
import com.belvovio.parser.internal.c.a.p.internal.inline.RuleArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.SpaceArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.TextArea;
import com.belvovio.parser.internal.c.a.p.internal.inline.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutPage;
import com.belvovio.parser.internal.c.a.p.internal.links.CachedImage;
import com.belvovio.parser.internal.c.a.p.internal.links.ImageCacheKey;
import com.belvovio.parser.internal.c.a.p.internal.links.ImageHandle;
import com.belvovio.parser.internal.c.a.p.internal.links.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.paging.PageInfo;
import com.belvovio.parser.internal.c.a.p.internal.paging.PageSequence;
import com.belvovio.parser.internal.c.a.p.internal.paint.BrushBase;
import com.belvovio.parser.internal.c.a.p.internal.paint.Brushes;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen3;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.renderer.HtmlRendererBase;
import com.belvovio.parser.internal.c.a.p.internal.renderer.RenderSurface;
import com.belvovio.parser.internal.c.a.p.internal.style.StyleOverride;
import com.belvovio.parser.internal.c.a.p.internal.styles.ComputedStyle;
import com.belvovio.parser.internal.c.a.p.internal.text.TextMetrics;
import com.belvovio.parser.internal.c.a.p.internal.tokens.DocumentReader;
import com.belvovio.parser.internal.c.a.p.internal.tokens.DocumentRegistry;
import com.belvovio.parser.internal.c.a.p.internal.tokens.DocumentToken;
import com.belvovio.parser.internal.c.a.p.internal.transforms.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.geometry2.LengthConverter;
import com.belvovio.parser.internal.c.a.p.internal.uri.UriNormalizer;
import com.belvovio.parser.internal.c.a.p.internal.util.CharacterInfo;
import com.belvovio.parser.internal.c.a.p.internal.util.TransformUtil;

import java.util.Comparator;
import java.util.Iterator;

/// <summary>
/// HTML content renderer that creates page elements.
/// </summary>
public class PagedHtmlRenderer extends HtmlRendererBase {
    /**
     * Index order matters. createBox maps index 0 to FixedBox and 1 and 2 to RelativeBox from the
     * position property, and maps 3 to 5 to InlineBox from the display property; a value outside
     * the list falls through to the default branches.
     */
    private static final AttributeNames positionModes = new AttributeNames(
            "fixed",
            "absolute",
            "relative",
            "inline",
            "inline-block",
            "inline-table");

    /**
     * Context property read by the constructor; when present, its value is cast to Boolean and
     * stored in transparentBackground.
     */
    public static String TRANSPARENT_PAGE_BACKGROUND_KEY = "transparent-page-background";

    /**
     * MIME type reported by getMimeType.
     */
    public static String APS_MIME_TYPE = "application/X-fop-aps";

    protected double scale = 1.0;
    protected int nestingDepth = 0;
    protected int stackIndex = 0;
    protected GenericList<LayoutPage> layoutQueue = new GenericList<LayoutPage>();
    protected boolean clipEnabled = true;
    protected boolean wrapText = true;
    protected boolean transparentBackground = false;
    protected Stack2<Node> nodeStack = new Stack2<Node>();
    protected Stack2<Boolean> visibleStack = new Stack2<Boolean>();

    /**
     * Counts the pages begun by beginPage and picks the page that addBox attaches a root box to
     * when boxStack is empty; finish() throws while it is still zero.
     */
    private int currentPageIndex = 0;
    private boolean rendered;
    /**
     * Path under construction by moveTo and lineTo; endPath hands it to the current box as its
     * clip path and resets this field to null.
     */
    private PathElement currentPath = null;
    /**
     * Last point given to moveTo or lineTo, used as the start of the next line segment.
     */
    private PointF2 currentPoint = PointF2.Empty.copy();
    /**
     * All pages in creation order; either a fresh list or the list handed to the constructor, to
     * which beginPage then appends.
     */
    private GenericList<PageElement> pages = new GenericList<PageElement>();
    private boolean ownsPages = true;
    private Stream outputStream;
    /**
     * Stack of boxes that receive drawn elements; currentBox() returns its top cast to GroupBox,
     * so every entry must be a GroupBox for drawing to work.
     */
    private Stack2<Object> boxStack = new Stack2<Object>();
    /**
     * Viewport of the first page that had content, in points; set once and then left unchanged.
     */
    private RectangleF2 pageBounds = RectangleF2.Empty.copy();
    /**
     * Link areas queued by renderElementBox, each with its page bounds; beginPage turns them into
     * jump targets and empties the list.
     */
    private GenericList<CachedImage> pendingLinks = new GenericList<CachedImage>();
    private ResourceCache resourceCache = new ResourceCache();
    /**
     * Set once any link was emitted, which makes finish() run a PageFinalizer over every page.
     */
    private boolean hasLinks = false;
    private GroupBox firstPageRoot = null;
    /**
     * One group per page key, created by ensurePathStyle and placed behind the page content in
     * finish().
     */
    private Dictionary2<PageInfo, ElementGroup> pathStyles = new Dictionary2<PageInfo, ElementGroup>();
    private RenderContext2 arcCalculator = new RenderContext2();
    /**
     * Corner painter chosen by setBorderPainter; while it is set, renderBorderSide stores side
     * pens in borderImages for drawBorderImages.
     */
    private BorderPaint borderPaint = null;
    /**
     * Pens per side, indexed 0 top, 1 right, 2 bottom, 3 left as drawBorderImages reads them;
     * replaced by a fresh array after each use.
     */
    private Pen3[][] borderImages = new Pen3[4][];
    /**
     * Images drawn as backgrounds, handed to the ShadingApplier in finish() when the output has
     * several pages.
     */
    private Dictionary2<Element2, Boolean> imageDrawQueue = new Dictionary2<Element2, Boolean>();

    /**
     * Registers itself as the context's renderer before anything is drawn. When pageList is
     * supplied, ownsPages is cleared and new pages are appended to that list.
     */
    public PagedHtmlRenderer(BrowsingContext context, GenericList<PageElement> pageList) {
        super(context);

        // Pages handed in from outside are used as they are
        if (pageList != null) {
            pages = pageList;
            ownsPages = false;
        }

        context.setRenderer(this);

        // The property value must be a Boolean, or the cast throws ClassCastException.
        if (context.getProperties().containsKey(TRANSPARENT_PAGE_BACKGROUND_KEY)) {
            transparentBackground = (Boolean) context.getProperties().get_Item(TRANSPARENT_PAGE_BACKGROUND_KEY);
        }
    }

    /**
     * Keeps the four linear terms and divides the two translation terms by 1000; for example,
     * values {1, 0, 0, 1, 5000, -2500} give a translation of (5, -2.5). A null argument throws
     * NullArgumentException, and buildTransform applies the reverse scaling.
     */
    public static Matrix convert(TransformMatrix matrix) {
        if (null == matrix) {
            throw new NullArgumentException("Matrix must not be null");
        }
        double[] values = matrix.getValues();

        return new Matrix(
                (float) values[0],
                (float) values[1],
                (float) values[2],
                (float) values[3],
                (float) values[4] / 1000f,
                (float) values[5] / 1000f);
    }

    /**
     * Wraps the points in a closed figure inside a new sub-path and appends that sub-path to the
     * given path.
     */
    private static void addPolyline(PathElement path, PointF2[] points) {
        PathElement p = new PathElement();

        ObjectPool fig = new ObjectPool();
        fig.setPoints(points);
        fig.setClosed(true);

        p.addChild(fig);
        path.addChild(p);
    }

    /**
     * Maps 2 to 2 and every other value to 0; createBorderStyleFull uses it to derive the line
     * join from its lineJoinStyle argument.
     */
    public static int mapPositionValue(int position) {
        switch (position) {
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Shortcut for createBorderStyleFull with alignment 0.
     */
    private static Pen3 createBorderStyle(Color2 color, float width, int lineJoinStyle, int capStyle,
                                          float miterLimit, float[] dashPattern) {
        return createBorderStyleFull(
                color.getNativeColor(),
                width,
                lineJoinStyle,
                capStyle,
                miterLimit,
                dashPattern,
                0);
    }

    /**
     * Builds a pen of the given width from a brush of the color. lineJoinStyle sets both end caps
     * and, through mapPositionValue, the line join; capStyle sets the dash cap and alignment sets
     * the dash style. The dash pattern is applied only when it is non-null.
     */
    private static Pen3 createBorderStyleFull(Color2 color, float width, int lineJoinStyle,
                                              int capStyle, float miterLimit, float[] dashPattern, int alignment) {
        // Create a pen stroke as specified
        Pen3 pen = new Pen3(BrushConverter.createBrush(color.getNativeColor()));
        pen.setWidth(width);
        pen.setEndCap(lineJoinStyle);
        pen.setStartCap(lineJoinStyle);
        pen.setDashCap(capStyle);
        pen.setMiterLimit(miterLimit);
        pen.setDashStyle(alignment);
        pen.setLineJoin(mapPositionValue(lineJoinStyle));

        if (dashPattern != null) {
            pen.setDashPattern(dashPattern);
        }

        return pen;
    }

    /**
     * Returns true when no style in the parent chain has a non-zero display type. For example, a
     * child with 0 and a parent with 57 gives false, while a child with 3 and a parent with 57
     * gives true, because the child decides first. A null style throws on the first access.
     */
    private static boolean isVisibleNode(StyleBase style) {
        // The first style with a display type decides; 57 hides the node
        do {
            if (style.getDisplayType() != 0) {
                return style.getDisplayType() != 57;
            }

            style = style.getParent();
        }
        while (style != null);

        return true;
    }

    /**
     * Returns one advance per character in thousandths: the glyph advance, plus adv[c+1] and the
     * char spacing for every character but the last, plus word spacing for glyphs that are spaces.
     * For example, "ab" with advances 500 and 600, char spacing 100, no adv and no spaces gives
     * {600, 600}.
     */
    private static int[] measureText(String text, TextMetrics metrics, TextArea item, int[] adv) {
        int count = text.length();
        int[] x = new int[count];

        for (int c = 0; c < count; c++) {
            char glyph = metrics.toGlyph(text.charAt(c));
            int spacing = CharacterInfo.isSpace(glyph) ? item.getWordSpacing() : 0;
            int w = metrics.getAdvance((int) glyph);

            // adv[c+1] is read only before the last character, so a non-null adv needs at least
            // text.length() entries.
            if (adv != null && c < count - 1) {
                w += adv[c + 1];
            }

            // Add space if target is not end of string
            if (c < count - 1) {
                w += item.getCharSpacing();
            }

            // Added word spacing
            x[c] = w + spacing;
        }

        return x;
    }

    private Matrix2 collectPendingClip() {
        if (boxStack.size() == 0) {
            return new Matrix2();
        }

        Matrix2 gfx = currentBox().getTransform() != null ? currentBox().getTransform().clone() : new Matrix2();

        for (GroupBox parent = TypeHelper.tryCast(currentBox().getParent(), GroupBox.class); parent != null;
             parent = TypeHelper.tryCast(parent.getParent(), GroupBox.class)) {
            if (parent.getTransform() != null) {
                gfx.multiply(parent.getTransform().clone(), 1);
            }
        }

        float off = (pages.size() - 1) * pages.get_Item(0).getHeight();

        if (off > 0) {
            gfx.multiply(new Matrix2(1, 0, 0, 1, 0, off), 1);
        }

        return gfx;
    }

    /**
     * Multiplies the transforms of the boxes in the stack's iteration order, skipping boxes
     * without one. It returns the product as a TransformMatrix whose translation is scaled by 1000
     * back into thousandths. Every entry must be a GroupBox, or the cast throws; the iterator is
     * disposed in finally when it implements IDisposable.
     */
    @Override
    protected TransformMatrix buildTransform(Stack2<Object> tmp) {
        Matrix2 ctm = new Matrix2();

        Iterator iterator = tmp.iterator();
        try {
            while (iterator.hasNext()) {
                GroupBox box = (GroupBox) iterator.next();
                if (box.getTransform() != null) {
                    ctm.multiply(box.getTransform(), 1);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return new TransformMatrix(
                ctm.getM11(),
                ctm.getM12(),
                ctm.getM21(),
                ctm.getM22(),
                ctm.getDx() * 1000f,
                ctm.getDy() * 1000f);
    }

    /**
     * Same as renderNodeInContext with inline false; each call must be balanced by finishNode.
     */
    protected RenderedNode renderNode(Node node) {
        return renderNodeInContext(node, false);
    }

    /**
     * Pushes the node and records in visibleStack whether the same node was already on top,
     * meaning the call re-enters it. Only an element that is not a re-entry gets a box, pushed
     * through addBox, and its rendered node is returned. In every other case, including a null
     * node, null is returned, but both stacks still grow by one, so finishNode must always follow.
     */
    protected RenderedNode renderNodeInContext(Node node, boolean inline) {
        Element element = TypeHelper.tryCast(node, Element.class);
        // Evaluated before the push, so the flag is true only when the node repeats the current
        // top of nodeStack.
        visibleStack.push(nodeStack.size() != 0 && nodeStack.peek() == node);
        nodeStack.push(node);

        if (element != null) {
            if (visibleStack.peek().booleanValue() == false) {
                RenderBox box = createBox(element, inline);
                addBox(box);
                return box.getRenderedNode();
            }
        }

        return null;
    }

    /**
     * HTML and BODY always become a RelativeBox with z-index "0", and ARTIFICIALELEMENT follows
     * the inline flag. Otherwise position fixed gives a FixedBox, and absolute or relative gives a
     * RelativeBox, both carrying the z-index text. Any other position falls through to display:
     * the three inline values give an InlineBox, a float other than none gives a FloatBox, and the
     * rest follow the inline flag. For example, position static, display block and float left
     * yield a FloatBox.
     */
    private RenderBox createBox(Element element, boolean inline) {
        ComputedStyle style = element.getComputedStyle();
        if ("HTML".equals(element.getTagName()) || "BODY".equals(element.getTagName())) {
            return new RelativeBox("0", element);
        } else if ("ARTIFICIALELEMENT".equals(element.getTagName())) {
            return inline ? new InlineBox(element, false) : new BlockBox(element);
        } else {
            String position = style.getPropertyCSSValue("position").getCSSText();

            switch (positionModes.indexOf(position)) {
                case 0:
                    String zIndex = style.getPropertyCSSValue("z-index").getCSSText();
                    return new FixedBox(zIndex, element);
                case 1:
                case 2:
                    String zIndex2 = style.getPropertyCSSValue("z-index").getCSSText();
                    return new RelativeBox(zIndex2, element);
                default:
                    position = style.getPropertyCSSValue("display").getCSSText();
                    switch (positionModes.indexOf(position)) {
                        case 3:
                        case 4:
                        case 5:
                            return new InlineBox(element, false);
                        default:
                            String cssFloat = style.getPropertyCSSValue("float").getCSSText();
                            if (!"none".equals(cssFloat)) {
                                return new FloatBox(element);
                            }

                            return inline ? new InlineBox(element, false) : new BlockBox(element);
                    }
            }
        }
    }

    /**
     * Undoes one renderNode call. It pops both node stacks and pops boxStack only when that call
     * pushed a box, that is, for an element that was not a re-entry.
     */
    protected void finishNode() {
        Element element = TypeHelper.tryCast(nodeStack.pop(), Element.class);
        boolean visible = visibleStack.pop().booleanValue();

        if (element != null) {
            if (visible == false) {
                popBox();
            }
        }
    }

    /**
     * Wraps the base border rendering in a ReplacedBox for the block's element, so everything the
     * base draws lands in that box; the box is popped right after.
     */
    @Override
    protected void renderBorderBox(StyleBase block, StyleBase inline, float x, float y, float width,
                                   float height) {
        addBox(new ReplacedBox(getElementProperty(block)));
        super.renderBorderBox(block, inline, x, y, width, height);
        popBox();
    }

    /**
     * Top of boxStack; every drawing method adds its elements to this box.
     */
    public GroupBox currentBox() {
        return (GroupBox) boxStack.peek();
    }

    /**
     * Gives the box an identity transform when it has none, so applyTransform and transformBounds
     * can rely on a non-null matrix. The box becomes a child of the current box or, with an empty
     * stack, of the page at currentPageIndex, and is then pushed.
     */
    private void addBox(GroupBox box) {
        if (box.getTransform() == null) {
            box.setTransform(new Matrix2());
        }

        if (boxStack.size() > 0) {
            currentBox().addChild(box);
        } else {
            // Only reached for a page's root box; currentPageIndex must point at an existing page
            // here.
            pages.get_Item(currentPageIndex).addChild(box);
        }

        boxStack.push(box);
    }

    /**
     * Pushes without attaching the box to any parent, unlike addBox.
     */
    protected void pushBox(GroupBox box) {
        boxStack.push(box);
    }

    protected void popBox() {
        boxStack.pop();
    }

    protected String getStringProperty(StyleBase block) {
        return block.hasProperty(StyleKey.imageSource) ? (String) block
                .getProperty(StyleKey.imageSource) : StringHelper.Empty;
    }

    /**
     * Element the style refers to, or null; renderNode accepts null and then pushes no box.
     */
    protected Element getElementProperty(StyleBase block) {
        return block.hasProperty(StyleKey.elementRef) ? (Element) block
                .getProperty(StyleKey.elementRef) : null;
    }

    /**
     * Link href when present; otherwise falls back to the image source.
     */
    protected String getStringOrDefault(StyleBase block) {
        return block.hasProperty(StyleKey.linkHref) ? (String) block
                .getProperty(StyleKey.linkHref) : getStringProperty(block);
    }

    /**
     * Builds the box rectangle in points. Width and height are divided by 1000, then moved by
     * scanEncoder, the dctTransform value and the margins, each divided by 1000, plus getOffsetY()
     * as given. The node is entered before the bounds are mapped, so transformBounds includes the
     * box that node created. For example, width 120000 and height 30000 give a 120 by 30 point
     * rectangle.
     */
    @Override
    protected void renderBoxStyle(BoxStyle2 blockBox) {
        RectangleF2 rect = new RectangleF2(
                0,
                0,
                blockBox.getWidth() / 1000f,
                blockBox.getHeight() / 1000f);
        Matrix2 trafo = new Matrix2();
        trafo.translate(
                scanEncoder / 1000f,
                dctTransform.getValue() / 1000f);
        trafo.translate(
                blockBox.getMarginLeft() / 1000f,
                blockBox.getMarginTop() / 1000f);
        trafo.translate(0, blockBox.getOffsetY());
        RectangleF2 bounds = trafo.transform(rect.copy()).copy();

        renderNode(getElementProperty(blockBox));
        transformBounds(bounds.copy()).copyTo(bounds);

        // finishNode runs in finally, so the node and box stacks stay balanced even when the base
        // rendering throws.
        try {
            super.renderBoxStyle(blockBox);
            renderElementBox(blockBox, bounds.copy());
        } finally {
            finishNode();
        }
    }

    @Override
    public BrowsingContext getBrowsingContext() {
        // Returns the context held in macroBlockEncoder.
        return macroBlockEncoder;
    }

    @Override
    public String getMimeType() {
        return APS_MIME_TYPE;
    }

    @Override
    public void setOutputStream(Stream value) {
        // Kept in this class and also passed on to the base class.
        outputStream = value;
        super.setOutputStream(value);
    }

    /**
     * Post-processes all pages once layout is done. Each page gets a PageContext numbered from 1
     * and is drawn onto its canvas, and a second draw into a fresh group collects page-break
     * content. Multi-page output then gets shading from the queued background images. Next,
     * page-break groups are distributed to pages that start with a PageBreakMarker and links are
     * finalised. Finally, every page's children are wrapped into one group with a clip rectangle
     * and its page-style group, and the page is handed to PageBuilder.
     */
    @Override
    public void finish() {
        GenericList<Integer> pageBreaks = new GenericList<Integer>();
        GenericList<ElementGroup> pageBreakGroups = new GenericList<ElementGroup>();

        for (int i = 0; i < pages.size(); i++) {
            PageContext nfo = new PageContext(macroBlockEncoder.getDocumentContext().getActiveDocument(), i + 1);
            pages.get_Item(i).setContext(nfo);
            // The page is emptied before it is drawn onto the new context's canvas.
            pages.get_Item(i).clear();
            nfo.getCanvas().drawPage(pages.get_Item(i), false, true);

            ElementGroup group = new ElementGroup();
            nfo.getCanvas().drawPage(group, true, false);

            // Only groups that received children are kept, stored at the same index as their
            // 1-based page number in pageBreaks, which therefore stays in ascending order.
            if (group.getChildCount() > 0) {
                pageBreaks.addItem(i + 1);
                pageBreakGroups.addItem(group);
            }
        }

        // imageDrawQueue holds the background images collected by drawImage.
        if (macroBlockEncoder.isMultiPage()) {
            (new ShadingApplier(imageDrawQueue)).apply(pages, macroBlockEncoder.pageSequence);
        }

        int activePage = 0;
        for (int i = 0; i < pages.size(); i++) {
            PageElement page2 = pages.get_Item(i);

            // Empty pages are skipped entirely, including the marker removal below.
            if (page2.getChildCount() != 0) {
                PageBreakMarker marker2 = TypeHelper.tryCast(page2.getChild(0),
                        PageBreakMarker.class);

                // A marker as first child triggers insertion of the break groups reached so far;
                // activePage then moves on to the marker's page number.
                if (marker2 != null) {
                    // Insert the pending "page break" elements
                    int index;

                    // Finds the last break whose page number does not exceed activePage. For
                    // example, pageBreaks {1, 3, 5} with activePage 3 stop at index 1, so the
                    // groups for pages 1 and 3 are added. With activePage 0 the index ends at -1
                    // and nothing is added.
                    for (index = pageBreaks.size() - 1; index >= 0 && pageBreaks.get_Item(index).intValue() > activePage; index--) {
                    }

                    // Groups are added from index 0 each time, so a marked page receives every
                    // earlier group as well, not only the new ones.
                    for (int j = 0; j < index + 1; j++) {
                        pages.get_Item(i).addChild(pageBreakGroups.get_Item(j));
                    }

                    activePage = marker2.getPageNumber();
                }

                // Remove all break markers of this page
                for (int j = page2.getChildCount() - 1; j >= 0; j--) {
                    // Iterates backwards, so removing a child does not shift the indices still to
                    // be visited.
                    if (TypeHelper.isInstance(page2.getChild(j), PageBreakMarker.class)) {
                        page2.removeChild(page2.getChild(j));
                    }
                }
            }
        }

        if (hasLinks) {
            // One PageFinalizer instance is shared across all pages.
            PageFinalizer finalizer = new PageFinalizer();

            Iterator iterator = pages.iterator();
            try {
                while (iterator.hasNext()) {
                    ((PageElement) iterator.next()).finalizeWith(finalizer);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // lastPage counts pages from 1 and is passed both to createPage, which flags the first
        // page, and to PageBuilder.
        int lastPage = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                PageElement page = (PageElement) iterator.next();
                PageSequence sequence = macroBlockEncoder.pageSequence;
                lastPage++;
                PageInfo pageInfo = sequence
                        .createPage(lastPage, lastPage == 1, false, false)
                        .getPageResult()
                        .getPageInfo();

                ElementGroup group = new ElementGroup();
                // The first child is a rectangle path from pageInfo.offset across the rest of the
                // page width and its full height; the page's existing children follow in order.
                group.addChild(PathElement.fromRect(new RectangleF2(
                        pageInfo.offset,
                        0,
                        page.getWidth() - pageInfo.offset,
                        page.getHeight())));

                for (int i = 0; i < page.getChildCount(); i++) {
                    group.addChild(page.getChild(i));
                }

                ElementGroup[] found = {null};
                boolean hasStyle = pathStyles.tryGetValue(pageInfo.getPageKey(), found);
                ElementGroup grp = found[0];

                // The page-style group is inserted at index 0, behind the clip rectangle and the
                // content. On the last page of a multi-page document, it is first wrapped in a
                // GroupBox whose bounds were measured from the page group before the insertion.
                if (hasStyle) {
                    if (lastPage == pages.size() && pages.size() > 1) {
                        RectangleF2 bounds = (new ElementBounds()).measure((Element2) group).copy();
                        GroupBox g = new GroupBox();
                        g.setBounds(bounds.copy());
                        g.addChild(grp);
                        grp = g;
                    }

                    group.insertChild(0, grp);
                }

                // The page is emptied and then holds only the wrapping group.
                page.clear();
                page.addChild(group);
                PageBuilder.build(
                        TypeHelper.tryCast(macroBlockEncoder.getDocumentContext().getActiveDocument(), HtmlDocument.class),
                        page, pageInfo.getPageKey(), lastPage, pages.size());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Mark page as rendered
        rendered = true;

        // Checked after all processing, with rendered already true; it throws when beginPage never
        // ran or setPageIndex reset the counter to 0.
        if (currentPageIndex == 0) {
            throw new RenderException("No page could be rendered");
        }
    }

    /**
     * Overrides the page counter used by addBox and by the final check in finish().
     */
    public void setPageIndex(int index) {
        currentPageIndex = index;
    }

    /**
     * Starts a page sized from the layout page in points, so 595000 by 842000 becomes 595 by 842,
     * with a fresh root GroupBox. boxStack is cleared first, so nothing from the previous page
     * nests under the new root. addBox then attaches the root to the page at currentPageIndex,
     * which for an initially empty list is the page just added. After the base class has handled
     * the page, every pending link becomes a jump target here, and the counter advances.
     */
    @Override
    public void beginPage(LayoutPage page) {
        // Only the first page with content sets pageBounds; later pages leave it unchanged.
        if (pageBounds.isEmpty()) {
            ContentArea content = page.getContent();

            if (content != null) {
                RectangleF2 bounds = content.getViewport().getBounds().copy();
                pageBounds = new RectangleF2(bounds.getX() / 1000f, bounds.getY() / 1000f,
                        bounds.getWidth() / 1000f, bounds.getHeight() / 1000f);
            }
        }

        SizeF2 size = new SizeF2(page.getSize().getWidth() / 1000f,
                page.getSize().getHeight() / 1000f);
        PageElement pg = new PageElement(size.getWidth(), size.getHeight());
        pages.addItem(pg);
        GroupBox bb = new GroupBox();

        // Collect first page root
        if (pages.size() == 1) {
            firstPageRoot = bb;
        }

        boxStack.clear();
        addBox(bb);
        super.beginPage(page);

        GroupBox group2 = new GroupBox();

        if (pendingLinks.size() > 0) {
            hasLinks = true;
            // The sort places a link after every link whose bounds contain it, so nested targets
            // are added after the areas around them.
            pendingLinks.sort(new BoundsComparator());

            Iterator iterator = pendingLinks.iterator();
            try {
                while (iterator.hasNext()) {
                    CachedImage i = (CachedImage) iterator.next();
                    // Only entries keyed by an ImageCacheKey produce a target; others are dropped
                    // when the list is cleared below.
                    ImageCacheKey key = TypeHelper.tryCast(i.getKey(), ImageCacheKey.class);

                    if (key != null) {
                        // Each target is a path with an empty-brush pen that holds the JumpTarget
                        // and a closed rectangle of the link bounds.
                        PathElement link = new PathElement(new Pen3(Brushes.Empty));
                        link.addChild(new JumpTarget(i.getBounds().copy(), key.isVisible()));

                        ObjectPool fig = new ObjectPool();
                        fig.setBounds(i.getBounds().copy());
                        fig.setClosed(true);

                        link.addChild(fig);
                        group2.addChild(link);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            pendingLinks.clear();

            // The link group is added only when at least one target was created.
            if (group2.getChildCount() > 0) {
                pg.addChild(group2);
            }
        }

        // Incremented after addBox, so for an initially empty page list it equals pages.size()
        // from here on.
        currentPageIndex++;
    }

    @Override
    protected void beginBox() {
        // beginBox and endBox must pair, since they map directly to addBox and popBox.
        addBox(new GroupBox());
    }

    @Override
    protected void endBox() {
        popBox();
    }

    @Override
    protected void applyTransform(Matrix transform) {
        // Appends to the current box's matrix, which addBox guarantees is non-null.
        currentBox().getTransform().append(MatrixConverter.convert(transform));
    }

    @Override
    protected void renderLinkElement(InlineParent span) {
        // Paired with endLinkElement, which calls finishNode.
        renderNode(getElementProperty(span));
    }

    @Override
    protected void endLinkElement(InlineParent span) {
        finishNode();
    }

    /**
     * Opens a group box and, when hidden is set and the rectangle is not empty, clips it to the
     * dirty rectangle in points. It then appends the transform with its translation divided by
     * 1000 and enters the node. endElement pops once through endBox and once more through
     * finishNode only if renderNode pushed a box, matching the pushes made here.
     */
    @Override
    protected void renderTransformed(TransformMatrix transform, RectangleF2 dirt, boolean hidden,
                                     StyleBase box) {
        beginBox();

        if (hidden && !dirt.isEmpty()) {
            addClipRectangle(dirt.getX() / 1000f, dirt.getY() / 1000f,
                    dirt.getWidth() / 1000f, dirt.getHeight() / 1000f);
        }

        Matrix2 matrix = MatrixConverter.convert(convert(transform));
        currentBox().getTransform().append(matrix);
        renderNode(getElementProperty(box));
    }

    @Override
    protected void endElement() {
        // Relies on renderTransformed having pushed the same number of boxes and nodes that this
        // pops.
        endBox();
        finishNode();
    }

    /**
     * Pushes a new group box and returns the live boxStack itself; exitBox pops that box again.
     */
    @Override
    protected Stack2<Object> enterBox() {
        addBox(new GroupBox());
        return boxStack;
    }

    @Override
    protected void exitBox(Stack2<Object> tmp) {
        popBox();
    }

    /**
     * Background colors become the current box's fill and other colors its stroke; renderBorders
     * and drawBorders read them back.
     */
    @Override
    protected void applyColor(Color2 color, boolean isBackground) {
        if (isBackground) {
            currentBox().setFill(color.getNativeColor());
        } else {
            currentBox().setStroke(color.getNativeColor());
        }
    }

    /**
     * Installs the finished path as the current box's clip path; calling it without a pending path
     * throws ArgumentException2.
     */
    @Override
    protected void endPath() {
        if (currentPath == null) {
            throw new ArgumentException2("No current path available!");
        }
        currentBox().setClipPath(currentPath);
        currentPath = null;
    }

    /**
     * Requires a path started by moveTo or lineTo, because currentPath is dereferenced without a
     * null check.
     */
    @Override
    protected void closeSubpath() {
        // Close only if the figure is a real one
        if (currentPath.getChildCount() != 0
                && ((ObjectPool) currentPath.getChild(currentPath.getChildCount() - 1)).getChildCount() != 0) {
            ((ObjectPool) currentPath.getChild(currentPath.getChildCount() - 1)).setClosed(true);
        }
    }

    @Override
    protected void moveTo(float x, float y) {
        if (currentPath == null) {
            currentPath = new PathElement();
            onItemAdded(currentPath);
        }

        // When the path has no figure yet, none is added here; the next lineTo creates it.
        currentPoint = new PointF2(x, y);

        // A move starts a new figure unless the last one is still empty
        if (currentPath.getChildCount() != 0
                && ((ObjectPool) currentPath.getChild(currentPath.getChildCount() - 1)).getChildCount() != 0) {
            ObjectPool fig = new ObjectPool();
            currentPath.addChild(fig);
        }
    }

    /**
     * Appends a segment from currentPoint to (x, y). The first segment of a path, or of an empty
     * figure, becomes a new two-point PolyLineElement; later segments add their end point to the
     * last polyline. For example, moveTo(0,0), lineTo(10,0) and lineTo(10,10) leave one figure
     * holding one polyline of three points.
     */
    @Override
    protected void lineTo(float x, float y) {
        if (currentPath == null) {
            currentPath = new PathElement();
            onItemAdded(currentPath);
        }

        // The previous point is captured before currentPoint moves on, since it is the start of
        // the segment.
        PointF2 prevPoint = currentPoint.copy();
        currentPoint = new PointF2(x, y);

        if (currentPath.getChildCount() == 0) {
            new ObjectPool();
            currentPath.addChild(new ObjectPool());

            PolyLineElement seg = new PolyLineElement(prevPoint.copy(), currentPoint.copy());
            ((ObjectPool) currentPath.getChild(currentPath.getChildCount() - 1)).addChild(seg);
        } else {
            ObjectPool figure = (ObjectPool) currentPath.getChild(currentPath.getChildCount() - 1);

            if (figure.getChildCount() == 0) {
                figure.addChild(new PolyLineElement(prevPoint.copy(), currentPoint.copy()));
            } else {
                // Check for a (poly-) line that we can extend
                TypeHelper.tryCast(figure.getChild(figure.getChildCount() - 1), PolyLineElement.class)
                        .getPoints().addItem(currentPoint.copy());
            }
        }
    }

    /**
     * Builds a single closed rectangle figure and replaces the current box's clip path with it,
     * discarding any clip set earlier on that box.
     */
    @Override
    protected void addClipRectangle(float left, float top, float width, float height) {
        ObjectPool fig = new ObjectPool();
        PathElement path = new PathElement();
        fig.setBounds(new RectangleF2(left, top, width, height));
        fig.setClosed(true);

        path.addChild(fig);
        currentBox().setClipPath(path);
    }

    /**
     * Pushes the page-style group for the page being rendered, so that following drawing goes into
     * it instead of the page tree. Page info is requested for number pages.size(), flagged as
     * first when that number is 1. A GroupBox is created and stored per page key on first use and
     * reused by later calls for the same key. The group is not attached anywhere here: finish()
     * inserts it behind the page content, and popPathStyle removes it from the stack.
     */
    @Override
    protected void ensurePathStyle() {
        int index = pages.size();
        PageInfo info = macroBlockEncoder.pageSequence
                .createPage(index, index == 1, false, false)
                .getPageResult()
                .getPageInfo();
        ElementGroup[] found = {null};
        boolean missing = !pathStyles.tryGetValue(info.getPageKey(), found);
        ElementGroup g = found[0];

        if (missing) {
            GroupBox box = new GroupBox();
            g = box;
            pathStyles.set_Item(info.getPageKey(), box);
        }

        boxStack.push(g);
    }

    @Override
    protected void popPathStyle() {
        boxStack.pop();
    }

    @Override
    protected void renderBorders(float x, float y, float width, float height, BorderSpec top,
                                 BorderSpec right, BorderSpec bottom, BorderSpec left) {
        // Uses the current box's fill as the background brush unless it is transparent, then
        // delegates to drawBorders.
        if (currentBox() == null) {
            return;
        }

        BrushBase bgr = Color2.notEquals(currentBox().getFill(), Color2.Transparent) ? new SolidBrush2(
                BrushConverter.createBrush(currentBox().getFill().getNativeColor())) : null;
        drawBorders(x, y, width, height, top, right, bottom, left, bgr);
    }

    /**
     * With a painter on all four sides, the outline is one closed figure joined from four arcs,
     * drawn with fill mode 1. Otherwise it is a plain closed rectangle with fill mode 0. In both
     * cases a non-transparent stroke color becomes the pen, and bgr, when given, the brush.
     */
    @Override
    protected void drawBorders(float x, float y, float width, float height, BorderSpec top,
                               BorderSpec right, BorderSpec bottom, BorderSpec left, BrushBase bgr) {
        if (currentBox() == null) {
            return;
        }

        if (top != null && top.paint != null && right != null && right.paint != null
                && bottom != null && bottom.paint != null && left != null && left.paint != null) {
            PathElement path = new PathElement();

            if (Color2.notEquals(currentBox().getStroke(), Color2.Transparent)) {
                path.setPen(new Pen3(BrushConverter.createBrush(currentBox().getStroke()
                        .getNativeColor())));
            }

            if (bgr != null) {
                path.setBrush(bgr);
            }

            RectangleF2 bounds = new RectangleF2(x, y, width, height);

            ObjectPool fig = new ObjectPool();
            // Corners are taken in the pairs 0-1, 1-3, 3-2 and 2-0, so each pair shares a corner
            // with the next and the four arcs go once around the box.
            BorderPaint cp = top.paint.getCornerPaths(bounds.copy());
            ObjectPool el = arcCalculator.arcTopLeft(bounds.copy(), cp.getCorner((byte) 0)
                    .copy(), cp.getCorner((byte) 1).copy());

            // The arc's children are copied into the shared figure rather than adding the arc
            // itself.
            for (int i = 0; i < el.getChildCount(); i++) {
                fig.addChild(el.getChild(i));
            }

            cp = left.paint.getCornerPaths(bounds.copy());
            el = arcCalculator.arcTopRight(bounds.copy(), cp.getCorner((byte) 1).copy(), cp.getCorner(
                    (byte) 3).copy());

            for (int i = 0; i < el.getChildCount(); i++) {
                fig.addChild(el.getChild(i));
            }

            cp = right.paint.getCornerPaths(bounds.copy());
            el = arcCalculator.arcBottomRight(bounds.copy(), cp.getCorner((byte) 3).copy(), cp
                    .getCorner((byte) 2).copy());

            for (int i = 0; i < el.getChildCount(); i++) {
                fig.addChild(el.getChild(i));
            }

            cp = bottom.paint.getCornerPaths(bounds.copy());
            el = arcCalculator.arcBottomLeft(bounds.copy(), cp.getCorner((byte) 2).copy(), cp
                    .getCorner((byte) 0).copy());

            for (int i = 0; i < el.getChildCount(); i++) {
                fig.addChild(el.getChild(i));
            }

            fig.setClosed(true);

            path.addChild(fig);
            path.setFillMode(1);

            currentBox().addChild(path);
        } else {
            PathElement path = new PathElement();
            onItemAdded(path);

            if (Color2.notEquals(currentBox().getStroke(), Color2.Transparent)) {
                path.setPen(new Pen3(BrushConverter.createBrush(currentBox().getStroke()
                        .getNativeColor())));
            }

            if (bgr != null) {
                path.setBrush(bgr);
            }

            ObjectPool fig = new ObjectPool();
            fig.setBounds(new RectangleF2(x, y, width, height));
            fig.setClosed(true);

            path.addChild(fig);
            path.setFillMode(0);

            currentBox().addChild(path);
        }
    }

    protected void ignoreTransform(double[][] trafos, int[] modes) {
    }

    /**
     * Takes the paint of the first side that has one, in the order top, right, bottom, left. When
     * no side has paint, the previous borderPaint stays as it was.
     */
    @Override
    protected void setBorderPainter(BorderSpec top, BorderSpec right, BorderSpec bottom,
                                    BorderSpec left) {
        if (top != null && top.paint != null) {
            borderPaint = top.paint;
        } else if (right != null && right.paint != null) {
            borderPaint = right.paint;
        } else if (bottom != null && bottom.paint != null) {
            borderPaint = bottom.paint;
        } else if (left != null && left.paint != null) {
            borderPaint = left.paint;
        }
    }

    /**
     * Does nothing unless a painter is set. Each side with pens shrinks the inner bounds and grows
     * the outer bounds by half its pen width, then gets its own path of an arc plus a closed
     * polyline between inner points and outer corners. The given bounds object itself is changed.
     * borderImages and borderPaint are reset at the end, so the next box starts with no collected
     * sides.
     */
    @Override
    protected void drawBorderImages(RectangleF2 bounds) {
        RectangleF2 outer = bounds.copy();

        if (borderPaint != null) {
            if (borderImages[0] != null) {
                // For example, a 4 point top pen moves the inner top down by 2 and the outer top
                // up by 2, adjusting both heights to match.
                float width = borderImages[0][0].getWidth() / 2f;
                bounds.setY(bounds.getY() + width);
                bounds.setHeight(bounds.getHeight() - width);
                outer.setY(outer.getY() - width);
                outer.setHeight(outer.getHeight() + width);
            }

            if (borderImages[1] != null) {
                float width = borderImages[1][0].getWidth() / 2f;
                bounds.setWidth(bounds.getWidth() - width);
                outer.setWidth(outer.getWidth() + width);
            }

            if (borderImages[2] != null) {
                float width = borderImages[2][0].getWidth() / 2f;
                bounds.setHeight(bounds.getHeight() - width);
                outer.setHeight(outer.getHeight() + width);
            }

            if (borderImages[3] != null) {
                float width = borderImages[3][0].getWidth() / 2f;
                bounds.setX(bounds.getX() + width);
                bounds.setWidth(bounds.getWidth() - width);
                outer.setX(outer.getX() - width);
                outer.setWidth(outer.getWidth() + width);
            }

            // Both points lie half the inner height in from the left and right edges, at the
            // vertical centre of the inner bounds.
            PointF2 topLeft = new PointF2(bounds.getX() + bounds.getHeight() / 2f, bounds.getY()
                    + bounds.getHeight() / 2f);
            PointF2 topRight = new PointF2(bounds.getRight() - bounds.getHeight() / 2f,
                    bounds.getY() + bounds.getHeight() / 2f);
            BorderPaint c = borderPaint.getCornerPaths(bounds.copy());

            if (borderImages[0] != null) {
                PathElement path = new PathElement(borderImages[0][0]);
                path.addChild(arcCalculator.arcTopLeft(bounds.copy(), c.getCorner((byte) 0)
                        .copy(), c.getCorner((byte) 1).copy()));
                addPolyline(
                        path,
                        new PointF2[]{
                                topLeft,
                                new PointF2(outer.getLeft(), outer.getTop()),
                                new PointF2(outer.getRight(), outer.getTop()),
                                topRight});
                currentBox().addChild(path);
            }

            if (borderImages[1] != null) {
                PathElement path = new PathElement(borderImages[1][0]);
                path.addChild(arcCalculator.arcTopRight(bounds.copy(), c.getCorner((byte) 1)
                        .copy(), c.getCorner((byte) 3).copy()));
                addPolyline(
                        path,
                        new PointF2[]{
                                topRight,
                                new PointF2(outer.getRight(), outer.getTop()),
                                new PointF2(outer.getRight(), outer.getBottom())});
                currentBox().addChild(path);
            }

            if (borderImages[2] != null) {
                PathElement path = new PathElement(borderImages[2][0]);
                path.addChild(arcCalculator.arcBottomRight(bounds.copy(), c.getCorner((byte) 3)
                        .copy(), c.getCorner((byte) 2).copy()));
                addPolyline(
                        path,
                        new PointF2[]{
                                topRight,
                                new PointF2(outer.getRight(), outer.getBottom()),
                                new PointF2(outer.getLeft(), outer.getBottom()), topLeft});
                currentBox().addChild(path);
            }

            if (borderImages[3] != null) {
                PathElement path = new PathElement(borderImages[3][0]);
                path.addChild(arcCalculator.arcBottomLeft(bounds.copy(), c.getCorner((byte) 2)
                        .copy(), c.getCorner((byte) 0).copy()));
                addPolyline(
                        path,
                        new PointF2[]{
                                topLeft,
                                new PointF2(outer.getLeft(), outer.getBottom()),
                                new PointF2(outer.getLeft(), outer.getTop())});
                currentBox().addChild(path);
            }

            borderImages = new Pen3[4][];
            borderPaint = null;
        }
    }

    /**
     * Creates the side's pens through createBorderPaths and, while a painter is set, stores them
     * under the side index for drawBorderImages.
     */
    @Override
    protected void renderBorderSide(float x, float y, float width, float height, boolean horz,
                                    boolean inv, int mode, Color2 color, int side) {
        Pen3[] pens = createBorderPaths(RectangleF2.create(x, y, width, height).copy(), horz, inv, mode, color
                .getNativeColor());

        if (borderPaint != null) {
            borderImages[side] = pens;
        }
    }

    /**
     * Sets the path's pen and appends a figure holding the single line from a to b.
     */
    private void addBorderLine(PathElement path, Pen3 pen, PointF2 a, PointF2 b) {
        path.setPen(pen);

        ObjectPool fig = new ObjectPool();
        fig.setLine(a.copy(), b.copy());
        path.addChild(fig);
    }

    /**
     * Draws one border side as lines through its centre and returns the pens used. A side with
     * negative width or height returns no pens and draws nothing. For most modes the line is added
     * only when no painter is set, because drawBorderImages draws it later from the returned pens.
     * Modes 37, 55 and 119 always add their lines and return an empty array, and mode 57 draws
     * nothing. The path is attached even when empty.
     */
    public Pen3[] createBorderPaths(RectangleF2 bounds, boolean horz, boolean inv, int mode,
                                    Color2 color) {
        float x = bounds.getX();
        float y = bounds.getY();
        float ra = x + bounds.getWidth();
        float bl = y + bounds.getHeight();
        float w = bounds.getWidth();
        float h = bounds.getHeight();
        Pen3[] pens = new Pen3[0];

        if (w < 0 || h < 0) {
            return pens;
        }

        PathElement path = new PathElement();
        onItemAdded(path);

        switch (mode) {
            case 31: {
                if (horz) {
                    int n = TypeHelper.toInt32(w / MathHelper.sqrt(2 * h), 13);
                    n = n % 2 == 0 ? n + 1 : n;
                    float cr = w / n;
                    float tc = y + h / 2f;
                    float[] sz = new float[]{3, 2};
                    // Dashed pen with pattern {3, 2} whose width is the side's thickness.
                    pens = new Pen3[]{createBorderStyle(color.getNativeColor(), h, 0, 0, 10, sz)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(x, tc), new PointF2(ra, tc));
                    }
                } else {
                    int n = TypeHelper.toInt32(h / MathHelper.sqrt(2 * w), 13);
                    n = n % 2 == 0 ? n + 1 : n;
                    float rh = h / n;
                    float lc = x + w / 2f;
                    float[] sz = new float[]{3, 2};
                    pens = new Pen3[]{createBorderStyle(color.getNativeColor(), w, 0, 0, 10, sz)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(lc, y), new PointF2(lc, bl));
                    }
                }

                break;
            }

            case 36: {
                if (horz) {
                    float tc = y + h / 2f;
                    // Pen built with cap argument 2, dash cap 0 and dash style 2, as
                    // createBorderStyleFull applies them.
                    pens = new Pen3[]{createBorderStyleFull(color.getNativeColor(), h, 2, 0, 10, null, 2)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(x, tc), new PointF2(ra, tc));
                    }
                } else {
                    float lc = x + w / 2f;
                    pens = new Pen3[]{createBorderStyleFull(color.getNativeColor(), w, 2, 0, 10, null, 2)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(lc, y), new PointF2(lc, bl));
                    }
                }

                break;
            }

            case 37: {
                // Two parallel lines, each a third of the border width
                if (horz) {
                    // For example, y 0 and h 9 give rh 3 and lines at y 1.5 and 7.5, the centres
                    // of the outer thirds.
                    float rh = h / 3f;
                    float tc = y + rh / 2f;
                    float ty = tc + rh + rh;
                    Pen3[] p = new Pen3[]{createBorderStyle(color.getNativeColor(), rh, 1, 0, 10,
                            null)};

                    addBorderLine(path, p[0], new PointF2(x, tc), new PointF2(ra, tc));
                    addBorderLine(path, p[0], new PointF2(x, ty), new PointF2(ra, ty));
                } else {
                    float rw = w / 3f;
                    float lc = x + rw / 2f;
                    float bc = lc + rw + rw;
                    Pen3[] p = new Pen3[]{createBorderStyle(color.getNativeColor(), rw, 1, 0, 10,
                            null)};

                    addBorderLine(path, p[0], new PointF2(lc, y), new PointF2(lc, bl));
                    addBorderLine(path, p[0], new PointF2(bc, y), new PointF2(bc, bl));
                }

                break;
            }

            case 55:
            case 119: {
                // Three lines: darker, original and lighter shade
                float part = mode == 55 ? 0.4f : -0.4f;

                if (horz) {
                    Color2 top = TransformUtil.rotate(color.getNativeColor(), -part).getNativeColor();
                    Color2 bottom = TransformUtil.rotate(color.getNativeColor(), part).getNativeColor();
                    float rh = h / 3f;
                    // For example, h 6 gives three 2 point lines centred at y + 1, y + 3 and y +
                    // 5.
                    float tc = y + rh / 2f;
                    Pen3[] p = new Pen3[]{createBorderStyle(top.getNativeColor(), rh, 1, 0, 10, null),
                            createBorderStyle(color.getNativeColor(), rh, 1, 0, 10, null),
                            createBorderStyle(bottom.getNativeColor(), rh, 1, 0, 10, null)};

                    addBorderLine(path, p[0], new PointF2(x, tc), new PointF2(ra, tc));
                    addBorderLine(path, p[1], new PointF2(x, tc + rh), new PointF2(ra, tc + rh));
                    addBorderLine(path, p[2], new PointF2(x, tc + rh + rh), new PointF2(ra, tc + rh
                            + rh));
                } else {
                    Color2 left = TransformUtil.rotate(color.getNativeColor(), -part).getNativeColor();
                    Color2 right = TransformUtil.rotate(color.getNativeColor(), part).getNativeColor();
                    float rw = w / 3f;
                    float lc = x + rw / 2f;
                    Pen3[] p = new Pen3[]{createBorderStyle(left.getNativeColor(), rw, 1, 0, 10, null),
                            createBorderStyle(color.getNativeColor(), rw, 1, 0, 10, null),
                            createBorderStyle(right.getNativeColor(), rw, 1, 0, 10, null)};

                    addBorderLine(path, p[0], new PointF2(lc, y), new PointF2(lc, bl));
                    addBorderLine(path, p[1], new PointF2(lc + rw, y), new PointF2(lc + rw, bl));
                    addBorderLine(path, p[2], new PointF2(lc + rw + rw, y), new PointF2(lc + rw + rw,
                            bl));
                }

                break;
            }

            case 57:
                // Nothing is drawn, and pens stays empty.
                break;

            case 67:
            case 101: {
                // Single line in a shade that depends on the side
                float shade = mode == 101 ? 0.4f : -0.4f;

                if (horz) {
                    // The sign flips with inv: mode 101 uses +0.4 when inv is true and -0.4
                    // otherwise, and mode 67 does the opposite. The shaded color is copied into
                    // the color argument itself before the pen is made.
                    TransformUtil.rotate(color.getNativeColor(), (inv ? 1 : -1) * shade).copyTo(color);
                    float tc = y + h / 2f;
                    pens = new Pen3[]{createBorderStyle(color.getNativeColor(), h, 1, 0, 10, null)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(x, tc), new PointF2(ra, tc));
                    }
                } else {
                    TransformUtil.rotate(color.getNativeColor(), (inv ? 1 : -1) * shade).copyTo(color);
                    float lc = x + w / 2f;
                    pens = new Pen3[]{createBorderStyle(color.getNativeColor(), w, 1, 0, 10, null)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(lc, y), new PointF2(lc, bl));
                    }
                }

                break;
            }

            default: {
                // Any other mode is a solid line with the full thickness, drawn through the
                // centre.
                if (horz) {
                    float tc = y + h / 2f;
                    pens = new Pen3[]{createBorderStyle(color.getNativeColor(), h, 1, 0, 10, null)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(x, tc), new PointF2(ra, tc));
                    }
                } else {
                    float lc = x + w / 2f;
                    pens = new Pen3[]{createBorderStyle(color.getNativeColor(), w, 1, 0, 10, null)};

                    if (borderPaint == null) {
                        addBorderLine(path, pens[0], new PointF2(lc, y), new PointF2(lc, bl));
                    }
                }

                break;
            }
        }

        // The path is attached even when no line was added to it.
        currentBox().addChild(path);
        return pens;
    }

    @Override
    protected void renderItem(InlineArea run) {
        // Text areas get their own InlineBox without an element around the base rendering, so the
        // elements they produce stay grouped; other areas render straight into the current box.
        boolean isText = TypeHelper.isInstance(run, TextArea.class);

        if (isText) {
            InlineBox ibb = new InlineBox(null, true);
            addBox(ibb);
        }

        super.renderItem(run);

        if (isText) {
            popBox();
        }
    }

    /**
     * Draws a visible text area in its own box, then draws its decoration after the box is closed.
     * Afterwards scanEncoder is set to its value on entry plus the allocated width, so the next
     * area starts right after this one even for hidden items. For example, scanEncoder 10000 with
     * allocated width 25000 leaves 35000.
     */
    @Override
    protected void renderTextBlock(TextArea item) {
        int line = scanEncoder;

        if (isVisibleNode(item)) {
            layoutItem(item);

            int x = scanEncoder + item.getLeftMargin();
            // Vertical position in thousandths: the dctTransform value plus the item's top offset
            // and bottom padding.
            int pt = dctTransform.getValue() + item.getTopOffset() + item.getPaddingBottom();
            TextMetrics metrics = getTextMetrics(item);
            beginBox();
            Matrix2 transform = new Matrix2();
            // The translation is passed to every text element rather than set on the box.
            transform.translate(x / 1000f, pt / 1000f);
            renderTextRun(item, transform, metrics);
            endBox();

            int textAlign = item.getIntProperty(StyleKey.textAlign);
            drawTextDecoration(metrics.getFontData(), textAlign, item, pt, x);
        }

        scanEncoder = line + item.getAllocatedWidth();
    }

    /**
     * Hook called with newly created path, text and image elements; it does nothing here.
     */
    protected void onItemAdded(Element2 item) {
    }

    /**
     * Adds a TextElement whose two brushes both use the text color, whose width is measured from
     * the font, and which carries the given transform itself.
     */
    protected void drawTextRun(Font2 font, Color2 color, PointF2 location, String text,
                               Matrix2 transform) {
        TextElement element = new TextElement(
                font,
                BrushConverter.createBrush(color.getNativeColor()),
                BrushConverter.createBrush(color.getNativeColor()),
                location.copy(),
                text,
                font.measureString(text).getWidth(),
                0.0f);
        element.setTransform(transform);
        currentBox().addChild(element);
        onItemAdded(element);
    }

    /**
     * Walks the area's children and keeps the horizontal pen position, in points, in the Decimal
     * point. A TextRun is drawn per character when the glyph code is 131 or char spacing is set,
     * and in one piece otherwise. point then moves by the font width of the text plus any spacing
     * extra. A SpaceArea only advances point, and any other child throws ArgumentException2.
     */
    public void renderTextRun(TextArea item, Matrix2 transform, TextMetrics metrics) {
        Color2 textColor = TypeHelper.cast(item.getProperty(StyleKey.fillColor), Color2.class).getNativeColor();
        Font2 font = metrics.getFont();
        Decimal point = TypeHelper.toDecimal(0, 9).copy();

        ItemEnumerator enumerator = new ListEnumerator<>(item.getItems());
        while (enumerator.moveNext()) {
            InlineArea node = (InlineArea) enumerator.getCurrent();
            if (TypeHelper.isInstance(node, TextRun.class)) {
                TextRun run = (TextRun) node;
                String text = run.getText();
                int[] adv = run.getGlyphAdvances();

                float extra = 0;

                if (adv != null || item.getCharSpacing() != 0 || item.getWordSpacing() != 0) {
                    int[] dim = measureText(text, metrics, item, adv);
                    float total = 0;

                    for (int y = 0; y < dim.length; y++) {
                        total += dim[y] / 1000f;
                    }
                }

                // A combining character is drawn as its combined character, scaled horizontally by
                // width/width2 and vertically by capHeight/ascender.
                if (metrics.getGlyphCode() == 131) {
                    float ascender = font.getFontInfo().toPoints(font.getFontInfo().getAscender(), font.getSize());
                    float capHeight = font.getFontInfo().toPoints(font.getFontInfo().getCapHeight(), font.getSize());
                    double left = TypeHelper.toDouble(point, 15);

                    for (int i = 0; i < text.length(); i++) {
                        char c = text.charAt(i);
                        float width = metrics.getWidth(c);

                        if (CharHelper.isCombining(c)) {
                            char a = CharHelper.getCombined(c);
                            float width2 = metrics.getWidth(a);
                            Matrix2 matrix = transform.clone();
                            matrix.scale(width / width2, capHeight / ascender);
                            // The location is multiplied by width2/width, the inverse of the
                            // horizontal scale, and cut to thousandths; for example, left 10,
                            // width 600 and width2 300 give 5.0.
                            double top = TypeHelper.toInt32(width2 / width * (left * 1000.0), 14) / 1000.0;
                            drawTextRun(font, textColor.getNativeColor(), new PointF2((float) top, 0),
                                    StringHelper.repeat(a, 1), matrix);
                        } else {
                            drawTextRun(font, textColor.getNativeColor(), new PointF2((float) left, 0),
                                    StringHelper.repeat(c, 1), transform);
                        }

                        // left advances by the drawn character's own width in points, whether or
                        // not it was combining.
                        left += (double) (width / 1000f);
                    }
                } else if (item.getCharSpacing() != 0) {
                    // For example, char spacing 200 on "abc" gives extra 0.6 points, and each
                    // character moves left by (width + 200) / 1000.
                    double left = TypeHelper.toDouble(point, 15);

                    // Recalculate length with regard to char spacing
                    extra += item.getCharSpacing() * text.length() / 1000f;

                    for (int i = 0; i < text.length(); i++) {
                        char c = text.charAt(i);
                        float width = metrics.getWidth(c);

                        drawTextRun(font, textColor.getNativeColor(), new PointF2((float) left, 0),
                                StringHelper.repeat(c, 1), transform);
                        left += (double) ((width + item.getCharSpacing()) / 1000f);
                    }
                } else {
                    drawTextRun(font, textColor.getNativeColor(), new PointF2(
                            TypeHelper.toFloat(point, 15), 0), text, transform);
                }

                // The advance is the measured width plus extra, multiplied by 1000 and converted
                // to an integer before dividing back, so point moves in whole thousandths of a
                // point.
                Decimal.add(point, TypeHelper.toDecimal(Float.valueOf(TypeHelper.toInt32(Float.valueOf(
                        (font.getFontInfo().measureWidth(text, font.getSize()) + extra) * 1000f), 13) / 1000f), 13))
                        .assignTo(point);
                continue;
            }

            if (!TypeHelper.isInstance(node, SpaceArea.class)) {
                throw new ArgumentException2("Unsupported child element: " + node);
            }

            SpaceArea sep = (SpaceArea) node;
            // Only the first character of the space's text counts, plus word and char spacing when
            // the space is marked as spaced.
            char c = sep.getText().charAt(0);
            int spacing = sep.isSpaced() ? item.getWordSpacing() + item.getCharSpacing() : 0;
            Decimal.add(point, TypeHelper.toDecimal(Float.valueOf((metrics.getWidth(c) + spacing) / 1000f), 13))
                    .assignTo(point);
        }
    }

    /**
     * Draws the rule as one horizontal line from the left margin across the rule width, using a
     * solid pen whose width is the thickness in points, then lets the base class run.
     */
    @Override
    protected void renderRule(RuleArea item) {
        layoutItem(item);

        float thickness = item.getThickness() / 1000f;
        float x1 = (scanEncoder + item.getLeftMargin()) / 1000f;
        float y = (dctTransform.getValue() + item.getTopOffset() + thickness / 2.0f) / 1000f;
        float x2 = (scanEncoder + item.getLeftMargin() + item.getWidth()) / 1000f;

        Color2 color = TypeHelper.cast(item.getProperty(StyleKey.fillColor), Color2.class).getNativeColor();

        PointF2 p1 = new PointF2(x1, y);
        PointF2 p2 = new PointF2(x2, y);

        PathElement path = new PathElement();
        addBorderLine(
                path,
                createBorderStyle(color.getNativeColor(), thickness, 1, 0, 10, null),
                p1.copy(), p2.copy());

        currentBox().addChild(path);
        super.renderRule(item);
    }

    @Override
    public void renderImage(ImageArea item, RectangleF2 rect) {
        // Maps the rectangle to page coordinates first, while the current box is still the
        // enclosing one; these page bounds are used for the link, while drawImage gets the
        // rectangle in thousandths.
        RectangleF2 bnds = transformBounds(new RectangleF2(
                (scanEncoder + rect.getX()) / 1000f,
                (dctTransform.getValue() + rect.getY()) / 1000f,
                rect.getWidth() / 1000f,
                rect.getHeight() / 1000f)).copy();

        String href2 = getStringProperty(item);

        // With an image source, the area's element is entered around the drawing so the image sits
        // in that node's box, and finishNode in finally keeps the stacks balanced.
        if (href2.length() > 0) {
            renderNode(getElementProperty(item));
        }

        try {
            // The last argument is float's default, 0, so an SVG image gets no extra horizontal
            // offset.
            drawImage(item.getSource(), rect.copy(), item.getOpacity(), false,
                    ((Float) TypeHelper.defaultOf(float.class)).floatValue());
            renderElementBox(item, bnds.copy());
        } finally {
            if (href2.length() > 0) {
                finishNode();
            }
        }
    }

    /**
     * Places the raw image bytes at the given bounds, used as given without division by 1000,
     * inside a new group added to the current box.
     */
    @Override
    protected void renderImageBytes(byte[] imgCode, RectangleF2 bounds) {
        ElementGroup bb = new ElementGroup();
        ImageElement img = new ImageElement(bounds.getLocation().copy(), bounds.getSize().copy(),
                imgCode);
        bb.addChild(img);
        currentBox().addChild(bb);
    }

    /**
     * Normalises the href and takes the raster path unless the href ends in .svg or the SVG loader
     * supports it. Raster images that load to null are skipped; otherwise they are decoded and
     * placed in their own box at the scanEncoder and dctTransform offsets, in points. SVG
     * documents are rendered to an image in memory and placed in a group translated to the box
     * position plus get/1000 horizontally.
     */
    @Override
    protected void drawImage(String href, RectangleF2 bounds, float opacity, boolean background,
                             float get) {
        href = UriNormalizer.normalize(href);
        boolean isSvg = StringHelper.endsWith(href, ".svg");
        RenderSettings settings = getBrowsingContext().getRenderSettings();
        SvgLoader loader = getBrowsingContext().getResources().getSvgLoader();

        if (!isSvg && !loader.isSupported(href)) {
            ImageLoader loader2 = getBrowsingContext().getResources().getImageLoader();
            try {
                ImageSource res = loader2.load(href, settings);

                if (res == null) {
                    return;
                }

                ImageBase img = loader2.decode(res, settings);

                beginBox();

                // With a pageOffset set, a negative y is shifted by it; this changes the given
                // bounds object.
                if (pageOffset != 0 && bounds.getY() < 0) {
                    bounds.setY(bounds.getY() + pageOffset);
                }

                ImageElement imgElement = new ImageElement(new PointF2((scanEncoder + bounds.getX())
                        / 1000f, (dctTransform.getValue() + bounds.getY()) / 1000f), new SizeF2(
                        bounds.getWidth() / 1000f, bounds.getHeight() / 1000f), img, opacity);

                // Background images are also queued in imageDrawQueue for the ShadingApplier in
                // finish().
                if (background) {
                    imageDrawQueue.addItem(imgElement, Boolean.valueOf(true));
                }

                ElementGroup group = new ElementGroup();
                group.addChild(imgElement);
                currentBox().addChild(group);
                onItemAdded(imgElement);
                endBox();
            } catch (StreamException ex) {
                // A broken image is skipped
            }
            return;
        }

        if (loader == null) {
            return;
        }

        // A document that loads as null is skipped without drawing.
        SVGDocument document = loader.load(href, settings);

        if (document == null) {
            return;
        }

        // From here bounds holds absolute thousandths, which are divided by 1000 for the transform
        // and the image size.
        bounds.setX(bounds.getX() + scanEncoder);
        bounds.setY(bounds.getY() + dctTransform.getValue());

        ElementGroup bb = new ElementGroup();
        Matrix2 localTrafo = new Matrix2();
        localTrafo.translate(bounds.getX() / 1000f, bounds.getY() / 1000f);
        localTrafo.translate(get / 1000f, 0);
        bb.setTransform(localTrafo);

        ICSSStyleDeclaration style = ((IViewCSS) document.getContext().getWindow())
                .getComputedStyle(document.getRootElement());

        CSSPrimitiveValue horCSS = (CSSPrimitiveValue) style.getPropertyCSSValue("width");
        CSSPrimitiveValue verCSS = (CSSPrimitiveValue) style.getPropertyCSSValue("height");
        Numeric lengthWidth;

        // Percent values are resolved against the image box
        if (horCSS.getPrimitiveType() == 2) {
            // Background images take the whole box, and others take the percentage of it; for
            // example, 50% of a 200000 wide box gives 100 points. Values of other types go through
            // LengthConverter.
            lengthWidth = background ? Unit.fromPoints(bounds.getWidth() / 1000f)
                    : Unit.fromPoints(horCSS.getFloatValue(2) / 100f * bounds.getWidth() / 1000f);
        } else {
            lengthWidth = LengthConverter.convert(horCSS, null, null);
        }

        Numeric lengthHeight;

        if (verCSS.getPrimitiveType() == 2) {
            lengthHeight = background ? Unit.fromPoints(bounds.getHeight() / 1000f)
                    : Unit.fromPoints(verCSS.getFloatValue(2) / 100f * bounds.getHeight() / 1000f);
        } else {
            lengthHeight = LengthConverter.convert(verCSS, null, null);
        }

        // The image page is sized from the resolved width and height in points, with resolutions
        // taken from the context's options.
        ImageRenderingOptions options = new ImageRenderingOptions();
        options.setVerticalResolution(getBrowsingContext().getOptions().getVerticalResolution());
        options.setHorizontalResolution(getBrowsingContext().getOptions()
                .getHorizontalResolution());
        options.getPageSetup().setAnyPage(
                new Page(new Size(Unit.fromPoints(lengthWidth.getValue(UnitType.PT)), Unit
                        .fromPoints(lengthHeight.getValue(UnitType.PT)))));

        SVGSVGElement tree = document.getRootElement();
        int tokenSeed = 78077268;
        int tokenSalt = 127116514;
        int tokenMask = 106380833;
        int tokenOffset = 417;

        // Register the document with a token before rendering it
        DocumentToken token = new DocumentToken();
        token.type = 2;
        byte[] encodedKey = EncodingHelper.getDefault().getBytes("");
        for (int j = 0; j < encodedKey.length; j++) {
            encodedKey[j] = (byte) (encodedKey[j] & 0xff ^ 0x1a1);
        }
        token.data = encodedKey;
        token.checksum = token.hashCode() ^ 0x4a75d54 ^ 0x793a4e2 ^ 0x6573e21;
        DocumentRegistry.getInstance().register(token, document);

        // Engine, memory stream and renderer are disposed in reverse order of creation in nested
        // finally blocks, and the image bytes are read from the stream before it is disposed.
        RenderingEngine engine = new RenderingEngine();
        try {
            MemoryStream2 fs = new MemoryStream2();
            try {
                ImageRenderer jpgRenderer = new ImageRenderer(options, fs);
                try {
                    engine.render(jpgRenderer, new SVGSVGElement[]{tree});
                    bb.addChild(new ImageElement(PointF2.Empty.copy(), new SizeF2(
                            bounds.getWidth() / 1000f, bounds.getHeight() / 1000f), fs
                            .toArray(), opacity));
                } finally {
                    if (jpgRenderer != null)
                        jpgRenderer.dispose();
                }
            } finally {
                if (fs != null)
                    fs.dispose();
            }
        } finally {
            if (engine != null)
                engine.dispose();
        }

        currentBox().addChild(bb);
    }

    @Override
    protected RenderSurface createSurface(int format, int scaledWidth, int scaledHeight, int resolution,
                                          Dictionary2<FontKey, String> embedding) {
        // Delegates unchanged to the base class.
        return super.createSurface(format, scaledWidth, scaledHeight, resolution, embedding);
    }

    @Override
    protected void onPageStart() {

    }

    /**
     * Empty hook; renderContainer calls it before anything else.
     */
    @Override
    protected void onPageEnd() {

    }

    /**
     * Draws a container only when its owner is a NodeHolder whose node is an SVG root; other
     * containers draw nothing. The SVG is rendered to an image in memory and placed in a GroupBox
     * translated to the current position in points. renderNode and finishNode bracket the work,
     * and the DocumentReader for the SVG's document stays open until the image is made.
     */
    @Override
    public void renderContainer(ContainerArea item, RectangleF2 bounds) {
        onPageEnd();

        NodeHolder holder = TypeHelper.tryCast(item.owner, NodeHolder.class);
        SVGSVGElement tree = holder != null ? TypeHelper.tryCast(holder.getNode(), SVGSVGElement.class) : null;

        if (tree != null) {
            renderNode(holder.getNode());
            int x = this.scanEncoder;
            int y = dctTransform.getValue();
            Matrix2 trafo = new Matrix2();
            trafo.translate(x / 1000f, y / 1000f);
            GroupBox localBox = new GroupBox();
            localBox.setTransform(trafo);

            // Boxes smaller than one point are rendered at one point and scaled down
            Length lengthWidth = Unit.fromPoints(bounds.getWidth() / 1000f);
            Length lengthHeight = Unit.fromPoints(bounds.getHeight() / 1000f);
            // For example, a 0.5 by 20 point box renders a 1 by 20 point page and scales x by 0.5.
            double scaleX = lengthWidth.getValue() < 1 ? lengthWidth.getValue() : 1;
            double scaleY = lengthHeight.getValue() < 1 ? lengthHeight.getValue() : 1;
            ImageRenderingOptions options = new ImageRenderingOptions();
            options.getPageSetup().setAnyPage(
                    new Page(new Size(scaleX == 1 ? lengthWidth : Unit.fromPoints(1), scaleY == 1 ? lengthHeight
                            : Unit.fromPoints(1))));
            options.setVerticalResolution(getBrowsingContext().getOptions().getVerticalResolution());
            options.setHorizontalResolution(getBrowsingContext().getOptions()
                    .getHorizontalResolution());

            IDisposable dr = new DocumentReader(tree.nodeDocument);
            try {
                RenderingEngine engine = new RenderingEngine();
                try {
                    MemoryStream2 fs = new MemoryStream2();
                    try {
                        ImageRenderer jpgRenderer = new ImageRenderer(options, fs);
                        try {
                            engine.render(jpgRenderer, new SVGSVGElement[]{tree});
                            // The element takes the page size set above; for boxes under one
                            // point, the box transform then scales it by scaleX and scaleY.
                            ImageElement el = new ImageElement(PointF2.Empty.copy(), new SizeF2(
                                    (float) options.getPageSetup().getAnyPage().getSize().getWidth()
                                            .getValue(), (float) options.getPageSetup().getAnyPage().getSize()
                                    .getHeight().getValue()), fs.toArray());

                            if (scaleX != 1 || scaleY != 1) {
                                localBox.getTransform().scale((float) scaleX, (float) scaleY);
                            }

                            localBox.addChild(el);
                        } finally {
                            if (jpgRenderer != null)
                                jpgRenderer.dispose();
                        }
                    } finally {
                        if (fs != null)
                            fs.dispose();
                    }
                } finally {
                    if (engine != null)
                        engine.dispose();
                }
            } finally {
                if (dr != null)
                    dr.dispose();
            }

            // The local box is added only after rendering has finished, so a failing render adds
            // nothing to the current box.
            currentBox().addChild(localBox);

            finishNode();
        }
    }

    /**
     * Collects the transforms from the current box up through every ElementGroup ancestor and
     * reverses the list so the outermost comes first. It appends them into one matrix and
     * transforms a copy of the rectangle. For example, an outer box translated by (10, 0) and an
     * inner one by (0, 5) map a rectangle at (0, 0) to (10, 5). A parent that is not an
     * ElementGroup ends the walk.
     */
    protected RectangleF2 transformBounds(RectangleF2 bounds) {
        ElementGroup group = currentBox();
        GenericList<Matrix2> list = new GenericList<Matrix2>();

        do {
            if (group.getTransform() != null) {
                list.addItem(group.getTransform());
            }

            group = TypeHelper.tryCast(group.getParent(), ElementGroup.class);
        } while (group != null);

        Matrix2 ctm = new Matrix2();
        list.reverse();
        Iterator iter = list.iterator();
        try {
            while (iter.hasNext()) {
                ctm.append((Matrix2) iter.next());
            }
        } finally {
            if (TypeHelper.isInstance(iter, IDisposable.class)) {
                ((IDisposable) iter).dispose();
            }
        }
        return ctm.transform(bounds.copy());
    }

    /**
     * Queues a link area for the next beginPage, and a CachedImage is queued only when a handle
     * was found. That happens through the image reference, whose non-empty source and format form
     * an ImageCacheKey looked up in resourceCache. When linkInfoKey is present, the image
     * reference is not consulted. A found handle gets the item's style override before being
     * stored with the given bounds.
     */
    protected void renderElementBox(StyleBase item, RectangleF2 rect) {
        ImageHandle handle = null;
        boolean hasLink = false;

        // Check for a full (regular) link
        StyleKey.LinkInfo info = (StyleKey.LinkInfo) item.getProperty(StyleKey.linkInfoKey);

        if (info != null) {
            hasLink = true;

            String href = info.getHref();
            String target = info.getTarget();
            boolean hasHref = href != null && href.length() > 0;
            boolean hasTarget = target != null && target.length() > 0;
        }

        // Check for the link to the cached version
        if (!hasLink) {
            StyleKey.ImageReference imageRef = (StyleKey.ImageReference) item.getProperty(StyleKey.imageRefKey);

            if (imageRef != null) {
                String source = imageRef.getSource();

                if (source != null && source.length() > 0) {
                    hasLink = true;
                    ImageCacheKey key = new ImageCacheKey(source, imageRef.getFormat());
                    handle = resourceCache.lookup(key);
                }
            }
        }

        if (hasLink && handle != null) {
            handle.setStyle((StyleOverride) item.getProperty(StyleKey.styleOverrideKey));

            // Keep track of the bounds of the link
            CachedImage cache = new CachedImage(handle, rect.copy());
            pendingLinks.addItem(cache);
        }
    }

    /**
     * Renders the block in its own box. Bounds are taken at the current position plus the item's
     * top offset, in points, and mapped through the new box's transforms before the base renders.
     * They are then used to queue any link.
     */
    @Override
    protected void renderBlockItem(BlockArea item) {
        beginBox();
        RectangleF2 bounds = new RectangleF2(scanEncoder / 1000f, dctTransform.getValue() / 1000f
                + item.getTopOffset() / 1000f, item.getWidth() / 1000f, item.getHeight() / 1000f);
        transformBounds(bounds.copy()).copyTo(bounds);
        super.renderBlockItem(item);
        renderElementBox(item, bounds.copy());
        endBox();
    }

    /**
     * Orders links by containment: a link lying inside the other, because its bounds equal their
     * intersection, compares greater and sorts after it. Disjoint or partly overlapping links
     * compare equal.
     */
    private static class BoundsComparator implements Comparator {
        public int compareBounds(CachedImage x, CachedImage y) {
            RectangleF2 rect = RectangleF2.intersect(x.getBounds().copy(), y.getBounds().copy()).copy();

            if (rect.isEmpty()) {
                return 0;
            }

            // For example, x at (10, 10, 5, 5) inside y at (0, 0, 100, 100) has an intersection
            // equal to x, so the result is 1; identical bounds also return 1 here.
            if (RectangleF2.areEqual(rect, x.getBounds())) {
                return 1;
            }

            if (RectangleF2.areEqual(rect, y.getBounds())) {
                return -1;
            }

            return 0;
        }

        @Override
        public int compare(Object param1, Object param2) {
            // Both arguments are cast to CachedImage, so any other type throws ClassCastException.
            return compareBounds((CachedImage) param1, (CachedImage) param2);
        }
    }

}
