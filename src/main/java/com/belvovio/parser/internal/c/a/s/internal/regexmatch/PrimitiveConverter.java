/*
 * Converts values between primitive, time and string forms and a ValueWrapper type that acts as
 * the common intermediate. Each to* method rejects null, reads directly from a ValueWrapper when
 * the runtime type is exactly wrapperType, and otherwise converts through convertValue. The
 * convertTo overloads resolve defaultType via getDefaultType, wrap the value with a TypeTag when
 * the target is wrapperType, and otherwise go through convertFallback or, for the Object overload,
 * a longer dispatch on source and target types. Two shared instances of kinds 1 and 10 are built
 * in the static initializer.
 */
package com.belvovio.parser.internal.c.a.s.internal.regexmatch;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.ConversionContext;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeStamp;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.holders.ObjectHolder;
import com.belvovio.parser.internal.c.a.s.internal.holders.ValueHolder;

public class PrimitiveConverter extends BaseValueConverter {
    /**
     * Built in the static initializer with kind 1; it is the only one of the two whose checkState
     * lets holder values through.
     */
    public static final ValueConverter booleanType;
    /**
     * Built with kind 10, so converting to holderValueType throws from checkState.
     */
    public static final ValueConverter unitType;

    /**
     * The kind goes to the base class and is read back by getKind in checkState.
     */
    protected PrimitiveConverter(int i) {
        super(i);
    }

