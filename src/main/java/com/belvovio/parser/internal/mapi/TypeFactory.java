/*
 * Abstract factory that builds a TextItemBase2 from two strings and parent attributes.
 */
package com.belvovio.parser.internal.mapi;

abstract class TypeFactory {
    public abstract TextItemBase2 createType(String str1, ItemAttributes parent, String str2);
}
