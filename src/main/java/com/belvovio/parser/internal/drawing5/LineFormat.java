/*
 * Exposes a line's appearance (width, dash, caps, joins, miter limit, arrowheads, compound style,
 * alignment) plus nested fill and sketch formats, and stores the values in a LineFormatData object
 * that may be absent. Each getter returns a sentinel (-1, NaN or null) when that object is absent.
 * Each setter passes the sentinel and the new value to updateIfChanged, then writes and calls
 * notifyFormatChanged only if a data object exists. Fill changes from LineFillFormat and direct
 * writes both reach changedEvent; sketch changes reach sketchChangedEvent. resolveEffective caches
 * merged LineFormatEffectiveData, which invalidateEffective and loadFromShape discard.
 */
package com.belvovio.parser.internal.drawing5;

public class LineFormat extends PVIObject implements ILineFormat {
    private LineFillFormat fillFormat;
    private SketchFormat sketchFormat;

    private LineFormatEffectiveData effectiveData;

    /**
     * Dispatcher over changedEvent, built in the list's instance initializer. It passes the
     * changed LineFormat to every non-null listener.
     */
    private LineFormatChangeListener changedNotifier;
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<LineFormatChangeListener> changedEvent = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<LineFormatChangeListener>() {
        {
            LineFormat.this.changedNotifier = new LineFormatChangeListener() {
                @Override
                public void invoke(LineFormat formatChanged) {
                    for (LineFormatChangeListener notifier : items) {
                        if (notifier != null) {
                            notifier.invoke(formatChanged);
                        }
                    }
                }
            };
        }
    };

    /**
     * Dispatcher over sketchChangedEvent, set up the same way and also skipping null entries.
     */
    private SketchChangeNotifier sketchChangedNotifier;
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<SketchChangeNotifier> sketchChangedEvent = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<SketchChangeNotifier>() {
        {
            LineFormat.this.sketchChangedNotifier = new SketchChangeNotifier() {
                @Override
                public void invoke() {
                    for (SketchChangeNotifier notifier : items) {
                        if (notifier != null) {
                            notifier.invoke();
                        }
                    }
                }
            };
        }
    };

    LineFormat(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    @Override
    void onInitialize() {
        // Both of the fill format's events are forwarded to notifyFormatChanged, so any fill edit
        // reaches LineFormat listeners as a line format change.
        this.fillFormat = new LineFillFormat(this);
        fillFormat.fillChangedEvent.addUnique(new FillChangeNotifier() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnLineFormatChanged()";
            }

            @Override
            public void invoke() {
                notifyFormatChanged();
            }
        });
        fillFormat.lineFillChangedEvent.addUnique(new LineFillChangeNotifier() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnLineFormatChanged()";
            }

