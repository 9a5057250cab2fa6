/*
 * Keeps a placed-layer descriptor as a list of typed descriptor items and exposes its fields as
 * properties that read and write those items directly. Items come either from applyChanges, which
 * builds a default list, or from a list given to setItems, and both routes end in bindItems, which
 * walks the list by key and stores a reference to each known item in a field. Most getters and
 * setters then go through those references, so they need applyChanges or setItems to have run
 * first. readFrom writes the signature, type, grid height, name, class key and items to a stream,
 * and getLength computes the matching byte count. The transform and non-affine lists are mirrored
 * as double arrays, and the warp block's items are kept in step with the superclass through
 * getItemsInternal and setItemsInternal.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Guid;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ArrayBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ByteBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.ColorComponentItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.IntResourceItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p377.KeyDescriptorListResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.StringItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.quadrilateral.Quadrilateral;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Placed layer data descriptor, written under the {@code soLD} signature.
 */
public abstract class AbstractFrameBlock extends WarpResource implements DoubleItem {

    /**
     * Width in bytes of the signature and of each 32-bit value in the written block; getLength
     * counts four such slots, for signature, type, grid height and item count.
     */
    public static final int SIZE_CONST = 4;
    /**
     * Written by readFrom as a fixed four-character string, directly before the type and grid
     * height.
     */
    public static final String SIGNATURE = "soLD";
    public static final int VERSION = 4;

    static final String BOUNDS_KEY2 = "bounds";
    static final String TOP_KEY2 = "Top ";
    static final String LEFT_KEY2 = "Left";
    static final String BOTTOM_KEY2 = "Btom";
    static final String RIGHT_KEY2 = "Rght";
    static final String COMP_INFO_KEY = "compInfo";
    static final String COMP_ID_KEY = "compID";
    static final String ORIGINAL_COMP_ID_KEY = "originalCompID";
    static final String NULL_KEY = "null";
    static final String ID_KEY = "Idnt";
    static final String PLACED_KEY = "placed";
    static final String PAGE_NUMBER_KEY = "PgNm";
    static final String TOTAL_PAGES_KEY = "totalPages";
    static final String CROP_KEY = "Crop";
    static final String FRAME_STEP_KEY = "frameStep";
    static final String DURATION_KEY = "duration";
    static final String FRAME_COUNT_KEY = "frameCount";
    static final String ANNOTATION_KEY = "Annt";
    static final String TYPE_KEY = "Type";
    static final String TRANSFORM_KEY = "Trnf";
    static final String NON_AFFINE_TRANSFORM_KEY = "nonAffineTransform";
    static final String SIZE_KEY = "Sz  ";
    static final String RESULT_KEY = "Rslt";
    static final String COMP_KEY = "comp";
    static final String NUMERATOR_KEY = "numerator";
    static final String DENOMINATOR_KEY = "denominator";    
    static final String WIDTH_KEY = "Wdth";
    static final String HEIGHT_KEY = "Hght";
    /**
     * Value the comp getters return when their items are absent, and the starting value of new
     * comp, compID and originalCompID items; the comp setters accept it as a no-op when the item
     * is missing.
     */
    static final int NOT_SET = -1;
    //Exceptions
    static final String ITEMS_NULL_MESSAGE = "Items property cannot be null.";
    static final String COMP_UNAVAILABLE_MESSAGE = "You cannot set Comp property, because it is not available";
    static final String COMP_ID_UNAVAILABLE_MESSAGE = "You cannot set CompId property, because it is not available";
    static final String ORIGINAL_COMP_ID_UNAVAILABLE_MESSAGE = "You cannot set OriginalCompId property, because it is not available";
    static final String CROP_UNAVAILABLE_MESSAGE = "You cannot access Crop property, because it is not available";
    /**
     * Handed to validateItemsWithExclusions as the exclusion keys when bindItems checks the
     * top-level items.
     */
    static final String[] PROPERTY_KEYS = new String[] { COMP_INFO_KEY, CROP_KEY, COMP_KEY };
    private static final String POINT_KEY = "Pnt ";
    /**
     * Whether comp and compInfo belong to the list: the constructor sets it, applyChanges reads it
     * to decide whether to create them, and bindItems clears it and sets it again only when a comp
     * or compInfo item is found.
     */
    private boolean hasComp;
    /**
     * Mirror of the nonAffineTransform list; it starts as eight zeros, so createNonAffine builds
     * an eight-entry list, and binding replaces it with an array sized by the parsed list.
     */
    private double[] nonAffineValues;
    /**
     * Top-level item list; only setItems assigns it and it rejects null, so it is null only until
     * applyChanges or setItems has run.
     */
    private DescriptorItem[] items2;
    private IntResourceItem compId;
    private IntResourceItem originalCompId;
    private ArrayBlock warp;
    private StringItem idProperty;
    /**
     * setPlaced copies into this object in place, while applyPlaced replaces it with a new Guid
     * when items are bound.
     */
    private Guid placedValue = new Guid();
    private StringItem placedProperty;
    private IntResourceItem pageNumber;
    private IntResourceItem totalPages;
    private IntResourceItem crop;
    private IntResourceItem frameCount;
    private IntResourceItem annotation;
    private IntResourceItem type;
    private KeyDescriptorListResource transformProperty;
    private KeyDescriptorListResource nonAffineProperty;
    private ByteBlock resultProperty;
    private IntResourceItem compProperty;
    private ColorComponentItem widthProperty;
    private ColorComponentItem heightProperty;
    private IntResourceItem frameStepNumerator;
    private IntResourceItem frameStepDenominator;
    private IntResourceItem durationNumerator;
    private IntResourceItem durationDenominator;

