/*
 * Converts between single bytes and chars for a one-byte code page using two static maps that are
 * filled once when the class loads. byteToChar has an entry for each of the 256 byte values.
 * charToByte is built from byteToChar by inverting every entry, and since no two bytes share a
 * char, a char found in the table encodes back to the byte it decodes from. encodeChar and
 * decodeByte override the base class's per-char and per-byte conversions using these maps. Chars
 * outside the table are encoded as a substitute byte instead of raising an error.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import java.util.HashMap;
import java.util.Map;

/**
 * x-mac-greek
 */

public class MacGreekEncoding extends EncodingBase {

    /**
     * Keys are unsigned byte values 0 to 255, and values are UTF-16 code points. The map is
     * static, so every instance reads the same table.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * The reverse of byteToChar. It is filled only after the last byteToChar put in the static
     * block, so new table entries must be added before the loop that copies them.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Bytes 0x00 to 0x7f map to the char with the same number, so ASCII text passes through
        // unchanged in both directions.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x0004);
        byteToChar.put(0x05, 0x0005);
        byteToChar.put(0x06, 0x0006);
        byteToChar.put(0x07, 0x0007);
        byteToChar.put(0x08, 0x0008);
        byteToChar.put(0x09, 0x0009);
        byteToChar.put(0x0a, 0x000a);
        byteToChar.put(0x0b, 0x000b);
        byteToChar.put(0x0c, 0x000c);
        byteToChar.put(0x0d, 0x000d);
        byteToChar.put(0x0e, 0x000e);
        byteToChar.put(0x0f, 0x000f);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x0014);
        byteToChar.put(0x15, 0x0015);
        byteToChar.put(0x16, 0x0016);
        byteToChar.put(0x17, 0x0017);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1a, 0x001a);
        byteToChar.put(0x1b, 0x001b);
        byteToChar.put(0x1c, 0x001c);
        byteToChar.put(0x1d, 0x001d);
        byteToChar.put(0x1e, 0x001e);
        byteToChar.put(0x1f, 0x001f);
        byteToChar.put(0x20, 0x0020);
        byteToChar.put(0x21, 0x0021);
        byteToChar.put(0x22, 0x0022);
        byteToChar.put(0x23, 0x0023);
        byteToChar.put(0x24, 0x0024);
        byteToChar.put(0x25, 0x0025);
        byteToChar.put(0x26, 0x0026);
        byteToChar.put(0x27, 0x0027);
        byteToChar.put(0x28, 0x0028);
        byteToChar.put(0x29, 0x0029);
        byteToChar.put(0x2a, 0x002a);
        byteToChar.put(0x2b, 0x002b);
        byteToChar.put(0x2c, 0x002c);
        byteToChar.put(0x2d, 0x002d);
        byteToChar.put(0x2e, 0x002e);
        byteToChar.put(0x2f, 0x002f);
        byteToChar.put(0x30, 0x0030);
        byteToChar.put(0x31, 0x0031);
        byteToChar.put(0x32, 0x0032);
        byteToChar.put(0x33, 0x0033);
        byteToChar.put(0x34, 0x0034);
        byteToChar.put(0x35, 0x0035);
        byteToChar.put(0x36, 0x0036);
        byteToChar.put(0x37, 0x0037);
        byteToChar.put(0x38, 0x0038);
        byteToChar.put(0x39, 0x0039);
        byteToChar.put(0x3a, 0x003a);
        byteToChar.put(0x3b, 0x003b);
        byteToChar.put(0x3c, 0x003c);
        byteToChar.put(0x3d, 0x003d);
        byteToChar.put(0x3e, 0x003e);
        byteToChar.put(0x3f, 0x003f);
        byteToChar.put(0x40, 0x0040);
        byteToChar.put(0x41, 0x0041);
        byteToChar.put(0x42, 0x0042);
        byteToChar.put(0x43, 0x0043);
        byteToChar.put(0x44, 0x0044);
        byteToChar.put(0x45, 0x0045);
        byteToChar.put(0x46, 0x0046);
        byteToChar.put(0x47, 0x0047);
        byteToChar.put(0x48, 0x0048);
        byteToChar.put(0x49, 0x0049);
        byteToChar.put(0x4a, 0x004a);
        byteToChar.put(0x4b, 0x004b);
        byteToChar.put(0x4c, 0x004c);
        byteToChar.put(0x4d, 0x004d);
        byteToChar.put(0x4e, 0x004e);
        byteToChar.put(0x4f, 0x004f);
        byteToChar.put(0x50, 0x0050);
        byteToChar.put(0x51, 0x0051);
        byteToChar.put(0x52, 0x0052);
        byteToChar.put(0x53, 0x0053);
        byteToChar.put(0x54, 0x0054);
        byteToChar.put(0x55, 0x0055);
        byteToChar.put(0x56, 0x0056);
        byteToChar.put(0x57, 0x0057);
        byteToChar.put(0x58, 0x0058);
        byteToChar.put(0x59, 0x0059);
        byteToChar.put(0x5a, 0x005a);
        byteToChar.put(0x5b, 0x005b);
        byteToChar.put(0x5c, 0x005c);
        byteToChar.put(0x5d, 0x005d);
        byteToChar.put(0x5e, 0x005e);
        byteToChar.put(0x5f, 0x005f);
        byteToChar.put(0x60, 0x0060);
        byteToChar.put(0x61, 0x0061);
        byteToChar.put(0x62, 0x0062);
        byteToChar.put(0x63, 0x0063);
        byteToChar.put(0x64, 0x0064);
        byteToChar.put(0x65, 0x0065);
        byteToChar.put(0x66, 0x0066);
        byteToChar.put(0x67, 0x0067);
        byteToChar.put(0x68, 0x0068);
        byteToChar.put(0x69, 0x0069);
        byteToChar.put(0x6a, 0x006a);
        byteToChar.put(0x6b, 0x006b);
        byteToChar.put(0x6c, 0x006c);
        byteToChar.put(0x6d, 0x006d);
        byteToChar.put(0x6e, 0x006e);
        byteToChar.put(0x6f, 0x006f);
        byteToChar.put(0x70, 0x0070);
        byteToChar.put(0x71, 0x0071);
        byteToChar.put(0x72, 0x0072);
        byteToChar.put(0x73, 0x0073);
        byteToChar.put(0x74, 0x0074);
        byteToChar.put(0x75, 0x0075);
        byteToChar.put(0x76, 0x0076);
        byteToChar.put(0x77, 0x0077);
        byteToChar.put(0x78, 0x0078);
        byteToChar.put(0x79, 0x0079);
        byteToChar.put(0x7a, 0x007a);
        byteToChar.put(0x7b, 0x007b);
        byteToChar.put(0x7c, 0x007c);
        byteToChar.put(0x7d, 0x007d);
        byteToChar.put(0x7e, 0x007e);
        byteToChar.put(0x7f, 0x007f);
        // From 0x80 up, every byte through 0xff has an entry, so decodeByte finds a key for any
        // byte it is given.
        byteToChar.put(0x80, 0x00c4);
        byteToChar.put(0x81, 0x00b9);
        byteToChar.put(0x82, 0x00b2);
        byteToChar.put(0x83, 0x00c9);
        byteToChar.put(0x84, 0x00b3);
        byteToChar.put(0x85, 0x00d6);
        byteToChar.put(0x86, 0x00dc);
        byteToChar.put(0x87, 0x0385);
        byteToChar.put(0x88, 0x00e0);
        byteToChar.put(0x89, 0x00e2);
        byteToChar.put(0x8a, 0x00e4);
        byteToChar.put(0x8b, 0x0384);
        byteToChar.put(0x8c, 0x00a8);
        byteToChar.put(0x8d, 0x00e7);
        byteToChar.put(0x8e, 0x00e9);
        byteToChar.put(0x8f, 0x00e8);
        byteToChar.put(0x90, 0x00ea);
        byteToChar.put(0x91, 0x00eb);
        byteToChar.put(0x92, 0x00a3);
        byteToChar.put(0x93, 0x2122);
        byteToChar.put(0x94, 0x00ee);
        byteToChar.put(0x95, 0x00ef);
        byteToChar.put(0x96, 0x2022);
        byteToChar.put(0x97, 0x00bd);
        byteToChar.put(0x98, 0x2030);
        byteToChar.put(0x99, 0x00f4);
        byteToChar.put(0x9a, 0x00f6);
        byteToChar.put(0x9b, 0x00a6);
        byteToChar.put(0x9c, 0x00ad);
        byteToChar.put(0x9d, 0x00f9);
        byteToChar.put(0x9e, 0x00fb);
        byteToChar.put(0x9f, 0x00fc);
        byteToChar.put(0xa0, 0x2020);
        byteToChar.put(0xa1, 0x0393);
        byteToChar.put(0xa2, 0x0394);
        byteToChar.put(0xa3, 0x0398);
        byteToChar.put(0xa4, 0x039b);
        byteToChar.put(0xa5, 0x039e);
        byteToChar.put(0xa6, 0x03a0);
        byteToChar.put(0xa7, 0x00df);
        byteToChar.put(0xa8, 0x00ae);
        byteToChar.put(0xa9, 0x00a9);
        byteToChar.put(0xaa, 0x03a3);
        byteToChar.put(0xab, 0x03aa);
        byteToChar.put(0xac, 0x00a7);
        byteToChar.put(0xad, 0x2260);
        byteToChar.put(0xae, 0x00b0);
        byteToChar.put(0xaf, 0x0387);
        byteToChar.put(0xb0, 0x0391);
        byteToChar.put(0xb1, 0x00b1);
        byteToChar.put(0xb2, 0x2264);
        byteToChar.put(0xb3, 0x2265);
        byteToChar.put(0xb4, 0x00a5);
        byteToChar.put(0xb5, 0x0392);
        byteToChar.put(0xb6, 0x0395);
        byteToChar.put(0xb7, 0x0396);
        byteToChar.put(0xb8, 0x0397);
        byteToChar.put(0xb9, 0x0399);
        byteToChar.put(0xba, 0x039a);
        byteToChar.put(0xbb, 0x039c);
        byteToChar.put(0xbc, 0x03a6);
        byteToChar.put(0xbd, 0x03ab);
        byteToChar.put(0xbe, 0x03a8);
        byteToChar.put(0xbf, 0x03a9);
        byteToChar.put(0xc0, 0x03ac);
        byteToChar.put(0xc1, 0x039d);
        byteToChar.put(0xc2, 0x00ac);
        byteToChar.put(0xc3, 0x039f);
        byteToChar.put(0xc4, 0x03a1);
        byteToChar.put(0xc5, 0x2248);
        byteToChar.put(0xc6, 0x03a4);
        byteToChar.put(0xc7, 0x00ab);
        byteToChar.put(0xc8, 0x00bb);
        byteToChar.put(0xc9, 0x2026);
        byteToChar.put(0xca, 0x00a0);
        byteToChar.put(0xcb, 0x03a5);
        byteToChar.put(0xcc, 0x03a7);
        byteToChar.put(0xcd, 0x0386);
        byteToChar.put(0xce, 0x0388);
        byteToChar.put(0xcf, 0x0153);
        byteToChar.put(0xd0, 0x2013);
        byteToChar.put(0xd1, 0x2015);
        byteToChar.put(0xd2, 0x201c);
        byteToChar.put(0xd3, 0x201d);
        byteToChar.put(0xd4, 0x2018);
        byteToChar.put(0xd5, 0x2019);
        byteToChar.put(0xd6, 0x00f7);
        byteToChar.put(0xd7, 0x0389);
        byteToChar.put(0xd8, 0x038a);
        byteToChar.put(0xd9, 0x038c);
        byteToChar.put(0xda, 0x038e);
        byteToChar.put(0xdb, 0x03ad);
        byteToChar.put(0xdc, 0x03ae);
        byteToChar.put(0xdd, 0x03af);
        byteToChar.put(0xde, 0x03cc);
        byteToChar.put(0xdf, 0x038f);
        byteToChar.put(0xe0, 0x03cd);
        byteToChar.put(0xe1, 0x03b1);
        byteToChar.put(0xe2, 0x03b2);
        byteToChar.put(0xe3, 0x03c8);
        byteToChar.put(0xe4, 0x03b4);
        byteToChar.put(0xe5, 0x03b5);
        byteToChar.put(0xe6, 0x03c6);
        byteToChar.put(0xe7, 0x03b3);
        byteToChar.put(0xe8, 0x03b7);
        byteToChar.put(0xe9, 0x03b9);
        byteToChar.put(0xea, 0x03be);
        byteToChar.put(0xeb, 0x03ba);
        byteToChar.put(0xec, 0x03bb);
        byteToChar.put(0xed, 0x03bc);
        byteToChar.put(0xee, 0x03bd);
        byteToChar.put(0xef, 0x03bf);
        byteToChar.put(0xf0, 0x03c0);
        byteToChar.put(0xf1, 0x03ce);
        byteToChar.put(0xf2, 0x03c1);
        byteToChar.put(0xf3, 0x03c3);
        byteToChar.put(0xf4, 0x03c4);
        byteToChar.put(0xf5, 0x03b8);
        byteToChar.put(0xf6, 0x03c9);
        byteToChar.put(0xf7, 0x03c2);
        byteToChar.put(0xf8, 0x03c7);
        byteToChar.put(0xf9, 0x03c5);
        byteToChar.put(0xfa, 0x03b6);
        byteToChar.put(0xfb, 0x03ca);
        byteToChar.put(0xfc, 0x03cb);
        byteToChar.put(0xfd, 0x0390);
        byteToChar.put(0xfe, 0x03b0);
        byteToChar.put(0xff, 0xf8a0);

        // Inverting once here keeps charToByte in step with byteToChar. HashMap iteration order
        // does not matter, because the values are all distinct and no put overwrites another.
        for (Map.Entry<Integer, Integer> item : byteToChar.entrySet()) {
            charToByte.put(item.getValue(), item.getKey());
        }
    }

    public MacGreekEncoding() {
        super(10006);
    }

    @Override
    protected byte encodeChar(char c) {
        // The char is widened to int because the map is keyed by Integer; a char key would box to
        // Character and never match. byteValue() narrows, for example 0xcb becomes (byte) -53, and
        // decodeByte's mask restores it.
        if (charToByte.containsKey((int) c)) {
            return charToByte.get((int) c).byteValue();
        } else {
            byte b;
            switch (c) {
                case 0x3a5: // GREEK CAPITAL LETTER UPSILON
                    b = (byte) 0xcb;
                    break;
                case 0xf8a0:
                    b = (byte) 0xff;
                    break;
                default:
                    // A char absent from charToByte is encoded as byte 0x3f without any error. For
                    // example, a CJK char encodes to 0x3f and cannot be recovered on decode.
                    b = '?'; // default substitute char (U+003F)
                    break;
            }
            return b;
        }
    }

    @Override
    protected char decodeByte(byte b) {
        // Masking with 0xFF turns the signed byte back into 0 to 255. For example, (byte) 0xcb is
        // -53 in Java, and -53 & 0xFF is 203, which is the key 0xcb. Without the mask, negative
        // keys would miss and intValue() would throw a NullPointerException.
        return (char) byteToChar.get((int) b & 0xFF).intValue();
    }
}
