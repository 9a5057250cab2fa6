package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.cad.constants.DxfSectionTags;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Represents a dxf leader entity.
 * 
 */
public class DxfLeader extends CadEntity
{
    /**
     * Most tags are final and registered once; the arrowhead flag and the point fields can be
     * replaced by their setters, so what is written out follows the current references.
     */
    private final StringValue _styleName;
    private final StringValue _dimStyleHandle;
    private ShortProperty _arrowheadFlag;
    private final ShortProperty _leaderPathType;
    private final ShortProperty _leaderLineType;
    private final ShortProperty _hookLineFlag;
    private final ShortProperty _textAnnotationType;
    private final DoubleValue _textHeight;
    private final DoubleValue _textWidth;
    private final ShortProperty _vertexCount;
    private ObjectList<Point3D> _vertices;
    private Point3D _extrusion;
    private Point3D _horizontalDirection;
    private Point3D _offsetToBlockPosition;
    private Point3D _offsetToAnnotation;
    private final ShortProperty _attachmentDirection;
    private final ShortProperty _textIndent;

    /**
     * Initializes a new instance of the {@link DxfLeader} class.
     */
    public DxfLeader()
    {
        // The type index set here is separate from the type code 45 returned by getTypeCode.
        this.setTypeIndex(18);
        this._styleName = (StringValue) TagFactory.create(3, this, "AcDbLeader");
        // The arrowhead flag is built standalone with 1 as its second argument and registered by
        // hand, unlike the tags made with TagFactory.create.
        this._arrowheadFlag = (ShortProperty) TagFactory.createStandalone(71, 1);
        this.registerTag("AcDbLeader", this._arrowheadFlag);
        this._leaderPathType = (ShortProperty) TagFactory.create(72, this, "AcDbLeader");
        // The leader line type is built directly with 3 as its third argument and then registered,
        // so its starting value does not come from TagFactory.
        this._leaderLineType = new ShortProperty(73, 0, (short) 3);
        this.registerTag("AcDbLeader", this._leaderLineType);
        this._hookLineFlag = (ShortProperty) TagFactory.create(74, this, "AcDbLeader");
        this._textAnnotationType = (ShortProperty) TagFactory.create(75, this, "AcDbLeader");
        this._textHeight = (DoubleValue) TagFactory.create(40, this, "AcDbLeader");
        this._textWidth = (DoubleValue) TagFactory.create(41, this, "AcDbLeader");
        this._vertexCount = (ShortProperty) TagFactory.create(76, this, "AcDbLeader");
        this._attachmentDirection = (ShortProperty) TagFactory.create(77, this, "AcDbLeader");
        this._dimStyleHandle = (StringValue) TagFactory.create(340, this, "AcDbLeader");
        // The vertices are kept in a plain list rather than as registered tags, so
        // writeSpecificData writes them out one by one; nothing ties the list's size to the vertex
        // count tag.
        this._vertices = new ObjectList<Point3D>();
        // The extrusion, direction and offset points are registered with saveTo, but their setters
        // below only swap the field and do not re-register, so a point passed to a setter is not
        // added to the tag map.
        this._extrusion = Point3D.create(210, 220, 230);
        this._extrusion.saveTo("AcDbLeader", this);
        this._horizontalDirection = Point3D.create(211, 221, 231);
        this._horizontalDirection.saveTo("AcDbLeader", this);
        this._offsetToAnnotation = Point3D.create(212, 222, 232);
        this._offsetToAnnotation.saveTo("AcDbLeader", this);
        this._offsetToBlockPosition = Point3D.create(213, 223, 233);
        this._offsetToBlockPosition.saveTo("AcDbLeader", this);
        // Code 1062 sits outside the other leader codes yet is registered under the same
        // "AcDbLeader" marker.
        this._textIndent = (ShortProperty) TagFactory.create(1062, this, "AcDbLeader");
    }

    /**
     * Gets or sets the offset to annotation.
     * 
     * @return The offset to annotation.
     */
    public final Point3D getOffsetToAnnotation()
    {
        return this._offsetToAnnotation;
    }

    /**
     * This setter stores the reference as given, with no null check and no tag map update, unlike
     * the replaceValue path used in DxfLayout.
     */
    public final void setOffsetToAnnotation(Point3D value)
    {
        this._offsetToAnnotation = value;
    }

    /**
     * Gets or sets the horizontal direction.
     * 
     * @return The horizontal direction.
     */
    public final Point3D getHorizontalDirection()
    {
        return this._horizontalDirection;
    }

    public final void setHorizontalDirection(Point3D value)
    {
        this._horizontalDirection = value;
    }

