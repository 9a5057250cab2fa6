package com.belvovio.parser.internal.imageio3;

import com.belvovio.parser.internal.vendor.graphics.engine.internal.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.MultiFrameImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

/**
 * Read-only metadata that refers to one frame of a document and provides no tree.
 */
public class PageMetadata extends IIOMetadata
{

    private MultiFrameImage document;
    private int pageIndex = -1;

    /**
     * Creates an empty instance. Document is set to null.
     */
    private PageMetadata()
    {
        super();
    }

    PageMetadata( MultiFrameImage document, int pageIndex )
    {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    /**
     * An empty instance has a null document and pageIndex -1, so getPage and reset throw
     * NullPointerException on it.
     */
    public static PageMetadata createEmpty()
    {
        return new PageMetadata();
    }

    /**
     * Returns current document.
     * 
     * @return document
     */
    public MultiFrameImage getDocument()
    {
        return document;
    }

    /**
     * Returns the page at the stored index.
     * 
     * @return page
     */
    public TiffFrame2 getPage()
    {
        return document.getFrames()[pageIndex];
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.metadata.IIOMetadata#isReadOnly()
     */
    @Override
    public boolean isReadOnly()
    {
        return true;
    }

    /**
     * @param formatName the metadata format name (one of the strings returned by
     * <code>getMetadataFormatNames</code> or <code>"javax_imageio_1.0"</code>)
     * @return always null
     */
    @Override
    public Node getAsTree( String formatName )
    {
        return null;
    }

    /**
     * Not supported. Throws {@link NotSupportedException} constantly.
     */
    @Override
    public void mergeTree( String formatName, Node root ) throws IIOInvalidTreeException
    {
        throw new NotSupportedException( "Metadata is readonly" );
    }

    /**
     * Releases the underlying document.
     */
    @Override
    public void reset()
    {
        // The document is the same instance the creating reader uses, so reset also releases that
        // reader's document.
        document.getStream().setAutoDispose( true );
        document.dispose();
        document = null;
        pageIndex = -1;
    }

}
