/*
 * Reads a color overlay effect from a descriptor block into fields, renders it onto layer pixels,
 * and writes the fields back into the same block. The constructor keeps the ArrayBlock and fills
 * the fields through readSettings; writeDescriptor later updates that block's items in place,
 * matching them by the positions in keys. applyEffect looks up the effect registered under type 5
 * in LayerEffects and records values in that slot. It then builds an image with the source alpha
 * and this effect's RGB, composites it using blendMode and opacity, and returns the pixels cropped
 * to the overlap of the request and the layer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.FormatException2;

public class ColorOverlayEffect2 implements Effect {
    /**
     * Starts as true, so a block without an "enab" item yields an enabled effect; blend code and
     * opacity keep the Java default 0 when their keys are missing.
     */
    private boolean enabled = true;
    private long blendMode;
    private final Color2 color = new Color2();
    /**
     * Held as 0..255 and read as unsigned with & 0xff, while the descriptor holds a percentage;
     * readSettings and writeDescriptor convert between the two.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    /**
     * The block this effect was read from; writeDescriptor changes the values of its existing
     * items rather than building a new block.
     */
    private final ArrayBlock settings;

    /**
     * The position of each name is the case number in writeDescriptor's switch, 0 for "enab"
     * through 5 for "Opct"; reordering them would send values to items of another type and the
     * casts there would throw.
     */
    public static final KeyIndex keys = new KeyIndex("enab", "present", "showInDialog", "Md  ", "Clr ", "Opct");

    public ColorOverlayEffect2(final DescriptorItem descriptor) {
        // The descriptor must be an ArrayBlock or this cast throws ClassCastException;
        // readSettings casts it again to walk its items.
        settings = (ArrayBlock) descriptor;
        readSettings(descriptor, this);
    }

    /**
     * Gets a value indicating whether effect is enabled.
     */
    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether effect is enabled.
     */
    @Override
    public final void setEnabled(final boolean value) {
        enabled = value;
    }

    /**
     * Gets blending mode of effect.
     */
    @Override
    public final long getBlendMode() {
        return blendMode;
    }

    /**
     * Sets blending mode of effect.
     */
    @Override
    public final void setBlendMode(final long value) {
        blendMode = value;
    }

    /**
     * Gets a color that is used by the color overlay effect.
     */
    public final Color2 getColor() {
        return color;
    }

    /**
     * Sets a color that is used by the color overlay effect.
     */
    public final void setColor(final Color2 value) {
        // The color field is final, so the new value is passed to CloneTo with the held instance
        // as target instead of replacing the field; getColor keeps returning that same instance.
        value.CloneTo(color);
    }

    /**
     * Gets a number between [0..255] where 0 - transparent color, 255 - opaque color.
     */
    @Override
    public final byte getOpacity() {
        return opacity;
    }

    /**
     * Sets a number between [0..255] where 0 - transparent color, 255 - opaque color.
     */
    @Override
    public final void setOpacity(final byte value) {
        opacity = value;
    }

    /**
     * Gets the type of effect.
     */
    @Override
    public final int getType() {
         // 5 is also the slot used by findChannel in applyEffect and by applyLayerBounds.
         return 5;
    }

    /**
     * Gets a value indicating whether effect is present.
     */
    @Override
    public final boolean isPresent() {
        return present;
    }

    /**
     * Sets a value indicating whether effect is present.
     */
    @Override
    public final void setPresent(final boolean value) {
        present = value;
    }

    /**
     * Gets a value indicating whether effect was showed in dialog.
     */
    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }

    /**
     * Sets a value indicating whether effect was showed in dialog.
     */
    @Override
    public final void setShowInDialog(final boolean value) {
        showInDialog = value;
    }

    @Override
    public final PixelResult<int[], Rectangle2> applyEffect(final int[] pixels, final LayerEffects layerEffects, final Rectangle2 rect, final Point2 origin, final Point2 targetOffset, final PsdLayer layer) {
        // Looks up the overlay by the same number getType returns; if none is registered, a
        // FormatException2 is thrown and nothing is drawn.
        final Effect cfEffect = layerEffects.findChannel(5);
        if (cfEffect == null) {
            throw new FormatException2("ColorOverlay effect resource is not already implemented");
        }

        // The registered effect must be a ColorOverlayEffect2 or the cast throws; it only supplies
        // blend mode and opacity to applyLayerBounds, while the color, blend mode and opacity used
        // for drawing below come from this instance.
        final ColorOverlayEffect2 colorOverlay = (ColorOverlayEffect2) cfEffect;
        // The overlap rectangle lies inside the layer bounds, so its area never exceeds width
        // times height and every targetIndex fits this buffer.
        final int dataLen = layer.getWidth() * layer.getHeight();

        applyLayerBounds(colorOverlay, layerEffects, layer.getWidth(), layer.getHeight());
        final int colorArgb = color.toArgb();

        final int[] imageData = new int[dataLen];
        // Only pixels covered by both the requested rect and the layer's own bounds are overlaid;
        // rect (0,0,100,100) and a 100x100 layer at (50,50) give (50,50,50,50).
        final Rectangle2 commonRectangle = Rectangle2.intersect(rect, new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));
        if (commonRectangle.isEmpty()) {
            // With no overlap, the pixels and rect come back unchanged and nothing is composited.
            return new PixelResult<>(pixels, rect);
        }

        final int maxX = commonRectangle.getRight();
        // maxY holds the top edge and maxy the bottom edge, so y runs from the top up to but not
        // including the bottom.
        final int maxY = commonRectangle.getTop();
        final int maxy = commonRectangle.getBottom();

        for (int x = commonRectangle.getLeft(); x < maxX; x++) {
            for (int y = maxY; y < maxy; y++) {
                // sourceIndex is row-major within rect and targetIndex row-major within the
                // overlap, so the column-by-column loop order does not change where values land.
                final int sourceIndex = (x - rect.getLeft()) + (y - rect.getTop()) * rect.getWidth();
                final int targetIndex = (x - commonRectangle.getLeft()) + (y - maxY) * commonRectangle.getWidth();

                // Keeps only the source alpha byte and takes red, green and blue from the overlay
                // color, dropping the color's own alpha; source 0x80112233 with color 0xFFAABBCC
                // gives 0x80AABBCC.
                imageData[targetIndex] = ((pixels[sourceIndex] >> 24 & 0xff) << 24) | (((colorArgb >> 16 & 0xff)) << 16) | (((colorArgb >> 8 & 0xff)) << 8) | ((colorArgb & 0xff));
            }
        }

        // Blends the solid overlay into pixels over the overlap, using the effect's blend mode
        // code and 0..255 opacity.
        BlendCompositor.compose(pixels, rect, imageData, commonRectangle, blendMode, opacity);

        // The returned image covers only the overlap, so callers get commonRectangle back, not the
        // rect they passed in.
        final int[] clip = BlendCompositor.cropArea(pixels, rect, commonRectangle);
        return new PixelResult<>(clip, commonRectangle);
    }

    @Override
    public final void writeDescriptor() {
        // Each item is matched by key name against keys; the default branch leaves any other item
        // untouched.
        for (final DescriptorItem item : settings.getItems()) {
            switch (keys.indexOf(item.getKeyName().getName())) {
                case 0:
                    ((BooleanDescriptorItem) item).setValue(enabled);
                    break;
                case 1:
                    ((BooleanDescriptorItem) item).setValue(present);
                    break;
                case 2:
                    ((BooleanDescriptorItem) item).setValue(showInDialog);
                    break;
                // Turns the numeric blend code back into its descriptor key form, the reverse of
                // blendModeToCode in readSettings.
                case 3:
                    ((ObjectBlock) item).setValue(new DescriptorKey(LayerEffectConverter.codeToBlendMode(blendMode)));
                    break;
                case 4:
                    // The color item must hold at least three component items, in R, G, B order;
                    // each channel is masked to 0..255 before it is stored.
                    final ArrayBlock componentItem = (ArrayBlock) item;
                    ((ColorComponentItem) componentItem.getItems()[0]).setValue(color.getR() & 0xff);
                    ((ColorComponentItem) componentItem.getItems()[1]).setValue(color.getG() & 0xff);
                    ((ColorComponentItem) componentItem.getItems()[2]).setValue(color.getB() & 0xff);
                    break;
                // Converts back to a percentage: opacity 255 gives 100.0 and 128 gives about 50.2.
                case 5:
                    ((ByteBlock) item).setValue((opacity & 0xff) / 255.0 * 100.0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a fresh settings block with its items in the same order as keys: enabled, present and
     * showInDialog set to true, the blend mode from code 1852797549L via codeToBlendMode, black
     * RGB, and 100 percent opacity.
     */
    public static ArrayBlock createDefaultSettings() {
        final BooleanDescriptorItem enabled = new BooleanDescriptorItem(new DescriptorKey("enab"));
        enabled.setValue(true);
        final BooleanDescriptorItem present = new BooleanDescriptorItem(new DescriptorKey("present"));
        present.setValue(true);
        final BooleanDescriptorItem showInDialog = new BooleanDescriptorItem(new DescriptorKey("showInDialog"));
        showInDialog.setValue(true);
        final ObjectBlock blendMode = new ObjectBlock(new DescriptorKey("Md  "), new DescriptorKey("BlnM"), new DescriptorKey(LayerEffectConverter.codeToBlendMode(1852797549L)));
        final ArrayBlock color = LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0);
        final ByteBlock opacity = new ByteBlock(new DescriptorKey("Opct"));
        opacity.setValue(100.0);

        final DescriptorItem[] items = new DescriptorItem[]{enabled, present, showInDialog, blendMode, color, opacity};
        return new ArrayBlock(new DescriptorKey("SoFi"), new DescriptorKey("\0"), StringUtils.EMPTY, items);
    }

    /**
     * Walks every item and sets the matching field by key name; unknown keys are skipped, and if a
     * key repeats, the last item wins. Each branch casts to the item type expected for that key,
     * so a mismatched item throws ClassCastException.
     */
    private static void readSettings(final DescriptorItem item, final ColorOverlayEffect2 colorEffect) {
        final ArrayBlock block = (ArrayBlock) item;
        for (final DescriptorItem descriptorItem : block.getItems()) {
            final String name = descriptorItem.getKeyName().getName();

            if (StringUtils.isEqual(name, "present")) {
                colorEffect.present = ((BooleanDescriptorItem) descriptorItem).getValue();
            }

            if (StringUtils.isEqual(name, "showInDialog")) {
                colorEffect.showInDialog = ((BooleanDescriptorItem) descriptorItem).getValue();
            }

            if (StringUtils.isEqual(name, "Md  ")) {
                colorEffect.blendMode = LayerEffectConverter.blendModeToCode((ObjectBlock) descriptorItem);
            } else if (StringUtils.isEqual(name, "Clr ")) {
                colorEffect.setColor(LayerEffectConverter.toColor((ArrayBlock) descriptorItem));
            } else if (StringUtils.isEqual(name, "Opct")) {
                // The descriptor stores opacity as a percentage; multiplying by 2.55 maps 0..100
                // onto 0..255, and 0.5 is added before roundToByte, so 50 becomes 127.5 + 0.5 =
                // 128.0.
                final double x = (((ByteBlock) descriptorItem).getValue()) * 2.55;
                colorEffect.opacity = TypeUtils.roundToByte(x + 0.5);
            } else if (StringUtils.isEqual(name, "enab")) {
                colorEffect.enabled = ((BooleanDescriptorItem) descriptorItem).getValue();
            }
        }
    }

    /**
     * Writes into slot 5 of the LayerEffects arrays: widths and offsetsX receive width and height,
     * heights and offsetsY those values plus width and height again, and timestamps and modes the
     * blend code and opacity; width 10 and height 20 give 10, 20, 20 and 40.
     */
    private static void applyLayerBounds(final ColorOverlayEffect2 colorOverlay, final LayerEffects layerEffects, final int width, final int height) {
        final int index = 5;
        layerEffects.getWidths()[index] = width;
        layerEffects.getOffsetsX()[index] = height;

        layerEffects.getHeights()[index] = layerEffects.getWidths()[index] + width;
        layerEffects.getOffsetsY()[index] = layerEffects.getOffsetsX()[index] + height;

        layerEffects.getTimestamps()[index] = colorOverlay.blendMode;
        layerEffects.getModes()[index] = colorOverlay.opacity;
    }
}
