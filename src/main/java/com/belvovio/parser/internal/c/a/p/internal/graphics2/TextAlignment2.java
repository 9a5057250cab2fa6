/*
 * Three alignment positions, begin, center and end, with lookup by constant name and a fresh
 * values array per call.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

public enum TextAlignment2 {

    BEGIN,

    CENTER,

    END

    ;
    public static TextAlignment2[] valuesCopy(){
        return values().clone();
    }

    
    public static TextAlignment2 fromName(String name){
        return Enum.valueOf(TextAlignment2.class, name);
    }    
}
