/*
 * Abstract generic base marked with Marker, adding nothing beyond ValueCloneable.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.ValueCloneable;

@Marker
public abstract class TypedWrapper<T> extends ValueCloneable<T> {
}