    /**
     * Gets the attachment direction.
     * 
     * @return The attachment direction.
     */
    public final short getAttachmentDirection()
    {
        return this._attachmentDirection.getValue().shortValue();
    }

    /**
     * Sets the attachment direction.
     * 
     * @param value The attachment direction.
     */
    public final void setAttachmentDirection(short value)
    {
        this._attachmentDirection.setValue(Short.valueOf(value));
    }

    /**
     * Gets the style name.
     * 
     * @return The style name.
     */
    public final String getStyleName()
    {
        // When no style name has been read or set, the default section style name is returned, so
        // the value written under code 3 is never empty for lack of a value.
        if (this._styleName.hasValue())
        {
            return this._styleName.getValue();
        }

        return DxfSectionTags.DEFAULT_STYLE_NAME;
    }

    /**
     * Sets the style name.
     * 
     * @param value The style name.
     */
    public final void setStyleName(String value)
    {
        this._styleName.setValue(value);
    }

    /**
     * Gets the dimension style handle.
     * 
     * @return The dimension style handle.
     */
    public final String getDimStyleHandle()
    {
        return this._dimStyleHandle.getValue();
    }

    /**
     * Sets the dimension style handle.
     * 
     * @param value The dimension style handle.
     */
    public final void setDimStyleHandle(String value)
    {
        this._dimStyleHandle.setValue(value);
    }

    /**
     * Gets or sets the extrusion direction.
     * 
     * @return The extrusion direction.
     */
    public final Point3D getExtrusion()
    {
        return this._extrusion;
    }

    public final void setExtrusion(Point3D value)
    {
        this._extrusion = value;
    }

    /**
     * Gets or sets the offset to block position.
     * 
     * @return The offset to block position.
     */
    public final Point3D getOffsetToBlockPosition()
    {
        return this._offsetToBlockPosition;
    }

    public final void setOffsetToBlockPosition(Point3D value)
    {
        this._offsetToBlockPosition = value;
    }

    /**
     * Gets or sets the arrow head flag.
     * 
     * @return The arrow head flag.
     */
    public final ShortProperty getArrowheadFlag()
    {
        return this._arrowheadFlag;
    }

    /**
     * Replacing the arrowhead flag swaps the object that writeSpecificData writes under code 71,
     * but the new object is not registered with this entity.
     */
    public final void setArrowheadFlag(ShortProperty value)
    {
        this._arrowheadFlag = value;
    }

    /**
     * Gets the leader path type.
     * 
     * @return The leader path type.
     */
    public final short getLeaderPathType()
    {
        return this._leaderPathType.getValue().shortValue();
    }

    /**
     * Sets the leader path type.
     * 
     * @param value The leader path type.
     */
    public final void setLeaderPathType(short value)
    {
        this._leaderPathType.setValue(Short.valueOf(value));
    }

    /**
     * Gets the leader line type.
     * 
     * @return The leader line type.
     */
    public final short getLeaderLineType()
    {
        return this._leaderLineType.getValue().shortValue();
    }

    /**
     * Sets the leader line type.
     * 
     * @param value The leader line type.
     */
    public final void setLeaderLineType(short value)
    {
        this._leaderLineType.setValue(Short.valueOf(value));
    }

    /**
     * Gets the hook line flag.
     * 
     * @return The hook line flag.
     */
    public final short getHookLineFlag()
    {
        return this._hookLineFlag.getValue().shortValue();
    }

    /**
     * Sets the hook line flag.
     * 
     * @param value The hook line flag.
     */
    public final void setHookLineFlag(short value)
    {
        this._hookLineFlag.setValue(Short.valueOf(value));
    }

    /**
     * Gets the text annotation type.
     * 
     * @return The text annotation type.
     */
    public final short getTextAnnotationType()
    {
        return this._textAnnotationType.getValue().shortValue();
    }

    /**
     * Sets the text annotation type.
     * 
     * @param value The text annotation type.
     */
    public final void setTextAnnotationType(short value)
    {
        this._textAnnotationType.setValue(Short.valueOf(value));
    }

    /**
     * Gets the text height.
     * 
     * @return The text height.
     */
    public final double getTextHeight()
    {
        return this._textHeight.getValue().doubleValue();
    }

    /**
     * Sets the text height.
     * 
     * @param value The text height.
     */
    public final void setTextHeight(double value)
    {
        this._textHeight.setValue(Double.valueOf(value));
    }

    /**
     * Gets the text width.
     * 
     * @return The text width.
     */
    public final double getTextWidth()
    {
        return this._textWidth.getValue().doubleValue();
    }

    /**
     * Sets the text width.
     * 
     * @param value The text width.
     */
    public final void setTextWidth(double value)
    {
        this._textWidth.setValue(Double.valueOf(value));
    }

