package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.embedded.mail.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.embedded.mail.mapi.system.io.MemoryStream;

public class MapiRecipientPropertyStream extends MapiPropertyStream {

    /**
     * Create RecipientPropertyStream and sets properties for it.
     *
     * @param properties the recipient's properties
     */
    MapiRecipientPropertyStream(MapiPropertyCollection properties) {
        this.properties = properties;
    }

    @Override
    protected MemoryStream _getContent() {
        MemoryStream stream = new MemoryStream();

        // Reserved 8-byte header
        stream.write(new byte[8], 0, 8);

        for (final MapiProperty property : (IGenericCollection<MapiProperty>) properties.getValues()) {
            byte[] buffer = getPropertyLengthBytes(property);

            // Skip properties that have no value buffer.
            if (buffer == null) {
                continue;
            }

            // Write tag
            stream.write(toLittleEndianBytes(property.getTag()), 0, 4);

            // Write the flags depending on whether the property is signed
            if (property.isSigned()) {
                stream.writeByte((byte) 6);
            } else {
                stream.writeByte((byte) 2);
            }

            // Reserved two bytes.
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);

            // flag is always 0x00
            stream.writeByte((byte) 0);

            // Write the property value to Content Stream
            stream.write(buffer, 0, buffer.length);

            // Write the final padding to the stream.
            StreamHelper.writePadding(stream, 8 - buffer.length);
        }

        return stream;
    }
}
