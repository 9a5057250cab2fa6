/*
 * Models a record made of a node header followed by an object id, a class id, one count byte, a
 * file data reference and an extension. toBytes emits these parts in that order, getSize adds up a
 * size for the same span, and isEqualTo compares the same parts after checking that both runtime
 * classes match. Every field is set once, through private setters called from the constructor, and
 * no public method changes it afterwards. toString renders the parts as nested, tab-indented tags.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import static com.belvovio.parser.internal.bundled.library.core.internal.conversion.ElementCaster.cast;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.bundled.library.core.internal.culture.BindingFlags;
import com.belvovio.parser.internal.bundled.library.core.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.c.a.n.internal.format.ClassId;
import com.belvovio.parser.internal.bundled.library.core.internal.format.StoredString;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.List;

/**
 * Object declaration node with a class id, a one-byte reference count,
 * a file data reference and an extension.
 */
public class ObjectDeclarationFileData3RefCount extends RecordBase<ObjectDeclarationFileData3RefCount>
{
	/**
	 * The empty ObjectId assigned here is always replaced by the constructor. The stored id passes
	 * through copy() both when it is set and when it is read, so getOid hands out the result of
	 * copy() rather than this field itself.
	 */
	private ObjectId oid = new ObjectId();

	/**
	 * The class id of the declared object. toString prints it under the tag Jcid, because the tag
	 * Header is already used for the node header inherited from the base class.
	 */
	private ClassId header;

	/**
	 * toBytes writes this as a single list item, between the class id bytes and the file data
	 * reference bytes.
	 */
	private byte countRef;

	private StoredString fileDataReference;

	private StoredString extension;

	public ObjectDeclarationFileData3RefCount(getNamespace metadata, ObjectId oid, ClassId header, byte countRef, StoredString fileDataReference, StoredString extension)
	{
		super(metadata);
		// The argument is copied here and then copied again inside setOid.
		this.setOid(oid.copy());
		this.setHeader(header);
		this.setCountRef(countRef);
		this.setFileDataReference(fileDataReference);
		this.setExtension(extension);
	}

	public ObjectId getOid()
	{
		return this.oid.copy();
	}

	private void setOid(ObjectId value)
	{
		this.oid = value.copy();
	}

	public ClassId getHeader()
	{
		return this.header;
	}

	private void setHeader(ClassId value)
	{
		this.header = value;
	}

	public byte getCountRef()
	{
		return this.countRef;
	}

	private void setCountRef(byte value)
	{
		this.countRef = value;
	}

	public StoredString getFileDataReference()
	{
		return this.fileDataReference;
	}

	private void setFileDataReference(StoredString value)
	{
		this.fileDataReference = value;
	}

	public StoredString getExtension()
	{
		return this.extension;
	}

	private void setExtension(StoredString value)
	{
		this.extension = value;
	}

	@Override
	public long getSize()
	{
		// Adds the node header size, a fixed 9, the file data reference size and the extension
		// size, passing each partial sum through cast. The object id, class id and count byte are
		// never asked for a size, so the 9 is the only term that does not come from a field. For
		// example, header 8, reference 12 and extension 4 feed 8 + 9 + 12 + 4 = 33 through the
		// casts.
		return cast(cast(cast(cast(this.getNodeHeader().getSize(), 10) + 9L, 10) + cast(this.getFileDataReference().getSize(), 10), 10) + cast(this.getExtension().getSize(), 10), 10);
	}

	@Override
	public void accept(canvas visitor)
	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()
	{
		// This is the byte order of the record: node header, oid, class id, count byte, file data
		// reference, extension. Reordering these calls changes the bytes produced.
		List<Byte> list = new List<Byte>();
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getNodeHeader().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getOid().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getHeader().toBytes())));
		list.addItem(this.getCountRef());
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getFileDataReference().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getExtension().toBytes())));

		return Enumerable.toArray((IGenericList) list);
	}

	public boolean isEqualTo(ObjectDeclarationFileData3RefCount other)
	{
		if (AnnotationTypes.referenceEquals(other, null))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, other))
		{
			return true;
		}

		// Objects whose fields are equal still differ if their runtime classes differ.
		if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other)))
		{
			return false;
		}

		// The && chain short-circuits left to right, so comparison stops at the first part that
		// differs. The count bytes are compared through ByteHelper.areEqual.
		boolean result = this.getNodeHeader().isEqualTo(other.getNodeHeader())
			&& this.getOid().isEqualTo(other.getOid().copy())
			&& this.getHeader().isEqualTo(other.getHeader())
			&& ByteHelper.areEqual(this.getCountRef(), other.getCountRef())
			&& this.getFileDataReference().isEqualTo(other.getFileDataReference())
			&& this.getExtension().isEqualTo(other.getExtension());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectDeclarationFileData3RefCount)
		{
			return this.isEqualTo((ObjectDeclarationFileData3RefCount)obj);
		}

		// An argument of any other type falls back to the base class equals.
		return super.equals(obj);
	}

	@Override
	public String toString()
	{
		// Each child element puts its value on its own tab-indented line between an opening and a
		// closing tag. For multi-line values, every line break is first turned into a break plus a
		// tab, so nested dumps stay aligned.
		final String oneNode = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";

		TextBuffer sb = new TextBuffer();
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Oid", ElementCaster.asString(this.getOid()) }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Header", StringHelper.replace(this.getNodeHeader().toString(), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Jcid", StringHelper.replace(this.getHeader().toString(), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "CountRef", ElementCaster.asString(this.getCountRef()) }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "FileDataReference", StringHelper.replace(this.getFileDataReference().toString(), "\r\n", "\r\n\t") }));
		sb.append(StringHelper.format(BindingFlags.getDefault(), oneNode, new Object[] { "Extension", StringHelper.replace(this.getExtension().toString(), "\r\n", "\r\n\t") }));
		// Every line of the collected children gets one more tab before the root tag wraps them. A
		// node header whose text is A\r\nB therefore ends with lines A and B indented by two tabs
		// inside the root. The oid and count are inserted without that first replace.
		return StringHelper.format(BindingFlags.getDefault(), "<ObjectDeclarationFileData3RefCountFND>{0}\r\n</ObjectDeclarationFileData3RefCountFND>", new Object[] { sb.replace("\r\n", "\r\n\t") });
	}
}
