/*
 * Arranges a node's element children in a grid of rows and columns, and shrinks them when the grid
 * does not fit. layout wraps each child whose element node type is 1 in a BoxItem and picks a row
 * and column count through one of three strategies chosen by the wrap mode. Each strategy ends in
 * buildPlacement, whose measureBlock call both measures the block and writes every item's x and y.
 * layout copies those positions into the children's offsets; when isScaled accepts the placement
 * scale, it shrinks attribute 30, the items and their parent nodes, resets the layout and returns
 * false. BoxItem scale is shared mutable state: searchPlacement changes it while searching and
 * sets it back to 1 before the final measurement.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.util.Iterator;

class GridAligner extends LayoutBase {
    @Override
    public boolean isTargetAttribute(int i) {
        // Attribute 30 is the only one this aligner reports as its own, and resolveConstraints
        // checks it before writing any constraint value.
        if (i == 30) {
            return true;
        }
        return false;
    }

    @Override
    public void setValue(LayoutNode4 layoutNode4, double value) {
        // Uses the same shrinkValue call on attribute 30 that layout makes with the placement
        // scale.
        layoutNode4.shrinkValue(value, 30);
    }

    @Override
    public boolean resolveConstraints(LayoutNode4 layoutNode4) {
        // Starts true and is and-ed once per written constraint, so one write whose read-back
        // equals value makes the whole result false. With no constraints, or none written, the
        // result stays true.
        boolean result = true;
        if (layoutNode4.getConstraints() != null) {
            for (ParsedFormulaToken constraint : layoutNode4.getConstraints().getItems()) {
                LayoutNode4 target = constraint.resolveFirst(layoutNode4);
                // Constraints whose first target is missing or not yet resolved are skipped
                // without affecting the result.
                if (target != null && isResolved(target)) {
                    double factor = layoutNode4.getMultiplier(constraint);
                    double value = target.getComputedValue(constraint.getRefType()) * factor;
                    // For a marker-code-A reference with a negative multiplier, the value comes
                    // from the target's state slot 10 (constraint type 61) or 11 (any other type),
                    // as written by BoxItem.applyScale, unless that slot is still zero. Example:
                    // stored 40 and factor -0.5 give -20.
                    if (GeometryHelper.isMarkerCodeA(constraint.getRefType()) && factor < 0.0d) {
                        int valueIndex = constraint.getType() == 61 ? 10 : 11;
                        double stored = target.getState().getValue(valueIndex);
                        if (stored != 0.0d) {
                            value = stored * factor;
                        }
                    }
                    // The value must pass acceptsValue against the target's resolved value, scaled
                    // by the same factor, before anything is written.
                    if (acceptsValue(value, target.getResolvedValue(constraint.getRefType()) * factor)) {
                        double currentValue = layoutNode4.getCurrentValue(constraint.getType());
                        // Only operator 2 constraints on attribute 30 are written, and only when
                        // acceptsValue also approves the node's current value for that attribute.
                        if (constraint.getOperator() == 2 && acceptsValue(value, currentValue) && isTargetAttribute(constraint.getType())) {
                            layoutNode4.setCurrentValue(constraint.getType(), value);
                            result &= layoutNode4.getCurrentValue(constraint.getType()) != value;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean layout(LayoutNode4 layoutNode4) {
        // Items keep the order of getChildren4; children with any other element node type are left
        // out and get no offset.
        List<BoxItem> items = new List<>();
        Iterator<LayoutNode4> it = layoutNode4.getChildren4().iterator();
        try {
            while (it.hasNext()) {
                LayoutNode4 child = it.next();
                if (child.getElement().getNodeType() == 1) {
                    // findParent scans the whole child list, not only the collected items, for the
                    // sibling that holds this element's parent.
                    items.addItem(new BoxItem(findParent(child, layoutNode4.getChildren4()), child));
                }
            }
        } finally {
            // The iterator is disposed in finally only when it implements IDisposable, a pattern
            // repeated after every iteration in this class.
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // With no items, nothing is measured or moved and true is returned; measureBlock reads
        // item 0, so it must not run on an empty list.
        if (items.size() != 0) {
            double spacing = layoutNode4.getCurrentValue(30);
            // Attribute 61 serves as the width and attribute 15 as the height of the space the
            // grid may fill.
            Dimensions available = new Dimensions(layoutNode4.getCurrentValue(61), layoutNode4.getCurrentValue(15));
            // Along the flow axis, attributes 3 and 14 are subtracted and the result is floored at
            // 1, so the space is never zero or negative. Example: 61 = 100, 3 = 10 and 14 = 5 give
            // a width of 85; if 3 and 14 together exceed 61, the width becomes 1.
            if (getOptions().isRowFlow()) {
                available.setWidth(MathHelper.max(1.0d, (layoutNode4.getCurrentValue(61) - layoutNode4.getCurrentValue(3)) - layoutNode4.getCurrentValue(14)));
            } else {
                available.setHeight(MathHelper.max(1.0d, (layoutNode4.getCurrentValue(15) - layoutNode4.getCurrentValue(3)) - layoutNode4.getCurrentValue(14)));
            }
            Placement placement = new Placement();
            // Wrap mode 1 builds a near-square grid, and mode 2 a fixed count of items per line
            // (at least 1). Any other value grows the grid and lowers the scale until every item
            // fits.
            switch (getOptions().getWrapMode()) {
                case 1:
                    fitPlacement(items, available.copy(), spacing, layoutNode4.getCurrentValue(0)).copyTo(placement);
                    break;
                case 2:
                    placeByCount(items, available.copy(), spacing, layoutNode4.getCurrentValue(0), MathHelper.max(1, getOptions().getFixedItemCount())).copyTo(placement);
                    break;
                default:
                    searchPlacement(items, available.copy(), spacing, layoutNode4.getCurrentValue(0)).copyTo(placement);
                    break;
            }
            // Content size is the measured block times the placement scale; buildPlacement caps
            // that scale at 1, so it never exceeds the measured size.
            layoutNode4.getState().setContentWidth(placement.getScaledWidth());
            layoutNode4.getState().setContentHeight(placement.getScaledHeight());
            // The max size repeats the reduced flow-axis extent used for available and takes the
            // raw attribute on the other axis.
            if (getOptions().isRowFlow()) {
                layoutNode4.getState().setMaxWidth(MathHelper.max(1.0d, (layoutNode4.getCurrentValue(61) - layoutNode4.getCurrentValue(3)) - layoutNode4.getCurrentValue(14)));
                layoutNode4.getState().setMaxHeight(layoutNode4.getCurrentValue(15));
            } else {
                layoutNode4.getState().setMaxWidth(layoutNode4.getCurrentValue(61));
                layoutNode4.getState().setMaxHeight(MathHelper.max(1.0d, (layoutNode4.getCurrentValue(15) - layoutNode4.getCurrentValue(3)) - layoutNode4.getCurrentValue(14)));
            }
            alignContent(layoutNode4, getOptions().getContentHorizontalAlign(), getOptions().getContentVerticalAlign());
            // Positions come from the final measureBlock call in buildPlacement, made with every
            // item at scale 1. The offsets are therefore unscaled, and shifted so the smallest x
            // and y are 0.
            Iterator<BoxItem> it2 = items.iterator();
            try {
                while (it2.hasNext()) {
                    BoxItem next = it2.next();
                    next.getNode().getState().setOffset(new Vector2D(next.getX(), next.getY()));
                }
            } finally {
                if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                    ((IDisposable) it2).dispose();
                }
            }
            // Example: a scale of 0.85 shrinks attribute 30 by 0.85, and each item's attributes 61
            // and 15 and its parent node's by the same factor, before the layout is reset.
            if (isScaled(placement.getScale())) {
                layoutNode4.shrinkValue(placement.getScale(), 30);
                Iterator<BoxItem> it3 = items.iterator();
                try {
                    while (it3.hasNext()) {
                        BoxItem next = it3.next();
                        next.setScale(placement.getScale());
                        next.applyScale();
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it3, IDisposable.class)) {
                        ((IDisposable) it3).dispose();
                    }
                }
                layoutNode4.resetLayout();
                return false;
            }
        }
        return true;
    }

    private LayoutNode4 findParent(LayoutNode4 layoutNode4, List<LayoutNode4> nodes) {
        // Returns null when the element's type is not 1, when it has no parent, or when no node in
        // nodes has that parent as its element; the match is by reference.
        if (layoutNode4.getElement().getNodeType() == 1) {
            SmartArtTreeNode parent = layoutNode4.getElement().getParent();
            if (parent != null) {
                Iterator<LayoutNode4> it = nodes.iterator();
                try {
                    while (it.hasNext()) {
                        LayoutNode4 next = it.next();
                        if (next.getElement() == parent) {
                            return next;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
            }
        }
        return null;
    }

    // Grows the grid while it still fits, otherwise lowers the scale and tries again.
    private Placement searchPlacement(List<BoxItem> items, Dimensions available, double spacing, double offsetRatio) {
        // A 1 by 1 grid holds one item, so each pass starts with count minus 1 items still to
        // place; a single item skips the search entirely.
        int rows = 1;
        int columns = 1;
        double scale = 1.0d;
        int remaining = items.size();
        while (remaining > 0) {
            remaining = items.size() - 1;
            rows = 1;
            columns = 1;
            // setScale sets an absolute scale, so each pass measures the items at the accumulated
            // scale and does not compound it per item.
            if (scale != 1.0d) {
                Iterator<BoxItem> it = items.iterator();
                try {
                    while (it.hasNext()) {
                        it.next().setScale(scale);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                        ((IDisposable) it).dispose();
                    }
                }
            }
            // Spacing is scaled with the items, so the trial block shrinks uniformly.
            double scaledSpacing = spacing * scale;
            Dimensions measured = measureBlock(items, rows, columns, scaledSpacing, offsetRatio).copy();
            // In row flow, columns grow first, each new column taking one more item of the single
            // row. Rows grow next, each taking a full row of columns items. Column flow swaps the
            // two axes. After a rejected attempt, measured holds the too-large size, which ends
            // that loop.
            if (getOptions().isRowFlow()) {
                while (remaining > 0 && measured.getWidth() <= available.getWidth()) {
                    measureBlock(items, rows, columns + 1, scaledSpacing, offsetRatio).copyTo(measured);
                    if (measured.getWidth() <= available.getWidth()) {
                        columns++;
                        remaining--;
                    }
                }
                while (remaining > 0 && measured.getHeight() <= available.getHeight()) {
                    measureBlock(items, rows + 1, columns, scaledSpacing, offsetRatio).copyTo(measured);
                    if (measured.getHeight() <= available.getHeight()) {
                        rows++;
                        remaining -= columns;
                    }
                }
            } else {
                while (remaining > 0 && measured.getHeight() <= available.getHeight()) {
                    measureBlock(items, rows + 1, columns, scaledSpacing, offsetRatio).copyTo(measured);
                    if (measured.getHeight() <= available.getHeight()) {
                        rows++;
                        remaining--;
                    }
                }
                while (remaining > 0 && measured.getWidth() <= available.getWidth()) {
                    measureBlock(items, rows, columns + 1, scaledSpacing, offsetRatio).copyTo(measured);
                    if (measured.getWidth() <= available.getWidth()) {
                        columns++;
                        remaining -= rows;
                    }
                }
            }
            // The next wider and the next taller grid each get the factor that would make them fit
            // both axes, and the larger factor multiplies scale. Example: available 100x100, wider
            // 125x80 gives 0.8, taller 90x160 gives 0.625, so scale is multiplied by 0.8.
            if (remaining > 0) {
                Dimensions wider = measureBlock(items, rows, columns + 1, scaledSpacing, offsetRatio).copy();
                Dimensions taller = measureBlock(items, rows + 1, columns, scaledSpacing, offsetRatio).copy();
                scale *= MathHelper.max(MathHelper.min(available.getHeight() / taller.getHeight(), available.getWidth() / taller.getWidth()), MathHelper.min(available.getHeight() / wider.getHeight(), available.getWidth() / wider.getWidth()));
            }
        }
        // Scales go back to 1 before buildPlacement, which measures with the unscaled spacing and
        // derives its own scale; only the grid size found here is passed on.
        Iterator<BoxItem> it2 = items.iterator();
        try {
            while (it2.hasNext()) {
                it2.next().resetScale();
            }
        } finally {
            if (ObjectCasts.isDisposable(it2, IDisposable.class)) {
                ((IDisposable) it2).dispose();
            }
        }
        return buildPlacement(items, rows, columns, spacing, offsetRatio, available.copy());
    }

    private Placement fitPlacement(List<BoxItem> items, Dimensions available, double spacing, double offsetRatio) {
        int rows = 1;
        int columns = 1;
        // Adds a column or a row in turn until the grid holds every item. Example with 5 items in
        // row flow: 1x1, 1x2, 2x2, 2x3, giving 2 rows and 3 columns. Column flow gives 3 rows and
        // 2 columns.
        while (rows * columns < items.size()) {
            if (getOptions().isRowFlow()) {
                if (columns > rows) {
                    rows++;
                } else {
                    columns++;
                }
            } else if (rows > columns) {
                columns++;
            } else {
                rows++;
            }
        }
        return buildPlacement(items, rows, columns, spacing, offsetRatio, available.copy());
    }

    private Placement placeByCount(List<BoxItem> items, Dimensions available, double spacing, double offsetRatio, int itemsPerLine) {
        // Example: 7 items with 3 per line give a per-line count of 3 and ceil(7/3) = 3 lines. Row
        // flow uses the lines as rows and the per-line count as columns; column flow does the
        // reverse.
        int count = MathHelper.min(itemsPerLine, items.size());
        int lines = ObjectCasts.toInt(Double.valueOf(MathHelper.ceiling(((double) items.size()) / ((double) itemsPerLine))), 14);
        return buildPlacement(items, getOptions().isRowFlow() ? lines : count, getOptions().isRowFlow() ? count : lines, spacing, offsetRatio, available.copy());
    }

    private Placement buildPlacement(List<BoxItem> items, int rows, int columns, double spacing, double offsetRatio, Dimensions available) {
        Dimensions measured = measureBlock(items, rows, columns, spacing, offsetRatio).copy();
        // Scale is the smaller fit ratio of the two axes, capped at 1, so a block that already
        // fits keeps scale 1. Example: available 85x60 and measured 100x50 give min(1, 1.2, 0.85)
        // = 0.85.
        return new Placement(columns, rows, MathHelper.min(1.0d, MathHelper.min(available.getHeight() / measured.getHeight(), available.getWidth() / measured.getWidth())), measured.copy());
    }

    private Dimensions measureBlock(List<BoxItem> items, int rows, int columns, double spacing, double offsetRatio) {
        // Centering replaces the per-line offset, so offsetRatio is zeroed.
        if (getOptions().isCentered()) {
            offsetRatio = 0.0d;
        }
        // The per-line offset is offsetRatio times the first item's extent plus its gap along the
        // flow axis. Example: ratio 0.5, width 40 and gap 10 shift each row by 25.
        if (getOptions().isRowFlow()) {
            return measureRows(items, rows, columns, spacing, offsetRatio * (items.get_Item(0).getWidth() + items.get_Item(0).getGapWidth()));
        }
        return measureColumns(items, rows, columns, spacing, offsetRatio * (items.get_Item(0).getHeight() + items.get_Item(0).getGapHeight()));
    }

    private Dimensions measureRows(List<BoxItem> items, int rows, int columns, double spacing, double lineOffset) {
        // Grow direction 0 or 2 runs x forward, and 0 or 1 runs y forward; any other value
        // reverses that axis.
        boolean forwardX = getOptions().getGrowDirection() == 0 || getOptions().getGrowDirection() == 2;
        boolean forwardY = getOptions().getGrowDirection() == 0 || getOptions().getGrowDirection() == 1;
        double maxLength = 0.0d;
        double totalHeight = 0.0d;
        double shift = 0.0d;
        double x = 0.0d;
        double y = 0.0d;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        int index = 0;
        int row = 0;
        // Example, forward and same direction, with 3 items 10 wide and 10 high, gap 2, 2 columns,
        // 2 rows and spacing 5: row 0 puts items at x 0 and 12 with row height 15, and the third
        // item lands at (0, 15). The result is 22 by 25.
        while (row < rows && index < items.size()) {
            // odd rows run the other way unless all rows keep the same direction
            boolean forward = !getOptions().isSameDirection() && row % 2 != 0 ? !forwardX : forwardX;
            double rowHeight = 0.0d;
            double rowLength = 0.0d;
            int rowStart = index;
            int column = 0;
            while (column < columns && index < items.size()) {
                // The gap follows every item except the one in the row's last column.
                double step = items.get_Item(index).getWidth() + (column < columns - 1 ? items.get_Item(index).getGapWidth() : 0.0d);
                rowLength += step;
                rowHeight = MathHelper.max(rowHeight, items.get_Item(index).getHeight());
                items.get_Item(index).setX(x);
                items.get_Item(index).setY(y);
                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                // Walking backward, x drops by the gap and by the next item's width, so the next
                // item ends one gap to the left of the current one.
                if (forward) {
                    x += step;
                } else {
                    if (column < columns - 1) {
                        x -= items.get_Item(index).getGapWidth();
                    }
                    if (index + 1 < items.size()) {
                        x -= items.get_Item(index + 1).getWidth();
                    }
                }
                column++;
                index++;
            }
            // Each item in the row is aligned against the row's tallest height before spacing is
            // added to it.
            alignVertical(items, rowStart, columns, rowHeight);
            if (row != rows - 1) {
                rowHeight += spacing;
            }
            // Backward rows move up by the spacing and by the tallest item of the next row, which
            // starts at index.
            if (forwardY) {
                y += rowHeight;
            } else {
                if (row != rows - 1) {
                    y -= spacing;
                }
                y -= maxHeight(items, index, columns);
            }
            totalHeight += rowHeight;
            // Row length includes the offset accumulated so far, so staggered rows widen the
            // block.
            if (rowLength + shift > maxLength) {
                maxLength = rowLength + shift;
            }
            // Same direction returns x to the row's start. Alternating rows step back by the next
            // item's width, so the next row, running the other way, starts level with the end of
            // this one.
            if (getOptions().isSameDirection()) {
                x -= forward ? rowLength : -rowLength;
            } else if (index < items.size()) {
                x -= (forward ? 1 : -1) * items.get_Item(index).getWidth();
            }
            // Centering moves x by half the difference between this row's length and the next
            // row's sumWidths, so a shorter last row is centered; alternating rows mirror the
            // shift.
            if (getOptions().isCentered()) {
                double centering = (forward ? 1 : -1) * (rowLength - sumWidths(items, index, MathHelper.min(columns, items.size() - index))) / 2.0d;
                x += getOptions().isSameDirection() ? centering : -centering;
            } else {
                double offset = forward ? lineOffset : -lineOffset;
                x += getOptions().isSameDirection() ? offset : -offset;
                // Same direction compounds the offset row after row, while alternating rows keep a
                // constant shift of one offset.
                shift = getOptions().isSameDirection() ? shift + lineOffset : lineOffset;
            }
            row++;
        }
        // The shift moves every item in the list, including any this grid did not reach, so the
        // smallest placed x and y become 0.
        Iterator<BoxItem> it = items.iterator();
        try {
            while (it.hasNext()) {
                BoxItem next = it.next();
                next.setX(next.getX() - minX);
                next.setY(next.getY() - minY);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        // Width is the longest row including its offset; height is the sum of row heights with
        // spacing between rows.
        return new Dimensions(maxLength, totalHeight);
    }

    private Dimensions measureColumns(List<BoxItem> items, int rows, int columns, double spacing, double lineOffset) {
        boolean forwardX = getOptions().getGrowDirection() == 0 || getOptions().getGrowDirection() == 2;
        boolean forwardY = getOptions().getGrowDirection() == 0 || getOptions().getGrowDirection() == 1;
        // Mirrors measureRows with the axes swapped: items fill each column along y, columns
        // advance along x, and alignHorizontal aligns each item within its column's widest item.
        // The result is the summed column widths by the longest column.
        double totalWidth = 0.0d;
        double maxLength = 0.0d;
        double shift = 0.0d;
        double x = 0.0d;
        double y = 0.0d;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        int index = 0;
        int column = 0;
        while (column < columns && index < items.size()) {
            // odd columns run the other way unless all columns keep the same direction
            boolean forward = !getOptions().isSameDirection() && column % 2 != 0 ? !forwardY : forwardY;
            double columnWidth = 0.0d;
            double columnLength = 0.0d;
            int columnStart = index;
            int row = 0;
            while (row < rows && index < items.size()) {
                double step = items.get_Item(index).getHeight() + (row < rows - 1 ? items.get_Item(index).getGapHeight() : 0.0d);
                columnLength += step;
                columnWidth = MathHelper.max(columnWidth, items.get_Item(index).getWidth());
                items.get_Item(index).setX(x);
                items.get_Item(index).setY(y);
                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (forward) {
                    y += step;
                } else {
                    if (row < rows - 1) {
                        y -= items.get_Item(index).getGapHeight();
                    }
                    if (index + 1 < items.size()) {
                        y -= items.get_Item(index + 1).getHeight();
                    }
                }
                row++;
                index++;
            }
            alignHorizontal(items, columnStart, rows, columnWidth);
            if (column != columns - 1) {
                columnWidth += spacing;
            }
            if (forwardX) {
                x += columnWidth;
            } else {
                if (column != columns - 1) {
                    x -= spacing;
                }
                x -= maxWidth(items, index, rows);
            }
            totalWidth += columnWidth;
            if (columnLength + shift > maxLength) {
                maxLength = columnLength + shift;
            }
            if (getOptions().isSameDirection()) {
                y -= forward ? columnLength : -columnLength;
            } else if (index < items.size()) {
                y -= (forward ? 1 : -1) * items.get_Item(index).getHeight();
            }
            if (getOptions().isCentered()) {
                // Centering here uses maxHeightSum over the next column's items, the counterpart
                // of sumWidths in measureRows.
                double centering = (forward ? 1 : -1) * (columnLength - maxHeightSum(items, index, MathHelper.min(rows, items.size() - index))) / 2.0d;
                y += getOptions().isSameDirection() ? centering : -centering;
            } else {
                double offset = forward ? lineOffset : -lineOffset;
                y += getOptions().isSameDirection() ? offset : -offset;
                shift = getOptions().isSameDirection() ? shift + lineOffset : lineOffset;
            }
            column++;
        }
        Iterator<BoxItem> it = items.iterator();
        try {
            while (it.hasNext()) {
                BoxItem next = it.next();
                next.setX(next.getX() - minX);
                next.setY(next.getY() - minY);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return new Dimensions(totalWidth, maxLength);
    }

    private void alignVertical(List<BoxItem> items, int start, int count, double lineHeight) {
        int done = 0;
        while (done < count && start < items.size()) {
            double delta = 0.0d;
            // Align mode 3 moves an item by the whole slack, mode 2 by half, and any other value
            // keeps it at the line's start. Example: a line height of 20 and an item height of 12
            // move it by 8 or 4.
            if (getOptions().getVerticalAlign() == 3) {
                delta = lineHeight - items.get_Item(start).getHeight();
            } else if (getOptions().getVerticalAlign() == 2) {
                delta = (lineHeight - items.get_Item(start).getHeight()) / 2.0d;
            }
            items.get_Item(start).setY(items.get_Item(start).getY() + delta);
            start++;
            done++;
        }
    }

    private void alignHorizontal(List<BoxItem> items, int start, int count, double lineWidth) {
        int done = 0;
        while (done < count && start < items.size()) {
            double delta = 0.0d;
            // Same rule as alignVertical, applied to x within the column width.
            if (getOptions().getHorizontalAlign() == 3) {
                delta = lineWidth - items.get_Item(start).getWidth();
            } else if (getOptions().getHorizontalAlign() == 2) {
                delta = (lineWidth - items.get_Item(start).getWidth()) / 2.0d;
            }
            items.get_Item(start).setX(items.get_Item(start).getX() + delta);
            start++;
            done++;
        }
    }

    private static double maxHeight(List<BoxItem> items, int start, int count) {
        double result = 0.0d;
        int done = 0;
        // Looks at most count items from start and returns 0 when start is past the end.
        while (done < count && start < items.size()) {
            if (items.get_Item(start).getHeight() > result) {
                result = items.get_Item(start).getHeight();
            }
            done++;
            start++;
        }
        return result;
    }

    private static double maxWidth(List<BoxItem> items, int start, int count) {
        double result = 0.0d;
        int done = 0;
        while (done < count && start < items.size()) {
            if (items.get_Item(start).getWidth() > result) {
                result = items.get_Item(start).getWidth();
            }
            done++;
            start++;
        }
        return result;
    }

    private static double sumWidths(List<BoxItem> items, int start, int count) {
        double result = 0.0d;
        int done = 0;
        // Adds a gap after each item but the last. Example: widths 10, 10 and 10 with gap 2 give
        // 34.
        while (done < count && start < items.size()) {
            result += items.get_Item(start).getWidth() + (done < count - 1 ? items.get_Item(start).getGapWidth() : 0.0d);
            done++;
            start++;
        }
        return result;
    }

    private static double maxHeightSum(List<BoxItem> items, int start, int count) {
        double result = 0.0d;
        int done = 0;
        // Sums heights plus the gaps between them, mirroring sumWidths.
        while (done < count && start < items.size()) {
            result += items.get_Item(start).getHeight() + (done < count - 1 ? items.get_Item(start).getGapHeight() : 0.0d);
            done++;
            start++;
        }
        return result;
    }

    private GridOptions getOptions() {
        // The parameters must be a GridOptions; any other type fails with a ClassCastException.
        return (GridOptions) getParameters();
    }

    /**
     * Wraps one child node together with its base size, the size of its element's parent node used
     * as gap, a current scale and a position written by measuring.
     */
    private static class BoxItem {
        private double x;
        private double y;
        private double scale;
        private double width;
        private double height;
        private double gapWidth;
        private double gapHeight;
        private LayoutNode4 parentNode;
        private LayoutNode4 node;

        public final double getX() {
            return this.x;
        }

        public final void setX(double x) {
            this.x = x;
        }

        public final double getY() {
            return this.y;
        }

        public final void setY(double y) {
            this.y = y;
        }

        /**
         * The size and gap getters multiply the captured values by scale, so measuring at a new
         * scale only needs setScale.
         */
        public final double getWidth() {
            return this.width * this.scale;
        }

        public final double getHeight() {
            return this.height * this.scale;
        }

        public final double getGapWidth() {
            return this.gapWidth * this.scale;
        }

        public final double getGapHeight() {
            return this.gapHeight * this.scale;
        }

        public final LayoutNode4 getNode() {
            return this.node;
        }

        public BoxItem(LayoutNode4 parentNode, LayoutNode4 node) {
            this.node = node;
            this.parentNode = parentNode;
            // Width and height are read once here; later changes to the node's state do not reach
            // the item.
            this.width = node.getState().getWidth();
            this.height = node.getState().getHeight();
            // Without a parent node, the gaps stay 0.
            if (parentNode != null) {
                this.gapWidth = parentNode.getState().getWidth();
                this.gapHeight = parentNode.getState().getHeight();
            }
            this.scale = 1.0d;
        }

        public final void setScale(double scale) {
            this.scale = scale;
        }

        public final void resetScale() {
            this.scale = 1.0d;
        }

        public final void applyScale() {
            // A non-zero state value 12 is passed with the base size to
            // GeometryHelper.fitAspectRatio, and each factor is the fitted size over the base
            // size, times scale. Example: base 100x50, fitted 80x50 and scale 0.5 give a width
            // factor of 0.4 and a height factor of 0.5.
            double aspect = this.node.getState().getValue(12);
            if (aspect != 0.0d) {
                Dimensions fitted = GeometryHelper.fitAspectRatio(aspect, this.node.getState().getBaseWidth(), this.node.getState().getBaseHeight()).copy();
                double widthFactor = (fitted.getWidth() / this.node.getState().getBaseWidth()) * this.scale;
                double heightFactor = (fitted.getHeight() / this.node.getState().getBaseHeight()) * this.scale;
                this.node.shrinkValue(heightFactor, 15);
                this.node.shrinkValue(widthFactor, 61);
                // Attributes 32 and 18 shrink only when isScaled accepts the fitted-to-base width
                // ratio.
                if (LayoutBase.isScaled(fitted.getWidth() / this.node.getState().getBaseWidth())) {
                    this.node.shrinkValue(widthFactor, 32);
                    this.node.shrinkValue(widthFactor, 18);
                }
                // Slots 11 and 10 receive the new height and width; resolveConstraints reads them
                // back for negative multipliers.
                this.node.getState().setValue(11, this.height * heightFactor);
                this.node.getState().setValue(10, this.width * widthFactor);
            } else {
                // Without that value, both attributes shrink by scale alone and the slots take the
                // scaled size.
                this.node.shrinkValues(this.scale, 61, 15);
                this.node.getState().setValue(11, getHeight());
                this.node.getState().setValue(10, getWidth());
            }
            if (this.parentNode != null) {
                // The parent node, whose size served as the gap, shrinks by the same scale.
                this.parentNode.shrinkValues(this.scale, 61, 15);
            }
        }
    }

    /**
     * Holds a chosen grid: its column and row counts, the fit scale and the unscaled measured
     * size.
     */
    private static class Placement extends com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase {
        private int columns;
        private int rows;
        private double scale;
        private Dimensions size = new Dimensions();

        public final double getScale() {
            return scale;
        }

        public final double getScaledWidth() {
            return size.getWidth() * scale;
        }

        public final double getScaledHeight() {
            return size.getHeight() * scale;
        }

        public Placement() {
        }

        public Placement(int columns, int rows, double scale, Dimensions dimensions) {
            this.columns = columns;
            this.rows = rows;
            this.scale = scale;
            dimensions.copyTo(this.size);
        }

        public void copyTo(Placement placement) {
            placement.columns = this.columns;
            placement.rows = this.rows;
            placement.scale = this.scale;
            // Size is copied into the target's own Dimensions instead of sharing the instance.
            this.size.copyTo(placement.size);
        }

        public Placement copy() {
            Placement placement = new Placement();
            copyTo(placement);
            return placement;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(Placement placement) {
            // Equality covers all four fields, with size compared through
            // ObjectUtils.referenceOrEquals.
            return placement.columns == this.columns && placement.rows == this.rows && placement.scale == this.scale && ObjectUtils.referenceOrEquals(placement.size, this.size);
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(this.columns, this.rows, this.scale, this.size);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Placement)) {
                return false;
            }
            return isEqualTo((Placement) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((Placement) obj);
        }
    }
}
