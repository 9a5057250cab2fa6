/*
 * Holds a stack of PostScript dictionaries used to resolve names, plus four named dictionaries
 * kept in fields that StackInitializer fills. Lookups walk the stack in its iteration order and
 * stop at the first dictionary that holds the key, so that dictionary hides any later one with the
 * same key. define uses the same walk to decide where a value goes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.postscript;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsDictionary;

public class DictionaryStack extends Stack<PsDictionary> {
    private PsDictionary systemDict;

    public final PsDictionary getSystemDict() {
        return systemDict;
    }

    public final void setSystemDict(PsDictionary systemDict) {
        this.systemDict = systemDict;
    }

    private PsDictionary globalDict;

    public final PsDictionary getGlobalDict() {
        return globalDict;
    }

    public final void setGlobalDict(PsDictionary globalDict) {
        this.globalDict = globalDict;
    }

    private PsDictionary userDict;

    public final PsDictionary getUserDict() {
        return userDict;
    }

    public final void setUserDict(PsDictionary userDict) {
        this.userDict = userDict;
    }

    private PsDictionary errorDict;

    public final PsDictionary getErrorDict() {
        return errorDict;
    }

    public final void setErrorDict(PsDictionary errorDict) {
        this.errorDict = errorDict;
    }

    /**
     * The single-element array acts as an out parameter. value[0] receives the entry that is
     * found, or null when no dictionary holds the key.
     */
    public final boolean tryLookup(Object key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        for (PsDictionary dic : this) {
            if (dic.tryGetValue(key, value)) {

                return true;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Reports which dictionary would answer a lookup of key, using the same first-match walk as
     * tryLookup.
     */
    public final boolean tryFindDictionary(Object key, PsDictionary[] dic) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        for (PsDictionary d : this) {
            if (d.containsKey(key)) {
                dic[0] = d;

                return true;
            }
        }
        dic[0] = null;
        return false;
    }

    /**
     * Overwrites the key in the first dictionary that already has it, so a redefinition changes
     * the visible binding instead of adding one that hides it. Only a key that is not yet defined
     * goes into the dictionary returned by peek.
     */
    public final void define(Object key, Object value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        for (PsDictionary dic : this) {
            if (dic.containsKey(key)) {
                dic.set(key, value);
                return;
            }
        }
        // Not defined yet: add it to the topmost dictionary.
        peek().add(key, value);
    }
}
