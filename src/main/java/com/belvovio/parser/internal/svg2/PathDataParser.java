/*
 * Turns an SVG path data string into PathSegment objects, one per command or per repeated
 * coordinate group. parse cuts the string before each command letter and maps the letter to an
 * index with commandIndex. It then reads that chunk's numbers through a fresh PathNumberReader.
 * Every length except arc rotation and flags passes through the UnitConverter before it is stored.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Parses SVG path data strings into path segments.
 */
public class PathDataParser
{
    /**
     * The lookahead keeps each letter at the start of its chunk; e and E are not in the class, so
     * exponents stay inside their numbers.
     */
    private static final RegexSplitter commandSplitter = new RegexSplitter("(?=[MmZzLlHhVvCcSsQqTtAa])");

    private static final NameTable commandNames = new NameTable(
            "M", "m", "Z", "z",
            "L", "l", "H", "h",
            "V", "v", "C", "c",
            "S", "s", "Q", "q",
            "T", "t", "A", "a");

    public static List<PathSegment> parse(String pathData, UnitConverter converter)
    {
        List<PathSegment> segments = new List<PathSegment>();

        if (StringHelper.isNullOrEmpty(pathData))
            return segments;

        for (String command : commandSplitter.split(pathData))
        {
            if (StringHelper.isNullOrEmpty(StringHelper.trim(command)))
                continue;

            // A chunk that does not start with a command letter, such as text before the first
            // command, maps to 19, which no case handles, so it is skipped.
            int commandType = commandIndex(CharHelper.charToString(command.charAt(0)));

            PathNumberReader reader = new PathNumberReader(command);

            // Value counts per group: six for C, four for S and Q, two for L and T, one for H and
            // V, seven for A.
            switch (commandType)
            {
                case 9:
                case 10: // Cubic bezier
                    parseCommandValues(6, segments, commandType, reader, converter);
                    break;
                case 11:
                case 13:
                case 12:
                case 14: // Smooth cubic and quadratic bezier
                    parseCommandValues(4, segments, commandType, reader, converter);
                    break;
                case 17:
                case 18: // Arc
                    float[] arcValues = new float[7];
                    while (readArcValues(reader, arcValues))
                    {
                        for (int i = 0; i < arcValues.length; i++)
                        {
                            if (i == 2 || i == 3 || i == 4) // Rotation angle and arc flags
                                continue;

                            arcValues[i] = converter.toPixels(arcValues[i]);
                        }

                        segments.addItem(new PathSegment(commandType, arcValues));
                    }
                    break;
                case 3:
                case 4:
                case 15:
                case 16: // Line to and smooth quadratic bezier
                    parseCommandValues(2, segments, commandType, reader, converter);
                    break;
                case 5:
                case 6:
                case 7:
                case 8: // Single coordinates
                    parseCommandValues(1, segments, commandType, reader, converter);
                    break;
                case 2:
                    // Z takes no numbers; anything after it in the chunk is ignored.
                    segments.addItem(new PathSegment(commandType));
                    break;
                case 0:
                case 1: // Move to
                    float[] lineValues = new float[2];
                    if (readValues(reader, lineValues))
                    {
                        // A relative m that starts the path is stored as an absolute M, since
                        // nothing precedes it; further pairs become implicit lines, l after m and
                        // L after M. Example: "m 10 10 5 5" gives M(10,10) then l(5,5).
                        boolean isMoveRelative = commandType == 1;
                        int pathType = isMoveRelative && segments.size() == 0 ? 0 : commandType;
                        segments.addItem(new PathSegment(pathType, converter.toPixels(lineValues[0]), converter.toPixels(lineValues[1])));
                        parseCommandValues(2, segments, isMoveRelative ? 4 : 3, reader, converter);
                    }
                    break;
            }
        }

        return segments;
    }

    /**
     * Reads groups of valueCount numbers until the reader fails, adding one segment per complete
     * group; a trailing partial group is dropped. Example: "L 1 2 3" yields one segment (1, 2).
     */
    private static void parseCommandValues(
            int valueCount,
            List<PathSegment> segments,
            int commandType,
            PathNumberReader reader,
            UnitConverter converter)
    {
        float[] values = new float[valueCount];
        while (readValues(reader, values))
        {
            for (int i = 0; i < valueCount; i++)
                values[i] = converter.toPixels(values[i]);

            segments.addItem(new PathSegment(commandType, values));
        }
    }

    /**
     * Reader failure is sticky, so one bad read makes this group and every later one return false.
     */
    private static boolean readValues(PathNumberReader reader, float[] values)
    {
        for (int i = 0; i < values.length; i++)
            values[i] = reader.readNumber();

        return !reader.hasFailed();
    }

    private static boolean readArcValues(PathNumberReader reader, float[] values)
    {
        values[0] = reader.readNumber();
        values[1] = reader.readNumber();
        values[2] = reader.readNumber();
        values[3] = reader.readFlag() ? 1 : 0;
        values[4] = reader.readFlag() ? 1 : 0;
        values[5] = reader.readNumber();
        values[6] = reader.readNumber();

        return !reader.hasFailed();
    }

    /**
     * Upper and lower case share an index only for Z; anything not found maps to 19.
     */
    private static int commandIndex(String command)
    {
        int match = commandNames.indexOf(command);

        switch (match)
        {
            case 0: // M
                return 0;
            case 1: // m
                return 1;
            case 2: // Z
                return 2;
            case 3: // z
                return 2;
            case 4: // L
                return 3;
            case 5: // l
                return 4;
            case 6: // H
                return 5;
            case 7: // h
                return 6;
            case 8: // V
                return 7;
            case 9: // v
                return 8;
            case 10: // C
                return 9;
            case 11: // c
                return 10;
            case 12: // S
                return 11;
            case 13: // s
                return 12;
            case 14: // Q
                return 13;
            case 15: // q
                return 14;
            case 16: // T
                return 15;
            case 17: // t
                return 16;
            case 18: // A
                return 17;
            case 19: // a
                return 18;
            default:
                return 19;
        }
    }
}
