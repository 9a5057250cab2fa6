/*
 * Immutable-looking but settable pair of doubles with value equality. The getX and setX methods
 * use the field y, and getY and setY use y2. MIN_VALUE is created once in the static block, and
 * hashCode is derived from the formatted text of both coordinates.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class DoublePair {
    private double y;
    private double y2;

    public DoublePair(double x, double y) {
        setX(x);
        setY(y);
    }

    /**
     * Both coordinates are -Double.MAX_VALUE, the most negative finite double, and not
     * Double.MIN_VALUE, which is the smallest positive double.
     */
    public static final DoublePair MIN_VALUE;

    public final double getX()
    {
        return y;
    }
    public final void setX(double value)
    {
        y = value;
    }

    public final double getY()
    {
        return y2;
    }
    public final void setY(double value)
    {
        y2 = value;
    }

    static
    {
        MIN_VALUE = new DoublePair(-Double.MAX_VALUE, -Double.MAX_VALUE);
    }

    @Override
    public boolean equals(Object obj){
        DoublePair dp2 = ObjectCasts.castTo(obj, DoublePair.class);
        if (dp2!= null)
        {
            // Compares with ==, so NaN coordinates never match, while 0.0 and -0.0 do match.
            return (dp2.getX() == this.getX() && dp2.getY() == this.getY());
        }
        else
        {
            // Anything that does not cast to DoublePair falls back to identity comparison.
            return super.equals(obj);
        }
    }
    /**
     * Returns a unique value suitable for use as a key in hash tables.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode(){
        // Formats X and Y joined by an underscore and hashes the resulting string, so two pairs
        // whose coordinates format the same way get the same hash.
        return StringHelper.format("{0}_{1}", this.getX(), this.getY()).hashCode();
    }

}
