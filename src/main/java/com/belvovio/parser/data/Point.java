package com.belvovio.parser.data;

/**
 * A point on a page.
 */
public final class Point {
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The x coordinate.
     */
    public double getX() {
        return x;
    }

    /**
     * The y coordinate.
     */
    public double getY() {
        return y;
    }

    /**
     * Reads the text written by {@link #toString()}: x and y separated by ';'.
     */
    public static Point parse(String value) {
        String[] parts = value.split(";");
        return new Point(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    @Override
    public String toString() {
        return x + ";" + y;
    }
}
