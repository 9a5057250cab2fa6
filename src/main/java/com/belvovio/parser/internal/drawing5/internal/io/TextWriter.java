/*
 * Base text writer in which every typed write becomes a string, the string becomes a char array,
 * and the three-argument writeChars hands each character to writeChar. The base writeChar discards
 * its input, so a subclass produces output by overriding writeChar or the three-argument
 * writeChars. The writeLine variants append the newLine characters, which default to the platform
 * line separator. NullTextWriter, shared as Null, discards everything.
 */
package com.belvovio.parser.internal.drawing5.internal.io;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.XmlNodeAdapter;
import com.belvovio.parser.internal.drawing5.ms.System.NewLine;
import com.belvovio.parser.internal.drawing5.ms.System.DisposeHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

@DisposableAttribute
public abstract class TextWriter implements IDisposable {
    /**
     * Characters that writeLine emits. setNewLine(null) restores the platform default.
     */
    protected char[] newLine;

    XmlNodeAdapter formatter;
    public static TextWriter Null = new NullTextWriter();

    protected TextWriter() {
        this.newLine = StringHelper.toCharArray(NewLine.platformName);
    }

    public abstract AsciiEncoding getEncoding();

    public void setNewLine(String value) {
        if (value == null) {
            value = NewLine.platformName;
        }
        this.newLine = StringHelper.toCharArray(value);
    }

    public void close() {
        this.disposeResources(true);
    }

    protected void disposeResources(boolean disposing) {
        if (disposing) {
            DisposeHelper.suppressFinalize(this);
        }
    }

    @Override
    public void dispose() {
        this.disposeResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    public void flush() {

    }

    public static TextWriter synchronizedWriter(TextWriter tw) {
        return synchronizedWriter(tw, false);
    }

    static TextWriter synchronizedWriter(TextWriter tw, boolean autoFlush) {
        if (tw == null) {
            throw new ArgumentNullException("writer is null");
        }

        // A writer that is already an AdjustValueEntry is returned unchanged, so repeated calls do
        // not stack wrappers.
        if (tw instanceof AdjustValueEntry) {
            return tw;
        } else {
            return new AdjustValueEntry(tw, autoFlush);
        }
    }

    public void writeBoolean(boolean value) {
        writeString(Boolean.toString(value));
    }

    public void writeChar(char ch) {
    }

    public void writeChars(char[] buffer) {
        if (buffer == null) {
            return;
        }
        writeChars(buffer, 0, buffer.length);
    }

    public void writeInt(int value) {
        writeString(Integer.toString(value));
    }

    public void writeObject(Object value) {
        if (value != null) {
            writeString(value.toString());
        }
    }

    public void writeFloat(float value) {
        writeString(FloatHelper.toString(value));
    }

    /**
     * The convenience overloads ignore null arrays, objects and strings. The three-argument
     * writeChars throws on a null buffer.
     */
    public void writeString(String str) {
        if (str != null) {
            char[] chars = StringHelper.toCharArray(str);
            writeChars(chars);
        }
    }

    public void writeFormatted(String format, Object arg0) {
        writeString(StringHelper.format(format, new Object[]{arg0}));
    }

    public void writeFormatted(String format, Object... args) {
        writeString(StringHelper.format(format, args));
    }

    public void writeChars(char[] buffer, int index, int count) {
        int i;

        if (buffer == null)
            throw new ArgumentNullException("buffer");
        if (index < 0 || index > buffer.length)
            throw new ArgumentOutOfRangeException("index");
        // Written as index > length - count instead of index + count > length, so large values
        // cannot overflow int. With length 5, index 3 and count 3, 3 > 2 throws. index equal to
        // length passes when count is 0.
        if (count < 0 || index > (buffer.length - count))
            throw new ArgumentOutOfRangeException("count");

        // Counts i down from count while index moves forward, so writeChar is called once per
        // character in order.
        for (i = count; i-- > 0; index++) {
            writeChar(buffer[index]);
        }

    }

    public void writeFormatted(String format, Object arg0, Object arg1) {
        writeString(StringHelper.format(format, new Object[]{arg0, arg1}));
    }

    public void writeFormatted(String format, Object arg0, Object arg1, Object arg2) {
        writeString(StringHelper.format(format, new Object[]{arg0, arg1, arg2}));
    }

    public void writeLine() {
        writeChars(newLine);
    }

    public void writeLine(boolean value) {
        writeBoolean(value);
        writeLine();
    }

    public void writeLine(int value) {
        writeInt(value);
        writeLine();
    }

    public void writeLine(Object value) {
        writeObject(value);
        writeLine();
    }

    public void writeLine(String value) {
        writeString(value);
        writeLine();
    }

    public void writeLineFormatted(String format, Object arg0) {
        writeFormatted(format, arg0);
        writeLine();
    }

    public void writeLineFormatted(String format, Object... args) {
        writeFormatted(format, args);
        writeLine();
    }

    public void writeLineFormatted(String format, Object arg0, Object arg1) {
        writeFormatted(format, arg0, arg1);
        writeLine();
    }

    public void writeLineFormatted(String format, Object arg0, Object arg1, Object arg2) {
        writeFormatted(format, arg0, arg1, arg2);
        writeLine();
    }

    /**
     * Overrides writeString as well as the character methods, so a string is dropped before any
     * char array is built.
     */
    static final class NullTextWriter extends TextWriter {

        @Override
        public AsciiEncoding getEncoding() {

            return AsciiEncoding.getDefault();
        }

        @Override
        public void writeString(String value) {
        }

        @Override
        public void writeChar(char ch) {
        }

        @Override
        public void writeChars(char[] buffer, int index, int count) {
        }
    }
}
