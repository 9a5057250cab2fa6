package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * The implementation of shape style format
 */
class FormatStyleData implements IFormat, Versioned {

    //region Members
    // Children fill style
    private final FillFormat fill;

    // Children line style
    private final LineFormat line;

    // Children effect style
    private final EffectFormat effect;

    // Children 3D style
    private final ThreeDFormat threeD;

    // Children text style
    private final DataFormatBinding textFormat;

    // Parent container
    private final ParentContainer parent;

    /**
     * Cached on first lookup by getParent_IPresentationComponent.
     */
    private IPresentationComponent component;

    private long version;
    //endregion Members

    //region Constructor
    /**
     * Initializes a new instance of the class.
     *
     * @param parent The parent container.
     */
    FormatStyleData(ParentContainer parent, FillFormat fill, LineFormat line,
            EffectFormat effect, ThreeDFormat threeD, DataFormatBinding textFormat) {
        this.parent = parent;
        this.textFormat = textFormat;

        // Keep the style objects
        this.fill = fill;
        this.line = line;
        this.effect = effect;
        this.threeD = threeD;
    }
    //endregion Constructor

    //region Properties
    /**
     * Gets the fill style.
     */
    @Override
    public final IFillFormat getFill() {
        return this.fill;
    }

    /**
     * Gets the line style.
     */
    @Override
    public final ILineFormat getLine() {
        return this.line;
    }

    /**
     * Gets the effect format.
     */
    @Override
    public final IEffectFormat getEffect() {
        return this.effect;
    }

    /**
     * Gets the style 3D format.
     */
    @Override
    public final IThreeDFormat getEffect3D() {
        return this.threeD;
    }

    //endregion Properties
    //region Internal methods
    /**
     * Copies the specified format.
     *
     * @param format The format.
     */
    final void copyFrom(IFormat format) {
        // Each child copies in place, so the references held here stay the same objects.
        this.fill.copyFrom(format.getFill());
        this.line.copyFrom(format.getLine());
        this.effect.copyFrom(format.getEffect());
        this.threeD.copyFrom(format.getEffect3D());
        // The source must be a Format or the cast throws. The text format is copied only when
        // scene 3D data exists.
        if (((Format) format).getScene3D().getData() != null) {
            this.textFormat.copyFrom(((Format) format).getScene3D().getData().getFormat());
        }

        // The own counter is bumped so getVersion changes even when the child sums happen to
        // cancel.
        this.markChanged();
    }

//endregion Internal methods
    //region Versioned
    /**
     * Gets current version.
     *
     * @return The version.
     */
    @Override
    public final long getVersion() {
        // Unsigned 32-bit sum of the own counter and the fill, line, effect and 3D versions,
        // wrapping on overflow. For example, 0xFFFFFFFF plus 1 gives 0. The text format is not
        // part of it.
        return (((((this.version & 4294967295L)
                + (this.fill.getVersion() & 4294967295L) & 4294967295L)
                + (this.line.getVersion() & 4294967295L) & 4294967295L)
                + (this.effect.getVersion() & 4294967295L) & 4294967295L)
                + (this.threeD.getVersion() & 4294967295L))
                & 4294967295L;
    }

    //endregion Versioned
    //region Mark changed
    /**
     * Mark this format as changed.
     */
    private void markChanged() {
        this.version++;
    }

//endregion Mark changed
    //region ParentNode

    /**
     * Gets the parent format.
     */
    @Override
    public final ParentContainer getParent_Immediate() {
        return this.parent;
    }

    /**
     * Gets the presentation component.
     */
    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The lookup result is cached. If no ancestor is found it stays null and is searched again
        // on the next call.
        if (this.component == null) {
            IPresentationComponent[] p = new IPresentationComponent[]{this.component};
            AncestorFinder.findAncestor(IPresentationComponent.class, this.parent, p);
            this.component = p[0];
        }
        return this.component;
    }

    //endregion ParentNode
    //region Object overrides
    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current object;
     * otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Non-Format objects fall back to identity. The text format and version are not compared.
        Format format = ObjectCasts.castTo(obj, Format.class);
        if (format == null) {
            return super.equals(obj);
        }

        return this.fill.equals(format.getFill())
                && this.line.equals(format.getLine())
                && this.effect.equals(format.getEffect())
                && this.threeD.equals(format.getEffect3D());
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        throw new NotImplementedException();
    }

    //endregion Object overrides
}
