/*
 * Lists six fill kinds as int constants 0 to 5 and registers each one with EnumBase under a
 * display name.
 */
package com.belvovio.parser.internal.drawing4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class FillType extends EnumBase
{
    public static final int SOLID = 0;
    public static final int HATCH = 1;
    public static final int TEXTURE = 2;
    public static final int LINEAR_GRADIENT = 3;
    public static final int RADIAL_GRADIENT = 4;
    public static final int PATH_GRADIENT = 5;
    
    private FillType() {
    }
    
    static {
        // Each addValue pairs a name with the same number as its constant above, so changing a
        // constant means changing its code here as well.
        EnumBase.register(new EnumBase.EnumRegistration(FillType.class, Integer.class) {
            {
                this.addValue("Solid", 0L);
                this.addValue("Hatch", 1L);
                this.addValue("Texture", 2L);
                this.addValue("LinearGradient", 3L);
                this.addValue("RadialGradient", 4L);
                this.addValue("PathGradient", 5L);
            }
        });
    }
}
