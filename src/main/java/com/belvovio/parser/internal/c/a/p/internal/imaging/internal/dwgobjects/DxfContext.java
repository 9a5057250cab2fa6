/*
 * Holds one parsed drawing in memory: its header, symbol tables, block definitions, objects and
 * top-level entities, exposed through getters, deep-copy getters and setters that check table
 * references. Entity removal goes through removeEntityAt or removeEntity, which also strip the
 * entity from every block definition when dataMode is 1. Size and extents come from header
 * variables 21 to 24 in recalculateExtents, with updateExtents and the computed bounding box as
 * the fallback. Layout listing starts at getLayouts, which classifies block names with
 * getLayoutKind, and ends in getLayoutEntries, which pairs those blocks with block records and
 * layout objects. getLayoutMap and setObjects are built on that listing. Saving hands the context
 * to a writer from DwgEntityWriterFactory.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.BlockTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.DwgEntityWriterFactory;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.DoubleArrayItem;
import com.belvovio.parser.internal.imaging.internal.encoding.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BlockRecordTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CopySource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DimStyledElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.UnsupportedFormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.BoundingBox;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.NameCollector;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.CadPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.PointComparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringComparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.validation.InvalidArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.variables.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * Reports itself as cached and has an empty cacheData, so every table is expected to be filled
 * through the setters before use.
 */
public class DxfContext extends ImageBase {
    /**
     * Passed to the entity writer factory in saveData along with the stream.
     */
    public String sourceName;
    public BooleanItem objects;
    public TextStyle[] imageRefs;
    public LineTypeTable layers;
    /**
     * Top-level entities. setEntities, removeEntityAt and removeEntity change this live list, and
     * the validators and the layout code read it.
     */
    public CadElementList entities;
    private BlockTable blocks;
    protected Extents extents;
    private BlockRecordTable blockRecords;
    private StyleTable styles;
    private DimStyleTable dimensions;
    private NamedObjectDictionary viewSettings;
    /**
     * Dereferenced without a null check by getSpaceMarker and recalculateExtents, so it must be
     * set before layout names are classified or extents are recalculated. onDispose sets it to
     * null.
     */
    private DxfHeader header;
    private TextStyleTable plotSettings;
    private ViewportTable linetypes;
    private OwnedObject textStyles;
    private DwgObject imageDefs;
    private GroupTable groups;
    private AppIdTable sections;
    /**
     * When 1, removed entities are also removed from the block definitions.
     */
    private int dataMode;
    /**
     * height and width stay 0 until updateExtents or recalculateExtents assigns them.
     */
    private int height;
    private int width;
    /**
     * Of the three offsets, only offsetY is used in this class: it is passed to the writer factory
     * in saveData.
     */
    private int offsetX = 0, offsetY = 0, offsetZ = 0;
    /**
     * minExtent and maxExtent are null until updateExtents or recalculateExtents has run
     * successfully.
     */
    private Point3D minExtent;
    private Point3D maxExtent;
    private String layoutName;
    private CursorState printStyle;
    /**
     * Starts at 0.25 from the constructor and is only stored and returned here.
     */
    private float scale;

    /**
     * Creates empty tables for every collection the layout and validation code iterates.
     * blockRecords, textStyles, imageDefs, groups, sections, layoutName and printStyle stay null
     * until their setters are called.
     */
    public DxfContext() {
        header = new DxfHeader();
        layers = new LineTypeTable();
        plotSettings = new TextStyleTable();
        linetypes = new ViewportTable();
        viewSettings = new NamedObjectDictionary();
        objects = new BooleanItem();
        dimensions = new DimStyleTable();
        styles = new StyleTable();
        blocks = new BlockTable();
        entities = new CadElementList();
        extents = new Extents();
        scale = 0.25F;
    }

    public final int getDataMode() {
        return dataMode;
    }

    public final void setDataMode(int value) {
        this.dataMode = value;
    }

