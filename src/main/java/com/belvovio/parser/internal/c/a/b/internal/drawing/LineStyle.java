package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BorderDashStyle;

/**
 * The codes match the declaration order and serve as array indexes.
 */
public enum LineStyle {
    /// <remarks>
    ///     A solid Line
    /// </remarks>
    SOLID(0),
    /// <summary>
    ///     Line consisting of dashes.
    /// </summary>
    DASH(1),
    /// <summary>
    ///     Line consisting of dots.
    /// </summary>
    DOT(2),
    /// <summary>
    ///     Line consisting of a repeating pattern of dash-dot.
    /// </summary>
    DASH_DOT(3),
    /// <summary>
    ///     Line consisting of a repeating pattern of dash-dot-dot.
    /// </summary>
    DASH_DOT_DOT(4);

    public static LineStyle[] values4() {
        // The array is cloned so callers cannot change the shared values array.
        return LineStyle.values().clone();
    }

    public static LineStyle parse(String name) {
        return Enum.valueOf(LineStyle.class, name);
    }

    LineStyle(int value) {
        this.code = value;

    }

    private final int code;

    public int getCode() {
        return code;
    }

    /**
     * The BorderDashStyle value is used directly as an index, so its values must run 0 to 4 in
     * this same order.
     */
    public static LineStyle fromBorderDashStyle(BorderDashStyle style) {
        return LineStyle.values4()[style.getValue()];
    }
}
