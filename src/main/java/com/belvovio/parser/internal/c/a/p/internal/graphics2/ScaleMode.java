package com.belvovio.parser.internal.c.a.p.internal.graphics2;

/**
 * Used to specify attributes of Scaling Mode command
 */
public enum ScaleMode {
    Anisotropic,

    Isotropic,

    /**
     * Goes with the factorX and factorY fields of ScaleSettings, which default to 50.
     */
    PointFactor
    
    ;
    
    public static ScaleMode[] valuesCopy(){
        return values().clone();
    }

    public static ScaleMode fromName(String name){
        return Enum.valueOf(ScaleMode.class, name);
    }  
}
