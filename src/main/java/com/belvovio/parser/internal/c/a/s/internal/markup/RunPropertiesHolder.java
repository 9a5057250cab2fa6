/*
 * Wraps one optional rPr child holding text run properties, reading it from XML and writing it
 * back under the a prefix. Instances come either from reading or from the no-arg constructor
 * followed by addRunProperties.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class RunPropertiesHolder extends OoxmlHelper {
    private TextRunProperties runProperties;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("rPr");

    public RunPropertiesHolder(XmlReader2 xmlReader2) {
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                // Matching uses the reader's full name. A repeated rPr replaces the earlier one,
                // and other children return false.
                switch (RunPropertiesHolder.ATTRIBUTE_NAMES.indexOf(xmlReader2.getName())) {
                    case 0:
                        RunPropertiesHolder.this.runProperties = new TextRunProperties(xmlReader2);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public RunPropertiesHolder() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.runProperties != null) {
            this.runProperties.writeTo("a", writer, "rPr");
        }
        writer.writeEndElement();
    }

    /**
     * Creates and attaches an empty run-properties element for the caller to fill. Once one
     * exists, whether read or added, further calls throw.
     */
    public final TextRunProperties addRunProperties() {
        if (this.runProperties != null) {
            throw new Exception("Only one <rPr> element can be added.");
        }
        this.runProperties = new TextRunProperties();
        return this.runProperties;
    }

    /**
     * Null until an rPr child is read or addRunProperties is called.
     */
    public final TextRunProperties getRunProperties() {
        return this.runProperties;
    }
}
