/*
 * Reads and writes a workbook's shared string table. readSharedStrings adds every item of each sst
 * element to workbook.sharedStrings and takes over that element's extension list.
 * writeSharedStrings builds a new table from the stored strings, counts and extension list and
 * writes it as sst.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.SharedStringItem;
import com.belvovio.parser.internal.c.a.s.internal.markup.SharedStringTable;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class SharedStringsPart extends WorkbookPartSerializer {

    final void readSharedStrings(ChartDataWorkbook workbook) {
        // The read starts with an empty argument array.
        this.startReadingWith(new String[0]);
        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "sst".equals(getReader().getLocalName())) {
                SharedStringTable table = new SharedStringTable(getReader());
                for (SharedStringItem item : table.getStrings()) {
                    workbook.sharedStrings.addString(item);
                }
                // If more than one sst element appears, the extension list of the last one is the
                // one kept.
                workbook.sharedStrings.setExtensionList(table.getExtensionList());
            }
        }
        this.finishReading();
    }

    final void writeSharedStrings(ChartDataWorkbook workbook) {
        this.startWriting();
        SharedStringTable table = new SharedStringTable();
        // Unique and total counts are copied from the stored fields rather than recomputed from
        // the strings written below.
        table.setUniqueCount(workbook.sharedStrings.uniqueCount);
        table.setCount(workbook.sharedStrings.count);

        // Strings are added in index order from 0 to getStringCount() - 1.
        for (int i = 0; i < workbook.sharedStrings.getStringCount(); ++i) {
            table.addString(workbook.sharedStrings.getString(i));
        }
        table.setExtensionList(workbook.sharedStrings.getExtensionList());
        table.write(null, this.getWriter(), "sst");
        this.finishWriting();
    }

    public SharedStringsPart(RelatedPart relatedPart, WorksheetRegistry context) {
        super(relatedPart, context);
    }

    public SharedStringsPart(RelatedPart relatedPart, ChartDataWorkbookContext context) {
        super(relatedPart, context);
    }
}
