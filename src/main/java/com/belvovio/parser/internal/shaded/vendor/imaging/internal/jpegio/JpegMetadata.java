package com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpegio;

import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.JpegEncoderOptions;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.PaletteEncoderOptions;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Class represents <strong>IIOMetadata</strong> for <strong>jpeg</strong>
 * formatted images.
 */
public class JpegMetadata extends IIOMetadata {

    private final JpegEncoderOptions header;

    /**
     * Constructs an instance of <code>JpegMetadata</code> holding a copy of
     * the given options.
     *
     * @param header represent a metadata to be assigned to current
     * IIOMetadata
     */
    public JpegMetadata(JpegEncoderOptions header) {
        // The options are copied, keeping the palette subtype, so later changes to the caller's
        // object do not affect this metadata.
        this.header = header instanceof PaletteEncoderOptions? new PaletteEncoderOptions(header): new JpegEncoderOptions(header);
    }

    @Override
    public boolean isReadOnly() {
        // Read-only, so the tree operations below are no-ops.
        return true;
    }

    @Override
    public Node getAsTree(String formatName) {
        // No native or standard tree format is provided.
        return null;
    }

    @Override
    public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException {
        //not supported
    }

    @Override
    public void reset() {
        //not supported
    }

    /**
     * Return suitable information about jpeg image
     *
     * @return suitable jpeg header
     */
    public JpegEncoderOptions getHeader() {
        return header;
    }

}
