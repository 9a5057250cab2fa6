/*
 * Copies an image's raw bytes into an output stream. write wraps the stream in a StreamAction run
 * by StreamUtils.invokeAction, and the callback passes the resulting SeekableStream to writeBytes.
 */
package com.belvovio.parser.internal.c.a.s;

import java.io.OutputStream;

class ImageStreamWriter extends BinaryWriter {

    private final IPPImage image;

    public ImageStreamWriter(IPPImage image) {
        this.image = image;
    }

    @Override
    public void write(OutputStream stream) {
        com.belvovio.parser.internal.c.a.s.internal.streams.StreamUtils.invokeAction(new com.belvovio.parser.internal.c.a.s.internal.streams.StreamAction(stream) {
            @Override
            public void invoke(com.belvovio.parser.internal.imaging.io.SeekableStream output) {
                ImageStreamWriter.this.writeBytes(output);
            }

        });
    }

    @Override
    void writeBytes(com.belvovio.parser.internal.imaging.io.SeekableStream stream) {
        // The whole array goes out in a single call, so an empty array writes nothing.
        byte[] bytes = image.getBinaryData();
        stream.write(bytes, 0, bytes.length);
    }

}
