/*
 * Contract for a command handler. HandlerRegistry maps each command code to one, and handle gets
 * the segment header, renderer and image and may throw DataFormatException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.handlers;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.shared.platform.system.internal.formats.DataFormatException2;

public interface CommandHandler {
    
    void handle(SegmentHeader header, MetafileRenderer renderer, Metafile2 image) throws DataFormatException2;
}
