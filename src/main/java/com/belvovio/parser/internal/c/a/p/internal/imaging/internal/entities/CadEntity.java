package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.BinaryValue;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.common.Optional;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.constants.EntityConstants;
import com.belvovio.parser.internal.imaging.internal.cad.constants.EntityType;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.parser.internal.vendor.cad.lib.internal.system.Disposable;
import com.belvovio.parser.internal.vendor.cad.lib.internal.system.EnumNames;
import com.belvovio.parser.internal.vendor.cad.lib.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * The {@link CadEntity} class serves as the base class for all graphic entities
 * in the dxf file.
 */
public abstract class CadEntity extends OwnedObject implements CadElement
{
    /** True color raw value */
    private IntProperty trueColorProperty;

    /** Color Book name assigned to entity */
    private StringValue colorBookName;

    /** Color index code property */
    private ShortProperty colorIndexProperty;

    /** Space flag, either 0 or 1 */
    private ShortProperty spaceFlag = new ShortProperty(67, 1, (short) 0);

    /** Layout name */
    private final StringValue layoutName;

    /** Entity layer name */
    private StringValue layerName;

    /** Line type scale code property */
    private DoubleValue lineTypeScale;

    /** Entity line type name */
    private StringValue lineTypeName;

    /** Material handle */
    private StringValue materialHandle;

    /** Entity type index */
    private int typeIndex;

    /** Line weight of entity line */
    private ShortProperty lineWeight;

    /** Viewport id */
    private IntProperty viewportId;

    /** Plot style handle */
    private StringValue plotStyleHandle;

    /** Data length */
    private IntProperty dataLength;

    /** Visual style handle */
    private StringValue visualStyleHandle;

    /** Transparency */
    private IntProperty transparency;

    /** Proxy data */
    private BinaryValue proxyData;

    /** Shadow mode */
    private ShortProperty shadowMode;

    /** visibility */
    private ShortProperty visibility;

    /** Raw flag */
    private byte rawFlag;

    /** Some sub index */
    private int subIndex;

    /** Flag 1 */
    private boolean flagOne;

    /** Flag 2 */
    private boolean flagTwo;

    /** Flag 3 */
    private boolean flagThree;

    /** Flag 4 */
    private boolean flagFour;

    /** Mode byte */
    private byte modeByte;

    /** Child elements */
    private ObjectList<CadElement> children;

    /**
     * Initializes a new instance of the {@link CadEntity} class.
     */
    public CadEntity()
    {
        // The default layer name is "0", and it is what getLayerName returns while no layer is
        // set.
        layerName = new StringValue(8, 0, "0");
        lineTypeName = new StringValue(6, 1, EntityConstants.getByLayerName());
        materialHandle = new StringValue(347, 1, EntityConstants.getByLayerName());

        // 256 is the default color index; getColorIndex returns it while no index is set, and
        // writeEntityBody writes code 62 only when hasColorIndex is true.
        colorIndexProperty = new ShortProperty(62, 1, (short)256);
        lineWeight = new ShortProperty(370);
        lineTypeScale = new DoubleValue(48, 1, 1.0);
        visibility = new ShortProperty(60, 1, (short)0);
        dataLength = new IntProperty(92, 1);
        // Proxy data starts as an empty array, so the length check during writing never sees null
        // unless a caller sets it to null.
        proxyData = new BinaryValue(310, 1);     proxyData.setData(new byte[0]);
        layoutName = new StringValue(410, 1);
        transparency = new IntProperty(440, 1);

        trueColorProperty = new IntProperty(420, 1);
        colorBookName = new StringValue(430, 1);

        plotStyleHandle = new StringValue(390, 1);
        shadowMode = new ShortProperty(284, 1);

        viewportId = new IntProperty(160, 1);
        visualStyleHandle = new StringValue(348, 1);
        // Every common property is registered under the AcDbEntity group, and writeEntityBody
        // looks them up again by that group name and their codes.
        addProperty("AcDbEntity", visualStyleHandle);
        addProperty("AcDbEntity", viewportId);
        addProperty("AcDbEntity", spaceFlag);
        addProperty("AcDbEntity", layerName);
        addProperty("AcDbEntity", lineTypeName);
        addProperty("AcDbEntity", materialHandle);

        addProperty("AcDbEntity", colorIndexProperty);
        addProperty("AcDbEntity", lineWeight);
        addProperty("AcDbEntity", lineTypeScale);
        addProperty("AcDbEntity", visibility);
        addProperty("AcDbEntity", dataLength);

        addProperty("AcDbEntity", layoutName);
        addProperty("AcDbEntity", trueColorProperty);
        addProperty("AcDbEntity", colorBookName);
        addProperty("AcDbEntity", transparency);
        addProperty("AcDbEntity", plotStyleHandle);
        addProperty("AcDbEntity", shadowMode);

        this.children = new ObjectList<CadElement>();

        // Setting the index through the setter keeps the type name property in step with typeIndex
        // from the start.
        this.setTypeIndex(0);
    }

