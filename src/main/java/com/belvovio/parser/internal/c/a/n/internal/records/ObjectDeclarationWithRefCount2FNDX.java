/*
 * Models a record built from a node header, a base-class reference, an object declaration body and
 * a reference count, together with a property set kept outside the record's own bytes. toBytes
 * emits the header, reference, body and count in that order. apply writes the property set's bytes
 * through the writer at the offset of the reference's location, so the record's data reaches
 * output through both calls. getSize sums the header, reference and body sizes and ends with the
 * typeId constant. isEqualTo compares every part, including the property set.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import static com.belvovio.parser.internal.bundled.library.core.internal.conversion.ElementCaster.cast;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.bundled.library.core.internal.culture.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclarationWithRefCount;
import com.belvovio.parser.internal.bundled.library.core.internal.format.getStyleSheet;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.bundled.library.core.internal.output.BitPackedPixelWriter;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.List;

/**
 * Object declaration node with a four-byte reference count and a property set.
 */
public final class ObjectDeclarationWithRefCount2FNDX extends RecordBase2<ObjectDeclarationWithRefCount2FNDX>
{
	/**
	 * Holds 4 and is added as the last term of getSize; the one-byte-count variant of this record
	 * uses 1.
	 */
	public final static byte typeId = 0x0000_0004;

	private ObjectDeclarationWithRefCount body;

	/**
	 * The count is stored in a long but compared and printed through UInt32 helpers. It is
	 * serialized by calling BitConverter2.getBytes on the long.
	 */
	private long countReferences;

	/**
	 * toBytes never writes this property set; it reaches output only through apply.
	 */
	private getStyleSheet propSet;

	public ObjectDeclarationWithRefCount2FNDX(getNamespace metadata, com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord header, ObjectDeclarationWithRefCount body, long countReferences, getStyleSheet propSet)
	{
		super(metadata, header);
		this.setBody(body);
		this.setCountReferences(countReferences);
		this.setPropSet(propSet);
	}

	public ObjectDeclarationWithRefCount getBody()
	{
		return this.body;
	}

	private void setBody(ObjectDeclarationWithRefCount value)
	{
		this.body = value;
	}

	public long getCountReferences()
	{
		return this.countReferences;
	}

	private void setCountReferences(long value)
	{
		this.countReferences = value;
	}

	public getStyleSheet getPropSet()
	{
		return this.propSet;
	}

	private void setPropSet(getStyleSheet value)
	{
		this.propSet = value;
	}

	@Override
	public long getSize()
	{
		// Adds the node header size and the reference size, then the body size, then typeId (4),
		// applying cast around each step. Neither the count nor the property set is queried. For
		// header 16, reference 8 and body 20, the terms total 16 + 8 + 20 + 4 = 48.
		return cast(cast(cast(cast(cast(cast(this.getNodeHeader().getSize(), 10) + cast(this.getMeta().getSize(), 10), 10), 10) + cast(this.getBody().getSize(), 10), 10), 10) + cast(typeId, 6), 10);
	}

	@Override
	public void accept(canvas visitor)
	{
		visitor.visit(this);
	}

	@Override
	public void apply(BitPackedPixelWriter visitor)
	{
		// The property set's bytes go to the offset held by the reference's location, so getMeta
		// must already carry a location when apply is called.
		visitor.write(this.getPropSet().toBytes(), this.getMeta().getLocation().getOffset());
	}

	@Override
	public byte[] toBytes()
	{
		List<Byte> list = new List<Byte>();
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getNodeHeader().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getMeta().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getBody().toBytes())));
		// The count is written last, with whatever width BitConverter2.getBytes produces for a
		// long.
		list.addRange(Buffers.toEnumerable(Buffers.wrap(BitConverter2.getBytes(this.getCountReferences()))));

		return Enumerable.toArray((IGenericList) list);
	}

	public boolean isEqualTo(ObjectDeclarationWithRefCount2FNDX other)
	{
		if (AnnotationTypes.referenceEquals(other, null))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, other))
		{
			return true;
		}

		// No runtime-class check is made before the fields are compared. This class does not
		// override equals, so equals keeps the base class behaviour. The reference is compared
		// through AnnotationTypes.areEqual.
		boolean result = this.getNodeHeader().isEqualTo(other.getNodeHeader())
			&& AnnotationTypes.areEqual(this.getMeta(), other.getMeta())
			&& this.getBody().isEqualTo(other.getBody())
			&& UInt32.areEqual(this.getCountReferences(), other.getCountReferences())
			&& this.getPropSet().isEqualTo(other.getPropSet());
		return result;
	}

	@Override
	public String toString()
	{
		final String oneNode = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";

		TextBuffer sb = new TextBuffer();
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Body", StringHelper.replace(this.getBody().toString(), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Header", StringHelper.replace(this.getNodeHeader().toString(), "\r\n", "\r\n\t") }));
		// The base-class reference is printed under the tag Reference, and the root tag name
		// written below includes a pair of parentheses.
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Reference", StringHelper.replace(this.getMeta().toString(), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "CountReferences", StringHelper.replace(UInt32.toString(this.getCountReferences(), BindingFlags.getDefault()), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "PropSet", StringHelper.replace(this.getPropSet().toString(), "\r\n", "\r\n\t") }));
		return StringHelper.format(BindingFlags.getDefault(), "<ObjectDeclarationWithRefCount2FNDX()>{0}\r\n</ObjectDeclarationWithRefCount2FNDX()>", new Object[] { sb.replace("\r\n", "\r\n\t") });
	}
}
