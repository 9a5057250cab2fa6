/*
 * Holds paragraph formatting whose values sit in an id-keyed PropertyStore that resolves through a
 * replaceable source. New instances fall back to a shared default snapshot, setInheritanceContext
 * switches to the style sheet's format for the current level, and inheritFrom switches to a
 * snapshot of another format's store. Font settings live in a separate, lazily created bag, and
 * the hidden flag is a plain field. deepCopy clones the object and then replaces the store, the
 * bag and each complex property value with copies.
 */
package com.belvovio.parser.internal.rendering2;

final class TextFormat extends ParagraphPropertiesBase implements Cloneable
{
    /**
     * Built once from DefaultStyles in the static initializer and handed to every new instance's
     * store, so all instances start from the same source object.
     */
    private static PropertySnapshotBase defaultSource;

    /**
     * Kept outside the store; it stays null until read through getPropertyBag or assigned, and
     * isEmpty checks its count.
     */
    private FontSettings propertyBag;
    /**
     * A plain field, not a store entry, so the shallow clone copies it and isEmpty tests it
     * separately.
     */
    private boolean hidden;
    private PropertyStore properties;

    static final class LevelPropertiesSource implements PropertySnapshotBase, Cloneable
    {
        private PropertyStore properties;

        public LevelPropertiesSource(TextFormat textFormat, StyleSheet styles)
        {
            // The level is read once here, through getLevel on the format, so a later level change
            // on that format does not move this source to another style-sheet entry.
            this.properties = styles.getLevelFormat(textFormat.getLevel()).properties;
        }

        /**
         * Gets the properties store.
         */
        @Override
        public final PropertyStore getProperties()
        {
            return this.properties;
        }

        /**
         * Returns a deep copy of this object.
         */
        @Override
        public final PropertySnapshotBase copy()
        {
            LevelPropertiesSource copy = (LevelPropertiesSource) this.memberwiseClone();
            if (this.properties != null)
            {
                // Without this step the clone would share the store with this source; replacing it
                // keeps later edits to either one apart.
                copy.properties = this.properties.copy();
            }

            return copy;
        }

