package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.G;
import com.belvovio.parser.internal.c.a.e.i.b.H;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.Q;
import com.belvovio.parser.internal.c.a.e.i.b.S;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.aa;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.j;
import com.belvovio.parser.internal.c.a.e.s.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * The MapiProperty class defines a MAPI property object. A MAPI property is
 * represented by a tag, datatype, and data/value pair.
 */
public class MapiProperty {
    
    protected long signedFlag;

    protected long tag;

    protected byte[] data;
    private a_2 values;

    private PropertyDescriptor descriptor;

    private String name;

    private l defaultEncoding = l.r();

    /**
     * Initializes a new instance of the "MapiProperty" class.
     */
    protected MapiProperty() {
	name = "";
    }

    /**
     * Initializes a new instance of the "MapiProperty" class with byte array
     * data.
     * 
     * @param tag
     *            The tag.
     * @param data
     *            An array of bytes containing data.
     */
    public MapiProperty(long tag, byte[] data) {
	this("", tag, 6L, data);
    }

    /**
     * Initializes a new instance of the "MapiProperty" class without data.
     * 
     * @param tag
     *            The tag.
     */
    public MapiProperty(long tag) {
	this("", tag, 6L, null);
    }

    /**
     * Initializes a new instance of the "MapiProperty" class with a value.
     * 
     * @param propertyDescriptor
     *            the property descriptor
     * @param data
     *            the value of the property
     */
    public MapiProperty(PidTagPropertyDescriptor propertyDescriptor, Object data) {
	this("", (long) propertyDescriptor.getTag(),
		6L, PropertyDescriptor.encodeValue(propertyDescriptor, data));
    }

    /**
     * Initializes a new instance of the "MapiProperty" class with a value.
     * 
     * @param descriptor
     *            the property descriptor
     * @param value
     *            the value of the property
     */
    public MapiProperty(PidLidPropertyDescriptor descriptor, Object value) {
	this("", descriptor.getLongId(), 6L,
		PropertyDescriptor.encodeValue(descriptor, value));
    }

    MapiProperty(PidTagPropertyDescriptor pidDescriptor, g<Object> value) {
	this(pidDescriptor.getTag(), value);
	this.descriptor = pidDescriptor;
    }

