/*
 * Defines FileAsMapping as a set of long constants with no instances. When the class is
 * initialised, it passes every constant, each paired with a decoded name, to j.register through an
 * anonymous j.e built for Long values. The constants fall into three groups: the small values from
 * Empty to Organization, two runs at 32791–32793 and 32816–32824, and three values at the very top
 * of the unsigned 32-bit range.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class FileAsMapping extends j {
    /**
     * Empty is 0 and is distinct from None, which is the largest value in the set.
     */
    public static final long Empty = 0L;
    public static final long DisplayName = 12289L;
    public static final long FirstName = 14854L;
    public static final long LastName = 14865L;
    public static final long Organization = 14870L;

    public static final long FirstMiddleLastGen = 32823L;

    public static final long LastFirstMiddle = 32791L;

    public static final long LastFirstMiddle2 = 32816L;

    public static final long LastFirstMiddle3 = 32817L;


    public static final long OrgLastFirstMiddle = 32792L;

    public static final long OrgLastFirstMiddle2 = 32818L;

    public static final long OrgLastFirstMiddle3 = 32819L;

    public static final long LastFirstMiddleOrg = 32793L;

    public static final long LastFirstMiddleOrg2 = 32820L;

    public static final long LastFirstMiddleOrg3 = 32821L;

    public static final long LastFirstMiddleGen = 32822L;

    public static final long LastFirstMiddleGen2 = 32824L;

    /**
     * BestMatch, AccordingToLocale and None are 4294967293, 4294967294 and 4294967295, that is
     * 2^32 − 3 to 2^32 − 1. Declaring them long keeps them positive, whereas stored in an int they
     * would be negative.
     */
    public static final long BestMatch = 4294967293L;

    public static final long AccordingToLocale = 4294967294L;

    public static final long None = 4294967295L;

    /**
     * The private constructor stops callers from creating instances, so only the static constants
     * are used.
     */
    private FileAsMapping() {
    }

    static {
        // Runs once, when the class is first initialised. The instance-initialiser block inside
        // the anonymous j.e calls addConstant once per constant, in declaration order.
        j.register(new j.e(FileAsMapping.class, Long.class) {
            {
                addConstant(StringExtensions.decode(new byte[] {}), Empty);
                addConstant(StringExtensions.decode(new byte[] {}), DisplayName);
                addConstant(StringExtensions.decode(new byte[] {}), FirstName);
                addConstant(StringExtensions.decode(new byte[] {}), LastName);
                addConstant(StringExtensions.decode(new byte[] {}), Organization);

                addConstant(StringExtensions.decode(new byte[] {}), FirstMiddleLastGen);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddle);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddle2);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddle3);
                addConstant(StringExtensions.decode(new byte[] {}), OrgLastFirstMiddle);
                addConstant(StringExtensions.decode(new byte[] {}), OrgLastFirstMiddle2);
                addConstant(StringExtensions.decode(new byte[] {}), OrgLastFirstMiddle3);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddleOrg);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddleOrg2);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddleOrg3);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddleGen);
                addConstant(StringExtensions.decode(new byte[] {}), LastFirstMiddleGen2);
                addConstant(StringExtensions.decode(new byte[] {}), BestMatch);
                addConstant(StringExtensions.decode(new byte[] {}), AccordingToLocale);
                addConstant(StringExtensions.decode(new byte[] {}), None);
            }
        });
    }
}
