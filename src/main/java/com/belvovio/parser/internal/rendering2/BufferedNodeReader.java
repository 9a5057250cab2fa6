/*
 * Wraps the base token reader so a run of consecutive kind-4 tokens comes back as one merged
 * token, and the token that ended the run is returned on the following advance. The state field
 * drives this: 0 is idle, 1 is collecting into pending, and 2 means the merged token has been
 * handed out while saved waits.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

/**
 * Joins consecutive tokens of kind 4 into one token and holds back the token that ended them.
 */
final class BufferedNodeReader extends NodeReaderBase {
    private int state;
    private MathToken current;
    private MathToken pending = new MathToken();
    private MathToken saved;

    BufferedNodeReader(ResourceStream reader) {
        super(reader);
    }

    @Override
    final void advance() throws Exception {
        // Example: tokens A and B of kind 4 followed by C give, on the first advance, pending
        // holding A and B with C saved; the next advance yields C without reading the base reader.
        switch (state) {
            case 0:
            case 1:
                readAllAhead();
                break;

            case 2:
                current = saved;
                saved = null;
                state = 0;
                break;

            default:
                throw new IllegalStateException("Unknown state.");
        }
    }

    private void readAllAhead() throws Exception {
        for (; ; ) {
            super.advance();

            current = super.getCurrent();
            // Stops at the first token that is not kind 4; if no kind-4 token came before it,
            // state stays 0 and that token is returned as is.
            if (current.getKind() != 4)
                break;

            bufferItem();
        }

        finishBuffer();
    }

    private void bufferItem() throws Exception {
        switch (state) {
            case 0:
                pending.setStart(4);
                pending.addItem(current.getValue());
                state = 1;
                break;

            case 1:
                pending.addItem(current.getValue());
                break;

            default:
                throw new IllegalStateException("Unexpected state.");
        }
    }

    private void finishBuffer() {
        switch (state) {
            case 0:
                break;

            case 1:
                saved = current;
                current = pending;
                state = 2;
                break;

            default:
                throw new IllegalStateException("Unexpected state.");
        }
    }

    @Override
    final MathToken getCurrent() {
        return current;
    }
}
