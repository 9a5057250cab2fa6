/*
 * Models a multileader entity whose scalar properties live in tag objects made by TagFactory, each
 * bound to this entity under the "AcDbMLeader" subclass name and a group code, so the getters and
 * setters go through those tags rather than plain fields. The position point, the context data,
 * the leader-line tag sets and the two scale values are held directly instead. Output happens in
 * writeSpecificData: it writes the common entity data, the subclass marker, the version and the
 * nested context data. It then writes each tag-backed property in a fixed group-code order, with
 * the leader lines spliced in the middle, and ends with the application data. Setters only change
 * in-memory state, and nothing is emitted until writeSpecificData runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.internal.cad.constants.DxfSectionTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.imaging.internal.typeutils.TypeUtils;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.system.Disposable;
import com.belvovio.parser.internal.bundled.vendor.platform.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Each tag-backed value set here is read back through its getter when the entity is written, so
 * the value a setter stores is the value that reaches the output stream.
 */
public class MLeader extends CadEntity {
    /**
     * Tag fields are final: setters change the value inside a tag, never the tag itself, so the
     * binding to this entity made in the constructor holds for the entity's lifetime.
     */
    private final StringValue arrowheadId;
    private final IntProperty propertyOverrides;
    private final ShortProperty contentType;
    private final IntProperty leaderColor;
    private final StringValue textStyleId;
    private final ShortProperty textAttachment;
    private final BoolTag enableLanding;
    private final BoolTag enableDogleg;
    private final DoubleValue arrowSize;
    private final StringValue blockContentId;
    private final DoubleValue landingGap;
    private final ShortProperty textLeftAttachment;
    private final StringValue contentTextStyleId;
    private final ShortProperty textRightAttachment;
    private final IntProperty leaderType;
    private final ShortProperty textTopAttachment;
    private final ShortProperty textBottomAttachment;
    private final IntProperty textColor;
    private final BoolTag textFrame;
    private final StringValue blockRecordId;
    private final IntProperty contentColor;
    /**
     * Unlike the tag fields, position can be replaced through setPosition; the constructor
     * registers only its own initial point, and setPosition does no registration.
     */
    private Point3D position;
    private final DoubleValue textHeight;
    private final ShortProperty blockAttachment;
    private final BoolTag textDirectionNegative;
    private final IntProperty blockColor;
    private final StringValue blockRecordHandle;
    private final BoolTag textDirection;
    private final ShortProperty textJustification;
    private final ShortProperty textDirectionType;
    private final ShortProperty textAngleType;
    private final ShortProperty textAlignment;
    private final ShortProperty textAlignmentType;
    private final ShortProperty version;
    private final StringValue contentText;
    private final DoubleValue doglegLength;
    /**
     * Written in full by writeSpecificData right after the version; it is dereferenced
     * unconditionally there, so it must be non-null by then.
     */
    private MLeaderContextData leaderData;
    /**
     * Each entry adds four values to the output under codes 330, 177, 44 and 302; the list's
     * iterator is taken unconditionally, so the list must be non-null when the entity is written.
     */
    private ObjectList<EntityTagSet> leaderLines;
    /**
     * Plain doubles with no tag behind them; writeSpecificData writes neither of them.
     */
    private double scaleX;
    private double scaleY;

