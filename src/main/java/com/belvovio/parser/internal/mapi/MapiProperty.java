package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.DoubleParser;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ShortConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.shaded.mail.mapi.system.Array;
import com.belvovio.parser.internal.shaded.mail.mapi.system.BitConverter;
import com.belvovio.parser.internal.shaded.mail.mapi.system.DateTime;
import com.belvovio.parser.internal.shaded.mail.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.shaded.mail.mapi.system.collections.IList;
import com.belvovio.parser.internal.shaded.mail.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.shaded.mail.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.shaded.mail.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.mail.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.mail.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.mail.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shaded.mail.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.shaded.mail.mapi.system.exceptions.NotSupportedException;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

/**
 * Represents MAPI property.
 */
public class MapiProperty {
	
	protected long signedFlag;
	
	private ArrayList mvEntries;
	
	protected long tag;
	
	protected byte[] data;
	
	private PropertyDescriptor descriptor;
	
	private String name;
	
	private TextEncoding encoding = TextEncoding.getDefault();

	/**
	 * Initializes a new instance of the MapiProperty class The default constructor.
	 */
	protected MapiProperty() {
		this.name = "";
	}
	
	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property tag and data.
	 * 
	 * @param tag  The property tag.
	 * @param data The buffer containing property value(s).
	 */
	public MapiProperty(long tag, byte[] data) {
		this("", tag, 6, data);
	}

	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property tag.
	 * 
	 * @param tag The property tag.
	 */
	public MapiProperty(long tag) {
		this("", tag, 6, null);
	}
	
	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property type identifier and data.
	 * 
	 * @param pd   Identifies the type for the property.
	 * @param data An object that contains value for the property.
	 */
	public MapiProperty(PidTagPropertyDescriptor pd, Object data) {
		this("", pd.getTag(), 6, PropertyDescriptor.serializeValue(pd, data));
	}
	
	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property type identifier and data.
	 * 
	 * @param pd   Identifies the type for the property.
	 * @param data An object that contains value for the property.
	 */
	public MapiProperty(PidLidPropertyDescriptor pd, Object data) {
		this("", pd.getLongId(), 6, PropertyDescriptor.serializeValue(pd, data));
	}
	
	MapiProperty(PidTagPropertyDescriptor pd, IGenericList<Object> values) {
		this(pd.getTag(), (Iterable<?>) values);
		this.descriptor = pd;
	}
	
	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property tag and values.
	 * 
	 * @param tag    The property tag.
	 * @param values Values o a multi-valued property.
	 */
	public MapiProperty(long tag, Iterable<?> values) {
		if (values == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		}

		int type = (int) (tag & 0xFFFF);
		ArrayList list = new ArrayList();
		Iterator<?> it = values.iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		this.mvEntries = list;
		int count = list.size();
		this.tag = tag;
		this.signedFlag = 6;
		this.name = StringHelper.EMPTY;

		switch (type) {
		case 4098:
			byte[] buffer = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					short v;
					if (TypeHelper.isInstance(value, String.class)) {
						v = Short.parseShort(TypeHelper.cast(value, String.class));
					} else {
						v = (Short) value;
					}

					buffer = ByteArrays.concat(buffer, BitConverter.getBytesInt16(v));
				}
			}
			this.data = buffer;
			break;
		case 4099:
			byte[] buffer2 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					int v2;
					if (TypeHelper.isInstance(value, String.class)) {
						v2 = Integer.parseInt(TypeHelper.cast(value, String.class));
					} else {
						v2 = (Integer) value;
					}

