/*
 * Holds process-wide console text streams: an out writer, an error writer and an in reader, which
 * initStreams builds over adapters wrapping System.out, System.err and System.in as
 * AbstractStream. The write and writeLine overloads forward to out, and read and readLine forward
 * to in, so whatever the setters last installed receives the calls. Changing either encoding calls
 * initStreams again, which rebuilds all three streams and replaces anything installed through
 * setOut, setError or setIn. The encoding fields are initialized above the static block, so they
 * already hold their defaults when it passes them to initStreams.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.core.api.system.internal.interop.In;
import com.belvovio.parser.internal.core.api.system.internal.interop.Out;
import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.ported.core.internal.exceptions.NotSupportedException;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.shaded.ported.core.internal.io.StreamReader;
import com.belvovio.parser.internal.shaded.ported.core.internal.io.StreamWriter;
import com.belvovio.parser.internal.shaded.ported.core.internal.io.TextReader;
import com.belvovio.parser.internal.shaded.ported.core.internal.io.TextWriter;
import com.belvovio.parser.internal.shaded.ported.core.internal.ms.System.Text.Encoding;

import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * This class provides methods which shadow methods from System.Console class.
 */
public class ConsoleHelper {
    /**
     * Package-private, unlike error and in. The public setters reject null for all three fields.
     */
    static TextWriter out;
    private static TextWriter error;
    private static TextReader in;

    /**
     * Both encodings start as Encoding.getDefault(). They are read by the static block below, so
     * these initializers must stay above it.
     */
    static Encoding inputEncoding = Encoding.getDefault();
    static Encoding outputEncoding = Encoding.getDefault();

    static {
        initStreams(inputEncoding, outputEncoding);
    }

    public static TextWriter getError() {
        return error;
    }

    public static TextWriter getOut() {
        return out;
    }

    public static TextReader getIn() {
        return in;
    }

    /**
     * Each call returns a new adapter around the shared System stream, so output from several
     * adapters interleaves on the same underlying stream.
     */
    public static AbstractStream createErrorStream() {
        return new ConsoleOutputStream(System.err);
    }

    public static AbstractStream createInputStream() {
        return new ConsoleInputStream(System.in);
    }

    public static AbstractStream createOutputStream() {
        return new ConsoleOutputStream(System.out);
    }

    /**
     * The replacement lasts only until the next setInputEncoding or setOutputEncoding, which
     * rebuilds error on System.err.
     */
    public static void setError(TextWriter newError) {
        if (newError == null) {
            throw new ArgumentNullException("newError");
        }
        error = newError;
    }

    public static void setIn(TextReader newIn) {
        if (newIn == null) {
            throw new ArgumentNullException("newIn");
        }
        in = newIn;
    }

    public static void setOut(TextWriter newOut) {
        if (newOut == null) {
            throw new ArgumentNullException("newOut");
        }
        out = newOut;
    }

    public static void write(boolean value) {
        out.write(value);
    }

    public static void write(char value) {
        out.write(value);
    }

    public static void write(char[] buffer) {
        out.write(buffer);
    }

    public static void write(Decimal value) {
        out.write(value);
    }

    public static void write(double value) {
        out.write(value);
    }

    public static void write(int value) {
        out.write(value);
    }

    public static void write(long value) {
        out.write(value);
    }

    public static void write(Object value) {
        out.write(value);
    }

    public static void write(float value) {
        out.write(value);
    }

    public static void write(String value) {
        out.write(value);
    }

    public static void write(String format, Object arg0) {
        out.write(format, arg0);
    }

    /**
     * A literal null as the second argument resolves to this overload with arg null, because
     * Object[] is more specific than Object; format is then written as plain text. One to three
     * format arguments bind to the fixed-arity overloads, so only four or more arguments, or an
     * explicit array, reach this method.
     */
    public static void write(String format, Object... arg) {
        if (arg == null) {
            out.write(format);
        } else {
            out.write(format, arg);
        }
    }

    public static void write(char[] buffer, int index, int count) {
        out.write(buffer, index, count);
    }

    public static void write(String format, Object arg0, Object arg1) {
        out.write(format, arg0, arg1);
    }

    public static void write(String format, Object arg0, Object arg1, Object arg2) {
        out.write(format, arg0, arg1, arg2);
    }

    public static void writeLine() {
        out.writeLine();
    }

    public static void writeLine(boolean value) {
        out.writeLine(value);
    }

    public static void writeLine(char value) {
        out.writeLine(value);
    }

    public static void writeLine(char[] buffer) {
        out.writeLine(buffer);
    }

    public static void writeLine(Decimal value) {
        out.writeLine(value);
    }

    public static void writeLine(double value) {
        out.writeLine(value);
    }

    public static void writeLine(int value) {
        out.writeLine(value);
    }

    public static void writeLine(long value) {
        out.writeLine(value);
    }

    public static void writeLine(Object value) {
        out.writeLine(value);
    }

    public static void writeLine(float value) {
        out.writeLine(value);
    }

    public static void writeLine(String value) {
        out.writeLine(value);
    }

    public static void writeLine(String format, Object arg0) {
        out.writeLine(format, arg0);
    }

