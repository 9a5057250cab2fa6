/*
 * Lays out one table element by first measuring its columns in the nested TableGrid and then
 * walking the table's structure into the writer and the cell handler. layout() builds a grid, runs
 * computeWidths(), then emits in a fixed order: an optional leading caption, the table itself with
 * a q0 style, column elements, the header rows, every body's rows, the footer rows, and an
 * optional trailing caption. TableGrid does the structure lookups (caption, header, footer,
 * bodies, rows, cells) by scanning the table's children, and records one CellInfo per column
 * index. Every writer.x6() or writer.po(...) call made here is followed later by a writer.ky()
 * call at the same nesting level.
 */
package com.belvovio.parser.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.html2.qf;
import com.belvovio.parser.internal.c.a.s.internal.html2.s0;
import com.belvovio.parser.internal.c.a.s.internal.html2.xt;
import com.belvovio.parser.internal.c.a.s.internal.accessors.ix;
import com.belvovio.parser.internal.c.a.s.internal.dom.j3;
import com.belvovio.parser.internal.c.a.s.internal.dom.mq;
import com.belvovio.parser.internal.markup.css.ut;
import com.belvovio.parser.internal.markup.css.v6;
import com.belvovio.parser.internal.font.metrics.dz;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ok;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

import java.util.Iterator;

/**
 * Layout for a table element.
 */
class TableLayout
{
    /**
     * Table element being laid out; its cc() values drive the style, the column pass and the
     * caption position.
     */
    private final ut table;
    /**
     * Receives columns, captions, each cell and each cell's child nodes, in document order.
     */
    private final v6 cellHandler;
    /**
     * Gets the table, section and row calls; layout() keeps every x6()/po(...) call matched by a
     * later ky().
     */
    private final ng writer;
    /**
     * Used only to construct the q0 style objects.
     */
    private final xb context;

    public TableLayout(xb context, ut table, v6 cellHandler, ng writer)
    {
        this.table = table;
        this.cellHandler = cellHandler;
        this.writer = writer;
        this.context = context;
    }

    /**
     * Lays out the table.
     */
    public final void layout()
    {
        // Grid is rebuilt on every layout() call, so widths recorded by a previous call are never
        // reused.
        TableGrid grid = new TableGrid(this.table);

        // Must run before getCellInfos() is read: until then the grid's cell list is the empty
        // list it was created with.
        grid.computeWidths();

        // A caption whose cc().it() is 0 is emitted before the table; one whose it() is 1 is
        // emitted after the closing ky() at the end of this method, and any other value emits no
        // caption. findCaption() rescans the children on each call.
        if ((grid.findCaption() != null) && (grid.findCaption().cc().it() == 0))
        {
            grid.findCaption().w9(this.cellHandler);
        }

        q0 tableStyle = new q0(this.context);
        // Passes "auto" only when s0() is exactly 1; every other s0() value, including 0, gives
        // "fixed".
        tableStyle.pb(this.table.cc().s0() == 1 ? "auto" : "fixed");
        // The uz(...) value is set only when the table's pz() reports eb() false, and it is the
        // pz() string form.
        if (!this.table.cc().pz().eb())
        {
            tableStyle.uz(this.table.cc().pz().toString());
        }

        // This po(...) call is matched by the final writer.ky() near the end of the method.
        this.writer.po(this.table, tableStyle);

        // Column elements are sent to the handler only when s0() is 0; with any other value no
        // column reaches the handler here.
        if (this.table.cc().s0() == 0)
        {
            Iterator columnIterator = grid.getColumns(this.table).iterator();
            try
            {
                while (columnIterator.hasNext())
                {
                    qf col = (qf) columnIterator.next();
                    // For each column, w9 is called before ky, in the order getColumns returns
                    // them.
                    this.cellHandler.w9(col);
                    this.cellHandler.ky(col);
                }
            }
            finally
            {
                // The finally block runs the disposal check on the iterator whether the loop ends
                // normally or throws; the same pattern guards every iterator in this file.
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(columnIterator, IDisposable.class))
                {
                    ((IDisposable) columnIterator).dispose();
                }
            }

            for (int i = 0; i < grid.getCellInfos().size(); i++)
            {
                TableGrid.CellInfo cellInfo = grid.getCellInfos().get_Item(i);
                q0 columnStyle = new q0(this.context);

                if ((cellInfo != null) && cellInfo.isFixed() && (cellInfo.getWidth() != null))
                {
                    columnStyle.cc(cellInfo.getWidth().toString());
                }
            }
        }

