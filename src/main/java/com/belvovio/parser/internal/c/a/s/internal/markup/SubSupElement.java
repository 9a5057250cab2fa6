/*
 * Models a math sub-superscript: optional properties plus base, subscript and superscript
 * containers. Each part is filled from a matching child or created empty for building. They are
 * written in properties, base, sub, sup order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// Element sub-superscript
public class SubSupElement extends OoxmlHelper {
    private MathProperties subSupPr;
    private OMathContainer baseElement;
    private OMathContainer subscript;
    private OMathContainer superscript;

    /**
     * Table order maps to the switch cases: properties 0, base e 1, sub 2, sup 3.
     */
    private static final NameTable childNames =
        new NameTable("sSubSupPr", "e", "sub", "sup");

    public SubSupElement(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // A repeated child name replaces the earlier object; unknown names return false to
                // readChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        subSupPr = new MathProperties(reader);
                        break;
                    case 1:
                        baseElement = new OMathContainer(reader);
                        break;
                    case 2:
                        subscript = new OMathContainer(reader);
                        break;
                    case 3:
                        superscript = new OMathContainer(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The three containers are created here because writeTo writes them unconditionally; the
     * properties stay null until set.
     */
    public SubSupElement() {
        baseElement = new OMathContainer();
        subscript = new OMathContainer();
        superscript = new OMathContainer();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Properties go first and only when set; setSubSupPr(null) removes them from output.
        if (subSupPr != null)
            subSupPr.writeTo("m", writer, "sSubSupPr");

        // Base, subscript and superscript follow in this fixed order, whatever order they were
        // read in.
        baseElement.writeTo("m", writer, "e");
        subscript.writeTo("m", writer, "sub");
        superscript.writeTo("m", writer, "sup");
        writer.writeEndElement();
    }

    /**
     * Replaces the properties object outright, unlike the add methods on other elements here,
     * which refuse a second add.
     */
    public final void setSubSupPr(MathProperties value)
    {
        subSupPr = value;
    }

    public final MathProperties getSubSupPr() {
        return subSupPr;
    }

    public final OMathContainer getBaseElement() {
        return baseElement;
    }

    public final OMathContainer getSubscript() {
        return subscript;
    }

    public final OMathContainer getSuperscript() {
        return superscript;
    }
}