    /**
     * Same dispatch as the varargs write: a null array writes format as a plain line.
     */
    public static void writeLine(String format, Object... arg) {
        if (arg == null) {
            out.writeLine(format);
        } else {
            out.writeLine(format, arg);
        }
    }

    public static void writeLine(char[] buffer, int index, int count) {
        out.writeLine(buffer, index, count);
    }

    public static void writeLine(String format, Object arg0, Object arg1) {
        out.writeLine(format, arg0, arg1);
    }

    public static void writeLine(String format, Object arg0, Object arg1, Object arg2) {
        out.writeLine(format, arg0, arg1, arg2);
    }

    public static int read() {
        return in.read();
    }

    public static String readLine() {
        return in.readLine();
    }

    public static Encoding getInputEncoding() {
        return inputEncoding;
    }

    /**
     * Stores the encoding and then rebuilds every stream. New writers and a new reader replace the
     * current ones, including any installed through the setters. Input already buffered by the old
     * reader does not carry over to the new one.
     */
    public static void setInputEncoding(Encoding newInputEncoding) {
        ConsoleHelper.inputEncoding = newInputEncoding;
        initStreams(ConsoleHelper.inputEncoding, ConsoleHelper.outputEncoding);
    }

    public static Encoding getOutputEncoding() {
        return outputEncoding;
    }

    /**
     * Rebuilds the input reader too, so changing only the output encoding also drops any buffered
     * input.
     */
    public static void setOutputEncoding(Encoding newOutputEncoding) {
        ConsoleHelper.outputEncoding = newOutputEncoding;
        initStreams(ConsoleHelper.inputEncoding, ConsoleHelper.outputEncoding);
    }

    public static void beep() {
        beep(1000, 500);
    }

    /**
     * frequency must lie within 37..32767 and duration must be positive; otherwise
     * ArgumentOutOfRangeException is thrown before any sound plays.
     */
    public static void beep(int frequency, int duration) {
        if (frequency < 37 || frequency > 32767) {
            throw new ArgumentOutOfRangeException("frequency");
        }
        if (duration <= 0) {
            throw new ArgumentOutOfRangeException("duration");
        }

        Toolkit.getDefaultToolkit().beep();
    }

    public static void reset() {
    }

    /**
     * Initializes console streams with the specific encodings.
     */
    static void initStreams(Encoding inputEncoding, Encoding outputEncoding) {
        // With auto-flush set, every write reaches the PrintStream immediately, so console output
        // appears without an explicit flush. The error writer below gets the same setting and also
        // uses outputEncoding.
        StreamWriter streamWriter = new StreamWriter(ConsoleHelper.createOutputStream(), outputEncoding);
        streamWriter.setAutoFlush(true);
        out = TextWriter.synchronizedWriter(streamWriter);
        // The error writer is built on createErrorStream, so it writes to System.err.
        streamWriter = new StreamWriter(ConsoleHelper.createErrorStream(), outputEncoding);
        streamWriter.setAutoFlush(true);
        error = TextWriter.synchronizedWriter(streamWriter);
        in = new StreamReader(ConsoleHelper.createInputStream(), inputEncoding);

        MemoryHelper.register(out);
        MemoryHelper.register(error);
        MemoryHelper.register(in);
    }

    /**
     * Read-only adapter from System.in. read forwards to InputStream.read, which blocks until
     * input arrives and returns -1 at end of stream. Length and position always report 0, and
     * seek, setPosition, setLength, write and flush throw NotSupportedException.
     */
    private static class ConsoleInputStream extends AbstractStream {
        private InputStream stream;

        private ConsoleInputStream(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public boolean canRead() {
            return true;
        }

        @Override
        public boolean canSeek() {
            return false;
        }

        @Override
        public boolean canWrite() {
            return false;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 0;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            throw new NotSupportedException();
        }

        @Override
        public int read(
                @Out @In byte[] buffer,
                int offset,
                int count) {
            // This override declares no checked exceptions, so an IOException is rethrown wrapped
            // in a RuntimeException.
            try {
                return stream.read(buffer, offset, count);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException();
        }
    }

    /**
     * Write-only adapter over a PrintStream: write and flush forward to it, while read, seek,
     * setPosition and setLength throw NotSupportedException.
     */
    private static class ConsoleOutputStream extends AbstractStream {
        private PrintStream stream;

        private ConsoleOutputStream(PrintStream stream) {
            this.stream = stream;
        }

        @Override
        public boolean canRead() {
            return false;
        }

        @Override
        public boolean canSeek() {
            return true;
        }

        @Override
        public boolean canWrite() {
            return true;
        }

        @Override
        public long getLength() {
            return 0;
        }

        @Override
        public long getPosition() {
            return 1;
        }

        @Override
        public void setPosition(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void flush() {
            stream.flush();
        }

        @Override
        public int read(
                @Out @In byte[] buffer,
                int offset,
                int count) {
            throw new NotSupportedException();
        }

        @Override
        public long seek(long offset, int origin) {
            throw new NotSupportedException();
        }

        @Override
        public void setLength(long value) {
            throw new NotSupportedException();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            // PrintStream.write never throws IOException. A failure only sets the stream's error
            // flag, which checkError reports.
            stream.write(buffer, offset, count);
        }
    }
}