        // Header rows are emitted only when a child with n9().eb() of 9 exists; findHeader() is
        // also a precondition of getHeaderCells(), which would fail on a null header.
        if (grid.findHeader() != null)
        {
            // Section call matched by the writer.ky() after the row loop.
            this.writer.x6();

            // getHeaderCells() returns the header's children whose n9().eb() is 11, which are
            // handled here as rows.
            Iterator rowIterator = grid.getHeaderCells().iterator();
            try
            {
                while (rowIterator.hasNext())
                {
                    ut row = (ut) rowIterator.next();
                    this.writer.po(row);

                    IGenericList<ut> cells = grid.getChildElements(row);

                    // A row with no element children still gets a single writer.c9().ky() call, so
                    // the row is not left empty between po(row) and ky().
                    if (cells.size() == 0)
                    {
                        this.writer.c9().ky();
                    }
                    else
                    {
                        Iterator cellIterator = cells.iterator();
                        try
                        {
                            while (cellIterator.hasNext())
                            {
                                ut cell = (ut) cellIterator.next();
                                // Only a cell that casts to xt and whose v6() equals "TH" goes to
                                // kq; all others, including cells that are not xt, go to mp.
                                xt thCell = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(cell, xt.class);

                                if ((thCell != null) && "TH".equals(thCell.v6()))
                                {
                                    this.cellHandler.kq(thCell);
                                }
                                else
                                {
                                    this.cellHandler.mp(cell);
                                }

                                // Each child node is dispatched by it(): 1 sends the child element
                                // back through w9 with the handler, 3 hands the node to the
                                // handler as mq, and any other kind is skipped.
                                Iterator childIterator = cell.o7().iterator();
                                try
                                {
                                    while (childIterator.hasNext())
                                    {
                                        j3 child = (j3) childIterator.next();
                                        if (child.it() == 1)
                                        {
                                            ((ut) child).w9(this.cellHandler);
                                        }
                                        else if (child.it() == 3)
                                        {
                                            this.cellHandler.w9((mq) child);
                                        }
                                    }
                                }
                                finally
                                {
                                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(childIterator, IDisposable.class))
                                    {
                                        ((IDisposable) childIterator).dispose();
                                    }
                                }

                                // ix closes the cell after all its children, so kq/mp and ix
                                // always bracket the child calls.
                                this.cellHandler.ix(cell);
                            }
                        }
                        finally
                        {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(cellIterator, IDisposable.class))
                            {
                                ((IDisposable) cellIterator).dispose();
                            }
                        }
                    }

                    // Closes the po(row) call made at the top of this iteration.
                    this.writer.ky();
                }
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(rowIterator, IDisposable.class))
                {
                    ((IDisposable) rowIterator).dispose();
                }
            }

            this.writer.ky();
        }

        // getBodies() falls back to the table itself when no TBODY child exists, so this loop
        // always runs at least once.
        Iterator bodyIterator = grid.getBodies().iterator();
        try
        {
            while (bodyIterator.hasNext())
            {
                ut body = (ut) bodyIterator.next();
                // Each body gets its own x6() section, closed by the writer.ky() after its row
                // loop.
                this.writer.x6();

                Iterator rowIterator = grid.getRows(body).iterator();
                try
                {
                    while (rowIterator.hasNext())
                    {
                        ut row = (ut) rowIterator.next();
                        this.writer.po(row);

                        IGenericList<ut> cells = grid.getChildElements(row);

                        if (cells.size() == 0)
                        {
                            this.writer.c9().ky();
                        }
                        else
                        {
                            Iterator cellIterator = cells.iterator();
                            try
                            {
                                while (cellIterator.hasNext())
                                {
                                    ut cell = (ut) cellIterator.next();
                                    // Body cells are split by n9().eb(): 14 marks a cell that gets
                                    // kq/mp, child dispatch and ix; any other element in a row
                                    // takes the wrapped path below.
                                    boolean isCell = (cell.cc().n9().eb() == 14);

                                    if (isCell)
                                    {
                                        // Unlike the header and footer, the "TH" test reads v6()
                                        // on the element directly, without the xt cast.
                                        if ("TH".equals(cell.v6()))
                                        {
                                            this.cellHandler.kq(cell);
                                        }
                                        else
                                        {
                                            this.cellHandler.mp(cell);
                                        }
                                    }
                                    else
                                    {
                                        // A non-cell element is wrapped: c9().v6() before it and
                                        // ky().ky() after, with the element itself driving the
                                        // handler through w9.
                                        this.writer.c9().v6();
                                        cell.w9(this.cellHandler);
                                        this.writer.ky().ky();
                                    }

                                    // Child dispatch and ix are skipped for non-cell elements,
                                    // because their w9 call above already handed them to the
                                    // handler.
                                    if (isCell)
                                    {
                                        Iterator childIterator = cell.o7().iterator();
                                        try
                                        {
                                            while (childIterator.hasNext())
                                            {
                                                j3 child = (j3) childIterator.next();
                                                if (child.it() == 1)
                                                {
                                                    ((ut) child).w9(this.cellHandler);
                                                }
                                                else if (child.it() == 3)
                                                {
                                                    this.cellHandler.w9((mq) child);
                                                }
                                            }
                                        }
                                        finally
                                        {
                                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(childIterator, IDisposable.class))
                                            {
                                                ((IDisposable) childIterator).dispose();
                                            }
                                        }

                                        this.cellHandler.ix(cell);
                                    }
                                }
                            }
                            finally
                            {
                                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(cellIterator, IDisposable.class))
                                {
                                    ((IDisposable) cellIterator).dispose();
                                }
                            }
                        }

                        this.writer.ky();
                    }
                }
                finally
                {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(rowIterator, IDisposable.class))
                    {
                        ((IDisposable) rowIterator).dispose();
                    }
                }

                // Closes the x6() section opened for this body.
                this.writer.ky();
            }
        }
        finally
        {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(bodyIterator, IDisposable.class))
            {
                ((IDisposable) bodyIterator).dispose();
            }
        }

        // The footer is handled like the header: rows come from getFooterCells(), cells are split
        // by the xt "TH" test, and the section is closed by the ky() after the loop.
        if (grid.findFooter() != null)
        {
            this.writer.x6();

            Iterator rowIterator = grid.getFooterCells().iterator();
            try
            {
                while (rowIterator.hasNext())
                {
                    ut row = (ut) rowIterator.next();
                    this.writer.po(row);

                    IGenericList<ut> cells = grid.getChildElements(row);

                    if (cells.size() == 0)
                    {
                        this.writer.c9().ky();
                    }
                    else
                    {
                        Iterator cellIterator = cells.iterator();
                        try
                        {
                            while (cellIterator.hasNext())
                            {
                                ut cell = (ut) cellIterator.next();
                                xt thCell = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(cell, xt.class);

                                if ((thCell != null) && "TH".equals(thCell.v6()))
                                {
                                    this.cellHandler.kq(thCell);
                                }
                                else
                                {
                                    this.cellHandler.mp(cell);
                                }

                                Iterator childIterator = cell.o7().iterator();
                                try
                                {
                                    while (childIterator.hasNext())
                                    {
                                        j3 child = (j3) childIterator.next();
                                        if (child.it() == 1)
                                        {
                                            ((ut) child).w9(this.cellHandler);
                                        }
                                        else if (child.it() == 3)
                                        {
                                            this.cellHandler.w9((mq) child);
                                        }
                                    }
                                }
                                finally
                                {
                                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(childIterator, IDisposable.class))
                                    {
                                        ((IDisposable) childIterator).dispose();
                                    }
                                }

                                this.cellHandler.ix(cell);
                            }
                        }
                        finally
                        {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(cellIterator, IDisposable.class))
                            {
                                ((IDisposable) cellIterator).dispose();
                            }
                        }
                    }

                    this.writer.ky();
                }
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(rowIterator, IDisposable.class))
                {
                    ((IDisposable) rowIterator).dispose();
                }
            }

            this.writer.ky();
        }

        // Matches the po(table, tableStyle) call, so a trailing caption is emitted outside the
        // table.
        this.writer.ky();

        // Trailing caption case; findCaption() is called again and returns the same first matching
        // child as before.
        if ((grid.findCaption() != null) && (grid.findCaption().cc().it() == 1))
        {
            grid.findCaption().w9(this.cellHandler);
        }
    }

    /**
     * Structure lookups and column measurement for one table element; apart from cells and
     * tableWidth it keeps no state, so each lookup rescans the element's children.
     */
    private static class TableGrid
    {
        private final ut element;
        /**
         * One CellInfo per column index, starting empty and replaced by collectColumns for each
         * body that has rows.
         */
        private IGenericList<CellInfo> cells = new List<CellInfo>();
        /**
         * Starts from the table's own pz() value when present and is widened through pickWider
         * with each body's summed column widths.
         */
        private ix tableWidth;

        public TableGrid(ut element)
        {
            this.element = element;
        }

        /**
         * Returns the first child element that either passes the fv.ut.ky check against s0 or has
         * n9().eb() of 15; later matches are ignored, and null means there is no caption.
         */
        public final ut findCaption()
        {
            Iterator iterator = this.element.o7().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ut child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9((j3) iterator.next(), ut.class);
                    // The two tests are alternatives, so a child that passes the fv.ut.ky check is
                    // taken even when its eb() is not 15.
                    if ((child != null) && (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(child, s0.class) || (child.cc().n9().eb() == 15)))
                    {
                        return child;
                    }
                }
                return null;
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Returns the first child element with n9().eb() of 9, or null; only direct children are
         * examined.
         */
        public final ut findHeader()
        {
            Iterator iterator = this.element.o7().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ut child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9((j3) iterator.next(), ut.class);
                    if ((child != null) && (child.cc().n9().eb() == 9))
                    {
                        return child;
                    }
                }
                return null;
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Returns the first child element with n9().eb() of 10, or null; the same scan as
         * findHeader with another code.
         */
        public final ut findFooter()
        {
            Iterator iterator = this.element.o7().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ut child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9((j3) iterator.next(), ut.class);
                    if ((child != null) && (child.cc().n9().eb() == 10))
                    {
                        return child;
                    }
                }
                return null;
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Collects the sibling chain that starts at parent.x6() and follows c9(), stopping at the
         * first link whose w9 cast yields null; the order is reversed when the table's cc().c9()
         * is 1.
         */
        public final IGenericList<ut> getChildElements(ut parent)
        {
            IGenericList<ut> result = new List<ut>();

            ut next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(parent.x6(), ut.class);

            // With c9() equal to 1 each element is inserted at index 0, so siblings A, B, C come
            // out as [C, B, A]; any other value keeps them as [A, B, C].
            if (this.element.cc().c9() == 1)
            {
                // Collected in reverse order
                while (next != null)
                {
                    result.insertItem(0, next);
                    next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(next.c9(), ut.class);
                }
            }
            else
            {
                while (next != null)
                {
                    result.addItem(next);
                    next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(next.c9(), ut.class);
                }
            }

            return result;
        }

        /**
         * Returns the direct children whose v6() equals "TBODY", in document order; no other name
         * is matched.
         */
        public final IGenericList<ut> getBodies()
        {
            IGenericList<ut> result = new List<ut>();

            Iterator iterator = this.element.o7().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ut child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9((j3) iterator.next(), ut.class);
                    if ((child != null) && "TBODY".equals(child.v6()))
                    {
                        result.addItem(child);
                    }
                }
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }

            // With no TBODY child the table itself is the only body, so getRows then scans the
            // table's direct children and finds rows placed straight under it.
            if (result.size() == 0)
            {
                result.addItem(this.element);
            }

            return result;
        }

        /**
         * Returns the rows under body in order: rows nested one level inside a child with
         * n9().eb() of 8, plus direct children that are rows themselves.
         */
        public final IGenericList<ut> getRows(ut body)
        {
            IGenericList<ut> result = new List<ut>();

            // The step casts c9() through w9, so a non-ut sibling ends the loop as in
            // getChildElements.
            for (ut child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(body.x6(), ut.class); child != null; child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(child.c9(), ut.class))
            {
                // Inside such a group only n9().eb() of 11 qualifies; the "TR" name test below is
                // not applied there, and deeper nesting is not searched.
                if (child.cc().n9().eb() == 8)
                {
                    for (ut row = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(child.x6(), ut.class); row != null; row = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(row.c9(), ut.class))
                    {
                        if (row.cc().n9().eb() == 11)
                        {
                            result.addItem(row);
                        }
                    }
                }
                else if ((child.cc().n9().eb() == 11) || sz.v6(child.v6(), "TR"))
                {
                    // A direct child counts as a row when its eb() is 11 or when sz.v6 matches its
                    // v6() against "TR".
                    result.addItem(child);
                }
            }

            return result;
        }

        /**
         * Returns the elements the table element's eb("COL") call yields, each cast to qf; the
         * argument is checked only for null, so a null argument gives an empty list.
         */
        public final IGenericList<qf> getColumns(ut table)
        {
            IGenericList<qf> result = new List<qf>();
            if (table != null)
            {
                Iterator iterator = this.element.eb("COL").iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        result.addItem((qf) iterator.next());
                    }
                }
                finally
                {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                    {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            return result;
        }

        /**
         * Calls findHeader() without a null check, so it must only run when a header exists; it
         * returns the header's children with n9().eb() of 11.
         */
        public final IGenericList<ut> getHeaderCells()
        {
            IGenericList<ut> result = new List<ut>();

            ut next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.findHeader().x6(), ut.class);

            while (next != null)
            {
                if (next.cc().n9().eb() == 11)
                {
                    result.addItem(next);
                }

                next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(next.c9(), ut.class);
            }

            return result;
        }

        /**
         * Same as getHeaderCells for the footer; findFooter() must not return null.
         */
        public final IGenericList<ut> getFooterCells()
        {
            IGenericList<ut> result = new List<ut>();

            ut next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(this.findFooter().x6(), ut.class);

            while (next != null)
            {
                if (next.cc().n9().eb() == 11)
                {
                    result.addItem(next);
                }

                next = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(next.c9(), ut.class);
            }

            return result;
        }

        /**
         * Measures every body in turn. cells ends up holding the column list of the last body that
         * had rows, while tableWidth keeps the widest value seen across all bodies.
         */
        public final void computeWidths()
        {
            // Seeds tableWidth from the table's own pz() only when pz().eb() is false; otherwise
            // it stays null until a body yields a nonzero sum.
            if (!this.element.cc().pz().eb())
            {
                tableWidth = this.element.cc().pz().xb();
            }

            Iterator iterator = this.getBodies().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    this.collectColumns((ut) iterator.next());

                    ix currentWidth = this.sumWidths();

                    // A zero sum, as when no column has a width or every width has w9() of 1,
                    // leaves tableWidth unchanged.
                    if (currentWidth.ky() != 0.0f)
                    {
                        tableWidth = pickWider(currentWidth, tableWidth);
                    }
                }
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Builds the column list for one body: col entries first, then every cell of every row,
         * merged by column index.
         */
        private void collectColumns(ut body)
        {
            IGenericList<CellInfo> columnWidths = new List<CellInfo>();

            Iterator columnIterator = this.getColumns(body).iterator();
            try
            {
                while (columnIterator.hasNext())
                {
                    qf col = (qf) columnIterator.next();
                    // Only cols whose pz().eb() is false get an entry, each marked fixed; cols
                    // without a value add nothing, so later indices count only cols that have a
                    // value.
                    if (!col.cc().pz().eb())
                    {
                        columnWidths.addItem(new CellInfo(col.cc().pz().xb(), true));
                    }
                }
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(columnIterator, IDisposable.class))
                {
                    ((IDisposable) columnIterator).dispose();
                }
            }

            Iterator rowIterator = this.getRows(body).iterator();
            try
            {
                while (rowIterator.hasNext())
                {
                    IGenericList<ut> cells = this.getChildElements((ut) rowIterator.next());

                    for (int i = 0; i < cells.size(); i++)
                    {
                        ut cell = cells.get_Item(i);
                        ix cellWidth = null;
                        boolean isFixed = false;

                        // A cell without its own value is measured from its descendants only when
                        // s0() is not 0, or when an unfixed entry already exists at its index;
                        // otherwise it records nothing.
                        if (cell.cc().pz().eb())
                        {
                            // With s0() at 0 and no entry yet at index i, the cell is skipped
                            // entirely, so it cannot start a new column.
                            if ((this.element.cc().s0() != 0) || ((i < columnWidths.size()) && !columnWidths.get_Item(i).isFixed()))
                            {
                                cellWidth = findFixedWidth(cell);
                                isFixed = false;
                            }
                        }
                        else
                        {
                            // A cell's own value always wins over descendant values and marks the
                            // column fixed.
                            cellWidth = cell.cc().pz().xb();
                            isFixed = true;
                        }

                        if (cellWidth != null)
                        {
                            // A new entry is appended when the list is too short, so it lands at
                            // the current end of the list.
                            if (i >= columnWidths.size())
                            {
                                columnWidths.addItem(new CellInfo(cellWidth, isFixed));
                            }
                            else
                            {
                                // Merging keeps the wider width and makes the column fixed if
                                // either side is fixed; for example, an unfixed 100 merged with a
                                // fixed 150 of the same w9() gives a fixed 150.
                                columnWidths.set_Item(i, new CellInfo(pickWider(columnWidths.get_Item(i).getWidth(), cellWidth), columnWidths.get_Item(i).isFixed() || isFixed));
                            }
                        }
                    }
                    // cells is replaced only after a row has been processed, so a body with no
                    // rows leaves the previous body's list in place.
                    this.cells = columnWidths;
                }
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(rowIterator, IDisposable.class))
                {
                    ((IDisposable) rowIterator).dispose();
                }
            }
        }

        /**
         * Returns the wider of two widths. The checks run in this order: the same reference, then
         * the two ok.ky guards against null, then values with equal w9() compared by ky(), then a
         * w9() of 1 on either side yielding the other, and last a float comparison of both string
         * forms converted through dz.
         */
        private static ix pickWider(ix a, ix b)
        {
            // The same reference returns at once, before the null guards, so passing null for both
            // gives null.
            if (a == b)
            {
                return a;
            }

            if (ok.ky(a, null))
            {
                return b;
            }

            if (ok.ky(b, null))
            {
                return a;
            }

            // With equal w9() the strict comparison keeps a only when its ky() is larger: ky()
            // values 120 and 80 give a, while 80 and 80 give b.
            if (a.w9() == b.w9())
            {
                return a.ky() > b.ky() ? a : b;
            }

            // A value with w9() of 1 loses to any value whose w9() differs, without any
            // conversion.
            if (a.w9() == 1)
            {
                return b;
            }

            if (b.w9() == 1)
            {
                return a;
            }

            // Both widths are converted from their string forms through dz and compared as floats;
            // on a tie b is returned.
            float aWidth = dz.w9(dz.ky(a.toString()));
            float bWidth = dz.w9(dz.ky(b.toString()));

            return aWidth > bWidth ? a : b;
        }

        /**
         * Depth-first search for the first descendant element whose pz().eb() is false, returning
         * its pz().xb(); null when no descendant has one.
         */
        private ix findFixedWidth(ut container)
        {
            // A container whose o7() is null or reports w9() of 0 ends that branch of the
            // recursion with null.
            if ((container.o7() == null) || (container.o7().w9() == 0))
            {
                return null;
            }

            Iterator iterator = container.o7().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ut child = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9((j3) iterator.next(), ut.class);

                    if (child == null)
                    {
                        continue;
                    }

                    // Each child's own value is checked before its subtree, and a child's whole
                    // subtree is searched before the next sibling.
                    if (!child.cc().pz().eb())
                    {
                        return child.cc().pz().xb();
                    }

                    // Recursion depth follows the nesting depth of the container's elements.
                    ix width = findFixedWidth(child);

                    if (width != null)
                    {
                        return width;
                    }
                }
                return null;
            }
            finally
            {
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        /**
         * Returns the live list, so changes by a caller affect later sumWidths() results.
         */
        public final IGenericList<CellInfo> getCellInfos()
        {
            return cells;
        }

        /**
         * Adds up every recorded width whose w9() is not 1, each converted from its string form
         * through dz, passes the total through dz.ut, and returns it as an ix with 4 as its second
         * argument.
         */
        public final ix sumWidths()
        {
            float total = 0;

            if (this.getCellInfos() != null)
            {
                for (int i = 0; i < this.getCellInfos().size(); i++)
                {
                    TableGrid.CellInfo cell = this.getCellInfos().get_Item(i);

                    // Null entries, null widths and widths with w9() of 1 contribute nothing, so a
                    // list holding only such entries sums to zero.
                    if ((cell != null) && (cell.getWidth() != null) && (cell.getWidth().w9() != 1))
                    {
                        total += dz.w9(dz.ky(cell.getWidth().toString()));
                    }
                }
            }

            // The sum is computed before this dz.ut step, so the step applies once to the total
            // rather than to each width.
            total = dz.ut(total);

            return new ix(total, 4);
        }

        /**
         * Width recorded for one column index, with fixed set when the value came from a col or
         * from a cell's own pz(), and cleared when it was found in a cell's descendants.
         */
        public static class CellInfo
        {
            private ix width;
            private boolean fixed;

            public CellInfo(ix width, boolean fixed)
            {
                this.setWidth(width);
                this.setFixed(fixed);
            }

            public final ix getWidth()
            {
                return width;
            }

            public final void setWidth(ix value)
            {
                width = value;
            }

            public final boolean isFixed()
            {
                return fixed;
            }

            public final void setFixed(boolean value)
            {
                fixed = value;
            }
        }
    }
}
