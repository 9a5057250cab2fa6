/*
 * Finds the SvgRootElement among the direct children of owner, returning the first one met in the
 * child list's iteration order, or null if there is none; owner must be set before findSvgRoot is
 * called.
 */
package com.belvovio.parser.internal.svg.dom;

import com.belvovio.parser.internal.core.porting.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.svg3.SvgRootElement;
import com.belvovio.parser.internal.core.porting.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.core.porting.runtime.ms.System.StringHelper;

import java.util.Iterator;

public class SvgRootFinder {
    public static float unsetWidth = -1f;
    public static float unsetHeight = -1f;
    public SvgNode owner;

    public String fontFamily = StringHelper.EMPTY;
    public String fontWeight = StringHelper.EMPTY;
    public String fontStyle = StringHelper.EMPTY;

    /**
     * Only direct children are checked, not deeper descendants, and the iterator is disposed in
     * finally even on the early return.
     */
    public final SvgRootElement findSvgRoot() {
        Iterator<KeyValuePair<Integer, SvgNode>> iterator = owner.getChildren().iterator();
        try {
            KeyValuePair<Integer, SvgNode> child;
            while (iterator.hasNext()) {
                child = iterator.next();

                if (ObjectCasts.isInstanceOf(child.getValue(), SvgRootElement.class)) {
                    return (SvgRootElement) child.getValue();
                }
            }
            return null;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }


}
