/*
 * Uses AbstractPathWriter unchanged, so every command waits in segments until a flush writes it.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.stroke;

import com.belvovio.parser.internal.core.engine.mapi.internal.path.PathSink;

public class PlainPathWriter extends AbstractPathWriter {
    public PlainPathWriter(float strokeWidth, PathSink output, int startCap, int endCap, int lineJoin) {
        super(strokeWidth, output, startCap, endCap, lineJoin);
    }
}
