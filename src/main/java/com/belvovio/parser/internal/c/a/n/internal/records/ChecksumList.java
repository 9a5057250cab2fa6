package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.internal.unsigned.ContentEquatable;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.internal.format.Footer;
import com.belvovio.parser.internal.c.a.n.internal.format.IBinaryEntry;
import com.belvovio.parser.internal.export.html.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;
import com.belvovio.parser.internal.export.html.system.collections.IEnumerator;

/**
 Represents a Checksum List Record.
 */
public class ChecksumList implements ContentEquatable<ChecksumList>,
		IBinaryEntry, IGenericCollection {

	private static final long FIXED_SIZE = 8;
	private final boolean hasTrailer;
	private final List<ChecksumEntry> items;
	private Guid header;
	private long padding;
	private Footer footer;

    /**
     * The binary format signature.
     */
    public static final long SIGNATURE = -8376108427508467125L;

    /**
     Initializes a new instance of the {@link ChecksumList} class.

     @param header The header.
     @param enumerable The items.
     @param padding The padding.
     @param footer The footer.
     @param hasTrailer Indicates whether a trailer record is written.
     */
    public ChecksumList(Guid header, IGenericEnumerable<ChecksumEntry> enumerable, long padding, Footer footer,
            boolean hasTrailer) {
        // The padding passed here overrides the value and is stored as given; unlike the other
        // constructors it is not derived from the item sizes.
        this(header, enumerable, footer, hasTrailer);
        this.setPadding(padding);
    }

    /**
     Initializes a new instance of the {@link ChecksumList} class.

     @param header The header.
     @param enumerable The items.
     @param footer The footer.
     @param hasTrailer Indicates whether the padding is computed from {@code padding} as the total size.
     @param padding The total size, or ignored when {@code hasTrailer} is false.
     */
	private ChecksumList(Guid header, IGenericEnumerable<ChecksumEntry> enumerable, Footer footer, boolean hasTrailer,
			long padding) {

		// Delegates with hasTrailer false, so getSize of an instance built here never counts the
		// four-byte trailer, even when the padding below was computed with hasTrailer true.
		this(header, enumerable, footer, false);

        // Sums header and item sizes; each step is narrowed through ElementCaster the same way as
        // the padding arithmetic below.
        long sum = header.getSize();
        for (ChecksumEntry item : items) {
            sum = ElementCaster.cast(ElementCaster.cast(sum, 10) + ElementCaster.cast(item.getSize(), 10), 10);
        }

        // Set alignment
        if (hasTrailer) {
            // Padding fills the list out to the requested total: total minus header and items,
            // minus FIXED_SIZE, minus footer, each step kept to 32 bits. For example, total 100,
            // sum 40, footer 20 gives 100 - 40 - 8 - 20 = 32. A total smaller than the parts wraps
            // to a large 32-bit value.
            this.setPadding(
	            (((padding & 0xffffffffL) - (sum & 0xffffffffL) & 0xffffffffL) - FIXED_SIZE & 0xffffffffL)
	            - (footer.getSize() & 0xffffffffL) & 0xffffffffL);
        } else {
            // Pads to the next multiple of FIXED_SIZE. For example, sum 21 and footer 3 give (21 +
            // 8 + 3) % 8 = 0, so the padding is 8. When the total is already aligned, a full 8
            // bytes are added, never 0.
            this.setPadding(
	            FIXED_SIZE - ((((sum & 0xffffffffL) + FIXED_SIZE & 0xffffffffL) + (footer.getSize()
		            & 0xffffffffL) & 0xffffffffL) % FIXED_SIZE & 0xffffffffL) & 0xffffffffL);
        }
    }

    /**
     Initializes a new instance of the {@link ChecksumList} class.

     @param header The header.
     @param enumerable The items.
     @param footer The footer.
     @param hasTrailer Indicates whether a trailer record is written.
     */
    private ChecksumList(Guid header, IGenericEnumerable<ChecksumEntry> enumerable,
            Footer footer, boolean hasTrailer) {
        this.setHeader(header);
        // Copies the given items into a list owned by this record, so later add and remove calls
        // do not touch the source enumerable.
        this.items = new List<ChecksumEntry>(enumerable);
        this.setFooter(footer);
        this.hasTrailer = hasTrailer;
    }

    /**
     Initializes a new instance of the {@link ChecksumList} class.

     @param header The header.
     @param enumerable The items.
     @param footer The footer.
     */
    public ChecksumList(Guid header, IGenericEnumerable<ChecksumEntry> enumerable,
            Footer footer) {
        // No target total is given here, so the padding only aligns the record to FIXED_SIZE.
        this(header, enumerable, footer, false, 0);
    }

    /**
     Initializes a new instance of the {@link ChecksumList} class.

     @param header The header.
     @param enumerable The items.
     @param footer The footer.
     @param padding The total size used to compute the padding.
     */
    public ChecksumList(Guid header, IGenericEnumerable<ChecksumEntry> enumerable,
            Footer footer, long padding) {
        // The padding argument is a target total size, not a byte count; the padding is derived
        // from it.
        this(header, enumerable, footer, true, padding);
    }

    /**
     Gets the header identifier..

     @return The header identifier.
     */
    public Guid getHeader() {
        return this.header;
    }

	private void setHeader(Guid header) {
		this.header = header;
	}

    /**
     Gets the items.

     @return The items.
     */
    public IGenericList<ChecksumEntry> getItems() {
        return this.items;
    }

    /**
     Gets the padding.

     @return The Padding.
     */
    public final long getPadding() {
        return this.padding;
    }

	private void setPadding(long value) {
		this.padding = value;
	}

    /**
     Gets the footer.

     @return The footer.
     */
    @Override
    public Footer getFooter() {
        return footer;
    }

	private void setFooter(Footer value) {
		footer = value;
	}

    public void addElement(ChecksumEntry item) {
        this.items.addItem(item);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    public boolean containsElement(ChecksumEntry item) {
        return this.items.containsItem(item);
    }

    public void copyToArray(ChecksumEntry[] array, int arrayIndex) {
        this.items.copyToTArray(array, arrayIndex);
    }

	public boolean removeElement(ChecksumEntry item) {
		return this.items.removeItem(item);
	}

	@Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    public ChecksumEntry getElement(int i) {
        return this.items.get_Item(i);
    }

    public IEnumerator getEnumerator() {
        return iterator();
    }

    @Override
    public IGenericEnumerator<ChecksumEntry> iterator() {
        return this.items.iterator();
    }

    @Override
    public long getSize() {
        // This sum must equal the length written by toBytes: header, items, the optional 4-byte
        // trailer, padding, footer, and the 8-byte signature counted by FIXED_SIZE.
        long size =
	        this.getHeader().getSize() + this.getPadding() + this.getFooter().getSize() + (hasTrailer ? 4 : 0) + ChecksumList.FIXED_SIZE;
        for (ChecksumEntry element : this.items)
            size += element.getSize();

        return size;
    }

    @Override
    public byte[] toBytes() {

        List<Byte> data = new List<Byte>();

        data.addRange(Buffers
		        .asEnumerable(Buffers.wrap( this.getHeader().toBytes())));
        for (ChecksumEntry element : this.items)
            data.addRange(Buffers
			        .asEnumerable(Buffers.wrap( element.toBytes())));

        // Add trailer
        if (hasTrailer) {
            // The trailer is a header-only record, and getSize counts it as 4 bytes when
            // hasTrailer is set.
            data.addRange(Buffers
			        .asEnumerable(Buffers.wrap( new EmptyRecord(new RecordHeader(255L, 4L, (byte) 0, (byte) 0, (byte) 0)).toBytes())));
        }

        // Add padding;
        for (int i = 0; i < (this.getPadding() & 0xffffffffL); i++) {
            data.addItem((byte) 0);
        }

        // Append footer
        data.addRange(Buffers
		        .asEnumerable(Buffers.wrap( this.getFooter().toBytes())));

        // Append signature
        data.addRange(Buffers
		        .asEnumerable(Buffers.wrap( BitConverter2.getUInt64Bytes(SIGNATURE))));

        // Validate
        if (data.size() != ElementCaster.cast(Long.valueOf(this.getSize()), 10)) {
        }

        return Enumerable.toByteArray(data);
    }

    public boolean contentEquals(ChecksumList obj) {
        if (AnnotationTypes.referenceEquals(obj, (Object) null))
            return false;
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;

        // Padding is compared as a 32-bit unsigned value; hasTrailer is not part of equality.
        return this.getHeader().contentEquals(obj.getHeader())
                && Enumerable.sequenceEqual(this.items, obj.getItems())
                && UInt32.areEqual(this.getPadding(), obj.getPadding())
                && this.getFooter().contentEquals(obj.getFooter());
    }

    @Override
    public boolean removeItem(Object generic) {
        // The object is cast to ChecksumEntry, so any other type throws ClassCastException.
        return removeElement((ChecksumEntry) generic);
    }

    @Override
    public void copyToTArray(Object[] Object, int i) {
        copyToArray((ChecksumEntry[]) Object, i);
    }

    @Override
    public boolean containsItem(Object generic) {
        return containsElement((ChecksumEntry) generic);
    }

    @Override
    public void addItem(Object generic) {
        addElement((ChecksumEntry) generic);
    }
}
