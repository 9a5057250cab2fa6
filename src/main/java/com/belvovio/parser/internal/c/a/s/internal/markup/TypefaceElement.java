/*
 * Holds the script and typeface attribute values of an element and skips its content. It writes
 * both back on an empty element, and getters and setters expose the two strings.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class TypefaceElement extends ElementBase {
    private String script;
    private String typeface;

    /**
     * Other attributes return false. Without intialize, fields absent from the input stay null.
     */
    public TypefaceElement(XmlReader2 reader) {
        readAttributes(reader, (name, value) -> {
            switch (typefaceKeys.indexOf(name)) {
                case 0:
                    this.script = value;
                    return true;
                case 1:
                    this.typeface = value;
                    return true;
                default:
                    return false;
            }
        });
        skipElement(reader);
    }

    private static final NameTable typefaceKeys = new NameTable("script", "typeface");

    public TypefaceElement() {}

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        // Both attributes are always passed to the writer, so a null field is handed over as null
        // rather than left out.
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("script", this.script);
        writer.writeMappedAttribute("typeface", this.typeface);
        writer.writeEndElement();
    }

    public final String getScript() {
        return this.script;
    }

    public final void setScript(String value) {
        this.script = value;
    }

    public final String getTypeface() {
        return this.typeface;
    }

    public final void setTypeface(String value) {
        this.typeface = value;
    }
}
