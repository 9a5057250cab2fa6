/*
 * Holds at most one fill child, either a pattern fill or a gradient fill, tagged with its element
 * name in a NamedObject. Reading matches each child's name against FILL_NAMES. Writing switches on
 * the stored name to cast the value back to its concrete type and writes it under the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FillProperties2 extends OoxmlHelper {
    /**
     * Null when no fill child was read. Otherwise the name is one of the two FILL_NAMES entries,
     * since only the read handler assigns this field.
     */
    private NamedObject fill;
    private static final NameTable FILL_NAMES = new NameTable("patternFill", "gradientFill");

    public FillProperties2(XmlReader2 xmlReader2) {
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.FillProperties2.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                // If both kinds of fill appear, the later child overwrites the earlier one, so
                // only one is written back.
                switch (FillProperties2.FILL_NAMES.indexOf(xmlReader2.getName())) {
                    case 0:
                        FillProperties2.this.fill = new NamedObject("patternFill", new PatternFillElement(xmlReader2));
                        break;
                    case 1:
                        FillProperties2.this.fill = new NamedObject("gradientFill", new LinearGradient(xmlReader2));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FillProperties2() {
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.fill != null) {
            // The stored name picks the cast. The same name is reused as the written element name,
            // so the output tag mirrors the input tag.
            switch (FILL_NAMES.indexOf(this.fill.getName())) {
                case 0:
                    ((PatternFillElement) this.fill.getValue()).writeTo("ssml", writer, this.fill.getName());
                    break;
                case 1:
                    ((LinearGradient) this.fill.getValue()).writeTo("ssml", writer, this.fill.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }
}
