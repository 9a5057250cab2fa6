/*
 * Creates adjustment, fill and shape layers with minimal default content. Each public create
 * method first assembles a resource block array: two default blocks (a named item "Layer1" and
 * IntItem(1)), then ItemFactory's eight standard items built from padding, then one or two
 * type-specific blocks, and hands it with the color model to the layer's constructor or static
 * create method. Type-specific values such as brightness or hue are set next, then
 * applyDefaultProperties and setChannelInfos fill in flags, name, opacity, visibility and four
 * one-byte channels. The class has no fields, so each call returns an independent layer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.internal.adjustments.BlankLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.BrightnessContrastLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.ChannelMixerAdjustmentLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.CmykMixerLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.ColorBalanceLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.CurvesLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.FillLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.GradientLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.HueSaturationLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.PatternLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.PixelLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.RgbMixerLayer;
import com.belvovio.parser.internal.imaging.internal.adjustments.ShapeLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.AdjustmentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.BrightnessResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ContrastResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.EffectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.FillItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.Hue2Adjustment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.MaskItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.MixerResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.StrokeItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.TextItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.imaging.internal.rotation.ChannelData;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public final class LayerFactory {

    private LayerFactory() {
    }

    /**
     * buildBaseItems returns a list rather than an array, so it is converted here; the twelve
     * blocks end with BrightnessResource and ContrastResource, while the brightness and contrast
     * values themselves are set on the layer object.
     */
    public static BrightnessContrastLayer createCompositeLayer(ColorModel2 colorModel, int padding, int brightness,
                                                               int contrast) {
        BrightnessContrastLayer layer = BrightnessContrastLayer.create(colorModel, buildBaseItems(padding)
                .toArray(new ResourceBlock[0]));
        layer.setBrightness(brightness);
        layer.setContrast(contrast);
        // Shared defaults run after the type-specific setters and channels are set last, the same
        // order every create method here follows.
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    public static BlankLayer createBlankLayer(ColorModel2 colorModel, int padding) {
        ResourceBlock[] blocks = buildTextItems(padding);
        BlankLayer layer = new BlankLayer(colorModel, blocks);
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    public static FillLayer createSolidFillLayer(ColorModel2 colorModel, int padding) {
        ResourceBlock[] blocks = buildMaskItems(padding);
        FillLayer layer = new FillLayer(colorModel, blocks);
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    /**
     * buildAdjustmentItems throws for unsupported color modes, so no CurvesLayer is created in
     * that case.
     */
    public static CurvesLayer createAdjustmentLayer(ColorModel2 colorModel, int padding) {
        CurvesLayer layer = CurvesLayer.create(colorModel, buildAdjustmentItems(padding, colorModel));
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    /**
     * Blocks are built before the color mode is checked, so an unsupported mode still builds them
     * and then throws. Mode 3 produces an RgbMixerLayer and mode 4 a CmykMixerLayer, both held as
     * their shared ChannelMixerAdjustmentLayer base; every other mode throws
     * ArgumentOutOfRangeException2.
     */
    public static ChannelMixerAdjustmentLayer createChannelMixerLayer(ColorModel2 colorModel, int padding) {
        ResourceBlock[] blocks = buildPatternItems(padding);
        ChannelMixerAdjustmentLayer layer;
        switch (colorModel.getColorMode()) {
            case 3:
                layer = RgbMixerLayer.create(colorModel, blocks);
                break;
            case 4:
                layer = CmykMixerLayer.create(colorModel, blocks);
                break;
            default:
                throw new ArgumentOutOfRangeException2(
                        "Channel mixer layer can be created only with Rgb and Cmyk Color Modes");
        }

        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    /**
     * Hue, saturation and lightness are applied after creation from the StrokeItem-terminated
     * block list and are passed through without range checks here.
     */
    public static HueSaturationLayer createHueSaturationLayer(ColorModel2 colorModel, int padding, float hue,
                                                              float saturation, float lightness) {
        HueSaturationLayer layer = HueSaturationLayer.create(colorModel, buildStrokeItems(padding));
        layer.setHue(hue);
        layer.setSaturation(saturation);
        layer.setLightness(lightness);
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    public static GradientLayer createGradientLayer(ColorModel2 colorModel, int padding) {
        GradientLayer layer = GradientLayer.create(colorModel, buildFillItems(padding));
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    public static PatternLayer createPatternLayer(ColorModel2 colorModel, int padding) {
        PatternLayer layer = PatternLayer.create(colorModel, buildSolidColorItems(padding));
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    /**
     * Builds a ColorBalanceLayer through its constructor from the list ending in TextItem.
     */
    public static ColorBalanceLayer createRasterLayer(ColorModel2 colorModel, int padding) {
        ResourceBlock[] blocks = buildGradientItems(padding);
        ColorBalanceLayer layer = new ColorBalanceLayer(colorModel, blocks);
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    public static ShapeLayer createShapeLayer(ColorModel2 colorModel, int padding) {
        ShapeLayer layer = ShapeLayer.create(colorModel, buildEffectItems(padding));
        applyDefaultProperties(layer);
        setChannelInfos(layer);
        return layer;
    }

    /**
     * The array builders below share one pattern: default items, the standard items for padding,
     * then one distinguishing block, giving eleven blocks; buildAdjustmentItems adds a color-mode
     * decision and buildBaseItems adds two blocks and returns a list. Here the last block is a
     * Hue2Adjustment.
     */
    public static ResourceBlock[] buildSolidColorItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new Hue2Adjustment());
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildGradientItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new TextItem());
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildPatternItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new MixerResource());
        return blocks.toArray(new ResourceBlock[0]);
    }

    /**
     * The trailing AdjustmentItem value depends on the color mode: modes 1, 4 and 8 give 5, mode 3
     * gives 4 and mode 9 gives 3, so a model reporting mode 3 ends the eleven-block array with
     * AdjustmentItem(4). Modes 0, 2 and 7 throw ArgumentOutOfRangeException2 with the curves
     * message, and any other mode throws ArgumentOutOfRangeException, so callers face two
     * different exception types.
     */
    public static ResourceBlock[] buildAdjustmentItems(int padding, ColorModel2 colorModel) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        int adjustment;
        switch (colorModel.getColorMode()) {
            case 0:
            case 2:
            case 7:
                throw new ArgumentOutOfRangeException2(
                        "Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
            case 1:
            case 4:
            case 8:
                adjustment = 5;
                break;
            case 3:
                adjustment = 4;
                break;
            case 9:
                adjustment = 3;
                break;
            default:
                throw new ArgumentOutOfRangeException("Unsupported Color Mode");
        }
        blocks.addItem(new AdjustmentItem(adjustment));
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildFillItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new GradientItem());
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildStrokeItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new StrokeItem());
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildEffectItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new EffectItem());
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildTextItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new FillItem());
        return blocks.toArray(new ResourceBlock[0]);
    }

    public static ResourceBlock[] buildMaskItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new MaskItem());
        return blocks.toArray(new ResourceBlock[0]);
    }

    /**
     * Returns the mutable list rather than an array; createCompositeLayer converts it. It holds
     * twelve blocks, ending with BrightnessResource then ContrastResource.
     */
    public static ObjectList<ResourceBlock> buildBaseItems(int padding) {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addRange(buildDefaultItems());
        blocks.addRange(ItemFactory.buildStandardItems(padding));
        blocks.addItem(new BrightnessResource());
        blocks.addItem(new ContrastResource());
        return blocks;
    }

    /**
     * Leading two blocks of every layer built here. The name "Layer1" matches the raw layer name
     * set in applyDefaultProperties, so changing one without the other leaves the resource name
     * and the layer name different.
     */
    private static ObjectList<ResourceBlock> buildDefaultItems() {
        ObjectList<ResourceBlock> blocks = new ObjectList<ResourceBlock>();
        blocks.addItem(ItemFactory.createNamedItem("Layer1"));
        blocks.addItem(ItemFactory.createIntItem(1));
        return blocks;
    }

    /**
     * Sets the header fields every layer here shares: flags byte 8, raw name "Layer1", opacity
     * (byte) 255, which is -1 as a signed Java byte, and visible.
     */
    private static void applyDefaultProperties(PixelLayer layer) {
        layer.setFlagsByte((byte) 8);
        layer.setRawLayerName("Layer1");
        layer.setOpacity((byte) 255);
        layer.setVisible(true);
    }

    /**
     * Gives every layer four channels with ids -1, 0, 1 and 2, each holding two byte arrays of
     * length 1 whatever the layer's bounds, whereas NamedLayerFactory sizes its arrays by width
     * times height. Each ChannelData gets its own new arrays, so channels share no buffers.
     */
    private static void setChannelInfos(PixelLayer layer) {
        int length = 1;
        layer.setChannels(new ChannelData[]{
                new ChannelData((short) -1, new byte[length], new byte[length]),
                new ChannelData((short) 0, new byte[length], new byte[length]),
                new ChannelData((short) 1, new byte[length], new byte[length]),
                new ChannelData((short) 2, new byte[length], new byte[length])
        });
    }
}
