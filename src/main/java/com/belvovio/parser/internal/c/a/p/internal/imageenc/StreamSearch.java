/*
 * Finds the last occurrence of any of several tags ending at or before a given offset, reading
 * windows of up to one mebibyte backwards from that offset and scanning each window from its end.
 * On a hit the stream is left at the tag's start and that absolute position is returned; otherwise
 * -1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imageenc;

import com.belvovio.parser.internal.core.engine.pdf.internal.streams.PdfStreamReader;
import com.belvovio.parser.internal.core.engine.pdf.internal.encoding.EncodingHelper2;

public class StreamSearch {
    /**
     * Returns the highest index at which bytePattern fits and matches within the first count
     * bytes, or -1; for count 10 and a 3-byte pattern it tries 7 down to 0.
     */
    private static int findBytes(byte[] source, int count, byte[] bytePattern) {
        int index = count - bytePattern.length;
        boolean match = false;

        while (index >= 0) {
            match = true;
            for (int i = 0; i < bytePattern.length; ++i) {
                if ((source[index + i] & 0xFF) != (bytePattern[i] & 0xFF)) {
                    match = false;
                    break;
                }
            }

            if (match) {
                return index;
            }

            index--;
        }
        return -1;
    }

    public static long findLastMatch(PdfStreamReader stream, String[] tags, long maxOffset) {
        byte[][] bytePatterns = new byte[tags.length][];
        int maxPatternLength = 0;
        for (int i = 0; i < tags.length; i++) {
            bytePatterns[i] = EncodingHelper2.getDefault().getBytes(tags[i]);
            if (bytePatterns[i].length > maxPatternLength)
                maxPatternLength = bytePatterns[i].length;
        }

        final int BUFFER_SIZE = 1024 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];

        // -1 means search up to the end of the stream; the first window ends at maxOffset and
        // starts one buffer earlier, clamped to 0.
        maxOffset = maxOffset == -1 ? stream.getLength() : maxOffset;
        long readPos = maxOffset - buffer.length;
        if (readPos < 0)
            readPos = 0;
        // remember file offset
        long offset = maxOffset;

        int read;
        stream.seek(readPos, 0);

        while (offset > 0) {
            int tagPos;
            int count = BUFFER_SIZE;
            if (readPos + count > offset)
                count = (int) (offset - readPos);
            // offset now holds the window start, which caps the next window's length.
            offset = stream.getPosition();
            read = stream.read(buffer, 0, count);
            tagPos = -1;

            // The largest hit across all tags wins, being the latest in the stream.
            for (int i = 0; i < bytePatterns.length; i++) {
                int p = findBytes(buffer, read, bytePatterns[i]);
                if (p != -1)
                    if (tagPos < p)
                        tagPos = p;
            }
            if (tagPos != -1) {
                // Example: read 1000 and tagPos 990 seek 10 bytes back from the window end to the
                // tag.
                int rollBack = -(read - tagPos);
                stream.seek(rollBack, 1);

                return stream.getPosition();
            }
            // the buffer was read from the start of the stream,
            // nothing more to search
            if (stream.getPosition() == read)
                break;
            readPos = stream.getPosition() - read - buffer.length + maxPatternLength;
            if (readPos < 0)
                readPos = 0;
            stream.seek(readPos, 0);
        }

        return -1;
    }
}
