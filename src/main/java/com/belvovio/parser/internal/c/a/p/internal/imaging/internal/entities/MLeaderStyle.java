/*
 * Holds the settings of an ACAD_MLEADERSTYLE object as tag objects and writes them to a DWG output
 * stream. The constructor builds one tag per field through TagFactory, each with a numeric code,
 * this object as owner and the subclass marker "AcDbMLeaderStyle". Getters hand out these tag
 * objects and setters replace them, one field at a time. writeSpecificData first writes the
 * inherited entity data, then a marker string under the name "100", then every style tag in the
 * order the constructor creates them, and finally the owner handle. The fields are the only state
 * the accessors and the writer share.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.shaded.thirdparty.core.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.shaded.thirdparty.core.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.shaded.thirdparty.core.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.shaded.thirdparty.core.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.shaded.thirdparty.core.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.shaded.thirdparty.core.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/**
 * \ingroup Cad
 * Represents a ACAD_MLEADERSTYLE Object
 */
public class MLeaderStyle extends CadEntity {
    /**
     * Each field holds one tag object that the constructor creates. Declaration order,
     * construction order and write order are the same, so a new field has to be placed
     * consistently in all three places.
     */
    private ShortProperty contentType;
    private ShortProperty textLeftAttachment;
    private ShortProperty textRightAttachment;
    private IntProperty propertyOverrideFlags;
    private DoubleValue landingGap;
    private DoubleValue doglegLength;
    private ShortProperty drawLeaderOrder;
    private IntProperty drawMLeaderOrder;
    private StringValue arrowheadBlockId;
    private IntProperty maxLeaderSegments;
    private BoolTag firstSegmentAngleConstraint;
    private DoubleValue secondSegmentAngleConstraint;
    private BoolTag enableLanding;
    private DoubleValue doglegAngle;
    private StringValue styleId;
    private StringValue textStyleId;
    private DoubleValue blockScale;
    private StringValue blockContentId;
    private StringValue blockConnectionTypeId;
    private ShortProperty textAlignment;
    private ShortProperty textAttachmentDirection;
    private ShortProperty textBottomAttachment;
    private ShortProperty textTopAttachment;
    private IntProperty leaderLineType;
    private DoubleValue leaderLineWeight;
    private BoolTag enableFrame;
    private BoolTag enableDogleg;
    private DoubleValue textLeftMargin;
    private StringValue arrowheadId;
    private IntProperty leaderLineColor;
    private DoubleValue lineWeight2;
    private DoubleValue textHeight;
    private DoubleValue textGap;
    private BoolTag enableTextFrame;
    private DoubleValue scaleFactor;
    private BoolTag overwriteEnabled;
    private ShortProperty blockConnectionType;
    private DoubleValue textLeftDistance;
    private BoolTag textAlignAngle;
    private BoolTag textAnnotationEnabled;
    private DoubleValue textAngle;
    private ShortProperty blockIdRef;
    private ShortProperty textStyleRef;
    private ShortProperty defaultTextRef;

