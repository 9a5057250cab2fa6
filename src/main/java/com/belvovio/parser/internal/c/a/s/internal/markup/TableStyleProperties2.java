/*
 * Holds two optional parts of a table style: a text style (tcTxStyle) and a cell style (tcStyle).
 * Reading fills each part from its child element, and writeTo writes the parts that are present
 * under the "a" prefix, text style first. For building, the add methods create each part at most
 * once and return it for the caller to fill. The getters return null for a part that was never
 * read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableStyleProperties2 extends ElementBase {
    
    private RunProperties2 tcTxStyle;
    private CellBorderElement tcStyle;
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "tcTxStyle",
        "tcStyle"
    );
    
    public TableStyleProperties2(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
                         @Override
                         public boolean handle(XmlReader2 element) {
                             // Matched on the full name; a repeated child replaces the earlier
                             // value rather than raising the error that the add methods raise.
                             switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                                 case 0:
                                     tcTxStyle = new RunProperties2(reader);
                                     break;
                                 case 1:
                                     tcStyle = new CellBorderElement(reader);
                                     break;
                                 default:
                                     return false;
                             }
                             return true;
                         }
                     }
        );
    }

    public TableStyleProperties2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (tcTxStyle != null) {
            tcTxStyle.writeTo("a", writer, "tcTxStyle");
        }
        if (tcStyle != null) {
            tcStyle.writeTo("a", writer, "tcStyle");
        }
        writer.writeEndElement();
    }

    /**
     * Throws if the text style already exists, including one filled from reading.
     */
    public final RunProperties2 addTcTxStyle() {
        if (tcTxStyle != null) {
            throw new Exception("Only one <tcTxStyle> element can be added.");
        }
        tcTxStyle = new RunProperties2();
        return tcTxStyle;
    }

    /**
     * Follows the same rule for the cell style: a second call throws instead of replacing the
     * existing part.
     */
    public final CellBorderElement addTcStyle() {
        if (tcStyle != null) {
            throw new Exception("Only one <tcStyle> element can be added.");
        }
        tcStyle =  new CellBorderElement();
        return tcStyle;
    }


    public final RunProperties2 getTcTxStyle() {
        return tcTxStyle;
    }

    public final CellBorderElement getTcStyle() {
        return tcStyle;
    }
}
