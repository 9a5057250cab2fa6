/*
 * Models a ruby annotation with an optional style-name attribute plus base and text children, read
 * by local name and written under the text prefix. Attributes are read first, then children, and
 * both passes share one name table. writeTo writes both children without checks, so both must be
 * set. The no-arg constructor guarantees this with empty instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RubyElement2 extends OoxmlHelper {
    private String styleName;
    private RubyBaseElement rubyBase;
    private TextStyleRef3 rubyText;
    /**
     * Index 0 is honoured only as an attribute, and indexes 1 and 2 only as children.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:style-name", "ruby-base", "ruby-text");

    public RubyElement2(XmlReader2 xmlReader2) {
        readAttributes(xmlReader2, new OoxmlHelper.AttributeHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.RubyElement2.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler
            public boolean handle(String attributeName, String attributeValue) {
                switch (RubyElement2.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        RubyElement2.this.styleName = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.RubyElement2.2
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                // A later ruby-base or ruby-text child replaces an earlier one. Other children
                // return false.
                switch (RubyElement2.ATTRIBUTE_NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 1:
                        RubyElement2.this.rubyBase = new RubyBaseElement(xmlReader2);
                        break;
                    case 2:
                        RubyElement2.this.rubyText = new TextStyleRef3(xmlReader2);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public RubyElement2() {
        this.rubyBase = new RubyBaseElement();
        this.rubyText = new TextStyleRef3();
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // The style name is the only optional part of the output.
        if (this.styleName != null) {
            writer.writeMappedAttribute("text:style-name", this.styleName);
        }
        // After reading, these fields are null unless the matching child appeared in the input.
        this.rubyBase.writeTo("text", writer, "ruby-base");
        this.rubyText.writeTo("text", writer, "ruby-text");
        writer.writeEndElement();
    }
}