    /**
     * Builds every tag in turn and binds it to this entity; each cast assumes TagFactory returns
     * the matching tag class for that group code, and otherwise a ClassCastException is thrown
     * here.
     */
    public MLeader() {
        // This type index is set before any tag is created and is a separate value from the one
        // returned by getTypeCode.
        this.setTypeIndex(25);
        arrowheadId = (StringValue) TagFactory.create(340, this, "AcDbMLeader");
        propertyOverrides = (IntProperty) TagFactory.create(90, this, "AcDbMLeader");
        contentType = (ShortProperty) TagFactory.create(170, this, "AcDbMLeader");
        leaderColor = (IntProperty) TagFactory.create(91, this, "AcDbMLeader");
        textStyleId = (StringValue) TagFactory.create(341, this, "AcDbMLeader");
        textAttachment = (ShortProperty) TagFactory.create(171, this, "AcDbMLeader");
        enableLanding = (BoolTag) TagFactory.create(290, this, "AcDbMLeader");
        enableDogleg = (BoolTag) TagFactory.create(291, this, "AcDbMLeader");
        arrowSize = (DoubleValue) TagFactory.create(41, this, "AcDbMLeader");
        blockContentId = (StringValue) TagFactory.create(342, this, "AcDbMLeader");
        landingGap = (DoubleValue) TagFactory.create(42, this, "AcDbMLeader");
        textLeftAttachment = (ShortProperty) TagFactory.create(172, this, "AcDbMLeader");
        contentTextStyleId = (StringValue) TagFactory.create(343, this, "AcDbMLeader");
        textRightAttachment = (ShortProperty) TagFactory.create(173, this, "AcDbMLeader");
        leaderType = (IntProperty) TagFactory.create(95, this, "AcDbMLeader");
        textTopAttachment = (ShortProperty) TagFactory.create(174, this, "AcDbMLeader");
        textBottomAttachment = (ShortProperty) TagFactory.create(175, this, "AcDbMLeader");
        textColor = (IntProperty) TagFactory.create(92, this, "AcDbMLeader");
        textFrame = (BoolTag) TagFactory.create(292, this, "AcDbMLeader");
        blockRecordId = (StringValue) TagFactory.create(344, this, "AcDbMLeader");
        contentColor = (IntProperty) TagFactory.create(93, this, "AcDbMLeader");

        // The position is one point spanning codes 10, 20 and 30 for X, Y and Z, and it is
        // registered as a unit rather than as three separate tags.
        position = Point3D.create(10, 20, 30);
        position.register("AcDbMLeader", this);
        textHeight = (DoubleValue) TagFactory.create(43, this, "AcDbMLeader");
        blockAttachment = (ShortProperty) TagFactory.create(176, this, "AcDbMLeader");
        textDirectionNegative = (BoolTag) TagFactory.create(293, this, "AcDbMLeader");
        blockColor = (IntProperty) TagFactory.create(94, this, "AcDbMLeader");
        blockRecordHandle = (StringValue) TagFactory.create(345, this, "AcDbMLeader");
        textDirection = (BoolTag) TagFactory.create(294, this, "AcDbMLeader");
        textJustification = (ShortProperty) TagFactory.create(178, this, "AcDbMLeader");
        textDirectionType = (ShortProperty) TagFactory.create(179, this, "AcDbMLeader");
        textAngleType = (ShortProperty) TagFactory.create(271, this, "AcDbMLeader");
        textAlignment = (ShortProperty) TagFactory.create(272, this, "AcDbMLeader");
        textAlignmentType = (ShortProperty) TagFactory.create(273, this, "AcDbMLeader");

        contentText = (StringValue) TagFactory.create(3, this, "AcDbMLeader");
        doglegLength = (DoubleValue) TagFactory.create(45, this, "AcDbMLeader");
        // The version tag is created last but is the first of these values written, right after
        // the subclass marker.
        version = (ShortProperty) TagFactory.create(270, this, "AcDbMLeader");

        // Both start as fresh non-null objects, so a newly built entity can go through
        // writeSpecificData without any setter calls.
        leaderData = new MLeaderContextData();
        leaderLines = new ObjectList<EntityTagSet>();
    }

    /**
     * Returns the held list itself, not a copy, so adding entries to it changes what
     * writeSpecificData emits.
     */
    public final ObjectList<EntityTagSet> getLeaderLines() {
        return leaderLines;
    }

    /**
     * Replaces the list reference outright; passing null would make the next writeSpecificData
     * fail when it asks for an iterator.
     */
    public final void setLeaderLines(ObjectList<EntityTagSet> value) {
        leaderLines = value;
    }

    /**
     * Reads the code-270 tag, which writeSpecificData emits immediately after the subclass marker
     * and before the context data.
     */
    public final short getVersion() {
        return version.getValue();
    }

    public final void setVersion(short value) {
        version.setValue(value);
    }

    /**
     * Returns the held point without copying it.
     */
    public final Point3D getPosition() {
        return position;
    }

    /**
     * The new point replaces the registered one as the source of the 10, 20 and 30 values; a null
     * point would make writeSpecificData fail at getX.
     */
    public final void setPosition(Point3D value) {
        position = value;
    }

    /**
     * Like the other tag-backed accessors, these pass straight through to the tag with no range
     * check here, so any value given, for example a negative short, is stored as given.
     */
    public final boolean getTextDirection() {
        return textDirection.getValue();
    }

    public final void setTextDirection(boolean value) {
        textDirection.setValue(value);
    }

    public final short getTextJustification() {
        return textJustification.getValue();
    }

    public final void setTextJustification(short value) {
        textJustification.setValue(value);
    }

    public final short getTextDirectionType() {
        return textDirectionType.getValue();
    }

    public final void setTextDirectionType(short value) {
        textDirectionType.setValue(value);
    }

    public final short getTextAngleType() {
        return textAngleType.getValue();
    }

    public final void setTextAngleType(short value) {
        textAngleType.setValue(value);
    }

    public final short getTextAlignment() {
        return textAlignment.getValue();
    }

    public final void setTextAlignment(short value) {
        textAlignment.setValue(value);
    }

    public final short getTextAlignmentType() {
        return textAlignmentType.getValue();
    }

    public final void setTextAlignmentType(short value) {
        textAlignmentType.setValue(value);
    }

