/*
 * Builds the list of extended-field property paths to request for an item. The constructor seeds
 * the list with known properties chosen by the item's type (messages and posts, contacts and
 * distribution lists, calendar items, tasks), then passes each caller property to add, which
 * converts it with toPath and skips it when isSamePath finds an equal path already held. toPath
 * keys a path by long id and property set, by name and property set, or by tag, with mapDataType
 * giving its type. getPaths hands the list out as an array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.DistributionListType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToIndexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TaskType;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import java.util.Objects;

class PropertyPathCollection
{
	/**
	 * Kept in insertion order: seeded known properties first, then caller properties.
	 */
	private List<BasePathToElementType> propertyPaths;
	
	private PropertyPathCollection()
	{
		this.propertyPaths = new List<BasePathToElementType>();
	}
	
	PropertyPathCollection(ItemType item, Iterable<PropertyDescriptor> properties)
	{
		List<PropertyDescriptor> knownProperties;
		// Seeded known properties are added without the duplicate check; only caller properties go
		// through add. Any other item type seeds nothing, so only caller properties are requested.
		if (TypeHelper.isInstance(item, MessageType.class) || TypeHelper.isInstance(item, PostItemType.class))
		{
			knownProperties = KnownPropertyList.getValues().withGuids(KnownPropertySets.COMMON.getGuid(), KnownPropertySets.MESSAGING.getGuid(), KnownPropertySets.NOTE.getGuid(), KnownPropertySets.PUBLIC_STRINGS.getGuid());
		}
		else if (TypeHelper.isInstance(item, ContactItemType.class) || TypeHelper.isInstance(item, DistributionListType.class))
		{
			knownProperties = KnownPropertyList.getValues().withGuids(KnownPropertySets.COMMON.getGuid(), KnownPropertySets.ADDRESS.getGuid());
			// Contacts and distribution lists get two further properties added one by one after
			// the set-based ones.
			knownProperties.addItem(KnownPropertyList.ACCOUNT);
			knownProperties.addItem(KnownPropertyList.DISPLAY_NAME_PREFIX);
		}
		else if (TypeHelper.isInstance(item, CalendarItemType.class))
		{
			knownProperties = KnownPropertyList.getValues().withGuids(KnownPropertySets.COMMON.getGuid(), KnownPropertySets.APPOINTMENT.getGuid(), KnownPropertySets.MEETING.getGuid());
		}
		else if (TypeHelper.isInstance(item, TaskType.class))
		{
			knownProperties = KnownPropertyList.getValues().withGuids(KnownPropertySets.COMMON.getGuid(), KnownPropertySets.TASK.getGuid());
		}
		else
		{
			knownProperties = new List<PropertyDescriptor>();
		}
		
		if (knownProperties != null)
		{
			propertyPaths = new List<BasePathToElementType>(knownProperties.size());
			for (PropertyDescriptor property : knownProperties)
			{
				propertyPaths.addItem(toPath(property));
			}
		}
		
		// A null properties argument leaves just the seeded list.
		if (properties != null)
		{
			if (propertyPaths == null)
			{
				propertyPaths = new List<BasePathToElementType>();
			}
			
			for (PropertyDescriptor property : properties)
			{
				add(property);
			}
		}
	}
	
	/**
	 * Each call compares against every held path, so adding n properties costs on the order of n
	 * squared comparisons.
	 */
	final void add(PropertyDescriptor property)
	{
		PathToExtendedFieldType path = toPath(property);
		if (!containsPath(path))
		{
			propertyPaths.addItem(path);
		}
	}
	
	final BasePathToElementType[] getPaths()
	{
		return propertyPaths.toArray(new BasePathToElementType[0]);
	}
	
	/**
	 * The data type is mapped first, so an unsupported type throws for every descriptor kind.
	 * Descriptor kinds are tried in the order long id, name, tag; each sets only its own key
	 * fields and leaves the others unset, and isSamePath compares all of them. Example: a tag
	 * descriptor with id 4096 gets the tag "0x1000", formatted as hexadecimal with the "X" format.
	 */
	private PathToExtendedFieldType toPath(PropertyDescriptor property)
	{
		PathToExtendedFieldType result = new PathToExtendedFieldType();

		result.setPropertyType(mapDataType(property.getDataType()));
		
		PidLidPropertyDescriptor pidLidProperty = TypeHelper.tryCast(property, PidLidPropertyDescriptor.class);
		if (pidLidProperty != null)
		{
			result.setPropertyId(TypeHelper.convertValue(Long.valueOf(pidLidProperty.getLongId()), 11));
			result.setPropertySetId(pidLidProperty.getPropertySetGuid().toString("D"));

			return result;
		}
		
		PidNamePropertyDescriptor pidNameProperty = TypeHelper.tryCast(property, PidNamePropertyDescriptor.class);
		if (pidNameProperty != null)
		{
			result.setPropertyName(pidNameProperty.getName());
			result.setPropertySetId(pidNameProperty.getPropertySetGuid().toString("D"));

			return result;
		}
		
		PidTagPropertyDescriptor pidTagProperty = TypeHelper.tryCast(property, PidTagPropertyDescriptor.class);
		if (pidTagProperty != null)
		{
			result.setPropertyTag(StringHelper.concat(new String[] {"0x", IntConverter.formatInt(pidTagProperty.getId(), "X")}));
			return result;
		}
		
		// Any other descriptor type is rejected.
		throw new AsposeArgumentException("Value '{0}' do not supported.", ObjectHelper.getDescription(property));
	}
	
	/**
	 * Scans every held path with isSamePath.
	 */
	private boolean containsPath(BasePathToElementType path)
	{
		for (BasePathToElementType oldPath : propertyPaths)
		{
			if (isSamePath(path, oldPath))
			{
				return true;
			}
		}
		
		return false;
	}
	
	// The switch values are PropertyDataType codes.
	private MapiPropertyTypeType mapDataType(int dataType)
	{
		// Each array code here is its single code plus 4096, for example INTEGER 3 and
		// INTEGER_ARRAY 4099 = 3 + 4096.
		switch (dataType)
		{
			case 7:
				return MapiPropertyTypeType.APPLICATION_TIME;

			case 4103:
				return MapiPropertyTypeType.APPLICATION_TIME_ARRAY;

			case 258:
				return MapiPropertyTypeType.BINARY;

			case 4354:
				return MapiPropertyTypeType.BINARY_ARRAY;

			case 11:
				return MapiPropertyTypeType.BOOLEAN;

			case 72:
				return MapiPropertyTypeType.CLSID;

			case 4168:
				return MapiPropertyTypeType.CLSID_ARRAY;

			case 6:
				return MapiPropertyTypeType.CURRENCY;

			case 4102:
				return MapiPropertyTypeType.CURRENCY_ARRAY;

			case 5:
				return MapiPropertyTypeType.DOUBLE;

			case 4101:
				return MapiPropertyTypeType.DOUBLE_ARRAY;

			case 10:
				return MapiPropertyTypeType.ERROR;

			case 4:
				return MapiPropertyTypeType.FLOAT;

			case 4100:
				return MapiPropertyTypeType.FLOAT_ARRAY;

			case 3:
				return MapiPropertyTypeType.INTEGER;

			case 4099:
				return MapiPropertyTypeType.INTEGER_ARRAY;

			case 20:
				return MapiPropertyTypeType.LONG;

			case 4116:
				return MapiPropertyTypeType.LONG_ARRAY;

			case 1:
				return MapiPropertyTypeType.NULL;

			case 13:
				return MapiPropertyTypeType.OBJECT;

			case 2:
				return MapiPropertyTypeType.SHORT;

			case 4098:
				return MapiPropertyTypeType.SHORT_ARRAY;

			// Two string codes share one path type, as do their array forms, so two descriptors
			// with the same key and either code are treated as the same path by isSamePath.
			case 30:
			case 31:
				return MapiPropertyTypeType.STRING;

			case 4126:
			case 4127:
				return MapiPropertyTypeType.STRING_ARRAY;

			case 64:
				return MapiPropertyTypeType.SYSTEM_TIME;

			case 4160:
				return MapiPropertyTypeType.SYSTEM_TIME_ARRAY;

			// Codes known to PropertyDataType but with no path type are rejected here; 4107 = 11 +
			// 4096 falls in this group even though 11 maps to BOOLEAN. Any other code throws an
			// out-of-range exception instead.
			case 0:
			case 251:
			case 253:
			case 254:
			case 4107:
					throw new AsposeArgumentException("Value '{0}' do not supported.", EnumExtensions.toString(PropertyDataType.class, dataType));

			default:
					throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", EnumExtensions.toString(PropertyDataType.class, dataType));
		}
	}
	
	private boolean isSamePath(BasePathToElementType path1, BasePathToElementType path2)
	{
		// tryCast gives null for a path of another kind, so paths of different kinds pass through
		// every block and end as not equal.
		PathToExtendedFieldType path1Ext = TypeHelper.tryCast(path1, PathToExtendedFieldType.class);
		PathToExtendedFieldType path2Ext = TypeHelper.tryCast(path2, PathToExtendedFieldType.class);
		if (path1Ext != null && path2Ext != null)
		{
			// Compared with !=, so equal types must be the same instance, as the constants
			// returned by mapDataType are.
			if (path1Ext.getPropertyType() != path2Ext.getPropertyType())
			{
				return false;
			}
			
			if (!StringHelper.areEqual(path1Ext.getPropertySetId(), path2Ext.getPropertySetId()))
			{
				return false;
			}
			
			// Either property id may be null. A path built from a name or a
			// tag may not set one.
			if (!Objects.equals(path1Ext.getPropertyId(), path2Ext.getPropertyId()))
			{
				return false;
			}
			
			if (!StringHelper.areEqual(path1Ext.getPropertyName(), path2Ext.getPropertyName()))
			{
				return false;
			}
			
			if (!StringHelper.areEqual(path1Ext.getPropertyTag(), path2Ext.getPropertyTag()))
			{
				return false;
			}
			
			return true;
		}
		
		PathToUnindexedFieldType path1Unindexed = TypeHelper.tryCast(path1, PathToUnindexedFieldType.class);
		PathToUnindexedFieldType path2Unindexed = TypeHelper.tryCast(path2, PathToUnindexedFieldType.class);
		if (path1Unindexed != null && path2Unindexed != null)
		{
			// fieldURI values are compared with !=, by identity.
			if (path1Unindexed.getFieldURI() != path2Unindexed.getFieldURI())
			{
				return false;
			}
			
			return true;
		}
		
		PathToIndexedFieldType path1Indexed = TypeHelper.tryCast(path1, PathToIndexedFieldType.class);
		PathToIndexedFieldType path2Indexed = TypeHelper.tryCast(path2, PathToIndexedFieldType.class);
		if (path1Indexed != null && path2Indexed != null)
		{
			if (!StringHelper.areEqual(path1Indexed.getFieldIndex(), path2Indexed.getFieldIndex()))
			{
				return false;
			}
			
			if (path1Indexed.getFieldURI() != path2Indexed.getFieldURI())
			{
				return false;
			}
			
			return true;
		}
		
		return false;
	}
}
