package com.belvovio.parser.data;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

/**
 * The size of an object.
 */
public final class Size {
    private final double width;
    private final double height;

    /**
     * Initializes a new instance of the {@link Size} class.
     */
    public Size(double width, double height) {
        // Zero is allowed, negatives are not; the width is checked before the height.
        if (width < 0) {
            throw new ArgumentOutOfRangeException("width");
        }
        if (height < 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        this.width = width;
        this.height = height;
    }

    /**
     * The width of an object.
     */
    public double getWidth() {
        return width;
    }

    /**
     * The height of an object.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Reads the text written by {@link #toString()}: the width and the height separated by ';'.
     */
    public static Size parse(String value) {
        String[] parts = value.split(";");
        return new Size(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    @Override
    public String toString() {
        return width + ";" + height;
    }
}
