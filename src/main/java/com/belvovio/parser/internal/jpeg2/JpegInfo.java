/*
 * Holds what the JPEG reader learns before the first scan: frame size, chosen color transform, the
 * renderer for the scan, embedded thumbnail and preview, JFIF and EXIF blocks and the comment
 * text. JpegParser.readJpegData fills it through the setters, and readImage copies the values into
 * a JpegImage2; fields whose segment was absent stay null or zero.
 */
package com.belvovio.parser.internal.jpeg2;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JfifHeader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.PageRenderer;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.FileHeader;
import com.belvovio.parser.internal.shaded.graphics.imaging.internal.embedded.EmbeddedImage;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.tags.ExifDirectory;

public class JpegInfo {

    /**
     * Pixel width taken from the frame header; zero until a frame segment has been read.
     */
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    /**
     * Code set by the parser: 0 grayscale, 1 RGB, 3 YCbCr, 4 CMYK or 5 YCCK, since 2 is folded
     * into 1 before it is stored.
     */
    private int colorTransform;

    public int getColorTransform() {
        return colorTransform;
    }

    public void setColorTransform(int value) {
        colorTransform = value;
    }

    /**
     * Renderer wrapping the scan decoder; stays null unless a frame segment came before the start
     * of scan.
     */
    private PageRenderer scanData;

    public PageRenderer getScanData() {
        return scanData;
    }

    public void setScanData(PageRenderer value) {
        scanData = value;
    }

    private EmbeddedImage thumbnail;

    public EmbeddedImage getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(EmbeddedImage value) {
        thumbnail = value;
    }

    private EmbeddedImage previewImage;

    public EmbeddedImage getPreview() {
        return previewImage;
    }

    public void setPreview(EmbeddedImage value) {
        previewImage = value;
    }

    private JfifHeader jfif;

    public JfifHeader getJfif() {
        return jfif;
    }

    public void setJfif(JfifHeader value) {
        jfif = value;
    }

    private ExifDirectory exif;

    public ExifDirectory getExif() {
        return exif;
    }

    public void setExif(ExifDirectory value) {
        exif = value;
    }

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        comment = value;
    }

    private FileHeader frame;

    public FileHeader getFrame() {
        return frame;
    }

    public void setFrame(FileHeader value) {
        frame = value;
    }

    public JpegInfo() {
    }
}
