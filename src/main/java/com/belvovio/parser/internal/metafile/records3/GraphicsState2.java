/*
 * Holds the values of one graphics-state record as mutable fields that a reader fills through the
 * setters and a consumer reads back through the getters, with no checks or conversions in between.
 * Equality and hashing extend the superclass versions field by field: equals screens out null, the
 * same reference and a different type before deepEquals, and hashCode folds every field that
 * deepEquals compares into the superclass hash. A field added here has to go into both deepEquals
 * and hashCode, or equal states could hash differently.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.vendor.lib.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;

/**
 Represents EMF graphical state
 */
public class GraphicsState2 extends BitmapRecordBase {
    /**
     The transform
     */
    private Rectangle2 transform;
    
    /**
     The line width
     */
    private int lineWidth;
    
    /**
     The line cap setting
     */
    private int lineCap;
    
    /**
     The line join setting
     */
    private int lineJoin;
    
    /**
     Phase
     */
    private int dashPhase;
    
    /**
     Dash offset
     */
    private long dashOffset;
    
    /**
     Miter limit
     */
    private int miterLimit;
    
    /**
     Flatness
     */
    private int flatness;
    
    /**
     The stroke style
     */
    private Matrix2 strokeStyle;
    
    /**
     The fill style
     */
    private RgbQuad fillStyle;
    
    /**
     The fill offset
     */
    private long fillOffset;
    
    /**
     The stroke offset
     */
    private long strokeOffset;
    
    /**
     The clip offset
     */
    private long clipOffset;
    
    /**
     The opacity
     */
    private long opacity;
    
    /**
     The shadow
     */
    private long shadow;
    
    /**
     The blend mode
     */
    private int blendMode;
    
    /**
     The render flags
     */
    private int renderFlags;
    
    /**
     The paint
     */
    private DibImage paint;
    
    /**
     Initializes new instance of GraphicsState2
     
     @param handle Handle to WMF/EMF record
     */
    public GraphicsState2(EmfRecord2 handle)
    {
         // Only the handle goes to the superclass; every field here starts at zero or null until a
         // setter runs, and the constructor sets none of them.
         super(handle);

    }
    public final Rectangle2 getTransform()
    {
        return this.transform;
    }
    /**
     * The reference is stored as given, without a copy, so the getter hands back the same object
     * the caller passed in.
     */
    public final void setTransform(Rectangle2 value)
    {
        this.transform = value;
    }

    public final int getLineWidth()
    {
        return this.lineWidth;
    }
    public final void setLineWidth(int value)
    {
        this.lineWidth = value;
    }

    public final int getLineCap()
    {
        return this.lineCap;
    }
    public final void setLineCap(int value)
    {
        this.lineCap = value;
    }

    public final int getLineJoin()
    {
        return this.lineJoin;
    }
    public final void setLineJoin(int value)
    {
        this.lineJoin = value;
    }

    public final int getDashPhase()
    {
        return this.dashPhase;
    }
    public final void setDashPhase(int value)
    {
        this.dashPhase = value;
    }

    public final long getDashOffset()
    {
        return this.dashOffset;
    }
    public final void setDashOffset(long value)
    {
        this.dashOffset = value;
    }

    public final int getMiterLimit()
    {
        return this.miterLimit;
    }
    public final void setMiterLimit(int value)
    {
        this.miterLimit = value;
    }

    public final int getFlatness()
    {
        return this.flatness;
    }
    public final void setFlatness(int value)
    {
        this.flatness = value;
    }

    public final Matrix2 getStrokeStyle()
    {
        return this.strokeStyle;
    }
    public final void setStrokeStyle(Matrix2 value)
    {
        this.strokeStyle = value;
    }

    public final RgbQuad getFillStyle()
    {
        return this.fillStyle;
    }
    public final void setFillStyle(RgbQuad value)
    {
        this.fillStyle = value;
    }

    public final long getFillOffset()
    {
        return this.fillOffset;
    }
    public final void setFillOffset(long value)
    {
        this.fillOffset = value;
    }

    public final long getStrokeOffset()
    {
        return this.strokeOffset;
    }
    public final void setStrokeOffset(long value)
    {
        this.strokeOffset = value;
    }

    public final long getClipOffset()
    {
        return this.clipOffset;
    }
    public final void setClipOffset(long value)
    {
        this.clipOffset = value;
    }