            @Override
            public void invoke() {
                notifyFormatChanged();
            }
        });

        // Sketch edits go to a separate event and do not fire changedEvent.
        this.sketchFormat = new SketchFormat(this);
        sketchFormat.changedEvent.addUnique(new SketchChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnSketchFormatChanged()";
            }

            @Override
            public void invoke() {
                notifySketchChanged();
            }
        });
    }

    // Create the real data object with all required dependencies.
    @Override
    Object createRealObject() {
        // The data object receives the same fill and sketch instances that getFillFormat and
        // getSketchFormat return.
        return new LineFormatData(getParent_Immediate(), fillFormat, sketchFormat);
    }

    final LineFormatData getEffectiveData() {
        return (LineFormatData) getRealObject();
    }

    @Override
    public final boolean isFormatNotDefined() {
        // True when no data object exists, so an untouched LineFormat counts as undefined.
        return !hasRealObject() || getEffectiveData().isFormatNotDefined();
    }

    @Override
    public final ILineFillFormat getFillFormat() {
        // fillFormat is assigned only in onInitialize, so initialize() runs before it is returned.
        initialize();
        return fillFormat;
    }

    @Override
    public final ISketchFormat getSketchFormat() {
        initialize();
        return sketchFormat;
    }

    @Override
    public final double getWidth() {
        if (hasRealObject()) {
            return getEffectiveData().getWidth();
        }
        // NaN marks an unset width, matching the default that setWidth passes to updateIfChanged.
        return Double.NaN;
    }

    @Override
    public final void setWidth(double value) {
        // NaN and the new value go to updateIfChanged first. The write and notification below run
        // only if a data object exists after that call.
        updateIfChanged(Double.valueOf(Double.NaN), Double.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setWidth(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getDashStyle() {
        if (hasRealObject()) {
            return getEffectiveData().getDashStyle();
        }
        return -1;
    }

    @Override
    public final void setDashStyle(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setDashStyle(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final float[] getCustomDashPattern() {
        if (hasRealObject()) {
            return getEffectiveData().getCustomDashPattern();
        }
        // null when no data object exists.
        return null;
    }

    @Override
    public final void setCustomDashPattern(float[] value) {
        // The casts to Object select the Object overload of updateIfChanged, with null as the
        // unset default.
        updateIfChanged((Object) null, (Object) value);

        if (hasRealObject()) {
            getEffectiveData().setCustomDashPattern(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getCapStyle() {
        if (hasRealObject()) {
            return getEffectiveData().getCapStyle();
        }
        return -1;
    }

    @Override
    public final void setCapStyle(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setCapStyle(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getStyle() {
        if (hasRealObject()) {
            return getEffectiveData().getStyle();
        }
        // -1 is the same value as LineStyle.NotDefined.
        return -1;
    }

    @Override
    public final void setStyle(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setStyle(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getAlignment() {
        if (hasRealObject()) {
            return getEffectiveData().getAlignment();
        }
        return -1;
    }

    @Override
    public final void setAlignment(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setAlignment(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getJoinStyle() {
        if (hasRealObject()) {
            return getEffectiveData().getJoinStyle();
        }
        return -1;
    }

    @Override
    public final void setJoinStyle(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setJoinStyle(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final float getMiterLimit() {
        if (hasRealObject()) {
            return getEffectiveData().getMiterLimit();
        }
        // NaN marks an unset miter limit.
        return Float.NaN;
    }

    @Override
    public final void setMiterLimit(float value) {
        updateIfChanged(Float.valueOf(Float.NaN), Float.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setMiterLimit(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getBeginArrowheadStyle() {
        if (hasRealObject()) {
            return getEffectiveData().getBeginArrowheadStyle();
        }
        return -1;
    }

    @Override
    public final void setBeginArrowheadStyle(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setBeginArrowheadStyle(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getEndArrowheadStyle() {
        if (hasRealObject()) {
            return getEffectiveData().getEndArrowheadStyle();
        }
        return -1;
    }

    @Override
    public final void setEndArrowheadStyle(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setEndArrowheadStyle(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getBeginArrowheadWidth() {
        if (hasRealObject()) {
            return getEffectiveData().getBeginArrowheadWidth();
        }
        return -1;
    }

    @Override
    public final void setBeginArrowheadWidth(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setBeginArrowheadWidth(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getEndArrowheadWidth() {
        if (hasRealObject()) {
            return getEffectiveData().getEndArrowheadWidth();
        }
        return -1;
    }

    @Override
    public final void setEndArrowheadWidth(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setEndArrowheadWidth(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getBeginArrowheadLength() {
        if (hasRealObject()) {
            return getEffectiveData().getBeginArrowheadLength();
        }
        return -1;
    }

    @Override
    public final void setBeginArrowheadLength(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setBeginArrowheadLength(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final byte getEndArrowheadLength() {
        if (hasRealObject()) {
            return getEffectiveData().getEndArrowheadLength();
        }
        return -1;
    }

    @Override
    public final void setEndArrowheadLength(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            getEffectiveData().setEndArrowheadLength(value);
            notifyFormatChanged();
        }
    }

    @Override
    public final boolean equals(ILineFormat lineFormat) {
        LineFormat lineFormatObj = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(lineFormat, LineFormat.class);
        // Any argument that castTo does not turn into a LineFormat makes the result false.
        if (lineFormatObj == null) {
            return false;
        }

        // The comparison runs through whichever side has a data object, passing it the other
        // LineFormat. When neither side has one, both are unset and the result is true.
        if (this.hasRealObject()) {
            return this.getEffectiveData().equals(lineFormatObj);
        } else if (lineFormatObj.hasRealObject()) {
            return lineFormatObj.getEffectiveData().equals(this);
        } else {
            return true;
        }
    }

    @Override
    public final ILineFormatEffectiveData getEffective() {
        return resolveEffective();
    }

    final boolean hasLineData() {
        if (hasRealObject()) {
            // false without a data object.
            return getEffectiveData().hasLineData();
        }
        return false;
    }

    final void copyFrom(ILineFormat format) {
        // When both sides are undefined, nothing is copied, no data object is set up and no event
        // fires.
        if (isFormatNotDefined() && format.isFormatNotDefined()) {
            return;
        }

        ensureInitialized();
        getEffectiveData().copyFrom(format);
        notifyFormatChanged();
    }

    final void mergeFrom(ILineFormat format) {
        if (isFormatNotDefined() && format.isFormatNotDefined()) {
            return;
        }

        ensureInitialized();
        // Merges without calling notifyFormatChanged, unlike copyFrom.
        getEffectiveData().mergeFrom(format);
    }

    final void copyFromEffective(ILineFormatEffectiveData data) {
        ensureInitialized();
        getEffectiveData().copyFromEffective(data);
        notifyFormatChanged();
    }

    final LineFormat copy() {
        // The copy shares this format's parent. copyFrom returns early when both report undefined,
        // so copying an unset format fires nothing.
        LineFormat copyLineFormat = new LineFormat(getParent_Immediate());
        copyLineFormat.copyFrom(this);
        return copyLineFormat;
    }

    final void resetFormat() {
        // Returns early when there is no data object or it holds no defined format, so no event
        // fires for a format that is already clear.
        if (!hasRealObject()) {
            return;
        }

        if (isFormatNotDefined()) {
            return;
        }

        ensureInitialized();
        getEffectiveData().clearFormat();
        notifyFormatChanged();
    }

    final void clearLine() {
        // isFormatNotDefined is also true when there is no data object, so this exits early in
        // that case too.
        if (isFormatNotDefined()) {
            return;
        }

        ensureInitialized();
        getEffectiveData().clearFormat();
        notifyFormatChanged();
    }

    /**
     * Merger passed to getOrCreate. It builds empty effective data from the LineFormat and the
     * given LineFormatEffectiveData through LineFormatEffectiveData.createEmpty.
     */
    static final com.belvovio.parser.internal.c.a.s.internal.delegates.Func2<LineFormat, LineFormatEffectiveData, LineFormatEffectiveData> createEmptyMerger = new com.belvovio.parser.internal.c.a.s.internal.delegates.Func2<LineFormat, LineFormatEffectiveData, LineFormatEffectiveData>() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.LineFormatEffectiveData.CreateEmpty(Aspose.Slides.LineFormat,Aspose.Slides.LineFormatEffectiveData)";
        }

        @Override
        public LineFormatEffectiveData merge(LineFormat source, LineFormatEffectiveData to) {
            return LineFormatEffectiveData.createEmpty(source, to);
        }
    };

    final LineFormatEffectiveData resolveEffective() {
        // getOrCreate receives the cache as a one-element array so it can store a new object in
        // slot 0. That slot is written back to effectiveData, and callers get the value that
        // getOrCreate returns.
        LineFormatEffectiveData[] rv = new LineFormatEffectiveData[] { this.effectiveData };
        LineFormatEffectiveData invoke = LineFormatEffectiveData.getOrCreate(LineFormatEffectiveData.class, rv, this, createEmptyMerger);
        effectiveData = rv[0];
        if (effectiveData != null) {
            // Checks the cached object's type whenever one is held.
            effectiveData.validateType(LineFormatEffectiveData.class);
        }

        return invoke;
    }

    private void notifyFormatChanged() {
        // Copies the dispatcher into a local and skips the call when changedEvent has no
        // listeners.
        LineFormatChangeListener notifier = this.changedNotifier;
        if (notifier != null && !this.changedEvent.isEmpty()) {
            notifier.invoke(this);
        }
    }

    private void notifySketchChanged() {
        SketchChangeNotifier notifier  = this.sketchChangedNotifier;
        if (notifier != null && !this.sketchChangedEvent.isEmpty()) {
            notifier.invoke();
        }
    }

    final void loadFromShape(Shape shape) {
        // Re-parents to the shape, then drops the parent cache and the cached effective data, so
        // the next resolveEffective starts without a cached value.
        setParent(shape);
        clearParentCache();
        invalidateEffective();
    }

    final void invalidateEffective() {
        // After this, resolveEffective passes null in the cache slot to getOrCreate.
        this.effectiveData = null;
    }

}
