/*
 * Walks the children of a sequence timing node in order. Each child must be a par container, and
 * its parallel node goes with the slide lookup to SequenceTraversal.processParallel.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationNode3;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class SequenceProcessor {
    public static void processSequence(Sequence sequence, AnimationNode3 seqElement, SlideLookup slideLookup) {
        // Null arguments fail fast, before any child is read.
        if (sequence == null) {
            throw new ArgumentNullException("sequence");
        } else if (seqElement == null) {
            throw new ArgumentNullException("seqElement");
        } else if (seqElement.getNodeType() != 6) {
            throw new InvalidOperationException();
        } else {
            Iterator seqChildren = seqElement.getEffects().iterator();

            try {
                while (seqChildren.hasNext()) {
                    NamedObject container = (NamedObject) seqChildren.next();
                    if (!"par".equals(container.getName())) {
                        throw new InvalidOperationException("par node container expected");
                    }

                    SequenceTraversal.processParallel(sequence, (ParallelTimeNode2) container.getElement(), slideLookup);
                }
            } finally {
                // Runs even when a child is rejected, so a disposable iterator is released on
                // every exit.
                if (ObjectCasts.isDisposable(seqChildren, IDisposable.class)) {
                    ((IDisposable) seqChildren).dispose();
                }

            }

        }
    }
}
