package com.belvovio.parser.internal.c.a.e.internal.support;

/**
 * Class implements mapper for windows-symbol fonts (secial area - 0xF020 ... 0xF0FF).
 */
public class SymbolCharMapper
{
    public static char toPrivateArea(char source)
    {
        // No range check: 0x41 maps to 0xF041, but a char above 0x0FFF wraps past 0xFFFF.
        return (char)(source + 0xF000);
    }

    public static char fromPrivateArea(char source)
    {
        // Only chars in 0xF020..0xF0FF are shifted back; any other char is returned unchanged.
        return isPrivateArea(source) ? (char)(source - 0xF000) : source;
    }

    public static boolean isPrivateArea(char source)
    {
        return source >= 0xF020 && source <= 0xF0FF;
    }
}
