/*
 * Key-storage options as bit flags: each nonzero value is a distinct power of two, so options
 * combine with OR. For example, USER_KEY_SET | EXPORTABLE = 5. DEFAULT_KEY_SET is 0 and means no
 * bits set.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.FlagsAnnotation;
import com.belvovio.parser.internal.core.api.bundled.internal.lang.EnumBase;
import com.belvovio.parser.internal.core.api.bundled.internal.lang.KeepAttribute;

@FlagsAnnotation
@KeepAttribute
public final class X509KeyStorageFlags extends EnumBase {
    public static final int DEFAULT_KEY_SET = 0;
    public static final int USER_KEY_SET = 1;
    public static final int MACHINE_KEY_SET = 2;
    public static final int EXPORTABLE = 4;
    public static final int USER_PROTECTED = 8;
    public static final int PERSIST_KEY_SET = 16;

    private X509KeyStorageFlags() {
    }

    static {
        // All six names are registered with the same numbers as the constants above, including the
        // zero value.
        EnumBase.register(new EnumNameRegistration(X509KeyStorageFlags.class, Integer.class) {
            {
                addConstant("DefaultKeySet", 0L);
                addConstant("UserKeySet", 1L);
                addConstant("MachineKeySet", 2L);
                addConstant("Exportable", 4L);
                addConstant("UserProtected", 8L);
                addConstant("PersistKeySet", 16L);
            }
        });
    }
}
