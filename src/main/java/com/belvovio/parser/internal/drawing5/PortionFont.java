/*
 * Holds per-portion font state for an IPortionFormat: a transparency byte and a font stored as an
 * index into a font registry. The registry is looked up once in the constructor, from the
 * presentation component found by walking up from the portion format. Both setters end in
 * notifyPortionChanged, which calls ensureInitialized on the portion format when it is a
 * PVIObject.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class PortionFont extends ParagraphFormatBase
{
    private byte transparency;

    private IPortionFormat portionFormat;

    private IPresentationComponent component;

    private Nullable2<Integer> fontIndex;

    private FontCache2 fontRegistry;

    public PortionFont(IPortionFormat portionFormat)
    {
        fontIndex = new Nullable2<Integer>();

        // portionFormat has to be assigned before the registry lookup, because getComponent walks
        // up from it.
        this.portionFormat = portionFormat;

        this.fontRegistry = SlideFontsHolder.getFontsFor(this.getComponent());
    }

    public final byte getTransparency()
    {
        return this.transparency;
    }

    public final void setTransparency( byte value)
    {
        // The values are compared as floats, and notification happens only on an actual change.
        if (!MiscUtils.sameFloat((float)this.transparency, (float)value))
        {
            this.transparency = value;
            notifyPortionChanged();
        }
    }

    public final IFontData getFont()
    {
        if (!this.fontIndex.getHasValue())
            return null;
        // The stored index is masked to 16 bits, so -1 is looked up as 65535.
        return getFontRegistry().getEntry(this.fontIndex.getValue() & 0xFFFF).getFontData();
    }

    public final void setFont( IFontData value)
    {
        // Registers the font under the script type of its name and keeps the returned index; null
        // clears the index, and both paths notify.
        if (value != null)
            this.fontIndex = new Nullable2<Integer>(getFontRegistry().addFont(FontCache2.getScriptType(value.getFontName()), value));
        else
            this.fontIndex = new Nullable2<Integer>();

        notifyPortionChanged();
    }

    final IPresentationComponent getComponent()
    {
        if (this.component == null)
        {
            // The one-element array is the out-parameter for findAncestor; the result is cached,
            // so the walk repeats only while no ancestor has been found.
            IPresentationComponent[] components = { this.component };
            AncestorFinder.findAncestor(IPresentationComponent.class, (ParentContainer)this.portionFormat, components);
            this.component = components[0];
        }

        return this.component;
    }

    final FontCache2 getFontRegistry()
    {
        return this.fontRegistry;
    }

    private void notifyPortionChanged()
    {
        if (ObjectCasts.isInstanceOf(this.portionFormat, PVIObject.class))
            ((PVIObject)this.portionFormat).ensureInitialized();
    }
}
