/*
 * Defines twenty-three fixed ErrorKind instances, ITEM_0 to ITEM_22, each created from the int
 * code of the same number held in the CODE constant next to it. After all of them are built, the
 * class is registered with EnumBase. The CODE ints are compile-time constants that fit switch case
 * labels, and the ITEM objects are the shared instances that carry those values.
 */
package com.belvovio.parser.internal.c.a.p.internal.kinds;

import com.belvovio.parser.internal.c.a.p.internal.types.EnumBase;

/**
 * The class is final, so instances come only from its own two constructors.
 */
public final class ErrorKind extends EnumBase<ErrorKind> {
    /**
     * Codes are consecutive from 0 to 22, and each ITEM takes the CODE with the same suffix; an
     * added kind should follow the same pairing and take the next free number.
     */
    public static final int CODE_0 = 0;
    public static final ErrorKind ITEM_0 = new ErrorKind(CODE_0);

    public static final int CODE_1 = 1;
    public static final ErrorKind ITEM_1 = new ErrorKind(CODE_1);

    public static final int CODE_2 = 2;
    public static final ErrorKind ITEM_2 = new ErrorKind(CODE_2);

    public static final int CODE_3 = 3;
    public static final ErrorKind ITEM_3 = new ErrorKind(CODE_3);

    public static final int CODE_4 = 4;
    public static final ErrorKind ITEM_4 = new ErrorKind(CODE_4);

    public static final int CODE_5 = 5;
    public static final ErrorKind ITEM_5 = new ErrorKind(CODE_5);

    public static final int CODE_6 = 6;
    public static final ErrorKind ITEM_6 = new ErrorKind(CODE_6);

    public static final int CODE_7 = 7;
    public static final ErrorKind ITEM_7 = new ErrorKind(CODE_7);

    public static final int CODE_8 = 8;
    public static final ErrorKind ITEM_8 = new ErrorKind(CODE_8);

    public static final int CODE_9 = 9;
    public static final ErrorKind ITEM_9 = new ErrorKind(CODE_9);

    public static final int CODE_10 = 10;
    public static final ErrorKind ITEM_10 = new ErrorKind(CODE_10);

    public static final int CODE_11 = 11;
    public static final ErrorKind ITEM_11 = new ErrorKind(CODE_11);

    public static final int CODE_12 = 12;
    public static final ErrorKind ITEM_12 = new ErrorKind(CODE_12);

    public static final int CODE_13 = 13;
    public static final ErrorKind ITEM_13 = new ErrorKind(CODE_13);

    public static final int CODE_14 = 14;
    public static final ErrorKind ITEM_14 = new ErrorKind(CODE_14);

    public static final int CODE_15 = 15;
    public static final ErrorKind ITEM_15 = new ErrorKind(CODE_15);

    public static final int CODE_16 = 16;
    public static final ErrorKind ITEM_16 = new ErrorKind(CODE_16);

    public static final int CODE_17 = 17;
    public static final ErrorKind ITEM_17 = new ErrorKind(CODE_17);

    public static final int CODE_18 = 18;
    public static final ErrorKind ITEM_18 = new ErrorKind(CODE_18);

    public static final int CODE_19 = 19;
    public static final ErrorKind ITEM_19 = new ErrorKind(CODE_19);

    public static final int CODE_20 = 20;
    public static final ErrorKind ITEM_20 = new ErrorKind(CODE_20);

    public static final int CODE_21 = 21;
    public static final ErrorKind ITEM_21 = new ErrorKind(CODE_21);

    public static final int CODE_22 = 22;
    public static final ErrorKind ITEM_22 = new ErrorKind(CODE_22);

    static {
        // Field initializers and static blocks run top to bottom, so every ErrorKind constant
        // exists before register is called; a constant declared after this block would be null
        // when it runs.
        register(ErrorKind.class);
    }

    /**
     * Protected on a final class still gives access to every class in the kinds package, because
     * protected includes package access.
     */
    protected ErrorKind() {
    }

    /**
     * Called only by the ITEM fields above, each handing its CODE value to EnumBase.
     */
    protected ErrorKind(int value) {
        super(value);
    }
}
