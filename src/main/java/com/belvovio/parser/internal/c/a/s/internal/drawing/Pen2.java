/*
 * Models a drawing pen and turns it into a java.awt Stroke. It keeps brush, width, caps, join,
 * miter limit, dash style and pattern, compound array and transform, and each setter that calls
 * ensureMutable rejects changes once the package-visible mutable flag is false. dashStyle and
 * dashPattern are kept in step: applyDashStyle loads a preset for styles 0 to 4, and
 * setDashPattern stores a custom pattern and sets style 5. createStrokeInternal reads these
 * fields, scales the dash lengths by the pen width and hands everything to StrokeFactory.
 * deepClone copies the transform and dash array and makes the copy mutable again.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.Holder;
import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public final class Pen2 implements IDisposable, ErrorLogger, Stroke, Cloneable
{
    // Standard dash patterns

    static float[] DOT_PATTERN = new float[]{1, 1};

    /**
     * Three units on, one off; at width 2 the stroke gets {6, 2}.
     */
    static float[] DASH_PATTERN = new float[]{3, 1};

    /**
     * Dash, gap, dot, gap; at width 2 this becomes {6, 2, 2, 2}.
     */
    static float[] DASH_DOT_PATTERN = new float[]{3, 1, 1, 1};

    /**
     * Dash followed by two dot-gap pairs, eight units per cycle before scaling.
     */
    static float[] DASH_DOT_DOT_PATTERN = new float[]{3, 1, 1, 1, 1, 1};

    // Pen Attributes
    private int dashStyle;

    /**
     * setDashCap accepts only 0, 2 or 3; createStrokeInternal ignores it and uses 0 when the dash
     * style is 0.
     */
    private int dashCap;
    /**
     * Holds one of the values listed in setStartCap, or whatever setCaps stores, which it does not
     * check; 255 is set whenever a custom start cap is installed.
     */
    private int startCap;
    private int endCap;
    /**
     * Non-null only after setCustomStartCap; setStartCap clears it for every value it accepts.
     */
    FillStrokePath customStartCap;
    FillStrokePath customEndCap;

    /**
     * Range 0 to 3, enforced by setLineJoin.
     */
    private int lineJoin;

    private float miterLimit; // must be >= 1.0f

    /**
     * Created in the constructor and never replaced: setTransform copies into it and getTransform
     * returns a copy, so outside code cannot alter it.
     */
    private Matrix2 transform;
    private float width;
    /**
     * Range 0 to 4; while it is 1, setCompoundArray throws.
     */
    private int alignment;

    private float dashOffset;

    /**
     * Always a copy made by copyBrush or a new SolidBrush2, and getBrush returns a deep clone of
     * it.
     */
    private Paint2 brush;

    // For Dashing the line.
    // Holds the pattern of the current dash style, including a custom one.
    private Holder<float[]> dashPattern;
    /**
     * Starts empty; setCompoundArray only accepts a non-empty even-length array of non-decreasing
     * values between 0 and 1.
     */
    private float[] compoundArray;

    // Set to true when we're not allowed to modify the pen.
    boolean mutable;
    /**
     * Set by dispose; among the setters, only setAlignment checks it.
     */
    private boolean disposed;

    public Pen2( Paint2 brush )
    {
        this( brush, 1 );
    }

    public Pen2( Color2 color )
    {
        this( color.toColor(), 1.0f );
    }

    public Pen2( Color2 color, float width )
    {
        this( new SolidBrush2( color.toColor() ), width );
    }

    /**
     * Besides the values set here, dashOffset starts at 0 and dashPattern stays null, so
     * getDashPattern throws until a dash style or pattern is set.
     */
    public Pen2( Paint2 brush, float width )
    {
        this.compoundArray = new float[0];
        this.mutable = true;
        this.disposed = false;
        if ( brush == null )
        {
            throw new ArgumentNullException( "Value of 'brush' cannot be null" );
        }

        this.brush = copyBrush( brush );
        this.width = width;
        this.dashStyle = 0;
        this.startCap = 0;
        this.dashCap = 0;
        this.endCap = 0;
        this.alignment = 0;
        this.lineJoin = 0;
        this.miterLimit = 10.0f;
        this.transform = new Matrix2();
    }

    /**
     * Style 5 leaves dashPattern as it is, so a custom pattern survives switching back to the
     * custom style; values outside 0 to 5 throw, though setDashStyle checks that range first.
     */
    private void applyDashStyle( int style )
    {
        // Set the pen values based on the style.
        switch ( style )
        {
            case 0:
                // An empty array rather than null, so getDashPattern returns an empty copy instead
                // of throwing for a solid pen.
                dashPattern = new Holder<float[]>( new float[0] );
                break;
            case 1:
                // Use default pattern.
                dashPattern = new Holder<float[]>( DASH_PATTERN );
                break;
            case 2:
                // Use default pattern.
                dashPattern = new Holder<float[]>( DOT_PATTERN );
                break;
            case 3:
                // Use default pattern.
                dashPattern = new Holder<float[]>( DASH_DOT_PATTERN );
                break;
            case 4:
                // Use default pattern.
                dashPattern = new Holder<float[]>( DASH_DOT_DOT_PATTERN );
                break;
            // Keeps whatever custom pattern is already held; setDashStyle adds a default one if
            // there is none.
            case 5:
                break;
            default:
                throw new RuntimeException();
        }
        this.dashStyle = style;
    }

    public int getAlignment()
    {
        return this.alignment;
    }

    public void setAlignment( int value )
    {
        // Mutability is checked before the range, and being disposed is checked last.
        ensureMutable();
        if ( ( value < 0 ) || ( value > 4 ) )
        {
            throw new InvalidEnumArgumentException( "alignment value" );
        }

        if ( disposed )
        {
            throw new ArgumentException( "Pen is already disposed" );
        }
        this.alignment = value;
    }

    public Paint2 getBrush()
    {
        // Each call makes a new deep copy, so getPenType copies the brush once for every check it
        // reaches.
        return (Paint2) this.brush.deepClone();
    }

    /**
     * Solid brushes are copied through their own getBrush; any other paint, SymbolPaint included,
     * goes through deepClone.
     */
    private static Paint2 copyBrush( Paint2 _brush )
    {
        if ( _brush instanceof SolidBrush2 )
        {
            return ( (SolidBrush2) _brush ).getBrush();
        }
        else if ( _brush instanceof SymbolPaint )
        {
            return (Paint2) ( (SymbolPaint) _brush ).deepClone();
        }

        return (Paint2) _brush.deepClone();
    }

    /**
     * Gradients, textures and any paint other than SolidBrush2 and SymbolPaint report
     * Color2.DEFAULT instead of a colour of their own.
     */
    private static Color2 colorOf( Paint2 _brush )
    {
        if ( _brush instanceof SolidBrush2 )
        {
            return ( (SolidBrush2) _brush ).getColor();
        }
        else if ( _brush instanceof SymbolPaint )
        {
            return ( (SymbolPaint) _brush ).getFillBrush();
        }

        return Color2.DEFAULT.toColor();
    }

    public Color2 getPaint()
    {
        return colorOf( this.brush );
    }

    public void setPaint( Color2 color )
    {
        ensureMutable();
        // Replaces the whole brush, so a gradient or texture pen becomes a solid one.
        this.brush = new SolidBrush2( color.toColor() );
    }

    /**
     * Looks only at the compound array, not at the dash style: the default empty array or any odd
     * length gives false, as does the {0, 1} case, while {0, 0.25, 0.75, 1} gives true.
     */
    public boolean isDashed()
    {
        float[] compArray = getCompoundArray();
        if ( compArray == null || compArray.length <= 1 || compArray.length % 2 == 1 )
        {
            return false;
        }
        //[0, 1] pattern is equivalent to no dash
        if ( compArray.length == 2 && compArray[ 0 ] == 0 && compArray[ 1 ] == 1 )
        {
            return false;
        }
        return true;
    }

    public float[] getCompoundArray()
    {
        return this.compoundArray;
    }

    public void setCompoundArray( float[] value )
    {
        if ( value == null )
        {
            throw new NullReferenceException();
        }
        // Null is rejected first, then an empty or odd-length array, then alignment 1, then bad
        // values.
        if ( value.length == 0 || value.length % 2 == 1 )
        {
            throw new ArgumentException();
        }
        if ( getAlignment() == 1 )
        {
            throw new NotImplementedException();
        }
        // Starting at 0 means a negative first entry fails; each later entry may equal its
        // predecessor but not drop below it, so {0.2, 0.1} throws and {0.2, 0.2} passes.
        float previous = 0;
        for ( float val : value )
        {
            if ( val < previous || val > 1 )
            {
                throw new ArgumentException();
            }
            previous = val;
        }

        // Copies the values into a new array so later changes to the caller's array do not affect
        // the pen.
        this.compoundArray = new float[value.length];
        ArrayHelper2.copy( value, 0, this.compoundArray, 0, value.length );
    }

    public FillStrokePath getCustomEndCap()
    {
        // Throws when no custom cap is held, for example after setEndCap, which clears it.
        if ( this.customEndCap == null )
        {
            throw new ArgumentException( "customEndCap member is null" );
        }

        return cloneCustomEndCap();
    }

    public void setCustomEndCap( FillStrokePath value )
    {
        ensureMutable();
        if ( value == null )
        {
            throw new ArgumentException( "Parameter 'value' cannot be null" );
        }
        // setEndCap(255) clears customEndCap, so it has to run before the clone is stored or the
        // new cap would be wiped.
        setEndCap( 255 );
        this.customEndCap = (FillStrokePath) value.deepClone();
    }

    public FillStrokePath getCustomStartCap()
    {
        if ( this.customStartCap == null )
        {
            throw new ArgumentException( "customStartCap member is null" );
        }

        return cloneCustomStartCap();
    }

    public void setCustomStartCap( FillStrokePath value )
    {
        ensureMutable();
        if ( value == null )
        {
            throw new ArgumentException( "Parameter 'value' cannot be null" );
        }
        // setStartCap(255) clears customStartCap, so it has to run before the clone is stored.
        setStartCap( 255 );
        this.customStartCap = (FillStrokePath) value.deepClone();

    }

    /**
     * Returns null when no cap is held; getCustomStartCap has already ruled that out before
     * calling it.
     */
    private FillStrokePath cloneCustomStartCap()
    {
        if ( customStartCap != null )
        {
            return (FillStrokePath) customStartCap.deepClone();
        }
        return null;
    }

    private FillStrokePath cloneCustomEndCap()
    {
        if ( customEndCap != null )
        {
            return (FillStrokePath) customEndCap.deepClone();
        }
        return null;
    }

    public int getDashCap()
    {
        return this.dashCap;
    }

    public void setDashCap( int value )
    {
        ensureMutable();
        // Value 1 is not accepted here; setCaps turns every value except 2 and 3 into 0 before
        // calling this.
        if ( value != 0 && value != 2 && value != 3 )
        {
            throw new InvalidEnumArgumentException( "DashCap value" );
        }
        this.dashCap = value;
    }

    public float getDashOffset()
    {
        return this.dashOffset;
    }

    public void setDashOffset( float value )
    {
        ensureMutable();
        this.dashOffset = value;
    }

    public float[] getDashPattern()
    {
        // dashPattern is null only until a dash style or pattern has been set, as the constructor
        // leaves it unset.
        if ( this.dashPattern == null )
        {
            throw new OutOfMemoryException( "dashPattern" );
        }
        // Returns a copy so callers cannot change the shared preset arrays or the stored custom
        // pattern.
        return this.dashPattern.value.clone();
    }

    public void setDashPattern( float[] value )
    {
        ensureMutable();

        if ( ( value == null ) || ( value.length == 0 ) )
        {
            throw new ArgumentException( "Argument 'value' is invalid" );
        }

        for ( float entry : value )
        {
            // Zero and negative lengths are rejected, so every custom dash length is strictly
            // positive.
            if ( entry <= 0 )
            {
                throw new ArgumentException( "Parameter is invalid" );
            }
        }

        // Copy the new value to the dashPattern and set the state to custom.
        this.dashStyle = 5;

        this.dashPattern = new Holder<float[]>( value );
    }

    public int getDashStyle()
    {
        return this.dashStyle;
    }

    /**
     * Choosing style 5 without a stored pattern installs {1}, which createStrokeInternal draws as
     * a solid line.
     */
    public void setDashStyle( int value )
    {
        ensureMutable();
        if ( value < 0 || value > 5 )
        {
            throw new InvalidEnumArgumentException( "DashStyle value" );
        }
        applyDashStyle( value );
        if ( value == 5 && ( dashPattern == null || dashPattern.value == null || dashPattern.value.length == 0 ) )
        {
            // just create some pattern, otherwise will not be able
            // to change on another call (exception will be thrown)
            dashPattern = new Holder<float[]>( new float[]{1.f} );
        }
    }

    public int getStartCap()
    {
        return this.startCap;
    }

    /**
     * Every accepted value, 255 included, clears the custom start cap, so setStartCap(255) on its
     * own leaves no custom cap behind.
     */
    public void setStartCap( int value )
    {
        ensureMutable();
        switch ( value )
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                this.customStartCap = null;
                this.startCap = value;
                return;

            default:
                throw new InvalidEnumArgumentException( "StartCap value" );
        }
    }

    public int getEndCap()
    {
        return this.endCap;
    }

    /**
     * Same accepted values as setStartCap; any of them clears the custom end cap.
     */
    public void setEndCap( int value )
    {
        ensureMutable();
        switch ( value )
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 240:
            case 255:
                this.customEndCap = null;
                this.endCap = value;
                return;

            default:
                throw new InvalidEnumArgumentException( "EndCap value" );
        }
    }

    public int getLineJoin()
    {
        return this.lineJoin;
    }

    public void setLineJoin( int value )
    {
        ensureMutable();
        if ((value < 0) || (value > 3))
            throw new InvalidEnumArgumentException("LineJoin");

        this.lineJoin = value;
    }

    public float getMiterLimit()
    {
        return this.miterLimit;
    }

    public void setMiterLimit( float value )
    {
        ensureMutable();
        // Values below 1 are clamped, e.g. 0.5 is stored as 1.
        this.miterLimit = value < 1.0F ? 1.0F : value;
    }

    /**
     * The order of the instanceof tests decides the result for a brush that matches more than one
     * type; anything unmatched, such as a SolidBrush2 that matches none of them, gives 0.
     */
    public int getPenType()
    {
        if ( this.getBrush() instanceof TextureBrush )
        {
            return 2;
        }
        else if ( this.getBrush() instanceof SymbolPaint )
        {
            return 1;
        }
        else if ( this.getBrush() instanceof LinearGradientBrush )
        {
            return 4;
        }
        else if ( this.getBrush() instanceof Drawing )
        {
            return 3;
        }
        else
        {
            return 0;
        }
    }

    public Matrix2 getTransform()
    {
        return this.transform.copy();
    }

    public void setTransform( Matrix2 value )
    {
        ensureMutable();

        // Null is rejected before the invertibility test; a valid matrix is copied into the
        // existing transform, so copies returned earlier by getTransform do not change.
        if ( value == null )
        {
            throw new ArgumentNullException( "Value of 'value' cannot be null" );
        }

        if ( !value.isInvertible() )
        {
            throw new ArgumentException( "Matrix 'value' must be invertible" );
        }

        value.copyTo( this.transform );
    }

    public float getWidth()
    {
        return this.width;
    }

    /**
     * Negative widths count as 0; the preset dash styles use this value, so a negative width
     * shrinks their dashes to 0.
     */
    public float getEffectiveWidth()
    {
        return width < 0.0f ? 0.0f : width;
    }

    public void setWidth( float value )
    {
        ensureMutable();
        this.width = value;
    }

    @Override
    public Object deepClone()
    {
        Pen2 clone = (Pen2) cloneStroke();

        if ( clone.transform != null )
        {
            clone.transform = clone.transform.copy();
        }

        if ( ( clone.dashPattern != null ) && ( clone.dashPattern.value != null ) )
        {
            clone.dashPattern.value = clone.dashPattern.value.clone();
        }

        clone.mutable = true;

        return clone;
    }

    /**
     * Marks this pen as disposed.
     */
    @Override
    public void dispose()
    {
        disposeInternal( true );
    }

    private void disposeInternal( boolean disposing )
    {
        // A pen that is not mutable cannot be disposed; with disposing false the pen is instead
        // made mutable again.
        if ( mutable == false && disposing )
            throw new ArgumentException( "You may not change this Pen because it does not belong to you." );

        disposed = true;
        if ( !disposing ) mutable = true;
    }

    /**
     * Sets the 3 line cap properties of this Pen to the specifed line cap.
     *
     * @param startCap The line cap used at the beginning of lines drawn with this Pen.
     * @param endCap   The line cap used at the end of lines drawn with this Pen.
     * @param dashCap  The line cap used at the beginning and end of dashes between lines drawn with this Pen.
     */
    public void setCaps( int startCap, int endCap, int dashCap )
    {
        // startCap and endCap are stored without validation and without clearing custom caps,
        // unlike setStartCap and setEndCap; a dashCap other than 2 or 3 becomes 0.
        ensureMutable();
        this.startCap = startCap;
        this.endCap = endCap;

        if ( dashCap == 2 || dashCap == 3 )
        {
            setDashCap( dashCap );
        }
        else
        {
            setDashCap( 0 );
        }
    }

    /**
     * Shared guard for the setters; false mutable means the pen is read-only.
     */
    private void ensureMutable()
    {
        if ( !mutable )
        {
            throw new ArgumentException( "Pen object is immutable" );
        }
    }

    @Override
    public Shape createStrokedShape( Shape shape )
    {
        // Builds a fresh stroke on each call, with no effective transform and stroke type 0.
        return createStroke( null, 0 ).createStrokedShape( shape );
    }

    /**
     * Pen2 implements Cloneable, so clone() is expected to succeed; the checked exception is
     * wrapped in an unchecked one.
     */
    protected Object cloneStroke()
    {
        try
        {
            return clone();
        }
        catch ( CloneNotSupportedException cnse )
        {
            throw new IllegalStateException( cnse );
        }
    }

    Stroke createStroke( AffineTransform effectiveTransform, int strokeType )
    {
        // Passes no world transform and no graphics context, with every flag false.
        return createStrokeInternal( null, effectiveTransform, strokeType, false, false, false, null );
    }

    /**
     * Builds the dash array from the style, picks the join and transform, then chooses a
     * StrokeFactory method and width. For style 3 at width 2 the dashes are {6, 2, 2, 2}; for
     * custom {2, 1, 1} at width 3 they become {6, 3, 3, 0}.
     */
    Stroke createStrokeInternal( AffineTransform worldTransform, AffineTransform effectiveTransform, int strokeType, boolean skipTransform, boolean generalPathStroke, boolean keepThinWidth, GraphicsContext context )
    {
        float[] dashPattern = null;
        int dashCap = getDashCap();

        switch ( getDashStyle() )
        {
            case 0:
                // A solid line uses dash cap 0 whatever cap is set.
                dashCap = 0;
                break;
            case 1:
                dashPattern = new float[DASH_PATTERN.length];
                for ( int i = 0; i < dashPattern.length; i++ )
                {
                    dashPattern[ i ] = DASH_PATTERN[ i ] * getEffectiveWidth();
                }
                break;
            case 2:
                dashPattern = new float[DOT_PATTERN.length];
                for ( int i = 0; i < dashPattern.length; i++ )
                {
                    dashPattern[ i ] = DOT_PATTERN[ i ] * getEffectiveWidth();
                }
                break;
            case 3:
                dashPattern = new float[DASH_DOT_PATTERN.length];
                for ( int i = 0; i < dashPattern.length; i++ )
                {
                    dashPattern[ i ] = DASH_DOT_PATTERN[ i ] * getEffectiveWidth();
                }
                break;
            case 4:
                dashPattern = new float[DASH_DOT_DOT_PATTERN.length];
                for ( int i = 0; i < dashPattern.length; i++ )
                {
                    dashPattern[ i ] = DASH_DOT_DOT_PATTERN[ i ] * getEffectiveWidth();
                }
                break;
            case 5:

                if ( this.dashPattern != null )
                {
                    // A single entry has no gap to alternate with, so it is drawn solid and no
                    // dash array is passed on.
                    if ( this.dashPattern.value.length == 1 )
                    {
                        // this is the equivalent of a plain line
                        dashPattern = null;
                    }
                    // Java can't handle odd # of dashes, as specified in Javadoc for GDI+
                    else if ( this.dashPattern.value.length % 2 != 0 )
                    {
                        // The extra trailing entry stays 0, which turns an odd pattern into an
                        // even one, e.g. {2, 1, 1} becomes four entries ending in a 0 gap.
                        dashPattern = new float[this.dashPattern.value.length + 1];
                        dashPattern[ dashPattern.length - 1 ] = 0;
                    }
                    else
                    {
                        dashPattern = new float[this.dashPattern.value.length];
                    }

                    // Custom dashes use the width floored at 1, while the presets use
                    // getEffectiveWidth; at width 0.5 a custom {2, 1} stays {2, 1} but the DASH
                    // preset becomes {1.5, 0.5}.
                    float penWidth = getWidth() < 1.0 ? 1 : getWidth();
                    if ( dashPattern != null )
                    {
                        for ( int i = 0, j = 0; i < this.dashPattern.value.length; i++, j++ )
                        {
                            dashPattern[ j ] = this.dashPattern.value[ i ] * penWidth;
                        }
                    }
                }
                break;
            default:
                // Should never happen
                break;
        }

        // With skipTransform the join is forced to 0 and the transform comes from scaleTransform.
        final int joinType = skipTransform ? 0 : getLineJoin();

        AffineTransform as = this.transform.getTransform();
        if ( skipTransform )
        {
            as = this.scaleTransform( this.transform ).getTransform();
        }

        // The world transform is only added for pens thinner than 1, and the matrix is cloned
        // first so the object returned by getTransform is left unchanged.
        if ( worldTransform != null && !worldTransform.isIdentity() && getWidth() < 1 )
        {
            as = (AffineTransform) as.clone();
            as.concatenate( worldTransform );
        }

        Stroke s;
        // The simple stroke never goes below width 1. The other one keeps a width under 1 only
        // when keepThinWidth is set and the width is not negative: width 0.3 stays 0.3 with
        // keepThinWidth and becomes 1 without it, and -2 always becomes 1.
        if ( generalPathStroke )
        {
            s = StrokeFactory.createSimple( getWidth() >= 1 ? getWidth() : 1, getStartCap(), getEndCap(),
                                            joinType, getMiterLimit(), dashPattern, getDashOffset(), as,
                                            effectiveTransform, strokeType );
        }
        else
        {
            s = StrokeFactory.create( getWidth() >= 1 || keepThinWidth && getWidth() >= 0 ? getWidth() : 1, getStartCap(),
                                      getEndCap(), joinType, getMiterLimit(), dashPattern,
                                      getDashOffset(), dashCap, as,
                                      effectiveTransform, strokeType, context );
        }
        return s;
    }

    /**
     * Each axis whose absolute scale is strictly between 0 and 1 is replaced by 1 / (width *
     * scale), e.g. width 2 and scale 0.25 give 1 / 0.5 = 2; a scale of 0 or of at least 1 is kept.
     * The other four matrix entries are taken from toArray unchanged.
     */
    public Matrix2 scaleTransform( Matrix2 matrix2 )
    {
        float[] autoScale = FloatUtil.getScaleFactors( matrix2 );

        double sx = autoScale[ 0 ];
        double sy = autoScale[ 1 ];
        double scaleXAbs = Math.abs( sx );
        double scaleYAbs = Math.abs( sy );

        if ( scaleXAbs < 1.0 && scaleXAbs > 0.0 )
        {
            sx = 1.0 / ( getWidth() * sx );
        }
        if ( scaleYAbs < 1.0 && scaleYAbs > 0.0 )
        {
            sy = 1.0 / ( getWidth() * sy );
        }

        float[] result = matrix2.toArray();
        // The new matrix is built with sx in the first position and sy in the fourth.
        return new Matrix2( (float) sx, result[ 1 ], result[ 2 ], (float) sy, result[ 4 ], result[ 5 ] );
    }
}
