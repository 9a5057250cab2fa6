/*
 * Holds a pattern fill: a style byte plus foreground and background colors. Its data lives in a
 * PatternFormatImpl that createRealObject builds and getRealObject returns, and while
 * hasRealObject is false, getPatternStyle and both tile renderers fall back to style -1. The two
 * ColorFormat children are created in onInitialize and pass their changes to notifyChanged, which
 * calls the composite changeNotifier over every delegate in changeNotifierBox. Tiles come from
 * buildTile, which blends the two colors across an intensity grid from the static patternCache
 * that loadPatterns fills once from the templates resource. assign and copyFrom either take over a
 * source's data or, when the source has none, drop this object's own; only assign notifies.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.BitArray;

public class PatternFormat extends PVIObject implements IPatternFormat {

    /**
     * Foreground color, assigned only in onInitialize, so getForeColor calls initialize() before
     * returning it.
     */
    private ColorFormat foreColorFormat;


    /**
     * Background color, created alongside the foreground one and read the same way through
     * getBackColor.
     */
    private ColorFormat backColorFormat;

    /**
     * Composite notifier assigned by the initializer of changeNotifierBox; calling it calls each
     * registered delegate in turn.
     */
    private ChangeNotifier changeNotifier;
    /**
     * This instance initializer runs after the superclass constructor and before the constructor
     * body, so changeNotifier is set before any other code in this class can use it.
     */
    final com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<ChangeNotifier> changeNotifierBox = new com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList<ChangeNotifier>() {{
            PatternFormat.this.changeNotifier = new ChangeNotifier() {
                @Override
                public void notifyChange() {
                    // Null entries in the delegate list are skipped, so one empty slot does not
                    // stop the others from being notified.
                    for (ChangeNotifier call : delegates) {
                        if (call != null) {
                            call.notifyChange();
                        }
                    }
                }
            };
    }};

    PatternFormat(ParentContainer parent) {
        super(parent);
    }

    @Override
    void onInitialize() {
        this.foreColorFormat = new ColorFormat(this, (byte) 7);
        this.backColorFormat = new ColorFormat(this, (byte) 7);
        // A change to either color is passed on as a change of this pattern, so listeners on the
        // pattern need not subscribe to each color; both listeners report the same delegate id
        // string.
        this.foreColorFormat.changeNotifierBox.add(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
            }

            @Override
            public void onChanged() {
                PatternFormat.this.notifyChanged();
            }
        });
        this.backColorFormat.changeNotifierBox.add(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
            }

            @Override
            public void onChanged() {
                PatternFormat.this.notifyChanged();
            }
        });
    }

    @Override
    Object createRealObject() {
        // Builds the backing object from the immediate parent and the two color formats that
        // onInitialize created.
        return new PatternFormatImpl(getParent_Immediate(), foreColorFormat, backColorFormat);
    }

    /**
     * Plain cast of getRealObject's result; callers check hasRealObject or call ensureInitialized
     * first.
     */
    final PatternFormatImpl getEffectiveData() {
        return (PatternFormatImpl) this.getRealObject();
    }

    @Override
    public final byte getPatternStyle() {
        // -1 is PatternStyle.NotDefined, the answer while no backing object exists.
        if (hasRealObject()) return getEffectiveData().getPatternStyle();

        return (byte) -1;
    }

    @Override
    public final void setPatternStyle(byte value) {
        // setValue gets the NotDefined default and the new value; the backing object is updated
        // and listeners are told only if hasRealObject is true afterwards.
        setValue(Byte.valueOf((byte) -1), Byte.valueOf(value));
        if (hasRealObject()) {
            getEffectiveData().setPatternStyle(value);
            notifyChanged();
        }
    }

    @Override
    public final IColorFormat getForeColor() {
        initialize();
        return this.foreColorFormat;
    }

    @Override
    public final IColorFormat getBackColor() {
        initialize();
        return this.backColorFormat;
    }

    @Override
    public final java.awt.image.BufferedImage getTileImage(java.awt.Color bgColor, java.awt.Color fgColor) {
        // Converts both AWT colors to Color2, renders through renderTile and turns the Bitmap2
        // result back into a BufferedImage.
        return com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2.toBufferedImage(renderTile(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromJavaColor(bgColor), com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromJavaColor(fgColor)));
    }

    com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 renderTile(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bgColor, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 fgColor) {
        if (!hasRealObject()) {
            // Without backing data the tile is drawn for style -1, and buildTile substitutes
            // pattern id 1 if the cache has no entry for -1.
            return buildTile(false, (byte) -1, bgColor.copy(), fgColor.copy());
        }
        return getEffectiveData().renderTile(bgColor.copy(), fgColor.copy());
    }

    @Override
    public final java.awt.image.BufferedImage getTileImage(java.awt.Color styleColor) {
        return com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2.toBufferedImage(renderStyleTile(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromJavaColor(styleColor)));
    }

    com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 renderStyleTile(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 styleColor) {
        if (!hasRealObject()) {
            // With no backing data, the style color is wrapped in a RenderContext3, and both color
            // formats are resolved against the owning slide to give the tile's background and
            // foreground.
            initialize();
            BaseSlide slide = getSlide();
            RenderContext3 context = new RenderContext3(styleColor.copy());
            return buildTile(false, (byte) -1, backColorFormat.resolveColor(slide, context).copy(), foreColorFormat.resolveColor(slide, context).copy());
        }
        return getEffectiveData().renderStyleTile(styleColor.copy());
    }

    final void clear() {
        reset(true);
    }

    final void reset(boolean notifyChanged) {
        // With no backing object there is nothing to drop, and no notification is sent.
        if (!hasRealObject()) {
            return;
        }

        ensureInitialized();

        setRealObject(null);

        if (notifyChanged) {
            notifyChanged();
        }
    }

    final void assign(IPatternFormat srcFormat) {
        // Work is skipped only when neither side has backing data. The cast to PVIObject means a
        // source of any other type throws ClassCastException.
        if (hasRealObject() || ((PVIObject) srcFormat).hasRealObject()) {
            ensureInitialized();
            PatternFormat ptsrcFormat = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(srcFormat, PatternFormat.class);
            // A PatternFormat source hands its data over through assignFrom, or, if it has none,
            // this object drops its own to match.
            if (ptsrcFormat != null) {
                if (ptsrcFormat.hasRealObject()) {
                    getEffectiveData().assignFrom(ptsrcFormat.getEffectiveData());
                } else {
                    setRealObject(null);
                }
            } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(srcFormat, PatternFormatImpl.class)) {
                getEffectiveData().assignFrom(srcFormat);
            }

            notifyChanged();
        }
    }

    /**
     * Makes sure backing data exists, then copies the effective values into it with no check and
     * no notification.
     */
    final void applyEffectiveData(IPatternFormatEffectiveData srcFormat) {
        ensureInitialized();
        getEffectiveData().copyFromEffective(srcFormat);
    }

    final void copyFrom(IPatternFormat srcFormat) {
        // Same branching as assign, but it copies with copyFrom and sends no change notification.
        if (hasRealObject() || ((PVIObject) srcFormat).hasRealObject()) {
            ensureInitialized();
            PatternFormat ptsrcFormat = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(srcFormat, PatternFormat.class);
            if (ptsrcFormat != null) {
                if (ptsrcFormat.hasRealObject()) {
                    getEffectiveData().copyFrom(ptsrcFormat.getEffectiveData());
                } else {
                    setRealObject(null);
                }
            } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(srcFormat, PatternFormatImpl.class)) {
                getEffectiveData().copyFrom(srcFormat);
            }
        }
    }

    /**
     * One pattern read from the resource: a grid of intensity bytes indexed [row][column], and
     * bitCount, the number of distinct intensity values in that grid.
     */
    static class PatternData {
        byte[][] bitmap;

        int bitCount;
    }

    /**
     * Reads records from the named entry inside the templates.zip resource into a dictionary keyed
     * by each record's int16 id. The nested finally blocks dispose the reader, the entry stream,
     * the archive and the resource stream in the reverse order of opening.
     */
    private static com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<Integer, PatternData> loadPatterns(String resouceName) {
        com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<Integer, PatternData> patternDict = new com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<Integer, PatternData>();
        PatternData patternData;

        com.belvovio.parser.internal.imaging.io.Stream templateStream = com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils.getResourceStream("templates.zip");
        try {
            com.belvovio.parser.internal.c.a.s.internal.zip.ZipArchive zipArchive = com.belvovio.parser.internal.c.a.s.internal.zip.ZipArchive.read(templateStream);
            try {
                com.belvovio.parser.internal.c.a.s.internal.zip.ZipEntryStream patternStream = zipArchive.getEntry(resouceName).open();
                try {
                    com.belvovio.parser.internal.imaging.io.BinaryReader br = new com.belvovio.parser.internal.imaging.io.BinaryReader(patternStream);
                    try {
                        // false while a pattern record has been started but not fully read
                        boolean readComplete = true;
                        short patternIdx;
                        try {
                            // Each record: int16 pattern id, width byte, height byte, then one intensity byte per cell.
                            while (patternStream.getPosition() < patternStream.getLength() - 2) {
                                // One flag for each unsigned byte value 0 to 255, marking which
                                // intensities occur in this record.
                                BitArray colorIndexes = new BitArray(256, false);
                                patternIdx = br.readInt16();
                                readComplete = false;

                                // The mask reads each size as 0 to 255 rather than as a signed
                                // byte.
                                int width = br.readByte() & 0xFF;
                                int height = br.readByte() & 0xFF;

                                byte[][] bitmap = new byte[height][width];
                                for (int rowCounter = 0; rowCounter < height; rowCounter++) {
                                    for (int columnCounter = 0; columnCounter < width; columnCounter++) {
                                        byte val = br.readByte();
                                        bitmap[rowCounter][columnCounter] = val;
                                        // The flag index is the unsigned value, so a stored byte
                                        // of -1 sets flag 255.
                                        colorIndexes.set_Item((val & 0xFF), true);
                                    }
                                }

                                patternData = new PatternData();
                                patternData.bitmap = bitmap;
                                patternData.bitCount = 0;

                                // Counting the set flags gives the distinct values; for example, a
                                // grid holding only 0 and 255 gives bitCount 2.
                                for (int colorCounter = 0; colorCounter < colorIndexes.size(); colorCounter++) {
                                    if (colorIndexes.get_Item(colorCounter)) {
                                        patternData.bitCount += 1;
                                    }
                                }

                                patternDict.set_Item((int) patternIdx, patternData);
                                readComplete = true;
                            }
                        } catch (com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException endOfStreamException) {
                            com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.ignoreException(endOfStreamException);
                        }
                        // readComplete is still false only when an id was read but the record's
                        // sizes or cells were not all read.
                        if (!readComplete) {
                            throw new PptxException("Internal error: can't initialize pattern data.");
                        }
                    } finally {
                        if (br != null) {
                            br.dispose();
                        }
                    }
                } finally {
                    if (patternStream != null) {
                        patternStream.dispose();
                    }
                }
            } finally {
                if (zipArchive != null) {
                    zipArchive.dispose();
                }
            }
        } finally {
            if (templateStream != null) {
                templateStream.dispose();
            }
        }
        return patternDict;
    }

    /**
     * Filled once, when the class is initialized. A PptxException thrown during loading surfaces
     * as a class initialization error.
     */
    static final com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary<Integer, PatternData> patternCache = loadPatterns("patterns.bin");

    static com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 buildTile(boolean destr, byte style, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 bgColor, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 fgColor) {
        // The one-element array acts as the out parameter that tryGetValue fills.
        PatternData dataHolder[] = {null};
        boolean isPatternMissing = !patternCache.tryGetValue(Integer.valueOf(style), dataHolder);

        PatternData data = dataHolder[0];
        // A style with no cached pattern is drawn with pattern id 1 instead.
        if (isPatternMissing) {
            data = patternCache.get_Item(1);
        }

        // The pixel format depends only on alpha: either color with an alpha below 255 selects the
        // first constant, and two opaque colors select the second.
        boolean withTransparency = (bgColor.getA() & 0xFF) < 255 || (fgColor.getA() & 0xFF) < 255;
        // Width is the upper bound of dimension 1 plus one, that is, the number of columns; height
        // comes the same way from dimension 0, the rows.
        com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2 bmpDst = new com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2(com.belvovio.parser.internal.c.a.s.ms.System.Array.wrap(data.bitmap, 2).getUpperBound(1) + 1, com.belvovio.parser.internal.c.a.s.ms.System.Array.wrap(data.bitmap, 2).getUpperBound(0) + 1, withTransparency == true ? 2498570 : 137224);
        int widthCounter;
        for (int heightCounter = 0; heightCounter <= com.belvovio.parser.internal.c.a.s.ms.System.Array.wrap(data.bitmap, 2).getUpperBound(0); heightCounter++) {
            for (widthCounter = 0; widthCounter <= com.belvovio.parser.internal.c.a.s.ms.System.Array.wrap(data.bitmap, 2).getUpperBound(1); widthCounter++) {

                // An intensity of 0 gives pure background and 255 gives pure foreground. For
                // example, 51 gives a ratio of 0.2, so a channel with foreground 200 and
                // background 100 becomes round(200*0.2 + 100*0.8) = 120; alpha, red, green and
                // blue are each blended this way.
                float ratio = ((float) (data.bitmap[heightCounter][widthCounter] & 0xFF)) / 255.0F;
                float invRatio = 1.0f - ratio;

                bmpDst.setPixel(widthCounter, heightCounter, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.Math.round(((fgColor.getA() & 0xFF) * ratio) + ((bgColor.getA() & 0xFF) * invRatio))), 14),
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.Math.round(((fgColor.getR() & 0xFF) * ratio) + ((bgColor.getR() & 0xFF) * invRatio))), 14),
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.Math.round(((fgColor.getG() & 0xFF) * ratio) + ((bgColor.getG() & 0xFF) * invRatio))), 14),
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(com.belvovio.parser.internal.c.a.s.ms.System.Math.round(((fgColor.getB() & 0xFF) * ratio) + ((bgColor.getB() & 0xFF) * invRatio))), 14)).copy());
            }
        }
        // Every tile is marked 72 dpi in both directions.
        bmpDst.setResolution(72.0f, 72.0f);
        return bmpDst;
    }

    final void notifyChanged() {
        // The notification fires only when the composite notifier exists and at least one delegate
        // is registered.
        if ((changeNotifier != null) && (changeNotifierBox.isEmpty() != true)) {
            changeNotifier.notifyChange();
        }
    }

}
