/*
 * Holds a math box element with an optional properties child and a content child. It is filled
 * either from a reader or created empty for building, and both children are written back in
 * properties-then-content order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// Element box properties
public class BoxPropertiesElement extends OoxmlHelper {
    private MathProperties4 boxProps;
    private OMathContainer content;

    /**
     * The index into this table picks the branch in the reader handler: 0 for boxPr, 1 for e.
     */
    private static final NameTable childNames =
        new NameTable("boxPr", "e");

    public BoxPropertiesElement(XmlReader2 reader) {
        // Each child is matched by its local name, and a repeated name replaces the earlier
        // object; any other name returns false, reporting the child as unhandled to readChildren.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        boxProps = new MathProperties4(reader);
                        break;
                    case 1:
                        content = new OMathContainer(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The empty constructor creates content up front because writeTo writes it without a null
     * check; boxPr stays null until addBoxPr is called.
     */
    public BoxPropertiesElement() {
        content = new OMathContainer();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // boxPr is written only when present and always before e.
        if (boxProps != null)
            boxProps.writeTo("m", writer, "boxPr");
        content.writeTo("m", writer, "e");
        writer.writeEndElement();
    }

    /**
     * Creates boxPr at most once; a second call throws instead of replacing the existing
     * properties.
     */
    public final MathProperties4 addBoxPr() {
        if (boxProps != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <boxPr> element can be added.");
        return (boxProps = new MathProperties4());
    }

    public final MathProperties4 getBoxPr() {
        return boxProps;
    }

    public final OMathContainer getContent() {
        return content;
    }
}
