/*
 * Contract for a stream wrapper over a replaceable base stream. It offers reads, writes and block
 * writes by offset and size, flushing, a seek query, separate read and write timeouts, disposal,
 * and a beginOperation hook that takes a target, timeout settings and a delegate.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

interface NetworkStream {
    boolean beginOperation(Object target, boolean timeoutChanged, int timeout, VoidTwoArgDelegate action);

    void dispose();

    void writeBlock(byte[] buffer, int writeOffset, int writeSize);

    boolean canSeek2();

    int read(byte[] readBuffer, int offset, int readSize);

    void write(byte[] writeBuffer, int writeOffset, int writeSize);

    void flush();

    void setBaseStream(Stream value);

    Stream getBaseStream();

    void setReadTimeout(int value);

    void setWriteTimeout(int value);

    Stream getStream();
}
