/*
 * Defines the bit values of a layer's flags byte as byte constants and registers the same values
 * with EnumBase under display names, with Byte as the underlying type, so they can be combined and
 * looked up as a flags enumeration. GroupLayer combines 8 and 16 into the value 24 for new marker
 * layers.
 */
package com.belvovio.parser.internal.imaging.internal.rotation;

import com.belvovio.parser.internal.core.api.platform.internal.enums.EnumBase;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.system.FlagsAnnotation;

@FlagsAnnotation
public final class LayerFlags extends EnumBase {

    public static final byte TRANSPARENCY_PROTECTED = 1;

    public static final byte VISIBLE = 2;

    public static final byte OBSOLETE = 4;

    public static final byte HAS_USEFUL_INFORMATION = 8;

    public static final byte PIXEL_DATA_IRRELEVANT_TO_APPEARANCE = 16;

    public static final byte UNDOCUMENTED = 32;

    static {
        // Registration runs once, when the class is first initialized.
        register(new FlagsRegistration());
    }

    private static final class FlagsRegistration extends EnumBase.EnumDescriptor {
        FlagsRegistration() {
            super(LayerFlags.class, Byte.class);
            addConstant("TransparencyProtected", 1L);
            addConstant("Visible", 2L);
            addConstant("Obsolete", 4L);
            addConstant("HasUsefulInformation", 8L);
            addConstant("PixelDataIrrelevantToAppearenceInDocument", 16L);
            addConstant("Undocumented", 32L);
        }
    }

    /**
     * Private constructor: the class is used only through its constants.
     */
    private LayerFlags() {
    }
}
