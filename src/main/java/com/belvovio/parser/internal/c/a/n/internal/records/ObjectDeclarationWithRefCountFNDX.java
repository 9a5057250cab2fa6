/*
 * Models a record of a node header, a base-class reference, an object declaration body and a
 * single count byte, plus a property set stored apart from these bytes. toBytes emits the first
 * four parts in order. apply writes the property set's bytes through the writer at the offset of
 * the reference's location. getSize adds the header, reference and body sizes and ends with
 * typeId. Equality compares all five parts, the property set included.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import static com.belvovio.parser.internal.bundled.library.core.internal.conversion.ElementCaster.cast;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper;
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
 * Object declaration node with a one-byte reference count and a property set.
 */
public final class ObjectDeclarationWithRefCountFNDX extends RecordBase2<ObjectDeclarationWithRefCountFNDX>
{
	/**
	 * Holds 1 and is the last term of getSize; the four-byte-count variant of this record uses 4
	 * in the same place.
	 */
	public final static byte typeId = 0x0000_0001;

	private ObjectDeclarationWithRefCount body;

	/**
	 * A Java byte, written by toBytes as one list item and printed through ByteHelper.toString.
	 */
	private byte countReferences;

	/**
	 * The property set never appears in toBytes and is only written by apply.
	 */
	private getStyleSheet propSet;

	public ObjectDeclarationWithRefCountFNDX(getNamespace metadata, com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord header, ObjectDeclarationWithRefCount body, byte countReferences, getStyleSheet propSet)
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

	public byte getCountReferences()
	{
		return this.countReferences;
	}

	private void setCountReferences(byte value)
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
		// Header, reference and body sizes are summed through cast and then typeId (1) is added.
		// For header 16, reference 8 and body 20, the terms total 16 + 8 + 20 + 1 = 45.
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
		// Needs getMeta().getLocation() to be set, because its offset chooses where the writer
		// places the property set bytes.
		visitor.write(this.getPropSet().toBytes(), this.getMeta().getLocation().getOffset());
	}

	@Override
	public byte[] toBytes()
	{
		List<Byte> list = new List<Byte>();
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getNodeHeader().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getMeta().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getBody().toBytes())));
		// The count is appended as one item after the body bytes, so it is the final byte of the
		// output.
		list.addItem(this.getCountReferences());

		return Enumerable.toArray((IGenericList) list);
	}

	public boolean isEqualTo(ObjectDeclarationWithRefCountFNDX other)
	{
		if (AnnotationTypes.referenceEquals(other, null))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, other))
		{
			return true;
		}

		// There is no runtime-class check here, and this class has no equals override. The count
		// bytes are compared through ByteHelper.areEqual, and the reference through
		// AnnotationTypes.areEqual.
		boolean result = this.getNodeHeader().isEqualTo(other.getNodeHeader())
			&& AnnotationTypes.areEqual(this.getMeta(), other.getMeta())
			&& this.getBody().isEqualTo(other.getBody())
			&& ByteHelper.areEqual(this.getCountReferences(), other.getCountReferences())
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
		// The base-class reference is printed under the tag Reference, while the node header uses
		// the tag Header.
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Reference", StringHelper.replace(this.getMeta().toString(), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "CountReferences", StringHelper.replace(ByteHelper.toString(this.getCountReferences(), BindingFlags.getDefault()), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "PropSet", StringHelper.replace(this.getPropSet().toString(), "\r\n", "\r\n\t") }));
		// Adds one tab to every child line before wrapping them in a root tag whose name ends with
		// parentheses.
		return StringHelper.format(BindingFlags.getDefault(), "<ObjectDeclarationWithRefCountFNDX()>{0}\r\n</ObjectDeclarationWithRefCountFNDX()>", new Object[] { sb.replace("\r\n", "\r\n\t") });
	}
}
