/*
 * Declares a non-instantiable enumeration type whose static block registers nine named
 * Integer-based constants, valued 0 through 8, with EnumBase through a PlainEnumInfo.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.EnumBase;

final class SlideTransitionType extends EnumBase {
    private SlideTransitionType() {
    }

    static {
        register(new PlainEnumInfo(SlideTransitionType.class, Integer.class) {
            {
                this.addConstant("Any", 0L);
                this.addConstant("NoFit", 1L);
                this.addConstant("GradualIDiogonal", 2L);
                this.addConstant("GradualITransitional", 3L);
                this.addConstant("GradualIVertical", 4L);
                this.addConstant("GradualIHorisontal", 5L);
                this.addConstant("RapidIVertical", 6L);
                this.addConstant("RapidIHorisontal", 7L);
                this.addConstant("InstantIVertical", 8L);
            }
        });
    }
}
