/*
 * Loads a MOBI book into a document and serves its embedded resources. loadFromBytes decodes the
 * record bytes with the book's codec, extracts HTML with FieldReader, and re-encodes it. It then
 * feeds the result to a lenient HtmlDocumentReader whose resource loader is built with this loader
 * passed in. resourceLoading resolves embed URIs to stored resource bytes. checkFormatVersion
 * rejects books with format version 8 or higher.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.FieldNode;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

final class MobiResourceLoader extends ResourceLoaderBase implements IResourceLoadingCallback {
    MobiResourceLoader(ResourceStream stream, Document document) {
        super(stream, document);
    }

    @Override
    public final int resourceLoading(ResourceLoadingArgs args) throws Exception {
        // URIs that are not embed URIs fall through, and their data is set to null.
        if (NumberFormatter.isEmbedUri(args.getUri())) {
            // The number in the URI is 1-based, and a parsed 0 becomes -1 so the index check
            // rejects it. For example, a URI parsing to 3 reads resource 2.
            int index = parseResourceIndex(args.getUri());
            if (index > 0) {
                byte[] data = this.getResourceData(index - 1);
                if (data != null) {
                    args.setData(data);
                    return 2;
                }
            }
        }

        args.setData(null);
        // The return value is 2 whether or not data was found. A null data value is what signals a
        // missing resource.
        return 2;
    }

    @Override
    protected final void checkFormatVersion() {
        if (this.getBook().getFormatVersion() >= 8) {
            throw new IllegalStateException("MOBI reader doesn't support newer AZW3 documents.");
        }
    }

    @Override
    protected final void loadFromBytes(byte[] data) throws Exception {
        String text = this.getBook().getCodec().decode(data);
        FieldReader reader = new FieldReader(this.getBook().getCodec());
        reader.setEncoding(text);
        String html = reader.readField(new FieldNode(data), 0);
        ResourceLoader loader = new ResourceLoader(this, this.getDocument().getWarningCallback());
        ParseOptions options = new ParseOptions();
        options.lenient = true;
        // options.lenient is set before the reader is built, so the extracted HTML is parsed
        // leniently.
        HtmlDocumentReader htmlReader = new HtmlDocumentReader(options, 50, loader);
        byte[] buf = this.getBook().getCodec().encode(html);
        ByteArrayStream stream = new ByteArrayStream(buf);

        // The stream is closed even when loading throws.
        try {
            htmlReader.load(stream, this.getBook().getCodec(), this.getDocument(), false);
        } finally {
            stream.close();
        }
    }

    private static int parseResourceIndex(String uri) {
        int num = NumberFormatter.parseInt(uri);
        return num != 0 ? num : -1;
    }

    @Override
    protected final byte[] getResourceData(int index) throws Exception {
        // The book maps the index to a store id. An id the store lacks yields null instead of a
        // read.
        int id = this.getBook().getResourceId(index);
        if (this.getResourceStore().contains(id)) {
            return this.getResourceStore().readResource(this.getStream(), id);
        }
        return null;
    }
}
