/*
 * Defines twelve fixed StateKind instances, ITEM_0 to ITEM_11, each created from the matching int
 * code in the CODE constant beside it. The class is registered with EnumBase once every instance
 * exists. The CODE ints can be used as switch labels, and the ITEM objects are the shared
 * instances that carry them.
 */
package com.belvovio.parser.internal.c.a.p.internal.kinds;

import com.belvovio.parser.internal.c.a.p.internal.types.EnumBase;

public final class StateKind extends EnumBase<StateKind> {
    /**
     * Codes run from 0 to 11 with no gaps, and each ITEM uses the CODE with the same suffix.
     */
    public static final int CODE_0 = 0;
    public static final StateKind ITEM_0 = new StateKind(CODE_0);

    public static final int CODE_1 = 1;
    public static final StateKind ITEM_1 = new StateKind(CODE_1);

    public static final int CODE_2 = 2;
    public static final StateKind ITEM_2 = new StateKind(CODE_2);

    public static final int CODE_3 = 3;
    public static final StateKind ITEM_3 = new StateKind(CODE_3);

    public static final int CODE_4 = 4;
    public static final StateKind ITEM_4 = new StateKind(CODE_4);

    public static final int CODE_5 = 5;
    public static final StateKind ITEM_5 = new StateKind(CODE_5);

    public static final int CODE_6 = 6;
    public static final StateKind ITEM_6 = new StateKind(CODE_6);

    public static final int CODE_7 = 7;
    public static final StateKind ITEM_7 = new StateKind(CODE_7);

    public static final int CODE_8 = 8;
    public static final StateKind ITEM_8 = new StateKind(CODE_8);

    public static final int CODE_9 = 9;
    public static final StateKind ITEM_9 = new StateKind(CODE_9);

    public static final int CODE_10 = 10;
    public static final StateKind ITEM_10 = new StateKind(CODE_10);

    public static final int CODE_11 = 11;
    public static final StateKind ITEM_11 = new StateKind(CODE_11);

    static {
        // Placed after all twelve ITEM fields so that they are already constructed when register
        // is called.
        register(StateKind.class);
    }

    /**
     * Protected access still lets classes in this package call these constructors, since the class
     * is final and protected includes package access.
     */
    protected StateKind() {
    }

    protected StateKind(int value) {
        super(value);
    }
}
