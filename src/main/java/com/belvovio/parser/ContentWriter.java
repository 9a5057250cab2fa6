/*
 * Contract for appending a map of values to a builder and for turning a byte array into text.
 */
package com.belvovio.parser;

import java.util.Map;

interface ContentWriter 
{
    void appendTo(StringBuilder builder, Map<String, String> values);

    String toText(byte[] blob);
}
