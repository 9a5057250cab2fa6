/*
 * Reads and writes an element with a built-in group count attribute and at most one functionGroup
 * child, kept as a NamedElement. Both constructors first set the count to 16, so a missing
 * attribute keeps that default. writeTo then omits the attribute whenever the value still equals
 * it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FunctionGroups extends ElementBase
{
    private long builtInGroupCount;
    private NamedElement functionGroups;
    private final static NameTable attributeKeys;
    
    public FunctionGroups(final XmlReader2 reader) {
        // Must run before readAttributes, so that an attribute present in the input overrides the
        // default.
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s2) {
                switch (FunctionGroups.attributeKeys.indexOf(s)) {
                    case 0: {
                        FunctionGroups.this.builtInGroupCount = ElementBase.parseUnsignedInt(s2);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // A second functionGroup child replaces the first, since the field holds a single
                // element.
                switch (FunctionGroups.attributeKeys.indexOf(reader.getLocalName())) {
                    case 1: {
                        FunctionGroups.this.functionGroups = new NamedElement(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public FunctionGroups() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.builtInGroupCount = 16L;
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // Only the low 32 bits are compared with 16. A count of 16 is left out, while 17 is
        // written as "17".
        if ((this.builtInGroupCount & 0xFFFFFFFFL) != 0x10L) {
            transitionalUriWriter.writeMappedAttribute("builtInGroupCount", XmlConvert.toUnsignedXmlString(this.builtInGroupCount));
        }
        if (this.functionGroups != null) {
            // The child is always written with the "ssml" prefix, whatever prefix the caller
            // passed in s.
            this.functionGroups.writeTo("ssml", transitionalUriWriter, "functionGroup");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        attributeKeys = new NameTable("builtInGroupCount", "functionGroup");
    }
}
