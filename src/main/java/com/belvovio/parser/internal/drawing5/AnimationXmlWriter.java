/*
 * Moves animation behavior data between an AnimationSet and binary record containers, in both
 * directions. The two read methods need a record that has an ExtraInfoContainer. They fill the
 * set's behavior from that record through BehaviorRecordReader, then copy any value atom text into
 * a "strVal" target choice. writeSetBehavior goes the other way. It appends a new
 * ExtraInfoContainer to the time-animation container and fills it, in order, with a ViewInfoAtom2,
 * an optional Unicode string record and a ShapeGroupContainer that holds the timing tree. All
 * methods are static and keep no state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartValueElement;
import com.belvovio.parser.internal.drawing5.internal.records2.BehaviorRecordContainer;
import com.belvovio.parser.internal.records2.ExtraInfoContainer;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.UnicodeStringRecord;
import com.belvovio.parser.internal.records2.ViewInfoAtom2;

class AnimationXmlWriter {
    /**
     * Throws when the container or its extra info is missing; the trailer passed to the reader
     * comes from that same extra info.
     */
    public static void writeCommonBehavior(AnimationSet sss, BehaviorRecordContainer bt, SlideLoader p) {
        if (bt == null || bt.getExtraInfo() == null) {
            throw new InvalidOperationException();
        }

        ExtraInfoContainer extraInfo = bt.getExtraInfo();
        BehaviorRecordReader.readBehavior(sss.getBehavior(), bt, extraInfo.getTrailer(), p);
        writeValueString(sss, extraInfo);
    }

    public static void writeHandleBehavior(AnimationSet sss, SlideListWithText animHandle, SlideLoader loader) {
        if (animHandle == null || animHandle.getExtraInfo() == null)
            throw new InvalidOperationException();

        ExtraInfoContainer extraInfo = animHandle.getExtraInfo();
        BehaviorRecordReader.readBehavior(sss.getBehavior(), animHandle, extraInfo.getTrailer(), loader);
        writeValueString(sss, extraInfo);
    }

    /**
     * Adds a target choice only when a value atom exists; the cast to ChartValueElement throws
     * ClassCastException if the created "strVal" element is of another type.
     */
    private static void writeValueString(AnimationSet sss, ExtraInfoContainer extraInfo) {
        if (extraInfo == null)
            throw new InvalidOperationException();

        if (extraInfo.getValueAtom() != null) {
            ChartValueElement strVal = (ChartValueElement) sss.createTarget()
                    .createChoice("strVal")
                    .getElement();
            strVal.setValue(extraInfo.getValueAtom().getText());
        }
    }

    public static void writeSetBehavior(AnimationSet sss, TimeAnimationContainer timeAnimationContainer,
                                        ShapeRegistry context) {
        // A null set is ignored silently, whereas a null container is an error.
        if (sss == null) {
            return;
        }

        if (timeAnimationContainer == null) {
            throw new InvalidOperationException();
        }

        // The container is attached before it is filled, so the children added below appear in the
        // record tree in call order.
        ExtraInfoContainer extraInfo = new ExtraInfoContainer();
        timeAnimationContainer.getChildren().addItem(extraInfo);

        writeBehaviorFlag(sss, extraInfo, context);

        // Only a "strVal" choice is written back, as a string record with header instance 1.
        if (sss.getTarget() != null && sss.getTarget().getChoice() != null) {
            if ("strVal".equals(sss.getTarget().getChoice().getName())) {
                ChartValueElement strVal = (ChartValueElement) sss.getTarget().getChoice().getElement();
                UnicodeStringRecord value = new UnicodeStringRecord(strVal.getValue());
                value.getHeader().setInstance((short) 1);
                extraInfo.getChildren().addItem(value);
            }
        }

        // The timing tree goes last, after the flag atom and the optional string record.
        ShapeGroupContainer content = new ShapeGroupContainer();

        extraInfo.getChildren().addItem(content);
        TimeNodeConverter.writeTimingTree(sss.getBehavior(), content, context);
    }

    private static void writeBehaviorFlag(AnimationSet sss, ExtraInfoContainer extraInfo, ShapeRegistry context) {
        if (sss == null) {
            throw new ArgumentNullException();
        }

        if (extraInfo == null) {
            throw new ArgumentNullException();
        }

        // The atom is added before any flag is set, so it is always the first child of the extra
        // info.
        ViewInfoAtom2 lastView = new ViewInfoAtom2();
        extraInfo.getChildren().addItem(lastView);

        // A "strVal" choice sets the flag true, and a missing target or choice sets it false, both
        // with edit offset 1; any other choice name leaves the atom untouched and reports the
        // failure message to the context with value 1.
        if (sss.getTarget() != null && sss.getTarget().getChoice() != null) {
            if ("strVal".equals(sss.getTarget().getChoice().getName())) {
                lastView.setLastViewFlag(true);
                lastView.setLastEditOffset(1);
            } else {
                context.setParameter("Writing of the animation set behavior failed.", 1);
            }
        } else {
            lastView.setLastViewFlag(false);
            lastView.setLastEditOffset(1);
        }
    }
}
