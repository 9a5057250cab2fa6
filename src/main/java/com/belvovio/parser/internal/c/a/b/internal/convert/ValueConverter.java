/*
 * Declares an abstract, stateless conversion table that fixes no call order. The targets are int,
 * long, DecimalValue, double, float, DateTime2, DateTimeOffset, String and an arbitrary MetaType,
 * and each target gets one overload per source type. The sources are Object, Boolean, Integer,
 * Long, DecimalValue, Float, Double, DateTime2, DateTimeOffset and String, and canConvert offers
 * the same sources for a boolean test. Subclasses supply every body.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.DateTimeOffset;
import com.belvovio.parser.internal.barcode.core.DecimalValue;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.xml.XmlNamespaceResolver;

public abstract class ValueConverter
{
	/**
	 * Overloads are chosen at compile time from the argument's static type, so a Long held in an
	 * Object variable reaches this Object version rather than toInt(Long); this version has to
	 * handle any runtime type itself.
	 */
	public abstract int toInt(Object
			o);

	public abstract int toInt(Boolean
			o);

	/**
	 * A primitive int argument is boxed and resolves to this Integer overload; a short boxes to
	 * Short, which matches none of the typed overloads and falls to toInt(Object).
	 */
	public abstract int toInt(Integer
			o);

	public abstract int toInt(Long
			o);

	public abstract int toInt(DecimalValue
			o);

	public abstract int toInt(Float
			o);

	public abstract int toInt(Double
			o);

	public abstract int toInt(DateTime2
			o);

	public abstract int toInt(DateTimeOffset
			o);

	public abstract int toInt(String
			o);

	/**
	 * A bare null argument is ambiguous among these unrelated typed overloads and does not
	 * compile; a cast to one type selects that overload.
	 */
	public abstract boolean canConvert(Object
			o);

	public abstract boolean canConvert(Boolean
			o);

	public abstract boolean canConvert(Integer
			o);

	public abstract boolean canConvert(Long
			o);

	public abstract boolean canConvert(DecimalValue
			o);

	public abstract boolean canConvert(Float
			o);

	public abstract boolean canConvert(Double
			o);

	public abstract boolean canConvert(DateTime2
			o);

	public abstract boolean canConvert(DateTimeOffset
			o);

	public abstract boolean canConvert(String
			o);

	public abstract long toLong(Object
			o);

	public abstract long toLong(Boolean
			o);

	public abstract long toLong(Integer
			o);

	public abstract long toLong(Long
			o);

	public abstract long toLong(DecimalValue
			o);

	public abstract long toLong(Float
			o);

	public abstract long toLong(Double
			o);

	public abstract long toLong(DateTime2
			o);

	public abstract long toLong(DateTimeOffset
			o);

	public abstract long toLong(String
			o);

	public abstract DecimalValue toNumber(Object
			o);

	public abstract DecimalValue toNumber(Boolean
			o);

	public abstract DecimalValue toNumber(Integer
			o);

	public abstract DecimalValue toNumber(Long
			o);

	public abstract DecimalValue toNumber(DecimalValue
			o);

	public abstract DecimalValue toNumber(Float
			o);

	public abstract DecimalValue toNumber(Double
			o);

	public abstract DecimalValue toNumber(DateTime2
			o);

	public abstract DecimalValue toNumber(DateTimeOffset
			o);

	public abstract DecimalValue toNumber(String
			o);

	public abstract double toDouble(Object
			o);

	public abstract double toDouble(Boolean
			o);

	public abstract double toDouble(Integer
			o);

	public abstract double toDouble(Long
			o);

	public abstract double toDouble(DecimalValue
			o);

	public abstract double toDouble(Float
			o);

	public abstract double toDouble(Double
			o);

	public abstract double toDouble(DateTime2
			o);

	public abstract double toDouble(DateTimeOffset
			o);

	public abstract double toDouble(String
			o);

	/**
	 * Float and Double are separate sources: a primitive float boxes to Float and a primitive
	 * double boxes to Double, each reaching its own overload.
	 */
	public abstract float toFloat(Object
			o);

	public abstract float toFloat(Boolean
			o);

	public abstract float toFloat(Integer
			o);

	public abstract float toFloat(Long
			o);

	public abstract float toFloat(DecimalValue
			o);

	public abstract float toFloat(Float
			o);

	public abstract float toFloat(Double
			o);

	public abstract float toFloat(DateTime2
			o);

	public abstract float toFloat(DateTimeOffset
			o);

	public abstract float toFloat(String
			o);

	/**
	 * The two date types convert into each other through toDateTime(DateTimeOffset) and
	 * toDateTimeOffset(DateTime2), besides the same-type forms.
	 */
	public abstract DateTime2 toDateTime(Object
			o);

	public abstract DateTime2 toDateTime(Boolean
			o);

	public abstract DateTime2 toDateTime(Integer
			o);

	public abstract DateTime2 toDateTime(Long
			o);

	public abstract DateTime2 toDateTime(DecimalValue
			o);

	public abstract DateTime2 toDateTime(Float
			o);

	public abstract DateTime2 toDateTime(Double
			o);

	public abstract DateTime2 toDateTime(DateTime2
			o);

	public abstract DateTime2 toDateTime(DateTimeOffset
			o);

	public abstract DateTime2 toDateTime(String
			o);

	public abstract DateTimeOffset toDateTimeOffset(Object
			o);

	public abstract DateTimeOffset toDateTimeOffset(Boolean
			o);

	public abstract DateTimeOffset toDateTimeOffset(Integer
			o);

	public abstract DateTimeOffset toDateTimeOffset(Long
			o);

	public abstract DateTimeOffset toDateTimeOffset(DecimalValue
			o);

	public abstract DateTimeOffset toDateTimeOffset(Float
			o);

	public abstract DateTimeOffset toDateTimeOffset(Double
			o);

	public abstract DateTimeOffset toDateTimeOffset(DateTime2
			o);

	public abstract DateTimeOffset toDateTimeOffset(DateTimeOffset
			o);

	public abstract DateTimeOffset toDateTimeOffset(String
			o);

	public abstract String toText(Object
			o);

	public abstract String toText(Boolean
			o);

	public abstract String toText(Integer
			o);

	public abstract String toText(Long
			o);

	public abstract String toText(DecimalValue
			o);

	public abstract String toText(Float
			o);

	public abstract String toText(Double
			o);

	public abstract String toText(DateTime2
			o);

	public abstract String toText(DateTimeOffset
			o);

	public abstract String toText(String
			o);

	/**
	 * Only toText and changeType have forms that take a resolver, and only for Object and String
	 * sources; the parameter is named XmlNamespaceManager but has the type XmlNamespaceResolver.
	 */
	public abstract String toText(Object
			o, XmlNamespaceResolver
			XmlNamespaceManager);

	public abstract String toText(String
			o, XmlNamespaceResolver
			XmlNamespaceManager);

	/**
	 * The target is given as a MetaType and the return type is Object, so the caller must cast the
	 * result to use it as the requested type.
	 */
	public abstract Object changeType(Object
			o, MetaType
			type);

	public abstract Object changeType(Boolean
			o, MetaType
			type);

	public abstract Object changeType(Integer
			o, MetaType
			type);

	public abstract Object changeType(Long
			o, MetaType
			type);

	public abstract Object changeType(DecimalValue
			o, MetaType
			type);

	public abstract Object changeType(Float
			o, MetaType
			type);

	public abstract Object changeType(Double
			o, MetaType
			type);

	public abstract Object changeType(DateTime2
			o, MetaType
			type);

	public abstract Object changeType(DateTimeOffset
			o, MetaType
			type);

	public abstract Object changeType(String
			o, MetaType
			type);

	public abstract Object changeType(Object
			o, MetaType
			type, XmlNamespaceResolver
			XmlNamespaceManager);

	/**
	 * A String argument picks this form over the Object one, because String is the more specific
	 * parameter type.
	 */
	public abstract Object changeType(String
			o, MetaType
			type, XmlNamespaceResolver
			XmlNamespaceManager);
}
