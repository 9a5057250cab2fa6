/*
 * Base text reader in which subclasses supply read and peek, each giving one character or -1 at
 * end. readBlock, readLine and readToEnd are built on read alone. The base read and peek always
 * report end. NullTextReader, shared as Empty, returns null lines and empty text.
 */
package com.belvovio.parser.internal.drawing5.internal.io;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.DisposeHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

@DisposableAttribute
public abstract class TextReader2 implements IDisposable {
    public static TextReader2 Empty = new NullTextReader();

    protected TextReader2() {

    }


    public void close() {
        this.disposeResources(true);
    }

    @Override
    public void dispose() {
        this.disposeResources(true);
    }

    protected void disposeResources(boolean disposing) {
        if (disposing) {
            DisposeHelper.suppressFinalize(this);
        }
    }

    public int peek() {
        return -1;
    }

    public int read() {
        return -1;
    }

    /**
     * Returns the number of characters copied, which is fewer than count once read hits -1.
     */
    public int readBlock(char[] buffer, int index, int count) {
        int i;
        for (i = 0; i < count; ++i) {
            int ch;
            if ((ch = this.read()) == -1) {
                return i;
            }
            buffer[(index + i)] = (char) ch;
        }
        return i;
    }

    public String readLine() {
        TextBuilder2 sb = new TextBuilder2();
        int ch;
        // A line ends at LF (10), at CR (13), or at CR followed by LF, whose LF is consumed
        // through peek. For "ab\r\ncd" the calls return "ab", then "cd", then null.
        while (((ch = this.read()) != -1) && (ch != 10)) {
            if (ch == 13) {
                if (this.peek() == 10)
                    this.read();
                break;
            }
            sb.append((char) ch);
        }
        // null comes only at end with nothing collected, so an empty line in the middle of the
        // text returns "".
        if ((ch == -1) && (sb.getLength() == 0))
            return null;
        return sb.toString();
    }

    public String readToEnd() {
        TextBuilder2 sb = new TextBuilder2();
        int ch;
        while ((ch = this.read()) != -1) {
            sb.append((char) ch);
        }
        return sb.toString();
    }

    static final class NullTextReader extends TextReader2 {


        @Override
        public String readLine() {
            return null;
        }

        @Override
        public String readToEnd() {
            return StringHelper.Empty;
        }
    }
}
