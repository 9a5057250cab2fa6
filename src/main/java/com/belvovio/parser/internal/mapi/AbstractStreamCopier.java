package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

abstract class AbstractStreamCopier implements EventHandler {
    int bufferSize = 4096;
    boolean closed;
    int chunkSize = 65536;


    abstract CopyPipeline createPipeline(Stream source, CopyStream destinationStream);

    /// <summary>
    /// Dispatches the specified event.
    /// </summary>
    /// <param name="eventCode">The event code.</param>
    /// <param name="eventArgument">The event argument.</param>
    @Override
    public final void dispatch(int eventCode, Object eventArgument) {
        onEvent(eventCode, eventArgument);
    }

    /// <summary>
    /// Override this method to handle custom events.
    /// </summary>
    /// <param name="eventCode">The event code.</param>
    /// <param name="eventArgument">The event argument.</param>
    void onEvent(int eventCode, Object eventArgument) {
    }

    /// <summary>
    /// Gets the size of the internal buffer.
    /// </summary>
    /// <value>The size of the buffer.</value>
    final int getBufferSize() {
        return bufferSize;
    }

    /// <summary>
    /// Gets the size of the chunk.
    /// </summary>
    /// <value>Size of the chunk.</value>
    final int getChunkSize() {
        return chunkSize;
    }

    public final void copy(Stream input, Stream output) {
        if (output == null) {
            throw new ArgumentNullException("destinationStream");
        }

        StreamUtils.copyStream(new CopyStream(input, this), output);
        output.flush();
    }
}
