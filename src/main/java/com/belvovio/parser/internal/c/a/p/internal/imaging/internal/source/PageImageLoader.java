/*
 * Produces page images by laying out a section as a group and caching one encoded bitmap of the
 * page. load lays out the descriptor with no size limit and returns a TIFF image whose single
 * frame is sized to the group, rounded up to whole pixels. render draws the page into a stream,
 * decodes it, redraws it onto a transparent bitmap, re-encodes that into cachedPages and reloads
 * it as cachedImage. After the first successful render, every later call returns the same cached
 * stream, whatever page is passed.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.source;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.SectionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsSize;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.StreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2.PageRenderUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffFrame2;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffImage2;

public class PageImageLoader implements PageLoader {
    /**
     * Set only once the re-encoded bitmap loads back as a DataLoader; together with cachedPages it
     * marks the cache as filled.
     */
    private DataLoader cachedImage;

    /**
     * Holds the re-encoded page bitmap, and this same stream object is handed to every caller
     * through out_pageCache.
     */
    private MemoryStream2 cachedPages;

    public PageImageLoader() {
    }

    @Override
    public DataLoader load(DescriptorItem descriptor, Group2[] out_rootGroup) {
        SectionRenderer r = new SectionRenderer();
        // The section is laid out against an empty size, so the group takes whatever extent its
        // content gives it.
        out_rootGroup[0] = r.renderSection(descriptor, GraphicsSize.EMPTY.copy());

        // Fractional sizes round up, so a group 100.2 by 50 gives a 101 by 50 frame.
        Size2 rootSize = new Size2(TypeUtils.toInt(MathUtils.ceil((double) out_rootGroup[0].getWidth())), TypeUtils.toInt(MathUtils.ceil((double) out_rootGroup[0].getHeight())));
        TiffImage2 source = new TiffImage2(new TiffFrame2(new JpegEncoder(15), rootSize.getWidth(), rootSize.getHeight()));
        source.markLoaded(true);

        return source;
    }

    @Override
    public void render(Group2 page, RasterImage4 image, ImageRenderOptions options, MemoryStream2[] out_pageCache) {
        // Both fields must be set for the cache to count; if reloading failed, cachedPages is set
        // but cachedImage is null, so the next call renders again.
        if (cachedImage != null && cachedPages != null) {
            out_pageCache[0] = cachedPages;
            return;
        }

        DwgOutputStream pageSizeStream = StreamFactory.createStream(0);
        try {
            // Render the page into the stream.
            PageRenderUtils.renderPage(page, pageSizeStream.getStream());

            // Load page bitmap.
            pageSizeStream.setPosition(0);
            RasterImage2 loader = RasterImage2.fromStream(pageSizeStream.getStream(), false);
            try {
                // Create a raster bitmap.
                Bitmap2 bitmap = new Bitmap2(loader);
                try {
                    // Copy vectorPage to bitmap;
                    GraphicsContext graphicsContext = GraphicsContext.createPrimary(bitmap);
                    // Clearing to transparent first means any area the decoded page leaves
                    // uncovered stays transparent in the encoded result.
                    graphicsContext.clear(ArgbColor.transparent());
                    graphicsContext.drawImage(loader, 0, 0, loader.getWidth(), loader.getHeight());
                    cachedPages = new MemoryStream2();
                    EncoderOptions encoderOptions = EncoderOptions.defaults();
                    bitmap.saveTo(cachedPages, encoderOptions);
                    // Rewinding lets Image2.fromStream read the bitmap just written from its
                    // start; without it the read would begin after the data.
                    cachedPages.setPosition(0);
                    cachedImage = TypeUtils.as(Image2.fromStream(cachedPages), DataLoader.class);
                    if (cachedImage == null)
                        throw new ImageException(StringUtils.format("Failed to load {0} source image", new Object[]{encoderOptions}));
                } finally {
                    // Disposal runs from the inside out: the bitmap first, then the decoded
                    // loader, then the render stream.
                    bitmap.dispose();
                }

            } finally {
                loader.dispose();
            }
        } finally {
            pageSizeStream.close();
        }

        out_pageCache[0] = cachedPages;
    }
}