    @Override
    public boolean toBoolean(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            return ((ValueWrapper) value).getValueAsBoolean();
        } else {
            // convertValue tests wrapperType again, which is false here, so the work lands in
            // convertCore; the result passes through ObjectCasts.requireNonNull with the target
            // class before unboxing.
            return ObjectCasts.requireNonNull(convertValue(value, boolType, null), boolean.class).booleanValue();
        }
    }

    @Override
    public DateTime2 toDateTime(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            return ((ValueWrapper) value).getValueAsDateTime();
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, DrawContext, null), DateTime2.class);
        }
    }

    @Override
    public TimeStamp toType(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            // ValueWrapper has no dedicated getter used here, so the generic getValueAs(guidType)
            // result is cast to TimeStamp.
            return ObjectCasts.requireNonNull(((ValueWrapper) value).getValueAs(guidType), TimeStamp.class);
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, guidType, null), TimeStamp.class);
        }
    }

    @Override
    public TimeSpan toTypeName(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            // Same generic route as above, with decimalType and a cast to TimeSpan.
            return ObjectCasts.requireNonNull(((ValueWrapper) value).getValueAs(decimalType), TimeSpan.class);
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, decimalType, null), TimeSpan.class);
        }
    }

    @Override
    public double toDouble(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            return ((ValueWrapper) value).getValueAsDouble();
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, doubleType, null), double.class).doubleValue();
        }
    }

    @Override
    public int toInt32(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            return ((ValueWrapper) value).getValueAsInt();
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, intType, null), int.class).intValue();
        }
    }

    @Override
    public long toInt64(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            return ((ValueWrapper) value).getValueAsLong();
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, longType, null), long.class).longValue();
        }
    }

    @Override
    public float toSingle(Object value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (ObjectUtils.getType(value) == wrapperType) {
            // Float also uses the generic getValueAs route, then unboxes.
            return ObjectCasts.requireNonNull(((ValueWrapper) value).getValueAs(floatType), float.class).floatValue();
        } else {
            return ObjectCasts.requireNonNull(convertValue(value, floatType, null), float.class).floatValue();
        }
    }

    @Override
    public Object convertTo(Boolean value, RuntimeType cls) {
        // Every typed convertTo overload checks only the destination for null, reporting it as
        // destinationType, and swaps defaultType for getDefaultType() before any other comparison,
        // so a default type of wrapperType also produces a wrapper.
        if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            // The TypeTag code in each typed overload matches the one the Object overload uses for
            // the same runtime type, so wrapping gives the same tag whichever overload is called.
            return new ValueWrapper(TypeTag.fromCode(13), value.booleanValue());
        }
        return convertFallback(value, cls, null);
    }

    @Override
    public Object convertTo(DateTime2 value, RuntimeType cls) {
        if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            // Both paths pass value.copy() rather than the caller's instance, as the TimeSpan
            // overload does too.
            return new ValueWrapper(TypeTag.fromCode(18), value.copy());
        }
        return convertFallback(value.copy(), cls, null);
    }

    @Override
    public Object convertTo(TimeSpan value, RuntimeType cls) {
        if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            return new ValueWrapper(TypeTag.fromCode(14), value.copy());
        }
        return convertFallback(value.copy(), cls, null);
    }

    @Override
    public Object convertTo(Double d, RuntimeType cls) {
        if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            return new ValueWrapper(TypeTag.fromCode(16), d.doubleValue());
        }
        // Any other target goes through convertFallback with no conversion context.
        return convertFallback(d, cls, null);
    }

    @Override
    public Object convertTo(Integer num, RuntimeType cls) {
        if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            return new ValueWrapper(TypeTag.fromCode(44), num.intValue());
        }
        return convertFallback(num, cls, null);
    }

    @Override
    public Object convertTo(Long l, RuntimeType cls) {
        if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            return new ValueWrapper(TypeTag.fromCode(43), l.longValue());
        }
        return convertFallback(l, cls, null);
    }

    @Override
    public Object convertTo(String str, RuntimeType cls, ConversionContext xCtx) {
        if (str == null) {
            throw new ArgumentNullException("value");
        } else if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else if (cls == defaultType) {
            cls = getDefaultType();
        }
        if (cls == wrapperType) {
            return new ValueWrapper(TypeTag.fromCode(12), str);
        }
        return convertFallback(str, cls, xCtx);
    }

    @Override
    public Object convertTo(Object value, RuntimeType cls, ConversionContext xCtx) {
        // Dispatch runs in a fixed order: null checks, default-type resolution, reads from a
        // wrapper into one of eight target types, wrapping by source type, holder targets,
        // delegation to the wrapper, and finally convertCore. Example: a wrapper converted to
        // doubleType returns Double.valueOf of getValueAsDouble; an Integer 5 converted to
        // wrapperType skips the first group and becomes a wrapper with tag 44.
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (cls == null) {
            throw new ArgumentNullException("destinationType");
        } else {
            RuntimeType type = ObjectUtils.getType(value);
            if (cls == defaultType) {
                cls = getDefaultType();
            }
            // Each of these eight reads fires only when the source is exactly wrapperType; other
            // sources fall through to the later branches.
            if (cls == boolType && type == wrapperType) {
                return Boolean.valueOf(((ValueWrapper) value).getValueAsBoolean());
            }
            if (cls == DrawContext && type == wrapperType) {
                return ((ValueWrapper) value).getValueAsDateTime();
            }
            if (cls == guidType && type == wrapperType) {
                return ((ValueWrapper) value).getValueAs(guidType);
            }
            if (cls == decimalType && type == wrapperType) {
                return ObjectCasts.requireNonNull(((ValueWrapper) value).getValueAs(decimalType), TimeSpan.class);
            }
            if (cls == doubleType && type == wrapperType) {
                return Double.valueOf(((ValueWrapper) value).getValueAsDouble());
            }
            if (cls == intType && type == wrapperType) {
                return Integer.valueOf(((ValueWrapper) value).getValueAsInt());
            }
            if (cls == longType && type == wrapperType) {
                return Long.valueOf(((ValueWrapper) value).getValueAsLong());
            }
            if (cls == floatType && type == wrapperType) {
                return ObjectCasts.requireNonNull(((ValueWrapper) value).getValueAs(floatType), float.class);
            }
            // Source types are matched by identity first; only after none of them match are
            // GeometryRect and then AdjustValueEntry tested with isAssignable, so subtypes of
            // those two are still wrapped, and only the AdjustValueEntry wrapper receives xCtx. A
            // source matching none of these leaves the block and reaches convertCore with
            // wrapperType as the target.
            if (cls == wrapperType) {
                if (type == wrapperType) {
                    return (ValueWrapper) value;
                }
                if (type == boolType) {
                    return new ValueWrapper(TypeTag.fromCode(13), (Object) ObjectCasts.requireNonNull(value, boolean.class));
                }
                if (type == ValueBuffer) {
                    return new ValueWrapper(TypeTag.fromCode(51), value);
                }
                if (type == arrayType) {
                    return new ValueWrapper(TypeTag.fromCode(27), value);
                }
                if (type == DrawContext) {
                    return new ValueWrapper(TypeTag.fromCode(18), ObjectCasts.requireNonNull(value, DateTime2.class).copy());
                }
                if (type == guidType) {
                    return new ValueWrapper(TypeTag.fromCode(18), ((TimeStamp) value).copy());
                }
                if (type == decimalType) {
                    return new ValueWrapper(TypeTag.fromCode(14), value);
                }
                if (type == doubleType) {
                    return new ValueWrapper(TypeTag.fromCode(16), (Object) ObjectCasts.requireNonNull(value, double.class));
                }
                if (type == uriType) {
                    return new ValueWrapper(TypeTag.fromCode(45), value);
                }
                if (type == intType) {
                    return new ValueWrapper(TypeTag.fromCode(44), (Object) ObjectCasts.requireNonNull(value, int.class));
                }
                if (type == longType) {
                    return new ValueWrapper(TypeTag.fromCode(43), (Object) ObjectCasts.requireNonNull(value, long.class));
                }
                if (type == singleType) {
                    return new ValueWrapper(TypeTag.fromCode(46), value);
                }
                if (type == floatType) {
                    return new ValueWrapper(TypeTag.fromCode(15), value);
                }
                if (type == stringType) {
                    return new ValueWrapper(TypeTag.fromCode(12), (String) value);
                }
                if (type == pointType) {
                    return new ValueWrapper(TypeTag.fromCode(17), value);
                }
                if (type == sizeType) {
                    return new ValueWrapper(TypeTag.fromCode(50), value);
                }
                if (type == rectType) {
                    return new ValueWrapper(TypeTag.fromCode(49), value);
                }
                if (type == ChartModel) {
                    return new ValueWrapper(TypeTag.fromCode(48), value);
                }
                if (isAssignable(type, GeometryRect)) {
                    return new ValueWrapper(TypeTag.fromCode(28), value);
                }
                if (isAssignable(type, AdjustValueEntry)) {
                    return new ValueWrapper(TypeTag.fromCode(29), value, xCtx);
                }
            }
            // For a holderType target, wrappers and anything assignable to holderValueType are
            // returned unchanged; any other source continues on to the recursive branch below.
            if (cls == holderType) {
                if (type == wrapperType) {
                    return (ValueWrapper) value;
                }
                if (isAssignable(type, holderValueType)) {
                    return (ObjectHolder) value;
                }
            }
            // Reaches checkState, which throws unless this converter's kind is 1.
            if (cls == holderValueType && isAssignable(type, holderValueType)) {
                return checkState((ObjectHolder) value);
            }
            if (cls == holderType) {
                // Recursion into this overload with wrapperType wraps the value by its runtime
                // type, and the result is then cast to ValueHolder.
                return (ValueHolder) convertTo(value, wrapperType, xCtx);
            }
            if (type == wrapperType) {
                // A wrapper source with any target not handled above delegates to the wrapper's
                // own convertTo.
                return ((ValueWrapper) value).convertTo(cls, xCtx);
            }
            return convertCore(value, cls, xCtx);
        }
    }

    /**
     * Shared by the to* methods; their wrapper check has already failed by the time they call it,
     * so in practice it reaches convertCore.
     */
    private Object convertValue(Object value, RuntimeType cls, ConversionContext xCtx) {
        if (ObjectUtils.getType(value) == wrapperType) {
            return ((ValueWrapper) value).convertTo(cls, xCtx);
        }
        return convertCore(value, cls, xCtx);
    }

    private Object convertFallback(Object value, RuntimeType cls, ConversionContext xCtx) {
        // Used by the typed overloads once the wrapper case is ruled out. Example: Integer 7 to
        // holderType calls convertTo(Object, wrapperType, null), matches intType, yields a wrapper
        // with tag 44 and is cast to ValueHolder; every other target goes straight to convertCore.
        if (cls == holderType) {
            return (ValueHolder) convertTo(value, wrapperType, xCtx);
        }
        return convertCore(value, cls, xCtx);
    }

    // Only a converter of kind 1 may hand out holder values unchanged.
    private ObjectHolder checkState(ObjectHolder objectHolder) {
        if (getKind() == 1) {
            return objectHolder;
        }
        // Other kinds throw the exception from createException, built with holderValueType as both
        // arguments.
        throw createException(holderValueType, holderValueType);
    }

    static {
        // Both fields are assigned here once, when the class initializes, and are shared by every
        // caller.
        booleanType = new PrimitiveConverter(1);
        unitType = new PrimitiveConverter(10);
    }
}
