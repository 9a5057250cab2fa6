/*
 * Copies timing data between a TimingCommand and a TimeBehaviorAtom, in both directions.
 * writeSeriesFormat and writeLabelFormat read an atom from a holder or slide list, hand the
 * behavior to BehaviorWriter, and then writeFormatBody copies the atom's type byte and text into
 * the command. writeSeries goes the other way: it appends a new atom to a container and fills its
 * children in a fixed order. The order is the flags atom from writeFlags, then an optional string
 * record, then a group container holding the timing tree. toFlagByte and toFlagInt translate the
 * type between the record's numeric flag value and the command's byte, using -1 for "no type".
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.presentation.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.presentation.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.presentation.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand;
import com.belvovio.parser.internal.records2.ParagraphFlagsAtom;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TimeBehaviorAtom;
import com.belvovio.parser.internal.core.api.presentation.internal.records2.TimeBehaviorHolder;
import com.belvovio.parser.internal.records2.UnicodeStringRecord;

class ChartDataWriter {
    /**
     * Throws InvalidOperationException when the holder or its behavior atom is missing; otherwise
     * the behavior is written first and the type and text are copied afterwards.
     */
    public static void writeSeriesFormat(TimingCommand command, TimeBehaviorHolder holder, ConversionContext context) {
        if (holder == null || holder.getBehaviorAtom() == null) {
            throw new InvalidOperationException();
        }
        TimeBehaviorAtom atom = holder.getBehaviorAtom();
        BehaviorWriter.writeBehavior(command.getBehavior(), holder, atom.getTiming(), context);
        writeFormatBody(command, atom);
    }

    /**
     * Same steps as writeSeriesFormat, but the atom is taken from the slide list's slide atom.
     */
    public static void writeLabelFormat(TimingCommand command, SlideListWithText slideList, ConversionContext context) {
        if (slideList == null || slideList.getSlideAtom() == null) {
            throw new InvalidOperationException();
        }
        TimeBehaviorAtom atom = slideList.getSlideAtom();
        BehaviorWriter.writeBehavior(command.getBehavior(), slideList, atom.getTiming(), context);
        writeFormatBody(command, atom);
    }

    /**
     * The command's type is only overwritten when the atom's flags are marked visible, so a hidden
     * flag leaves the previous type in place; the command text is always replaced, becoming null
     * when the atom has no text record.
     */
    private static void writeFormatBody(TimingCommand command, TimeBehaviorAtom atom) {
        if (atom == null) {
            throw new InvalidOperationException();
        }
        if (atom.getFlags().isVisible()) {
            command.setType(toFlagByte(atom.getFlags().getValue()));
        }
        command.setCommand((atom.getTextRecord() == null) ? null : atom.getTextRecord().getValue());
    }

    /**
     * Values 0, 1 and 2 map to themselves and anything else maps to -1; because of the int cast,
     * 4294967297L truncates to 1 and maps to 1.
     */
    private static byte toFlagByte(long value) {
        switch ((int) value) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Inverse of toFlagByte for 0 to 2; any other byte throws NotImplementedException, so a type
     * such as 3 fails even though writeFlags skips -1.
     */
    private static int toFlagInt(byte value) {
        switch (value) {
            case 0: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            default: {
                throw new NotImplementedException();
            }
        }
    }

    /**
     * A null command is ignored without touching the container, while a null container throws; the
     * new atom is attached before its children are added.
     */
    public static void writeSeries(TimingCommand command, TimeAnimationContainer container, SizedRegistry registry) {
        if (command == null) {
            return;
        }
        if (container == null) {
            throw new InvalidOperationException();
        }
        TimeBehaviorAtom atom = new TimeBehaviorAtom();
        container.getChildren().addItem(atom);
        // writeFlags must run first, because it adds the flags atom as the first child and sets
        // the locked flag tested on the next line.
        writeFlags(command, atom);
        if (atom.getFlags().isLocked()) {
            // A string record is added only when the command text is non-empty, which is exactly
            // when writeFlags set the locked flag.
            UnicodeStringRecord stringRecord = new UnicodeStringRecord(command.getCommand());
            stringRecord.getOptions().setFlags((short) 1);
            atom.getChildren().addItem(stringRecord);
        }
        ShapeGroupContainer groupContainer = new ShapeGroupContainer();
        atom.getChildren().addItem(groupContainer);
        // The group container is always appended last and receives the timing tree built from the
        // command's behavior.
        TimeNodeConverter.writeTimingTree(command.getBehavior(), groupContainer, registry);
    }

    private static void writeFlags(TimingCommand command, TimeBehaviorAtom atom) {
        if (command == null) {
            throw new ArgumentNullException();
        }
        if (atom == null) {
            throw new ArgumentNullException();
        }
        ParagraphFlagsAtom flags = new ParagraphFlagsAtom();
        atom.getChildren().addItem(flags);
        // -1 is the "no type" value from toFlagByte; in that case the flags are marked invisible
        // and no value is stored. Otherwise the value is masked to 16 bits, which leaves 0 to 2
        // unchanged.
        if (command.getType() != -1) {
            flags.setVisible(true);
            flags.setValue(0xFFFF & toFlagInt(command.getType()));
        }
        else {
            flags.setVisible(false);
        }
        // Locked records whether the command carries text, and writeSeries uses it to decide
        // whether to emit the string record.
        if (!StringExtensions.isNullOrEmpty(command.getCommand())) {
            flags.setLocked(true);
        }
        else {
            flags.setLocked(false);
        }
    }
}
