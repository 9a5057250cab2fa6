/*
 * Holds PostScript operands as plain objects and gives typed access to them. Typed reads go
 * through convert, which returns matching values as they are, parses PsString text as a number for
 * numeric targets and otherwise defers to Converter.changeType. Positional checks such as topIs,
 * isAt, matchesTypes, matches and pushElement all use tryGetAt. It counts entries in the stack's
 * iteration order, and position 0 is the one topIs tests. peekAs removes the entry it converts,
 * while popAs reads the entry without removing it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.postscript;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.Converter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.Enumerables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsMark;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsName;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectExtensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Type;
import com.belvovio.parser.internal.c.a.p.internal.collections.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

import java.util.Iterator;

public class OperandStack extends Stack<Object> {
    /**
     * Like the three methods below, this removes the top operand through peekAs and unboxes the
     * converted value.
     */
    public final int popInt() {
        return peekAs(Integer.class).intValue();
    }

    public final byte popByte() {
        return peekAs(Byte.class).byteValue();
    }

    public final double popDouble() {
        return peekAs(Double.class).doubleValue();
    }

    public final float popFloat() {
        return peekAs(Float.class).floatValue();
    }

    /**
     * Removes the top operand and returns the text of a PsString or the name of a PsName. Any
     * other operand type fails the PsName cast.
     */
    public final String popString() {
        Object value = pop();
        return Operators.is(value, PsString.class) ? ((PsString) ((value instanceof PsString) ? value : null)).getValue() : ((PsName) value).getName();
    }

    /**
     * Unlike popString, this returns any operand that is neither a PsString nor a PsName
     * unchanged.
     */
    public final Object popObject() {
        Object value = pop();
        if (Operators.is(value, PsString.class)) {
            return ((PsString) ((value instanceof PsString) ? value : null)).getValue();
        }
        if (Operators.is(value, PsName.class)) {
            return ((PsName) ((value instanceof PsName) ? value : null)).getName();
        }

        return value;
    }

    /**
     * Reads and converts the top operand but leaves it on the stack.
     */
    public final <T> T popAs(Class<T> clazz) {
        return convert(clazz, peek());
    }

    public final <T> T peekAs(Class<T> clazz) {
        return convert(clazz, pop());
    }

    public final Object[] popArray(int length) {
        return popTypedArray(Object.class, length);
    }

    public final <T> T[] popTypedArray(Class<T> clazz, final int length) {
        T[] array = (T[]) Operators.createArray(clazz, new int[] {length});

        // Filled from the end so the array keeps the original stack order.
        for (int n = 0; n < length; n++) {
            // Each pass pops the current top into the next lower slot. With a, b and c pushed in
            // that order and length 3, c lands at index 2, b at index 1 and a at index 0.
            array[length - 1 - n] = peekAs(clazz);
        }

        return array;
    }

    public final Object[] popUntilMark() {
        GenericList<Object> items = new GenericList<Object>();

        // Stops at the first PsMark, which is popped and dropped. If there is no mark, the whole
        // stack is emptied and returned.
        while (size() > 0) {
            Object obj = pop();

            if (Operators.is(obj, PsMark.class)) {
                break;
            }
            // Inserting at the front undoes the reversal caused by popping, so the result lists
            // items in the order they were pushed.
            items.insertItem(0, obj);
        }

        return items.toArray(new Object[0]);
    }

    public final <T> void pushAll(Iterable<T> values) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }

        Iterator<T> iterator = values.iterator();
        // The finally block disposes a Disposable iterator even when push throws.
        try {
            while (iterator.hasNext()) {
                push(iterator.next());
            }
        } finally {
            if (Operators.isInstance(iterator, Disposable.class)) {
                ((Disposable) ((iterator instanceof Disposable) ? iterator : null)).dispose();
            }
        }
    }

    // Duplicates the top n operands.
    public final void pushArray(final int n) {
        // The operands are popped first and then their contents are pushed twice. This leaves one
        // copy where the operands were and a second copy above it.
        PsArray array = new PsArray(popArray(n));

        pushAll(array);
        pushAll(array);
    }

    /**
     * Pushes the reference found at position n. If n is out of range, getAt throws before anything
     * is pushed.
     */
    public final void pushElement(final int n) {
        Object element = getAt(n);

        push(element);
    }

    public final <T> boolean topIs(Class<T> clazz) {
        Object[] value = {null};

        return tryGetAt(0, value) && Operators.is(value[0], clazz);
    }

    public final <T> boolean isAt(Class<T> clazz, final int n) {
        Object[] value = {null};

        return tryGetAt(n, value) && Operators.is(value[0], clazz);
    }

    public final <T1, T2> boolean matchesTypesAt(Class<T1> type1, Class<T2> type2, final int n) {
        return matchesTypes(n, Operators.typeOf(type1), Operators.typeOf(type2));
    }

    public final boolean matchesTypes(final int n, final Type... types) {
        if (types == null) {
            throw new ArgumentNullException("types");
        }

        Object[] value = {null};
        boolean failed = !tryGetAt(n, value);
        Object v = value[0];

        if (failed) {
            return false;
        }

        // The operand's own runtime type is kept in an array so that the anonymous Func1 can
        // capture it.
        final Type[] expected = {ObjectExtensions.getType(v)};

        return Enumerables.any(ArrayHelper.toEnumerable(types), new Functions.Func1<Type, Boolean>() {
            @Override
            public Boolean invoke(Type it) {
                // Compares with ==, so a match needs the very Type object that appears in types.
                return it == expected[0];
            }
        });
    }

    public final boolean matches(final int n, Functions.Func1<Object, Boolean> verify) {
        if (verify == null) {
            throw new ArgumentNullException("verify");
        }

        Object[] value = {null};

        return tryGetAt(n, value) && verify.invoke(value[0]).booleanValue();
    }

    private static <T> T convertString(Class<T> clazz, PsString s) {
        // The text is parsed as a double first, so "12" becomes 12.0 before Converter.changeType
        // turns it into the target type. Non-numeric text makes parseDouble throw
        // NumberFormatException.
        return Converter.changeType(clazz, Double.valueOf(Double.parseDouble(s.getValue())));
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Class<T> clazz, Object value) {
        // A null operand becomes the default value of clazz instead of failing the conversion.
        if (value == null) {
            return (T) Operators.defaultValue(clazz);
        }

        if (Operators.is(value, clazz)) {
            return (T) value;
        }

        if (Operators.is(value, PsString.class) && Converter.isNumeric(clazz)) {
            return convertString(clazz, (PsString) ((value instanceof PsString) ? value : null));
        }

        return Converter.changeType(clazz, value);
    }

    /**
     * Walks the stack linearly, so the cost grows with n. value[0] is cleared first so it stays
     * null on failure, and a negative n never matches.
     */
    private boolean tryGetAt(final int n, Object[] value) {
        value[0] = null;
        int i = 0;

        for (Object item : this) {
            if (i == n) {
                value[0] = item;
                return true;
            }
            i += 1;
        }

        return false;
    }

    private Object getAt(final int n) {
        Object[] value = {null};

        if (tryGetAt(n, value)) {
            return value[0];
        } else {
            // An out-of-range index, such as 5 on a stack of three, is reported in the
            // ApplicationException message.
            throw new ApplicationException(StringExtensions.format("Index {0} is invalid", new Object[] {n}));
        }
    }
}
