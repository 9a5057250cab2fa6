/*
 * Integer codes for contact save formats. When the class initialises, the static block registers
 * them with the shared Enum registry as an Integer-backed enum whose constants 0, 1 and 2 match
 * the public fields.
 */
package com.belvovio.parser.internal.mapi;

public final class ContactSaveFormat extends
  com.belvovio.parser.internal.mapi.system.Enum
{
  private ContactSaveFormat()
  {
  }

  static
  {
    com.belvovio.parser.internal.mapi.system.Enum.register( new com.belvovio.parser.internal.mapi.system.Enum.SimpleEnum( ContactSaveFormat.class, Integer.class )
    {
      {
        addConstant( StringDecoder.decode( new byte[]{} ), 0L );
        addConstant( StringDecoder.decode( new byte[]{} ), 1L );
        addConstant( StringDecoder.decode( new byte[]{} ), 2L );
      }
    } );
  }

  public static final int VCard = 0;
  public static final int WebDav = 1;
  public static final int Msg = 2;
}
