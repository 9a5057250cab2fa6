package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.layereffects.AsciiString;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.LayerPixelRenderer;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.helpers.KeyIndex;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.parser.internal.common.graphics.psd.internal.imaging.internal.pixels.ArgbPixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;

/** Stroke effect that reads and writes its settings in a stroke descriptor ( {@link ArrayBlock}). */
public class MetricsHelper implements Effect {
    public static final KeyIndex KEYS = new KeyIndex("enab",
            "present",
            "showInDialog",
            "Md  ",
            "Opct",
            "InsF",
            "CtrF",
            "OutF",
            "SClr",
            "GrFl",
            "Ptrn");
    private boolean enabled = true;
    private long blendMode;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private final ArrayBlock descriptor;

    private short style;
    private boolean overprint;
    private int size;
    private StrokePaint fill;

    public MetricsHelper(DescriptorItem strokeRoot) {
        descriptor = (ArrayBlock) strokeRoot;
        readDescriptor(strokeRoot, this);
    }

    public static ArrayBlock createDescriptor(int defaultFillType) {
        BooleanDescriptorItem enabled = new BooleanDescriptorItem(new DescriptorKey("enab"));
        enabled.setValue(true);
        BooleanDescriptorItem present = new BooleanDescriptorItem(new DescriptorKey("present"));
        present.setValue(true);
        BooleanDescriptorItem showInDialog = new BooleanDescriptorItem(new DescriptorKey("showInDialog"));
        showInDialog.setValue(true);
        ObjectBlock mode =
                new ObjectBlock(
                        new DescriptorKey("Md  "),
                        new DescriptorKey("BlnM"),
                        new DescriptorKey(LayerEffectConverter.codeToBlendMode(1852797549L))); // 'norm' (normal blend mode)

        ObjectBlock paint =
                new ObjectBlock(
                        new DescriptorKey("PntT"),
                        new DescriptorKey("FrFl"), paintKey(defaultFillType));

        ByteBlock opacity = new ByteBlock(new DescriptorKey("Opct"));
        opacity.setValue(100d);

        ByteBlock size = new ByteBlock(new DescriptorKey("Sz  "));
        size.setValue(2d);

        ObjectBlock style =
                new ObjectBlock(
                        new DescriptorKey("Styl"),
                        new DescriptorKey("FStl"),
                        new DescriptorKey("InsF"));
        BooleanDescriptorItem overprint = new BooleanDescriptorItem(new DescriptorKey("overprint"));
        overprint.setValue(false);

        DescriptorItem[] items = {
                enabled,
                present,
                showInDialog,
                mode,
                paint,
                opacity,
                size,
                overprint,
                style
        };
        ArrayBlock strokeRoot = new ArrayBlock(
                new DescriptorKey("FrFX"),
                new DescriptorKey("\u0000"),
                StringUtils.DEFAULT_FLAGS,
                items);
        StrokePaint fill = createFill(defaultFillType);
        fill.setDescriptor(strokeRoot);
        return strokeRoot;
    }

    private static void readDescriptor(DescriptorItem strokeRoot, MetricsHelper wrapper) {
        ArrayBlock root = (ArrayBlock) strokeRoot;
        wrapper.fill = findFill(root);
        wrapper.fill.setValue(root);
        for (DescriptorItem item : root.getItems()) {
            final String key = item.getKey().getName();
            if (StringUtils.isEqual(key, "present")) {
                wrapper.present = ((BooleanDescriptorItem) item).getValue();
            } else if (StringUtils.isEqual(key, "showInDialog")) {
                wrapper.showInDialog = ((BooleanDescriptorItem) item).getValue();
            } else if (StringUtils.isEqual(key, "Md  ")) {
                wrapper.blendMode = LayerEffectConverter.blendModeToCode((ObjectBlock) item);
            } else if (StringUtils.isEqual(key, "Opct")) {
                final double value = ((ByteBlock) item).getValue();
                wrapper.opacity = TypeUtils.toByte(0.5d + value * 2.55d);
            } else if (StringUtils.isEqual(key, "enab")) {
                wrapper.enabled = ((BooleanDescriptorItem) item).getValue();
            } else if (StringUtils.isEqual(key, "Sz  ")) {
                wrapper.size = TypeUtils.toInt(((ByteBlock) item).getValue());
            } else if (StringUtils.isEqual(key, "Styl")) {
                wrapper.style = parseStrokeStyle(((ObjectBlock) item).getValue());
            } else if (StringUtils.isEqual(key, "overprint")) {
                wrapper.overprint = ((BooleanDescriptorItem) item).getValue();
            }
        }
    }

    private static StrokePaint findFill(ArrayBlock root) {
        StrokePaint fill = null;
        for (DescriptorItem item : root.getItems()) {
            if (StringUtils.isEqual(item.getKey().getName(), "PntT")) {
                int strokePosition = parseStrokePosition(((ObjectBlock) item).getValue());
                fill = createFill(strokePosition);
                break;
            }
        }

        return fill;
    }

    private static StrokePaint createFill(int type) {
        StrokePaint fill;
        switch (type) {
            case 0:
                fill = new ColorFillHandler();
                break;
            case 1:
                fill = new GradientFillHandler();
                break;
            case 2:
                fill = new PatternFillHandler();
                break;
            default:
                fill = new ColorFillHandler();
                break;
        }

        return fill;
    }

    private static short parseStrokeStyle(DescriptorKey key) {
        final String name = key.getName();

        int index = KEYS.indexOf(name);
        switch (index) {
            case 7:
                return 2;
            case 6:
                return 1;
            case 5:
                return 0;
        }

        return 0;
    }

