/*
 * Works out which EPS form a stream holds by rewinding it, trying the interchange reader first and
 * then the text preview parser, and returning the first result of the expected type. Each attempt
 * borrows its reader from EpsObjectPools and returns it in a finally block. detect throws when
 * neither attempt gives a result.
 */
package com.belvovio.parser.internal.imaging.internal.eps;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.SafeCast;
import com.belvovio.parser.internal.c.a.p.internal.epsformat.EpsDocument;
import com.belvovio.parser.internal.c.a.p.internal.epsformat.byteWriter;
import com.belvovio.parser.internal.c.a.p.internal.epsformat.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

public class EpsReader {
    public byteWriter detect(DataStream stream) {
        // Detection starts from the beginning of the stream, whatever its current position.
        stream.setPosition(0L);

        byteWriter metadata = tryReadInterchange(stream);
        if (metadata == null) {
            metadata = tryReadPreview(stream);
        }

        if (metadata == null) {
            throw new InvalidOperationException("Provided stream doesn't contain any supported EPS subformat data");
        }

        return metadata;
    }

    private static EpsDocument tryReadInterchange(DataStream stream) {
        final EpsBinaryReader decoder = EpsObjectPools.acquireDecoder();
        try {
            // castOrNull turns a result of another type into null, so detect falls through to the
            // next form.
            return SafeCast.castOrNull(decoder.readMetadata(stream), EpsDocument.class);
        } finally {
            EpsObjectPools.releaseDecoder(decoder);
        }
    }

    private BrowsingContext tryReadPreview(DataStream stream) {
        final EpsParser parser = EpsObjectPools.acquireParser();
        try {
            return SafeCast.castOrNull(parser.readMetadata(stream), BrowsingContext.class);
        } finally {
            EpsObjectPools.releaseParser(parser);
        }
    }
}
