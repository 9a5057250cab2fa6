/*
 * Writes the document information dictionary as its own PDF object. It reads the title, author,
 * subject, keywords, creator, producer and both dates from the render context's encodings and
 * emits each one as an entry between the object and dictionary delimiters.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.xml.FontEncodings;

public class DocumentInfoObject extends PdfResourceBase {
    public DocumentInfoObject(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    public void writeTo(PdfWriter2 writer) {
        // The encryption is handed to the writer before the object begins, so it is already set
        // when the entries below are written.
        writer.setEncryption(this.getEncryption());
        writer.beginObject(this);
        writer.beginDictionary();
        FontEncodings info = this.document.getEncodings();
        writer.writeTextEntry("/Title", info.getTitle());
        writer.writeTextEntry("/Author", info.getAuthor());
        writer.writeTextEntry("/Subject", info.getSubject());
        writer.writeTextEntry("/Keywords", info.getKeywords());
        writer.writeTextEntry("/Creator", info.getCreator());
        writer.writeTextEntry("/Producer", info.getProducer());
        writer.writeEntry("/CreationDate", info.getCreationDate().copy());
        writer.writeEntry("/ModDate", info.getModificationDate().copy());
        writer.endDictionary();
        writer.endObject();
    }
}
