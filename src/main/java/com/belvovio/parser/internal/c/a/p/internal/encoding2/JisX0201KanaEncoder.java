/*
 * Maps each char from U+FF61 through U+FF9F to one byte from 0x21 through 0x5F for its encoder
 * base class. getCharSet reports that these bytes belong to CharSet.SHIFT. encodeChar is a single
 * switch whose cases each return a new one-element array, and every other char is rejected with
 * ArgumentException.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;

class JisX0201KanaEncoder extends Iso2022JpEncoderBase {

    @Override
    protected CharSet getCharSet() {
        // Reports CharSet.SHIFT as the set for every byte encodeChar returns.
        return CharSet.SHIFT;
    }

    @Override
    protected byte[] encodeChar(char ch) {
        // Each of the 63 cases returns ch - 0xFF40 as one byte, e.g. 0xFF61 - 0xFF40 = 0x21 and
        // 0xFF9F - 0xFF40 = 0x5F. The mapping is strictly increasing with no gaps, and each call
        // builds a new array, so callers may keep or change the result.
        switch (ch) {
            // Lowest mapped char, giving the lowest byte, 0x21.
            case 0xFF61:
                return new byte[] { 0x21 };
            case 0xFF62:
                return new byte[] { 0x22 };
            case 0xFF63:
                return new byte[] { 0x23 };
            case 0xFF64:
                return new byte[] { 0x24 };
            case 0xFF65:
                return new byte[] { 0x25 };
            case 0xFF66:
                return new byte[] { 0x26 };
            case 0xFF67:
                return new byte[] { 0x27 };
            case 0xFF68:
                return new byte[] { 0x28 };
            case 0xFF69:
                return new byte[] { 0x29 };
            case 0xFF6A:
                return new byte[] { 0x2A };
            case 0xFF6B:
                return new byte[] { 0x2B };
            case 0xFF6C:
                return new byte[] { 0x2C };
            case 0xFF6D:
                return new byte[] { 0x2D };
            case 0xFF6E:
                return new byte[] { 0x2E };
            case 0xFF6F:
                return new byte[] { 0x2F };
            // Midpoint check: 0xFF70 - 0xFF40 = 0x30.
            case 0xFF70:
                return new byte[] { 0x30 };
            case 0xFF71:
                return new byte[] { 0x31 };
            case 0xFF72:
                return new byte[] { 0x32 };
            case 0xFF73:
                return new byte[] { 0x33 };
            case 0xFF74:
                return new byte[] { 0x34 };
            case 0xFF75:
                return new byte[] { 0x35 };
            case 0xFF76:
                return new byte[] { 0x36 };
            case 0xFF77:
                return new byte[] { 0x37 };
            case 0xFF78:
                return new byte[] { 0x38 };
            case 0xFF79:
                return new byte[] { 0x39 };
            case 0xFF7A:
                return new byte[] { 0x3A };
            case 0xFF7B:
                return new byte[] { 0x3B };
            case 0xFF7C:
                return new byte[] { 0x3C };
            case 0xFF7D:
                return new byte[] { 0x3D };
            case 0xFF7E:
                return new byte[] { 0x3E };
            case 0xFF7F:
                return new byte[] { 0x3F };
            case 0xFF80:
                return new byte[] { 0x40 };
            case 0xFF81:
                return new byte[] { 0x41 };
            case 0xFF82:
                return new byte[] { 0x42 };
            case 0xFF83:
                return new byte[] { 0x43 };
            case 0xFF84:
                return new byte[] { 0x44 };
            case 0xFF85:
                return new byte[] { 0x45 };
            case 0xFF86:
                return new byte[] { 0x46 };
            case 0xFF87:
                return new byte[] { 0x47 };
            case 0xFF88:
                return new byte[] { 0x48 };
            case 0xFF89:
                return new byte[] { 0x49 };
            case 0xFF8A:
                return new byte[] { 0x4A };
            case 0xFF8B:
                return new byte[] { 0x4B };
            case 0xFF8C:
                return new byte[] { 0x4C };
            case 0xFF8D:
                return new byte[] { 0x4D };
            case 0xFF8E:
                return new byte[] { 0x4E };
            case 0xFF8F:
                return new byte[] { 0x4F };
            case 0xFF90:
                return new byte[] { 0x50 };
            case 0xFF91:
                return new byte[] { 0x51 };
            case 0xFF92:
                return new byte[] { 0x52 };
            case 0xFF93:
                return new byte[] { 0x53 };
            case 0xFF94:
                return new byte[] { 0x54 };
            case 0xFF95:
                return new byte[] { 0x55 };
            case 0xFF96:
                return new byte[] { 0x56 };
            case 0xFF97:
                return new byte[] { 0x57 };
            case 0xFF98:
                return new byte[] { 0x58 };
            case 0xFF99:
                return new byte[] { 0x59 };
            case 0xFF9A:
                return new byte[] { 0x5A };
            case 0xFF9B:
                return new byte[] { 0x5B };
            case 0xFF9C:
                return new byte[] { 0x5C };
            case 0xFF9D:
                return new byte[] { 0x5D };
            case 0xFF9E:
                return new byte[] { 0x5E };
            // Highest mapped char, so no byte above 0x5F is ever returned.
            case 0xFF9F:
                return new byte[] { 0x5F };
        }
        // Any char below U+FF61 or above U+FF9F, plain ASCII included, ends here, so callers must
        // pass only chars in that range.
        throw new ArgumentException("ch");
    }
}
