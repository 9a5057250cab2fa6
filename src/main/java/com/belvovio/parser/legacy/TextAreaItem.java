package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.runtime.port.ms.System.Strings;

/// <summary>
/// Represents an independent character in a TextArea.
/// </summary>
public final class TextAreaItem
{
    // --- Public properties ---

    /// <summary>
    /// Gets rectangle of the TextAreaItem.
    /// </summary>
    public Rectangle getRectangle()
    {
        return this.rectangle;
    }
    private void setRectangle(Rectangle value)
    {
        this.rectangle = value;
    }
    private Rectangle rectangle;

    /// <summary>
    /// Gets base line of the TextAreaItem.
    /// </summary>
    public double getBaseLine()
    {
        return this.baseLine;
    }
    private void setBaseLine(double baseLine)
    {
        this.baseLine = baseLine;
    }
    private double baseLine;

    /// <summary>
    /// Gets text of the TextAreaItem.
    /// </summary>
    public String getText()
    {
        return this.text;
    }
    private void setText(String value)
    {
        this.text = value;
    }
    private String text;

    /// <summary>
    /// Gets char properties.
    /// </summary>
    public TextProperties getTextProperties()
    {
        return this.textProperties;
    }
    private void setTextProperties(TextProperties textProperties)
    {
        this.textProperties = textProperties;
    }
    private TextProperties textProperties;

    // --- Constructors ---

    /// <summary>
    /// Initializes new instance of the <see cref="TextAreaItem"/> class.
    /// </summary>
    public TextAreaItem(Rectangle rectangle, String text)
    {
        this(rectangle, text, null);
    }

    /// <summary>
    /// Initializes new instance of the <see cref="TextAreaItem"/> class.
    /// </summary>
    public TextAreaItem(Rectangle rectangle, String text, TextProperties textProperties)
    {
        // The base line defaults to the rectangle's bottom; the null check only avoids an
        // exception here so the next constructor can report the null rectangle.
        this(rectangle, text, textProperties, rectangle == null ? 0.0 : rectangle.getBottom());
    }

    /// <summary>
    /// Initializes new instance of the <see cref="TextAreaItem"/> class.
    /// </summary>
    public TextAreaItem(Rectangle rectangle, String text, TextProperties textProperties, double baseLine)
    {
        if (rectangle == null)
        {
            throw new ArgumentNullException("rectangle");
        }

        this.setRectangle(rectangle);
        // Null text and properties become empty values, so getters do not return null.
        this.setText(text == null ? Strings.Empty : text);
        this.setTextProperties(textProperties == null ? TextProperties.EMPTY : textProperties);
        this.setBaseLine(baseLine);
    }
}
