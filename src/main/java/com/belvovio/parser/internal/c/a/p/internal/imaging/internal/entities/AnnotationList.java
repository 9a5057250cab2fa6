package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/// <summary>
/// Annotation Scale List Object
/// </summary>
public class AnnotationList extends BaseSettings
{
    /// <summary>
    /// Gets or sets the annotations.
    /// </summary>
    /// <value>
    /// The annotations.
    /// </value>
    private ObjectList<StringValue> annotations;

    /// <summary>
    /// Initializes a new instance of the <see cref="AnnotationList"/> class.
    /// </summary>
    public AnnotationList()
    {
        // Object type 51 marks this list. The entries start out as an empty, non-null list.
        setObjectType(51);
        annotations = new ObjectList<StringValue>();
    }

    /// <summary>
    /// Gets or sets the annotations.
    /// </summary>
    /// <value>
    /// The annotations.
    /// </value>
    public final ObjectList<StringValue> getAnnotations()
    {
        return this.annotations;
    }

    /**
     * Stores the given list as is, without copying it, so null is accepted and later getters
     * return it.
     */
    public final void setAnnotations(ObjectList<StringValue> value)
    {
        this.annotations = value;
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visit(this);
    }
}
