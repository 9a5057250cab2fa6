/*
 * Lists four directions clockwise from right, with lookup by constant name and a fresh values
 * array per call.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

public enum Direction2 {

    RIGHT,

    DOWN,

    LEFT,

    UP

    ;
    public static Direction2[] valuesCopy(){
        return values().clone();
    }

    
    public static Direction2 fromName(String name){
        return Enum.valueOf(Direction2.class, name);
    }    
}