    public MapiProperty(long propertyTag, Iterable<? extends Object> value) {
	if (value == null) {
	    throw new e(ByteStringDecoder.decode(new byte[] {}));
	}
	int dataType = (int) (propertyTag & 0xFFFFL);
	a_2 newValues = new a_2();
	for (Object item : value) {
	    newValues.add(item);
	}
	values = newValues;
	int valueCount = values.size();
	this.tag = propertyTag;
	this.signedFlag = 6L;
	name = r.a;
	switch ((int) dataType) {
	case 4098:
	    byte[] shortBytes = new byte[0];
	    for (Object o : values) {
		short iVal = 0;
		if (b.b(o, String.class)) {
		    iVal = Short.parseShort(b.a(o, String.class));
		} else {
		    iVal = (Short) o;
		}
		shortBytes = PropertyCodec.concat(shortBytes, d.H(iVal));
	    }
	    this.data = shortBytes;
	    break;
	case 4099:
	    byte[] intBytes = new byte[0];
	    for (Object o : values) {
		int iVal = 0;
		if (b.b(o, String.class)) {
		    iVal = Integer.parseInt(b.a(o, String.class));
		} else {
		    iVal = (Integer) o;
		}
		intBytes = PropertyCodec.concat(intBytes, d.sT(iVal));
	    }
	    this.data = intBytes;
	    break;
	case 4116:
	    byte[] longBytes = new byte[0];
	    for (Object o : values) {
		long iVal = 0;
		if (b.b(o, String.class))
		    iVal = Long.parseLong(b.a(o, String.class));
		else
		    iVal = (Long) o;
		longBytes = PropertyCodec.concat(longBytes, d.bw(iVal));
	    }
	    this.data = longBytes;
	    break;
	case 4126:
	case 4127:
	case 4354:
	    // only the value count is stored here
	    this.data = new byte[8];
	    com.belvovio.parser.internal.c.a.e.s.b.bG(this.data).initialize();
	    com.belvovio.parser.internal.c.a.e.s.b.b(
		    com.belvovio.parser.internal.c.a.e.s.b.bG(d.sT(valueCount * 4)), 0,
		    com.belvovio.parser.internal.c.a.e.s.b.bG(this.data), 0, 4);
	    break;
	case 4100:
	    byte[] sgBytes = new byte[0];
	    for (Object o : values) {
		float fVal = 0;
		if (b.b(o, String.class)) {
		    fVal = Float.parseFloat(b.a(o, String.class));
		} else {
		    fVal = (Float) o;
		}
		sgBytes = PropertyCodec.concat(sgBytes, d.O(fVal));
	    }
	    this.data = sgBytes;
	    break;
	case 4101:
	case 4103:
	    double dVal;
	    byte[] sBytes = new byte[0];
	    for (Object o : values) {
		dVal = 0;
		if (b.b(o, String.class)) {
		    dVal = S.a(b.a(o, String.class));
		} else {
		    dVal = (Double) o;
		}
		sBytes = PropertyCodec.concat(sBytes, d.bS(dVal));
	    }
	    this.data = sBytes;
	    break;
	case 4160:
	    long sBytes2 = 0;
	    byte[] bBytes2 = new byte[0];
	    for (Object o : values) {
		if (b.b(o, com.belvovio.parser.internal.c.a.e.s.g.class)) {
		    sBytes2 = ((com.belvovio.parser.internal.c.a.e.s.g) o).bAR();
		} else if (b.b(o, Date.class)) {
		    sBytes2 = com.belvovio.parser.internal.c.a.e.s.g.f((Date) o).bAR();
		} else {
		    sBytes2 = b.d(o, long.class).longValue();
		}
		bBytes2 = PropertyCodec.concat(bBytes2, d.bw(sBytes2));
	    }
	    this.data = bBytes2;
	    break;
	case 4168:
	    byte[] bBytes3 = new byte[0];
	    for (Object o : values) {
		W cls;
		if (b.b(o, UUID.class)) {
		    cls = W.d((UUID) o);
		} else if (b.b(o, String.class)) {
		    cls = new W(b.a(o, String.class));
		} else {
		    cls = (W) o;
		}
		bBytes3 = PropertyCodec.concat(bBytes3, cls.a());
	    }
	    this.data = bBytes3;
	    break;
	case 4107:
	    byte[] bBytes4 = new byte[0];
	    for (Object o : values) {
		bBytes4 = PropertyCodec.concat(bBytes4,
			d.bw(b.b(o, Boolean.class) ? K.e(b.d(o, boolean.class))
				: b.d(o, short.class).shortValue()));
	    }
	    this.data = bBytes4;
	    break;
	case 4102:
	    byte[] bBytes5 = new byte[0];
	    for (Object o : values) {
		Q cVal = null;
		if (o instanceof Q) {
		    cVal = (Q) o;
		}
		if (o instanceof Double) {
		    cVal = b.t((Double) o, 14);
		}
		if (b.b(o, String.class)) {
		    cVal = Q.kD(b.a(o, String.class));
		}
		DataChecker.checkNotNull(cVal, ByteStringDecoder.decode(new byte[] {}));
		int[] lVals = Q.w(cVal.c());
		byte[] bs = new byte[8];
		G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(d.sT(lVals[0])), 0,
			com.belvovio.parser.internal.c.a.e.s.b.bG(bs), 0, 4);
		G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(d.sT(lVals[1])), 0,
			com.belvovio.parser.internal.c.a.e.s.b.bG(bs), 4, 4);
		bBytes5 = PropertyCodec.concat(bBytes5, bs);
	    }
	    this.data = bBytes5;
	    break;
	default:
	    throw new com.belvovio.parser.internal.c.a.e.s.exceptions.K(
		    ByteStringDecoder.decode(new byte[] {}));
	}
    }

    /**
     * Initializes a new instance of the "MapiProperty" class.
     * 
     * @param tag
     *            A property tag.
     * @param signedFlag
     *            The property Sign State.
     * @param data
     *            An array of bytes containing data.
     */
    public MapiProperty(long tag, long signedFlag, byte[] data) {
	this("", tag, signedFlag, data);
    }

    /**
     * Initializes a new instance of the "MapiProperty" class.
     * 
     * @param name
     *            A property name.
     * @param tag
     *            A property tag.
     * @param signedFlag
     *            The property Sign State.
     * @param data
     *            An array of bytes containing data.
     */
    public MapiProperty(String name, long tag, long signedFlag, byte[] data) {
	this.tag = tag;
	this.signedFlag = signedFlag;
	this.name = name;
	if (data != null) {
	    this.data = new byte[data.length];
	    com.belvovio.parser.internal.c.a.e.s.b.a(com.belvovio.parser.internal.c.a.e.s.b.bG(data),
		    com.belvovio.parser.internal.c.a.e.s.b.bG(this.data), data.length);
	}
    }

    /**
     * Gets the tag name.
     * 
     * @return The name of a property tag.
     */
    public String getPropertyTagName() {
	return MapiPropertyTag.getPropertyName(tag);
    }

    /**
     * Gets the property name.
     * 
     * @return The name of a property.
     */
    public String getName() {
	return this.name;
    }

    /**
     * Gets the property identifier.
     * 
     * @return The identifier of a property.
     */
    public long getIdentifier() {
	return (tag & 0xFFFF0000L) >> 16;
    }

    /**
     * Gets the property tag.
     * 
     * @return The property tag.
     */
    public long getTag() {
	return tag;
    }

    /**
     * Gets the data type. The value of this property is the lower word of the
     * tag.
     * 
     * @return The type of a property.
     */
    public int getDataType() {
	return (int) (tag & 0xFFFFL);
    }

    /**
     * Gets the data or value of a property.
     * 
     * @return the binary data
     */
    public byte[] getData() {
	return data;
    }

    public final j getMVEntries() {
	a_2 lstVal = values;
	if (lstVal == null) {
	    values = new a_2();
	    lstVal = values;
	}
	return lstVal;
    }

    final g<Object> getMultiValueList() {
	i result = new i<>();
	for (Object obj : this.getMVEntries()) {
		result.add(obj);
	}
	return result;
    }

    /**
     * Gets a value indicating whether a property is signed.
     */
    public boolean isSigned() {
	return signedFlag == 6L;
    }

    /**
     * Sets a value indicating whether a property is signed.
     */
    public void setSigned(boolean value) {
	signedFlag = value ? 6L : 2L;
    }

    /**
     * Gets a value indicating whether the property is a named property.
     * 
     * @return A value indicating whether the property is a named property.
     */
    public final boolean isNamed() {
	return getIdentifier() >= 32768L
		&& getIdentifier() <= 65534L;
    }

    /**
     * Gets the data as a long value.
     * 
     * @return The long data or value of a property.
     */
    public long getLong() {
	long value1 = 0;
	long value2 = 0;
	if (this.data == null || this.data.length == 0) {

	    throw new F(ByteStringDecoder.decode(new byte[] {}));
	}

	if (this.data.length < 8) {
	    return getInt32();
	} else {
	    value1 = this.data[3] & 0x000000FFL;
	    value2 = this.data[7] & 0x000000FFL;

	    for (int i = 1; i < 4; i++) {
		value1 = (value1 << 8) + ((this.data[3 - i]) & 0x000000FFL);
		value2 = (value2 << 8) + ((this.data[7 - i]) & 0x000000FFL);
	    }
	    return ((value2 << 32) | value1);
	}
    }

    /**
     * Gets the data as an integer.
     * 
     * @return The integer data or value of a property.
     */
    public int getInt32() {
	int value = 0;
	if (this.data == null || this.data.length == 0) {
	    throw new F(ByteStringDecoder.decode(new byte[] {}));
	}
	if (this.data.length < 4) {
	    return getShort();
	} else {
	    value = this.data[3] & 0x000000FF;
	    for (int i = 1; i < 4; i++) {
		value = (value << 8) + ((this.data[3 - i]) & 0x000000FF);
	    }
	    return value;
	}
    }

    /**
     * Gets the data as a short.
     * 
     * @return The short data or value of a property.
     */
    public short getShort() {
	if (this.data == null || this.data.length == 0) {
	    throw new F(ByteStringDecoder.decode(new byte[] {}));
	}
	if (this.data.length < 2) {
	    return (short) (this.data[0] & 0xFF);
	} else {
	    return (short) (((this.data[1] & 0xFF) << 8) + (this.data[0] & 0xFF));
	}
    }

    /**
     * Gets the data as a boolean.
     * 
     * @return The boolean data or value of a property.
     */
    public boolean getBoolean() {
	if (this.data == null || this.data.length == 0) {
	    throw new F(ByteStringDecoder.decode(new byte[] {}));
	}
	if (this.data[0] != 0) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Gets the data as a Date.
     * 
     * @return The Date data or value of a property.
     */

    public Date getDateTime() {
	return DateConverter.toDate(getFileTime());
    }

    com.belvovio.parser.internal.c.a.e.s.g getFileTime() {
	long val = getLong();
	com.belvovio.parser.internal.c.a.e.s.g result;
	try {
	    result = com.belvovio.parser.internal.c.a.e.s.g.bA(val);
	} catch (f ex) {
	    result = com.belvovio.parser.internal.c.a.e.s.g.bX(0.0);
	}
	return result;
    }

    /**
     * Gets the property's data as a string.
     * 
     * @return The string of the data of the property.
     */
    public String getString() {
	String _string = null;

	if ((getData() != null) && (getData().length > 0)) {
	    long _tagAndType = (long) (tag & 0xFFFFL);

	    if (values != null && values.size() > 0) {
		return joinMultiValueString();
	    }

	    switch ((int) (_tagAndType)) {
	    case 30:
	    case 4126:
		_string = l.n().a(getData());
		break;
	    case 31:
	    case 4127:
		_string = l.t().a(getData());
		break;
	    default:
		_string = l.t().a(getData());
		break;
	    }
	}
	return normalizeString(_string);
    }

    /**
     * Gets the data as an array of binary values.
     * 
     * @return The array of binary data or value of a property.
     */
    public final byte[][] getMultipleBinary() {
	if (data == null)
	    return null;
	if (data.length == 0)
	    return new byte[0][];
	i list = new i<>();
	int ptr = 0;
	if (data.length <= ptr + 4)
	    throw new AsposeNotSupportedException("Format error");
	int num = (int) d.aj(this.data, ptr);
	ptr += 4;
	if (data.length <= ptr + 4)
	    throw new AsposeNotSupportedException("Format error");
	ptr += 4;
	for (int i = 0; i < num; i++) {
	    int cur = 0;
	    if (data.length <= ptr + 4)
		throw new AsposeNotSupportedException("Format error");
	    cur = (int) d.aj(this.data, ptr);
	    ptr += 4;
	    if (data.length <= ptr + cur - 1)
		throw new AsposeNotSupportedException("Format error");
	    byte[] value = new byte[cur];
	    list.addItem(value);
	    G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(data), ptr,
		    com.belvovio.parser.internal.c.a.e.s.b.bG(value), 0, cur);
	    ptr += cur;
	}
	return ((byte[][]) list.toArray(new byte[0][0]));
    }

    /**
     * Gets the data as an array of String values.
     * 
     * @return The array of String data or value of a property.
     */
    public final String[] getMultipleString() {
	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	i a = new i<>();
	l encoder;
	encoder = (this.getDescriptor().getDataType() == 4127) ? l
		.t()
		: defaultEncoding;
	int ptr = 0;
	if (data.length <= ptr + 4)
	    throw new AsposeNotSupportedException("Format error");
	int count = (int) d.aj(this.data, ptr);
	ptr += 4;
	while (ptr < data.length) {
	    for (; ptr < data.length; ptr++) {
		byte cur = data[ptr];
		if ((cur & 0xFF) == '\0') {
		    if (getDescriptor()
			    .getDataType() != 4127) {
			ptr++;
			break;
		    }
		    if ((ptr + 1) >= data.length || (data[ptr + 1] & 0xFF) == 0) {
			ptr += 2;
			break;
		    }
		}
		stream.write(cur);
	    }
	    a.addItem(encoder.a(stream.toByteArray()));
	    stream.reset();
	}
	return (String[]) a.toArray(new String[0]);
    }

    /**
     * Gets the data as an array of 32-bit floating values.
     * 
     * @return The array of 32-bit floating values or value of a property.
     */
    public final float[] getMultipleFloating32() {
	float[] result = new float[data.length / 4];
	for (int i = 0; i < result.length; i++) {
	    result[i] = d.ao(data, i * 4);
	}
	return result;
    }

    /**
     * Gets the data as an array of 64-bit floating values.
     * 
     * @return The array of 64-bit floating values or value of a property.
     */
    public final double[] getMultipleFloating64() {

	double[] result = new double[data.length / 8];
	for (int i = 0; i < result.length; i++) {
	    result[i] = d.ap(data, i * 8);
	}
	return result;
    }

    /**
     * Gets the data as an array of 16-bit integer values.
     * 
     * @return The array of 16 bit integer values or value of a property.
     */
    public final short[] getMultipleInteger16() {
	short[] result = new short[data.length / 2];
	for (int i = 0; i < result.length; i++) {
	    result[i] = (short) d.al(data, i * 2);
	}
	return result;
    }

    /**
     * Gets the data as an array of 32-bit integer values.
     * 
     * @return The array of 32 bit integer values or value of a property.
     */
    public final int[] getMultipleInteger32() {
	int[] result = new int[data.length / 4];
	for (int i = 0; i < result.length; i++) {
	    result[i] = d.am(data, i * 4);
	}
	return result;
    }

    /**
     * Gets the data as an array of 64-bit integer values.
     * 
     * @return The array of 64 bit integer values or value of a property.
     */
    public final long[] getMultipleInteger64() {
	long[] result = new long[data.length / 8];
	for (int i = 0; i < result.length; i++) {
	    result[i] = d.an(data, i * 8);
	}
	return result;
    }

    /**
     * Gets the data as an array of boolean values.
     * 
     * @return The array of boolean values or value of a property.
     */
    public final boolean[] getMultipleBoolean() {
	boolean[] result = new boolean[data.length];
	for (int i = 0; i < result.length; i++) {
	    result[i] = K.a(Byte.valueOf(data[i]));
	}
	return result;
    }

    /**
     * Gets the data as an array of currency values.
     * 
     * @return The array of BigDecimal values or value of a property.
     */
    public final BigDecimal[] getMultipleCurrency() {
	Q[] dfarr = this.getCurrencyObjects();
	BigDecimal[] bdresult = new BigDecimal[dfarr.length];

	for (int i = 0; i < dfarr.length; i++) {
	    bdresult[i] = Q.R(dfarr[i]);
	}
	return bdresult;
    }

    Q[] getCurrencyObjects() {
	int count = data.length / 8;
	i a = new i<>();
	for (int i = 0; i < count; i++) {
	    long cur = d.an(this.data,
		    i * 8);
	    a.addItem(Q.f(K.O(Long.valueOf(cur)), b.t(Integer.valueOf(10000), 9)).c().c());
	}
	return (Q[]) a.toArray(new Q[0]);
    }

    /**
     * Gets the property's data as an array of GUID values.
     * 
     * @return The array of GUID values or value of a property.
     */
    public final UUID[] getMultipleGuid() {
	W[] cids = this.getGuidObjects();
	UUID[] uuids = new UUID[cids.length];

	for (int i = 0; i < cids.length; i++) {
	    uuids[i] = W.m(cids[i]);
	}
	return uuids;
    }

    W[] getGuidObjects() {
	int count = data.length / 16;
	i a = new i<>();
	for (int i = 0; i < count; i++) {
	    byte[] value = new byte[16];
	    G.a(com.belvovio.parser.internal.c.a.e.s.b.bG(data),
		    i * 16,
		    com.belvovio.parser.internal.c.a.e.s.b.bG(value), 0, 16);
	    a.addItem(new W(value));
	}
	return (W[]) a.toArray(new W[0]);
    }

    /**
     * Gets the data as an array of Date values.
     * 
     * @return The array of Date values or value of a property.
     */
    public final Date[] getMultipleTime() {
	com.belvovio.parser.internal.c.a.e.s.g[] dts = this.getTimeObjects();
	Date[] result = new Date[dts.length];
	for (int i = 0; i < dts.length; i++) {
	    result[i] = com.belvovio.parser.internal.c.a.e.s.g.E(dts[i]);
	}
	return result;
    }

    com.belvovio.parser.internal.c.a.e.s.g[] getTimeObjects() {
	int count = data.length / 8;
	i a = new i<>();
	for (int i = 0; i < count; i++) {
	    long lvalue = d.an(this.data,
		    i * 8);
	    com.belvovio.parser.internal.c.a.e.s.g value = new com.belvovio.parser.internal.c.a.e.s.g();
	    try {
		com.belvovio.parser.internal.c.a.e.s.g.bz(lvalue).F(value);
	    } catch (f ex) {
		com.belvovio.parser.internal.c.a.e.s.g.bX(0.0).F(value);
	    }
	    a.addItem(value.bAZ());
	}
	return (com.belvovio.parser.internal.c.a.e.s.g[]) a
		.toArray(new com.belvovio.parser.internal.c.a.e.s.g[0]);
    }

    /**
     * Gets the floating time array from mapi property.
     * 
     * @return the Date[] array
     */
    public final Date[] getMultipleFloatingTime() {
	com.belvovio.parser.internal.c.a.e.s.g[] dts = this.getFloatingTimeObjects();
	Date[] result = new Date[dts.length];
	for (int i = 0; i < dts.length; i++) {
	    result[i] = com.belvovio.parser.internal.c.a.e.s.g.E(dts[i]);
	}
	return result;
    }

    com.belvovio.parser.internal.c.a.e.s.g[] getFloatingTimeObjects() {
	int count = data.length / 8;
	i a = new i<>();
	for (int i = 0; i < count; i++) {
	    double value = d.ap(data, i * 8);
	    a.addItem(FloatingTimeConverter.fromDouble(value).bAZ());
	}
	return (com.belvovio.parser.internal.c.a.e.s.g[]) a
		.toArray(new com.belvovio.parser.internal.c.a.e.s.g[0]);
    }

    /**
     * Gets a descriptor object for the current property.
     * 
     * @return The descriptor object.
     */
    public final PropertyDescriptor getDescriptor() {
	if (descriptor == null) {
	    descriptor = PropertyDescriptor.getInstance(this);
	}
	return descriptor;
    }

    /**
     * Returns the value of the current MapiProperty object.
     * 
     * @return the Object value
     */
    public final Object getValue() {
	int type = getDataType();
	switch ((int) type) {
	case 1:
	    throw new J();
	case 258:
	    return getData();
	case 11:
	    return getBoolean();
	case 72:
	    return getGuidObject();
	case 6:
	    return getCurrencyObject();
	case 64:
	    return getFileTime();
	case 5:
	    return getDouble();
	case 13:
	case 251:
	case 253:
	case 254:
	    throw new AsposeNotSupportedException(
		    "Value '{0}' does not supported", type);
	case 4:
	    return getFloat();
	case 7:
	    return getFloatingTimeObject();
	case 3:
	case 10:
	    return getInt32();
	case 4099:
	    return getMultipleInteger32();
	case 2:
	    return getShort();
	case 20:
	    return getLong();
	case 30:
	case 31:
	    return getString();
	case 4098:
	    return getMultipleInteger16();
	case 4107:
	    return getMultipleBoolean();
	case 4116:
	    return getMultipleInteger64();
	case 4168:
	    return getGuidObjects();
	case 4354:
	    return getMultipleBinary();
	case 4126:
	case 4127:
	    return getMultipleString();
	case 4101:
	    return getMultipleFloating64();
	case 4100:
	    return getMultipleFloating32();
	case 4160:
	    return getTimeObjects();
	case 4103:
	    return getFloatingTimeObjects();
	case 4102:
	    return getCurrencyObjects();
	default:
	    throw new AsposeNotSupportedException(
		    "Value '{0}' does not supported", type);
	}
    }

    /**
     * Gets the data as a currency value (fixed point, 4 digits after
     * delimiter).
     * 
     * @return The currency data of a property as a BigDecimal.
     */
    public BigDecimal getCurrency() {
	return Q.R(getCurrencyObject());
    }

    Q getCurrencyObject() {
	long value = d.an(this.data, 0);
	return Q.f(K.O(Long.valueOf(value)), b.t(Integer.valueOf(10000), 9)).c();
    }

    /**
     * Gets the property's data as a string with the specified code page.
     * 
     * @param codePage
     *            : The code page of the data in the property.
     * @return The string of the data in the property.
     */
    public String getString(int codePage) {
	if ((getData() != null) && (getData().length > 0)) {
	    String _string;
	    l _encoding = null;
	    try {
		_encoding = EncodingCatalog.getEncoding(codePage);
		if (!_encoding.equals(l.r()))
		    _encoding = EncodingCatalog.wrapEncoding(_encoding);
	    } catch (com.belvovio.parser.internal.c.a.e.s.exceptions.d _ex) {
	    } catch (UnsupportedOperationException _ue) {
	    }

	    if (values != null && values.size() > 0) {
		return joinMultiValueString();
	    }

	    switch ((int) (tag & 0xFFFFL)) {
	    case 30:
	    case 4126:
		if (_encoding != null) {
		    _string = _encoding.a(getData());
		} else {
		    _string = l.n().a(getData());
		}
		break;
	    case 31:
	    case 4127:
		if (ByteTextInspector.isSingleByteText(getData())) {
		    _string = l.n().a(getData());
		} else {
		    _string = l.t().a(getData());
		}
		break;
	    default:
		_string = l.t().a(getData());
		break;
	    }
	    return r.e(_string, new char[] {'\0'});
	}

	return null;
    }

    /**
     * Gets the property's data as a Date.
     * 
     * @return The Date value of a property.
     */
    public Date getFloatingDate() {
	return com.belvovio.parser.internal.c.a.e.s.g.E(getFloatingTimeObject());
    }

    com.belvovio.parser.internal.c.a.e.s.g getFloatingTimeObject() {
	if (this.data == null || this.data.length == 0) {
	    throw new F(
		    "The binary data should not be null or empty.");
	}
	return FloatingTimeConverter.fromDouble(d.ap(this.data, 0));
    }

    /**
     * Gets the property's data as a GUID.
     * 
     * @return The GUID value of a property.
     */
    public UUID getGuidValue() {
	return W.m(getGuidObject());
    }

    W getGuidObject() {
	if (this.data == null || this.data.length == 0) {
	    throw new F(
		    "The binary data should not be null or empty.");
	}
	return new W(data);
    }

    /**
     * Gets 64-bit floating value for the set mapi property
     * 
     * @return the double value
     */
    public double getDouble() {
	if (this.data == null || this.data.length == 0) {
	    throw new F(
		    "The binary data should not be null or empty.");
	}
	return d.ap(this.data, 0);
    }

    /**
     * Gets 32-bit floating value for the set mapi property
     * 
     * @return the float value
     */
    public float getFloat() {
	if (this.data == null || this.data.length == 0) {
	    throw new F(
		    "The binary data should not be null or empty.");
	}
	return d.ao(this.data, 0);
    }

    /**
     * Returns converted data as string depending on type of the set mapi
     * property
     * 
     * @return the string, representation the data
     */
    @Override
    public String toString() {
	int type = getDataType();
	switch ((int) type) {
	default:
	    return dataToHexString();
	case 2:
	    return aa.b(getShort());
	case 3:
	    return ab.b(getInt32());
	case 20:
	    return com.belvovio.parser.internal.c.a.e.i.b.b.b(getLong());
	case 64:
	    return getFileTime().toString();
	case 11:
	    return com.belvovio.parser.internal.c.a.e.i.b.F.b(getBoolean());
	case 258:
	    return dataToHexString();
	case 30:
	    return getString();
	case 31:
	    return getString();
	}
    }

    /**
     * Returns number of bytes, which represents property value
     * 
     * @return the integer value.
     */
    final int getValueSize() {
	if (getData() == null) {
	    return 0;
	}
	switch (getDataType()) {
	case 2:
	    return 2;
	case 11:
	    return 1;
	case 3:
	case 4:
	case 10:
	    return 4;
	default:
	    return (getData().length == 0) ? 1 : getData().length;
	}
    }

    // creates a property holding the low 32 bits of the value
    public static MapiProperty createMapiPropertyFromLong(long id, long value) {
	MapiProperty mapiProp = new MapiProperty(id);
	mapiProp.setInt32Value(value);
	return mapiProp;
    }

    // creates a property from two 32-bit values
    public static MapiProperty createMapiPropertyFromLong(long id, long value,
	    long high) {
	MapiProperty mapiProp = new MapiProperty(id);
	mapiProp.setBinaryLongs(value, high);
	return mapiProp;
    }

    // creates a binary property
    public static MapiProperty createMapiPropertyFromBytes(long id, byte[] buffer) {
	MapiProperty mapiProp = new MapiProperty(id);
	mapiProp.data = buffer;
	return mapiProp;
    }

    // internal method for creating string property
    static MapiProperty createMapiPropertyFromString(long id, String str,
	    l encoding) {
	DataChecker.checkNotNull(encoding, ByteStringDecoder.decode(new byte[] {}));
	MapiProperty mapiProp = new MapiProperty(id);
	mapiProp.data = encoding.c(str);
	return mapiProp;
    }

    // creates a date property
    public static MapiProperty createMapiPropertyFromDateTime(long id, Date datetime) {
	return createMapiPropertyFromFileTime(id,
		DateConverter.toDateTime(datetime));
    }

    // internal method for creating a date property
    static MapiProperty createMapiPropertyFromFileTime(long id,
	    com.belvovio.parser.internal.c.a.e.s.g date) {
	MapiProperty mapiProp = new MapiProperty(id);
	mapiProp.setFileTimeValue(date.bAZ());
	return mapiProp;
    }

    // internal method for setting a value of object
    final void setDataCopy(byte[] value) {
	if (value != null) {
	    this.data = new byte[value.length];
	    com.belvovio.parser.internal.c.a.e.s.b.a(com.belvovio.parser.internal.c.a.e.s.b.bG(value),
		    com.belvovio.parser.internal.c.a.e.s.b.bG(this.data), value.length);
	}
    }

    // internal method for setting a value of object
    final void setValue(Object value) {
	setValueWithOptions(value, null);
    }

    // internal method for setting a value of object
    final void setValueWithOptions(Object value,
	    com.belvovio.parser.internal.c.a.e.i.m.d encodingOptions) {
	setDataCopy(
		PropertyDescriptor.encodeValue(getDescriptor(), value, encodingOptions));
    }

    // internal method for setting the integer property value
    final void setInt32Value(long value) {
	byte[] byteValue = new byte[8];
	byteValue[0] = (byte) (value & (long) 0xFF);
	byteValue[1] = (byte) ((value & (long) 0xFF00) >> 8);
	byteValue[2] = (byte) ((value & (long) 0xFF0000) >> 16);
	byteValue[3] = (byte) ((value & (long) 0xFF000000) >> 24);
	this.data = byteValue;
    }

    // internal method for setting the tag of property
    final void setTag(long tag) {
	this.tag = tag;
    }

    // internal method for setting a property from two 32-bit values
    final void setBinaryLongs(long value, long high) {
	byte[] byteValue = new byte[8];
	byteValue[0] = (byte) (value & (long) 0xFF);
	byteValue[1] = (byte) ((value & (long) 0xFF00) >> 8);
	byteValue[2] = (byte) ((value & (long) 0xFF0000) >> 16);
	byteValue[3] = (byte) ((value & (long) 0xFF000000) >> 24);
	byteValue[4] = (byte) ((high & (long) 0xFF000000) >> 24);
	byteValue[5] = (byte) ((high & (long) 0xFF0000) >> 16);
	byteValue[6] = (byte) ((high & (long) 0xFF00) >> 8);
	byteValue[7] = (byte) (high & (long) 0xFF);
	this.data = byteValue;
    }

    // internal method for setting a date of property
    final void setFileTimeValue(com.belvovio.parser.internal.c.a.e.s.g value) {
	com.belvovio.parser.internal.c.a.e.s.g dateTimeValue = com.belvovio.parser.internal.c.a.e.s.g.a(value, 1L);
	long lValue;
	if (dateTimeValue.bAN() <= 504911232000000000L) {
	    lValue = 0;
	} else {
	    lValue = dateTimeValue.bAR();
	}
	byte[] byteValue = new byte[8];
	byteValue[0] = (byte) (lValue & (long) 0xFF);
	byteValue[1] = (byte) ((lValue & (long) 0xFF00) >> 8);
	byteValue[2] = (byte) ((lValue & (long) 0xFF0000) >> 16);
	byteValue[3] = (byte) ((lValue & (long) 0xFF000000) >> 24);
	byteValue[4] = (byte) ((lValue & (long) 0xFF00000000L) >> 32);
	byteValue[5] = (byte) ((lValue & (long) 0xFF0000000000L) >> 40);
	byteValue[6] = (byte) ((lValue & (long) 0xFF000000000000L) >> 48);
	byteValue[7] = (byte) ((lValue & (~(long) 0x00FFFFFFFFFFFFFFL)) >> 56);
	this.data = byteValue;
    }

    // internal method for setting a binary of property
    final void setData(byte[] value) {
	this.data = value;
    }

    // internal method for setting the name of property
    final void setName(String value) {
	this.name = value;
    }

    private static String normalizeString(String result) {
	if (r.a(result)) {
	    return result;
	}
	t sb = new t(result, result.length());
	sb.af("", r.a);
	return sb.toString();
    }

    private String joinMultiValueString() {
	t builder = new t();
	for (Object obj : getMVEntries()) {
	    builder.d(ByteStringDecoder.decode(new byte[] {}),
		    obj);
	}
	if (builder.b() > 0)
	    return builder.a(0, builder.b() - 1);
	return r.a;
    }

    private String dataToHexString() {
	if (getData() == null)
	    return "";
	t sb = new t();
	for (int i = 0; i < getData().length; i++) {
	    sb.jv(H.a(data[i],
		    ""));
	}
	return sb.toString();
    }

    final boolean isVariableLength() {
	return isVariableLengthType(getDataType());
    }

    // fixed-size types return false
    static boolean isVariableLengthType(long dataType) {
	switch ((int) dataType) {
	case 0:
	case 1:
	case 2:
	case 3:
	case 4:
	case 5:
	case 10:
	case 11:
	case 20:
	case 64:
	case 253:
	case 254:
	    return false;
	default:
	    return true;
	}
    }

    MapiProperty cloneProperty() {
	MapiProperty clone = new MapiProperty(this.getName(), this.getTag(),
		this.signedFlag, this.getData());
	if (this.values != null) {
	    clone.values = new a_2(
		    this.values);
	}
	return clone;
    }
    
    static byte[] fileTimeToBytes(com.belvovio.parser.internal.c.a.e.s.g dateTime) {
        MapiProperty prop = new MapiProperty(0L);
	prop.setFileTimeValue(dateTime.bAZ());
	return prop.getData();
    }

    final void addMultiValues(j values2) {
	if (values2 == null) {
	    return;
	}
	for (Object value : values2) {
	    getMVEntries().addItem(value);
	}
    }

    final void addMultiValueList(
	    g<? extends Object> arrayList) {
	if (arrayList == null) {
	    return;
	}
	for (Object value : arrayList) {
	    getMVEntries().addItem(value);
	}
    }
}
