/*
 * Converts between EpsDocument and BrowsingContext, borrowing a reader and a parser from
 * EpsObjectPools for each call and returning both in a finally block, even when conversion throws.
 * fromInterchange reads the document's data stream with the parser and casts the result to a
 * context. toInterchange renders the context to text, decodes that text into a new document,
 * initializes the document and sets its content. In both directions the source's processing-state
 * value is copied to the result, and the source's own state is then disabled.
 */
package com.belvovio.parser.internal.imaging.internal.eps;

import com.belvovio.parser.internal.c.a.p.internal.epsformat.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.epsformat.EpsDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.SafeCast;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ProcessingState;

public final class EpsInterchangeConverter {
    private EpsInterchangeConverter() {
    }

    public static BrowsingContext fromInterchange(EpsDocument document) {
        final EpsBinaryReader decoder = EpsObjectPools.acquireDecoder();
        final EpsParser parser = EpsObjectPools.acquireParser();

        try {
            BrowsingContext context = SafeCast.castOrNull(parser.readMetadata(document.getDataStream()),
                    BrowsingContext.class);

            ProcessingState state = document.getProcessingState();
            context.applyState(state.getValue());
            state.setEnabled(false);

            return context;
        } finally {
            EpsObjectPools.releaseParser(parser);
            EpsObjectPools.releaseDecoder(decoder);
        }
    }

    public static EpsDocument toInterchange(BrowsingContext context) {
        final EpsBinaryReader decoder = EpsObjectPools.acquireDecoder();
        final EpsParser parser = EpsObjectPools.acquireParser();

        try {
            EpsDocument document = decoder.decode(parser.parseResources(context),
                    EpsDocument.create(false));

            document.initialize();
            document.setContent(decoder.getContent(document), null, null);

            ProcessingState state = context.getProcessingState();
            document.applyState(state.getValue());
            state.setEnabled(false);

            return document;
        } finally {
            EpsObjectPools.releaseParser(parser);
            EpsObjectPools.releaseDecoder(decoder);
        }
    }
}
