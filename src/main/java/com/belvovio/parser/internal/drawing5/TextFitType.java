/*
 * Registers a numeric enumeration of text fit kinds with the shared enum registry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

final class TextFitType extends EnumBase {
    /**
     * Private, because the values exist only as registered constants and the class is never
     * instantiated.
     */
    private TextFitType() {
    }

    static {
        // The descriptor is registered once in the static initializer, with Integer as the
        // underlying type.
        EnumBase.register(new EnumBase.EnumDescriptor(TextFitType.class, Integer.class) {
            {
                // The constants use consecutive values 0 to 13, with the names taken exactly as
                // written.
                this.addConstant("Any", 0L);
                this.addConstant("NoFit", 1L);
                this.addConstant("StandartITrimmed", 2L);
                this.addConstant("StandartIPointed", 3L);
                this.addConstant("StandartISerifed", 4L);
                this.addConstant("HighITrimmed", 5L);
                this.addConstant("HighIPointed", 6L);
                this.addConstant("HighISerifed", 7L);
                this.addConstant("ConstantITrimmed", 8L);
                this.addConstant("ConstantIPointed", 9L);
                this.addConstant("ConstantISerifed", 10L);
                this.addConstant("LowITrimmed", 11L);
                this.addConstant("LowIPointed", 12L);
                this.addConstant("LowISerifed", 13L);
            }
        });
    }
}
