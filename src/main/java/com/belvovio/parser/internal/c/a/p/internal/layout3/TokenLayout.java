/*
 * Builds the layout element for one source token and feeds it to line breaking as a fixed group of
 * items. The source kind picks the element: a text glyph or spacer, a boxed '.' glyph, or a box
 * holding a nested container layout. `initialize` must run first because it sets `lineBreaker`,
 * which the '.' branch measures with. `buildLayout` creates the element, works out its bounds and
 * returns one item list. For kind 158, `layout` then places the nested layout over the `lineBoxes`
 * that `createElement` stored. `continueLayout` adds the same item pattern again until the layout
 * reports done.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.boxes.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.elements.BoxElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.SpacerElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.TableElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextElement;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DimensionHandle;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DimensionInfo;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DimensionSpan;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Extent;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.c.a.p.internal.items.Dimensions2;
import com.belvovio.parser.internal.linebreak.ElementList;
import com.belvovio.parser.internal.linebreak.ElementRange;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.c.a.p.internal.items.ItemList;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.items.Palette;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.c.a.p.internal.lengths.PercentWidth;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.nodes.Node;
import com.belvovio.parser.internal.c.a.p.internal.sources.BlockProperties;
import com.belvovio.parser.internal.c.a.p.internal.sources.LayoutSource;
import com.belvovio.parser.internal.c.a.p.internal.layout2.PropertyOwner;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class TokenLayout extends buildHelpIcon {
    private LayoutSource source;
    /**
     * Created in `initialize` from the first measured span; the kind 35 branch calls `measureChar`
     * on it, so that branch throws `NullPointerException` if `initialize` has not run.
     */
    private DimensionInfo lineBreaker = null;
    /**
     * Filled by the nested layout in the kind 158 branch of `createElement`; `layout` wraps the
     * whole list in a range from 0 to its size.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<CellLayout> lineBoxes = null;
    /**
     * Holds the box and this layout for kind 158; it is created in `createElement` and laid out
     * again in `layout`.
     */
    private options nestedLayout = null;
    /**
     * Overwritten on every `computeBounds` call with the index minus the indent, and returned
     * unchanged by `getDepth`.
     */
    private int depth = 0;
    /**
     * Used as the advance bounds in the special alignment case of `buildLayout`.
     */
    private static final int MAX_LINE_OFFSET = 116250;
    public TokenLayout(LayoutSource source) {
        super(source);
        this.source = source;
    }

    @Override
    public void initialize() {
        // Only the first measured span is used, so `measure` must return at least one element or
        // indexing `dimensions[0]` throws.
        DimensionHandle dimensionHandle = source.getSection().getDimensionHandle();
        DimensionSpan[] dimensions = source.getMeasurer().measure(dimensionHandle);
        lineBreaker = dimensionHandle.createInfo(dimensions[0], source.getMeasurer().provider.measure(this), dimensions[0].getSpan());
        applyBreakNode(source.getBreakNode());
    }

    @Override
    public LayoutElement createElementFor(LayoutContext context) {
        return createElement(context);
    }

    @Override
    protected Extent getBounds(int index) {
        return computeBounds(index);
    }

    /**
     * The indent is the spacing width, or 0 when there is no spacing, and it is taken off each
     * page edge. For example, a left edge of 500 with an indent of 40 gives 460. The extent is
     * built from the right, left and top values in that order.
     */
    private Extent computeBounds(int index) {
        int indent = 0;
        if (spacing != null) {
            indent = spacing.getWidth(false, this);
        }
        setDepth(index - indent);
        int left = source.getPage().getLeft(this).value().resolve(this) - indent;
        return Extent.create(source.getPage().getRight(this).value().resolve(this) - indent,
                left,
                source.getPage().getTop(this).value().resolve(this) - indent);
    }

    // The source kind (123, 134, 35 or 158) selects the element that is built.
    private LayoutElement createElement(LayoutContext context) {
        LayoutElement element = null;
        int runIndex = source.getRunIndex();
        // A '_' symbol gives a `SpacerElement` instead of a `TextElement`. Both kinds still get
        // the source offset, the boxed attribute value and, when it is not negative, the run
        // index.
        if (source.getKind() == 123) {
            if (source.getSymbol() != '_') {
                TextElement textElement = new TextElement();
                textElement.setSymbol(source.getSymbol());
                textElement.setAdvance(source.getOffset().resolve(this));
                element = textElement;
            } else {
                element = new SpacerElement();
                if (runIndex >= 0) {
                    element.setIndex(runIndex);
                }
            }
            element.setOffset(source.getOffset().resolve(this));
            element.setProperty(AttributeKeys.VALUE_KEY, TypeHelper.box(source.getAttributeValue()));
            if (runIndex >= 0) {
                element.setIndex(runIndex);
            }
        } else if (source.getKind() == 134) {
            element = new SpacerElement();
            element.setOffset(source.getOffset().resolve(this));
            if (runIndex >= 0) {
                element.setIndex(runIndex);
            }
        } else if (source.getKind() == 35) {
            TableElement tableElement = new TableElement();

            // The single '.' glyph's measured width becomes the table element's length, offset and
            // height all at once.
            char c = '.';
            int glyhpWidth = lineBreaker.measureChar(c);
            // A negative run index means no index array is passed with the glyph.
            int[] indexes = runIndex < 0 ? null : new int[]{runIndex};
            tableElement.setGlyphs(StringHelper.concat(new Object[]{StringHelper.EMPTY,
                    TypeHelper.box(Character.valueOf(c))}), glyhpWidth, null, indexes, (int[][]) null, 0);
            tableElement.setLength(glyhpWidth);
            tableElement.setOffset(glyhpWidth);
            tableElement.setHeight(glyhpWidth);
            ParagraphPropertiesWriter.writeTable(tableElement, lineBreaker);
            tableElement.setProperty(AttributeKeys.VALUE_KEY, TypeHelper.box(source.getAttributeValue()));
            SpacerElement spacerElement = null;
            int minWidth = source.getMinWidth().resolve(this);
            // Pads up to the source minimum width. For a glyph 6 wide with a minimum of 20, the
            // spacer is 14 long and the box width becomes 20.
            if (minWidth > glyhpWidth) {
                spacerElement = new SpacerElement();
                spacerElement.setLength(minWidth - glyhpWidth);
                if (runIndex >= 0) {
                    spacerElement.setIndex(runIndex);
                }
                glyhpWidth = minWidth;
            }
            BoxElement boxElement = new BoxElement();
            boxElement.setWidth(glyhpWidth);
            boxElement.addChild((Node) tableElement);
            if (spacerElement != null) {
                boxElement.addChild((Node) spacerElement);
            }
            // The box's offset is taken from the table element's ascent after `writeTable` has
            // run, so it reflects the written properties.
            boxElement.setOffset(tableElement.getAscent());
            element = boxElement;
        } else if (source.getKind() == 158) {
            // With no cell content, the current layout mode's dispatcher handles this layout
            // instead; `buildLayout` then sees the null, marks itself complete and returns null.
            if (source.getCellContent() == null) {
                LayoutDispatcher.forMode(getContext().getDocument().getLayoutMode()).process(this, getContext().getTarget());
                return null;
            }
            lastRun = null;
            BoxElement boxElement = new BoxElement();
            // The container must be set as content and initialized before `buildLayout` is called
            // on the nested layout.
            nestedLayout = new options(boxElement, this);
            add(nestedLayout);
            ContainerLayout containerLayout = new ContainerLayout(source);
            nestedLayout.setContent(containerLayout);
            containerLayout.initialize();

            // The nested layout starts at position 0 but keeps the parent's flow.
            LayoutContext cellContext = new LayoutContext(0, context);
            cellContext.setFlow(context.getFlow());
            lineBoxes = nestedLayout.buildLayout(cellContext, 0);
            int nestedLayoutWidth = nestedLayout.getContentWidth();
            // A nested width of zero falls back to a spacer at the source offset, indexed by the
            // source indent. `lineBoxes` is still kept from the call above.
            if (nestedLayoutWidth != 0) {
                SpacerElement spacer = null;
                // Same padding rule as the '.' branch, applied to the nested width instead of the
                // glyph width.
                if (source.getMinWidth().resolve(this) > nestedLayoutWidth) {
                    spacer = new SpacerElement();
                    spacer.setLength(source.getMinWidth().resolve(this) - nestedLayoutWidth);
                    if (runIndex >= 0) {
                        spacer.setIndex(runIndex);
                    }
                    nestedLayoutWidth = source.getMinWidth().resolve(this);
                }
                boxElement.setWidth(nestedLayoutWidth);
                if (spacer != null) {
                    boxElement.addChild((Node) spacer);
                }
                element = boxElement;
            } else {
                element = new SpacerElement();
                element.setOffset(source.getOffset().resolve(this));
                element.setIndex(source.getIndent());
            }
        }
        ParagraphPropertiesWriter.writeBorders(element, source.getBorders());
        return element;
    }

    @Override
    public <T> void layout(LayoutItem<T> items, LayoutContext context) {
        // Only kind 158 needs the custom placement; every other kind uses the inherited layout.
        if (source.getKind() != 158) {
            super.layout(items, context);
            return;
        }
        // Order matters here: border state first, then placement, then the spacing borders and
        // flags, then the nested line boxes, and finally attaching the node to the property
        // writer.
        createBorderState();
        placeNode(layoutNode, context);
        if (spacing != null) {
            ParagraphPropertiesWriter.writeBordersExcept(layoutNode, spacing, false, false, this);
            ParagraphPropertiesWriter.writeFlags(layoutNode, spacing, this);
        }
        ElementRange<CellLayout> range = new ElementRange<>(lineBoxes, 0, lineBoxes.size());
        nestedLayout.layout(range, context);
        propertyWriter.attach(layoutNode);
        // Remaining items are consumed without use, so the caller's iterator ends exhausted.
        while (items.hasNext())
            items.next();
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<CellLayout> buildLayout(LayoutContext context, int keepFlags) {
        // A null element ends the token here with no items.
        layoutNode = createElementFor(context);
        ItemList layoutItems = new ElementList();
        if (layoutNode == null) {
            setComplete(true);
            return null;
        }
        browsingContext = new BrowsingContext(layoutNode.getAscent(), source.getStyle(), source.getMargin(),
                source.getWidth(), source.getHeight(), context.getFlow());

        Extent bounds = getBounds(context.getPosition());
        // A nested box's flow width is used only when it is above the bounds minimum and no more
        // than the maximum. With bounds 100 to 300, a flow of 250 is taken, but a flow of 100 is
        // not.
        if (source.getKind() == 158 && layoutNode instanceof BoxElement) {
            int flowBounds = ((BoxElement) layoutNode).getFlowWidth();
            if (bounds.getMinimum() < flowBounds && flowBounds <= bounds.getMaximum()) {
                bounds = Extent.create(bounds.getStart(), flowBounds, bounds.getMaximum());
            }
        }
        // The `Measure` built from these bounds supplies `measure` below and `lineContext` in
        // `continueLayout`.
        buildParagraphIcon = new buildHelpIcon.Measure(TypeHelper.convert(Integer.valueOf(0), 9), bounds, false,
                context.getFlow());
        layoutNode.place(bounds.getLeading(), bounds.getTrailing(), 0);
        buildRun(layoutItems);

        Extent advanceBounds = Extent.NONE;
        int advance = buildParagraphIcon.measure.getMinimum();
        PropertyOwner s = getOwner().getProperties();
        {
            // Keep flags of 70 or 0 give the full measured extent with zero advance. Other flags
            // use the measure minimum as the advance, unless the block alignment code is 207, the
            // left edge is a percent width and the position is 0; then the bounds become
            // `MAX_LINE_OFFSET` with zero advance.
            if (keepFlags == 70 || keepFlags == 0) {
                advanceBounds = buildParagraphIcon.measure;
                advance = 0;
            } else if (s instanceof BlockProperties) {
                BlockProperties properties = TypeHelper.cast(s, BlockProperties.class);
                if (properties.getAlignment().getCode() == 207 && TypeHelper.is(source.getPage().getLeft(this), PercentWidth.class) && context.getPosition() == 0) {
                    advanceBounds = Extent.create(MAX_LINE_OFFSET);
                    advance = 0;
                }
            }
        }
        // The items go in a fixed order: an opening `buildCircleIcon` carrying the advance, a zero
        // glue, a `Palette`, and a closing `buildCircleIcon` with zero advance.
        layoutItems.addItem(new buildCircleIcon(advance, browsingContext, new Dimensions2(this, -1), true));
        layoutItems.addItem(new Glue(0, BorderStyles.NONE, false, new Dimensions2(this, -1), true));
        if (keepFlags == 70 || keepFlags == 0) {
            layoutItems.addItem(new Palette(advanceBounds, new Dimensions2(this, 0), false));
        } else {
            // Outside flags 70 and 0 the `Palette` gets only the extent minimum, which comes from
            // `Extent.NONE` unless the alignment case replaced it.
            layoutItems.addItem(new Palette(advanceBounds.getMinimum(), 0, 0, new Dimensions2(this, 0), false));
        }
        layoutItems.addItem(new buildCircleIcon(0, browsingContext, new Dimensions2(this, -1), true));
        addItems(layoutItems);
        setComplete(true);
        // The returned list holds a single entry, the item list built above.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList pendingLinks = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<>();
        pendingLinks.addItem(layoutItems);
        return pendingLinks;
    }

    @Override
    public void layoutBreak(BreakNode breakNode, LayoutFlags options) {
        super.layoutBreak(breakNode, options);
    }

    @Override
    public boolean tryAppend(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<CellLayout> items) {
        // Appending is always refused; the layout is marked not complete and the caller gets
        // false.
        setComplete(false);
        return false;
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<CellLayout> continueLayout(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<CellLayout> items, int keepFlags) {
        // Once done, no further items are produced.
        if (isDone())
            return null;
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList append = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<>();
        buildRun(append);
        int advance = 0;
        // Unlike `buildLayout`, the advance here is always 0 and the context comes from the stored
        // `Measure`. The `Palette` uses the same keep-flag choice as before.
        append.addItem(new buildCircleIcon(advance, buildParagraphIcon.lineContext, new Dimensions2(this, -1), true));
        append.addItem(new Glue(0, BorderStyles.NONE, false, new Dimensions2(this, -1), true));
        if (keepFlags != 70 && keepFlags != 0) {
            append.addItem(new Palette(buildParagraphIcon.measure.getMinimum(), 0, 0, new Dimensions2(this, 0), false));
        } else {
            append.addItem(new Palette(buildParagraphIcon.measure, new Dimensions2(this, 0), false));
        }
        append.addItem(new buildCircleIcon(advance, buildParagraphIcon.lineContext, new Dimensions2(this, -1), true));
        addItems(append);
        setComplete(true);

        return append;
    }

    @Override
    public int computeIndex(int position, PropertyOwner context) {
        // The position is forwarded to the owner with the owner's own properties; the given
        // context is not used.
        return getOwner().computeIndex(position, getOwner().getProperties());
    }

    @Override
    public int getDepth() {
        return depth;
    }

    private void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void reset() {
        // Glyph info is cleared before the base class resets.
        glyphInfo.clear();
        super.reset();
    }
}