    public final double getTextHeight() {
        return textHeight.getValue();
    }

    public final void setTextHeight(double value) {
        textHeight.setValue(value);
    }

    public final short getBlockAttachment() {
        return blockAttachment.getValue();
    }

    public final void setBlockAttachment(short value) {
        blockAttachment.setValue(value);
    }

    public final boolean getTextDirectionNegative() {
        return textDirectionNegative.getValue();
    }

    public final void setTextDirectionNegative(boolean value) {
        textDirectionNegative.setValue(value);
    }

    public final int getBlockColor() {
        return blockColor.getValue();
    }

    public final void setBlockColor(int value) {
        blockColor.setValue(value);
    }

    public final String getBlockRecordHandle() {
        return blockRecordHandle.getValue();
    }

    public final void setBlockRecordHandle(String value) {
        blockRecordHandle.setValue(value);
    }

    public final short getTextLeftAttachment() {
        return textLeftAttachment.getValue();
    }

    public final void setTextLeftAttachment(short value) {
        textLeftAttachment.setValue(value);
    }

    public final String getContentTextStyleId() {
        return contentTextStyleId.getValue();
    }

    public final void setContentTextStyleId(String value) {
        contentTextStyleId.setValue(value);
    }

    public final short getTextRightAttachment() {
        return textRightAttachment.getValue();
    }

    public final void setTextRightAttachment(short value) {
        textRightAttachment.setValue(value);
    }

    public final int getLeaderType() {
        return leaderType.getValue();
    }

    public final void setLeaderType(int value) {
        leaderType.setValue(value);
    }

    public final short getTextTopAttachment() {
        return textTopAttachment.getValue();
    }

    public final void setTextTopAttachment(short value) {
        textTopAttachment.setValue(value);
    }

    public final short getTextBottomAttachment() {
        return textBottomAttachment.getValue();
    }

    public final void setTextBottomAttachment(short value) {
        textBottomAttachment.setValue(value);
    }

    public final int getTextColor() {
        return textColor.getValue();
    }

    public final void setTextColor(int value) {
        textColor.setValue(value);
    }

    public final boolean getTextFrame() {
        return textFrame.getValue();
    }

    public final void setTextFrame(boolean value) {
        textFrame.setValue(value);
    }

    public final String getBlockRecordId() {
        return blockRecordId.getValue();
    }

    public final void setBlockRecordId(String value) {
        blockRecordId.setValue(value);
    }

    public final int getPropertyOverrides() {
        return propertyOverrides.getValue();
    }

    public final void setPropertyOverrides(int value) {
        propertyOverrides.setValue(value);
    }

    public final String getTextStyleId() {
        return textStyleId.getValue();
    }

    public final void setTextStyleId(String value) {
        textStyleId.setValue(value);
    }

    public final short getTextAttachment() {
        return textAttachment.getValue();
    }

    public final void setTextAttachment(short value) {
        textAttachment.setValue(value);
    }

    public final boolean isEnableLanding() {
        return enableLanding.getValue();
    }

    public final void setEnableLanding(boolean value) {
        enableLanding.setValue(value);
    }

    public final boolean isEnableDogleg() {
        return enableDogleg.getValue();
    }

    public final void setEnableDogleg(boolean value) {
        enableDogleg.setValue(value);
    }

    public final double getArrowSize() {
        return arrowSize.getValue();
    }

    public final void setArrowSize(double value) {
        arrowSize.setValue(value);
    }

    public final double getLandingGap() {
        return landingGap.getValue();
    }

    public final void setLandingGap(double value) {
        landingGap.setValue(value);
    }

    // Falls back to the default style name when no content text was set
    public final String getContentText() {
        return contentText.hasValue() ? contentText.getValue() : DxfSectionTags.DefaultStyleName;
    }

    public final void setContentText(String value) {
        contentText.setValue(value);
    }

    public final String getArrowheadId() {
        return arrowheadId.getValue();
    }

    public final void setArrowheadId(String value) {
        arrowheadId.setValue(value);
    }

    public final MLeaderContextData getLeaderData() {
        return leaderData;
    }

    public final void setLeaderData(MLeaderContextData value) {
        leaderData = value;
    }

    public final String getBlockContentId() {
        return blockContentId.getValue();
    }

    public final void setBlockContentId(String value) {
        blockContentId.setValue(value);
    }

    public final short getContentType() {
        return contentType.getValue();
    }

    public final void setContentType(short value) {
        contentType.setValue(value);
    }

    public final int getContentColor() {
        return contentColor.getValue();
    }

    public final void setContentColor(int value) {
        contentColor.setValue(value);
    }

    public final int getLeaderColor() {
        return leaderColor.getValue();
    }

    public final void setLeaderColor(int value) {
        leaderColor.setValue(value);
    }

