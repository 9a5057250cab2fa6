/*
 * Reads and writes the table style list part between startRead/endRead and startWrite/endWrite. On
 * read, the element named "tblStyleLst" is parsed into a TableStyleList and handed to
 * LayoutWriter.writeLayoutFrames with the options. On write, the collection is converted into a
 * TableStyleList and written under that element name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleList;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class TableStyleListSerializer extends StyleReaderBase {

    void readTableStyles(final TableStyleCollection styles) {
        startRead();

        while (reader().hasNext()) {
            switch (reader().nodeType()) {
            case 1: /* Element */
                // Only element nodes (type 1) named "tblStyleLst" are handled; other nodes and
                // names are ignored.
                if (reader().getName().equals("tblStyleLst")) {
                    LayoutWriter.writeLayoutFrames(styles, new TableStyleList(reader()), getOptions());
                    break;
                }
            }
        }

        endRead();
    }

    void writeTableStyles(final TableStyleCollection styles) {
        startWrite();
        final TableStyleList style_list = new TableStyleList();
        LayoutWriter.writeLayoutItems(styles, style_list, getDocumentContext());
        // Written with a null first argument, in the serializer's namespace, under the element
        // name "tblStyleLst".
        style_list.writeTo(null, getNamespace(), "tblStyleLst");
        endWrite();
    }

    public TableStyleListSerializer(final RelatedPart part, final XmlWriterOptions options) {
        super(part, options);
    }

    public TableStyleListSerializer(final RelatedPart part, final DocumentContext documentContext) {
        super(part, documentContext);
    }
}
