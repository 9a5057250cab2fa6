/*
 * Reads fixed-size multi-valued properties by handing the whole read to the shared readValues
 * routine.
 */
package com.belvovio.parser.internal.mapi;

class MultiValuePropertyReader<T> extends PropertyReader {
    @Override
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        return readValues(streams, context, patch);
    }
}
