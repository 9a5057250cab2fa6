package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.EffectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.EffectRenderer;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.PixelSourceAdapter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.PropertyChangeHandler;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Layer effect that tracks one "GrFl" descriptor, mirroring its enab, present, showInDialog, Md
 * and Opct items into fields and writing them back on demand.
 */
public class ColorOverlayEffect implements Effect {
    /// <summary>
    /// Initializes a new instance of the <see cref="ColorOverlayEffect"/> class.
    /// </summary>
    /// <param name="descriptor">The descriptor.</param>
    public ColorOverlayEffect(DescriptorItem descriptor) {
        // The cast requires an ArrayBlock; any other descriptor type fails here with
        // ClassCastException.
        this.descriptor = (ArrayBlock) descriptor;
        Resources = new EffectList();
        // The listener is attached before readDescriptor, so resource changes made while reading
        // trigger a write back into the descriptor.
        Resources.changed.add(new ResourceChangeListener(this));
        readDescriptor(descriptor);
    }
    
    /**
     * Replacing the list through setResources does not move the change listener, so edits to a new
     * list no longer refresh the descriptor.
     */
    private EffectList Resources;
    
    /// <summary>
    /// Gets the resources.
    /// </summary>
    public final EffectList getResources() {
        return Resources;
    }
    
    /// <summary>
    /// Sets the resources.
    /// </summary>
    public final void setResources(EffectList value) {
        Resources = value;
    }

    /**
     * Index order matters: readDescriptor and writeDescriptor switch on these positions, 0 for
     * "enab" through 4 for "Opct".
     */
    public static final KeyIndex KEYS = new KeyIndex("enab", "present", "showInDialog", "Md  ", "Opct");

    private ArrayBlock descriptor;

