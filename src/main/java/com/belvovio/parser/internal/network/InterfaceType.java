/*
 * Lists network interface kinds as int constants with sparse values from 1 to 144, and registers
 * each camel-case name with its value as a long in EnumBase during static initialization. The int
 * fields and the registered entries hold the same numbers but are written separately, so adding or
 * renumbering a kind means changing both places.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class InterfaceType extends EnumBase
{

    private InterfaceType()
    {
    }

    /**
     * UNKNOWN is 1, not 0, so a value of zero matches none of these constants.
     */
    public final static int UNKNOWN = 1;
    public final static int ETHERNET = 6;
    public final static int TOKEN_RING = 9;
    public final static int FDDI = 15;
    public final static int BASIC_ISDN = 20;
    public final static int PRIMARY_ISDN = 21;
    public final static int PPP = 23;
    public final static int LOOPBACK = 24;
    /**
     * This registers as "Ethernet3Megabit", without the underscores; WIRELESS_80211 likewise
     * becomes "Wireless80211".
     */
    public final static int ETHERNET_3_MEGABIT = 26;
    public final static int SLIP = 28;
    public final static int ATM = 37;
    public final static int GENERIC_MODEM = 48;
    public final static int FAST_ETHERNET_T = 62;
    public final static int ISDN = 63;
    public final static int FAST_ETHERNET_FX = 69;
    public final static int WIRELESS_80211 = 71;
    public final static int ASYMMETRIC_DSL = 94;
    public final static int RATE_ADAPT_DSL = 95;
    public final static int SYMMETRIC_DSL = 96;
    public final static int VERY_HIGH_SPEED_DSL = 97;
    /**
     * This registers as "IPOverAtm" with a capital P, unlike the other names, which capitalize
     * only the first letter of each part.
     */
    public final static int IP_OVER_ATM = 114;
    public final static int GIGABIT_ETHERNET = 117;
    public final static int TUNNEL = 131;
    public final static int MULTI_RATE_SYMMETRIC_DSL = 143;
    public final static int HIGH_PERFORMANCE_SERIAL_BUS = 144;

    static
    {
        // The 25 entries are registered in ascending value order, from 1 to 144.
        EnumBase.register(new EnumBase.EnumEntry(InterfaceType.class, Integer.class)
        {
            {
                add("Unknown", (long)1);
                add("Ethernet", (long)6);
                add("TokenRing", (long)9);
                add("Fddi", (long)15);
                add("BasicIsdn", (long)20);
                add("PrimaryIsdn", (long)21);
                add("Ppp", (long)23);
                add("Loopback", (long)24);
                add("Ethernet3Megabit", (long)26);
                add("Slip", (long)28);
                add("Atm", (long)37);
                add("GenericModem", (long)48);
                add("FastEthernetT", (long)62);
                add("Isdn", (long)63);
                add("FastEthernetFx", (long)69);
                add("Wireless80211", (long)71);
                add("AsymmetricDsl", (long)94);
                add("RateAdaptDsl", (long)95);
                add("SymmetricDsl", (long)96);
                add("VeryHighSpeedDsl", (long)97);
                add("IPOverAtm", (long)114);
                add("GigabitEthernet", (long)117);
                add("Tunnel", (long)131);
                add("MultiRateSymmetricDsl", (long)143);
                add("HighPerformanceSerialBus", (long)144);

            }
        });
    }

}