    /**
     * Initializes a new instance of the {@link AbstractFrameBlock} class.
     * 
     * @param hasComp Whether the {@code comp} and {@code compInfo} items are created.
     */
    AbstractFrameBlock(Guid collection, boolean isPlaced, boolean hasComp) {
        super(collection.getBytes(), isPlaced);
        setNameObject(new DescriptorKey(NULL_KEY));
        setType(4);
        // Decides whether applyChanges appends the comp and compInfo items; every instance is
        // keyed by the null name and given type 4 before this.
        this.hasComp = hasComp;
        this.nonAffineValues = new double[8];
    }

    /**
     * Initializes a new instance of the {@link AbstractFrameBlock} class.
     */
    AbstractFrameBlock() {
        setNameObject(new DescriptorKey(NULL_KEY));
        setType(4);
        // The parameterless form enables comp and compInfo.
        this.hasComp = true;
        this.nonAffineValues = new double[8];
    }

    /**
     * Returns NOT_SET (-1) when compInfo was not created or not found during binding, instead of
     * failing.
     */
    public final int getCompId() {
        return this.compId == null ? NOT_SET : this.compId.getValue();
    }

    /**
     * A missing compID item accepts only NOT_SET, as a no-op; any other value, for example 5,
     * throws ArgumentOutOfRangeException, so -1 can be passed whether or not compInfo exists.
     */
    public final void setCompId(int value) {
        if (this.compId == null) {
            if (value == NOT_SET) {
                return;
            }
            throw new ArgumentOutOfRangeException(AbstractFrameBlock.COMP_ID_UNAVAILABLE_MESSAGE);
        }
        this.compId.setValue(value);
    }

    public final int getOriginalCompId() {
        return this.originalCompId == null ? NOT_SET : this.originalCompId.getValue();
    }

    /**
     * Same rule as setCompId, applied to the originalCompID item.
     */
    final void setOriginalCompId(int value) {
        if (this.originalCompId == null) {
            if (value == NOT_SET) {
                return;
            }
            throw new ArgumentOutOfRangeException(AbstractFrameBlock.ORIGINAL_COMP_ID_UNAVAILABLE_MESSAGE);
        }
        this.originalCompId.setValue(value);
    }

    @Override
    public Guid getCollection() {
        return super.getCollection();
    }

    @Override
    public void copyCollectionTo(Guid value) {
        super.copyCollectionTo(value);
        this.idProperty.setValue(StringUtils.concat(new String[] { value.toString(), "\0" }));
    }

