/*
 * Lists the device class signatures a profile header can carry, as int constants. It registers
 * them with EnumBase under display names so a value can be resolved to a name. They are registered
 * as plain values through EnumEntry, not as flags through FlagEntry. Each constant is a distinct
 * four-byte value.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 Represents the type of device.
 */
public final class ProfileClass extends EnumBase
{
    public static final int INPUT_CLASS = 0x73636e72;
    public static final int DISPLAY_CLASS = 0x6d6e7472;
    public static final int OUTPUT_CLASS = 0x70727472;
    public static final int LINK_CLASS = 0x6c696e6b;
    public static final int ABSTRACT_CLASS = 0x61627374;
    public static final int COLOR_SPACE_CLASS = 0x73706163;
    public static final int NAMED_COLOR_CLASS = 0x6e6d636c;

    private ProfileClass()
    {
    }

    static
    {
        EnumBase.register(new EnumEntry(ProfileClass.class, Integer.class)
        {{
                add("InputClass", INPUT_CLASS);
                add("DisplayClass", DISPLAY_CLASS);
                add("OutputClass", OUTPUT_CLASS);
                add("LinkClass", LINK_CLASS);
                add("AbstractClass", ABSTRACT_CLASS);
                add("ColorSpaceClass", COLOR_SPACE_CLASS);
                add("NamedColorClass", NAMED_COLOR_CLASS);
            }});
    }
}