    public final double getDoglegLength() {
        return doglegLength.getValue();
    }

    public final void setDoglegLength(double value) {
        doglegLength.setValue(value);
    }

    /**
     * The scale values live only in memory and start at 0.0, Java's default for an unassigned
     * double field.
     */
    public final double getScaleX() {
        return scaleX;
    }

    public final void setScaleX(double value) {
        scaleX = value;
    }

    public final double getScaleY() {
        return scaleY;
    }

    public final void setScaleY(double value) {
        scaleY = value;
    }

    @Override
    public int getTypeCode() {
        // Fixed code for this entity class, returned without consulting any stored state.
        return 98;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        // Double dispatch: the visitor overload taking MLeader is chosen at compile time from the
        // static type of this.
        visitor.visit(this);
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        // Common entity data goes first, so the MLeader-specific values follow the shared entity
        // block.
        writeEntity(writer, stream);

        // Code 100 carries the subclass marker that opens the MLeader group; every later
        // writeMappedValue call passes the same subclass name.
        writer.writeNamedString(stream, "100", "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 270, getVersion(), "AcDbMLeader");
        // Context data sits between the version and the arrowhead id, so moving this call changes
        // the layout of the written stream.
        getLeaderData().writeSpecificData(writer, stream);

        // From here each call pairs a getter with the group code its tag was created under, for
        // instance arrowheadId is created with 340 and written with 340, so a code changed in the
        // constructor must also be changed here.
        writer.writeMappedValue(codeMapper, stream, 340, getArrowheadId(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 90, getPropertyOverrides(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 170, getContentType(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 91, getLeaderColor(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 341, getTextStyleId(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 171, getTextAttachment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 290, isEnableLanding(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 291, isEnableDogleg(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 41, getArrowSize(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 342, getBlockContentId(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 42, getLandingGap(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 172, getTextLeftAttachment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 343, getContentTextStyleId(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 173, getTextRightAttachment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 95, getLeaderType(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 174, getTextTopAttachment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 175, getTextBottomAttachment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 92, getTextColor(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 292, getTextFrame(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 344, getBlockRecordId(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 93, getContentColor(), "AcDbMLeader");

        // The point is split into three values; a position of (1.5, 2.0, 0.0) produces code 10
        // with 1.5, code 20 with 2.0 and code 30 with 0.0.
        writer.writeMappedValue(codeMapper, stream, 10, position.getX(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 20, position.getY(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 30, position.getZ(), "AcDbMLeader");

        // The block-related values come next, and they all come before the leader lines.
        writer.writeMappedValue(codeMapper, stream, 43, getTextHeight(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 176, getBlockAttachment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 293, getTextDirectionNegative(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 94, getBlockColor(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 345, getBlockRecordHandle(), "AcDbMLeader");

        // Leader lines go through direct writer calls with freshly built group codes instead of
        // writeMappedValue, so codeMapper is not involved; with two tag sets the output gets codes
        // 330, 177, 44, 302, 330, 177, 44, 302 in that order, and an empty list adds nothing.
        Iterator<EntityTagSet> enumerator = leaderLines.iterator();
        try {
            while (enumerator.hasNext()) {
                EntityTagSet tagSet = enumerator.next();
                // Owner handle and text are written as named strings, the short and the double
                // through their typed writers, and each group code is built with the current
                // culture.
                writer.writeNamedString(stream,
                        GroupCodeFactory.create(330, CultureInfo2.current()), tagSet.getOwnerHandle());
                writer.writeShort(stream,
                        GroupCodeFactory.create(177, CultureInfo2.current()), tagSet.getCodeShort());
                writer.writeDouble(stream,
                        GroupCodeFactory.create(44, CultureInfo2.current()), tagSet.getDoubleCode());
                writer.writeNamedString(stream,
                        GroupCodeFactory.create(302, CultureInfo2.current()), tagSet.getTextCode());
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and the finally block
            // does so even when a write throws partway through the loop.
            if (TypeUtils.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // These three text-direction and justification values follow the leader lines, although
        // their tags were created before the leader-line list in the constructor.
        writer.writeMappedValue(codeMapper, stream, 294, getTextDirection(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 178, getTextJustification(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 179, getTextDirectionType(), "AcDbMLeader");

        // getContentText supplies the default style name when the code-3 tag has no value, so
        // unset content text is written as that name rather than skipped.
        writer.writeMappedValue(codeMapper, stream, 3, getContentText(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 45, getDoglegLength(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 271, getTextAngleType(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 272, getTextAlignment(), "AcDbMLeader");
        writer.writeMappedValue(codeMapper, stream, 273, getTextAlignmentType(), "AcDbMLeader");

        // Application data closes the record, after every MLeader value.
        writer.writeAppData(stream, getAppData());
    }
}
