package com.belvovio.parser.internal.rendering2;

/**
 * A span of text given by its start and length.
 *
 */
final class TextSpan
{
    private String text;
    private int start;
    private int length;

    private boolean flagged;
    private TextOwner owner;

    /**
     * Creates an empty text span.
     * @param targetSize Length of the span.
     */
    TextSpan(int targetSize)
    {
        this("", 0, targetSize);
    }

    TextSpan(String text, int start, int length)
    {
        // Only text is checked; start and length are stored without range checks.
        if (text == null) { throw new NullPointerException("Value cannot be null.\r\nParameter name: text"); }
        this.length = length;
        this.text = text;
        this.start = start;
    }

    final String getText()
    {
        return text;
    }

    final int getStart()
    {
        return start;
    }

    final int getLength()
    {
        return length;
    }

    final boolean isFlagged()
    {
        return flagged;
    }

    /**
     * The argument is ignored: the flag is always set to true and cannot be cleared.
     */
    final void markFlagged(boolean be)
    {
        flagged = true;
    }

    final TextOwner getOwner()
    {
        return owner;
    }

    final void setOwner(TextOwner val)
    {
        owner = val;
    }
}
