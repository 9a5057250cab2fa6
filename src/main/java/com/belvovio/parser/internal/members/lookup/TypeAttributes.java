/*
 * Defines type attribute flags as integer constants and registers every name with its value in the
 * enum registry from the static initialiser. Several masks each select a multi-value field:
 * visibility, layout, class semantics and string format. The remaining constants are single bits
 * OR-ed onto those fields. A type's attributes are therefore one integer that callers split apart
 * with the masks.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class TypeAttributes extends EnumBase {
    /**
     * Visibility uses all eight values of the low three bits, so read it with attrs & 7 rather
     * than testing single bits: under a bit test, NESTED_FAM_OR_ASSEM 7 would also match PUBLIC 1.
     */
    public static final int VISIBILITY_MASK = 7;
    public static final int NOT_PUBLIC = 0;
    public static final int PUBLIC = 1;
    public static final int NESTED_PUBLIC = 2;
    public static final int NESTED_PRIVATE = 3;
    public static final int NESTED_FAMILY = 4;
    public static final int NESTED_ASSEMBLY = 5;
    public static final int NESTED_FAM_AND_ASSEM = 6;
    public static final int NESTED_FAM_OR_ASSEM = 7;
    /**
     * Covers bits 3 and 4 (8 | 16); the layout values are 0, 8 and 16, and attrs & 24 picks out
     * one of them.
     */
    public static final int LAYOUT_MASK = 24;
    public static final int AUTO_LAYOUT = 0;
    public static final int SEQUENTIAL_LAYOUT = 8;
    public static final int EXPLICIT_LAYOUT = 16;
    /**
     * A single bit, where 0 means a class and 32 means an interface.
     */
    public static final int CLASS_SEMANTICS_MASK = 32;
    public static final int CLASS_TYPE = 0;
    public static final int INTERFACE_TYPE = 32;
    /**
     * For example, a public, sealed, sequentially laid out type is 1 | 8 | 256 = 265.
     */
    public static final int ABSTRACT = 128;
    public static final int SEALED = 256;
    public static final int SPECIAL_NAME = 1024;
    public static final int IMPORT = 4096;
    public static final int SERIALIZABLE = 8192;
    /**
     * Covers bits 16 and 17 (65536 + 131072); ANSI_CLASS 0, UNICODE_CLASS 65536 and AUTO_CLASS
     * 131072 are the values under it.
     */
    public static final int STRING_FORMAT_MASK = 196608;
    public static final int ANSI_CLASS = 0;
    public static final int UNICODE_CLASS = 65536;
    public static final int AUTO_CLASS = 131072;
    public static final int BEFORE_FIELD_INIT = 1048576;
    /**
     * Equals HAS_SECURITY | RT_SPECIAL_NAME, that is 262144 + 2048 = 264192.
     */
    public static final int RESERVED_MASK = 264192;
    public static final int RT_SPECIAL_NAME = 2048;
    public static final int HAS_SECURITY = 262144;
    /**
     * Has the same number as STRING_FORMAT_MASK, meaning both string-format bits are set at once.
     */
    public static final int CUSTOM_FORMAT_CLASS = 196608;
    /**
     * Covers bits 22 and 23 (4194304 + 8388608); no constant here names a value inside this mask.
     */
    public static final int CUSTOM_FORMAT_MASK = 12582912;

    private TypeAttributes() {
    }

    static {
        // Each value is widened to long for registration, and masks and zero values are registered
        // as names like any other.
        EnumBase.register(new EnumBase.ValueSet(TypeAttributes.class, Integer.class) {
            {
                addValue("VisibilityMask", (long) TypeAttributes.VISIBILITY_MASK);
                addValue("NotPublic", (long) TypeAttributes.NOT_PUBLIC);
                addValue("Public", (long) TypeAttributes.PUBLIC);
                addValue("NestedPublic", (long) TypeAttributes.NESTED_PUBLIC);
                addValue("NestedPrivate", (long) TypeAttributes.NESTED_PRIVATE);
                addValue("NestedFamily", (long) TypeAttributes.NESTED_FAMILY);
                addValue("NestedAssembly", (long) TypeAttributes.NESTED_ASSEMBLY);
                addValue("NestedFamANDAssem", (long) TypeAttributes.NESTED_FAM_AND_ASSEM);
                addValue("NestedFamORAssem", (long) TypeAttributes.NESTED_FAM_OR_ASSEM);
                addValue("LayoutMask", (long) TypeAttributes.LAYOUT_MASK);
                addValue("AutoLayout", (long) TypeAttributes.AUTO_LAYOUT);
                addValue("SequentialLayout", (long) TypeAttributes.SEQUENTIAL_LAYOUT);
                addValue("ExplicitLayout", (long) TypeAttributes.EXPLICIT_LAYOUT);
                addValue("ClassSemanticsMask", (long) TypeAttributes.CLASS_SEMANTICS_MASK);
                addValue("Class", (long) TypeAttributes.CLASS_TYPE);
                addValue("Interface", (long) TypeAttributes.INTERFACE_TYPE);
                addValue("Abstract", (long) TypeAttributes.ABSTRACT);
                addValue("Sealed", (long) TypeAttributes.SEALED);
                addValue("SpecialName", (long) TypeAttributes.SPECIAL_NAME);
                addValue("Import", (long) TypeAttributes.IMPORT);
                addValue("Serializable", (long) TypeAttributes.SERIALIZABLE);
                addValue("StringFormatMask", (long) TypeAttributes.STRING_FORMAT_MASK);
                addValue("AnsiClass", (long) TypeAttributes.ANSI_CLASS);
                addValue("UnicodeClass", (long) TypeAttributes.UNICODE_CLASS);
                addValue("AutoClass", (long) TypeAttributes.AUTO_CLASS);
                addValue("BeforeFieldInit", (long) TypeAttributes.BEFORE_FIELD_INIT);
                addValue("ReservedMask", (long) TypeAttributes.RESERVED_MASK);
                addValue("RTSpecialName", (long) TypeAttributes.RT_SPECIAL_NAME);
                addValue("HasSecurity", (long) TypeAttributes.HAS_SECURITY);
                addValue("CustomFormatClass", (long) TypeAttributes.CUSTOM_FORMAT_CLASS);
                addValue("CustomFormatMask", (long) TypeAttributes.CUSTOM_FORMAT_MASK);
            }
        });
    }
}
