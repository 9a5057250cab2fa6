/*
 * Holds a value object of table-level formatting for a table cell's border parent: preferred
 * width, offsets, spacing, wrapping, a floating-position WrapFormat and several flags. New
 * instances start from defaults read from TableProperties, and every setter first calls
 * ensureModifiable. equals and addHashFields compare and hash the same twelve fields, so resolve
 * can intern equal instances in the owning document's pool and return one shared object. The
 * static block builds a sealed default WrapFormat that new instances share, and copyFormat builds
 * a fresh WrapFormat holding those same default values.
 */
package com.belvovio.parser.internal.c.a.w;

import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class TableCellProperties extends BorderFormatBase {
    /**
     * Every new instance starts with the shared default PreferredWidth object rather than its own
     * copy.
     */
    private PreferredWidth preferredWidth = defaultPreferredWidth;
    private int leftOffset;
    private int rightOffset;
    private int mode;
    private boolean enabled;
    private int spacing;
    private boolean wrapped;
    private String description;
    private boolean locked;
    private WrapFormat format;
    private boolean visible;
    private IntList indices;
    /**
     * These static defaults are assigned in textual order during class initialization, before the
     * static block at the end runs, so all defaults are ready before any constructor copies them.
     */
    private static PreferredWidth defaultPreferredWidth = (PreferredWidth)TableProperties.getDefault(4230);
    private static int defaultMode = (Integer)TableProperties.getDefault(4340);
    private static boolean defaultEnabled = (Boolean)TableProperties.getDefault(4240);
    private static int defaultSpacing;
    private static boolean defaultWrapped;
    private static String defaultDescription;
    static WrapFormat defaultFormat;

    /**
     * Copies the defaults for mode, enabled, spacing, wrapped, description and format. leftOffset,
     * rightOffset, locked, visible and indices keep Java's defaults of 0, false and null.
     */
    TableCellProperties(BorderParent parent) {
        super(parent);
        this.mode = defaultMode;
        this.enabled = defaultEnabled;
        this.spacing = defaultSpacing;
        this.wrapped = defaultWrapped;
        this.description = defaultDescription;
        // Every new instance refers to the same defaultFormat object, which the static block has
        // sealed.
        this.format = defaultFormat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // After the identity check and baseEquals, compares all twelve fields. Any field added
            // to this class must be added here and to addHashFields, or interning in resolve would
            // merge instances that differ.
            return !super.baseEquals(obj) ? false : this.mode == ((TableCellProperties)obj).mode && this.enabled == ((TableCellProperties)obj).enabled && this.wrapped == ((TableCellProperties)obj).wrapped && MessageFormatter.stringsEqual(this.description, ((TableCellProperties)obj).description) && this.locked == ((TableCellProperties)obj).locked && this.leftOffset == ((TableCellProperties)obj).leftOffset && this.rightOffset == ((TableCellProperties)obj).rightOffset && NodeUtils.areEqual(this.format, ((TableCellProperties)obj).format) && NodeUtils.areEqual(this.preferredWidth, ((TableCellProperties)obj).preferredWidth) && NodeUtils.areEqual(this.indices, ((TableCellProperties)obj).indices) && this.visible == ((TableCellProperties)obj).visible && this.spacing == ((TableCellProperties)obj).spacing;
        }
    }

    @Override
    protected final void addHashFields() {
        this.hashInt(this.mode);
        this.hashBoolean(this.enabled);
        this.hashBoolean(this.wrapped);
        this.hashObject(this.description);
        this.hashBoolean(this.locked);
        this.hashInt(this.leftOffset);
        this.hashInt(this.rightOffset);
        this.hashObject(this.format);
        this.hashObject(this.preferredWidth);
        this.hashObject(this.indices);
        this.hashBoolean(this.visible);
        this.hashInt(this.spacing);
    }

    final int getMode() {
        return this.mode;
    }

    final void setMode(int mode) {
        // Each setter calls ensureModifiable before assigning, so no field changes until that
        // check has run.
        this.ensureModifiable();
        this.mode = mode;
    }

    final boolean isEnabled() {
        return this.enabled;
    }

    final void setEnabled(boolean enabled) {
        this.ensureModifiable();
        this.enabled = enabled;
    }

    // A negative spacing means that no spacing is set.
    final boolean hasSpacing() {
        return this.spacing >= 0;
    }

    final int getSpacing() {
        // Unset spacing reads as 0. A new instance has spacing -1, so hasSpacing returns false and
        // getSpacing returns 0.
        return this.hasSpacing() ? this.spacing : 0;
    }

    final void setSpacing(int spacing) {
        this.ensureModifiable();
        this.spacing = spacing;
    }

    final boolean isWrapped() {
        return this.wrapped;
    }

    final void setWrapped(boolean wrapped) {
        this.ensureModifiable();
        this.wrapped = wrapped;
    }

    final PreferredWidth getPreferredWidth() {
        return this.preferredWidth;
    }

    final void setPreferredWidth(PreferredWidth preferredWidth) {
        this.ensureModifiable();
        this.preferredWidth = preferredWidth;
    }

    final int getLeftOffset() {
        return this.leftOffset;
    }

    final void setLeftOffset(int leftOffset) {
        this.ensureModifiable();
        this.leftOffset = leftOffset;
    }

    final int getRightOffset() {
        return this.rightOffset;
    }

    final void setRightOffset(int rightOffset) {
        this.ensureModifiable();
        this.rightOffset = rightOffset;
    }

    final WrapFormat getFormat() {
        return this.format;
    }

    final void setFormat(WrapFormat format) {
        this.ensureModifiable();
        this.format = format;
    }

    /**
     * Copies eleven settings from the static defaultFormat, not from this instance's format, into
     * a new WrapFormat bound to this object's document. The copy is not sealed, unlike the default
     * it is taken from.
     */
    final WrapFormat copyFormat() {
        WrapFormat copy;
        (copy = new WrapFormat(this.getDocument(), false)).setAllowOverlap(defaultFormat.getAllowOverlap());
        copy.setHorizontalPosition(defaultFormat.getHorizontalPosition());
        copy.setVerticalPosition(defaultFormat.getVerticalPosition());
        copy.setHorizontalAnchor(defaultFormat.getHorizontalAnchor());
        copy.setHorizontalAlignment(defaultFormat.getHorizontalAlignment());
        copy.setVerticalAnchor(defaultFormat.getVerticalAnchor());
        copy.setVerticalAlignment(defaultFormat.getVerticalAlignment());
        copy.setDistanceLeft(defaultFormat.getDistanceLeft());
        copy.setDistanceRight(defaultFormat.getDistanceRight());
        copy.setDistanceTop(defaultFormat.getDistanceTop());
        copy.setDistanceBottom(defaultFormat.getDistanceBottom());
        return copy;
    }

    final boolean hasFormat() {
        // A format that is present but reports isSet false counts as having no format.
        return this.format != null && this.format.isSet();
    }

    /**
     * Returns the argument unchanged when it has no document or is already interned. Otherwise it
     * returns the pooled instance equal to it, storing the argument itself on a miss. The result
     * may be a different object, so callers must use the returned value.
     */
    static TableCellProperties resolve(TableCellProperties properties) {
        if (properties.getDocument() == null) {
            return properties;
        } else if (properties.isInterned()) {
            return properties;
        } else {
            TableCellProperties pooled;
            // The lookup depends on equals and addHashFields, so two instances with equal fields
            // resolve to the first one pooled.
            if ((pooled = NodeUtils.getValue(properties.getDocument().internPool, properties)) == null) {
                NodeUtils.putValue(properties.getDocument().internPool, properties, pooled = properties);
            }

            return pooled;
        }
    }

    final String getDescription() {
        return this.description;
    }

    final void setDescription(String value) {
        this.ensureModifiable();
        this.description = value;
    }

    final boolean isLocked() {
        return this.locked;
    }

    final void setLocked(boolean locked) {
        this.ensureModifiable();
        this.locked = locked;
    }

    final IntList getIndices() {
        return this.indices;
    }

    final void setIndices(IntList indices) {
        this.ensureModifiable();
        this.indices = indices;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void setVisible(boolean visible) {
        this.ensureModifiable();
        this.visible = visible;
    }

    static {
        // A spacing of -1 marks spacing as unset, matching the rule in hasSpacing.
        defaultSpacing = -1;
        defaultWrapped = (Boolean)TableProperties.getDefault(4380);
        defaultDescription = "";
        (defaultFormat = new WrapFormat(null, false)).setAllowOverlap((Boolean)TableProperties.getDefault(4350));
        // Stored position and distance defaults are scaled by 50.
        int horizontalPosition;
        // For example, a stored horizontal position default of 2 becomes 100 in defaultFormat. The
        // anchor and alignment defaults below are used unscaled.
        defaultFormat.setHorizontalPosition((horizontalPosition = (Integer)TableProperties.getDefault(4170)) * 50);
        int verticalPosition;
        defaultFormat.setVerticalPosition((verticalPosition = (Integer)TableProperties.getDefault(4190)) * 50);
        defaultFormat.setHorizontalAnchor((Integer)TableProperties.getDefault(4150));
        defaultFormat.setHorizontalAlignment((Integer)TableProperties.getDefault(4180));
        defaultFormat.setVerticalAnchor((Integer)TableProperties.getDefault(4160));
        defaultFormat.setVerticalAlignment((Integer)TableProperties.getDefault(4200));
        int distanceLeft;
        defaultFormat.setDistanceLeft((distanceLeft = (Integer)TableProperties.getDefault(4210)) * 50);
        int distanceRight;
        defaultFormat.setDistanceRight((distanceRight = (Integer)TableProperties.getDefault(4220)) * 50);
        int distanceTop;
        defaultFormat.setDistanceTop((distanceTop = (Integer)TableProperties.getDefault(4270)) * 50);
        int distanceBottom;
        defaultFormat.setDistanceBottom((distanceBottom = (Integer)TableProperties.getDefault(4280)) * 50);
        // Sealing comes after every setter call on defaultFormat, so all defaults are in place
        // before it is shared with new instances.
        defaultFormat.seal();
    }
}
