/*
 * A text value record, registered with the base as type 23. Two instances are equal when they have
 * the same runtime type and equal text; the parent key and other base state play no part, and
 * hashCode uses only the text, so it agrees with equals.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.shaded.core.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

public class StringValue extends PropertyBase<ItemKey>
{
    private String text;

    public StringValue(ItemKey parent)
    {
        super(23, parent);
    }

    public StringValue(ItemKey parent, String text)
    {
        // Runs the one-argument constructor first, so the base is set up before the text is
        // stored.
        this(parent);
        this.setText(text);
    }

    public String getText()
    {
        return this.text;
    }

    public StringValue setText(String value)
    {
        // Returns this so that calls can be chained.
        this.text = value;
        return this;
    }

    protected boolean valueEquals(StringValue other)
    {
        // The same instance is equal at once; a null argument is unequal; otherwise the texts are
        // compared with StringHelper.areEqual.
        if (AnnotationTypes.referenceEquals(this, other))
            return true;

        if (AnnotationTypes.referenceEquals(null, other))
            return false;

        return StringHelper.areEqual(this.getText(), other.getText());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (AnnotationTypes.referenceEquals(null, obj))
            return false;

        // The runtime types reported by AnnotationTypes.getTypeOf must be equivalent, so a
        // subclass instance with the same text is not equal.
        if (!AnnotationTypes.getTypeOf(obj).isEquivalentTo(AnnotationTypes.getTypeOf(this)))
            return false;

        return this.valueEquals((StringValue)obj);
    }

    @Override
    public int hashCode()
    {
        // Null text hashes to 0; equal non-null texts share String.hashCode.
        return getText() != null ? getText().hashCode() : 0;
    }
}
