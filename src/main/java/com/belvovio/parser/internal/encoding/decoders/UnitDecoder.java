/*
 * Fixed-width step for AbstractDecoder: each decodeUnit checks that a whole unit remains, reads
 * its bytes, assembles them by byte order and lets the subclass emit chars. When fewer bytes than
 * a unit remain, they go to consumeAll.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.lib.core.common.internal.text.DecoderFallback;

public abstract class UnitDecoder extends AbstractDecoder {
    protected boolean bigEndian;

    protected UnitDecoder(boolean bigEndian, DecoderFallback bufferFactory) {
        super(bufferFactory);
        this.bigEndian = bigEndian;
    }

    @Override
    protected void decodeUnit(DecodeState state) {
        if (!hasFullUnit(state)) {
            consumeAll(state);
            return;
        }
        int[] unitBytes = readUnitBytes(state);
        int unit = assembleUnit(unitBytes);
        emitUnit(state, unit);
    }

    protected abstract boolean hasFullUnit(DecodeState state);

    protected abstract int[] readUnitBytes(DecodeState state);

    protected abstract int assembleUnit(int[] unitBytes);

    protected abstract void emitUnit(DecodeState state, int unit);
}
