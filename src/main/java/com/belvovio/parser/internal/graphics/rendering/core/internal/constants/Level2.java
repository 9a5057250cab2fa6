/*
 * Four typed constants for the ints 1 to 4, compared and hashed by value. The class is not final,
 * but its private constructor keeps every instance inside it.
 */
package com.belvovio.parser.internal.graphics.rendering.core.internal.constants;

public class Level2 {
    public static final Level2 ONE = new Level2(1);
    public static final Level2 TWO = new Level2(2);
    public static final Level2 THREE = new Level2(3);
    public static final Level2 FOUR = new Level2(4);

    private int value;
    
    private Level2(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        return value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Level2)) {
            return false;
        }
        
        return value == ((Level2) obj).value;
    }
}
