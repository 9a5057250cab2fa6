/*
 * Holds the three optional parts of a structured document tag: its properties, its end run
 * properties and its content. The reader constructor stores each recognised child by local name.
 * writeContent writes whichever parts are non-null, in the fixed order sdtPr, sdtEndPr,
 * sdtContent, always with the "w" prefix whatever elementPrefix is.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class StructuredDocumentTag extends ElementBase {

    private SdtProperties properties;

    private RunPropertiesList endProperties;

    private ParagraphContentBlock content;

    /**
     * The three indexes match the cases in the reader constructor's handler.
     */
    private static final NameTable childNames = new NameTable("sdtPr", "sdtEndPr", "sdtContent");

    /**
     * Constructs an empty object.
     */
    public StructuredDocumentTag() {
    }

    /**
     * Constructs from the reader.
     * 
     * @param reader XML reader.
     */
    public StructuredDocumentTag(XmlReader2 reader) {
        ElementHandler handler = new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 r) {
                // A child name that appears twice replaces the part read earlier. Names not in
                // childNames make the handler return false.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        properties = new SdtProperties(reader);
                        return true;
                    case 1:
                        endProperties = new RunPropertiesList(reader);
                        return true;
                    case 2:
                        content = new ParagraphContentBlock(reader);
                        return true;
                    default:
                        return false;
                }
            }
        };

        this.readChildren(reader, handler);
    }

    /**
     * Writes content in WordprocessingML namespace.
     * 
     * @param elementPrefix Element prefix.
     * @param uriWriter URI writer.
     * @param elementName Element name.
     */
    @Override
    public void writeContent(String elementPrefix, TransitionalUriWriter uriWriter, String elementName) {
        // A tag built with the empty constructor has all three parts null and is written as an
        // element with no children.
        uriWriter.writeStartElement(elementPrefix, elementName, null);

        if (this.properties != null) {
            this.properties.writeContent("w", uriWriter, "sdtPr");
        }

        if (this.endProperties != null) {
            this.endProperties.writeContent("w", uriWriter, "sdtEndPr");
        }

        if (this.content != null) {
            this.content.writeContent("w", uriWriter, "sdtContent");
        }

        uriWriter.writeEndElement();
    }
}
