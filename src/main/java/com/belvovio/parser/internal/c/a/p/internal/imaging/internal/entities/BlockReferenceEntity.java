package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/// <summary>
/// Block Reference Entity.
/// </summary>
public class BlockReferenceEntity extends CadEntity2
{
    /// <summary>
    /// Gets or sets the position.
    /// </summary>
    /// <value>
    /// The position.
    /// </value>
    private final Point3D position;

    /// <summary>
    /// Gets or sets the block name.
    /// </summary>
    /// <value>
    /// The block name.
    /// </value>
    private final StringValue blockName;

    /// <summary>
    /// Gets or sets the scale x.
    /// </summary>
    /// <value>
    /// The scale x.
    /// </value>
    private final DoubleValue scaleX;

    /// <summary>
    /// Gets or sets the scale y.
    /// </summary>
    /// <value>
    /// The scale y.
    /// </value>
    private final DoubleValue scaleY;

    /// <summary>
    /// Gets or sets the scale z.
    /// </summary>
    /// <value>
    /// The scale z.
    /// </value>
    private final DoubleValue scaleZ;

    /// <summary>
    /// Gets or sets the attributes flag.
    /// </summary>
    /// <value>
    /// The attributes flag.
    /// </value>
    private final ShortProperty attributesFlag;

    /// <summary>
    /// Gets or sets the attributes flag M insert.
    /// </summary>
    /// <value>
    /// The attributes flag M insert.
    /// </value>
    private final ShortProperty mInsertAttributesFlag;

    /// <summary>
    /// Gets or sets the column count.
    /// </summary>
    /// <value>
    /// The column count.
    /// </value>
    private final ShortProperty columnCount;

    /// <summary>
    /// Gets or sets the row count.
    /// </summary>
    /// <value>
    /// The row count.
    /// </value>
    private final ShortProperty rowCount;

    /// <summary>
    /// Gets or sets the rotation.
    /// </summary>
    /// <value>
    /// The rotation.
    /// </value>
    private final DoubleValue rotation;

    /// <summary>
    /// Gets or sets the column spacing.
    /// </summary>
    /// <value>
    /// The column spacing.
    /// </value>
    private final DoubleValue columnSpacing;

    /// <summary>
    /// Gets or sets the row spacing.
    /// </summary>
    /// <value>
    /// The row spacing.
    /// </value>
    private final DoubleValue rowSpacing;

    /// <summary>
    /// Initializes a new instance of the <see cref="BlockReferenceEntity"/> class.
    /// </summary>
    public BlockReferenceEntity()
    {
        // Type index 15 is the entity index. getObjectType separately reports 7.
        this.setTypeIndex(15);
        this.getNormal().registerWith("AcDbBlockReference", this);
        // Two tags share code 66, one under "AcDbBlockReference" and one under "AcDbMInsertBlock".
        // Which one applies depends on which was set.
        this.attributesFlag = (ShortProperty)TagFactory.create(66, this, "AcDbBlockReference");
        this.mInsertAttributesFlag = (ShortProperty)TagFactory.create(66, this, "AcDbMInsertBlock");
        this.blockName = (StringValue)TagFactory.create(2, this, "AcDbBlockReference");
        this.position = Point3D.create(10, 20, 30);
        this.position.registerWith("AcDbBlockReference", this);
        this.scaleX = (DoubleValue)TagFactory.create(41, this, "AcDbBlockReference");
        this.scaleY = (DoubleValue)TagFactory.create(42, this, "AcDbBlockReference");
        this.scaleZ = (DoubleValue)TagFactory.create(43, this, "AcDbBlockReference");
        this.rotation = (DoubleValue)TagFactory.create(50, this, "AcDbBlockReference");
        this.columnCount = (ShortProperty)TagFactory.create(70, this, "AcDbBlockReference");
        this.rowCount = (ShortProperty)TagFactory.create(71, this, "AcDbBlockReference");
        this.columnSpacing = (DoubleValue)TagFactory.create(44, this, "AcDbBlockReference");
        this.rowSpacing = (DoubleValue)TagFactory.create(45, this, "AcDbBlockReference");
        // Scales default to 1.0 but are disabled. Until a setter enables them or they are read in,
        // they keep that default.
        this.scaleX.setValue(1.0);
        this.scaleY.setValue(1.0);
        this.scaleZ.setValue(1.0);
        this.scaleX.setEnabled(false);
        this.scaleY.setEnabled(false);
        this.scaleZ.setEnabled(false);
    }

    /// <summary>
    /// Gets or sets the column count.
    /// </summary>
    /// <value>
    /// The column count.
    /// </value>
    public final short getColumnCount()
    {
        return this.columnCount.getValue();
    }

    public final void setColumnCount(short value)
    {
        this.columnCount.setValue(value);
    }

    /// <summary>
    /// Gets or sets the column spacing.
    /// </summary>
    /// <value>
    /// The column spacing.
    /// </value>
    public final double getColumnSpacing()
    {
        return this.columnSpacing.getValue();
    }

    public final void setColumnSpacing(double value)
    {
        this.columnSpacing.setValue(value);
    }

