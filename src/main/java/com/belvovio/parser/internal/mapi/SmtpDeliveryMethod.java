package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

/**
 * Specifies how outgoing email messages will be handled.
 */
public final class SmtpDeliveryMethod extends Enum {
    /**
     * Specifies Message will be sent directly to the SMTP host.
     */
    public static final int Network = 0;

    /**
     * Specifies Message will be saved on disk to the directory specified in
     * the {@link SmtpClient#getPickupDirectoryLocation()} property
     * and will not be sent to SMTP host
     */
    public static final int SpecifiedPickupDirectory = 1;

    /**
     * Specifies Message will be saved on disk to the IIS pickup directory
     * and will not be sent to SMTP host
     */
    public static final int PickupDirectoryFromIis = 2;

    private SmtpDeliveryMethod() {
    }

    static {
        Enum.register(new Enum.SimpleEnum(SmtpDeliveryMethod.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
            }
        });
    }
}
