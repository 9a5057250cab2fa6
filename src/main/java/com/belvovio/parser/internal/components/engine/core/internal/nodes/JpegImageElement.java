/*
 * Decodes the JPEG bytes of a wrapped PDF image object into a Bitmap2 on first request and caches
 * the result. render reuses that cache and writes it out with the same shared options, so any
 * number of render calls decode the bytes at most once after a success.
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

/**
 * Represents an image stored in JPEG format.
 */
public class JpegImageElement extends ImageNode {
    /**
     * One options instance shared by every element; it is used for the scratch save in loadBitmap
     * and for the save in render.
     */
    private static final BlendMode2 decodeOptions = BlendMode2.getDefaults();
    private Bitmap2 cachedImage;
    private byte[] rawData;

    public JpegImageElement(CosObjectWrapper wrapper) {
        super(wrapper, "jpg");
    }

    @Override
    public Bitmap2 loadBitmap() {
        // A non-null cache short-circuits all work. Failures leave the cache null, so the next
        // call reads and decodes the wrapper bytes again.
        if (cachedImage != null) {
            return cachedImage;
        } else {
            try {
                CosObjectWrapper wrapper = getWrapper();
                rawData = wrapper.getBytes();
                // An empty byte array yields null without opening a decoder.
                if (rawData.length == 0) return null;
                MemoryStream2 stream = new MemoryStream2(rawData);
                try {
                    RasterImage2 image = RasterImage2.open(stream);
                    try {
                        if (image != null) {
                            MemoryStream2 rawStream = new MemoryStream2();
                            try {
                                image.save(rawStream, decodeOptions);
                                // The bitmap is built from the opened image before the finally
                                // blocks dispose that image and then the byte stream.
                                cachedImage = new Bitmap2(image);
                            } finally {
                                if (rawStream != null) {
                                    rawStream.dispose();
                                }
                            }
                        }
                    } finally {
                        if (image != null) {
                            image.dispose();
                        }
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                return cachedImage;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    @Override
    public void render(SeekableStream stream) {
        // loadBitmap fills the cache as a side effect; if it returns null, nothing is written to
        // the stream.
        loadBitmap();
        if (cachedImage != null) {
            cachedImage.save(stream, decodeOptions);
        }
    }
}
