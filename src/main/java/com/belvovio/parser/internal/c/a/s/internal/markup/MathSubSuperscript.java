/*
 * Represents a math subscript structure made of optional properties, a base and a subscript, each
 * a child element matched by local name. Reading stores whichever of sSubPr, e and sub appear.
 * Writing emits them under the m prefix in the order properties, base, subscript.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class MathSubSuperscript extends OoxmlHelper {
    private ControlPropertiesHolder properties;
    private OMathContainer base;
    private OMathContainer subscript;
    /**
     * Despite its name, this table lists child element names. Their positions match the handler's
     * case numbers.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("sSubPr", "e", "sub");

    public MathSubSuperscript(XmlReader2 xmlReader2) {
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.MathSubSuperscript.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                // A repeated child replaces the earlier one. Unknown children return false to
                // readChildren.
                switch (MathSubSuperscript.ATTRIBUTE_NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 0:
                        MathSubSuperscript.this.properties = new ControlPropertiesHolder(xmlReader2);
                        break;
                    case 1:
                        MathSubSuperscript.this.base = new OMathContainer(xmlReader2);
                        break;
                    case 2:
                        MathSubSuperscript.this.subscript = new OMathContainer(xmlReader2);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates an empty base and subscript so that writeTo, which calls both without null checks,
     * has something to write.
     */
    public MathSubSuperscript() {
        this.base = new OMathContainer();
        this.subscript = new OMathContainer();
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.properties != null) {
            this.properties.writeTo("m", writer, "sSubPr");
        }
        // Base and subscript must be non-null here. The reading constructor sets them only when e
        // and sub children were present.
        this.base.writeTo("m", writer, "e");
        this.subscript.writeTo("m", writer, "sub");
        writer.writeEndElement();
    }

    /**
     * Only one properties element may exist, including one read from XML, so a second call throws.
     */
    public final ControlPropertiesHolder addProperties() {
        if (this.properties != null) {
            throw new Exception("Only one <sSubPr> element can be added.");
        }
        this.properties = new ControlPropertiesHolder();
        return this.properties;
    }

    public final ControlPropertiesHolder getProperties() {
        return this.properties;
    }

    public final OMathContainer getBase() {
        return this.base;
    }

    public final OMathContainer getSubscript() {
        return this.subscript;
    }
}
