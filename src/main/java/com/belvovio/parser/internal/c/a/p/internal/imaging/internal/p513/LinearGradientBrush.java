package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;

/// <summary>
/// Represents a linear gradient brush
/// </summary>
public class LinearGradientBrush extends BooleanItem {

    private Color2 endColor;

    private Color2 startColor;

    private int angle;

    /// <summary>
    /// Initializes a new instance of the <see cref="LinearGradientBrush"/> class.
    /// </summary>
    /// <param name="angle">The angle.</param>
    /// <param name="startColor">The start color.</param>
    /// <param name="endColor">The end color.</param>
    public LinearGradientBrush(int angle, Color2 startColor, Color2 endColor) {
        // The 1 passed to the base constructor marks this item's type.
        super(1);

        this.angle = angle;
        setStartColor(startColor);
        setEndColor(endColor);
    }

    /// <summary>
    /// Gets the angle.
    /// </summary>
    /// <value>
    /// The angle.
    /// </value>
    public int getAngle() {
        return angle;
    }

    public void setAngle(int value) {
        this.angle = value;
    }

    /// <summary>
    /// Gets the color of the start.
    /// </summary>
    /// <value>
    /// The color of the start.
    /// </value>
    public Color2 getStartColor() {
        return startColor;
    }
    /**
     * Null colors are rejected here, so the constructor cannot leave either color null.
     */
    public void setStartColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.startColor = value;
    }

    /// <summary>
    /// Gets the color of the end.
    /// </summary>
    /// <value>
    /// The color of the end.
    /// </value>
    public Color2 getEndColor() {
        return endColor;
    }
    public void setEndColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.endColor = value;
    }
}
