/*
 * Parses like HeaderPropertyLoader but with a shorter header. The header step only skips 7 bytes,
 * records nothing, and throws if the skip reaches the buffer end.
 */
package com.belvovio.parser.internal.mapi;

class NestedHeaderPropertyLoader extends HeaderPropertyLoader {

    @Override
    public void readHeader(MapiPropertyContainer ppropertyBag, byte[] buffer, int[] position) {
        HeaderPropertyLoader.advanceOrFail(position, 7, buffer.length);
    }

    @Override
    public long getSizeLimit() {
        return 9223372036854774804L;
    }
}
