/*
 * Reads a Fade as a float level followed by an int flag; any positive int enables it, while zero
 * or a negative value disables it.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Fade;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class FlagReader {

    public static Fade readFlag(ContextReader reader) {
        Fade flag = new Fade();

        flag.setLevel(reader.readFloat());
        flag.setEnabled(reader.readInt() > 0);

        return flag;
    }
}