    /**
     * Gets or sets the visual style handle.
     *
     * @return The visual style handle.
     */
    public final StringValue getVisualStyleHandle()
    {
        return this.visualStyleHandle;
    }

    /**
     * Sets the visual style handle.
     *
     * @param value The visual style handle.
     */
    public final void setVisualStyleHandle(StringValue value)
    {
        this.visualStyleHandle = value;
    }

    /**
     * Gets or sets the viewport id.
     *
     * @return The viewport id.
     */
    public final IntProperty getViewportId()
    {
        return this.viewportId;
    }

    /**
     * Sets the viewport id.
     *
     * @param value The viewport id.
     */
    public final void setViewportId(IntProperty value)
    {
        this.viewportId = value;
    }

    /**
     * Gets or sets the type index.
     *
     * @return The type index.
     */
    @Override
    public final int getTypeIndex()
    {
        return this.typeIndex;
    }

    /**
     * Sets the type index.
     *
     * @param value The type index.
     */
    public final void setTypeIndex(int value)
    {
        // The type name is derived from the index through EntityType, so typeIndex should be
        // changed only through this setter.
        typeNameProperty.setValue(EnumNames.getName(EntityType.class, value));
        this.typeIndex = value;
    }

    /**
     * Gets or sets the entity children.
     *
     * @return The entity children.
     */
    @Override
    public final ObjectList<CadElement> getChildren()
    {
        return this.children;
    }

    /**
     * Sets the entity children.
     *
     * @param value The entity children.
     */
    @Override
    public final void setChildren(ObjectList<CadElement> value)
    {
        this.children = value;
    }
    
    /**
     * Gets or sets the color index. Returns the default value when no
     * color index is set.
     * 
     * @return The color index.
     */
    @Override
    public final int getColorIndex()
    {
        if (!this.colorIndexProperty.hasValue())
        {
            // Falls back to the property's default value, 256 from the constructor, when no index
            // is set.
            return this.colorIndexProperty.getDefaultValue().shortValue();
        }
        else
        {
            return this.colorIndexProperty.getValue().shortValue();
        }
    }
    
    /**
     * Sets the color index.
     * 
     * @param value The color index.
     */
    @Override
    public final void setColorIndex(int value) {
        // The int value is narrowed to a short, so values outside the short range wrap around.
        this.colorIndexProperty.setValue((short) value);
    }
    
    /**
     * Gets if a color index is present.
     * 
     * @return <c>true</c> if this instance has color index; otherwise,
     * <c>false</c>.
     */
    public final boolean hasColorIndex()
    {
        return this.colorIndexProperty.hasValue();
    }

    /**
     * Gets or sets the layout name.
     * 
     * @return The layout name.
     */
    public final String getLayoutName()
    {
        return this.layoutName.getValue();
    }
    
