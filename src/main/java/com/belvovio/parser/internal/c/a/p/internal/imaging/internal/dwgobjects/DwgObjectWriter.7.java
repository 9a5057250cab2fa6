package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterImageDef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGroup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SymbolList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LinkedValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.FieldGroupList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.CadDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.disposal.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.util.Iterator;

// Serialises CAD objects as DXF group code / value pairs.
public class DwgObjectWriter implements com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;

    /**
     * Writes the shared block-element fields first, then the AcDbBlockAction subclass marker, the
     * action's handle references and finally the tags held in the second field group of the
     * object's data. A block action is expected to carry at least two field groups, because
     * get_Item(1) is read without a size check.
     */
    private void writeBlockAction(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction z, DwgOutputStream out) {
        writeBlockElement((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockElementBase) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockAction");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, so plain collection
            // iterators pass through untouched; the finally block still runs if a write throws
            // partway through.
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        // The entry at index 1 is cast to FieldGroupList with no type check, so if a different
        // item type sits at that position the cast fails before any of these tags is written.
        Iterator<DxfTag> items2 = ((FieldGroupList) z.getData().getItems().get_Item(1)).getEntries().iterator();
        try {
            while (items2.hasNext()) {
                DxfTag item2 = items2.next();
                writeCodeValue(out, GroupCodeFactory.create(item2.getCode()), item2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items2, Disposable.class)) {
                ((Disposable) items2).dispose();
            }
        }
    }

    /**
     * The base action fields and the base-point fields are both written before the
     * AcDbBlockScaleAction marker, so every class section precedes the subclass that extends it.
     * Reordering these calls would move group codes into the wrong subclass section.
     */
    private void writeBlockScaleAction(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockScaleAction z, DwgOutputStream out) {
        writeBlockAction((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction) z, out);
        writeBlockActionWithBasePoint((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockActionWithBasePoint) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockScaleAction");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getScaleHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        // The remaining stored data follows the scale handles, so any tags that this method does
        // not map explicitly still reach the output after the known fields.
        writeValue(out, z.getData());
    }

    /**
     * Unlike the scale action, this method reads field group index 2 rather than 1, so the stored
     * data for a stretch action must hold at least three groups.
     */
    private void writeBlockStretchAction(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchAction z, DwgOutputStream out) {
        writeBlockAction((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockStretchAction");
        // Each writeMappedValue call names the AcDbBlockStretchAction section, so the property map
        // can place or skip the value by its group code within that subclass.
        writeMappedValue(z.propertyMap, out, 92, formatInt(z.getPointX().getValue().intValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 301, z.getPointY().getValue(), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 93, formatInt(z.getFlagsA().getValue().intValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 302, z.getFlagsB().getValue(), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 72, formatShort(z.getEnabled().getValue().shortValue()), "AcDbBlockStretchAction");
        // These raw tags are written between code 72 and code 73, and that position is part of the
        // emitted order; moving this loop would change the sequence a reader sees.
        Iterator<DxfTag> items2 = ((FieldGroupList) z.getData().getItems().get_Item(2)).getEntries().iterator();
        try {
            while (items2.hasNext()) {
                DxfTag item2 = items2.next();
                writeCodeValue(out, GroupCodeFactory.create(item2.getCode()), item2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items2, Disposable.class)) {
                ((Disposable) items2).dispose();
            }
        }

        writeMappedValue(z.propertyMap, out, 73, formatShort(z.getFlags().getValue().shortValue()), "AcDbBlockStretchAction");
        // Handles are written frame by frame, so a frame with no handles adds nothing and an empty
        // frame list adds nothing between code 73 and code 140.
        Iterator<BlockStretchFrame> items = z.getFrames().iterator();
        try {
            while (items.hasNext()) {
                BlockStretchFrame item = items.next();
                Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items3 = item.getHandles().iterator();
                try {
                    while (items3.hasNext()) {
                        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item3 = items3.next();
                        writeCodeValue(out, GroupCodeFactory.create(item3.getCode()), formatValue(item3));
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(items3, Disposable.class)) {
                        ((Disposable) items3).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeMappedValue(z.propertyMap, out, 140, formatDouble(z.getRadius().getValue().doubleValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 141, formatDouble(z.getDistance().getValue().doubleValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 280, formatShort(z.getTypeCode().getValue().shortValue()), "AcDbBlockStretchAction");
    }

    /**
     * The linear parameter adds only its own marker and handles after the full base parameter
     * output, including the AcDbBlock2PtParameter section.
     */
    private void writeBlockLinearParameter(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockLinearParameter z, DwgOutputStream out) {
        writeBlockParameter((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockParameter) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockLinearParameter");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getLinearHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }
    }

    /**
     * Two subclass markers are written here: AcDbBlockParameter with its codes 280 and 281, then
     * AcDbBlock2PtParameter, followed by the tags of field group 1 and then the handles. A linear
     * parameter depends on this order, because it appends its own section directly after.
     */
    private void writeBlockParameter(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockParameter z, DwgOutputStream out) {
        writeBlockElement((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockElementBase) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockParameter");
        writeMappedValue(z.propertyMap, out, 280, formatShort(z.getFlagA().getValue().shortValue()), "AcDbBlockParameter");
        writeMappedValue(z.propertyMap, out, 281, formatShort(z.getFlagB().getValue().shortValue()), "AcDbBlockParameter");
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlock2PtParameter");
        Iterator<DxfTag> items2 = ((FieldGroupList) z.getData().getItems().get_Item(1)).getEntries().iterator();
        try {
            while (items2.hasNext()) {
                DxfTag item2 = items2.next();
                writeCodeValue(out, GroupCodeFactory.create(item2.getCode()), item2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items2, Disposable.class)) {
                ((Disposable) items2).dispose();
            }
        }

        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }
    }

    /**
     * Code 40 is mapped under the AcDbIndex section and written before the AcDbSpatialIndex
     * marker, so the tolerance belongs to the parent index class.
     */
    private void writeSpatialIndex(SpatialIndex z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 40, formatDouble(z.getTolerance()), "AcDbIndex");
        writeCodeValue(out, "100", "AcDbSpatialIndex");
        writeValue(out, z.getData());
    }

    /**
     * Code 90 is written twice on purpose, first the flag and then the count, so the order of
     * these two lines carries the meaning.
     */
    private void writeLightList(LinkedValues z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 90, formatValue(z.getFlagValue()), "AcDbLightList");
        writeMappedValue(z.propertyMap, out, 90, formatValue(z.getCountValue()), "AcDbLightList");
        int index = 0;
        // The stored count controls the loop, not the list sizes. Names and values must each hold
        // at least that many items, or get_Item fails. A count of zero or less writes no pairs at
        // all.
        while (index < z.getCountValue().getValue().intValue()) {
            // Each light is written as a code 5 handle followed by a code 1 name, taken from the
            // same index in the two parallel lists.
            writeCodeValue(out, GroupCodeFactory.create(5),
                    ((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue) z.getNames().get_Item(index)).getValue());
            writeCodeValue(out, GroupCodeFactory.create(1),
                    ((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue) z.getValues().get_Item(index)).getValue());
            ++index;
        }

        writeValue(out, z.getData());
    }

    /**
     * The plot settings fields come first because a layout extends plot settings. The AcDbLayout
     * marker must follow them so that the layout's codes are read in their own section.
     */
    private void writeLayout(DxfLayout z, DwgOutputStream out) {
        writePlotSettingsData(z, out);
        writeCodeValue(out, "100", "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 1, z.getLayoutName(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 70, formatShort(z.getLayoutFlags()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 71, formatShort(z.getTabOrder()), "AcDbLayout");
        // Two-dimensional points use codes 10/20 and 11/21, while three-dimensional points add a Z
        // code 30 above the X code (12/22/32, 14/24/34 and so on). The X and Y codes must stay
        // paired the same way.
        writeMappedValue(z.propertyMap, out, 10, formatDouble(z.getLimitMin().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 20, formatDouble(z.getLimitMin().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 11, formatDouble(z.getLimitMax().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 21, formatDouble(z.getLimitMax().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 12, formatDouble(z.getInsertionBase().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 22, formatDouble(z.getInsertionBase().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 32, formatDouble(z.getInsertionBase().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 14, formatDouble(z.getExtentsMin().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 24, formatDouble(z.getExtentsMin().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 34, formatDouble(z.getExtentsMin().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 15, formatDouble(z.getExtentsMax().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 25, formatDouble(z.getExtentsMax().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 35, formatDouble(z.getExtentsMax().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 146, formatDouble(z.getPlotScale()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 13, formatDouble(z.getPlotOrigin2().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 23, formatDouble(z.getPlotOrigin2().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 33, formatDouble(z.getPlotOrigin2().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 16, formatDouble(z.getPlotWindowMin().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 26, formatDouble(z.getPlotWindowMin().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 36, formatDouble(z.getPlotWindowMin().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 17, formatDouble(z.getPlotWindowMax().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 27, formatDouble(z.getPlotWindowMax().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 37, formatDouble(z.getPlotWindowMax().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 76, formatShort(z.getOrthoType()), "AcDbLayout");
        // These handle strings are written as they are stored, with no formatting.
        writeMappedValue(z.propertyMap, out, 330, z.getOwnerHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 331, z.getPaperSpaceHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 345, z.getTableRecordHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 346, z.getPlotStyleHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 333, z.getViewportHandle(), "AcDbLayout");
        writeValue(out, z.getData());
    }

    /**
     * This method writes the same fields as a layout's leading section, then the stored data, but
     * without the AcDbLayout part.
     */
    private void writePlotSettingsEntity(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.PlotSettings z, DwgOutputStream out) {
        writePlotSettingsData(z, out);
        writeValue(out, z.getData());
    }

    /**
     * No subclass marker is written here; callers supply the surrounding section. Every value is
     * still tagged AcDbPlotSettings so the property map can resolve codes that are reused
     * elsewhere, such as 40 and 76.
     */
    private void writePlotSettingsData(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.PlotSettings z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 1, z.getPlotName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 2, z.getPlotStyleName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 4, z.getPlotViewName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 6, z.getStyleSheetName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 40, formatDouble(z.getMarginLeft()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 41, formatDouble(z.getMarginRight()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 42, formatDouble(z.getMarginTop()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 43, formatDouble(z.getMarginBottom()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 44, formatDouble(z.getViewport().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 45, formatDouble(z.getViewport().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 46, formatDouble(z.getPlotWindowLowerLeft().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 47, formatDouble(z.getPlotWindowLowerLeft().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 48, formatDouble(z.getPlotWindowUpperRight().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 49, formatDouble(z.getPlotWindowUpperRight().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 140, formatDouble(z.getPlotOrigin().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 141, formatDouble(z.getPlotOrigin().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 142, formatDouble(z.getStandardScale()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 143, formatDouble(z.getScaleFactor()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 70, formatShort(z.getPlotFlags()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 72, formatShort(z.getPaperUnits()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 73, formatShort(z.getPlotRotation()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 74, formatShort(z.getPlotType()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 7, z.getCurrentStyleSheet(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 75, formatShort(z.getScaleType()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 147, formatDouble(z.getPaperWidth()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 76, formatShort(z.getShadePlot()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 77, formatShort(z.getShadePlotResolution()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 78, formatShort(z.getShadePlotDpi()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 148, formatDouble(z.getWindowLowerLeft().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 149, formatDouble(z.getWindowLowerLeft().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 333, z.getPrintStyleTable(), "AcDbPlotSettings");
    }

    /**
     * Each symbol is written as a separate code 8 pair in iteration order, and an empty list
     * writes only the marker and the stored data.
     */
    private void writeLayerFilter(SymbolList z, DwgOutputStream out) {
        writeCodeValue(out, "100", "AcDbLayerFilter");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue> items = z.getSymbols().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue z2 = items.next();
                writeCodeValue(out, GroupCodeFactory.create(8), z2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeValue(out, z.getData());
    }

    private void writeRasterImageDefReactor(RasterImageDef z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 90, formatInt(z.getVersion()), "AcDbRasterImageDefReactor");
        // The file name is written under code 330, the same code used for owner handles elsewhere
        // in this writer.
        writeMappedValue(z.propertyMap, out, 330, z.getFileName(), "AcDbRasterImageDefReactor");
        writeValue(out, z.getData());
    }

    private void writeGroup(DwgGroup z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 300, z.getGroupName(), "AcDbGroup");
        writeMappedValue(z.propertyMap, out, 70, formatShort(z.getFlags()), "AcDbGroup");
        writeMappedValue(z.propertyMap, out, 71, formatShort(z.getSelectable()), "AcDbGroup");
        // Each member handle becomes its own code 340 pair, so duplicates are written as many
        // times as they occur.
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue> items = z.getMemberHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue z2 = items.next();
                writeCodeValue(out, GroupCodeFactory.create(340), z2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeValue(out, z.getData());
    }

    /**
     * These pairs are written directly rather than through the property map, so they are always
     * emitted, whatever the map holds.
     */
    private void writeBlockVisibilityGrip(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadobjects.BlockVisibilityGrip z, DwgOutputStream out) {
        writeCodeValue(out, GroupCodeFactory.create(280), formatShort(z.getVisibility()));
        writeCodeValue(out, GroupCodeFactory.create(1), z.getLabel());
        writeValue(out, z.getData());
    }

    /**
     * The dictionary entries and the stored data are written before the contained objects, and
     * each object then goes through writeBlockAlignmentParameter in iteration order.
     */
    private void writeCadDocument(CadDocument z, DwgOutputStream out) {
        writeDictionaryBase((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryBase) z, out);
        writeValue(out, z.getData());
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings> items = z.getObjects().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings z2 = items.next();
                writeBlockAlignmentParameter(z2, out);
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

    }
}
