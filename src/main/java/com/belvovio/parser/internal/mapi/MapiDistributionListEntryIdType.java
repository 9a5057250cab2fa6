/*
 * Integer codes for the kind of entry ID a member holds: 0 and 3 to 6, with 1 and 2 unused.
 * Registering them lets setEntryIdType reject values such as 1, 2 or 7 with
 * InvalidEnumArgumentException. When saving, code 0 selects the full entry-ID form.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class MapiDistributionListEntryIdType extends Enum {
   public static final int OneOff = 0;
   public static final int Contact = 3;
   public static final int DistributionList = 4;
   public static final int GalMailUser = 5;
   public static final int GalDistributionList = 6;

   static {
      Enum.register(new Enum.SimpleEnum(MapiDistributionListEntryIdType.class, Integer.class) {
         {
            this.addConstant(StringDecoder.decode(new byte[]{}), 0L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 3L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 4L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 5L);
            this.addConstant(StringDecoder.decode(new byte[]{}), 6L);
         }
      });
   }
}
