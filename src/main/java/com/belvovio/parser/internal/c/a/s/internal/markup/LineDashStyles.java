package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LineDashStyles {
    public static byte fromName(String value) {
        return (byte) DASH_NAMES.indexOf(value);
    }

    public static String toName(byte value) {
        return DASH_NAMES.nameAt(value);
    }

    private static final StringIndexTable DASH_NAMES = new StringIndexTable(new String[]{
            "solid", "dot", "dash", "lgDash", "dashDot", "lgDashDot", "lgDashDotDot", "sysDash", "sysDot", "sysDashDot", "sysDashDotDot"
    });
}
