package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

	/**
	 * Profile/device class signatures.
	 */
public final class ProfileClassType extends EnumBase { 
    /** 
     Input Profile Class 'scnr'
    */
    public static final long  inputClass = 1935896178;

    /** 
     Display Profile Class 'mntr'
    */
    public static final long  displayClass = 1835955314;

    /** 
     Output Profile Class 'prtr'
    */
    public static final long  outputClass = 1886549106;

    /** 
     Device Link Profile Class 'link'
    */
    public static final long  linkClass = 1818848875;

    /** 
     Abstract Profile Class 'abst'
    */
    public static final long  abstractClass = 1633842036;

    /** 
     ColorSpace Profile Class 'spac'
    */
    public static final long  colorSpaceClass = 1936744803;

    /** 
     NamedColor Profile Class 'nmcl'
    */
    public static final long  namedColorClass = 1852662636;
     
    static {
    // The device-class field is printed through SignatureText rather than by looking up a name
    // here, so these names are used only by other lookups.
    register(new EnumEntry(ProfileClassType.class, Long.class) {
        {
            // Each value is the ASCII signature from its comment, packed into 32 bits with the
            // first character in the highest byte.
            add("InputClass", inputClass);
            add("DisplayClass", displayClass);
            add("OutputClass", outputClass);
            add("LinkClass", linkClass);
            add("AbstractClass", abstractClass);
            add("ColorSpaceClass", colorSpaceClass);
            add("NamedColorClass", namedColorClass);
        }
    });
    }

    private ProfileClassType() {

    }
}
