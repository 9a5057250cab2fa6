/*
 * Works out the character encoding of a byte stream, first from a byte-order preamble and, on
 * request, from the content itself. The constructor registers five encodings and sizes a read
 * buffer to the longest preamble, at least five bytes. detect wraps the stream, refuses an empty
 * one, reads that many leading bytes, and returns the first registered encoding whose preamble
 * matches, or the one for the signature isUtf7Signature checks. When nothing matches and content
 * detection is asked for, byte-pattern checks run in a fixed order, each seeking back to offset 0,
 * and the first that passes picks the encoding.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;

import java.io.InputStream;
import java.nio.charset.Charset;

public final class EncodingDetector
{
    /**
     * Order matters: findEncodingByPreamble returns the first entry whose preamble matches, so an
     * entry listed earlier wins over a later one whose preamble begins with the same bytes.
     */
    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<com.belvovio.parser.internal.c.a.ms.System.Text.p> encodings;
    private final int maxPreambleLength;
    /**
     * Used only by the last content check, when the sample has no zero bytes; the constructor
     * rejects null.
     */
    private final Charset defaultAnsiCharset;

    public EncodingDetector(Charset defaultAnsiCharset)
    {
        if (defaultAnsiCharset == null)
            throw new ArgumentNullException("defaultAnsiCharset");

        this.defaultAnsiCharset = defaultAnsiCharset;
        this.encodings = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<com.belvovio.parser.internal.c.a.ms.System.Text.p>();
        this.encodings.addItem(com.belvovio.parser.internal.c.a.ms.System.Text.p.bSQ());
        this.encodings.addItem(new com.belvovio.parser.internal.c.a.ms.System.Text.s(true, true));
        this.encodings.addItem(com.belvovio.parser.internal.c.a.ms.System.Text.p.bSJ());
        this.encodings.addItem(com.belvovio.parser.internal.c.a.ms.System.Text.p.bSP());
        this.encodings.addItem(com.belvovio.parser.internal.c.a.ms.System.Text.p.bSN());
        // Starting at 5 keeps the preamble buffer at least five entries long, which
        // isUtf7Signature needs because it reads indexes 0 to 4.
        int maxPreambleLength = 5;
        for (com.belvovio.parser.internal.c.a.ms.System.Text.p encoding : this.encodings)
        {
            int currentLength = encoding.getPreamble().length;
            if (currentLength > maxPreambleLength)
                maxPreambleLength = currentLength;
        }
        this.maxPreambleLength = maxPreambleLength;
    }

    public Charset getDefaultAnsiCharset()
    {
        return this.defaultAnsiCharset;
    }

    /**
     * Preamble-only detection; the content checks are skipped.
     */
    public Charset detect(InputStream stream)
    {
        return detect(stream, false);
    }

    public Charset detect(InputStream stream, boolean detectByContent)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        final com.belvovio.parser.internal.c.a.ms.System.IO.m blockStream = com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream);
        // Every check below reads from offset 0, and an empty stream is refused before any byte is
        // read.
        if (blockStream.getLength() == 0L)
            throw new InvalidOperationException("Stream can't be empty.");

        com.belvovio.parser.internal.c.a.ms.System.Text.p encoding = detectByPreamble(blockStream);
        // The content checks run only when no preamble matched, so a recognised preamble always
        // decides the result.
        if (encoding == null && detectByContent)
            encoding = detectByHeuristics(blockStream);

        // encoding is still null when no check matched, and that null is handed to p.a as is.
        return com.belvovio.parser.internal.c.a.ms.System.Text.p.a(encoding);
    }

    /**
     * Compares the first count entries, returning false early if either array is shorter than
     * count; a count of 0 makes any input match. Here buffer holds the encoding's preamble and
     * signature holds the bytes read from the stream.
     */
    private static boolean matchesPreamble(byte[] buffer, int[] signature, int count)
    {
        if (buffer.length < count || signature.length < count)
            return false;

        for (int i = 0; i < count; ++i)
        {
            if (com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(buffer[i], 6) != signature[i])
                return false;
        }

        return true;
    }

    /**
     * Samples up to 64 bytes in 4-byte blocks and accepts only if every block fits the layout of a
     * code point up to U+10FFFF for the chosen byte order; the first failing block rejects.
     * Example, little-endian: 41 00 00 00 passes (third byte 0, fourth 0), while 41 00 11 00 fails
     * because 0x11 exceeds 16.
     */
    private static boolean isUtf32(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, boolean littleEndian)
    {
        stream.seek(0L, 0);

        final int sampleSize = 64;
        final int maxBytes = 16;
        final int blockLength = 4;
        final int scanLimit = com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(com.belvovio.parser.internal.c.a.ms.System.ah.min(sampleSize, stream.getLength()), 11);

        for (int offset = 0; offset < scanLimit; offset += blockLength)
        {
            if (littleEndian)
            {
                final int firstByte = stream.readByte();
                final int secondByte = stream.readByte();
                final int thirdByte = stream.readByte();
                final int fourthByte = stream.readByte();

                // LE characters U+0..U+10FFFF: xx xx 00-10 00
                if (thirdByte <= maxBytes && fourthByte == 0)
                    continue;

                return false;
            }

            final int firstByte = stream.readByte();
            final int secondByte = stream.readByte();
            final int thirdByte = stream.readByte();
            final int fourthByte = stream.readByte();

            // BE characters U+0..U+10FFFF: 00 00-10 xx xx
            if (firstByte != 0 || secondByte > maxBytes)
                return false;
        }

        return true;
    }

    /**
     * Counts space pairs over the sample and accepts the requested byte order only when its
     * counter is the single positive one and the other counter is zero. Example: counters {3, 0}
     * give positive index 0 and zero index 1, so bigEndian true passes and false fails; {2, 1} or
     * {0, 0} fail both.
     */
    private static boolean isUtf16(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, boolean bigEndian)
    {
        stream.seek(0L, 0);

        final int sampleSize = 1024;
        // Index 0 counts big-endian spaces (00 20), index 1 counts little-endian spaces (20 00)
        final int[] spacePairCounters = new int[2];
        final int[] currentPair = new int[2];
        final int scanLimit = com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(com.belvovio.parser.internal.c.a.ms.System.ah.min(sampleSize, stream.getLength()), 11);

        for (int offset = 0; offset < scanLimit; ++offset)
        {
            currentPair[0] = stream.readByte();
            currentPair[1] = stream.readByte();
            // One-element arrays let countSpacePairs update the counters in place; the results are
            // copied back after the call.
            final int[] littleEndianSpaces = new int[] { spacePairCounters[1] };
            final int[] bigEndianSpaces = new int[] { spacePairCounters[0] };
            countSpacePairs(currentPair, littleEndianSpaces, bigEndianSpaces);
            spacePairCounters[1] = littleEndianSpaces[0];
            spacePairCounters[0] = bigEndianSpaces[0];
        }

        final boolean isBigEndian = bigEndian && findSinglePositiveIndex(spacePairCounters) == 0 && findSingleZeroIndex(spacePairCounters) == 1;
        final boolean isLittleEndian = !bigEndian && findSinglePositiveIndex(spacePairCounters) == 1 && findSingleZeroIndex(spacePairCounters) == 0;
        return isBigEndian || isLittleEndian;
    }

    /**
     * Returns the index of the only zero counter, or -1 when none or more than one counter is
     * zero.
     */
    private static int findSingleZeroIndex(int[] spacePairCounter)
    {
        int zeroPatternIndex = -1;

        for (int i = 0; i < spacePairCounter.length; ++i)
        {
            if (spacePairCounter[i] == 0)
            {
                if (zeroPatternIndex != -1)
                    return -1;

                zeroPatternIndex = i;
            }
        }

        return zeroPatternIndex;
    }

    /**
     * Returns the index of the only positive counter, or -1 when none or more than one counter is
     * positive.
     */
    private static int findSinglePositiveIndex(int[] spacePairCounter)
    {
        int positivePatternIndex = -1;

        for (int i = 0; i < spacePairCounter.length; ++i)
        {
            if (spacePairCounter[i] > 0)
            {
                if (positivePatternIndex != -1)
                    return -1;

                positivePatternIndex = i;
            }
        }

        return positivePatternIndex;
    }

    /**
     * A pair 20 00 counts as a little-endian space and 00 20 as a big-endian one; any other pair
     * changes nothing.
     */
    private static void countSpacePairs(int[] currentPair, int[] littleEndianSpaces, int[] bigEndianSpaces)
    {
        final int space = 32;
        final int zero = 0;
        if (currentPair[0] == space && currentPair[1] == zero)
            littleEndianSpaces[0]++;

        if (currentPair[0] == zero && currentPair[1] == space)
            bigEndianSpaces[0]++;
    }

    /**
     * Walks sequences over up to 1024 bytes: each lead byte gives how many trailing bytes follow,
     * and each trailing byte must lie in 0x80..0xBF. Example: C3 A9 reads lead C3, expects one
     * trailing byte, finds A9 in range, and the offset advances by 2.
     */
    private static boolean isUtf8(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        stream.seek(0L, 0);

        final int sampleSize = 1024;
        final int minNextByte = 0x80;
        final int maxNextByte = 0xBF;
        final int scanLimit = com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(com.belvovio.parser.internal.c.a.ms.System.ah.min(sampleSize, stream.getLength()), 11);
        int nextUtf8SequenceLength;
        for (int offset = 1; offset < scanLimit; offset += nextUtf8SequenceLength + 1)
        {
            nextUtf8SequenceLength = getUtf8TrailingByteCount(stream.readByte());
            if (nextUtf8SequenceLength == -1)
                return false;

            for (int i = 0; i < nextUtf8SequenceLength; ++i)
            {
                int nextByte = stream.readByte();
                if (nextByte < minNextByte || nextByte > maxNextByte)
                    return false;
            }
        }

        return true;
    }

    /**
     * Maps a lead byte to its trailing-byte count: 0x00..0x7F gives 0, up to 0xDF gives 1, up to
     * 0xEF gives 2, up to 0xF4 gives 3, and anything above 0xF4 or below 0 gives -1, which isUtf8
     * treats as a failure.
     */
    private static int getUtf8TrailingByteCount(int utf8SequenceBeginnigByte)
    {
        final int minCode = 0;
        final int maxCode = 0x7F;
        final int len1 = 0x00;
        final int len2 = 0x01;
        final int len3 = 0x02;
        final int len4 = 0x03;
        final int len2Max = 0xDF;
        final int len3Max = 0xEF;
        final int len4Max = 0xF4;
        
        return utf8SequenceBeginnigByte < minCode || utf8SequenceBeginnigByte > len4Max ? -1 : utf8SequenceBeginnigByte <= maxCode ? len1 : utf8SequenceBeginnigByte <= len2Max ? len2 : utf8SequenceBeginnigByte <= len3Max ? len3 : len4;
    }

    /**
     * Any zero byte in the first 1024 makes this false, so the default ANSI charset is not chosen
     * for such content.
     */
    private static boolean hasNoZeroBytes(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        stream.seek(0L, 0);

        final int zeroByte = 0x00;
        final int sampleSize = 1024;
        final int scanLimit = com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(com.belvovio.parser.internal.c.a.ms.System.ah.min(sampleSize, stream.getLength()), 11);
        for (int offset = 0; offset < scanLimit; ++offset)
        {
            final int nextByte = stream.readByte();
            if (nextByte == zeroByte)
                return false;
        }

        return true;
    }

    /**
     * Requires the first three entries 2B 2F 76 and a fourth of 38, 39 or 2F; the buffer must hold
     * at least five entries.
     */
    private static boolean isUtf7Signature(int[] buffer)
    {
        boolean firstPattern = buffer[0] == 0x2B && buffer[1] == 0x2F && buffer[2] == 0x76;
        boolean secondPattern = buffer[3] == 0x38 || buffer[3] == 0x39 || buffer[3] == 0x2F;
        boolean thirdPattern = buffer[3] == 0x38 && buffer[4] == 0x2D;

        return firstPattern && (secondPattern || thirdPattern);
    }

    private com.belvovio.parser.internal.c.a.ms.System.Text.p findEncodingByPreamble(int[] buffer)
    {
        for (com.belvovio.parser.internal.c.a.ms.System.Text.p encoding : this.encodings)
        {
            final byte[] preamble = encoding.getPreamble();
            if (matchesPreamble(preamble, buffer, preamble.length))
                return encoding;
        }

        return null;
    }

    /**
     * Reads maxPreambleLength bytes from offset 0; registered preambles are tried before the
     * isUtf7Signature check.
     */
    private com.belvovio.parser.internal.c.a.ms.System.Text.p detectByPreamble(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        stream.seek(0L, 0);

        final int[] buffer = new int[this.maxPreambleLength];
        for (int i = 0; i < buffer.length; ++i)
            buffer[i] = stream.readByte();

        com.belvovio.parser.internal.c.a.ms.System.Text.p encoding = findEncodingByPreamble(buffer);
        if (encoding == null && isUtf7Signature(buffer))
            encoding = com.belvovio.parser.internal.c.a.ms.System.Text.p.bSM();

        return encoding;
    }

    /**
     * Returns the encoding paired with the first check that passes, or null when all fail; each
     * check seeks to 0 itself, so the chain can share one stream. The 32-bit layouts are tried
     * before the 16-bit ones, and the zero-byte check comes last as the fallback to the default
     * ANSI charset.
     */
    private com.belvovio.parser.internal.c.a.ms.System.Text.p detectByHeuristics(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        return isUtf32(stream, true) ? com.belvovio.parser.internal.c.a.ms.System.Text.p.bSQ() :
            isUtf32(stream, false) ? new com.belvovio.parser.internal.c.a.ms.System.Text.s(true, true) :
            isUtf16(stream, false) ? com.belvovio.parser.internal.c.a.ms.System.Text.p.bSP() :
            isUtf16(stream, true) ? com.belvovio.parser.internal.c.a.ms.System.Text.p.bSJ() :
            isUtf8(stream) ? com.belvovio.parser.internal.c.a.ms.System.Text.p.bSN() :
            hasNoZeroBytes(stream) ? com.belvovio.parser.internal.c.a.ms.System.Text.p.b(getDefaultAnsiCharset()) : null;
    }
}
