/*
 * Represents a PSD fill layer whose fill descriptor, held in the fill field, is solid color (type
 * 0), gradient (type 1) or pattern (type 2). onResourcesChanged builds or updates that descriptor
 * from the first fill resource among the layer's resources. updateReferencePoint writes the
 * descriptor back into the matching resource and sizes empty layer bounds from the container,
 * while createBrush turns the descriptor into a tile callback for rendering. Pattern fills can
 * also take thumbnail bounds through updateFrom. Methods that read the fill type assume fill has
 * already been assigned, and in this file only setSolid, setGradient and setPattern assign it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layerfactory.FillFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.GradientSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.PatternFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.SolidColorFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.ThumbnailResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill.OffsetHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RasterSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles.SolidColorTile;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.GradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.GradientItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.MetricsHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.PatternBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layereffects.UnicodeStringItem;
import com.belvovio.parser.internal.imaging.internal.rotation.PsdLayer;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceItem;

public class FillBrush extends PsdLayer {
    /**
     * Current fill descriptor; its runtime class must fit its fill type code, because the switches
     * below cast it to a type chosen by that code.
     */
    private UnicodeStringItem fill;

    /**
     * Gives the layer the resource set that FillFactory builds for the given fill type and tags it
     * with an EffectRasterImage bound to this layer.
     */
    public FillBrush(int fillType) {
        super();
        setResources(FillFactory.createFillItems(fillType));
        setTag(new EffectRasterImage(this));
    }

    /**
     * Passes the color model and palette to PsdLayer; this constructor sets no resources and no
     * fill itself.
     */
    private FillBrush(ColorModel2 cm, Palette pl) {
        super(cm, pl);
        setTag(new EffectRasterImage(this));
    }

    /**
     * Factory entry used by FillBrushFactory; the returned layer has only a color model, a palette
     * and its raster tag.
     */
    public static FillBrush create(ColorModel2 cm, Palette pl) {
        return new FillBrush(cm, pl);
    }

    /**
     * Gets the fill descriptor.
     *
     * @return The fill.
     */
    public final UnicodeStringItem resizeChannels() {
        // Returns the descriptor itself rather than a copy made here, so changes made through it
        // alter this layer's fill.
        return this.fill;
    }

    /**
     * Returns the fill type code of the current descriptor, 0, 1 or 2 in the switches below;
     * throws NullPointerException while fill is still unassigned.
     */
    public final int refreshLayerInfo() {
        return this.fill.getFillType();
    }

    /**
     * Creates a solid fill layer and applies the given ARGB color to its fill and resource.
     */
    public static FillBrush createSolid(int solidColor) {
        // Fill type 0 selects the solid kind, and the cast below requires fill to already be a
        // ListItem at this point.
        FillBrush brush = new FillBrush(0);
        ((ListItem) brush.fill).setColor(Color2.fromArgb(solidColor));
        // Pushes the new color into the solid resource and sizes the layer from its container when
        // its own bounds are empty.
        brush.updateReferencePoint();
        return brush;
    }

    /**
     * Copies the descriptor into the resource found by the id for its type, then fills in missing
     * layer bounds. Example: container bounds at 10,20 of size 200x100 with empty layer bounds
     * give layer bounds at 0,0 of size 200x100; non-empty layer bounds are left as they are.
     */
    public final void updateReferencePoint() {
        UnicodeStringItem fill = this.fill;

        Rectangle2 bounds = new Rectangle2();
        switch (fill.getFillType()) {
            case 1:
                SettingsCopier.copyRenderOptions((DoubleArrayItem) fill, (GradientSettings) this.findResourceById(1197753964));
                if (this.getContainer() != null) {
                    this.getContainer().getBounds().CloneTo(bounds);
                }
                else {
                    // Without a container the bounds stay empty, so the sizing step below is
                    // skipped.
                    Rectangle2.getEmpty().CloneTo(bounds);
                }
                if ((!bounds.isEmpty() && this.getBoundsRect().isEmpty())) {
                    this.applyBounds(new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                }

                break;
            case 0:
                SettingsCopier.copyTransform((ListItem) fill, (SolidColorFill) this.findResourceById(1399800687));
                if (this.getContainer() != null) {
                    this.getContainer().getBounds().CloneTo(bounds);
                }
                else {
                    Rectangle2.getEmpty().CloneTo(bounds);
                }
                if ((!bounds.isEmpty() && this.getBoundsRect().isEmpty())) {
                    this.applyBounds(new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                }

                break;
            case 2:
                // Pattern settings also receive the thumbnail resource that findThumbnailResource
                // returns for this layer.
                SettingsCopier.copyTextStyle((TextLine) fill, (PatternFill) this.findResourceById(1349797484), this.findThumbnailResource());
                if (this.getContainer() != null) {
                    this.getContainer().getBounds().CloneTo(bounds);
                }
                else {
                    Rectangle2.getEmpty().CloneTo(bounds);
                }
                if ((!bounds.isEmpty() && this.getBoundsRect().isEmpty())) {
                    this.applyBounds(new Rectangle2(Point2.getEmpty(), bounds.getSize()));
                }

                break;
            default:
                // Any fill type code other than 0, 1 or 2 is rejected.
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }
    }

    /**
     * Maps the fill type code to a tile callback over src; gradient and pattern brushes also take
     * the target bounds and the descriptor.
     */
    public final TileCallback createBrush(RasterSource src, Rectangle2 targetBounds) {
        UnicodeStringItem fill = this.fill;
        TileCallback result = null;
        switch (fill.getFillType()) {
            case 1:
                result = new GradientBrush(src, targetBounds, (DoubleArrayItem) fill);
                break;
            case 0:
                // The solid tile takes the color as a packed ARGB int instead of the descriptor.
                result = new SolidColorTile(src, ((ListItem) fill).getColor().toArgb());
                break;
            case 2:
                result = new PatternBrush(src, targetBounds, (TextLine) fill);
                break;
            default:
                throw new ArgumentOutOfRangeException("Unknown type of FillType");
        }

        return result;
    }

    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        ResourceBlock[] resources = this.getResources();
        int count = resources.length;

        // The first fill resource found decides the fill kind
        for (int index = 0; index < count; ++index) {
            // When no solid, gradient or pattern resource exists, fill keeps its previous value; a
            // later match is never reached once one kind is found.
            ResourceBlock res = resources[index];
            if (TypeUtils.isOfType(res, SolidColorFill.class)) {
                this.setSolid((SolidColorFill) res);
                break;
            }

            if (TypeUtils.isOfType(res, GradientSettings.class)) {
                this.setGradient((GradientSettings) res);
                break;
            }

            if (TypeUtils.isOfType(res, PatternFill.class)) {
                this.setPattern((PatternFill) res);
                break;
            }
        }
    }

    /**
     * Invoked by the writer listener from FillBrushFactory; only pattern fills react, copying
     * left, top, right, bottom and depth from the first ThumbnailResource in value, and nothing
     * changes when there is none.
     */
    public final void updateFrom(Object sender, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ResourceCollection value) {
        if (this.refreshLayerInfo() == 2) {
            MetricsHelper pattern = (MetricsHelper) this.fill;
            ResourceBlock[] blocks = value.getBlocks();
            int count = blocks.length;

            for (int index = 0; index < count; ++index) {
                ResourceBlock block = blocks[index];
                if (TypeUtils.isOfType(block, ThumbnailResource.class)) {
                    ThumbnailResource thumb = (ThumbnailResource) block;
                    pattern.setLeft(thumb.getLeft());
                    pattern.setTop(thumb.getTop());
                    pattern.setRight(thumb.getRight());
                    pattern.setBottom(thumb.getBottom());
                    pattern.setDepth(thumb.getDepth());
                    break;
                }
            }
        }
    }

    @Override
    public void replaceNonTransparentColors(int newColor) {
        // Descriptor colors receive newColor as a Color2, while pattern pixels below receive the
        // raw int.
        Color2 magenta = Color2.fromArgb(newColor);
        Color2 transparent = Color2.getTransparent();
        // Every descriptor color that differs from transparent becomes newColor, and a transparent
        // one keeps its value.
        switch (this.refreshLayerInfo()) {
            case 0:
                DescriptorItem solidColor = (DescriptorItem) this.fill;
                if (Color2.op_Inequality(solidColor.getColor(), transparent)) {
                    solidColor.setColor(magenta);
                }
                break;
                case 1:
                    GradientItem gradient = (GradientItem) this.fill;
                    if (Color2.op_Inequality(gradient.getColor(), transparent)) {
                        gradient.setColor(magenta);
                    }

                    // Color stops are overwritten without the transparency test applied to the
                    // main color; a null stop array is skipped.
                    if (gradient.getColorStops() != null) {
                        ResourceItem[] stops = gradient.getColorStops();
                        int count = stops.length;

                        for (int index = 0; index < count; ++index) {
                            ResourceItem e = stops[index];
                            e.setColor(magenta);
                        }
                    }
                    break;
                    case 2:
                        MetricsHelper pattern = (MetricsHelper) this.fill;
                        if (Color2.op_Inequality(pattern.getColor(), transparent)) {
                            pattern.setColor(magenta);
                        }

                        // Changes are written into the array that getPixels returns; each pixel
                        // that differs from transparent becomes newColor.
                        int[] pixels = pattern.getPixels();
                        if (pixels != null) {
                            for(int i = 0; i < pixels.length; ++i) {
                                if (Color2.op_Inequality(Color2.fromArgb(pixels[i]), transparent)) {
                                    pixels[i] = newColor;
                                }
                            }
                        }
                        break;
                default:
                    // Fill type codes other than 0, 1 and 2 are rejected.
                    throw new ArgumentOutOfRangeException();
        }
    }

    private void setPattern(PatternFill value) {
        // A pattern descriptor is reused when present; otherwise a new one is created. Its fields
        // are then overwritten from value.
        MetricsHelper pattern = null;
        if (!TypeUtils.isOfType(this.fill, TextLine.class)) {
            pattern = MetricsHelper.create();
            this.fill = pattern;
        }
        else {
            pattern = (MetricsHelper) this.fill;
        }
        pattern.setMode(value.getMode());
        pattern.setOffsetX(value.getOffset().getX());
        pattern.setOffsetY(value.getOffset().getY());
        pattern.setScale(value.getScale());
        pattern.setAlignment(value.getAlignment());
        pattern.setTransparent(value.isTransparent());
        // An unnamed pattern descriptor is registered with MetricsHelper and the resource's GUID
        // is set to a fixed value; a named one leaves both untouched.
        if (StringUtils.isNullOrEmpty(pattern.getName())) {
            MetricsHelper.register(pattern);
            value.setGuid("5264503F-FDA7-447A-BDB2-AA37D7D0E28F");
        }
    }

    /**
     * Reuses the descriptor when it is a DoubleArrayItem and otherwise builds one from value, then
     * copies each gradient setting from value onto it.
     */
    private void setGradient(GradientSettings value) {
        GradientItem gradient = null;
        if (!TypeUtils.isOfType(this.fill, DoubleArrayItem.class)) {
            gradient = GradientItem.create(value);
            this.fill = gradient;
        }
        else {
            gradient = (GradientItem) this.fill;
        }

        gradient.setColor(value.getColor());
        gradient.setAngle(value.getAngle());
        gradient.setColorStops(value.getColorStops());
        gradient.setTransparencyStops(value.getTransparencyStops());
        gradient.setDither(value.isDither());
        gradient.setStyle(value.getStyle());
        OffsetHelper offset = value.getOffset();
        // Without an offset object the descriptor keeps its earlier offsets.
        if (offset != null) {
            gradient.setOffsetX(offset.getOffsetX());
            gradient.setOffsetY(offset.getOffsetY());
        }

        gradient.setReverse(value.isReverse());
        gradient.setAligned(value.isAligned());
        gradient.setScale(value.getScale());
    }

    /**
     * Only the color is copied; a fill that is not a ListItem is first replaced by a new
     * DescriptorItem.
     */
    private void setSolid(SolidColorFill value) {
        if (!TypeUtils.isOfType(this.fill, ListItem.class)) {
            this.fill = DescriptorItem.create();
        }

        ((ListItem) this.fill).setColor(value.getColor());
    }
}
