/*
 * Integer constants for two compression methods. At class load they are registered with EnumBase
 * so that the names "Deflate" and "Zlib" map to 0 and 1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

public final class CompressionMethod extends EnumBase
{
    public final static int DEFLATE = 0;
    public final static int ZLIB = 1;

    static
    {
        register(new ConstantsRegistrar());
    }

    private CompressionMethod()
    {
    }

    /**
     * The values registered here must stay equal to the DEFLATE and ZLIB fields.
     */
    private static final class ConstantsRegistrar extends EnumRegistration
    {
        ConstantsRegistrar()
        {
            super(CompressionMethod.class, Integer.class);
            addConstant("Deflate", 0);
            addConstant("Zlib", 1);
        }
    }
}