    /**
     * Sets the layout name.
     * 
     * @param value The layout name.
     */
    public final void setLayoutName(String value)
    {
        this.layoutName.setValue(value);
    }
    
    /**
     * Gets or sets the color book name.
     * 
     * @return The color book name.
     */
    public final String getColorBookName()
    {
        return this.colorBookName.getValue();
    }
    
    /**
     * Sets the color book name.
     * 
     * @param value The color book name.
     */
    public final void setColorBookName(String value)
    {
        this.colorBookName.setValue(value);
    }
    
    /**
     * Gets the true color of the entity, empty when none is set.
     * 
     * @return The true color.
     */
    @Override
    public final Optional<Integer> getTrueColor()
    {
        if (this.trueColorProperty.hasValue())
        {
            return new Optional<Integer>(this.trueColorProperty.getValue());
        }
        else
        {
            return new Optional<Integer>();
        }
    }
    
    /**
     * Sets the true color. An empty value leaves the color unchanged.
     * 
     * @param value The true color.
     */
    @Override
    public final void setTrueColor(Optional<Integer> value)
    {
        // An empty Optional cannot clear an existing true color; it leaves the color as it was.
        if (value.hasValue())
        {
            this.trueColorProperty.setValue(value.getValue());
        }
    }
    
    /**
     * Gets or sets the entity layer name.
     * 
     * @return The entity layer name.
     */
    @Override
    public final String getLayerName()
    {
        if (!this.layerName.hasValue())
        {
            return this.layerName.getDefaultValue();
        }
        else
        {
            return this.layerName.getValue();
        }
    }
    
    /**
     * Sets the entity layer name.
     * 
     * @param value The entity layer name.
     */
    @Override
    public final void setLayerName(String value)
    {
        this.layerName.setValue(value);
    }
   
    /**
     * Gets the line type scale.
     * 
     * @return The line type scale.
     */
    @Override
    public final double getLineTypeScale()
    {
        return this.lineTypeScale.getValue();
    }

    /**
     * Sets the line type scale.
     * 
     * @param value The line type scale.
     */
    @Override
    public final void  setLineTypeScale(double value)
    {
        lineTypeScale.setValue(value);
    }
    
    /**
     * Gets the name of the entity's line type.
     * 
     * @return The name of the line type.
     */
    @Override
    public final String getLineTypeName()
    {
        return lineTypeName.getValue();
    }
    
    /**
     * Sets the line type name.
     * 
     * @param value The line type name.
     */
    @Override
    public final void setLineTypeName(String value)
    {
        this.lineTypeName.setValue(value);
    }
    
    /**
     * Gets or sets the line weight.
     * 
     * @return The line weight.
     */
    @Override
    public final short getLineWeight()
    {
        return this.lineWeight.getValue();
    }
    
    /**
     * Sets the line weight.
     * 
     * @param value The line weight.
     */
    @Override
    public final void setLineWeight(short value) 
    {
        lineWeight.setValue(value);
    }

    /**
     * Gets or sets the material handle of an entity.
     * 
     * @return The material handle.
     */
    public final String getMaterialHandle()
    {
        return materialHandle.getValue();
    }
    
    /**
     * Sets the name of the material handle.
     * 
     * @param value The name of the material handle.
     */
    public final void setMaterialHandle(String value)
    {
        materialHandle.setValue(value);
    }

    /**
     * Gets or sets the handle of PlotStyle.
     * 
     * @return The handle of PlotStyle.
     */
    public final String getPlotStyleHandle()
    {
        return plotStyleHandle.getValue();
    }
    
    /**
     * Sets the handle of PlotStyle.
     * 
     * @param value The handle of PlotStyle.
     */
    public final void setPlotStyleHandle(String value)
    {
        plotStyleHandle.setValue(value);
    }

    /**
     * Gets or sets the data length.
     * 
     * @return The data length.
     */
    @Override
    public final int getDataLength()
    {
        return dataLength.getValue();
    }
    
