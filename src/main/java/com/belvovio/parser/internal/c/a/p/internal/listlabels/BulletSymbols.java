/*
 * Supplies the per-level symbols for bulleted list items, keeping one replaceable LabelFormat for
 * each of four nesting levels. The constructor installs a bullet, dash, asterisk and dot for
 * levels one to four. The level setters let handlers such as BulletList swap in other labels
 * afterwards. formatItem picks the format for the depth, calls it with a null parameter and
 * appends two spaces; the counter plays no part, because every item at a level shares one symbol.
 */
package com.belvovio.parser.internal.c.a.p.internal.listlabels;

import com.belvovio.parser.internal.c.a.p.internal.listformats.LabelFormat;
import com.belvovio.parser.internal.c.a.p.internal.listformats.ListFormat;

/**
 * Provides symbolic names for the simple bullet list.
 */
public final class BulletSymbols implements ListFormat
{
    /**
     * Current label for each level; the constructor fills all four, and a later setter call
     * replaces one level without touching the others.
     */
    private LabelFormat level1Symbol;
    private LabelFormat level2Symbol;
    private LabelFormat level3Symbol;
    private LabelFormat level4Symbol;

    /**
     * Sets the formatting symbol for the first level.
     *
     * @param symb LabelFormat parameter.
     */
    public void setLevel1Format(LabelFormat symb)
    {
        level1Symbol = symb;
    }

    /**
     * Sets the formatting symbol for the second level.
     *
     * @param symb LabelFormat parameter.
     */
    public void setLevel2Format(LabelFormat symb)
    {
        level2Symbol = symb;
    }

    /**
     * Sets the formatting symbol for the third level.
     *
     * @param symb LabelFormat parameter.
     */
    public void setLevel3Format(LabelFormat symb)
    {
        level3Symbol = symb;
    }

    /**
     * Sets the formatting symbol for the fourth level.
     *
     * @param symb LabelFormat instance.
     */
    public void setLevel4Format(LabelFormat symb)
    {
        level4Symbol = symb;
    }

    /**
     * Shared stateless constants: each of these formats ignores its parameter and returns one
     * fixed character, so a single instance can serve every list.
     */
    private static final LabelFormat bulletSymbol =
            new LabelFormat()
            {
                @Override
                public String format(Object params)
                {
                    return "\u2022"; // bullet
                }

                @Override
                public Kind getStyle()
                {
                    return Kind.SymbolI;
                }
            };

    private static final LabelFormat dashSymbol =
            new LabelFormat()
            {
                @Override
                public String format(Object params)
                {
                    return "\u2013"; // dash
                }

                @Override
                public Kind getStyle()
                {
                    return Kind.SymbolII;
                }
            };

    private static final LabelFormat asteriskSymbol =
            new LabelFormat()
            {
                @Override
                public String format(Object params)
                {
                    return "\u2217"; // asterisk
                }

                @Override
                public Kind getStyle()
                {
                    return Kind.SymbolIII;
                }
            };

    private static final LabelFormat dotSymbol =
            new LabelFormat()
            {
                @Override
                public String format(Object params)
                {
                    return "\u22c5"; // dot
                }

                @Override
                public Kind getStyle()
                {
                    return Kind.SymbolIV;
                }
            };

    /**
     * Installs the defaults through the setters, so all four levels are set before formatItem is
     * first called.
     */
    public BulletSymbols()
    {
        setLevel1Format(bulletSymbol);
        setLevel2Format(dashSymbol);
        setLevel3Format(asteriskSymbol);
        setLevel4Format(dotSymbol);
    }

    @Override
    public String formatItem(int depth, int counter)
    {
        String txtSymbol = null;

        // Depth is one-based: depth 1 reads level1Symbol, while 0, negatives and anything above 4
        // reach the default and throw.
        switch (depth)
        {
            case 1:
                // null is passed because symbol formats take no value, so any format installed
                // through a setter must accept a null parameter.
                txtSymbol = level1Symbol.format(null);
                break;
            case 2:
                txtSymbol = level2Symbol.format(null);
                break;
            case 3:
                txtSymbol = level3Symbol.format(null);
                break;
            case 4:
                txtSymbol = level4Symbol.format(null);
                break;
            default:
                throw new IllegalArgumentException("Max deep nested structure can't be zero, negative or greater than four");
        }

        // Two spaces separate the symbol from the item text; for example, depth 2 with the default
        // yields the dash followed by two spaces.
        return txtSymbol + "  ";
    }
}
