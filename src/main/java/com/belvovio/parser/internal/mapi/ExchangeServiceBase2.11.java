package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPathsToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPropertyValuesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

import javax.xml.bind.JAXBElement;

/// <summary>
/// Represents basic functionality for EWS API client
/// </summary>
@SuppressWarnings({"rawtypes", "unchecked"})
abstract class ExchangeServiceBase2 extends EWSClient {
    protected String serverUrl;
    protected boolean connected;
    protected String userName;
    protected String password;

    protected Dictionary<String, String> customHeaders = new Dictionary<String, String>();

    private static final PathToUnindexedFieldType messageIsReadPath = createFieldPath(UnindexedFieldURIType.MESSAGE_IS_READ);
    private static final PathToUnindexedFieldType subjectPath = createFieldPath(UnindexedFieldURIType.ITEM_SUBJECT);

    TimeZoneDefinitionType timeZone;

    // Descriptor kinds are tried in order PidLid, PidName, PidTag, and the first match wins. Any
    // other descriptor throws AsposeArgumentException.
    static PathToExtendedFieldType toPathToExtendedField(PropertyDescriptor descriptor) {
        PathToExtendedFieldType field = new PathToExtendedFieldType();
        field.setPropertyType(toMapiPropertyType(descriptor.getDataType()));

        final PidLidPropertyDescriptor pidLidField = TypeHelper.tryCast(descriptor, PidLidPropertyDescriptor.class);
        if (pidLidField != null) {
            field.setPropertyId(TypeHelper.castNumber(Long.valueOf(pidLidField.getLongId()), 11));
            // Named properties carry their property set id formatted with the "D" specifier.
            field.setPropertySetId(pidLidField.getPropertySetHolder().toString("D"));
            return field;
        }

        final PidNamePropertyDescriptor pidNameField = TypeHelper.tryCast(descriptor, PidNamePropertyDescriptor.class);
        if (pidNameField != null) {
            field.setPropertyName(pidNameField.getName());
            field.setPropertySetId(pidNameField.getPropertySetHolder().toString("D"));
            return field;
        }

        final PidTagPropertyDescriptor pidTagField = TypeHelper.tryCast(descriptor, PidTagPropertyDescriptor.class);
        if (pidTagField != null) {
            // The tag is written as "0x" followed by the id in hexadecimal. For example, id 4096
            // gives "0x1000".
            field.setPropertyTag(StringHelper.concat(new String[]{"0x", IntConverter.format(pidTagField.getId(), "X")}));
            return field;
        }

        throw new AsposeArgumentException("Value '{0}' do not supported.", ObjectHelper.toStringValue(descriptor));
    }

    static PathToUnindexedFieldType createUnindexedPath(UnindexedFieldURIType uriType) {
        PathToUnindexedFieldType path = new PathToUnindexedFieldType();
        path.setFieldURI(uriType);

        return path;
    }

    // Matches an enum constant by name, ignoring underscores and case.
    static <T extends Enum<?>> T parseEnumByName(Class<T> enumClass, String name) {
        for (T value : enumClass.getEnumConstants()) {
            if (value.name().replace("_", "").compareToIgnoreCase(name) == 0) {
                return (T) value;
            }
        }

        throw new AsposeNotSupportedException(StringHelper.format(StringDecoder.decode(new byte[]
                {70, -10, -55, -64, 122, -82, -3, -63, -86, -75, 53, 49, -47, 1, 23, 68, -40, -97,
                        -114, 75, 109, -9, -56, -115, 41, -83, -20, -35, -80, -94, 97, 124, -50}),
                new Object[]{name}));
    }

