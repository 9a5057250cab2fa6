/*
 * Holds an integer point with value equality. copy, clone and Clone all build a new point through
 * copyTo, and CloneTo copies into an existing point.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.lang.CloneableBase;

public class Point2 extends CloneableBase {
    private int x;
    private int y;
    
    public Point2() {
        
    }
    
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    public int getX() {
        return x;
    }
    
    public void setX(int value) {
        x = value;
    }
    
    public int getY() {
        return y;
    }
    
    public void setY(int value) {
        y = value;
    }
    
    /**
     * target must not be null. Its coordinates are overwritten.
     */
    public void copyTo(Point2 target) {
        target.x = this.x;
        target.y = this.y;
    }
    
    public Point2 copy() {
        Point2 res = new Point2();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone() {
        return copy();
    }
    
    private boolean isSameAs(Point2 obj) {
        if (obj.x != this.x || obj.y != this.y)
            return false;
        
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here. Otherwise the referenceEquals check
        // below returns false.
        assert obj != null;
        
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof Point2))
            return false;
        Point2 obj2 = (Point2)obj;
        return this.isSameAs(obj2);
    }
    
    public static boolean areEqual(Point2 obj1, Point2 obj2) {
        // obj1 must not be null, since equals is called on it.
        return obj1.equals(obj2);
    }

    @Override
    public int hashCode() {
        // Example: (1,2) hashes to 33, and so does (0,33). equals still tells the two apart.
        int hash = 31 * this.x + this.y;

        return hash;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException for anything that is not a Point2.
        this.copyTo((Point2)o);
    }
    
}