    /**
     * Gets the vertex count.
     * 
     * @return The vertex count.
     */
    public final short getVertexCount()
    {
        // The stored count is returned as it is and is not taken from the vertex list, so the two
        // can disagree if only one of them is changed.
        return this._vertexCount.getValue().shortValue();
    }

    /**
     * Sets the vertex count.
     * 
     * @param value The vertex count.
     */
    public final void setVertexCount(short value)
    {
        this._vertexCount.setValue(Short.valueOf(value));
    }

    /**
     * Gets vertices.
     * 
     * @return vertices.
     */
    public final ObjectList<Point3D> getVertices()
    {
        return this._vertices;
    }

    /**
     * Sets vertices.
     * 
     * @param value The vertices.
     */
    public final void setVertices(ObjectList<Point3D> value)
    {
        this._vertices = value;
    }

    /**
     * Gets text indent.
     * 
     * @return The text indent.
     */
    public final short getTextIndent()
    {
        return this._textIndent.getValue().shortValue();
    }

    /**
     * Sets text indent.
     * 
     * @param value The text indent value.
     */
    public final void setTextIndent(short value)
    {
        this._textIndent.setValue(Short.valueOf(value));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int getTypeCode()
    {
        return 45;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(EntityVisitor visitor)
    {
        visitor.visitLeader(this);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream dwgStream)
    {
        // Common entity data is written before the "AcDbLeader" marker; the leader fields follow
        // in a fixed group-code order that a reader expects.
        this.writeEntity(writer, dwgStream);
        writer.writeNamedString(dwgStream, "100", "AcDbLeader");
        // The style name goes out through getStyleName, so the default name is written when none
        // was set.
        writer.writeNamedString(dwgStream, GroupCodeFactory.create(3, CultureInfo2.invariant()), this.getStyleName());
        writer.writeMappedProperty(this.tagMap, dwgStream, 71, this._arrowheadFlag, "AcDbLeader");
        writer.writeMappedShort(this.tagMap, dwgStream, 72, this.getLeaderPathType(), "AcDbLeader");
        writer.writeMappedShort(this.tagMap, dwgStream, 73, this.getLeaderLineType(), "AcDbLeader");
        writer.writeMappedShort(this.tagMap, dwgStream, 74, this.getHookLineFlag(), "AcDbLeader");
        writer.writeMappedShort(this.tagMap, dwgStream, 75, this.getTextAnnotationType(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 40, this.getTextHeight(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 41, this.getTextWidth(), "AcDbLeader");
        // The count is written from the vertex list size, so the reader is given the number of
        // vertex triples that follow.
        writer.writeNamedShort(dwgStream, GroupCodeFactory.create(76, CultureInfo2.invariant()), (short) this._vertices.size());
        // Each vertex is written as codes 10, 20 and 30 in turn; an empty list writes no vertex
        // codes at all.
        Iterator<Point3D> iterator = this._vertices.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Point3D vertex = iterator.next();
                writer.writeNamedDouble(dwgStream, GroupCodeFactory.create(10, CultureInfo2.invariant()), vertex.getX());
                writer.writeNamedDouble(dwgStream, GroupCodeFactory.create(20, CultureInfo2.invariant()), vertex.getY());
                writer.writeNamedDouble(dwgStream, GroupCodeFactory.create(30, CultureInfo2.invariant()), vertex.getZ());
            }
        }
        finally
        {
            // The iterator is disposed only if it implements Disposable, and the finally block
            // makes sure this happens even when a write throws.
            if (TypeUtils.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeMappedShort(this.tagMap, dwgStream, 77, this.getAttachmentDirection(), "AcDbLeader");
        writer.writeMappedString(this.tagMap, dwgStream, 340, this.getDimStyleHandle(), "AcDbLeader");
        // The point fields are read directly here, so a null passed to one of their setters fails
        // at this point when the entity is written.
        writer.writeMappedDouble(this.tagMap, dwgStream, 210, this._extrusion.getX(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 220, this._extrusion.getY(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 230, this._extrusion.getZ(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 211, this._horizontalDirection.getX(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 221, this._horizontalDirection.getY(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 231, this._horizontalDirection.getZ(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 212, this._offsetToAnnotation.getX(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 222, this._offsetToAnnotation.getY(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 232, this._offsetToAnnotation.getZ(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 213, this._offsetToBlockPosition.getX(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 223, this._offsetToBlockPosition.getY(), "AcDbLeader");
        writer.writeMappedDouble(this.tagMap, dwgStream, 233, this._offsetToBlockPosition.getZ(), "AcDbLeader");
        // Extended data is written last, after all the leader fields.
        writer.writeValue(dwgStream, this.getExtendedData());
    }
}
