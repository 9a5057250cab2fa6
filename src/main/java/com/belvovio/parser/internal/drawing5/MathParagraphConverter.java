/*
 * Copies a math paragraph between its OfficeMath element data and the MathParagraph model.
 * readParagraph replaces the paragraph's blocks with one MathBlock per math container and then
 * marks the paragraph loaded. writeParagraph always emits a justification element and adds one
 * math container per block, in iteration order. Both methods reject null arguments with
 * ArgumentNullException before changing anything.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.OfficeMath.AlignmentElement;
import com.belvovio.parser.internal.drawing5.internal.OfficeMath.OmmlValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class MathParagraphConverter {
    public static void readParagraph(MathParagraph mathParagraph, com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathParagraphElementData mathParagraphElementData, XmlWriterOptions options) {
        if (mathParagraph == null) {
            throw new ArgumentNullException("mathParagraph");
        }

        if (mathParagraphElementData == null) {
            throw new ArgumentNullException("mathParagraphElementData");
        }

        // Clearing first means a repeated read replaces the blocks instead of appending to them.
        mathParagraph.clearBlocks();
        // Justification is changed only when both the properties element and its justification
        // exist; otherwise this method leaves it as it was.
        if (mathParagraphElementData.getMathParagraphPr() != null && mathParagraphElementData.getMathParagraphPr().getJustification() != null) {
            mathParagraph.setJustification(EnumMapper.zeroToFour(mathParagraphElementData.getMathParagraphPr().getJustification().getValue()));
        }
        for (com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathContainer item : mathParagraphElementData.getMaths()) {
            MathBlock mathBlock = new MathBlock();
            MathBlockFiller.fillMathBlock(mathBlock, item, options);
            mathParagraph.add(mathBlock);
        }

        // This is set only after every block has been added, so a failure while filling blocks
        // returns without setting the flag.
        mathParagraph.setLoaded(true);
    }

    public static void writeParagraph(MathParagraph mathParagraph, com.belvovio.parser.internal.drawing5.internal.OfficeMath.MathParagraphElementData mathParagraphElementData, WriterContext context) {
        if (mathParagraph == null) {
            throw new ArgumentNullException("mathParagraph");
        }

        if (mathParagraphElementData == null) {
            throw new ArgumentNullException("mathParagraphElementData");
        }

        OmmlValue value;
        // The properties element is written unconditionally, so even a default justification is
        // emitted; writing converts with fourToZero, while reading uses zeroToFour.
        AlignmentElement alignmentElementData = new AlignmentElement();
        value = new OmmlValue();
        value.setValue(EnumMapper.fourToZero(mathParagraph.getJustification()));
        alignmentElementData.setJustification(value);
        mathParagraphElementData.setMathParagraphPr(alignmentElementData);

        Iterator iterator = mathParagraph.iterator();
        try {
            while (iterator.hasNext()) {
                // addMath creates a fresh container for each block, so the output order follows
                // the paragraph's iteration order.
                MathBlockFiller.collectMathElements((IMathBlock) iterator.next(), mathParagraphElementData.addMath(), context);
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and the finally block
            // does this even when collecting a block throws.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
