/*
 * Builds an RDF/XML description of the document from DocumentInfo using Dublin Core elements and
 * writes it to the shared output as one block. writeMetadata opens a DeferredLengthBlock over the
 * output, writes the string from buildXmpMetadata through the base writer, then ends the block.
 * buildXmpMetadata serializes into an in-memory stream, decodes the written bytes back into a
 * string, and disposes the stream in the finally clause whether or not writing succeeds.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.export.DocumentInfo;
import com.belvovio.parser.internal.c.a.s.internal.export.XmlWriter;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.Utf8Encoding;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MetadataWriter extends BaseWriter
{
    public MetadataWriter(PdfDocumentWriter viewer)
    {
        super(viewer);
    }

    public final void writeMetadata(DocumentInfo documentInfo)
    {
        // The XML string must be written between beginBlock and endBlock so that it lands inside
        // the block.
        DeferredLengthBlock metadataBlock = new DeferredLengthBlock(this.getOutput());

        // start block
        metadataBlock.beginBlock();

        // write xmp metadata
        this.getWriter().writeString(buildXmpMetadata(documentInfo));

        // end block 
        metadataBlock.endBlock(77);
    }

    private static String buildXmpMetadata(DocumentInfo documentInfo)
    {
        AsciiEncoding encoding;
        MemoryStream2 stream = new MemoryStream2();
        try
        {
            // The same encoding instance is used to write the XML and to decode it back into a
            // string.
            encoding = new Utf8Encoding(false);
            XmlWriter xmlWriter = new XmlWriter(stream, encoding, false);

            // The document element declares the rdf namespace, and the nested Description element
            // declares dc before any dc element is written.
            xmlWriter.writeStartDocument("rdf:RDF");
            xmlWriter.writeAttributeString("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            xmlWriter.writeStartElement("rdf:Description");
            xmlWriter.writeAttributeString("rdf:about", StringHelper.EMPTY);
            xmlWriter.writeAttributeString("xmlns:dc", "http://purl.org/dc/elements/1.1/");                 		    
            xmlWriter.writeElementString("dc:format", "application/x-shockwave-flash");
            // Each DocumentInfo value is written as it is; getDate() is dereferenced, so a null
            // date throws before the XML is finished.
            xmlWriter.writeElementString("dc:title", documentInfo.getTitle());
            xmlWriter.writeElementString("dc:description", documentInfo.getDescription());
            xmlWriter.writeElementString("dc:publisher", documentInfo.getPublisher());
            xmlWriter.writeElementString("dc:creator", documentInfo.getCreator());
            xmlWriter.writeElementString("dc:date", documentInfo.getDate().toDateString());
            xmlWriter.writeEndElement();
            xmlWriter.writeEndDocument();
            // The buffer may hold unused bytes past the stream length, so only the written bytes are decoded.
            return encoding.getString(stream.getBuffer(), 0, (int) stream.getLength());
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }
}
