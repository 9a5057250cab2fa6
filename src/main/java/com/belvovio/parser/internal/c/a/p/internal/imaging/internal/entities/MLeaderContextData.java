package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Represents the complex data structure that contains all leader line data for an MLeader object.
 */
public class MLeaderContextData extends CadEntity {
    /**
     * Fields marked final have accessors that read and write primitive values into one tag, so
     * that tag's group code never changes. The other fields expose the tag or point object itself,
     * and setters replace it outright.
     */
    private final DoubleValue scaleX;
    private final DoubleValue scaleY;
    private final DoubleValue rotation;
    private DoubleValue arrowStart;
    private DoubleValue arrowEnd;
    private DoubleValue blockScale;
    private DoubleValue leaderSpacing;
    private DoubleValue dogleg;
    private final DoubleValue landingGap;
    private DoubleValue landingLength;
    private StringValue contentLeft;
    private StringValue contentRight;
    private ShortProperty contentTop;
    private Point3D textLeftOffset;
    private IntProperty blockAttachment;
    private BoolTag bodyFlag;
    private BoolTag bodyFlagAlt;
    private IntProperty blockLink;
    private ShortProperty blockX;
    private IntProperty landingRef;
    private ShortProperty textY;
    private Point3D textRightOffset;
    private Point3D textMiddleOffset;
    private Point3D textBottomOffset;
    private Leader extraData;
    private final ShortProperty spacingX;
    private BoolTag lineRef;
    private final ShortProperty spacingY;
    private DoubleValue baseMark;
    private final ShortProperty columnCount;
    private final ShortProperty columnSize;
    private DoubleValue dimStyle;
    private BoolTag firstRef;
    private BoolTag secondRef;
    private BoolTag thirdRef;
    private Point3D pointA;
    private Point3D pointB;
    private Point3D pointC;
    private final BoolTag contentFlag;
    private StringValue arrowHandle;
    private Point3D leaderA;
    private Point3D leaderB;
    private Point3D leaderC;
    private DoubleValue landingMark;
    private IntProperty landingRef2;
    private ObjectList<DoubleValue> items;
    private ShortProperty topBlock;
    private ShortProperty bottomBlock;
    private final BoolTag hasFrame;
    private ShortProperty textWidth;

