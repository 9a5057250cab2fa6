/*
 * Lists DNS resource record type numbers as int constants and registers the same name and number
 * pairs with EnumBase in a static initializer. The constants serve code that uses the numbers
 * directly, while the registration is what EnumBase holds for this class. The two lists are kept
 * separately, so a new type needs both a constant and an addValue entry.
 */
package com.belvovio.parser.internal.core.shared.base.internal.dns;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Only static constants and a private constructor; the class is referred to by its Class object in
 * the registration below.
 */
final class DnsRecordType extends EnumBase {
    public static final int typeA = 1;
    public static final int typeAAAA = 28;
    public static final int typeAFSDB = 18;
    /**
     * Deprecated types are still registered below alongside the current ones; the annotation only
     * brings compile-time warnings where code names the constant.
     */
    @Deprecated
    public static final int typeA6 = 38;

    @Deprecated
    public static final int typeAPL = 42;
    @Deprecated
    public static final int typeATMA = 34;
    /**
     * IXFR (251), AXFR (252), MAILB (253) and MAILA (254) are query types in the DNS standard,
     * asked for in questions rather than stored as records.
     */
    public static final int typeAXFR = 252;
    public static final int typeCERT = 37;
    public static final int typeCNAME = 5;
    public static final int typeDHCID = 49;
    /**
     * DLV (32769), TA (32768) and URI (256) need both bytes of the 16-bit type field; every other
     * value here fits in one byte.
     */
    public static final int typeDLV = 32769;
    public static final int typeDNAME = 39;
    public static final int typeDNSKEY = 48;
    public static final int typeDS = 43;
    @Deprecated
    public static final int typeEID = 31;
    @Deprecated
    public static final int typeGID = 102;
    @Deprecated
    public static final int typeGPOS = 27;
    @Deprecated
    public static final int typeHINFO = 13;
    public static final int typeHIP = 55;

    public static final int typeIPSECKEY = 45;
    public static final int typeIXFR = 251;
    @Deprecated
    public static final int typeISDN = 20;
    public static final int typeKEY = 25;
    public static final int typeKX = 36;
    public static final int typeLOC = 29;
    @Deprecated
    public static final int typeMAILA = 254;
    @Deprecated
    public static final int typeMAILB = 253;
    @Deprecated
    public static final int typeMB = 7;
    @Deprecated
    public static final int typeMD = 3;
    @Deprecated
    public static final int typeMF = 4;
    @Deprecated
    public static final int typeMG = 8;

    @Deprecated
    public static final int typeMINFO = 14;
    @Deprecated
    public static final int typeMR = 9;
    public static final int typeMX = 15;

    public static final int typeNAPTR = 35;
    public static final int typeNINFO = 56;

    @Deprecated
    public static final int typeNIMLOC = 32;
    public static final int typeNS = 2;
    @Deprecated
    public static final int typeNSAP = 22;

    @Deprecated
    public static final int typeNSAPPTR = 23;
    public static final int typeNSEC = 47;
    public static final int typeNSEC3 = 50;
    public static final int typeNSEC3PARAM = 51;

    @Deprecated
    public static final int typeNULL = 10;

    @Deprecated
    public static final int typeNXT = 30;
    /**
     * OPT (41) is the pseudo-record type of the DNS extension mechanism rather than ordinary data.
     */
    public static final int typeOPT = 41;
    public static final int typePTR = 12;

    @Deprecated
    public static final int typePX = 26;
    public static final int typeRKEY = 57;

    @Deprecated
    public static final int typeRP = 17;
    public static final int typeRRSIG = 46;

    @Deprecated
    public static final int typeRT = 21;
    public static final int typeSIG = 24;

    @Deprecated
    public static final int typeSINK = 40;
    public static final int typeSOA = 6;
    public static final int typeSPF = 99;
    public static final int typeSRV = 33;
    public static final int typeSSHFP = 44;
    public static final int typeTA = 32768;

    public static final int typeTALINK = 58;
    public static final int typeTKEY = 249;
    public static final int typeTSIG = 250;
    public static final int typeTXT = 16;
    @Deprecated
    public static final int typeUID = 101;
    @Deprecated
    public static final int typeUINFO = 100;
    @Deprecated
    public static final int typeUNSPEC = 103;
    public static final int typeURI = 256;
    @Deprecated
    public static final int typeWKS = 11;
    @Deprecated
    public static final int typeX25 = 19;

    /**
     * Private, so no instance can be made outside this class.
     */
    private DnsRecordType() {
    }

    static {
        // Runs once when the class is initialized, registering an EnumEntry for DnsRecordType with
        // Integer as its value type; the anonymous subclass's instance initializer makes the
        // addValue calls.
        EnumBase.register(new EnumBase.EnumEntry(DnsRecordType.class, Integer.class) {
            {
                // Values are given as long literals, each name is the matching constant's name
                // without its type prefix, and entries are ordered by number.
                addValue("A", 1L);
                addValue("NS", 2L);
                addValue("MD", 3L);
                addValue("MF", 4L);
                addValue("CNAME", 5L);
                addValue("SOA", 6L);
                addValue("MB", 7L);
                addValue("MG", 8L);
                addValue("MR", 9L);
                addValue("NULL", 10L);
                addValue("WKS", 11L);
                addValue("PTR", 12L);
                addValue("HINFO", 13L);
                addValue("MINFO", 14L);
                addValue("MX", 15L);
                addValue("TXT", 16L);
                addValue("RP", 17L);
                addValue("AFSDB", 18L);
                addValue("X25", 19L);
                addValue("ISDN", 20L);
                addValue("RT", 21L);
                addValue("NSAP", 22L);
                addValue("NSAPPTR", 23L);
                addValue("SIG", 24L);
                addValue("KEY", 25L);
                addValue("PX", 26L);
                addValue("GPOS", 27L);
                addValue("AAAA", 28L);
                addValue("LOC", 29L);
                addValue("NXT", 30L);
                addValue("EID", 31L);
                addValue("NIMLOC", 32L);
                addValue("SRV", 33L);
                addValue("ATMA", 34L);
                addValue("NAPTR", 35L);
                addValue("KX", 36L);
                addValue("CERT", 37L);
                addValue("A6", 38L);
                addValue("DNAME", 39L);
                addValue("SINK", 40L);
                addValue("OPT", 41L);
                addValue("APL", 42L);
                addValue("DS", 43L);
                addValue("SSHFP", 44L);
                addValue("IPSECKEY", 45L);
                addValue("RRSIG", 46L);
                addValue("NSEC", 47L);
                addValue("DNSKEY", 48L);
                addValue("DHCID", 49L);
                addValue("NSEC3", 50L);
                addValue("NSEC3PARAM", 51L);
                // Numbers 52 to 54, 59 to 98, 104 to 248, 255 and 257 to 32767 have no entry, so
                // they have no registered name.
                addValue("HIP", 55L);
                addValue("NINFO", 56L);
                addValue("RKEY", 57L);
                addValue("TALINK", 58L);
                addValue("SPF", 99L);
                addValue("UINFO", 100L);
                addValue("UID", 101L);
                addValue("GID", 102L);
                addValue("UNSPEC", 103L);
                addValue("TKEY", 249L);
                addValue("TSIG", 250L);
                addValue("IXFR", 251L);
                addValue("AXFR", 252L);
                addValue("MAILB", 253L);
                addValue("MAILA", 254L);
                // URI at 256 is the first value that does not fit in a single byte.
                addValue("URI", 256L);
                addValue("TA", 32768L);
                addValue("DLV", 32769L);
            }
        });
    }
}
