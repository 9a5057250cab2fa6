/*
 * Represents a multiline text entity of a CAD drawing, keeping each attribute in a typed property
 * object tied to a group code and created in the constructor under the AcDbMText subclass name.
 * The accessors read and write through those objects, and a few accessors swap the object itself.
 * setText splits long strings into pieces of 250 characters plus a shorter final piece, and
 * getFullText and getStrippedText put them back together. writeEntity writes the entity in a fixed
 * order: common data, the subclass marker, geometry, text pieces, styling, colours, column and
 * spacing settings, then app data and owner handle. accept hands the entity to a visitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.imaging.internal.cad.constants.DxfSectionTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextStripper;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/// <summary>
/// An entity for displaying multiline text.
/// </summary>
public class MText extends CadEntity2 {
    /**
     * After a long setText, holds every character before the final piece; a short setText sets it
     * to null, and getFullText treats null or empty as "no prefix".
     */
    private final StringValue extraText;
    /**
     * Pieces of 250 characters made by setText and written under group code 3 ahead of text; a
     * long setText installs a new list, a short one clears the current list in place.
     */
    private ObjectList<StringValue> textChunks;
    /**
     * Stored as a short; the int accessors cast on the way in and widen on the way out.
     */
    private final ShortProperty attachmentPoint;
    /**
     * Holds only the low 16 bits, because the setter masks its input.
     */
    private final IntProperty backgroundFillFlags;
    private final IntProperty backgroundTransparency;
    private final ShortProperty verticalAlignment;
    private final ShortProperty columnFlags;
    private final ShortProperty columnCount;
    private final DoubleValue lineSpacingDistance;
    private final ObjectList<DoubleValue> columnHeights;
    private final ShortProperty columnType;
    private final DoubleValue lineSpacingFactor;
    private Point3D xAxisDirection;
    private final ShortProperty drawingDirection;
    private final DoubleValue horizontalWidth;
    /**
     * Not final: setBackgroundColorIndex swaps the whole object, and writeEntity writes whichever
     * object is current.
     */
    private ShortProperty backgroundColorIndex;
    private final DoubleValue boxHeight;
    private final DoubleValue textHeight;
    private Point3D insertionPoint;
    private ShortProperty attachmentType;
    private final DoubleValue textWidth;
    private final DoubleValue rotationAngle;
    private DoubleValue columnHeight;
    /**
     * Holds the whole string when it is 250 characters or fewer; otherwise only the trailing
     * remainder, which is shorter than 250 and empty when the length is an exact multiple of 250.
     */
    private final StringValue text;
    /**
     * getTextStyle returns "STANDARD" instead of this value while the property has no value.
     */
    private final StringValue textStyle;
    private final DoubleValue boundingHeight;
    private DoubleValue defaultLineSpacing;

    /**
     * Ten int slots on group codes 420 through 429, each made with this entity and the subclass
     * name and written in index order by writeEntity.
     */
    private final IntProperty trueColor0;
    private final IntProperty trueColor1;
    private final IntProperty trueColor2;
    private final IntProperty trueColor3;
    private final IntProperty trueColor4;
    private final IntProperty trueColor5;
    private final IntProperty trueColor6;
    private final IntProperty trueColor7;
    private final IntProperty trueColor8;
    private final IntProperty trueColor9;
    /**
     * Ten string slots on group codes 430 through 439, made and written the same way as the
     * trueColor slots.
     */
    private final StringValue colorBookName0;
    private final StringValue colorBookName1;
    private final StringValue colorBookName2;
    private final StringValue colorBookName3;
    private final StringValue colorBookName4;
    private final StringValue colorBookName5;
    private final StringValue colorBookName6;
    private final StringValue colorBookName7;
    private final StringValue colorBookName8;
    private final StringValue colorBookName9;

    /**
     * The twenty colour accessors below go through final fields, so the property objects made in
     * the constructor are the ones always read and written.
     */
    public final int getTrueColor0()
    {
        return trueColor0.getValue();
    }

    public final void setTrueColor0(int value)
    {
        trueColor0.setValue(value);
    }

    public final int getTrueColor1()
    {
        return trueColor1.getValue();
    }

    public final void setTrueColor1(int value)
    {
        trueColor1.setValue(value);
    }

    public final int getTrueColor2()
    {
        return trueColor2.getValue();
    }

    public final void setTrueColor2(int value)
    {
        trueColor2.setValue(value);
    }

    public final int getTrueColor3()
    {
        return trueColor3.getValue();
    }

    public final void setTrueColor3(int value)
    {
        trueColor3.setValue(value);
    }

    public final int getTrueColor4()
    {
        return trueColor4.getValue();
    }

    public final void setTrueColor4(int value)
    {
        trueColor4.setValue(value);
    }

    public final int getTrueColor5()
    {
        return trueColor5.getValue();
    }

    public final void setTrueColor5(int value)
    {
        trueColor5.setValue(value);
    }

    public final int getTrueColor6()
    {
        return trueColor6.getValue();
    }

    public final void setTrueColor6(int value)
    {
        trueColor6.setValue(value);
    }

    public final int getTrueColor7()
    {
        return trueColor7.getValue();
    }

    public final void setTrueColor7(int value)
    {
        trueColor7.setValue(value);
    }

    public final int getTrueColor8()
    {
        return trueColor8.getValue();
    }

    public final void setTrueColor8(int value)
    {
        trueColor8.setValue(value);
    }

    public final int getTrueColor9()
    {
        return trueColor9.getValue();
    }

    public final void setTrueColor9(int value)
    {
        trueColor9.setValue(value);
    }

    public final String getColorBookName0()
    {
        return colorBookName0.getValue();
    }

    public final void setColorBookName0(String value)
    {
        colorBookName0.setValue(value);
    }

    public final String getColorBookName1()
    {
        return colorBookName1.getValue();
    }

    public final void setColorBookName1(String value)
    {
        colorBookName1.setValue(value);
    }

    public final String getColorBookName2()
    {
        return colorBookName2.getValue();
    }

    public final void setColorBookName2(String value)
    {
        colorBookName2.setValue(value);
    }

    public final String getColorBookName3()
    {
        return colorBookName3.getValue();
    }

    public final void setColorBookName3(String value)
    {
        colorBookName3.setValue(value);
    }

    public final String getColorBookName4()
    {
        return colorBookName4.getValue();
    }

    public final void setColorBookName4(String value)
    {
        colorBookName4.setValue(value);
    }

    public final String getColorBookName5()
    {
        return colorBookName5.getValue();
    }

    public final void setColorBookName5(String value)
    {
        colorBookName5.setValue(value);
    }

    public final String getColorBookName6()
    {
        return colorBookName6.getValue();
    }

    public final void setColorBookName6(String value)
    {
        colorBookName6.setValue(value);
    }

    public final String getColorBookName7()
    {
        return colorBookName7.getValue();
    }

    public final void setColorBookName7(String value)
    {
        colorBookName7.setValue(value);
    }

    public final String getColorBookName8()
    {
        return colorBookName8.getValue();
    }

    public final void setColorBookName8(String value)
    {
        colorBookName8.setValue(value);
    }

    public final String getColorBookName9()
    {
        return colorBookName9.getValue();
    }

    public final void setColorBookName9(String value)
    {
        colorBookName9.setValue(value);
    }
	
	
    /**
     * Returns the property object, not a double; the setter swaps the object, and writeEntity
     * passes the current one for code 46.
     */
    public final DoubleValue getDefaultLineSpacing() {
        return defaultLineSpacing;
    }

    public final void setDefaultLineSpacing(DoubleValue value) {
        defaultLineSpacing = value;
    }

    public final String getExtraText() {
        return extraText.getValue();
    }

    public final void setExtraText(String value) {
        extraText.setValue(value);
    }

    /**
     * Returns the live list, so edits show up in the next writeEntity; a list kept from here is
     * emptied by a later short setText but left untouched by a long one.
     */
    public final ObjectList<StringValue> getTextChunks() {
        return textChunks;
    }

    /**
     * The list passed in becomes the one setText may clear and writeEntity iterates.
     */
    public final void setTextChunks(ObjectList<StringValue> value) {
        textChunks = value;
    }

    public final int getAttachmentPoint() {
        return attachmentPoint.getValue();
    }

    /**
     * Values outside the short range wrap: 70000 is stored as 4464 and read back as 4464.
     */
    public final void setAttachmentPoint(int value) {
        attachmentPoint.setValue((short)value);
    }

    public final int getBackgroundFillFlags() {
        return backgroundFillFlags.getValue();
    }

    public final void setBackgroundFillFlags(int value) {
        // Subtraction binds tighter than &, so the mask is 0xFFFF: 0x12345 becomes 0x2345 and -1
        // becomes 65535.
        backgroundFillFlags.setValue(value & (1 << 16) - 1);
    }

    public final int getBackgroundTransparency() {
        return backgroundTransparency.getValue();
    }

    public final void setBackgroundTransparency(int value) {
        backgroundTransparency.setValue(value);
    }

    /**
     * Exposes the property object itself rather than its value.
     */
    public final ShortProperty getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    public final void setBackgroundColorIndex(ShortProperty value) {
        backgroundColorIndex = value;
    }

    public final short getVerticalAlignment() {
        return verticalAlignment.getValue();
    }

    public final void setVerticalAlignment(short value) {
        verticalAlignment.setValue((short)value);
    }

    public final short getColumnFlags() {
        return columnFlags.getValue();
    }

    public final void setColumnFlags(short value) {
        columnFlags.setValue((short)value);
    }

    public final short getColumnCount() {
        return columnCount.getValue();
    }

    public final void setColumnCount(short value) {
        columnCount.setValue((short)value);
    }

    public final double getLineSpacingDistance() {
        return lineSpacingDistance.getValue();
    }

    public final void setLineSpacingDistance(double value) {
        lineSpacingDistance.setValue(value);
    }

    public final short getColumnType() {
        return columnType.getValue();
    }

    public final void setColumnType(short value) {
        columnType.setValue((short)value);
    }

    public final double getLineSpacingFactor() {
        return lineSpacingFactor.getValue();
    }

    public final void setLineSpacingFactor(double value) {
        lineSpacingFactor.setValue(value);
    }

    /**
     * Returns the point object; writeEntity reads its coordinates for codes 11, 21 and 31.
     */
    public final Point3D getXAxisDirection() {
        return xAxisDirection;
    }

    /**
     * The replacement point is not bound to the subclass here, unlike the one made in the
     * constructor.
     */
    public final void setXAxisDirection(Point3D value) {
        xAxisDirection = value;
    }

    public final int getDrawingDirection() {
        return drawingDirection.getValue();
    }

    /**
     * Cast to short, so out-of-range ints wrap as in setAttachmentPoint.
     */
    public final void setDrawingDirection(int value) {
        drawingDirection.setValue((short)value);
    }

    public final double getHorizontalWidth() {
        return horizontalWidth.getValue();
    }

    public final void setHorizontalWidth(double value) {
        horizontalWidth.setValue(value);
    }

    public final double getBoxHeight() {
        return boxHeight.getValue();
    }

    public final void setBoxHeight(double value) {
        boxHeight.setValue(value);
    }

    public final double getTextHeight() {
        return textHeight.getValue();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    public final Point3D getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * The replacement is not bound here; writeEntity reads the current point's coordinates for
     * codes 10, 20 and 30.
     */
    public final void setInsertionPoint(Point3D value) {
        insertionPoint = value;
    }

    public final int getAttachmentType() {
        return attachmentType.getValue();
    }

    public final void setAttachmentType(int value) {
        attachmentType.setValue((short)value);
    }

    /**
     * Object-level access to the same field that getAttachmentType and setAttachmentType read and
     * write as an int.
     */
    public final ShortProperty getAttachmentTypeValue() {
        return attachmentType;
    }

    /**
     * Swaps the object: writeEntity writes the new one, while the object passed to addProperty in
     * the constructor is not replaced by this call.
     */
    public final void setAttachmentTypeValue(ShortProperty value) {
        attachmentType = value;
    }

    public final double getTextWidth() {
        return textWidth.getValue();
    }

    public final void setTextWidth(double value) {
        textWidth.setValue(value);
    }

    public final double getRotationAngle() {
        return rotationAngle.getValue();
    }

    public final void setRotationAngle(double value) {
        rotationAngle.setValue(value);
    }

    public final DoubleValue getColumnHeight() {
        return columnHeight;
    }

    /**
     * Swaps the object written for code 44, with the same effect on the constructor's addProperty
     * registration as setAttachmentTypeValue.
     */
    public final void setColumnHeight(DoubleValue value) {
        columnHeight = value;
    }

    public final String getText() {
        return text.getValue();
    }

    /**
     * Stores a string so that text, extraText and textChunks together let getFullText rebuild it
     * and writeEntity emit it as code 3 pieces followed by a code 1 piece.
     */
    public final void setText(String value) {
        // Exactly 250 characters still takes this path, so a full-length piece never reaches the
        // splitting code.
        if (value == null || value.length() <= 250) {
            text.setValue(value);
            extraText.setValue(null);
            // Clears in place rather than allocating, so a list obtained earlier from
            // getTextChunks is emptied too.
            textChunks.clear();
            return;
        }

        // A one-element array acts as an out parameter that receives the leftover length.
        final int[] reminder = new int[1];
        // For a 600-character string this gives two full pieces and a leftover of 100 characters.
        final int chunkCount = MathUtils.divideWithRemainder(value.length(), 250, reminder);
        final int extraTextLength = reminder[0];

        // A fresh list sized to the piece count replaces the old one, which is left as it was.
        textChunks = new ObjectList<StringValue>(chunkCount);
        int start = 0;
        for (int i = 0; i < chunkCount; i++) {
            final StringValue chunk = (StringValue)TagFactory.create(3);
            // Passes the running start and 250; for 600 characters the loop uses starts 0 and 250,
            // and start ends at 500.
            chunk.setValue(StringUtils.substring(value, start, 250));
            textChunks.addItem(chunk);
            start += 250;
        }

        // Takes the part of the input before start, the first 500 characters in the example, which
        // getFullText later puts in front of text.
        this.extraText.setValue(StringUtils.substring(value, 0, start));
        // For 600 characters text gets the last 100; for exactly 500 the leftover is 0 and text
        // becomes empty.
        text.setValue(extraTextLength > 0 ? StringUtils.substring(value, start, extraTextLength) : StringUtils.EMPTY);
    }

    /**
     * With no extraText, returns text, which may be null. When text is shorter than 250, as it
     * always is after a long setText, the result is extraText followed by text: 500 + 100
     * characters rebuild the 600-character input. When text is 250 or longer, the order is
     * reversed to text then extraText.
     */
    public final String getFullText() {
        return StringUtils.isNullOrEmpty(getExtraText()) ? getText() :
            (getText().length() < 250 ?
                StringUtils.concat(new String[]{getExtraText(), getText()}) : StringUtils.concat(new String[]{getText(), getExtraText()}));
    }

    /**
     * Strips the rebuilt full string, not just the final piece, so long texts are processed as a
     * whole.
     */
    public final String getStrippedText() {
        return TextStripper.strip(getFullText());
    }

    public final String getTextStyle() {
        return textStyle.hasValue() ? textStyle.getValue() : "STANDARD";
    }

    public final void setTextStyle(String value) {
        textStyle.setValue(value);
    }

    public final double getBoundingHeight() {
        return boundingHeight.getValue();
    }

    public final void setBoundingHeight(double value) {
        boundingHeight.setValue(value);
    }

    /**
     * Returns the live list built empty in the constructor; there is no setter, so callers change
     * it in place.
     */
    public final ObjectList<DoubleValue> getColumnHeights() {
        return columnHeights;
    }

    /**
     * Gives each property its group code. The base class extrusion direction and both points are
     * bound to the AcDbMText subclass. Fields made by the three-argument factory call receive this
     * entity and the subclass name, and the addProperty calls at the end register the rest of the
     * listed fields.
     */
    public MText() {
        setObjectType(26);

        getExtrusionDirection().bind("AcDbMText", this);

        insertionPoint = Point3D.create(10, 20, 30);
        insertionPoint.bind("AcDbMText", this);

        textHeight = new DoubleValue(40);
        textWidth = new DoubleValue(41);
        defaultLineSpacing = (DoubleValue)TagFactory.create(46, this, "AcDbMText");

        attachmentPoint = new ShortProperty(71);
        drawingDirection = new ShortProperty(72);

        text = new StringValue(1);
        extraText = new StringValue(3);
        textChunks = new ObjectList<StringValue>();
        textStyle = new StringValue(7, 1, DxfSectionTags.DefaultStyleName);

        xAxisDirection = Point3D.create(11, 21, 31);
        xAxisDirection.bind("AcDbMText", this);

        boxHeight = new DoubleValue(42);

        boundingHeight = (DoubleValue)TagFactory.create(43);
        rotationAngle = (DoubleValue)TagFactory.create(50);
        attachmentType = (ShortProperty)TagFactory.create(73);
        columnHeight = (DoubleValue)TagFactory.create(44);
        backgroundFillFlags = (IntProperty)TagFactory.create(90, this, "AcDbMText");
        backgroundColorIndex = (ShortProperty)TagFactory.create(63, this, "AcDbMText");
        horizontalWidth = (DoubleValue)TagFactory.create(45, 1);
        backgroundTransparency = (IntProperty)TagFactory.create(441, 1);
        columnType = (ShortProperty)TagFactory.create(75, 1);
        columnFlags = (ShortProperty)TagFactory.create(76, 1);
        columnCount = (ShortProperty)TagFactory.create(78, 1);
        verticalAlignment = (ShortProperty)TagFactory.create(79, 1);
        lineSpacingFactor = (DoubleValue)TagFactory.create(48, 1);
        lineSpacingDistance = (DoubleValue)TagFactory.create(49, 1);
        columnHeights = new ObjectList<DoubleValue>();

        trueColor0 = (IntProperty)TagFactory.create(420, this, "AcDbMText");
        trueColor1 = (IntProperty)TagFactory.create(421, this, "AcDbMText");
        trueColor2 = (IntProperty)TagFactory.create(422, this, "AcDbMText");
        trueColor3 = (IntProperty)TagFactory.create(423, this, "AcDbMText");
        trueColor4 = (IntProperty)TagFactory.create(424, this, "AcDbMText");
        trueColor5 = (IntProperty)TagFactory.create(425, this, "AcDbMText");
        trueColor6 = (IntProperty)TagFactory.create(426, this, "AcDbMText");
        trueColor7 = (IntProperty)TagFactory.create(427, this, "AcDbMText");
        trueColor8 = (IntProperty)TagFactory.create(428, this, "AcDbMText");
        trueColor9 = (IntProperty)TagFactory.create(429, this, "AcDbMText");
        colorBookName0 = (StringValue)TagFactory.create(430, this, "AcDbMText");
        colorBookName1 = (StringValue)TagFactory.create(431, this, "AcDbMText");
        colorBookName2 = (StringValue)TagFactory.create(432, this, "AcDbMText");
        colorBookName3 = (StringValue)TagFactory.create(433, this, "AcDbMText");
        colorBookName4 = (StringValue)TagFactory.create(434, this, "AcDbMText");
        colorBookName5 = (StringValue)TagFactory.create(435, this, "AcDbMText");
        colorBookName6 = (StringValue)TagFactory.create(436, this, "AcDbMText");
        colorBookName7 = (StringValue)TagFactory.create(437, this, "AcDbMText");
        colorBookName8 = (StringValue)TagFactory.create(438, this, "AcDbMText");
        colorBookName9 = (StringValue)TagFactory.create(439, this, "AcDbMText");

        // Only these nineteen properties go through addProperty; extraText, textChunks,
        // columnHeights, the bound points and the fields made with the three-argument factory call
        // are not in this list.
        addProperty("AcDbMText", textHeight);
        addProperty("AcDbMText", textWidth);
        addProperty("AcDbMText", drawingDirection);
        addProperty("AcDbMText", text);
        addProperty("AcDbMText", textStyle);
        addProperty("AcDbMText", boxHeight);
        addProperty("AcDbMText", boundingHeight);
        addProperty("AcDbMText", rotationAngle);
        addProperty("AcDbMText", attachmentType);
        addProperty("AcDbMText", columnHeight);
        addProperty("AcDbMText", horizontalWidth);
        addProperty("AcDbMText", backgroundTransparency);
        addProperty("AcDbMText", columnType);
        addProperty("AcDbMText", columnFlags);
        addProperty("AcDbMText", columnCount);
        addProperty("AcDbMText", verticalAlignment);
        addProperty("AcDbMText", lineSpacingFactor);
        addProperty("AcDbMText", lineSpacingDistance);
        addProperty("AcDbMText", attachmentPoint);
    }

    /**
     * Returns 44 whatever the entity's state.
     */
    @Override
    public int getTypeCode() 
    {
        return 44;
    }

    /**
     * Double dispatch: the visitor's overload for this class handles the entity.
     */
    @Override
    public void accept(EntityVisitor visitor) 
    {
        visitor.visit(this);
    }

    /**
     * Emits fields one after another in a fixed sequence, so moving a line changes the output
     * layout.
     */
    @Override
    public void writeEntity(DwgObjectWriter writer, DwgOutputStream stream) 
    {
        // Common entity data comes first, then the "100" subclass marker, and only then the fields
        // of this subclass.
        writeCommonData(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbMText");
        // Insertion point coordinates are written unconditionally with names built under the
        // invariant culture, so the output does not vary with the system locale.
        writer.writeNamedDouble(stream, GroupCodeFactory.getGroupName(10, CultureInfo2.getInvariant()), insertionPoint.getX());
        writer.writeNamedDouble(stream, GroupCodeFactory.getGroupName(20, CultureInfo2.getInvariant()), insertionPoint.getY());
        writer.writeNamedDouble(stream, GroupCodeFactory.getGroupName(30, CultureInfo2.getInvariant()), insertionPoint.getZ());
        // Mapped writes pass the shared groupCodes and the subclass name along with each value.
        writer.writeMappedValue(groupCodes, stream, 210, getExtrusionDirection().getX(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 220, getExtrusionDirection().getY(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 230, getExtrusionDirection().getZ(), "AcDbMText");

        writer.writeNamedDouble(stream, GroupCodeFactory.getGroupName(40, CultureInfo2.getInvariant()), getTextHeight());
        writer.writeNamedDouble(stream, GroupCodeFactory.getGroupName(41, CultureInfo2.getInvariant()), getTextWidth());
        writer.writeMappedValue(groupCodes, stream, 50, getRotationAngle(), "AcDbMText");
        // Passes the line spacing property object itself rather than a double.
        writer.writeMappedValue(groupCodes, stream, 46, defaultLineSpacing, "AcDbMText");
        // Narrowed back to short, matching how the getter widened the stored short.
        writer.writeNamedShort(stream, GroupCodeFactory.getGroupName(71, CultureInfo2.getInvariant()), (short)getAttachmentPoint());
        writer.writeNamedShort(stream, GroupCodeFactory.getGroupName(72, CultureInfo2.getInvariant()), (short)getDrawingDirection());
        // Pieces go out in list order under code 3, all before the code 1 text, so reading the 3s
        // and then the 1 in sequence rebuilds the string split by setText.
        Iterator<StringValue> iterator = textChunks.iterator();
        try {
            while (iterator.hasNext()) {
                StringValue textChunk = iterator.next();
                writer.writeNamedString(stream, GroupCodeFactory.getGroupName(3, CultureInfo2.getInvariant()), textChunk.getValue());
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The final piece follows the chunks; for a short string it is the whole text.
        writer.writeNamedString(stream, GroupCodeFactory.getGroupName(1, CultureInfo2.getInvariant()), getText());
        // Writes "STANDARD" when the style has no value, because of the getter's fallback.
        writer.writeMappedValue(groupCodes, stream, 7, getTextStyle(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 11, xAxisDirection.getX(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 21, xAxisDirection.getY(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 31, xAxisDirection.getZ(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 42, getBoxHeight(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 43, getBoundingHeight(), "AcDbMText");
        // attachmentType and columnHeight are written as whole property objects, whichever ones
        // the setters last installed.
        writer.writeValue(stream, attachmentType);
        writer.writeValue(stream, columnHeight);
        // Already limited to 16 bits by setBackgroundFillFlags.
        writer.writeMappedValue(groupCodes, stream, 90, getBackgroundFillFlags(), "AcDbMText");

        // Colour slots go out in index order, codes 420 through 429, followed by the book names on
        // 430 through 439.
        writer.writeMappedValue(groupCodes, stream, 420, getTrueColor0(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 421, getTrueColor1(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 422, getTrueColor2(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 423, getTrueColor3(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 424, getTrueColor4(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 425, getTrueColor5(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 426, getTrueColor6(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 427, getTrueColor7(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 428, getTrueColor8(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 429, getTrueColor9(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 430, getColorBookName0(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 431, getColorBookName1(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 432, getColorBookName2(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 433, getColorBookName3(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 434, getColorBookName4(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 435, getColorBookName5(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 436, getColorBookName6(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 437, getColorBookName7(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 438, getColorBookName8(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 439, getColorBookName9(), "AcDbMText");

        // Written as an object, so a replacement from setBackgroundColorIndex is what appears
        // here.
        writer.writeValue(stream, backgroundColorIndex);
        // Column and spacing settings follow, each keyed by its own group code.
        writer.writeMappedValue(groupCodes, stream, 45, getHorizontalWidth(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 441, getBackgroundTransparency(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 75, getColumnType(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 76, getColumnFlags(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 78, getColumnCount(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 79, getVerticalAlignment(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 48, getLineSpacingFactor(), "AcDbMText");
        writer.writeMappedValue(groupCodes, stream, 49, getLineSpacingDistance(), "AcDbMText");
        // App data and owner handle close the record after all subclass fields.
        writer.writeValue(stream, this.getAppData());
        writer.writeValue(stream, this.getOwnerHandle());
    }
}
