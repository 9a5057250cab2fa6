/*
 * Reads a property whose value sits inline in the 16-byte patch. The low 16 header bits select the
 * type, and readValue decodes the value from byte 8 onward.
 */
package com.belvovio.parser.internal.mapi;

class FixedPropertyReader extends PropertyReader {
    @Override
    protected MessageObjectProperty readProperty(PropertyStreamMap streams, ReadContext context, byte[] patch) {
        super.readProperty(streams, context, patch);
        long contentInfo = getHeaderValue(patch);
        int typeId = (int) (contentInfo & 0xFFFF);
        Object value = readValue(patch, 8, typeId, context);
        return new MessageObjectProperty((int) (contentInfo >> 16), typeId, getFlags(patch), value);
    }
}
