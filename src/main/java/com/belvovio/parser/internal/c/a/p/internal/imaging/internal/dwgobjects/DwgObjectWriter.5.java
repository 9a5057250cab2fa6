package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialFilterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SunObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGeoData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.export.ExportWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyles.DimensionStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyles.DimensionStyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablestyles.TableStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablestyles.TableStyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mlinestyles.MlineStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mlinestyles.MlineStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionSettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.IntegerValue;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

import java.util.Iterator;

/// <summary>
/// Writes object records as group-coded values.
/// </summary>
public class DwgObjectWriter implements ExportWriter {
    private final DataStream writer;
    private final Layout _context;
    
    /**
     * Writes the four entry lists in a fixed order, then the owner handle last. Each tag keeps its
     * own stored code, so the output order follows the order the lists return their tags.
     */
    private void writeDictionary(DictionaryObject dictionary, DwgOutputStream stream) {
        {
            Iterator iterator = dictionary.getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                // The finally block disposes the iterator only when it implements Disposable. It
                // runs even if a write throws part way, and the same pattern guards every loop in
                // this class.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            // Object entries are written only after all plain entries, so the two groups never
            // interleave in the output.
            Iterator iterator = dictionary.getObjectEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dictionary.getSubEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dictionary.getAdditionalEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The owner handle is always the last value of a dictionary record. Every other writer
        // here that emits an owner handle also puts it last.
        writeValue(stream, dictionary.getOwnerHandle());
    }
    
    private void writeSunObject(SunObject sunObject, DwgOutputStream stream) {
        writeValue(stream, sunObject.getSunTimeDefault());
        writeValue(stream, sunObject.getSunCoordinateHandle());
        writeValue(stream, sunObject.getSunColor());
        writeValue(stream, sunObject.getSunObject());
        writeValue(stream, sunObject.getSunFlags());
        writeValue(stream, sunObject.getSunStyleHandle());
        writeValue(stream, sunObject.getSunDate());
        writeValue(stream, sunObject.getSunTimeHandle());
        writeValue(stream, sunObject.getSunHandle());
        writeValue(stream, sunObject.getSunAzimuth());
        writeValue(stream, sunObject.getSunIntensity());
        writeValue(stream, sunObject.getSunAltitude());
        writeValue(stream, sunObject.getOwnerHandle());
    }
    
    /**
     * The four handles come first, followed by one block of values per entry. After that come the
     * five reference lists, each tagged with its own fixed group code.
     */
    private void writeDimensionStyleObject(DimensionStyleObject dimensionStyle, DwgOutputStream stream) {
        writeValue(stream, dimensionStyle.getTextStyleHandle());
        writeValue(stream, dimensionStyle.getArrowHandle());
        writeValue(stream, dimensionStyle.getLeaderHandle());
        writeValue(stream, dimensionStyle.getLineTypeHandle());
        {
            Iterator iterator = dimensionStyle.getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DimensionStyleEntry entry = (DimensionStyleEntry) iterator.next();
                    // Eleven values are written per entry in this order. The text style and the
                    // arrow each write their value before their handle.
                    writeValue(stream, entry.getName());
                    writeValue(stream, entry.getFlags());
                    writeValue(stream, entry.getScale());
                    writeValue(stream, entry.getDecimal());
                    writeValue(stream, entry.getRound());
                    writeValue(stream, entry.getPrecision());
                    writeValue(stream, entry.getTextStyle().getValue());
                    writeValue(stream, entry.getTextStyle().getHandle());
                    writeValue(stream, entry.getArrow().getValue());
                    writeValue(stream, entry.getArrow().getHandle());
                    writeValue(stream, entry.getArrow().getOrigin());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getOverrides().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    // Every override string is written under code 331, whatever it holds. An empty
                    // list writes nothing, and no count is emitted for it.
                    writeTaggedValue(stream, GroupCodeFactory.create(331), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getLeaders().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(360), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getArrows().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(350), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getTextStyles().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(340), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getLinetypes().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(330), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
    
    /**
     * The name is written through writeValue, while the scalar fields go through the mapper under
     * the "AcDbTableStyle" subclass marker. After those come one block per cell and the owner
     * handle.
     */
    private void writeTableStyleObject(TableStyleObject tableStyle, DwgOutputStream stream) {
        writeValue(stream, tableStyle.getName());
        writeMappedValue(tableStyle.mapper, stream, 3, formatValue(tableStyle.getDescription()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 70, format(tableStyle.getFlowDirection()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 71, format(tableStyle.getHorizontalMargin()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 40, format(tableStyle.getVerticalMargin()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 41, format(tableStyle.getRowHeight()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 280, format(tableStyle.getHeaderSuppressed()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 281, format(tableStyle.getTitleSuppressed()), "AcDbTableStyle");
        {
            Iterator iterator = tableStyle.getCells().iterator();
            try {
                while (iterator.hasNext()) {
                    TableStyleEntry entry = (TableStyleEntry) iterator.next();
                    // Each cell entry writes 27 values in a fixed order with no count or
                    // separator, so a reader depends on exactly this sequence.
                    writeValue(stream, entry.getCellStyle());
                    writeValue(stream, entry.getTextHeight());
                    writeValue(stream, entry.getTextStyle());
                    writeValue(stream, entry.getTextColor());
                    writeValue(stream, entry.getBackgroundColor());
                    writeValue(stream, entry.getBorderStyle());
                    writeValue(stream, entry.getBorderWeight());
                    writeValue(stream, entry.getBorderColor());
                    writeValue(stream, entry.getBorderVisible());
                    writeValue(stream, entry.getBorderInvisible());
                    writeValue(stream, entry.getBorderColorValue());
                    writeValue(stream, entry.getBorderLinetype());
                    writeValue(stream, entry.getBorderLineweight());
                    writeValue(stream, entry.getBorderMargin());
                    writeValue(stream, entry.getMargin());
                    writeValue(stream, entry.getFillColor());
                    writeValue(stream, entry.getFillEnabled());
                    writeValue(stream, entry.getTextAngle());
                    writeValue(stream, entry.getTextAlign());
                    writeValue(stream, entry.getTextOffset());
                    writeValue(stream, entry.getDataType());
                    writeValue(stream, entry.getUnitType());
                    writeValue(stream, entry.getFormat());
                    writeValue(stream, entry.getFormatValue());
                    writeValue(stream, entry.getFormatType());
                    writeValue(stream, entry.getFormatPrecision());
                    writeValue(stream, entry.getFormatSuffix());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, tableStyle.getOwnerHandle());
    }
    
    /**
     * The element count (71) is written from the stored field and not from the size of the element
     * list. Keep the two consistent so that readers expecting that many 49/62/6 triples find them.
     */
    private void writeMlineStyleObject(MlineStyleObject mlineStyle, DwgOutputStream stream) {
        writeMappedValue(mlineStyle.mapper, stream, 2, formatValue(mlineStyle.getName()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 70, format(mlineStyle.getFlags()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 3, formatValue(mlineStyle.getDescription()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 62, format(mlineStyle.getColor()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 51, format(mlineStyle.getStartAngle()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 52, format(mlineStyle.getEndAngle()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 71, format(mlineStyle.getElementCount()), "AcDbMlineStyle");
        {
            Iterator iterator = mlineStyle.getElements().iterator();
            try {
                while (iterator.hasNext()) {
                    MlineStyleElement element = (MlineStyleElement) iterator.next();
                    // Each element writes its offset, color and linetype in this order, under
                    // codes 49, 62 and 6.
                    writeTaggedValue(stream, GroupCodeFactory.create(49), format(element.getOffset()));
                    writeTaggedValue(stream, GroupCodeFactory.create(62), format(element.getColor()));
                    writeTaggedValue(stream, GroupCodeFactory.create(6), formatValue(element.getLinetype()));
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, mlineStyle.getOwnerHandle());
    }
    
    /**
     * The subclass marker (100) is written before any mapped value, and the boundary points follow
     * the flags.
     */
    private void writeSpatialFilter(SpatialFilterData filter, DwgOutputStream stream) {
        writeTaggedValue(stream, GroupCodeFactory.create(100), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 70, format(filter.getFlags()), "AcDbSpatialFilter");
        {
            Iterator iterator = filter.getBoundaryPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    CoordinatePoint point = (CoordinatePoint) iterator.next();
                    // Each boundary point writes only X (10) and Y (20), and no Z value is emitted
                    // for these points.
                    writeTaggedValue(stream, GroupCodeFactory.create(10), format(point.getX()));
                    writeTaggedValue(stream, GroupCodeFactory.create(20), format(point.getY()));
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The extrusion (210/220/230) and the origin (11/21/31) are each written as three separate
        // coordinate values, in the order X, Y, Z.
        writeMappedValue(filter.mapper, stream, 210, format(filter.getExtrusion().getX()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 220, format(filter.getExtrusion().getY()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 230, format(filter.getExtrusion().getZ()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 11, format(filter.getOrigin().getX()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 21, format(filter.getOrigin().getY()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 31, format(filter.getOrigin().getZ()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 71, format(filter.getClipType()), "AcDbSpatialFilter");
        // The boundary count is taken from its own field and is not checked against the number of
        // points written above.
        writeMappedValue(filter.mapper, stream, 72, format(filter.getBoundaryCount()), "AcDbSpatialFilter");
        writeValue(stream, filter.getBoundary());
        writeMappedValue(filter.mapper, stream, 73, format(filter.getFrontClipFlag()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 41, format(filter.getFrontClipDistance()), "AcDbSpatialFilter");
        {
            // Every clip distance is written under code 40 after the front clip values, and an
            // empty list adds nothing.
            Iterator iterator = filter.getClipDistances().iterator();
            try {
                while (iterator.hasNext()) {
                    DoubleValue distance = (DoubleValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(40), format(distance));
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, filter.getOwnerHandle());
    }
    
    /**
     * All scalar fields pass through the mapper under the "AcDbGeoData" marker in the fixed order
     * shown. String and integer values use formatValue, while points and flags use format.
     */
    private void writeGeoData(DwgGeoData geoData, DwgOutputStream stream) {
        writeMappedValue(geoData.mapper, stream, 90, formatValue(geoData.getVersion()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 70, format(geoData.getHostingFlag()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 330, formatValue(geoData.getSourceHandle()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 10, format(geoData.getDesignPoint().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 20, format(geoData.getDesignPoint().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 30, format(geoData.getDesignPoint().getZ()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 11, format(geoData.getReferencePoint().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 21, format(geoData.getReferencePoint().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 31, format(geoData.getReferencePoint().getZ()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 12, format(geoData.getHorizontalOffset().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 22, format(geoData.getHorizontalOffset().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 40, format(geoData.getHorizontalScale()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 41, format(geoData.getVerticalScale()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 91, formatValue(geoData.getCoordinateCount()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 92, formatValue(geoData.getCoordinateItemCount()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 210, format(geoData.getUpDirection().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 220, format(geoData.getUpDirection().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 230, format(geoData.getUpDirection().getZ()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 95, formatValue(geoData.getCoordinateType()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 294, format(geoData.getPlanarFlag()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 141, format(geoData.getXTolerance()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 142, format(geoData.getYTolerance()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 143, format(geoData.getZTolerance()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 301, formatValue(geoData.getPrimaryName()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 302, formatValue(geoData.getSecondaryName()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 305, formatValue(geoData.getMinimumBound()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 306, formatValue(geoData.getMaximumBound()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 307, formatValue(geoData.getBoundKey()), "AcDbGeoData");
        // The segment count is written before the segment pairs it governs, so a reader can size
        // the data that follows. The count written here and the loop bound below come from the
        // same value, which keeps them equal.
        writeMappedValue(geoData.mapper, stream, 93, formatValue(geoData.getSegmentCount()), "AcDbGeoData");
        {
            int i = 0;
            // The loop is bounded by the segment count value, not by the list sizes, so points and
            // vertices must each hold at least that many items. With a count of 3, items 0 to 2
            // are read from both lists, and any extra items are left unwritten.
            for (; i < geoData.getSegmentCount().getValue().intValue(); i += 1) {
                // Each segment writes four tagged values in a fixed order: point X (13), point Y
                // (23), vertex X (14), vertex Y (24). The point and the vertex at the same index
                // are paired, so the two lists must stay aligned.
                writeTaggedValue(stream, GroupCodeFactory.create(13),
                        format(((CoordinatePoint) geoData.getPoints().get_Item(i)).getX()));
                writeTaggedValue(stream, GroupCodeFactory.create(23),
                        format(((CoordinatePoint) geoData.getPoints().get_Item(i)).getY()));
                writeTaggedValue(stream, GroupCodeFactory.create(14),
                        format(((CoordinatePoint) geoData.getVertices().get_Item(i)).getX()));
                writeTaggedValue(stream, GroupCodeFactory.create(24),
                        format(((CoordinatePoint) geoData.getVertices().get_Item(i)).getY()));
            }
        }
        // This count is written ahead of the 97/98/99 triples, which it sizes in the same way the
        // segment count sizes the pairs above.
        writeMappedValue(geoData.mapper, stream, 96, formatValue(geoData.getExtraCount()), "AcDbGeoData");
        {
            int i = 0;
            // The extra count bounds this loop the same way, so items, entries and nodes must each
            // hold at least that many values. Each pass writes codes 97, 98 and 99 for one index,
            // and the three lists are read in step.
            for (; i < geoData.getExtraCount().getValue().intValue(); i += 1) {
                writeTaggedValue(stream, GroupCodeFactory.create(97),
                        formatValue((IntegerValue) geoData.getItems().get_Item(i)));
                writeTaggedValue(stream, GroupCodeFactory.create(98),
                        formatValue((IntegerValue) geoData.getEntries().get_Item(i)));
                writeTaggedValue(stream, GroupCodeFactory.create(99),
                        formatValue((IntegerValue) geoData.getNodes().get_Item(i)));
            }
        }
        writeValue(stream, geoData.getOwnerHandle());
    }
    
    /**
     * The top and bottom levels are written first, then the style's subentities, and the owner
     * handle last.
     */
    private void writeSectionSettings(SectionSettingsObject sectionSettings, DwgOutputStream stream) {
        writeMappedValue(sectionSettings.mapper, stream, 90, formatValue(sectionSettings.getTopLevel()), "AcDbSectionSettings");
        writeMappedValue(sectionSettings.mapper, stream, 91, formatValue(sectionSettings.getBottomLevel()), "AcDbSectionSettings");
        writeSubentities(sectionSettings.getStyle(), stream);
        writeValue(stream, sectionSettings.getOwnerHandle());
    }
}
