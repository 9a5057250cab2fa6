/*
 * Reads an element with three optional children: f (formula text), dlblRangeCache (parsed into
 * DataPoints) and extLst (parsed into ExtensionList). No attributes are read. writeTo emits f and
 * dlblRangeCache with the "c15" prefix and extLst with the "c" prefix, in that fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class SeriesFormula extends ElementBase {
    private String formula;
    private DataPoints rangeCache;
    private ExtensionList extensions;
    /**
     * Matched only against child local names. The positions must stay in step with cases 0-2
     * below.
     */
    private static final NameTable ATTR_NAMES = new NameTable("f", "dlblRangeCache", "extLst");

    public SeriesFormula(XmlReader2 reader) {
        readChildren(reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 element) {
                        switch (ATTR_NAMES.indexOf((reader).getLocalName())) {
                            case 0: {
                                // Takes the first text piece. The later isEmptyElement check
                                // decides whether to stop here or to keep collecting pieces.
                                SeriesFormula.this.formula = reader.readElementContentAsString();
                                if (reader.isEmptyElement())
                                    break;
                                // collect the remaining text pieces up to the closing tag (node type 15)
                                while (reader.getNodeType() != 15) {
                                    reader.read();
                                    // Each later piece is appended to the text so far. For
                                    // example, pieces "a" and "b" give "ab".
                                    SeriesFormula.this.formula = StringHelper.concat(SeriesFormula.this.formula, reader.readElementContentAsString());
                                }
                                break;
                            }
                            case 1: {
                                SeriesFormula.this.rangeCache = new DataPoints(reader);
                                break;
                            }
                            case 2: {
                                SeriesFormula.this.extensions = new ExtensionList(reader);
                                break;
                            }
                            // An unrecognised child returns false and leaves all fields unchanged.
                            default: {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Leaves formula, rangeCache and extensions null. writeTo still passes the null formula to
     * writeTextValue.
     */
    public SeriesFormula() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The formula is passed to writeTextValue unconditionally. The other two children are
        // written only when they are non-null.
        writeTextValue("c15", writer, "f", this.formula, false);
        if (this.rangeCache != null)
            this.rangeCache.writeTo("c15", writer, "dlblRangeCache");
        if (this.extensions != null)
            this.extensions.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    public final String getFormula() {
        return this.formula;
    }

    public final DataPoints getRangeCache() {
        return this.rangeCache;
    }
    
}
