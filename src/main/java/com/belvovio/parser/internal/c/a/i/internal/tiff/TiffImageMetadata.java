/*
 * Read-only image metadata that pairs a loaded TiffDocument with the index of one of its frames,
 * so that getFrame can return that frame from the document's frame array. No metadata tree is
 * exposed: getAsTree gives null and mergeTree throws. reset drops the document and puts the index
 * back to -1.
 */
package com.belvovio.parser.internal.c.a.i.internal.tiff;

import com.belvovio.parser.internal.bundled.vendor.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.tiff2.TiffDocument;
import com.belvovio.parser.internal.tiff2.TiffFrame2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Used to describe metadata of the decoded image.
 * 
 */
class TiffImageMetadata extends IIOMetadata
{
	private TiffDocument document;

    /**
     * -1 means no frame is selected, and reset restores it; getFrame uses this value directly as
     * an array index.
     */
    private int imageIndex = -1;

    private TiffImageMetadata()
    {
    }

    TiffImageMetadata(TiffDocument document, int imageIndex)
    {
        this.document = document;
        this.imageIndex = imageIndex;
    }

    /**
     * The result has no document and index -1, so getFrame needs an instance built with the
     * two-argument constructor.
     */
    public static TiffImageMetadata create()
    {
        return new TiffImageMetadata();
    }

    public TiffDocument getDocument()
    {
        return document;
    }

    public TiffFrame2 getFrame()
    {
        return this.document.getFrames()[this.imageIndex];
    }

    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    @Override
	public Node getAsTree(String formatName)
    {
        // No metadata tree is provided
        return null;
    }

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException
    {
        throw new InvalidOperationException("Metadata is readonly");
    }

    @Override
    public void reset()
    {
        document = null;
        imageIndex = -1;
    }
}
