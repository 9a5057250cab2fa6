/*
 * Ensures a seekable stream: one whose canSeek is true is returned as is, and any other goes
 * through wrap, which returns the result of StreamHelper.readToMemoryStream in its place.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.imaging.io.StreamHelper;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class StreamWrapper {

    public static SeekableStream ensureSeekable(SeekableStream baseStream) {

        if (baseStream.canSeek())
            return baseStream;

        return wrap(baseStream);
    }

    public static SeekableStream wrap(SeekableStream baseStream) {
        return StreamHelper.readToMemoryStream(baseStream);
    }
}
