/*
 * Read-only IIOMetadata that points at one frame of a loaded TIFF document by index. The reader
 * creates one per getImageMetadata call, getImageDirectory looks the frame up on demand, and reset
 * clears both references.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff;

import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffImage2;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Metadata class for TIFF Image
 */
class TiffImageMetadata extends IIOMetadata {

    // tiff image
    private TiffImage2 tiffDocument;
    // index of the image directory
    private int imageIndex = -1;

    private TiffImageMetadata() {
    }

    TiffImageMetadata(TiffImage2 tiffDocument, int imageIndex) {
        this.tiffDocument = tiffDocument;
        this.imageIndex = imageIndex;
    }

    public static TiffImageMetadata empty() {
        return new TiffImageMetadata();
    }

    public TiffImage2 getTiffDocument() {
        return tiffDocument;
    }

    /**
     * Needs a document and a valid index, so it must not be called on an instance from empty() or
     * after reset().
     */
    public TiffFrame2 getImageDirectory() {
        return tiffDocument.getFrames()[imageIndex];
    }

    @Override
    public boolean isReadOnly() {
        // metadata of reader is always readonly
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        // do not supports dom
        return null;
    }

    /**
     * Every merge attempt fails, in line with isReadOnly.
     */
    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new InvalidOperationException("Metadata is readonly");
    }

    @Override
    public void reset() {
        tiffDocument = null;
        imageIndex = -1;
    }
}