    /**
     * Sets the data length.
     * 
     * @param value The data length.
     */
    @Override
    public final void setDataLength(int value)
    {
        dataLength.setValue(value);
    }
    
    /**
     * Gets or sets the proxy data.
     * 
     * @return The proxy data.
     */
    @Override
    public final byte[] getProxyData()
    {
        return proxyData.getData();
    }
    
    /**
     * Sets the proxy data.
     * 
     * @param value The proxy data.
     */
    @Override
    public final void setProxyData(byte[] value)
    {
        proxyData.setData(value);
    }
    
    /**
     * Gets or sets the shadow mode.
     * 
     * @return The shadow mode.
     */
    @Override
    public final short getShadowMode()
    {
        return shadowMode.getValue();
    }
    
    /**
     * Sets the shadow mode.
     * 
     * @param value The shadow mode.
     */
    @Override
    public final void setShadowMode(short value)
    {
        shadowMode.setValue(value);
    }
    
    /**
     * Gets or sets the space flag.
     * 
     * @return The space flag.
     */
    @Override
    public final int getSpaceFlag()
    {
        return spaceFlag.getValue();
    }
    
    /**
     * Sets the space flag.
     * 
     * @param value The space flag.
     */
    @Override
    public final void setSpaceFlag(int value)
    {
        // Only 0 and 1 are accepted; any other value throws InvalidArgumentException and leaves
        // the flag unchanged.
        switch (value)
        {
            case 0:
                this.spaceFlag.setValue((short)value);
                break;
            case 1:
                this.spaceFlag.setValue((short)value);
                break;
            default:
                throw new InvalidArgumentException("Space mode is not valid");
        }
    }

    /**
     * Gets or sets the transparency.
     * 
     * @return The transparency.
     */
    public final int getTransparency()
    {
        return transparency.getValue();
    }
    
    /**
     * Sets the transparency.
     * 
     * @param value The transparency.
     */
    public final void setTransparency(int value)
    {
        this.transparency.setValue(value);
    }

    /**
     * Gets or sets the visibility.
     * 
     * @return The visiblity
     */
    @Override
    public short getVisibility()
    {
        return visibility.getValue();
    }

    /**
     * Sets Entity visibility
     * 
     * @param value The visibility. 
     */
    @Override
    public void setVisibility(short value)
    {
        visibility.setValue(value);
    }

    /**
     * Gets or sets note about entity.
     * 
     * @return The note.
     */
    @Override
    public final String getNote()
    {
        return getNoteHolder().getText();
    }
    
    /**
     * Sets the note.
     * 
     * @param value The note.
     */
    @Override
    public final void setNote(String value)
    {
        getNoteHolder().setText(value);
    }

    /**
     * Gets the raw flag.
     * 
     * @return The raw flag.
     */
    @Override
    public final byte getRawFlag()
    {
        return rawFlag;
    }
    
    /**
      * Used for parsing
      * 
      * @param value the raw flag.
      */
    @Override
    public final void setRawFlag(byte value)
    {
        this.rawFlag = value;
    }

    /**
     * Gets the sub index.
     * 
     * @return the sub index.
     */
    @Override
    public final int getSubIndex() 
    {
        return this.subIndex;
    }

    /**
     * Sets the sub index. Used for parsing
     * @param value the sub index.
     */
    @Override
    public final void setSubIndex(int value)
    {
        this.subIndex = value;
    }
    
    /**
     * Gets a value indicating whether this instance is flag one.
     * 
     * @return <c>true</c> if this instance is flag one; otherwise,
     * <c>false</c>.
     */
    @Override
    public final boolean isFlagOne()
    {
        return this.flagOne;
    }
    
    /**
     * Sets a value indicating whether this instance is flag one.
     * 
     * @param value <c>true</c> if this instance is flag one; otherwise,
     * <c>false</c>.
     */
    @Override
    public final void setFlagOne(boolean value)
    {
        this.flagOne = value;
    }
    
