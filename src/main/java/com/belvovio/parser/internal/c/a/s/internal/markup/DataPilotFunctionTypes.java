package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

/** 
 The function arguments for getting a value.
*/
public class DataPilotFunctionTypes
{
    /**
     Converts type name to it's Int32 value.
     
     @param name The type name.
     
     @return The Int32 type ID.
    */
    public static int parseName(String name)
    {
        // Unknown names map to 0; with the table offset of 1 that is the same result an absent
        // name gets, not the ID of "none".
        return typeNames.contains(name) ? typeNames.indexOf(name) : 0;
    }
    
    /**
     Converts type ID to it's name.
     
     @param id The type ID.
     
     @return The type name.
    */
    public static String getName(int id)
    {
        // The ID is handed straight to the table, so any bounds check there decides what an
        // out-of-range ID returns.
        return typeNames.nameAt(id);
    }
    
    /**
     * The first argument sets the offset of the IDs against array positions.
     */
    private static final StringIndexTable typeNames = new StringIndexTable(1, new String[]{"none", "member-difference", "member-percentage",
                                                                             "member-percentage-difference", "running-total",
                                                                             "row-percentage", "column-percentage",
                                                                             "total-percentage", "index"});
}
