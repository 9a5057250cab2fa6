/*
 * Holds a code made of an optional leading level number plus a two-character text, such as "12ab"
 * giving level 12 and text "ab". toString rebuilds that form, equals and hashCode compare both
 * parts, and the two number getters turn the text into a number by its position in a fixed lookup
 * table.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

class LevelCode {

    public int getLevel() {
        return level;
    }

    private final String text;
    private final int level;

    public static final LevelCode NONE = new LevelCode("", 0);

    public static final LevelCode FIRST = new LevelCode("", 0);

    public static final LevelCode SECOND = new LevelCode("", 0);

    public static final LevelCode THIRD = new LevelCode("", 0);

    public static final LevelCode FOURTH = new LevelCode("", 0);

    public static final LevelCode FIFTH = new LevelCode("", 0);

    public static final LevelCode SIXTH = new LevelCode("", 0);

    /**
     * Ten entries; a text's position in this table, found after lowercasing, selects the number
     * returned by getLevelNumber and getAltLevelNumber.
     */
    private static final GuidTable lookupTable = new GuidTable("", "", "", "", "", "", "",
            StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    // The last two characters are the code text, anything before them is the level number.
    public LevelCode(String value) {
        Guard.notNull(value, StringDecoder.decode(new byte[]{}));

        // Example: "12ab" has length 4, so "12" is parsed to level 12 and text becomes "ab"; "ab"
        // alone has length 2, so level stays 0.
        level = value.length() > 2 ? IntConverter.parseInt(StringHelper.substring(value, 0, value.length() - 2 - 0)) : 0;
        text = StringHelper.substring(value, value.length() - 2);
    }

    /**
     * Stores both values without checks, so text may be null here, which the two number getters
     * reject.
     */
    public LevelCode(String text, int level) {
        this.text = text;
        this.level = level;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Level 0 is omitted, so a code built from "ab" prints as "ab" and one built from "12ab"
     * prints as "12ab" again.
     */
    @Override
    public String toString() {
        TextBuilder2 result = new TextBuilder2();
        if (this.getLevel() != 0) {
            result.appendInt(this.getLevel());
        }

        result.append(getText());
        return result.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof LevelCode)) {
            return false;
        }

        LevelCode value = (LevelCode)obj;
        return StringHelper.areEqual(value.getText(), this.getText()) && value.getLevel() == this.getLevel();
    }

    /**
     * Hashes text followed by the formatted level, so text "ab" with level 12 hashes the string
     * "ab12"; a null text hashes the empty string.
     */
    @Override
    public int hashCode() {
        return (text == null ? "" : StringHelper.concat(new String[]{text, IntConverter.formatInt(level)})).hashCode();
    }

    /**
     * Maps table positions 0 to 9 to the numbers 1 to 10; any text not at one of those positions
     * ends in a FormatException.
     */
    final int getLevelNumber() {
        if (text == null) {
            throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        switch (lookupTable.indexOf(StringHelper.toLowerInvariant(text))) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
        }

        throw new FormatException(StringHelper.concat(new String[]{}));
    }

    /**
     * Only the first seven table positions are accepted: positions 0 to 5 give 1 to 6 and position
     * 6 gives 0; every other text ends in a FormatException.
     */
    final int getAltLevelNumber() {
        if (text == null) {
            throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        switch (lookupTable.indexOf(StringHelper.toLowerInvariant(text))) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 0;
        }

        throw new FormatException(StringHelper.concat(new String[]{}));
    }

}
