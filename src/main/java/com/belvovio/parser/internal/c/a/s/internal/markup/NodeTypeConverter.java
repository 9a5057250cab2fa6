/*
 * Converts node type keywords to integer codes and back, using a single StringIndexTable for both
 * directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class NodeTypeConverter
{
    private static final StringIndexTable nodeTypes = new StringIndexTable(1, 
        new String[]
        {
                "all", 
                "doc", 
                "node", 
                "norm", 
                "nonNorm", 
                "asst", 
                "nonAsst", 
                "parTrans", 
                "pres", 
                "sibTrans"
        });
    
    /**
     * A keyword missing from the table, checked with contains before indexOf, maps to 0.
     */
    public static int parseNodeType(String nodeType)
    {
        return nodeTypes.contains(nodeType) ? nodeTypes.indexOf(nodeType) : 0;
    }
    
    public static String formatNodeType(int nodeType)
    {
        // A code goes straight to nameAt, with no range check made here.
        return nodeTypes.nameAt(nodeType);
    }
}
