/*
 * Loads a document's content by building a DocumentStream and passing it, with the load options
 * and target Document, to a ContentExtractor. With load mode 2, EncryptionCheck runs first and can
 * end the load early. A supplied FileFormatInfo provides both the stream and the encrypted flag.
 * Without one, the raw source is wrapped and the flag stays false.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.DocumentStream;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

final class ContentLoadTask implements DocumentTask {
    /**
     * The four fields are set once by the constructor and read only by load.
     */
    private LoadOptions loadOptions;
    private FileFormatInfo formatInfo;
    private ResourceStream source;
    private Document document;

    ContentLoadTask(ResourceStream source, LoadOptions loadOptions, FileFormatInfo formatInfo, Document document) {
        this.loadOptions = loadOptions;
        this.formatInfo = formatInfo;
        this.source = source;
        this.document = document;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }

    @Override
    public final ResourceStream getSource() {
        return null;
    }

    @Override
    public final void load() throws Exception {
        boolean encrypted = false;
        // Nothing more to do when the check has already taken care of the document.
        if ((this.loadOptions.getLoadMode() == 2) && EncryptionCheck.check(this.source, this.document)) {
            return;
        }
        DocumentStream documentStream;
        // Format detection may already have opened the stream, so it is reused, and only then is
        // the encrypted flag taken from it.
        if (this.formatInfo != null) {
            documentStream = this.formatInfo.getDocumentStream();
            encrypted = this.formatInfo.isEncrypted();
        } else {
            documentStream = new DocumentStream(this.source);
        }
        // The extractor does the actual reading into document, using the same options that chose
        // the load mode above.
        ContentExtractor extractor = new ContentExtractor(documentStream, this.document, this.loadOptions, encrypted);
        extractor.load();
    }
}
