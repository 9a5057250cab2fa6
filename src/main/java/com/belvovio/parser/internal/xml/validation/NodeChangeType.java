/*
 * Defines the integer codes 0, 1 and 2 for inserting, removing and changing a node and registers
 * their names with EnumBase; the private constructor prevents instances.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class NodeChangeType extends EnumBase {
    public static final int INSERT = 0;
    public static final int REMOVE = 1;
    public static final int CHANGE = 2;

    static {
        EnumBase.register(new EnumBase.EnumEntry(NodeChangeType.class, Integer.class) {
            {
                add("Insert", Long.valueOf((long) 0));
                add("Remove", Long.valueOf((long) 1));
                add("Change", Long.valueOf((long) 2));
            }
        });
    }

    private NodeChangeType() {
    }
}
