/*
 * Chooses the writer from the two cap codes.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import com.belvovio.parser.internal.core.engine.mapi.internal.path.PathSink;

public class PathWriterFactory {
    public static PathWriter create(float strokeWidth, PathSink output, int startCap, int endCap, int lineJoin) {
        // Both codes must be among 16, 0, 1, 2 and 3 to get a TransformedPathWriter. For example,
        // (2, 16) gets one, while (2, 4) gets a PlainPathWriter.
        if(isValidPair(startCap, endCap)) {
            return new TransformedPathWriter(strokeWidth, output, startCap, endCap, lineJoin);
        } else {
            return new PlainPathWriter(strokeWidth, output, startCap, endCap, lineJoin);
        }
    }

    public static boolean isValidPair(int s, int e) {
        return  isValidCode(s) && isValidCode(e);
    }

    public static boolean isValidCode(int type) {
        return type == 16 || type == 0 || type == 1 || type == 2 || type == 3;
    }
}
