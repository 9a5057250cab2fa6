package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.MeshContainer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.MeshPointsItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ObjectBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ValueType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.errors.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/// <summary>
/// Represents a warp resource.
/// </summary>
public abstract class WarpResource extends ResourceBlock implements WarpElement {
    /** The default order value */
    public static final int ORDER_DEFAULT = 4;

    /** The default warp type */
    public static final int SUBTYPE_DEFAULT = 3;

    public static final int DEFAULT_POINT_COUNT = 8;

    public static final int DEFAULT_MESH_SIZE = 8;

    /**The initial value of the warp items */
    public static final int INITIAL_VALUE = 0;

    public static final int DEFAULT_GRID_SIZE = 16;
    public static final int ENVELOPE_SIZE = 8;

    static final String NULL_STRING = "\u0000";
    static final String WARP_KEY = "warp";
    static final String WARP_NAME = "warp";
    static final int HEADER_SIZE = 12;
    static final int MESH_POINT_COUNT = 16;

    static final String WARP_STYLE_KEY = "warpStyle";
    static final String WARP_VALUE_KEY = "warpValue";
    static final String WARP_PERSPECTIVE_KEY = "warpPerspective";
    static final String WARP_PERSPECTIVE_OTHER_KEY = "warpPerspectiveOther";
    static final String WARP_ROTATE_KEY = "warpRotate";
    static final String U_ORDER_KEY = "uOrder";
    static final String V_ORDER_KEY = "vOrder";
    static final String ORIENTATION_KEY = "Ornt";
    static final String HORIZONTAL_KEY = "Hrzn";
    static final String VERTICAL_KEY = "Vrtc";
    static final String WARP_NONE_KEY = "warpNone";
    static final String WARP_CUSTOM_KEY = "warpCustom";
    static final String CUSTOM_ENVELOPE_KEY = "customEnvelopeWarp";
    static final char NULL_CHAR = '\u0000';
    static final String MESH_POINTS_KEY = "meshPoints";
    static final String RATIONAL_POINT_KEY = "rationalPoint";

    private static final String RECTANGLE_KEY = "Rctn";
    private static final String BOUNDS_KEY = "bounds";
    private static final String TOP_KEY = "Top ";
    private static final String LEFT_KEY = "Left";
    private static final String BOTTOM_KEY = "Btom";
    private static final String RIGHT_KEY = "Rght";

    private static final String CONVERSION_ERROR_MESSAGE = "{0} property has `{1}` type. Conversion to the default " +
            "`{2}` type is not supported.";
    private static final String MISSING_KEYS_MESSAGE = "Assigned {0} items miss the expected keys: {1}";
    private static final String UNEXPECTED_SUBSTRUCTURE_MESSAGE =
            "The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.";
    private static final String IGNORED_SUBSTRUCTURE_MESSAGE =
            "The unexpected substructure with key `{0}` of the smart object resource structure with key `{1}` is ignored.";

    private DescriptorItem[] items;
    private ArrayBlock customEnvelope;
    private int resourceType;
    private int meshCount;
    private int gridWidth;
    private String name;
    private DescriptorKey nameObject;
    private DictionaryMap<String, DescriptorItem> itemsByKey;
    private DescriptorItem top, left, bottom, right;
    private double[] values;

    private final Guid collection = new Guid();
    private int version;
    private int partCount;
    private int flags;
    private int size;
    private boolean customStyle;
    private int dataType = 592476268;
    private ObjectBlock warpStyleItem;
    private ObjectBlock warpRotateItem;
    private ColorComponentItem warpValueItem;
    private ColorComponentItem warpPerspectiveItem;
    private ColorComponentItem warpPerspectiveOtherItem;
    private IntResourceItem uOrderItem;
    private IntResourceItem vOrderItem;
    private MeshPointsItem horizontalMeshItem;
    private MeshPointsItem verticalMeshItem;

    /**
     * Creates a new resource
     *
     * @param id          The Guid for the collection.
     * @param customStyle Specifies whether the resource has the custom style.
     */
    WarpResource(Guid id, boolean customStyle) {
        this();
        id.copyTo(this.collection);
        this.customStyle = customStyle;
        this.partCount = 1;
        this.version = 1;
        this.flags = 16;
    }

    /**
     * Creates a new resource with default values.
     */
    WarpResource() {
        this.meshCount = MESH_POINT_COUNT;
        this.resourceType = SUBTYPE_DEFAULT;
        this.name = NULL_STRING;
        this.nameObject = new DescriptorKey(WARP_NAME);
        this.values = new double[DEFAULT_POINT_COUNT];
        initItemsMap();
    }

