/*
 * Stream helpers: copyToMemory takes a whole stream into a new MemoryStream, and copyStream moves
 * bytes from one stream to another in chunks until a read returns nothing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

abstract class StreamUtils extends Stream // 流辅助方法。
{

    /**
     * 拷贝流内存中。
     *
     * @param stream 来源流。
     * @return 内存流。
     */
    static MemoryStream copyToMemory(Stream stream) {
        if (stream == null) {
            return null;
        }

        // The source position is saved, copying starts at offset 0, and afterwards the result is
        // rewound to 0 and the source is put back where it was; every step seeks, so the source
        // must support seeking.
        long streamPos = stream.getPosition();
        stream.seek(0L, 0);
        MemoryStream memStream = new MemoryStream();
        copyStream(stream, memStream);
        memStream.seek(0L, 0);
        stream.seek(streamPos, 0);
        return memStream;
    }

    /**
     * 拷贝流到流。
     *
     * @param inputStream  来源流。
     * @param outputStream 收件人流。
     */
    static void copyStream(Stream inputStream, Stream outputStream) {
        copyStream(inputStream, outputStream, 8192);
    }

    /**
     * 拷贝流到流。
     *
     * @param inputStream  来源流。
     * @param outputStream 收件人流。
     * @param bufferSize   缓冲区大小
     */
    static void copyStream(Stream inputStream, Stream outputStream, int bufferSize) {
        ArgumentGuard.notNull(inputStream, StringDecoder.decode(new byte[]{}));
        ArgumentGuard.notNull(outputStream, StringDecoder.decode(new byte[]{}));

        // For a MemoryStream source the buffer is sized to its whole length; other streams use the
        // given size, 8192 when called through the two-argument form.
        MemoryStream memInput = TypeHelper.safeCast(inputStream, MemoryStream.class);
        if (memInput != null) {
            bufferSize = (int) memInput.getLength();
        }
        int bytesRead;
        byte[] data = new byte[bufferSize];
        // The loop ends at the first read that returns 0 or less.
        while ((bytesRead = inputStream.read(data, 0, bufferSize)) > 0) {
            outputStream.write(data, 0, bytesRead);
        }
    }
}