    /**
     * Initializes a new instance of the {@link MLeaderContextData} class.
     */
    public MLeaderContextData() {
        // Each tag is created with the group code it is later emitted under; writeSpecificData
        // relies on these codes for every field written through writeValue.
        scaleX = (DoubleValue) TagFactory.create(40);
        scaleY = (DoubleValue) TagFactory.create(41);
        rotation = (DoubleValue) TagFactory.create(140);
        arrowStart = (DoubleValue) TagFactory.create(42);
        arrowEnd = (DoubleValue) TagFactory.create(43);
        landingLength = (DoubleValue) TagFactory.create(141);
        blockScale = (DoubleValue) TagFactory.create(142);
        leaderSpacing = (DoubleValue) TagFactory.create(143);
        baseMark = (DoubleValue) TagFactory.create(144);
        landingGap = (DoubleValue) TagFactory.create(145);
        dogleg = (DoubleValue) TagFactory.create(45);
        blockAttachment = (IntProperty) TagFactory.create(90);
        blockLink = (IntProperty) TagFactory.create(91);
        landingRef = (IntProperty) TagFactory.create(92);
        hasFrame = (BoolTag) TagFactory.create(290);
        bodyFlag = (BoolTag) TagFactory.create(291);
        bodyFlagAlt = (BoolTag) TagFactory.create(292);
        lineRef = (BoolTag) TagFactory.create(293);
        firstRef = (BoolTag) TagFactory.create(294);
        secondRef = (BoolTag) TagFactory.create(295);
        thirdRef = (BoolTag) TagFactory.create(296);
        arrowHandle = (StringValue) TagFactory.create(341);
        leaderA = new Point3D();
        // Leader points are built from codes 14/24/34, 15/25/35 and 16/26/36, the same codes the
        // guarded blocks in writeSpecificData write. Unlike the text offsets and points A to C,
        // they get no owner.
        leaderA = Point3D.configure(14, 24, 34);
        leaderB = new Point3D();
        leaderB = Point3D.configure(15, 25, 35);
        leaderC = new Point3D();
        leaderC = Point3D.configure(16, 26, 36);
        landingMark = (DoubleValue) TagFactory.create(46);
        landingRef2 = (IntProperty) TagFactory.create(93);
        // Starts empty, so by default no 47 entries are written.
        items = new ObjectList<DoubleValue>();
        contentFlag = (BoolTag) TagFactory.create(297);
        contentLeft = (StringValue) TagFactory.create(304);
        contentRight = (StringValue) TagFactory.create(340);
        contentTop = (ShortProperty) TagFactory.create(170);
        textY = (ShortProperty) TagFactory.create(171);
        textWidth = (ShortProperty) TagFactory.create(172);
        blockX = (ShortProperty) TagFactory.create(173);
        spacingX = (ShortProperty) TagFactory.create(174);
        spacingY = (ShortProperty) TagFactory.create(175);
        columnCount = (ShortProperty) TagFactory.create(176);
        columnSize = (ShortProperty) TagFactory.create(177);
        dimStyle = (DoubleValue) TagFactory.create(44);
        textMiddleOffset = new Point3D();
        textMiddleOffset = Point3D.configure(11, 21, 31);
        // The text offsets and points A to C are registered with this object as owner under the
        // MLEADERCONTEXTDATA name.
        textMiddleOffset.setOwner("MLEADERCONTEXTDATA", this);
        textLeftOffset = new Point3D();
        textLeftOffset = Point3D.configure(10, 20, 30);
        textLeftOffset.setOwner("MLEADERCONTEXTDATA", this);
        textRightOffset = new Point3D();
        textRightOffset = Point3D.configure(12, 22, 32);
        textRightOffset.setOwner("MLEADERCONTEXTDATA", this);
        textBottomOffset = new Point3D();
        textBottomOffset = Point3D.configure(13, 23, 33);
        textBottomOffset.setOwner("MLEADERCONTEXTDATA", this);
        pointA = new Point3D();
        pointA = Point3D.configure(110, 120, 130);
        pointA.setOwner("MLEADERCONTEXTDATA", this);
        pointB = new Point3D();
        pointB = Point3D.configure(111, 121, 131);
        pointB.setOwner("MLEADERCONTEXTDATA", this);
        pointC = new Point3D();
        pointC = Point3D.configure(112, 122, 132);
        pointC.setOwner("MLEADERCONTEXTDATA", this);
        topBlock = (ShortProperty) TagFactory.create(272);
        bottomBlock = (ShortProperty) TagFactory.create(273);
        // The nested Leader always exists after construction, and writeSpecificData calls into it
        // unconditionally.
        extraData = new Leader();
    }

    /**
     * Gets the index of the block located at the bottom of the leader text frame.
     *
     * @return The index of the block located at the bottom of the leader text frame.
     */
    public final ShortProperty getBottomBlock() {
        return bottomBlock;
    }

    /**
     * Sets the index of the block located at the bottom of the leader text frame.
     *
     * @param value The index of the block located at the bottom of the leader text frame.
     */
    public final void setBottomBlock(ShortProperty value) {
        // Replaces the tag object; the replacement's own group code is what gets written.
        bottomBlock = value;
    }

    /**
     * Gets the index of the block located at the top of the leader text frame.
     *
     * @return The index of the block located at the top of the leader text frame.
     */
    public final ShortProperty getTopBlock() {
        return topBlock;
    }

    /**
     * Sets the index of the block located at the top of the leader text frame.
     *
     * @param value The index of the block located at the top of the leader text frame.
     */
    public final void setTopBlock(ShortProperty value) {
        // Replaces the tag object; the replacement's own group code is what gets written.
        topBlock = value;
    }

    public final StringValue getArrowHandle() {
        return arrowHandle;
    }

    public final void setArrowHandle(StringValue value) {
        // The replacement tag is written through writeValue, using its own code.
        arrowHandle = value;
    }

    public final Point3D getLeaderA() {
        return leaderA;
    }

    public final void setLeaderA(Point3D value) {
        // The replacement is written only when its X value is set, and always under codes
        // 14/24/34.
        leaderA = value;
    }