    /**
     * Returns the stored object itself, so a reference taken earlier sees later setPlaced calls,
     * until binding replaces the object.
     */
    @Override
    public final Guid getPlaced() {
        return this.placedValue;
    }

    @Override
    public final void setPlaced(Guid value) {
        // value is copied into the existing placedValue rather than stored, then the placed item
        // gets its text plus a trailing NUL; a null value fails on copyTo before either field
        // changes.
        value.copyTo(this.placedValue);
        this.placedProperty.setValue(StringUtils.concat(new String[] { value.toString(), "\0" }));
    }

    /**
     * The interface's version is held in the PgNm item and the part count below in totalPages;
     * applyChanges starts both at 1.
     */
    @Override
    public int getVersion() {
        return this.pageNumber.getValue();
    }

    @Override
    public void setVersion(int value) {
        this.pageNumber.setValue(value);
    }

    @Override
    public int getPartCount() {
        return this.totalPages.getValue();
    }

    @Override
    public void setPartCount(int value) {
        this.totalPages.setValue(value);
    }

    /**
     * getFlags3 and setFlags use the Annt item, which applyChanges starts at 16; getFlags further
     * down returns a fixed 10 instead.
     */
    @Override
    public int getFlags3() {
        return this.annotation.getValue();
    }

    @Override
    public void setFlags(int value) {
        this.annotation.setValue(value);
    }

    /**
     * Size is held in the Type item, which applyChanges starts at 0.
     */
    @Override
    public int getSize() {
        return this.type.getValue();
    }

    @Override
    public void setSize(int value) {
        this.type.setValue(value);
    }

    @Override
    public double[] getValues() {
        return super.getValues();
    }

    @Override
    public void setValues(double[] value) {
        // The transform list is written first, so a length mismatch throws from writeDoubles
        // before the superclass values change; the list length was fixed when createTransform or
        // binding produced it.
        AbstractFrameBlock.writeDoubles(this.transformProperty, value);
        super.setValues(value);
    }

    public final double[] getNonAffineValues() {
        return this.nonAffineValues;
    }

    public final void setNonAffineValues(double[] value) {
        // Same order as setValues; the array is then kept as given, not copied, so later edits to
        // it change getNonAffineValues but not the items.
        AbstractFrameBlock.writeDoubles(this.nonAffineProperty, value);
        this.nonAffineValues = value;
    }

    @Override
    public int getSignature() {
        return 0x3842494D;
    }

    @Override
    public int getLength() {
        // Mirrors readFrom: three slots for signature, type and grid height, the length-prefixed
        // UTF-16 name, one slot for the item count, the class key and each non-null item. For a
        // 10-byte name, an 8-byte class key and items totalling 100 bytes this gives
        // 12+10+4+8+100=134 before alignSize.
        int newSize = 3 * SIZE_CONST + BinaryStreamHelper.getPrefixedUtf16Size(getName()) + SIZE_CONST + getNameObject().getLength();
        if (getItems() != null) {
            for (DescriptorItem dItem : getItems()) {
                if (dItem != null) {
                    newSize += dItem.getLength();
                }
            }
        }
        return ResourceUtils.alignSize(newSize);
    }

    @Override
    public int getFlags() {
        return 10;
    }

    @Override
    public DescriptorItem[] getItems() {
        return this.items2;
    }

    @Override
    public void setItems(DescriptorItem[] value) {
        // A null list throws ArgumentOutOfRangeException and leaves the old list and references as
        // they were.
        if (value == null) {
            throw new ArgumentOutOfRangeException(AbstractFrameBlock.ITEMS_NULL_MESSAGE);
        } else {
            this.items2 = value;
            // Runs after the list is stored so the references it collects point into the new list.
            bindItems();
        }
    }

    /**
     * Unlike the comp accessors, crop has no NOT_SET fallback: getter and setter both throw while
     * no Crop item has been bound.
     */
    public final int getCrop() {
        if (this.crop == null) {
            throw new ArgumentOutOfRangeException(AbstractFrameBlock.CROP_UNAVAILABLE_MESSAGE);
        }
        return this.crop.getValue();
    }

