/*
 * Models a math superscript: an optional properties element, a base "e" container and a "sup"
 * container. The reading constructor fills whichever of the three children appear, and a later
 * duplicate replaces the earlier one. The empty constructor creates empty base and superscript
 * containers but no properties; createSSupPr adds those at most once. writeTo emits the properties
 * when present, then the base, then the superscript.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class MathSuperscript extends ElementBase {
    private ControlPropsElement2 superscriptProps;
    private OMathContainer base;
    private OMathContainer superscript;

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable elementNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
            "sSupPr", //$NON-NLS-1$
            "e", //$NON-NLS-1$
            // CHECKSTYLE:OFF
            "sup");
    // CHECKSTYLE:ON

    public MathSuperscript(XmlReader2 reader) {
        // Base and superscript are assigned only when an "e" or "sup" child is read. This
        // constructor does not create them otherwise.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader2) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                case 0:
                    superscriptProps = new ControlPropsElement2(reader);
                    break;
                case 1:
                    base = new OMathContainer(reader);
                    break;
                case 2:
                    superscript = new OMathContainer(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public MathSuperscript() {
        base = new OMathContainer();
        superscript = new OMathContainer();
    }

    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.writeStartElement(namespacePrefix, localName, null);
        if (superscriptProps != null) {
            superscriptProps.writeElement("m", uriWriter, "sSupPr");
        }
        // Written without null checks, always as "e" then "sup" under the "m" prefix.
        base.writeTo("m", uriWriter, "e");
        superscript.writeTo("m", uriWriter, "sup");
        uriWriter.writeEndElement();
    }

    /**
     * Fails on a second call, or when the properties were already read. It returns the new
     * instance so the caller can fill it in.
     */
    public final ControlPropsElement2 createSSupPr() {
        if (superscriptProps != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <sSupPr> element can be added.");
        }
        superscriptProps = new ControlPropsElement2();
        return superscriptProps;
    }

    public final ControlPropsElement2 getSSupPr() {
        return superscriptProps;
    }

    public final OMathContainer getBase() {
        return base;
    }

    public final OMathContainer getSuperscript() {
        return superscript;
    }
}
