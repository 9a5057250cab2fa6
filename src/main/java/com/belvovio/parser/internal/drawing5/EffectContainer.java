/*
 * Holds a byte kind and a long offset for an effect, together with an effect format and a color
 * format created in the constructor with this object passed as their parent. Each setter stores
 * its value and then bumps a private change counter. The two format objects are never replaced
 * after construction and are exposed only through interface-typed getters.
 */
package com.belvovio.parser.internal.drawing5;

class EffectContainer implements ParentContainer
{
    private byte kind;
    private EffectFormat effectFormat;
    private ColorFormat colorFormat;
    private long offset;
    private ParentContainer parent;
    
    public final byte getKind() {
        return this.kind;
    }
    
    public final void setKind(final byte kind) {
        this.kind = kind;
        this.markChanged();
    }
    
    public final IEffectFormat getEffectFormat() {
        return this.effectFormat;
    }
    
    public final IColorFormat getColorFormat() {
        return this.colorFormat;
    }
    
    public final long getOffset() {
        return this.offset;
    }
    
    public final void setOffset(final long offset) {
        this.offset = offset;
        this.markChanged();
    }
    
    EffectContainer(final ParentContainer parent) {
        this.kind = 0;
        this.parent = parent;
        this.effectFormat = new EffectFormat(this);
        this.colorFormat = new ColorFormat(this);
    }
    
    @Override
    public final ParentContainer getParent_Immediate() {
        return this.parent;
    }
    
    private void markChanged() {
        ++this.changeCount;
    }
    
    private long changeCount;
}
