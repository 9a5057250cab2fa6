package com.belvovio.parser.data;

import com.belvovio.parser.options.FileType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * An image found in a document. The image bytes are read when the area is made, so the source
 * stream may be closed afterwards.
 */
public final class PageImageArea extends PageArea {
    private final byte[] data;
    private final FileType fileType;
    private final double rotation;

    public PageImageArea(InputStream imageStream, FileType fileType, double rotation) {
        this(imageStream, fileType, rotation, null, null);
    }

    public PageImageArea(byte[] data, FileType fileType, double rotation) {
        this(data, fileType, rotation, null, null);
    }

    public PageImageArea(InputStream imageStream, FileType fileType, double rotation, Page page, Rectangle rectangle) {
        this(readAll(imageStream), fileType, rotation, page, rectangle);
    }

    public PageImageArea(byte[] data, FileType fileType, double rotation, Page page, Rectangle rectangle) {
        super(page, rectangle);
        this.data = data;
        this.fileType = fileType;
        this.rotation = rotation;
    }

    private static byte[] readAll(InputStream stream) {
        try {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new stream over the image bytes on every call.
     */
    public InputStream getImageStream() {
        return new ByteArrayInputStream(data);
    }

    public FileType getFileType() {
        return fileType;
    }

    /**
     * The rotation angle in degrees.
     */
    public double getRotation() {
        return rotation;
    }
}
