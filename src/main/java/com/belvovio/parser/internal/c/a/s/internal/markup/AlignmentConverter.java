/*
 * Maps alignment keywords to integer codes and back through one shared StringIndexTable, so both
 * directions use the same positions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AlignmentConverter
{
    private static final StringIndexTable nameTable = new StringIndexTable(1, 
        new String[]
        {
                "left",   //0
                "center", //1
                "right",  //2
                "from-left",   //3
                "inside",   //4
                "outside",   //5
                "from-inside"   //6
        });
    
    /**
     * A name the table lacks, checked with contains before indexOf, yields 0 instead of whatever
     * indexOf would return.
     */
    public static int parseAlignment(String alignment)
    {
        return nameTable.contains(alignment) ? nameTable.indexOf(alignment) : 0;
    }
    
    public static String formatAlignment(int alignment)
    {
        return nameTable.nameAt(alignment);
    }
}
