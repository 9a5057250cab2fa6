package com.belvovio.parser.internal.c.a.p.internal.cidfont;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

/**
 * Mutable value-type rectangle given by left/top plus width/height.
 */
public class RectangleF2 extends com.belvovio.parser.internal.c.a.p.internal.runtime.Struct
{

    /**
     * Lazily created shared instance. It is mutable, so a caller changing it changes it for
     * everyone until resetEmpty is called.
     */
    private static RectangleF2 EMPTY;
    // Fields
    private double left;
    private double top;
    private double width;
    private double height;
    
    // Default constructor
    public RectangleF2()
    {
        // fields initialized to default values (0.0)
    }
    
    // Constructor with location
    public RectangleF2(double x, double y)
    {
        this.setLeft(x);
        this.setTop(y);
        this.setWidth(0.0);
        this.setHeight(0.0);
    }
       
    // Constructor with location and size
    public RectangleF2(double x, double y, double width, double height)
    {
        this.setLeft(x);
        this.setTop(y);
        this.setWidth(width);
        this.setHeight(height);
    }
      
    // Get empty rectangle
    public static RectangleF2 getEmpty()
    {
        if (EMPTY == null)
        {
            EMPTY = new RectangleF2(0.0, 0.0);
        }
        return EMPTY;
    }
    
    public static void resetEmpty(){
        // This is a helper method to clear the EMPTY singleton instance, 
        // which is used to represent an empty RectangleF2.
        // This method can be called if the EMPTY instance needs to be reset or cleared for any reason. 
        EMPTY = null;
    }
       
    // Compare two RectangleF2 for equality
    public static boolean areEqual(RectangleF2 rect1, RectangleF2 rect2)
    {
        // Uses primitive ==, so NaN never equals NaN and 0.0 equals -0.0. equals() uses
        // Double.compare, which treats both cases the opposite way.
        return rect1.getLeft() == rect2.getLeft()
            && rect1.getTop() == rect2.getTop()
            && rect1.getWidth() == rect2.getWidth()
            && rect1.getHeight() == rect2.getHeight();
            // Compare each property for equality
    }
       
    // Compare two RectangleF2 for difference
    public static boolean areDifferent(RectangleF2 rect1, RectangleF2 rect2)
    {
        return rect1.getLeft() != rect2.getLeft()
            || rect1.getTop() != rect2.getTop()
            || rect1.getWidth() != rect2.getWidth()
            || rect1.getHeight() != rect2.getHeight();
            // Compare each property for difference
    }
    
    // Compute hash code
    @Override
    public int hashCode()
    {
        int hash = 17;
        // Double.hashCode tells 0.0 apart from -0.0, which matches equals but not areEqual.
        hash = hash * 23 + Double.hashCode(getTop());
        hash = hash * 23 + Double.hashCode(getWidth());
        hash = hash * 23 + Double.hashCode(getHeight());
        hash = hash * 23 + Double.hashCode(getLeft());
        
        return hash;
    }
    
    // Copy this rect into the given one
    public void copyTo(RectangleF2 untracked)
    {
     
        untracked.setLeft(this.getLeft());
        
        untracked.setTop(this.getTop());
       
        untracked.setWidth(this.getWidth());
       
        untracked.setHeight(this.getHeight());
    }
    
    // Create a copy of this RectangleF2
    public RectangleF2 copy()
    {
        // Copies all four fields, so the result is independent of this instance.
        RectangleF2 copy = new RectangleF2();
        this.copyTo(copy);
        return copy;
    }
        
    // Create a copy of this RectangleF2
    @Override
    public final Object clone()
    {
        return this.copy();
    }
    
    // Determine if another RectangleF2 is identical to this one
    private boolean isSameAs(RectangleF2 other)
    {
        return Double.compare(other.getLeft(), this.getLeft()) == 0
            && Double.compare(other.getTop(), this.getTop()) == 0
            && Double.compare(other.getWidth(), this.getWidth()) == 0
            && Double.compare(other.getHeight(), this.getHeight()) == 0;
            // Compare each property for equality using Double.compare
    }
           
    // Compare with another object for equality
    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled, equals(null) fails here instead of returning false as the
        // following check does.
        assert obj != null;
        if (ObjectHelper.referenceEquals((Object)null, obj))
        {
            return false;
        }
        
        if (ObjectHelper.referenceEquals((Object)this, obj))
        {
            return true;
        }
        
        if (!(obj instanceof RectangleF2))
        {
            return false;
        }
        
        return isSameAs((RectangleF2)obj);
    }

    
    // Static equivalent equality comparison
    public static boolean areEquivalent(RectangleF2 rect1, RectangleF2 rect2)
    {
        // Throws if rect1 is null; rect2 may be any value.
        return rect1.equals(rect2);
    }

    
    public double getLeft() 
    {
        return left; 
    }

    public void setLeft(double Left) 
    {
        this.left = Left;
    }

    public double getTop() 
    { 
        return top; 
    }    

    public void setTop(double top) 
    {
        this.top = top;
    }

    public double getWidth() 
    {
        return this.width;
    }

    public void setWidth(double width)
    {
        this.width = width;
    }

    public double getHeight() 
    {
        return this.height;
    }

    public void setHeight(double height)
    {
        this.height = height;
    }

    @Override
    public Object Clone() 
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object arg) 
    {
        // Throws ClassCastException if arg is not a RectangleF2.
        this.copyTo((RectangleF2)arg);
    }
      
}
