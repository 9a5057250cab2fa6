/*
 * Writes a multi-valued string property as a length stream with one 4-byte entry per element, plus
 * one indexed stream holding each element's bytes. Every string is encoded with the Unicode text
 * encoding, whatever the read context holds.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.libs.email.mapi.system.BitConverter;
import com.belvovio.parser.internal.libs.email.mapi.system.collections.ICollection;
import com.belvovio.parser.internal.libs.email.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.libs.email.mapi.system.io.Stream;

class UnicodeStringListPropertyWriter extends PropertyWriter {
    @Override
    public void write(PropertyStreamMap streamMap, Stream stream, MessageObjectProperty property, ReadContext context) {
        super.write(streamMap, stream, property, context);

        final MemoryStream offsetStream = new MemoryStream();
        // The length stream is added empty under the plain tag name and then filled in the loop,
        // in the same order as the indexed streams.
        streamMap.addStream(FileStructureHelper.streamName(property.getPropertyTag()), offsetStream);

        ICollection collection = property.toList();
        int j = 0;

        for (Object str : collection) {
            // A non-string element fails the cast with ClassCastException. The length written next
            // is the encoded byte count, so with two bytes per character "abc" gives 6.
            byte[] bytes = TextEncoding.getUnicode().getBytes(StringHelper.concat(new String[]{(String) str, ""}));

            offsetStream.write(BitConverter.getBytesInt32(bytes.length), 0, 4);

            final MemoryStream s = new MemoryStream();
            s.write(bytes, 0, bytes.length);
            // Element j's stream takes the indexed name for j, so it lines up with entry j of the
            // length stream.
            streamMap.addStream(FileStructureHelper.indexedStreamName(property.getPropertyTag(), j), s);
            j++;
        }
    }
}
