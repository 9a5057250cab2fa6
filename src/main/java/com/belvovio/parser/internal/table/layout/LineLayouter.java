/*
 * Lays out one line-level box whose children may be a table row and a flow part side by side, and
 * turns their laid-out parts into this box's line parts. layoutLines walks the children in order
 * and sizes the box from each child's context. A TableRow sets the height from its column widths,
 * a FlowLayout may grow it, and a break-only or break-ending flow result stops the walk and
 * becomes the closing item. layoutParts then re-walks the break nodes, hands each collected target
 * to its owner, and writes paragraph properties into lineState. ensureLineState creates lineState
 * on demand, and layoutParts and reset clear it.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.core.engine.layout.internal.attributes.AttributeWriter;
import com.belvovio.parser.internal.core.engine.layout.internal.attributes.Box;
import com.belvovio.parser.internal.core.engine.layout.internal.base.ArrayIterator;
import com.belvovio.parser.internal.core.engine.layout.internal.base.CellLayout;
import com.belvovio.parser.internal.core.engine.layout.internal.cells.Cell2;
import com.belvovio.parser.internal.core.engine.layout.internal.cells.ContainerBox;
import com.belvovio.parser.internal.linebreak.BorderLine;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.linebreak.ListHelpers;
import com.belvovio.parser.internal.linebreak.Measurable;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.linebreak.PlainPiece;
import com.belvovio.parser.internal.core.engine.layout.internal.linebreak.ReferenceNode;
import com.belvovio.parser.internal.linebreak.Side;
import com.belvovio.parser.internal.linebreak.TextBox;
import com.belvovio.parser.internal.core.engine.layout.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.engine.layout.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.core.engine.layout.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.core.engine.layout.internal.settings.MeasureContext;
import com.belvovio.parser.internal.core.engine.layout.internal.styles.EdgeSpacing;
import com.belvovio.parser.internal.core.engine.layout.internal.styles.SizedStyle;
import com.belvovio.parser.internal.core.engine.layout.internal.styles.Spacing;
import com.belvovio.parser.internal.core.engine.layout.internal.styles.TableLayoutStyle;
import com.belvovio.parser.internal.core.engine.layout.internal.units.Extent;
import com.belvovio.parser.internal.core.engine.layout.internal.utils.LengthHelper;
import com.belvovio.parser.internal.core.engine.layout.internal.utils.ListUtils;

import java.util.Iterator;

public class LineLayouter extends LayoutBox implements Measurable {
    /**
     * Flow child of the pair; its context mode picks the merge strategy, and its at-start flag is
     * cleared once a table row has been measured.
     */
    private FlowLayout firstLineState = null;
    /**
     * Most recent table row; getHeight adds its height, and mergeParts takes its side borders for
     * the marker parts.
     */
    private TableRow lastTabStop = null;
    private boolean startEdgeNull;
    private boolean endEdgeNull;
    private boolean startMarginNull;
    private boolean endMarginNull;
    /**
     * Set through setIndent and handed to ParagraphPropertiesWriter at the end of layoutParts.
     */
    private Extent leftIndent;
    private Extent rightIndent;
    /**
     * Built on demand by ensureLineState; layoutParts and reset set it back to null so the next
     * call builds a fresh box.
     */
    public Box lineState;

    public LineLayouter(ContainerBox parent) {
        super(parent);
    }

    public ContainerBox getOwnerLayout() {
        // Casts the inherited macroBlockEncoder; a ClassCastException results if the parent is not
        // a ContainerBox.
        return (ContainerBox) macroBlockEncoder;
    }

    @Override
    public void onStart() {
    }

    private PlainPiece createEmptyPart() {
        // Zero-width piece anchored at a new break node for this box; it stands in for an empty
        // line and for a text box removed during merging.
        return new PlainPiece(0, positionOf(new BreakNode(this)), true);
    }

    @Override
    public int getHeight() {
        // 9 is kept only when the parent supplies no SizedStyle default; the last table row's
        // height is then combined in, if one exists.
        int i = 9;
        if (macroBlockEncoder instanceof SizedStyle) {
            i = ((SizedStyle)macroBlockEncoder).getDefaultHeight();
        }

        LayoutBox box = TypeHelper.asType(lastTabStop, LayoutBox.class);
        if (box != null) {
            i = LengthHelper.combine(i, box.getHeight());
        }
        return i;
    }

    @Override
    public GenericList<CellLayout> layoutLines(LayoutContext context, int kind) {
        // Sizing starts from the height the caller offers, and updateSize derives the outer size
        // from contentHeight.
        contentHeight = context.getHeight();
        updateSize();
        GenericList pending = new GenericList();

        GenericList result = new GenericList();

        // Children must be prepared before they are read, since the pair check and iteration use
        // the prepared list.
        prepareChildren();
        GenericList children = getChildren();
        if (hasPairedChildren()) {
            children = getChildren();
            ((LineNode)children.get_Item(1)).onStart();
            // the flow part is laid out after the table row
            if (TypeHelper.isType(children.get_Item(0), FlowLayout.class)) {
                firstLineState = TypeHelper.asType(children.get_Item(0), FlowLayout.class);
                lastTabStop = TypeHelper.asType(children.get_Item(1), TableRow.class);
                children.reverse();
            } else {
                // The table row is already first, so the order stays as it is and only the
                // references are stored.
                firstLineState = TypeHelper.asType(children.get_Item(1), FlowLayout.class);
                lastTabStop = TypeHelper.asType(children.get_Item(0), TableRow.class);
            }
        }

        // When beginLayout declines, the result is returned with whatever it already holds and no
        // child is laid out.
        if (!beginLayout(context, result)) {
            return result;
        }

        addLeadingParts(result, context, kind);

        BorderLine borderLine = null;
        Iterator<LineNode> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                LineNode current = iterator.next();

                // Each child gets its own context derived from the parent, so its height and
                // extent can be read back separately.
                LayoutContext childContext = createChildContext(context);

                GenericList parts = layoutChild(current, context,
                        childContext, kind, null, null, null);

                int height = childContext.getHeight();
                // Keeps the parent's max but takes min and value from the child; if the child
                // reports max -1 while the parent max is 0, the child's whole extent is used
                // instead.
                Extent extent = context.getExtent()
                        .withMin(childContext.getExtent().getMin())
                        .withValue(childContext.getExtent().getValue());
                if (childContext.getExtent().getMax() == -1 && extent.getMax() == 0) {
                    extent = childContext.getExtent();
                }

                context.setExtent(extent);

                TableRow tabStop = TypeHelper.asType(current, TableRow.class);
                if (tabStop != null) {
                    lastTabStop = tabStop;

                    int position;
                    // Auto-fit sums columns 1 to count, indexed from 1. Each column adds its width
                    // extent if present, plus start and end padding and border when the table has
                    // spacing, or half the cell spacing otherwise. Integer division means a
                    // spacing of 7 adds 3 per column.
                    if (tabStop.isAutoFit()) {
                        boolean withSpacing = tabStop.getContext().hasSpacing();
                        int count = tabStop.getWidthCalculator().getCount();
                        Extent total = Extent.ZERO;
                        for (int index = 1; index <= count; index++) {
                            Cell2 cell = tabStop.getWidthCalculator().getColumn(index);
                            Extent cellExtent = cell.getWidthExtent();
                            if (cellExtent != null) {
                                total = total.add(cellExtent);
                            }
                            if (withSpacing) {
                                total = total.addLength(
                                        0
                                                + cell.getBorders().getStartPadding(false)
                                                + cell.getBorders().getStartBorder(false, MeasureContext.getDefault())
                                                + cell.getBorders().getEndPadding(false)
                                                + cell.getBorders().getEndBorder(false, MeasureContext.getDefault()));
                            } else {
                                total = total.addLength(cell.cellSpacing/2);
                            }
                        }
                        position = total.getValue();


                        // With a TableLayoutStyle, the next TextLineLayout is checked, skipping
                        // one zero-height node. If its outer height lies strictly between the
                        // total's min and max, the position becomes the total's min plus the row
                        // indent.
                        if (TypeHelper.asType(tabStop.getContext().getStyles().resolve(this), TableLayoutStyle.class) != null) {
                            LineNode lineNode = TypeHelper.asType(getNext(), TextLineLayout.class);
                            if (lineNode != null && lineNode.getOuterHeight() == 0) {
                                lineNode = lineNode.getNext();
                            }
                            if (lineNode != null && lineNode.getOuterHeight() != 0 && lineNode.getOuterHeight() < total.getMax() && lineNode.getOuterHeight() > total.getMin()) {
                                position = total.getMin() + tabStop.getIndent();
                            }
                        }

                        // add the table's outer spacing on both sides
                        if (tabStop.getContext().hasSpacing()) {
                            position = position + tabStop.getContext().getBorders().getStartPadding(false) +
                                    tabStop.getContext().getBorders().getEndPadding(false);
                        }

                    } else {
                        // Fixed layout takes the row's outer height less the cell spacing of the
                        // last column.
                        Cell2 cell = tabStop.getWidthCalculator()
                                .getColumn(tabStop.getWidthCalculator().getCount());
                        position = tabStop.getOuterHeight() - cell.cellSpacing;
                    }

                    // The computed position becomes the content height and is pushed back into the
                    // caller's context before the row is committed.
                    contentHeight = position;
                    updateSize();
                    context.setHeight(contentHeight);

                    if (firstLineState != null) {
                        firstLineState.setAtStart(false);
                    }

                    setPosition(position);
                    commitLayout();
                } else if (current instanceof FlowLayout) {
                    firstLineState = TypeHelper.asType(current, FlowLayout.class);
                    // Flow children grow the box to padding plus their height, but only when the
                    // current outer height is smaller and the box can grow.
                    if (getOuterHeight() < height && canGrow()) {
                        contentHeight = paddingTop + height + paddingBottom;
                        updateSize();
                        context.setHeight(contentHeight);
                    }
                } else if (contentHeight < height && canGrow()) {
                    contentHeight = height;
                    updateSize();
                    context.setHeight(contentHeight);
                }

                // Line info is copied from each child until parts are pending, so the first child
                // that contributes parts fixes it.
                if (pending.size() == 0) {
                    context.setLineInfo(childContext.getLineInfo());
                }
                if (parts != null && parts.size() != 0) {
                    // A lone break part from a flow child ends the walk as the closing border
                    // line. From any other child, the parts are emitted at once, with an empty
                    // part first if nothing is pending. The early return then skips the trailing
                    // parts, the closing parts and the final consume.
                    if (parts.size() == 1 && ListHelpers.isBreakOnly(parts)) {
                        if (current instanceof FlowLayout) {
                            borderLine = (BorderLine)parts.get_Item(0);
                            context.markBreak();
                            break;
                        }

                        if (pending.size() == 0) {
                            result.addItem(createEmptyPart());
                        }

                        ListUtils.addAll(pending, parts);
                        appendLines(pending, result);
                        return result;
                    }
                    // Flow parts are merged around the existing edge text boxes according to the
                    // flow's context mode; parts from other children are simply appended.
                    if (current instanceof FlowLayout) {
                        mergeParts(pending, parts, firstLineState.getContextMode());
                    } else {
                        ListUtils.addAll(pending, parts);
                    }

                    // When a flow result leaves the pending list ending in a break, that break is
                    // kept as the closing border line and the walk stops.
                    if (current instanceof FlowLayout && ListHelpers.endsWithBreak(pending)) {
                        borderLine = (BorderLine)ListUtils.last(pending);
                        context.markBreak();
                        break;
                    }


                    // Space is consumed only for children that produced parts and did not end the
                    // walk with a break.
                    context.consume(childContext.getUsed());
                }
            }
        } finally {
            if (iterator instanceof IDisposable) {
                ((IDisposable)iterator).dispose();
            }
        }

        // With nothing pending, an empty part keeps the line non-empty unless the walk ended on a
        // border line.
        if (pending.size() == 0) {
            if (borderLine == null) {
                result.addItem(createEmptyPart());
            }
        } else {
            appendLines(pending, result);
        }

        addTrailingParts(result, context, kind);

        // Closing parts are added only when no break ended the walk; otherwise the break is marked
        // last and appended after the trailing parts.
        if (borderLine == null) {
            addClosingParts(result, context);
        } else {
            borderLine.markLast();
            result.addItem(borderLine);
        }

        context.consume(getConsumed());

        setLaidOut(true);
        return (GenericList<CellLayout>)result;
    }

    private void mergeParts(GenericList<CellLayout> list, GenericList<CellLayout> result, int flag) {
        // With nothing pending, the new parts are copied as they are whatever the mode.
        if (list.size() == 0) {
            ListUtils.addAll(list, result);
        } else {
            switch (flag) {
                // Mode 20 replaces a trailing text box, even one just before a final BorderLine,
                // with the new parts, an empty part and a right marker. For example, pending [A,
                // T, B] with new [x, y] becomes [A, x, y, T, B], then [A, x, y, B], then [A, x, y,
                // E, M, B].
                case 20: {
                    if (TypeHelper.isType(list.get_Item(list.size() - 1), TextBox.class)) {
                        list.insertRange(list.size() - 1, result);

                        list.removeAt(list.size() - 1);

                        list.addItem(createEmptyPart());
                        list.addItem(createMarkerPart(lastTabStop.getSideBorder(Side.RIGHT), Side.RIGHT));
                    } else if (TypeHelper.isType(list.get_Item(list.size() - 1), BorderLine.class)) {
                        if (TypeHelper.isType(list.get_Item(list.size() - 2), TextBox.class)) {
                            list.insertRange(list.size() - 2, result);
                            list.removeAt(list.size() - 2);

                            list.insertItem(list.size() - 1, createEmptyPart());
                            list.insertItem(list.size() - 1, createMarkerPart(lastTabStop.getSideBorder(Side.RIGHT), Side.RIGHT));
                        } else {
                            list.insertRange(list.size() - 1, result);
                        }
                    } else {
                        ListUtils.addAll(list, result);
                    }
                    break;
                }
                // Mode 145 replaces a leading text box with a left marker, an empty part and the
                // new parts: [T, A] with [x] becomes [M, E, x, A]. Without a leading text box, the
                // new parts go to the front. Any other mode leaves the list unchanged.
                case 145: {
                    if (TypeHelper.isType(list.get_Item(0), TextBox.class)) {
                        list.removeAt(0);

                        list.insertItem(0, createMarkerPart(lastTabStop.getSideBorder(Side.LEFT), Side.LEFT));
                        list.insertRange(1, result);
                        list.insertItem(1, createEmptyPart());
                    } else {
                        list.insertRange(0, result);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds an edge text box on the layout root from the given spacing and side, with this box as
     * its owner.
     */
    protected TextBox createMarkerPart(EdgeSpacing edgeSpacing, Side side) {
        return new TextBox(getLayoutRoot(), edgeSpacing, side, true, false, this);
    }

    @Override
    public <T> void layoutParts(LayoutItem<T> items, LayoutContext context) {
        // lineState must exist before the children write paragraph attributes into it.
        ensureLineState(null);

        if (context.getTopOffset() > 0)
            setOffset(0.0d, Extent.of(context.getTopOffset()));

        LineNode owner = null;
        LayoutContext childContext = new LayoutContext(0, context);
        childContext.setWritingContext(context.getWritingContext());
        if (context.getMaxWidth() > 0)
            childContext.setMaxWidth(context.getMaxWidth());

        GenericList children = new GenericList();
        BreakNode first = null;
        BreakNode last = null;

        // Non-negative indices set the first and last nodes of the range, and references resolve
        // to their targets. Targets owned by this box are skipped unless they are child markers.
        // owner ends as the owner of the last kept target.
        while (items.hasNext()) {
            BreakNode node = items.next();

            if (node.getIndex() >= 0) {
                if (first == null)
                    first = node;

                last = node;
            }
            BreakNode target = node;
            if (node instanceof ReferenceNode)
                target = node.getTarget();

            if (target == null || target.getOwner() == this && !(target instanceof LayoutBox.ChildMarker))
                continue;
            children.addItem(target);
            owner = target.getOwner();
        }

        beginParts();
        // The range marks bracket the child layout, opening before it and closing with the same
        // bounds after it.
        markRange(true, startOf(first), endOf(last));

        LayoutItem queue = new LayoutItem<>(new ArrayIterator<>(children));
        LineNode child;
        while ((child = queue.nextNode()) != null) {
            // Flag 128 is set only for the child that owns the last kept target, and only when the
            // caller's context is final.
            childContext.setFlag(128, context.isFinal() && child == owner);
            childContext.inheritMode(context.getMode());
            child.layoutParts(queue, childContext);
        }

        markRange(false, startOf(first), endOf(last));

        // Properties are written before endParts, and lineState is then dropped so the next call
        // starts from a new box.
        ParagraphPropertiesWriter.write(lineState, context.getWritingContext(), leftIndent, rightIndent);
        endParts();
        lineState = null;

        setLastNode(last);
    }

    @Override
    public AttributeWriter ensureLineState(AttributeWriter context) {
        // The box is seeded with this box's outer height, then registered and attached once; the
        // argument is not used.
        if (lineState == null) {
            lineState = new Box();
            lineState.setOuterHeight(super.getOuterHeight());

            styleRegistry.register(lineState);
            attachBox(lineState);
        }

        return lineState;
    }

    @Override
    public void setLineState(AttributeWriter state) {
        // Copies only when lineState exists, and the given state must be a Box.
        if (lineState != null) {
            lineState.copyFrom((Box)state);
        }
    }

    @Override
    public int computeWidth(int start, BorderStyles borderStyles) {
        return 0;
    }

    @Override
    public void applyLayout(Glue glue) {
    }

    /**
     * The top, left and right margins all come from the owning container layout.
     */
    @Override
    public Spacing getLeftMargin() {
        return this.getOwnerLayout().getLeftMargin();
    }

    @Override
    public Spacing getRightMargin() {
        return this.getOwnerLayout().getRightMargin();
    }

    @Override
    public Spacing getTopMargin() {
        return this.getOwnerLayout().getTopMargin();
    }

    /**
     * Any side other than LEFT sets the right indent.
     */
    public void setIndent(Side side, Extent indent) {
        if (Side.LEFT == side) {
            leftIndent = indent;
        } else {
            rightIndent = indent;
        }
    }

    /**
     * Only a null spacing sets a flag, and nothing here clears it, so a later non-null call keeps
     * an earlier true.
     */
    public void markNullStart(Side side, Extent spacing) {
        if (spacing == null) {
            if (Side.LEFT == side) {
                startEdgeNull = true;
            } else {
                endEdgeNull = true;
            }
        }
    }

    /**
     * Works like markNullStart but records the margin flags; these also stay true once set.
     */
    public void markNullEnd(Side side, Extent spacing) {
        if (spacing == null) {
            if (Side.LEFT == side) {
                startMarginNull = true;
            } else {
                endMarginNull = true;
            }
        }
    }

    @Override
    public void reset() {
        // Dropping lineState here makes the next ensureLineState build and attach a new box.
        super.reset();
        lineState = null;
    }
}