    static Object convertToPropertyValue(PropertyDescriptor descriptor, Object value, String subject) {
        try {
            final CultureInfo2 culture = CultureInfo2.getCurrentCulture();
            String stringValue = TypeHelper.tryCast(value, String.class);

            final NonEmptyArrayOfPropertyValuesType arrayValue = TypeHelper.tryCast(value, NonEmptyArrayOfPropertyValuesType.class);
            String[] stringItems = null;
            if (arrayValue != null) {
                // A present array with no items gives an empty array, not null. So the
                // multi-valued cases below return empty lists both for an empty array and for a
                // value that is not an array at all.
                stringItems = arrayValue.getItems() == null
                        ? new String[0]
                        : arrayValue.getItems().toArray(new String[0]);
            }

            // For descriptors listed in KnownPropertyList.enumTypes, a single text value is
            // replaced by the ordinal of the matching enum constant before the switch. A name that
            // matches no constant is skipped, and the original value is kept.
            if (KnownPropertyList.enumTypes.containsKey(descriptor)) {
                EnumType enumType = KnownPropertyList.enumTypes.get_Item(descriptor);

                if (stringValue != null) {
                    try {
                        value = parseEnumByName(enumType.getSystemType(), stringValue).ordinal();
                    } catch (RuntimeException e) {
                        /*skip*/
                    }
                } else if (stringItems != null) {
                    // Array items that match no constant are dropped. If none match, value keeps
                    // the original array.
                    List<Integer> valueItems = new List<Integer>();

                    for (String item : stringItems) {
                        try {
                            valueItems.addItem(parseEnumByName(enumType.getSystemType(), item).ordinal());
                        } catch (RuntimeException e) {
                            /*skip*/
                        }
                    }

                    if (valueItems.size() > 0) {
                        value = valueItems.toArray(new Integer[0]);
                    }
                }
            }

            Object result;
            // Every case returns directly except the date case, which stores its value in result
            // and breaks, so result is only read on that path.
            switch (descriptor.getDataType()) {
                case 0:
                case 1:
                case 13:
                case 251:
                case 253:
                case 254:
                    // stringValue is null when value is not a String, so these cases return null
                    // for non-text input.
                    return stringValue;
                case 2:
                    return TypeHelper.box(ValueConverter.toInt16(value));
                case 3:
                case 10:
                    return TypeHelper.box(ValueConverter.toInt32(value));
                case 4:
                    // Both '.' and ',' are turned into the current culture's decimal separator, so
                    // "1.5" and "1,5" both parse as one and a half whatever the culture is.
                    return TypeHelper.box(ValueConverter.toSingle(StringHelper.replace(StringHelper.replace((String) value,
                            ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                case 5:
                    return TypeHelper.box(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace((String) value,
                            ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                case 6:
                    // The value is stored scaled by 10000, so a raw 15000 becomes 1.5.
                    return TypeHelper.box(DecimalHelper.divide(ValueConverter.toDecimal(value),
                            TypeHelper.castToDecimal(Integer.valueOf(10000), 9)));
                case 7:
                    return TypeHelper.box(OleDateHelper.fromOaDate(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace((String) value,
                            ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator()))));
                case 11:
                    // Accepts both boolean text and numeric text.
                    if (TypeHelper.isOfType(value, String.class)) {
                        boolean[] parsedValue = {false};
                        boolean parsed = BooleanFormatter.tryParse(stringValue, parsedValue);
                        boolean booleanValue = parsedValue[0];
                        if (parsed) {
                            return TypeHelper.box(booleanValue);
                        }
                        return TypeHelper.box(ValueConverter.toBoolean(Integer.valueOf(IntConverter.parse(stringValue))));
                    }
                    return TypeHelper.box(ValueConverter.toBoolean(value));
                case 20:
                    return TypeHelper.box(ValueConverter.toInt64(value));
                case 30:
                case 31:
                    return stringValue;
                case 64:
                    // The parsed text is treated as UTC and converted using the subject passed in.
                    result = TypeHelper.box(convertFromUtc(DateTime.parse(stringValue).Clone(), subject));
                    break;
                case 72:
                    return TypeHelper.box(new Guid((String) value));
                case 258:
                    return ValueConverter.fromBase64String((String) value);
                case 4098: {
                    List<Short> shortItems = new List<Short>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            shortItems.addItem(ValueConverter.toInt16(item));
                        }
                    }
                    return shortItems;
                }
                case 4099: {
                    List<Integer> intItems = new List<Integer>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            intItems.addItem(ValueConverter.toInt32(item));
                        }
                    }
                    return intItems;
                }
                case 4100: {
                    List<Float> floatItems = new List<Float>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            floatItems.addItem(ValueConverter.toSingle(StringHelper.replace(StringHelper.replace(item, ".",
                                    culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                        }
                    }
                    return floatItems;
                }
                case 4101: {
                    List<Double> doubleItems = new List<Double>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            doubleItems.addItem(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace(item, ".",
                                    culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator())));
                        }
                    }
                    return doubleItems;
                }
                case 4102: {
                    List<Object> decimalItems = new List<Object>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            decimalItems.addItem(DecimalHelper.divide(ValueConverter.parseDecimal(item),
                                    TypeHelper.castToDecimal(Integer.valueOf(10000), 9)).copy());
                        }
                    }
                    return decimalItems;
                }
                case 4103: {
                    List<DateTime> appTimeItems = new List<DateTime>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            appTimeItems.addItem(OleDateHelper.fromOaDate(ValueConverter.toDouble(StringHelper.replace(StringHelper.replace(item,
                                    ".", culture.getNumberFormat().getNumberDecimalSeparator()), ",", culture.getNumberFormat().getNumberDecimalSeparator()))).Clone());
                        }
                    }
                    return appTimeItems;
                }
                case 4107: {
                    List<Boolean> booleanItems = new List<Boolean>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            booleanItems.addItem(ValueConverter.toBoolean(item));
                        }
                    }
                    return booleanItems;
                }
                case 4116: {
                    List<Long> longItems = new List<Long>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            longItems.addItem(ValueConverter.parseInt64(item));
                        }
                    }
                    return longItems;
                }
                // Unlike the other multi-valued cases, these return stringItems itself, which is
                // null when value is not an array.
                case 4126:
                case 4127:
                    return stringItems;
                case 4160: {
                    List<DateTime> dateItems = new List<DateTime>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            // Each item is converted from UTC with the same subject, exactly as
                            // the single-valued date case does.
                            dateItems.addItem(convertFromUtc(DateTime.parse(item).Clone(), subject).Clone());
                        }
                    }
                    return dateItems;
                }
                case 4168: {
                    List<Guid> guidItems = new List<Guid>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            guidItems.addItem(new Guid(item));
                        }
                    }
                    return guidItems;
                }
                case 4354: {
                    List<byte[]> binaryItems = new List<byte[]>();
                    if (stringItems != null) {
                        for (String item : stringItems) {
                            binaryItems.addItem(ValueConverter.fromBase64String(item));
                        }
                    }
                    return binaryItems;
                }
                default:
                    throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}",
                            TypeHelper.box(descriptor.getDataType()).intValue());
            }
            return result;
        } catch (FormatException e) {
            throw new ExchangeException("MapiProperty [{0}] has invalid value: {1}", descriptor, value);
        }
    }

    // This overload passes a null subject.
    static ExtendedPropertyType toExtendedProperty(PropertyDescriptor descriptor, Object value){
        return toExtendedProperty(descriptor, value, null);
    }

    // Arrays match only when the declared component type is exactly itemClass, so subclasses and
    // primitive arrays do not match. For an Iterable, the first non-null item decides.
    static boolean isElementOfType(Object collectionOrArray, Class<?> itemClass) {
        if (collectionOrArray.getClass().isArray()) {
            return collectionOrArray.getClass().getComponentType() == itemClass;
        } else if (collectionOrArray instanceof Iterable) {
            int i = 0;
            for (Object item : (Iterable<?>)collectionOrArray) {
                if (item != null) {
                    return itemClass.isInstance(item);
                }

                i++;
            }

            // An empty Iterable counts as a match. One that holds only nulls does not, because i
            // is then above zero. Objects that are neither arrays nor Iterable never match.
            return i == 0;
        }

        return false;
    }

    // A null shape gives an empty list rather than null. Each path element's value must be a
    // BasePathToElementType, or the cast throws.
    protected Iterable<BasePathToElementType> getBasePaths(NonEmptyArrayOfPathsToElementType baseShape) {
        final List<BasePathToElementType> list = new List<BasePathToElementType>();

        if (baseShape == null) {
            return list;
        }

        for (JAXBElement<?> element: baseShape.getPath()) {
            list.add((BasePathToElementType)element.getValue());
        }

        return list;
    }

    // Anything that is neither an array nor an Iterable fails the cast with ClassCastException.
    protected static Iterable<?> asIterable(Object collectionOrArray) {
        if (collectionOrArray.getClass().isArray()) {
            return ArrayHelper.asIterable(collectionOrArray);
        }

        return (Iterable<?>)collectionOrArray;
    }
}
