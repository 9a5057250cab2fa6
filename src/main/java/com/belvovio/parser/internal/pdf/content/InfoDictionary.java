/*
 * Writes the document information dictionary as one indirect object. It installs this object's
 * encryptor on the shared writer, opens the object header and a dictionary, and emits six text
 * fields from the context's DocumentInfo through writeNameHexString. The two dates go out as
 * formatted text, and then the dictionary and the object are closed.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.vendor.lib.core.internal.common.DocumentInfo;

public class InfoDictionary extends PdfObject {
    public InfoDictionary(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfDictionaryWriter writer) {
        writer.setEncryptor(createEncryptor());
        writer.writeObjectHeader(this);
        writer.beginDictionary();

        DocumentInfo info = context.getInfo();
        writer.writeNameHexString("/Title", info.getTitle());
        writer.writeNameHexString("/Author", info.getAuthor());
        writer.writeNameHexString("/Subject", info.getSubject());
        writer.writeNameHexString("/Keywords", info.getKeywords());
        writer.writeNameHexString("/Creator", info.getCreator());
        writer.writeNameHexString("/Producer", info.getProducer());
        // The dates use writeNameText rather than the hex form, and getCreationDate and getModDate
        // must return non-null values for toFormattedString to be called.
        writer.writeNameText("/CreationDate", info.getCreationDate().toFormattedString());
        writer.writeNameText("/ModDate", info.getModDate().toFormattedString());

        writer.endDictionary();
        writer.endObject();
    }
}
