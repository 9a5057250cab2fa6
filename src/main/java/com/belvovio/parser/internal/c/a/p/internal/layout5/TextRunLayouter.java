/*
 * Lays out a Section as a replaced box. computeWidth sets a vertical size (measuredWidth) and a
 * content width (contentWidth3). createBox turns these and the border sizes into an InlineBox and
 * an indent. collectLines drains the listener into runs and lays them out between two applySpacing
 * calls, unless a sub-breaker finishes the break instead. ensureDrawState builds the line box,
 * canvas state and draw states once. It reads measuredWidth, contentWidth3, indent and inlineBox,
 * so computeWidth and createBox must run before it.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.c.a.p.internal.blocks.Section;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxOrdering;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.SubBreaker;
import com.belvovio.parser.internal.c.a.p.internal.layout4.SubBreakerHandler;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;

public class TextRunLayouter extends ReplacedBox {
    // Sample text used to estimate the average character width
    private static final String alphabet = "aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ ";
    private com.belvovio.parser.internal.c.a.p.internal.boxes.TextLine lineBox;
    private com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator borderCalc;
    private com.belvovio.parser.internal.c.a.p.internal.borders.LineStyle boxStyle;
    /**
     * Vertical extent from computeWidth, taken from the height spec or the actual height. It feeds
     * the indent, the InlineBox span and the outer height.
     */
    private int measuredWidth;
    /**
     * Content width from computeWidth. It is that method's result and the base for the line box
     * and canvas widths.
     */
    private int contentWidth3;
    /**
     * Half the gap between measuredWidth and the right margin, set in createBox.
     */
    private int indent;
    private FontMetrics fontMetrics;
    private Section container;

    public TextRunLayouter(Section style) {
        super(style);
    }

    @Override
    public void initialize() {
        // super.initialize runs first, then the border calculator and border spec are cached for
        // the other methods.
        super.initialize();
        this.container = (Section) this.macroBlockEncoder;
        this.borderCalc = this.getFloatInfo();
        this.boxStyle = this.getBorderSpec();
    }

    @Override
    protected com.belvovio.parser.internal.c.a.p.internal.layout5.InlineBox createBox(LayoutContext context) {
        // Border sizes are added only for auto width. For example, a vertical border size of 4
        // plus top and bottom widths of 1 each gives 6.
        int glyphBoxY = 0;
        if (this.isAutoWidth()) {
            if (this.borderCalc != null) {
                glyphBoxY += this.borderCalc.getVerticalSize(false, this);
            }

            if (this.boxStyle != null) {
                glyphBoxY += this.boxStyle.top.getWidth() + this.boxStyle.bottom.getWidth();
            }
        }

        // Integer halving. For example, measuredWidth 50 and right margin 20 give an indent of 15.
        this.indent = (this.measuredWidth - this.getMarginRight()) / 2;
        // With multiScan, a positive indent shifts dctTransform. Without multiScan and with a
        // fixed width, the full measuredWidth is added instead (below).
        if (this.multiScan && this.indent > 0) {
            this.dctTransform += this.indent;
        }

        int adjustedWidth = glyphBoxY + this.measuredWidth;
        if (!this.isAutoWidth() && !this.multiScan) {
            this.dctTransform += this.measuredWidth;
        }

        // The box spans from dctTransform − adjustedWidth up to dctTransform.
        this.inlineBox = new com.belvovio.parser.internal.c.a.p.internal.layout5.InlineBox(this.dctTransform, this.dctTransform - adjustedWidth, adjustedWidth, adjustedWidth, this.getLineStyle(), this.getFontSize(), this.getFontFamily(), this.getFontStyle(), context.getWritingMode(), 0, 0);
        // Font size 14 takes the border's top offset, and 84 centres by half of adjustedWidth.
        // Other sizes leave the vertical offset unset.
        switch(this.getFontSize()) {
        case 14:
            if (this.borderCalc != null) {
                this.inlineBox.setVerticalOffset(this.borderCalc.getTopOffset(false));
            }
            break;
        case 84:
            this.inlineBox.setVerticalOffset(adjustedWidth / 2);
            break;
        default:
            break;
        }

        return this.inlineBox;
    }

    @Override
    public void setOffset(int offset) {
        // Outside multiScan the argument is ignored and the font is centred in the height. For
        // example, height 40, ascent 12 and descent 4 give (40 − 12 + 4) / 2 + 12 = 28.
        if (this.multiScan) {
            super.setOffset(offset);
        } else {
            super.setOffset((this.container.getHeightSpec().resolve(this) - this.getFontMetrics().getAscent() + this.getFontMetrics().getDescent()) / 2 + this.getFontMetrics().getAscent());
        }
    }

    @Override
    protected int computeWidth(LayoutContext context) {
        // Auto width takes the resolved height spec. Otherwise the actual height is used, and box
        // sizing 220 subtracts the vertical border size, clamped at zero.
        if (this.isAutoWidth()) {
            this.measuredWidth = this.container.getHeightSpec().resolve(this);
        } else {
            this.measuredWidth = this.getActualHeight();
            if (this.getBoxSizing() == 220) {
                this.measuredWidth -= this.borderCalc.getVerticalSize(false, this);
                if (this.measuredWidth < 0) {
                    this.measuredWidth = 0;
                }
            }
        }

        // The box position is used when the layouter is not floating and either the parent is not
        // a TextElement or the break count is non-zero. Otherwise an average character width is
        // used.
        if (!this.isFloating() && (!com.belvovio.parser.internal.c.a.p.internal.typecheck.TypeHelper.isInstanceOf(LayoutTree.getParentElement(this), com.belvovio.parser.internal.c.a.p.internal.elements.TextElement.class) || context.getBreakCount() != 0)) {
            this.contentWidth3 = this.getPosition();
            if (this.getBoxSizing() == 220) {
                this.contentWidth3 -= this.borderCalc.getHorizontalSize(false, this);
                if (this.contentWidth3 < 0) {
                    this.contentWidth3 = 0;
                }
            }
        } else {
            // Integer division over the 53 sample characters. For example, a string width of 1590
            // gives 30.
            this.contentWidth3 = this.getFontMetrics().getStringWidth(alphabet) / alphabet.length();
        }

        return this.contentWidth3;
    }

    private FontMetrics getFontMetrics() {
        // Fetched once from the owner's font provider for the container's descriptor, then cached.
        // This needs the container set in initialize.
        if (this.fontMetrics == null) {
            this.fontMetrics = this.container.getOwner().getRenderContext().getFontProvider().getMetrics(this.container.getFontDescriptor());
        }

        return this.fontMetrics;
    }

    @Override
    public <T> void collectLines(LayoutListener<T> listener, LayoutContext context) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList runs = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<>();
        LayoutNode lastLayoutNode = null;
        BoxWrapper lastWrapper = null;
        SubBreaker subBreakInternal = null;

        // Drains the listener completely before any layout happens. Only the last collected
        // wrapper and its node are remembered.
        while (listener.hasNext()) {
            BoxWrapper item = listener.next();
            BoxWrapper wrapper = item;
            if (com.belvovio.parser.internal.c.a.p.internal.typecheck.TypeHelper.isInstanceOf(item, LayoutWrapper.class)) {
                wrapper = item.unwrap();
            }

            // The raw item is tested, not its unwrapped form. A second sub-breaker throws, and any
            // sub-breaker is kept out of the runs.
            if (com.belvovio.parser.internal.c.a.p.internal.typecheck.TypeHelper.isInstanceOf(item, SubBreaker.class)) {
                if (subBreakInternal != null) {
                    throw new PdfEncryptionException("Only one SubBreakerPosition allowed");
                }

                subBreakInternal = (SubBreaker) item;
                continue;
            }

            // Null wrappers and ordering markers are dropped.
            if (wrapper != null && !com.belvovio.parser.internal.c.a.p.internal.typecheck.TypeHelper.isInstanceOf(wrapper, BoxOrdering.Marker.class)) {
                runs.addItem(wrapper);
                lastLayoutNode = wrapper.getNode();
                lastWrapper = wrapper;
            }
        }

        this.getLayoutContext();
        // Spacing is applied before and after the runs. The third argument is true when there are
        // no runs or the last wrapper accepts a trailing space.
        this.applySpacing(true, true, lastWrapper == null || this.appendTrailingSpace(lastWrapper));
        LayoutNode lastProcessedNode = null;
        // Without a sub-breaker, the collected runs are replayed through a fresh listener. Flag
        // 128 is set only for the final node when the context is on its last line. After each node
        // the saved state is restored and flag 256 is set.
        if (subBreakInternal == null) {
            LayoutListener runListener = new LayoutListener<>(new com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListSource<>(runs));
            LayoutNode previousNode;
            while ((previousNode = runListener.nextNode()) != null) {
                context.setFlag(128, context.isLastLine() && previousNode == lastLayoutNode);
                previousNode.layout(runListener, context);
                context.restoreState(context.getSavedState());
                context.setFlag(256, true);
                lastProcessedNode = previousNode;
            }

            // The draw state and line box are attached only when a canvas state exists.
            if (this.getCanvasState() != null) {
                this.getCanvasState().attach(this.getDrawState());
                this.getLayoutContextOwner().setLine(this.lineBox);
            }
        } else {
            ((SubBreakerHandler) subBreakInternal.getHandler()).finishBreak();
        }

        this.applySpacing(false, true, lastWrapper == null || this.appendTrailingSpace(lastWrapper));
        // This leaves flag 128 set only on the last line when no node was laid out, as on the
        // sub-breaker path or with no runs.
        context.setFlag(128, context.isLastLine() && lastProcessedNode == null);
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase ensureDrawState(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase nextSibling) {
        // The states are built only on the first call. Later calls return the existing draw state.
        if (this.getDrawState() == null) {
            this.setDrawState(new com.belvovio.parser.internal.c.a.p.internal.boxes.StyleWrapper(nextSibling));
            this.lineBox = new com.belvovio.parser.internal.c.a.p.internal.boxes.TextLine();
            this.lineBox.setParent((com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase) this.getCanvasState());
            this.lineBox.setShift(0);
            BorderUtils.applyStyle(this.lineBox, this.macroBlockEncoder.getFontInfo());
            BorderUtils.applyStyle(this.lineBox, this.macroBlockEncoder.getForeground());
            BorderUtils.applySetting(this.lineBox, this.macroBlockEncoder.getDirection());
            BorderUtils.applyStyle(this.lineBox, this.getFontMetrics());
            // Width is content plus horizontal border size plus left and right border widths. For
            // example, 100 + 8 + 1 + 1 = 110.
            this.lineBox.setWidth(this.contentWidth3 + this.borderCalc.getHorizontalSize(false, this) + this.boxStyle.left.getWidth() + this.boxStyle.right.getWidth());
            BorderUtils.applySetting(this.lineBox, 207);
            BorderUtils.setOuterWidth(this.lineBox, this.contentWidth3 + this.borderCalc.getLeft(false, this) + this.borderCalc.getRight(false, this));
            // A fixed size without box sizing 220 uses measuredWidth alone. Otherwise the top and
            // bottom borders are added.
            if (this.getBoxSizing() != 220 && !this.isAutoWidth()) {
                BorderUtils.setOuterHeight(this.lineBox, this.measuredWidth);
            } else {
                BorderUtils.setOuterHeight(this.lineBox, this.measuredWidth + this.borderCalc.getBottom(false, this) + this.borderCalc.getTop(false, this));
            }
            int verticalOffset = 0;
            // The InlineBox's vertical offset is used only when there is a line style whose kind
            // is not 14.
            if (this.getLineStyle() != null && this.getLineStyle().getKind() != 14) {
                verticalOffset = this.inlineBox.getVerticalOffset();
            }

            this.lineBox.setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.LEFT_OFFSET, this.borderCalc.getLeftOffset(false) + this.boxStyle.left.getOffset(this));
            this.lineBox.setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.TOP_OFFSET, this.borderCalc.getTopOffset(false) + this.boxStyle.top.getOffset(this) + verticalOffset);
            this.getCanvasState().setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.IS_WRAPPED, true);
            BorderUtils.applyStyle(this.getCanvasState(), this.macroBlockEncoder.getFontInfo());
            BorderUtils.applyStyle(this.getCanvasState(), this.macroBlockEncoder.getForeground());
            BorderUtils.applySetting(this.getCanvasState(), this.macroBlockEncoder.getDirection());
            BorderUtils.applyBorders(this.getCanvasState(), this.borderCalc, false, false, false, false, this);
            this.getCanvasState().setWidth(this.contentWidth3 + this.borderCalc.getHorizontalSize(false, this) + this.boxStyle.left.getWidth() + this.boxStyle.right.getWidth());
            this.getCanvasState().attach(this.getBorderBottom());
            this.getCanvasState().setBounds(new RectangleF2(0.0F, 0.0F, this.getPosition(), this.getActualHeight()));
            // The indent shift applies only to a fixed width whose right margin is below
            // measuredWidth, where the indent is positive.
            if (!this.isAutoWidth() && this.getMarginRight() < this.measuredWidth) {
                this.getCanvasState().setShift(this.indent);
            }

            // The draw state is replaced twice. The LineSpacer, shifted down by the top border, is
            // added to the owner. The BoxStyle2 parented to the style line is what the method
            // returns.
            this.setDrawState(new com.belvovio.parser.internal.c.a.p.internal.boxes.LineSpacer());
            this.getDrawState().setShift(this.borderCalc.getTop(false, this));
            this.getDrawState().setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.IS_FLOATING, true);
            BorderUtils.applyStyle(this.getDrawState(), this.macroBlockEncoder.getFontInfo());
            BorderUtils.applyStyle(this.getDrawState(), this.macroBlockEncoder.getForeground());
            BorderUtils.applySetting(this.getDrawState(), this.macroBlockEncoder.getDirection());
            this.getLayoutContextOwner().addChild(this.getDrawState());
            this.setDrawState(new com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2());
            this.getDrawState().setParent(this.getStyleLine());
            this.setStyleFrom(this.lineBox);
        }

        return this.getDrawState();
    }
}
