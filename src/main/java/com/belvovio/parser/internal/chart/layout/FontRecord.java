/*
 * Fills the data payload of a font record from a Font, writing height, style flags, weight,
 * script, underline, family, charset, color, scheme and name at fixed offsets.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.system.ByteConverter2;

/// <summary>
/// Represents the Font Record.
/// </summary>
class FontRecord extends BiffRecord {

    FontRecord() {
        this.type = 0x2B;
    }

    void writeFont(Font aFont, Workbook ownerBook) throws Exception {

        // 25 fixed bytes plus two per name character, so a five-character name gives a 35-byte
        // array; bytes not written stay zero.
        data = new byte[25 + aFont.getName().length() * 2];
        System.arraycopy(ByteConverter2.getBytes(aFont.getHeightValue()), 0, data, 0, 2);
        int fontOptions = 0;

        // Italic and strikeout are OR-ed into one option word.
        if (aFont.isItalic())
            fontOptions |= 0x02;

        if (aFont.isStrikeout())
            fontOptions |= 0x08;

        System.arraycopy(ByteConverter2.getBytes(fontOptions), 0, data, 2, 2);
        System.arraycopy(ByteConverter2.getBytes(aFont.getWeightValue()), 0, data, 4, 2);
        data[6] = aFont.getScriptType();
        data[8] = (byte) (PivotEnumConverter.toUnderlineCode(aFont.getUnderline()));
        data[9] = aFont.getFamilyType();
        data[10] = (byte) aFont.getCharset();
        BiffRecord.writeColor(data, 12, aFont.getColorValue(), 0x40, ownerBook);
        data[20] = PivotEnumConverter.toSchemeCode(aFont.getSchemeType());
        BiffStrings.writeString(data, 21, aFont.getName());
    }
}
