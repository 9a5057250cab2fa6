/*
 * Lays out one node of a math tree and builds its drawing. Children sit left to right on a shared
 * vertical axis, and the node's height grows so every child's axis lines up. layout() runs the
 * steps in a fixed order: children first (each one laid out recursively through layoutEachChild),
 * then the two subclass hooks, then an optional frame, then an optional background fill, and
 * finally needsLayout is cleared so repeat calls do nothing. Font metrics, font name, line spacing
 * and half font height are computed on first use and cached in fields. Ancestor lookups walk up
 * the chain of office math parents and test their math object types.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.document.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ColourLayer;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FallbackFont;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontLineMetrics;
import com.belvovio.parser.internal.chart.render.internal.FontManager;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics2;
import com.belvovio.parser.internal.chart.render.internal.GlyphLayout;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.document.internal.LayoutSettings;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.document.internal.PackedSize;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

// A node of the math layout tree: holds the bounds, the vertical axis
// and the drawing of an office math object and its children.
class MathLayoutNode {

    /**
     * Returns false only when two matching math nodes are found going up: the nearest one from
     * findMathOfType and a second one above it. With a single match, or none, the result is true.
     */
    protected final boolean lacksAncestorOfType(int... mathObjectTypes) {
        OfficeMath ancestor = findMathOfType(mathObjectTypes);
        if (ancestor == null) return true;

        // Look further up for a second match.
        ancestor = findAncestorOfType(ancestor, mathObjectTypes);
        if (ancestor == null) return true;
        return false;
    }

    /**
     * True as soon as findMathOfType finds any math node of one of the given types above this
     * node.
     */
    final boolean hasMatchingAncestor(int... mathObjectTypes) {
        OfficeMath ancestor = findMathOfType(mathObjectTypes);
        if (ancestor == null) return false;
        return true;
    }

    /**
     * The search starts at the given node's parent, so the given node itself is never tested. It
     * returns the first parent whose math object type is in matchTypes, or null once the parent is
     * null or of another node type.
     */
    private static OfficeMath findAncestorOfType(OfficeMath ancestor, int... matchTypes) {
        // Walks up only while the parent is an office math node (node type 35).
        while (true) {
            if (ancestor.getParentNode() != null &&
                    ancestor.getParentNode().getNodeType() == 35) {
                ancestor = (OfficeMath) ancestor.getParentNode();
                if (contains(ancestor.getMathObject().getMathObjectType(), matchTypes))
                    return ancestor;
            } else {
                return null;
            }
        }
    }

    /**
     * Linear scan over the array; an empty array always gives false.
     */
    static boolean contains(int value, int[] values) {
        for (int that : values)
            if (value == that) return true;
        return false;
    }

    // Position of this node among its parent's children, -1 while detached.
    private int index;

    // Bounds of this layout node.
    private RectF bounds;

    // Width taken up by the children laid out so far.
    private float cursorX;

    // Distance from the top of the bounds to the axis the children are aligned on.
    private float verticalAxis;

    // Largest line spacing of this node and its children; negative until computed.
    private float lineSpacing;

    /**
     * Shared layout context that supplies the document, the font manager and the layout settings.
     */
    private LayoutContext context;

    /**
     * Collects this node's output. In layoutChildren each child's group is wrapped in its own
     * translated group and attached here, and scale() puts its transform on this group.
     */
    private DrawingGroup drawable;

    /**
     * Run attributes that give the font size, font slots, colours and flags used throughout the
     * layout.
     */
    private RunAttributes style;

    // Copy of the style with the font set to Cambria Math.
    private RunAttributes cambriaStyle;

    /**
     * Kept in insertion order; each child's index field mirrors its position here, and getChildren
     * hands out this same list.
     */
    private final ArrayList<MathLayoutNode> children;

    // These are useful in many places, cache them.
    private FontMetrics2 fontMetrics;
    /**
     * Fallback font for the default math font, fetched once with this node's style flags at the
     * first call to getCambriaMetrics.
     */
    private FallbackFont cambriaMetrics;

    // When false, an empty node gets the size of the font's base glyph.
    private boolean ignoreEmpty;

    /**
     * Starts true. layout() clears it after all steps, and appendSpacer clears it on spacers so
     * that their preset bounds are kept.
     */
    boolean needsLayout;

    /**
     * Horizontal offset, NaN until it is set. layoutChildren fills it from the first child that
     * supplies one.
     */
    private float offset;

    /**
     * Owning office math node. It is null for nodes built from a style only; getEffectiveMath and
     * findMathOfType then use the parent's node.
     */
    private OfficeMath math;

    private boolean breakable;

    /**
     * NaN unless set; handed to LayoutHelper.initialize at the start of layoutChildren.
     */
    private float maxWidth;

    /**
     * Cache for getHalfFontHeight; NaN means not yet measured.
     */
    private float halfFontHeight;

    // Resolved font name, cached.
    private String fontName;

    /**
     * Set by addChild or setParent; null for the root node.
     */
    private MathLayoutNode parent;

    MathLayoutNode(LayoutContext context, OfficeMath ownerMath) {
        // Style comes from the owning math node, and ignoreEmpty is true, so an empty node keeps
        // zero size.
        this(context, ownerMath, NumberListParser.getStyleOf(ownerMath, 1), true);
    }

    MathLayoutNode(LayoutContext context, OfficeMath ownerMath, boolean hasHiddenText) {
        // Same style source as above, but ignoreEmpty is false, so an empty node is sized to the
        // font's base glyph.
        this(context, ownerMath, NumberListParser.getStyleOf(ownerMath, 1), false);
    }

    MathLayoutNode(LayoutContext context, RunAttributes style) {
        // Node with no math node of its own; lookups that need one go through the parent.
        this(context, null, style, true);
    }

    MathLayoutNode(LayoutContext context, OfficeMath ownerMath, RunAttributes style, boolean ignoreEmpty) {
        // lineSpacing -1 means "not computed" to getLineSpacing. The NaN fields mean "unset" and
        // are filled lazily or by setters.
        this.lineSpacing = -1;
        this.bounds = RectF.EMPTY;
        this.verticalAxis = Float.NaN;
        this.needsLayout = true;
        this.children = new ArrayList<MathLayoutNode>();
        this.index = -1;
        this.offset = Float.NaN;
        this.maxWidth = Float.NaN;
        this.halfFontHeight = Float.NaN;

        context.getDocument();
        this.bounds = new RectF();
        this.drawable = new DrawingGroup();
        this.context = context;
        this.math = ownerMath;
        this.style = style;
        this.ignoreEmpty = ignoreEmpty;
    }

    /**
     * Links both ways: the child gets this node as parent and, as its index, the last position of
     * the list after the add. For example, a third child gets index 2.
     */
    void addChild(MathLayoutNode item) {
        ListHelper.add(this.children, item);
        item.parent = this;
        item.index = this.children.size() - 1;
    }

    final void layout() throws Exception {
        // A node that is already laid out, or a spacer with preset bounds, returns here untouched.
        if (!this.needsLayout) return;

        this.layoutChildren();
        this.beforeLayout();
        this.afterLayout();
        this.layoutGroupFrame();
        this.addPlaceholder();
        this.needsLayout = false;
    }

    protected void layoutChildren() throws Exception {
        // Children are laid out and the axis and height are merged first. Only then does the loop
        // below place each child horizontally and shift it vertically.
        LayoutHelper.initialize(this, this.maxWidth);

        this.layoutEachChild();

        // Children are placed side by side and aligned on the vertical axis.
        for (MathLayoutNode child : this.children) {
            // Each child drawing gets its own wrapper group, so the translation lands on the
            // wrapper and not on any transform the child already carries, such as one from
            // scale().
            DrawingGroup childRenderer = new DrawingGroup();
            childRenderer.attach(child.drawable);
            this.drawable.attach(childRenderer);

            float deltaY;
            // Moves the child down so its axis meets this node's axis. For example, a parent axis
            // of 10 and a child axis of 6 give a shift of 4.
            deltaY = this.getVerticalAxis() - child.getVerticalAxis();
            if (childRenderer.getTransform() == null) childRenderer.attach(new Matrix2());
            childRenderer.getTransform().translate(this.cursorX, deltaY, 1);

            // Take the offset from the first child that has one.
            if (Float.isNaN(this.offset)) {
                // A child with the fixed-offset flag sets the offset at its own left edge.
                // Otherwise the child's offset is shifted by the cursor, so a cursor of 12 and a
                // child offset of 3 give 15.
                if (child.hasFixedOffset()) {
                    this.offset = this.cursorX;
                } else if (!Float.isNaN(child.offset)) {
                    this.offset = this.cursorX + child.offset;
                }
            }

            // The cursor advances by each child's width, so the next child starts where this one
            // ends.
            this.cursorX += child.bounds.getWidth();
        }
        // The width becomes the sum of the child widths, while the left, top and height are kept.
        this.bounds = new RectF(this.bounds.getLeft(), this.bounds.getTop(), this.cursorX, this.bounds.getHeight());
        if (this.bounds.isEmpty() && !this.ignoreEmpty) {
            FontMetrics2 fontRenderer = this.getFontMetrics();
            FallbackFont fb;
                fb = this.getFontMetrics().getFallback();
            long size;
            // Measures the fallback font's base glyph at this node's font size to size an
            // otherwise empty node.
            size = fontRenderer.measureGlyphs(NodeUtils.toInt(fb.getGlyphs().getBase().getGlyphIndex()));

            // The measured size packs the width into the low 32 bits.
            float width, emptyHeight;
            width = java.lang.Float.intBitsToFloat((int) (size));
            // The height half of the same packed value.
            emptyHeight = PackedSize.getHeight(size);
            this.bounds = new RectF(0, 0, width, emptyHeight);
        }
    }

    /**
     * Empty hook for subclasses; it runs after the children are laid out and before the frame and
     * the fill are added.
     */
    protected void beforeLayout() {}

    /**
     * Empty hook for subclasses; it runs right after beforeLayout.
     */
    protected void afterLayout() {}

    protected final void addPlaceholder() throws Exception {
        // Nothing is added when the resolved colour is empty or the bounds have no size.
        Color2 fill = this.resolveStyleSource();
        if (!fill.isEmpty() && !PackedSize.isEmpty(this.bounds.getSize())) {
            Canvas placeholder = Canvas.ofBounds(this.getLayoutBounds());
            placeholder.setColour(new ColourLayer(fill));
            // The fill canvas goes in at position 0, so it comes first in the group, ahead of the
            // content and the frame.
            this.drawable.insert(0, placeholder);
        }
    }

    /**
     Snaps a scale factor so that the scaled font size is a whole number.
     */
    protected final float roundToFontSize(float value) {
        // Example: with size 20, a value of 0.73 gives 14.6, which rounds to 15, so the method
        // returns 0.75.
        float size = this.style.getSize();
        float rounded = (float) MathUtils.round(size * value);
        return (rounded / size);
    }

    /**
     * Returns the style colour of the first node, going down, that has one; when the style
     * reference is set it wins over the shading fill.
     */
    private Color2 resolveStyleSource() {
        MathLayoutNode current;
                current = this;

        // Descend through the first child of math object types 0 and 1
        // until a node with its own colour is found.
        while (current.style.getStyleRef().isEmpty() && current.style.getShading().getFill().isEmpty() && current.children.size() > 0) {
            int mathObjectType = current.math.getMathObject().getMathObjectType();
            if (mathObjectType != 1 && mathObjectType != 0) {
                // For any other math object type the style reference returned here is empty, so
                // addPlaceholder draws nothing.
                return current.style.getStyleRef();
            }
            current = current.children.get(0);
        }

        Color2 fallbackColor;
        if (current.style.getStyleRef().isEmpty()) {
            fallbackColor = current.style.getShading().getFill();
        } else {
            fallbackColor = current.style.getStyleRef();
        }
        return fallbackColor;
    }

    /**
     * After each child's layout, its axis and height are merged into this node and the larger line
     * spacing is kept.
     */
    void layoutEachChild() throws Exception {
        for (MathLayoutNode item : this.children) {
            item.layout();
            this.alignWithChild(item);
            this.updateLineSpacing(item.getLineSpacing());
        }
    }

    /**
     * Since lineSpacing starts at -1, the first non-negative value from a child always replaces
     * it.
     */
    private void updateLineSpacing(float value) {
        this.lineSpacing = Math.max(this.lineSpacing, value);
    }

    /**
     * Example: a parent with axis 8 and height 20 has 12 above the bottom; a child with axis 10
     * and height 16 has 6. The result is axis 10 and height 10 + 12 = 22. While this node's axis
     * is still NaN, both comparisons fail, so the first child's axis and height are taken as they
     * are.
     */
    final void alignWithChild(MathLayoutNode child) {
        // The height is the larger axis distance plus the larger extent below the axis.
        float up = this.bounds.getHeight() - this.verticalAxis;
        float down = child.bounds.getHeight() - child.getVerticalAxis();

        this.verticalAxis = (this.verticalAxis > child.getVerticalAxis()) ? this.verticalAxis : child.getVerticalAxis();
        float totalHeight = this.verticalAxis + ((up > down) ? up : down);
        // The rectangle is rebuilt only when the height actually changes beyond float tolerance.
        if (!FloatUtil.approxEquals(this.bounds.getHeight(), totalHeight))
            this.bounds = new RectF(this.bounds.getLeft(), this.bounds.getTop(), this.bounds.getWidth(), totalHeight);
    }

    /**
     * The bounds are mapped through the whole transform of the drawing, which now includes this
     * scale. The axis is scaled by sy alone, so it keeps the same share of the height.
     */
    final void scale(float sx, float sy) {
        if (this.drawable.getTransform() == null) this.drawable.attach(new Matrix2());
        this.drawable.getTransform().scale(sx, sy, 1);
        this.bounds = this.drawable.getTransform().transform(this.bounds);
        this.verticalAxis *= sy;
    }

    final void scaleUniform(float scale) {
        this.scale(scale, scale);
    }

    final void setParent(MathLayoutNode parent) {
        this.parent = parent;
    }

    // Replaces the drawing with a copy of itself.
    final void cloneDrawable() throws Exception {
        this.drawable = (DrawingGroup) NodeUtils.cloneObject(this.drawable);
    }

    /**
     * Defaults to half the height on first read and keeps that value, so later height changes do
     * not move it unless setVerticalAxis is called.
     */
    final float getVerticalAxis() {
        if (Float.isNaN(this.verticalAxis)) {
            this.verticalAxis = this.bounds.getHeight() / 2;
        }
        return this.verticalAxis;
    }

    final void setVerticalAxis(float value) {
        this.verticalAxis = value;
    }

    private boolean hasFixedOffset() {
        // Reads style flag 750 as a Boolean.
        return (Boolean) this.style.getFlag(750);
    }

    final float getOffset() {
        return this.offset;
    }

    final void setOffset(float value) {
        this.offset = value;
    }

    final MathLayoutNode getParent() {
        return this.parent;
    }

    final DrawingGroup getDrawable() {
        return this.drawable;
    }

    final ArrayList<MathLayoutNode> getChildren() {
        return this.children;
    }

    final RunAttributes getStyle() {
        return this.style;
    }

    final int getFontSize() {
        return this.style.getSize();
    }

    /**
     * Hidden nodes keep their own style. Otherwise a copy with only the font name replaced is made
     * once and cached, so later changes to the style do not reach the copy.
     */
    protected final RunAttributes getCambriaStyle() {
        if (this.isHidden())
            return this.style;

        if (this.cambriaStyle == null) {
            this.cambriaStyle = (RunAttributes) this.style.copy();
            this.cambriaStyle.setName("Cambria Math");
        }
        return this.cambriaStyle;
    }

    final OfficeMath getMath() {
        return this.math;
    }

    /**
     * Metrics are fetched again only when the resolved font name differs from the cached metrics'
     * name. The size asked for is half the style size, in floating point: 23 gives 11.5.
     */
    final FontMetrics2 getFontMetrics() throws Exception {
        if (this.fontMetrics == null ||
                !MessageFormatter.namesMatch(this.fontMetrics.getName(), this.getFontName())) {
            this.fontMetrics = this.context.getFontManager().getFontMetrics(this.getFontName(), (float) (this.style.getSize() / 2.0), this.getFontStyleFlags());
        }
        return this.fontMetrics;
    }

    final LayoutContext getContext() {
        return this.context;
    }

    final boolean isInline() {
        return MathChecks.isInlineMath(this.math);
    }

    protected final FontManager getMetricsFactory() {
        return this.context.getFontManager();
    }

    protected final Color2 getTextColor() {
        // Automatic colour is drawn as black; any other colour is used as stored.
        if (Color2.equalsColor(this.style.getStyleData(), Color2.AUTO)) {
            return Color2.BLACK;
        }

        return this.style.getStyleData();
    }

    /**
     * Resolved on first use, and again whenever the cached name is null or empty.
     */
    final String getFontName() {
        if (StringHelper.isNullOrEmpty(this.fontName))
            this.fontName = this.resolveFontName();
        return this.fontName;
    }

    private float getFontHeight() throws Exception {
        return this.measureTextHeight(this.getFontName());
    }

    /**
     * Takes the ascent/descent pair from the typographic or the Windows metrics, as the named font
     * selects, and returns its descent converted to points at this node's own point size.
     */
    final float measureTextHeight(String fontName) throws Exception {
        FontManager fontRenderer = this.context.getFontManager();
        FallbackFont fb;
                    fb = fontRenderer.getFontMetrics(fontName, (float) (this.style.getSize() / 2.0), this.getFontStyleFlags()).getFallback();
        float result;
        FontLineMetrics plcBetween;
        plcBetween = fb.usesTypoMetrics()? fb.getTypoMetrics() : fb.getWinMetrics();
        result = fb.toPoints(plcBetween.getDescent(), this.getFontMetrics().getPointSize());
        return result;
    }

    /**
     * Bit 1 is bold, 2 italic and 4 underline, so bold with underline gives 5. The default math
     * font always gets 0.
     */
    private int getFontStyleFlags() {
        if ("Cambria Math".equals(this.getFontName()))
            return 0;

        int parts = 0;
        if (this.style.getBold().toBool()) parts = parts | 1;
        if (this.style.getItalic().toBool()) parts = parts | 2;
        if (this.style.getUnderline() != 0) parts = parts | 4;
        return parts;
    }

    /**
     * The default math font wins outright. Otherwise style flag 400 picks the font slot, falling
     * back to 3 when unset, and theme font references are resolved against the document's theme,
     * or against null when there is no document.
     */
    protected String resolveFontName() {
        if (this.isDefaultMathFont())
            return "Cambria Math";

        Theme theme;
                theme = this.context.getDocument() == null ? null : this.context.getDocument().getTheme();
        int fontWidth;
        fontWidth = 3;
        if (this.style.isSet(400)) fontWidth = this.style.getFontWidth();

        switch (fontWidth) {
            case 3:
                return FontNameSource.resolve(this.style.getAsciiFont(), theme);
            case 1:
                return FontNameSource.resolve(this.style.getFarEastFont(), theme);
            case 2:
                return FontNameSource.resolve(this.style.getBiFont(), theme);
            default:
                return FontNameSource.resolve(this.style.getOtherFont(), theme);
        }
    }

    /**
     * The result is true only when no math node on the way up is hidden or carries a font style,
     * and this node's own style carries no font style either.
     */
    protected boolean isDefaultMathFont() {
        OfficeMath current;

        // A hidden math node or one with its own font style on the way up
        // rules out the default math font.
        for (current = this.math; current != null; current = NodeUtils.castTo(current.getParentNode(),OfficeMath.class)) {
            if (current.isHidden() || MathLayoutNode.isMathFontStyle(current.getStyle()))
                return false;
        }

        if (!MathLayoutNode.isMathFontStyle(this.style))
            return true;

        return false;
    }

    /**
     * A style whose flag 235 holds that particular font source while flag 400 is also set counts
     * as having no math font style. Otherwise the result is true when any font name key is
     * present.
     */
    private static boolean isMathFontStyle(RunAttributes style) {
        if (style.hasFlag(235) &&
                (NodeUtils.isEqual((FontNameSource) style.getValue(235), FontNameSource.flags(131075))) &&
                (style.hasFlag(400))
                )
            return false;

        return style.matchesKeys(RunAttributes.fontNameKeys);
    }

    final boolean isHidden() {
        return this.getEffectiveMath().getProperties().isHidden();
    }

    final boolean hasTextBefore() {
        return this.hasTextNeighbor(true);
    }

    final boolean hasTextAfter() {
        return this.hasTextNeighbor(false);
    }

    /**
     * Looks only at a text run directly next to this node in the parent's list: the last character
     * of the previous run, or the first character of the next one. A space counts as text, and any
     * other character counts unless it is punctuation. For example, a previous run ending in ","
     * gives false.
     */
    private boolean hasTextNeighbor(boolean previous) {
        if (this.index < 0) return false;
        if (previous && this.index == 0) return false;
        if (!previous && this.index == this.parent.children.size() - 1) return false;

        int neighbor = previous ? this.index - 1 : this.index + 1;
        TextRun3 run = NodeUtils.castTo(this.parent.children.get(neighbor),TextRun3.class);
        if (run == null) return false;

        int pos = previous ? run.getText().length() - 1 : 0;
        char ch = run.getText().charAt(pos);

        if (CharClass.isSpace(ch)) {
            return true;
        } else {
            return !CharClass.isPunctuation(ch);
        }
    }

    final boolean isFrameless() {
        return this.getEffectiveMath().getProperties().isFrameless();
    }

    // Own math node, or the parent's for nodes without one.
    final OfficeMath getEffectiveMath() {
        if (this.math == null) {
            return this.parent.math;
        }
        return this.math;
    }

    /**
     * With its own math node, the search starts above that node. Without one, the parent's math
     * node is tested first and then its ancestors.
     */
    protected final OfficeMath findMathOfType(int... mathObjectTypes) {
        // Nodes without a math node of their own search from the parent's math node.
        if (this.math != null) {
            return MathLayoutNode.findAncestorOfType(this.math, mathObjectTypes);
        } else if (this.parent != null) {
            if (MathLayoutNode.contains(this.parent.math.getMathObject().getMathObjectType(), mathObjectTypes)) {
                return this.parent.math;
            } else {
                return MathLayoutNode.findAncestorOfType(this.parent.math, mathObjectTypes);
            }
        } else {
            return null;
        }
    }

    /**
     * Ascent from the typographic or the Windows metrics, whichever the font selects, converted to
     * points.
     */
    private float getLineSpacingPoints() throws Exception {
        FontMetrics2 fontRenderer = this.getFontMetrics();
        FallbackFont fb;
                    fb = fontRenderer.getFallback();
        FontLineMetrics plcBetween;
            plcBetween = fb.usesTypoMetrics() ? fb.getTypoMetrics() : fb.getWinMetrics();
        float gap;
            gap = fb.toPoints(plcBetween.getAscent(), this.getFontMetrics().getPointSize());
        return gap;
    }

    /**
     * Outlines the rectangle edge by edge (left, top, right, bottom), and each edge is skipped
     * when its border flag is true.
     */
    private static void layoutBoxEdges(RectF bounds, DelimiterObject2 math, Canvas plane) {
        final long leftTop    = FixedPoint.toFixed(bounds.getLeft(),  bounds.getTop());
        final long leftBottom = FixedPoint.toFixed(bounds.getLeft(),  bounds.getBottom());
        final long rightTop   = FixedPoint.toFixed(bounds.getRight(), bounds.getTop());
        final long rightBottom= FixedPoint.toFixed(bounds.getRight(), bounds.getBottom());

        MathLayoutNode.layoutRectEdge(leftTop,    leftBottom,  math.leftBorder(),   plane);
        MathLayoutNode.layoutRectEdge(leftTop,    rightTop,    math.topBorder(),    plane);
        MathLayoutNode.layoutRectEdge(rightTop,   rightBottom, math.rightBorder(),  plane);
        MathLayoutNode.layoutRectEdge(rightBottom,leftBottom,  math.bottomBorder(), plane);
    }

    /**
     * Draws a horizontal line at half the bottom coordinate, a vertical line at half the right
     * coordinate, and the two corner-to-corner diagonals. Because each flag is negated, a line is
     * drawn only when its method returns true.
     */
    private static void layoutBoxEdgesClipped(RectF bounds, DelimiterObject2 math, Canvas plane) {
        final long leftMiddle    = FixedPoint.toFixed(bounds.getLeft(),      bounds.getBottom() / 2);
        final long rightMiddle   = FixedPoint.toFixed(bounds.getRight(),     bounds.getBottom() / 2);

        final long middleTop     = FixedPoint.toFixed(bounds.getRight() / 2, bounds.getTop());
        final long middleBottom  = FixedPoint.toFixed(bounds.getRight() / 2, bounds.getBottom());

        final long leftMax       = FixedPoint.toFixed(bounds.getLeft(),      bounds.getTop());
        final long rightMax      = FixedPoint.toFixed(bounds.getRight(),     bounds.getBottom());

        final long leftMin       = FixedPoint.toFixed(bounds.getLeft(),      bounds.getBottom());
        final long rightMin      = FixedPoint.toFixed(bounds.getRight(),     bounds.getTop());

        MathLayoutNode.layoutRectEdge(leftMiddle,   rightMiddle,  !math.topOpen(),    plane);
        MathLayoutNode.layoutRectEdge(middleTop,    middleBottom, !math.middleOpen(), plane);
        MathLayoutNode.layoutRectEdge(leftMax,      rightMax,     !math.bottomOpen(), plane);
        MathLayoutNode.layoutRectEdge(leftMin,      rightMin,     !math.leftOpen(),   plane);
    }

    private static void layoutRectEdge(long p1, long p2, boolean isSet, Canvas plane) {
        // A set flag means the edge is not drawn.
        if (isSet) return;
        ListHelper.add(plane.getContent().getItems(), CurveData.fromLine(p1, p2));
    }

    /**
     * Overridable; addPlaceholder sizes the background fill from it.
     */
    RectF getLayoutBounds() throws Exception {
        return this.bounds;
    }

    final RectF getBounds() {
        return this.bounds;
    }

    final void setBounds(RectF value) {
        this.bounds = value;
    }

    final float getHeight() {
        return this.bounds.getHeight();
    }

    final float getWidth() {
        return this.bounds.getWidth();
    }

    final int getIndex() {
        return this.index;
    }

    final float getMaxWidth() {
        return this.maxWidth;
    }

    final void setMaxWidth(float value) {
        this.maxWidth = value;
    }

    final boolean isBreakable() {
        return this.breakable;
    }

    final void setBreakable(boolean value) {
        this.breakable = value;
    }

    /**
     * Still negative means no child reported a spacing, so the font's own ascent in points is used
     * and cached.
     */
    public final float getLineSpacing() throws Exception {
        if (this.lineSpacing < 0) {
            this.lineSpacing = Math.max(this.lineSpacing, this.getLineSpacingPoints());
        }
        return this.lineSpacing;
    }

    final LayoutSettings getSettings() {
        return this.context.getSettings();
    }

    final float getHalfFontHeight() throws Exception {
        if (Float.isNaN(this.halfFontHeight))
            this.halfFontHeight = this.getFontHeight() / 2;
        return this.halfFontHeight;
    }

    /**
     * Subclasses may override this to forbid a break.
     */
    boolean allowsLineBreak() {
        return true;
    }

    /**
     * Nodes without a math node of their own never get a frame.
     */
    private void layoutGroupFrame() throws Exception {
        if (this.math == null) return;

        // Math object type 4 gets a box frame, type 3 a single line.
        if (this.math.getMathObject().getMathObjectType() == 4 || this.math.getMathObject().getMathObjectType() == 3) {
            // The pen width is a thirtieth of the font size.
            int suggestedWidth = 30;
            // For example, a 12-point font gives a pen width of 0.4.
            float newLineSize = this.getFontMetrics().getPointSize() / suggestedWidth;
            Canvas plane = new Canvas();
            plane.attach(new BorderElement(new ColourLayer(this.getTextColor()), newLineSize));

            if (this.math.getMathObject().getMathObjectType() == 4) {
                this.layoutBoxBorder(plane);
            } else {
                this.layoutLineBorder(plane);
            }
            this.drawable.attach(plane);
        }
    }

    /**
     * Frameless or hidden boxes get a plain rectangle around the bounds. Otherwise the frame is
     * padded 2 on the left and top and 4 in width; for example, bounds 20 by 10 at a 12-point font
     * become a rectangle at (-2, -2) of size 24 by 12, since 10 does not exceed 12.
     */
    private void layoutBoxBorder(Canvas plane) throws Exception {
        if (this.isFrameless() || this.isHidden()) {
            CurveData border = CurveData.fromRect(this.bounds);

            ListHelper.add(plane.getContent().getItems(), border);
        } else {
            DelimiterObject2 subject = (DelimiterObject2) this.math.getMathObject();
            // The frame starts 2 points outside the content.
            float width = this.bounds.getWidth() + 4;
            float height = this.bounds.getHeight() + (this.bounds.getHeight() > this.getFontMetrics().getPointSize() ? 4.0F : 2.0F);
            float left = this.bounds.getLeft() - 2;
            RectF scales = new RectF(left, this.bounds.getTop() - 2, width, height);

            MathLayoutNode.layoutBoxEdges(scales, subject, plane);
            MathLayoutNode.layoutBoxEdgesClipped(scales, subject, plane);
            this.adjustScriptSpacing();
        }
    }

    /**
     * An empty node is first given a size of ascent minus half the descent by half the ascent. A
     * line is then drawn at the baseline for position 0, and at the bottom for any other position.
     */
    private void layoutLineBorder(Canvas plane) throws Exception {
        ScriptObject subject = (ScriptObject) this.math.getMathObject();

        if (this.bounds.isEmpty()) {
            this.bounds = new RectF(0, 0, this.getFontMetrics().getAscentPoints() - this.getFontMetrics().getDescentPoints() / 2, this.getFontMetrics().getAscentPoints() / 2);
        }

        float ybase = (subject.getPosition() == 0 ? this.bounds.getBaseline() : this.bounds.getBottom());
        final long p1 = FixedPoint.toFixed(this.bounds.getStartX(), ybase);
        final long p2 = FixedPoint.toFixed(this.bounds.getRight(), ybase);

        ListHelper.add(plane.getContent().getItems(), CurveData.fromLine(p1, p2));
    }

    /**
     * Lays out a single glyph with the default math font at the given size, and returns its
     * outline filled with the text colour.
     */
    protected final Canvas buildGlyph(int codePoint, float size) throws Exception {
        IntList glyphString = new IntList(1);
        glyphString.add(codePoint);

        GlyphLayout glyphs = new GlyphLayout(this.getCambriaMetrics(), size, glyphString, false, false);
        Canvas plane = new Canvas(glyphs.getGlyphPath(codePoint));

        plane.setColour(new ColourLayer(this.getTextColor()));
        return plane;
    }

    protected final FallbackFont getCambriaMetrics() throws Exception {
        if (this.cambriaMetrics == null) {
            this.cambriaMetrics = this.context.getFontManager().getFallbackFont("Cambria Math", this.getFontStyleFlags());
        }
        return this.cambriaMetrics;
    }

    /**
     * The spacer is added to item, not to this node, but it takes this node's context and math
     * node. It has zero width, height size and axis delta, and clearing needsLayout makes a later
     * layout() call leave those values alone.
     */
    protected final void appendSpacer(MathLayoutNode item, float size, float delta) {
        // Adds an empty, already laid out child of the given height.
        MathLayoutNode spacer = new MathLayoutNode(this.context, this.math);
        spacer.bounds = new RectF(0, 0, 0, size);
        spacer.verticalAxis = delta;
        item.addChild(spacer);
        spacer.needsLayout = false;
    }

    /**
     * Applies only under a parent of math object type 8, which first gets spacing (3, 0). A
     * grandparent of type 23 replaces that with (0, 3); a grandparent of type 6 sitting under a
     * SpacingObject adds (3, 0) through adjustSpacing instead.
     */
    private void adjustScriptSpacing() {
        if (this.parent == null) return;
        if (this.parent.getEffectiveMath().getMathObjectType() != 8) return;

        NumberListParser.setSpacing(this, 3f, 0f);

        MathLayoutNode sibling = this.parent.parent;
        if (sibling == null) return;

        if (sibling.getEffectiveMath().getMathObjectType() == 23) {
            NumberListParser.setSpacing(this, 0f, 3f);
        } else if (sibling.getEffectiveMath().getMathObjectType() == 6 && sibling.parent != null && sibling.parent instanceof SpacingObject) {
            NumberListParser.adjustSpacing(this, 3f, 0f);
        }
    }
}
