/*
 * Lists the seven contact address types a distribution list member may carry. The static block
 * registers each value with j under this class and Integer; MapiDistributionListMember's setter
 * checks values against that registration through j.isDefined. The values run from 0 to 6, with
 * None at 3.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class MapiDistributionListContactAddressType extends j
{ 
    static
    {
        // None is registered last even though its value, 3, falls between PrimaryFax and Email1;
        // createMember also forces 3 for members whose one-off bit is clear.
        j.register(new j.e(MapiDistributionListContactAddressType.class, Integer.class)
        {{
        
            addConstant(zbno.a(new byte[]{}), 0L);
            addConstant(zbno.a(new byte[]{}), 1L);
            addConstant(zbno.a(new byte[]{}), 2L);
            addConstant(zbno.a(new byte[]{}), 4L);
            addConstant(zbno.a(new byte[]{}), 5L);
            addConstant(zbno.a(new byte[]{}), 6L);
            addConstant(zbno.a(new byte[]{}), 3L);
        }
                
        });

    }
    
    /**
     <p>Business fax. </p>
    */     
   final public static int BusinessFax = 0;
   
    /**
     <p>Home fax. </p>
    */
   final public static int HomeFax = 1;
   
    /**
     <p>Primary fax. </p>
    */
   final public static int PrimaryFax = 2;
   
    /**
     <p>Primary email. </p>
    */
   final public static int Email1 = 4;
   
    /**
     <p>Additional contact's email. </p>
    */
   final public static int Email2 = 5;
   
    /**
     <p>Additional contact's email. </p>
    */
   final public static int Email3 = 6;
   
    /**
     <p>None. </p>
    */
   final public static int None = 3;
}
