/*
 * Names the sensor codes 1 to 5, 7 and 8 and registers each with EnumBase under a display name.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class SensorType extends EnumBase {

    public static final int NotDefined = 1;
    public static final int OneChipColorArea = 2;
    public static final int TwoChipColorArea = 3;
    public static final int ThreeChipColorArea = 4;
    public static final int ColorSequentialArea = 5;
    /**
     * The codes jump from 5 to 7; 6 has no constant, so it has no registered name either.
     */
    public static final int TrilinearSensor = 7;
    public static final int ColorSequentialLinear = 8;

    static {
        register(new EnumRegistration(SensorType.class, Integer.class) {
            {
                // Several registered names are run together in lower case, such as Notdefined and
                // Trilinearsensor, and differ from the field names.
                addConstant("Notdefined", NotDefined);
                addConstant("OneChipColorArea", OneChipColorArea);
                addConstant("TwoChipColorArea", TwoChipColorArea);
                addConstant("ThreeChipColorArea", ThreeChipColorArea);
                addConstant("Colorsequentialarea", ColorSequentialArea);
                addConstant("Trilinearsensor", TrilinearSensor);
                addConstant("Colorsequentiallinear", ColorSequentialLinear);
            }
        });
    }

    private SensorType() {
    }
}
