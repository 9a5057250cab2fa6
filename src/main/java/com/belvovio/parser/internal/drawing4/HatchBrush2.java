package com.belvovio.parser.internal.drawing4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

// <summary>
//         Defines a rectangular brush with a hatch style, a foreground color, and a background color.
// </summary>
public class HatchBrush2 extends Brush2 {
    /**
     * Stored as given; no range check is applied to the hatch style.
     */
    private int style;
    private Color2 foreColor;
    private Color2 backColor;

    // <summary>
    //         Initializes a new instance of the <c>HatchBrush</c> class with the specified hatch style,
    //         foreground color and background color.
    // </summary>
    // <param name="hatchstyle">The hatch style that represents the pattern drawn by this <c>HatchBrush</c>.</param>
    // <param name="foreColor">A <see cref="Color2"/> that represents the color of lines drawn by this <c>HatchBrush</c>.</param>
    // <param name="backColor">A <see cref="Color2"/> that represents the color of spaces between the lines.</param>
    public HatchBrush2(int hatchstyle, Color2 foreColor, Color2 backColor)
    {
        // Passes a brush type tag to Brush2; 1 marks a hatch brush.
        super(1); // hatch brush type

        // Both color setters reject null, so a brush built with a null color throws before it can
        // be used.
        this.setStyle(hatchstyle);
        this.setForeColor(foreColor);
        this.setBackColor(backColor);
    }

    // <summary>
    //         Gets the hatch style of this <c>HatchBrush</c>.
    // </summary>
    // <value>
    //         The hatch style that represents the pattern of this <c>HatchBrush</c>.
    // </value>
    public int getStyle() {
        return style;
    }

    public void setStyle(int value) {
        style = value;
    }

    // <summary>
    //         Gets the color of hatch lines drawn by this <c>HatchBrush</c>.
    // </summary>
    // <value>
    //         A <see cref="Color2"/> that represents the color of hatch lines drawn by this <c>HatchBrush</c>.
    // </value>
    public Color2 getForeColor() {
        return foreColor;
    }

    /**
     * Null is rejected, so getForeColor never returns null after construction.
     */
    public void setForeColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        foreColor = value;
    }

    // <summary>
    //         Gets the color of spaces between the hatch lines drawn by this <c>HatchBrush</c>.
    // </summary>
    // <value>
    //         A <see cref="Color2"/> that represents the color of spaces between the hatch lines drawn by this <c>HatchBrush</c>.
    // </value>
    public Color2 getBackColor() {
        return backColor;
    }

    /**
     * Null is rejected, so getBackColor never returns null after construction.
     */
    public void setBackColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        backColor = value;
    }
}
