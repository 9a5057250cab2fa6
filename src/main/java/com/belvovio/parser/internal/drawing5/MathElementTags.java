/*
 * Maps a math element to the tag name it is written under, by testing its runtime class against a
 * fixed list in order and returning the tag of the first match. An element of no listed class
 * throws NotImplementedException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class MathElementTags {

    public static String getElementTag(IMathElement mathElement) {
        // If one listed class extends another, the one tested first decides the tag, so reordering
        // these branches can change the output.
        if (ObjectCasts.isInstanceOf(mathElement, MathAccent.class)) {
            return "acc";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathBar.class)) {
            return "bar";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathBox.class)) {
            return "box";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathGroupingCharacter.class)) {
            return "groupChr";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathBorderBox.class)) {
            return "borderBox";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathMatrix.class)) {
            return "m";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathDelimiter.class)) {
            return "d";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathArray.class)) {
            return "eqArr";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathFraction.class)) {
            return "f";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathFunction.class)) {
            return "func";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathLimit.class)) {
            // A limit has two tags: an upper limit gives "limUpp", otherwise "limLow".
            return ObjectCasts.castTo(mathElement, MathLimit.class).getUpperLimit() ? "limUpp" : "limLow";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathematicalText.class)) {
            // MathematicalText and MathTextElement both map to "r".
            return "r";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathNaryOperator.class)) {
            return "nary";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathRadical.class)) {
            return "rad";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathTextElement.class)) {
            return "r";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathSubscriptElement.class)) {
            return "sSub";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathSuperscriptElement.class)) {
            return "sSup";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathRightSubSuperscriptElement.class)) {
            return "sSubSup";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathLeftSubSuperscriptElement.class)) {
            return "sPre";
        } else if (ObjectCasts.isInstanceOf(mathElement, MathBlock.class)) {
            return "oMath";
        }

        // Reached for any element type with no branch above, so each new element type needs its
        // own branch here.
        throw new NotImplementedException();
    }

    /**
     * The run is not inspected; every text run uses "t".
     */
    public static String getTextTag(MathTextRun textRun) {
        return "t";
    }
}
