/*
 * Turns a byte array into an office math object by parsing it as a document and taking the first
 * child of the first paragraph in the first section's body. For formats with resources, the bytes
 * are parsed once to obtain resources, passed through those resources and parsed again into a
 * fresh document. If that second pass throws, the first document is kept and no resources are
 * attached.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.core.document.words.internal.*;

final class OfficeMathLoader implements MathLoader {
    @Override
    public final OfficeMath loadMath(byte[] contentBytes, int format) throws Exception {
        OfficeMath officeMath = null;
        try {
            Document document = new Document(0);
            LoadResult result = parseDocument(contentBytes, document);
            ResourceHelper resources = null;
            if (FileFormatUtil.hasResources(format)) {
                // Resources from the first parse come first; the default set is used only when
                // that parse supplied none.
                resources = result.getResources() != null ? result.getResources() : ResourceHelper.getDefault();
                try {
                    byte[] preprocessedBytes = ResourceHelper.applyResources(ResourceHelper.getLoader(), resources, contentBytes);
                    document = (Document) (result = parseDocument(preprocessedBytes, new Document(0))).getDocument();
                } catch (Exception e) {
                    // The document from the first parse stays in use, and clearing resources means
                    // none are attached to the result.
                    resources = null;
                }
            }
            Paragraph containerParagraph = document.getFirstSection().getBody().getFirstParagraph();
            officeMath = (OfficeMath) containerParagraph.getFirstChild();
            officeMath.setResources(resources);
        } catch (Exception e) {
            officeMath = null;
        }
        return officeMath;
    }

    private static LoadResult parseDocument(byte[] contentBytes, Document document) throws Exception {
        // A trailing zero byte is left out of the parsed content.
        int trimmedLength = contentBytes[contentBytes.length - 1] == 0 ? contentBytes.length - 1 : contentBytes.length;
        // Example: bytes 0x41 0x42 0x00 are read as length 2, while 0x41 0x42 keeps length 2.
        ByteArrayReader reader = new ByteArrayReader(new ByteArrayStream(contentBytes, 0, trimmedLength));
        LoadResult result = LoaderFactory.create(reader.getResult(), document);
        result.finish();
        return result;
    }
}