    /**
     * Gets a value indicating whether this instance is flag two.
     * 
     * @return <c>true</c> if this instance is flag two; otherwise,
     * <c>false</c>.
     */
    @Override
    public final boolean isFlagTwo()
    {
        return this.flagTwo;
    }
    
    /**
     * Sets a value indicating whether this instance is flag two.
     * 
     * @param value <c>true</c> if this instance is flag two; otherwise,
     * <c>false</c>.
     */
    @Override
    public final void setFlagTwo(boolean value)
    {
        this.flagTwo = value;
    }
    
    /**
     * Gets a value indicating whether this instance is flag three.
     * 
     * @return <c>true</c> if this instance is flag three; otherwise,
     * <c>false</c>.
     */
    @Override
    public final boolean isFlagThree()
    {
        return this.flagThree;
    }
    
    /**
     * Sets a value indicating whether this instance is flag three.
     * 
     * @param value <c>true</c> if this instance is flag three; otherwise,
     * <c>false</c>.
     */
    @Override
    public final void setFlagThree(boolean value)
    {
        this.flagThree = value;
    }
    
    /**
     * Gets a value indicating whether this instance is flag four.
     * 
     * @return <c>true</c> if this instance is flag four; otherwise,
     * <c>false</c>.
     */
    @Override
    public final boolean isFlagFour()
    {
        return this.flagFour;
    }
    
    /**
     * Sets a value indicating whether this instance is flag four.
     * 
     * @param value <c>true</c> if this instance is flag four; otherwise,
     * <c>false</c>.
     */
    @Override
    public final void setFlagFour(boolean value)
    {
        this.flagFour = value;
    }
    
    /**
     * Gets the mode byte.
     * 
     * @return the mode byte.
     */
    @Override
    public final byte getModeByte()
    {
        return this.modeByte;
    }
    
    /**
     * Sets the mode byte. Used for parsing.
     * 
     * @param value The mode byte.
     */
    @Override
    public final void setModeByte(byte value)
    {
        this.modeByte = value;
    }

    protected final void writeEntity(DwgObjectWriter contentWriter, DwgOutputStream writer)
    {
        // An empty inherited name makes the body write the EntityType name for typeIndex as the
        // code 0 record.
        writeEntityBody(contentWriter, writer, "", false);
    }

    protected final void writeEntity(DwgObjectWriter contentWriter, DwgOutputStream writer, String inheritedName)
    {
        writeEntityBody(contentWriter, writer, inheritedName, false);
    }

