/*
 * Maps the aspect ratio, column count and row count of a CodablockParameters object to and from
 * three child elements. readXml scans the current element's children, lower-cases each name and
 * finds its index in tagNames. It then parses the text with parseFloat or parseInt into the
 * matching setter. writeXml writes the same three values with floatToString and intToString, in
 * list order, inside the given tag or a fixed default one. Unknown children, and children whose
 * reading raises XmlException2, are skipped.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodablockParameters;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;

class CodablockSerializer extends BaseSerializer {

    /**
     * The object whose three values are set by readXml and read by writeXml.
     */
    private final CodablockParameters codablock;
    /**
     * The positions 0, 1 and 2 are the indexes the TAG_ constants below depend on, so the list and
     * the constants must change together.
     */
    private static final StringIndexMap tagNames = new StringIndexMap(
        "aspectratio",
        "columns",
        "rows"
    );

    public CodablockSerializer(CodablockParameters codablock) {
        this.codablock = codablock;
    }

    @Override
    public void readXml(XmlReader2 reader) {
        CodablockParameters codablockLocal = this.codablock;
        // Kept so the loop can tell this element's closing tag from any other end tag.
        String endName = reader.getName();

        readAttributes(reader, codablockLocal);
        // A self-closing element has nothing to read and no end tag to stop at, so reading ends
        // here.
        if (reader.isEmptyElement()) {
            return;
        }
        while (reader.read()) {
            if (reader.isEof()) {
                break;
            }
            if (reader.getNodeType() == XmlNodeType_EndElement) {
                String name = reader.getName();
                if (StringUtils.equals(name, endName)) {
                    break;
                }
            }
            if (reader.getNodeType() == XmlNodeType_Element) {
                try {
                    // Example: <Columns>4</Columns> lower-cases to "columns", which gives index 1,
                    // so setColumns(parseInt("4")) stores 4.
                    switch (tagNames.indexOf(StringUtils.toLower(reader.getName()))) {
                        case TAG_ASPECT_RATIO:
                            // The aspect ratio is the one float here. The columns and rows below
                            // are parsed as ints.
                            codablockLocal.setAspectRatio(
                                parseFloat(reader.readElementString()));
                            break;

                        case TAG_COLUMNS:
                            codablockLocal.setColumns(
                                parseInt(reader.readElementString()));
                            break;

                        case TAG_ROWS:
                            codablockLocal.setRows(
                                parseInt(reader.readElementString()));
                            break;

                        default:
                            reader.skip();
                            break;
                    }
                } catch (XmlException2 ex) {
                    // A failing child is skipped rather than ending the whole read, so the values
                    // after it can still be set.
                    reader.skip();
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter writer) {
        // Fixed default tag, used when the caller gives no name.
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.CodablockParameters");
    }

    @Override
    public void writeXml(XmlWriter writer, String tag) {
        CodablockParameters codablockLocal = this.codablock;

        writer.writeStartElement(tag);
        // Each name written here lower-cases to a tagNames entry, so readXml can read this output
        // back.
        writer.writeElementString("AspectRatio", floatToString(codablockLocal.getAspectRatio()));
        writer.writeElementString("Columns", intToString(codablockLocal.getColumns()));
        writer.writeElementString("Rows", intToString(codablockLocal.getRows()));
        writer.writeEndElement();
    }

    // Attributes carry no data here; they are walked past and the reader returns to the element.
    private void readAttributes(final XmlReader2 reader, final CodablockParameters codablock) {
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }
            switch (tagNames.indexOf(StringUtils.toLower(reader.getLocalName()))) {
                default:
                    continue;
            }
        }
        reader.moveToElement();
    }

    private static final int XmlNodeType_Element = 1;
    private static final int XmlNodeType_EndElement = 15;

    private static final int TAG_ASPECT_RATIO = 0;
    private static final int TAG_COLUMNS = 1;
    private static final int TAG_ROWS = 2;
}
