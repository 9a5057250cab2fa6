package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Helper functions for text formatting and manipulation.
 */
class TextHelper
{
    /**
     * Normalizes the text
     * 
     * @param text
     *            The text.
     * @return Returns the normalized text
     */
    static String normalize(String text)
    {
        if (text == null)
        {
            return null;
        }

        text = StringHelper.replace(text,
                StringDecoder.decode(new byte[] {}), "");
        text = StringHelper.replace(text,
                StringDecoder.decode(new byte[] {}), "");

        // Remove spaces
        text = StringHelper.replace(text, " ", "");

        text = StringHelper.replace(text,
                StringDecoder.decode(new byte[] {}), "\n");

        return text;
    }

    /**
     * Replaces the line feeds in the text.
     * 
     * @param text
     * @return Returns the text with its line feeds replaced
     */
    static String removeLineBreaks(String text)
    {
        if (text == null)
        {
            return null;
        }

        text = StringHelper.replace(text, "\n", StringDecoder.decode(new byte[] {}));

        return text;
    }

    /**
     * Find a value in a series of Name=Value elements
     * 
     * @param list
     *            The list as an array of strings in the format
     *            Name=Value
     * @param name
     *            The name of the item to find the value of
     * @return Returns the value associated with name
     */
    static String findValue(String[] list, String name)
    {
        for (int i = 0; i < list.length; i++)
        {
            String[] split = StringHelper.split(list[i], '=');
            if (StringHelper.compare(split[0], name, true) == 0)
            {
                return split[1];
            }
        }

        return null;
    }

    /**
     * Parses a date and time.
     * 
     * @param dateTime
     *            Date and time text.
     * @return Returns the DateTime corresponding to the value presented
     */
    static DateTime parseDateTime(String dateTime)
    {
        // Throw an exception if the argument is null
        ArgumentValidator.checkNotNull(dateTime, StringDecoder.decode(new byte[] {}));

        long kind = StringHelper.endsWith(dateTime, "") ? 1L : 0L;

        String text = StringHelper.replace(dateTime, "", "");
        if (StringHelper.indexOf(text, "", (short) 4) == -1)
        {
            text = StringHelper.format(StringDecoder.decode(new byte[] {}),
                    new Object[] {});
        }

        String normalized = StringHelper.replace(text, "", "");

        try
        {
            return DateTime.specifyKind(DateTime.parse(StringHelper.format(
                    StringDecoder.decode(new byte[] {}),
                    new Object[] { StringHelper.insert(StringHelper.substring(normalized, 4, 4), 2, "-"), "-",
                                     StringHelper.substring(normalized, 0, 4), " ",
                                     StringHelper.insert(StringHelper.insert(
                                             StringHelper.substring(normalized, 8, 6), 4, ":"), 2, ":") }),
                    CultureInfo2.getInvariantCulture()), kind);
        }
        catch (FormatException x)
        {
            throw new AsposeException(
                StringHelper
                    .format(
                            StringDecoder.decode(new byte[] {}),
                            new Object[] { text }));
        }
    }
}
