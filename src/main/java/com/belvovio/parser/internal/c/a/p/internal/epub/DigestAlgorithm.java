/*
 * Enumerates digest algorithms as int constants and registers their names with EnumBase when the
 * class loads, so a value can be matched to its name. The private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class DigestAlgorithm extends EnumBase {
    public static final int SHA1 = 0;
    public static final int SHA256 = 1;
    public static final int SHA384 = 2;
    public static final int SHA512 = 3;
    public static final int MD5 = 4;

    private DigestAlgorithm() {
    }

    static {
        // Each registered name is paired with the same number as its constant above, so adding a
        // member means changing both places.
        EnumBase.register(new EnumBase.ValueTable(DigestAlgorithm.class, Integer.class) {
            {
                this.addValue("Sha1", 0L);
                this.addValue("Sha256", 1L);
                this.addValue("Sha384", 2L);
                this.addValue("Sha512", 3L);
                this.addValue("Md5", 4L);
            }
        });
    }
}
