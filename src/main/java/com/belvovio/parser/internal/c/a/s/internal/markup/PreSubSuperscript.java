/*
 * Represents a math object with an optional properties child and three content containers:
 * subscript, superscript and base. Children are matched by local name when read and are written
 * back under the "m" prefix in the fixed order sPrePr, sub, sup, e. The parsing constructor fills
 * in only the children that are present. The default constructor creates all three containers
 * empty and leaves the properties null until createPrePr is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PreSubSuperscript extends ElementBase {
    private ControlPropsElement prePr;
    private OMathContainer subscript;
    private OMathContainer superscript;
    private OMathContainer base;
    private static final NameTable NAMES = new NameTable(new String[]{"sPrePr", "sub", "sup", "e"});
    
    public PreSubSuperscript(final XmlReader2 xmlReader2) {
        this.readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 currentReader) {
                // Matching uses the local name, so a namespace prefix on a child makes no
                // difference; a repeated child replaces the earlier one.
                switch (PreSubSuperscript.NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 0: {
                        PreSubSuperscript.this.prePr = new ControlPropsElement(xmlReader2);
                        break;
                    }
                    case 1: {
                        PreSubSuperscript.this.subscript = new OMathContainer(xmlReader2);
                        break;
                    }
                    case 2: {
                        PreSubSuperscript.this.superscript = new OMathContainer(xmlReader2);
                        break;
                    }
                    case 3: {
                        PreSubSuperscript.this.base = new OMathContainer(xmlReader2);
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
    
    public PreSubSuperscript() {
        this.subscript = new OMathContainer();
        this.superscript = new OMathContainer();
        this.base = new OMathContainer();
    }
    
    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        // The output order is fixed here and not taken from the input, so children read as e, sub,
        // sup are written as sub, sup, e after the properties.
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.prePr != null) {
            this.prePr.writeContent("m", transitionalUriWriter, "sPrePr");
        }
        this.subscript.writeContent("m", transitionalUriWriter, "sub");
        this.superscript.writeContent("m", transitionalUriWriter, "sup");
        this.base.writeContent("m", transitionalUriWriter, "e");
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Throws when properties already exist, whether they were read from input or made by an
     * earlier call, so a second call cannot replace them.
     */
    public final ControlPropsElement createPrePr() {
        if (this.prePr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <sPrePr> element can be added.");
        }
        return this.prePr = new ControlPropsElement();
    }
    
    public final ControlPropsElement getPrePr() {
        return this.prePr;
    }
    
    public final OMathContainer getSubscript() {
        return this.subscript;
    }
    
    public final OMathContainer getSuperscript() {
        return this.superscript;
    }
    
    public final OMathContainer getBase() {
        return this.base;
    }
}
