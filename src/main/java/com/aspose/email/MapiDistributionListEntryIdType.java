/*
 * Lists the five entry ID types a distribution list member may have. They are registered with j so
 * that setEntryIdType accepts only 0, 3, 4, 5 and 6.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class MapiDistributionListEntryIdType extends j
{ 
    static
    {
        // Values 1 and 2 are not registered, so setEntryIdType rejects them with an exception.
        j.register(new j.e(MapiDistributionListEntryIdType.class, Integer.class)
        {{
        
            addConstant(zbno.a(new byte[]{}), 0L);
            addConstant(zbno.a(new byte[]{}), 3L);
            addConstant(zbno.a(new byte[]{}), 4L);
            addConstant(zbno.a(new byte[]{}), 5L);
            addConstant(zbno.a(new byte[]{}), 6L);
        }
                
        });

    }
    
    /**
     <p>One off. </p>
    */
    public final static int OneOff = 0;    
    
    /**
     <p>Contact. </p>
    */
    public final static int Contact = 3;    
    
    /**
     <p>Distribution list. </p>
    */
    public final static int DistributionList = 4;    
    
    /**
     <p>GAL mail user. </p>
    */
    public final static int GalMailUser = 5;    
    
    /**
    <p>GAL distribution list.  </p>
    */
    public final static int GalDistributionList = 6;
}
