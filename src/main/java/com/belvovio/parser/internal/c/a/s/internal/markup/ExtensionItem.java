package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Extension Item
/// </summary>
public class ExtensionItem extends OoxmlHelper {
    private String uri;
    private AltChunkItem content;

    public ExtensionItem(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameIndex.indexOf(name)) {
                case 0:
                    uri = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        if (reader.isEmptyElement()) {
            return;
        }
        String startName = reader.getName();
        boolean childRead = false;
        while ((childRead && !reader.isEof()) || reader.readNext()) {
            childRead = false;
            // node type 15 is an end element, 1 is an element
            if ((reader.getNodeType() == 15)
                    && StringHelper.isEqual(reader.getName(), startName)) {
                break;
            }
            if (reader.getNodeType() == 1) {
                switch (nameIndex.indexOf(reader.getName())) {
                default:
                    // Every child element, whatever its name, becomes the content, so with several
                    // children only the last is kept.
                    content = new AltChunkItem(reader);
                    childRead = true;
                    break;
                }
            }
        }
    }

    public ExtensionItem() {
        content = new AltChunkItem();
    }

    /// <summary>
    /// Writes ExtensionItem to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (uri != null) {
            writer.writeMappedAttribute("uri", uri);
        }

        // content is set by the default constructor, but an element parsed with no child leaves it
        // null, in which case no content is written.
        if (content != null) {
            content.writeTo("", writer, "");
        }
        writer.writeEndElement();
    }

    private static final NameTable nameIndex = new NameTable("uri");
}
