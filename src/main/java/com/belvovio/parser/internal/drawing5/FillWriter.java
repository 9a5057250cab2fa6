/*
 * Converts picture fill settings between the markup blip-fill element and the in-memory picture
 * fill format, in both directions. applyFillProperties loads the picture, crop margins, dpi and
 * rotate flag. It then sets a default mode from the parent: tile for a background, stretch
 * otherwise. An explicit tile or stretch element overrides that default. When there is none and
 * the option is on, a table cell gets a stretch rectangle computed from its geometry.
 * writeFillProperties writes dpi, rotation, picture, crop rectangle and the tile or stretch
 * element back from the same FillData.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.drawing5.internal.markup.Blip;
import com.belvovio.parser.internal.c.a.s.internal.markup.BlipFillProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillRectElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.RectangleMargins;
import com.belvovio.parser.internal.c.a.s.internal.markup.Tile;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class FillWriter {
    /**
     * Position 0 is "tile" and position 1 is "stretch". The switch in applyFillProperties matches
     * on these positions, so reordering the names would swap the two cases.
     */
    private static final NameTable FILL_MODE_NAMES = new NameTable("tile", "stretch");

    /**
     * A null blipFill returns at once and leaves fillFormat untouched. options supplies the
     * picture loading context and the switch for the table-cell branch.
     */
    public static void applyFillProperties(final PictureFillFormat fillFormat, final BlipFillProperties blipFill, final DeserializationContext options) {
        if (blipFill == null) {
            return;
        }
        FillData fillData = fillFormat.getFillData();
        PictureHelper.applyPictureBlip(fillFormat.getPicture(), blipFill.getBlip(), options);
        RectangleMargins srcRect = blipFill.getSrcRect();
        if (srcRect != null) {
            // Crop margins change only when a source rectangle is present; otherwise they keep
            // whatever value they already had.
            fillFormat.setCropMargins(new CropMargins(srcRect.getLeft(), srcRect.getTop(), srcRect.getRight(), srcRect.getBottom()));
        }
        // 0xFFFFFFFF marks a dpi that is not set
        fillFormat.setDpi((blipFill.getDpi() == 4294967295L) ? -1 : (int) blipFill.getDpi());
        // Any nonzero byte counts as true.
        fillFormat.setRotateWithShape(blipFill.getRotWithShape() != 0);
        // These defaults are set before the fill-mode element is read, so they stay in force when
        // the markup has none. A background parent tiles from offset zero, and every other parent
        // stretches over the unit rectangle from (0,0) to (1,1).
        if (ObjectCasts.isInstanceOf(fillFormat.getParent_IPresentationComponent(), Background.class)) {
            fillFormat.setPictureFillMode(PictureFillMode.Tile);
            fillData.setOffset(PointD2.ZERO.copy());
        } else {
            fillFormat.setPictureFillMode(PictureFillMode.Stretch);
            fillData.setBounds(new RectangleF2(PointF2.ZERO.copy(), PointF2.ONE.copy()));
        }
        if (blipFill.getFillMode() != null) {
            Tile tile;
            FillRectElement stretch;
            switch (FillWriter.FILL_MODE_NAMES.indexOf(blipFill.getFillMode().getName())) {
                case 0: {
                    tile = (Tile) blipFill.getFillMode().getElement();
                    fillFormat.setPictureFillMode(PictureFillMode.Tile);
                    // A NaN offset becomes 0 and a NaN scale becomes 1. Markup scale is a
                    // percentage, so a scale of 50 becomes 0.5.
                    fillData.setOffset(new PointD2(DoubleHelper.isNaN(tile.getOffsetX()) ? 0.0 : tile.getOffsetX(), DoubleHelper.isNaN(tile.getOffsetY()) ? 0.0 : tile.getOffsetY()));
                    fillData.setScale(new PointF2(FloatHelper.isNaN(tile.getScaleX()) ? 1.0f : (tile.getScaleX() / 100.0f), FloatHelper.isNaN(tile.getScaleY()) ? 1.0f : (tile.getScaleY() / 100.0f)));
                    // A value of -1 marks an unset flip or alignment, and it is stored as 0.
                    fillData.setFlip(tile.getFlip() == -1 ? 0 : tile.getFlip());
                    fillData.setAlignment(tile.getAlignment() == -1 ? (byte) 0 : tile.getAlignment());
                    break;
                }
                case 1: {
                    stretch = (FillRectElement) blipFill.getFillMode().getElement();
                    fillFormat.setPictureFillMode(PictureFillMode.Stretch);
                    // The fill rectangle margins are turned into a transform by RectangleMapper
                    // and stored on the fill data.
                    fillData.setTransform(RectangleMapper.toTransform(stretch.getFillRect()).reset());
                    break;
                }
                default: {
                    // Any fill-mode name other than the two in the table raises an exception that
                    // quotes the name.
                    throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(StringHelper.concat(new String[] {"Unknown element \"", blipFill.getFillMode().getName(), "\""}));
                }
            }
        } else if (options.isCellBackgroundEnabled()) {
            Cell cell = ObjectCasts.castTo(fillFormat.getParent_IPresentationComponent(), Cell.class);
            // The fill is only placed when a cell exists with positive width and height, which
            // also keeps the divisions below from dividing by zero.
            if (cell != null && cell.getWidth() > 0.0 && cell.getHeight() > 0.0) {
                double width = cell.getWidth();
                double height = cell.getHeight();
                // Only half of each border width is counted, and a NaN width counts as zero.
                double borderLeft = DoubleHelper.isNaN(cell.getBorders().getBorderLeft().getWidth()) ? 0.0 : (cell.getBorders().getBorderLeft().getWidth() / 2.0);
                double borderRight = DoubleHelper.isNaN(cell.getBorders().getBorderRight().getWidth()) ? 0.0 : (cell.getBorders().getBorderRight().getWidth() / 2.0);
                double borderTop = DoubleHelper.isNaN(cell.getBorders().getBorderTop().getWidth()) ? 0.0 : (cell.getBorders().getBorderTop().getWidth() / 2.0);
                double borderBottom = DoubleHelper.isNaN(cell.getBorders().getBorderBottom().getWidth()) ? 0.0 : (cell.getBorders().getBorderBottom().getWidth() / 2.0);
                // stretch the picture over the whole table, seen from this cell
                RectangleMargins placement = new RectangleMargins();
                // Each margin is a negative percentage of the cell size, which pushes the
                // picture's edges out to the table's edges. Example with no borders, offsetX 100,
                // cell width 50 and table width 300: left = -(100/50)*100 = -200 and right =
                // -((300-150)/50)*100 = -300.
                placement.setLeft((float) (-((cell.getOffsetX() + borderLeft) / width)) * 100.0f);
                placement.setTop((float) (-((cell.getOffsetY() + borderTop) / height)) * 100.0f);
                placement.setRight((float) (-(((cell.getTable().getWidth() - (cell.getOffsetX() + width)) + borderRight) / width)) * 100.0f);
                placement.setBottom((float) (-(((cell.getTable().getHeight() - (cell.getOffsetY() + height)) + borderBottom) / height)) * 100.0f);
                fillData.setTransform(RectangleMapper.toTransform(placement).reset());
                fillFormat.setPictureFillMode(PictureFillMode.Stretch);
            }
        }
    }

    /**
     * Unlike applyFillProperties, this method uses blipFill without a null check.
     */
    public static void writeFillProperties(final PictureFillFormat fillFormat, final BlipFillProperties blipFill, DocumentContext context) {
        FillData fillData = fillFormat.getFillData();
        final Tile tile;
        // A dpi of 96 is written as the unset marker, matching the read side. Other values are
        // masked to unsigned 32 bits, so -1 becomes 4294967295, which is that same marker.
        blipFill.setDpi((fillFormat.getDpi() == 96) ? 4294967295L : (fillFormat.getDpi() & 0xffffffffL));
        // Only false is written, as 0; when the flag is true, rotWithShape keeps its existing
        // value.
        if (!fillFormat.isRotateWithShape()) {
            blipFill.setRotWithShape((byte) 0);
        }
        // The callback adds a blip child to blipFill when invoked. Its id joins blipFill's
        // identity hash with a fixed text.
        PictureHelper.applyLazyPictureData(fillFormat.getPicture(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(blipFill) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BlipFillPropertiesElementData.AddBlip()";
            }

            @Override
            public Object invoke() {
                return this.getBlip();
            }

            public Blip getBlip() {
                return blipFill.addBlip();
            }
        }, context);
        // The crop rectangle is written only when the bounds transform is the identity or a pure
        // scale.
        if (Transform.isIdentityOrScaled(fillData.getBounds().getTransform().reset())) {
            blipFill.addSrcRect();
            CropMargins margins = fillFormat.getCropHolder().getValue();
            blipFill.getSrcRect().setLeft(margins.left);
            blipFill.getSrcRect().setTop(margins.top);
            blipFill.getSrcRect().setRight(margins.right);
            blipFill.getSrcRect().setBottom(margins.bottom);
        }
        // A fill mode other than tile or stretch writes no fill-mode element at all.
        if (fillFormat.getPictureFillMode() == PictureFillMode.Tile) {
            tile = (Tile) blipFill.selectFillMode("tile").getElement();
            tile.setOffsetX(fillData.getOffset().X);
            tile.setOffsetY(fillData.getOffset().Y);
            // Scale goes back to a percentage, so 0.5 is written as 50.
            tile.setScaleX(fillData.getScale().X * 100.0f);
            tile.setScaleY(fillData.getScale().Y * 100.0f);
            tile.setFlip(fillData.getFlip());
            tile.setAlignment(fillData.getAlignment());
        } else if (fillFormat.getPictureFillMode() == PictureFillMode.Stretch) {
            FillRectElement fillRect = (FillRectElement) blipFill.selectFillMode("stretch").getElement();
            // The transform is written through a callback that adds the fillRect child to the
            // stretch element when invoked.
            RectangleMapper.writeFillRect(fillData.getTransform().reset(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(fillRect) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
                }

                @Override
                public Object invoke() {
                    return this.getFillRect();
                }

                public RectangleMargins getFillRect() {
                    return fillRect.addFillRect();
                }
            });
        }
    }
}
