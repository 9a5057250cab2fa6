/*
 * Holds one GIF frame's parsed parts for GifImageWriter2: the logical screen, a GifHeader used as
 * graphic control, the frame's image descriptor, a delay, a pixel byte array and a raw-pixels
 * flag. It presents itself as read-only ImageIO metadata with no tree form. The writer reads the
 * parts through the getters to choose between copying the bytes and re-encoding the image.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.c.a.s.internal.gif.GifHeader;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifImage;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class GifFrameMetadata extends IIOMetadata {
    private final GifImage logicalScreen;
    private final GifHeader graphicControl;
    private final GifFrame imageDescriptor;
    private final int frameDelay;
    private final byte[] pixelData;
    private final boolean rawPixels;

    public GifFrameMetadata() {
        // Empty metadata has no blocks, a zero-length pixel array and the raw flag off;
        // GifImageWriter2 hands this out as its default image metadata.
        this(null, null, null, null, new byte[0], false);
    }

    public GifFrameMetadata(GifImage logicalScreen, GifHeader graphicControl, GifFrame imageDescriptor, Integer frameDelay, byte[] pixelData, boolean rawPixels) {
        this.logicalScreen = logicalScreen;
        this.graphicControl = graphicControl;
        this.imageDescriptor = imageDescriptor;
        // A null delay is stored as -1, otherwise its int value is kept; no getter exposes it.
        this.frameDelay = frameDelay != null ? frameDelay != null ? frameDelay.intValue() : -1 : -1;
        this.pixelData = pixelData;
        this.rawPixels = rawPixels;
    }

    //region MetaData
    @Override
    public boolean isReadOnly() {
        // Always read-only: getAsTree returns null for every format name, and mergeTree and reset
        // do nothing, so the ImageIO tree API cannot change this metadata.
        return true;
    }

    @Override
    public Node getAsTree(String s) {
        return null;
    }

    @Override
    public void mergeTree(String s, Node node) throws IIOInvalidTreeException {
    }

    @Override
    public void reset() {
    }
    //endregion

    public GifImage getLogicalScreen() {
        return logicalScreen;
    }

    public GifHeader getGraphicControl() {
        return graphicControl;
    }

    public GifFrame getImageDescriptor() {
        return imageDescriptor;
    }

    public byte[] getPixelData() {
        return pixelData;
    }

    public boolean isRawPixels() {
        return rawPixels;
    }
}
