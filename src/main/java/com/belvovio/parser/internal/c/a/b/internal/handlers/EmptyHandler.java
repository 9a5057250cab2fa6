/*
 * Does nothing: handle ignores its arguments and throws nothing. HandlerRegistry hands out one
 * shared instance for every command code it has no entry for, so those commands are skipped.
 */
package com.belvovio.parser.internal.c.a.b.internal.handlers;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.shared.platform.system.internal.formats.DataFormatException2;

public class EmptyHandler implements CommandHandler {
    
    @Override
    public void handle(SegmentHeader header, MetafileRenderer renderer, Metafile2 image) throws DataFormatException2 {
    }
}
