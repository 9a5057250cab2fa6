/*
 * Base for metafile writers: write hands the image to the subclass's writeMetafile, then closes
 * the stream only when closeStream is true, which it is not by default.
 */
package com.belvovio.parser.internal.c.a.s.internal.writers;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public abstract class RecordWriter {
    private SeekableStream stream;
    private boolean closeStream = false;

    public RecordWriter(SeekableStream seekableStream) {
        this.stream = seekableStream;
    }

    public final SeekableStream getStream() {
        return this.stream;
    }

    public final void write(MetafileImage metafileImage) {
        writeMetafile(metafileImage);
        if (this.closeStream && this.stream != null) {
            this.stream.close();
        }
    }

    /**
     * EmfWriter and WmfWriter write to getStream() and throw when given the other metafile type.
     */
    protected abstract void writeMetafile(MetafileImage metafileImage);
}