    private static int parseStrokePosition(DescriptorKey key) {
        final String name = key.getName();

        int index = KEYS.indexOf(name);
        switch (index) {
            case 8:
                return 0; // SClr
            case 9:
                return 1; // GrFl
            case 10:
                return 2; // Ptrn
        }

        return 0;
    }

    private static DescriptorKey paintKey(int type) {
        DescriptorKey key;
        switch (type) {
            case 0:
                key = new DescriptorKey("SClr");
                break;
            case 1:
                key = new DescriptorKey("GrFl");
                break;
            case 2:
                key = new DescriptorKey("Ptrn");
                break;
            default:
                key = new DescriptorKey("SClr");
                break;
        }

        return key;
    }

    public final AsciiString getSurface() {
        return this.fill.getSurface();
    }

    public final void setSurface(AsciiString value) {
        this.fill.setSurface(value);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
    @Override
    public final long getBlendMode() {
        return blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        blendMode = value;
    }
    @Override
    public final byte getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }
    public final boolean isOverprint() {
        return overprint;
    }

    public final void setOverprint(boolean value) {
        this.overprint = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    @Override
    public final int getDepth() {
        return 8;
    }

    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    public final short getStyle() {
        return style;
    }

    public final void setStyle(short value) {
        style = value;
    }

    public final int getFillType() {
        return this.fill.getType();
    }

    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    public final StrokePaint getFill() {
        return this.fill;
    }

    @Override
    public final PixelResult<int[], Rectangle2> render(int[] surface, LayerEffects parent, Rectangle2 surfaceRectangle, Point2 imageOrigin, Point2 effectsOrigin, PsdLayer parentLayer) {
        switch (style) {
            case 0:
                return renderOutside(surface, surfaceRectangle, imageOrigin, effectsOrigin);
            case 1:
                return renderCenter(surface, surfaceRectangle, imageOrigin, effectsOrigin);
            case 2:
                return renderInside(surface, surfaceRectangle, imageOrigin, effectsOrigin, parentLayer);
            default:
                return new PixelResult<int[], Rectangle2>(surface, surfaceRectangle);
        }
    }

    private PixelResult<int[], Rectangle2> renderOutside(int[] rgba, Rectangle2 bounds, Point2 imageOrigin, Point2 effectsOrigin) {
        StrokeRenderer stroke = new StrokeRenderer(getSurface(), (short) 0, this.size);
        stroke.process(bounds, rgba, imageOrigin, effectsOrigin);
        return new PixelResult<int[], Rectangle2>(rgba, bounds);
    }

    private PixelResult<int[], Rectangle2> renderCenter(int[] rgba, Rectangle2 bounds, Point2 imageOrigin, Point2 effectsOrigin) {
        final double outsideSize = this.size / 2.0d;
        final double insideSize = this.size / 2.0d;

        StrokeRenderer outside = new StrokeRenderer(getSurface(), (short) 0, outsideSize);
        outside.process(bounds, rgba, imageOrigin, effectsOrigin);

        final int width = bounds.getWidth();
        final int height = bounds.getHeight();
        ArgbPixelBuffer background = new ArgbPixelBuffer(width, height);
        background.saveArgb32Pixels(bounds, rgba);

        StrokeRenderer inside = new StrokeRenderer(getSurface(), (short) 2, insideSize);
        inside.process(bounds, rgba, imageOrigin, effectsOrigin);

        LayerPixelRenderer handler = new LayerPixelRenderer((DataLoader) background, background.getBounds(), blendMode, opacity);
        handler.process(bounds, rgba, imageOrigin, effectsOrigin);
        return new PixelResult<int[], Rectangle2>(rgba, bounds);
    }

    private PixelResult<int[], Rectangle2> renderInside(int[] rgba, Rectangle2 bounds, Point2 imageOrigin, Point2 effectsOrigin, PsdLayer parentLayer) {
        StrokeRenderer stroke = new StrokeRenderer(getSurface(), (short) 2, this.size);
        stroke.process(bounds, rgba, imageOrigin, effectsOrigin);
        LayerPixelRenderer pixelHandler =
                new LayerPixelRenderer(parentLayer, parentLayer.getBoundsRect(), blendMode, opacity);
        pixelHandler.process(bounds, rgba, imageOrigin, effectsOrigin);
        return new PixelResult<int[], Rectangle2>(rgba, bounds.Clone());
    }

    @Override
    public final void syncDescriptor() {
        for (DescriptorItem item : this.descriptor.getItems()) {
            int index = KEYS.indexOf(item.getKey().getName());
            switch (index) {
                case 0:
                    ((BooleanDescriptorItem) item).setValue(this.enabled);
                    break;
                case 1:
                    ((BooleanDescriptorItem) item).setValue(this.present);
                    break;
                case 2:
                    ((BooleanDescriptorItem) item).setValue(this.showInDialog);
                    break;
                case 3:
                    ((ObjectBlock) item).setValue(new DescriptorKey(LayerEffectConverter.codeToBlendMode(this.blendMode)));
                    break;
                case 4:
                    ((ByteBlock) item).setValue(((double) (opacity & 0xff) / 255) * 100);
                    break;
                default:
                    if (StringUtils.isEqual(item.getKey().getName(), "Sz  ")) {
                        ((ByteBlock) item).setValue((double) this.size);
                    } else if (StringUtils.isEqual(item.getKey().getName(), "Styl")) {
                        ((ObjectBlock) item).setValue(new DescriptorKey(style == 2 ? "OutF" : (style == 1 ? "CtrF" : "InsF")));
                    } else if (StringUtils.isEqual(item.getKey().getName(), "overprint")) {
                        ((BooleanDescriptorItem) item).setValue(this.overprint);
                    }
                    break;
            }
        }

        this.fill.update();
    }
}
