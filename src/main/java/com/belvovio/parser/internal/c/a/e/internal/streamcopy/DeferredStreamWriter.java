package com.belvovio.parser.internal.c.a.e.internal.streamcopy;

import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.io.OutputStream;

/**
 * Subclasses render content through writeTo; the whole result is buffered in memory before any
 * byte reaches the output.
 */
public abstract class DeferredStreamWriter
{
    private OutputStream output;


    public DeferredStreamWriter(OutputStream output) {
        this.output = output;
    }

    public abstract void writeTo(Stream streamToWrite);

    /**
     * Writes the content into a memory buffer, copies it to the output and releases the output.
     */
    public void flushToOutput() {
        MemoryStream memoryStream = new MemoryStream();
        try {
            writeTo(memoryStream);
            StreamUtils.copyToOutput(memoryStream, this.output);
        } finally {
            memoryStream.close();
            // Dropping the reference even on failure means a second flushToOutput call gets a null
            // output and copyToOutput rejects it.
            this.output = null;
        }
    }
}
