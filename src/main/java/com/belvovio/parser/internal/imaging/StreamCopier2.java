/*
 * Copies a byte range from one BaseStream to another. Both streams are positioned first, then the
 * data is read into a buffer from the shared allocator and written out. The two-stream overload
 * copies from the source's current position to its end into the destination's current position.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;

class StreamCopier2 {
    public static void copyStream(BaseStream source, long m_position, long m_length, BaseStream destination, long destinationPosition) {
        // The copy buffer cannot be larger than the largest int.
        if (m_length > 2147483647L) {
            m_length = 2147483647L;
        }
        // The buffer holds the whole capped length, so the loop normally runs once; a 1000-byte
        // range gives one 1000-byte read.
        byte[] buffer = AllocatorFactory.getShared(0).create((int) m_length);

        int count;

        source.seek(m_position, 0);
        destination.seek(destinationPosition, 0);

        long end = m_position + m_length;
        while (m_position < end) {
            count = (int) MathUtil.min(end - m_position, ArrayUtils.wrap(buffer).getLength());

            // A short read throws instead of writing partial data.
            if (source.read(buffer, 0, count) != count) {
                throw new IoBaseException(StringUtils.concat(new String[] { "Failed to read ", IntFormatter.format(count), " bytes from stream." }));
            }

            destination.write(buffer);
            m_position += count;
        }
    }

    public static void copyStream(BaseStream source, BaseStream destination) {
        // Both positions are read before the copy seeks either stream, so the copy starts where
        // each stream stood.
        copyStream(source, source.getPosition(), source.getLength() - source.getPosition(), destination, destination.getPosition());
    }
}
