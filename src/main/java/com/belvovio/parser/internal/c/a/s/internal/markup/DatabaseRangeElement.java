/*
 * Reads a database-range markup element from an XmlReader2 and writes it back through a
 * TransitionalUriWriter. The reading constructor first fills the six attribute fields through the
 * shared names table. It then walks the element's content up to its matching end node, storing
 * connection-resource children and text in one ordered entries list. writeElement emits the
 * attributes, leaving out any that still hold the sentinel values set by initValues, then replays
 * entries in stored order so text and links keep their interleaving.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DatabaseRangeElement extends ElementBase {
    private String tableName;
    private int tableType;
    private String databaseName;
    private String numFormat;
    private byte numLetterSync;
    private long value;
    /**
     * Holds child links and text strings together, each tagged with the name that writeElement
     * later dispatches on.
     */
    private List<NamedObject> entries;

    /**
     * Positions matter: indexes 0 to 5 are the attributes, 6 is the child element and 7 is the tag
     * used for text entries, and both reading and writing switch on these indexes.
     */
    private static final NameTable names = new NameTable("text:table-name", "text:table-type", "text:database-name", "style:num-format", "style:num-letter-sync", "text:value", "connection-resource", "_TEXT");

    public DatabaseRangeElement(XmlReader2 reader) {
        initValues();

        readAttributes(reader,new AttributeHandler(){
        @Override
        public boolean handle(String name, String attributeValue) {
            switch(names.indexOf(name))
        {
        case 0:
            tableName = attributeValue;
            return true;
        case 1:
            tableType = TableTypeConverter.parse(attributeValue);
            return true;
        case 2:
            databaseName = attributeValue;
            return true;
        case 3:
            numFormat = attributeValue;
            return true;
        case 4:
            // parseBoolean yields a byte; 255 remains the unset marker from initValues.
            numLetterSync = parseBoolean(attributeValue);
            return true;
        case 5:
            value = parseUnsignedInt(attributeValue);
            return true;
        default:
            return false;
        }
        }
        });

        // A self-closing element has no content and no end node, so the loop below must not run.
        if (reader.isEmptyElement()) {
            return;
        }

        // Child elements and text nodes are kept together in document order.
        String elementName = reader.getName();
        boolean readNext = false;
        // When readNext is set, the reader already sits on an unread node, so only end of input is
        // checked instead of calling read(); the loop stops at the end node carrying this
        // element's own name.
        while ((readNext && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            readNext = false;
            if (reader.getNodeType() == 1) {
                switch (names.indexOf(reader.getName())) {
                    case 6:
                        // continue leaves readNext false, so the next pass advances with read().
                        entries.addItem(new NamedObject("connection-resource", new LinkElement2(reader)));
                        continue;
                    default:
                        reader.skip();
                        // skip() moves past the unknown child onto the next node, so that node
                        // must be examined without another read().
                        readNext = true;
                        continue;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                entries.addItem(new NamedObject("_TEXT", reader.getValue()));
            }
        }
    }

    public DatabaseRangeElement() {
        initValues();
    }

    private void initValues() {
        tableType = 0;
        // 255 for numLetterSync and 4294967295 for value mark them as absent; writeElement omits
        // attributes equal to these.
        numLetterSync = (byte)255;
        value = 4294967295L;
        entries = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter w, String localName) {
        w.writeStartElement(prefix, localName, null);
        w.writeMappedAttribute("text:table-name", tableName);
        if (tableType != 0) {
            w.writeMappedAttribute("text:table-type", TableTypeConverter.format(tableType));
        }
        if (databaseName != null) {
            w.writeMappedAttribute("text:database-name", databaseName);
        }
        if (numFormat != null) {
            w.writeMappedAttribute("style:num-format", numFormat);
        }
        if (this.numLetterSync != (byte)255) {
            // A stored 1 writes true, and any other set value writes false.
            w.writeMappedAttribute("style:num-letter-sync", (this.numLetterSync == (byte)1) ? "true" : "false");
        }
        // Only the low 32 bits are compared with the unset marker.
        if ((value & 0xFFFFFFFFL) != 4294967295L) {
            w.writeMappedAttribute("text:value", XmlConvert.toUnsignedString(value));
        }
        Iterator<NamedObject> iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject e = iterator.next();
                switch (names.indexOf(e.getName())) {
                    case 6:
                        ((LinkElement2)e.getValue()).writeElement("form", w, e.getName());
                        break;
                    case 7:
                        w.writeString((String)e.getValue());
                        break;
                }
            }
        } finally {
            // Runs in finally so a disposable iterator is released even when a write throws.
            if (ObjectCasts.isDisposable(iterator,IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        w.writeEndElement();
    }
}
