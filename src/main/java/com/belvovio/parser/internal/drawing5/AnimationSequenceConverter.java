/*
 * Copies the sequence children of a parallel timing node onto an animation timeline.
 * applyParSequences checks its arguments and walks the node's children. It hands each child named
 * "seq" to applySequenceElement, which picks a target by node type: the timeline's main sequence
 * or its interactive sequence collection. The lookup argument is passed through unchanged to those
 * converters and may be null, since nothing here checks it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationNode3;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class AnimationSequenceConverter {
    private static final NameTable sequenceNames = new NameTable("seq");

    public static void applyParSequences(IAnimationTimeLine animationTimeLine, ParallelTimeNode2 parElement, SlideLookup lookup) {
        if (animationTimeLine == null)
            throw new ArgumentNullException("animationTimeLine");

        if (parElement == null)
            throw new ArgumentNullException("parElement");

        // Only a node of type 5 is accepted; any other type throws before a child is visited, so
        // the timeline is left unchanged.
        if (parElement.getNodeType() != 5)
            throw new InvalidOperationException();

        Iterator iterator = parElement.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject child = (NamedObject) iterator.next();
                // Only index 0 ("seq") has a case; children with any other name match nothing and
                // are skipped.
                switch (sequenceNames.indexOf(child.getName())) {
                    case 0:
                        applySequenceElement(animationTimeLine, (AnimationNode3) child.getElement(), lookup);
                        break;
                }
            }
        } finally {
            // The iterator is disposed even when a converter throws, but only if it implements
            // IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private static void applySequenceElement(IAnimationTimeLine animationTimeLine, AnimationNode3 seqElement, SlideLookup lookup) {
        // A type 7 node feeds the interactive collection rather than the single main sequence. Any
        // other type throws, which also stops the loop in applyParSequences partway through the
        // children.
        switch (seqElement.getNodeType()) {
            case 6:
                MainSequenceConverter.applySequence((Sequence) animationTimeLine.getMainSequence(), seqElement, lookup);
                break;
            case 7:
                InteractiveSequenceConverter.applySequences((SequenceCollection) animationTimeLine.getInteractiveSequences(), seqElement, lookup);
                break;
            default:
                throw new ArgumentOutOfRangeException("seqElement", "Only root sequence types allowed");
        }
    }
}
