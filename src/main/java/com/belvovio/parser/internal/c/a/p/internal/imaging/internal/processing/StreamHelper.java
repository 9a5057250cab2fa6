/*
 * Static helpers that copy byte streams and scan a stream as decoded text until a given word.
 * Scans read fixed-size chunks through ChunkIterator, whose hasNext performs the read and whose
 * next decodes it with the given Encoding2; readUntil and readUntilAny use the Windows-1250 code
 * page. A scan that finds its word leaves the stream just past the matched word. hasDataAfterWords
 * runs a scan and then restores the original position.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.SaveException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.util.Iterator;

public final class StreamHelper
{
    private StreamHelper()
    {
    }

    private static final String CHARSET_NAME = "Windows-1250";
    /**
     * Serves only as the starting maximum in maxWordLength.
     */
    private static final int NO_MATCH = -1;

    public static void copyStreamChunked(DataStream srcStream, DwgOutputStream streamContainer)
    {
        if (srcStream == null)
            throw new ArgumentNullException("srcStream");
        if (streamContainer == null)
            throw new ArgumentNullException("streamContainer");


        // Copies the whole stream from position 0, whatever the current position is.
        long bytesToRead = srcStream.getLength();
            byte[] buffer = new byte[1024 * 1024];
        long bytesRemaining = bytesToRead;
        int pos = 0;

        srcStream.setPosition(0);
        while (bytesRemaining > 0) {
            // Chunks are at most 1 MiB; for example, 2.5 MiB of data is read as 1 MiB, 1 MiB, then
            // 0.5 MiB.
            int bytesRead = (int) MathUtils.min(bytesRemaining, buffer.length);
            srcStream.setPosition(pos);
            int actuallyRead = srcStream.read(buffer, 0, bytesRead);
            // A short read throws, and the chunks already written stay in the container.
            if (actuallyRead != bytesRead) {
                throw new  SaveException(StringUtils
                        .format("Failed to read {0} bytes from stream. Only {1} were read",
                                bytesRead, actuallyRead));
            }
            streamContainer.write(buffer, 0, actuallyRead);
            bytesRemaining -= actuallyRead;
            pos += actuallyRead;
        }
    }

    /**
     * Returns a raw Iterator whose next yields decoded String chunks.
     */
    public static Iterator<String> chunkIterator(final DwgOutputStream stream, int chunkSize,
            final Encoding2 decoder)
    {
        return new ChunkIterator(stream, chunkSize, decoder);
    }

    /**
     * hasNext performs the read and next only decodes the last read, so calling hasNext twice
     * skips a chunk and calling next twice returns the same chunk.
     */
    private static final class ChunkIterator implements Iterator
    {

        private final DwgOutputStream stream;
        private final int chunkSize;
        private final Encoding2 decoder;
        private final byte[] buffer;
        private int bytesRead;

        ChunkIterator(final DwgOutputStream stream, final int chunkSize,
                final Encoding2 decoder)
        {
            this.stream = stream;
            this.chunkSize = chunkSize;
            this.decoder = decoder;
            this.buffer = new byte[chunkSize];
            bytesRead = 0;
        }

        // reads the next chunk, so every call consumes data from the stream
        @Override
        public boolean hasNext()
        {
            // Keeps the real count, which can be smaller than chunkSize at the end, so decodeChunk
            // decodes only the filled part of the buffer.
            return (this.bytesRead = stream.read(this.buffer, 0, chunkSize)) > 0;
        }

        public String decodeChunk()
        {
                return this.decoder.decode(this.buffer, 0, bytesRead);

        }

        @Override
        public void remove()
        {
        throw new UnsupportedOperationException();
        }

        @Override
        public Object next()
        {
        return decodeChunk();
    }
}

/**
 * Returns the text before the word, or the text up to and including it when returnOrig is true; if
 * the word is never found, everything that was read is returned. The chunk size is at least 64, or
 * the word length if that is longer, so a match always fits within two chunks.
 */
