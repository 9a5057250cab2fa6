/*
 * Models a text field inside a portion. It holds the field type and a FormatCollection whose value
 * slot stores a ParagraphFormat and whose default slot stores a Guid. The copy constructor
 * installs a fresh ParagraphFormat before calling copyFrom, because copyFrom reads that format
 * back through getParagraphFormat and copies the source's settings into it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Guid;

/**
 * Represents field.
 */
public final class Field extends DomObject<Portion> implements IField {
    private IFieldType fieldType;
    private FormatCollection formatCollection = new FormatCollection();

    Field(Portion parentImmediate, Field field) {
        super(parentImmediate);

        this.setParagraphFormat(new ParagraphFormat(this));
        this.copyFrom(field);
    }

    Field(Portion parentImmediate, FieldType fieldType) {
        super(parentImmediate);

        this.fieldType = fieldType;

        // A newly generated Guid becomes the default format, so each field built here starts with
        // its own.
        this.applyDefaultFormat(Guid.newGuid().copy());
        this.setParagraphFormat(new ParagraphFormat(this));
    }

    final FormatCollection getFormatCollection() {
        return formatCollection;
    }

    /**
     * Gets field type.
     */
    @Override
    public final IFieldType getType() {
        return fieldType;
    }

    @Override
    public final void setType(IFieldType value) {
        fieldType = value;
    }

    final Guid getDefaultFormat() {
        return getFormatCollection().getDefault();
    }

    final void applyDefaultFormat(Guid value) {
        getFormatCollection().setDefault(value.copy());
    }

    private void copyFrom(Field field) {
        this.fieldType = field.fieldType;

        this.getParagraphFormat().copyFrom(field.getParagraphFormat());

        // The copy takes the source's type and paragraph settings but gets a new Guid instead of
        // the source's default format.
        this.applyDefaultFormat(Guid.newGuid().copy());
    }

    private ParagraphFormat getParagraphFormat() {
        // The cast assumes the value slot holds a ParagraphFormat, which both constructors set.
        return (ParagraphFormat)getFormatCollection().getValue();
    }

    private void setParagraphFormat(ParagraphFormat format) {
        getFormatCollection().setValue(format);
    }

    final Portion getPortion() {
        return parent;
    }

    @Override
    public final IBaseSlide getSlide() {
        return parent != null ? ((IPortion) (parent)).getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {
        return parent != null ? ((IPortion) (parent)).getPresentation() : null;
    }
}