    public final void writeEntityBody(
            DwgObjectWriter contentWriter,
            DwgOutputStream writer,
            String inheritedName,
            boolean skipGraphic) {
        // Group code 0 holds the entity name: the inherited name when one is given, otherwise the
        // name taken from typeIndex.
        contentWriter.writeString(writer, "0", StringUtils.isNullOrEmpty(inheritedName) ? EnumNames.getName(EntityType.class, this.getTypeIndex()) : inheritedName);
        contentWriter.writeString(writer, GroupCodeFactory.getCode((int)5), this.getHandle());
        contentWriter.writeReferenceList(this.getReactors(), "", writer);
        contentWriter.writeValue(writer, this.getOwnerHandle());
        // The AcDbEntity subclass marker must come before the mapped AcDbEntity properties that
        // follow it.
        contentWriter.writeNamedString(writer, "100", "AcDbEntity", 3);
        contentWriter.writeMappedValue(propertyGroups, writer, 67, this.getSpaceFlag(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 410, this.getLayoutName(), "AcDbEntity");
        contentWriter.writeString(writer, GroupCodeFactory.getCode((int)8), this.getLayerName());
        // The line type is written only when it differs from the by-layer default that the
        // constructor set.
        if (!StringUtils.areEqual(this.getLineTypeName(), EntityConstants.getByLayerName()))
        {
            contentWriter.writeValue(writer, propertyGroups.get_Item("AcDbEntity").getByCode(6));
        }

        // The viewport id value is unboxed here, so it must have a value when the entity is
        // written.
        contentWriter.writeMappedValue(propertyGroups, writer, 160, this.viewportId.getValue().intValue(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 347, this.getMaterialHandle(), "AcDbEntity");
        if (this.hasColorIndex())
        {
            contentWriter.writeInt(writer, GroupCodeFactory.getCode((int)62), this.getColorIndex());
        }
            
        // When skipGraphic is true, both the data length and the proxy data are left out;
        // otherwise proxy data is written only when it is not empty.
        if (!skipGraphic)
        {
            contentWriter.writeMappedValue(propertyGroups, writer, 92, this.getDataLength(), "AcDbEntity");
            if (this.getProxyData().length > 0)
            {
                contentWriter.writeBinaryData(this.getProxyData(), writer);
            }
        }

        // A missing true color is passed as 0 to the mapped writer.
        contentWriter.writeMappedValue(propertyGroups, writer, 420, getTrueColor().getValueOrDefault(0).intValue(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 440, this.getTransparency(), "AcDbEntity");

        contentWriter.writeMappedValue(propertyGroups, writer, 60, this.getVisibility(), "AcDbEntity");

        contentWriter.writeMappedValue(propertyGroups, writer, 430, this.getColorBookName(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 48, this.getLineTypeScale(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 348, this.visualStyleHandle.getValue(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 370, this.getLineWeight(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 390, this.getPlotStyleHandle(), "AcDbEntity");
        contentWriter.writeMappedValue(propertyGroups, writer, 284, this.getShadowMode(), "AcDbEntity");
    }

    public abstract void writeSpecificData(DwgObjectWriter contentWriter, DwgOutputStream writer);

    /**
     * The properties are shared with the source by reference, not copied, so a change made through
     * either entity shows in both. If the source is not a CadEntity, only the base class copy
     * happens. The layout name and children are not taken from the source.
     */
    @Override
    public void copyFrom(CopySource source)
    {
        super.copyFrom(source);

        CadEntity cadEntity = TypeUtils.cast(source, CadEntity.class);

        if (cadEntity != null)
        {
            this.spaceFlag = cadEntity.spaceFlag;
            this.layerName = cadEntity.layerName;
            this.lineTypeName = cadEntity.lineTypeName;
            this.materialHandle = cadEntity.materialHandle;
            this.colorIndexProperty = cadEntity.colorIndexProperty;
            this.lineWeight = cadEntity.lineWeight;
            this.lineTypeScale = cadEntity.lineTypeScale;
            this.visibility = cadEntity.visibility;
            this.dataLength = cadEntity.dataLength;
            this.proxyData = cadEntity.proxyData;

            this.trueColorProperty = cadEntity.trueColorProperty;
            this.colorBookName = cadEntity.colorBookName;

            this.transparency = cadEntity.transparency;
            this.plotStyleHandle = cadEntity.plotStyleHandle;
            this.shadowMode = cadEntity.shadowMode;
            this.typeIndex = cadEntity.typeIndex;
            this.viewportId = cadEntity.viewportId;
            this.visualStyleHandle = cadEntity.visualStyleHandle;
        }
    }
  
    /**
     * Writes the entity with it's children data.
     * 
     * @param cadWriter The writer object.
     * @param writer The writer.
     */
    @Override
    public final void writeWithChildren(DwgObjectWriter cadWriter, DwgOutputStream writer)
    {
        // The entity's own data is written before any of its children, and each child then writes
        // its own subtree.
        this.writeSpecificData(cadWriter, writer);
        Iterator iterator = this.children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((CadElement)iterator.next()).writeWithChildren(cadWriter, writer);
            }
        }
        finally
        {
            // A disposable iterator is released even if a child's write throws.
            if (TypeUtils.iteratorIsInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }
}
