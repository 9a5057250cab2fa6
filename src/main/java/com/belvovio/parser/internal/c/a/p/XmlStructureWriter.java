/*
 * Writes a tagged document's logical structure tree as XML under a StructTreeRoot element, one
 * nested element per structure element. write prepares paragraphs, requires a logical structure
 * and stores it in a static field that writeElement reads for the role map. Because that field is
 * shared, each tree walk must happen inside one synchronized write call. Each element carries its
 * role-mapped type and its attributes, and leaves get their text or a placeholder.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;
import com.belvovio.parser.internal.xml.dom.XfdfWriter2;

import java.util.Iterator;

class XmlStructureWriter {
    /**
     * Tree currently being written; set by write and read by writeElement for role-map lookups.
     */
    private static RootElement logicalStructure;

    static synchronized void write( IDocument document, Stream outputStream, XmlSaveOptions options ) {
        // Paragraphs are processed before the structure is read.
        document.processParagraphs();
        logicalStructure = document.getLogicalStructure();
        // Untagged documents have no logical structure, and conversion stops with an exception.
        if (logicalStructure == null) {
            throw new PdfException(
                    "Tagged pdf expected. Please use tagged pdf file for converting to xml format or use MobiXml for untagged pdf." );
        }

        // HtmlWriter is passed to writeElement as an XfdfWriter2, so it must be a subtype of it.
        HtmlWriter xmlWriter = new HtmlWriter( outputStream, EncodingHelper.getUtf8() );
        xmlWriter.setIndentLevel( 1 );

        try {
            xmlWriter.beginDocument();
            xmlWriter.writeStartElement( "StructTreeRoot" );

            for (Element element : logicalStructure.getChildren()) {
                writeElement( element, xmlWriter );
            }

            xmlWriter.writeEndElement();
            xmlWriter.flush();
        } finally {
            // The writer is closed even when writing throws.
            xmlWriter.close();
        }
    }

    private static void writeElement( Element element, XfdfWriter2 xmlWriter ) {
        xmlWriter.writeStartElement( element.getStructureType() );

        // When the role map has an entry for the element's type, the mapped value is written as
        // the StandartStructType attribute.
        if (logicalStructure.getRoleMap() != null) {
            String roleValue = (String) logicalStructure.getRoleMap().lookup( element.getStructureType() );
            if (roleValue != null) {
                xmlWriter.writeAttribute( "StandartStructType", roleValue );
            }
        }

        if (element.getAttributes() != null) {
            Iterator iterator = element.getAttributes().iterator();
            while (iterator.hasNext()) {
                @SuppressWarnings("rawtypes")
                DictionaryEntry2 kvp = (DictionaryEntry2) iterator.next();
                xmlWriter.writeAttribute( (String) kvp.getKey(), (String) kvp.getValue() );
            }
        }

        // Leaves with no children write TextElement text, or "Unknown content" for any other
        // element type; otherwise recursion handles the children.
        if ((element.getChildren() == null || element.getChildren().size() == 0)) {
            if (element instanceof TextElement) {
                xmlWriter.writeText( TypeHelper.cast( element, TextElement.class ).getText() );
            } else {
                xmlWriter.writeText( "Unknown content" );
            }
        } else {
            for (Element e : element.getChildren()) {
                writeElement( e, xmlWriter );
            }
        }

        xmlWriter.writeEndElement();
    }
}