    public final Point3D getLeaderB() {
        return leaderB;
    }

    public final void setLeaderB(Point3D value) {
        // The replacement is written only when its X value is set, and always under codes
        // 15/25/35.
        leaderB = value;
    }

    public final Point3D getLeaderC() {
        return leaderC;
    }

    public final void setLeaderC(Point3D value) {
        // The replacement is written only when its X value is set, and always under codes
        // 16/26/36.
        leaderC = value;
    }

    public final DoubleValue getLandingMark() {
        return landingMark;
    }

    public final void setLandingMark(DoubleValue value) {
        landingMark = value;
    }

    public final IntProperty getLandingRef2() {
        return landingRef2;
    }

    public final void setLandingRef2(IntProperty value) {
        landingRef2 = value;
    }

    public final ObjectList<DoubleValue> getItems() {
        return items;
    }

    public final void setItems(ObjectList<DoubleValue> value) {
        // Every element of the new list is written under code 47, in list order.
        items = value;
    }

    public final boolean isContentFlag() {
        // Reads the final 297 tag; the tag object itself cannot be swapped.
        return contentFlag.getValue().booleanValue();
    }

    public final void setContentFlag(boolean value) {
        contentFlag.setValue(value);
    }

    /**
     * Gets point C.
     *
     * @return Point C.
     */
    public final Point3D getPointC() {
        return pointC;
    }

    /**
     * Sets point C.
     *
     * @param value Point C.
     */
    public final void setPointC(Point3D value) {
        // The replacement's coordinates are always written under codes 112/122/132.
        pointC = value;
    }

    /**
     * Gets point B.
     *
     * @return Point B.
     */
    public final Point3D getPointB() {
        return pointB;
    }

    /**
     * Sets point B.
     *
     * @param value Point B.
     */
    public final void setPointB(Point3D value) {
        // The replacement's coordinates are always written under codes 111/121/131.
        pointB = value;
    }

    /**
     * Gets point A.
     *
     * @return Point A.
     */
    public final Point3D getPointA() {
        return pointA;
    }

    /**
     * Sets point A.
     *
     * @param value Point A.
     */
    public final void setPointA(Point3D value) {
        // The replacement's coordinates are always written under codes 110/120/130.
        pointA = value;
    }

    public final BoolTag getFirstRef() {
        return firstRef;
    }

    public final void setFirstRef(BoolTag value) {
        firstRef = value;
    }

    public final BoolTag getSecondRef() {
        return secondRef;
    }

    public final void setSecondRef(BoolTag value) {
        secondRef = value;
    }

    public final BoolTag getThirdRef() {
        return thirdRef;
    }

    public final void setThirdRef(BoolTag value) {
        // Whatever tag is set here, writeSpecificData emits it under code 296.
        thirdRef = value;
    }

    public final DoubleValue getDimStyle() {
        return dimStyle;
    }

    public final void setDimStyle(DoubleValue value) {
        dimStyle = value;
    }

    public final short getColumnSize() {
        // Reads the final 177 tag and narrows it to short.
        return columnSize.getValue().shortValue();
    }

    public final void setColumnSize(short value) {
        columnSize.setValue(value);
    }

    public final short getColumnCount() {
        // Reads the final 176 tag and narrows it to short.
        return columnCount.getValue().shortValue();
    }

    public final void setColumnCount(short value) {
        columnCount.setValue(value);
    }

    /**
     * Gets the flag indicating whether the MText frame is displayed.
     *
     * @return The flag indicating whether the MText frame is displayed.
     */
    public final boolean hasFrame() {
        // Backed by the final 290 tag, which is written with that code.
        return hasFrame.getValue().booleanValue();
    }

    /**
     * Sets the flag indicating whether the MText frame is displayed.
     *
     * @param value The flag indicating whether the MText frame is displayed.
     */
    public final void setHasFrame(boolean value) {
        hasFrame.setValue(value);
    }

    /**
     * Gets the text width in middle leader MTEXT mode.
     *
     * @return The text width in middle leader MTEXT mode.
     */
    public final ShortProperty getTextWidth() {
        return textWidth;
    }

    /**
     * Sets the text width in middle leader MTEXT mode.
     *
     * @param value The text width in middle leader MTEXT mode.
     */
    public final void setTextWidth(ShortProperty value) {
        textWidth = value;
    }

