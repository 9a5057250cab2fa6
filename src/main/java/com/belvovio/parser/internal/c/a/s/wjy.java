/*
 * Reads a worksheet XML element into a ChartDataWorksheet and writes one back out, along with the
 * table parts it links to. Reading walks the reader's nodes to the "worksheet" element, fills the
 * worksheet's cells through x8, reads each linked table part with cn6, and copies the element's
 * sheet-level properties into the worksheet's hls settings. Writing runs in reverse: it writes the
 * qualifying tables to new parts and links them by relationship, groups every cell by 1-based row
 * and then by column, and emits one row definition per row. It then copies the hls settings back
 * onto the element before writing it. Sheet properties pass between the two directions only
 * through that hls object.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ut;
import com.belvovio.parser.internal.c.a.s.internal.markup.cuv;
import com.belvovio.parser.internal.c.a.s.internal.markup.d3k;
import com.belvovio.parser.internal.c.a.s.internal.markup.kdk;
import com.belvovio.parser.internal.c.a.s.internal.markup.ktv;
import com.belvovio.parser.internal.c.a.s.internal.markup.ti7;
import com.belvovio.parser.internal.c.a.s.internal.markup.whg;
import com.belvovio.parser.internal.c.a.s.internal.opc.cd;
import com.belvovio.parser.internal.c.a.s.internal.opc.i8;
import com.belvovio.parser.internal.c.a.s.internal.opc.ok;
import com.belvovio.parser.internal.c.a.s.internal.opc.zi;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 Reads and writes the worksheet part of a chart data workbook, including its table parts.
 */ class wjy extends nra {
    /**
     * w9(new String[0]) before the loop and it() after it bracket the scan, so any new reading
     * step belongs between them.
     */
    final void w9(ChartDataWorksheet worksheet) {
        w9(new String[0]);
        // Loops while b4().po() is true; only element nodes (type 1) named "worksheet" are
        // handled, and every other node is passed over.
        while (b4().po()) {
            // node type 1: element
            if (b4().b4() == 1 &&
                    "worksheet".equals(b4().it())) {
                // Read worksheet

                final whg sheetElement = new whg(b4());

                // The relationships are fetched once, before the table loop, so that each table
                // reference id below can be resolved to its target part.
                final i8 relationships = w9().c9();

                // worksheet.ky() is the cell collection filled here; the writer later walks the
                // same collection to rebuild the rows.
                x8.w9(worksheet.ky(), sheetElement, w9());

                // Read the referenced table parts
                if (sheetElement.w1() != null) {
                    // For each reference, its w9() id is looked up in the relationships and the
                    // resolved part ky() is handed to a new cn6 reader. That reader then reads the
                    // table into the worksheet.
                    for (kdk sheetRel : sheetElement.w1().ky()) {

                        final cn6 tableReader =
                                new cn6(relationships.w9(sheetRel.w9()).ky(), w9());
                        tableReader.w9(worksheet);
                    }
                }

                // Each element getter feeds a setter on the settings, with the overload picked by
                // the argument type, and ky is called for two of them. The writer copies these
                // values back onto a fresh element at the end of ky(ChartDataWorksheet).
                hls settings = worksheet.v6();
                settings.w9(sheetElement.it());
                settings.w9(sheetElement.h2());
                settings.ky(sheetElement.j3());
                settings.w9(sheetElement.po());
                settings.w9(sheetElement.p6());
                settings.w9(sheetElement.yn());
                settings.w9(sheetElement.gm());
                settings.w9(sheetElement.kq());
                settings.w9(sheetElement.ix());
                settings.w9(sheetElement.me());
                settings.w9(sheetElement.ut());
                settings.w9(sheetElement.vt());
                settings.w9(sheetElement.hk());
                settings.w9(sheetElement.c9());
                settings.w9(sheetElement.o7());
                settings.w9(sheetElement.mq());
                settings.ky(sheetElement.zp());
                settings.w9(sheetElement.kx());
                settings.w9(sheetElement.zd());
                settings.w9(sheetElement.zy());
                settings.w9(sheetElement.wm());
                settings.w9(sheetElement.x6());
                settings.w9(sheetElement.gi());
                settings.w9(sheetElement.n9());
                settings.w9(sheetElement.b4());
                settings.w9(sheetElement.gg());
                settings.w9(sheetElement.ng());
                settings.w9(sheetElement.xb());
                settings.w9(sheetElement.v6());
                settings.w9(sheetElement.ky());
                settings.w9(sheetElement.q0());
                settings.w9(sheetElement.dz());
                settings.w9(sheetElement.pn());
                settings.w9(sheetElement.mp());
                settings.w9(sheetElement.ou());
                settings.w9(sheetElement.rv());

            }
        }

        it();
    }

    // True when every cell of the table's row dz(), except the one in its first column, has cell type 3.
    private boolean w9(yoh table) {
        // The loop runs over the inclusive range from table.ky() to table.ut(), testing row dz().
        // For example, with columns 2 to 4 it tests the cells in columns 3 and 4, and returns
        // false at the first one whose type is not 3. When the start and end columns are equal, no
        // cell is tested and the result is true.
        int columnIndex;
        for (columnIndex = table.ky(); columnIndex <= table.ut(); columnIndex++) {
            if (columnIndex != table.ky()
                    && table.w9().ky().ky(table.dz(), columnIndex).w9() != 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * mp() here and ix() at the end bracket the write; the element is built in memory and only
     * written out just before ix().
     */
    final void ky(ChartDataWorksheet worksheet) {
        mp();

        // Create worksheet element
        whg sheetElement = new whg();
        hls settings = worksheet.v6();

        // Write tables
        if (worksheet.ky().po() > 0) {
            final ti7 tableParts = sheetElement.w9();

            Iterator iterator = worksheet.w9().iterator();
            try {
                while (iterator.hasNext()) {
                    yoh table = (yoh) iterator.next();
                    // Tables that fail the row check get no part and no relationship, so they are
                    // left out of the written worksheet.
                    if (!w9(table)) {
                        continue;
                    }
                    // Creates a new part from the path pattern, with the anonymous delegate
                    // supplying the number through w9(), which reads ky().ky() from the
                    // serialization context. getDelegateId joins the context's identity hash with
                    // fixed text, so delegates made for the same context report the same id.
                    ok tablePart = ky().w9()
                                       .w9("/xl/tables/table{0}.xml",
                                        new com.belvovio.parser.internal.c.a.s.internal.zs.b4.w9() {
                                            @Override
                                            public String getDelegateId() {
                                                return System.identityHashCode(wjy.this.ky()) +
                                                        "Aspose.Slides.XlsxSerialization.XlsxSerializationContext.GetNextTableFileNumber()";
                                            }

                                            @Override
                                            public int w9() {
                                                return wjy.this.ky().ky();
                                            }
                                        },
                                        new zi());

                    // The cn6 writer fills the new table part, using the same serialization
                    // context as this worksheet.
                    final cn6 tableSerialization =
                            new cn6(tablePart, ky());
                    tableSerialization.w9(table);

                    // A relationship from this worksheet's part to the table part is made, and its
                    // id is added to the table parts list, giving one entry for each written
                    // table.
                    cd relationship = kq().mp().ky(tablePart);
                    tableParts.w9().w9(relationship.v6());
                }
            } finally {
                // The iterator is disposed only when ut.w9 reports that it is an IDisposable; the
                // same finally pattern guards every iterator below.
                if (ut.w9(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // Group the cells by 1-based row index, then by column
        SortedList rowMap = new SortedList<>();

        // The cell collection nests sorted lists two levels deep, with cells at the bottom, and
        // these three loops flatten it into rowMap.
        Iterator rowsIterator = worksheet.ky().w9.getValues().iterator();
        try {
            while (rowsIterator.hasNext()) {
                Iterator cellsIterator = ((SortedList) rowsIterator.next()).getValues().iterator();
                try {
                    while (cellsIterator.hasNext()) {
                        Iterator cellIterator = ((SortedList) cellsIterator.next()).getValues().iterator();
                        try {
                            while (cellIterator.hasNext()) {
                                ChartDataCell cell = (ChartDataCell) cellIterator.next();

                                // Keys are the 0-based cell row plus one. For example, a cell at
                                // row 0 and column 2 goes into rowMap under key 1, then into that
                                // row's list under key 2.
                                if (!rowMap.containsKey(cell.getRow() + 1)) {
                                    rowMap.addItem(Integer.valueOf(cell.getRow() + 1), new SortedList());
                                }

                                SortedList row = (SortedList) rowMap.get_Item(cell.getRow() + 1);
                                row.addItem(Integer.valueOf(cell.getColumn()), cell);
                            }
                        } finally {
                            if (ut.w9(cellIterator, IDisposable.class)) {
                                ((IDisposable) cellIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (ut.w9(cellsIterator, IDisposable.class)) {
                        ((IDisposable) cellsIterator).dispose();
                    }
                }
            }
        } finally {
            if (ut.w9(rowsIterator, IDisposable.class)) {
                ((IDisposable) rowsIterator).dispose();
            }
        }

        // Each key of rowMap yields exactly one row definition, whose index is the 1-based key.
        Iterator keyIterator = rowMap.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                int rowIndex = ut.dz(keyIterator.next(), int.class).intValue();
                d3k rowDefinition = sheetElement.eb().w9();
                // Masking with 0xffffffffL widens the int to a long without sign extension. A
                // non-negative index such as 5 stays 5.
                rowDefinition.w9(rowIndex & 0xffffffffL);

                // Row hidden property
                if (((SortedList) rowMap.get_Item(rowIndex)).size() > 0) {
                    if (((ChartDataCell) ((SortedList) rowMap.get_Item(rowIndex)).getValues().get_Item(0)).isHidden()) {
                        rowDefinition.w9(true);
                    }
                }

                Iterator cellIterator = ((SortedList) rowMap.get_Item(rowIndex)).getValues().iterator();
                try {
                    while (cellIterator.hasNext()) {
                        // gn.w9 writes each cell into the row definition's cell list, in the order
                        // the row's list yields them.
                        gn.w9((ChartDataCell) cellIterator.next(), rowDefinition.w9(), ky());
                    }
                } finally {
                    if (ut.w9(cellIterator, IDisposable.class)) {
                        ((IDisposable) cellIterator).dispose();
                    }
                }
            }
        } finally {
            if (ut.w9(keyIterator, IDisposable.class)) {
                ((IDisposable) keyIterator).dispose();
            }
        }

        sheetElement.w9(settings.b4());
        sheetElement.w9(settings.j3());
        sheetElement.ky(settings.hk());
        // The two array properties may be null. When present, each ktv column list and each cuv
        // conditional formatting entry is added to the element one at a time.
        if (settings.v6() != null) {
            ktv[] columnLists = settings.v6();
            for (ktv columnList : columnLists) {
                sheetElement.w9(columnList);
            }
        }
        if (settings.kx() != null) {
            cuv[] condFormattings = settings.kx();
            for (cuv condFormatting : condFormattings) {
                sheetElement.w9(condFormatting);
            }
        }
        sheetElement.w9(settings.gi());
        sheetElement.w9(settings.gg());
        sheetElement.w9(settings.mp());
        sheetElement.w9(settings.it());
        sheetElement.w9(settings.x6());
        sheetElement.w9(settings.ky());
        sheetElement.w9(settings.o7());
        sheetElement.w9(settings.zy());
        sheetElement.w9(settings.p6());
        sheetElement.w9(settings.gm());
        sheetElement.w9(settings.pn());
        sheetElement.ky(settings.vt());
        sheetElement.w9(settings.ix());
        sheetElement.w9(settings.zp());
        sheetElement.w9(settings.c9());
        sheetElement.w9(settings.n9());
        sheetElement.w9(settings.kq());
        sheetElement.w9(settings.mq());
        sheetElement.w9(settings.me());
        sheetElement.w9(settings.xb());
        sheetElement.w9(settings.wm());
        sheetElement.w9(settings.q0());
        sheetElement.w9(settings.po());
        sheetElement.w9(settings.dz());
        sheetElement.w9(settings.w9());
        sheetElement.w9(settings.eb());
        sheetElement.w9(settings.ut());
        sheetElement.w9(settings.h2());
        sheetElement.w9(settings.ng());
        sheetElement.w9(settings.zd());
        sheetElement.w9(settings.yn());

        // The finished element is written to ng() under the name "worksheet", with a null first
        // argument, and only then does ix() close the write.
        sheetElement.w9(null, ng(), "worksheet");
        ix();
    }

    /**
     Creates a serializer for the given part.
     @param sourcePart the worksheet part
     @param registry the registry passed to the base serializer
     */
    public wjy(ok sourcePart, je4 registry) {
        // Both arguments pass straight to the base serializer; no worksheet is bound here.
        super(sourcePart, registry);
    }

    /**
     Creates a serializer for the given part and worksheet.
     @param destinationPart the worksheet part
     @param context the context passed to the base serializer
     @param chartDataWorksheet the worksheet being serialized
     */
    public wjy(final ok destinationPart,
               final hgu context,
               final ChartDataWorksheet chartDataWorksheet) {
        super(destinationPart, context);

        // Runs after the base constructor, passing rny.w9 the destination part and values from the
        // worksheet's dz() and v6() objects.
        rny.w9(
                destinationPart, chartDataWorksheet.dz().po().me(),
                chartDataWorksheet.v6().ou());
    }
}