    public final long getOpacity()
    {
        return this.opacity;
    }
    public final void setOpacity(long value)
    {
        this.opacity = value;
    }

    public final long getShadow()
    {
        return this.shadow;
    }
    public final void setShadow(long value)
    {
        this.shadow = value;
    }

    public final int getBlendMode()
    {
        return this.blendMode;
    }
    public final void setBlendMode(int value)
    {
        this.blendMode = value;
    }

    public final int getRenderFlags()
    {
        return this.renderFlags;
    }
    public final void setRenderFlags(int value)
    {
        this.renderFlags = value;
    }

    public final DibImage getPaint()
    {
        return this.paint;
    }
    public final void setPaint(DibImage value)
    {
        this.paint = value;
    }

    /**
     Template method that determines whether another instance
     is deep equals to the current one.
     
     @param other The other object.
     @return True if the current instance is deep equals to the other instance, otherwise false.
     */
    protected final boolean deepEquals(GraphicsState2 other)
    {
        // The && chain stops at the first mismatch, and the superclass comparison runs before any
        // field here. Object fields go through ObjectUtils.referenceOrEquals and numeric fields
        // use ==, so long fields such as dashOffset are compared in full, unlike in hashCode.
        return super.deepEquals(other) && ObjectUtils.referenceOrEquals(this.transform, other.transform) && this.lineWidth == other.lineWidth && this.lineCap == other.lineCap && this.lineJoin == other.lineJoin && this.dashPhase == other.dashPhase && this.dashOffset == other.dashOffset && this.miterLimit == other.miterLimit && this.flatness == other.flatness && ObjectUtils.referenceOrEquals(this.strokeStyle, other.strokeStyle) && ObjectUtils.referenceOrEquals(this.fillStyle, other.fillStyle) && this.fillOffset == other.fillOffset && this.strokeOffset == other.strokeOffset && this.clipOffset == other.clipOffset && this.opacity == other.opacity && this.shadow == other.shadow && this.blendMode == other.blendMode && this.renderFlags == other.renderFlags && ObjectUtils.referenceOrEquals(this.paint, other.paint);
    }
    
    /**
     Determines whether the current instance is equals to another instance.
     
     @param obj The instance to check equality.
     @return True if the specified instance is equals to the current instance, otherwise false.
     */
    @Override
    public boolean equals(Object obj)
    {
        // The null check comes first, so the identity and type checks below only ever see a
        // non-null argument.
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        // Both sides must report the same type from ObjectUtils.getType, which keeps the check
        // symmetric between this class and any subclass and guards the cast below.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
        {
            return false;
        }
        return deepEquals((GraphicsState2) obj);
    }

    @Override
    public int hashCode() {
        // The superclass hash is the seed, so the superclass fields affect the result along with
        // the fields below.
        int result = super.hashCode();
        // Java's * binds tighter than ^, so each step is (result * 397) ^ field, and int overflow
        // wraps silently. A null reference adds 0. For example, with a seed of 1 and a null
        // transform the result is 397; a lineWidth of 2 then gives 157609 ^ 2 = 157611.
        result = result * 397 ^ (this.transform != null ? this.transform.hashCode() : 0);
        result = result * 397 ^ this.lineWidth;
        result = result * 397 ^ this.lineCap;
        result = result * 397 ^ this.lineJoin;
        result = result * 397 ^ this.dashPhase;
        // The cast keeps only the low 32 bits of the long, so two values that differ only in their
        // upper bits hash alike; this is allowed because equality still compares the full values.
        result = result * 397 ^ (int) this.dashOffset;
        result = result * 397 ^ this.miterLimit;
        result = result * 397 ^ this.flatness;
        result = result * 397 ^ (this.strokeStyle != null ? this.strokeStyle.hashCode() : 0);
        result = result * 397 ^ (this.fillStyle != null ? this.fillStyle.hashCode() : 0);
        result = result * 397 ^ (int) this.fillOffset;
        result = result * 397 ^ (int) this.strokeOffset;
        result = result * 397 ^ (int) this.clipOffset;
        result = result * 397 ^ (int) this.opacity;
        result = result * 397 ^ (int) this.shadow;
        result = result * 397 ^ this.blendMode;
        result = result * 397 ^ this.renderFlags;
        result = result * 397 ^ (this.paint != null ? this.paint.hashCode() : 0);
        return result;
    }
}