    /**
     * Returns type of warp.
     */
    @Override
    public final int getType() {
        return resourceType;
    }

    /**
     * Sets type of warp.
     */
    public final void setType(int value) {
        resourceType = value;
    }

    /**
     * Gets the Guid assigned to the collection.
     *
     * @return The collection Guid assigned to the resource.
     */
    @Override
    public Guid getCollection() {
        return this.collection;
    }

    /**
     * Copies the specified Guid into the collection Guid.
     *
     * @param source The source Guid.
     */
    @Override
    public void copyCollectionTo(Guid source) {
        source.copyTo(this.collection);
    }

    /**
     * Gets a value indicating whether the resource has custom style.
     *
     * @return True if the resource has custom style; otherwise, false.
     */
    @Override
    public final boolean isCustomStyle() {
        return this.customStyle;
    }

    /**
     * Sets a value indicating whether the resource has custom style.
     *
     * @param value True if the resource has custom style; otherwise, false.
     */
    @Override
    public final void setCustomStyle(boolean value) {
        this.customStyle = value;
        updateCustomEnvelope();
    }

    /**
     * Gets a version of the resource.
     *
     * @return A version of the resource.
     */
    @Override
    public int getVersion() {
        return this.version;
    }

    /**
     * Sets a version of the resource.
     *
     * @param value The new version of the resource.
     */
    @Override
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Gets the part count of the resource.
     *
     * @return The part count of the resource.
     */
    @Override
    public int getPartCount() {
        return this.partCount;
    }

    /**
     * Sets the part count of the resource.
     *
     * @param value The new part count of the resource.
     */
    @Override
    public void setPartCount(int value) {
        this.partCount = value;
    }

    /**
     * Gets flags of the resource.
     *
     * @return Flags of the resource.
     */
    @Override
    public int getFlags3() {
        return this.flags;
    }

    /**
     * Sets flags of the resource.
     *
     * @param value The new flags of the resource.
     */
    @Override
    public void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Gets a size of the resource.
     *
     * @return A size of the resource.
     */
    @Override
    public int getSize() {
        return this.size;
    }

    /**
     * Sets a size of the resource.
     *
     * @param value The new size of the resource.
     */
    @Override
    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Gets the left coordinate of the rectangle.
     */
    @Override
    public final double getLeft() {
        return getNumericValue(left, LEFT_KEY);
    }

    /**
     * Sets the left coordinate of the rectangle.
     */
    @Override
    public final void setLeft(double value) {
        setNumericValue(left, value);
    }

    /**
     * Gets the top coordinate of the rectangle.
     */
    @Override
    public final double getTop() {
        return getNumericValue(top, "Top");
    }

    /**
     * Sets the top coordinate of the rectangle.
     */
    @Override
    public final void setTop(double value) {
        setNumericValue(top, value);
    }

    /**
     * Gets the right coordinate of the rectangle.
     */
    @Override
    public final double getRight() {
        return getNumericValue(right, "Right");
    }

    /**
     * Sets the right coordinate of the rectangle.
     */
    @Override
    public final void setRight(double value) {
        setNumericValue(right, value);
    }

    /**
     * Gets the bottom coordinate of the rectangle.
     */
    @Override
    public final double getBottom() {
        return getNumericValue(bottom, "Bottom");
    }

    /**
     * Sets the bottom coordinate of the rectangle.
     */
    @Override
    public final void setBottom(double value) {
        setNumericValue(bottom, value);
    }

    /**
     * Gets a rectangle that represents the bounds of the transformation.
     */
    @Override
    public final Rectangle2 getBounds() {
        return Rectangle2.fromLeftTopRightBottom(
                TypeUtils.toInt32(MathUtils.round(this.getLeft())),
                TypeUtils.toInt32(MathUtils.round(this.getTop())),
                TypeUtils.toInt32(MathUtils.round(this.getRight())),
                TypeUtils.toInt32(MathUtils.round(this.getBottom())));
    }

    /**
     * Sets a rectangle that represents the bounds of the transformation.
     */
    @Override
    public final void setBounds(Rectangle2 value) {
        this.setLeft(value.getLeft());
        this.setTop(value.getTop());
        this.setRight(value.getRight());
        this.setBottom(value.getBottom());
    }

    /**
     * Gets the values array.
     */
    @Override
    public double[] getValues() {
        return values;
    }

