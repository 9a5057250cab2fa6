/*
 * Lists three importance levels, Low 0, Normal 1 and High 2, registered with j under this class
 * and Integer; the private constructor prevents any instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
Indicates the importance of a MapiMessage.
*/
public final class MapiImportance extends j
{
    private MapiImportance()
    {
        
    }
    static
    {
        j.register(new j.e(MapiImportance.class, Integer.class)
		{
            {
	 			addConstant(zbno.a(new byte[]{}), 0L);
				addConstant(zbno.a(new byte[]{}), 1L);
				addConstant(zbno.a(new byte[]{}), 2L);
            }
        });
    }
    
    public static final int Low = 0;
    
    public static final int Normal = 1;
    
    public static final int High = 2;
}
