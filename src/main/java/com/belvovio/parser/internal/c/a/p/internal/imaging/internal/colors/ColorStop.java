package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors;

/// <summary>
/// Represents color stop in gradient
/// </summary>
public class ColorStop {
    private double position;

    public final double getPosition() {
        return position;
    }

    public final void setPosition(double value) {
        position = value;
    }

    private int red;

    public final int getRed() {
        return red;
    }

    public final void setRed(int value) {
        red = value;
    }

    private int green;

    public final int getGreen() {
        return green;
    }

    public final void setGreen(int value) {
        green = value;
    }

    private int blue;

    public final int getBlue() {
        return blue;
    }

    public final void setBlue(int value) {
        blue = value;
    }

    private int alpha;

    public final int getAlpha() {
        return alpha;
    }

    public final void setAlpha(int value) {
        alpha = value;
    }

    /// <summary>
	/// Initializes a new instance of the <see cref="ColorStop"/> class.
	/// </summary>
	/// <param name="position">The position.</param>
	/// <param name="red">The red.</param>
	/// <param name="green">The green.</param>
	/// <param name="blue">The blue.</param>
	/// <param name="alpha">The alpha.</param>
    public ColorStop(double position, int red, int green, int blue, int alpha) {
        setPosition(position);
        setRed(red);
        setGreen(green);
        setBlue(blue);
        setAlpha(alpha);
    }

}
