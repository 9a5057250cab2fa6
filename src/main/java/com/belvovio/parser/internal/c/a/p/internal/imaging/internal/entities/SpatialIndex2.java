package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/// <summary>
/// Represents spatial index entry
/// </summary>
public class SpatialIndex2 extends BaseSettings
{
    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    /// <value>
    /// The version.
    /// </value>
    private final DoubleValue version;

    /// <summary>
    /// Gets or sets the index of the nodes.
    /// </summary>
    /// <value>
    /// The index of the nodes.
    /// </value>
    private ObjectList<StringValue> nodeIndices;

    /// <summary>
    /// Gets or sets the entity handles.
    /// </summary>
    /// <value>
    /// The entity handles.
    /// </value>
    private ObjectList<StringValue> entityHandles;

    /// <summary>
    /// Gets or sets the index flags.
    /// </summary>
    /// <value>
    /// The index flags.
    /// </value>
    private ObjectList<IntProperty> indexFlags;

    /// <summary>
    /// Initializes a new instance of the <see cref="SpatialIndex2"/> class.
    /// </summary>
    public SpatialIndex2()
    {
        // The version tag is code 40 under "AcDbIndex". It is created before the object type is
        // set, and the three lists start out empty rather than null.
        this.version = (DoubleValue)TagFactory.create(40, this, "AcDbIndex");
        this.setObjectType(54);
        this.nodeIndices = new ObjectList<StringValue>();
        this.entityHandles = new ObjectList<StringValue>();
        this.indexFlags = new ObjectList<IntProperty>();
    }

    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    /// <value>
    /// The version.
    /// </value>
    public final double getVersion()
    {
        return this.version.getValue();
    }
    /**
     * Stored in the code-40 tag, so the value is part of the tag map under "AcDbIndex".
     */
    public final void setVersion(double value)
    {
        this.version.setValue(value);
    }

    /// <summary>
    /// Gets or sets the index of the nodes.
    /// </summary>
    /// <value>
    /// The index of the nodes.
    /// </value>
    public final ObjectList<StringValue> getNodeIndices()
    {
        // Returns the live list, so changes made by callers appear directly in this object.
        return this.nodeIndices;
    }
    public final void setNodeIndices(ObjectList<StringValue> value)
    {
        this.nodeIndices = value;
    }

    /// <summary>
    /// Gets or sets the entity handles.
    /// </summary>
    /// <value>
    /// The entity handles.
    /// </value>
    public final ObjectList<StringValue> getEntityHandles()
    {
        return this.entityHandles;
    }
    public final void setEntityHandles(ObjectList<StringValue> value)
    {
        this.entityHandles = value;
    }

    /// <summary>
    /// Gets or sets the index flags.
    /// </summary>
    /// <value>
    /// The index flags.
    /// </value>
    public final ObjectList<IntProperty> getIndexFlags()
    {
        return this.indexFlags;
    }
    /**
     * Replaces the list without copying it. The three lists are kept separately, and nothing here
     * keeps their lengths in step.
     */
    public final void setIndexFlags(ObjectList<IntProperty> value)
    {
        this.indexFlags = value;
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visit(this);
    }
}
