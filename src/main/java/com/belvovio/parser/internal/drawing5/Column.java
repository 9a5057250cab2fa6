/*
 * Table column that stores no cells of its own: each cell is fetched from a row of the parent
 * collection at this column's index. The index and offset fields are filled in by the column
 * collection, and getIndex and getOffset ask it to bring them up to date before reading. Changing
 * the width invalidates the collection's offsets and marks the column's span-owning cells and the
 * table for resizing. The setTextFormat overloads walk every row and merge the given format into
 * this column's cell text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.FilteredEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.FilteringEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public final class Column extends CellCollection implements IColumn
{
    /**
     * Stays -1 until the collection assigns a position; read it through getIndex.
     */
    int index = -1;

    /**
     * Written by the collection when it recomputes offsets; read it through getOffset.
     */
    double offset = 0.0;

    /**
     * Set once the cells' sizes have been invalidated, so updateRowSpans does its work at most
     * once until the flag is cleared.
     */
    boolean sizeDirty = false;

    private double width;

    private ColumnFormat columnFormat;

    Column(final ColumnCollection parentImmediate, double width)
    {
        super(parentImmediate);
        this.width = width;
        this.columnFormat = new ColumnFormat(this);
    }

    @Override
    public final double getWidth()
    {
        return this.width;
    }

    @Override
    public final void setWidth(final double value)
    {
        // Invalidation runs only for a real change and is lazy, so offsets are recomputed later,
        // after the new width has been stored below.
        if (this.width != value)
        {
            this.getColumnCollection().invalidateOffsets();
            this.updateRowSpans();
        }
        this.width = value;
    }

    @Override
    public final void setTextFormat(final IPortionFormat source)
    {
        Iterator rows = this.getTable().getRows().iterator();
        try
        {
            while (rows.hasNext())
            {
                // Walks row, then paragraph, then portion, merging the source into every portion
                // of this column's cell; getIndex refreshes the collection's indexes on each row.
                Iterator paragraphs = ((Row) rows.next()).get_Item(this.getIndex()).getTextFrame().getParagraphs().iterator();
                try
                {
                    while (paragraphs.hasNext())
                    {
                        Iterator portions = ((Paragraph) paragraphs.next()).getPortions().iterator();
                        try
                        {
                            while (portions.hasNext())
                            {
                                ((PortionFormat) ((Portion) portions.next()).getPortionFormat())
                                        .mergeFrom((BasePortionFormat) source);
                            }
                        }
                        finally
                        {
                            // Each iterator is disposed in its own finally block when it
                            // implements IDisposable, so an exception in an inner loop still
                            // releases every enumerator opened so far.
                            if (ObjectCasts.isOfType(portions, IDisposable.class))
                            {
                                ((IDisposable) portions).dispose();
                            }
                        }
                    }
                }
                finally
                {
                    if (ObjectCasts.isOfType(paragraphs, IDisposable.class))
                    {
                        ((IDisposable) paragraphs).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ObjectCasts.isOfType(rows, IDisposable.class))
            {
                ((IDisposable) rows).dispose();
            }
        }
    }

    @Override
    public final void setTextFormat(final IParagraphFormat source)
    {
        Iterator rows = this.getTable().getRows().iterator();
        try
        {
            while (rows.hasNext())
            {
                Iterator paragraphs = ((Row) rows.next()).get_Item(this.getIndex()).getTextFrame().getParagraphs().iterator();
                try
                {
                    while (paragraphs.hasNext())
                    {
                        ((ParagraphFormat) ((Paragraph) paragraphs.next()).getParagraphFormat())
                                .mergeFrom(source);
                    }
                }
                finally
                {
                    if (ObjectCasts.isOfType(paragraphs, IDisposable.class))
                    {
                        ((IDisposable) paragraphs).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ObjectCasts.isOfType(rows, IDisposable.class))
            {
                ((IDisposable) rows).dispose();
            }
        }
    }

    @Override
    public final void setTextFormat(final ITextFrameFormat source)
    {
        Iterator rows = this.getTable().getRows().iterator();
        try
        {
            while (rows.hasNext())
            {
                final Row row = (Row) rows.next();
                ((TextFrameFormat) row.get_Item(this.getIndex()).getTextFrame().getTextFrameFormat())
                        .mergeFormat(source);
                ((Cell) row.get_Item(this.getIndex())).applyTextFrameFormat(source);
            }
        }
        finally
        {
            if (ObjectCasts.isOfType(rows, IDisposable.class))
            {
                ((IDisposable) rows).dispose();
            }
        }
    }

    @Override
    public final IColumnFormat getColumnFormat()
    {
        return this.columnFormat;
    }

    final ColumnCollection getColumnCollection()
    {
        return ObjectCasts.castTo(this.getParent_Immediate(), ColumnCollection.class);
    }

    final int getIndex()
    {
        // Indexes are refreshed first, so the value reflects the column's current position in the
        // collection.
        this.getColumnCollection().updateIndexes();
        return this.index;
    }

    final double getOffset()
    {
        this.getColumnCollection().updateOffsets();
        return this.offset;
    }

    @Override
    Table getTable()
    {
        return this.getColumnCollection().getTable();
    }

    final void updateRowSpans()
    {
        if (this.sizeDirty)
        {
            return;
        }
        this.sizeDirty = true;
        Cell cell;
        // Steps by the span owner's row span, so each merged block is invalidated once. With rows
        // 0 to 4 and the cell at row 0 spanning 3, i goes 0, 3, 4.
        for (int i = 0; i < this.size(); i += cell.getRowSpan())
        {
            cell = this.getCell(i).getSpanOwner();
            cell.invalidateSize();
        }
        // The table is invalidated once, after all cells.
        this.getTable().invalidateSize();
    }

    @Override
    int getCellCount()
    {
        // A column has one cell per row, so its count is the number of rows.
        return this.getColumnCollection().getRowCollection().size();
    }

    @Override
    Cell getCell(final int index)
    {
        return this.getColumnCollection().getRowCollection().getRow(index).getCell(this.getIndex());
    }

    @Override
    IGenericEnumerator<ICell> getCells()
    {
        // The cells are copied into a list first, so the enumerator walks a snapshot taken at this
        // call.
        List list = new List<>(this.size());
        for (int i = 0; i < this.size(); ++i)
        {
            list.addItem(this.getCell(i));
        }
        return new FilteredEnumerator<ICell>(list.iterator().Clone(), enumerationContext, null);
    }

    @Override
    IGenericEnumerator<ICell> getCellsJava()
    {
        List list = new List<>(this.size());
        for (int i = 0; i < this.size(); ++i)
        {
            list.addItem(this.getCell(i));
        }
        // Same snapshot as getCells, but built over the list's Java-style iterator and wrapped in
        // FilteringEnumerator.
        return new FilteringEnumerator<ICell>(list.iteratorJava().Clone(), enumerationContext,
                null);
    }

    @Override
    void copyTo(final ArrayHelper2 array, final int index)
    {
        // An empty column returns without touching the target array.
        if (this.size() < 1)
        {
            return;
        }
        final ArrayList arrayList = new ArrayList(this.size());
        for (int i = 0; i < this.size(); ++i)
        {
            arrayList.addItem(this.get_Item(i));
        }
        // Copies size() collected items into the array, starting at position index.
        arrayList.copyTo(0, array, index, this.size());
    }

}
