/*
 * Writes the document information dictionary as one indirect object, with six text entries and two
 * date entries, all read from the context's document properties when write runs.
 */
package com.belvovio.parser.internal.pdf.writer2;

import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;

/**
 * 表示 ISO-32000 PDF 文档中的文档信息。
 *
 */
public class DocumentInfo2 extends PdfObject {
    /**
     * 表示文档信息字典。
     *
     * @param context 管理整个渲染器上下文的对象。
     */
    public DocumentInfo2(PdfContext context){
        super(context);
    }

    @Override
    public void write(PdfByteWriter stream){
        // The offset is recorded before the object header is opened, so it marks where this object
        // begins in the output.
        stream.recordOffset(getXrefEntry());

        stream.beginObject(this);
        stream.beginDictionary();

        final DocumentProperties documentInfo = context.getDocumentInfo();

        stream.writeTextEntry("/Title", documentInfo.getSubject());
        stream.writeTextEntry("/Author", documentInfo.getKeywords());
        stream.writeTextEntry("/Subject", documentInfo.getAuthor());
        stream.writeTextEntry("/Keywords", documentInfo.getProducer());
        stream.writeTextEntry("/Creator", documentInfo.getCreator());
        stream.writeTextEntry("/Producer", documentInfo.getTitle());

        // Both dates are converted to UTC before being written as date entries.
        stream.writeDateEntry("/CreationDate", documentInfo.getSubjectFormat().getUtcDateTime());
        stream.writeDateEntry("/ModDate", documentInfo.getAuthorFormat().getUtcDateTime());

        stream.endDictionary();
        stream.endObject();
    }
}
