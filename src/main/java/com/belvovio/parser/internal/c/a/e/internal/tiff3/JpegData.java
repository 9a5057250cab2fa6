/*
 * Mutable holder for what JpegParser.parseSegments gathers from the marker segments before the
 * scan: frame size and color space, the codec, two stream wrappers, JFIF and Exif metadata, and
 * comment text. readJpeg then copies each value onto a JpegImage2. The class does no parsing or
 * checking, and parseSegments sets a field only when it meets the matching segment.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff3;

import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.c.a.e.internal.streamwrap.StreamWrapper;

public class JpegData {
    private int width;
    private int height;
    /**
     * Holds a color space code of 0, 1, 3, 4 or 5 as parseSegments stores it, because
     * parseSegments folds code 2 into 1 first.
     */
    private int colorSpace;
    private JpegImageCodec decoder;

    private StreamWrapper primaryImage;

    /**
     * parseSegments sets this to IccProfiles.createDefaultCmykProfile() whenever it wraps a
     * non-empty frame stream as the primary image.
     */
    private StreamWrapper thumbnail;

    private JfifHeader jfif;
    private TableSerializer exifMetadata;
    /**
     * Holds the text of the comment (0xFE) segment, decoded as UTF-8; readJpeg passes it to
     * JpegImage2.setName.
     */
    private String adobeMarker;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(int value) {
        this.colorSpace = value;
    }

    public JpegImageCodec getDecoder() {
        return this.decoder;
    }

    public void setDecoder(JpegImageCodec value) {
        this.decoder = value;
    }

    public StreamWrapper getPrimaryImage() {
        return this.primaryImage;
    }

    public void setPrimaryImage(StreamWrapper value) {
        this.primaryImage = value;
    }

    public StreamWrapper getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(StreamWrapper value) {
        this.thumbnail = value;
    }

    public JfifHeader getJfif() {
        return this.jfif;
    }

    public void setJfif(JfifHeader value) {
        this.jfif = value;
    }

    public TableSerializer getExifMetadata() {
        return this.exifMetadata;
    }

    public void setExifMetadata(TableSerializer value) {
        this.exifMetadata = value;
    }

    public String getAdobeMarker() {
        return this.adobeMarker;
    }

    public void setAdobeMarker(String value) {
        this.adobeMarker = value;
    }

}
