/*
 * Gives two PrintStreams, out and err, whose text goes to DebugLogger line by line. Each passes
 * through a FilteredStream that buffers bytes until the platform line separator is matched, then
 * flushes the line into a LogStream that calls DebugLogger.log. If debug logging is on at class
 * load, a shutdown hook closes both so a last unterminated line is still logged.
 */
package com.belvovio.parser.internal.util;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.logging.DebugLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public final class ConsoleRedirector
{
    public final static PrintStream out;

    public final static PrintStream err;

    static
    {
        out = new PrintStream(new FilteredStream(new LogStream()), true);
        err = new PrintStream(new FilteredStream(new LogStream()), true);

        if (DebugLogger.isEnabled())
        {
            try
            {
                // Registration errors are swallowed, so failing to add the hook does not stop
                // class initialisation.
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
                {
                    public void run()
                    {
                        out.close();
                        err.close();
                    }
                }, "hook"));
            }
            catch (Exception ignored)
            {
            }
        }
    }

    private ConsoleRedirector()
    {
    }

    private static class LogStream extends OutputStream
    {
        @Override
        public synchronized void write(int b) throws IOException
        {
            DebugLogger.log(String.valueOf(b));
        }

        @Override
        public void write(byte[] b) throws IOException
        {
            DebugLogger.log(new String(b));
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException
        {
            DebugLogger.log(new String(b, off, len));
        }
    }

    // Buffers output and passes it on only when a line separator has been written.
    private static class FilteredStream extends BufferedOutputStream
    {

        private char[] marker = Environment2.lineSeparator.toCharArray();

        /**
         * matchIndex is the position of the last separator character matched so far, or -1 when
         * none; reaching lastIndex means a whole separator was seen.
         */
        private int lastIndex = marker.length - 1, matchIndex = -1;

        private boolean flushPending = false;

        public FilteredStream(OutputStream wrapped)
        {
            super(wrapped);
        }

        @Override
        public synchronized void write(int ch) throws IOException
        {
            advanceMatch(ch);
            // Only the final separator character is dropped; for a separator such as \r\n the \r
            // stays in the buffer and is logged with the line.
            if (matchIndex == lastIndex)
            {
                matchIndex = -1;
                flushPending = true;
                flush();
            }
            else
            {
                super.write(ch);
            }
        }

        private void advanceMatch(int ch)
        {
            matchIndex = (ch == marker[matchIndex + 1]) ? matchIndex + 1 : -1;
        }

        @Override
        public synchronized void write(byte b[], int off, int len) throws IOException
        {
            // Each byte goes through write(int) so the separator check sees every byte, even ones
            // written in bulk.
            while (--len >= 0)
            {
                write(b[off++]);
            }
        }

        @Override
        public synchronized void flush() throws IOException
        {
            // Flush requests from PrintStream autoflush or other callers are ignored until
            // write(int) has matched a whole separator.
            if (flushPending)
            {
                flushPending = false;
                super.flush();
            }
        }

        @Override
        public void close() throws IOException
        {
            // Forcing flushPending makes the flush done during close pass through, so a trailing
            // partial line is not lost.
            flushPending = true;
            super.close();
        }
    }
}