    private boolean enabled = true;

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="Effect"/> is enabled.
    /// Returns: true - enabled effect, false - disabled effect.
    /// </summary>
    @Override
    public final boolean isEnabled() {
        return enabled;
    }
    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="Effect"/> is enabled.
    /// Returns: true - enabled effect, false - disabled effect.
    /// </summary>
    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }
    
    /**
     * Holds the blend mode code read from "Md  ", not a color value.
     */
    private long color;
    /// <summary>
    /// Gets the mode code stored under the "Md  " key.
    /// </summary>
    @Override
    public final long getColor() {
        return color;
    }
    /// <summary>
    /// Sets the mode code stored under the "Md  " key.
    /// </summary>
    @Override
    public final void setColor(long value) {
        color = value;
    }
    
    /**
     * Byte is signed in Java, so values above 127 read as negative and must be masked with 0xff
     * before use.
     */
    private byte opacity;
    /// <summary>
    /// Gets the opacity, stored as 0 to 255.
    /// </summary>
    @Override
    public final byte getOpacity() {
        return opacity;
    }
    /// <summary>
    /// Sets the opacity, stored as 0 to 255.
    /// </summary>
    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }
    
    /// <summary>
    /// Gets the type of the effect.
    /// </summary>
    @Override
    public final int getEffectType() {
        return 6;
    }
    
    private boolean present;
    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="Effect"/> is present.
    /// </summary>
    @Override
    public final boolean isPresent() {
        return present;
    }
    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="Effect"/> is present.
    /// </summary>
    @Override
    public final void setPresent(boolean value) {
        present = value;
    }
    
    private boolean showInDialog;
    /// <summary>
    /// Gets or sets a value indicating whether to show in dialog.
    /// Returns: true - show in dialog window, false - else.
    /// </summary>
    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }
    /// <summary>
    /// Gets or sets a value indicating whether to show in dialog.
    /// Returns: true - show in dialog window, false - else.
    /// </summary>
    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    /// <summary>
    /// Applies the effect to the source pixels.
    /// </summary>
    /// <param name="sourcePixels">The source pixels.</param>
    /// <param name="layerEffects">The global layer effects.</param>
    /// <param name="bounds">The source pixels bounds.</param>
    /// <param name="resolution">The resolution.</param>
    /// <param name="matte">The matte.</param>
    /// <param name="sourceLayer">The source layer.</param>
    /// <returns>The pixels and bounds with applied effect.</returns>
    @Override
    public final PixelResult<int[], Rectangle2> applyEffect(int[] sourcePixels, LayerEffects layerEffects, Rectangle2 bounds, Point2 resolution, Point2 matte, PsdLayer sourceLayer) {
        // Sized to the whole layer, but it is only filled row by row across the intersection
        // width.
        int[] processedPixels = new int[sourceLayer.getWidth() * sourceLayer.getHeight()];
        Rectangle2 imageBounds = new Rectangle2(sourceLayer.getLeft(), sourceLayer.getTop(), sourceLayer.getWidth(), sourceLayer.getHeight());

        //Crop border pixels
        Rectangle2 intersectionRect = Rectangle2.intersect(bounds, imageBounds);

        // With no overlap between the bounds and the layer, the input pixels and a copy of the
        // bounds are returned unchanged.
        if (intersectionRect.isEmpty()) {
            return new PixelResult<int[], Rectangle2>(sourcePixels, bounds.Clone());
        }

        // Disposed in the finally block even if rendering or pixel reads throw.
        PixelSourceAdapter source = new PixelSourceAdapter(sourceLayer, bounds.getWidth(), bounds.getHeight());

        try {
            EffectRenderer renderer = new EffectRenderer(source, bounds, Resources);
            renderer.render(bounds);
            int byteArgb;
            int index;

            // Outer loop over columns, inner over rows; sourceX and sourceY address the bounds
            // buffer, destX and the row offset address the intersection-sized output.
            for (int x = intersectionRect.getLeft(); x < intersectionRect.getRight(); x++) {
                int sourceX = x - bounds.getLeft();
                int destX = x - intersectionRect.getLeft();
                for (int y = intersectionRect.getTop(); y < intersectionRect.getBottom(); y++) {
                    int sourceY = y - bounds.getTop();
                    byteArgb = source.getPixel(sourceX, sourceY).toArgb();
                    // Row-major index into sourcePixels, for example sourceX 3, sourceY 2 with
                    // bounds width 10 gives 23.
                    index = sourceX + sourceY * bounds.getWidth();
                    // Keep the source alpha, take the color channels from the rendered pixel
                    processedPixels[destX + (y - intersectionRect.getTop()) * intersectionRect.getWidth()] = (sourcePixels[index] >> 24 & 0xff) << 24
                            | (byteArgb >> 16 & 0xff) << 16 | (byteArgb >> 8 & 0xff) << 8 | byteArgb & 0xff;
                }
            }
        } finally {
            source.dispose();
        }

        //Use original pixels, where effect is not used
        BlendCompositor.blend(sourcePixels, bounds, processedPixels, intersectionRect, this.color, this.opacity);

        // The result is replaced by a crop of sourcePixels to the intersection, and only the
        // cropped region is returned.
        processedPixels = BlendCompositor.cropPixels(sourcePixels, bounds, intersectionRect);

        return new PixelResult<int[], Rectangle2>(processedPixels, intersectionRect.Clone());
    }

    /// <summary>
    /// Writes the effect information to a descriptor.
    /// </summary>
    @Override
    public final void writeDescriptor() {
        DescriptorItem item;
        DescriptorKey key;

        // Only items whose names are in KEYS are written; other items, such as the RGB section,
        // are left for writeGradientProperties.
        for (int index = 0; index < descriptor.getItems().length; ++index) {
            String name;
            item = descriptor.getItems()[index];
            key = item.getKey();
            name = key.getName();

            switch (KEYS.getIndex(name)) {
                case 0: //enab
                    ((BooleanDescriptorItem) item).setValue(enabled);
                    break;
                case 1: //present
                    ((BooleanDescriptorItem) item).setValue(present);
                    break;
                case 2: //showInDialog
                    ((BooleanDescriptorItem) item).setValue(showInDialog);
                    break;

                case 3: //Md  
                    ObjectBlock objItem = (ObjectBlock) item;
                    objItem.setBlendMode(new DescriptorKey(LayerEffectConverter.codeToBlendMode(color)));
                    break;
                case 4: //Opct
                    ByteBlock byteItem = (ByteBlock) item;
                    // Converts the 0 to 255 byte to a percentage, for example 128 gives 128 / 255
                    // * 100, about 50.2.
                    double value = ((int) (opacity & 0xff) / 255.0) * 100;
                    byteItem.setValue(value);
                    break;
            }
        }

        //update gradient fill with layer effect data
        LayerEffectConverter.writeGradientProperties(Resources, descriptor);
    }

    /// <summary>
    /// Reads the descriptor and updates the current effect.
    /// </summary>
    /// <param name="descriptor">The descriptor.</param>
    public final void readDescriptor(DescriptorItem descriptor) {
        // Also rebinds the descriptor that later writeDescriptor calls update.
        this.descriptor = (ArrayBlock) descriptor;

        DescriptorKey key;
        DescriptorItem item;
        String name;

        for (int index = 0; index < this.descriptor.getItems().length; ++index) {
            item = this.descriptor.getItems()[index];
            key = item.getKey();
            name = key.getName();
            switch (KEYS.getIndex(name)) {
                case 0: //enab
                    enabled = ((BooleanDescriptorItem) item).getValue();
                    break;
                case 1: //present
                    present = ((BooleanDescriptorItem) item).getValue();
                    break;
                case 2: //showInDialog
                    showInDialog = ((BooleanDescriptorItem) item).getValue();
                    break;

                case 3: //Md  
                    color = LayerEffectConverter.blendModeToCode(((ObjectBlock) item));
                    break;
                case 4: //Opct
                    ByteBlock byteItem = (ByteBlock) item;
                    // Converts a percentage to 0 to 255 with rounding, for example 50 gives 50 *
                    // 2.55 + 0.5 = 128.
                    opacity = TypeUtils.toByte(byteItem.getValue() * 2.55 + 0.5);
                    break;
            }
        }

        //update gradient fill with layer effect data
        LayerEffectConverter.readGradientProperties(Resources, descriptor);
    }

    /// <summary>
    /// Creates the default descriptor.
    /// </summary>
    /// <returns>The descriptor.</returns>
    public static ArrayBlock createDescriptor() {
        // Builds the default descriptor: enabled, present and shown in the dialog, a black RGB
        // section, 100 percent opacity, then the EffectList defaults.
        DescriptorItem[] items;
        DescriptorItem item;
        DescriptorKey key;

        BooleanDescriptorItem enabledItem;
        BooleanDescriptorItem presentItem;
        BooleanDescriptorItem showInDialogItem;
        ObjectBlock objItem;
        ArrayBlock arrayItem;
        ByteBlock byteItem;

        key = new DescriptorKey("enab");
        enabledItem = new BooleanDescriptorItem(key);
        enabledItem.setValue(true);

        key = new DescriptorKey("present");
        presentItem = new BooleanDescriptorItem(key);
        presentItem.setValue(true);

        key = new DescriptorKey("showInDialog");
        showInDialogItem = new BooleanDescriptorItem(key);
        showInDialogItem.setValue(true);

        key = new DescriptorKey("Md  ");
        DescriptorKey typeKey = new DescriptorKey("BlnM");
        // Default blend mode code, turned into its key name for the Md item.
        DescriptorKey enumKey = new DescriptorKey(LayerEffectConverter.codeToBlendMode(1852797549L));
        objItem = new ObjectBlock(key, typeKey, enumKey);

        arrayItem = LayerEffectConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0);

        key = new DescriptorKey("Opct");
        byteItem = new ByteBlock(key);
        byteItem.setValue(100.0);

        items = new DescriptorItem[6];
        items[0] = enabledItem;
        items[1] = presentItem;
        items[2] = showInDialogItem;
        items[3] = objItem;
        items[4] = arrayItem;
        items[5] = byteItem;

        ObjectList<DescriptorItem> list = new ObjectList<>();
        list.addItem(items[0]);
        list.addItem(items[1]);
        list.addItem(items[2]);
        list.addItem(items[3]);
        list.addItem(items[4]);
        list.addItem(items[5]);
        list.addRange(EffectList.createDefaults());
        items = (DescriptorItem[]) list.toArray(new DescriptorItem[0]);

        // The "GrFl" key serves as both the item key and the class id.
        item = new ArrayBlock(new DescriptorKey("GrFl"), new DescriptorKey("GrFl"), "\0", items);

        return (ArrayBlock) item;
    }

    /// <summary>
    /// Refreshes this instance.
    /// </summary>
    private void refresh() {
        writeDescriptor();
    }
    
    /// <summary>
    /// Change listener.
    /// </summary>
    private static final class ResourceChangeListener extends PropertyChangeHandler<ColorOverlayEffect, ChangeEventArgs> {
        
        public ResourceChangeListener(ColorOverlayEffect effect) {
            super(effect);
        }

        @Override
        protected void onChanged(ColorOverlayEffect effect, Object sender, ChangeEventArgs e) {
            effect.refresh();    
        }
    }
}
