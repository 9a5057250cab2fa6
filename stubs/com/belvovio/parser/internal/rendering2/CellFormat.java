package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's cell formatting: the width in points (from the file, else the laid-out one; see {@link Layout}). */
public class CellFormat
{
    double width;

    CellFormat(double width)
    {
        this.width = width;
    }

    public double getWidth()
    {
        return width;
    }
}
