/*
 * Holds a line's fill settings (fill type, rotate-with-shape, and solid, gradient and pattern
 * sub-formats) and forwards reads and writes to a LineFillFormatData object that may not exist
 * yet. Getters return a sentinel such as -1 when there is no data object. Setters write only when
 * a data object exists after updateIfChanged. Edits in any of the three sub-formats, and setter
 * writes, go through raiseFillChanged, which fires lineFillChangedEvent; setFillType also fires
 * fillChangedEvent. The sub-formats are built in onInitialize, and the getters call initialize()
 * before returning them.
 */
package com.belvovio.parser.internal.drawing5;

public class LineFillFormat extends PVIObject implements ILineFillFormat {
    private ColorFormat solidFillColor;
    private GradientFormat gradientFormat;
    private PatternFormat patternFormat;

    /**
     * Dispatcher that calls every non-null entry of fillChangedEvent. It is assigned from that
     * list's instance initializer, so it is set as soon as this object is constructed.
     */
    private FillChangeNotifier fillChangedNotifier;
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<FillChangeNotifier> fillChangedEvent = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<FillChangeNotifier>() {
        {
            LineFillFormat.this.fillChangedNotifier = new FillChangeNotifier() {
                @Override
                public void invoke() {
                    for (FillChangeNotifier notifier : items) {
                        if (notifier != null) {
                            notifier.invoke();
                        }
                    }
                }
            };
        }
    };

    /**
     * Built the same way as fillChangedNotifier, but dispatches to lineFillChangedEvent, which
     * raiseFillChanged fires.
     */
    private LineFillChangeNotifier lineFillChangedNotifier;
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<LineFillChangeNotifier> lineFillChangedEvent = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<LineFillChangeNotifier>() {
        {
            LineFillFormat.this.lineFillChangedNotifier = new LineFillChangeNotifier() {
                @Override
                public void invoke() {
                    for (LineFillChangeNotifier notifier : items) {
                        if (notifier != null) {
                            notifier.invoke();
                        }
                    }
                }
            };
        }
    };

    LineFillFormat(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    @Override
    void onInitialize() {
        // The three sub-formats are created with this object as parent before their change
        // listeners are attached.
        this.solidFillColor = new ColorFormat(this, 7);
        this.gradientFormat = new GradientFormat(this);
        this.patternFormat = new PatternFormat(this);

        // All three sub-format listeners share one delegate id and call raiseFillChanged, so any
        // colour, gradient or pattern edit reaches lineFillChangedEvent.
        this.solidFillColor.changedEvent.addUnique(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                raiseFillChanged();
            }
        });
        this.gradientFormat.changeListeners.addUnique(new ChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                raiseFillChanged();
            }
        });
        this.patternFormat.changeNotifierBox.addUnique(new PatternChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFillFormat.OnLineFillFormatChanged()";
            }

            @Override
            public void invoke() {
                raiseFillChanged();
            }
        });
    }

    // Create the real data object with all required dependencies.
    @Override
    Object createRealObject() {
        // The data object receives the same sub-format instances that the getters return.
        return new LineFillFormatData(getParent_Immediate(), solidFillColor, gradientFormat, patternFormat);
    }

    final LineFillFormatData getEffectiveData() {
        return (LineFillFormatData) getRealObject();
    }

    @Override
    public final byte getFillType() {
        if (hasRealObject()) {
            return getEffectiveData().getFillType();
        }
        // -1 is the unset sentinel when no data object exists yet.
        return -1;
    }

    @Override
    public final void setFillType(byte value) {
        // Picture and group fills are not allowed on lines.
        if (value == 4 || value == 5) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("LineFillFormat.FillType cannot be FillType.Picture or FillType.Group.");
        }

        // Values 4 and 5 throw before this call, so a rejected value is never recorded.
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            // The write and notifications happen only when the value differs. A change fires
            // raiseFillChanged and then fillChangedEvent, and LineFormat listens to both, so its
            // listeners hear one fill type change twice.
            if (getEffectiveData().getFillType() != value) {
                getEffectiveData().setFillType(value);
                raiseFillChanged();
                if (this.fillChangedNotifier != null) {
                    this.fillChangedNotifier.invoke();
                }
            }
        }
    }

    @Override
    public final byte getRotateWithShape() {
        if (hasRealObject()) {
            return getEffectiveData().getRotateWithShape();
        }
        return -1;
    }

    @Override
    public final void setRotateWithShape(byte value) {
        updateIfChanged(Byte.valueOf((byte) -1), Byte.valueOf(value));

        if (hasRealObject()) {
            // Unlike setFillType, this writes and raises even when the value is unchanged.
            getEffectiveData().setRotateWithShape(value);
            raiseFillChanged();
        }
    }

    @Override
    public final IColorFormat getSolidFillColor() {
        // The sub-format fields are assigned only in onInitialize, so initialize() is called
        // before returning one.
        initialize();
        return solidFillColor;
    }

    @Override
    public final IGradientFormat getGradientFormat() {
        initialize();
        return gradientFormat;
    }

    @Override
    public final IPatternFormat getPatternFormat() {
        initialize();
        return patternFormat;
    }

    final boolean hasFillData() {
        if (hasRealObject()) {
            return getEffectiveData().hasFillData();
        }
        // Without a data object there is no fill data; isFillNotSet below reports true for the
        // same case.
        return false;
    }

    final boolean isFillNotSet() {
        if (hasRealObject()) {
            return getEffectiveData().isFillNotSet();
        }
        return true;
    }

    final void clearFormat() {
        // Called before getEffectiveData, which casts whatever getRealObject returns to
        // LineFillFormatData. No change event is raised here, unlike in copyFromEffective.
        ensureInitialized();
        getEffectiveData().clearFormat();
    }

    final void copyFrom(ILineFillFormat format) {
        ensureInitialized();
        getEffectiveData().copyFrom(format);
    }

    final void copyFromEffective(ILineFillFormatEffectiveData data) {
        ensureInitialized();
        getEffectiveData().copyFromEffective(data);
        // Raised after the copy so listeners see the new values.
        raiseFillChanged();
    }

    final void raiseFillChanged() {
        // Reads the dispatcher into a local and skips the call when no listener is registered.
        LineFillChangeNotifier notifier  = this.lineFillChangedNotifier;
        if (notifier != null && !this.lineFillChangedEvent.isEmpty()) {
            notifier.invoke();
        }
    }
}
