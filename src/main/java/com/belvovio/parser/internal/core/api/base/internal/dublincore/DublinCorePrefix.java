/*
 * Supplies the prefix that the schema registers and that every property name starts with.
 */
package com.belvovio.parser.internal.core.api.base.internal.dublincore;

class DublinCorePrefix
{
    public static final String PREFIX = "dc";
}
