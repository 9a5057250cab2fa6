/*
 * Builds a fresh TextureBrush from an Image2 each time getPaintSource is called, using the cell's
 * transform, clip rectangle, mode and clipping. An EmfMetafile image is first rendered into a new
 * Bitmap2, sized from the clip rectangle when state is above 1. Any other image is taken as a
 * BitmapWrapper and its bitmap is used directly. The state value picks which TextureBrush
 * constructor receives these parts. Clones share the image but do not own it, so disposing a clone
 * leaves the image alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.core.api.shared.internal.metafiles.EmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;

public final class Cell2 extends GraphicsObject
{
    private Image2 image;
    private Matrix2 transform = new Matrix2();
    private RectangleF2 clipRect = new RectangleF2();
    private int mode;
    private Clipping clip;
    private int state;
    /**
     * Cleared in clones so that an image shared between cells is disposed only by the cell that
     * was built from it.
     */
    private boolean ownsImage = true;

    /**
     * Used by deepClone; image stays null until the clone fills it in, while transform and
     * clipRect come from the field initializers.
     */
    private Cell2() 
    {
        mode = 0;
        state = 0;
    }

    public Cell2(Image2 image) 
    {
        mode = 0;
        state = 0;
        this.image = image;
        // The clip rectangle starts out covering the whole image, from 0,0 to the image's width
        // and height.
        this.clipRect = new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight());
    }

    public final Matrix2 getTransform() 
    {
        return this.transform;
    }

    public final void setTransform(Matrix2 value) 
    {
        this.transform = value;
    }

    public final int getMode() 
    {
        return this.mode;
    }

    @Override
    public Paint2 getPaintSource() 
    {
        TextureBrush brush = null;

        if (ObjectCasts.isInstanceOf(this.image, EmfMetafile.class)) 
        {
            int width = 0;
            int height = 0;
            // States 2 and up size the bitmap from the clip rectangle, while states 0 and 1 use
            // the image's own width and height.
            if (this.state > 1) 
            {
                width = ObjectCasts.toInt32(clipRect.getWidth(), 13);
                height = ObjectCasts.toInt32(clipRect.getHeight(), 13);
            } 
            else 
            {
                width = this.image.getWidth();
                height = this.image.getHeight();
            }

            // Metafiles are rendered into a bitmap of the target size first
            Bitmap2 bitmap = new Bitmap2(width, height);
            IDisposable graphics = GraphicsContext.fromImage(bitmap);
            try 
            {
                Matrix2 m = new Matrix2();
                // Scaling is added only when the sizes differ; the float casts keep the ratios
                // fractional, so a 200x100 bitmap for a 100x50 image scales by 2.0 on both axes
                // instead of using integer division.
                if (width != this.image.getWidth() || height != this.image.getHeight()) 
                {
                    m.scale((float) width / this.image.getWidth(), (float) height / this.image.getHeight());
                }
                MetafileRenderer.forMetafile((EmfMetafile) this.image).renderRecords(graphics, m);

            } 
            finally 
            {
                // The graphics context is disposed even if rendering throws; the bitmap is kept,
                // because the brush built below wraps it.
                if (graphics != null) 
                {
                    graphics.dispose();
                }
            }
  

            graphics = null;
            // State 0 uses the bitmap alone, 1 adds mode, 2 adds the clip rectangle, 3 adds both,
            // and any other value uses the rectangle plus the clipping path, which needs clip to
            // be non-null.
            if (this.state == 0) 
            {
                brush = new TextureBrush(bitmap);
            } 
            else if (this.state == 1) 
            {
                brush = new TextureBrush(bitmap, this.mode);
            } 
            else if (this.state == 2) 
            {
                brush = new TextureBrush(bitmap, clipRect.toRectangle());
            } 
            else if (this.state == 3) 
            {
                brush = new TextureBrush(bitmap, this.mode, clipRect.toRectangle());
            } 
            else 
            {
                brush = new TextureBrush(bitmap, clipRect.toRectangle(), this.clip.getPath());
            }

            brush.setTransform(this.transform);
        } 
        else 
        {
            // Any image that is not an EmfMetafile is treated as a BitmapWrapper, and the same
            // state dispatch as above is applied to its bitmap.
            BitmapWrapper bitmap = ObjectCasts.castTo(this.image, BitmapWrapper.class);

            if (this.state == 0) 
            {
                brush = new TextureBrush(bitmap.getBitmap());
            } 
            else if (this.state == 1) 
            {
                brush = new TextureBrush(bitmap.getBitmap(), this.mode);
            } 
            else if (this.state == 2) 
            {
                brush = new TextureBrush(bitmap.getBitmap(), clipRect.toRectangle());
            } 
            else if (this.state == 3) 
            {
                brush = new TextureBrush(bitmap.getBitmap(), this.mode, clipRect.toRectangle());
            } 
            else 
            {
                brush = new TextureBrush(bitmap.getBitmap(), clipRect.toRectangle(), this.clip.getPath());
            }

            brush.setTransform(this.transform);
        }

        return brush;
    }

    @Override
    public Object deepClone() 
    {
        // The clone shares image and clip by reference, copies clipRect into its own rectangle and
        // gets its own copy of the transform.
        Cell2 clonedCell = new Cell2();

        clonedCell.image = this.image;
        clonedCell.ownsImage = false;
        clonedCell.mode = this.mode;
        clonedCell.clip = this.clip;
        this.clipRect.copyTo(clonedCell.clipRect);
		
        clonedCell.transform = this.transform.copy();
	
        return clonedCell;
    }    

    @Override
    public void dispose() 
    {
        if (this.ownsImage) 
        {
            this.image.dispose();
        }
    }

    private boolean isEqualTo(Cell2 another) 
    {
        return ObjectUtils.referenceOrEquals(image, another.image)
                && ObjectUtils.referenceOrEquals(transform, another.transform)
                && clipRect.equals(another.clipRect.toRectangle())
                && mode == another.mode
                && ObjectUtils.referenceOrEquals(clip, another.clip);
    }

    @Override
    public boolean equals(Object obj) 
    {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;

        return ObjectCasts.isInstanceOf(obj, Cell2.class) && isEqualTo((Cell2) obj);
    }
    
    @Override
	public int hashCode() 
    {
        // Starting at 0 makes the first step yield the image hash itself; each later field is
        // folded in by multiplying by 397 and XORing.
        int hashCode = 0;
        
        hashCode = (hashCode * 397) ^ (image != null ? image.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (transform != null ? transform.hashCode() : 0);
        hashCode = (hashCode * 397) ^ clipRect.hashCode();
        hashCode = (hashCode * 397) ^ mode;
        hashCode = (hashCode * 397) ^ (clip != null ? clip.hashCode() : 0);

        return hashCode;
    }
}
