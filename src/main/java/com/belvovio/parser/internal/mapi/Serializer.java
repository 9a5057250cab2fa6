/*
 * Contract that turns any object into bytes.
 */
package com.belvovio.parser.internal.mapi;

interface Serializer {
    byte[] serialize(Object value);
}
