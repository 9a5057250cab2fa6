/*
 * Encodes Kanji segments as Shift_JIS bytes. It decides whether a character counts as Kanji by
 * comparing the character's Shift_JIS code with two inclusive ranges from CharTables.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.Encoding2;

import java.util.ArrayList;
import java.util.List;

/// Encoder of Kanji segments.
class KanjiEncoder implements SegmentEncoder {
    @Override
    public List<Byte> encode(String data) {
        List<Byte> result = new ArrayList<Byte>();

        byte[] bytes = Encoding2.getEncoding("shift_jis").getBytes(data);

        for (byte b : bytes) {
            result.add(b);
        }

        return result;
    }

    public static boolean isKanji(char c) {

        int code = toShiftJis(c);

        return (CharTables.kanjiRange1[0] <= code && code <= CharTables.kanjiRange1[1])
                || (CharTables.kanjiRange2[0] <= code && code <= CharTables.kanjiRange2[1]);
    }

    public static int toShiftJis(char c) {

        byte[] bytes = Encoding2.getEncoding("shift_jis").getBytes(new char[]{c});

        // A single byte gives its unsigned value, so 0x41 gives 65. Two bytes are combined
        // big-endian, so 0x88 and 0x9F give 0x889F.
        if (bytes.length == 1) {
            return bytes[0] & 0xFF;
        } else {
            return ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
        }
    }
}
