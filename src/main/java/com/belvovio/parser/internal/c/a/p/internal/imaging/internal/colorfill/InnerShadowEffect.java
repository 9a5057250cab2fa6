/*
 * Holds the settings of an inner shadow layer effect, parses them from a descriptor block, writes
 * them back into it, and renders the shadow onto pixel data. The constructor keeps the given block
 * and reads its keyed items into fields. The range-checking setters guard angle, spread and noise,
 * both for callers and during parsing. writeProperties pushes the current field values back into
 * the same kept block, matching items by key. applyEffect reads the inner shadow stored at slot 1
 * of a LayerEffects collection, builds and filters a shadow mask, then blends it into the caller's
 * pixels; createDefaultEffect builds a fresh block with default values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.imaging.internal.layereffects.LayerEffectConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.BlendCompositor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.compositing.PixelResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.BooleanDescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.KeyDescriptorListResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.argumentchecks.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.c.a.p.internal.image.Color;
import com.belvovio.parser.internal.c.a.p.internal.image.Point;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.formats.FormatException;

import java.util.Arrays;

public class InnerShadowEffect implements Effect
{
    /**
     * The block this effect was built from; readProperties fills the fields from its items and
     * writeProperties writes them back into the same item objects.
     */
    private final ArrayBlock layer;
    private boolean enabled = true;
    private long blendMode;
    /**
     * Final and updated in place: setColor writes the new value into this object through CloneTo
     * rather than replacing it, so a reference from getColor sees later changes.
     */
    private final Color color = new Color();
    private final Color secondaryColor = new Color();

    /**
     * Opacity on a 0..255 byte scale: readProperties multiplies the stored percent by 2.55 and
     * adds 0.5 before converting, and writeProperties masks with 0xFF and divides by 255 to get
     * percent back.
     */
    private byte opacity;
    /**
     * Degrees, kept within -179..180 by setAngle, which readProperties also goes through.
     */
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    /**
     * Percentage 0..100 that applyEffect splits the size into choke and blur with.
     */
    private int spread;
    /**
     * Shadow size in pixels; it also sets the margin added around the layer in applyEffect.
     */
    private int size;
    /**
     * 256-entry contour lookup; readProperties rebuilds it from a TrnS curve and applyEffect hands
     * it to applyContour.
     */
    private byte[] transferTable = new byte[256];
    private boolean antiAliased;
    private int noise;
    private boolean present;
    private boolean showInDialog;
    // index of each key is the case label used in writeProperties
    private static final KeyIndex propertyKeys = new KeyIndex
    (
        "enab",
        "lagl",
        "Dstn",
        "Ckmt",
        "blur",
        "Nose",
        "AntA",
        "uglg",
        "layerConceals",
        "TrnS",
        "Md  ",
        "Clr ",
        "Opct"
    );

    /**
     * The cast requires an ArrayBlock, and parsing runs at once, so an out-of-range angle, spread
     * or noise value or a layerConceals key makes construction throw.
     */
    public InnerShadowEffect(DescriptorItem layer)
    {
        this.layer = (ArrayBlock) layer;
        readProperties(this.layer);
    }

    @Override
    public final boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value)
    {
        enabled = value;
    }

    @Override
    public final long getBlendMode()
    {
        return blendMode;
    }

    @Override
    public final void setBlendMode(long value)
    {
        blendMode = value;
    }

    public final Color getColor()
    {
        return color;
    }
    public final void setColor(Color value)
    {
        value.CloneTo(color);
    }

    public final Color getSecondaryColor()
    {
        return secondaryColor;
    }
    public final void setSecondaryColor(Color value)
    {
        value.CloneTo(secondaryColor);
    }

    @Override
    public final byte getOpacity()
    {
        return opacity;
    }
    @Override
    public final void setOpacity(byte value)
    {
        opacity = value;
    }

    @Override
    public final boolean isPresent()
    {
        return present;
    }

    @Override
    public final void setPresent(boolean value)
    {
        present = value;
    }

    @Override
    public final boolean isShowInDialog()
    {
        return showInDialog;
    }
    @Override
    public final void setShowInDialog(boolean value)
    {
        showInDialog = value;
    }

    public final int getAngle()
    {
        return angle;
    }
    /**
     * -180 is rejected while 180 is accepted, so each direction on the circle has a single value.
     */
    public final void setAngle(int value)
    {
        if (value < -179 || value > 180)
        {
            throw new ArgumentOutOfRangeException("Angle must be specified in degrees from -179 to 180");
        }
        angle = value;
    }

    public final boolean isUseGlobalLight()
    {
        return useGlobalLight;
    }

    public final void setUseGlobalLight(boolean value)
    {
        useGlobalLight = value;
    }

    public final int getDistance()
    {
        return distance;
    }
    public final void setDistance(int value)
    {
        distance = value;
    }

    public final int getSpread()
    {
        return spread;
    }
    public final void setSpread(int value)
    {
        if (value < 0 || value > 100)
        {
            throw new ArgumentOutOfRangeException(
                "Spread must be specified as percentage in range from 0 to 100");
        }
        spread = value;
    }

    public final int getSize()
    {
        return size;
    }
    public final void setSize(int value)
    {
        size = value;
    }

    /**
     * Returns the array itself, so writes into it change this effect's contour.
     */
    public final byte[] getTransferTable()
    {
        return transferTable;
    }

    /**
     * Stores the reference as given; readProperties relies on this to install the table that
     * CurveUtils builds.
     */
    public final void setTransferTable(byte[] value)
    {
        transferTable = value;
    }

    public final boolean isAntiAliased() {
	return antiAliased;
    }

    public final void setAntiAliased(boolean value)
    {
        antiAliased = value;
    }

    public final int getNoise()
    {
        return noise;
    }
    public final void setNoise(int value)
    {
        if (value < 0 || value > 100)
        {
            throw new ArgumentOutOfRangeException(
                "Noise must be specified as percentage in range from 0 to 100");
        }
        noise = value;
    }

    @Override
    public final int getVersion()
    {
        return 1;
    }

    /**
     * Returns the caller's pixels with a copy of the rectangle when disabled or when the layer and
     * image rectangles do not overlap; otherwise blends the shadow into pixels and returns a crop
     * of them to that overlap.
     */
    @Override
    public final PixelResult<int[], Rectangle> applyEffect(int[] pixels, LayerEffects effects, Rectangle rectangle, Point channels, Point masks, PsdLayer layer) 
    {	
	
            // This instance's flag gates the effect, while the shadow settings below come from the
            // effect stored at slot 1 of effects, the INNER_SHADOW value.
            if(!enabled)
                return new PixelResult<int[], Rectangle>(pixels, rectangle.Clone());	
            InnerShadowEffect innerShadow = TypeUtils.asType(effects.getEffect(1),
                    InnerShadowEffect.class);
            if (innerShadow == null)
            {
                throw new FormatException("InnerShadow effect resource is not implemented yet");
            }

            PixelBuffer source = new PixelBuffer();
            PixelBuffer shadow = new PixelBuffer();
            PixelBuffer source2 = new PixelBuffer();

            // calculate offset in layer space and resulting layer size
            int angle = ((innerShadow.useGlobalLight)?90:innerShadow.angle);
            // Converts the polar offset with 0.5 added before conversion; at 90 degrees with
            // distance 3, cos is about 0 and sin is 1, so xOff comes from toInt(0.5) negated and
            // yOff from toInt(3.5).
            int xOff = - TypeUtils.toInt(innerShadow.distance * MathUtils.cos(Math.PI * (angle / 180.0)) + 0.5);
            int yOff = TypeUtils.toInt(innerShadow.distance * MathUtils.sin(Math.PI * (angle / 180.0)) + 0.5);
            int size = innerShadow.size;
            // The canvas gains size on the left and top and size plus the offset on the right and
            // bottom; a 100-pixel-wide layer with size 7 and xOff 0 gives 7 + 7 + 100 = 114.
            int shadowWidth = size + xOff;
            int shadowHeight = size + yOff;
            int layerWidth = layer.getWidth() + size + shadowWidth;
            int layerHeight = layer.getHeight() + size + shadowHeight;

            // initialize layer descriptor
            initLayerBounds(innerShadow, effects, layerWidth, layerHeight);

            // get color band
            int[] colorBand = new int[layerWidth * layerHeight];

            // fill color band with shadow color
            int color = innerShadow.color.toArgb();
            // Skipped for 0 because a new int array already holds zeros.
            if (color != 0) Arrays.fill(colorBand, color);

            source.setWidth(layer.getWidth());
            source.setHeight(layer.getHeight());

            Rectangle layerRectangle = new Rectangle(layer.getLeft(),
        		    layer.getTop(),
        		    layer.getWidth(),
        		    layer.getHeight()).Clone();

            Rectangle imageRectangle = rectangle.Clone();    

            // The shadow is only drawn where the layer rectangle overlaps the image rectangle.
            final Rectangle intersectedRectangle = Rectangle.intersect(layerRectangle, imageRectangle).Clone();
            if(intersectedRectangle.isEmpty())
            {
                return new PixelResult<int[], Rectangle>(pixels, rectangle.Clone());
            }
    	    
            // A layer-sized array that receives the overlapping part of pixels; the source buffer
            // wraps it.
            int [] workingPixels = new int[layer.getWidth() * layer.getHeight()];
            BlendCompositor.copyPixels(workingPixels,
            	    intersectedRectangle.Clone(),
            	    pixels,
            	    rectangle.Clone());

            source.setPixels(TypeUtils.cast(workingPixels, int[].class));
    	    
    	    //  Prepare mask frame
            int[] lmcpData = new int[layer.getWidth() * layer.getHeight()];
            source2.setWidth(layer.getWidth());
            source2.setHeight(layer.getHeight());
            source2.setPixels(TypeUtils.cast(lmcpData, int[].class));

            shadow.setWidth(layerWidth);
            shadow.setHeight(layerHeight);
            shadow.setPixels(colorBand);            

            // create mask
            PixelBuffer[] arrPixelBufferRef = new PixelBuffer[1];arrPixelBufferRef[0] = source2;
            // One-element arrays serve as by-reference parameters: each EffectFilters call may
            // replace the buffer, and the same line reads it back into the local.
            EffectFilters.fillColor(arrPixelBufferRef, innerShadow.color);source2 = arrPixelBufferRef[0];

            PixelBuffer[] arrPixelBufferRef2 = new PixelBuffer[1];arrPixelBufferRef2[0] = source2;
            // Masks the colour-filled source2 buffer with source.
            EffectFilters.applyMask(arrPixelBufferRef2, source);source2 = arrPixelBufferRef2[0];

            // create shadow
            PixelBuffer[] arrPixelBufferRef3 = new PixelBuffer[1];arrPixelBufferRef3[0] = shadow;
            // Draws source2 into the larger shadow canvas shifted by the offset plus size, the
            // same margin added on the left and top.
            EffectFilters.drawOffset(arrPixelBufferRef3, source2, xOff + size, yOff + size, this.color);shadow = arrPixelBufferRef3[0];

            // Spread divides size into a choke part and a blur part, rounded to nearest: spread 25
            // with size 7 gives choke (175 + 50) / 100 = 2 and blur 5, and spread 0 gives choke 0,
            // so only the plain blur runs.
            int choke = (innerShadow.spread * innerShadow.size + 50) / 100;
            int blur = innerShadow.size - choke;

            // The choke part is blurred and then thresholded, hardening the edge before the
            // remaining blur softens it.
            if (choke != 0)
            {
                {
                    PixelBuffer[] arrPixelBufferRef4 = new PixelBuffer[1];arrPixelBufferRef4[0] = shadow;
                    EffectFilters.blur(arrPixelBufferRef4, choke);shadow = arrPixelBufferRef4[0];
                }
                {
                    PixelBuffer[] arrPixelBufferRef5 = new PixelBuffer[1];arrPixelBufferRef5[0] = shadow;
                    EffectFilters.applyThreshold(arrPixelBufferRef5, true);shadow = arrPixelBufferRef5[0];
                }
            }

            if (blur != 0)
            {
                PixelBuffer[] arrPixelBufferRef6 = new PixelBuffer[1];arrPixelBufferRef6[0] = shadow;
                EffectFilters.blur(arrPixelBufferRef6, blur);shadow = arrPixelBufferRef6[0];
            }

            {
                PixelBuffer[] arrPixelBufferRef7 = new PixelBuffer[1];arrPixelBufferRef7[0] = shadow;
                // Reshapes the shadow's falloff through the transfer table, honouring the
                // anti-aliasing flag.
                EffectFilters.applyContour(arrPixelBufferRef7,
                    innerShadow.getTransferTable(), innerShadow.antiAliased,
                        true);shadow = arrPixelBufferRef7[0];
            }

            // map names the buffer copied back below; it is re-pointed if noise replaces shadow.
            PixelBuffer map = shadow;

            if (innerShadow.noise > 0) {
                PixelBuffer[] arrPixelBufferRef8 = new PixelBuffer[1];arrPixelBufferRef8[0] = shadow;
                // initLayerBounds zeroed these slot 1 entries earlier in this method, so the
                // positions passed come to the layer's left and top.
                EffectFilters.addNoise(arrPixelBufferRef8, innerShadow.noise, effects.getWidths()[1] + layer.getLeft(),
                        effects.getOffsetsX()[1] + layer.getTop(), effects);shadow = arrPixelBufferRef8[0];
                map = shadow;
            }

            // Copies the layer-sized window of the shadow canvas, starting at (size, size), into
            // source2; the loop below reads the result from lmcpData, the array given to source2.
            EffectFilters.copyRegion(source2, map, size, size);

            // write mask channel data
            effects.getRowData()[1] = lmcpData;
            
            // combine layer alpha with mask alpha
            for (int index = 0; index < workingPixels.length; index++)
            {
                int pixel = workingPixels[index];
                int mask = lmcpData[index];

                // Multiplies the layer alpha by the mask alpha on a 0..255 scale and keeps the
                // mask's RGB: 255 with 128 gives 128, and 128 with 128 gives 64. Row data slot 1
                // holds the same array, so it gets the combined alpha too.
                int alpha = (pixel >> 24) & 255;
                int maskAlpha = (mask >> 24) & 255;
                alpha = alpha * maskAlpha / 255;
                lmcpData[index] = (lmcpData[index] & 0xFFFFFF) | (alpha << 24);
            }

            // Blends the masked shadow into the caller's pixels over the overlap, using this
            // instance's blend mode and opacity.
            BlendCompositor.blend(pixels, 
        		    rectangle.Clone(),
        		    lmcpData,
        		    intersectedRectangle.Clone(),
                            blendMode,
        		    opacity);
            // The result covers just the overlap rectangle, which is returned alongside it.
            int [] resultingData = BlendCompositor.crop(pixels, rectangle.Clone(), intersectedRectangle.Clone());
            return new PixelResult<int[], Rectangle>(resultingData, intersectedRectangle.Clone());
    }

    /**
     * Walks the kept block's items and overwrites each known key with the matching field. Keys not
     * handled here, including present, showInDialog, TrnS and unknown ones, fall to default and
     * keep the values that were read. A layerConceals item throws.
     */
    @Override
    public final void writeProperties()
    {
        DescriptorItem next;
        for (DescriptorItem item : layer.getItems())
        {
            next = item;
            switch (propertyKeys.indexOf(next.getKeyName().getValue()))
            {
                case 0: // "enab"
                    ((BooleanDescriptorItem)next).setValue(enabled);
                    break;
                case 10: // "Md  "
                    ((ObjectBlock)next).setValue(
                            new DescriptorKey(LayerEffectConverter.blendModeToKey(blendMode)));

                    break;
                // The colour item must be an ArrayBlock whose first three entries are the red,
                // green and blue components, written as unsigned 0..255 values.
                case 11: // "Clr "
                    ArrayBlock colorArray = (ArrayBlock)next;
                    ((ColorComponentItem)colorArray.getItems()[0]).setValue(color.getR() & 0xFF);
                    ((ColorComponentItem)colorArray.getItems()[1]).setValue(color.getG() & 0xFF);
                    ((ColorComponentItem)colorArray.getItems()[2]).setValue(color.getB() & 0xFF);
                    break;
                // Converts the 0..255 opacity back to percent: 255 gives 100.0 and 128 gives about
                // 50.2.
                case 12: // "Opct"
                    ((ByteBlock)next).setValue((((int)opacity) & 0xFF) / 255.0 * 100);
                    break;
                case 6: // "AntA"
                    ((BooleanDescriptorItem)next).setValue(antiAliased);
                    break;
                case 4: // "blur"
                    ((ByteBlock)next).setValue(size);
                    break;
                case 8: // "layerConceals"
                    throw new NotSupportedException();
                case 3: // Ckmt
                    ((ByteBlock)next).setValue(spread);
                    break;
                case 1: // "lagl"
                    ((ByteBlock)next).setValue(angle);
                    break;
                case 5: // "Nose"
                    ((ByteBlock)next).setValue(noise);
                    break;
                case 7: // "uglg"
                    ((BooleanDescriptorItem)next).setValue(useGlobalLight);
                    break;
                case 2: // Dstn
                    ((ByteBlock)next).setValue(distance);
                    break;
                default:
                    continue;
            }
        }
    }

    /**
     * Builds a new IrSh block with defaults: enabled, normal blend, black, 100% opacity, global
     * light at 90 degrees, distance 3, choke 0, size 7, no noise, no anti-aliasing and a TrnS
     * contour. Passing it to the constructor yields those values.
     */
    public static ArrayBlock createDefaultEffect()
    {
        DescriptorItem[] items = new DescriptorItem[]
        {
            BooleanDescriptorItem.create(new DescriptorKey("enab"), true),
            BooleanDescriptorItem.create(new DescriptorKey("present"), true),
            BooleanDescriptorItem.create(new DescriptorKey("showInDialog"), true),
            new ObjectBlock
                (
                    new DescriptorKey("Md  "),    // mode
                    new DescriptorKey("BlnM"),
                    new DescriptorKey(LayerEffectConverter.blendModeToKey(1852797549L)) // normal
                ),
            LayerEffectConverter.createColorItem((byte) 0, (byte) 0, (byte) 0),
            ByteBlock.create(new DescriptorKey("Opct"), 592474723, 100.0), // percent
            BooleanDescriptorItem.create(new DescriptorKey("uglg"), true),
            ByteBlock.create(new DescriptorKey("lagl"), 591490663, 90.0), // angle
            ByteBlock.create(new DescriptorKey("Dstn"), 592476268, 3.0), // pixels
            ByteBlock.create(new DescriptorKey("Ckmt"), 592476268, 0.0),
            ByteBlock.create(new DescriptorKey("blur"), 592476268, 7.0),
            ByteBlock.create(new DescriptorKey("Nose"), 592474723, 0.0),
            BooleanDescriptorItem.create(new DescriptorKey("AntA"), false),
            EffectFilters.createTransferSpec("TrnS")
        };

        return new ArrayBlock
            (
                new DescriptorKey("IrSh"),    // type
                new DescriptorKey("\0"),    // object identifier
                StringUtils.EMPTY,
                items
            );
    }

    /**
     * Fills slot 1 of the effects' parallel arrays: zeros in widths and offsetsX, the canvas width
     * and height in heights and offsetsY and again in bitDepths and colorModes, and the effect's
     * blend mode and opacity in timestamps and modes.
     */
    private static void initLayerBounds(InnerShadowEffect effect, LayerEffects effects, 
                    int layerWidth, int layerHeight)
    {
        int index = 1;

        effects.getWidths()[index] = 0;
        effects.getOffsetsX()[index] = 0;
        effects.getHeights()[index] = effects.getWidths()[index] + layerWidth;
        effects.getOffsetsY()[index] = effects.getOffsetsX()[index] + layerHeight;
        effects.getBitDepths()[index] = layerWidth;
        effects.getColorModes()[index] = layerHeight;

        effects.getTimestamps()[index] = effect.blendMode;
        effects.getModes()[index] = effect.opacity;
    }

    /**
     * Matches each item by its key string and casts it to the type that key carries, so a
     * mismatched item type raises ClassCastException. Angle, spread and noise pass through the
     * validating setters, and a later duplicate key overwrites an earlier one.
     */
    private void readProperties(ArrayBlock layer)
    {
        for (DescriptorItem next : layer.getItems())
        {
            String key = next.getKeyName().getValue();

            if (StringUtils.areEqual(key,"Md  "))
            {
                blendMode = LayerEffectConverter.readBlendMode((ObjectBlock) next);
            }
            else if (StringUtils.areEqual(key,"present"))
            {
                present = ((BooleanDescriptorItem) next).getValue();
            }
            if (StringUtils.areEqual(key, "showInDialog"))
            {
                showInDialog = ((BooleanDescriptorItem) next).getValue();
            }
            else if (StringUtils.areEqual(key,"Clr "))
            {
                this.setColor(LayerEffectConverter.readColor((ArrayBlock) next).Clone());
            }
            else if (StringUtils.areEqual(key,"Opct"))
            {
                // Percent to byte scale: 100 gives 255.5 and 0 gives 0.5 before TypeUtils.toByte.
                opacity = TypeUtils.toByte((((ByteBlock) next).getValue() * 2.55) + 0.5);
            }
            else if (StringUtils.areEqual(key,"lagl"))
            {
                this.setAngle(TypeUtils.toInt(((ByteBlock) next).getValue()));
            }
            else if (StringUtils.areEqual(key,"Dstn"))
            {
                this.distance = TypeUtils.toInt(((ByteBlock) next).getValue());
            }
            else if (StringUtils.areEqual(key,"Ckmt"))
            {
                this.setSpread(TypeUtils.toInt(((ByteBlock) next).getValue()));
            }
            else if (StringUtils.areEqual(key,"blur"))
            {
                size = TypeUtils.toInt(((ByteBlock) next).getValue());
            }
            else if (StringUtils.areEqual(key,"Nose"))
            {
                this.setNoise(TypeUtils.toInt(((ByteBlock) next).getValue()));
            }
            else if (StringUtils.areEqual(key,"AntA"))
            {
                antiAliased = ((BooleanDescriptorItem) next).getValue();
            }
            else if (StringUtils.areEqual(key,"uglg"))
            {
                useGlobalLight = ((BooleanDescriptorItem) next).getValue();
            }
            else if (StringUtils.areEqual(key,"enab"))
            {
                enabled = ((BooleanDescriptorItem) next).getValue();
            }
            else if (StringUtils.areEqual(key,"layerConceals"))
            {
                throw new NotSupportedException();
            }
            else if (StringUtils.areEqual(key,"TrnS"))
            {
                // Each Crv entry inside the TrnS block rebuilds the transfer table from its point
                // list.
                DescriptorItem[] curveItems = ((ArrayBlock) next).getItems();
                int length = curveItems.length;
                int numberOfPoints = 0;
                byte[] pointsX = new byte[256];
                byte[] pointsY = new byte[256];
                byte[] pointsValid = new byte[256];

                for (int index = 0; index < length; index++)
                {
                    if (StringUtils.areEqual(curveItems[index].getKeyName().getValue(),"Crv "))
                    {
                        // Caps the point count at 256, the size of the point arrays.
                        int numPoints = Math.min(((KeyDescriptorListResource) curveItems[index]).getValues().length, pointsX.length);

                        for (int j = 0; j < numPoints; j++)
                        {
                            // Slot j is reset first, so a point lacking Hrzn, Vrtc or Cnty keeps
                            // zero for that part.
                            pointsX[j] = 0;
                            pointsY[j] = 0;
                            pointsValid[j] = 0;

                            if (TypeUtils.isInstanceOf(((KeyDescriptorListResource) curveItems[index]).getValues()[j], ArrayBlock.class))
                            {
                                ArrayBlock arrayBlock = (ArrayBlock) ((KeyDescriptorListResource) curveItems[index]).getValues()[j];

                                if (StringUtils.areEqual(arrayBlock.getClassId().getValue(),"CrPt"))
                                {
                                    numberOfPoints++;

                                    for (DescriptorItem item : arrayBlock.getItems())
                                    {
                                        String name = item.getKeyName().getValue();
                                        
                                        if (StringUtils.areEqual(name,"Hrzn"))
                                        {
                                            pointsX[j] = TypeUtils.toByte(((ColorComponentItem) item).getValue());
                                        }
                                        else if (StringUtils.areEqual(name,"Vrtc"))
                                        {
                                            pointsY[j] = TypeUtils.toByte(((ColorComponentItem) item).getValue());
                                        }
                                        else if (StringUtils.areEqual(name,"Cnty"))
                                        {
                                            // a continuous point is stored as 0, a corner point as 1
                                            pointsValid[j] = (byte) (1 - (((BooleanDescriptorItem) item).getValue() ? 1 : 0));
                                        }
                                    }

                                }
                            }
                        }

                        // Passes the current table in a one-element array; whatever array
                        // buildTransferTable leaves there is installed with setTransferTable.
                        byte[][] arrTransferTable = new byte[1][];arrTransferTable[0] = getTransferTable();
                        CurveUtils.buildTransferTable(arrTransferTable, numberOfPoints, pointsX, pointsY, pointsValid);setTransferTable(arrTransferTable[0]);
                    }
                }
            }
        }
    }
}
