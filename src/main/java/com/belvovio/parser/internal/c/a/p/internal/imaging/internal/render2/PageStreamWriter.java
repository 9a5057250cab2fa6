/*
 * Writes a page group to a data stream, either as SVG bytes or as a raster image saved through an
 * image codec. writePage exports the page as SVG text and encodes it. When CachedSaverPolicy does
 * not treat the codec as cached, the bytes go straight to the stream; otherwise they are decoded
 * into a codec and saved by the private writeImage. That method fills render options from the page
 * info and the image size, gets the raster from the codec and saves it with ImageCodec.save.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachedSaverPolicy;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svg.ExportOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svg.SvgRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageRenderOptions;
import com.belvovio.parser.internal.c.a.p.internal.options.ImageSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.options.PageInfo2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class PageStreamWriter {
    private final DataStream stream;
    private final ExportOptions options;

    /**
     * The fields are assigned before the null check, but a null stream still fails construction
     * with ArgumentNullException.
     */
    public PageStreamWriter(DataStream stream, ExportOptions options) {
        this.stream = stream;
        this.options = options;
        if (stream == null) throw new ArgumentNullException("stream");
    }

    public final void writePage(Group2 page, boolean relative, ImageCodec codec, PageInfo2 ctx) {
        // page should not be null.
        if (page == null) throw new ArgumentNullException("page");
        String data = SvgRenderer.exportSvg(page, false, options, relative);
        byte[] serialized = Encoding2.getDefault().getBytes(data);
        // With a cached codec, the codec goes in as the image to save and no raster codec is
        // passed, so the SVG bytes are opened as a fresh codec that takes the given codec's tag.
        if (!CachedSaverPolicy.isCached(codec)) {
            stream.write(serialized, 0, serialized.length);
        } else {
            writeImage(codec, null, serialized, stream, ctx);
        }
    }

    /**
     * When imageToSave is itself an ImageCodec it is used directly and data is not read; otherwise
     * data must hold encoded image bytes.
     */
    public static void writeImage(Image2 imageToSave, byte[] data, DataStream stream, PageInfo2 ctx) {
        if (imageToSave == null) throw new ImageException("Image can not be empty");
        writeImage(imageToSave, TypeUtils.as(imageToSave, ImageCodec.class), data, stream, ctx);
    }

    private static void writeImage(Image2 imageToSave, ImageCodec rasterCodec, byte[] data, DataStream stream,
            PageInfo2 ctx) {
        if (imageToSave == null) throw new ImageException("Image can not be empty");
        ImageRenderOptions imageRenderOptions = new ImageRenderOptions();
        if (ctx != null)
            ctx.copyTo(imageRenderOptions);

        try {
            imageRenderOptions.setPageSize(Size2.to_SizeF(imageToSave.getSize()));
            // A codec opened here from data belongs to this call and is closed in the inner
            // finally, while a codec supplied by the caller is left open. On this path data must
            // be non-null.
            boolean codecFromStream = rasterCodec == null;
            if (codecFromStream) {
                MemoryStream2 memoryStream = new MemoryStream2();
                try {
                    memoryStream.write(data, 0, data.length);
                    memoryStream.setPosition(0);
                    rasterCodec = ImageCodec.open(memoryStream);
                    rasterCodec.setTag(imageToSave.getTag());

                } finally {
                    // The memory stream is disposed as soon as ImageCodec.open returns, before the
                    // new codec is given its options or asked for a raster.
                    memoryStream.dispose();
                }
            }

            try {
                rasterCodec.setOptions(imageRenderOptions);


                // The raster must be a RasterImage4, because any other type fails the cast; a null
                // raster raises ImageException.
                RasterImage4 rasterImage = (RasterImage4) rasterCodec.getRaster();
                if (rasterImage == null) throw new ImageException("Image can not be empty");

                ImageSaveOptions saveOptions = new ImageSaveOptions();
                saveOptions.setVectorRasterizationOptions(imageRenderOptions);
                ImageCodec.save(stream, rasterImage, saveOptions, imageToSave.getBounds());
            } finally {
                if (codecFromStream) {
                    rasterCodec.close();
                }
            }
        } finally {
            // The render options are closed on every exit, whether saving succeeded or threw.
            imageRenderOptions.close();
        }
    }
}
