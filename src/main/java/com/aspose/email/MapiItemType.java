/*
 * Lists the eight item kinds from None 0 to Task 7, with DistList 4, registered with j under this
 * class and Integer so their values can be checked as defined. The private constructor prevents
 * any instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
Specifies the type of MAPI message item contained in object. 
*/
public final class MapiItemType extends j
{
    private MapiItemType()
    {
        
    }
    static
    {
        j.register(new j.e(MapiItemType.class, Integer.class)
		{
            {
	 			addConstant(zbno.a(new byte[]{}), 0L);
				addConstant(zbno.a(new byte[]{}), 1L);
				addConstant(zbno.a(new byte[]{}), 2L);
				addConstant(zbno.a(new byte[]{}), 3L);
				addConstant(zbno.a(new byte[]{}), 4L);
				addConstant(zbno.a(new byte[]{}), 5L);
				addConstant(zbno.a(new byte[]{}), 6L);
				addConstant(zbno.a(new byte[]{}), 7L);
            }
        });
    }
    
    public static final int None = 0;
    
    public static final int Message = 1;
    
    public static final int Contact = 2;
    
    public static final int Calendar = 3;
    
    public static final int DistList = 4;
    
    public static final int Journal = 5;
    
    public static final int Note = 6;
    
    public static final int Task = 7;
}