        private Object memberwiseClone()
        {
            try
            {
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                // Both classes implement Cloneable, so this path is not expected; the checked
                // exception is wrapped to keep the caller's signature free of it.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Initializes static members of the {@link TextFormat} class.
     */
    static
    {
        defaultSource = new PropertySnapshot(DefaultStyles.getDefaults());
    }

    /**
     * Initializes a new instance of the {@link TextFormat} class.
     */
    TextFormat()
    {
        this.properties = new PropertyBagImpl();
        // Every new format resolves missing values through the shared default source until
        // setInheritanceContext, inheritFrom or setPropertySource replaces it.
        this.properties.setSource(defaultSource);
    }

    /**
     * Returns a deep copy of this object.
     */
    final TextFormat deepCopy()
    {
        // After the shallow clone, the copy still shares this object's store and bag. The store is
        // swapped first so that the setProperty calls below write into the copy's own store, not
        // this one.
        TextFormat copy = (TextFormat) this.memberwiseClone();
        if (this.properties != null)
        {
            copy.properties = this.properties.copy();
        }

        if (this.propertyBag != null)
        {
            copy.propertyBag = this.propertyBag.copy();
        }

        Frame2 frame;
        // Each mutable value read here with getProperty from this format is copied into the copy
        // under the same id, for ids 15, 17, 16, 18, 12, 13, 14 and 19; a null read leaves that
        // value as the store copy holds it.
        if ((frame = (Frame2) getProperty(15)) != null)
        {
            copy.setProperty(15, frame.copy());
        }

        Shading shading;
        if ((shading = (Shading) getProperty(17)) != null)
        {
            copy.setProperty(17, shading.copy());
        }

        Borders borders;
        if ((borders = (Borders) getProperty(16)) != null)
        {
            copy.setProperty(16, borders.copy());
        }

        Numbering numbering;
        if ((numbering = (Numbering) getProperty(18)) != null)
        {
            copy.setProperty(18, numbering.copy());
        }

        Indent leftIndent;
        if ((leftIndent = (Indent) getProperty(12)) != null)
        {
            copy.setProperty(12, leftIndent.copy());
        }

        Indent rightIndent;
        if ((rightIndent = (Indent) getProperty(13)) != null)
        {
            copy.setProperty(13, rightIndent.copy());
        }

        Indent firstLineIndent;
        if ((firstLineIndent = (Indent) getProperty(14)) != null)
        {
            copy.setProperty(14, firstLineIndent.copy());
        }

        TabStopCollection tabStops;
        if ((tabStops = (TabStopCollection) getProperty(19)) != null)
        {
            copy.setProperty(19, tabStops.copy());
        }

        if (this.hasExtensions())
        {
            // Extensions are copied through copyExtensions and set under id 20 in the copy's
            // store.
            copy.setExtensions(this.copyExtensions());
        }

        return copy;
    }

    final Object getProperty(int id)
    {
        // Calls the store's getProperty, which deepCopy uses, while the typed accessors below go
        // through getPropertyValue.
        return this.properties.getProperty(id);
    }

    final void setInheritanceContext(StyleSheet styles)
    {
        // The style sheet must have a level format for the current level, since the new source
        // reads its properties immediately.
        this.setPropertySource(new LevelPropertiesSource(this, styles));
    }

    final void inheritFrom(TextFormat format)
    {
        // Wraps the other format's store in a snapshot and makes that snapshot this store's
        // source.
        this.setPropertySource(new PropertySnapshot(format.properties));
    }

    final void setPropertySource(PropertySnapshotBase source)
    {
        this.properties.setSource(source);
    }

    private void setProperty(int id, Object value)
    {
        this.properties.setProperty(id, value);
    }

    private Object getPropertyValue(int id)
    {
        return this.properties.getPropertyValue(id);
    }

    @Override
    public final com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> getExtensions()
    {
        // Unchecked cast: whatever is stored under id 20 must be that writer type, or a
        // ClassCastException follows.
        return (com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension>) this.getPropertyValue(20);
    }

    @Override
    public final void setExtensions(com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase<SvgExtension> value)
    {
        this.setProperty(20, value);
    }

    /**
     * Gets the frame where the paragraph appears.
     */
    final Frame2 getFrame()
    {
        return (Frame2) this.getPropertyValue(15);
    }

    /**
     * Sets the frame where the paragraph appears.
     */
    final void setFrame(Frame2 value)
    {
        this.setProperty(15, value);
    }

    /**
     * Gets the shading applied to the paragraph.
     */
    final Shading getShading()
    {
        return (Shading) this.getPropertyValue(17);
    }

    /**
     * Sets the shading applied to the paragraph.
     */
    final void setShading(Shading value)
    {
        this.setProperty(17, value);
    }

    /**
     * Gets the borders applied to the paragraph.
     */
    final Borders getBorders()
    {
        return (Borders) this.getPropertyValue(16);
    }

    /**
     * Sets the borders applied to the paragraph.
     */
    final void setBorders(Borders value)
    {
        this.setProperty(16, value);
    }

    /**
     * Gets the numbering.
     */
    final Numbering getNumbering()
    {
        return (Numbering) this.getPropertyValue(18);
    }

    /**
     * Sets the numbering.
     */
    final void setNumbering(Numbering value)
    {
        this.setProperty(18, value);
    }

    /**
     * Gets the numbering level.
     */
    final int getLevel()
    {
        // The stored Integer is unboxed, so a null value for id 0 throws NullPointerException; the
        // same holds for every int and boolean getter here.
        return (Integer) this.getPropertyValue(0);
    }

    /**
     * Sets the numbering level.
     */
    final void setLevel(int value)
    {
        this.setProperty(0, value);
    }

    /**
     * Gets the alignment of the paragraph.
     */
    final int getAlignment()
    {
        return (Integer) this.getPropertyValue(1);
    }

    /**
     * Sets the alignment of the paragraph.
     */
    final void setAlignment(int value)
    {
        this.setProperty(1, value);
    }

    /**
     * Gets the space added before the paragraph.
     */
    final int getSpacingBefore()
    {
        return (Integer) this.getPropertyValue(2);
    }

    /**
     * Sets the space added before the paragraph.
     */
    final void setSpacingBefore(int value)
    {
        this.setProperty(2, value);
    }

    final void setKeepNext(boolean value)
    {
        this.setProperty(3, value);
    }

    final int getTabLevel()
    {
        return (Integer) this.getPropertyValue(4);
    }

    final void setTabLevel(int value)
    {
        this.setProperty(4, value);
    }

    final void setSuppressed(boolean value)
    {
        this.setProperty(5, value);
    }

    /**
     * Gets the space added after the paragraph.
     */
    final int getSpacingAfter()
    {
        return (Integer) this.getPropertyValue(6);
    }

    /**
     * Sets the space added after the paragraph.
     */
    final void setSpacingAfter(int value)
    {
        this.setProperty(6, value);
    }

    final void setKeepTogether(boolean value)
    {
        this.setProperty(7, value);
    }

    /**
     * Gets the outline level.
     */
    final int getOutlineLevel()
    {
        return (Integer) this.getPropertyValue(8);
    }

    /**
     * Sets the outline level.
     */
    final void setOutlineLevel(int value)
    {
        this.setProperty(8, value);
    }

    /**
     * Gets the numbering identifier.
     */
    final int getNumberingId()
    {
        return (Integer) this.getPropertyValue(9);
    }

    /**
     * Sets the numbering identifier.
     */
    final void setNumberingId(int value)
    {
        this.setProperty(9, value);
    }

    final boolean isRightToLeft()
    {
        return (Boolean) this.getPropertyValue(10);
    }

    final void setRightToLeft(boolean value)
    {
        this.setProperty(10, value);
    }

    final FontSettings getPropertyBag()
    {
        // Created whenever the field is null, so this getter never returns null; isEmpty relies on
        // that.
        if (this.propertyBag == null)
        {
            this.propertyBag = new FontSettings();
        }

        return this.propertyBag;
    }

    final void setPropertyBag(FontSettings value)
    {
        this.propertyBag = value;
    }

    /**
     * Gets left indentation for the paragraph.
     */
    final Indent getLeftIndent()
    {
        return (Indent) this.getPropertyValue(12);
    }

    /**
     * Sets left indentation for the paragraph.
     */
    final void setLeftIndent(Indent value)
    {
        this.setProperty(12, value);
    }

    /**
     * Gets right indentation for the paragraph.
     */
    final Indent getRightIndent()
    {
        return (Indent) this.getPropertyValue(13);
    }

    /**
     * Sets right indentation for the paragraph.
     */
    final void setRightIndent(Indent value)
    {
        this.setProperty(13, value);
    }

    /**
     * Gets indentation for the first line of the paragraph.
     */
    final Indent getFirstLineIndent()
    {
        return (Indent) this.getPropertyValue(14);
    }

    /**
     * Sets indentation for the first line of the paragraph.
     */
    final void setFirstLineIndent(Indent value)
    {
        this.setProperty(14, value);
    }

    /**
     * Sets tab stops.
     */
    final void setTabStops(TabStopCollection value)
    {
        this.setProperty(19, value);
    }

    private int getCount()
    {
        return this.properties.getCount();
    }

    final boolean hasFrameSize()
    {
        // Reads the frame twice through the store; the result is true only when a frame resolves
        // and its size is nonzero.
        return this.getFrame() != null && this.getFrame().getSize() != 0;
    }

    final boolean isHidden()
    {
        return this.hidden;
    }

    final void setHidden(boolean value)
    {
        this.hidden = value;
    }

    final boolean isEmpty()
    {
        // Empty means no entries counted by the store, not hidden, and no font settings; calling
        // it creates the font bag if it did not exist yet.
        return
            this.getCount() == 0 &&
                !this.hidden &&
                this.getPropertyBag().getCount() == 0;
    }

    private Object memberwiseClone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
