/*
 * Reads and writes a package stored as one XML document, where each pkg:part element carries
 * either inline XML or base64 bytes. Loading first turns every part element into a Part with an
 * in-memory stream, then calls the inherited loadRelationships, which needs those parts to exist.
 * Saving walks the same part collection and picks the encoding for each part from its content
 * type.
 */
package com.belvovio.parser.internal.opc;

import com.belvovio.parser.internal.core.shared.runtime.internal.io.XmlElementReader;
import com.belvovio.parser.internal.core.shared.runtime.internal.io.XmlElementWriter;
import com.belvovio.parser.internal.core.shared.runtime.internal.regex.Regex;
import com.belvovio.parser.internal.core.shared.runtime.internal.support.ElementTypeTable;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.Base64;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.StringUtils;
import com.belvovio.parser.internal.core.shared.runtime.system.io.FileStream;
import com.belvovio.parser.internal.core.shared.runtime.system.io.Stream;
import com.belvovio.parser.internal.core.shared.runtime.system.io.StreamReader;
import com.belvovio.parser.internal.core.shared.runtime.system.io.StreamWriter;

public class FlatPackage extends Package
{
    /**
     * Maps child element names to the switch cases in readPart: 0 for xmlData and 1 for
     * binaryData.
     */
    private static final ElementTypeTable partTags;

    public FlatPackage()
    {
    }

    public FlatPackage(String path)
    {
        // The file stream is disposed in the finally block, so it is released even when load
        // throws. The Stream constructor leaves disposal to its caller.
        final Stream stream = new FileStream(path, 3, 1);
        try
        {
            load(stream);
        }
        finally
        {
            stream.dispose();
        }
    }
    public FlatPackage(Stream stream)
    {
        load(stream);
    }

    private void load(Stream stream)
    {
        // Every part must be read before loadRelationships runs, because it looks up owner parts
        // by name and throws when one is missing.
        readParts(stream);
        loadRelationships();
    }

    private void readParts(Stream stream)
    {
        XmlElementReader xml = new XmlElementReader(stream);

        while (xml.moveToNextChild("package"))
        {
            // The comparison uses the local name, so a prefixed pkg:part element matches. Any
            // other child is skipped together with its subtree.
            if (!"part".equals(xml.getLocalName()))
            {
                xml.skip(); // skip unknown subtree
            }
            else
            {
                Part part = readPart(xml);
                getParts().add(part);
            }
        }
    }

    private static Part readPart(XmlElementReader xml)
    {
        String name = xml.getAttribute("name", "");
        String contentType = xml.getAttribute("contentType", "");
        xml.getAttribute("compression", "store");

        Part part = new Part(name, contentType);
        xml.moveToNextChild("part");

        // A tag other than xmlData or binaryData matches neither case, and the part keeps an empty
        // stream.
        int tag = partTags.indexOf(xml.getLocalName());
        switch (tag)
        {
            // <xmlData>
            case 0:
            {
                // The reader steps to the first child of xmlData, and the text from readInnerXml
                // is written through a StreamWriter. The flush pushes that buffered text into the
                // part stream before the rewind below.
                StreamWriter writer = new StreamWriter(part.getStream());
                xml.moveToNextChild("xmlData");
                writer.write(xml.readInnerXml());
                writer.flush();
                break;
            }
            // <binaryData>
            case 1:
            {
                String base64 = xml.readString();
                byte[] bytes = Base64.decode(base64);
                part.getStream().write(bytes, 0, bytes.length);
                break;
            }
        }

        // The stream is rewound so the relationship parser and later readers start at the first
        // byte.
        part.getStream().setPosition(0);
        return part;
    }

    @Override
    public void save(Stream stream)
    {
        XmlElementWriter xml = new XmlElementWriter(stream, true);
        xml.getWriter().writeStartDocument(true);
        xml.getWriter().writeProcessingInstruction("mso-application", "progid=\"Word.Document\"");
        xml.writeStartElement("pkg:package");
        xml.writeAttribute("", "http://schemas.microsoft.com/office/2006/xmlPackage");

        for (Part part : (Iterable<Part>) getParts())
        {
            // The stream is rewound before each write, because an earlier read, such as readToEnd
            // below in a previous save, leaves it at the end.
            part.getStream().setPosition(0);
            xml.writeStartElement("pkg:part");
            xml.writeAttribute("pkg:name", part.getPartName());
            xml.writeAttribute("pkg:contentType", part.getContentType());

            // The content type picks the encoding. For example, "image/png" has no "xml", so it is
            // written as base64 with compression "store", while "application/xml" or any "+xml"
            // type is written as raw XML text.
            if (!StringUtils.contains(part.getContentType(), "xml"))
            {
                xml.writeAttribute("pkg:compression", "store");
                xml.writeStartElement("pkg:binaryData");
                xml.writeBase64(part.getStream());
                xml.writeEndElement();
            }
            else
            {
                String data = new StreamReader(part.getStream()).readToEnd();
                Regex cdataAdapter = new Regex("");
                data = cdataAdapter.replace(data, "");
                xml.writeStartElement("pkg:xmlData");
                xml.writeRaw(data);
                xml.writeEndElement();
            }

            xml.writeEndElement();
        }

        xml.writeEndDocument();
    }

    static
    {
        partTags = new ElementTypeTable("xmlData", "binaryData");
    }
}
