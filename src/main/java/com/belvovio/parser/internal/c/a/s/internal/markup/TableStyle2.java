/*
 * Reads a table style whose name, pivot flag, table flag and count come from attributes. Each
 * tableStyleElement child becomes a RuleElement, appended in document order. writeTo always emits
 * name, and emits pivot and table only when they are false. It emits count only when count is not
 * the 4294967295 marker. It then writes each rule element as an ssml:tableStyleElement child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableStyle2 extends ElementBase {
    private String name;
    private boolean pivot;
    private boolean table;
    /**
     * Unsigned 32-bit count stored in a long; 4294967295 means absent.
     */
    private long count;
    private List<RuleElement> styleElements;

    public TableStyle2(XmlReader2 reader) {
        // reset must run first, because it creates the styleElements list that the child handler
        // appends to.
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        name = value;
                        return true;
                    case 1:
                        pivot = XmlConvert.parseBoolean(value);
                        return true;
                    case 2:
                        table = XmlConvert.parseBoolean(value);
                        return true;
                    case 3:
                        count = ElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Child names are looked up in the same table as the attributes. Only index 4,
                // tableStyleElement, is accepted, so elements named like the attributes at indexes
                // 0 to 3 are not taken as children.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 4:
                        RuleElement ruleElement = new RuleElement(reader);
                        styleElements.addItem(ruleElement);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableStyle2() {
        reset();
    }

    private void reset() {
        // pivot and table default to true, and only a false value is emitted, as "0". Example: a
        // flag that parses to false is written back as "0", while true is never written.
        this.pivot = true;
        this.table = true;
        this.count = 4294967295L;
        this.styleElements = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        writer.writeMappedAttribute("name", this.name);
        if (!this.pivot)
            writer.writeMappedAttribute("pivot", this.pivot ? "1" : "0");
        if (!this.table)
            writer.writeMappedAttribute("table", this.table ? "1" : "0");
        // Masking keeps the low 32 bits, so only the unsigned value is compared against the
        // 4294967295 marker.
        if ((this.count & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("count", XmlConvert.toUnsignedString(this.count));
        Iterator<RuleElement> enumerator = this.styleElements.iterator();
        try {
            while (enumerator.hasNext()) {
                RuleElement item = enumerator.next();
                item.writeTo("ssml", writer, "tableStyleElement");
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{"name", "pivot", "table", "count", "tableStyleElement"});
}
