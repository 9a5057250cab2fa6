/*
 * Supplies values for LazyDictionary by ignoring the key and reflectively constructing an instance
 * of the given class.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import java.lang.reflect.Constructor;
import java.util.Arrays;

class ConstructorFactory<TKey, TValue> extends Enumerable.AsyncFunction1<TKey, TValue> {
    final Class type;

    ConstructorFactory(Class type){
        this.type=type;
    }
    /**
     * Uses the first declared constructor accepted by ParameterlessConstructorPredicate and makes
     * it accessible so non-public ones work. Any reflective failure is rethrown wrapped in
     * RuntimeException.
     */
    @Override
    public TValue invoke(TKey param1) {
        Constructor builtConstructor = (Constructor) Enumerable.first(Arrays.asList(this.type.getDeclaredConstructors()), new ParameterlessConstructorPredicate(this));
        try {
            builtConstructor.setAccessible(true);

            return (TValue) builtConstructor.newInstance();
        }catch (Exception ex){
            throw new RuntimeException(ex);
        }
    }
}
