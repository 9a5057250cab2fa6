/*
 * Holds drawing and text properties for a stack of nested graphics states and records render nodes
 * into output pages. Each constructor pushes the new state onto a stack kept in ContextStorage,
 * and getCurrent reads the top of it. Property lookups check this state's own map first and then
 * walk up the parent chain, while flags in the root's attribute map can switch a getter to a
 * PredefinedStyles value. Recording runs from beginRecording, through addNode or addText, to
 * endRecording, which builds a RenderNodeList, wraps it in a flipped and translated Page2 and adds
 * that page to the results. appendText only works after an addText call whose endParagraph was
 * false.
 */
package com.belvovio.parser.internal.c.a.p.internal.JsObject;

import com.belvovio.parser.internal.binaryrecords.Document2;
import com.belvovio.parser.internal.binaryrecords.Element2;
import com.belvovio.parser.internal.c.a.p.internal.clipping.ClipPath;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectStack;
import com.belvovio.parser.internal.c.a.p.internal.collections.Pcl6PdfComposer;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontFactory;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.storage.ContextStorage;
import com.belvovio.parser.internal.c.a.p.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.HatchBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class GraphicsState2 implements Disposable {
    /**
     * Holds only this state's own values, keyed by integer id. Ids missing here are looked up in
     * the parent chain.
     */
    PropertyMap properties = new PropertyMap();
    /**
     * Holds the state that was current when this one was built. Lookups fall back to it, and a
     * null parent marks the root.
     */
    private GraphicsState2 parent;
    private TransformInfo transform = new TransformInfo();
    /**
     * Created only by beginRecording, so beginRun, addNode and buildRenderNode all need recording
     * to have started on this state.
     */
    private BrowsingContext nodeStack;
    private boolean flipped = false;
    private buildCircleIcon textState;
    /**
     * Starts empty and grows to the union of the measured bounds of every node added while
     * recording, plus the background rectangle.
     */
    private RectangleF2 bounds = new RectangleF2();
    private boolean fromSource;
    private SizeF2 sourceSize = new SizeF2();
    private Document2 owner;
    /**
     * Allocated only by the Document2 constructors. It collects one Page2 per endRecording call.
     */
    private GenericList<Page2> children;
    /**
     * Only the root's map is read or written, because getAttributes walks up to the root, so the
     * whole chain shares one set of flags.
     */
    private Pcl6PdfComposer attributes;
    /**
     * Stays null until setClipBounds is called. After that it becomes the clip of every
     * AnnotationNode passed to addNode.
     */
    private AnnotationNode clipRoot;
    private RasterImageBase pageLayout;
    private boolean recording;
    private Color2 defaultColor;
    /**
     * Holds the run left open by addText when endParagraph was false, so that appendText can
     * extend it.
     */
    private TextRun pendingRun;
    private static final String CONTEXTS_KEY_NAME = "ContextsKey";

    /**
     * Pushing this state makes it the value getCurrent returns until dispose pops it off the
     * stack.
     */
    protected GraphicsState2(GraphicsState2 parent) {
        this.parent = parent;
        GraphicsState2.getContexts().push(this);
    }

    public GraphicsState2(Document2 owner) {
        // The parent is whatever state was current before this push, so states built while another
        // is alive form a chain.
        this(getCurrent());
        this.owner = owner;

        textState = new buildCircleIcon();
        children = new GenericList<>();

        setZoom(1.0f);
        setLineWidth(1);
        attributes = new Pcl6PdfComposer();
        pageLayout = new RasterImageBase();

        // setAlpha writes property 14, which getTransformIndex reads back, so a new root reports 3
        // there unless flag 3 is set to 1.
        setAlpha(3);
    }

    public GraphicsState2(Document2 parent, SizeF2 size) {
        this(parent);

        // Marks the state as fitted to a source size. wrapInPage then scales the page into
        // sourceSize instead of only translating it.
        fromSource = true;
        size.copyTo(sourceSize);
    }

    private static ObjectStack getContexts() {
        // Creates the stack the first time it is needed. releaseContext removes the key once the
        // stack is empty, so a later call builds a new one.
        if (!ContextStorage.getInstance().contains(CONTEXTS_KEY_NAME))
            ContextStorage.getInstance().set(CONTEXTS_KEY_NAME, new ObjectStack());
        return (ObjectStack) ContextStorage.getInstance().get(CONTEXTS_KEY_NAME);
    }

    public static GraphicsState2 getCurrent() {
        ObjectStack contexts = getContexts();
        // An empty stack gives null, so the first state built with the Document2 constructor gets
        // no parent and becomes the root.
        if (contexts.size() == 0)
            return null;
        return (GraphicsState2) contexts.peek();
    }

    // region Groups //
    public Document2 getOwner() {
        // The owner is resolved at the root of the chain. A non-root state never reads its own
        // owner field, even when a constructor set it.
        if (!isRoot())
            return getParent().getOwner();
        return owner;
    }

    public SizeF2 getOutputSize() {
        // The owner's page rectangle takes priority, and the accumulated bounds are used only when
        // the owner has no page rectangle.
        if (getOwner().hasPageRect())
            return getOwner().getPageRect().getSize();
        return getBounds().getSize();
    }

    public boolean isFromSource() {
        return fromSource;
    }

    public SizeF2 getSourceSize() {
        return sourceSize;
    }

    protected GraphicsState2 getParent() {
        return parent;
    }

    private boolean isRoot() {
        return getParent() == null;
    }

    public Object getProperty(int id) {
        // The nearest state in the chain that holds the id wins. When none holds it the result is
        // null, and getters that unbox directly, such as getFontSize, throw a
        // NullPointerException.
        if (properties.contains(id))
            return properties.get(id);
        if (!isRoot())
            return getParent().getProperty(id);
        return null;
    }

    public void setProperty(int id, Object value) {
        // Writes only to this state, which shadows the parent's value without changing it.
        properties.set(id, value);
    }

    public boolean hasProperty(int id) {
        if (properties.contains(id))
            return true;
        if (!isRoot())
            return getParent().hasProperty(id);
        return false;
    }

    public float getZoom() {
        // tryGetProperty reads flag 1 from the root attributes into flags[0]. A flag of 1 maps the
        // horizontal scale through PredefinedStyles, any other stored flag returns the horizontal
        // scale itself, and with no flag property 0 is used, or 1 when that is unset.
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(1, flags);
        int flag = flags[0];
        if (has) {
            if (flag == 1) {
                return PredefinedStyles.getZoom(getHorizontalScale());
            } else {
                return getHorizontalScale();
            }
        }
        if (hasProperty(0))
            return (float) getProperty(0);
        return 1;
    }

    public void setZoom(float value) {
        setProperty(0, value);
    }

    public Color2 getFontBrush() {
        // With flag 2 equal to 1 the brush comes from PredefinedStyles. With another flag value it
        // is converted from the text state's raw font color value, and with no flag the text
        // state's font color is used.
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(2, flags);
        int flag = flags[0];
        if (has) {
            if (flag == 1) {
                return PredefinedStyles.getFontBrush(getHorizontalScale());
            } else {
                return ColorHelper.toColor(getTextState().getFontColorValue());
            }
        }
        return getTextState().getFontColor();
    }

    public int getFontSize() {
        return (int) getProperty(1);
    }

    public void setFontSize(int value) {
        setProperty(1, value);
    }

    public int getCharSpacing() {
        return (int) getProperty(2);
    }

    public void setCharSpacing(int value) {
        setProperty(2, value);
    }

    public int getWordSpacing() {
        return (int) getProperty(3);
    }

    public void setWordSpacing(int value) {
        setProperty(3, value);
    }

    public int getHorizontalScale() {
        // Defaults to 1 when no state in the chain sets property 4.
        if (hasProperty(4))
            return (int) getProperty(4);
        return 1;
    }

    public void setHorizontalScale(int value) {
        setProperty(4, value);
    }

    public int getRenderMode() {
        return (int) getProperty(5);
    }

    public void setRenderMode(int value) {
        setProperty(5, value);
    }

    public float getLineWidth() {
        int index = 0;
        int[] flags = {index};
        // Only a flag value of exactly 1 selects the predefined width keyed by fill mode. Any
        // other flag value falls through to property 6, and then to the default of 1.
        boolean has = tryGetProperty(16, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getLineWidth(getFillMode());
        } else if (hasProperty(6))
            return (float) getProperty(6);
        return 1;
    }

    public void setLineWidth(float value) {
        setProperty(6, value);
    }

    public Color2 getFillBrush() {
        int index = 0;
        int[] flags = {index};
        // A flag 17 value of 1 picks a predefined color by fill mode. Otherwise the text state's
        // fill color is returned, and no property overrides it.
        boolean has = tryGetProperty(17, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getFillBrush(getFillMode());
        } else
            return getTextState().getFillColor();
    }

    public int getTextRise() {
        return (int) getProperty(7);
    }

    public void setTextRise(int value) {
        setProperty(7, value);
    }

    public boolean isVisible() {
        Object visible = getProperty(8);
        // Visibility is true unless false was set explicitly, so an unset property 8 counts as
        // visible.
        return visible == null || (boolean) visible;
    }

    public void setVisible(boolean value) {
        setProperty(8, value);
    }

    public int getLeading() {
        return (int) getProperty(9);
    }

    public void setLeading(int value) {
        setProperty(9, value);
    }

    public int getTextAlign() {
        return (int) getProperty(10);
    }

    public void setTextAlign(int value) {
        setProperty(10, value);
    }

    public void beginRun() {
        // When the last recorded node is an AnnotationNode with children, its first child is cast
        // to PathFigure and flagged to start a new figure.
        setProperty(12, true);
        if (nodeStack.size() == 0)
            return;
        AnnotationNode lastNode = TypeHelper.tryCast(nodeStack.get(nodeStack.size() - 1), AnnotationNode.class);
        if (lastNode != null) {
            if (lastNode.getChildCount() != 0) {
                TypeHelper.tryCast(lastNode.getChild(0), PathFigure.class).setStartFigure(true);
            }
        }
    }

    public int getFillMode() {
        if (hasProperty(13))
            return (int) getProperty(13);
        return 1;
    }

    public void setFillMode(int value) {
        setProperty(13, value);
    }

    public Color2 getStrokeBrush() {
        int index = 0;
        int[] flags = {index};
        // Flag 10 with value 1 selects a predefined brush keyed by text direction. Otherwise the
        // text state's stroke color is used.
        boolean has = tryGetProperty(10, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getStrokeBrush(getTextDirection());
        } else
            return getTextState().getStrokeColor();
    }

    public int getMiterLimit() {
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(8, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getMiterLimit(getTextDirection());
        } else if (hasProperty(20))
            return (int) getProperty(20);
        return 1;
    }

    public void setMiterLimit(int value) {
        // A non-positive limit is replaced, so setMiterLimit(0) stores 10 while setMiterLimit(4)
        // stores 4.
        if (value <= 0)
            value = 10;
        setProperty(20, value);
    }

    public float getDashPhase() {
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(9, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getDashPhase(getTextDirection());
        } else if (hasProperty(21))
            return (float) getProperty(21);
        return 1;
    }

    public void setDashPhase(float value) {
        setProperty(21, value);
    }

    public ClipPath getClipPath() {
        // Returns null when no state in the chain sets a clip path.
        if (hasProperty(22))
            return (ClipPath) getProperty(22);

        return null;
    }

    public void setClipPath(ClipPath value) {
        setProperty(22, value);
    }

    private String getFontName() {
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(6, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getFontName(getTextDirection());
        }
        // Without a predefined flag the name is taken from the font list at the current index, and
        // "Times New Roman" is used when no list is set.
        if (getFontNames() != null)
            return getFontNames()[getFontIndex()];
        return "Times New Roman";
    }

    public String[] getFontNames() {
        return (String[]) getProperty(18);
    }

    public void setFontNames(String[] value) {
        setProperty(18, value);
    }

    public int getFontIndex() {
        if (hasProperty(19))
            return (int) getProperty(19);
        return 0;
    }

    public void setFontIndex(int value) {
        // Clamps the index to the font list, so with three names a value of 7 becomes 2 and -1
        // becomes 0. A font list must already be set, because its length is read.
        final int zero = 0;
        if (value < zero)
            value = zero;
        if (value >= getFontNames().length)
            value = getFontNames().length - 1;
        setProperty(19, value);
    }

    public int getHorizontalAlign() {
        if (hasProperty(23))
            return (int) getProperty(23);
        return 0;
    }

    public void setHorizontalAlign(int value) {
        setProperty(23, value);
    }

    public int getVerticalAlign() {
        if (hasProperty(24))
            return (int) getProperty(24);
        return 0;
    }

    public void setVerticalAlign(int value) {
        setProperty(24, value);
    }

    public int getIndent() {
        if (hasProperty(25))
            return (int) getProperty(25);
        return 0;
    }

    public void setIndent(int value) {
        setProperty(25, value);
    }

    public float getSpaceBefore() {
        if (hasProperty(26))
            return (float) getProperty(26);
        return 0;
    }

    public void setSpaceBefore(float value) {
        setProperty(26, value);
    }

    public float getSpaceAfter() {
        if (hasProperty(27))
            return (float) getProperty(27);
        return 0;
    }

    public void setSpaceAfter(float value) {
        setProperty(27, value);
    }

    public int getTextDirection() {
        if (hasProperty(17))
            return (int) getProperty(17);
        return 1;
    }

    public void setTextDirection(int value) {
        setProperty(17, value);
    }

    public int getListLevel() {
        int index = 0;
        int[] flags = {index};
        // createFillBrush and applyStyle branch on this value. Flag 11 equal to 1 picks a
        // predefined level keyed by line join, then property 28 is tried, then 0.
        boolean has = tryGetProperty(11, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getListLevel(getLineJoin());
        } else if (hasProperty(28))
            return (int) getProperty(28);
        return 0;
    }

    public void setListLevel(int value) {
        setProperty(28, value);
    }

    public Color2 getStrokeFill() {
        int index = 0;
        int[] flags = {index};
        // getLineCap reads the same flag 12, so setting it to 1 switches both the stroke fill and
        // the line cap to predefined values.
        boolean has = tryGetProperty(12, flags);
        int flag = flags[0];
        if (has) {
            if (flag == 1) {
                return PredefinedStyles.getStrokeFill(getLineJoin());
            } else {
                return ColorHelper.toColor(getTextState().getStrokeFillValue());
            }
        }
        return getTextState().getStrokeFillColor();
    }

    public int getLineCap() {
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(12, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getLineCap(getLineJoin());
        } else if (hasProperty(31))
            return (int) getProperty(31);
        return 0;
    }

    public void setLineCap(int value) {
        setProperty(31, value);
    }

    public int getLineJoin() {
        if (hasProperty(29))
            return (int) getProperty(29);
        return 1;
    }

    public void setLineJoin(int value) {
        setProperty(29, value);
    }

    public Color2 getFillBrushAlt() {
        int index = 0;
        int[] flags = {index};
        // Flag 5 equal to 1 picks a predefined color keyed by dash count. Otherwise the text
        // state's alternate fill color is used.
        boolean has5 = tryGetProperty(5, flags);
        int flag = flags[0];
        if (has5 && flag == 1) {
            return PredefinedStyles.getFillBrushAlt(getDashCount());
        }
        return getTextState().getFillColorAlt();
    }

    public int getTransformIndex() {
        int index = 0;
        int[] flags = {index};
        // Property 14 is the one setAlpha writes. Flag 3 equal to 1 overrides it with a predefined
        // value keyed by dash count.
        boolean has = tryGetProperty(3, flags);
        int flag = flags[0];
        if (has && flag == 1) {
            return PredefinedStyles.getTransformIndex(getDashCount());
        } else if (hasProperty(14)) {
            return (int) getProperty(14);
        }
        return 1;
    }

    public void setAlpha(int value) {
        setProperty(14, value);
    }

    public double getDashLength() {
        int index = 0;
        int[] flags = {index};
        boolean has = tryGetProperty(4, flags);
        int flag = flags[0];
        // A flag 4 that is present but not 1 gives five times the dash count, so a count of 2
        // gives 10. Without the flag, property 16 is used, or 5 when it is unset.
        if (has) {
            if (flag == 1) {
                return PredefinedStyles.getDashLength(getDashCount());
            } else
                return getDashCount() * 5;
        } else if (hasProperty(16))
            return (double) getProperty(16);
        return 5;
    }

    public void setDashLength(double value) {
        setProperty(16, value);
    }

    public int getDashCount() {
        if (hasProperty(15))
            return (int) getProperty(15);
        return 1;
    }

    public void setDashCount(int value) {
        setProperty(15, value);
    }

    // endregion

    // region Functions //
    public void setFontFamily(String value) {
        // The font family is not stored in the property map, so it is neither inherited nor
        // shadowed per state.
        buildNoteIcon.set(value);
    }

    public void disposeState() {
        // Disposes whichever state is current, which need not be this one.
        GraphicsState2.getCurrent().dispose();
    }

    public TransformInfo getTransform() {
        // The transform belongs to the root, so every state in a chain shares one TransformInfo.
        if (!isRoot())
            return getParent().getTransform();
        return transform;
    }

    public void setRenderOption(int value) {
        setProperty(32, value);
    }

    public void resetFontFamily() {
        buildNoteIcon.reset();
    }

    public void disposeCurrent() {
        GraphicsState2.getCurrent().dispose();
    }

    public Brush3 createFillBrush() {
        Brush3 brush = null;
        // Levels 0 and 1 give a solid brush in the stroke fill color, levels 2 and 3 give a hatch
        // brush, and level 4 gives a brush with no color. Any other level returns null. A null
        // stroke fill falls back to Color2.DEFAULT_FILL.
        if (3 == getListLevel()) {
            brush = new HatchBrush(getLineCap(), getFontBrush(), Color2.NONE);
        } else if (1 == getListLevel()) {
            brush = new ValueWrapper(getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL);
        } else if (0 == getListLevel()) {
            brush = new ValueWrapper(getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL);
        } else if (2 == getListLevel()) {
            brush = new HatchBrush(getLineCap(),
                    getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL,
                    Color2.NONE);
        } else if (4 == getListLevel()) {
            brush = new ValueWrapper(Color2.NONE);
        }
        return brush;
    }

    public Pen2 createLinePen() {
        Pen2 pen = null;
        // The pen is built only when a fill brush resolves. A flag 15 of 1 picks a predefined
        // dash. Otherwise a non-negative property 7 is a dash style, and a negative one is a key
        // into the page layout's dash patterns, so -2 uses the pattern stored under -2 if one
        // exists.
        if (getFillBrush() != null) {
            pen = new Pen2(getFillBrush(), getLineWidth());
            int[] flags = {0};
            boolean usePredefined = tryGetProperty(15, flags) && 1 == flags[0];
            if (usePredefined) {
                pen.setDashStyle(PredefinedStyles.getTextRise(getFillMode()));
            } else if (hasProperty(7)) {
                if (getTextRise() >= 0) {
                    pen.setDashStyle(getTextRise());
                } else {
                    int textRise = getTextRise();
                    if (getPageLayout().contains(textRise)) {
                        pen.setDashPattern(getPageLayout().get(textRise));
                    }
                }
            }
            // Both caps take the value of property 9, and the line join takes property 10.
            if (hasProperty(9)) {
                pen.setStartCap(getLeading());
                pen.setEndCap(getLeading());
            }
            if (hasProperty(10)) {
                pen.setLineJoin(getTextAlign());
            }
            if (hasProperty(11)) {
                pen.setAlignment(getRenderMode());
            }
        }
        return pen;
    }

    public Pen2 createOutlinePen() {
        Pen2 pen = null;
        if (getFontBrush() != null) {
            // Follows the same steps as createLinePen, but uses the font brush, the zoom as the
            // width, flag 0 and properties 1, 2, 3 and 5.
            pen = new Pen2(getFontBrush(), getZoom());
            int[] flags = {0};
            boolean usePredefined = tryGetProperty(0, flags) && 1 == flags[0];
            if (usePredefined) {
                pen.setDashStyle(PredefinedStyles.getFontSize(getHorizontalScale()));
            } else if (hasProperty(1)) {
                if (getFontSize() >= 0) {
                    pen.setDashStyle(getFontSize());
                } else {
                    int fontSize = getFontSize();
                    if (getPageLayout().contains(fontSize)) {
                        pen.setDashPattern(getPageLayout().get(fontSize));
                    }
                }
            }
            if (hasProperty(2)) {
                pen.setStartCap(getCharSpacing());
                pen.setEndCap(getCharSpacing());
            }
            if (hasProperty(3)) {
                pen.setLineJoin(getWordSpacing());
            }
            if (hasProperty(5)) {
                pen.setAlignment(getRenderMode());
            }
        }
        return pen;
    }

    public FontMetrics2 createFont() {
        // Builds a new font each call from the resolved font name and the value returned by
        // getMiterLimit.
        FontFactory factory = new FontFactory();
        return factory.create(getFontName(), getMiterLimit());
    }

    public boolean supportsElement(Element2 element) {
        // Every element is accepted and none is ignored.
        return true;
    }

    public boolean ignoresElement(Element2 element) {
        return false;
    }

    private Pcl6PdfComposer getAttributes() {
        // Attribute flags always resolve to the root's map.
        if (!isRoot())
            return getParent().getAttributes();
        return attributes;
    }

    public buildCircleIcon getTextState() {
        if (!isRoot())
            return getParent().getTextState();
        return textState;
    }

    public RasterImageBase getPageLayout() {
        if (!isRoot())
            return getParent().getPageLayout();
        return pageLayout;
    }

    public boolean isRecording() {
        // Reports true if this state or any ancestor is recording. A local true stops the walk up
        // the chain.
        if (!isRoot() && !recording)
            return getParent().isRecording();
        return recording;
    }

    public Page2[] getRenderedItems() {
        // Returns a new array filled from the collected pages.
        Page2[] items = new Page2[children.size()];
        children.copyTo(items);
        return items;
    }
    // endregion

    // region Helpers
    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean value) {
        flipped = value;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void beginRecording() {
        // Replaces the node stack, so nodes from an earlier recording that was not ended are
        // dropped.
        recording = true;
        nodeStack = new BrowsingContext();
    }

    public void endRecording() {
        // The page is built before the flag is cleared.
        addRenderedItem();
        recording = false;
    }

    protected void addRenderedItem() {
        RenderNodeList list = buildRenderNode();
        children.addItem(wrapInPage(list));
    }

    protected RenderNodeList createRenderNode() {
        return new RenderNodeList();
    }

    protected RenderNodeList buildRenderNode() {
        RenderNodeList renderNode = createRenderNode();

        // The node stack is finished before its nodes are read at the end of this method.
        nodeStack.finish();

        // With a default color, a background node is added first so that it draws beneath the
        // recorded nodes. With a page rectangle it covers both that rectangle and the bounds: a
        // page of 100x200 at (0,0) with bounds reaching right 120 and bottom 150 gives a 120x200
        // background at (0,0).
        if (defaultColor != null) {
            SizeF2 outputSize = new SizeF2();
            PointF2 clipLocation = new PointF2();
            if (getOwner().hasPageRect()) {
                outputSize = new SizeF2(
                        MathHelper.max(getOutputSize().getWidth(), getBounds().getRight()),
                        MathHelper.max(getOutputSize().getHeight(), getBounds().getBottom()));
                clipLocation = new PointF2(
                        MathHelper.min(getOwner().getPageRect().getLeft(), getBounds().getLeft()),
                        MathHelper.min(getOwner().getPageRect().getTop(), getBounds().getTop()));
            } else {
                getBounds().getSize().copyTo(outputSize);
                getBounds().getLocation().copyTo(clipLocation);
            }
            AnnotationNode node = AnnotationNode.create(new RectangleF2(clipLocation.copy(), outputSize.copy()));
            node.setBrush(new ValueWrapper(defaultColor));
            renderNode.addChild(node);
            byteWriter cb = new byteWriter();
            // The background is measured with a byteWriter visitor. The measured rectangle
            // replaces empty bounds or is unioned into them, but only when none of its four
            // components compares equal to NaN.
            node.accept(cb);

            // Perform cumulative op
            if (!FloatParser.areEqual(cb.getBounds().getLocation().getX(), Float.NaN)
                    && !FloatParser.areEqual(cb.getBounds().getLocation().getY(), Float.NaN)
                    && !FloatParser.areEqual(cb.getBounds().getSize().getWidth(), Float.NaN)
                    && !FloatParser.areEqual(cb.getBounds().getSize().getHeight(), Float.NaN)) {
                if (bounds.isEmpty())
                    cb.getBounds().copyTo(bounds);
                else
                    RectangleF2.union(bounds.copy(), cb.getBounds().copy()).copyTo(bounds);
            }
        }

        // Recorded nodes follow the background, so they are drawn above it.
        renderNode.addChildren(nodeStack.getNodes());


        return renderNode;
    }

    private Page2 wrapInPage(RenderNodeList originalRenderNode) {
        // Without a page rectangle the orientation defaults to forward and down, which gives the
        // matrix (1,0,0,-1,0,0) and flips only the y axis.
        boolean forward = true;
        boolean down = true;
        if (getOwner().hasPageRect()) {
            forward = getOwner().isForward();
            down = getOwner().isDownward();
        }
        originalRenderNode
                .setMatrix(new Matrix2(
                        (forward) ? 1 : -1,
                        0,
                        0,
                        (down) ? -1 : 1,
                        0,
                        0));
        // Uses the same size rule as the background: the larger of the output size and the bounds'
        // right and bottom edges.
        SizeF2 pageSize = new SizeF2();
        if (getOwner().hasPageRect()) {
            pageSize = new SizeF2(
                    Math.max(getOutputSize().getWidth(), getBounds().getRight()),
                    Math.max(getOutputSize().getHeight(), getBounds().getBottom()));
        } else {
            getBounds().getSize().copyTo(pageSize);
        }
        // Kept so that the source branch can compute per-axis ratios after pageSize is replaced.
        SizeF2 originalPageSize = pageSize.copy();

        if (!isFromSource()) {
            // Moves the flipped content back into view. For a forward, downward page of height 200
            // with bounds at left 5 and top 10, offsetX is -5 and offsetY is -200 + 10 = -190.
            float offsetX = 0;
            float offsetY = 0;
            if (down)
                offsetY = -pageSize.getHeight();
            if (!forward)
                offsetX = -pageSize.getWidth();

            if (getBounds().getLeft() != 0)
                if (forward)
                    offsetX += -1 * getBounds().getLeft();
                else
                    offsetX += getBounds().getLeft();
            if (getBounds().getTop() != 0) {
                if (down)
                    offsetY += getBounds().getTop();
                else
                    offsetY += -1 * getBounds().getTop();
            }

            originalRenderNode.getTransform().translate(
                    offsetX,
                    offsetY,
                    0);
        } else {
            // Fits the page into the source size and keeps its aspect ratio. A source of 100x100
            // and a page of 200x400 give factors of 0.5 and 0.25, so the smaller one wins and the
            // page becomes 50x100.
            final float xFactor = getSourceSize().getWidth() / pageSize.getWidth();
            final float yFactor = getSourceSize().getHeight() / pageSize.getHeight();

            // The tolerance is the smallest positive double, so only factors that are practically
            // identical take the source size directly.
            if (Math.abs(xFactor - yFactor) < Double.MIN_VALUE) {
                pageSize = new SizeF2(getSourceSize().getWidth(), getSourceSize().getHeight());
            } else if (xFactor > yFactor)
                pageSize = new SizeF2(pageSize.getWidth() * yFactor, getSourceSize().getHeight());
            else
                pageSize = new SizeF2(getSourceSize().getWidth(), pageSize.getHeight() * xFactor);

            // These are the ratios of the fitted size to the original size on each axis, 0.25 and
            // 0.25 in the 200x400 example. They are used both to scale the bounds offsets and as
            // the final scale.
            float offsetX = pageSize.getWidth() * 100f / originalPageSize.getWidth() / 100f;
            float offsetY = pageSize.getHeight() * 100f / originalPageSize.getHeight() / 100f;
            float scaledX = 0;
            float scaledY = 0;

            if (down) {
                scaledY = -pageSize.getHeight();
            }
            if (!forward) {
                scaledX = -pageSize.getWidth();
            }

            // The bounds offsets are scaled by the same ratio so that they match the fitted page.
            if (getBounds().getLeft() != 0) {
                if (forward)
                    scaledX += -1 * getBounds().getLeft() * offsetX;
                else
                    scaledX += getBounds().getLeft() * offsetX;
            }

            if (getBounds().getTop() != 0) {
                if (down)
                    scaledY += getBounds().getTop() * offsetY;
                else
                    scaledY += -1 * getBounds().getTop() * offsetY;
            }

            // The translation is applied before the scale.
            originalRenderNode.getTransform().translate(
                    scaledX,
                    scaledY,
                    0);
            originalRenderNode.getTransform().scale(offsetX, offsetY, 0);
        }

        // The page takes the fitted size, and the render list becomes its only child.
        Page2 page = new Page2(pageSize.getWidth(), pageSize.getHeight());
        page.addChild(originalRenderNode);
        return page;
    }

    public void applyStyle(AnnotationNode node) {
        // Level 0 sets only the pen: a full line pen when visible, otherwise a plain pen in the
        // stroke fill color. The node's brush is left unchanged in that case.
        if (0 == getListLevel()) {
            if (isVisible()) {
                node.setPen(createLinePen());
            } else {
                node.setPen(new Pen2(getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL));
            }
        } else {
            // Other levels replace both brush and pen. Level 2 gets no pen, level 1 gets a pen
            // only when visibility is set explicitly somewhere in the chain, and levels outside 1
            // to 4 get a null brush and a null pen.
            Brush3 brush = null;
            Pen2 pen = null;
            if (3 == getListLevel()) {
                brush = new HatchBrush(getLineCap(),
                        getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL,
                        Color2.NONE);
                if (isVisible()) {
                    pen = createLinePen();
                }
            } else if (1 == getListLevel()) {
                brush = new ValueWrapper(getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL);
                if (hasProperty(8) && isVisible()) {
                    pen = createLinePen();
                }
            } else if (2 == getListLevel()) {
                brush = new HatchBrush(getLineCap(),
                        getStrokeFill() != null ? getStrokeFill() : Color2.DEFAULT_FILL,
                        Color2.NONE);
            } else if (4 == getListLevel()) {
                brush = null;
                if (isVisible()) {
                    pen = createLinePen();
                }
            }
            node.setBrush(brush);
            node.setPen(pen);
        }
    }

    public void addNode(ApsNode node) {
        // The check accepts recording on an ancestor, but nodes are always added to this state's
        // own node stack.
        if (!isRecording())
            throw new UnsupportedOperationException("");

        // The clip is attached only to nodes that are AnnotationNodes. Other node types are added
        // without it.
        if (clipRoot != null) {
            AnnotationNode currentNode = TypeHelper.tryCast(node, AnnotationNode.class);
            if (currentNode != null)
                currentNode.setClip(clipRoot);
        }

        nodeStack.add(node);

        // Measures the node and grows the bounds under the same NaN check used for the background.
        byteWriter cb = new byteWriter();
        node.accept(cb);

        // Perform cumulative op
        if (!FloatParser.areEqual(cb.getBounds().getLocation().getX(), Float.NaN)
                && !FloatParser.areEqual(cb.getBounds().getLocation().getY(), Float.NaN)
                && !FloatParser.areEqual(cb.getBounds().getSize().getWidth(), Float.NaN)
                && !FloatParser.areEqual(cb.getBounds().getSize().getHeight(), Float.NaN)) {
            if (bounds.isEmpty())
                cb.getBounds().copyTo(bounds);
            else
                RectangleF2.union(bounds.copy(), cb.getBounds().copy()).copyTo(bounds);
        }
    }

    public TextRun addText(
            String text,
            PointF2 endPoint,
            boolean waitForMore) {
        // A waitForMore of true leaves the run open for appendText. The end point is copied and
        // the suggested size is empty.
        return addText(text, endPoint.copy(), SizeF2.EMPTY.copy(), !waitForMore);
    }

    public TextRun addText(
            String text,
            PointF2 endPoint,
            SizeF2 suggestedSize, boolean endParagraph) {
        TextRun run;
        // Alignment and spacing are copied when the run is created, so later property changes do
        // not affect this run.
        run = new TextRun(suggestedSize.copy());
        run.setHorizontalAlign(getHorizontalAlign());
        run.setVerticalAlign(getVerticalAlign());

        run.setIndent(getIndent());
        run.setSpaceBefore(getSpaceBefore());
        run.setSpaceAfter(getSpaceAfter());

        // The run is positioned only when the owner has a page rectangle. The end point is negated
        // on each flipped axis, so with down true and a y of 50 the translation in y is -50.
        if (getOwner().hasPageRect()) {
            boolean forward = getOwner().isForward();
            boolean down = getOwner().isDownward();
            run
                    .setMatrix(new Matrix2(
                            (forward) ? 1 : -1,
                            0,
                            0,
                            (down) ? -1 : 1,
                            0,
                            0));
            run.getTransform().translate(
                    forward ? endPoint.getX() : -endPoint.getX(),
                    down ? -endPoint.getY() : endPoint.getY()
            );
        }

        run.appendText(text, createFont(), getStrokeBrush(), getDashPhase());

        // addNode throws unless recording is active, and it also adds this run's bounds.
        addNode(run);

        if (!endParagraph) {
            // A closed run clears nothing here, so an older pending run stays in place when
            // endParagraph is true.
            pendingRun = run;
        }
        return run;
    }

    public void appendText(String text, boolean endParagraph) {
        // Needs an open run from addText. Passing endParagraph as true clears it, so a further
        // append needs a new addText first.
        pendingRun.appendText(text, createFont(), getStrokeBrush(), getDashPhase());
        if (endParagraph)
            pendingRun = null;
    }

    public void setClipBounds(RectangleF2 value) {
        // Stores a copy of the rectangle, and it affects only nodes added after this call.
        clipRoot = AnnotationNode.create(value.copy());
    }

    public void setDefaultColor(Color2 value) {
        // A null color turns off the background node in buildRenderNode.
        defaultColor = value;
    }

    public void setPropertyFlag(int propType, int propValue) {
        // The flag is written to the root's map, so it applies to every state in the chain, and an
        // existing entry is overwritten.
        if (getAttributes().containsKey(propType)) {
            getAttributes().set(propType, propValue);
        } else {
            getAttributes().add(propType, propValue);
        }
    }

    public boolean hasPropertyFlag(int propType) {
        return getAttributes().containsKey(propType);
    }

    // Reads the flag stored for propType into result[0] (0 when absent).
    public boolean tryGetProperty(int propType, int[] result) {
        // result must have at least one element, because it is used as an out parameter.
        boolean hasValue = getAttributes().containsKey(propType);
        if (hasValue) {
            result[0] = (int) getAttributes().get(propType);
        } else {
            result[0] = 0;
        }
        return hasValue;
    }

    @Override
    public void dispose() {
        // Removes this state from the context stack.
        releaseContext(true);
    }

    protected void releaseContext(final boolean checkIfEmpty) {
        // Pop contexts until this one has been removed.
        while (getContexts().size() != 0) {
            // Any states above this one are popped as well, so disposing a parent also discards
            // nested states from the stack. If this state is not on the stack, the whole stack is
            // emptied.
            if (this == (GraphicsState2) getContexts().pop())
                break;
        }
        // Dropping the empty stack makes getContexts create a new one on its next use.
        if (getContexts().size() == 0)
            ContextStorage.getInstance().remove(CONTEXTS_KEY_NAME);
    }
    //endregion
}
