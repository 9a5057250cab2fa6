/*
 * Turns numeric error codes from a transform-string parser into messages. Each message is written
 * with its line and column to a console writer, and a running count is kept.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Console;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TransformErrorListener {

    /**
     * Increased once per reportError call, after the message is written.
     */
    int errorCount = 0; // number of detected errors
    TextWriter logger = Console . getOut();
    /**
     * Placeholder {0} takes the line, {1} the column and {2} the message.
     */
    String messageFormat = "-- line {0} col {1}: {2}";

    public void reportError(int line, int col, int errorNum) {
        String msg;
        switch (errorNum) {
            case 0:
                msg = "EOF expected";
                break;
            case 1:
                msg = "value expected";
                break;
            case 2:
                msg = "\"rotate\" expected";
                break;
            case 3:
                msg = "\"scale\" expected";
                break;
            case 4:
                msg = "\"skewX\" expected";
                break;
            case 5:
                msg = "\"skewY\" expected";
                break;
            case 6:
                msg = "\"translate\" expected";
                break;
            case 7:
                msg = "\"(\" expected";
                break;
            case 8:
                msg = "\")\" expected";
                break;
            case 9:
                msg = "\",\" expected";
                break;
            case 10:
                msg = "??? expected";
                break;
            case 11:
                msg = "invalid Transform";
                break;

            default:
                msg = StringHelper . concat(new String[] { "error ", Int32 . toString(errorNum) });
                break;
        }
        // Line and column are boxed so that they fill the format's object arguments.
        logger.writeLineFormatted(messageFormat, (Object) ObjectCasts.boxInt32(line), (Object) ObjectCasts.boxInt32(col),
                (Object) msg);
        ++errorCount;
    }
}
