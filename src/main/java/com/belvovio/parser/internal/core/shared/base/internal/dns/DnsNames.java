/*
 * Validates textual DNS names, predicts their encoded length, and walks encoded names inside a
 * message buffer. Both walkers share the same rules: a zero byte ends the name, a byte with its
 * top two bits set starts a two-byte compression pointer, a byte with them clear is a label
 * length, and the other two label types fail. skipName only measures the dotted text, while
 * readName rebuilds it and moves its caller's offset past the name where it first appears.
 */
package com.belvovio.parser.internal.core.shared.base.internal.dns;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.core.shared.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.core.shared.base.internal.runtime.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

class DnsNames {
    public static boolean isValidDnsName(String name) {
        if (name == null) {
            return false;
        }
        int length = name.length();
        if (length > 255) {
            return false;
        }
        // A leading dot passes only when the name is just a dot; an empty label such as in a..b
        // fails at the second dot; a trailing dot is accepted; the empty string passes because the
        // loop never runs.
        int itemLength = 0;
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            if (c == '.') {
                if (i == 0 && length > 1) {
                    return false;
                }
                if (i > 0 && itemLength == 0) {
                    return false;
                }
                itemLength = 0;
            } else if (++itemLength > 63) {
                return false;
            }
        }
        return true;
    }

    public static int getWireLength(String name) {
        if (!isValidDnsName(name)) {
            return -1;
        }
        if (StringHelper.isEqual(name, StringHelper.ROOT)) {
            return 1;
        }
        int length = name.length();
        return length == 0 || name.charAt(length - 1) == '.' ? length + 1 : length + 2;
    }

    public static int skipName(Byte[] buffer) {
        return skipName(buffer, 0);
    }

    // returns -1 when the name is too long or does not end within the buffer, -2 on an unsupported label type
    public static int skipName(Byte[] buffer, int offset) {
        if (buffer == null) {
            throw new ArgumentNullException2("buffer");
        }
        if (offset < 0 || offset >= ArrayUtils.wrap((Object) buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("offset");
        }
        int count = 0;
        int jumps = 0;
        int bufferLength = buffer.length;
        int i = offset;
        // count caps the measured text at 256 characters; a name reaching it returns -1.
        while (count < 256) {
            if (i < 0 || i >= bufferLength) {
                return -1;
            }
            int length = TypeUtils.toInt(buffer[i], 6);
            int i2 = i + 1;
            if (length == 0) {
                // count adds length + 1 per label, so subtracting one drops the final dot: www,
                // example, com give 4 + 8 + 4 - 1 = 15, the length of the dotted text.
                return count > 0 ? count - 1 : 0;
            }
            int type = length & 192;
            if (type == 192) {
                // More jumps than buffer bytes means the pointers are looping, which would
                // otherwise never end.
                if (i2 >= bufferLength || ++jumps > bufferLength) {
                    return -1;
                }
                // The 14-bit target is the low six bits of this byte followed by all of the next:
                // 0xC0 0x0C jumps to offset 12.
                i = ((length & 63) << 8) + TypeUtils.toInt(buffer[i2], 6);
            } else if (type < 64) {
                count += length + 1;
                // A label running past the end is caught by the bounds check at the top of the
                // next pass.
                i = i2 + length;
            } else {
                return -2;
            }
        }
        return -1;
    }

    /**
     * offset is a one-element in/out array that must start inside the buffer; on success it points
     * just past the name, so 3 w w w 0 read at 0 leaves it at 5, and it may be partly advanced
     * when null is returned.
     */
    public static String readName(Byte[] buffer, int[] offset) {
        if (buffer == null) {
            throw new ArgumentNullException2("buffer");
        }
        if (offset[0] < 0 || offset[0] >= ArrayUtils.wrap((Object) buffer).getLength()) {
            throw new ArgumentOutOfRangeException2("offset");
        }
        BitStringBuilder sb = new BitStringBuilder(32);
        boolean normallyReferenced = true;
        int jumps = 0;
        int bufferLength = buffer.length;
        int i = offset[0];
        while (sb.getLength() < 256) {
            if (i < 0 || i >= bufferLength) {
                return null;
            }
            int length = TypeUtils.toInt(buffer[i], 6);
            i++;
            // Offset tracking stops after the first pointer: the two pointer bytes belong to the
            // name's place in the stream, the labels jumped to do not.
            if (normallyReferenced) {
                offset[0] = offset[0] + 1;
            }
            if (length == 0) {
                if (sb.getLength() > 0) {
                    sb.setLength(sb.getLength() - 1);
                }
                return sb.toString();
            }
            int type = length & 192;
            if (type == 192) {
                if (i >= bufferLength || ++jumps > bufferLength) {
                    return null;
                }
                int j = ((length & 63) << 8) + TypeUtils.toInt(buffer[i], 6);
                if (normallyReferenced) {
                    offset[0] = offset[0] + 1;
                }
                normallyReferenced = false;
                i = j;
            } else if (length < 64) {
                if (i + length > bufferLength) {
                    return null;
                }
                for (int j2 = 0; j2 < length; j2++) {
                    sb.append(TypeUtils.toChar(buffer[i + j2], 6));
                }
                sb.append('.');
                i += length;
                if (normallyReferenced) {
                    offset[0] = offset[0] + length;
                }
            } else {
                return null;
            }
        }
        return null;
    }
}
