package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents the Effect Preset class types.
 */
public final class EffectPresetClassType extends EnumBase 
{
    /**
     * Registers the names and numeric values with the enum base so they can be converted between
     * name and value; values must match the int constants below.
     */
    static
    {
        register(new PlainEnumInfo(EffectPresetClassType.class, Integer.class) {{
            addConstant("Entrance", (long)0L);
            addConstant("Exit", (long)1L);
            addConstant("Emphasis", (long)2L);
            addConstant("Path", (long)3L);
            addConstant("MediaCall", (long)4L);
            addConstant("OLEActionVerbs", (long)5L);
        }});
    }
    
    /**
     * Entrance Preset
     */
    public final static int Entrance = (int)0L;
    
    /**
     * Exit Preset
     */
    public final static int Exit = (int)1L;
    
    /**
     * Emphasis Preset
     */
    public final static int Emphasis = (int)2L;
    
    /**
     * Path Preset
     */
    public final static int Path = (int)3L;
    
    /**
     * Media Call Preset
     */
    public final static int MediaCall = (int)4L;
    
    /**
     * OLE Verbs Preset
     */
    public final static int OLEActionVerbs = (int)5L;
    
    /**
     * Private constructor to prevent instantiation
     */
    private EffectPresetClassType() 
    {
    }
}
