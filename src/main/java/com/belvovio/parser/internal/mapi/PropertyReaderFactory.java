/*
 * Maps a type code to one of a fixed set of reader instances, built once when the class loads and
 * shared by every caller. Fixed-size single values share FixedPropertyReader, while strings, GUIDs
 * and binary each get their own reader. Codes that sit 4096 above a single-value code go to
 * readers that collect many elements.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

class PropertyReaderFactory {
    private static final PropertyReader fixedReader = new FixedPropertyReader();
    private static final PropertyReader objectReader = new ObjectPropertyReader();
    private static final PropertyReader binaryReader = new BinaryPropertyReader();
    private static final PropertyReader ansiStringReader = new AnsiStringPropertyReader();
    private static final PropertyReader unicodeStringReader = new UnicodeStringPropertyReader();
    /**
     * The MultiValuePropertyReader instances hold no fields and behave alike, so which of them a
     * code maps to does not change the result.
     */
    private static final PropertyReader multiIntReader = new MultiValuePropertyReader();
    private static final PropertyReader multiLongReader = new MultiValuePropertyReader();
    private static final PropertyReader multiGuidReader = new MultiValuePropertyReader();
    private static final PropertyReader multiDoubleReader = new MultiValuePropertyReader();
    private static final PropertyReader multiDateReader = new MultiValuePropertyReader();
    private static final PropertyReader multiCurrencyReader = new MultiValuePropertyReader();
    private static final PropertyReader multiBinaryReader = new MultiBinaryPropertyReader();
    private static final PropertyReader multiStringReader = new MultiStringPropertyReader();
    private static final PropertyReader multiClassReader = new MultiValuePropertyReader();

    public static PropertyReader getReader(int typeId) {
        switch (typeId) {
            case 2:
            case 7:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 13:
            case 20:
            case 64:
                return fixedReader;
            case 30:
                return ansiStringReader;
            case 31:
                return unicodeStringReader;
            case 72:
                return objectReader;
            case 258:
                return binaryReader;
            // 4098 is 4096 + 2, the many-element form of type 2. Codes 4102 and 4116 share one
            // instance, as do 4103 and 4160.
            case 4098:
                return multiIntReader;
            case 4099:
                return multiLongReader;
            case 4100:
                return multiDoubleReader;
            case 4101:
                return multiDateReader;
            case 4102:
                return multiGuidReader;
            case 4103:
                return multiCurrencyReader;
            case 4116:
                return multiGuidReader;
            case 4126:
                return multiStringReader;
            case 4127:
                return multiStringReader;
            case 4160:
                return multiCurrencyReader;
            case 4168:
                return multiClassReader;
            case 4354:
                return multiBinaryReader;
            // Any code not listed throws ArgumentOutOfRangeException, so a new type needs a case
            // here as well as in readValue's switch.
            default:
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}),
                        StringDecoder.decode(new byte[]{}));
        }
    }
}
