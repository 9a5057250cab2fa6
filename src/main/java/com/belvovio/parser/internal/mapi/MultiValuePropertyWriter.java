/*
 * Sends every write to the inherited writeMultiValue instead of the base write. The type parameter
 * plays no part in that call.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.libs.email.mapi.system.io.Stream;

class MultiValuePropertyWriter<T> extends PropertyWriter {
    @Override
    public void write(PropertyStreamMap streamMap, Stream stream, MessageObjectProperty property, ReadContext context) {
        this.writeMultiValue(streamMap, stream, property, context);
    }
}