    /// <summary>
    /// Gets or sets the attributes flag.
    /// </summary>
    /// <value>
    /// The attributes flag.
    /// </value>
    public final short getAttributesFlag()
    {
        // The MINSERT flag is used only when it alone is set
        if (!this.tagsByClass.get_Item("AcDbBlockReference").getTag(66).isSet() && this.tagsByClass.get_Item("AcDbMInsertBlock").getTag(66).isSet())
        {
            return this.mInsertAttributesFlag.getValue();
        }

        return this.attributesFlag.getValue();
    }
    /**
     * Uses the same rule as the getter, so a value read from one tag is written back to that same
     * tag.
     */
    public final void setAttributesFlag(short value)
    {
        if (!this.tagsByClass.get_Item("AcDbBlockReference").getTag(66).isSet() && this.tagsByClass.get_Item("AcDbMInsertBlock").getTag(66).isSet())
        {
            this.mInsertAttributesFlag.setValue(value);
        }
        else
        {
            this.attributesFlag.setValue(value);
        }
    }

    /// <summary>
    /// Gets or sets the position.
    /// </summary>
    /// <value>
    /// The position.
    /// </value>
    public final Point3D getPosition()
    {
        return this.position;
    }

    /// <summary>
    /// Gets or sets the name of the block.
    /// </summary>
    /// <value>
    /// The name of the block.
    /// </value>
    public final String getBlockName()
    {
        return this.blockName.getValue();
    }

    public final void setBlockName(String value)
    {
        this.blockName.setValue(value);
    }

    /// <summary>
    /// Gets or sets the rotation.
    /// </summary>
    /// <value>
    /// The rotation.
    /// </value>
    public final double getRotation()
    {
        return this.rotation.getValue();
    }

    public final void setRotation(double value)
    {
        this.rotation.setValue(value);
    }

    /// <summary>
    /// Gets or sets the row count.
    /// </summary>
    /// <value>
    /// The row count.
    /// </value>
    public final short getRowCount()
    {
        return this.rowCount.getValue();
    }

    public final void setRowCount(short value)
    {
        this.rowCount.setValue(value);
    }

    /// <summary>
    /// Gets or sets the row spacing.
    /// </summary>
    /// <value>
    /// The row spacing.
    /// </value>
    public final double getRowSpacing()
    {
        return this.rowSpacing.getValue();
    }

    public final void setRowSpacing(double value)
    {
        this.rowSpacing.setValue(value);
    }

    /// <summary>
    /// Gets or sets the scale x.
    /// </summary>
    /// <value>
    /// The scale x.
    /// </value>
    public final double getScaleX()
    {
        return this.scaleX.getValue();
    }

    public final void setScaleX(double value)
    {
        this.scaleX.setValue(value);
    }

    /// <summary>
    /// Gets or sets the scale y.
    /// </summary>
    /// <value>
    /// The scale y.
    /// </value>
    public final double getScaleY()
    {
        return this.scaleY.getValue();
    }

    public final void setScaleY(double value)
    {
        this.scaleY.setValue(value);
    }

    /// <summary>
    /// Gets or sets the scale z.
    /// </summary>
    /// <value>
    /// The scale z.
    /// </value>
    public final double getScaleZ()
    {
        return this.scaleZ.getValue();
    }

    public final void setScaleZ(double value)
    {
        this.scaleZ.setValue(value);
    }

    @Override
    public int getObjectType()
    {
        return 7;
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visit(this);
    }

    /// <summary>
    /// Writes the specific data.
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="binary">The binary.</param>
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream binary)
    {
        this.writeEntity(writer, binary);
        writer.writeNamedString(binary, "100", "AcDbBlockReference");
        // Emits code 66 under the class whose tag is active, following the rule in
        // getAttributesFlag.
        if (!this.tagsByClass.get_Item("AcDbBlockReference").getTag(66).isSet() && this.tagsByClass.get_Item("AcDbMInsertBlock").getTag(66).isSet())
        {
            writer.writeMappedValue(this.tagsByClass, binary, 66, this.getAttributesFlag(), "AcDbMInsertBlock");
        }
        else
        {
            writer.writeMappedValue(this.tagsByClass, binary, 66, this.getAttributesFlag(), "AcDbBlockReference");
        }

        // The culture is invariant so that group code names do not depend on the host locale.
        CultureInfo2 culture = CultureInfo2.invariant();
        // The name and position are written directly rather than through the tag map, so they are
        // emitted whether or not their tags were set.
        writer.writeNamedString(binary, GroupCodeFactory.create(2, culture), this.getBlockName());
        writer.writeNamedDouble(binary, GroupCodeFactory.create(10, culture), this.position.getX());
        writer.writeNamedDouble(binary, GroupCodeFactory.create(20, culture), this.position.getY());
        writer.writeNamedDouble(binary, GroupCodeFactory.create(30, culture), this.position.getZ());
        writer.writeMappedValue(this.tagsByClass, binary, 41, this.getScaleX(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 42, this.getScaleY(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 43, this.getScaleZ(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 50, this.getRotation(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 70, this.getColumnCount(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 71, this.getRowCount(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 44, this.getColumnSpacing(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 45, this.getRowSpacing(), "AcDbBlockReference");
        // The normal is written last, as codes 210/220/230, before the application data.
        writer.writeMappedValue(this.tagsByClass, binary, 210, this.getNormal().getX(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 220, this.getNormal().getY(), "AcDbBlockReference");
        writer.writeMappedValue(this.tagsByClass, binary, 230, this.getNormal().getZ(), "AcDbBlockReference");
        writer.writeAppData(binary, this.getAppData());
    }
}
