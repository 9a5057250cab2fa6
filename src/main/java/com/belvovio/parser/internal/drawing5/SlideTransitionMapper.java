/*
 * Converts between a DirectionalElement's content, inverted and direction values and a slide-show
 * transition whose type is one of 27 to 30 and whose value is a SideDirectionTransition.
 * applyFlagsToTransition writes type and direction, and extractFlagsFromTransition reads them back
 * using the same four-way table.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.markup.DirectionalElement;

class SlideTransitionMapper {

    // transition types 27..30 encode the two flags of DirectionalElement
    public static void applyFlagsToTransition(ISlideShowTransition transition, DirectionalElement flags) {
        // A null flags object leaves the transition untouched, type and direction alike.
        if (flags == null) {
            return;
        }
        // The type works out as 27, plus 2 for content, plus 1 for inverted: content true and
        // inverted false gives 29.
        if (!flags.isContent() && !flags.isInverted()) {
            transition.setType(27);
        } else if (!flags.isContent() && flags.isInverted()) {
            transition.setType(28);
        } else if (flags.isContent() && !flags.isInverted()) {
            transition.setType(29);
        } else if (flags.isContent() && flags.isInverted()) {
            transition.setType(30);
        }
        ((SideDirectionTransition) transition.getValue()).setDirection(flags.getDir());
    }

    public static void extractFlagsFromTransition(ISlideShowTransition transition, DirectionalElement flags) {
        // Any type outside 27 to 30 throws before flags is touched.
        switch (transition.getType()) {
            case 27:
                flags.setContent(false);
                flags.setInverted(false);
                break;

            case 28:
                flags.setContent(false);
                flags.setInverted(true);
                break;

            case 29:
                flags.setContent(true);
                flags.setInverted(false);
                break;

            case 30:
                flags.setContent(true);
                flags.setInverted(true);
                break;

            default:
                // if it isn't one of the above, then it can't map into DirectionalElement
                throw new ArgumentOutOfRangeException();
        }
        // Content and inverted are already written when this cast runs, so a value that is not a
        // SideDirectionTransition throws with the flags partly updated.
        flags.setDir(((SideDirectionTransition) transition.getValue()).getDirection());
    }
}
