/*
 * Translates between single bytes and UTF-16 chars through a fixed 256-entry table that is built
 * once when the class loads, overriding ByteEncoding's toChar and toByte. Decoding looks the
 * unsigned byte up in byteToChar. Encoding first tries charToByte, which is the inverse map built
 * from the same table. If that fails, a switch sends chars absent from the map to bytes the table
 * already uses. Both maps are static and shared by every instance, and this class writes them only
 * in its static initializer, so the decode and encode paths stay consistent with each other.
 */
package com.belvovio.parser.internal.codecs.ms.core.System.Text;

import com.belvovio.parser.internal.c.a.ms.core.System.Text.ByteEncoding;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every instance reads the same two static maps declared below.
 */
public class CP20280 extends ByteEncoding {

    /**
     * Keyed by the unsigned byte value 0x00 to 0xFF, with the Unicode code unit as the value. The
     * static block fills all 256 keys, which toChar relies on so that its lookup never yields
     * null.
     */
    static HashMap<Integer,Integer> byteToChar = new HashMap<>();
    /**
     * Inverse of byteToChar, keyed by char code unit. It is derived rather than written out, so
     * any change to the byte table carries over to encoding. If two bytes were ever given the same
     * char, only one of them would survive here, chosen by HashMap iteration order, which is
     * unspecified.
     */
    static HashMap<Integer,Integer> charToByte = new HashMap<>();

