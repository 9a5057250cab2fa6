/*
 * Mutable pair of a color and a float position, used as the element type of GradientBase's stop
 * array. The constructor and setters store values as given, with no null check on the color and no
 * range check on the position.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513;

/// <summary>
/// Represents color stops
/// </summary>
public class ColorStop {

    private Color2 color;
    private float position;

    public ColorStop(Color2 color, float position) {
        super();
        this.color = color;
        this.position = position;
    }

    public Color2 getColor() {
        return color;
    }
    public void setColor(Color2 value) {
        this.color = value;
    }

    public float getPosition() {
        return position;
    }
    public void setPosition(float value) {
        this.position = value;
    }
}
