/*
 * Holds a text element's id, optional type, optional run and paragraph properties and optional
 * text, read from XML or set through add methods and setters, and writes the children under the a
 * prefix. The reading constructor reads the id and type attributes, then the rPr, pPr and t
 * children; the t case gathers its content by reading strings until an end element. writeTo always
 * emits the id, then each other part only when set, in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Text element with an id, a type, run and paragraph properties and text.
/// </summary>
public class TextRun extends OoxmlHelper {
    /**
     * id is a Guid object filled through copyTo by initDefaults and setId, but it is replaced by a
     * new Guid when the id attribute is parsed; getId hands out that same object.
     */
    private Guid id = new Guid();
    private String type;
    private TextRunProperties runProperties;
    private ParagraphProperties paragraphProperties;
    private String text;

    public TextRun(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameIndex.indexOf(name)) {
                case 0:
                    id = new Guid(value);
                    return true;
                case 1:
                    type = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (nameIndex.indexOf(reader.getName())) {
                case 2:
                    runProperties = new TextRunProperties(reader);
                    return true;
                case 3:
                    paragraphProperties = new ParagraphProperties(reader);
                    return true;
                case 4:
                    // The first readString gives the start of the text; for an empty t element the
                    // case returns with that value and the loop is skipped.
                    text = reader.readString();
                    if (reader.isEmptyElement()) {
                        return true;
                    }

                    // 15 is the end element node type
                    while (reader.getNodeType() != 15) {
                        reader.readNext();
                        text = StringHelper.concat(text, reader.readString());
                    }
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public TextRun() {
        initDefaults();
    }

    private void initDefaults() {
        Guid.EMPTY.copyTo(id);
    }

    /// <summary>
    /// Writes TextRun to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // An id that was never set keeps the Guid.EMPTY value from initDefaults and is still
        // written, in braces and upper case like any other.
        writer.writeMappedAttribute("id", StringHelper.concat(new String[] { "{",
                StringHelper.toUpperCase(XmlConvert.format(id.toBytes())), "}" }));
        if (type != null) {
            writer.writeMappedAttribute("type", type);
        }
        if (runProperties != null) {
            runProperties.writeTo("a", writer, "rPr");
        }
        if (paragraphProperties != null) {
            paragraphProperties.writeTo("a", writer, "pPr");
        }
        if (text != null) {
            // The text is written through writeTextValue as an a:t element.
            writeTextValue("a", writer, "t", text, false);
        }
        writer.writeEndElement();
    }

    public final TextRunProperties addRunProperties() {
        // rPr and pPr can each be added once; a second add, or an add after that child was parsed,
        // throws.
        if (runProperties != null) {
            throw new Exception("Only one <rPr> element can be added.");
        }
        runProperties = new TextRunProperties();
        return runProperties;
    }

    public final ParagraphProperties addParagraphProperties() {
        if (paragraphProperties != null) {
            throw new Exception("Only one <pPr> element can be added.");
        }
        paragraphProperties = new ParagraphProperties();
        return paragraphProperties;
    }

    public final Guid getId() {
        return id;
    }

    public final void setId(Guid value) {
        value.copyTo(id);
    }

    public final String getType() {
        return type;
    }

    public final void setType(String value) {
        type = value;
    }

    public final TextRunProperties getRunProperties() {
        return runProperties;
    }

    public final ParagraphProperties getParagraphProperties() {
        return paragraphProperties;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    private static final NameTable nameIndex = new NameTable("id", "type", "rPr", "pPr", "t");
}
