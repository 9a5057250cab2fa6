/*
 * Holds a graphics state for metafile playback that adds a page unit and a unit scale to the
 * transform and clip kept by GraphicsStateBase. appendTransform passes a unit code, an offset and
 * a pair of scales to buildTransform. buildTransform gets a multiplier from getUnitFactor and
 * returns a Matrix2, which appendTransform multiplies into the state transform. New states start
 * from reset(), which sets unit scale 1.0 and page unit 2. duplicate() copies both fields through
 * the protected copy constructor before copyTo runs.
 */
package com.belvovio.parser.internal.c.a.i.internal.playback;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.i.internal.graphics.GraphicsStateBase;
import com.belvovio.parser.internal.binary.io.UnitConverter;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;

public final class GraphicsState2 extends GraphicsStateBase
{
    /**
     * Read and written through getUnitScale and setUnitScale; reset() sets it to 1.0 and the copy
     * constructor carries it over.
     */
    private float strokeScale;
    /**
     * Unit code that is never 0, since reset() sets 2, setPageUnit refuses 0 and the copy
     * constructor copies from another state.
     */
    private int pageUnit;

    public GraphicsState2(Parent owner) {
        super(owner);
        // Applies the unit defaults after the base constructor; the copy constructor does not call
        // reset and copies the fields instead.
        reset();
    }
    
    public byte getStrokeStyle() {
        throw new NotImplementedException();
    }
    
    public void setStrokeStyle(byte value) {
        throw new NotImplementedException();
    }
    
    public byte getFillMode() {
        throw new NotImplementedException();
    }
    
    public void setFillMode(byte value) {
        throw new NotImplementedException();
    }
    
    public float getMiterLimit() {
        throw new NotImplementedException();
    }
    
    public float getDashOffset() {
        throw new NotImplementedException();
    }
    
    public byte getHintMode() {
        throw new NotImplementedException();
    }
    
    public void setHintMode(byte value) {
        throw new NotImplementedException();
    }
    
    public float getUnitScale() {
        return this.strokeScale;
    }
    
    public void setUnitScale(float value) {
        this.strokeScale = value;
    }
    
    public int getPageUnit() {
        return this.pageUnit;
    }
    
    public void setPageUnit(int value) {
        // Only 0 is refused; any other value, including codes that getUnitFactor does not list, is
        // stored as given.
        if (value == 0)
        {
            throw new ArgumentOutOfRangeException("PageUnit is set to World, which is not a physical unit.");
        }
        this.pageUnit = value;
    }
    
    public byte getSmoothing() {
        throw new NotImplementedException();
    }
    
    public void setSmoothing(byte value) {
        throw new NotImplementedException();
    }
    
    public Point getOrigin() {
        throw new NotImplementedException();
    }
    
    public void setOrigin(com.belvovio.parser.internal.c.a.i.Point value) {
        throw new NotImplementedException();
    }
    
    public byte getFlatness() {
        throw new NotImplementedException();
    }
    
    public void setFlatness(byte value) {
        throw new NotImplementedException();
    }
    
    public boolean isClipped() {
        throw new NotImplementedException();
    }
    
    public void setClipped(boolean value) {
        throw new NotImplementedException();
    }
    
    public short getFlags() {
        throw new NotImplementedException();
    }
    
    public void setFlags(short value) {
        throw new NotImplementedException();
    }
    
    public byte getAlphaMode() {
        throw new NotImplementedException();
    }
    
    public void setAlphaMode(byte value) {
        throw new NotImplementedException();
    }
    
    public RectangleF getBounds() {
        throw new NotImplementedException();
    }
    
    public void appendTransform(int unit, float x, float y, float scaleX, float scaleY) {
        // buildTransform runs first, so a unit of 0 throws ArgumentOutOfRangeException before the
        // state transform is touched.
        multiplyTransform( buildTransform(unit, x, y, scaleX, scaleY) );
    }
    
    public GraphicsState2 duplicate() {
        // cloneState goes through the copy constructor, so strokeScale and pageUnit are already
        // copied before copyTo is applied to the result.
        GraphicsState2 result = (GraphicsState2)cloneState();
        copyTo( result );
        return result;
    }
    
    @Override
    protected void reset()
    {
        // Base reset first, then the two fields of this class.
        super.reset();
        strokeScale = 1.0f;
        pageUnit = 2;
    }
    
    @Override
    protected Matrix2 createMatrix()
    {
        return new Matrix2();
    }    
    
    // scale factor for the given page unit
    private static float getUnitFactor(int gdipUnit)
    {
        float factor = 1.0f;
        // Maps a unit code to a multiplier: codes 1 and 2 and any code not listed give 1.0, and 0
        // throws. Case 6 takes the value UnitConverter.convertMillimeters returns for an input of
        // 1.0.
        switch (gdipUnit)
        {
            case 0:
                throw new ArgumentOutOfRangeException();
            case 1:
            case 2:
                factor = 1.0f;
                break;
            case 3:
                factor = 0.35277778f;
                break;
            case 4:
                factor = 25.4f;
                break;
            case 5:
                factor = 0.08466667f;
                break;
            case 6:
                factor = (float) UnitConverter.convertMillimeters(1.0);
                break;
            default:
                break;
        }
        return factor;
    }
    
    private static Matrix2 buildTransform(int unit, float x, float y, float scaleX, float scaleY)
    {
        // Example: unit 4 with scaleX 0.5 gives a combined x scale of 25.4 × 0.5 = 12.7 from the
        // two scale calls, after the translate call has set the offset.
        final float factor = getUnitFactor(unit);
        final Matrix2 matrix = new Matrix2();
        matrix.translate(x, y);
        matrix.scale(factor, factor);
        matrix.scale(scaleX, scaleY);
        return matrix;
    }
    
    protected Object cloneState() {
        return new GraphicsState2(this);
    }
    
    protected GraphicsState2(GraphicsState2 state) {
        // Copies the two fields directly instead of calling reset(), so the duplicate keeps the
        // source's unit and scale.
        super(state);
        this.strokeScale = state.strokeScale;
        this.pageUnit = state.pageUnit;
    }
}
