/*
 * Reads the typed parameter list of an Algorithm into plain fields, starting from defaults and
 * overwriting each field whose type code appears. The constructor walks the parameters once and
 * sends each value, by its numeric type code, either straight into a field or through a small
 * parser that maps keywords to ints or booleans. Index lists are resolved against the VALID_NAMES
 * table, so stored indices are positions in that table. Unrecognized type codes are ignored, and
 * the getters expose the parsed result.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

class AlgorithmParameters extends ParameterBase
{
    private String name;
    private String text;
    private int[] indices;
    private int[] altIndices;
    private int curveType;
    private int alignment;
    private boolean arrow = false;
    private boolean enabled = true;
    private int dimensions = 1;
    private boolean hidden;
    private String label;
    private String tag;

    public final String getName()
    {
        return name;
    }

    public final String getText()
    {
        return text;
    }

    public final int getDimensions()
    {
        return dimensions;
    }

    public final int[] getIndices()
    {
        return indices;
    }

    public final int[] getAltIndices()
    {
        return altIndices;
    }

    public final int getCurveType()
    {
        return curveType;
    }

    public final int getAlignment()
    {
        return alignment;
    }

    public final boolean isArrow()
    {
        return arrow;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public AlgorithmParameters(Algorithm algorithm)
    {
        // These defaults are used when no type 3 or type 15 parameter arrives; both hold the
        // VALID_NAMES positions of bCtr, midL, midR and tCtr.
        indices = new int[] { 1, 5, 6, 7 };
        altIndices = new int[] { 1, 5, 6, 7 };
        curveType = 0;

        // Each branch only assigns, so when a type code repeats, the last occurrence wins.
        for (TypeValue2 parameter : algorithm.getParameters())
        {
            if (parameter.getType() == 44)
            {
                name = parameter.getVal();
            }
            else if (parameter.getType() == 14)
            {
                text = parameter.getVal();
            }
            else if (parameter.getType() == 3)
            {
                indices = MiscUtils.toIntArray(parseIndexList(parameter.getVal()));
            }
            else if (parameter.getType() == 15)
            {
                altIndices = MiscUtils.toIntArray(parseIndexList(parameter.getVal()));
            }
            else if (parameter.getType() == 10)
            {
                curveType = parseCurveType(parameter.getVal());
            }
            else if (parameter.getType() == 4)
            {
                arrow = parseArrow(parameter.getVal());
            }
            else if (parameter.getType() == 16)
            {
                // Type 16 reuses parseArrow, so enabled stays true only for the exact value "arr";
                // any other value, including null, sets it to false even though the field defaults
                // to true.
                enabled = parseArrow(parameter.getVal());
            }
            else if (parameter.getType() == 13)
            {
                dimensions = parseDimensions(parameter.getVal());
            }
            else if (parameter.getType() == 0)
            {
                hidden = EnumValueConverter.parseBoolean(parameter.getVal());
            }
            else if (parameter.getType() == 21)
            {
                label = parameter.getVal();
            }
            else if (parameter.getType() == 54)
            {
                tag = parameter.getVal();
            }
            else if (parameter.getType() == 5)
            {
                alignment = parseAlignment(parameter.getVal());
            }
        }
    }

    /**
     * The match is exact and case-sensitive, and a null value yields false because the literal is
     * the receiver.
     */
    private boolean parseArrow(String val)
    {
        return "arr".equals(val);
    }



    /**
     * 1D gives 0, 2D gives 1 and custom gives 2; any other value, including null, falls back to 1,
     * which matches both 2D and the field default.
     */
    private int parseDimensions(String val)
    {
        if ("1D".equals(val))
        {
            return 0;
        }
        else if ("2D".equals(val))
        {
            return 1;
        }
        else if ("custom".equals(val))
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    /**
     * beg gives 1 and end gives 2; every other value, including null, gives 0.
     */
    private int parseAlignment(String value)
    {
        if ("beg".equals(value))
        {
            return 1;
        }
        else if ("end".equals(value))
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Commas become spaces before splitting, so commas and spaces both separate names. Each
     * trimmed token found in VALID_NAMES adds its table position, and unknown or empty tokens are
     * dropped. Duplicates are kept in input order, so "bL,midR foo bL" gives [2, 6, 2].
     */
    private List<Integer> parseIndexList(String value)
    {
        List<Integer> result = new List<Integer>();
        String[] oneLine = StringHelper.split(StringHelper.replace(value, ',', ' '), ' ');
        for (int i = 0; i < oneLine.length; i++)
        {
            String current = StringHelper.trim(oneLine[i]);
            if (VALID_NAMES.contains(current))
            {
                result.addItem(VALID_NAMES.indexOf(current));
            }
        }
        // When no name is recognized, the result is [0], the position of auto, so callers never
        // receive an empty list.
        if (result.size() == 0)
        {
            result.addItem(0);
        }
        return result;
    }

    /**
     * bend gives 1, curve 2 and longCurve 3; anything else gives 0.
     */
    private int parseCurveType(String value)
    {
        if ("bend".equals(value))
        {
            return 1;
        }
        else if ("curve".equals(value))
        {
            return 2;
        }
        else if ("longCurve".equals(value))
        {
            return 3;
        }
        else
        {
            return 0;
        }
    }

    /**
     * A name's position here is the integer stored in indices and altIndices, so inserting or
     * reordering entries changes the meaning of parsed values and of the constructor defaults.
     */
    private static final StringIndexTable VALID_NAMES = new StringIndexTable(new String[]
            {
                    "auto",
                    "bCtr",
                    "bL",
                    "bR",
                    "ctr",
                    "midL",
                    "midR",
                    "tCtr",
                    "tL",
                    "tR",
                    "radial"
            });
}
