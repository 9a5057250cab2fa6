/*
 * Picks the parser for the GIF block at the stream's current position by asking each registered
 * parser whether it can parse it. The five parsers are registered once in a static list. readBlock
 * wraps the stream in a StreamSlice, probes the parsers, rewinds the slice and disposes it, then
 * returns the matching parser, or null when none accepts.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.gif.GifApplicationExtensionParser;
import com.belvovio.parser.internal.c.a.e.internal.gif.GifCommentExtensionParser;
import com.belvovio.parser.internal.c.a.e.internal.gif.GifGraphicControlParser;
import com.belvovio.parser.internal.c.a.e.internal.gif.GifImageDescriptorParser;
import com.belvovio.parser.internal.c.a.e.internal.gif.GifPlainTextParser;
import com.belvovio.parser.internal.lib.imaging.core.system.collections.generic.List;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

public class GifBlockDetector {
    /**
     * Registration order matters: probing runs from the end, so a later entry wins when two
     * parsers accept the same data.
     */
    private static final List<GifBlockParser> parsers = new List<>();

    static {
        parsers.addItem(new GifImageDescriptorParser());
        parsers.addItem(new GifApplicationExtensionParser());
        parsers.addItem(new GifCommentExtensionParser());
        parsers.addItem(new GifGraphicControlParser());
        parsers.addItem(new GifPlainTextParser());
    }

    public static GifBlockParser readBlock(Stream stream) {
        GifBlockParser result = null;
        StreamSlice streamSlice = new StreamSlice(stream);
        try {
            // Parsers are probed from the last registered to the first; the stream is rewound before each probe.
            for (int i = parsers.size() - 1; i >= 0; i--) {
                GifBlockParser parser = parsers.get_Item(i);
                streamSlice.rewind();
                if (parser.canParse(streamSlice)) {
                    result = parser;
                    break;
                }
            }
            // The slice is rewound whether or not a parser matched.
            streamSlice.rewind();
            return result;
        } finally {
            if (streamSlice != null) {
                streamSlice.dispose();
            }
        }
    }
}