					buffer2 = ByteArrays.concat(buffer2, BitConverter.getBytesInt32(v2));
				}
			}
			this.data = buffer2;
			break;
		case 4100:
			byte[] buffer3 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					float v3;
					if (TypeHelper.isInstance(value, String.class)) {
						v3 = Float.parseFloat(TypeHelper.cast(value, String.class));
					} else {
						v3 = (Float) value;
					}

					buffer3 = ByteArrays.concat(buffer3, BitConverter.getBytesSingle(v3));
				}
			}
			this.data = buffer3;
			break;
		case 4101:
		case 4103:
			byte[] buffer4 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					double v4;
					if (TypeHelper.isInstance(value, String.class)) {
						v4 = DoubleParser.parse(TypeHelper.cast(value, String.class));
					} else {
						v4 = (Double) value;
					}

					buffer4 = ByteArrays.concat(buffer4, BitConverter.getBytesDouble(v4));
				}
			}
			this.data = buffer4;
			break;
		case 4126:
		case 4127:
		case 4354:
			this.data = new byte[8];
			Array.boxing(this.data).initialize();
			Array.copy(Array.boxing(BitConverter.getBytesInt32(count * 4)), 0, Array.boxing(this.data), 0, 4);
			break;
		case 4102:
			byte[] buffer5 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					DecimalHelper d0 = null;
					if (value instanceof DecimalHelper) {
						d0 = (DecimalHelper) value;
					}
					if (value instanceof Double) {
						d0 = TypeHelper.toDecimal((Double) value, 14);
					}
					if (TypeHelper.isInstance(value, String.class)) {
						d0 = DecimalHelper.parse(TypeHelper.cast(value, String.class));
					}
					ArgumentValidator.checkNotNull(d0, StringDecoder.decode(new byte[] {}));
					int[] bits = DecimalHelper.getBits(d0.Clone());
					byte convertedBits[] = new byte[8];
					int b1 = bits[0];
					ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(b1)),
							0, Array.boxing(convertedBits), 0, 4);
					int b2 = bits[1];
					ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(b2)),
							0, Array.boxing(convertedBits), 4, 4);

					buffer5 = ByteArrays.concat(buffer5, convertedBits);
				}
			}
			this.data = buffer5;
			break;
		case 4107:
			byte[] buffer6 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					Boolean b = TypeHelper.isInstance(value, Boolean.class);
					Short s;
					if (b) {
						boolean booleanValue = TypeHelper.unbox(value, boolean.class);
						s = ValueConverter.booleanToShort(booleanValue);
					} else {
						Short v6 = TypeHelper.unbox(value, short.class);
						s = v6;
					}
					buffer6 = ByteArrays.concat(buffer6, BitConverter.getBytesInt64(s));
				}
			}
			this.data = buffer6;
			break;
		case 4116:
			byte[] buffer7 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					long v7;
					if (TypeHelper.isInstance(value, String.class)) {
						v7 = Long.parseLong(TypeHelper.cast(value, String.class));
					} else {
						v7 = (Long) value;
					}

					buffer7 = ByteArrays.concat(buffer7, BitConverter.getBytesInt64(v7));
				}
			}
			this.data = buffer7;
			break;
		case 4160:
			byte[] buffer9 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					long v9;
					if (TypeHelper.isInstance(value, DateTime.class)) {
						v9 = ((DateTime) value).toFileTime();
					} else if (TypeHelper.isInstance(value, Date.class)) {
						v9 = DateTime.fromJava((Date) value).toFileTime();
					} else {
						v9 = TypeHelper.unbox(value, long.class)
								.longValue();
					}

					buffer9 = ByteArrays.concat(buffer9, BitConverter.getBytesInt64(v9));
				}
			}
			this.data = buffer9;
			break;
		case 4168:
			byte[] buffer10 = new byte[0];
			{
				Iterator<Object> valueIterator = this.mvEntries.iterator();

				while (valueIterator.hasNext()) {
					Object value = valueIterator.next();
					Guid v11;
					if (TypeHelper.isInstance(value, UUID.class)) {
						v11 = Guid.fromUUID((UUID) value);
					} else if (TypeHelper.isInstance(value, String.class)) {
						v11 = new Guid(TypeHelper.cast(value, String.class));
					} else {
						v11 = (Guid) value;
					}

					buffer10 = ByteArrays.concat(buffer10, v11.toByteArray());
				}
			}
			this.data = buffer10;
			break;
		default:
			throw new NotSupportedException(
					StringDecoder.decode(new byte[] {}));
		}
	}

	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property tag, signed flag and data.
	 * 
	 * @param tag         The property tag.
	 * @param signedParam The signed flag value that shows whether the value of
	 *                    the property is signed or not.
	 * @param data        The buffer containing property value(s).
	 */
	public MapiProperty(long tag, long signedParam, byte[] data) {
		this("", tag, signedParam, data);
	}
	
	/**
	 * Initializes a new instance of the MapiProperty class with specific
	 * property name, tag, signed flag and data.
	 * 
	 * @param name        The property name.
	 * @param tag         The property tag.
	 * @param signedParam The signed flag value that shows whether the value of
	 *                    the property is signed or not.
	 * @param data        The buffer containing property value(s).
	 */
	public MapiProperty(String name, long tag, long signedParam, byte[] data) {
		this.tag = tag;
		this.signedFlag = signedParam;
		this.name = name;
		if (data != null) {
			this.data = new byte[data.length];
			Array.copy(Array.boxing(data), Array.boxing(this.data), data.length);
		}
	}
	
	/**
	 * Gets the MAPI property tag name.
	 * 
	 * @return The MAPI property tag name.
	 */
	public String getPropertyTagName() {
		return MapiPropertyTag.getPropertyName(this.tag);
	}

	/**
	 * Gets the property name.
	 * 
	 * @return the property name.
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * The identifier is the high-order 16-bit field of the property tag.
	 * 
	 * @return the property identifier.
	 */
	public long getIdentifier() {
		return (this.tag & 0xFFFF0000L) >> 16;
	}

	/**
	 * Gets the property tag.
	 * 
	 * @return the property tag.
	 */
	public long getTag() {
		return this.tag;
	}

	/**
	 * Gets the 16 bit data type of the MAPI property,
	 * always the lower 16 bits of the tag.
	 * 
	 * @return the data type value.
	 */
	public int getDataType() {
		return (int) (this.tag & 0xFFFF);
	}

	/**
	 * Gets binary data of MAPI property.
	 * 
	 * @return the binary data of property.
	 */
	public byte[] getData() {
		return this.data;
	}

	/**
	 * Gets multi-valued property entries.
	 * 
	 * @return the multi-valued property entries.
	 */
	public final IList getMVEntries() {
		if (this.mvEntries == null) {
			this.mvEntries = new ArrayList();
		}
		return this.mvEntries;
	}
	
	final IGenericList<Object> toGenericList() {
		List list = new List();
		Iterator<?> it = getMVEntries().iterator();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	/**
	 * Indicates a signed property.
	 * 
	 * @return the signed property flag.
	 */
	public boolean isSigned() {
		return this.signedFlag == 6;
	}

	/**
	 * Sets the value of the signed property.
	 * 
	 * @param value The value to set.
	 */
	public void setSigned(boolean value) {
		this.signedFlag = (value ? 6L : 2L);
	}
	
	/**
	 * Indicates the property is named (identifier from 0x8000 to 0xFFFE inclusive)
	 * 
	 * @return the name property flag.
	 */
	public final boolean isNamed() {
		return this.getIdentifier() >= (int) 0x8000L
				&& this.getIdentifier() <= (int) 0xFFFEL;
	}

	/**
	 * Gets the property data as long value.
	 * 
	 * @return the property data as long value.
	 */
	public long getLong() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(StringDecoder.decode(new byte[] {}));
		}
		if (this.data.length < 8) {
			return getInt32();
		}
		long low = data[3] & 0xFF;
		long high = data[7] & 0xFF;
		for (int i = 1; i < 4; i++) {
			low = (low << 8) + (data[3 - i] & 0xFF);
			high = (high << 8) + (data[7 - i] & 0xFF);
		}
		return (high << 32) | low;
	}

	/**
	 * Gets the property data as integer value.
	 * 
	 * @return the property data as integer value.
	 */
	public int getInt32() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(
					StringDecoder.decode(new byte[] {}));
		}
		if (this.data.length < 4) {
			return getShort();
		}
		int t = data[3] & 0xFF;
		for (int i = 1; i < 4; i++) {
			t = (t << 8) + (data[3 - i] & 0xFF);
		}
		return t;
	}

	/**
	 * Gets the property data as short value.
	 * 
	 * @return the property data as short value.
	 */
	public short getShort() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(StringDecoder.decode(new byte[] {}));
		}
		if (this.data.length < 2) {
			return (short) (data[0] & 0xFF);
		}
		return (short) (((data[1] & 0xFF) << 8) + (data[0] & 0xFF));
	}

	/**
	 * Gets the property data as boolean value.
	 * 
	 * @return the property data as boolean value.
	 */
	public boolean getBoolean() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(StringDecoder.decode(new byte[] {}));
		}
		return data[0] != 0;
	}

	public Date getDateTime() {
		return DateTimeConverter.toJavaDate(getFileDateTime());
	}

	DateTime getFileDateTime() {
		long ft = getLong();
		try 
		{
			return DateTime.fromFileTimeUtc(ft);
		}
		catch (ArgumentOutOfRangeException e)
		{
			return DateTime.fromOADate(0);
		}
	}

	/**
	 * Gets string value of the MAPI property.
	 * 
	 * @return string value of the MAPI property.
	 */
	public String getString() {
		
		String result = null;
		
		if (getData() != null && getData().length > 0) {
			
			long dataType = tag & 0xFFFF;
			if (mvEntries != null && mvEntries.size() > 0) {
				return joinMultiValues();
			} else {
				switch ((int) dataType) {
				case 30:
				case 4126:
					result = TextEncoding.getAnsi().getString(getData());
					break;
				case 31:
				case 4127:
					result = TextEncoding.getUnicode().getString(getData());
					break;
				default:
					result = TextEncoding.getUnicode().getString(getData());
					break;
				}
			}
		}

		return sanitizeName(result);
	}

	/**
	 * Gets multiple binary values of the MAPI property.
	 * 
	 * @return the multiple binary values of the MAPI property.
	 */
	public final byte[][] getMultipleBinary() {
		if (data == null) {
			return (byte[][]) null;
		}
		if (data.length == 0) {
			return new byte[0][];
		}

		List result = new List();
		int pos = 0;
		if (data.length > pos + 4) {
			int count = (int) BitConverter.toUInt32(data, pos);
			pos += 4;

			if (data.length > pos + 4) {
				pos += 4;

				for (int i = 0; i < count; i++) {
					int offset2 = 0;
					if (data.length > pos + 4) {
						offset2 = (int) BitConverter.toUInt32(data, pos);
						pos += 4;
						if (data.length > pos + offset2 - 1) {
							byte[] buffer = new byte[offset2];
							result.addItem(buffer);
							ArrayCopier.copy(Array.boxing(data), pos, Array.boxing(buffer), 0, offset2);
							pos += offset2;
						} else {
							throw new AsposeNotSupportedException("Format error");
						}
					} else {
						throw new AsposeNotSupportedException("Format error");
					}
				}
			} else {
				throw new AsposeNotSupportedException("Format error");
			}
		} else {
			throw new AsposeNotSupportedException("Format error");
		}

		return (byte[][]) result.toArray(new byte[0][0]);
	}

	/**
	 * Gets multiple string values of the MAPI property.
	 * 
	 * @return the mutliple string values of the MAPI property.
	 */
	public final String[] getMultipleString() {
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		List result = new List();
		TextEncoding enc;
		enc = getDescriptor().getDataType() == 4127 
				? TextEncoding.getUnicode() 
				: this.encoding;

		int pos = 0;
		if (data.length > pos + 4) {
			int count = (int) BitConverter.toUInt32(data, pos);
			pos += 4;

			while (pos < data.length) {
				// a value ends at a zero byte, a Unicode value at two zero bytes
				while (pos < data.length) {
					byte bt = data[pos];
					if ((bt & 0xFF) == 0) {
						if (this.getDescriptor().getDataType() != 4127) {
							pos += 1;
							break;
						}
						if ((pos + 1 >= data.length) || ((data[pos + 1]
								& 0xFF) == 0)) {
							pos += 2;
							break;
						}
					}
					ms.write(bt);
					pos += 1;
				}
				String s;
				s = enc.getString(ms.toByteArray());
				result.addItem(s);
				ms.reset();
			}
		} else {
			throw new AsposeNotSupportedException("Format error");
		}

		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Gets multiple Floating32 values of the MAPI property.
	 * 
	 * @return the multiple Floating32 values of the MAPI property.
	 */
	public final float[] getMultipleFloating32() {
		int count = data.length / 4;
		float[] res = new float[count];
		for (int i = 0; i < count; i++) {
			res[i] = BitConverter.toSingle(data, i * 4);
		}
		return res;
	}

	/**
	 * Gets multiple Floating64 values of the MAPI property.
	 * 
	 * @return the multiple Floating64 values of the MAPI property.
	 */
	public final double[] getMultipleFloating64() {
		int count = data.length / 8;
		double[] res = new double[count];
		for (int i = 0; i < count; i++) {
			res[i] = BitConverter.toDouble(data, i * 8);
		}
		return res;
	}

	/**
	 * Gets multiple Integer16 values of the MAPI property.
	 * 
	 * @return the multiple Integer16 values of the MAPI property.
	 */
	public final short[] getMultipleInteger16() {
		int count = data.length / 2;
		short[] res = new short[count];
		for (int i = 0; i < count; i++) {
			res[i] = (short) BitConverter.toInt16(data, i * 2);
		}
		return res;
	}

	/**
	 * Gets multiple Integer32 values of the MAPI property.
	 * 
	 * @return the multiple Integer32 values of the MAPI property.
	 */
	public final int[] getMultipleInteger32() {
		int count = data.length / 4;
		int[] res = new int[count];
		for (int i = 0; i < count; i++) {
			res[i] = BitConverter.toInt32(data, i * 4);
		}
		return res;
	}

	/**
	 * Gets multiple Integer64 values of the MAPI property.
	 * 
	 * @return the multiple Integer64 values of the MAPI property.
	 */
	public final long[] getMultipleInteger64() {
		int count = data.length / 8;
		long[] res = new long[count];
		for (int i = 0; i < count; i++) {
			res[i] = BitConverter.toInt64(data, i * 8);
		}
		return res;
	}

	/**
	 * Gets multiple Boolean values of the MAPI property.
	 * 
	 * @return the multiple Boolean values of the MAPI property.
	 */
	public final boolean[] getMultipleBoolean() {
		boolean[] res = new boolean[data.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = ValueConverter.byteToBoolean(data[i]);
		}
		return res;
	}

	/**
	 * Gets multiple currency values (BigDecimal) of the MAPI property.
	 * 
	 * @return the multiple currency values of the MAPI property.
	 */
	public final BigDecimal[] getMultipleCurrency() {
		DecimalHelper[] decimalValues = getMultipleCurrencyObjects();
		BigDecimal[] res = new BigDecimal[decimalValues.length];
		for (int i = 0; i < decimalValues.length; i++) {
			res[i] = DecimalHelper.toBigDecimal(decimalValues[i]);
		}

		return res;
	}
	
	DecimalHelper[] getMultipleCurrencyObjects() {
		int count = data.length / 8;
		List result = new List();
		for (int i = 0; i < count; i++) {
			DecimalHelper value = DecimalHelper.divide(
					ValueConverter.longToDecimal(BitConverter.toInt64(data, i * 8)), TypeHelper.toDecimal(10000, 9))
					.Clone().Clone();
			result.addItem(value);
		}
		return (DecimalHelper[]) result.toArray(new DecimalHelper[0]);
	}

	/**
	 * Gets multiple GUID values of the MAPI property.
	 * 
	 * @return the multiple UUID values of the property.
	 */
	public final UUID[] getMultipleGuid() {
		Guid[] res = getGuidObjects();
		UUID[] guidValues = new UUID[res.length];
		for (int i = 0; i < res.length; i++) {
			guidValues[i] = Guid.toUUID(res[i]);
		}
		return guidValues;
	}

	Guid[] getGuidObjects() {
		int count = data.length / 16;
		List result = new List();
		for (int i = 0; i < count; i++) {
			byte[] buffer = new byte[16];
			ArrayCopier.copy(Array.boxing(data), i * 16, Array.boxing(buffer), 0, 16);
			result.addItem(new Guid(buffer));
		}
		return (Guid[]) result.toArray(new Guid[0]);
	}

	/**
	 * Gets multiple PTSystime values of the MAPI property.
	 * 
	 * @return the multiple PTSystime values of the MAPI property.
	 */
	public final Date[] getMultipleTime() {
		DateTime[] dateTimes = getMultipleTimeValues();
		Date[] res = new Date[dateTimes.length];
		for (int i = 0; i < dateTimes.length; i++) {
			res[i] = DateTime.toJava(dateTimes[i]);
		}

		return res;
	}

	DateTime[] getMultipleTimeValues() {
		int count = data.length / 8;
		List result = new List();
		for (int i = 0; i < count; i++) {
			long fileTime = BitConverter.toInt64(data, i * 8);
			DateTime dateTime = new DateTime();
			try {
				DateTime.fromFileTime(fileTime).CloneTo(dateTime);
			} 
			catch (ArgumentOutOfRangeException e) 
			{
				DateTime.fromOADate(0).CloneTo(dateTime);
			}
			result.addItem(dateTime.Clone());
		}
		return (DateTime[]) result.toArray(new DateTime[0]);
	}

	/**
	 * Gets multiple PTAppTime values of the MAPI property.
	 * 
	 * @return the multiple PTAppTime values of the MAPI property.
	 */
	public final Date[] getMultipleFloatingTime() {
		DateTime[] dateTimes = getMultipleFloatingTimeValues();
		Date[] res = new Date[dateTimes.length];
		for (int i = 0; i < dateTimes.length; i++) {
			res[i] = DateTime.toJava(dateTimes[i]);
		}

		return res;
	}
	
	DateTime[] getMultipleFloatingTimeValues() {
		int count = data.length / 8;
		List result = new List();
		for (int i = 0; i < count; i++) {
			double dbl = BitConverter.toDouble(data, i * 8);
			result.addItem(OADate.fromOADate(dbl).Clone());
		}
		return (DateTime[]) result.toArray(new DateTime[0]);
	}

	/**
	 * Gets descriptor of MAPI property.
	 * 
	 * @return the property descriptor.
	 */
	public final PropertyDescriptor getDescriptor() {
		if (descriptor == null) {
			descriptor = PropertyDescriptor.getInstance(this);
		}
		return descriptor;
	}

	/**
	 * Gets the MAPI property value.
	 * @return object of various types depending on the MAPI property type.
	 */
	public final Object getValue() {
		int dt = getDataType();
		switch (dt) {
		case 1:
			throw new NotImplementedException();
		case 2:
			return getShort();
		case 3:
		case 10:
			return getInt32();
		case 4:
			return getFloat();
		case 5:
			return getDouble();
		case 6:
			return getCurrencyObject();
		case 7:
			return getFloatingDateTime();
		case 11:
			return getBoolean();
		case 20:
			return getLong();
		case 64:
			return getFileDateTime();
		case 30:
		case 31:
			return getString();
		case 258:
			return getData();
		case 72:
			return getGuidObject();
		case 4098:
			return getMultipleInteger16();
		case 4099:
			return getMultipleInteger32();
		case 4100:
			return getMultipleFloating32();
		case 4101:
			return getMultipleFloating64();
		case 4102:
			return getMultipleCurrencyObjects();
		case 4103:
			return getMultipleFloatingTimeValues();
		case 4107:
			return getMultipleBoolean();
		case 4116:
			return getMultipleInteger64();
		case 4354:
			return getMultipleBinary();
		case 4126:
		case 4127:
			return getMultipleString();
		case 4160:
			return getMultipleTimeValues();
		case 4168:
			return getGuidObjects();

		case 13:
		case 251:
		case 253:
		case 254:
			throw new AsposeNotSupportedException(
					"Value '{0}' does not supported", dt);
		default:
			throw new AsposeNotSupportedException(
					"Value '{0}' does not supported", dt);
		}
	}

	public BigDecimal getCurrency() {
		return DecimalHelper.toBigDecimal(getCurrencyObject());
	}

	DecimalHelper getCurrencyObject() {
		return DecimalHelper.divide(
				ValueConverter.longToDecimal(BitConverter.toInt64(data, 0)), TypeHelper.toDecimal(10000, 9))
				.Clone();
	}

	public String getString(int codepage) {
		if (getData() != null && getData().length > 0) {
			TextEncoding encoding = null;
			try {
				encoding = CodePageHelper2.getEncodingByCodePage(codepage);
				if (!encoding.equals(TextEncoding.getDefault())) {
					encoding = CodePageHelper2.cloneEncoding(encoding);
				}
			} catch (ArgumentException e) { /* Do Nothing */
			} catch (UnsupportedOperationException e) {
				/* Do Nothing */
			}
			String res = null;
			if (mvEntries != null && mvEntries.size() > 0) {
				return joinMultiValues();

			} else {
				switch ((int) tag & 0xFFFF) {
				case 30:
				case 4126:
					if (encoding != null) {
						res = encoding.getString(getData());
					} else {
						res = TextEncoding.getAnsi().getString(getData());
					}
					break;
				case 31:
				case 4127:
					if (TextDetector.isSingleByteText(getData())) {
						res = TextEncoding.getAnsi().getString(getData());
					} else {
						res = TextEncoding.getUnicode().getString(getData());
					}
					break;
				default:
					res = TextEncoding.getUnicode().getString(getData());
					break;
				}
			}

			return StringHelper.trim(res, new char[] { (char) 0 });
		} else {
			return null;
		}
	}

	public Date getFloatingDate() {
		return DateTime.toJava(getFloatingDateTime());
	}

	DateTime getFloatingDateTime() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(
					"The binary data should not be null or empty.");
		}
		double dataDoubleValue = BitConverter.toDouble(data, 0);
		return OADate.fromOADate(dataDoubleValue);
	}

	/**
	 * Gets GUID for the MAPI property.
	 * 
	 * @return the property GUID value.
	 */
	public UUID getGuidValue() {
		return Guid.toUUID(getGuidObject());
	}

	Guid getGuidObject() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(
					"The binary data should not be null or empty.");
		}
		return new Guid(data);
	}

	/**
	 * Gets the property value as double.
	 * 
	 * @return the property double value.
	 */
	public double getDouble() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(
					"The binary data should not be null or empty.");
		}
		return BitConverter.toDouble(data, 0);
	}

	/**
	 * Gets the property value as float.
	 * 
	 * @return the property float value.
	 */
	public float getFloat() {
		if (this.data == null || this.data.length == 0) {
			throw new InvalidOperationException(
					"The binary data should not be null or empty.");
		}
		return BitConverter.toSingle(data, 0);
	}

	/**
	 * Returns a string that represents the current object.
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString() {
		switch (getDataType()) {
		case 2:
			return ShortConverter.formatShort(this.getShort());
		case 3:
			return IntConverter.formatInt(this.getInt32());
		case 30:
			return this.getString();
		case 11:
			return BooleanFormatter.format(this.getBoolean());
		case 20:
			return LongParser.format(this.getLong());
		case 31:
			return this.getString();
		case 64:
			return this.getFileDateTime().toString();
		case 258:
			return this.getDataText();
		}

		return this.getDataText();
	}

	final int getDataSize() {
		if (this.getData() == null)
			return 0;
		switch (this.getDataType()) {
		case 2:
			return 2;
		case 3:
		case 4:
		case 10:
			return 4;
		case 11:
			return 1;
		default:
			return this.getData().length == 0 ? 1 : this.getData().length;
		}
	}

	/**
	 * Creates MAPI property from a long value.
	 * 
	 * @param tag        The MAPI property tag.
	 * @param data       Value of MAPI property.
	 * @return the created MAPI property.
	 */
	public static MapiProperty createMapiPropertyFromLong(long tag,
			long data) {
		MapiProperty property = new MapiProperty(tag);
		property.setLongValue(data);
		return property;
	}

	/**
	 * Creates MAPI property from a pair of long values.
	 * 
	 * @param tag        The MAPI property tag.
	 * @param data       Left value of MAPI property.
	 * @param delimiter  Right value of MAPI property.
	 * @return the created MAPI property.
	 */
	public static MapiProperty createMapiPropertyFromLong(long tag,
			long data, long delimiter) {
		MapiProperty property = new MapiProperty(tag);
		property.setLongPairValue(data, delimiter);
		return property;
	}

	/**
	 * Creates MAPI property from array of bytes.
	 * 
	 * @param tag   The MAPI property tag.
	 * @param data  The array of bytes.
	 * @return the created MAPI property.
	 */
	public static MapiProperty createMapiPropertyFromBytes(long tag,
			byte[] data) {
		MapiProperty property = new MapiProperty(tag);
		property.data = data;
		return property;
	}

	/**
	 * Create MAPI property based on string representation.
	 * 
	 * @param tag          The MAPI property tag.
	 * @param value        String value.
	 * @param encoding     The encoding.
	 * @return the created MAPI property.
	 */
	static MapiProperty createMapiPropertyFromString(long tag,
			String value, TextEncoding encoding) {
		ArgumentValidator.checkNotNull(encoding, StringDecoder.decode(new byte[] {}));
		MapiProperty property = new MapiProperty(tag);
		property.data = encoding.getBytes(value);
		return property;
	}

	/**
	 * Create MAPI property based on a date.
	 * 
	 * @param tag        The MAPI property tag.
	 * @param data       Date value.
	 * @return the created MAPI property.
	 */
	public static MapiProperty createMapiPropertyFromDateTime(long tag,
			Date data) {
		return createMapiPropertyFromFileTime(tag, DateTimeConverter.fromJavaDate(data));
	}

	/**
	 * Create MAPI property based on a date and time value.
	 * 
	 * @param tag            The MAPI property tag.
	 * @param value          Date and time value.
	 * @return the created MAPI property.
	 */
	static MapiProperty createMapiPropertyFromFileTime(long tag,
			DateTime value) {
		MapiProperty property = new MapiProperty(tag);
		property.setDateTimeValue(value.Clone());
		return property;
	}

	final void setDataCopy(byte[] value) {
		if (value != null) {
			this.data = new byte[value.length];
			Array.copy(Array.boxing(value), Array.boxing(data), value.length);
		}
	}

	final void setValue(Object value) {
		setValueWithEncoding(value, null);
	}

	final void setValueWithEncoding(Object value, DateTimeFormatInfo format) {
		this.setDataCopy(PropertyDescriptor.serializeValueWithFormat(getDescriptor(), value, format));
	}
	
	final void setLongValue(long value) {

		byte[] p = new byte[8];
		p[0] = (byte) (int) (value & 0xff);
		p[1] = (byte) (int) ((value & 0xff00L) >> 8);
		p[2] = (byte) (int) ((value & 0xff0000L) >> 16);
		p[3] = (byte) (int) ((value & 0xff000000L) >> 24);
		data = p;
	}

	final void setTag(long tag) {
		this.tag = tag;
	}
	
	final void setLongPairValue(long value1, long value2) {
		byte[] p = new byte[8];
		p[0] = (byte) (int) (value1 & 0xff);
		p[1] = (byte) (int) ((value1 & 0xff00L) >> 8);
		p[2] = (byte) (int) ((value1 & 0xff0000L) >> 16);
		p[3] = (byte) (int) ((value1 & 0xff000000L) >> 24);
		p[4] = (byte) (int) ((value2 & 0xff000000L) >> 24);
		p[5] = (byte) (int) ((value2 & 0xff0000L) >> 16);
		p[6] = (byte) (int) ((value2 & 0xff00L) >> 8);
		p[7] = (byte) (int) (value2 & 0xff);
		this.data = p;
	}

	final void setDateTimeValue(DateTime value) {
		long v = 0;
		value = DateTime.specifyKind(value, 1L);
		if (value.getTicks() > 504911232000000000L) {
			v = (long) value.toFileTime();
		}

		byte[] p = new byte[8];
		p[0] = (byte) (int) (v & 0xff);
		p[1] = (byte) (int) ((v & 0xff00L) >> 8);
		p[2] = (byte) (int) ((v & 0xff0000L) >> 16);
		p[3] = (byte) (int) ((v & 0xff000000L) >> 24);
		p[4] = (byte) (int) ((v & 0xff00000000L) >> 32);
		p[5] = (byte) (int) ((v & 0xff0000000000L) >> 40);
		p[6] = (byte) (int) ((v & 0xff000000000000L) >> 48);
		p[7] = (byte) (int) ((v & 0xff00000000000000L) >> 56);
		data = p;
	}
	
	final void setData(byte[] value) {
		this.data = value;
	}

	final void setName(String value) {
		this.name = value;
	}

	private static String sanitizeName(String s) {
		if (StringHelper.isNullOrEmpty(s))
			return s;

		TextBuilder2 sb = new TextBuilder2(s, s.length());
		sb.replace("", StringHelper.EMPTY);
		return sb.toString();
	}

	private String joinMultiValues() {
		TextBuilder2 sb = new TextBuilder2();
		String q = StringDecoder.decode(new byte[] {});

		Iterator<?> it = this.getMVEntries().iterator();
		while (it.hasNext()) {
			sb.appendFormat(q, new Object[] { it.next() });
		}
		String res = sb.getSize() > 0
				? sb.substring(0, sb.getSize() - 1) 
				: StringHelper.EMPTY;
		return res;
	}

	private String getDataText() {
		if (this.getData() == null) {
			return "";
		}
		TextBuilder2 sb = new TextBuilder2();
		for (int i = 0; i < this.getData().length; i++) {
			sb.append(ByteFormatter.format(data[i], ""));
		}
		return sb.toString();
	}

	final boolean isVariableLength() {
		int t = getDataType();
		return isVariableType(t);
	}

	static boolean isVariableType(long t) {
		long dt = t;
		switch ((int) dt) {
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
		}
		return true;
	}

	MapiProperty copy() {
		MapiProperty destProperty = new MapiProperty(this.getName(), this.getTag(),
				this.signedFlag, this.getData());
		if (this.mvEntries != null) {
			destProperty.mvEntries = new ArrayList(this.mvEntries);
		}
		return destProperty;
	}

	static byte[] getDateTimeBytes(DateTime value) {
		MapiProperty property = new MapiProperty(0);
		property.setDateTimeValue(value.Clone());
		return property.getData();
	}

	final void addEntries(IList entries) {
		if (entries == null)
			return;

		Iterator<?> it = entries.iterator();

		while (it.hasNext()) {
			Object entry = it.next();
			this.getMVEntries().addItem(entry);
		}
	}

	final void addEntries(IGenericList<? extends Object> entries) {
		if (entries == null)
			return;

		Iterator<? extends Object> it = entries.iterator();

		while (it.hasNext()) {
			Object entry = it.next();
			this.getMVEntries().addItem(entry);
		}
	}
}
