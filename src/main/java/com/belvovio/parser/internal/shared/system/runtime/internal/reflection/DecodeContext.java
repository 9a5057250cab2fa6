/*
 * Defines four named integer constants for lookup options and registers their names and values
 * with EnumBase so they can be handled as an enumeration.
 */
package com.belvovio.parser.internal.shared.system.runtime.internal.reflection;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class DecodeContext extends EnumBase
{
    public static final int All = 0;
    public static final int CaseSensitive = 1;
    public static final int CaseInsensitive = 2;
    public static final int HandleToInfo = 3;
    
    /**
     * The private constructor prevents instances; only the static constants are used.
     */
    private DecodeContext() {
    }
    
    static {
        // The registered names and numbers match the public int fields one for one, from All at
        // zero to HandleToInfo at three.
        EnumBase.register(new EnumBase.EnumEntry(DecodeContext.class, Integer.class) {
            {
                this.addConstant("All", 0L);
                this.addConstant("CaseSensitive", 1L);
                this.addConstant("CaseInsensitive", 2L);
                this.addConstant("HandleToInfo", 3L);
            }
        });
    }
}