public static String readUntilCharset(final DwgOutputStream stream, final String word,
        final boolean returnOrig, final Encoding2 enc)
    {
        StringBuilder resultSoFar = new StringBuilder();

        int chunkSize = MathUtils.max(64, word.length());
        long start = stream.getPosition();
        Iterator<String> it = chunkIterator(stream, chunkSize, enc);
        while (it.hasNext()) {
            String curr = it.next();
            resultSoFar.append(curr);

            // search the last two chunks, so a match across a chunk boundary is found
            int offset = MathUtils.max(0, resultSoFar.length() - chunkSize * 2);
            String resultSoFarLast2Chunks = resultSoFar
                    .substring(offset, offset + MathUtils.min(resultSoFar.length(), chunkSize * 2));
            int index = StringUtils.indexOf(resultSoFarLast2Chunks, word,
                    (short) 2);

            if (index >= 0) {
                if (!returnOrig) {
                    resultSoFar.delete(offset + index, resultSoFar.length());
                } else {
                    resultSoFar.delete(offset + index + word.length(),
                            resultSoFar.length());
                }

                // move the stream to just after the returned text
                stream.setPosition(start + resultSoFar.length());
                return resultSoFar.toString();
            }

        }

        return resultSoFar.toString();
    }

    public static String readUntil(final DwgOutputStream stream, final String word,
            final boolean returnOrig)
    {
        return readUntilCharset(stream, word, returnOrig, CodePages.getEncoding(CHARSET_NAME));
    }

    /**
     * Searches the whole accumulated text, not a window. The chunk size is the smaller of the
     * bytes remaining and the longest word, and maxWordLength throws on an empty array or an empty
     * word before anything is read.
     */
    public static String readUntilAnyCharset(final DwgOutputStream stream, final String[] words,
            final boolean returnOrig, final Encoding2 enc)
    {
        final int maxLen = maxWordLength(words);
        int chunkSize = (int) MathUtils.min(stream.getLength() - stream.getPosition(), maxLen);
        StringBuilder resultSoFar = new StringBuilder();
        long start = stream.getPosition();
        Iterator<String> it = chunkIterator(stream, chunkSize, enc);
        while (it.hasNext()) {
            String curr = it.next();
            resultSoFar.append(curr);

            boolean found = false;
            String string = resultSoFar.toString();
            for (String word : words) {
                // Each later word searches the already truncated text, so the earliest match among
                // all the words wins.
                int index = StringUtils.indexOf(string, word, (short) 2);
                if (index >= 0) {
                    found = true;
                    if (!returnOrig) {
                        resultSoFar.delete(index, resultSoFar.length());
                        // Both branches leave the stream just past the word; only the returned
                        // text differs in whether it includes the word.
                        stream.setPosition(start + index + word.length());
                    } else {
                        resultSoFar.delete(index + word.length(), resultSoFar.length());
                        stream.setPosition(start + resultSoFar.length());
                    }

                    // A match at index 0 leaves nothing to truncate, so the remaining words are
                    // skipped.
                    if (index == 0) {
                        break;
                    }
                    string = resultSoFar.toString();
                }
            }

            if (found) {
                return resultSoFar.toString();
            }
        }

        return resultSoFar.toString();
    }

    /**
     * For example, {"ab", "xyz"} gives 3.
     */
    private static int maxWordLength(String[] words)
    {
        int maxLen = NO_MATCH;

        if (words.length == 0) {
            throw new ArgumentException("Words must be specified");
        }

        for (String word : words) {
            if (word.length() == 0) {
                throw new ArgumentException();
            }

            if (word.length() > maxLen) {
                maxLen = word.length();
            }
        }

        return maxLen;
    }

    /**
     * If no word is found, the scan reads to the end and the result is false; the finally block
     * restores the position in every case.
     */
    public static boolean hasDataAfterWords(final DwgOutputStream stream, final String[] words,
            final Encoding2 enc)
    {
        long save = stream.getPosition();
        try {
            readUntilAnyCharset(stream, words, false, enc);
            return stream.getPosition() != stream.getLength();
        } finally {
            stream.setPosition(save);
        }
    }

    /**
     * Copies from each stream's current position until read returns 0 or less, and closes neither
     * stream.
     */
    public static void copyStream(DwgOutputStream srcStream, DwgOutputStream dstStream)
    {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = srcStream.read(buffer, 0, buffer.length)) > 0) {
            dstStream.write(buffer, 0, bytesRead);
        }
    }

    public static String readUntilAny(final DwgOutputStream stream, final String[] words,
            final boolean returnOrig)
    {
        return readUntilAnyCharset(stream, words, returnOrig,
                CodePages.getEncoding(CHARSET_NAME));
    }


}
