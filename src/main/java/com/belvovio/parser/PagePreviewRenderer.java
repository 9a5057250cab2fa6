/*
 * Renders document pages to image streams for previews. The constructor picks one image device
 * from the options, and the base class then uses getPageCount and writePage to produce each page.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.devices.BmpDevice;
import com.belvovio.parser.internal.c.a.p.devices.ImageDevice;
import com.belvovio.parser.internal.c.a.p.devices.JpegDevice;
import com.belvovio.parser.internal.c.a.p.devices.PngDevice;
import com.belvovio.parser.internal.c.a.p.devices.Resolution;
import com.belvovio.parser.options.PreviewOptions;

import java.io.OutputStream;

class PagePreviewRenderer extends com.belvovio.parser.PagePreviewer
{
    private final Document document;
    private final ImageDevice imageDevice;
    
    public PagePreviewRenderer(PreviewOptions options, Document document) 
    {
    	super(options);
    	
        final Resolution resolution = new Resolution(options.getDpi());
        this.document = document;

        // Png and Bmp get their own devices, and every other format falls back to JPEG. When
        // isValidSize accepts the options, the image has the requested width and height; otherwise
        // its size follows the DPI resolution.
        switch (options.getPreviewFormat())
        {
            case Png:
                this.imageDevice = isValidSize(options) ? new PngDevice(options.getWidth(), options.getHeight()) : new PngDevice(resolution);
                break;
            case Bmp:
                this.imageDevice = isValidSize(options) ? new BmpDevice(options.getWidth(), options.getHeight()) : new BmpDevice(resolution);
                break;
            default:
                this.imageDevice = isValidSize(options) ? new JpegDevice(options.getWidth(), options.getHeight()) : new JpegDevice(resolution);
                break;
        }
    }

    @Override
    protected int getPageCount()
    {
        return this.document.getPages().size();
    }

    /**
     * The number goes straight to the page collection, which the parser indexes from one, so it
     * must already be one-based.
     */
    @Override
    protected void writePage(int pageNumber, OutputStream stream)
    {
        this.imageDevice.process(document.getPages().get_Item(pageNumber), stream);
    }
}
