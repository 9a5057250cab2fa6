/*
 * Converts media type keywords to MediaType constants and back. tryParse normalizes the text and
 * looks up its position in the static keyword table. format switches on the constant's numeric
 * value, whose cases run from 1 to 10 while table positions run from 0 to 9.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.MediaType;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class MediaTypeConverter extends CssEnumConverter<MediaType>
{
    /**
     * Positions start at 0, so each keyword sits one below its case number in format. For example,
     * "print" is position 4 here but case 5 there.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "all", "braille", "embossed", "handheld", "print", "projection", "screen", "speech", "tty", "tv"
    );

    @Override
    public String format(MediaType value)
    {
        // A null value throws NullPointerException at getValue.
        switch(value.getValue())
        {
            case 1: return "all";
            case 2: return "braille";
            case 3: return "embossed";
            case 4: return "handheld";
            case 5: return "print";
            case 6: return "projection";
            case 7: return "screen";
            case 8: return "speech";
            case 9: return "tty";
            case 10: return "tv";
            // Any value outside 1 to 10, including 0, raises ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, MediaType[] result)
    {
        // Example: normalized "screen" is found at position 6, so result[0] becomes SCREEN and the
        // call returns true.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = MediaType.ALL; return true;
            case 1: result[0] = MediaType.BRAILLE; return true;
            case 2: result[0] = MediaType.EMBOSSED; return true;
            case 3: result[0] = MediaType.HANDHELD; return true;
            case 4: result[0] = MediaType.PRINT; return true;
            case 5: result[0] = MediaType.PROJECTION; return true;
            case 6: result[0] = MediaType.SCREEN; return true;
            case 7: result[0] = MediaType.SPEECH; return true;
            case 8: result[0] = MediaType.TTY; return true;
            case 9: result[0] = MediaType.TV; return true;
            // unrecognised keywords still set the unspecified media type
            default: result[0] = MediaType.UNSPECIFIED; return false;
        }
    }
}
