/*
 * Empty generic interface with a type parameter T and no members.
 */
package com.belvovio.parser;

interface TypedMarker<T> {
}
