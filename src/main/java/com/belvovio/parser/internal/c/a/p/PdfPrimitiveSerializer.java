/*
 * Converts a PDF appearance dictionary into Base64-encoded XML text and rebuilds it again.
 * serialize walks the object tree through writeObject. Each object becomes one of the tags DICT,
 * STREAM, ARRAY, NAME, INT, FIXED, STRING or BOOL, with an optional KEY attribute naming its
 * dictionary entry. deserialize decodes the Base64, loads the XML and hands the root to readNode.
 * readNode rebuilds objects recursively, attaching each one to its parent through addValue. Stream
 * content goes under a DATA child, either as escaped text (MODE FILTERED, ENCODING ASCII) or as
 * raw bytes (MODE RAW, ENCODING HEX), and readStreamData reverses whichever form was written.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.exceptions.PdfException;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.CompressionOptions;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.FilterChainOptions;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.NamedFilter;
import com.belvovio.parser.internal.core.engine.pdf.internal.filters.SingleFilterOptions;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Convert2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IntParser;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.ByteArrayStream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.StreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.core.engine.pdf.internal.streams.StreamDataSource;
import com.belvovio.parser.internal.core.engine.pdf.internal.text.EncodingHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.util.AttributeNames;
import com.belvovio.parser.internal.core.engine.pdf.internal.util.TypeHelper;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XfdfWriter2;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XmlElement;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XmlNode;
import com.belvovio.parser.internal.core.engine.pdf.internal.xml.XmlReader2;

class PdfPrimitiveSerializer {
    /**
     * The position of each name is the case number in readNode's switch, so DICT is 0 and BOOL is
     * 7. Reordering or inserting names here changes which object each tag produces.
     */
    private final static AttributeNames ENCODING_TYPES = new AttributeNames("DICT", "STREAM", "ARRAY", "NAME", "INT", "FIXED", "STRING", "BOOL");

    public static String serialize(PdfObject2 primitive) {
        PdfDictionary2 appearanceDictionary = primitive.asDictionary();

        // Only dictionaries holding an "N" entry are accepted; anything else throws
        // ArgumentException3 before any output is written.
        if (!appearanceDictionary.hasEntry("N"))
            throw new ArgumentException3("Input primitive must be appearance dictionary.");

        Stream ms = new MemoryStream2();
        HtmlWriter writer = new HtmlWriter(ms, EncodingHelper.getEncoding());
        writer.setIndent(1);
        writer.setStartLevel(0);
        // The root is always written as a DICT keyed "AP". Deserializing therefore stores the
        // rebuilt dictionary under "AP" in the target.
        writeObject(appearanceDictionary, "AP", writer);
        writer.flush();
        // Rewinds so the whole buffer can be copied out from the start.
        ms.seek(0, 0);

        // The buffer length is narrowed to int, so the serialized XML must fit in one Java array.
        byte[] data = new byte[(int) ms.getLength()];
        ms.read(data, 0, data.length);

        String serialized = Convert2.toBase64String(data, 1);
        // The writer and stream are closed only after their bytes have been copied and encoded.
        writer.close();
        ms.close();

        return serialized;
    }

    public static void deserialize(String input, PdfDictionary2 target) {
        XmlDocumentFactory factory = new XmlDocumentFactory();
        MemoryStream2 ms = new MemoryStream2(Convert2.fromBase64String(input));
        factory.load(ms);

        // Example: for serialized output, the root DICT element carries KEY "AP", so addValue
        // calls target.setEntry("AP", rebuilt dictionary).
        readNode(factory.getRootElement(), target);
        ms.close();
    }

    public static void readNode(XmlElement node, PdfObject2 outputObject) {
        PdfObject2 object;
        // The parent must be a FontMetrics2, because this cast runs for every node before its tag
        // is examined.
        FontMetrics2 rootElement = (FontMetrics2) outputObject;

        // Tags outside ENCODING_TYPES, such as the DATA child of a stream, reach the default
        // branch. They return before the child loop, so they and their children are skipped.
        switch (ENCODING_TYPES.indexOf(node.getTagName())) {
            case 0: { // DICT
                object = new PdfDictionary(rootElement);
                addValue(object, node, outputObject);
                break;
            }
            case 1: { // STREAM
                // Length and filters are read from the stream's child elements first, because
                // decoding the data needs both.
                int length = readLength(node);
                GenericList<String> transforms = readFilters(node);
                StreamDataSource data = PdfObjectFactory.createFilteredStream(createFilter(transforms),
                        new PdfDictionary(rootElement),
                        readStreamData(node, transforms, length));
                PdfLazyStream lazyStream = new PdfLazyStream(rootElement, data);
                // The stream becomes an indirect object, taking the next object number from the
                // parent's xref table with generation 0.
                object = PdfObjectFactory.createIndirectObject(rootElement, rootElement.getXrefTable().getNextObjectNumber(), 0, lazyStream);

                // The stream's keyed children, such as Length and Filter, are also added to this
                // object by the child loop below.
                addValue(object, node, outputObject);
                break;
            }
            case 2: { // ARRAY
                object = new PdfArray2(rootElement);
                addValue(object, node, outputObject);
                break;
            }
            case 3: { // NAME
                object = new PdfName(node.getAttributes().getAttribute("VAL").getValue());
                addValue(object, node, outputObject);
                break;
            }
            // INT and FIXED both come back as PdfReal, parsed with the invariant culture. An
            // integer that was written as INT is therefore read back as a real.
            case 4: // INT
            case 5: { // FIXED
                object = new PdfReal(DoubleParser.parse(node.getAttributes().getAttribute("VAL").getValue(),
                        Culture.getInvariant().getNumberFormat()));
                addValue(object, node, outputObject);
                break;
            }
            case 6: { // STRING
                // The string value is taken from the element's text content, not from a VAL
                // attribute.
                object = new PdfStreamObject(rootElement, node.getContent());
                addValue(object, node, outputObject);
                break;
            }
            case 7: { // BOOL
                object = new PdfBoolean(BooleanConverter.parse(node.getAttributes().getAttribute("VAL").getValue()));
                addValue(object, node, outputObject);
                break;
            }
            default:
                return;
        }
        // Each child element is read with the new object as its parent. Non-element nodes, such as
        // text, are ignored.
        if (node.hasChildren()) {
            for (XmlNode child : (Iterable<XmlNode>) node) {
                if (TypeHelper.isInstanceOf(child, XmlElement.class))
                    readNode((XmlElement) child, object);
            }
        }
    }

    /**
     * Chooses how a value joins its parent. A non-empty KEY makes it a dictionary entry; a missing
     * or empty KEY appends it to the parent's array view.
     */
    private static void addValue(PdfObject2 value, XmlElement node, PdfObject2 rootElement) {
        String key = null;
        if (node.getAttributes().getAttribute("KEY") != null)
            key = node.getAttributes().getAttribute("KEY").getValue();

        if (!StringHelper.isNullOrEmpty(key))
            rootElement.asDictionary().setEntry(key, value);
        else
            rootElement.asArray().add(value);
    }

    /**
     * Returns the VAL of the first INT child keyed "Length". Throws PdfException when no such
     * child exists.
     */
    private static int readLength(XmlElement node) {
        for (XmlElement elem : (Iterable<XmlElement>) node) {
            if ("INT".equals(elem.getTagName()) && "Length".equals(elem.getAttributes().getAttribute("KEY").getValue())) {
                return IntParser.parse(elem.getAttributes().getAttribute("VAL").getValue());
            }
        }
        throw new PdfException("Could not find required attribute of the stream: Length");
    }

    /**
     * Only the first child keyed "Filter" is used. A NAME gives one filter; an ARRAY gives each
     * element's VAL in order. With no Filter key the list is empty.
     */
    private static GenericList<String> readFilters(XmlElement node) {
        GenericList<String> filterNames = new GenericList<>();
        for (XmlElement elem : (Iterable<XmlElement>) node) {
            XmlAttribute keyAttribute = elem.getAttributes().getAttribute("KEY");
            if (keyAttribute != null && "Filter".equals(keyAttribute.getValue())) {
                if ("NAME".equals(elem.getTagName()))
                    filterNames.addItem(elem.getAttributes().getAttribute("VAL").getValue());
                else if ("ARRAY".equals(elem.getTagName())) {
                    for (XmlElement nameElem : (Iterable<XmlElement>) elem)
                        filterNames.addItem(nameElem.getAttributes().getAttribute("VAL").getValue());
                }
                break;
            }
        }

        return filterNames;
    }

    /**
     * The filter count picks the shape. One name gives a single filter. Several names give a chain
     * in list order, e.g. two names produce a FilterChainOptions of two SingleFilterOptions. An
     * empty list falls back to SingleFilterOptions(0).
     */
    private static CompressionOptions createFilter(GenericList<String> filterNames) {
        CompressionOptions filter;

        if (filterNames.size() == 1)
            filter = new SingleFilterOptions(filterNames.get_Item(0));
        else if (filterNames.size() > 1) {
            CompressionOptions[] filters = new CompressionOptions[filterNames.size()];
            for (int i = 0; i < filterNames.size(); i++)
                filters[i] = new SingleFilterOptions(filterNames.get_Item(i));
            filter = new FilterChainOptions(filters);
        } else
            filter = new SingleFilterOptions(0);

        return filter;
    }

    private static byte[] readStreamData(XmlElement node, GenericList<String> filters, int length) {
        // Uses the first DATA child and throws PdfException if none is found.
        for (XmlElement child : (Iterable<XmlElement>) node) {
            if ("DATA".equals(child.getTagName())) {
                if ("FILTERED".equals(child.getAttributes().getAttribute("MODE").getValue())
                        && "ASCII".equals(child.getAttributes().getAttribute("ENCODING").getValue())) {
                    // Escaped text is turned back into bytes with the same encoding used for
                    // writing. Each listed filter's decode is then applied in list order.
                    byte[] input = EncodingHelper.getEncoding().decodeBytes(child.getContent());
                    for (String filter : filters)
                        input = new NamedFilter(filter).decode(input, null);
                    return input;
                }
                // Any other mode reads exactly length bytes from the element's data in binary
                // mode, so the Length entry must match the written data.
                XmlReader2 reader = new XmlReader2(new ByteArrayStream(child.getDataStream()));
                reader.setBinaryMode(true);
                reader.open();
                byte[] result = new byte[length];
                reader.read(result, 0, length);
                reader.close();
                return result;
            }
        }
        throw new PdfException("Could not find required element of the stream: stream data");
    }

    /**
     * Every view is requested up front. The first non-null one in the order stream, dictionary,
     * array, name, number, string, real decides the tag, so a value answering several views gets
     * the earliest one.
     */
    public static void writeObject(PdfObject2 value, String key, XfdfWriter2 writer) {
        PdfStream stream = value.asStream();
        PdfDictionary2 dictionary = value.asDictionary();
        PdfArray3 array = value.asArray();
        IPdfName name = value.asName();
        GlyphEntry number = value.asNumber();
        PdfBoolean2 text = value.asString();
        PdfReal2 bool = value.asReal();

        if (stream != null) {
            writer.writeStartElement("STREAM");
            if (key != null)
                writer.writeAttribute("KEY", key);
            writer.writeAttribute("DEFINE", StringHelper.EMPTY);

            // The stream's dictionary entries are written before DATA. This is where readLength
            // and readFilters later find Length and Filter.
            for (Object entry : stream) {
                DictionaryEntry2 child = (DictionaryEntry2) entry;
                writeObject((PdfObject2) child.getValue(), (String) child.getKey(), writer);
            }

            writer.writeStartElement("DATA");
            Stream data = escapeStream(stream.getContent().getFilteredStream());
            // A null from escapeStream means the filtered content holds control characters, so the
            // raw stream is written instead.
            if (data == null) {
                writer.writeAttribute("MODE", "RAW");
                writer.writeAttribute("ENCODING", "HEX");

                Stream buffer = stream.getContent().getRawStream();

                final int LINE_LENGTH = 40; // bytes written per line
                writer.writeText("\n");
                byte[] line = new byte[LINE_LENGTH];
                // The do-while writes at least one line. The last line holds only the bytes
                // actually read, e.g. 100 bytes give lines of 40, 40 and 20.
                do {
                    int read = buffer.read(line, 0, line.length);
                    writer.writeBytes(line, 0, read);
                    writer.writeText("\n");
                } while (buffer.getPosition() < buffer.getLength());
            } else {
                writer.writeAttribute("MODE", "FILTERED");
                writer.writeAttribute("ENCODING", "ASCII");
                StreamReader2 reader = new StreamReader2(data);
                writer.writeText("\n");
                // The text is written raw because escapeStream has already escaped the XML-special
                // characters.
                writer.writeRaw(reader.readToEnd());
            }
            writer.writeEndElement();

            writer.writeEndElement();
        } else if (dictionary != null) {
            writer.writeStartElement("DICT");
            if (key != null)
                writer.writeAttribute("KEY", key);

            for (Object entry : dictionary) {
                DictionaryEntry2 child = (DictionaryEntry2) entry;
                writeObject((PdfObject2) child.getValue(), (String) child.getKey(), writer);
            }
            writer.writeEndElement();
        } else if (array != null) {
            writer.writeStartElement("ARRAY");
            if (key != null)
                writer.writeAttribute("KEY", key);

            for (PdfObject2 obj : array) {
                writeObject(obj, null, writer);
            }
            writer.writeEndElement();
        } else if (name != null) {
            writer.writeStartElement("NAME");
            if (key != null)
                writer.writeAttribute("KEY", key);
            writer.writeAttribute("VAL", name.getText());
            writer.writeEndElement();
        } else if (number != null) {
            // INT is chosen only when upper minus lower has the bit pattern of positive zero. For
            // example, 3 and 3 give 0.0 and INT, while 3.5 and 3 give 0.5 and FIXED.
            if (Double.doubleToRawLongBits(number.getUpper() - number.getLower()) == 0L)
                writer.writeStartElement("INT");
            else
                writer.writeStartElement("FIXED");

            if (key != null)
                writer.writeAttribute("KEY", key);

            writer.writeAttribute("VAL", number.toString());
            writer.writeEndElement();
        } else if (text != null) {
            writer.writeStartElement("STRING");
            if (key != null)
                writer.writeAttribute("KEY", key);

            writer.writeAttribute("ENCODING", "ASCII");
            writer.writeText(text.getText());
            writer.writeEndElement();
        } else if (bool != null) {
            writer.writeStartElement("BOOL");
            if (key != null)
                writer.writeAttribute("KEY", key);
            writer.writeAttribute("VAL", bool.toString());
            writer.writeEndElement();
        }
    }

    // Returns null when the data holds control characters other than line breaks.
    private static Stream escapeStream(Stream input) {
        // Builds an escaped copy of the input in memory, e.g. the bytes "a<b" become "a&lt;b".
        Stream output;
        MemoryStream2 ms = new MemoryStream2();
        StreamWriter sw = new StreamWriter(ms);
        // Reads from the start whatever the stream's current position is.
        input.seek(0, 0);
        int value;
        while ((value = input.readByte()) != -1) {
            if (value < 32 && value != 0x0A && value != 0x0D)
                return null;

            // Angle brackets and ampersands are escaped because the content is later written raw
            // into XML.
            switch (TypeHelper.convertValue(value, 9)) {
                case '<': {
                    sw.writeString("&lt;");
                    break;
                }
                case '>': {
                    sw.writeString("&gt;");
                    break;
                }
                case '&': {
                    sw.writeString("&amp;");
                    break;
                }
                default:
                    // Any byte that is not escaped is written as a single character.
                    sw.writeChar(TypeHelper.convertBoxedValue(Integer.valueOf(value), 9));
                    break;
            }
        }
        sw.flush();
        // Rewinds the copy so the caller's reader starts at the first escaped character.
        ms.seek(0, 0);
        output = ms;

        return output;
    }
}
