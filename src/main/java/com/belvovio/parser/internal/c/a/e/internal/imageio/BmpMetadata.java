/*
 * Read-only image metadata returned by BmpImageReader.getImageMetadata. It carries the frame, the
 * header, the decoded image and the frame's transparent palette index, while the tree-based
 * IIOMetadata methods return null or do nothing.
 */
package com.belvovio.parser.internal.c.a.e.internal.imageio;

import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.c.a.e.internal.gif2.DateParser;
import com.belvovio.parser.internal.gif2.GifScreenDescriptor;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class BmpMetadata extends IIOMetadata {
    private int transparentIndex = -1;
    private GifImageFrame frame = null;
    private GifScreenDescriptor header = null;
    private DateParser image;

    public BmpMetadata() {
    }

    public BmpMetadata(Integer transparentIndex, GifImageFrame frame,
                       GifScreenDescriptor header, DateParser image) {
        // A missing map entry arrives as null and is stored as -1, meaning the frame has no
        // transparent color.
        this.transparentIndex = transparentIndex != null ? transparentIndex.intValue() : -1;
        this.frame = frame;
        this.header = header;
        this.image = image;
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
    }

    @Override
    public void reset() {
    }

    public GifImageFrame getFrame() {
        return frame;
    }

    public GifScreenDescriptor getHeader() {
        return header;
    }

    public DateParser getImage() {
        return image;
    }
}