    /**
     * Gets the X coordinate of block connection.
     *
     * @return The X coordinate of block connection.
     */
    public final ShortProperty getBlockX() {
        return blockX;
    }

    /**
     * Sets the X coordinate of block connection.
     *
     * @param value The X coordinate of block connection.
     */
    public final void setBlockX(ShortProperty value) {
        blockX = value;
    }

    /**
     * Gets the flag indicating supports leader body block.
     *
     * @return The flag indicating supports leader body block.
     */
    public final BoolTag getBodyFlag() {
        return bodyFlag;
    }

    /**
     * Sets the flag indicating supports leader body block.
     *
     * @param value The flag indicating supports leader body block.
     */
    public final void setBodyFlag(BoolTag value) {
        bodyFlag = value;
    }

    /**
     * Gets the flag indicating supports leader body block.
     *
     * @return The flag indicating supports leader body block.
     */
    public final BoolTag getBodyFlagAlt() {
        return bodyFlagAlt;
    }

    /**
     * Sets the flag indicating supports leader body block.
     *
     * @param value The flag indicating supports leader body block.
     */
    public final void setBodyFlagAlt(BoolTag value) {
        bodyFlagAlt = value;
    }

    /**
     * Gets the content of text for left attachment.
     *
     * @return The content of text for left attachment.
     */
    public final StringValue getContentLeft() {
        return contentLeft;
    }

    /**
     * Sets the content of text for left attachment.
     *
     * @param value The content of text for left attachment.
     */
    public final void setContentLeft(StringValue value) {
        contentLeft = value;
    }

    /**
     * Gets the top text attachment.
     *
     * @return The top text attachment.
     */
    public final ShortProperty getContentTop() {
        return contentTop;
    }

    /**
     * Sets the top text attachment.
     *
     * @param value The top text attachment.
     */
    public final void setContentTop(ShortProperty value) {
        contentTop = value;
    }

    /**
     * Gets the content of text for right attachment.
     *
     * @return The content of text for right attachment.
     */
    public final StringValue getContentRight() {
        return contentRight;
    }

    /**
     * Sets the content of text for right attachment.
     *
     * @param value The content of text for right attachment.
     */
    public final void setContentRight(StringValue value) {
        contentRight = value;
    }

    public final DoubleValue getArrowEnd() {
        return arrowEnd;
    }

    public final void setArrowEnd(DoubleValue value) {
        arrowEnd = value;
    }

    public final DoubleValue getLeaderSpacing() {
        return leaderSpacing;
    }

    public final void setLeaderSpacing(DoubleValue value) {
        leaderSpacing = value;
    }

    /**
     * Gets the base mark.
     *
     * @return The base mark.
     */
    public final DoubleValue getBaseMark() {
        return baseMark;
    }

    /**
     * Sets the base mark.
     *
     * @param value The base mark.
     */
    public final void setBaseMark(DoubleValue value) {
        baseMark = value;
    }

    public final DoubleValue getLandingLength() {
        return landingLength;
    }

    public final void setLandingLength(DoubleValue value) {
        landingLength = value;
    }

    public final IntProperty getLandingRef() {
        return landingRef;
    }

    public final void setLandingRef(IntProperty value) {
        landingRef = value;
    }

    /**
     * Gets the landing gap.
     *
     * @return The landing gap.
     */
    public final double getLandingGap() {
        // Backed by the final 145 tag; only its value can change.
        return landingGap.getValue().doubleValue();
    }

    /**
     * Sets the landing gap.
     *
     * @param value The landing gap.
     */
    public final void setLandingGap(double value) {
        landingGap.setValue(value);
    }

    public final BoolTag getLineRef() {
        return lineRef;
    }

    public final void setLineRef(BoolTag value) {
        lineRef = value;
    }

    public final DoubleValue getBlockScale() {
        return blockScale;
    }

    public final void setBlockScale(DoubleValue value) {
        blockScale = value;
    }

    public final DoubleValue getDogleg() {
        return dogleg;
    }

    public final void setDogleg(DoubleValue value) {
        dogleg = value;
    }

