/*
 * Holds one drawing state: current path, brush, stroke, font data, colours, fill and text modes,
 * world and device transforms, bounds, viewport and clip shapes. All fields are public and read or
 * written directly by the renderer. The class offers two copies. clone is shallow except for
 * geometry, so only path, transforms, bounds and viewport are duplicated. deepClone also
 * duplicates brush, clip, texture and colours, and starts the copy with no open path nesting.
 */
package com.belvovio.parser.internal.c.a.e.internal.graphics;

import com.belvovio.parser.internal.lib.drawing.core.internal.geometry.PathConverter;
import com.belvovio.parser.internal.bmp.BrushBase;
import com.belvovio.parser.internal.bmp.StrokeStyle;
import com.belvovio.parser.internal.fontdata.CachedFont;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class RenderState implements DeepCloneable, Cloneable
{
    public GeneralPath path = null;

    public StrokeStyle clip;
    
    public BrushBase brush;

    public CachedFont texture;

    public Paint paint;

    public int lineJoin;

    public int fillMode;

    public int polyFillMode;

    public int textAlign;

    public int pathDepth;

    public int fontIndex;

    public int backgroundMode;

    public int rop2;

    public Color backgroundColour;
    
    public Color textColour;

    public AffineTransform worldTransform;

    public AffineTransform baseTransform;

	public AffineTransform deviceTransform;
    
    public Rectangle bounds;

    public Rectangle viewport;

    public boolean flag;

    public Shape clipShape;

    public Shape boundsShape;

    public Shape outlineShape;
    
    public float miterLimit;

    /**
     * Defaults: line join, fill mode and poly fill mode are 1, font index 13, white background,
     * black text, flag true and miter limit 10. Path, transforms, bounds, viewport and the shapes
     * start as null.
     */
    public RenderState()
    {
        lineJoin = 1;
        fillMode = 1;
        polyFillMode = 1;
        textAlign = 0;
        pathDepth = 0;
        fontIndex = 13;
        backgroundMode = 0;
        rop2 = 0;
        backgroundColour = Color.WHITE;
        textColour = Color.BLACK;
        flag = true;
        miterLimit = 10f;
    }
    
    /**
     * Copies every field through Object.clone, then cloneGeometry gives the copy its own path,
     * transforms, bounds and viewport. Brush, clip, texture, paint, colours and shapes remain
     * shared with the original. Because the class implements Cloneable, super.clone does not
     * throw, so the result is not null.
     */
    public Object clone()
    {
        RenderState result = null;
        try
        {
            result = (RenderState)super.clone();
            result.cloneGeometry();
        } catch (CloneNotSupportedException ex) { }

        return result;
    }

	@Override
	public Object deepClone()
	{
        RenderState result = null;
        try
        {
            result = (RenderState)super.clone();
            result.path = this.path;
            if (this.path != null)
            {
            	GraphicsPath2 newPath = PathConverter.fromPath(this.path);
            	result.path = new GeneralPath(GraphicsPath2.toShape(newPath));
            }
            result.clip = this.clip;
            if (this.clip != null)
            	result.clip = (StrokeStyle)this.clip.deepClone();
            result.brush = this.brush;
            if (this.brush != null)
            	result.brush = (BrushBase)this.brush.deepClone();
            result.texture = this.texture;
            if (this.texture != null)
            	result.texture = (CachedFont)this.texture.deepClone();
            result.paint = this.paint;
            if (this.paint != null && this.paint instanceof Color)
            	result.paint = new Color(((Color)this.paint).getRed(), ((Color)this.paint).getGreen(), ((Color)this.paint).getBlue(), ((Color)this.paint).getAlpha());
            result.lineJoin = lineJoin;
            result.fillMode = fillMode;
            result.polyFillMode = polyFillMode;
            result.textAlign = textAlign;
            // the copy starts with no open path nesting
            result.pathDepth = 0;
            result.fontIndex = fontIndex;
            result.backgroundMode = backgroundMode;
            result.rop2 = rop2;
            result.backgroundColour = this.backgroundColour;
            if (this.backgroundColour != null)
                result.backgroundColour = new Color(backgroundColour.getRed(), backgroundColour.getGreen(), backgroundColour.getBlue(), backgroundColour.getAlpha());
            result.textColour = this.textColour;
            if (this.textColour != null)
                result.textColour = new Color(textColour.getRed(), textColour.getGreen(), textColour.getBlue(), textColour.getAlpha());                   
            Matrix2 newWorldMatrix = Matrix2.of(worldTransform).copy();
            result.worldTransform = Matrix2.toTransform(newWorldMatrix);
            result.baseTransform = this.baseTransform;
            Matrix2 newDeviceMatrix = Matrix2.of(deviceTransform).copy();
            result.deviceTransform = Matrix2.toTransform(newDeviceMatrix);
            result.bounds = this.bounds;
            if (this.bounds != null)
            	result.bounds = new Rectangle(this.bounds.getLocation(), this.bounds.getSize());
            result.viewport = this.viewport;
            if (this.viewport != null)
            	result.viewport = new Rectangle(this.viewport.getLocation(), this.viewport.getSize());
            // miterLimit needs no line here because super.clone has already copied it.
            result.flag = this.flag;            
            result.clipShape = this.clipShape;
            result.boundsShape = this.boundsShape;
            result.outlineShape = this.outlineShape;
        } catch (CloneNotSupportedException ex) { }

        return result;
    }

    public int getFillModeIndex()
    {
        // fillMode 2 maps to index 1; any other value, including the default 1, maps to 0.
        return (fillMode == 2) ? 1 : 0;
    }

    private void cloneGeometry()
    {
        if (path != null)
            path = (GeneralPath)path.clone();
        if (worldTransform != null)
            worldTransform = (AffineTransform)worldTransform.clone();
        if (deviceTransform != null)
            deviceTransform = (AffineTransform)deviceTransform.clone();
        if (bounds != null)
        	bounds = (Rectangle)bounds.clone();
        if (viewport != null)
        	viewport = (Rectangle)viewport.clone();
    }
    
    public void setViewport(Rectangle value)
    {
        // Keeps the reference it is given, so later changes to the passed rectangle show through
        // this state; setBounds behaves the same way.
        viewport = value;
    }
    
    public Rectangle getViewport()
    {
    	return viewport;
    }
    
    public void setBounds(Rectangle value)
    {
        bounds = value;
    }
    
    public int getPolyFillMode()
    {
    	return polyFillMode;
    }
}