    @Override
    public void setValues(double[] values) {
        this.values = values;
    }

    /**
     * Gets horizontal mesh control points for use with the custom warp.
     */
    @Override
    public final double[] getHorizontalMeshPoints() {
        if (this.customStyle) return this.horizontalMeshItem.getPoints();

        throw new FormatException2(
                "HorizontalMeshPoints can not be got because resource style is not custom");
    }

    /**
     * Sets horizontal mesh control points for use with the custom warp.
     */
    @Override
    public final void setHorizontalMeshPoints(double[] value) {
        if (value == null)
            throw new ArgumentNullException("value", "HorizontalMeshPoints can not be set to null");

        if (this.customStyle) this.horizontalMeshItem.setPoints(value);
        else throw new FormatException2(
                "HorizontalMeshPoints can not be set because resource style is not custom");
    }

    /**
     * Gets array of vertical mesh control points for use with the custom warp.
     */
    @Override
    public final double[] getVerticalMeshPoints() {
        if (this.customStyle) return this.verticalMeshItem.getPoints();

        throw new FormatException2(
                "VerticalMeshPoints can not be got because resource style is not custom");
    }

    /**
     * Sets array of vertical mesh control points for use with the custom warp.
     */
    @Override
    public final void setVerticalMeshPoints(double[] value) {
        if (value == null)
            throw new ArgumentNullException("value", "VerticalMeshPointsItem can not be set to null");

        if (this.customStyle) this.verticalMeshItem.setPoints(value);
        else throw new FormatException2(
                "VerticalMeshPoints can not be set because resource style is not custom");
    }

    /**
     * Gets number of horizontal mesh control points.
     */
    @Override
    public final int getHorizontalMeshCount() {
        return this.horizontalMeshItem.getCount();
    }

    /**
     * Sets number of horizontal mesh control points.
     */
    @Override
    public final void setHorizontalMeshCount(int value) {
        this.horizontalMeshItem.setCount(value);
    }

    /**
     * Gets number of vertical mesh control points.
     */
    @Override
    public final int getVerticalMeshCount() {
        return this.verticalMeshItem.getCount();
    }

    /**
     * Sets number of vertical mesh control points.
     */
    @Override
    public final void setVerticalMeshCount(int value) {
        this.verticalMeshItem.setCount(value);
    }

    /**
     * Gets signature of the resource.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    //region Warp Item Properties
    @Override
    public final double getWarpValue() {
        return this.warpValueItem.getValue();
    }

    @Override
    public final void setWarpValue(double value) {
        this.warpValueItem.setValue(value);
    }

    @Override
    public final double getWarpPerspective() {
        return this.warpPerspectiveItem.getValue();
    }

    @Override
    public final void setWarpPerspective(double value) {
        this.warpPerspectiveItem.setValue(value);
    }

    @Override
    public final double getWarpPerspectiveOther() {
        return this.warpPerspectiveOtherItem.getValue();
    }

    @Override
    public final void setWarpPerspectiveOther(double value) {
        this.warpPerspectiveOtherItem.setValue(value);
    }

    @Override
    public final int getUOrder() {
        return this.uOrderItem.getValue();
    }

    @Override
    public final void setUOrder(int value) {
        this.uOrderItem.setValue(value);
    }

    @Override
    public final int getVOrder() {
        return this.vOrderItem.getValue();
    }

    @Override
    public final void setVOrder(int value) {
        this.vOrderItem.setValue(value);
    }
    //endregion Warp Item Properties

    /**
     * Gets the array of descriptor items.
     */
    @Override
    public DescriptorItem[] getItems() {
        return this.items;
    }

    /**
     * Sets the array of descriptor items.
     */
    @Override
    public void setItems(DescriptorItem[] value) {
        this.items = value;
        initItemsMap();
        registerItemHandlers();
    }

    final boolean isHorizontal() {
        return HORIZONTAL_KEY.equals(this.warpRotateItem.getEnumValue().getValue());
    }

    final void setHorizontal(boolean value) {
        this.warpRotateItem.setEnumValue(value ? new DescriptorKey(HORIZONTAL_KEY) : new DescriptorKey(VERTICAL_KEY));
    }

    final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    final DescriptorKey getNameObject() {
        return this.nameObject;
    }

    public final void setNameObject(DescriptorKey value) {
        if (value == null) throw new ArgumentNullException("value");

        this.nameObject = value;
    }

