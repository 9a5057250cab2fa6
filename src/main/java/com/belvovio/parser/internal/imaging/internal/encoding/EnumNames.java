package com.belvovio.parser.internal.imaging.internal.encoding;

import com.belvovio.parser.internal.core.ported.platform.internal.imaging.internal.annotations.EnumDisplayName;

public final class EnumNames {
    /**
     * The annotation is read from the constant's field, so each constant of an annotated enum can
     * have its own display name. Without the annotation, the declared name is
     * used.
     */
    public static String getEnumName(Enum<?> enumConstant) {
        EnumDisplayName enumDisplayNameAttribute;
        try {
            enumDisplayNameAttribute = enumConstant.getDeclaringClass().getField(enumConstant.name())
                    .getAnnotation(EnumDisplayName.class);
        } catch (NoSuchFieldException e) {
            enumDisplayNameAttribute = null;
        }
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
