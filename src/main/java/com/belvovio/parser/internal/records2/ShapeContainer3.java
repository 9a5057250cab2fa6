/*
 * Gives typed access to child records by record type and caches each child it finds in a field.
 * Most getters look the child up on the first call and, if it is missing while isLayoutDeferred()
 * holds, create an empty one and add it as a child, so later calls return that instance.
 * onLayoutReset clears two of those caches so that they are looked up again.
 */
package com.belvovio.parser.internal.records2;

public class ShapeContainer3 extends PropertySetBase {
    private RectRecord primaryProperties = null;
    FlipFlags secondaryProperties = null;
    private RecordTable geometryProperties;
    private SectionPropsRecord textProperties;

    private IntArrayRecord fillProperties;
    private DocumentContainer animationInfo = null;
    private TextStyleRecord2 textBody = null;

    public ShapeContainer3() {
        super(61444);
    }

    @Override
    public RectRecord getTextProps() {
        // A null result is not cached: if the child is absent and layout is not deferred, each
        // call repeats the lookup.
        if (primaryProperties != null)
            return primaryProperties;
        // Type 61449 is 0xF009 in the allowed table; the type used by each getter appears there.
        primaryProperties = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61449), RectRecord.class);
        if ((primaryProperties == null) && (isLayoutDeferred())) {
            primaryProperties = new RectRecord();
            addChild(primaryProperties);
        }
        return primaryProperties;
    }

    @Override
    public FlipFlags getParaProps() {
        if (secondaryProperties != null)
            return secondaryProperties;
        secondaryProperties = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61450), FlipFlags.class);
        if ((secondaryProperties == null) && (isLayoutDeferred())) {
            secondaryProperties = new FlipFlags();
            addChild(secondaryProperties);
        }
        return secondaryProperties;
    }

    @Override
    public RecordTable getCharProps() {
        // Same lookup-or-create pattern, written with a nested check; the created table is added
        // through its AtomRecord cast.
        if (geometryProperties == null) {
            geometryProperties = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61451), RecordTable.class);
            if ((geometryProperties == null) && (isLayoutDeferred())) {
                geometryProperties = new RecordTable();
                addChild((AtomRecord) geometryProperties);
            }
        }
        return geometryProperties;
    }

    public void setGeometryProperties(final RecordTable value) {
        // Looks up the current child instead of using the cache, so the record actually in the
        // children list is removed before the new one is added.
        geometryProperties = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61451), RecordTable.class);
        if (geometryProperties != null) {
            getChildren().removeItem(geometryProperties);
        }
        geometryProperties = value;
        // Passing null only removes the existing child and leaves the field null, so a later
        // getCharProps call may create a fresh table when layout is deferred.
        if (geometryProperties != null) {
            addChild((AtomRecord) geometryProperties);
        }
    }

    @Override
    public SectionPropsRecord getSectionProps() {
        if (textProperties == null) {
            textProperties = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61729), SectionPropsRecord.class);
            if ((textProperties == null) && (isLayoutDeferred())) {
                textProperties = new SectionPropsRecord();
                addChild(textProperties);
            }
        }
        return textProperties;
    }

    @Override
    public IntArrayRecord getTableProps() {
        if (fillProperties == null) {
            fillProperties = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61730), IntArrayRecord.class);
            if ((fillProperties == null) && (isLayoutDeferred())) {
                fillProperties = new IntArrayRecord();
                addChild(fillProperties);
            }
        }
        return fillProperties;
    }

    @Override
    public BoundsRecord getListProps() {
        // Not cached and never created; returns whatever the lookup gives on each call.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61455), BoundsRecord.class);
    }

    @Override
    public ChildAnchor getStyleProps() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61456), ChildAnchor.class);
    }

    @Override
    public DocumentContainer getFrameProps() {
        if (animationInfo != null)
            return animationInfo;
        animationInfo = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61457), DocumentContainer.class);
        if (animationInfo == null && isLayoutDeferred()) {
            animationInfo = new DocumentContainer();
            // Only this created child gets setFlag(true) before it is added.
            animationInfo.setFlag(true);
            addChild(animationInfo);
        }
        return animationInfo;
    }

    public final TextStyleRecord2 getTextBody() {
        if (textBody != null)
            return textBody;
        textBody = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(getChildByType(61453), TextStyleRecord2.class);
        if (textBody == null && isLayoutDeferred()) {
            textBody = new TextStyleRecord2();
            addChild(textBody);
        }
        return textBody;
    }

    public final int getRotation() {
        // Goes through getCharProps, so when layout is deferred this call can add an empty table
        // as a child.
        RecordTable props = getCharProps();
        if (props != null) {
            // Property entry 260 of the table; when the table or the entry is missing, the
            // rotation is 0.
            final ValueRecord value = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(props.getTable().getEntry(260), ValueRecord.class);
            if (value != null)
                return (int) value.getValue();
        }
        return 0;
    }

    /**
     * Pairs of a record type and a second number; 0xF11D has no getter here.
     */
    private static final int[] recordIds =
            {
                    0x0000F009, 0x7FFFFFFF,
                    0x0000F00A, 0x7FFFFFFF,
                    0x0000F11D, 0x7FFFFFFF,
                    0x0000F00B, 0x7FFFFFFF,
                    0x0000F121, 0x7FFFFFFF,
                    0x0000F122, 0x7FFFFFFF,
                    0x0000F00F, 0x7FFFFFFF,
                    0x0000F010, 0x7FFFFFFF,
                    0x0000F011, 0x7FFFFFFF,
                    0x0000F00D, 0x7FFFFFFF,
                    0x0000F121, 0x7FFFFFFF,
                    0x0000F122, 0x7FFFFFFF
            };

    @Override
    protected int[] getAllowedChildTypes() {
        return recordIds;
    }

    @Override
    public void onLayoutReset() {
        // Only these two caches are cleared; the other cached fields keep their records.
        animationInfo = null;
        textBody = null;
    }
}
