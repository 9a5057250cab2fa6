/*
 * Holds the two optional children of a math radical, degHide and ctrlPr, which are either read
 * from XML or set through its methods. Write emits each child with the "m" prefix only when it is
 * present. The reader fills one field per recognised child, so a repeated child replaces the
 * earlier one.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RadicalElement extends ElementBase {
    private MathValue5 degHide;
    private RunPropertiesHolder ctrlPr;
    
    private static final NameTable attributeNames = new NameTable("degHide", "ctrlPr");

    public RadicalElement(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        degHide = new MathValue5(reader);
                        break;
                    case 1:
                        ctrlPr = new RunPropertiesHolder(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public RadicalElement() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Missing children are left out, so a new RadicalElement writes an empty element.
        if (degHide != null) degHide.write("m", writer, "degHide");
        if (ctrlPr != null) ctrlPr.write("m", writer, "ctrlPr");
        writer.writeEndElement();
    }

    /**
     * Replaces any existing value; passing null removes degHide from the output.
     */
    public final void setDegHide(MathValue5 value) { 
        degHide = value; 
    }

    /**
     * Creates the ctrlPr child for the caller to fill in; a second call throws instead of
     * replacing the first.
     */
    public final RunPropertiesHolder addCtrlPr() {
        if (ctrlPr != null) throw new com.belvovio.parser.internal.converted.api.system.exceptions.Exception("Only one <ctrlPr> element can be added.");
        ctrlPr = new RunPropertiesHolder();
        return ctrlPr;
    }

    public final MathValue5 getDegHide() { 
        return degHide; 
    }

    public final RunPropertiesHolder getCtrlPr() { 
        return ctrlPr; 
    }
}