    public final double getScaleX() {
        // Backed by the final 40 tag; the value is written with code 40.
        return scaleX.getValue().doubleValue();
    }

    public final void setScaleX(double value) {
        scaleX.setValue(value);
    }

    public final DoubleValue getArrowStart() {
        return arrowStart;
    }

    public final void setArrowStart(DoubleValue value) {
        arrowStart = value;
    }

    public final double getScaleY() {
        // Backed by the final 41 tag; the value is written with code 41.
        return scaleY.getValue().doubleValue();
    }

    public final void setScaleY(double value) {
        scaleY.setValue(value);
    }

    public final double getRotation() {
        // Backed by the final 140 tag; the value is written with code 140.
        return rotation.getValue().doubleValue();
    }

    public final void setRotation(double value) {
        rotation.setValue(value);
    }

    /**
     * Gets the text left offset.
     *
     * @return The text left offset.
     */
    public final Point3D getTextLeftOffset() {
        return textLeftOffset;
    }

    /**
     * Sets the text left offset.
     *
     * @param value The text left offset.
     */
    public final void setTextLeftOffset(Point3D value) {
        // The replacement's X, Y and Z are written as doubles under codes 10/20/30, whatever codes
        // the point carries.
        textLeftOffset = value;
    }

    /**
     * Gets the text middle offset.
     *
     * @return The text middle offset.
     */
    public final Point3D getTextMiddleOffset() {
        return textMiddleOffset;
    }

    /**
     * Sets the text middle offset.
     *
     * @param value The text middle offset.
     */
    public final void setTextMiddleOffset(Point3D value) {
        // The replacement's coordinate tags are written through writeValue, so their own codes are
        // used.
        textMiddleOffset = value;
    }

    /**
     * Gets the text right offset.
     *
     * @return The text right offset.
     */
    public final Point3D getTextRightOffset() {
        return textRightOffset;
    }

    /**
     * Sets the text right offset.
     *
     * @param value The text right offset.
     */
    public final void setTextRightOffset(Point3D value) {
        // The replacement's coordinate tags are written with their own codes, in the 12/22/32
        // position.
        textRightOffset = value;
    }

    /**
     * Gets the text bottom offset.
     *
     * @return The text bottom offset.
     */
    public final Point3D getTextBottomOffset() {
        return textBottomOffset;
    }

    /**
     * Sets the text bottom offset.
     *
     * @param value The text bottom offset.
     */
    public final void setTextBottomOffset(Point3D value) {
        // The replacement's coordinate tags are written with their own codes, after the right
        // offset.
        textBottomOffset = value;
    }

    public final Leader getExtraData() {
        return extraData;
    }

    public final void setExtraData(Leader value) {
        // The replacement's data is written inside the context block, between the 297 flag and the
        // top block value.
        extraData = value;
    }

    /**
     * Gets the block attachment (for insert content).
     *
     * @return The block attachment (for insert content).
     */
    public final IntProperty getBlockAttachment() {
        return blockAttachment;
    }

    /**
     * Sets the block attachment (for insert content).
     *
     * @param value The block attachment (for insert content).
     */
    public final void setBlockAttachment(IntProperty value) {
        blockAttachment = value;
    }

    /**
     * Gets the block link.
     *
     * @return The block link.
     */
    public final IntProperty getBlockLink() {
        return blockLink;
    }

    /**
     * Sets the block link.
     *
     * @param value The block link.
     */
    public final void setBlockLink(IntProperty value) {
        blockLink = value;
    }

    /**
     * Gets the Y coordinate of text location.
     *
     * @return The Y coordinate of text location.
     */
    public final ShortProperty getTextY() {
        return textY;
    }

    /**
     * Sets the Y coordinate of text location.
     *
     * @param value The Y coordinate of text location.
     */
    public final void setTextY(ShortProperty value) {
        textY = value;
    }

    /**
     * Gets the x-axis spacing.
     *
     * @return The x-axis spacing.
     */
    public final short getSpacingX() {
        // Reads the final 174 tag; only the value changes, never the tag.
        return spacingX.getValue().shortValue();
    }

    /**
     * Sets the x-axis spacing.
     *
     * @param value The x-axis spacing.
     */
    public final void setSpacingX(short value) {
        spacingX.setValue(value);
    }

