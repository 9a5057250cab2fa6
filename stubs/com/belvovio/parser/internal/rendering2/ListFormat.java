package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's list formatting of a paragraph. */
public class ListFormat
{
    private final int listLevelNumber;
    private final ListLevel listLevel;

    ListFormat(int listLevelNumber, ListLevel listLevel)
    {
        this.listLevelNumber = listLevelNumber;
        this.listLevel = listLevel;
    }

    public int getListLevelNumber()
    {
        return listLevelNumber;
    }

    public ListLevel getListLevel()
    {
        return listLevel;
    }
}
