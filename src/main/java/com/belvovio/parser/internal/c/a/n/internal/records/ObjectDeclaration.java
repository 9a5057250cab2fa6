/*
 * Describes a record built on RecordBase2 that holds a header and a reference, an
 * ObjectDeclaration2 body, a one-byte reference count, a PropertySet and a hash array.
 * getRecordSize sums the header, reference and body sizes together with the static version and
 * headerSize constants. toBytes writes the header, reference, body, count byte and hash, in that
 * order. collectReferences passes the property set's properties to a ReferenceSink, along with the
 * id of the reference's location. toString renders each part as an indented, tag-like element.
 * Unlike the other records here, the class is not final and does not override equals.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.common.api.net.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.common.api.net.internal.references.ReferenceSink;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.common.api.net.internal.structures.PropertySet;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.List;

public class ObjectDeclaration extends RecordBase2<ObjectDeclaration>
{
    /**
     * This constant is only a term in getRecordSize; toBytes does not write it.
     */
    public final static byte version = 0x01;
    /**
     * This is also only a term in getRecordSize and is not written by toBytes.
     */
    public final static long headerSize = 16L;

    private ObjectDeclaration2 body;
    /**
     * toBytes writes this as a single byte, between the body bytes and the hash.
     */
    private byte objectDeclarationCountReferences;

    public ObjectDeclaration2 getBody()
    {
        return body;
    }

    private void setBody(ObjectDeclaration2 value)
    {
        body = value;
    }

    public byte getCountReferences()
    {
        return objectDeclarationCountReferences;
    }

    private void setCountReferences(byte value)
    {
        objectDeclarationCountReferences = value;
    }

    private PropertySet propSet;
    public PropertySet getPropSet()
    {
        return propSet;
    }

    /**
     * This setter is package-private, unlike the others, so code in the records package can
     * replace the property set after construction.
     */
    void setPropSet(PropertySet value)
    {
        propSet = value;
    }

    /**
     * The constructor stores the caller's array and the getter returns that same array, so writing
     * into it changes this record's hash.
     */
    private byte[] md5Hash;
    public byte[] getMd5Hash()
    {
        return md5Hash;
    }

    private void setMd5Hash(byte[] value)
    {
        md5Hash = value;
    }

    public ObjectDeclaration(getNamespace namespace, DataStoreRecord baseItem,
                             ObjectDeclaration2 body,
                             byte objectDeclarationCountReferences,
                             PropertySet propSet,
                             byte[] md5Hash)
    {
        super(namespace, baseItem);

        setBody(body);
        setCountReferences(objectDeclarationCountReferences);
        setPropSet(propSet);
        setMd5Hash(md5Hash);
    }

    @Override
    public long getRecordSize()
    {
        // Each partial sum is wrapped in a nested ElementCaster.cast. The version goes through
        // cast with the argument 6, and the other terms with 10. If every cast returns its input,
        // then a header of 16, a reference of 8 and a body of 20, plus version 1 and headerSize
        // 16, give 61.
        return
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(getHeader().getRecordSize(), 10) +
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(getReference().getRecordSize(), 10), 10), 10) +
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(getBody().getRecordSize(), 10), 10), 10) +
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(ObjectDeclaration.version, 6), 10), 10) +
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(ObjectDeclaration.headerSize, 10), 10);
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        visitor.visitObjectDeclaration(this);
    }

    @Override
    public void collectReferences(ReferenceSink sink)
    {
        // This needs a non-null property set and a reference whose location is non-null, because
        // both are dereferenced before the sink is called.
        sink.addProperties(getPropSet().getProperties(), getReference().getLocation().getId());
    }

    @Override
    public byte[] toBytes()
    {
        List data = new List<Byte>(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.convert(getRecordSize(), 10));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
            com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getHeader().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
            com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getReference().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
            com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getBody().toBytes())));
        // The reference count goes in as one element after the body bytes and before the hash.
        data.addItem(getCountReferences());
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
            com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getMd5Hash())));

        return Enumerable.toByteArray((IGenericList<Byte>)data);
    }

    /**
     * There is no runtime type check here, unlike the sibling records. The reference is compared
     * through AnnotationTypes.objectEquals rather than its own isEqualTo. The hash arrays are
     * wrapped and compared through Enumerable.arrayEquals, and each term runs only if the previous
     * one matched.
     */
    public boolean isEqualTo(ObjectDeclaration other)
    {
        if (AnnotationTypes.referenceEquals ((Object)other, null)) { return false; }
        if (AnnotationTypes.referenceEquals (this, (Object)other)) { return true; }

        return
            getHeader().isEqualTo(other.getHeader()) &&
            AnnotationTypes.objectEquals(getReference(), other.getReference()) &&
            getBody().isEqualTo(other.getBody()) &&
            com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper.areEqual(getCountReferences(), other.getCountReferences()) &&
            getPropSet().isEqualTo(other.getPropSet()) &&
            Enumerable.arrayEquals(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getMd5Hash())),
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(other.getMd5Hash())));
    }

    @Override
    public String toString()
    {
        // Every part uses this template, with {0} as the tag name and {1} as the part's text, in
        // which each CRLF is followed by a tab. This keeps multi-line part text indented inside
        // its element.
        TextBuffer b = new TextBuffer();
        String t =
                "\r\n<{0}>" +
                        "\r\n\t{1}" +
                        "\r\n</{0}>";

        // Parts are appended in the order Body, Header, Reference, CountReferences, PropSet,
        // Md5Hash, which differs from the order that toBytes writes them.
        b.append(
                StringHelper.format(
                        BindingFlags.getDefault(),
                        t,
                        new Object[]{
                                "Body",
                                StringHelper.replace(getBody().toString(),
                                        "\r\n", "\r\n\t")}));

        b.append(
                StringHelper.format(
                        BindingFlags.getDefault(),
                        t,
                        new Object[]{
                                "Header",
                                StringHelper.replace(getHeader().toString(),
                                        "\r\n", "\r\n\t")}));

        b.append(
                StringHelper.format(
                        BindingFlags.getDefault(),
                        t,
                        new Object[]{
                                "Reference",
                                StringHelper.replace(getReference().toString(),
                                        "\r\n", "\r\n\t")}));

        b.append(
                StringHelper.format(
                        BindingFlags.getDefault(),
                        t,
                        new Object[]{
                                "CountReferences",
                                StringHelper.replace(
                                        com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteHelper.format(getCountReferences(),
                                                BindingFlags.getDefault()),
                                        "\r\n", "\r\n\t")}));

        b.append(
                StringHelper.format(
                        BindingFlags.getDefault(),
                        t,
                        new Object[]{
                                "PropSet",
                                StringHelper.replace(getPropSet().toString(),
                                        "\r\n", "\r\n\t")}));

        // The hash is turned into text by Enumerable.toHexString before it is indented.
        b.append(
                StringHelper.format(
                        BindingFlags.getDefault(),
                        t,
                        new Object[]{
                                "Md5Hash",
                                StringHelper.replace(
                                        Enumerable.toHexString(getMd5Hash()),
                                        "\r\n", "\r\n\t")}));

        // The whole buffer is indented once more and then wrapped in an outer element. For
        // example, a body whose text is "A\r\nB" ends up with two tabs before A and before B, and
        // one tab before its <Body> tag.
        return StringHelper.format(
                BindingFlags.getDefault(),
                "<ReadOnlyObjectDeclaration2RefCountFND()>{0}" +
                        "\r\n</ReadOnlyObjectDeclaration2RefCountFND()>",
                new Object[] { b.replace("\r\n", "\r\n\t") });
    }
}
