/*
 * Declares a value set that can be merged with or subtracted from another of its kind, checked for
 * emptiness, compared for equality and enumerated.
 */
package com.belvovio.parser.internal.imaging.analysis.engine.internal.structures;

import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.generics.Enumerable;

interface Combinable<T> extends Equatable<Combinable<T>>, Enumerable<T> {
    Combinable<T> merge(Combinable<T> combinable);

    Combinable<T> subtract(Combinable<T> combinable);

    boolean isEmpty();
}
