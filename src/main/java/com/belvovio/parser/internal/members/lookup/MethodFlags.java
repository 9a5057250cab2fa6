/*
 * Holds method attribute values as int constants that mix bit flags with small enumerated codes,
 * and registers each one with EnumBase under a display name when the class loads.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class MethodFlags extends EnumBase {
    /**
     * Access level is a three-bit code, not a flag, so mask first and then compare. For example,
     * 0x0016 & 0x0007 = 0x0006 = PUBLIC, while 0x0016 & STATIC is non-zero, so that method is
     * public and static.
     */
    public static final int MEMBER_ACCESS_MASK = 0x0007;
    /**
     * PRIVATE_SCOPE is 0, so a plain AND test against it always gives zero; compare the masked
     * access value with it instead.
     */
    public static final int PRIVATE_SCOPE = 0x0000;
    public static final int PRIVATE = 0x0001;
    public static final int FAM_AND_ASSEM = 0x0002;
    public static final int ASSEMBLY = 0x0003;
    public static final int FAMILY = 0x0004;
    public static final int FAM_OR_ASSEM = 0x0005;
    public static final int PUBLIC = 0x0006;
    public static final int STATIC = 0x0010;
    public static final int FINAL = 0x0020;
    public static final int VIRTUAL = 0x0040;
    public static final int HIDE_BY_SIG = 0x0080;
    public static final int CHECK_ACCESS_ON_OVERRIDE = 0x0200;
    /**
     * VTABLE_LAYOUT_MASK equals NEW_SLOT, so a masked result of 0 means REUSE_SLOT and 0x0100
     * means NEW_SLOT.
     */
    public static final int VTABLE_LAYOUT_MASK = 0x0100;
    public static final int REUSE_SLOT = 0x0000;
    public static final int NEW_SLOT = 0x0100;
    public static final int ABSTRACT = 0x0400;
    public static final int SPECIAL_NAME = 0x0800;
    public static final int PINVOKE_IMPL = 0x2000;
    /**
     * UNMANAGED_EXPORT takes 0x0008, the bit just above the access mask, so it never changes the
     * three-bit access code.
     */
    public static final int UNMANAGED_EXPORT = 0x0008;
    public static final int RT_SPECIAL_NAME = 0x1000;
    /**
     * RESERVED_MASK covers RT_SPECIAL_NAME, HAS_SECURITY and REQUIRE_SEC_OBJECT, since 0x1000 |
     * 0x4000 | 0x8000 = 0xD000.
     */
    public static final int RESERVED_MASK = 0xD000;
    public static final int HAS_SECURITY = 0x4000;
    public static final int REQUIRE_SEC_OBJECT = 0x8000;

    static {
        EnumBase.register(new EnumRegistration(MethodFlags.class, Integer.class) {{
            add("MemberAccessMask", MethodFlags.MEMBER_ACCESS_MASK);
            add("PrivateScope", MethodFlags.PRIVATE_SCOPE);
            add("Private", MethodFlags.PRIVATE);
            add("FamANDAssem", MethodFlags.FAM_AND_ASSEM);
            add("Assembly", MethodFlags.ASSEMBLY);
            add("Family", MethodFlags.FAMILY);
            add("FamORAssem", MethodFlags.FAM_OR_ASSEM);
            add("Public", MethodFlags.PUBLIC);
            add("Static", MethodFlags.STATIC);
            add("Final", MethodFlags.FINAL);
            add("Virtual", MethodFlags.VIRTUAL);
            add("HideBySig", MethodFlags.HIDE_BY_SIG);
            add("CheckAccessOnOverride", MethodFlags.CHECK_ACCESS_ON_OVERRIDE);
            add("VtableLayoutMask", MethodFlags.VTABLE_LAYOUT_MASK);
            add("ReuseSlot", MethodFlags.REUSE_SLOT);
            add("NewSlot", MethodFlags.NEW_SLOT);
            add("Abstract", MethodFlags.ABSTRACT);
            add("SpecialName", MethodFlags.SPECIAL_NAME);
            add("PinvokeImpl", MethodFlags.PINVOKE_IMPL);
            add("UnmanagedExport", MethodFlags.UNMANAGED_EXPORT);
            add("RTSpecialName", MethodFlags.RT_SPECIAL_NAME);
            add("ReservedMask", MethodFlags.RESERVED_MASK);
            add("HasSecurity", MethodFlags.HAS_SECURITY);
            add("RequireSecObject", MethodFlags.REQUIRE_SEC_OBJECT);
        }});
    }

    private MethodFlags() {
    }
}
