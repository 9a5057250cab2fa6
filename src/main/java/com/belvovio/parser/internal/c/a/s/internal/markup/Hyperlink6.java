/*
 * Reads and writes a link element made of three optional attributes (href, link type, script
 * language) plus any text content. The XML constructor reads the attributes, then walks the
 * element's inner nodes until its matching end tag. It gathers text and whitespace into content
 * and skips every child element. writeElement writes attributes only when they differ from the
 * defaults, then writes the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.office.engine.core.dotnet.System.StringHelper;
import com.belvovio.parser.internal.office.engine.core.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Hyperlink6 extends OoxmlHelper {
    private String href;
    private int type;
    private String language;
    private String content;

    /**
     * The default link type; writeElement omits xlink:type whenever type equals this value.
     */
    public static final int SIMPLE_TYPE = LinkTypeConverter.parse("simple");

    private static final NameTable ATTRIBUTES = new NameTable("xlink:href", "xlink:type", "script:language");


    /**
     * Defaults are set before attributes are read, so an element without xlink:type keeps
     * SIMPLE_TYPE.
     */
    public Hyperlink6(XmlReader2 xmlReader) {
        initDefaults();

        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        type = LinkTypeConverter.parse(value);
                        return true;
                    case 2:
                        language = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no inner nodes or end tag, so reading further would consume the
        // parent's nodes.
        if (xmlReader.isEmptyElement()) {
            return;
        }

        String elementName = xmlReader.getLocalName();

        // node types: 1 = element, 3 = text, 13 = whitespace, 14 = significant whitespace, 15 = end element
        boolean flag = false;
        // The loop stops at EOF or at the end tag whose local name matches this element. When flag
        // is set and the reader is not at EOF, read() is not called, because skip() has already
        // moved the reader onto the next node to process.
        while ((flag && !xmlReader.isEOF() || xmlReader.read())
                && (xmlReader.getNodeType() != 15 || !StringHelper.equals(xmlReader.getLocalName(), elementName))) {
            flag = false;

            if (xmlReader.getNodeType() == 1) {
                switch (ATTRIBUTES.indexOf(xmlReader.getLocalName())) {
                    default:
                        // skip() moves past the whole child element. Setting flag stops the next
                        // iteration from calling read() and stepping over the node skip() landed
                        // on.
                        xmlReader.skip();
                        flag = true;
                        break;
                }
            } else if ((xmlReader.getNodeType() == 3)
                    || (xmlReader.getNodeType() == 13)
                    || (xmlReader.getNodeType() == 14)) {
                // Text, whitespace and significant whitespace are joined in document order, so
                // text split around a skipped child element is concatenated.
                content = StringHelper.concat(content, xmlReader.getValue());
            }
        }
    }

    public Hyperlink6() {
        initDefaults();
    }

    private void initDefaults() {
        type = SIMPLE_TYPE;
    }


    @Override
    public void writeElement(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        if (href != null) {
            writer.writeMappedAttribute("xlink:href", href);
        }

        // A simple link type produces no attribute, so reading an element that has
        // xlink:type="simple" and writing it back drops that attribute.
        if (type != SIMPLE_TYPE) {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(type));
        }

        if (language != null) {
            writer.writeMappedAttribute("script:language", language);
        }

        if (content != null) {
            writer.writeString(content);
        }

        writer.writeEndElement();
    }
}
