/*
 * Produces numbered list labels for up to four nesting levels from zero-based item serials. Its
 * static formats turn a serial into arabic digits, letters or roman numerals, and EnumerateList
 * also looks them up by name. The constructor installs them wrapped in LabelDecorator, so each
 * level gets its punctuation. formatItem selects the format for the level and enforces the 26-item
 * limit on levels 2 and 4, which use letters by default.
 */
package com.belvovio.parser.internal.c.a.p.internal.listlabels;

import com.belvovio.parser.internal.c.a.p.internal.listformats.LabelFormat;
import com.belvovio.parser.internal.c.a.p.internal.listformats.ListFormat;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;

import java.util.Locale;

public final class ListNumbering implements ListFormat
{
    /**
     * Adds the serial to the code of 'a', so 0 gives "a" and 25 gives "z". The value is parsed
     * from its string form, so any object whose text is an integer is accepted, and a non-numeric
     * one throws NumberFormatException.
     */
    static final LabelFormat alphaLower = new LabelFormat()
    {
        public String format(Object value)
        {
            return String.valueOf((char) (97 + Integer.valueOf(value.toString())));
        }

        public Kind getStyle()
        {
            return Kind.AlphabetLow;
        }
    };

    static final LabelFormat alphaUpper = new LabelFormat()
    {
        public String format(Object value)
        {
            return String.valueOf((char) (65 + Integer.valueOf(value.toString())));
        }

        public Kind getStyle()
        {
            return Kind.AlphabetUpper;
        }
    };

    /**
     * Casts to Integer, so only an Integer serial works, and shows the serial one-based: serial 0
     * prints "1".
     */
    static final LabelFormat arabic = new LabelFormat()
    {
        public String format(Object serial)
        {
            Integer number;
            number = (Integer) serial;
            Integer copy = number;


            return Integer.valueOf(number + 1).toString();


        }

        public Kind getStyle()
        {
            return Kind.Arabic;
        }
    };


    static final LabelFormat romanLower = new LabelFormat()
    {
        public String format(Object value)
        {
            Integer number;
            number = (Integer) value;
            Integer copy = number;


            return LatexTextUtils.toRoman(Integer.valueOf(number + 1)).toLowerCase(Locale.US);


        }

        public Kind getStyle()
        {
            return Kind.RomanLow;
        }
    };

    static final LabelFormat romanUpper = new LabelFormat()
    {
        public String format(Object value)
        {
            Integer number;
            number = (Integer) value;
            Integer copy = number;


            return LatexTextUtils.toRoman(Integer.valueOf(number + 1)).toUpperCase(Locale.US);


        }

        public Kind getStyle()
        {
            return Kind.RomanUpper;
        }
    };

    /**
     * Letter formats run out after z, so serials from 26 on are refused at the letter levels.
     */
    private static final int maxItemCount = 26;
    private LabelFormat level1Format;
    private LabelFormat level2Format;
    private LabelFormat level3Format;
    private LabelFormat level4Format;

    public void setLevel1Format(LabelFormat format)
    {
        level1Format = format;
    }

    public void setLevel2Format(LabelFormat format)
    {
        level2Format = format;
    }

    public void setLevel3Format(LabelFormat format)
    {
        level3Format = format;
    }

    public void setLevel4Format(LabelFormat format)
    {
        level4Format = format;
    }

    /**
     * Defaults for serial 0: level 1 gives "1. ", level 2 gives "(a) ", level 3 gives a lower-case
     * roman numeral with a period, and level 4 gives "A. ".
     */
    public ListNumbering()
    {
        setLevel1Format(new LabelDecorator(arabic));
        setLevel2Format(new LabelDecorator(alphaLower));
        setLevel3Format(new LabelDecorator(romanLower));
        setLevel4Format(new LabelDecorator(alphaUpper));
    }

    public String formatItem(int level, int serial)
    {
        String label = null;
        switch (level)
        {
            case 1:
                // The int serial is boxed to Integer here, which the casting formats rely on.
                label = level1Format.format(serial);
                break;
            case 2:
                // The check applies to levels 2 and 4 by number, whatever format is installed
                // there, because their defaults are letters: serial 25 still yields z, while 26
                // throws.
                if (serial >= maxItemCount)
                {
                    throw new IllegalArgumentException("Max item count can't be greater than 26");
                }

                label = level2Format.format(serial);
                break;
            case 3:
                label = level3Format.format(serial);
                break;
            case 4:
                if (serial >= maxItemCount)
                {
                    throw new IllegalArgumentException("Max item count can't be greater than 26");
                }

                label = level4Format.format(serial);
                break;
            default:
                throw new IllegalArgumentException("Max deep nested structure can't be greater than four");
        }

        return label;
    }
}
