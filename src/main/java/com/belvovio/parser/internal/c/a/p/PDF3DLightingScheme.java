/*
 * Represents a 3D lighting scheme as an integer code, with twelve shared constants for codes 0
 * through 11. The string constructor looks the name up in the static name table and uses its
 * position as the code, so the table order has to match the constants' codes. Any lookup result
 * outside 0 to 11 makes that constructor throw ArgumentException. Each constructor call creates a
 * new object, so code that compares schemes should compare getType values rather than instances.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.core.engine.pdf.internal.helpers.StringSwitchMap;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ArgumentException;

public class PDF3DLightingScheme {

    public static final PDF3DLightingScheme Artwork = new PDF3DLightingScheme(0);

    public static final PDF3DLightingScheme None = new PDF3DLightingScheme(1);

    public static final PDF3DLightingScheme White = new PDF3DLightingScheme(2);

    public static final PDF3DLightingScheme Day = new PDF3DLightingScheme(3);

    public static final PDF3DLightingScheme Night = new PDF3DLightingScheme(4);

    public static final PDF3DLightingScheme Hard = new PDF3DLightingScheme(5);

    public static final PDF3DLightingScheme Primary = new PDF3DLightingScheme(6);

    public static final PDF3DLightingScheme Blue = new PDF3DLightingScheme(7);

    public static final PDF3DLightingScheme Red = new PDF3DLightingScheme(8);

    public static final PDF3DLightingScheme Cube = new PDF3DLightingScheme(9);

    public static final PDF3DLightingScheme CAD = new PDF3DLightingScheme(10);

    public static final PDF3DLightingScheme Headlamp = new PDF3DLightingScheme(11);

    /**
     * Scheme code; 0 to 11 when built from a name, otherwise whatever value was passed to the int
     * constructor.
     */
    private int type;

    private static final StringSwitchMap typeNames;

    public int getType() {
        return this.type;
    }

    /**
     * Stores the code exactly as given; only the name constructor limits codes to the table's
     * range.
     */
    public PDF3DLightingScheme(int type) {
        this.type = type;
    }

    public PDF3DLightingScheme(String typeName) {
        // The table position becomes the code, so "Day", at position 3, gives type 3, the same
        // code as the Day constant; any other lookup result reaches the default branch.
        switch (typeNames.indexOf(typeName)) {
            case 0:
                this.type = 0;
                break;
            case 1:
                this.type = 1;
                break;
            case 2:
                this.type = 2;
                break;
            case 3:
                this.type = 3;
                break;
            case 4:
                this.type = 4;
                break;
            case 5:
                this.type = 5;
                break;
            case 6:
                this.type = 6;
                break;
            case 7:
                this.type = 7;
                break;
            case 8:
                this.type = 8;
                break;
            case 9:
                this.type = 9;
                break;
            case 10:
                this.type = 10;
                break;
            case 11:
                this.type = 11;
                break;
            default:
                throw new ArgumentException("Unknown lighting scheme type argument");
        }
    }

    // Scheme names, indexed by their type codes
    static {
        // Adding or moving a name here changes the code the name constructor produces, so the
        // order must follow the constants above, and a new name also needs its own case in the
        // switch.
        typeNames = new StringSwitchMap("Artwork",
                "None",
                "White",
                "Day",
                "Night",
                "Hard",
                "Primary",
                "Blue",
                "Red",
                "Cube",
                "CAD",
                "Headlamp");
    }
}
