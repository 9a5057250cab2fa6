package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's character formatting of a run. */
public class Font
{
    private final boolean bold, italic;

    Font(boolean bold, boolean italic)
    {
        this.bold = bold;
        this.italic = italic;
    }

    public boolean getBold()
    {
        return bold;
    }

    public boolean getItalic()
    {
        return italic;
    }
}
