/*
 * Models a series reference with optional formula text, a numeric cache and an extension list.
 * These are read from child elements and written back with the c prefix. The formula can also be
 * set through parseLong, and the cache created through createNumCache.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SeriesReference extends ElementBase {
    /**
     * Text of the f child, joined from every text piece read before node type 15; null until read
     * or set.
     */
    private String formula; // optional
    private NumericCache numCache; // optional
    private ExtensionList extLst; // optional

    private final static NameTable attributeNames = new NameTable(
            "f", // 0
            "numCache", // 1
            "extLst" // 2
    );

    public SeriesReference(final XmlReader2 reader) {
        // No attribute handler is registered; only child elements are read.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: // f
                        // Reads the first text, then appends each further piece until node type
                        // 15; empty elements or end of input stop after the first read.
                        formula = reader.readString();

                        if (!reader.isEmptyElement() && !reader.isEof()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                formula = StringHelper.concat(formula,
                                        reader.readString());
                            }
                        }
                        break;
                    case 1: // numCache
                        numCache = new NumericCache(reader);
                        break;
                    case 2: // extLst
                        extLst = new ExtensionList(reader);
                        break;
                    default: // unsupported content
                        return false;
                }

                return true;
            }
        });
    }

    public SeriesReference() {
    }

    @Override
    public void writeTo(String s, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(s, name, null);

        // f is written unconditionally, before numCache and extLst, unlike the two optional
        // children.
        writeTextValue("c", writer, "f", formula, false);

        if (numCache != null) {
            numCache.writeTo("c", writer, "numCache");
        }

        if (extLst != null) {
            extLst.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates the <code>&lt;numCache&gt;</code> element.
     */
    public final NumericCache createNumCache() {
        // Allows at most one numCache: a second call throws instead of replacing it.
        if (numCache != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <numCache> element can be added.");

        numCache = new NumericCache();
        return numCache;
    }

    public final String getFormula() {
        return this.formula;
    }

    public final void parseLong(String value) {
        // Replaces the formula text that writeTo emits as the f child.
        this.formula = value;
    }

    public final NumericCache getNumCache() {
        return this.numCache;
    }

    /**
     * Returns the ExtensionList field typed as ExtensionHolder; null when no extLst child was
     * read.
     */
    public final ExtensionHolder getExtLst() {
        return this.extLst;
    }
}