    static {
        // Entries run in byte order, one put per byte. Keep exactly one entry for each of the 256
        // values: a missing key makes toChar fail when it unboxes null, and a repeated key
        // silently overwrites the earlier value. For example, byte 0xC1 decodes to 0x0041 and byte
        // 0x81 decodes to 0x0061.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009C);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007F);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008D);
        byteToChar.put(0x0A, 0x008E);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009D);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x0092);
        byteToChar.put(0x1B, 0x008F);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000A);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001B);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2A, 0x008A);
        byteToChar.put(0x2B, 0x008B);
        byteToChar.put(0x2C, 0x008C);
        byteToChar.put(0x2D, 0x0005);
        byteToChar.put(0x2E, 0x0006);
        byteToChar.put(0x2F, 0x0007);
        byteToChar.put(0x30, 0x0090);
        byteToChar.put(0x31, 0x0091);
        byteToChar.put(0x32, 0x0016);
        byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094);
        byteToChar.put(0x35, 0x0095);
        byteToChar.put(0x36, 0x0096);
        byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098);
        byteToChar.put(0x39, 0x0099);
        byteToChar.put(0x3A, 0x009A);
        byteToChar.put(0x3B, 0x009B);
        byteToChar.put(0x3C, 0x0014);
        byteToChar.put(0x3D, 0x0015);
        byteToChar.put(0x3E, 0x009E);
        byteToChar.put(0x3F, 0x001A);
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x00A0);
        byteToChar.put(0x42, 0x00E2);
        byteToChar.put(0x43, 0x00E4);
        byteToChar.put(0x44, 0x007B);
        byteToChar.put(0x45, 0x00E1);
        byteToChar.put(0x46, 0x00E3);
        byteToChar.put(0x47, 0x00E5);
        byteToChar.put(0x48, 0x005C);
        byteToChar.put(0x49, 0x00F1);
        byteToChar.put(0x4A, 0x00B0);
        byteToChar.put(0x4B, 0x002E);
        byteToChar.put(0x4C, 0x003C);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002B);
        byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x005D);
        byteToChar.put(0x52, 0x00EA);
        byteToChar.put(0x53, 0x00EB);
        byteToChar.put(0x54, 0x007D);
        byteToChar.put(0x55, 0x00ED);
        byteToChar.put(0x56, 0x00EE);
        byteToChar.put(0x57, 0x00EF);
        byteToChar.put(0x58, 0x007E);
        byteToChar.put(0x59, 0x00DF);
        byteToChar.put(0x5A, 0x00E9);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002A);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003B);
        byteToChar.put(0x5F, 0x005E);
        byteToChar.put(0x60, 0x002D);
        byteToChar.put(0x61, 0x002F);
        byteToChar.put(0x62, 0x00C2);
        byteToChar.put(0x63, 0x00C4);
        byteToChar.put(0x64, 0x00C0);
        byteToChar.put(0x65, 0x00C1);
        byteToChar.put(0x66, 0x00C3);
        byteToChar.put(0x67, 0x00C5);
        byteToChar.put(0x68, 0x00C7);
        byteToChar.put(0x69, 0x00D1);
        byteToChar.put(0x6A, 0x00F2);
        byteToChar.put(0x6B, 0x002C);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005F);
        byteToChar.put(0x6E, 0x003E);
        byteToChar.put(0x6F, 0x003F);
        byteToChar.put(0x70, 0x00F8);
        byteToChar.put(0x71, 0x00C9);
        byteToChar.put(0x72, 0x00CA);
        byteToChar.put(0x73, 0x00CB);
        byteToChar.put(0x74, 0x00C8);
        byteToChar.put(0x75, 0x00CD);
        byteToChar.put(0x76, 0x00CE);
        byteToChar.put(0x77, 0x00CF);
        byteToChar.put(0x78, 0x00CC);
        byteToChar.put(0x79, 0x00F9);
        byteToChar.put(0x7A, 0x003A);
        byteToChar.put(0x7B, 0x00A3);
        byteToChar.put(0x7C, 0x00A7);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003D);
        byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0x00D8);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0x00AB);
        byteToChar.put(0x8B, 0x00BB);
        byteToChar.put(0x8C, 0x00F0);
        byteToChar.put(0x8D, 0x00FD);
        byteToChar.put(0x8E, 0x00FE);
        byteToChar.put(0x8F, 0x00B1);
        byteToChar.put(0x90, 0x005B);
        byteToChar.put(0x91, 0x006A);
        byteToChar.put(0x92, 0x006B);
        byteToChar.put(0x93, 0x006C);
        byteToChar.put(0x94, 0x006D);
        byteToChar.put(0x95, 0x006E);
        byteToChar.put(0x96, 0x006F);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0x00AA);
        byteToChar.put(0x9B, 0x00BA);
        byteToChar.put(0x9C, 0x00E6);
        byteToChar.put(0x9D, 0x00B8);
        byteToChar.put(0x9E, 0x00C6);
        byteToChar.put(0x9F, 0x00A4);
        byteToChar.put(0xA0, 0x00B5);
        byteToChar.put(0xA1, 0x00EC);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007A);
        byteToChar.put(0xAA, 0x00A1);
        byteToChar.put(0xAB, 0x00BF);
        byteToChar.put(0xAC, 0x00D0);
        byteToChar.put(0xAD, 0x00DD);
        byteToChar.put(0xAE, 0x00DE);
        byteToChar.put(0xAF, 0x00AE);
        byteToChar.put(0xB0, 0x00A2);
        byteToChar.put(0xB1, 0x0023);
        byteToChar.put(0xB2, 0x00A5);
        byteToChar.put(0xB3, 0x00B7);
        byteToChar.put(0xB4, 0x00A9);
        byteToChar.put(0xB5, 0x0040);
        byteToChar.put(0xB6, 0x00B6);
        byteToChar.put(0xB7, 0x00BC);
        byteToChar.put(0xB8, 0x00BD);
        byteToChar.put(0xB9, 0x00BE);
        byteToChar.put(0xBA, 0x00AC);
        byteToChar.put(0xBB, 0x007C);
        byteToChar.put(0xBC, 0x00AF);
        byteToChar.put(0xBD, 0x00A8);
        byteToChar.put(0xBE, 0x00B4);
        byteToChar.put(0xBF, 0x00D7);
        byteToChar.put(0xC0, 0x00E0);
        byteToChar.put(0xC1, 0x0041);
        byteToChar.put(0xC2, 0x0042);
        byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044);
        byteToChar.put(0xC5, 0x0045);
        byteToChar.put(0xC6, 0x0046);
        byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048);
        byteToChar.put(0xC9, 0x0049);
        byteToChar.put(0xCA, 0x00AD);
        byteToChar.put(0xCB, 0x00F4);
        byteToChar.put(0xCC, 0x00F6);
        byteToChar.put(0xCD, 0x00A6);
        byteToChar.put(0xCE, 0x00F3);
        byteToChar.put(0xCF, 0x00F5);
        byteToChar.put(0xD0, 0x00E8);
        byteToChar.put(0xD1, 0x004A);
        byteToChar.put(0xD2, 0x004B);
        byteToChar.put(0xD3, 0x004C);
        byteToChar.put(0xD4, 0x004D);
        byteToChar.put(0xD5, 0x004E);
        byteToChar.put(0xD6, 0x004F);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0x00B9);
        byteToChar.put(0xDB, 0x00FB);
        byteToChar.put(0xDC, 0x00FC);
        byteToChar.put(0xDD, 0x0060);
        byteToChar.put(0xDE, 0x00FA);
        byteToChar.put(0xDF, 0x00FF);
        byteToChar.put(0xE0, 0x00E7);
        byteToChar.put(0xE1, 0x00F7);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005A);
        byteToChar.put(0xEA, 0x00B2);
        byteToChar.put(0xEB, 0x00D4);
        byteToChar.put(0xEC, 0x00D6);
        byteToChar.put(0xED, 0x00D2);
        byteToChar.put(0xEE, 0x00D3);
        byteToChar.put(0xEF, 0x00D5);
        byteToChar.put(0xF0, 0x0030);
        byteToChar.put(0xF1, 0x0031);
        byteToChar.put(0xF2, 0x0032);
        byteToChar.put(0xF3, 0x0033);
        byteToChar.put(0xF4, 0x0034);
        byteToChar.put(0xF5, 0x0035);
        byteToChar.put(0xF6, 0x0036);
        byteToChar.put(0xF7, 0x0037);
        byteToChar.put(0xF8, 0x0038);
        byteToChar.put(0xF9, 0x0039);
        byteToChar.put(0xFA, 0x00B3);
        byteToChar.put(0xFB, 0x00DB);
        byteToChar.put(0xFC, 0x00DC);
        byteToChar.put(0xFD, 0x00D9);
        byteToChar.put(0xFE, 0x00DA);
        byteToChar.put(0xFF, 0x009F);

        // Must run after every put above, since it inverts whatever byteToChar holds at this
        // point; for example, the entry 0x4B to 0x002E becomes 0x002E to 0x4B.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet()) {
            charToByte.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Passes the number 20280 to the ByteEncoding constructor; this class keeps nothing else per
     * instance.
     */
    public CP20280() {
        super(20280);
    }

    /**
     * Encodes one char in two stages: an exact lookup in charToByte, then a fixed fallback switch
     * for chars the table does not contain. Every char yields some byte, so this method never
     * fails; unmapped input is replaced rather than reported.
     */
    @Override
    protected byte toByte(char ch) {
        // The int cast makes the lookup use the same Integer keys the static block stored. A char
        // is never negative, so a value like 0xFF5E stays 65374 here.
        if (charToByte.containsKey((int) ch)) {
            // Unboxes the stored int and narrows it to a byte, so table bytes above 0x7F come out
            // negative in Java with the same low eight bits; for example, 0xC1 becomes -63.
            return (byte)(int)charToByte.get((int)ch);
        } else {
            // Reached only for chars with no table entry. Each case sends its char to a byte the
            // table already decodes, so decoding that byte with toChar gives back a different char
            // than the one encoded, because no case char is a table value.
            switch(ch)
            {
                default:
                    // Any char with neither a table entry nor a case below becomes 0x6F, which
                    // toChar decodes as 0x003F. The default label is written first, but Java still
                    // tests every case before falling back to it.
                    return 0x6F;
                // For each case from 0xFF5E down to 0xFF01, the char minus 0xFEE0 gives a table
                // char, and the case returns the byte that decodes to it. For example, 0xFF5E
                // minus 0xFEE0 is 0x007E, and the table maps byte 0x58 to 0x007E, so 0x58 is
                // returned.
                case 0xFF5E:
                    return 0x58;
                case 0xFF5D:
                    return 0x54;
                case 0xFF5C:
                    // Literals above 0x7F need the explicit byte cast because as int constants
                    // they do not fit a byte. Those at or below 0x7F, like 0x58 above, convert
                    // without one.
                    return (byte) 0xBB;
                case 0xFF5B:
                    return 0x44;
                case 0xFF5A:
                    return (byte) 0xA9;
                case 0xFF59:
                    return (byte) 0xA8;
                case 0xFF58:
                    return (byte) 0xA7;
                case 0xFF57:
                    return (byte) 0xA6;
                case 0xFF56:
                    return (byte) 0xA5;
                case 0xFF55:
                    return (byte) 0xA4;
                case 0xFF54:
                    return (byte) 0xA3;
                case 0xFF53:
                    return (byte) 0xA2;
                case 0xFF52:
                    return (byte) 0x99;
                case 0xFF51:
                    return (byte) 0x98;
                case 0xFF50:
                    return (byte) 0x97;
                case 0xFF4F:
                    return (byte) 0x96;
                case 0xFF4E:
                    return (byte) 0x95;
                case 0xFF4D:
                    return (byte) 0x94;
                case 0xFF4C:
                    return (byte) 0x93;
                case 0xFF4B:
                    return (byte) 0x92;
                case 0xFF4A:
                    return (byte) 0x91;
                case 0xFF49:
                    return (byte) 0x89;
                case 0xFF48:
                    return (byte) 0x88;
                case 0xFF47:
                    return (byte) 0x87;
                case 0xFF46:
                    return (byte) 0x86;
                case 0xFF45:
                    return (byte) 0x85;
                case 0xFF44:
                    return (byte) 0x84;
                case 0xFF43:
                    return (byte) 0x83;
                case 0xFF42:
                    return (byte) 0x82;
                // Example of the lowercase run: 0xFF41 minus 0xFEE0 is 0x0061, which the table
                // decodes from byte 0x81, so 0x81 is returned.
                case 0xFF41:
                    return (byte) 0x81;
                case 0xFF40:
                    return (byte) 0xDD;
                case 0xFF3F:
                    return 0x6D;
                case 0xFF3E:
                    return 0x5F;
                case 0xFF3D:
                    return 0x51;
                case 0xFF3C:
                    return 0x48;
                case 0xFF3B:
                    return (byte) 0x90;
                case 0xFF3A:
                    return (byte) 0xE9;
                case 0xFF39:
                    return (byte) 0xE8;
                case 0xFF38:
                    return (byte) 0xE7;
                case 0xFF37:
                    return (byte) 0xE6;
                case 0xFF36:
                    return (byte) 0xE5;
                case 0xFF35:
                    return (byte) 0xE4;
                case 0xFF34:
                    return (byte) 0xE3;
                case 0xFF33:
                    return (byte) 0xE2;
                case 0xFF32:
                    return (byte) 0xD9;
                case 0xFF31:
                    return (byte) 0xD8;
                case 0xFF30:
                    return (byte) 0xD7;
                case 0xFF2F:
                    return (byte) 0xD6;
                case 0xFF2E:
                    return (byte) 0xD5;
                case 0xFF2D:
                    return (byte) 0xD4;
                case 0xFF2C:
                    return (byte) 0xD3;
                case 0xFF2B:
                    return (byte) 0xD2;
                case 0xFF2A:
                    return (byte) 0xD1;
                case 0xFF29:
                    return (byte) 0xC9;
                case 0xFF28:
                    return (byte) 0xC8;
                case 0xFF27:
                    return (byte) 0xC7;
                case 0xFF26:
                    return (byte) 0xC6;
                case 0xFF25:
                    return (byte) 0xC5;
                case 0xFF24:
                    return (byte) 0xC4;
                case 0xFF23:
                    return (byte) 0xC3;
                case 0xFF22:
                    return (byte) 0xC2;
                case 0xFF21:
                    return (byte) 0xC1;
                // 0xFF20 sits between the letter runs and follows the same rule: 0x0040 decodes
                // from byte 0xB5.
                case 0xFF20:
                    return (byte) 0xB5;
                case 0xFF1E:
                    return 0x6E;
                case 0xFF1D:
                    return 0x7E;
                case 0xFF1C:
                    return 0x4C;
                case 0xFF1B:
                    return 0x5E;
                case 0xFF1A:
                    return 0x7A;
                case 0xFF19:
                    return (byte) 0xF9;
                case 0xFF18:
                    return (byte) 0xF8;
                case 0xFF17:
                    return (byte) 0xF7;
                case 0xFF16:
                    return (byte) 0xF6;
                case 0xFF15:
                    return (byte) 0xF5;
                case 0xFF14:
                    return (byte) 0xF4;
                case 0xFF13:
                    return (byte) 0xF3;
                case 0xFF12:
                    return (byte) 0xF2;
                case 0xFF11:
                    return (byte) 0xF1;
                // The run 0xFF10 to 0xFF19 lands on bytes 0xF0 to 0xF9, which the table decodes to
                // 0x0030 to 0x0039.
                case 0xFF10:
                    return (byte) 0xF0;
                case 0xFF0F:
                    return 0x61;
                case 0xFF0E:
                    return 0x4B;
                case 0xFF0D:
                    return 0x60;
                case 0xFF0C:
                    return 0x6B;
                case 0xFF0B:
                    return 0x4E;
                case 0xFF0A:
                    return 0x5C;
                case 0xFF09:
                    return 0x5D;
                case 0xFF08:
                    return 0x4D;
                case 0xFF07:
                    return 0x7D;
                case 0xFF06:
                    return 0x50;
                case 0xFF05:
                    return 0x6C;
                case 0xFF04:
                    return 0x5B;
                case 0xFF03:
                    return (byte) 0xB1;
                // 0xFF02 minus 0xFEE0 is 0x0022, which the table decodes from byte 0x7F, so 0x7F
                // is returned without a cast.
                case 0xFF02:
                    return 0x7F;
                case 0xFF01:
                    return 0x4F;
                // The last two cases fall outside the 0xFEE0 offset: 0x203E gets byte 0xBC, which
                // decodes to 0x00AF, and 0x0178 gets byte 0xE8, which decodes to 0x0059.
                case 0x203E:
                    return (byte) 0xBC;
                case 0x0178:
                    return (byte) 0xE8;
            }
        }
    }

    /**
     * Decodes by masking the signed byte into 0 to 255 before the lookup. Without the mask, a byte
     * such as 0xC1 would arrive as -63 and find no key. Because the static block fills every key
     * from 0x00 to 0xFF, each byte decodes and the unboxing never meets null.
     */
    @Override
    protected char toChar(byte b) {
        // The int cast unboxes the Integer and the char cast then narrows it; every stored value
        // is at most 0x00FF, so no bits are lost.
        return (char)(int)byteToChar.get(b & 0xFF);
    }
}
