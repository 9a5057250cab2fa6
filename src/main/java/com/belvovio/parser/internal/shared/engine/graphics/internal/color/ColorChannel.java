/*
 * Describes one color channel as an index paired with a display name, with one shared instance per
 * channel. The indices put blue first and alpha last: blue 0, green 1, red 2, alpha 3.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.color;

public final class ColorChannel {

    private String name;
    private int index;

    public static final int alphaIndex = 3;
    public static final int redIndex = 2;
    public static final int greenIndex = 1;
    public static final int blueIndex = 0;

    public static final String redName = "Red";
    public static final String greenName = "Green";
    public static final String blueName = "Blue";
    public static final String alphaName = "Alpha";

    public ColorChannel(int index, String name) {
        this.name = name;
        this.index = index;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * These shared instances are built from the constants above, so comparing getIndex() with a
     * constant such as redIndex identifies the channel.
     */
    public static final ColorChannel blue = new ColorChannel(blueIndex, blueName);
    public static final ColorChannel green = new ColorChannel(greenIndex, greenName);
    public static final ColorChannel red = new ColorChannel(redIndex, redName);
    public static final ColorChannel alpha = new ColorChannel(alphaIndex, alphaName);
}
