package com.belvovio.parser.internal.c.a.i.internal.reflection;

import com.belvovio.parser.internal.compat.dotnet.core.internal.util.FlagsEnum;
import com.belvovio.parser.internal.compat.dotnet.core.system.Enum;

/**
 * Type attribute flags.
 */
@FlagsEnum
public final class TypeAttributes
    extends Enum 
{
    
    // <summary>
    // Use this mask to retrieve type visibility information.
    // </summary>
    
    public final static int VisibilityMask = 7;
    
    // <summary>
    // Class has no public scope.
    // </summary>
    
    public final static int NotPublic = 0;
    
    // <summary>
    // Class has public scope.
    // </summary>
    
    public final static int Public = 1;
    
    // <summary>
    // Class is nested with public visibility.
    // </summary>
    
    public final static int NestedPublic = 2;
    
    // <summary>
    // Class is nested with private visibility.
    // </summary>
    
    public final static int NestedPrivate = 3;
    
    // <summary>
    // Class is nested with family visibility.
    // </summary>
    
    public final static int NestedFamily = 4;
    
    // <summary>
    // Class is nested with assembly visibility.
    // </summary>
    
    public final static int NestedAssembly = 5;
    
    // <summary>
    // Class is nested with family and assembly visibility.
    // </summary>
    
    public final static int NestedFamANDAssem = 6;
    
    // <summary>
    // Class is nested with family or assembly visibility.
    // </summary>
    
    public final static int NestedFamORAssem = 7;
    
    // <summary>
    // Use this mask to retrieve class layout information
    // </summary>
    
    public final static int LayoutMask = 24;
    
    // <summary>
    // Class fields are automatically laid out by the common language runtime.
    // </summary>
    
    public final static int AutoLayout = 0;
    
    // <summary>
    // Class fields are laid out sequentially, in the order that the fields were emitted to the metadata.
    // </summary>
    
    public final static int SequentialLayout = 8;
    
    // <summary>
    // Class fields are laid out at the specified offsets.
    // </summary>
    
    public final static int ExplicitLayout = 16;
    
    // <summary>
    // Use this mask to retrieve class semantics information.
    // </summary>
    
    public final static int ClassSemanticsMask = 32;
    
    // <summary>
    // Type is a class.
    // </summary>
    
    public final static int Class = 0;
    
    // <summary>
    // Type is an interface.
    // </summary>
    
    public final static int Interface = 32;
    
    // <summary>
    // Type is abstract.
    // </summary>
    
    public final static int Abstract = 128;
    
    // <summary>
    // Class cannot be extended.
    // </summary>
    
    public final static int Sealed = 256;
    
    // <summary>
    // Class name is special.
    // </summary>
    
    public final static int SpecialName = 1024;
    
    // <summary>
    // Class is imported.
    // </summary>
    
    public final static int Import = 4096;
    
    // <summary>
    // Class can be serialized.
    // </summary>
    
    public final static int Serializable = 8192;
    
    // <summary>
    // Use this mask to retrieve string information for native interoperability.
    // </summary>
    
    public final static int StringFormatMask = 196608;
    
    // <summary>
    // LPTSTR is interpreted as ANSI.
    // </summary>
    
    public final static int AnsiClass = 0;
    
    // <summary>
    // LPTSTR is interpreted as UNICODE.
    // </summary>
    
    public final static int UnicodeClass = 65536;
    
    // <summary>
    // LPTSTR is interpreted automatically.
    // </summary>
    
    public final static int AutoClass = 131072;
    
    // <summary>
    // Initialize the class any time before first static field access.
    // </summary>
    
    public final static int BeforeFieldInit = 1048576;
    
    // <summary>
    // Use this mask to retrieve non-standard encoding information for native interoperability.
    // </summary>
    
    public final static int ReservedMask = 264192;
    
    // <summary>
    // Runtime should check name encoding.
    // </summary>
    
    public final static int RTSpecialName = 2048;
    
    // <summary>
    // Class has security associated with it.
    // </summary>
    
    public final static int HasSecurity = 262144;
    
    // <summary>
    // LPTSTR is interpreted by some implementation-specific means.
    // </summary>
    
    public final static int CustomFormatClass = 196608;
    
    // <summary>
    // Used to retrieve non-standard decoding information for native interop.
    // </summary>
    
    public final static int CustomFormatMask = 12582912;
    
    /**
     * Registers the names and values for the flags enum. Each pair must equal the constant of the
     * same name above, and the values are given as long.
     */
    static 
    {
        // Several names share a value: 0 for NotPublic, AutoLayout, Class and AnsiClass; 7 for
        // VisibilityMask and NestedFamORAssem; 196608 for StringFormatMask and CustomFormatClass.
        Enum.register(new Enum.FlaggedEnum(TypeAttributes.class, Integer.class)
        {
            {
                // Masks select a group of bits. For example, (attrs & 24) == 8 means
                // SequentialLayout, and (attrs & 7) == 2 means NestedPublic.
                addConstant("VisibilityMask", 7L);
                addConstant("NotPublic", 0L);
                addConstant("Public", 1L);
                addConstant("NestedPublic", 2L);
                addConstant("NestedPrivate", 3L);
                addConstant("NestedFamily", 4L);
                addConstant("NestedAssembly", 5L);
                addConstant("NestedFamANDAssem", 6L);
                addConstant("NestedFamORAssem", 7L);
                addConstant("LayoutMask", 24L);
                addConstant("AutoLayout", 0L);
                addConstant("SequentialLayout", 8L);
                addConstant("ExplicitLayout", 16L);
                addConstant("ClassSemanticsMask", 32L);
                addConstant("Class", 0L);
                addConstant("Interface", 32L);
                addConstant("Abstract", 128L);
                addConstant("Sealed", 256L);
                addConstant("SpecialName", 1024L);
                addConstant("Import", 4096L);
                addConstant("Serializable", 8192L);
                addConstant("StringFormatMask", 196608L);
                addConstant("AnsiClass", 0L);
                addConstant("UnicodeClass", 65536L);
                addConstant("AutoClass", 131072L);
                addConstant("BeforeFieldInit", 1048576L);
                addConstant("ReservedMask", 264192L);
                addConstant("RTSpecialName", 2048L);
                addConstant("HasSecurity", 262144L);
                addConstant("CustomFormatClass", 196608L);
                addConstant("CustomFormatMask", 12582912L);
            } 
        });
    }
    
    /**
     * No instances are created; only the int constants are used.
     */
    private TypeAttributes()
    {
    }
    
}
