/*
 * Read-only image metadata that links a frame to the TIFF document it was read from. The
 * two-argument constructor records a document and a frame index, and getImage looks that index up
 * in the document's frames. createEmpty and reset both leave the empty state: no document and
 * index -1. Tree access returns null, and merging throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffDocument;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffFrame2;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.ArgumentException2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffImageMetadata extends IIOMetadata {
    private TiffDocument page;
    private int pageIndex = -1;

    private TiffImageMetadata() {
    }

    TiffImageMetadata(final TiffDocument page, final int pageIndex) {
        this.page = page;
        this.pageIndex = pageIndex;
    }

    public static TiffImageMetadata createEmpty() {
        return new TiffImageMetadata();
    }

    public TiffDocument getPage() {
        return page;
    }

    /**
     * Needs a document and an in-range index; after createEmpty or reset the document is null and
     * the index is -1.
     */
    public TiffFrame2 getImage() {
        return page.getFrames()[pageIndex];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new ArgumentException2("Metadata is readonly");
    }

    @Override
    public void reset() {
        this.page = null;
        this.pageIndex = -1;
    }
}