    /**
     * Every field is filled here, so the accessors and writeSpecificData see a tag in each slot as
     * soon as an instance exists, without any separate setup call.
     */
    public MLeaderStyle() {
        // Sets the inherited type index before any tag is created. The same fixed value is used
        // for every instance of this class.
        this.setTypeIndex(24);
        // TagFactory.create returns a general tag, and the cast narrows it to the field type. If
        // the factory returns a different kind for this code, the cast throws ClassCastException
        // at construction time, so a code and its field type must change together.
        this.contentType = (ShortProperty)TagFactory.create(170, this, "AcDbMLeaderStyle");
        this.textLeftAttachment = (ShortProperty)TagFactory.create(171, this, "AcDbMLeaderStyle");
        this.textRightAttachment = (ShortProperty)TagFactory.create(172, this, "AcDbMLeaderStyle");
        // Integer-valued slots use IntProperty, while the 16-bit slots above use ShortProperty.
        // The factory's result for code 90 has to match that cast.
        this.propertyOverrideFlags = (IntProperty)TagFactory.create(90, this, "AcDbMLeaderStyle");
        // DoubleValue slots such as this one carry floating-point settings. The tag passes this
        // object as owner, as every tag in the constructor does.
        this.landingGap = (DoubleValue)TagFactory.create(40, this, "AcDbMLeaderStyle");
        this.doglegLength = (DoubleValue)TagFactory.create(41, this, "AcDbMLeaderStyle");
        this.drawLeaderOrder = (ShortProperty)TagFactory.create(173, this, "AcDbMLeaderStyle");
        this.drawMLeaderOrder = (IntProperty)TagFactory.create(91, this, "AcDbMLeaderStyle");
        // StringValue tags hold text values. The writer emits them in the same slot sequence as
        // the numeric tags.
        this.arrowheadBlockId = (StringValue)TagFactory.create(340, this, "AcDbMLeaderStyle");
        this.maxLeaderSegments = (IntProperty)TagFactory.create(92, this, "AcDbMLeaderStyle");
        // BoolTag slots hold flags. The factory's result for this code must be a BoolTag, or the
        // cast fails.
        this.firstSegmentAngleConstraint = (BoolTag)TagFactory.create(290, this, "AcDbMLeaderStyle");
        // This slot is cast to DoubleValue, unlike the BoolTag in the line above. Changing its
        // type means changing the field, the accessors and this cast together.
        this.secondSegmentAngleConstraint = (DoubleValue)TagFactory.create(42, this, "AcDbMLeaderStyle");
        this.enableLanding = (BoolTag)TagFactory.create(291, this, "AcDbMLeaderStyle");
        this.doglegAngle = (DoubleValue)TagFactory.create(43, this, "AcDbMLeaderStyle");
        // The style name is created as a StringValue like the ID slots. The writer puts it between
        // doglegAngle and textStyleId.
        this.styleId = (StringValue)TagFactory.create(3, this, "AcDbMLeaderStyle");
        this.textStyleId = (StringValue)TagFactory.create(341, this, "AcDbMLeaderStyle");
        this.blockScale = (DoubleValue)TagFactory.create(44, this, "AcDbMLeaderStyle");
        this.blockContentId = (StringValue)TagFactory.create(300, this, "AcDbMLeaderStyle");
        this.blockConnectionTypeId = (StringValue)TagFactory.create(342, this, "AcDbMLeaderStyle");
        this.textAlignment = (ShortProperty)TagFactory.create(174, this, "AcDbMLeaderStyle");
        this.textAttachmentDirection = (ShortProperty)TagFactory.create(175, this, "AcDbMLeaderStyle");
        this.textBottomAttachment = (ShortProperty)TagFactory.create(176, this, "AcDbMLeaderStyle");
        // textTopAttachment is created here, before blockConnectionType, which is created further
        // down. Creation order follows the field order, not the code numbers.
        this.textTopAttachment = (ShortProperty)TagFactory.create(178, this, "AcDbMLeaderStyle");
        this.leaderLineType = (IntProperty)TagFactory.create(93, this, "AcDbMLeaderStyle");
        this.leaderLineWeight = (DoubleValue)TagFactory.create(45, this, "AcDbMLeaderStyle");
        this.enableFrame = (BoolTag)TagFactory.create(292, this, "AcDbMLeaderStyle");
        this.enableDogleg = (BoolTag)TagFactory.create(297, this, "AcDbMLeaderStyle");
        this.textLeftMargin = (DoubleValue)TagFactory.create(46, this, "AcDbMLeaderStyle");
        this.arrowheadId = (StringValue)TagFactory.create(343, this, "AcDbMLeaderStyle");
        this.leaderLineColor = (IntProperty)TagFactory.create(94, this, "AcDbMLeaderStyle");
        this.lineWeight2 = (DoubleValue)TagFactory.create(47, this, "AcDbMLeaderStyle");
        this.textHeight = (DoubleValue)TagFactory.create(49, this, "AcDbMLeaderStyle");
        this.textGap = (DoubleValue)TagFactory.create(140, this, "AcDbMLeaderStyle");
        this.enableTextFrame = (BoolTag)TagFactory.create(293, this, "AcDbMLeaderStyle");
        this.scaleFactor = (DoubleValue)TagFactory.create(141, this, "AcDbMLeaderStyle");
        this.overwriteEnabled = (BoolTag)TagFactory.create(294, this, "AcDbMLeaderStyle");
        this.blockConnectionType = (ShortProperty)TagFactory.create(177, this, "AcDbMLeaderStyle");
        this.textLeftDistance = (DoubleValue)TagFactory.create(142, this, "AcDbMLeaderStyle");
        this.textAlignAngle = (BoolTag)TagFactory.create(295, this, "AcDbMLeaderStyle");
        this.textAnnotationEnabled = (BoolTag)TagFactory.create(296, this, "AcDbMLeaderStyle");
        this.textAngle = (DoubleValue)TagFactory.create(143, this, "AcDbMLeaderStyle");
        // The last three tags are ShortProperty values created from codes 271 to 273. The writer
        // emits them just before the owner handle.
        this.blockIdRef = (ShortProperty)TagFactory.create(271, this, "AcDbMLeaderStyle");
        this.textStyleRef = (ShortProperty)TagFactory.create(272, this, "AcDbMLeaderStyle");
        this.defaultTextRef = (ShortProperty)TagFactory.create(273, this, "AcDbMLeaderStyle");
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Content type
     */
    public final ShortProperty getContentType() {
        // Returns the live tag object, not a copy. A caller that changes its value changes what
        // writeSpecificData later emits for this slot.
        return this.contentType;
    }

    public final void setContentType(ShortProperty value) {
        // Replaces the whole tag object for this slot. writeSpecificData writes whatever object
        // this field holds when it runs, so the replacement's own code and value are what end up
        // in the stream.
        this.contentType = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Attachment direction for text to left of content
     */
    public final ShortProperty getTextLeftAttachment() {
        return this.textLeftAttachment;
    }

    public final void setTextLeftAttachment(ShortProperty value) {
        this.textLeftAttachment = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Attachment direction for text to right of content
     */
    public final ShortProperty getTextRightAttachment() {
        return this.textRightAttachment;
    }

    public final void setTextRightAttachment(ShortProperty value) {
        this.textRightAttachment = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Property override flags
     */
    public final IntProperty getPropertyOverrideFlags() {
        // Returns the flag tag as one IntProperty. This class never splits or interprets its
        // individual flags.
        return this.propertyOverrideFlags;
    }

    public final void setPropertyOverrideFlags(IntProperty value) {
        // Only this field changes. No other setting is checked or adjusted, so the other fields
        // stay consistent only if the caller keeps them so.
        this.propertyOverrideFlags = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Landing gap size
     */
    public final DoubleValue getLandingGap() {
        return this.landingGap;
    }

    public final void setLandingGap(DoubleValue value) {
        this.landingGap = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Length of dogleg
     */
    public final DoubleValue getDoglegLength() {
        return this.doglegLength;
    }

    public final void setDoglegLength(DoubleValue value) {
        this.doglegLength = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Draw order of leader line
     */
    public final ShortProperty getDrawLeaderOrder() {
        return this.drawLeaderOrder;
    }

    public final void setDrawLeaderOrder(ShortProperty value) {
        this.drawLeaderOrder = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Draw order of MLeader content
     */
    public final IntProperty getDrawMLeaderOrder() {
        return this.drawMLeaderOrder;
    }

    public final void setDrawMLeaderOrder(IntProperty value) {
        this.drawMLeaderOrder = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * MLeader arrow head block ID
     */
    public final StringValue getArrowheadBlockId() {
        // Two StringValue arrowhead slots exist, this one and arrowheadId. The writer emits them
        // at different positions: this one after drawMLeaderOrder, the other after textLeftMargin.
        return this.arrowheadBlockId;
    }

    public final void setArrowheadBlockId(StringValue value) {
        this.arrowheadBlockId = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Maximum number of leader segments
     */
    public final IntProperty getMaxLeaderSegments() {
        return this.maxLeaderSegments;
    }

    public final void setMaxLeaderSegments(IntProperty value) {
        // Stores the tag as given. No range or sign check happens here, so the writer emits any
        // value it carries.
        this.maxLeaderSegments = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Constrain angle of first segment
     */
    public final BoolTag getFirstSegmentAngleConstraint() {
        // Returned as a BoolTag, while the matching second-segment slot is a DoubleValue. Callers
        // must handle the two types separately.
        return this.firstSegmentAngleConstraint;
    }

    public final void setFirstSegmentAngleConstraint(BoolTag value) {
        this.firstSegmentAngleConstraint = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Constrain angle of second segment
     */
    public final DoubleValue getSecondSegmentAngleConstraint() {
        return this.secondSegmentAngleConstraint;
    }

    public final void setSecondSegmentAngleConstraint(DoubleValue value) {
        this.secondSegmentAngleConstraint = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Enable landing flag
     */
    public final BoolTag getEnableLanding() {
        return this.enableLanding;
    }

    public final void setEnableLanding(BoolTag value) {
        this.enableLanding = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Dogleg angle
     */
    public final DoubleValue getDoglegAngle() {
        return this.doglegAngle;
    }

    public final void setDoglegAngle(DoubleValue value) {
        this.doglegAngle = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * MLeader style name
     */
    public final StringValue getStyleId() {
        // Returns the style-name tag. It is written under its own code in the fixed sequence, not
        // as the "100" marker string.
        return this.styleId;
    }

    public final void setStyleId(StringValue value) {
        // Replacing the name tag does not change the "AcDbMLeaderStyle" marker. writeSpecificData
        // writes that marker as a literal.
        this.styleId = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Text style ID
     */
    public final StringValue getTextStyleId() {
        return this.textStyleId;
    }

    public final void setTextStyleId(StringValue value) {
        this.textStyleId = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Scale to use with block
     */
    public final DoubleValue getBlockScale() {
        return this.blockScale;
    }

    public final void setBlockScale(DoubleValue value) {
        this.blockScale = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Id of block content
     */
    public final StringValue getBlockContentId() {
        // Returns the block content tag. This class keeps no reference from this ID to any other
        // object, so resolving it is left to callers.
        return this.blockContentId;
    }

    public final void setBlockContentId(StringValue value) {
        this.blockContentId = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Block connection type id
     */
    public final StringValue getBlockConnectionTypeId() {
        return this.blockConnectionTypeId;
    }

    public final void setBlockConnectionTypeId(StringValue value) {
        this.blockConnectionTypeId = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Text alignment type
     */
    public final ShortProperty getTextAlignment() {
        return this.textAlignment;
    }

    public final void setTextAlignment(ShortProperty value) {
        this.textAlignment = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Flow direction to use with text
     */
    public final ShortProperty getTextAttachmentDirection() {
        return this.textAttachmentDirection;
    }

    public final void setTextAttachmentDirection(ShortProperty value) {
        this.textAttachmentDirection = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Bottom text attachment
     */
    public final ShortProperty getTextBottomAttachment() {
        // Together with textTopAttachment, this slot sets vertical attachment. The two are written
        // in sequence with leaderLineType after them.
        return this.textBottomAttachment;
    }

    public final void setTextBottomAttachment(ShortProperty value) {
        this.textBottomAttachment = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Top text attachment flag
     */
    public final ShortProperty getTextTopAttachment() {
        return this.textTopAttachment;
    }

    public final void setTextTopAttachment(ShortProperty value) {
        this.textTopAttachment = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Leader line type
     */
    public final IntProperty getLeaderLineType() {
        return this.leaderLineType;
    }

    public final void setLeaderLineType(IntProperty value) {
        this.leaderLineType = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Leader line weight
     */
    public final DoubleValue getLeaderLineWeight() {
        // Returns leaderLineWeight. A second line-weight slot, lineWeight2, is a separate
        // DoubleValue written later, after leaderLineColor.
        return this.leaderLineWeight;
    }

    public final void setLeaderLineWeight(DoubleValue value) {
        this.leaderLineWeight = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Enable frame text flag
     */
    public final BoolTag getEnableFrame() {
        return this.enableFrame;
    }

    public final void setEnableFrame(BoolTag value) {
        this.enableFrame = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Enable dogleg
     */
    public final BoolTag getEnableDogleg() {
        return this.enableDogleg;
    }

    public final void setEnableDogleg(BoolTag value) {
        this.enableDogleg = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Margin size for text
     */
    public final DoubleValue getTextLeftMargin() {
        return this.textLeftMargin;
    }

    public final void setTextLeftMargin(DoubleValue value) {
        this.textLeftMargin = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Arrowhead ID
     */
    public final StringValue getArrowheadId() {
        return this.arrowheadId;
    }

    public final void setArrowheadId(StringValue value) {
        this.arrowheadId = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Leader line color
     */
    public final IntProperty getLeaderLineColor() {
        return this.leaderLineColor;
    }

    public final void setLeaderLineColor(IntProperty value) {
        this.leaderLineColor = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Leader line weight
     */
    public final DoubleValue getLineWeight2() {
        // Returns lineWeight2, the DoubleValue written between leaderLineColor and textHeight.
        return this.lineWeight2;
    }

    public final void setLineWeight(DoubleValue value) {
        // The setter for lineWeight2 is named setLineWeight. Callers that replace this slot must
        // use that name.
        this.lineWeight2 = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Height to use when constructing text
     */
    public final DoubleValue getTextHeight() {
        // Returns the text height tag. Its value is written as it stands; no scaling by
        // scaleFactor happens in this class.
        return this.textHeight;
    }

    public final void setTextHeight(DoubleValue value) {
        this.textHeight = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Gap to use between the text and content
     */
    public final DoubleValue getTextGap() {
        return this.textGap;
    }

    public final void setTextGap(DoubleValue value) {
        this.textGap = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Enable text frame flag
     */
    public final BoolTag getEnableTextFrame() {
        return this.enableTextFrame;
    }

    public final void setEnableTextFrame(BoolTag value) {
        this.enableTextFrame = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Units scale factor
     */
    public final DoubleValue getScaleFactor() {
        return this.scaleFactor;
    }

    public final void setScaleFactor(DoubleValue value) {
        // The scale factor is stored and written like any other slot. No other field in this class
        // reads it.
        this.scaleFactor = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Overwrite default text content
     */
    public final BoolTag getOverwriteEnabled() {
        return this.overwriteEnabled;
    }

    public final void setOverwriteEnabled(BoolTag value) {
        this.overwriteEnabled = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Block connection type
     */
    public final ShortProperty getBlockConnectionType() {
        return this.blockConnectionType;
    }

    public final void setBlockConnectionType(ShortProperty value) {
        // This ShortProperty is distinct from blockConnectionTypeId, the StringValue written much
        // earlier. Both slots are emitted.
        this.blockConnectionType = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Left-side margin distance for text
     */
    public final DoubleValue getTextLeftDistance() {
        return this.textLeftDistance;
    }

    public final void setTextLeftDistance(DoubleValue value) {
        this.textLeftDistance = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Align text to keep text at an angle
     */
    public final BoolTag getTextAlignAngle() {
        return this.textAlignAngle;
    }

    public final void setTextAlignAngle(BoolTag value) {
        this.textAlignAngle = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Enables annotation scale for MLeader
     */
    public final BoolTag getTextAnnotationEnabled() {
        // writeSpecificData reads this slot through this getter rather than the field. Both return
        // the same object, so the output matches the field.
        return this.textAnnotationEnabled;
    }

    public final void setTextAnnotationEnabled(BoolTag value) {
        this.textAnnotationEnabled = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Text angle
     */
    public final DoubleValue getTextAngle() {
        return this.textAngle;
    }

    public final void setTextAngle(DoubleValue value) {
        // Replacing the text angle tag affects only its own slot, second to last among the style
        // tags.
        this.textAngle = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Reference to the default MLeader block
     */
    public final ShortProperty getBlockIdRef() {
        return this.blockIdRef;
    }

    public final void setBlockIdRef(ShortProperty value) {
        // Stores the reference tag as given. writeSpecificData emits it right after textAngle.
        this.blockIdRef = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Reference to the text style
     */
    public final ShortProperty getTextStyleRef() {
        return this.textStyleRef;
    }

    public final void setTextStyleRef(ShortProperty value) {
        this.textStyleRef = value;
    }

    /**
     * AcDbMLeaderStyle
     * <p>
     * Use default MLeader text
     */
    public final ShortProperty getDefaultTextRef() {
        return this.defaultTextRef;
    }

    public final void setDefaultTextRef(ShortProperty value) {
        // Replaces the final style tag. It is written just before the owner handle, so the handle
        // always comes last.
        this.defaultTextRef = value;
    }

    /**
     * Serializes the entity into the stream in a fixed layout. Reordering, adding or dropping any
     * call shifts every later value in the output.
     */
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        // Inherited entity data must come first so that the subclass section follows it in the
        // stream.
        this.writeEntity(writer, stream);
        // Writes the subclass marker as a literal under the name "100". It does not depend on any
        // field, so it appears even if the tags were replaced.
        writer.writeNamedString(stream, "100", "AcDbMLeaderStyle");
        // Style tags start here, in construction order. Each call passes the tag object the field
        // holds right now, including any object swapped in by a setter.
        writer.writeValue(stream, this.contentType);
        writer.writeValue(stream, this.textLeftAttachment);
        writer.writeValue(stream, this.textRightAttachment);
        writer.writeValue(stream, this.propertyOverrideFlags);
        writer.writeValue(stream, this.landingGap);
        writer.writeValue(stream, this.doglegLength);
        writer.writeValue(stream, this.drawLeaderOrder);
        writer.writeValue(stream, this.drawMLeaderOrder);
        writer.writeValue(stream, this.arrowheadBlockId);
        writer.writeValue(stream, this.maxLeaderSegments);
        writer.writeValue(stream, this.firstSegmentAngleConstraint);
        writer.writeValue(stream, this.secondSegmentAngleConstraint);
        writer.writeValue(stream, this.enableLanding);
        writer.writeValue(stream, this.doglegAngle);
        writer.writeValue(stream, this.styleId);
        writer.writeValue(stream, this.textStyleId);
        writer.writeValue(stream, this.blockScale);
        writer.writeValue(stream, this.blockContentId);
        writer.writeValue(stream, this.blockConnectionTypeId);
        writer.writeValue(stream, this.textAlignment);
        writer.writeValue(stream, this.textAttachmentDirection);
        writer.writeValue(stream, this.textBottomAttachment);
        writer.writeValue(stream, this.textTopAttachment);
        writer.writeValue(stream, this.leaderLineType);
        writer.writeValue(stream, this.leaderLineWeight);
        writer.writeValue(stream, this.enableFrame);
        writer.writeValue(stream, this.enableDogleg);
        writer.writeValue(stream, this.textLeftMargin);
        writer.writeValue(stream, this.arrowheadId);
        writer.writeValue(stream, this.leaderLineColor);
        writer.writeValue(stream, this.lineWeight2);
        writer.writeValue(stream, this.textHeight);
        writer.writeValue(stream, this.textGap);
        writer.writeValue(stream, this.enableTextFrame);
        writer.writeValue(stream, this.scaleFactor);
        writer.writeValue(stream, this.overwriteEnabled);
        writer.writeValue(stream, this.blockConnectionType);
        writer.writeValue(stream, this.textLeftDistance);
        writer.writeValue(stream, this.textAlignAngle);
        // Reads textAnnotationEnabled through its getter. Because the getter returns the field
        // unchanged, the bytes written are the same as passing the field directly.
        writer.writeValue(stream, this.getTextAnnotationEnabled());
        writer.writeValue(stream, this.textAngle);
        writer.writeValue(stream, this.blockIdRef);
        writer.writeValue(stream, this.textStyleRef);
        writer.writeValue(stream, this.defaultTextRef);
        // The owner handle comes from the inherited getter and is written after all style tags,
        // which closes this object's data.
        writer.writeValue(stream, this.getOwnerHandle());
    }
}
