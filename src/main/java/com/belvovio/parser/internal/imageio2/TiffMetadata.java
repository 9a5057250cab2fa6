package com.belvovio.parser.internal.imageio2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.tiff4.TiffImage2;
import com.belvovio.parser.internal.tiff4.TiffPage;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Holder of metadata from a TIFF image.  Read-only wrapper of a {@link TiffImage2} decoder; no IIOMetadata tree support is implemented.
 */
public class TiffMetadata extends IIOMetadata {

    private TiffImage2 decoder;
    /**
     * -1 marks an empty or reset instance with no page selected.
     */
    private int imageIndex = -1;

    private TiffMetadata() {
    }

    /**
     * Create an instance of {@link TiffMetadata}.
     *
     * @param decoder     instance of {@link TiffImage2} decoder.
     * @param imageIndex  index of page inside a multi page TIFF File
     */
    TiffMetadata(TiffImage2 decoder, int imageIndex) {
        this.decoder = decoder;
        this.imageIndex = imageIndex;
    }

    /**
     * Create empty instance.
     *
     * @return instance of {@link TiffMetadata}
     */
    public static TiffMetadata createEmpty() {
        // The empty instance has no decoder, so getFrameInfo and reset on it fail.
        return new TiffMetadata();
    }

    /**
     * Gets decoder.
     *
     * @return TIFF image decoder
     */
    public TiffImage2 getDecoder() {
        return decoder;
    }

    /**
     * Gets image directory of a page inside multi-page TIFF
     *
     * @return image directory of a page
     */
    public TiffPage getFrameInfo() {
        // The page index is used directly, so an empty or reset instance fails here.
        return decoder.clearSource()[imageIndex];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * In this implementation it returns {@code null}; no metadata tree is provided.
     *
     * @param formatName  name of the metadata format
     * @return {@code null}
     */
    @Override
    public Node getAsTree(String formatName) {
        return null;
    }

    /**
     * Throws {@link InvalidOperationException} because this object is readonly
     *
     * @throws InvalidOperationException always
     */
    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        throw new InvalidOperationException("Metadata is readonly");
    }

    @Override
    public void reset() {

        // Disposes the source before the decoder, then drops both so the object returns to the
        // empty state; calling it again fails on the null decoder.
        decoder.getSource().Dispose(true);
        decoder.dispose();
        decoder = null;
        imageIndex = -1;
    }
}
