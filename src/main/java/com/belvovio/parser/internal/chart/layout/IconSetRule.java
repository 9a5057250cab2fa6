/*
 * Turns an icon-set conditional format into drawable output for one cell. getIconIndex compares
 * the cell's scale value against the set's thresholds and picks an icon slot. buildElements and
 * calculate turn that slot into a 16 by 16 PNG stream cut from a per-type sprite sheet, reversing
 * the order when the set asks for it. calculate also places and scales the icon inside the cell
 * bounds. The sprite bytes are cached in a static map guarded by one lock, shared by all
 * instances.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.archive.ZipArchive;
import com.belvovio.parser.internal.cells.engine.core.archive.ZipEntryReader;
import com.belvovio.parser.internal.cells.engine.core.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.Bitmap;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Canvas;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.Image;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.PointF;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.RectangleF;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.SizeF;
import com.belvovio.parser.internal.cells.engine.core.platform.system.drawing.geometry.Matrix;
import com.belvovio.parser.internal.cells.engine.core.platform.system.io.BiffStream;
import com.belvovio.parser.internal.cells.engine.core.rendering.drawing.DrawingElement;
import com.belvovio.parser.internal.emfplus.DrawingGroup;
import com.belvovio.parser.internal.cells.engine.core.rendering.drawing.ImageData;
import com.belvovio.parser.internal.cells.engine.core.rendering.drawing.Path;
import com.belvovio.parser.internal.cells.engine.core.rendering.resources.ResourceReader;

import java.util.ArrayList;
import java.util.HashMap;

class IconSetRule extends FormatConditionBase {
    private static final Object LOCK = new Object();
    /**
     * Maps an icon type number to its sprite PNG bytes; it is created lazily and only read or
     * written while holding LOCK.
     */
    private static HashMap iconCache = null;
    final IconSet iconSet;
    /**
     * May start null; calculate then resolves it from the cell's style index and keeps it for
     * later calls.
     */
    private Style style;

    public IconSetRule(EvalContext context, double v, IconSet iconSet, Style style) {
        super(context, v);
        this.iconSet = iconSet;
        this.style = style;
    }

    @Override
    FormatCondition getCondition() {
        return this.iconSet.condition;
    }

    static byte[] getIconBytes(int type) throws Exception {
        synchronized (LOCK) {
            if (iconCache == null) {
                iconCache = new HashMap();
            }

            // The archive is opened on every call, but an entry is read from it only when the type
            // is not yet in the cache.
            ZipArchive archive = ZipArchive.open(ResourceReader.read("Aspose.Cells.StyleObject.ConditionStyle.IconImages.zip"));
            Object cached = iconCache.get(Integer.valueOf(type));
            if (cached == null) {
                cached = ZipEntryReader.readEntry(archive, IconSetTypeConverter.toName(type) + ".png", false);
                iconCache.put(Integer.valueOf(type), cached);
            }

            return (byte[])((byte[])cached);
        }
    }

    static BiffStream createIconStream(int type, int index) throws Exception {
        // Sprite rows run in the opposite order to the icon index. For type 8, which has 4 icons,
        // index 0 becomes 3, so the source rectangle starts at y = 72.
        index = getIconSizeFor(type) - 1 - index;
        byte[] bytes = getIconBytes(type);
        // The output is always 16 by 16, whatever the size of the sprite.
        Bitmap bitmap = new Bitmap(16, 16);

        try {
            Canvas canvas = Canvas.fromBitmap(bitmap);
            Image image = Image.fromStream(new BiffStream(bytes));

            try {
                // Icons of a set are stacked vertically in the sprite, 24 pixels apart.
                canvas.drawImageRegion(image, new Bounds(0, 0, 16, 16), new Bounds(0, index * 24, 16, 16), 2);
            } finally {
                if (image != null) {
                    image.dispose();
                }

            }

            // The canvas must be disposed before saving, so the drawn region is in the bitmap when
            // it is encoded to PNG.
            canvas.dispose();
            BiffStream stream = new BiffStream();
            bitmap.save(stream, ImageFormat.getPng());
            stream.flush();
            return stream;
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }

        }
    }

    /**
     * With set type 21 each slot names its own icon type; otherwise every slot shares the set's
     * type.
     */
    int getIconType(int index) {
        return this.iconSet.getType() == 21 ? this.iconSet.getCfIcons().get(index).getType() : this.iconSet.getType();
    }

    int getIconIndex() {
        ContextProvider provider = this.createProvider();

        // Thresholds are scanned from the highest slot down, so the first one the value passes
        // wins. With thresholds 0, 33 and 67 and a scale of 50, slot 1 is returned.
        for (int i = this.iconSet.getCfvos().getCount() - 1; i > -1; --i) {
            ConditionalFormattingValue value = this.iconSet.getCfvos().get(i);
            // Entries without an expression, or whose result is not a number, are skipped.
            if (value.getExpression() != null) {
                CellState state = value.evaluate(provider);
                if (state.isNumber()) {
                    double threshold = ((NumberLiteral)state).getValue();
                    if (value.isGTE()) {
                        if (this.scale >= threshold) {
                            provider.release();
                            return i;
                        }
                    } else if (this.scale > threshold) {
                        provider.release();
                        return i;
                    }
                }
            }
        }

        // If no threshold matches, slot 0 is used, and the provider is released on this path as on
        // each early return.
        provider.release();
        return 0;
    }

    /**
     * Returns the icon stream followed by its width and height of 16 each. The stream is null when
     * a per-slot icon has type 20.
     */
    @Override
    public ArrayList buildElements(RectangleF bounds) throws Exception {
        int count = this.iconSet.getCfvos().getCount();
        int index = this.getIconIndex();
        if (index < 0) {
            return null;
        } else {
            Object image = null;
            BiffStream stream;
            if (this.iconSet.getType() == 21) {
                if (this.iconSet.getCfIcons().get(index).getType() == 20) {
                    stream = null;
                } else {
                    stream = createIconStream(this.iconSet.getCfIcons().get(index).getType(), this.iconSet.getCfIcons().get(index).getIndex());
                }
            } else {
                // Reversal mirrors the slot within the threshold count. With 3 thresholds, slot 0
                // becomes 2.
                if (this.iconSet.reverse) {
                    index = count - 1 - index;
                }

                stream = createIconStream(this.iconSet.getType(), index);
            }

            ArrayList elements = new ArrayList();
            ListHelper.add(elements, stream);
            ListHelper.add(elements, 16);
            ListHelper.add(elements, 16);
            return elements;
        }
    }

    /**
     * Wraps the 16-pixel stream as an image placed at the origin with a 12 by 12 size, so later
     * scaling is relative to 12 units.
     */
    private static ImageData createIconImage(int type, int index) throws Exception {
        BiffStream stream = createIconStream(type, index);
        return ImageData.create(new PointF(0.0F, 0.0F), new SizeF(12.0F, 12.0F), stream);
    }

    /**
     * Builds a group with the cell outline path and a transformed icon group. When the slot's icon
     * has type 20, the group is returned empty.
     */
    @Override
    public DrawingGroup calculate(RectangleF bounds, double[] scales, int horizontalAlignment, int verticalAlignment) throws Exception {
        int count = this.iconSet.getCfvos().getCount();
        int index = this.getIconIndex();
        if (index < 0) {
            return null;
        } else {
            Object image = null;
            ImageData imageData;
            if (this.iconSet.getType() == 21) {
                if (this.iconSet.getCfIcons().get(index).getType() == 20) {
                    imageData = null;
                } else {
                    imageData = createIconImage(this.iconSet.getCfIcons().get(index).getType(), this.iconSet.getCfIcons().get(index).getIndex());
                }
            } else {
                if (this.iconSet.reverse) {
                    index = count - 1 - index;
                }

                imageData = createIconImage(this.iconSet.getType(), index);
            }

            DrawingGroup group = new DrawingGroup();
            DrawingGroup iconGroup = new DrawingGroup();
            if (imageData != null) {
                iconGroup.add(imageData);
                // The smaller of the two scales keeps the icon square. Scales 1.5 and 2 give 1.5.
                float factor = (float)Math.min(scales[0], scales[1]);
                if (this.style == null) {
                    this.style = this.context.sheet.workbook.getStyleTable().getStyle(this.context.cells.getStyleIndex(this.context.row, this.context.column));
                }

                // The icon grows with the cell font relative to size 11. At font 22 a factor of
                // 1.5 becomes 3, so the 12-unit icon draws at 36.
                factor *= this.style.getFont().getSize() / 11.0F;
                float offset = 0.0F;
                float x = bounds.getX();
                float y;
                switch (verticalAlignment) {
                    case 512:
                        y = bounds.getY();
                        break;
                    case 1802:
                        // This centres the scaled icon vertically: half of 12 is 6, times factor.
                        y = (bounds.getY() + bounds.getBottom()) / 2.0F - 6.0F * factor;
                        break;
                    default:
                        // For other alignment codes the icon sits 1 unit above the bottom edge.
                        y = bounds.getBottom() - 12.0F * factor - 1.0F;
                }

                // When the value text is shown, the icon stays at the left edge and horizontal
                // alignment is ignored.
                if (!this.iconSet.getShowValue()) {
                    switch (horizontalAlignment) {
                        case 257:
                            break;
                        case 259:
                            // This puts the scaled icon flush against the right edge.
                            x = bounds.getX() + bounds.getWidth() - 12.0F * factor;
                            break;
                        case 1802:
                            x = bounds.getX() + bounds.getWidth() / 2.0F - 6.0F * factor;
                            break;
                        default:
                            x = bounds.getX() + bounds.getWidth() / 2.0F - 6.0F * factor;
                    }
                }

                // The matrix scales the origin-placed icon by factor and then moves it to (x, y).
                iconGroup.setTransform(new Matrix(factor, 0.0F, 0.0F, factor, x, y));
                group.add(new Path(bounds));
                group.add((DrawingElement) iconGroup);
            }

            return group;
        }
    }

    /**
     * Reports the set's show-value flag.
     */
    @Override
    public boolean isReady() {
        return this.iconSet.getShowValue();
    }

    /**
     * Returns the number of icons in the sprite for a type, or 0 for unlisted types.
     * createIconStream uses it to flip the slot order.
     */
    static int getIconSizeFor(int type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 17:
            case 19:
                return 3;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return 4;
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
                return 5;
            default:
                return 0;
        }
    }
}
