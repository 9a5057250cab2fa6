/*
 * Keeps an ordered list of text animations, creates new ones on request, and finds those that
 * animate a given shape by scanning the list. Enumeration and copying pass straight through to the
 * backing list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class TextAnimationCollection implements ITextAnimationCollection {
    private final List<ITextAnimation> animations = new List<ITextAnimation>();

    final List<ITextAnimation> getAnimations() {
        return animations;
    }

    @Override
    public final int size() {
        return animations.size();
    }

    final void addAnimation(TextAnimation ta) {
        getAnimations().addItem(ta);
    }

    /**
     * The new animation has no sequence yet, so setSequence must be called before its effects are
     * edited.
     */
    public final TextAnimation add() {
        TextAnimation ta = new TextAnimation();
        addAnimation(ta);
        return ta;
    }

    @Override
    public final ITextAnimation get_Item(int index) {
        return getAnimations().get_Item(index);
    }

    @Override
    public final ITextAnimation[] get_Item(IShape shape) {
        // Shapes are matched by reference, and an empty array is returned when none match. Every
        // element must be a TextAnimation because of the cast.
        List<ITextAnimation> list = new List<ITextAnimation>();
        Iterator<ITextAnimation> enumerator = iterator();
        try {
            while (enumerator.hasNext()) {
                ITextAnimation ta = enumerator.next();
                if (((TextAnimation) ta).getShapeEffects().getShape() == shape)
                    list.addItem(ta);
            }
        } finally {
            if (ObjectCasts.isInstance(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }

        return list.toArray(new ITextAnimation[0]);
    }

    @Override
    public final IGenericEnumerator<ITextAnimation> iterator() {
        return getAnimations().iterator();
    }

    @Override
    public final IGenericEnumerator<ITextAnimation> iteratorJava() {
        return getAnimations().iteratorJava();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        getAnimations().copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        // Reports no synchronization; getSyncRoot returns the collection itself for callers that
        // lock externally.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }
}
