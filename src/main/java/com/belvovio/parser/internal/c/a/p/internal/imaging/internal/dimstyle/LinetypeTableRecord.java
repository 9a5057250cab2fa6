/*
 * Models a linetype table record. The scalar values (name, flags, description, alignment, dash
 * count and pattern length) live in tag objects that TagFactory creates from a group code, this
 * record as owner and the subclass marker. Their getters and setters read and write the tag's
 * value rather than replacing the tag. The per-dash and per-shape data are held in separate
 * ObjectLists, and the three BitmapMask objects are held by reference; their setters swap in the
 * caller's object. accept hands the record to an EntityVisitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class LinetypeTableRecord extends OwnedObject

{
    private final ShortProperty alignment;
    /**
     * Like the other ObjectList fields, this starts empty in the constructor and is handed out by
     * its getter as the live list, so items a caller adds through the returned list become part of
     * this record.
     */
    private ObjectList<DoubleValue> dashLengths; 
    private final StringValue description;
    private final ShortProperty flags;
    private ObjectList<ShortProperty> shapeFlags;
    private final StringValue name;
    private final ShortProperty dashCount;
    private ObjectList<DoubleValue> dashOffsets;
    private ObjectList<DoubleValue> dashScales;
    private final DoubleValue patternLength;
    private ObjectList<DoubleValue> shapeScales;
    private ObjectList<DoubleValue> shapeOffsets;
    private ObjectList<ShortProperty> complexCodes;
    private ObjectList<StringValue> textStrings;
    private ObjectList<StringValue> shapeNames;
    private BitmapMask patternDirection;
    private BitmapMask patternOffset;
    private BitmapMask patternOrigin;

    /**
     * Fields are assigned in a fixed order: scalar tags first, then the two symbol-table tags,
     * then the empty lists and masks. Every final tag field is set exactly once here.
     */
    public LinetypeTableRecord()  
    {
        String subclassMarker = "AcDbLinetypeTableRecord";
        // Each factory result is cast to the type its field expects, so the factory must return a
        // StringValue for code 2, a ShortProperty for codes 70, 72 and 73, and a DoubleValue for
        // code 40, or construction fails with a ClassCastException.
        name = (StringValue) TagFactory.create(2, this, subclassMarker);
        flags = (ShortProperty) TagFactory.create(70, this, subclassMarker);
        description = (StringValue) TagFactory.create(3, this, subclassMarker);
        alignment = (ShortProperty) TagFactory.create(72, this, subclassMarker);
        dashCount = (ShortProperty) TagFactory.create(73, this, subclassMarker);
        patternLength = (DoubleValue) TagFactory.create(40, this, subclassMarker);
        // These two tags are created under a different marker from the record's own fields.
        String symbolSubclassMarker = "AcDbSymbolTable";
        // The results of these calls are not stored, so no accessor in this class can reach them.
        TagFactory.create(5, this, symbolSubclassMarker);
        TagFactory.create(330, this, symbolSubclassMarker);
        // Because every collection is created here, the list getters return a non-null empty list
        // until a setter stores something else, including null.
        this.dashLengths = new ObjectList<DoubleValue>() ;
        this.shapeFlags = new ObjectList<ShortProperty>() ;
        this.complexCodes = new ObjectList<ShortProperty>() ;
        this.textStrings = new ObjectList<StringValue>() ;
        this.shapeOffsets = new ObjectList<DoubleValue>() ;
        this.shapeScales = new ObjectList<DoubleValue>() ;
        this.dashOffsets = new ObjectList<DoubleValue>();
        this.dashScales = new ObjectList<DoubleValue>();
        this.shapeNames = new ObjectList<StringValue>();
        // Each record gets its own BitmapMask instances, so a new record does not share mask state
        // with another.
        this.patternDirection = new BitmapMask();
        this.patternOffset = new BitmapMask();
        this.patternOrigin = new BitmapMask();
    } 

    public final BitmapMask getPatternOrigin()
    {
        return this.patternOrigin;
    }

    /**
     * Stores the given reference without copying, so later changes the caller makes to that mask
     * show through this record.
     */
    public final void setPatternOrigin(BitmapMask value)
    {
        this.patternOrigin = value;
    }

    public final BitmapMask getPatternOffset()
    {
        return this.patternOffset;
    }

    public final void setPatternOffset(BitmapMask value)
    {
        this.patternOffset = value;
    }

    public final BitmapMask getPatternDirection()
    {
        return this.patternDirection;
    }

    public final void setPatternDirection(BitmapMask value)
    {
        this.patternDirection = value;
    }

    public final short getAlignment()
    { 
        // Delegates to the tag created with code 72. The record keeps no separate copy of the
        // value.
        return alignment.getValue();
    }

    public final void setAlignment(short value)
    {
        alignment.setValue(value);
    }

    public final ObjectList<DoubleValue> getDashLengths()
    {
        return this.dashLengths;
    }

    /**
     * Replaces the whole list reference. Lists obtained earlier from getDashLengths are no longer
     * part of this record after this call.
     */
    public final void setDashLengths(ObjectList<DoubleValue> value)
    {
        this.dashLengths = value;
    }

    public final String getDescription()
    {
        return description.getValue();
    }

    public final void setDescription(String value)
    {
        description.setValue(value);
    }

    public final short getFlags()
    { 
        return  flags.getValue();
    }

    public final void setFlags(short value)
    {
        flags.setValue(value); 
    }

    public final ObjectList<ShortProperty> getShapeFlags()
    {
        return this.shapeFlags;
    } 

    public final void setShapeFlags(ObjectList<ShortProperty> value)
    {
        this.shapeFlags = value;
    }

    public final String getName()
    { 
        return name.getValue();
    }

    public final void setName(String value)
    {
        name.setValue(value); 
    }

    public final short getDashCount()
    {
        return  dashCount.getValue();
    }

    /**
     * Only the stored count changes. Nothing here adds or removes entries in the dash lists to
     * match it.
     */
    public final void setDashCount(short value)
    {
        dashCount.setValue(value);
    }

    public final ObjectList<DoubleValue> getDashOffsets()
    {
        return this.dashOffsets;
    } 

    public final void setDashOffsets(ObjectList<DoubleValue> value)
    {
        this.dashOffsets = value;
    }

    public final ObjectList<DoubleValue> getDashScales()
    {
        return this.dashScales;
    } 

    public final void setDashScales(ObjectList<DoubleValue> value)
    {
        this.dashScales = value;
    }

    public final double getPatternLengthValue()
    { 
        return patternLength.getValue();
    }

    /**
     * Writes into the code-40 tag that getPatternLengthValue reads, so a value set here is what
     * that getter returns.
     */
    public final void setPatternLength(double value)
    {
        patternLength.setValue(value); 
    }

    public final ObjectList<DoubleValue> getShapeScales()
    {
        return this.shapeScales;
    } 

    public final void setShapeScales(ObjectList<DoubleValue> value)
    {
        this.shapeScales = value;
    }

    public final ObjectList<DoubleValue> getShapeOffsets()
    {
        return this.shapeOffsets;
    } 

    public final void setShapeOffsets(ObjectList<DoubleValue> value)
    {
        this.shapeOffsets = value;
    }

    public final ObjectList<ShortProperty> getComplexCodes()
    {
        return this.complexCodes;
    } 

    public final void setComplexCodes(ObjectList<ShortProperty> value)
    {
        this.complexCodes = value;
    }

    public final ObjectList<StringValue> getTextStrings()
    {
        return this.textStrings;
    } 

    public final void setTextStrings(ObjectList<StringValue> value)
    {
        this.textStrings = value;
    }

    public final ObjectList<StringValue> getShapeNames()
    {
        return this.shapeNames;
    } 

    public final void setShapeNames(ObjectList<StringValue> value)
    {
        this.shapeNames = value;
    }

    /**
     * visitor.visit(this) is resolved at compile time against the LinetypeTableRecord type, so the
     * visitor's overload for this record type is the one that runs.
     */
    @Override
    public void accept(EntityVisitor visitor)  
    {
        visitor.visit(this);
    }
}
