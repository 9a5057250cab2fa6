/*
 * Maps error bar type names to integer codes and back through one shared StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ErrorBarType
{
    private static final StringIndexTable types = new StringIndexTable( 1, new String[] {
        "none",
        "variance",
        "standard-deviation",
        "percentage",
        "error-margin",
        "constant" } );
    
    /**
     * Any name the table does not contain yields 0 instead of failing.
     */
    public static int parseType(String type)
    {
        return ( types.contains( type ) ) ? types.indexOf( type ) : 0;
    }

    
    public static String formatType(int value)
    {
        return types.nameAt( value );
    }
}