    public final int getGridWidth() {
        return this.gridWidth;
    }

    public final void setGridWidth(int value) {
        this.gridWidth = value;
    }

    public final int getGridHeight() {
        return this.meshCount;
    }

    public final void setGridHeight(int value) {
        this.meshCount = value;
    }

    final int getDataType() {
        return this.dataType;
    }

    final void setDataType(int value) {
        this.dataType = value;
    }

    DescriptorItem[] getItemsInternal() {
        return this.items;
    }

    void setItemsInternal(DescriptorItem[] value) {
        this.items = value;
    }

    final boolean isTopNumeric() {
        return TypeUtils.isInstanceOf(this.top, ByteBlock.class);
    }

    final DescriptorItem getItemByKey(String key) {
        return this.itemsByKey.containsKey(key) ? this.itemsByKey.get_Item(key) : null;
    }

    /**
     * Checks whether two objects are equal.
     *
     * @param expected  The expected object.
     * @param actual    The actual object.
     * @param exMessage The exception message.
     */
    public static void checkEqual(Object expected, Object actual, String exMessage) {
        if (!ObjectUtils.areEqual(expected, actual)) throw new FormatException2(exMessage);
    }

    abstract void applyChanges();

    final void initItemsMap() {
        this.itemsByKey = new DictionaryMap<String, DescriptorItem>();
    }

    final DescriptorItem[] createDefaultItems() {
        ObjectList<DescriptorItem> defaultItems = new ObjectList<DescriptorItem>(9);
        top = ByteBlock.create(new DescriptorKey(TOP_KEY), this.dataType, 0.0);
        left = ByteBlock.create(new DescriptorKey(LEFT_KEY), this.dataType, 0.0);
        bottom = ByteBlock.create(new DescriptorKey(BOTTOM_KEY), this.dataType, 0.0);
        right = ByteBlock.create(new DescriptorKey(RIGHT_KEY), this.dataType, 0.0);

        this.warpStyleItem = new ObjectBlock(new DescriptorKey(WARP_STYLE_KEY), new DescriptorKey(WARP_STYLE_KEY),
                new DescriptorKey(this.customStyle ? WARP_CUSTOM_KEY : WARP_NONE_KEY));
        defaultItems.add(this.warpStyleItem);

        this.warpRotateItem = new ObjectBlock(new DescriptorKey(WARP_ROTATE_KEY), new DescriptorKey(ORIENTATION_KEY),
                new DescriptorKey(HORIZONTAL_KEY));
        defaultItems.add(this.warpRotateItem);

        this.warpValueItem = new ColorComponentItem(new DescriptorKey(WARP_VALUE_KEY));
        this.warpValueItem.setValue(0.0);
        defaultItems.addItem(this.warpValueItem);

        defaultItems.addItem(new ArrayBlock(new DescriptorKey(BOUNDS_KEY), new DescriptorKey(RECTANGLE_KEY),
                NULL_STRING, new DescriptorItem[]{top, left, bottom, right}));

        this.warpPerspectiveItem = new ColorComponentItem(new DescriptorKey(WARP_PERSPECTIVE_KEY));
        this.warpPerspectiveItem.setValue(0.0);
        defaultItems.addItem(this.warpPerspectiveItem);

        this.warpPerspectiveOtherItem = new ColorComponentItem(new DescriptorKey(WARP_PERSPECTIVE_OTHER_KEY));
        this.warpPerspectiveOtherItem.setValue(0.0);
        defaultItems.addItem(this.warpPerspectiveOtherItem);

        this.uOrderItem = new IntResourceItem(new DescriptorKey(U_ORDER_KEY));
        this.uOrderItem.setValue(ORDER_DEFAULT);
        defaultItems.addItem(this.uOrderItem);

        this.vOrderItem = new IntResourceItem(new DescriptorKey(V_ORDER_KEY));
        this.vOrderItem.setValue(ORDER_DEFAULT);
        defaultItems.addItem(this.vOrderItem);

        if (this.customStyle) defaultItems.addItem(createCustomEnvelope());

        return defaultItems.toArray(new DescriptorItem[0]);
    }

    final void validateItems(String key, DescriptorItem[] newItems,
                             DictionaryMap<String, Callback<DescriptorItem>> actions) {
        validateItemsWithExclusions(key, newItems, actions, null);
    }

