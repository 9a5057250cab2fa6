package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.compound.StreamEntry;

/**
 * Reads and writes a 7-byte header: 16-bit 25036, a 16-bit value, a zero byte and another 16-bit
 * value.
 */
class EncryptionHeaderCodec {
    EncryptionHeaderCodec() {
    }

    EncryptionHeaderCodec(StreamEntry entry) {
        MemoryStream2 stream = new MemoryStream2(entry.copyData());

        try {
            StreamReader2 reader = new StreamReader2(stream);

            try {
                this.readHeader(reader);
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    private void readHeader(StreamReader2 reader) {
        // The first 16 bits must be 25036; the second field is read and not checked.
        if (ObjectCasts.toUInt16(reader.readUInt16(), 8) != 25036) {
            throw new FormatException2();
        } else {
            reader.readUInt16();
            // The fifth byte must be zero.
            if (ObjectCasts.toInt32(reader.readByte(), 6) != 0) {
                throw new FormatException2();
            } else {
                reader.readUInt16();
                // Skip the remaining bytes of the stream.
                reader.readBytes(ObjectCasts.toInt32(reader.getBaseStream().getLength() - 7L, 11));
            }
        }
    }

    public void writeHeader(StreamEntry entry) {
        MemoryStream2 stream = new MemoryStream2();

        try {
            StreamWriter2 writer = new StreamWriter2(stream);
            try {
                writer.writeUInt16(ObjectCasts.toUInt16(25036, 9));
                // The second field is always written as 65535 and the last one as 0.
                writer.writeUInt16(ObjectCasts.toUInt16(65535, 9));
                writer.writeByte(ObjectCasts.toByte(Integer.valueOf(0), 9));
                writer.writeUInt16(ObjectCasts.toUInt16(0, 9));
                // Appends the bytes while the writer is still open; they are not flushed or
                // disposed first.
                entry.appendBytes(stream.toArray());
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
}