    public final void setCrop(int value) {
        if (this.crop == null) {
            throw new ArgumentOutOfRangeException(AbstractFrameBlock.CROP_UNAVAILABLE_MESSAGE);
        }
        this.crop.setValue(value);
    }

    /**
     * From here on, accessors dereference their item directly and throw NullPointerException until
     * applyChanges or setItems has bound it.
     */
    public final int getFrameCount() {
        return this.frameCount.getValue();
    }

    public final void setFrameCount(int value) {
        this.frameCount.setValue(value);
    }

    /**
     * getResult and getResultRaw read two views of the same Rslt item; setResult passes a double
     * and setResultRaw an int to its setValue.
     */
    public final double getResult() {
        return this.resultProperty.getValue();
    }

    public final void setResult(double value) {
        this.resultProperty.setValue(value);
    }

    public final int getResultRaw() {
        return this.resultProperty.getRawValue();
    }

    public final void setResultRaw(int value) {
        this.resultProperty.setValue(value);
    }

    /**
     * Returns NOT_SET when no comp item exists; setComp follows the same -1 no-op rule as
     * setCompId.
     */
    public final int getComp() {
        return this.compProperty == null ? NOT_SET : this.compProperty.getValue();
    }

    public final void setComp(int value) {
        if (this.compProperty == null) {
            if (value == NOT_SET) {
                return;
            }
            throw new ArgumentOutOfRangeException(AbstractFrameBlock.COMP_UNAVAILABLE_MESSAGE);
        }
        this.compProperty.setValue(value);
    }

    public final double getWidth() {
        return this.widthProperty.getValue();
    }

    public final void setWidth(double value) {
        this.widthProperty.setValue(value);
    }

    public final double getHeight() {
        return this.heightProperty.getValue();
    }

    public final void setHeight(double value) {
        this.heightProperty.setValue(value);
    }

    public final int getFrameStepNumerator() {
        return this.frameStepNumerator.getValue();
    }

    public final void setFrameStepNumerator(int value) {
        this.frameStepNumerator.setValue(value);
    }

    public final int getFrameStepDenominator() {
        return this.frameStepDenominator.getValue();
    }

    public final void setFrameStepDenominator(int value) {
        this.frameStepDenominator.setValue(value);
    }

    public final int getDurationNumerator() {
        return this.durationNumerator.getValue();
    }

    public final void setDurationNumerator(int value) {
        this.durationNumerator.setValue(value);
    }

    public final int getDurationDenominator() {
        return this.durationDenominator.getValue();
    }

    public final void setDurationDenominator(int value) {
        this.durationDenominator.setValue(value);
    }

    @Override
    DescriptorItem[] getItemsInternal() {
        // Inherited item access goes through the warp block, so warp must have been created by
        // applyChanges or bound by setItems first.
        return this.warp.getItems();
    }

    @Override
    void setItemsInternal(DescriptorItem[] value) {
        // Updates the warp block and the superclass with the same array so both report the same
        // items.
        this.warp.setItems(value);
        super.setItemsInternal(value);
    }

    @Override
    public void readFrom(DwgOutputStream stream, int length) {
        // Writes the header, then signature, type, grid height, name and class key, then the item
        // count and each item; a null list is written as four zero bytes of count. start is taken
        // after the header, so writeLength measures only what follows it.
        writeHeader(stream);
        long start = stream.getPosition();
        BinaryStreamHelper.writeFixedString(stream, SIGNATURE, SIZE_CONST);
        stream.write(ByteConverter2.toBytes(getType()));
        stream.write(ByteConverter2.toBytes(getGridHeight()));
        BinaryStreamHelper.writeUtf16String(stream, getName());
        getNameObject().write(stream);
        if (getItems() != null) {
            stream.write(ByteConverter2.toBytes(getItems().length));
            for (DescriptorItem i : this.getItems()) {
                i.write(stream);
            }
        } else {
            stream.write(new byte[SIZE_CONST]);
        }
        ResourceUtils.writeLength(stream, start);
    }

