package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's cell formatting: the width in points (0 when the file gives none). */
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
