/*
 * Models a chart marker element with up to four optional children, one field each: symbol, size,
 * shape properties and an extension list. The reading constructor sends each child to its field by
 * local name through a shared name table. The no-argument constructor starts empty so the add
 * methods can fill the fields. writeElement emits whichever children are present under the c
 * prefix, in a fixed order that does not depend on the order in which they were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartMarker extends OoxmlHelper {
    private RotationValue symbol;
    private IntValueElement3 size;
    private ShapeProperties6 shapeProperties;
    private ExtensionList extLst;
    /**
     * Positions in this table are the case numbers in the reading switch, so reordering the names
     * would send children to the wrong fields.
     */
    private static final NameTable CHILD_NAMES = new NameTable("symbol",
            "size", "spPr", "extLst");

    public ChartMarker(final XmlReader2 reader) {
        // The handler returns true for the four known names and false for any other. A repeated
        // child replaces the earlier one, so only the last occurrence is kept.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartMarker.this.symbol = new RotationValue(reader);
                        break;
                    }
                    case 1: {
                        ChartMarker.this.size = new IntValueElement3(reader);
                        break;
                    }
                    case 2: {
                        ChartMarker.this.shapeProperties = new ShapeProperties6(reader);
                        break;
                    }
                    case 3: {
                        ChartMarker.this.extLst = new ExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                
                return true;
            }
        });
    }

    public ChartMarker() {
        super();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // Each child is written only when set, always in the order symbol, size, spPr, extLst.
        if (symbol != null) {
            symbol.writeElement("c", writer, "symbol");
        }
        if (size != null) {
            size.writeElement("c", writer, "size");
        }
        if (shapeProperties != null) {
            shapeProperties.writeElement("c", writer, "spPr");
        }
        if (extLst != null) {
            extLst.writeElement("c", writer, "extLst");
        }
        
        writer.writeEndElement();
    }

    /**
     * The add methods create a child only if none exists yet. A second call throws instead of
     * replacing it, and nothing here clears the field.
     */
    public final RotationValue addSymbol() {
        if (symbol != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <symbol> element can be added.");
        }
        
        symbol = new RotationValue();
        return symbol;
    }

    public final IntValueElement3 addSize() {
        if (size != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <size> element can be added.");
        }
        
        size = new IntValueElement3();
        return size;
    }

    public final ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }
        
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    /**
     * The cast makes any ExtensionBase other than an ExtensionList fail with ClassCastException.
     * Passing null clears the field, and the list is then not written.
     */
    public final void setExtLst(ExtensionBase value) {
        extLst = (ExtensionList) value;
    }
    
    public final RotationValue getSymbol() {
        return symbol;
    }
    
    public final IntValueElement3 getSize() {
        return size;
    }
    
    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }
    
    public final ExtensionBase getExtLst() {
        return extLst;
    }
}