    final void validateItemsWithExclusions(String key, DescriptorItem[] newItems,
                                           DictionaryMap<String, Callback<DescriptorItem>> actions, String[] exclude) {
        ObjectList<String> expectedKeys = new ObjectList<String>(actions.getKeys());
        for (DescriptorItem item : newItems) {
            String itemKey = item.getKey().getValue();
            this.itemsByKey.set_Item(itemKey, item);
            expectedKeys.removeItem(itemKey);
            try {
                actions.get_Item(itemKey).invoke(item);
            } catch (KeyNotFoundException ignored) {
            } catch (ClassCastException ex) {
                throw new FormatException2(StringUtils.format(UNEXPECTED_SUBSTRUCTURE_MESSAGE,
                        new Object[]{itemKey, key}), ex);
            }
        }

        if (exclude != null) {
            for (String ignoredItem : exclude) expectedKeys.removeItem(ignoredItem);
        }

        if (expectedKeys.size() > 0)
            throw new FormatException2(StringUtils.format(MISSING_KEYS_MESSAGE,
                    new Object[]{StringUtils.trim(key, new char[]{NULL_CHAR}),
                            StringUtils.join(",", expectedKeys.toArray(new String[0]))}));
    }

    final void registerItemHandlers() {
        DictionaryMap<String, Callback<DescriptorItem>> actions =
                new DictionaryMap<String, Callback<DescriptorItem>>();

        actions.addItem(BOUNDS_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                loadBounds((ArrayBlock) item);
            }
        });
        actions.addItem(WARP_STYLE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                warpStyleItem = (ObjectBlock) item;
            }
        });
        actions.addItem(WARP_ROTATE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                warpRotateItem = (ObjectBlock) item;
            }
        });
        actions.addItem(WARP_VALUE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                warpValueItem = (ColorComponentItem) item;
            }
        });
        actions.addItem(WARP_PERSPECTIVE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                warpPerspectiveItem = (ColorComponentItem) item;
            }
        });
        actions.addItem(WARP_PERSPECTIVE_OTHER_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                warpPerspectiveOtherItem = (ColorComponentItem) item;
            }
        });
        actions.addItem(U_ORDER_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                uOrderItem = (IntResourceItem) item;
            }
        });
        actions.addItem(V_ORDER_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                vOrderItem = (IntResourceItem) item;
            }
        });
        actions.addItem(CUSTOM_ENVELOPE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                loadCustomEnvelope((ArrayBlock) item);
            }
        });

        validateItemsWithExclusions(WARP_NAME, this.items, actions, new String[]{CUSTOM_ENVELOPE_KEY});
    }

    private double getNumericValue(DescriptorItem item, String key) {
        ColorComponentItem colorComponent = TypeUtils.tryCast(item, ColorComponentItem.class);
        if (colorComponent != null) return colorComponent.getValue();

        ByteBlock rectangleItem = (ByteBlock) item;
        if (rectangleItem.getUnitType() == this.dataType) {
            return rectangleItem.getValue();
        }

        throw new NotSupportedException(StringUtils.format(CONVERSION_ERROR_MESSAGE, new Object[]{key,
                EnumNames.getName(ValueType.class, rectangleItem.getUnitType()),
                EnumNames.getName(ValueType.class, this.dataType)}));
    }

    private void setNumericValue(DescriptorItem item, double value) {
        ColorComponentItem colorComponent = TypeUtils.tryCast(item, ColorComponentItem.class);
        if (colorComponent != null) {
            colorComponent.setValue(value);
        } else {
            ByteBlock rectangleItem = (ByteBlock) item;
            rectangleItem.setValue(value);
            rectangleItem.setUnitType(this.dataType);
        }
    }

    private ArrayBlock createCustomEnvelope() {
        this.horizontalMeshItem = new MeshPointsItem(new DescriptorKey(HORIZONTAL_KEY), this.dataType,
                new double[MESH_POINT_COUNT]);
        this.verticalMeshItem = new MeshPointsItem(new DescriptorKey(VERTICAL_KEY), this.dataType,
                new double[MESH_POINT_COUNT]);
        DescriptorItem[] meshItems = new DescriptorItem[]{
                this.horizontalMeshItem,
                this.verticalMeshItem
        };

        MeshContainer meshContainer = new MeshContainer(MESH_POINTS_KEY, RATIONAL_POINT_KEY, meshItems);

        this.customEnvelope = new ArrayBlock(
                new DescriptorKey(CUSTOM_ENVELOPE_KEY),
                new DescriptorKey(CUSTOM_ENVELOPE_KEY),
                NULL_STRING,
                new DescriptorItem[]{meshContainer});

        return this.customEnvelope;
    }

    private void updateCustomEnvelope() {
        boolean isNewStyleCustom = this.customEnvelope != null;
        boolean customIsRemoved = false;
        int oldLen = this.items.length;
        int newLen = oldLen;

        if (this.customStyle && !isNewStyleCustom) {
            this.warpStyleItem.setEnumValue(new DescriptorKey(WARP_CUSTOM_KEY));
            this.itemsByKey.addItem(CUSTOM_ENVELOPE_KEY, createCustomEnvelope());
            newLen++;
        } else if (!this.customStyle && isNewStyleCustom) {
            this.warpStyleItem.setEnumValue(new DescriptorKey(WARP_NONE_KEY));
            this.itemsByKey.removeItemByKey(CUSTOM_ENVELOPE_KEY);
            this.customEnvelope = null;
            customIsRemoved = true;
            newLen--;
        } else return;

        DescriptorItem[] newItems = new DescriptorItem[newLen];
        DescriptorItem[] oldItems = this.items;
        int j = 0;
        for (int i = 0; i < newLen; i++) {
            // Skip the removed custom envelope item wherever it stands among the old items
            if (customIsRemoved && CUSTOM_ENVELOPE_KEY.equals(oldItems[j].getKey().getValue())) {
                j++;
            }
            newItems[i] = i < oldLen ? oldItems[j++] : this.customEnvelope;
        }

        this.items = newItems;
    }

    private void loadCustomEnvelope(ArrayBlock customEnvelopeWarp) {
        this.customEnvelope = customEnvelopeWarp;
        this.customStyle = WARP_CUSTOM_KEY.equals(this.warpStyleItem.getEnumValue().getValue());
        if (this.customStyle) {
            final DescriptorItem[] unpackedItems = (((MeshContainer) customEnvelopeWarp.getItems()[0]).getItems());
            for (DescriptorItem unpackedItem : unpackedItems) {
                if (HORIZONTAL_KEY.equals(unpackedItem.getKey().getValue())) {
                    this.horizontalMeshItem = (MeshPointsItem) unpackedItem;
                } else if (VERTICAL_KEY.equals(unpackedItem.getKey().getValue())) {
                    this.verticalMeshItem = (MeshPointsItem) unpackedItem;
                }
            }
        }
    }

    private void loadBounds(ArrayBlock bounds) {
        DictionaryMap<String, Callback<DescriptorItem>> actions = new DictionaryMap<String, Callback<DescriptorItem>>();
        actions.addItem(TOP_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                top = item;
            }
        });
        actions.addItem(LEFT_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                left = item;
            }
        });
        actions.addItem(BOTTOM_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                bottom = item;
            }
        });
        actions.addItem(RIGHT_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                right = item;
            }
        });

        validateItems(BOUNDS_KEY, bounds.getItems(), actions);
        ByteBlock topItem = TypeUtils.tryCast(top, ByteBlock.class);
        this.dataType = topItem == null ? 592476268 : topItem.getUnitType();

        validateBoundsType();
    }

    private void validateBoundsType() {
        ByteBlock rightItem = TypeUtils.tryCast(right, ByteBlock.class);
        if (rightItem != null && rightItem.getUnitType() != this.dataType) {
            throw new NotSupportedException(StringUtils.format(CONVERSION_ERROR_MESSAGE, new Object[]{"Right",
                    EnumNames.getName(ValueType.class, rightItem.getUnitType()),
                    EnumNames.getName(ValueType.class, this.dataType)}));
        }

        ByteBlock bottomItem = TypeUtils.tryCast(bottom, ByteBlock.class);
        if (bottomItem != null && bottomItem.getUnitType() != this.dataType) {
            throw new NotSupportedException(StringUtils.format(CONVERSION_ERROR_MESSAGE, new Object[]{"Bottom",
                    EnumNames.getName(ValueType.class, bottomItem.getUnitType()),
                    EnumNames.getName(ValueType.class, this.dataType)}));
        }

        ByteBlock leftItem = TypeUtils.tryCast(left, ByteBlock.class);
        if (leftItem != null && leftItem.getUnitType() != this.dataType) {
            throw new NotSupportedException(StringUtils.format(CONVERSION_ERROR_MESSAGE, new Object[]{LEFT_KEY,
                    EnumNames.getName(ValueType.class, leftItem.getUnitType()),
                    EnumNames.getName(ValueType.class, this.dataType)}));
        }
    }
}
