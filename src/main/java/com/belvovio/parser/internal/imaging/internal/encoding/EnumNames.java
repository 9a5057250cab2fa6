package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.annotations.EnumDisplayName;

public final class EnumNames {
    /**
     * The annotation is read from the constant's class, not from its field, so every constant of
     * an annotated enum gets the same display name. Without the annotation, the declared name is
     * used.
     */
    public static String getEnumName(Enum<?> enumConstant) {
        EnumDisplayName enumDisplayNameAttribute = enumConstant.getClass().getAnnotation(EnumDisplayName.class);
        return enumDisplayNameAttribute != null ? enumDisplayNameAttribute.value() : enumConstant.name();
    }

    public static String getEnumDescription(Enum<?> enumConstant) {
        String name = EnumNames.getEnumName(enumConstant);
        // Guards against an annotation whose value is null, in which case toString is used
        // instead.
        if (name == null) {
            name = enumConstant.toString();
        }
        return name;
    }

    private EnumNames() {
    }
}
