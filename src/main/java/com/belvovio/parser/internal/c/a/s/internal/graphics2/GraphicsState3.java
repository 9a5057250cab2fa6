/*
 * Wraps a DrawParams built from a path, together with a separate deep copy of that path kept as a
 * snapshot. Most getters and setters forward to the DrawParams, and getPaintSource hands that same
 * object to drawing code, so changes made through the setters show up in later fills. Three public
 * flags sit beside this state and take part in equals and hashCode.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

public final class GraphicsState3 extends GraphicsObject
{
    private DrawParams state;
    private GraphicsPath2 snapshot;
    
    /**
     * These flags are public; within this class only setSettings changes one of them, by setting
     * modified to true.
     */
    public boolean modified = false;
    public boolean visible = false;
    public boolean locked = false;
    
    /**
     * Reserved for deepClone, which fills both fields right after construction.
     */
    private GraphicsState3() 
    {
    }

    public GraphicsState3(GraphicsPath2 path) 
    {
        this.state = new DrawParams(path);
        // The snapshot is cloned, so it is a separate object from the path the DrawParams was
        // built from.
        this.snapshot = (GraphicsPath2) path.deepClone();
    }
    
    public final GraphicsPath2 getSnapshot() 
    {
        return this.snapshot;
    }
    
    public final FloatArrayPair getPathData() 
    {
        return this.state.getPathValues();
    }
    
    public final Color2 getBounds() 
    {
        return this.state.getColor();
    }
    
    public final ZebraPatternTable getPaint() 
    {
        return this.state.getPaint();
    }
    
    public final void setPaint(ZebraPatternTable value) 
    {
        // Stores the table's values rather than the table, so a null value throws
        // NullPointerException; unlike setSettings, it leaves modified unchanged.
        this.state.setPaint(value.getValues());
    }
    
    public final ZebraPatternTable getStyle() 
    {
        return this.state.getStyle();
    }
    
    public final ArrayBuffer getSettings() 
    {
        return this.state.getBuffer();
    }

    public final void setSettings(ArrayBuffer value) 
    {
        this.state.setBuffer(value);
        this.modified = true;
    }
    
    public final Color2[] getItems() 
    {
        return this.state.getColors();
    }
    
    public final Matrix2 getTransform() 
    {
        return this.state.getTransform();
    }
        
    public final int getIndex() 
    {
        return this.state.getIndex();
    }
    
    @Override
    public Paint2 getPaintSource() 
    {
        // Returns the live DrawParams itself, not a copy.
        return this.state;
    }
    
    @Override
    public Object deepClone() 
    {
        GraphicsState3 clonedGraphicsState = new GraphicsState3();
        
        clonedGraphicsState.state = (DrawParams) this.state.deepClone();
        clonedGraphicsState.snapshot = (GraphicsPath2) this.snapshot.deepClone();
        
	return clonedGraphicsState;
    }
    
    @Override
    public void dispose() 
    {
        this.state.dispose();
        this.snapshot.dispose();
    }
    
    /**
     * The flags count toward equality, so two states with equal params and snapshots still differ
     * if only one of them has modified set.
     */
    private boolean isEqualTo(GraphicsState3 another) 
    {
        return ObjectUtils.referenceOrEquals(state, another.state)
                && ObjectUtils.referenceOrEquals(snapshot, another.snapshot)
                && BooleanHelper.isSameValue(modified, another.modified)
                && BooleanHelper.isSameValue(visible, another.visible)
                && BooleanHelper.isSameValue(locked, another.locked);
    }
	
    @Override
    public boolean equals(Object obj) 
    {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;

        return ObjectCasts.isInstanceOf(obj, GraphicsState3.class) && isEqualTo((GraphicsState3) obj);
    }

    @Override
    public int hashCode() 
    {
        int hashCode = (state != null ? state.hashCode() : 0);
        
        hashCode = (hashCode * 397) ^ (snapshot != null ? snapshot.hashCode() : 0);
	// Because the flags are public mutable fields folded into the hash, changing one after the
	// object is placed in a hash-based collection changes its hash code.
	hashCode = (hashCode * 397) ^ BooleanHelper.hashOf(modified);
	hashCode = (hashCode * 397) ^ BooleanHelper.hashOf(visible);
	hashCode = (hashCode * 397) ^ BooleanHelper.hashOf(locked);

        return hashCode;
    }
}
