package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.IO.j;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;

import java.io.InputStream;

/**
 * Represents the data of a preview image.
 */
public class PreviewImageData {

    private byte[] contents;

    /**
     * Gets the content of preview image.
     */
    public byte[] getContents() {
        return contents;
    }

    PreviewImageData(byte[] contents) {
        this.setContents(contents);
    }

    /**
     * Sets the content of preview image.
     *
     * @param value the content to set
     */
    private void setContents(byte[] value) {
        contents = value;
    }

    /**
     * Returns a copy of the contents positioned at the start, so it can be read right away.
     */
    m toMemoryStream() {
        j result = new j(getContents().length);
        result.write(getContents(), 0, getContents().length);
        result.seek(0L, 0);
        return result;
    }

    /**
     * Converts content of current PreviewImageData instance to InputStream.
     *
     * @return the data as InputStream instance.
     */
    public InputStream toStream() {
        return m.C(toMemoryStream());
    }

    /**
     * Writes at the stream's current position and leaves the stream open.
     */
    void writeContentsTo(m stream) {
        stream.write(getContents(), 0, getContents().length);
    }

    /**
     * Writes the contents of the preview image to the stream.
     *
     * @param outputStream an output stream.
     */
    public void writeTo(InputStream outputStream) {
        writeContentsTo(m.A(outputStream));
    }

}
