/*
 * Turns typed property values into extended-property elements whose payloads are strings, and maps
 * integer property type codes to and from MapiPropertyTypeType. toExtendedProperty picks a
 * formatting branch by the descriptor's data type code, and array codes collect their strings into
 * a list that setArrayValues wraps. The two type-code methods are mirror switches, though a few
 * codes do not survive a round trip. The buildPropertyPaths overloads fill in null for the
 * arguments they omit and delegate. The instance fields hold server URL, user, server version,
 * change key, custom headers, a connected flag and a lock event for subclasses of this abstract
 * client.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.threading2.ManualResetEvent2;
import com.belvovio.parser.internal.c.a.e.internal.util.DecimalHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.LegacyFreeBusyType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPropertyValuesType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ResponseTypeType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;

/// <summary>
/// Client class provides main operations on exchange services 
/// </summary>
abstract class EwsClientBase extends EWSClient {

    private static String escapeText(String str) {
        // Builds a new splitter from a decoded pattern on each call and replaces every match with
        // an empty string, so matching characters are removed from the text rather than
        // substituted.
        com.belvovio.parser.internal.regex.StringSplitter splitter = new com.belvovio.parser.internal.regex.StringSplitter(StringDecoder.decode(new byte[]{}));
        return splitter.replace(str, "");
    }

    /// <summary>
    /// Sets complex array value
    /// </summary>
    private static ExtendedPropertyType setArrayValues(com.belvovio.parser.internal.mapi.system.collections.generic.List<String> items, ExtendedPropertyType property) {
        // Wraps the collected strings in a values array and sets it as the property's item; the
        // same property instance is mutated and returned, and an empty list produces an empty
        // array rather than no item.
        NonEmptyArrayOfPropertyValuesType nonEmptyArrayOfPropertyValuesType = new NonEmptyArrayOfPropertyValuesType();
        nonEmptyArrayOfPropertyValuesType.setItems(items.toArray(new String[0]));
        property.setItem(nonEmptyArrayOfPropertyValuesType);
        return property;
    }

    /// <summary>
    /// Converts property descriptor and value into extended property
    /// </summary>
    static ExtendedPropertyType toExtendedProperty(PropertyDescriptor descriptor, Object value, String tzId) {
        // The field path comes from the descriptor alone, so it is set even when value is null.
        PathToExtendedFieldType fieldType = toPathToExtendedField(descriptor);

        ExtendedPropertyType extendedPropertyType = new ExtendedPropertyType();

        // for complex types
        com.belvovio.parser.internal.mapi.system.collections.generic.List<String> tempList = new com.belvovio.parser.internal.mapi.system.collections.generic.List<String>();

        // The URI is set before any branch runs, so every returned element carries it, including
        // the null-value and 999999 cases.
        extendedPropertyType.setExtendedFieldURI(fieldType);

        int typeCode = 999999;

        NonEmptyArrayOfPropertyValuesType nonEmptyArrayOfPropertyValuesType = new NonEmptyArrayOfPropertyValuesType();
        // A null value skips the whole switch: the element is returned with only its field URI and
        // no item, and no exception is thrown even for a data type code the switch would reject.
        if (value != null) {
            // switch by type code
            switch (descriptor.getDataType()) {

                // Dispatches on descriptor.getDataType(). Each branch either sets one item or
                // throws, and the array branches fill tempList and then call setArrayValues. These
                // scalar codes are written with plain toString().
                case 0:
                case 1:
                case 13:
                case 251:
                case 253:
                case 254: {

                    extendedPropertyType.setItem(value.toString());
                    break;

                }

                case 11: {

                    // Any value accepted by toBooleanDefault is written as "1" for true and "0"
                    // for false, not as "true" or "false".
                    extendedPropertyType.setItem((ValueConverter.toBooleanDefault(value) ? "1" : "0"));
                    break;

                }

                case 2:
                case 3:
                case 20:
                case 10: {

                    // For the two busy-status properties and for the response-status property,
                    // enum values are written with their value() text instead of toString(). Any
                    // other value, or these enums on other properties, falls back to toString().
                    if ((value instanceof LegacyFreeBusyType) && (descriptor.getCanonicalName() == KnownPropertyList.BUSY_STATUS.getCanonicalName() || descriptor.getCanonicalName() == KnownPropertyList.INTENDED_BUSY_STATUS.getCanonicalName())) {
                        extendedPropertyType.setItem(((LegacyFreeBusyType) value).value());
                    } else if (value instanceof ResponseTypeType && (descriptor.getCanonicalName() == KnownPropertyList.RESPONSE_STATUS.getCanonicalName())) {
                        extendedPropertyType.setItem(((ResponseTypeType) value).value());
                    } else {
                        extendedPropertyType.setItem(value.toString());
                    }

                    break;

                }

                case 4:
                case 5: {

                    // Codes 4 and 5, which toMapiPropertyType maps to FLOAT and DOUBLE, both go
                    // through a double. The formatted text has every comma turned into a dot, so a
                    // locale that formats 3.5 as "3,5" still yields "3.5".
                    double val = ValueConverter.toDouble(value);
                    extendedPropertyType.setItem(StringHelper.replace(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(val)}), ',', '.'));

                    break;

                }

                case 6: {

                    // The decimal is scaled by 10000 and converted to a long before formatting.
                    // For example, 2.5 becomes 25000 and 12.34 becomes 123400.
                    extendedPropertyType.setItem(LongParser.format(TypeHelper.castToLong(DecimalHelper.multiply(ValueConverter.toDecimal(value).copy(), TypeHelper.castToDecimal(Integer.valueOf(10000), 9)), 15)));
                    break;

                }

                case 7: {

                    // Strings, floats, doubles and decimals are converted straight to a double. A
                    // DateTime is converted with OADate.toOADate, and any other type is rejected
                    // with a not-supported exception naming the value's type.
                    double dVal = 0;

                    // check supported type for conversions
                    if (TypeHelper.isInstance(value, String.class) || TypeHelper.isInstance(value, Float.class) || TypeHelper.isInstance(value, Double.class) || TypeHelper.isInstance(value, DecimalHelper.class)) {
                        dVal = ValueConverter.toDouble(value);
                    } else if (TypeHelper.isInstance(value, DateTime.class)) {
                        dVal = OADate.toOADate(TypeHelper.unbox(value, DateTime.class).Clone());
                    } else {
                        throw new AsposeNotSupportedException("Unsupported value type: '{0}'", ObjectHelper.getTypeName(value));
                    }

                    // Formatted with the same comma-to-dot replacement as the float and double
                    // branch.
                    extendedPropertyType.setItem(StringHelper.replace(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(dVal)}), ',', '.'));

                    break;

                }

                case 30:
                case 31: {

                    // Both string codes, 30 and 31, pass through escapeText, so characters
                    // matching its pattern are dropped before the text is stored.
                    String strVal = value.toString();
                    // check text for invalid chars 
                    extendedPropertyType.setItem(escapeText(strVal));
                    break;

                }

                case 64: {

                    String strVal = "";

                    // time is filled from either a parsed string or a copied DateTime. Other value
                    // types throw before any conversion.
                    DateTime time = new DateTime();

                    if (TypeHelper.isInstance(value, String.class)) {
                        (DateTime.parse(TypeHelper.tryCast(value, String.class))).CloneTo(time);
                    } else if (TypeHelper.isInstance(value, DateTime.class)) {
                        (TypeHelper.unbox(value, DateTime.class)).CloneTo(time);
                    } else {
                        throw new AsposeNotSupportedException("Unsupported value type: '{0}'", ObjectHelper.getTypeName(value));
                    }

                    // The time is converted with convertToUtc using the caller's tzId, then
                    // formatted with a pattern, so the stored text depends on tzId as well as the
                    // value.
                    strVal = convertToUtc(time.Clone(), tzId).toString(StringDecoder.decode(new byte[]{}));
                    extendedPropertyType.setItem(strVal);
                    break;

                }

                case 72: {

                    Guid guidVal = new Guid();

                    // A string value is parsed by the Guid constructor. A non-string Guid is
                    // copied into guidVal, and anything else throws.
                    String val = TypeHelper.tryCast(value, String.class);
                    if (val != null) {
                        guidVal = new Guid(val);
                    } else if (TypeHelper.isInstance(value, Guid.class)) {
                        (TypeHelper.unbox(value, Guid.class)).copyTo(guidVal);
                    } else {
                        throw new AsposeNotSupportedException("Unsupported value type: '{0}'", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType.setItem(guidVal.toString());

                    break;

                }

                case 258: {

                    // A string is stored unchanged, with no Base64 encoding. A byte array is
                    // Base64-encoded. A collection of Byte is first gathered into one byte array
                    // and then encoded the same way.
                    if (TypeHelper.isInstance(value, String.class)) {
                        String s = (String) value;
                        extendedPropertyType.setItem(s);
                    } else if (TypeHelper.isInstance(value, byte[].class)) {
                        byte[] bytes = TypeHelper.cast(value, byte[].class);
                        String bytesString = ValueConverter.encodeBase64(bytes);
                        extendedPropertyType.setItem(bytesString);
                    } else if (isElementOfType(value, Byte.class)) {

                        java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();

                        // The cast assumes that a value which passed isElementOfType for Byte can
                        // be iterated as Byte objects.
                        for (Byte b : (Iterable<Byte>) value) {
                            stream.write(b.byteValue());
                        }

                        extendedPropertyType.setItem(ValueConverter.encodeBase64(stream.toByteArray()));
                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    break;

                }

                case 4098:
                case 4099:
                case 4116: {

                    // Primitive long, int and short arrays are walked directly and each element is
                    // written in decimal, e.g. -5 becomes "-5". Collections whose elements pass
                    // isElementOfType for Long, Integer or Short use each element's toString().
                    // Any other value throws.
                    if (TypeHelper.isInstance(value, long[].class)) {

                        for (long element : (long[]) ((long[]) value)) {
                            tempList.addItem(element + "");
                        }

                    } else if (TypeHelper.isInstance(value, int[].class)) {

                        for (int element : (int[]) ((int[]) value)) {
                            tempList.addItem(element + "");
                        }

                    } else if (TypeHelper.isInstance(value, short[].class)) {

                        for (short element : (short[]) ((short[]) value)) {
                            tempList.addItem(element + "");
                        }

                    } else if (isElementOfType(value, Long.class) || isElementOfType(value, Integer.class) || isElementOfType(value, Short.class)) {

                        for (Object element : asIterable(value)) {
                            tempList.addItem(element.toString());
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    // All three codes, which toMapiPropertyType maps to SHORT_ARRAY, INTEGER_ARRAY
                    // and LONG_ARRAY, share this path, so the element width is not checked against
                    // the code.
                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);

                    break;

                }

                case 4100: {

                    // Each float element is formatted and has commas turned into dots, like the
                    // scalar float branch.
                    if (isElementOfType(value, float.class)) {

                        for (float element : (Iterable<Float>) (Iterable) asIterable(value)) {
                            tempList.addItem(StringHelper.replace(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(element)}), ',', '.'));
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4101: {

                    // Each double element is formatted like the scalar double branch.
                    if (isElementOfType(value, double.class)) {

                        for (double element : (Iterable<Double>) (Iterable) asIterable(value)) {
                            tempList.addItem(StringHelper.replace(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(element)}), ',', '.'));
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4160: {

                    // Each DateTime goes through the same convertToUtc(tzId) and pattern as the
                    // scalar code 64, giving one UTC string per element.
                    if (isElementOfType(value, DateTime.class)) {

                        for (DateTime element : (Iterable<DateTime>) (Iterable) asIterable(value)) {
                            tempList.addItem(convertToUtc(element.Clone(), tzId).toString(StringDecoder.decode(new byte[]{})));
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4102: {

                    // Each decimal is scaled by 10000 and formatted as a long, like the scalar
                    // currency branch.
                    if (isElementOfType(value, DecimalHelper.class)) {

                        for (DecimalHelper element : (Iterable<DecimalHelper>) (Iterable) asIterable(value)) {
                            tempList.addItem(LongParser.format(TypeHelper.castToLong(DecimalHelper.multiply(element, TypeHelper.castToDecimal(Integer.valueOf(10000), 9)), 15)));
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4103: {

                    // This code accepts either DateTimes, each converted with OADate.toOADate, or
                    // Doubles used as they are. Both are then formatted with the comma-to-dot
                    // replacement.
                    if (isElementOfType(value, DateTime.class)) {

                        for (DateTime element : (Iterable<DateTime>) (Iterable) asIterable(value)) {
                            double val = OADate.toOADate(element.Clone());
                            tempList.addItem(StringHelper.replace(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(val)}), ',', '.'));
                        }

                    } else if (isElementOfType(value, Double.class)) {
                        for (double element : (Iterable<Double>) (Iterable) asIterable(value)) {
                            tempList.addItem(StringHelper.replace(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{TypeHelper.box(element)}), ',', '.'));
                        }
                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4107: {

                    // Booleans are written as "1" or "0", as in the scalar code 11.
                    if (isElementOfType(value, Boolean.class)) {

                        for (boolean element : (Iterable<Boolean>) (Iterable) asIterable(value)) {
                            tempList.addItem(element ? "1" : "0");
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4127:
                case 4126: {

                    // Both string-array codes escape each element with escapeText, like the scalar
                    // string codes.
                    if (isElementOfType(value, String.class)) {

                        for (String element : (Iterable<String>) (Iterable) asIterable(value)) {
                            tempList.add(escapeText(element));
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4168: {

                    // Each Guid is written with its toString().
                    if (isElementOfType(value, Guid.class)) {

                        for (Guid element : (Iterable<Guid>) (Iterable) asIterable(value)) {
                            tempList.addItem(element.toString());
                        }

                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                case 4354: {

                    // A collection of byte arrays yields one Base64 string per array. A single
                    // byte array, or a single string stored as it is, becomes a one-element values
                    // array. Anything else throws.
                    if (isElementOfType(value, byte[].class)) {

                        for (byte[] element : (Iterable<byte[]>) (Iterable) asIterable(value)) {
                            java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
                            for (byte b : element) {
                                stream.write(b);
                            }

                            tempList.addItem(ValueConverter.encodeBase64(stream.toByteArray()));
                        }

                    } else if (TypeHelper.isInstance(value, byte[].class)) {
                        tempList.addItem(ValueConverter.encodeBase64(TypeHelper.tryCast(value, byte[].class)));
                    } else if (TypeHelper.isInstance(value, String.class)) {
                        tempList.addItem(TypeHelper.tryCast(value, String.class));
                    } else {
                        throw new AsposeNotSupportedException("Value '{0}' does not supported", ObjectHelper.getTypeName(value));
                    }

                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;

                }

                // A data type of 999999 writes an empty values array, because nothing has been
                // added to tempList at this point.
                case 999999:
                    extendedPropertyType = setArrayValues(tempList, extendedPropertyType);
                    break;
                default:
                    // Any other data type with a non-null value throws an out-of-range exception
                    // that carries the unexpected code.
                    throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.box(descriptor.getDataType()).intValue());
            }
        }

        // Every non-throwing path returns the same instance created above, possibly after
        // setArrayValues has mutated it.
        return extendedPropertyType;
    }

    /// <summary>
    /// Convert int type code to MapiPropertyTypeType
    /// </summary>
    static MapiPropertyTypeType toMapiPropertyType(int code) {

        // Both 30 and 31 map to STRING, and both 4126 and 4127 map to STRING_ARRAY. Because
        // toMapiTypeCode sends these back to 31 and 4127, code 30 comes back as 31 after a round
        // trip, and 4126 comes back as 4127.
        switch (code) {
            case 11:
                return MapiPropertyTypeType.BOOLEAN;
            case 64:
                return MapiPropertyTypeType.SYSTEM_TIME;
            case 5:
                return MapiPropertyTypeType.DOUBLE;
            case 2:
                return MapiPropertyTypeType.SHORT;
            case 3:
                return MapiPropertyTypeType.INTEGER;
            case 4:
                return MapiPropertyTypeType.FLOAT;
            case 20:
                return MapiPropertyTypeType.LONG;
            case 30:
                return MapiPropertyTypeType.STRING;
            case 31:
                return MapiPropertyTypeType.STRING;
            case 7:
                return MapiPropertyTypeType.APPLICATION_TIME;
            case 72:
                return MapiPropertyTypeType.CLSID;
            case 6:
                return MapiPropertyTypeType.CURRENCY;
            case 258:
                return MapiPropertyTypeType.BINARY;
            case 4098:
                return MapiPropertyTypeType.SHORT_ARRAY;
            case 4099:
                return MapiPropertyTypeType.INTEGER_ARRAY;
            case 4100:
                return MapiPropertyTypeType.FLOAT_ARRAY;
            case 4101:
                return MapiPropertyTypeType.DOUBLE_ARRAY;
            case 4102:
                return MapiPropertyTypeType.CURRENCY_ARRAY;
            case 4103:
                return MapiPropertyTypeType.APPLICATION_TIME_ARRAY;
            case 4116:
                return MapiPropertyTypeType.LONG_ARRAY;
            case 4126:
                return MapiPropertyTypeType.STRING_ARRAY;
            case 4127:
                return MapiPropertyTypeType.STRING_ARRAY;
            case 4160:
                return MapiPropertyTypeType.SYSTEM_TIME_ARRAY;
            case 4168:
                return MapiPropertyTypeType.CLSID_ARRAY;
            case 4354:
                return MapiPropertyTypeType.BINARY_ARRAY;
            case 10:
                return MapiPropertyTypeType.ERROR;
            case 1:
                return MapiPropertyTypeType.NULL;
            case 13:
                return MapiPropertyTypeType.OBJECT;
            case 4107:
            case 0:
            case 251:
            case 253:
            case 254:
                // These listed codes raise an argument exception saying the value is not
                // supported, while unknown codes raise an out-of-range exception. This means 4107,
                // which toExtendedProperty can format, has no MapiPropertyTypeType here.
                throw new AsposeArgumentException("Value '{0}' do not supported.", TypeHelper.box(code));
            default:
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", TypeHelper.box(code).intValue());
        }

    }

    /// <summary>
    /// Convert MapiPropertyTypeType to int
    /// </summary>
    static int toMapiTypeCode(MapiPropertyTypeType propertyType) {

        // This switch is the reverse of toMapiPropertyType for every enum constant listed. A null
        // propertyType makes the enum switch throw a NullPointerException before any case is
        // reached.
        switch (propertyType) {
            case BOOLEAN:
                return 11;
            case SYSTEM_TIME:
                return 64;
            case DOUBLE:
                return 5;
            case SHORT:
                return 2;
            case INTEGER:
                return 3;
            case FLOAT:
                return 4;
            case LONG:
                return 20;
            case STRING:
                // STRING always maps to 31, never to 30.
                return 31;
            case APPLICATION_TIME:
                return 7;
            case CLSID:
                return 72;
            case CURRENCY:
                return 6;
            case BINARY:
                return 258;
            case SHORT_ARRAY:
                return 4098;
            case INTEGER_ARRAY:
                return 4099;
            case FLOAT_ARRAY:
                return 4100;
            case DOUBLE_ARRAY:
                return 4101;
            case CURRENCY_ARRAY:
                return 4102;
            case APPLICATION_TIME_ARRAY:
                return 4103;
            case LONG_ARRAY:
                return 4116;
            case STRING_ARRAY:
                // STRING_ARRAY always maps to 4127, never to 4126.
                return 4127;
            case SYSTEM_TIME_ARRAY:
                return 4160;
            case CLSID_ARRAY:
                return 4168;
            case BINARY_ARRAY:
                return 4354;
            case ERROR:
                return 10;
            case NULL:
                return 1;
            case OBJECT:
                return 13;
            default:
                // Any enum constant not listed above throws an out-of-range exception carrying
                // that constant.
                throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", new Object[]{TypeHelper.box(propertyType)});
        }

    }

    /// <summary>
    /// Property paths creator
    /// </summary>
    static BasePathToElementType[] buildPropertyPaths(Iterable<PropertyDescriptor> collection) {
        // Uses only descriptor paths, passing null for both kinds of additional paths.
        return buildPropertyPaths(collection, null, null);
    }

    /// <summary>
    /// Property paths creator
    /// </summary>
    static BasePathToElementType[] buildPropertyPaths(Iterable<BasePathToElementType> additionalPaths1, Iterable<BasePathToElementType> additionalPaths2, int c) {
        // The int parameter is never read. Without it, this overload and the two-Iterable overload
        // below would erase to the same signature and fail to compile. It passes a null descriptor
        // collection and forwards both path sequences.
        return buildPropertyPaths(null, additionalPaths1, additionalPaths2);
    }

    /// <summary>
    /// Property paths creator
    /// </summary>
    static BasePathToElementType[] buildPropertyPaths(Iterable<PropertyDescriptor> collection, Iterable<BasePathToElementType> additionalPaths) {
        // Passes null for the second kind of additional paths.
        return buildPropertyPaths(collection, additionalPaths, null);
    }

    protected String serverUrl;
    protected String userName;
    protected ServerVersionInfo serverVersion;
    String changeKey;
    /**
     * Created empty with each instance, so subclasses can add entries without a null check unless
     * the field is reassigned.
     */
    protected Dictionary<String, String> customHeaders = new Dictionary<String, String>();
    protected boolean connected;
    /**
     * Each client gets its own event, constructed with false.
     */
    protected ManualResetEvent2 lock = new ManualResetEvent2(false);

}