    /**
     * Reads each element as a ColorComponentItem, so another element type throws
     * ClassCastException; an empty list gives an empty array, and a null list throws
     * ArgumentNullException.
     */
    static double[] toDoubleArray(KeyDescriptorListResource list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        double[] values = new double[list.getCount()];
        for (int index = 0; index < list.getCount(); index++) {
            ColorComponentItem item = (ColorComponentItem) list.getElements()[index];
            values[index] = item.getValue();
        }

        return values;
    }

    /**
     * Every check runs before any write, so a rejected call leaves the list untouched; an
     * eight-entry list given four values throws and keeps its old numbers.
     */
    static void writeDoubles(KeyDescriptorListResource list, double[] values) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        if (list.getCount() != values.length) {
            throw new ArgumentOutOfRangeException("The values array must contain the same number of double values as the list structure.");
        }

        // Values are matched to entries by position, which is the order createTransform and
        // createNonAffine gave them.
        for (int index = 0; index < list.getCount(); index++) {
            ColorComponentItem item = (ColorComponentItem) list.getElements()[index];
            item.setValue(values[index]);
        }
    }

    /**
     * Builds the default list in written order: Idnt, placed, PgNm, totalPages, Crop, frameStep,
     * duration, frameCount, Annt, Type, Trnf, nonAffineTransform, warp, Sz and Rslt, then comp and
     * compInfo when hasComp is set, which is 17 items and matches the initial capacity.
     */
    @Override
    void applyChanges() {
        ObjectList<DescriptorItem> fields = new ObjectList<DescriptorItem>(17);
        StringItem id = new StringItem(new DescriptorKey(ID_KEY));
        // The identifier comes from getCollection at this moment, so the collection must be set
        // before this runs.
        id.setValue(getCollection().toString());
        this.idProperty = id;
        fields.addItem(id);

        StringItem placed = new StringItem(new DescriptorKey(PLACED_KEY));
        placed.setValue(this.placedValue.toString());
        this.placedProperty = placed;
        fields.addItem(placed);

        IntResourceItem pageNumber = new IntResourceItem(new DescriptorKey(PAGE_NUMBER_KEY));
        pageNumber.setValue(1);
        this.pageNumber = pageNumber;
        fields.addItem(pageNumber);

        IntResourceItem totalPages = new IntResourceItem(new DescriptorKey(TOTAL_PAGES_KEY));
        totalPages.setValue(1);
        this.totalPages = totalPages;
        fields.addItem(totalPages);

        IntResourceItem crop = new IntResourceItem(new DescriptorKey(CROP_KEY));
        crop.setValue(1);
        this.crop = crop;
        fields.addItem(crop);

        // The create helpers store their own child references while building, so the fields are
        // filled even before setItems binds the list.
        DescriptorItem frameStep = createNumeratorDenominatorFrameStep();
        fields.addItem(frameStep);

        ArrayBlock duration = createDuration();
        fields.addItem(duration);

        IntResourceItem frameCount = new IntResourceItem(new DescriptorKey(FRAME_COUNT_KEY));
        frameCount.setValue(1);
        this.frameCount = frameCount;
        fields.addItem(frameCount);

        IntResourceItem annotation = new IntResourceItem(new DescriptorKey(ANNOTATION_KEY));
        annotation.setValue(16);
        this.annotation = annotation;
        fields.addItem(annotation);

        IntResourceItem type = new IntResourceItem(new DescriptorKey(TYPE_KEY));
        type.setValue(0);
        this.type = type;
        fields.addItem(type);

        // The transform length follows getValues at this moment, so later setValues calls must
        // pass that many values.
        DescriptorItem transform = createTransform();
        fields.addItem(transform);

        DescriptorItem nonAffine = createNonAffine();
        fields.addItem(nonAffine);

        DescriptorItem warp = createWarp();
        fields.addItem(warp);

        ArrayBlock size = createSize();
        fields.addItem(size);

        ByteBlock result = new ByteBlock(new DescriptorKey(RESULT_KEY));
        result.setValue(72.0);
        // Both setValue calls run on the same item in this order; setResultRaw later uses the
        // int-argument call.
        result.setValue(0x2352736C);
        this.resultProperty = result;
        fields.addItem(result);

        if (this.hasComp) {
            IntResourceItem comp = new IntResourceItem(new DescriptorKey(COMP_KEY));
            comp.setValue(NOT_SET);
            this.compProperty = comp;
            fields.addItem(comp);

            ArrayBlock compInfo = createCompInfo();
            fields.addItem(compInfo);
        } else {
            // Without comp, the comp, compID and originalCompID accessors fall back to NOT_SET;
            // bindItems clears these fields too.
            this.compProperty = null;
            this.compId = null;
            this.originalCompId = null;
        }

        // setItems sends the list through bindItems, which reassigns each reference to the objects
        // just built and restores hasComp only if comp is found.
        setItems(fields.toArray(new DescriptorItem[0]));
    }

    /**
     * Sets the bounds, size, transform and non-affine transform from the rectangle.
     * 
     * @param image The rectangle.
     */
    public final void setPlacedFromImage(Rectangle2 image) {
        // Sets bounds, the Sz width and height, the transform from the rectangle's quadrilateral,
        // and the non-affine list as a copy of the transform. Both lists must have as many entries
        // as the quadrilateral array, or writeDoubles throws after bounds, width and height have
        // already changed.
        setBounds(image);
        setWidth((double) image.getWidth());
        setHeight((double) image.getHeight());

        Quadrilateral points = new Quadrilateral(image);
        setValues(points.toArray());

        setNonAffineValues(getValues());
    }

    private ArrayBlock createDuration() {
        IntResourceItem numerator = new IntResourceItem(new DescriptorKey(NUMERATOR_KEY));
        numerator.setValue(0);
        this.durationNumerator = numerator;
        IntResourceItem denominator = new IntResourceItem(new DescriptorKey(DENOMINATOR_KEY));
        // Duration and frame step both start at a numerator of 0 over a denominator of 600.
        denominator.setValue(600);
        this.durationDenominator = denominator;
        return new ArrayBlock(new DescriptorKey(DURATION_KEY), new DescriptorKey(NULL_KEY), "\0", new DescriptorItem[] { numerator, denominator });
    }

    private ArrayBlock createNumeratorDenominatorFrameStep() {
        IntResourceItem numerator = new IntResourceItem(new DescriptorKey(NUMERATOR_KEY));
        numerator.setValue(0);
        this.frameStepNumerator = numerator;
        IntResourceItem denominator = new IntResourceItem(new DescriptorKey(DENOMINATOR_KEY));
        denominator.setValue(600);
        this.frameStepDenominator = denominator;
        return new ArrayBlock(new DescriptorKey(FRAME_STEP_KEY), new DescriptorKey(NULL_KEY), "\0", new DescriptorItem[] { numerator, denominator });
    }

    /**
     * The Sz block uses the Pnt class key; width and height stay 0.0 until setWidth, setHeight or
     * setPlacedFromImage.
     */
    private ArrayBlock createSize() {
        ColorComponentItem width = new ColorComponentItem(new DescriptorKey(WIDTH_KEY));
        width.setValue(0.0);
        this.widthProperty = width;
        ColorComponentItem height = new ColorComponentItem(new DescriptorKey(HEIGHT_KEY));
        height.setValue(0.0);
        this.heightProperty = height;
        return new ArrayBlock(new DescriptorKey(SIZE_KEY), new DescriptorKey(POINT_KEY), "\0", new DescriptorItem[] { width, height });
    }

    /**
     * compID and originalCompID both start at NOT_SET, which the comp getters also return when the
     * block is absent.
     */
    private ArrayBlock createCompInfo() {
        IntResourceItem compId = new IntResourceItem(new DescriptorKey(COMP_ID_KEY));
        compId.setValue(NOT_SET);
        this.compId = compId;
        IntResourceItem originalCompId = new IntResourceItem(new DescriptorKey(ORIGINAL_COMP_ID_KEY));
        originalCompId.setValue(NOT_SET);
        this.originalCompId = originalCompId;
        return new ArrayBlock(new DescriptorKey(COMP_INFO_KEY), new DescriptorKey(NULL_KEY), "\0", new DescriptorItem[] {
                (DescriptorItem) compId,
                (DescriptorItem) originalCompId
        });
    }

    private KeyDescriptorListResource createTransform() {
        double[] points = getValues();
        int count = points.length;
        DescriptorItem[] items = new DescriptorItem[count];

        for (int i = 0; i < count; i++) {
            ColorComponentItem item = new ColorComponentItem(new DescriptorKey(GroupCodeFactory.getCode(i)));
            item.setValue(points[i]);
            items[i] = item;
        }

        KeyDescriptorListResource transform = new KeyDescriptorListResource(new DescriptorKey(TRANSFORM_KEY));
        transform.setItems(items);

        this.transformProperty = transform;

        return transform;
    }

    private KeyDescriptorListResource createNonAffine() {
        // The list length follows nonAffineValues, eight unless binding replaced the array.
        int count = this.nonAffineValues.length;
        DescriptorItem[] items = new DescriptorItem[count];

        for (int i = 0; i < count; i++) {
            ColorComponentItem item = new ColorComponentItem(new DescriptorKey(GroupCodeFactory.getCode(i)));
            item.setValue(this.nonAffineValues[i]);
            items[i] = item;
        }

        KeyDescriptorListResource nonAffine = new KeyDescriptorListResource(new DescriptorKey(NON_AFFINE_TRANSFORM_KEY));
        nonAffine.setItems(items);

        this.nonAffineProperty = nonAffine;
        return nonAffine;
    }

    private ArrayBlock createWarp() {
        DescriptorItem[] warpItems = createDefaultItems();
        ArrayBlock warp = new ArrayBlock(new DescriptorKey("warp"), new DescriptorKey("warp"), "\0", warpItems);
        this.warp = warp;
        // Calls the superclass version directly, skipping the override, because the warp block was
        // just built with this same array.
        super.setItemsInternal(warpItems);
        return warp;
    }

    /**
     * Comp state is cleared first, so a list without comp or compInfo leaves the comp accessors
     * returning NOT_SET; other references are not cleared and keep their earlier objects when
     * their key is missing from the new list.
     */
    private void bindItems() {
        initItemsMap();
        this.hasComp = false;
        this.compProperty = null;
        this.compId = null;
        this.originalCompId = null;

        // Maps each top-level key to a callback that stores or unpacks the matching item; the
        // composite frameStep, duration, warp, Sz and compInfo items go to the apply methods
        // below, which bind their children.
        DictionaryMap<DescriptorItem> dictionary = new DictionaryMap<DescriptorItem>();
        dictionary.addItem(ID_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyIdentifier(i);
            }
        });
        dictionary.addItem(PLACED_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyPlaced(i);
            }
        });
        dictionary.addItem(PAGE_NUMBER_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.pageNumber = (IntResourceItem) i;
            }
        });
        dictionary.addItem(TOTAL_PAGES_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.totalPages = (IntResourceItem) i;
            }
        });
        dictionary.addItem(CROP_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.crop = (IntResourceItem) i;
            }
        });
        dictionary.addItem(FRAME_STEP_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyFrameStep(i);
            }
        });
        dictionary.addItem(DURATION_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyDuration(i);
            }
        });
        dictionary.addItem(FRAME_COUNT_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.frameCount = (IntResourceItem) i;
            }
        });
        dictionary.addItem(ANNOTATION_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.annotation = (IntResourceItem) i;
            }
        });
        dictionary.addItem(TYPE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.type = (IntResourceItem) i;
            }
        });
        dictionary.addItem(TRANSFORM_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyTransform(i);
            }
        });
        dictionary.addItem(NON_AFFINE_TRANSFORM_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyNonAffine(i);
            }
        });
        dictionary.addItem("warp", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyWarp(i);
            }
        });
        dictionary.addItem(SIZE_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applySize(i);
            }
        });
        dictionary.addItem(RESULT_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.resultProperty = (ByteBlock) i;
            }
        });
        dictionary.addItem(COMP_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.compProperty = (IntResourceItem) i;
                // Finding comp sets hasComp again after the reset above.
                AbstractFrameBlock.this.hasComp = true;
            }
        });
        dictionary.addItem(COMP_INFO_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.applyCompInfo(i);
            }
        });
        validateItemsWithExclusions("\0", this.getItems(), dictionary, AbstractFrameBlock.PROPERTY_KEYS);

    }

    /**
     * Replaces the mirrored array with one sized by the list, so setNonAffineValues must then
     * match that count.
     */
    private void applyNonAffine(DescriptorItem i) {
        this.nonAffineProperty = (KeyDescriptorListResource) i;
        this.nonAffineValues = AbstractFrameBlock.toDoubleArray(this.nonAffineProperty);
    }

    private void applyTransform(DescriptorItem i) {
        this.transformProperty = (KeyDescriptorListResource) i;
        // Goes through setValues so the superclass values follow the parsed list; the write back
        // into the same list stores identical numbers.
        this.setValues(AbstractFrameBlock.toDoubleArray(this.transformProperty));
    }

    private void applyCompInfo(DescriptorItem i) {
        ArrayBlock a = (ArrayBlock) i;
        // A compInfo item alone sets hasComp; its two children are bound by a nested validateItems
        // over the block's own items.
        this.hasComp = true;
        DictionaryMap<DescriptorItem> dictionary = new DictionaryMap<DescriptorItem>();
        dictionary.addItem(COMP_ID_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.compId = (IntResourceItem) i;
            }
        });
        dictionary.addItem(ORIGINAL_COMP_ID_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.originalCompId = (IntResourceItem) i;
            }
        });
        validateItems(COMP_INFO_KEY, a.getItems(), dictionary);
    }

    /**
     * Binds the width and height items found inside the Sz block.
     */
    private void applySize(DescriptorItem i) {
        ArrayBlock a = (ArrayBlock) i;
        DictionaryMap<DescriptorItem> dictionary = new DictionaryMap<DescriptorItem>();
        dictionary.addItem(WIDTH_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.widthProperty = (ColorComponentItem) i;
            }
        });
        dictionary.addItem(HEIGHT_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.heightProperty = (ColorComponentItem) i;
            }
        });
        validateItems(SIZE_KEY, a.getItems(), dictionary);
    }

    private void applyWarp(DescriptorItem i) {
        // warp is assigned before registerItemHandlers runs because getItemsInternal and
        // setItemsInternal reach the items through this field.
        this.warp = (ArrayBlock) i;
        this.registerItemHandlers();
    }

    private void applyDuration(DescriptorItem i) {
        ArrayBlock array = (ArrayBlock) i;
        // Duration and frame step share the numerator and denominator keys, so each block gets its
        // own dictionary scoped to its items.
        DictionaryMap<DescriptorItem> dictionary = new DictionaryMap<DescriptorItem>();
        dictionary.addItem(NUMERATOR_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.durationNumerator = (IntResourceItem) i;
            }
        });
        dictionary.addItem(DENOMINATOR_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.durationDenominator = (IntResourceItem) i;
            }
        });
        validateItems(DURATION_KEY, array.getItems(), dictionary);
    }

    private void applyFrameStep(DescriptorItem i) {
        ArrayBlock array = (ArrayBlock) i;
        DictionaryMap<DescriptorItem> dictionary = new DictionaryMap<DescriptorItem>();
        dictionary.addItem(NUMERATOR_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.frameStepNumerator = (IntResourceItem) i;
            }
        });
        dictionary.addItem(DENOMINATOR_KEY, new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem i) {
                AbstractFrameBlock.this.frameStepDenominator = (IntResourceItem) i;
            }
        });
        validateItems(FRAME_STEP_KEY, array.getItems(), dictionary);
    }

    private void applyPlaced(DescriptorItem i) {
        this.placedProperty = (StringItem) i;
        // Trailing NUL characters are stripped before parsing, and the Guid object is replaced
        // rather than copied into as setPlaced does.
        this.placedValue = new Guid(StringUtils.trimEnd(this.placedProperty.getValue(), new char[] { '\0' }));
    }

    private void applyIdentifier(DescriptorItem i) {
        this.idProperty = (StringItem) i;
        // Calls the superclass copyCollectionTo rather than the override, so the identifier item
        // just read is not rewritten with an appended NUL.
        super.copyCollectionTo(new Guid(StringUtils.trimEnd(this.idProperty.getValue(), new char[] { '\0' })));
    }
}
