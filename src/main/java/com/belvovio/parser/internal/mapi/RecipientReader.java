/*
 * Decodes a recipient table from bytes into a MapiRecipientCollection. The table starts with a
 * property count, followed by rows that each hold a row size and then that many property values.
 * Non-Unicode streams carry one extra long after the count and after each row size, and it is read
 * and dropped. A RuntimeException is logged and the recipients read so far are returned. The
 * reader is closed on both paths.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.libs.email.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.libs.email.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.libs.email.mapi.system.io.MemoryStream;

class RecipientReader {
    static MapiRecipientCollection readRecipients(byte[] bytes) {
        // By default the stream is treated as Unicode.
        return RecipientReader.readRecipientsWithFlag(bytes, true);
    }

    static MapiRecipientCollection readRecipientsWithFlag(byte[] bytes, boolean isUnicodeStream) {
        final StreamReader2 reader = new StreamReader2(new MemoryStream(bytes));
        MapiRecipientCollection recipients = new MapiRecipientCollection(null);
        int index = 0;
        try {
            long propertyCount = reader.readLong();
            if (!isUnicodeStream) {
                reader.readLong();
            }
            // Rows are read until the stream position reaches its length, not for propertyCount
            // rows.
            while (reader.getStream().getPosition() < reader.getStream().getLength()) {
                long rowSize = reader.readLong();
                if (!isUnicodeStream) {
                    reader.readLong();
                }

                MapiRecipient recipient = new MapiRecipient();
                // Only the low 32 bits of rowSize count down, one property value per pass. A row
                // size of 0 yields a recipient with no properties.
                for (; (rowSize & 0xFFFFFFFFL) > 0L; rowSize -= 1L) {
                    final MapiPropertyValue value = new MapiPropertyValue(reader, null, isUnicodeStream);
                    final MapiProperty property = value.toMapiProperty();

                    // Types 3, 30 and 258 are marked signed before the property is stored.
                    switch (value.getType()) {
                        case 3:
                        case 30:
                        case 258:
                            property.setSigned(true);
                            break;
                        default:
                            break;
                    }

                    recipient.setProperty(property);

                    // This property and the row index below are set again on every pass with the
                    // same values, so a row with no properties gets neither. The value is the
                    // count times 3 plus a fixed offset; for example, a count of 2 gives
                    // 2399141894.
                    recipient.setProperty(MapiProperty.createMapiPropertyFromBytes(267780354L,
                            ByteConverter.toBytes((propertyCount & 0xFFFFFFFFL) * 3L + 2399141888L)));

                    // index is the row's zero-based position, so the third row gets 2.
                    recipient.setProperty(MapiProperty.createMapiPropertyFromLong(805306371L, index & 0xFFFFFFFFL, 0L));
                }
                recipients.addMapiRecipient(recipient);
                index++;
            }
        } catch (RuntimeException ex) {
            Assert.log(ex.getMessage());// failed to read Recipient properties
            return recipients;
        } finally {
            reader.close();
        }
        return recipients;
    }
}
