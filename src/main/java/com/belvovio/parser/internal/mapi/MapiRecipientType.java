/*
 * Recipient-type codes kept as plain int constants and registered with the shared Enum registry
 * when the class loads, so each value carries a name. MapiRecipient stores these codes in its
 * recipient-type property and maps TO, CC and BCC to role attributes.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.embedded.mail.mapi.system.Enum;

public final class MapiRecipientType extends Enum {

    public static final /* MapiRecipientType */int MAPI_BCC = 0x00000003; // blind cc
    public static final /* MapiRecipientType */int MAPI_CC = 0x00000002; // carbon copy
    public static final /* MapiRecipientType */int MAPI_P1 = 0x10000000;
    /**
     * 0x80000000 is the int sign bit, so this value is negative. A type carrying this bit or the
     * MAPI_P1 bit matches none of MapiRecipient's TO, CC or BCC cases, so no role attribute is
     * added.
     */
    public static final /* MapiRecipientType */int MAPI_SUBMITTED = 0x80000000;
    public static final /* MapiRecipientType */int MAPI_TO = 0x00000001;
    /**
     * Same int as the 0xFFFFFFFF that MapiRecipient.getRecipientType returns when the property is
     * absent.
     */
    public static final /* MapiRecipientType */int Unknown = -1;

    static {
        Enum.register(new SimpleEnum(MapiRecipientType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientType.MAPI_BCC);

                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientType.MAPI_CC);

                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientType.MAPI_P1);

                addConstant(
                        StringDecoder.decode(new byte[] {}), MapiRecipientType.MAPI_SUBMITTED);

                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientType.MAPI_TO);

                addConstant(StringDecoder.decode(new byte[] {}),
                        MapiRecipientType.Unknown);
            }
        });
    }

    /**
     * Prevents a default instance of the <see cref="MapiRecipientType" /> class from being created.
     */
    private MapiRecipientType() {
    }
}
