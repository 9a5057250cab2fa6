package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/** 
 <p>Contains the base class for Content-less Objects.</p>
*/
public class MapiPropertyContainer
{
	int cachedCodePage;
	MapiPropertyCollection properties = new MapiPropertyCollection();
	MapiPropertyContainer()
	{
	}

	MapiPropertyContainer(MapiPropertyCollection properties)
	{
		this();
		if (properties != null)
		{
			properties.copyPropertiesTo(this.properties);
		}
	}

	/** 
	 Returns the list of properties in MapiPropertyCollection object.
	 
	*/
	public MapiPropertyCollection getProperties()
	{
		return properties;
	}

	/** 
	 <p>Returns the property based on property descriptor.</p>
*/
	public MapiProperty getProperty(PropertyDescriptor pd)
	{
		return getProperties().getProperty(pd);
	}

	/** 
	 <p>Sets the property based on property descriptor.</p>
*/
	public void setProperty(PropertyDescriptor pd, Object value)
	{
		getProperties().setProperty(pd, value);
	}

	/** 
	 Filter properties - Skip fix size properties
	 
	*/
	final MapiPropertyCollection filterProperties()
	{
		MapiPropertyCollection filteredProperties = new MapiPropertyCollection();
		for (MapiProperty property : (b<MapiProperty>) properties.getValues())
		{
			if (property.isVariableLength())
			{
				filteredProperties.add(property.getTag(), property);
			}
		}
		return filteredProperties;
	}

	public int getCodePage()
	{
		if (cachedCodePage != 0)
		{
			return cachedCodePage;
		}
		int[] boxedCodePage = {cachedCodePage};
		boolean result = tryGetPropertyInt32((long)0x3fde0003, boxedCodePage);
		cachedCodePage = (int)boxedCodePage[0];
		if (result == false)
		{
			cachedCodePage = 20127;
			return cachedCodePage;
		}

		// A UTF-8 or UTF-7 code page on a non-Unicode store: look for a better one
		if ((cachedCodePage == 65001 || cachedCodePage == 65000) && !isStoreUnicodeOk())
		{
			int[] messageCodePage = {0};
			boolean result1 = tryGetPropertyInt32((long)0x3ffd0003, messageCodePage);
			int codePage = (int)messageCodePage[0];
			if (result1)
			{
				cachedCodePage = codePage;
			}
			else
			{
				int[] Language = {0};
				boolean result2 = tryGetPropertyInt32((long)0x3ff10003, Language);
				int LocaleId = (int)Language[0];
				if (result2)
				{
					// German or Danish locale
					if (LocaleId == 1031 || LocaleId == 1030)
					{
						cachedCodePage = 1252;
					}
				}
				else
				{
					MapiProperty originalSubject = getProperties().get_Item(268435486L);
					if (originalSubject != null && originalSubject.getData() != null)
					{
						l encoding = EncodingDetector.detect(originalSubject.getData());
						cachedCodePage = encoding != null ? encoding.d() : 1252;
					}
				}
			}
			// The strings are not Unicode here, so a Unicode code page is replaced by a non-Unicode one
			if (cachedCodePage == 1200)
			{
				cachedCodePage = 1252;
			}
		}

		// Fall back when the code page is not a known one
		boxedCodePage[0] = cachedCodePage;
		result = PropertyByteFactory.supportedCodePages.containsItem(boxedCodePage[0]) || tryGetPropertyInt32((long)0x3ffd0003, boxedCodePage);
		cachedCodePage = (int)boxedCodePage[0];
		if (result == false)
		{
			cachedCodePage = 20127;
		}
		if (cachedCodePage == 50932)
		{
			cachedCodePage = 50220;
		}
		return cachedCodePage;
	}

