/*
 * Holds a paragraph's ValueRecordBase records for a TextContainerNode owner and sizes each new
 * record to the owner's inner width. startItem drops a trailing empty record before appending, and
 * takes its index bounds from the owner. isAllFitted reports true only while every record is
 * empty, and once it turns false it stays false. visitStart forwards a table context to each
 * record in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableContext;

import java.util.Iterator;

public class ParagraphLayout extends LayoutNode {
    private List<ValueRecordBase> items = new List<ValueRecordBase>();

    private boolean allFitted = true;


    private TextContainerNode owner;

    public ParagraphLayout(
            TextContainerNode owner) {
        this.owner = owner;
        // Attribute 31 is set to true at construction.
        setAttribute(31, Boolean.valueOf(true));
    }

    public final ValueRecordBase startItem(boolean forLayout) {
        // Repeated calls that leave records empty keep only one trailing record instead of piling
        // them up.
        if (items.size() > 0 && getLastItem().isEmpty()) {
            items.removeAt(items.size() - 1);
        }

        GeometryRect frame = owner.getBounds();
        // Example: an owner width of 200 with left 10 and right 15 gives a record width of 175.
        int width = owner.getWidth() - frame.getLeft() - frame.getRight();
        // When forLayout is true, 1 is passed in place of the owner's end index; the owner's start
        // index is passed either way.
        ValueRecordBase item = new ValueRecordBase(forLayout ? 1 : getEndIndex(), getStartIndex(), width);

        items.addItem(item);
        return getLastItem();
    }

    public final List<ValueRecordBase> getItems() {
        return items;
    }

    public final void setItems(List<ValueRecordBase> value) {
        items = new List<ValueRecordBase>(value);
    }

    public final ValueRecordBase getLastItem() {
        return items.get_Item(items.size() - 1);
    }

    public final boolean isAllFitted() {
        // The flag latches: after the first non-empty record sets it false, later calls skip the
        // scan and return false. A null list leaves it true.
        if (allFitted && items != null) {
            Iterator _looper = items.iterator();

            try {
                while (_looper.hasNext()) {
                    ValueRecordBase item = (ValueRecordBase) _looper.next();

                    if (!item.isEmpty()) {
                        allFitted = false;
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(_looper, IDisposable.class)) {
                    ((IDisposable) _looper).dispose();
                }
            }
        }

        return allFitted;
    }

    public final int getEndIndex() {
        return owner.getEndIndex();
    }

    public final int getStartIndex() {
        return owner.getStartIndex();
    }


    @Override
    public void visitStart(TableContext context) {
        Iterator _looper = getItems().iterator();

        try {
            while (_looper.hasNext()) {
                ((ValueRecordBase) _looper.next()).visitStart(context);
            }
        } finally {
            if (ObjectCasts.isDisposable(_looper, IDisposable.class)) {
                ((IDisposable) _looper).dispose();
            }
        }
    }
}
