/*
 * Integer codes for a member's contact address type, with None as 3 between the fax codes and the
 * email codes. The static block registers all seven values 0 to 6, so the member's setter accepts
 * them through Enum.isDefined and rejects any other number, such as 7.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiDistributionListContactAddressType extends Enum {
   public static final int BusinessFax = 0;
   public static final int HomeFax = 1;
   public static final int PrimaryFax = 2;
   public static final int Email1 = 4;
   public static final int Email2 = 5;
   public static final int Email3 = 6;
   public static final int None = 3;

   static {
      Enum.register(new Enum.SimpleEnum(MapiDistributionListContactAddressType.class, Integer.class) {
         {
            this.addConstant(StringDecoder.decode(new byte[]{}), 0L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 1L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 2L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 4L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 5L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 6L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 3L);
         }
      });
   }
}
