package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.Algorithm;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypeValue2;

/**
 * Reads layout settings from an algorithm's parameters. A later parameter of the same type
 * overwrites an earlier one, and unknown types are ignored.
 */
class LayoutContext extends AlignmentParser
{
    /**
     * These initial values apply whenever the matching parameter is absent.
     */
    private int directionType = 1;
    private double marginLeft = 15;
    private double marginTop = 35;
    private double marginRight = 90;
    private double marginBottom = 90;
    private int alignment = 2;
    private int horizontalAlignment = 2;
    private int verticalAlignment = 1;
    private boolean vertical = false;
    private boolean horizontallyCentered = false;
    private boolean verticallyCentered = false;
    private int primaryCount = 2;
    private int secondaryCount = 2;
    private int count = 0;
    private int depth = 0;

    /**
     * Gets the parsed direction type.
     * 
     * @return The int
     */
    public final int getDirectionType()
    {
        return directionType;
    }

    /**
     * Gets the left margin.
     * 
     * @return The double
     */
    public final double getMarginLeft()
    {
        return marginLeft;
    }

    /**
     * Gets the top margin.
     * 
     * @return The double
     */
    public final double getMarginTop()
    {
        return marginTop;
    }

    /**
     * Gets the right margin.
     * 
     * @return The double
     */
    public final double getMarginRight()
    {
        return marginRight;
    }

    /**
     * Gets the bottom margin.
     * 
     * @return The double
     */
    public final double getMarginBottom()
    {
        return marginBottom;
    }

    /**
     * Gets the primary count.
     * 
     * @return The int
     */
    public final int getPrimaryCount()
    {
        return primaryCount;
    }

    /**
     * Gets the count; 1 when none was parsed.
     * 
     * @return The int
     */
    public final int getCount()
    {
        return count;
    }

    /**
     * Gets the alignment parsed as an integer.
     * 
     * @return The int
     */
    public final int getAlignment()
    {
        return alignment;
    }

    /**
     * Gets parsed Algorithm Horizontal Alignment.
     * 
     * @return The int
     */
    public final int getHorizontalAlignment()
    {
        return horizontalAlignment;
    }

    /**
     * Gets parsed Algorithm Vertical Alignment.
     * 
     * @return The int
     */
    public final int getVerticalAlignment()
    {
        return verticalAlignment;
    }

    /**
     * Gets whether the vertical flag ("vert") is set.
     * 
     * @return The boolean
     */
    public final boolean isVertical()
    {
        return vertical;
    }

    /**
     * Gets whether horizontal centering ("ctr") is set.
     * 
     * @return The boolean
     */
    public final boolean isHorizontallyCentered()
    {
        return horizontallyCentered;
    }

    /**
     * Gets whether vertical centering ("ctr") is set.
     * 
     * @return The boolean
     */
    public final boolean isVerticallyCentered()
    {
        return verticallyCentered;
    }

    /**
     * Initializes new container context from the algorithm parameters.
     * 
     * @param algorithm The Algorithm.
     */
    public LayoutContext(Algorithm algorithm)
    {
        // Order matters: types 30 and 31 also set count and depth, so whichever of 41 or 30 (or 42
        // or 31) comes last wins.
        for (TypeValue2 parameter : algorithm.getParameters())
        {
            switch (parameter.getType())
            {
                case 2:
                    directionType = parseDirection(parameter.getVal());
                    break;
                case 21:
                    setAlignmentH(parseHorizontal(parameter.getVal()));
                    break;
                case 50:
                    horizontalAlignment = parseVertical(parameter.getVal());
                    break;
                case 51:
                    verticalAlignment = parseVertical(parameter.getVal());
                    break;
                case 23:
                    // The fallback passed to parseOrDefault equals the field's initial value.
                    marginLeft = parseOrDefault(parameter.getVal(), 15);
                    break;
                case 24:
                    marginTop = parseOrDefault(parameter.getVal(), 35);
                    break;
                case 25:
                    marginRight = parseOrDefault(parameter.getVal(), 90);
                    break;
                case 26:
                    marginBottom = parseOrDefault(parameter.getVal(), 90);
                    break;
                case 46:
                    alignment = Int32.parse(parameter.getVal());
                    break;
                case 48:
                    // Only the exact, case-sensitive string gives true. Any other value, null
                    // included, gives false.
                    horizontallyCentered = "ctr".equals(parameter.getVal());
                    break;
                case 49:
                    verticallyCentered = "ctr".equals(parameter.getVal());
                    break;
                case 52:
                    vertical = "vert".equals(parameter.getVal());
                    break;
                case 41:
                    count = parseHorizontal(parameter.getVal());
                    break;
                case 42:
                    depth = parseHorizontal(parameter.getVal());
                    break;
                case 30:
                    primaryCount = parseHorizontal(parameter.getVal());
                    count = primaryCount;
                    break;
                case 31:
                    secondaryCount = parseHorizontal(parameter.getVal());
                    depth = secondaryCount;
                    break;
                case 54:
                    setAlignmentV(parseVertical(parameter.getVal()));
                    break;
                default:
                    break;

            }
        }

        // A count still 0 after parsing becomes 1, and a depth of 0 becomes 3, so getCount never
        // returns 0.
        if (count == 0)
        {
            count = 1;
        }

        if (depth == 0)
        {
            depth = 3;
        }
    }

    /**
     * Position 0 in directionLookup ("upr") gives 1, position 1 ("grav") gives 2, and anything
     * else gives 0.
     */
    private int parseDirection(String value)
    {
        switch (directionLookup.indexOf(value))
        {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The order of these names fixes the codes parseDirection returns, so reordering them changes
     * the codes.
     */
    private static final NameTable directionLookup = new NameTable(
        "upr",
        "grav");
}
