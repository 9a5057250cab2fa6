/*
 * Converts a motion path animation element to and from binary animation records. writeSeries reads
 * a slide's property container: flags and numbers from its first record become the by, from and to
 * offsets and the origin, its third record feeds the head time node, and its second record's
 * string becomes the normalized path. writeChartData builds the reverse, appending to the
 * animation's children a container with a transform record, an optional path string record and a
 * timing group. The field pairing in writeSeries and writeFlagSet mirror each other and must
 * change together.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.drawing5.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.c.a.s.internal.markup.MotionPathElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Offset;
import com.belvovio.parser.internal.records2.RecordContainer;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TransformRecord;
import com.belvovio.parser.internal.records2.UnicodeStringRecord;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class MotionPathWriter {
    public static void writeSeries(MotionPathElement rep, SlideListWithText value, SlideLoader context) {
        // A missing list or property container throws instead of producing an empty path.
        if (value == null || value.getSlideProperties() == null) {
            throw new InvalidOperationException();
        }

        RecordContainer propsRecords = value.getSlideProperties();
        TimeNodeSerializer.writeHeadTimeNode(rep.getCBhvr(), value, propsRecords.getThirdRecord(), context);

        // Each flag marks one optional offset: by takes scaleX and shearY, from takes shearX and
        // scaleY, and to takes the two translate values.
        if (propsRecords.getFirstRecord().isFlipX()) {
            Offset offset = rep.addBy();
            offset.setOffsetX(propsRecords.getFirstRecord().getScaleX());
            offset.setOffsetY(propsRecords.getFirstRecord().getShearY());
        }

        if (propsRecords.getFirstRecord().isFlipY()) {
            Offset offset = rep.addFrom();
            offset.setOffsetX(propsRecords.getFirstRecord().getShearX());
            offset.setOffsetY(propsRecords.getFirstRecord().getScaleY());
        }

        if (propsRecords.getFirstRecord().isRotated()) {
            Offset offset = rep.addTo();
            offset.setOffsetX(propsRecords.getFirstRecord().getTranslateX());
            offset.setOffsetY(propsRecords.getFirstRecord().getTranslateY());
        }

        // The origin is -1 when the lock flag is clear, and writeFlagSet reads -1 back as an
        // unlocked record.
        rep.setOrigin(propsRecords.getFirstRecord().isLocked()
                ? encodeFlag(propsRecords.getFirstRecord().getDataLength())
                : (byte) -1);
        // A missing second record leaves the path null.
        rep.parseLong(propsRecords.getSecondRecord() == null ? null : normalizeNumber(propsRecords.getSecondRecord().getValue()));
    }

    /**
     * Rewrites a path string so that commands and numbers are separated by spaces. Example: M0
     * 0L10-5 becomes M0 0 L10 -5. A space is added before a command letter or a minus sign unless
     * the last kept character is a space. No space goes before E or e, or before a minus that
     * follows them, so 1e-5 stays intact.
     */
    private static String normalizeNumber(String value) {
        value = StringHelper.replace(value, " -7 ", " ");

        // normalize number format ("1 2 3-4 5" -> "1 2 3 -4 5")
        TextBuilder line = new TextBuilder();
        String commands = "MLCZEmlcze";
        char lastChar = ' ';

        // a letter that is not a path command starts a run that is skipped up to the next letter
        boolean num = false;
        for (int i = 0; i < value.length(); i++) {
            if (!num || CharHelper.isLetter(value.charAt(i))) {
                if (CharHelper.isLetter(value.charAt(i))) {
                    num = StringHelper.indexOf(commands, value.charAt(i)) == -1;
                    if (num) {
                        continue;
                    }
                    // E and e appear in the command list, but they get no leading space, so an
                    // exponent stays attached to its number.
                    if (lastChar != ' ' && value.charAt(i) != 'E' && value.charAt(i) != 'e') {
                        line.append(' ');
                    }
                } else if (value.charAt(i) == '-') {
                    if (lastChar != ' ' && lastChar != 'E' && lastChar != 'e') {
                        line.append(' ');
                    }
                }
                line.append(value.charAt(i));
                lastChar = value.charAt(i);
            }
        }

        return line.toString();
    }

    /**
     * Maps a record length to the element's origin code: 0 and 1 give 0, 2 gives 1, and any other
     * length gives -1, the code meaning no origin.
     */
    private static byte encodeFlag(long flag) {
        switch ((int) flag) {
            case 0:
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Maps back when writing: 0 gives 0 and 1 gives 2. Any other code throws, and callers filter
     * out -1 before calling.
     */
    private static long decodeFlag(byte flag) {
        switch (flag) {
            case 0:
                return 0;
            case 1:
                return 2;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * A null element writes nothing, but a null target container throws. Children go in a fixed
     * order: the transform record, then the path string with record instance 1 when a path exists,
     * then the timing group.
     */
    public static void writeChartData(MotionPathElement rep, TimeAnimationContainer data, ShapeRegistry context) {
        if (rep == null) {
            return;
        }

        if (data == null) {
            throw new InvalidOperationException();
        }

        RecordContainer group = new RecordContainer();
        data.getChildRecords().addItem(group);

        writeFlagSet(rep, group);

        if (!StringHelper.isNullOrEmpty(rep.getPath())) {
            UnicodeStringRecord path = new UnicodeStringRecord(rep.getPath());
            path.setRecordInstance((short) 1);
            group.getChildRecords().addItem(path);
        }

        ShapeGroupContainer node = new ShapeGroupContainer();
        group.getChildRecords().addItem(node);
        TimeNodeConverter.writeTimingTree(rep.getCBhvr(), node, context);
    }

    /**
     * Sets one flag per optional part of the element and copies that part's values, using the same
     * by, from and to pairing that writeSeries reads. The hidden, selectable and movable flags
     * only record whether there is a path, a path edit mode other than -1, or point types.
     */
    private static void writeFlagSet(MotionPathElement source, RecordContainer group) {
        if (source == null) {
            throw new ArgumentNullException();
        }

        if (group == null) {
            throw new ArgumentNullException();
        }

        TransformRecord command = new TransformRecord();
        group.getChildRecords().addItem(command);
        if (source.getBy() != null) {
            command.setFlipX(true);
            command.setScaleX(source.getBy().getOffsetX());
            command.setShearY(source.getBy().getOffsetY());
        } else {
            command.setFlipX(false);
        }

        if (source.getFrom() != null) {
            command.setFlipY(true);
            command.setShearX(source.getFrom().getOffsetX());
            command.setScaleY(source.getFrom().getOffsetY());
        } else {
            command.setFlipY(false);
        }

        if (source.getTo() != null) {
            command.setRotated(true);
            command.setTranslateX(source.getTo().getOffsetX());
            command.setTranslateY(source.getTo().getOffsetY());
        } else {
            command.setRotated(false);
        }

        if (source.getOrigin() != -1) {
            command.setLocked(true);
            command.setDataLength(decodeFlag(source.getOrigin()));
        } else {
            command.setLocked(false);
        }

        if (!StringHelper.isNullOrEmpty(source.getPath())) {
            command.setHidden(true);
        } else {
            command.setHidden(false);
        }

        if (source.getPathEditMode() != -1) {
            command.setSelectable(true);
        } else {
            command.setSelectable(false);
        }

        if (!StringHelper.isNullOrEmpty(source.getPtsTypes())) {
            command.setMovable(true);
        } else {
            command.setMovable(false);
        }
    }
}
