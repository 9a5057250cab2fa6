/*
 * Replays metafile drawing onto a canvas, switching between two coordinate modes and keeping keyed
 * graphics objects and saved states. applyFillHints and applyStrokeHints choose where the base
 * transform sits: in deviceTransform for one mode, or in identityTransform for the other. Saved
 * states share one map keyed by integer id. A save stores a snapshot; a matching restore applies
 * it and then removes it, so each save can be restored at most once.
 */
package com.belvovio.parser.internal.c.a.e.internal.graphics;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.lib.drawing.core.internal.bitmap.RectangleF2;
import com.belvovio.parser.internal.document.model.ObjectBase;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsState2;
import com.belvovio.parser.internal.lib.drawing.core.internal.gradient2.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class EmfRecorder extends GraphicsRenderer
{		
    private enum Mode
    {
        EMF,
        EMF_PLUS,
    }

    private Mode currentMode;
	
	private Map<Integer, ObjectBase> objects = new HashMap<Integer, ObjectBase>();    
    private Map<Integer, GraphicsStateSnapshot> states = new HashMap<Integer, GraphicsStateSnapshot>();    
    
	public EmfRecorder(Graphics2 canvas, Matrix2 deviceMatrix)
	{
		super(canvas, deviceMatrix);
	}	
	
    public void applyFillHints()
    {
        // currentMode starts as null, so the first call always switches; further calls in the same
        // mode do nothing.
        if (currentMode != Mode.EMF)
        {
            this.getCursorX();
            currentMode = Mode.EMF;
        }
    }

    public void applyStrokeHints()
    {
        if (currentMode != Mode.EMF_PLUS)
        {
            this.getCursorY();
            currentMode = Mode.EMF_PLUS;
        }
    }
    
	// EMF mode: the base transform drives the device transform
	private void getCursorX()
    {
    	deviceTransform = new AffineTransform(baseTransform);
    	identityTransform = new AffineTransform();
        applyCurrentTransform();
    }

    // EMF+ mode: the base transform is applied through the device matrix instead
    private void getCursorY()
    {
    	deviceTransform = new AffineTransform();
    	identityTransform = new AffineTransform(baseTransform);
        // With the device matrix at identity, later replay calls bring in the base transform
        // through identityTransform.
        device.setMatrix(Matrix2.IDENTITY.copy());
    }
    
	public void putObject(int id, ObjectBase obj)
	{
		// Storing under an existing id replaces the old object; looking up an unknown id returns
		// null.
		objects.put(id, obj);
	}
	
	public ObjectBase isFlagSet(int id)
	{
		return objects.get(id);
	}	
	
	public void getFallbackFontName()
	{
		graphics.setTransform(new AffineTransform());
		replay(Matrix2.IDENTITY.copy());
	}
	
	public void replay(Matrix2 matrix)
	{
		// Example: in EMF+ mode identityTransform holds the base transform, so replaying an
		// identity matrix leaves the device at the base transform; in EMF mode the device stays at
		// identity.
		matrix.apply(Matrix2.of(identityTransform), 1);
		device.applyMatrix(matrix);
	}

	public void applyFont(int id)
	{
		// The state is saved before the transform reset, so restoring this id brings back the
		// transform that was in force before the reset.
		GraphicsStateSnapshot state = device.saveState();
		states.put(id, state);
		getFallbackFontName();
	}

	public void saveRegion(int id, RectangleF2 region, RectangleF2 prevRegion, int ammountOfNodes)
	{
		GraphicsStateSnapshot state = device.saveRegion(region, prevRegion, ammountOfNodes);
		states.put(id, state);
		getFallbackFontName();
	}

	public void restoreState(int id)
	{
		GraphicsStateSnapshot state = states.get(id);
		if (state != null)
		{
			device.restoreState(state);
			states.remove(id);
		}
	}

	public void saveSnapshot(int id)
	{
		GraphicsState2 state = device.currentState();
		// Snapshots stored here must be restored with restoreSnapshot, which unwraps them through
		// getState; restoreState instead passes the stored object itself.
		states.put(id, new GraphicsStateSnapshot(state));
	}

	public void restoreSnapshot(int id)
	{
		GraphicsStateSnapshot state = states.get(id);
		if (state != null)
		{
			device.restoreState(state.getState());
			states.remove(id);
		}
	}
}
