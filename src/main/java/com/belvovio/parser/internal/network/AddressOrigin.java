/*
 * Declares five address-origin codes, numbered 0 through 4 without gaps, as int constants, and
 * registers a name for each with EnumBase when the class first initializes.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class AddressOrigin extends EnumBase
{

    /**
     * The private constructor keeps outside code from creating instances, so the class serves only
     * as a holder for its constants.
     */
    private AddressOrigin()
    {
    }

    public final static int OTHER = 0;
    public final static int MANUAL = 1;
    public final static int WELL_KNOWN = 2;
    public final static int DHCP = 3;
    public final static int ROUTER_ADVERTISEMENT = 4;

    static
    {
        EnumBase.register(new EnumBase.EnumEntry(AddressOrigin.class, Integer.class)
        {
            {
                add("Other", (long)0);
                add("Manual", (long)1);
                add("WellKnown", (long)2);
                add("Dhcp", (long)3);
                add("RouterAdvertisement", (long)4);

            }
        });
    }

}