    /**
     * Gets the y-axis spacing.
     *
     * @return The y-axis spacing.
     */
    public final short getSpacingY() {
        // Reads the final 175 tag; only the value changes, never the tag.
        return spacingY.getValue().shortValue();
    }

    /**
     * Sets the y-axis spacing.
     *
     * @param value The y-axis spacing.
     */
    public final void setSpacingY(short value) {
        spacingY.setValue(value);
    }

    /**
     * Writes the context data to the given stream.
     *
     * @param writer    The {@link DwgObjectWriter} instance.
     * @param dwgStream The {@link DwgOutputStream} instance.
     */
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream dwgStream) {
        // Opens the context block. Every value below is written in a fixed order between this
        // marker and the closing one, so moving a write changes the output layout, not just
        // cosmetics.
        writer.writeNonEmptyString(dwgStream, GroupCodeFactory.createCode(300, CultureInfo2.getInvariant()), "CONTEXT_DATA{");
        // Scale X is written before the left offset coordinates and scale Y after them; readers
        // expect this interleaving.
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(40, CultureInfo2.getInvariant()), getScaleX());
        // Codes 10/20/30 match those configured for textLeftOffset in the constructor.
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(10, CultureInfo2.getInvariant()), textLeftOffset.getX());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(20, CultureInfo2.getInvariant()), textLeftOffset.getY());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(30, CultureInfo2.getInvariant()), textLeftOffset.getZ());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(41, CultureInfo2.getInvariant()), getScaleY());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(140, CultureInfo2.getInvariant()), getRotation());
        // Landing gap is written here with code 145, early in the block, ahead of the short
        // spacing values.
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(145, CultureInfo2.getInvariant()), getLandingGap());
        // The four short values come from final tags and are unwrapped through their getters
        // before writing. Their codes 174 to 177 are repeated here, not taken from the tags.
        writer.writeShort(dwgStream, GroupCodeFactory.createCode(174, CultureInfo2.getInvariant()), getSpacingX());
        writer.writeShort(dwgStream, GroupCodeFactory.createCode(175, CultureInfo2.getInvariant()), getSpacingY());
        writer.writeShort(dwgStream, GroupCodeFactory.createCode(176, CultureInfo2.getInvariant()), getColumnCount());
        writer.writeShort(dwgStream, GroupCodeFactory.createCode(177, CultureInfo2.getInvariant()), getColumnSize());
        // The frame flag is written as a plain boolean with code 290, matching the final tag built
        // in the constructor.
        writer.writeBoolean(dwgStream, GroupCodeFactory.createCode(290, CultureInfo2.getInvariant()), hasFrame());
        // writeValue receives only the tag, so the group code comes from the tag object itself,
        // here 304 from construction. A replacement tag set through setContentLeft is emitted with
        // whatever code it carries.
        writer.writeValue(dwgStream, contentLeft);
        // Middle offset coordinates go out as their tag objects, codes 11/21/31, whereas the left
        // offset above is written as plain doubles with explicit codes.
        writer.writeValue(dwgStream, textMiddleOffset.getXValue());
        writer.writeValue(dwgStream, textMiddleOffset.getYValue());
        writer.writeValue(dwgStream, textMiddleOffset.getZValue());
        writer.writeValue(dwgStream, contentRight);
        writer.writeValue(dwgStream, textRightOffset.getXValue());
        writer.writeValue(dwgStream, textRightOffset.getYValue());
        writer.writeValue(dwgStream, textRightOffset.getZValue());
        writer.writeValue(dwgStream, textBottomOffset.getXValue());
        writer.writeValue(dwgStream, textBottomOffset.getYValue());
        writer.writeValue(dwgStream, textBottomOffset.getZValue());
        writer.writeValue(dwgStream, arrowStart);
        writer.writeValue(dwgStream, arrowEnd);
        writer.writeValue(dwgStream, dimStyle);
        writer.writeValue(dwgStream, dogleg);
        writer.writeValue(dwgStream, contentTop);
        writer.writeValue(dwgStream, blockAttachment);
        writer.writeValue(dwgStream, textY);
        writer.writeValue(dwgStream, textWidth);
        writer.writeValue(dwgStream, blockLink);
        writer.writeValue(dwgStream, landingLength);
        writer.writeValue(dwgStream, landingRef);
        writer.writeValue(dwgStream, bodyFlag);
        writer.writeValue(dwgStream, bodyFlagAlt);
        writer.writeValue(dwgStream, blockX);
        writer.writeValue(dwgStream, lineRef);
        writer.writeValue(dwgStream, blockScale);
        writer.writeValue(dwgStream, leaderSpacing);
        writer.writeValue(dwgStream, firstRef);
        writer.writeValue(dwgStream, baseMark);
        writer.writeValue(dwgStream, secondRef);
        // Third ref is written with an explicit 296 code rather than through its tag's own code,
        // so a tag swapped in through setThirdRef is still emitted as 296.
        writer.writeCodedValue(dwgStream, GroupCodeFactory.createCode(296, CultureInfo2.getInvariant()), getThirdRef());
        writer.writeValue(dwgStream, arrowHandle);
        // A leader point is emitted only when its X component is set, and that single check also
        // governs Y and Z. An unset point drops all three codes, while a point with only Y or Z
        // set is skipped entirely.
        if (leaderA.getXValue().isSet()) {
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(14, CultureInfo2.getInvariant()), leaderA.getX());
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(24, CultureInfo2.getInvariant()), leaderA.getY());
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(34, CultureInfo2.getInvariant()), leaderA.getZ());
        }

        // Same rule as leader point A: codes 15/25/35 are all written or all omitted, based on X
        // alone.
        if (leaderB.getXValue().isSet()) {
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(15, CultureInfo2.getInvariant()), leaderB.getX());
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(25, CultureInfo2.getInvariant()), leaderB.getY());
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(35, CultureInfo2.getInvariant()), leaderB.getZ());
        }

        // Same rule again for codes 16/26/36.
        if (leaderC.getXValue().isSet()) {
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(16, CultureInfo2.getInvariant()), leaderC.getX());
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(26, CultureInfo2.getInvariant()), leaderC.getY());
            writer.writeDouble(dwgStream, GroupCodeFactory.createCode(36, CultureInfo2.getInvariant()), leaderC.getZ());
        }

        writer.writeValue(dwgStream, landingMark);
        writer.writeValue(dwgStream, landingRef2);
        // Each list entry is written under code 47, whatever code the DoubleValue itself carries.
        // An empty list writes nothing here, and the order of the list is the order of the output.
        Iterator<DoubleValue> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                DoubleValue item = iterator.next();
                writer.writeCodedValue(dwgStream, GroupCodeFactory.createCode(47, CultureInfo2.getInvariant()), item);
            }
        } finally {
            // the list iterator may hold resources that must be released
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Points A, B and C have no isSet guard, unlike the leader points, so their nine
        // coordinates are always written, even when nothing has been assigned to them.
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(110, CultureInfo2.getInvariant()), pointA.getX());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(120, CultureInfo2.getInvariant()), pointA.getY());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(130, CultureInfo2.getInvariant()), pointA.getZ());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(111, CultureInfo2.getInvariant()), pointB.getX());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(121, CultureInfo2.getInvariant()), pointB.getY());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(131, CultureInfo2.getInvariant()), pointB.getZ());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(112, CultureInfo2.getInvariant()), pointC.getX());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(122, CultureInfo2.getInvariant()), pointC.getY());
        writer.writeDouble(dwgStream, GroupCodeFactory.createCode(132, CultureInfo2.getInvariant()), pointC.getZ());
        // The content flag is written through an explicit 297 code, read from the final tag
        // created in the constructor.
        writer.writeBoolean(dwgStream, GroupCodeFactory.createCode(297, CultureInfo2.getInvariant()), isContentFlag());
        // The nested Leader writes its own data inside this context block. It must come after the
        // 297 flag and before the top and bottom block values to keep that order.
        extraData.writeSpecificData(writer, dwgStream);
        writer.writeValue(dwgStream, topBlock);
        writer.writeValue(dwgStream, bottomBlock);
        // Closes the block opened with the 300 marker; both markers must stay paired, with all
        // context data written between them.
        writer.writeNonEmptyString(dwgStream, GroupCodeFactory.createCode(301, CultureInfo2.getInvariant()), "}");
    }
}