    /**
     * Keeps every block whose name getLayoutKind classifies as model or paper space (kind 0, 1 or
     * 2), in the key order of the block table. With a header version of 3 or more, "*MODEL_SPACE"
     * is kept and "WALL" is skipped.
     */
    public final DxfEntity[] getLayouts() {
        ObjectList<DxfEntity> list = new ObjectList<DxfEntity>();
        Iterator<String> enumerator = this.blocks.getKeysTyped().iterator();
        try {
            while (enumerator.hasNext()) {
                String Key = enumerator.next();
                // Kind 3 means the name matches neither space prefix, so ordinary block
                // definitions are left out.
                if (this.getLayoutKind(Key) != 3)
                    list.addItem(blocks.getEntry(Key));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // runs even if the loop throws.
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return list.toArray(new DxfEntity[0]);
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    public final String getLayoutName() {
        return layoutName;
    }

    public final void setLayoutName(String value) {
        layoutName = value;
    }

    public final CursorState getPlotStyle() {
        return printStyle;
    }

    public final void setPlotStyle(CursorState value) {
        printStyle = value;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(int value) {
        offsetX = value;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(int value) {
        offsetY = value;
    }

    public final int getOffsetZ() {
        return offsetZ;
    }

    public final void setOffsetZ(int value) {
        offsetZ = value;
    }

    /**
     * Returns the result of deepClone, so changes made through it are not seen by this context.
     * getViewSettings returns the live dictionary.
     */
    public final NamedObjectDictionary getViewSettingsCopy() {
        return (NamedObjectDictionary)this.viewSettings.deepClone();
    }

    public final void setViewSettings(NamedObjectDictionary value) {
        this.viewSettings = value;
    }

    public final NamedObjectDictionary getViewSettings() {
        return this.viewSettings;
    }

    /**
     * Returns a deep clone, unlike getBlocks, which returns the live table that removeFromBlocks
     * and sortEntitiesByLayer modify.
     */
    public final BlockTable getBlocksCopy() {
        return (BlockTable) this.blocks.deepClone();
    }

    public final void setBlocks(BlockTable value) {
        this.blocks = value;
    }

    public final BlockTable getBlocks() {
        return this.blocks;
    }

    public final Extents getExtentsCopy() {
        return (Extents) extents.deepClone();
    }

    public final void setExtents(Extents value) {
        extents = value;
    }

    public final BlockRecordTable getBlockRecords() {
        return blockRecords;
    }

    public final void setBlockRecords(BlockRecordTable value) {
        blockRecords = value;
    }

    public final StyleTable getStyles(){
        return styles;
    }

    public final void setStyles(StyleTable value) {
        styles = value;
    }

    public final DimStyleTable getDimensionsCopy() {
        return (DimStyleTable) this.dimensions.deepClone();
    }

    /**
     * Rejects the table with an InvalidArgumentException when it is null or when any current
     * entity names a dimension style the table does not contain. The stored table is then left
     * unchanged.
     */
    public final void setDimensions(DimStyleTable value) {
        if (isValidDimensions(value))
            dimensions = value;
        else
            throw new InvalidArgumentException("Error in Dimensions");
    }

    /**
     * Builds the array from entities.deepClone(), not from the live list. Use setEntities or the
     * remove methods to change the stored entities.
     */
    public final CadElement[] getEntities() {
        return ((CadElementList) entities.deepClone()).toArray(new CadElement[0]);
    }

    /**
     * Throws on null. Otherwise it first removes each current entity missing from value through
     * removeEntityAt, so block definitions are cleaned when dataMode is 1, and then replaces the
     * list contents with value.
     */
    public final void setEntities(CadElement[] value) {
        if (value != null) {
            if (entities == null) {
                entities = new CadElementList();
            }
            if (entities.size() > 0) {
                // Example: current [A, B, C] and value [B, D]. A is removed and index goes back to
                // 0, B is kept, C is removed, and the list becomes [B, D] after the clear and
                // addRange.
                for (int index = 0; index < this.entities.size(); index++) {
                    if (ArrayHelper2.indexOf(value, this.entities.get_Item(index)) < 0) {
                        this.removeEntityAt(index);
                        // Removal shifts later entries down one slot, so the index steps back to
                        // look at the entry that moved into this slot.
                        index--;
                    }
                }
            }
            entities.clear();
            entities.addRange(ArrayHelper2.asList(value));
        } else
            throw new InvalidArgumentException("Invalid value for Entities");
    }

    public final BaseSettings[] getObjects() {
        return ((BooleanItem) objects.deepClone()).toArray(new BaseSettings[0]);
    }

    /**
     * Throws on null. Otherwise it replaces the object list contents. The layout map is built only
     * after the new objects are in place, because getLayoutEntries reads this.objects to find
     * layout objects.
     */
    public final void setObjects(BaseSettings[] value) {
        if (value != null) {
            if (this.objects == null) {
                objects = new BooleanItem();
            }
            objects.clear();
            objects.addRange(ArrayHelper2.asList(value));
            // Reordering is only needed when there are at least two layouts whose order could
            // differ.
            if (this.getLayoutMap().size() > 1)
                this.sortObjectsByName();
        } else
            throw new InvalidArgumentException("Invalid value for Objects");
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public final boolean isCached() {
        return true;
    }

    public final LineTypeTable getLayersCopy() {
        return (LineTypeTable) layers.deepClone();
    }

    /**
     * Rejects null or a table missing any entity's layer with InvalidArgumentException.
     * isValidLayers can also throw UnsupportedFormatException when an entity has no layer name.
     */
    public final void setLayers(LineTypeTable value) {
        if (isValidLayers(value))
            layers = value;
        else
            throw new InvalidArgumentException("Error in Layers");
    }

    /**
     * Returns the live table, unlike getLayersCopy.
     */
    public final LineTypeTable getLayerTable(){
        return this.layers;
    }

    public final Point3D getMaxExtent() {
        return this.maxExtent;
    }

    public final Point3D getMinExtent() {
        return this.minExtent;
    }

    public final TextStyleTable getPlotSettingsCopy() {
        return (TextStyleTable) this.plotSettings.deepClone();
    }

    public final void setPlotSettings(TextStyleTable value) {
        plotSettings = value;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Rebuilds the map on every call from getLayoutEntries, keyed by entry name. The value is the
     * matched layout object, which is null for entries that have none.
     */
    public final LayoutMap getLayoutMap() {
        LayoutEntry[] layoutEntries = this.getLayoutEntries();
        LayoutMap layoutMap = new LayoutMap();
        for (LayoutEntry entry : layoutEntries) {
            layoutMap.addEntry(entry.name, entry.layout);
        }
        return layoutMap;
    }

    public final DxfHeader getHeader() {
        return header;
    }

    public final void setHeader(DxfHeader value) {
        header = value;
    }

    public final ViewportTable getLinetypes() {
        return linetypes;
    }

    public final void setLinetypes(ViewportTable viewportTable) {
        this.linetypes = viewportTable;
    }

    public final OwnedObject getTextStyles() {
        return textStyles;
    }

    public final void setTextStyles(OwnedObject value) {
        this.textStyles = value;
    }

    public final DwgObject getImageDefs() {
        return imageDefs;
    }

    public final void setImageDefs(DwgObject imageDefs) {
        this.imageDefs = imageDefs;
    }

    public final GroupTable getGroups() {
        return groups;
    }

    public final void setGroups(GroupTable groups) {
        this.groups = groups;
    }

    public final AppIdTable getSections() {
        return this.sections;
    }

    public final void setSections(AppIdTable value) {
        this.sections = value;
    }

    /**
     * The entity is fetched before removal so it can still be passed to removeFromBlocks when
     * dataMode is 1.
     */
    public final void removeEntityAt(int index) {
        CadElement entity = this.entities.get_Item(index);
        if (this.dataMode == 1)
            this.removeFromBlocks(entity);
        this.entities.removeAt(index);
    }

    /**
     * Same as removeEntityAt, but it finds the entity through the list's removeItem instead of by
     * position.
     */
    public void removeEntity(CadElement entity) {
        if (this.dataMode == 1)
            this.removeFromBlocks(entity);
        this.entities.removeItem(entity);
    }

    @Override
    public final void cacheData() {
    }

    @Override
    public String[] getEmbeddedFiles() {
        // Starts from the names reported by the base class, so names from both sources end up in
        // one array.
        ObjectList<String> list = new ObjectList<String>(ArrayHelper2.asList(super.getEmbeddedFiles()));
        // The collector appends into the same list that is returned below.
        NameCollector nameCollector = new NameCollector(list);
        for (CadElement entity : this.getEntities()) {
            CopySource copySource = TypeUtils.tryCast(entity, CopySource.class);
            if (copySource != null)
                copySource.collectNames(nameCollector);
        }
        // Block definitions contribute through their XData entries. Only entries that are
        // CopySource instances are asked for names.
        Iterator<DxfEntity> enumerator = this.getBlocksCopy().getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                DxfEntity dxfEntity = enumerator.next();
                for (CadElement entity : dxfEntity.getXData()) {
                    CopySource copySource = TypeUtils.tryCast(entity, CopySource.class);
                    if (copySource != null)
                        copySource.collectNames(nameCollector);
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return list.toArray(new String[0]);
    }

    /**
     * Leaves every field untouched when getBounds returns null. Z is dropped because the
     * two-argument Point3D constructor is used.
     */
    public final void updateExtents() {
        BoundingBox bound = DoubleArrayItem.getBounds(this, 0);
        if (bound != null) {
            this.minExtent = new Point3D(bound.getMin().getX(), bound.getMin().getY());
            this.maxExtent = new Point3D(bound.getMax().getX(), bound.getMax().getY());
            // Example: min (-10, 5) and max (90, 45) give width 100 and height 40, each converted
            // by TypeUtils.toInt.
            this.width = TypeUtils.toInt(this.maxExtent.getX() - this.minExtent.getX());
            this.height = TypeUtils.toInt(this.maxExtent.getY() - this.minExtent.getY());
        }
    }

    /**
     * A null stream throws ArgumentNullException.
     */
    @Override
    protected void saveData(DataStream stream) {
        if (stream == null)
            throw new ArgumentNullException("stream");
        DwgEntityWriter writer = DwgEntityWriterFactory.create(stream, this.getDataStreamContainer(), this, this.offsetY, this.sourceName);
        // The factory may return null, and then nothing is written to the stream.
        if (writer != null)
            writer.write();
    }

    /**
     * Maps header variable 222 to the inherited display index; 21 when it is absent or unknown.
     */
    public final void updateDisplayIndex() {
        int value = 0;
        // The variable must be present and non-empty. The first item of the list stored under 222
        // is read as a ShortProperty, so for example a stored 4 yields 3.
        if (this.header != null && this.header.getVariables().size() != 0 && this.header.getVariables().containsKey(222)) {
            switch (((ShortProperty)((ObjectList<?>)this.header.getVariables().get(222)).get_Item(0)).getValue().shortValue()) {
                case 1:
                    value = 17;
                    break;
                case 2:
                    value = 16;
                    break;
                case 3:
                    value = 14;
                    break;
                case 4:
                    value = 3;
                    break;
                case 5:
                    value = 2;
                    break;
                case 6:
                    value = 1;
                    break;
                case 7:
                    value = 0;
                    break;
                case 8:
                    value = 19;
                    break;
                case 9:
                    value = 18;
                    break;
                case 10:
                    value = 15;
                    break;
                case 11:
                    value = 6;
                    break;
                case 12:
                    value = 5;
                    break;
                case 13:
                    value = 4;
                    break;
                case 14:
                    value = 7;
                    break;
                case 15:
                    value = 8;
                    break;
                case 16:
                    value = 9;
                    break;
                case 17:
                    value = 10;
                    break;
                case 18:
                    value = 11;
                    break;
                case 19:
                    value = 12;
                    break;
                case 20:
                    value = 13;
                    break;
                default:
                    value = 21;
                    break;
            }
        } else
            value = 21;
        // The result goes into the inherited defaultValue field. This class does not read it.
        this.defaultValue = value;
    }

    /**
     * Takes the size and extents from header variables 22 (max) and 21 (min), using item 0 as X,
     * item 1 as Y and item 2 as Z. Any missing value, cast failure, inverted range or invalid
     * number sets calcEver, and the size is then recomputed from the bounding box.
     */
    public final void recalculateExtents() {
        boolean calcEver = false;
        double viewA = 0;

        BoundingBox bounds = DoubleArrayItem.getBounds(this, 0);
        // Read outside the try blocks, so a null header throws here instead of falling back.
        ResourceMap map = this.header.getVariables();
        {
            try {
                double maxValue = ((DoubleValue) ((ObjectList<?>) map.get(22)).get_Item(1)).getValue().doubleValue();
                double minValue = ((DoubleValue) ((ObjectList<?>) map.get(21)).get_Item(1)).getValue().doubleValue();

                // A null bounding box forces the fallback even when the header values read
                // cleanly.
                if (bounds == null || bounds.isInvalid(maxValue) || bounds.isInvalid(minValue))
                    calcEver = true;

                viewA = maxValue - minValue;
                // A negative Y range falls back to variables 24 minus 23.
                if (viewA < 0)
                    viewA = ((DoubleValue) ((ObjectList<?>) map.get(24)).get_Item(1)).getValue().doubleValue() - ((DoubleValue) ((ObjectList<?>) map.get(23)).get_Item(1)).getValue().doubleValue();
            } catch (RuntimeException e) {
                calcEver = true;
            }

            // Height is rounded by adding 0.5 before conversion, so a range of 200.3 passes 200.8
            // to toInt. It is capped at Integer.MAX_VALUE - 1 to avoid overflow.
            double rounding = 0.5;
            if (viewA + rounding > Integer.MAX_VALUE)
                this.height = Integer.MAX_VALUE - 1;
            else
                this.height = TypeUtils.toInt(viewA + rounding);
        }

        // Reset so that a failure in the X block leaves width 0 instead of reusing the Y range.
        viewA = 0;
        {
            try {
                double maxValue = ((DoubleValue) ((ObjectList<?>) map.get(22)).get_Item(0)).getValue().doubleValue();
                double minValue = ((DoubleValue) ((ObjectList<?>) map.get(21)).get_Item(0)).getValue().doubleValue();

                if (bounds == null || bounds.isInvalid(maxValue) || bounds.isInvalid(minValue))
                    calcEver = true;

                viewA = maxValue - minValue;
                if (viewA < 0)
                    viewA = ((DoubleValue) ((ObjectList<?>) map.get(24)).get_Item(0)).getValue().doubleValue() - ((DoubleValue) ((ObjectList<?>) map.get(23)).get_Item(0)).getValue().doubleValue();
            } catch (RuntimeException e) {
                calcEver = true;
            }
        }

        // Width gets the same cap as height but no 0.5 rounding.
        if (viewA > Integer.MAX_VALUE)
            this.width = Integer.MAX_VALUE - 1;
        else
            this.width = TypeUtils.toInt(viewA);

        try {
            // Both full 3D points are read again. On failure the previous extents remain and
            // calcEver triggers the bounding-box pass.
            this.maxExtent = new Point3D(((DoubleValue) ((ObjectList<?>) map.get(22)).get_Item(0)).getValue().doubleValue(), ((DoubleValue) ((ObjectList<?>) map.get(22)).get_Item(1)).getValue().doubleValue(), ((DoubleValue) ((ObjectList<?>) map.get(22)).get_Item(2)).getValue().doubleValue());
            this.minExtent = new Point3D(((DoubleValue) ((ObjectList<?>) map.get(21)).get_Item(0)).getValue().doubleValue(), ((DoubleValue) ((ObjectList<?>) map.get(21)).get_Item(1)).getValue().doubleValue(), ((DoubleValue) ((ObjectList<?>) map.get(21)).get_Item(2)).getValue().doubleValue());
        } catch (RuntimeException e) {
            calcEver = true;
        }

        try {
            // If the extents were never set, the null access throws and the catch below also
            // forces the fallback.
            if (this.minExtent.getX() > this.maxExtent.getX() || this.minExtent.getY() > this.maxExtent.getY())
                calcEver = true;

            if (DoubleChecks.isInvalid(this.minExtent.getX()) || DoubleChecks.isInvalid(this.minExtent.getY()) || DoubleChecks.isInvalid(this.maxExtent.getX()) || DoubleChecks.isInvalid(this.maxExtent.getY()))
                calcEver = true;
        } catch (RuntimeException e) {
            calcEver = true;
        }

        // updateExtents only overwrites when a bounding box exists. Otherwise the header-derived
        // width and height remain.
        if (calcEver)
            this.updateExtents();
    }

    /**
     * Entities that are null, not dimension-styled, or have no style name never fail the check.
     */
    private boolean isValidDimensions(DimStyleTable dimensions) {
        if (dimensions == null)
            return false;
        Iterator<CadElement> enumerator = this.entities.iterator();
        while (enumerator.hasNext()) {
            CadElement element = enumerator.next();
            if (element == null || !TypeUtils.isOfType(element, DimStyledElement.class))
                continue;
            DimStyledElement dimElement = (DimStyledElement) element;
            // Only a named style that is absent from the table makes the whole table invalid.
            if (dimElement.getDimStyleName() != null && !dimensions.contains(dimElement.getDimStyleName()))
                return false;
        }
        return true;
    }

    /**
     * Null entities are skipped, and any entity whose layer the table cannot resolve makes it
     * invalid.
     */
    private boolean isValidLayers(LineTypeTable layers) {
        if (layers == null)
            return false;
        for (CadElement entity : this.entities) {
            if (entity == null)
                continue;
            // A missing layer name is treated as a format error instead of an invalid table.
            if (entity.getLayerName() == null)
                throw new UnsupportedFormatException().withCode(3);
            if (layers.getLayer(entity.getLayerName()) == null)
                return false;
        }
        return true;
    }

    /**
     * Reorders the layout objects inside this.objects by tab order while other objects keep their
     * slots. Only layouts that getLayoutMap reports are placed.
     */
    private void sortObjectsByName() {
        ObjectList<CollectionEntry<String, DxfLayout>> layoutList = new ObjectList<CollectionEntry<String, DxfLayout>>();
        Iterator<DxfLayout> enumerator = this.getLayoutMap().getValuesTyped().iterator();
        try {
            while (enumerator.hasNext()) {
                DxfLayout layout = enumerator.next();
                if (layout != null)
                    layoutList.addItem(new CollectionEntry<String, DxfLayout>(layout.getLayoutName(), layout));
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        // Tab orders are compared with StringComparer.compare, so they are ordered as strings, not
        // parsed as numbers.
        layoutList.sort(new PointComparer<CollectionEntry<String, DxfLayout>>() {
            @Override
            public int compare(CollectionEntry<String, DxfLayout> le1, CollectionEntry<String, DxfLayout> le2) {
                return StringComparer.compare(le1.getValue().getTabOrder(), le2.getValue().getTabOrder());
            }
        });
        int index = 0;
        // Writes the sorted layouts back into the slots that already hold layout objects. Example:
        // [X, L2, Y, L1], where L1 has the lower tab order, becomes [X, L1, Y, L2]. If fewer
        // layouts were collected than there are slots, the later slots keep their objects.
        for (int i = 0; i < this.objects.size(); i++) {
            if (TypeUtils.isOfType(this.objects.get_Item(i), DxfLayout.class) && layoutList.size() > index) {
                objects.set_Item(i, layoutList.get_Item(index).getValue());
                index++;
            }
        }
    }

    /**
     * Asks every block definition in the live block table to drop the element.
     */
    private void removeFromBlocks(CadElement item) {
        Iterator<DxfEntity> enumerator = this.blocks.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                DxfEntity entity = enumerator.next();
                entity.removeEntity(item);
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Does nothing unless entities exist and some object is a DxfBlock with at least one item. The
     * first such block supplies the order for the top-level entities.
     */
    public final void sortEntitiesByLayer() {
        if (this.entities == null)
            return;
        BaseSettings obj = this.objects.find(new CadPredicate<BaseSettings>() {
            @Override
            public boolean test(BaseSettings it) {
                return TypeUtils.isOfType(it, DxfBlock.class) && ((DxfBlock) it).getItems().size() > 0;
            }
        });
        if (obj == null)
            return;
        // The comparer is built from the found block, which decides the order in which entities
        // are sorted.
        EntityOrderComparer comparer = new EntityOrderComparer((DxfBlock) obj);
        entities.sort(comparer);
        Iterator<BaseSettings> iterator = this.objects.iterator();
        while (iterator.hasNext()) {
            DxfBlock block = TypeUtils.tryCast(iterator.next(), DxfBlock.class);
            if (block == null || block.getLayerNames().size() == 0)
                continue;
            // Used as a set of distinct layer names. The values stay null and only containsKey is
            // checked.
            DictionaryMap<String, CadElement[]> blockLayers = new DictionaryMap<String, CadElement[]>();
            Iterator<StringValue> layerEnumerator = block.getLayerNames().iterator();
            try {
                while (layerEnumerator.hasNext()) {
                    StringValue name = layerEnumerator.next();
                    if (!blockLayers.containsKey(name.getValue()))
                        blockLayers.addItem(name.getValue(), null);
                }
            } finally {
                if (TypeUtils.isInstanceOf(layerEnumerator, Disposable.class))
                    ((Disposable) layerEnumerator).dispose();
            }
            Iterator<DxfEntity> blockEnumerator = this.blocks.getValues().iterator();
            try {
                while (blockEnumerator.hasNext()) {
                    DxfEntity blockDefinition = TypeUtils.tryCast(blockEnumerator.next(), DxfEntity.class);
                    if (blockDefinition == null)
                        continue;
                    // A block definition is sorted when any of its XData entries has an app name
                    // among this block's layer names.
                    for (CadElement data : blockDefinition.getXData()) {
                        if (blockLayers.containsKey(data.getAppName())) {
                            EntityOrderComparer blockDefComparer = new EntityOrderComparer(block);
                            blockDefinition.entities.sort(blockDefComparer);
                            // Stops after the first match so each definition is sorted once for
                            // this block.
                            break;
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(blockEnumerator, Disposable.class))
                    ((Disposable) blockEnumerator).dispose();
            }

        }
    }

    /**
     * Runs the base disposal first and then drops the table references. Methods that dereference
     * these fields will throw if called afterwards.
     */
    @Override
    protected void onDispose() {
        super.onDispose();
        this.entities = null;
        this.objects = null;
        this.sections = null;
        this.blocks = null;
        this.styles = null;
        this.dimensions = null;
        this.viewSettings = null;
        this.extents = null;
        this.blockRecords = null;
        this.header = null;
        this.groups = null;
        this.layers = null;
        this.linetypes = null;
        this.textStyles = null;
        this.imageDefs = null;
    }

    /**
     * Header versions below 3 use "$" as the prefix for space block names. Later versions use "*".
     */
    public final String getSpaceMarker() {
        if (this.header.getVersion() < 3) {
            return "$";
        }
        return "*";
    }

    /**
     * Returns 0 for the model space, 1 for the first paper space, 2 for further paper spaces and 3 otherwise.
     */
    public final int getLayoutKind(String layoutName) {
        // The name is upper-cased before comparing, so "*model_space" also returns 0.
        String prefix = StringUtils.concat(new String[]{this.getSpaceMarker(), "MODEL_SPACE"});
        if (StringUtils.equals(StringUtils.toUpperCase(layoutName), prefix)) {
            return 0;
        }
        prefix = StringUtils.concat(new String[]{this.getSpaceMarker(), "PAPER_SPACE"});
        // A name longer than the prefix, such as "*PAPER_SPACE0", is a further paper space (2). An
        // exact match regardless of case is the first paper space (1).
        if (StringUtils.startsWith(StringUtils.toUpperCase(layoutName), prefix)) {
            if (layoutName.length() == prefix.length()) {
                return 1;
            }
            return 2;
        }
        return 3;
    }

    /**
     * Model space maps to "Model" and the first paper space to "Layout1". Names that are neither,
     * or whose suffix does not parse, map to "Layout_".
     */
    public final String getLayoutDisplayName(String blockName) {
        int layoutKind = this.getLayoutKind(blockName);
        if (layoutKind == 0) {
            return "Model";
        }
        if (layoutKind == 1) {
            return "Layout1";
        }
        if (layoutKind == 2) {
            // One-element array used as an out parameter for parseLayoutIndex.
            int[] p1 = {0};
            boolean result = parseLayoutIndex(blockName, p1);
            int index = p1[0];
            if (result)
                return StringUtils.concat(new String[]{"Layout", GroupCodeFactory.formatIndex(index)});
            else
                return "Layout_";
        }
        return "Layout_";
    }

    /**
     * Parses whatever follows the first 12 characters, the length of the marker plus
     * "PAPER_SPACE", and adds 2 to it. "*PAPER_SPACE0" gives 2 and "*PAPER_SPACE1" gives 3,
     * following "Layout1" for the unsuffixed name. Shorter names or non-numeric suffixes set 0 and
     * return false.
     */
    private static boolean parseLayoutIndex(String blockName, int[] index) {
        if (blockName.length() > 12) {
            String prefix = StringUtils.substring(blockName, 12);
            int[] p1 = {0};
            boolean result = GroupCodeFactory.tryParseIndex(prefix, p1);
            int localIndex = p1[0];
            if (result) {
                // The offset of 2 makes a zero suffix name the second layout.
                index[0] = localIndex + 2;
                return true;
            }
        }
        index[0] = 0;
        return false;
    }

    /**
     * Produces model space first, then the layouts backed by a layout object ordered by tab order,
     * then the first unbacked primary paper space, then the other unbacked paper spaces ordered by
     * numeric suffix. Example with no layout objects and blocks "*MODEL_SPACE", "*PAPER_SPACE",
     * "*PAPER_SPACE1" and "*PAPER_SPACE0": Model, Layout1, then the suffix 0 block (index 2) and
     * the suffix 1 block (index 3).
     */
    public final LayoutEntry[] getLayoutEntries() {
        ObjectList<DxfEntity> layouts = new ObjectList<DxfEntity>(this.getLayouts());
        ObjectList<LayoutEntry> entries = new ObjectList<LayoutEntry>();
        boolean hasModel = false;
        boolean hasPaper = false;

        Iterator<DxfEntity> layoutEnumerator = layouts.iterator();
        try {
            while (layoutEnumerator.hasNext()) {
                DxfEntity entity = layoutEnumerator.next();
                int layoutType = this.getLayoutKind(entity.getBlockName());
                if (layoutType == 0)
                    hasModel = true;
                if (layoutType == 1)
                    hasPaper = true;
            }
        } finally {
            if (TypeUtils.isInstanceOf(layoutEnumerator, Disposable.class))
                ((Disposable) layoutEnumerator).dispose();
        }

        // A synthetic model entry with no entity or record is added when no block is model space,
        // so entries is never empty at the reordering step.
        if (!hasModel) {
            LayoutEntry entry = new LayoutEntry();
            entry.name = "Model";
            entry.kind = 0;
            entries.addItem(entry);
        }
        // A synthetic "Layout1" entry is added only when no block is the primary paper space and
        // some top-level entity has space type 1.
        if (!hasPaper) {
            boolean hasFloatingEntities = false;
            Iterator<CadElement> entityEnumerator = this.entities.iterator();
            while (entityEnumerator.hasNext())
                if (entityEnumerator.next().getSpaceType() == 1) {
                    hasFloatingEntities = true;
                    break;
                }
            if (hasFloatingEntities) {
                LayoutEntry entry = new LayoutEntry();
                entry.name = "Layout1";
                entry.kind = 1;
                entries.addItem(entry);
            }
        }
        // Candidate layout objects used to match block records below.
        ObjectList<DxfLayout> layoutList = new ObjectList<DxfLayout>();
        if (this.objects != null) {
            Iterator<BaseSettings> e = this.objects.iterator();
            while (e.hasNext()) {
                BaseSettings obj = e.next();
                if (TypeUtils.isOfType(obj, DxfLayout.class))
                    layoutList.addItem((DxfLayout) obj);
            }
        }

        Iterator<DxfEntity> enumerator2 = layouts.iterator();
        try {
            while (enumerator2.hasNext()) {
                DxfEntity layout = enumerator2.next();
                BlockTableRecord blockRecord = null;
                DxfLayout complexLayout = null;
                // The styles table is iterated as block table records. The first record named like
                // the layout block is used.
                for (BlockTableRecord record : (Iterable<BlockTableRecord>) styles) {
                    if (!StringUtils.equals(record.getName(), layout.getBlockName()))
                        continue;
                    blockRecord = record;
                    Iterator<DxfLayout> e2 = layoutList.iterator();
                    try {
                        while (e2.hasNext()) {
                            DxfLayout current = e2.next();
                            // A layout object matches when its paper space handle equals the
                            // record's layout value or when the record owns it by handle.
                            if (StringUtils.equals(record.getLayout().getValue(), current.getPaperSpaceHandle())
                                    || StringUtils.equals(current.getOwnerHandle(), record.getHandle())) {
                                complexLayout = current;
                                break;
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstanceOf(e2, Disposable.class))
                            ((Disposable) e2).dispose();
                    }
                    break;
                }
                int layoutType = this.getLayoutKind(layout.getBlockName());
                LayoutEntry entry = new LayoutEntry();
                // A matched layout object's own name takes precedence over the name derived from
                // the block.
                entry.name = complexLayout != null ? complexLayout.getLayoutName() : this.getLayoutDisplayName(layout.getBlockName());
                entry.kind = layoutType;
                entry.blockRecord = blockRecord;
                entry.layout = complexLayout;
                entry.entity = layout;
                entries.addItem(entry);
            }
        } finally {
            if (TypeUtils.isInstanceOf(enumerator2, Disposable.class))
                ((Disposable) enumerator2).dispose();
        }
        // Swaps a model-space entry into the first slot, which every later pass skips.
        if (entries.get_Item(0).kind != 0)
            for (int index = 0; index < entries.size(); index++)
                if (entries.get_Item(index).kind == 0) {
                    LayoutEntry first = entries.get_Item(0);
                    entries.set_Item(0, entries.get_Item(index));
                    entries.set_Item(index, first);
                }

        ObjectList<LayoutEntry> simpleList = new ObjectList<LayoutEntry>();
        // The entries after the first are sorted apart from it: entries with a layout object come
        // before those without, and entries with layout objects are compared by tab order.
        for (int index = 1; index < entries.size(); index++) {
            simpleList.addItem(entries.get_Item(index));
        }
        simpleList.sort(new PointComparer<LayoutEntry>() {
            @Override
            public int compare(LayoutEntry a, LayoutEntry b) {
                if (a == b)
                    return 0;
                if (a.layout == null && b.layout == null)
                    return 0;
                if (a.layout != null && b.layout == null)
                    return -1;
                if (a.layout == null)
                    return 1;
                return StringComparer.compare(a.layout.getTabOrder(), b.layout.getTabOrder());
            }
        });
        // Copies the sorted entries back over slots 1 onward.
        for (int index = 1; index < entries.size(); index++) {
            entries.set_Item(index, simpleList.get_Item(index - 1));
        }
        ObjectList<LayoutEntry> tempList = new ObjectList<LayoutEntry>();
        int firstSimple = -1;
        int firstLayout = -1;
        // Among entries with no layout object, the first kind-1 entry is remembered and the rest
        // are collected to be sorted by suffix.
        for (int index = 1; index < entries.size(); index++) {
            boolean valid = false;
            if (entries.get_Item(index).layout == null) {
                if (firstSimple == -1)
                    firstSimple = index;
                if (entries.get_Item(index).kind == 1 && firstLayout == -1) {
                    firstLayout = index;
                    valid = true;
                }
                if (valid == false)
                    tempList.addItem(entries.get_Item(index));
            }
        }
        // The first unbacked primary paper space is swapped into the first unbacked slot, so it
        // precedes the suffixed paper spaces.
        if (firstSimple != -1) {
            if (firstLayout != -1) {
                LayoutEntry buf = entries.get_Item(firstSimple);
                entries.set_Item(firstSimple, entries.get_Item(firstLayout));
                entries.set_Item(firstLayout, buf);
            }
            // Names without a parsable suffix sort after those with one, and parsed indices are
            // compared with GroupCodeFactory.compare.
            tempList.sort(new PointComparer<LayoutEntry>() {
                @Override
                public int compare(LayoutEntry a, LayoutEntry b) {
                    int[] p = {0};
                    boolean resultA = parseLayoutIndex(a.entity.getBlockName(), p);
                    int indexA = p[0];
                    p = new int[]{0};
                    boolean resultB = parseLayoutIndex(b.entity.getBlockName(), p);
                    int indexB = p[0];
                    if (a == b)
                        return 0;
                    if (resultA == false && resultB == false)
                        return 0;
                    else if (resultA == false)
                        return 1;
                    else if (resultB == false)
                        return -1;
                    else
                        return GroupCodeFactory.compare(indexA, indexB);
                }
            });
            int tempAdded = 0;
            // Refills the unbacked slots that are not kind 1, in order, with the suffix-sorted
            // entries.
            for (int i = 1; i < entries.size(); i++)
                if (entries.get_Item(i).layout == null && entries.get_Item(i).kind != 1) {
                    entries.set_Item(i, tempList.get_Item(tempAdded));
                    tempAdded++;
                }
        }
        return entries.toArray(new LayoutEntry[0]);
    }
}
