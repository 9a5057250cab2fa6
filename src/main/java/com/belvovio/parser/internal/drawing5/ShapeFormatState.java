/*
 * Holds the formatting state gathered for one shape: a Size2 value, locked, visible and embedded
 * flags, references to many record objects, a per-instance scratch buffer and a raw payload byte
 * array. Package code fills it through setters, each of which stores the given reference with no
 * copy or null check, so later changes made through that reference, including to passed arrays,
 * show up here. Of the stored values, only state, embedded, the scratch buffer and payload can be
 * read back through this class.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeFormatState extends ParagraphFormatBase {

    /**
     * Created with the object and never reassigned; applyStateTo passes it to the target's
     * copyFrom rather than returning it, so this reference itself does not leave the class.
     */
    private com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 state = new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2();
    /**
     * Set through setLocked and false until then.
     */
    private boolean locked;
    private boolean visible;
    /**
     * Embedded is false by default and is the only flag with a reader here, isEmbedded.
     */
    private boolean embedded;
    /**
     * Every record reference below starts null and stays null until its setter runs, so code
     * reading this state must allow for absent records.
     */
    private com.belvovio.parser.internal.drawing5.internal.records2.FillRecord fill;
    private com.belvovio.parser.internal.drawing5.internal.records2.LineRecord line;
    /**
     * Array-typed records (gradients, paragraphs, columns, runs) are stored as the caller's array
     * object, not as a copy.
     */
    private com.belvovio.parser.internal.drawing5.internal.records2.GradientRecord[] gradients;
    private com.belvovio.parser.internal.drawing5.internal.records2.ShadowRecord shadow;
    private com.belvovio.parser.internal.drawing5.internal.records2.GlowRecord glow;
    private com.belvovio.parser.internal.drawing5.internal.records2.ReflectionRecord reflection;
    private com.belvovio.parser.internal.drawing5.internal.records2.SoftEdgeRecord softEdge;
    private com.belvovio.parser.internal.drawing5.internal.records2.OutlineRecord outline;
    private com.belvovio.parser.internal.drawing5.internal.records2.TextBodyRecord textBody;
    private com.belvovio.parser.internal.drawing5.internal.records2.EffectsRecord effects;
    /**
     * Geometry's type lives in the drawing5 package itself, unlike the other record types, which
     * come from internal.records2.
     */
    private com.belvovio.parser.internal.drawing5.GeometryRecord geometry;
    private com.belvovio.parser.internal.drawing5.internal.records2.BoundsRecord bounds;
    private com.belvovio.parser.internal.drawing5.internal.records2.PictureRecord picture;
    private com.belvovio.parser.internal.drawing5.internal.records2.HyperlinkRecord hyperlink;
    private com.belvovio.parser.internal.drawing5.internal.records2.ParagraphRecord[] paragraphs;
    private com.belvovio.parser.internal.drawing5.internal.records2.TableRecord table;
    private com.belvovio.parser.internal.drawing5.internal.records2.ColumnRecord[] columns;
    private com.belvovio.parser.internal.drawing5.internal.records2.SizeRecord size;
    private com.belvovio.parser.internal.drawing5.internal.records2.PositionRecord position;
    private com.belvovio.parser.internal.drawing5.internal.records2.TransformRecord transform;
    /**
     * Animation and timing share the TimelineRecord type but occupy separate slots with separate
     * setters.
     */
    private com.belvovio.parser.internal.drawing5.internal.records2.TimelineRecord animation;
    private com.belvovio.parser.internal.drawing5.internal.records2.TimelineRecord timing;
    private com.belvovio.parser.internal.drawing5.internal.records2.CaptionRecord caption;
    private com.belvovio.parser.internal.drawing5.internal.records2.CommentsRecord comments;
    private com.belvovio.parser.internal.drawing5.internal.records2.NotesRecord notes;
    private com.belvovio.parser.internal.drawing5.internal.records2.TagsRecord tags;
    private com.belvovio.parser.internal.drawing5.internal.records2.RunRecord[] runs;
    private com.belvovio.parser.internal.drawing5.internal.records2.SectionRecord section;
    private com.belvovio.parser.internal.drawing5.internal.records2.MarginRecord margin;
    private com.belvovio.parser.internal.drawing5.internal.records2.LayoutRecord layout;
    private com.belvovio.parser.internal.drawing5.internal.records2.MasterRefRecord masterRef;
    private com.belvovio.parser.internal.drawing5.internal.records2.BackgroundRecord background;
    private com.belvovio.parser.internal.drawing5.internal.records2.HeadersRecord headers;
    private com.belvovio.parser.internal.drawing5.internal.records2.FootersRecord footers;
    /**
     * Left and right borders are likewise two slots of one BorderRecord type.
     */
    private com.belvovio.parser.internal.drawing5.internal.records2.BorderRecord leftBorder;
    private com.belvovio.parser.internal.drawing5.internal.records2.BorderRecord rightBorder;
    private com.belvovio.parser.internal.drawing5.internal.records2.DecorationRecord decoration;
    private com.belvovio.parser.internal.drawing5.internal.records2.PlaceholderRecord placeholder;
    private com.belvovio.parser.internal.drawing5.internal.records2.LegendRecord legend;
    private com.belvovio.parser.internal.drawing5.internal.records2.AxisRecord axis;
    private com.belvovio.parser.internal.drawing5.internal.records2.RangesRecord ranges;
    /**
     * Final and built with the object, so getScratchBuffer returns the same buffer on every call
     * for this instance's lifetime.
     */
    private final ScratchBuffer scratchBuffer = new ScratchBuffer();
    /**
     * Raw bytes kept as given; null until setPayload is called.
     */
    private byte[] payload;


    /**
     * The target must not be null, since copyFrom is called on it directly.
     */
    final void applyStateTo(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 target) {
        target.copyFrom(state);
    }

    /**
     * Plain field stores with no validation; calling a setter again replaces the earlier value.
     */
    final void setLocked(boolean locked) {
        this.locked = locked;
    }

    final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the value last written by setEmbedded, or false if it was never called.
     */
    final boolean isEmbedded() {
        return embedded;
    }

    final void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Passing null clears the fill; the same holds for every record setter in this class.
     */
    final void setFill(com.belvovio.parser.internal.drawing5.internal.records2.FillRecord fill) {
        this.fill = fill;
    }

    final void setLine(com.belvovio.parser.internal.drawing5.internal.records2.LineRecord line) {
        this.line = line;
    }

    /**
     * The array is kept by reference, so editing its elements afterward through the caller's
     * variable changes what this object holds.
     */
    final void setGradients(com.belvovio.parser.internal.drawing5.internal.records2.GradientRecord[] gradients) {
        this.gradients = gradients;
    }

    final void setShadow(com.belvovio.parser.internal.drawing5.internal.records2.ShadowRecord shadow) {
        this.shadow = shadow;
    }

    final void setGlow(com.belvovio.parser.internal.drawing5.internal.records2.GlowRecord glow) {
        this.glow = glow;
    }

    final void setReflection(com.belvovio.parser.internal.drawing5.internal.records2.ReflectionRecord reflection) {
        this.reflection = reflection;
    }

    final void setSoftEdge(com.belvovio.parser.internal.drawing5.internal.records2.SoftEdgeRecord softEdge) {
        this.softEdge = softEdge;
    }

    final void setOutline(com.belvovio.parser.internal.drawing5.internal.records2.OutlineRecord outline) {
        this.outline = outline;
    }

    final void setTextBody(com.belvovio.parser.internal.drawing5.internal.records2.TextBodyRecord textBody) {
        this.textBody = textBody;
    }

    final void setEffects(com.belvovio.parser.internal.drawing5.internal.records2.EffectsRecord effects) {
        this.effects = effects;
    }

    final void setGeometry(com.belvovio.parser.internal.drawing5.GeometryRecord geometry) {
        this.geometry = geometry;
    }

    final void setBounds(com.belvovio.parser.internal.drawing5.internal.records2.BoundsRecord bounds) {
        this.bounds = bounds;
    }

    final void setPicture(com.belvovio.parser.internal.drawing5.internal.records2.PictureRecord picture) {
        this.picture = picture;
    }

    final void setHyperlink(com.belvovio.parser.internal.drawing5.internal.records2.HyperlinkRecord hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * Paragraphs and runs are stored as separate arrays; nothing here keeps their lengths or
     * contents in step.
     */
    final void setParagraphs(com.belvovio.parser.internal.drawing5.internal.records2.ParagraphRecord[] paragraphs) {
        this.paragraphs = paragraphs;
    }

    final void setTable(com.belvovio.parser.internal.drawing5.internal.records2.TableRecord table) {
        this.table = table;
    }

    final void setColumns(com.belvovio.parser.internal.drawing5.internal.records2.ColumnRecord[] columns) {
        this.columns = columns;
    }

    final void setSize(com.belvovio.parser.internal.drawing5.internal.records2.SizeRecord size) {
        this.size = size;
    }

    final void setPosition(com.belvovio.parser.internal.drawing5.internal.records2.PositionRecord position) {
        this.position = position;
    }

    final void setTransform(com.belvovio.parser.internal.drawing5.internal.records2.TransformRecord transform) {
        this.transform = transform;
    }

    /**
     * Only the animation slot is written here; timing has its own setter below.
     */
    final void setAnimation(com.belvovio.parser.internal.drawing5.internal.records2.TimelineRecord animation) {
        this.animation = animation;
    }

    final void setTiming(com.belvovio.parser.internal.drawing5.internal.records2.TimelineRecord timing) {
        this.timing = timing;
    }

    final void setCaption(com.belvovio.parser.internal.drawing5.internal.records2.CaptionRecord caption) {
        this.caption = caption;
    }

    final void setComments(com.belvovio.parser.internal.drawing5.internal.records2.CommentsRecord comments) {
        this.comments = comments;
    }

    final void setNotes(com.belvovio.parser.internal.drawing5.internal.records2.NotesRecord notes) {
        this.notes = notes;
    }

    final void setTags(com.belvovio.parser.internal.drawing5.internal.records2.TagsRecord tags) {
        this.tags = tags;
    }

    /**
     * A zero-length array is kept as given and is distinct from the null this field starts with.
     */
    final void setRuns(com.belvovio.parser.internal.drawing5.internal.records2.RunRecord[] runs) {
        this.runs = runs;
    }

    final void setSection(com.belvovio.parser.internal.drawing5.internal.records2.SectionRecord section) {
        this.section = section;
    }

    final void setMargin(com.belvovio.parser.internal.drawing5.internal.records2.MarginRecord margin) {
        this.margin = margin;
    }

    final void setLayout(com.belvovio.parser.internal.drawing5.internal.records2.LayoutRecord layout) {
        this.layout = layout;
    }

    final void setMasterRef(com.belvovio.parser.internal.drawing5.internal.records2.MasterRefRecord masterRef) {
        this.masterRef = masterRef;
    }

    final void setBackground(com.belvovio.parser.internal.drawing5.internal.records2.BackgroundRecord background) {
        this.background = background;
    }

    final void setHeaders(com.belvovio.parser.internal.drawing5.internal.records2.HeadersRecord headers) {
        this.headers = headers;
    }

    final void setFooters(com.belvovio.parser.internal.drawing5.internal.records2.FootersRecord footers) {
        this.footers = footers;
    }

    /**
     * Writes only the left border; the right one is set by setRightBorder.
     */
    final void setLeftBorder(com.belvovio.parser.internal.drawing5.internal.records2.BorderRecord leftBorder) {
        this.leftBorder = leftBorder;
    }

    final void setRightBorder(com.belvovio.parser.internal.drawing5.internal.records2.BorderRecord rightBorder) {
        this.rightBorder = rightBorder;
    }

    final void setDecoration(com.belvovio.parser.internal.drawing5.internal.records2.DecorationRecord decoration) {
        this.decoration = decoration;
    }

    final void setPlaceholder(com.belvovio.parser.internal.drawing5.internal.records2.PlaceholderRecord placeholder) {
        this.placeholder = placeholder;
    }

    final void setLegend(com.belvovio.parser.internal.drawing5.internal.records2.LegendRecord legend) {
        this.legend = legend;
    }

    final void setAxis(com.belvovio.parser.internal.drawing5.internal.records2.AxisRecord axis) {
        this.axis = axis;
    }

    final void setRanges(com.belvovio.parser.internal.drawing5.internal.records2.RangesRecord ranges) {
        this.ranges = ranges;
    }

    /**
     * Returns the same object this instance holds, not a new one, so every caller shares it.
     */
    final ScratchBuffer getScratchBuffer() {
        return scratchBuffer;
    }

    /**
     * Returns the stored array itself, so changing its bytes changes this object's payload.
     */
    public final byte[] getPayload() {
        return this.payload;
    }

    /**
     * Stores the caller's array without copying; null is accepted and later returned by
     * getPayload.
     */
    public final void setPayload(byte[] value) {
        this.payload = value;
    }
}