	/** 
	 Returns the value of required string property.
	 
	 @param tag Property identifier.
	 @param codepage The codepage identifier.
	 @return The property value as string.
	*/
	public final String tryGetPropertyString(long tag, int codepage)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			if ((tag & 0xFFFF) == 0x001E) //try for unicode property
			{
				return getPropertyString((tag & 0xFFFF0000L | 0x001F), codepage);
			}
			else if ((tag & 0xFFFF) == 0x001F) //try for string property
			{
				return getPropertyString((tag & 0xFFFF0000L | 0x001E), codepage);
			}
			return null;
		}
		return property.getString(codepage);
	}

	public final byte[] tryGetPropertyData(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			if ((tag & 0xFFFF) == 0x001E) //try for unicode property
			{
				return getPropertyBytes((tag & 0xFFFF0000L | 0x001F));
			}
			else if ((tag & 0xFFFF) == 0x001F) //try for string property
			{
				return getPropertyBytes((tag & 0xFFFF0000L | 0x001E));
			}
			return null;
		}
		return property.getData();
	}

	/** 
	 Returns the value of required string property.
	 
	 @param tag Property identifier.
	 @return The property value as string.
	*/
	public final String tryGetPropertyString(long tag)
	{
		int codepage = getCodePage();
		if (codepage == 20127)
		{
			MapiProperty property = properties.get_Item(tag);
			if (property == null)
			{
				if ((tag & 0xFFFF) == 0x001E) //try for unicode property
				{
					return getPropertyString((tag & 0xFFFF0000L | 0x001F));
				}
				else if ((tag & 0xFFFF) == 0x001F) //try for string property
				{
					return getPropertyString((tag & 0xFFFF0000L | 0x001E));
				}
				return null;
			}
			return property.getString(codepage);
		}
		return tryGetPropertyString(tag, codepage);
	}

	public final String getPropertyString(long tag, int codepage)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getString(codepage);
	}

	public final String getPropertyString(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getString();
	}

	public final byte[] getPropertyBytes(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getData();
	}

	/** 
	 Sets properties from new MapiProperty object.
	 
	 @param value Property.
	*/
	public void setProperty(MapiProperty value)
	{
		if (value == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		// validate property
		if (value.getData() == null)
		{
			throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		}

		if (!properties.containsKey(value.getTag()))
		{
			if (value.isNamed())
			{
				boolean result;
				MapiNamedProperty[] boxedNamedProperty = {null};
				result = resolveNamedProperty(value, boxedNamedProperty);
				MapiNamedProperty namedProperty = boxedNamedProperty[0];
				if (result && namedProperty != null)
				{
					properties.add(namedProperty.getTag(), namedProperty);
					return;
				}
			}

			properties.add(value.getTag(), value);
			return;
		}

		properties.get_Item(value.getTag()).setValue(value.getData());
	}

	public final Integer getPropertyInt32(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getInt32();
	}

	public final Long getPropertyLong(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getLong();
	}

	public final Short getPropertyShort(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getShort();
	}

	public final Boolean getPropertyBoolean(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getBoolean();
	}

	public final Date getPropertyDateTime(long key)
	{
		return DateConverter.toDate(getRawProperty(key));
	}

	g getRawProperty(long tag)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return null;
		}
		return property.getFileTime();
	}

	/** 
	 Checks if the store is Unicode or not
	 
	 @return true if the store is Unicode; otherwise, false
	*/
	public final boolean isStoreUnicodeOk()
	{
		Boolean result = null;
		final int PR_STORE_OK_UNICODE_FLAG = 0x40000;

		// Check for property PR_STORE_SUPPORT_MASK
		long[] boxedStoreSupportMask = {0};
		boolean valueFlag = tryGetPropertyLong((long)0x340d0003, boxedStoreSupportMask);
		long mask = (long)boxedStoreSupportMask[0];
		if (valueFlag)
		{
			result = (mask & PR_STORE_OK_UNICODE_FLAG) == PR_STORE_OK_UNICODE_FLAG;
			return result != null && (boolean)result;
		}

		// Without the support mask, the types of the string properties decide
		for (MapiProperty prop : (b<MapiProperty>) properties.getValues())
		{
			if (prop.getDataType() == MapiPropertyType.PT_UNICODE)
			{
				if (result == null || prop.getDataType() != MapiPropertyType.PT_STRING8)
				{
					result = true;
				}
				else
				{
					throw new F(StringDecoder.decode(new byte[]{}));
				}
			}
			else if (prop.getDataType() == MapiPropertyType.PT_STRING8)
			{
				if (result == null || prop.getDataType() != MapiPropertyType.PT_UNICODE)
				{
					result = false;
				}
				else
				{
					throw new F(StringDecoder.decode(new byte[]{}));
				}
			}
		}
		return result != null && (boolean)result;
	}

	/** 
	 Attempts to retrieve the specified String property.
	 
	 @param tag The property to retrieve.
	 @param propertyValue When this method returns <c>true</c>, contains the value of the retrieved property; when this method returns <c>false</c>, the returned value is undefined and should be ignored.
	 @param codepage The codepage identifier.
	 @return <c>true</c> if the property was successfully retrieved; otherwise, <c>false</c>.
	*/
	public final boolean tryGetPropertyString(long tag, String[] propertyValue, int codepage)
	{
		final MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return false;
		}
		propertyValue[0] = tryGetPropertyString(tag, codepage);
		return true;
	}

	/** 
	 Attempts to retrieve the specified String property.
	 
	 @param tag The property to retrieve.
	 @param propertyValue When this method returns <c>true</c>, contains the value of the retrieved property; when this method returns <c>false</c>, the returned value is undefined and should be ignored.
	 @return <c>true</c> if the property was successfully retrieved; otherwise, <c>false</c>.
	*/
	public final boolean tryGetPropertyString(long tag, String[] propertyValue)
	{
		final MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return false;
		}
		propertyValue[0] = tryGetPropertyString(tag);
		return true;
	}

	/** 
	 Attempts to retrieve the specified DateTime property.
	 
	 @param tag The property to retrieve.
	 @param propertyValue When this method returns <c>true</c>, contains the value of the retrieved property; when this method returns <c>false</c>, the returned value is undefined and should be ignored.
	 @return <c>true</c> if the property was successfully retrieved; otherwise, <c>false</c>.
	*/
	public final boolean tryGetPropertyDateTime(long tag, Date[] propertyValue)
	{
		g[] value = new g[1];
		boolean ret = tryGetRawProperty(tag, value);
		if (ret)
		{
			propertyValue[0] = DateConverter.toDate(value[0]);
		}
		return ret;
	}

	boolean tryGetRawProperty(long tag, g[] propertyValue)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return false;
		}
		propertyValue[0] = property.getFileTime();
		return true;
	}

	/** 
	 Attempts to retrieve the specified Long property.
	 
	 @param tag The property to retrieve.
	 @param propertyValue When this method returns <c>true</c>, contains the value of the retrieved property; when this method returns <c>false</c>, the returned value is undefined and should be ignored.
	 @return <c>true</c> if the property was successfully retrieved; otherwise, <c>false</c>.
	*/
	public final boolean tryGetPropertyLong(long tag, long[] propertyValue)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return false;
		}
		propertyValue[0] = property.getLong();
		return true;
	}

	/** 
	 Attempts to retrieve the specified Integer property.
	 
	 @param tag The property to retrieve.
	 @param propertyValue When this method returns <c>true</c>, contains the value of the retrieved property; when this method returns <c>false</c>, the returned value is undefined and should be ignored.
	 @return <c>true</c> if the property was successfully retrieved; otherwise, <c>false</c>.
	*/
	public final boolean tryGetPropertyInt32(long tag, int[] propertyValue)
	{
		MapiProperty property = properties.get_Item(tag);
		if (property == null)
		{
			return false;
		}
		propertyValue[0] = (int)property.getInt32();
		return true;
	}

	/** 
	 Encoding for string properties
	 
	*/
	final l getEncoding()
	{
		if (isStoreUnicodeOk())
		{
			return l.t();
		}
		l encoding = null;
		try
		{
			encoding = CompareOptions.fromCodePage(getCodePage());
			if (!encoding.equals(l.r()))
			{
				encoding = CompareOptions.adjustEncoding(encoding);
			}
		}
		catch (UnsupportedOperationException e)
		{
			encoding = CompareOptions.fromCodePage(getProperties().containsKey((long)0x3ffd0003) ? getProperties().get_Item((long)0x3ffd0003).getInt32() : l.n().d());
		}
		return encoding;
	}

	public StorageContainer createMapiNode(String nodeName)
	{
		return StorageFactory.getInstance().createNode(nodeName);
	}

	final void setPropertyData(long tag, byte[] data)
	{
		MapiProperty property = new MapiProperty(tag);
		property.setData(data);
		setProperty(property);
	}

	final void setPropertyString(long tag, String value, int codepage)
	{
		setPropertyString(tag, value, codepage == 1);
	}

	final void setPropertyString(long tag, String value, boolean unicode)
	{
		setPropertyString(tag, value, unicode, getEncoding());
	}

	final void setPropertyString(long tag, String value, l encoding)
	{
		EncodingChecks.checkArgument(encoding, StringDecoder.decode(new byte[]{}));
		setPropertyString(tag, value, isStoreUnicodeOk(), encoding);
	}

	private void setPropertyString(long tag, String value, boolean unicode, l encoding)
	{
		MapiProperty property;
		if (unicode)
		{
			property = new MapiProperty((tag & 0xFFFF0000L) | 0x001F);
			property.setData(l.t().c(value));
		}
		else
		{
			property = new MapiProperty((tag & 0xFFFF0000L) | 0x001E);
			property.setData(encoding.c(value));
		}
		setProperty(property);
	}

	final void setPropertyString(long tag, String value)
	{
		setPropertyString(tag, value, getEncoding());
	}

	final void setPropertyRaw(long tag, g value)
	{
		setProperty(MapiProperty.createMapiPropertyFromFileTime(tag, value.bAN() == 0 ? value.bAZ() : value.bAY().bAZ()));
	}

	final void setPropertyLong(long tag, long value)
	{
		setProperty(MapiProperty.createMapiPropertyFromLong(tag, value));
	}

	boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] namedProperty)
	{
		namedProperty[0] = null;
		return false;
	}
}
