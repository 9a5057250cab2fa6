package com.belvovio.parser.legacy;

/// <summary>
/// Represents options used during text search within a TextArea.
/// </summary>
public final class TextAreaSearchOptions
{
    // --- Properties ---

    /// <summary>
    /// Gets expression used during text search.
    /// </summary>
    public String getExpression()
    {
        return this.expression;
    }
    /**
     * Options are plain mutable values with no validation; a null expression or rectangle is
     * stored as given.
     */
    public void setExpression(String value)
    {
        this.expression = value;
    }
    private String expression;

    /// <summary>
    /// Gets search rectangle.
    /// </summary>
    public Rectangle getRectangle()
    {
        return this.rectangle;
    }
    public void setRectangle(Rectangle value)
    {
        this.rectangle = value;
    }
    private Rectangle rectangle;

    /// <summary>
    /// Gets a value indicating whether to ignore formatting.
    /// </summary>
    public boolean getIgnoreFormatting()
    {
        return this.ignoreFormatting;
    }
    public void setIgnoreFormatting(boolean value)
    {
        this.ignoreFormatting = value;
    }
    /**
     * Both flags default to false.
     */
    private boolean ignoreFormatting;

    /// <summary>
    /// Gets a value indicating whether to unite segments.
    /// </summary>
    public boolean getUniteSegments()
    {
        return this.uniteSegments;
    }
    public void setUniteSegments(boolean value)
    {
        this.uniteSegments = value;
    }
    private boolean uniteSegments;
}
