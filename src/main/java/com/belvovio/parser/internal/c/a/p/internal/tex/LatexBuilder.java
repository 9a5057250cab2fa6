/*
 * Builds a tree of layout boxes for LaTeX-style input. It keeps the layout state (nesting level,
 * context and style stacks, open lists, pending operations, counters) and passes most formatting
 * calls on to a PageStyle and a PageFormatter that the constructors wire together. Each drawing
 * method reads the formatter's current position, turns its offsets into absolute points with y
 * offsets negated, and wraps the primitives in a NodeGroup. Outside inline and deferred mode, each
 * drawing re-anchors at the current point and empties the shared extent. In those modes, groups
 * gather in items until flushPendingItems stamps them with the anchor and extent and emits them.
 * changeLevel pushes or pops a paired context and style entry, and runs pending operations on each
 * side of the switch.
 */
package com.belvovio.parser.internal.c.a.p.internal.tex;

import com.belvovio.parser.internal.c.a.p.internal.aps.Box;
import com.belvovio.parser.internal.c.a.p.internal.aps.Color2;
import com.belvovio.parser.internal.c.a.p.internal.aps.EquationNumberBox;
import com.belvovio.parser.internal.c.a.p.internal.aps.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.aps.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.aps.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.aps.NodeGroup;
import com.belvovio.parser.internal.c.a.p.internal.aps.Path2;
import com.belvovio.parser.internal.c.a.p.internal.aps.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.aps.TextStyle;
import com.belvovio.parser.internal.c.a.p.internal.aps.TriangleNode;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.boxes.EquationNumberBuilder;
import com.belvovio.parser.internal.c.a.p.internal.boxes.LayoutContainer;
import com.belvovio.parser.internal.c.a.p.internal.boxes.NoBreakSpaceBox;
import com.belvovio.parser.internal.c.a.p.internal.boxes.SpaceBox;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.factory.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latex2.NodeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.listlabels.BulletSymbols;
import com.belvovio.parser.internal.c.a.p.internal.listlabels.ListNumbering;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamException;
import com.belvovio.parser.internal.c.a.p.internal.parsing.ParserState;
import com.belvovio.parser.internal.c.a.p.internal.resources.RenderingException;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceLoader;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceRequest;
import com.belvovio.parser.internal.c.a.p.internal.state.CounterTable;
import com.belvovio.parser.internal.c.a.p.internal.state.Label;
import com.belvovio.parser.internal.c.a.p.internal.util.ArgumentCheck;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.util.GlyphMetricsProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class LatexBuilder implements LatexEnvironment {
    /**
     * Public table of thirteen ascending values starting at 0; from 9.5 upward each step adds
     * exactly 1.
     */
    public static final float[] FONT_SIZE_STEPS = {0F, 2.5F, 4.75F, 6.75F, 8.25F, 9.5F, 10.5F, 11.5F, 12.5F, 13.5F, 14.5F, 15.5F, 16.5F};
    /**
     * One factory, fetched once from the FontManager singleton when the class loads, is shared by
     * every instance for triangles, lines, paths, glyphs, text and images.
     */
    private static final FontFactory fontFactory = FontManager.getInstance().getFactory();
    public final BulletSymbols fontSet = new BulletSymbols();
    public final ListNumbering colorSet = new ListNumbering();
    private ParserState renderer;
    private CounterTable counters;
    private CounterTable labelCounters;
    private boolean indentFirst = false;
    private boolean noIndent = false;
    /**
     * beginList rejects a new list once this many lists are open, so at most twelve can nest.
     */
    private static final int MAX_NESTING = 12;
    private boolean measuring;
    /**
     * When deferring or inlineMode is set, drawing calls keep the current anchor and extent, and
     * emitItems tells the formatter false instead of true. Lowering the level in changeLevel
     * clears deferring again.
     */
    private boolean deferring;
    private boolean inlineMode;
    /**
     * Stays null until a drawing call, beginFloat or collectInline sets it. flushPendingItems
     * reads it for every NodeGroup and then sets it back to null, so any deferred group needs an
     * anchor set before the flush.
     */
    private PointF2 anchorPoint = null;
    /**
     * Used only by drawImage's translation, where null counts as the origin (0, 0).
     */
    private PointF2 previousPoint = null;
    /**
     * One object for the builder's whole life. setExtent copies into it and drawing calls empty it
     * by copying SizeF2.EMPTY into it, so a reference from getExtent keeps seeing updates.
     */
    private SizeF2 extent = new SizeF2(-1, -1);
    private boolean freezeLayout;
    private boolean lineCommandEnabled;
    private boolean spacingOn;
    private Label currentLabel;
    private boolean pendingBreak;
    private boolean autoSpacing;
    private boolean titled = false;
    /**
     * Queue of deferred operations in the order they were added. applyOperations scans it from the
     * newest entry backwards and removes entries marked done.
     */
    private final List<PendingOperation> pendingOps;
    /**
     * Created on the first beginList call; the last element is the innermost open list.
     */
    private LinkedList<LatexList> listStack;
    /**
     * Boxes held back while deferring. flushPendingItems empties it after emitting, and
     * collectInline empties it after copying.
     */
    private List<Box> items;
    private LayoutState layoutState;
    /**
     * Current nesting level. Each raise in changeLevel pushes exactly one entry on contextStack
     * and styleStack, whatever the size of the jump, and each drop pops one.
     */
    private int contextLevel = 0;
    private PageStyle pageStyle;
    private PageFormatter pageFormatter;
    /**
     * Each of contextStack and styleStack starts with one root entry, pushed by the constructors,
     * so peek and pop on a level drop always find an entry beneath the new top.
     */
    private Stack<FormatContext> contextStack = new Stack<FormatContext>();
    private Stack<StyleNode> styleStack = new Stack<StyleNode>();
    /**
     * Created on first use by beginBlock; popJustify treats null the same as empty.
     */
    private Stack<Alignment> justifyStack;
    /**
     * drawAccent uses this glyph's metrics as the reference height, so an accent is raised only by
     * how much taller the base glyph is than this character.
     */
    private static final String REFERENCE_CHAR = "x";
    private boolean hasContent;

    /**
     * Builds a root style and a default context, and pushes them before anything reads the stacks.
     * The formatter gets this builder as owner and a VerticalComposer that shares the same
     * PageStyle. setLevel(0) returns at once inside changeLevel, because contextLevel already
     * starts at 0, so no pending operation runs during construction.
     */
    public LatexBuilder(ParserState renderer) {
        this.renderer = renderer;
        pendingOps = new LinkedList<PendingOperation>();
        RootStyle rootStyle = new RootStyle();
        styleStack.push(rootStyle);
        pageStyle = new PageStyle(rootStyle);
        DefaultFormatContext defaultContext = new DefaultFormatContext();
        contextStack.push(defaultContext);
        pageFormatter = new PageFormatter(pageStyle, defaultContext);
        pageFormatter.owner = this;
        pageFormatter.setComposer(new VerticalComposer(pageFormatter, pageStyle,
                new NodeFactory(pageStyle)));
        setLevel(0);
        layoutState = new LayoutState(pageFormatter, pageStyle, 0);
        items = new LinkedList<Box>();
        initCounters();
    }

    /**
     * Leaves renderer null. isRendering then reports false, and methods that call into renderer
     * (addItem, beginCenter, collectInline, newEquationNumber and others) need the other
     * constructors.
     */
    public LatexBuilder() {
        this(null);
    }

    /**
     * Reuses the given style and formatter instead of creating new ones. The root context and root
     * style are read from them, so the stacks mirror their existing state. renderer stays null
     * here as well.
     */
    public LatexBuilder(PageStyle pageStyle, PageFormatter pageFormatter) {
        pendingOps = new LinkedList<PendingOperation>();
        ArgumentCheck.checkNotNull(pageStyle, "_pageStyle");
        ArgumentCheck.checkNotNull(pageFormatter, "_pageFormatter");
        this.pageStyle = pageStyle;
        this.pageFormatter = pageFormatter;
        this.pageFormatter.owner = this;
        contextStack.push(this.pageFormatter.getCurrentContext());
        styleStack.push(this.pageStyle.getRootStyle());
        this.pageFormatter.setComposer(new VerticalComposer(this.pageFormatter, this.pageStyle,
                new NodeFactory(this.pageStyle)));
        setLevel(0);
        layoutState = new LayoutState(this.pageFormatter, this.pageStyle, 0);
        items = new LinkedList<Box>();
        initCounters();
    }

    public String getFontName() {
        return pageStyle.getFontName();
    }

    /**
     * Writes the name both as the style's font family and as an enabled font option.
     */
    public void setFontName(String fontName) {
        pageStyle.setFontFamily(fontName);
        pageStyle.setFontOption(fontName, true);
    }

    public String getFontFamily() {
        return pageStyle.getFontFamily();
    }

    /**
     * Writes the value into the style's font name and font variant together.
     */
    public void setFontFamily(String fontFamily) {
        pageStyle.setFontName(fontFamily);
        pageStyle.setFontVariant(fontFamily);
    }

    public String getFontVariant() {
        return pageStyle.getFontVariant();
    }

    /**
     * Writes the value into the style's font key and font value together.
     */
    public void setFontVariant(String fontVariant) {
        pageStyle.setFontKey(fontVariant);
        pageStyle.setFontValue(fontVariant);
    }

    public PageBox getCurrentPageBox() {
        return pageFormatter.getCurrentBox();
    }

    public boolean hasContent() {
        return hasContent;
    }

    public void setHasContent(boolean value) {
        hasContent = value;
    }

    /**
     * Swaps in a FallbackPageStyle around the same root style, plus a fresh formatter, composer
     * and level-0 layout state. Only the top of contextStack is replaced, so contexts pushed
     * earlier by level raises still belong to the old formatter. Content already laid out in the
     * old formatter is not carried over.
     */
    public void setFallbackFonts(List<String> fallbackFonts) {
        pageStyle = new FallbackPageStyle(pageStyle.getRootStyle(), fallbackFonts);
        pageFormatter = new PageFormatter(pageStyle, new DefaultFormatContext());
        pageFormatter.owner = this;
        pageFormatter.setComposer(new VerticalComposer(pageFormatter, pageStyle,
                new NodeFactory(pageStyle)));
        layoutState = new LayoutState(pageFormatter, pageStyle, 0);
        contextStack.pop();
        contextStack.push(pageFormatter.getCurrentContext());
    }

    /**
     * Only records the alignment. beginCenter and addEquation follow it with setJustification to
     * apply it, and later restore the previous one through popJustify.
     */
    public void beginBlock(Alignment justification) {
        justifyStack = justifyStack != null ? justifyStack : new Stack<Alignment>();
        justifyStack.push(justification);
    }

    /**
     * Offsets are relative to the current position, with y negated. At position (100, 50),
     * O=(0,0), A=(10,0) and B=(0,10) become (100,50), (110,50) and (100,40). The group is placed
     * at the position with a 0×0 size, so it takes no room in the flow.
     */
    public Box drawTriangle(float OX, float OY, float AX, float AY, float BX, float BY, Color2 color) {
        PointF2 point = pageFormatter.getPosition();
        // Outside inline and deferred mode, each drawing starts its own anchored region here.
        // Inside them, the anchor set earlier by beginFloat or collectInline is kept, so the
        // deferred groups can later be placed together.
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        OX = OX + point.x;
        OY = -OY + point.y;
        AX = AX + point.x;
        AY = -AY + point.y;
        BX = BX + point.x;
        BY = -BY + point.y;
        TriangleNode triangle = fontFactory.createTriangle(OX, OY, AX, AY, BX, BY, color);
        NodeGroup group = (NodeGroup) NodeUtils.createTranslatedGroup(this, getCurrentFont(), false, triangle);
        group.setOffset(new PointF2(point.x, point.y));
        group.setSize(new SizeF2(0, 0));
        return group;
    }

    /**
     * The ellipse primitives come from LatexTextUtils at the current point. The colour and fill
     * flag go to createTranslatedGroup, and the 0×0 size keeps the shape out of the flow.
     */
    public Box drawCircle(float diameter, Color2 lineColor, boolean filled) {
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        NodeGroup group = (NodeGroup) NodeUtils.createTranslatedGroup(
                this,
                lineColor,
                filled,
                (Box[]) LatexTextUtils.createEllipse(point.x, point.y, diameter, lineColor).toArray(new Box[0]));
        group.setOffset(new PointF2(point.x, point.y));
        group.setSize(new SizeF2(0, 0));
        return group;
    }

    /**
     * Outline only: same as the three-argument form with filled set to false.
     */
    public Box drawCircle(float diameter, Color2 lineColor) {
        return drawCircle(diameter, lineColor, false);
    }

    /**
     * Like drawCircle, but with separate x and y radii.
     */
    public Box drawEllipse(float xRadius, float yRadius, Color2 lineColor, boolean filled) {
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        NodeGroup group = (NodeGroup) NodeUtils.createTranslatedGroup(
                this,
                lineColor,
                filled,
                (Box[]) LatexTextUtils.createEllipseWithRadii(point.x, point.y, xRadius, yRadius, lineColor).toArray(new Box[0]));
        group.setOffset(new PointF2(point.x, point.y));
        group.setSize(new SizeF2(0, 0));
        return group;
    }

    /**
     * Outline only: same as the four-argument form with filled set to false.
     */
    public Box drawEllipse(float xRedius, float yRadius, Color2 lineColor) {
        return drawEllipse(xRedius, yRadius, lineColor, false);
    }

    // An empty side draws the whole rounded frame; "b", "t", "l" or "r" draw only the bracket on that side.
    public Box drawBorder(float width, float height, String side, Color2 backgroundColor) {
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        // Flat boxes (height under half the width) get corners two thirds of the height; others
        // get a quarter of the width. For width 60 and height 20, the corner is 13.33 and the
        // straight runs are 33.33 wide and 0 tall. A zero width gives a non-finite ratio, which
        // fails the test, so the corner becomes 0.
        float cornerHeight = height / width < 0.5f ? 2 * height / 3 : width / 4;
        // The clamps set a straight run to zero when the corners use up that side. The lineWidth >
        // 0 and lineHeight > 0 checks then skip the zero-length line.
        float lineWidth = Math.max(width - 2 * cornerHeight, 0f);
        float lineHeight = Math.max(height - 2 * cornerHeight, 0f);
        List<Box> children = new LinkedList<Box>();
        // The frame is centred on the current point and spans lineWidth + 2·cornerHeight by
        // lineHeight + 2·cornerHeight. It goes clockwise from the top edge, with a triangle
        // joining each straight run to the next.
        if (StringHelper.isNullOrEmpty(side)) {
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2,
                                point.y - lineHeight / 2 - cornerHeight,
                                point.x + lineWidth / 2,
                                point.y - lineHeight / 2 - cornerHeight
                        }));
            children.add(fontFactory.createTriangle(point.x + lineWidth / 2,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y - lineHeight / 2,
                    backgroundColor));
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2 + cornerHeight,
                                point.y - lineHeight / 2,
                                point.x + lineWidth / 2 + cornerHeight,
                                point.y + lineHeight / 2
                        }));
            children.add(fontFactory.createTriangle(point.x + lineWidth / 2 + cornerHeight,
                    point.y + lineHeight / 2,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x + lineWidth / 2,
                    point.y + lineHeight / 2 + cornerHeight,
                    backgroundColor));
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2,
                                point.y + lineHeight / 2 + cornerHeight,
                                point.x - lineWidth / 2,
                                point.y + lineHeight / 2 + cornerHeight
                        }));
            children.add(fontFactory.createTriangle(point.x - lineWidth / 2,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y + lineHeight / 2,
                    backgroundColor));
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2 - cornerHeight,
                                point.y + lineHeight / 2,
                                point.x - lineWidth / 2 - cornerHeight,
                                point.y - lineHeight / 2
                        }));
            children.add(fontFactory.createTriangle(point.x - lineWidth / 2 - cornerHeight,
                    point.y - lineHeight / 2,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x - lineWidth / 2,
                    point.y - lineHeight / 2 - cornerHeight,
                    backgroundColor));
        } else if (StringHelper.equalsIgnoreCase(side, "b")) {
            // Lower half only: from the current point's height down the right side, across the
            // bottom and back up the left side to the same height.
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2 + cornerHeight, point.y,
                                point.x + lineWidth / 2 + cornerHeight, point.y + lineHeight / 2}));
            children.add(fontFactory.createTriangle(point.x + lineWidth / 2 + cornerHeight,
                    point.y + lineHeight / 2,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x + lineWidth / 2,
                    point.y + lineHeight / 2 + cornerHeight,
                    backgroundColor));
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2,
                                point.y + lineHeight / 2 + cornerHeight,
                                point.x - lineWidth / 2,
                                point.y + lineHeight / 2 + cornerHeight
                        }));
            children.add(fontFactory.createTriangle(point.x - lineWidth / 2,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y + lineHeight / 2,
                    backgroundColor));
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2 - cornerHeight,
                                point.y + lineHeight / 2,
                                point.x - lineWidth / 2 - cornerHeight, point.y
                        }));
        } else if (StringHelper.equalsIgnoreCase(side, "t")) {
            // Upper half only, mirroring "b": up the left side, across the top and down the right
            // side to the current point's height.
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2 - cornerHeight, point.y,
                                point.x - lineWidth / 2 - cornerHeight, point.y - lineHeight / 2
                        }));
            children.add(fontFactory.createTriangle(point.x - lineWidth / 2 - cornerHeight,
                    point.y - lineHeight / 2,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x - lineWidth / 2,
                    point.y - lineHeight / 2 - cornerHeight,
                    backgroundColor));
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2,
                                point.y - lineHeight / 2 - cornerHeight,
                                point.x + lineWidth / 2,
                                point.y - lineHeight / 2 - cornerHeight
                        }));
            children.add(fontFactory.createTriangle(point.x + lineWidth / 2,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y - lineHeight / 2,
                    backgroundColor));
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2 + cornerHeight,
                                point.y - lineHeight / 2,
                                point.x + lineWidth / 2 + cornerHeight, point.y
                        }));
        } else if (StringHelper.equalsIgnoreCase(side, "l")) {
            // Left half only: from the current point's x along the bottom, up the left side and
            // back along the top to the same x.
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x,
                                point.y + lineHeight / 2 + cornerHeight,
                                point.x - lineWidth / 2,
                                point.y + lineHeight / 2 + cornerHeight
                        }));
            children.add(fontFactory.createTriangle(point.x - lineWidth / 2,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y + lineHeight / 2,
                    backgroundColor));
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2 - cornerHeight,
                                point.y + lineHeight / 2,
                                point.x - lineWidth / 2 - cornerHeight,
                                point.y - lineHeight / 2
                        }));
            children.add(fontFactory.createTriangle(point.x - lineWidth / 2 - cornerHeight,
                    point.y - lineHeight / 2,
                    point.x - lineWidth / 2 - cornerHeight,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x - lineWidth / 2,
                    point.y - lineHeight / 2 - cornerHeight, backgroundColor));
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x - lineWidth / 2,
                                point.y - lineHeight / 2 - cornerHeight,
                                point.x,
                                point.y - lineHeight / 2 - cornerHeight
                        }));
        } else if (StringHelper.equalsIgnoreCase(side, "r")) {
            // Right half only: from the current point's x along the top, down the right side and
            // back along the bottom.
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x,
                                point.y - lineHeight / 2 - cornerHeight,
                                point.x + lineWidth / 2,
                                point.y - lineHeight / 2 - cornerHeight
                        }));
            children.add(fontFactory.createTriangle(point.x + lineWidth / 2,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y - lineHeight / 2 - cornerHeight,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y - lineHeight / 2, backgroundColor));
            if (lineHeight > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2 + cornerHeight,
                                point.y - lineHeight / 2,
                                point.x + lineWidth / 2 + cornerHeight,
                                point.y + lineHeight / 2
                        }));
            children.add(fontFactory.createTriangle(point.x + lineWidth / 2 + cornerHeight,
                    point.y + lineHeight / 2,
                    point.x + lineWidth / 2 + cornerHeight,
                    point.y + lineHeight / 2 + cornerHeight,
                    point.x + lineWidth / 2,
                    point.y + lineHeight / 2 + cornerHeight, backgroundColor));
            if (lineWidth > 0)
                children.add(fontFactory.createLine(backgroundColor,
                        new float[]{
                                point.x + lineWidth / 2,
                                point.y + lineHeight / 2 + cornerHeight,
                                point.x, point.y + lineHeight / 2 + cornerHeight
                        }));
        }
        // Only a side value other than empty, "b", "t", "l" or "r" (any case) can leave the list
        // empty, and then no group is built.
        if (children.size() == 0)
            return null;
        NodeGroup group = (NodeGroup) NodeUtils.createTranslatedGroup(this, backgroundColor, false, children.toArray(new Box[0]));
        group.setOffset(new PointF2(point.x, point.y));
        group.setSize(new SizeF2(0, 0));
        return group;
    }

    public void setFont(String fontFamily, Color2 color2) {
        pageStyle.setFont(fontFamily, color2);
    }

    /**
     * The image is placed with its top at y minus height, so its bottom sits at the current y.
     * With a loader, the bytes come through it. Without one, the url is read as a file path, and a
     * missing file falls back to LatexHelper.dummyPngBytes so rendering carries on.
     */
    public Box drawImage(String url, float width, float height, ResourceLoader baseUrlProvider) {
        ArgumentCheck.checkNotNull((Object) url, "fileName");
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        try {
            GlyphInfo imageGlyph;
            if (baseUrlProvider != null) {
                byte[] imageData = baseUrlProvider.load(this, new ResourceRequest(url)).getData();
                imageGlyph = fontFactory.createImage(point.x, point.y - height, width, height, imageData);
            } else {
                FileInfo imageFile = new FileInfo(url);
                if (imageFile.exists())
                    imageGlyph = fontFactory.createImage(point.x, point.y - height, width, height, imageFile);
                else
                    imageGlyph = fontFactory.createImage(point.x, point.y - height, width, height, LatexHelper.dummyPngBytes);
            }
            // Built from anchorPoint and the extent's size. In inline or deferred mode, these are
            // whatever the earlier setup left.
            NodeGroup group = FontManager.getInstance().getFactory().createGroup(anchorPoint, extent.getSize(), imageGlyph);
            group.setOffset(new PointF2(point.x, point.y));
            // Shifts by the page bounds against previousPoint and lifts by the glyph's descent.
            // With previousPoint null, bounds (20, 30) and descent 2, the translation is (20,
            // -32).
            group.setTransform(new Matrix2(1, 0, 0, 1, -(previousPoint == null ? 0 : previousPoint.x) + getPageBounds().x,
                    (previousPoint == null ? 0 : previousPoint.y) - imageGlyph.getMetrics().getDescent() - getPageBounds().y));
            group.setSize(new SizeF2(-1, -1));
            return group;
        } catch (IOException e) {
            // I/O failures while loading the image surface as RenderingException.
            throw new RenderingException(e);
        }
    }

    /**
     * Like the sized overload, but the width and height come from the image itself. It is decoded
     * only to read them, and each image and stream is disposed in a finally block even if glyph
     * creation throws.
     */
    public Box drawImage(String url, ResourceLoader baseUrlProvider) {
        ArgumentCheck.checkNotNull((Object) url, "fileName");
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        try {
            GlyphInfo imageGlyph;
            ImageBase image;
            if (baseUrlProvider != null) {
                byte[] imageData = baseUrlProvider.load(this, new ResourceRequest(url)).getData();
                MemoryStream2 memoryStream = new MemoryStream2(imageData);
                image = ImageBase.openStream(memoryStream);
                try {
                    imageGlyph = fontFactory.createImage(point.x, point.y - image.getHeight(), image.getWidth(), image.getHeight(), imageData);
                } finally {
                    if (image != null)
                        image.dispose();
                    if (memoryStream != null)
                        memoryStream.dispose();
                }
            } else {
                FileInfo imageFile = new FileInfo(url);
                if (imageFile.exists()) {
                    image = ImageBase.open(url);
                    try {
                        imageGlyph = fontFactory.createImage(point.x, point.y - image.getHeight(), image.getWidth(), image.getHeight(), imageFile);
                    } finally {
                        if (image != null)
                            image.dispose();
                    }
                } else {
                    // A missing file still yields a picture: the placeholder bytes are decoded for
                    // their size and used as the image data.
                    MemoryStream2 memoryStream = new MemoryStream2(LatexHelper.dummyPngBytes);
                    image = ImageBase.openStream(memoryStream);
                    try {
                        imageGlyph = fontFactory.createImage(point.x, point.y - image.getHeight(), image.getWidth(), image.getHeight(), LatexHelper.dummyPngBytes);
                    } finally {
                        if (image != null)
                            image.dispose();
                        if (memoryStream != null)
                            memoryStream.dispose();
                    }
                }
            }
            NodeGroup group = FontManager.getInstance().getFactory().createGroup(anchorPoint, extent.getSize(), imageGlyph);
            group.setOffset(new PointF2(point.x, point.y));
            group.setTransform(new Matrix2(1, 0, 0, 1, -(previousPoint == null ? 0 : previousPoint.x) + getPageBounds().x,
                    (previousPoint == null ? 0 : previousPoint.y) - imageGlyph.getMetrics().getDescent() - getPageBounds().y));
            group.setSize(new SizeF2(-1, -1));
            return group;
        } catch (IOException e) {
            throw new RenderingException(e);
        } catch (StreamException e) {
            throw new RenderingException(e);
        }
    }

    /**
     * Draws a segment from the current point to the point plus scale·(x, −y). At (100, 50) with
     * x=3, y=4 and scale 10, it ends at (130, 10).
     */
    public Box drawVector(float x, float y, float scale) {
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        List<PointF2> points = new ArrayList<PointF2>();
        points.add(new PointF2(point.x, point.y));
        points.add(new PointF2(point.x + scale * x, point.y - scale * y));
        Path2 line = fontFactory.createPath(getCurrentFont(), points.toArray(new PointF2[0]));
        NodeGroup group = (NodeGroup) NodeUtils.createTranslatedGroup(this, getCurrentFont(), false, line);
        group.setOffset(new PointF2(point.x, point.y));
        // The -1×-1 size is set only when the line command is off; otherwise the group keeps the
        // size it was created with.
        if (!lineCommandEnabled)
            group.setSize(new SizeF2(-1, -1));
        return group;
    }

    /**
     * The check comes before any anchor change, so a rejected call leaves the builder's state
     * untouched. Endpoints are offsets from the current point with y negated.
     */
    public Box drawLine(float x1, float y1, float x2, float y2) {
        if (!lineCommandEnabled)
            throw new RenderingException("\\Line command is not supported.");
        PointF2 point = pageFormatter.getPosition();
        if (!inlineMode && !deferring) {
            anchorPoint = new PointF2(point.x, point.y);
            SizeF2.EMPTY.copyTo(extent);
        }
        Path2 line = fontFactory.createLine(getCurrentFont(),
                new float[]{
                        point.x + x1,
                        point.y - y1,
                        point.x + x2,
                        point.y - y2
                });
        NodeGroup group = (NodeGroup) NodeUtils.createTranslatedGroup(this,
                getCurrentFont(), false, line);
        group.setOffset(new PointF2(point.x, point.y));
        return group;
    }

    /**
     * The level counts open lists of the same type, plus one. With itemize, enumerate and itemize
     * open, a new itemize gets level 3 and a new enumerate gets level 2.
     */
    public void beginList(LatexList.ListType type) {
        ArgumentCheck.checkNotNull(type, "type");
        if (listStack == null)
            listStack = new LinkedList<LatexList>();
        if (listStack.size() == MAX_NESTING)
            throw new IllegalArgumentException("Max deep nested structure can't be greater than four");
        int level = 1;
        for (LatexList list : listStack) {
            if (list.getType() == type)
                level++;
        }
        listStack.add(new LatexList(this, type, level));
    }

    /**
     * Operations are held until applyOperations picks them out by kind; null is rejected at once.
     */
    public void addOperation(PendingOperation operation) {
        ArgumentCheck.checkNotNull(operation, "operation");
        pendingOps.add(operation);
    }

    /**
     * The flag is true only in normal mode, so the formatter can tell directly placed items from
     * inline or deferred ones.
     */
    public void emitItems(List<Box> items) {
        pageFormatter.addItems(items, !inlineMode && !deferring);
    }

    /**
     * When a box is given, its first glyph after flattening is the base, and a box without one is
     * rejected. The accent is created at the base glyph's point, or at the current position when
     * box is null. It is returned as a separate glyph, not merged into the box.
     */
    public Box drawAccent(ParserState.AccentType accentType, Box box) {
        ArgumentCheck.checkNotNull(accentType, "accent");
        Glyph base = null;
        if (box != null) {
            Box child = LatexTextUtils.findFirstOfType(LatexTextUtils.flattenNode(box), Glyph.class);
            if (!(child instanceof Glyph))
                throw new IllegalArgumentException("Specified ApsNode should has ApsGlyph as it first node");
            base = (Glyph) child;
        }
        TextStyle currentStyle = pageStyle.getCurrentStyle();
        GlyphMetrics xMetrics = GlyphMetricsProvider.getGlyph(REFERENCE_CHAR.charAt(0), currentStyle);
        GlyphMetrics baseMetrics = box == null
                ? xMetrics
                : GlyphMetricsProvider.getGlyph(base.getText().charAt(0), base.getFont());
        PointF2 pos =
                box == null
                        ? pageFormatter.getPosition()
                        : base.getPoint();
        Glyph accent = fontFactory.createGlyph(
                accentType.getSymbol(),
                getCurrentFont(),
                pos.x,
                pos.y,
                getFontVariant(),
                currentStyle.getSize(),
                currentStyle.getResolution(),
                LatexTextUtils.CoordinateSystem.Screen);
        GlyphMetrics accentMetrics = GlyphMetricsProvider.getGlyph(accentType.getSymbol().charAt(0), currentStyle);
        // A cedilla is centred under the whole box width, not the base glyph, and is not moved
        // vertically.
        if (accentType == ParserState.AccentType.Cedilla) {
            LatexTextUtils.moveRight(accent, (LatexTextUtils.getNodeWidth(box) - accentMetrics.getWidth()) / 2);
            return accent;
        }
        // An underbar is centred on the base glyph and dropped by the glyph's descent.
        if (accentType == ParserState.AccentType.UnderBar) {
            LatexTextUtils.moveRight(accent, (baseMetrics.getWidth() - accentMetrics.getWidth()) / 2);
            LatexTextUtils.moveDown(accent, baseMetrics.getDescent());
            return accent;
        }
        // Other accents are centred, then lifted by how much taller the base is than the reference
        // glyph, never lowered. A base of height 10 against 7 lifts by 3; a shorter base gives 0.
        LatexTextUtils.moveRight(accent, (baseMetrics.getWidth() - accentMetrics.getWidth()) / 2);
        LatexTextUtils.moveDown(accent, -Math.max(baseMetrics.getHeight() - xMetrics.getHeight(), 0));
        return accent;
    }

    /**
     * The formatter learns the nesting depth before the item is built. The item itself comes from
     * the innermost open list at the current position.
     */
    public Box addListItem(List<Box> items) {
        pageFormatter.setListLevel(getStructureDepth());
        LatexList list = getCurrentStructure();
        if (list == null)
            throw new IllegalStateException("The list structure should be created before item creation.");
        return list.createItem(pageFormatter.getPosition(), pageStyle, items);
    }

    /**
     * The block takes the style's current x, y, width and height as its bounds.
     */
    public Box createGroup(List<Box> boxes) {
        ArgumentCheck.checkNotNull(boxes, "apsNodes");
        return fontFactory.createBlock(
                pageStyle.getX(),
                pageStyle.getY(),
                pageStyle.getWidth(),
                pageStyle.getHeight(),
                boxes.toArray(new Box[0]));
    }

    /**
     * Uses the font variant while the style's font name equals the default name. Otherwise the
     * font name itself is passed, so an explicitly chosen font takes effect.
     */
    public Box drawText(String unicode) {
        ArgumentCheck.checkNotNull((Object) unicode, "unicode");
        PointF2 point2 = pageFormatter.getPosition();
        float x = point2.x;
        float y = point2.y;
        String fontVariant = pageStyle.getFontName().equals(pageStyle.getDefaultFontName())
                ? getFontVariant()
                : pageStyle.getFontName();
        return fontFactory.createText(unicode,
                getCurrentFont(),
                x,
                y,
                fontVariant,
                getStyle().getSize(),
                getStyle().getResolution(),
                LatexTextUtils.CoordinateSystem.Screen);
    }

    public void appendNode(Box n) {
        pageFormatter.addNode(n);
    }

    /**
     * Scans from newest to oldest. Only the newest operation of the given kind is applied. Older
     * ones of that kind are marked done and dropped unapplied, and other kinds are left alone.
     * With [A:start, B:finish, C:start] and kind start, C runs, A is removed and B stays. The
     * result is always a new list holding at most one box.
     */
    public List<Box> applyOperations(Box box, PendingOperation.OperationKind operationKind, int nextLevel) {
        List<Box> reactBoxes = null;
        int opCount = pendingOps.size();
        if (opCount == 0)
            return new LinkedList<Box>();
        boolean applied = false;
        for (int i = opCount - 1; i >= 0; i--) {
            PendingOperation pendingOperation = pendingOps.get(i);
            if (pendingOperation.getKind() != operationKind)
                continue;
            if (applied) {
                pendingOperation.setDone(true);
                continue;
            }
            Box reactBox = pendingOperation.apply(box, nextLevel);
            applied = true;
            if (reactBox != null) {
                if (reactBoxes == null)
                    reactBoxes = new LinkedList<Box>();
                reactBoxes.add(reactBox);
            }
        }
        removeDoneOperations();
        return reactBoxes == null ? new LinkedList<Box>() : reactBoxes;
    }

    /**
     * Same selection rule as the three-argument form, but the operation is applied without a
     * level.
     */
    public List<Box> applyOperations(Box child, PendingOperation.OperationKind operationKind) {
        List<Box> reactBoxes = null;
        int opCount = pendingOps.size();
        if (opCount == 0)
            return new LinkedList<Box>();
        boolean applied = false;
        for (int i = opCount - 1; i >= 0; i--) {
            PendingOperation pendingOperation = pendingOps.get(i);
            if (pendingOperation.getKind() != operationKind)
                continue;
            if (applied) {
                pendingOperation.setDone(true);
                continue;
            }
            Box reactBox = pendingOperation.apply(child);
            applied = true;
            if (reactBox != null) {
                if (reactBoxes == null)
                    reactBoxes = new LinkedList<Box>();
                reactBoxes.add(reactBox);
            }
        }
        removeDoneOperations();
        return reactBoxes == null ? new LinkedList<Box>() : reactBoxes;
    }

    /**
     * Walking backwards lets remove(i) shift only entries already visited.
     */
    private void removeDoneOperations() {
        int opCount = pendingOps.size();
        if (opCount == 0)
            return;
        for (int i = opCount - 1; i >= 0; i--) {
            PendingOperation pendingOp = pendingOps.get(i);
            if (pendingOp.isDone())
                pendingOps.remove(i);
        }
    }

    public Color2 getFont(String fontFamily) {
        return pageStyle.getFont(fontFamily);
    }

    /**
     * Null both before any beginList call and after every list has been popped.
     */
    public LatexList getCurrentStructure() {
        return listStack == null
                ? null
                : listStack.size() == 0
                ? null
                : listStack.get(listStack.size() - 1);
    }

    /**
     * Needs an open list: with none, getCurrentStructure returns null and this call throws
     * NullPointerException.
     */
    public LatexList.ListType getCurrentStructureType() {
        return getCurrentStructure().getType();
    }

    /**
     * Returns a new point, so changes made by the caller do not move the formatter.
     */
    public PointF2 getCurrentPosition() {
        return new PointF2(pageFormatter.getPosition().x, pageFormatter.getPosition().y);
    }

    public List<Box> getItems() {
        return items;
    }

    public LayoutState getLayoutState() {
        return layoutState;
    }

    public int getStructureDepth() {
        return listStack == null ? 0 : listStack.size();
    }

    public TextStyle getStyle() {
        return pageStyle.getStyle();
    }

    public void finishLine() {
        pageFormatter.finishLine();
    }

    public boolean isLineCommandEnabled() {
        return lineCommandEnabled;
    }

    public void setLineCommandEnabled(boolean lineCommandEnabled) {
        this.lineCommandEnabled = lineCommandEnabled;
    }

    public boolean isSpacingOn() {
        return spacingOn;
    }

    public void setSpacingOn(boolean spacingOn) {
        this.spacingOn = spacingOn;
    }

    public boolean isAutoSpacing() {
        return autoSpacing;
    }

    public void setAutoSpacing(boolean autoSpacing) {
        this.autoSpacing = autoSpacing;
    }

    public boolean isMeasuring() {
        return measuring;
    }

    public void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }

    public boolean isDeferring() {
        return deferring;
    }

    public void setDeferring(boolean deferring) {
        this.deferring = deferring;
    }

    public boolean isInlineMode() {
        return inlineMode;
    }

    public void setInlineMode(boolean inlineMode) {
        this.inlineMode = inlineMode;
    }

    public PointF2 getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(PointF2 anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public PointF2 getPreviousPoint() {
        return previousPoint;
    }

    public void setPreviousPoint(PointF2 previousPoint) {
        this.previousPoint = previousPoint;
    }

    public SizeF2 getExtent() {
        return extent;
    }

    /**
     * Copies the values into the existing extent; the argument object itself is not kept.
     */
    public void setExtent(SizeF2 extent) {
        extent.copyTo(this.extent);
    }

    public PointF2 getPageBounds() {
        return pageFormatter.getPageBounds();
    }

    public boolean isFreezeLayout() {
        return freezeLayout;
    }

    public void setFreezeLayout(boolean freezeLayout) {
        this.freezeLayout = freezeLayout;
    }

    public boolean isTitled() {
        return titled;
    }

    public void setTitled(boolean titled) {
        this.titled = titled;
    }

    /**
     * Keeps the current layout level but drops everything the formatter held.
     */
    public void resetLayout() {
        pageFormatter.clear();
        layoutState = new LayoutState(pageFormatter, pageStyle, layoutState.getLevel());
    }

    /**
     * Always clears the formatter's flushing flag. Closing the block and flagging the page box
     * happen only on request.
     */
    public void finishParagraph(boolean flushCurrentBlock) {
        if (flushCurrentBlock) {
            closeCurrentBlock();
            pageFormatter.getCurrentBox().setFlagged(true);
        }
        pageFormatter.setFlushing(false);
    }

    public void endParagraph() {
        finishParagraph(true);
    }

    public void flushLine() {
        pageFormatter.flushLine();
    }

    public void breakPage() {
        pageFormatter.breakPage();
    }

    /**
     * Floating and layout are switched off while the level rises and the origin moves, then
     * switched on again. The level raise pushes a new context and style and runs the
     * context-switch operations. The anchor moves here only outside inline mode, whatever the
     * deferring argument.
     */
    public void beginFloat(float x, float y, boolean deferring) {
        pageFormatter.setFloating(false);
        pageFormatter.setLayoutActive(false);
        setLevel(getContextLevel() + 1);
        pageFormatter.setOrigin(new PointF2(x, y));
        pageFormatter.setFloating(true);
        pageFormatter.setLayoutActive(true);
        this.deferring = deferring;
        if (!inlineMode) {
            anchorPoint = new PointF2(getCurrentPosition().x, getCurrentPosition().y);
            SizeF2.EMPTY.copyTo(extent);
        }
    }

    /**
     * Discards the top alignment and returns the one beneath it. For [Center, RightJustified], it
     * pops RightJustified and returns Center. FullyJustified is returned when the stack is empty
     * before or after the pop.
     */
    public Alignment popJustify() {
        if (justifyStack == null || justifyStack.size() == 0)
            return Alignment.FullyJustified;
        justifyStack.pop();
        if (justifyStack.size() > 0)
            return justifyStack.peek();
        return Alignment.FullyJustified;
    }

    /**
     * Removes and returns the innermost list; returns null when none is open.
     */
    public LatexList popStructure() {
        if (listStack == null || listStack.size() == 0)
            return null;
        int index = listStack.size() - 1;
        LatexList list = listStack.get(index);
        listStack.remove(index);
        return list;
    }

    public Alignment getJustification() {
        return pageFormatter.getJustification();
    }

    public void setJustification(Alignment value) {
        pageFormatter.setJustification(value);
    }

    private void setContextLevel(int contextLevel) {
        this.contextLevel = contextLevel;
    }

    public void setPackingMode(boolean value) {
        pageFormatter.getCurrentContext().setPackingMode(value);
    }

    public boolean isHyphenated() {
        return pageStyle.isHyphenated();
    }

    public void setHyphenated(boolean hyphenated) {
        pageStyle.setHyphenated(hyphenated);
    }

    /**
     * Commits the composer's open line, drains its pending boxes and strips both kinds of space
     * box. The rest goes to the renderer as one sequence. A block holding only spaces adds
     * nothing.
     */
    public void closeBlock(boolean flagged) {
        pageFormatter.getComposer().commitLine(flagged);
        List<Box> flat = new LinkedList<Box>();
        pageFormatter.getComposer().flushPending(flat, true);
        LatexTextUtils.removeNodesOfType(flat, SpaceBox.class);
        LatexTextUtils.removeNodesOfType(flat, NoBreakSpaceBox.class);
        if (flat.size() == 0)
            return;
        addItem(FontManager.getInstance().getFactory().createSequence(flat.toArray(new Box[0])));
    }

    public void closeCurrentBlock() {
        closeBlock(true);
    }

    public void addItem(Box item) {
        renderer.addBox(item);
    }

    /**
     * Footnotes are finished only after the block has been handed to the renderer.
     */
    public void closeAndCommit() {
        closeBlock(true);
        pageFormatter.getComposer().finishFootnotes();
    }

    public void finishGroup() {
        pageFormatter.getComposer().startNewGroup();
    }

    /**
     * The current path is wrapped in a translated node. The node goes to the renderer and is also
     * inserted first in the first layout container's children, reached through the formatter's
     * owner, which is this builder.
     */
    public void prependLayoutItem() {
        if (getLayoutState().isEmpty())
            return;
        Path2 currentPath = (Path2) getLayoutState().getCurrentPath();
        Box node = NodeUtils.createTranslatedNode(currentPath.getOwner(), currentPath);
        renderer.addBox(node);
        ((LayoutContainer) pageFormatter.owner.getLayoutState().getLayoutSet().get(0)).getChildren().add(0, node);
    }

    /**
     * Moving to the same level does nothing, not even the flagged operations. When flagged, the
     * start operations run before the switch and the finish operations after it, both receiving
     * the new level. A raise nests a ContextBegin over the top context and a ChildStyle over the
     * top style. A drop ends the line, restores both previous entries and ends deferred mode,
     * flushing the held items unless inline mode is on.
     */
    public void changeLevel(int nextLevel, boolean flagged) {
        ArgumentCheck.checkNotNull(nextLevel, "level");
        int prevContextLevel = getContextLevel();
        if (prevContextLevel == nextLevel)
            return;
        int previous = getContextLevel();
        if (flagged)
            applyOperations(null, PendingOperation.OperationKind.ReactOnContextSwitchingStart, nextLevel);
        setContextLevel(nextLevel);
        if (nextLevel > previous) {
            pageFormatter.setContext(new ContextBegin(contextStack.peek(), pageFormatter.getFormat()));
            contextStack.push(pageFormatter.getCurrentContext());
            ChildStyle style = new ChildStyle(styleStack.peek());
            pageStyle.setStyle(style);
            styleStack.push(style);
        } else if (nextLevel < previous) {
            pageFormatter.endLine();
            contextStack.pop();
            pageFormatter.setContext(contextStack.peek());
            styleStack.pop();
            pageStyle.setStyle(styleStack.peek());
            if (deferring) {
                deferring = false;
                if (!inlineMode)
                    flushPendingItems();
            }
        }
        // The check runs after the stacks have changed, so a negative level has already moved the
        // context and style.
        if (nextLevel < 0)
            throw new IllegalArgumentException("Specified context undefined: " + nextLevel);
        if (flagged)
            applyOperations(null, PendingOperation.OperationKind.ReactOnContextSwitchingFinish, nextLevel);
    }

    /**
     * Each NodeGroup held back gets the shared anchor as its offset and the extent as its size;
     * other boxes pass through as they are. Everything is then emitted under the current mode
     * flags, the list is emptied and the anchor is cleared.
     */
    public void flushPendingItems() {
        for (Box n : items) {
            if (!TypeUtils.isInstance(n, NodeGroup.class))
                continue;
            NodeGroup group = (NodeGroup) n;
            group.getOffset().x = anchorPoint.x;
            group.getOffset().y = anchorPoint.y;
            group.setSize(new SizeF2(extent.getWidth(), extent.getHeight()));
        }
        emitItems(items);
        items.clear();
        anchorPoint = null;
    }

    public void endLine() {
        pageFormatter.endLine();
    }

    public boolean isEmptyLine() {
        return pageFormatter.getCurrentContext().isEmpty();
    }

    public int getContextLevel() {
        return contextLevel;
    }

    public void setLevel(int value) {
        changeLevel(value, true);
    }

    /**
     * The line space is applied first. Then the style's line spacing is updated in every case,
     * even when applyLineSpace already did so.
     */
    public void setLineSpace(ParserState.FontSize value) {
        ArgumentCheck.checkNotNull(value, "lineSpace");
        applyLineSpace(value);
        pageStyle.updateLineSpace();
    }

    /**
     * Switching to single space on a non-empty page box first closes the block and flushes the
     * line, so text already set keeps its old spacing. Other sizes update the spacing at once only
     * when the current y is not about 0.
     */
    public void applyLineSpace(ParserState.FontSize baseSize) {
        if (baseSize == ParserState.FontSize.SingleSpace && !getCurrentPageBox().isEmptyBox()) {
            closeCurrentBlock();
            pageFormatter.flushLine();
        }
        pageStyle.setLineSpace(baseSize);
        PointF2 position = this.getCurrentPosition();
        if (baseSize != ParserState.FontSize.SingleSpace && !FloatParser.almostEqual(position.y, 0.0F))
            pageStyle.updateLineSpace();
    }

    /**
     * Returns the renderer's item list, not the deferred list returned by getItems.
     */
    public List<Box> getPendingItems() {
        return renderer.getItems();
    }

    /**
     * Resets the line height to the base size and writes the pending break back with its own
     * current value.
     */
    public void resetStyleMetrics() {
        pageStyle.setLineHeight(pageStyle.getBaseSize());
        pageStyle.setPendingBreak(pageStyle.getPendingBreak());
    }

    public float getLineWidth() {
        return pageStyle.getLineWidth();
    }

    /**
     * Whether a line is open is read before the indent changes. If one is open, x moves to the
     * left margin plus the line width computed with the new indent.
     */
    public void setIndent(float indent) {
        boolean lineOpen = pageFormatter.isLineOpen();
        pageStyle.setIndent(indent);
        if (lineOpen)
            pageFormatter.setPosition(new PointF2(
                    pageStyle.getLeftMargin() + pageStyle.getLineWidth(),
                    pageFormatter.getPosition().y));
    }

    public float getBaseSize() {
        return pageStyle.getBaseSize();
    }

    public float getLineHeight() {
        return pageStyle.getLineHeight();
    }

    public void setLineHeight(float lineHeight) {
        pageStyle.setLineHeight(lineHeight);
    }

    public float getLeftMargin() {
        return pageStyle.getLeftMargin();
    }

    public void setLeftMargin(float leftMargin) {
        pageStyle.setLeftMargin(leftMargin);
    }

    public float measureText(String text) {
        return pageStyle.measureText(text);
    }

    public void setMetric(String metric, float value) {
        pageStyle.setMetric(metric, value);
    }

    public String getCurrentFontName() {
        return pageStyle.getFontName();
    }

    public void setFontOption(String fontOption, boolean state) {
        pageStyle.setFontOption(fontOption, state);
    }

    public void setScale(float scale, boolean option) {
        pageStyle.setScale(scale, option);
    }

    public void setSpacing(float spacing) {
        pageStyle.setSpacing(spacing);
    }

    public float getFontSize() {
        return pageStyle.getFontSizeValue();
    }

    public int getColumnCount() {
        return pageStyle.getColumnCount();
    }

    public void setColumns(int columnCount, boolean balance) {
        pageStyle.setColumns(columnCount, balance);
    }

    public void setLanguage(String language) {
        pageStyle.setLanguage(language);
    }

    public Color2 getCurrentFont() {
        return pageStyle.getCurrentFont();
    }

    public void setCurrentFont(Color2 font) {
        pageStyle.setCurrentFont(font);
    }

    public void resetCounters() {
        pageStyle.getCounters().reset();
    }

    public void commitBlock() {
        pageFormatter.commitBlock();
    }

    public void resetFormat() {
        pageFormatter.resetFormat();
    }

    public Map<String, Color2> getFontMap() {
        return pageStyle.getFontMap();
    }

    public int getWordCount() {
        return pageStyle.getWordCount();
    }

    public void setWordCount(int value) {
        pageStyle.setWordCount(value);
    }

    public boolean isJustified() {
        return getStyle().isJustified();
    }

    public void addSpace(float value, boolean fixed) {
        pageFormatter.addSpace(value, fixed);
    }

    public void setPadding(float paddings) {
        pageFormatter.getCurrentBoxPadding().setPadding(paddings);
    }

    public void resetPadding() {
        pageFormatter.getCurrentBoxPadding().reset();
    }

    public float getPaddingTop() {
        return pageFormatter.getCurrentBoxPadding().getTop();
    }

    public float getPaddingLeft() {
        return pageFormatter.getCurrentBoxPadding().getLeft();
    }

    public float getMaxWidth() {
        return pageFormatter.getMaxWidth();
    }

    public void setMargins(Margins margins) {
        pageFormatter.getFormat().setLeft(margins.getLeft());
        pageFormatter.getFormat().setTop(margins.getTop());
        pageFormatter.getFormat().setRight(margins.getRight());
    }

    public Label getCurrentLabel() {
        return currentLabel;
    }

    public void setCurrentLabel(Label value) {
        currentLabel = value;
    }

    /**
     * False for a builder made without a renderer, or when the renderer is not active.
     */
    public boolean isRendering() {
        return renderer != null && renderer.isActive();
    }

    // True when the point lies on the left margin or on the end of the line.
    public boolean isAtLineEdge(PointF2 point) {
        return FloatParser.almostEqual(point.x, pageStyle.getLeftMargin())
                || FloatParser.almostEqual(point.x, pageStyle.getLeftMargin() + pageStyle.getLineWidth());
    }

    public boolean isPendingBreak() {
        return pendingBreak;
    }

    public void setPendingBreak(boolean value) {
        pendingBreak = value;
    }

    public CounterTable getCounters() {
        return counters;
    }

    public CounterTable getLabelCounters() {
        // Created on first request and kept for later calls.
        return labelCounters != null ? labelCounters : (labelCounters = new CounterTable());
    }

    public boolean isIndentFirst() {
        return indentFirst;
    }

    public void setIndentFirst(boolean indentFirst) {
        this.indentFirst = indentFirst;
    }

    public boolean isNoIndent() {
        return noIndent;
    }

    public void setNoIndent(boolean noIndent) {
        this.noIndent = noIndent;
    }

    /**
     * The level is raised first so the centred text gets its own context and style. A vertical gap
     * of 0.7 times the font size (7 points for size 10) goes through the renderer before the
     * paragraph ends. Center is then pushed and applied, and endCenter undoes the steps in
     * reverse.
     */
    public void beginCenter() {
        setLevel(getContextLevel() + 1);
        spacingOn = true;
        renderer.processText(StringHelper.format("\\vspace{{{0}pt}}", new Object[]{Double.valueOf(0.7 * getFontSize())}));
        endParagraph();
        getCurrentPageBox().setFlagged(false);
        beginBlock(Alignment.Center);
        setJustification(Alignment.Center);
    }

    /**
     * Lowering the level before ending the paragraph closes the centred context. The alignment
     * that was active before Center comes back through popJustify, and the same gap follows.
     */
    public void endCenter() {
        setLevel(getContextLevel() - 1);
        endParagraph();
        setJustification(popJustify());
        noIndent = false;
        renderer.processText(StringHelper.format("\\vspace{{{0}pt}}", new Object[]{Double.valueOf(0.7 * getFontSize())}));
    }

    /**
     * Runs the string as inline content at the given point. Inline mode is turned on, anchor and
     * extent are reset, and beginFloat raises the level and sets deferring. Lowering the level
     * afterwards clears deferring without flushing, because inline mode is still on. The collected
     * items are then copied out and the shared list is emptied.
     */
    public List<Box> collectInline(String s, PointF2 ptNewPoint) {
        pageFormatter.setPosition(ptNewPoint);
        inlineMode = true;
        setAnchorPoint(getCurrentPosition());
        setPreviousPoint(new PointF2(0, 0));
        setExtent(new SizeF2(0, 0));
        beginFloat(0, 0, true);
        renderer.processLines(new LinkedList<String>(Arrays.asList(new String[]{s})));
        setLevel(getContextLevel() - 1);
        inlineMode = false;
        LinkedList<Box> items = new LinkedList<Box>(getItems());
        getItems().clear();
        return items;
    }

    /**
     * Reads the equation counter, formats it as "(n)" and stores n + 1. Right after initCounters,
     * the first call yields "(1)" and leaves 2.
     */
    public EquationNumberBox newEquationNumber() {
        int equationNumber = Integer.parseInt(counters.getValue("equation"));
        counters.setValue("equation", equationNumber + 1);
        return new EquationNumberBox(new EquationNumberBuilder(this).createNumber("(" + equationNumber + ")", renderer.getEquationStyle()));
    }

    /**
     * The space left is the left margin plus the line width, minus the number's width, minus the
     * current x. When it is positive the number moves right by that amount; otherwise the
     * paragraph ends first. The number is then emitted right-justified, and the outer alignment
     * comes back.
     */
    public void addEquation(EquationNumberBox equationNumber) {
        // With left margin 50, line width 400, number width 20 and x at 300, the amount is 130, so
        // the number moves right by 130.
        float amount = pageStyle.getLeftMargin() + pageStyle.getLineWidth()
                - LatexTextUtils.getNodeWidth(equationNumber)
                - pageFormatter.getPosition().x;
        if (amount > 0)
            LatexTextUtils.moveRight(equationNumber, amount);
        else
            endParagraph();
        // Pushing RightJustified before applying it lets popJustify afterwards return the
        // alignment that was on top before.
        beginBlock(Alignment.RightJustified);
        setJustification(Alignment.RightJustified);
        emitItems(new LinkedList<Box>(Arrays.asList(new Box[]{equationNumber})));
        endParagraph();
        setJustification(popJustify());
    }

    /**
     * Keeps an existing table if there is one. Every tracked counter starts at 0 except equation,
     * which starts at 1 so the first number is (1).
     */
    private void initCounters() {
        counters = counters != null ? counters : new CounterTable();
        counters.setValue("part", 0);
        counters.setValue("section", 0);
        counters.setValue("subsection", 0);
        counters.setValue("subsubsection", 0);
        counters.setValue("theorem", 0);
        counters.setValue("equation", 1);
    }

    /**
     * Three placement values. parse and getValues follow the same rules as in Alignment.
     */
    public enum Placement {
        Inner,
        Outer,
        Undefined;

        public static Placement[] getValues() {
            // Returns a fresh copy of the constants on each call.
            return (Placement[]) values().clone();
        }

        public static Placement parse(String s) {
            // Needs the exact constant name, case included. Enum.valueOf throws
            // IllegalArgumentException for an unknown name and NullPointerException for null.
            return Enum.valueOf(Placement.class, s);
        }
    }

    /**
     * FullyJustified is what popJustify returns when no pushed alignment is left.
     */
    public enum Alignment {
        Center,
        LeftJustified,
        RightJustified,
        FullyJustified;

        public static Alignment[] getValues() {
            return (Alignment[]) values().clone();
        }

        /**
         * Needs the exact case-sensitive constant name, as Enum.valueOf requires.
         */
        public static Alignment parse(String s) {
            return Enum.valueOf(Alignment.class, s);
        }
    }
}
