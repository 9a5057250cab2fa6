package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;

/// <summary>
/// Allows custom borders to be created around the element.
/// </summary>
final class MathBorder extends MathBase
{
    /// <summary>
    /// True if the border is enabled. False otherwise.
    /// </summary>
    private boolean enabled = true;

    /// <summary>
    /// Whether the border is visible.
    /// </summary>
    private boolean visible = true;

    /// <summary>
    /// The color of the border.
    /// </summary>
    private Color2 color = new Color2(1, 255, 255, 255);

    /// <summary>
    /// The width of the border.
    /// </summary>
    private double width;

    /// <summary>
    /// Gets the type of this element.
    /// </summary>
    @Override
    final int getType()
    {
    	return 8;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if ( !super.equals(obj) )
            return false;
 
        // The cast cannot fail here: super.equals is expected to reject objects of another type
        // before this line is reached.
        final MathBorder other = (MathBorder)obj;
        // Only visibility and width take part in equality; enabled and color are ignored, so two
        // borders differing only in those compare equal.
        return true
            && other.visible == this.visible
            && FloatUtil.isEqual(other.width, this.width)
            ;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the same fields that equals compares, so equal borders always produce equal hash
        // codes.
        int result = super.hashCode();
 
        result ^= HashUtils.hashDouble(this.width);
        result ^= HashUtils.hashBoolean(this.visible);
 
        return result;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is visible.
    /// </summary>
    /// <value>
    /// 	<c>true</c> if this instance is visible; otherwise, <c>false</c>.
    /// </value>
    final boolean isVisible()
    {
        return this.visible;
    }

    /// <summary>
    /// Sets a value indicating whether this instance is visible.
    /// </summary>
    /// <value>
    /// 	<c>true</c> if this instance is visible; otherwise, <c>false</c>.
    /// </value>
    final void setVisible( boolean value )
    {
        this.visible = value;
    }

    /// <summary>
    /// Gets the width of the border.
    /// </summary>
    final double getWidth()
    {
        return this.width;
    }

    /// <summary>
    /// Sets the width of the border.
    /// </summary>
    final void setWidth( double value )
    {
        this.width = value;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is enabled.
    /// </summary>
    /// <value>
    /// 	<c>true</c> if this instance is enabled; otherwise, <c>false</c>.
    /// </value>
    final boolean isEnabled()
    {
        return this.enabled;
    }

    /// <summary>
    /// Disables this instance.
    /// </summary>
    /// <param name="value">Ignored; the instance is always disabled.</param>
    final void disable(boolean value)
    {
        // The argument is not read; every call leaves the border disabled, and nothing shown here
        // enables it again.
        this.enabled = false;
    }
    
    /**
     * Returns the stored instance itself, so changes made to it affect this border.
     */
    final Color2 getColor()
    {
    	return this.color;
    }
    
    final void setColor(Color2 color)
    {
    	this.color = color;
    }
}
