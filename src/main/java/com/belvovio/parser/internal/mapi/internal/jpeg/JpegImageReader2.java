/*
 * Parses a JPEG as soon as the input is set, then forwards each ImageIO query to a delegate reader
 * chosen from the parsed image. initialize rewinds the stream, parses it, and picks the delegate.
 * Every delegate the shown code creates is a JpegImageDecoder that re-reads the same stream from
 * offset 0. read adds resolution properties itself only for other kinds of delegate, and for those
 * it retries once with a new decoder on failure.
 */
package com.belvovio.parser.internal.mapi.internal.jpeg;

import com.belvovio.parser.internal.imagewriter.internal.codec.ImageWriterMetadata;
import com.belvovio.parser.internal.imagewriter.internal.codec.JpegImageDecoder;
import com.belvovio.parser.internal.mapi.internal.imaging.StreamWrapper;
import com.belvovio.parser.internal.c.a.e.internal.tiff3.JpegParser;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.mapi.internal.util.StringUtils;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class JpegImageReader2 extends ImageReader {
    private Stream stream;
    private JpegImage2 jpegImage;
    /**
     * Receives all queries. It is set by initialize and may be replaced by read's retry path.
     */
    private ImageReader delegateReader;

    /**
     * Constructor JpegImageReader2
     *
     * @param originatingProvider ImageReaderSpi object
     */
    public JpegImageReader2(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        if (input instanceof Stream) {
            this.stream = (Stream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.stream = com.belvovio.parser.internal.mapi.internal.imageio.StreamAdapter.wrap((ImageInputStream) input);
            } catch (IOException e) {
                this.stream = null;
            }
        }
        if (this.stream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // Parsing happens here, so errors in the image surface from setInput rather than from
        // later queries.
        this.initialize();
    }

    private void initialize() {
        this.stream.seek(0, 0);
        StreamWrapper baseReader = new StreamWrapper(this.stream);
        this.jpegImage = (JpegImage2) new JpegParser().decode(baseReader, null);

        if (this.jpegImage == null) {
            // This is the project's own IOException; initialize declares no checked exception, so
            // setInput can throw it.
            throw new com.belvovio.parser.internal.mapi.system.exceptions.IOException("Unable to read jpeg Image");
        }
        this.jpegImage.getImageInfo().setQuality(100);
        // The delegate parses the stream again lazily; this reader's jpegImage is kept for
        // metadata and DPI.
        this.delegateReader = this.createDelegate(this.jpegImage);
    }

    private ImageReader createDelegate(JpegImage2 jpegImage) {
        // A parsed preview selects the decoder whatever the compression type.
        if (jpegImage.getPreview() != null) {
            return this.createDecoder();
        }
        // Types 1 and 4 take the fallback path and 0, 2 and 3 the decoder; any other type throws
        // ArgumentException naming the type.
        switch (jpegImage.getImageInfo().getCompressionType()) {
            case 1:
            case 4: {
                return this.createFallbackReader();
            }
            case 0:
            case 2:
            case 3: {
                return this.createDecoder();
            }
        }
        throw new ArgumentException(StringUtils.format("Jpeg Compression {0} is not supported",
                new Object[]{jpegImage.getImageInfo().getCompressionType()}));
    }

    private ImageReader createFallbackReader() {
        return this.createDecoder();
    }

    private JpegImageDecoder createDecoder() {
        JpegImageDecoder reader = new JpegImageDecoder(this.originatingProvider);
        // Rewinds because the parse in initialize moved the position, and JpegImageDecoder reads
        // from wherever the stream currently is.
        this.stream.seek(0, 0);
        reader.setInput(this.stream);
        return reader;
    }

    @Override
    public int getNumImages(boolean alloweSearch) throws IOException {
        return this.delegateReader.getNumImages(alloweSearch);
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        return this.delegateReader.getWidth(imageIndex);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        return this.delegateReader.getHeight(imageIndex);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return this.delegateReader.getImageTypes(imageIndex);
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return this.delegateReader.getStreamMetadata();
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        if (this.delegateReader instanceof JpegImageDecoder) {
            // Always asks for image 0, so any imageIndex gets the single image's metadata.
            return this.delegateReader.getImageMetadata(0);
        }
        return new ImageWriterMetadata(this.jpegImage);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        BufferedImage image;
        try {
            // The delegate's read(imageIndex) takes no ImageReadParam, so the param given here is
            // not used.
            image = this.delegateReader.read(imageIndex);
            // JpegImageDecoder already applies withDpi in its own read, so only other delegates
            // need it here.
            if (!(this.delegateReader instanceof JpegImageDecoder)) {
                image = ImageDpiUtils.withDpi(image, this.jpegImage);
            }
        } catch (Exception e) {
            if (!(this.delegateReader instanceof JpegImageDecoder)) {
                // The replacement decoder stays as the delegate for later calls.
                this.delegateReader = this.createDecoder();
                return this.delegateReader.read(imageIndex);
            }
            // Failures from a JpegImageDecoder are not retried; they are wrapped in
            // java.io.IOException.
            throw new IOException(e);
        }
        return image;
    }
}
