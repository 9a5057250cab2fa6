/*
 * Keeps the fill settings of one shape: a gradient template, lazily built image and pattern
 * brushes, and fill and outline transforms. The fill type itself lives on the owning ShapeContext.
 * Type 3 selects the image brush, 4 the pattern brush and 5 the gradient, and createBrush,
 * releaseBrush, isSameFill and reset all branch on that value, read again on each call.
 * setGradient writes 5 back to the owner, so the owner and this object must agree on the fill.
 * dispose frees the pattern brush once and removes the object from PivotTableRegistry.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.platform.system.PivotTableRegistry;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.core.platform.system.drawing.geometry.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.core.render.brushes.Drawable;

class BrushState implements FillSource
{
    /**
     * Both source and sink of the fill type: getFillType reads it and setGradient writes it, so
     * any change the owner makes to its fill type redirects every branch here.
     */
    private ShapeContext owner;
    /**
     * Stays null until setGradient or copyFrom assigns it; the type 5 branches read its mode and
     * colors, so they expect it to be set.
     */
    private Drawable gradientFill = null;
    private PatternBrush patternBrush;
    private ImageBrush imageBrush;
    private Transform fillTransform;
    private Transform outlineTransform;
    /**
     * Lets disposeResources run its body at most once, whether it is reached from dispose or from
     * finalize.
     */
    private boolean disposed = false;

    BrushState(ShapeContext owner)
    {
        this.owner = owner;
    }

    Drawable getGradientFill()
    {
        return this.gradientFill;
    }

    public Transform getFillTransform()
    {
        return this.fillTransform;
    }

    @Override
    public void setFillTransform(Transform transform)
    {
        this.fillTransform = transform;
    }

    public Transform getOutlineTransform()
    {
        return this.outlineTransform;
    }

    @Override
    public void setOutlineTransform(Transform transform)
    {
        this.outlineTransform = transform;
    }

    /**
     * Creates the image brush on first use; later calls, and getImageFill, return that same
     * instance.
     */
    ImageBrush getImageBrush()
    {
        if (this.imageBrush == null)
        {
            this.imageBrush = new ImageBrush();
        }

        return this.imageBrush;
    }

    /**
     * Same lazy creation for the pattern brush, shared with getPatternFill.
     */
    PatternBrush getPatternBrush()
    {
        if (this.patternBrush == null)
        {
            this.patternBrush = new PatternBrush();
        }

        return this.patternBrush;
    }

    /**
     * Interface view of the image brush; it shares the one lazily created instance, so changes
     * made through either accessor are seen by both.
     */
    @Override
    public ImageFill getImageFill()
    {
        if (this.imageBrush == null)
        {
            this.imageBrush = new ImageBrush();
        }

        return this.imageBrush;
    }

    @Override
    public PatternFill getPatternFill()
    {
        if (this.patternBrush == null)
        {
            this.patternBrush = new PatternBrush();
        }

        return this.patternBrush;
    }

    @Override
    public void setGradient(Color startColor, Color endColor, int mode)
    {
        // Marks the owner as a gradient fill first, then replaces any earlier gradient; the mode
        // is stored unchanged in the new Drawable.
        this.owner.setFillType(5);
        this.gradientFill = new Drawable(mode, startColor, endColor);
    }

    int getFillType()
    {
        return this.owner.getFillType();
    }

    public Brush2 createBrush(GraphicsPath2 path, boolean flag, float brightness) throws Exception
    {
        switch (this.getFillType())
        {
        case 3:
            return this.getImageBrush().createBrush(path, null, flag, brightness);
        // The path and brightness go to the pattern brush; flag is passed on only in the image
        // branch.
        case 4:
            return this.patternBrush.createBrush(path, brightness);
        case 5:
            // Scales red, green and blue by brightness and keeps alpha; masking with 255 reads
            // each channel as 0 to 255, and the int cast truncates. Example: red 201 at brightness
            // 0.5 gives 100.5, stored as 100. The stored gradient itself is left untouched.
            Color startColor = Color.fromArgb(this.gradientFill.getStartColor().getA() & 255, (int)((float)(this.gradientFill.getStartColor().getR() & 255) * brightness), (int)((float)(this.gradientFill.getStartColor().getG() & 255) * brightness), (int)((float)(this.gradientFill.getStartColor().getB() & 255) * brightness));
            Color endColor = Color.fromArgb(this.gradientFill.getEndColor().getA() & 255, (int)((float)(this.gradientFill.getEndColor().getR() & 255) * brightness), (int)((float)(this.gradientFill.getEndColor().getG() & 255) * brightness), (int)((float)(this.gradientFill.getEndColor().getB() & 255) * brightness));
            return new Drawable(this.gradientFill.getGradientMode(), startColor, endColor);
        default:
            // Any fill type other than 3, 4 and 5 yields a white solid brush, whatever the stored
            // state holds.
            return new SolidBrush2(Color.getWhite());
        }
    }

    /**
     * Frees the brush only for types 3, 4 and 5, so the white brush from the default branch is not
     * released here. The type is read again, so a call made after the owner's fill type changed
     * takes the branch of the new type, not of the one that built the brush.
     */
    public void releaseBrush(Brush2 brush)
    {
        switch (this.getFillType())
        {
        case 3:
        case 5:
            brush.release();
            break;
        case 4:
            brush.release();
            break;
        default:
            break;
        }
    }

    /**
     * Returns false for null or for a different type. Images and patterns are compared through
     * their brushes' isSameAs, and gradients must match in mode and in all four channels of both
     * end and start colors. Any other type returns false even when both types agree, so two fills
     * of such a type never count as the same.
     */
    public boolean isSameFill(BrushState other)
    {
        if (other == null)
        {
            return false;
        }
        else if (this.getFillType() != other.getFillType())
        {
            return false;
        }
        else if (this.getFillType() == 3)
        {
            return this.getImageBrush().isSameAs(other.getImageBrush());
        }
        else if (this.getFillType() == 5)
        {
            if (this.getGradientFill().getGradientMode() != other.getGradientFill().getGradientMode())
            {
                return false;
            }
            else if (this.getGradientFill().getEndColor().getA() != other.getGradientFill().getEndColor().getA() || this.getGradientFill().getEndColor().getR() != other.getGradientFill().getEndColor().getR() || this.getGradientFill().getEndColor().getG() != other.getGradientFill().getEndColor().getG() || this.getGradientFill().getEndColor().getB() != other.getGradientFill().getEndColor().getB())
            {
                return false;
            }
            else if (this.getGradientFill().getStartColor().getA() == other.getGradientFill().getStartColor().getA() && this.getGradientFill().getStartColor().getR() == other.getGradientFill().getStartColor().getR() && this.getGradientFill().getStartColor().getG() == other.getGradientFill().getStartColor().getG() && this.getGradientFill().getStartColor().getB() == other.getGradientFill().getStartColor().getB())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return this.getFillType() == 4 ? this.getPatternBrush().isSameAs(other.getPatternBrush()) : false;
        }
    }

    void copyFrom(BrushState source)
    {
        // Gradient and pattern are shared by reference with the source, while image settings are
        // copied into this object's own image brush, created on demand. The fill type is not
        // copied because it lives on the owner, and without a source image brush this one keeps
        // its state.
        this.gradientFill = source.gradientFill;
        this.patternBrush = source.patternBrush;
        if (source.imageBrush != null)
        {
            this.getImageBrush().copyFrom(source.imageBrush);
        }

        this.fillTransform = source.fillTransform;
        this.setOutlineTransform(source.outlineTransform);
    }

    @Override
    public void reset() throws Exception
    {
        // Resets only the state of the current type; a gradient restarts as black to white in its
        // existing mode, and setGradient also writes type 5 to the owner again.
        if (this.getFillType() == 3)
        {
            this.getImageBrush().reset();
        }
        else if (this.getFillType() == 4)
        {
            this.getPatternBrush().reset();
        }
        else if (this.getFillType() == 5)
        {
            this.setGradient(Color.getBlack(), Color.getWhite(), this.gradientFill.getGradientMode());
        }

    }

    @Override
    protected void finalize() throws Exception
    {
        // Passes false, so finalization marks the object disposed without touching the pattern
        // brush.
        this.disposeResources(false);
    }

    @Override
    public void dispose()
    {
        this.disposeResources(true);
        PivotTableRegistry.unregister(this);
    }

    protected void disposeResources(boolean disposing)
    {
        // With disposing true the pattern brush is freed; either way the flag is set, so a later
        // call does nothing. The pattern brush is the only resource released here.
        if (!this.disposed)
        {
            if (disposing && this.patternBrush != null)
            {
                this.patternBrush.dispose();
            }

            this.disposed = true;
        }
    }
}
