/*
 * Parses a field's code into positional arguments and named switches, answers lookups on them, and
 * rewrites the field when a value changes. Both constructors run the same token loop,
 * parseSwitches, over a FieldCodeReader and dispose the reader afterwards. Three lists hold the
 * shared state: arguments, switches, and items, which holds both kinds in the order they were read
 * and must stay in step with the other two. Each setter calls rebuildRanges, edits the field
 * through NumberListParser and then calls reparse, so the lists are rebuilt from the changed field
 * code. Updater moves stored layout ranges onto a newly extracted run when their start or end sat
 * on the same node.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.core.api.words.internal.Variant;

final class FieldAttributes implements SwitchSource, FieldSwitchProvider {
    private ArrayList<Argument> arguments = new ArrayList<Argument>();
    private ArrayList<SwitchEntry> switches = new ArrayList<SwitchEntry>();
    /**
     * Holds every SwitchEntry and Argument in reading order; replaceSwitch and replaceArgument
     * take an index into this list and find the same object in the typed list.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Argument count at which isComplete becomes true, which is one of the conditions the parse
     * loop passes to the reader.
     */
    private int expectedCount;
    private boolean strict;
    private int localeId;
    private int codePage;
    private int bidiLocaleId;
    private boolean bidi;
    private String fieldType;
    private Field field;
    private FieldSwitchProvider switchResolver;
    private Inline inline;
    private String errorMessage;
    private boolean fromField;

    /**
     * Builds from a code string, so field stays null. Locale, code page, bidi and inline are not
     * read from the reader here: localeId is fixed after parsing, the others keep their defaults,
     * and with inline null the locale and bidi setters do nothing.
     */
    FieldAttributes(String fieldCode, FieldSwitchProvider switchResolver) {
        this.switchResolver = switchResolver;
        this.expectedCount = FieldTypeNames.getExpectedCountFromCode(fieldCode);
        this.strict = FieldTypeNames.isStrictFromCode(fieldCode);
        FieldCodeReader reader = new FieldCodeReader(fieldCode, this);
        try {
            parseSwitches(reader);
        } finally {
            reader.dispose();
        }
        this.localeId = 1024;
    }

    FieldAttributes(Field field) {
        this.field = field;
        // The resolver can be null; getSwitchType then returns 0 for every switch that is not a
        // format switch.
        switchResolver = NodeUtils.cast(field, FieldSwitchProvider.class);
        this.expectedCount = FieldTypeNames.getExpectedCount(field.getType());
        this.strict = FieldTypeNames.isStrict(field.getType());
        reparse();
        fromField = true;
    }

    /**
     * All three lists are cleared first so the parse rebuilds them from scratch instead of
     * appending to the old entries.
     */
    private void reparse() {
        arguments.clear();
        switches.clear();
        items.clear();
        FieldCodeReader reader = new FieldCodeReader(field, this);
        try {
            parseSwitches(reader);
            localeId = reader.getLocaleId();
            codePage = reader.getCodePage();
            bidiLocaleId = reader.getBidiLocaleId();
            bidi = reader.getBidi();
            inline = reader.getInline();
        } finally {
            reader.dispose();
        }
    }

    private void parseSwitches(FieldCodeReader reader) {
        reader.setStrict(strict);
        fieldType = reader.nextToken();
        // A pending switch name waiting to see whether the next token is its argument; placeRange
        // is that switch's layout.
        String place = null;
        LayoutSource placeRange = null;
        while (reader.hasNext(isComplete() && place == null, acceptsArgument(place))) {
            if (reader.isSwitch()) {
                // A new switch arrives while one is still pending, so the pending one is stored
                // with no argument. For a format switch that is an error, because a format switch
                // needs an argument.
                if (place != null) {
                    if (FieldTypeNames.isFormatSwitch(place)) {
                        errorMessage = "Error! Switch argument not specified.";
                    }
                    addSwitch(placeRange, place, null);
                    place = null;
                    placeRange = null;
                }
                // A type of 0 drops this switch and nothing is left pending. Any other type makes
                // the following token the pending switch name.
                int switchType = getSwitchType(reader.nextToken());
                if (switchType != 0) {
                    place = reader.nextToken();
                    placeRange = reader.readLayout();
                    // Each check looks only at switches already stored, so the current picture
                    // switch is not yet counted. errorMessage keeps only the last error set.
                    if (FieldTypeNames.isPictureSwitch(place)) {
                        if (hasPictureSwitch()) {
                            errorMessage = "Error! Too many picture switches defined.";
                        } else if (hasFormatSwitch()) {
                            errorMessage = "Error! Picture switch must be first formatting switch.";
                        }
                    }
                }
            } else {
                // A token following a format switch is that switch's argument; anything else is a field argument.
                boolean asArgument = place == null || getSwitchType(place) != 2;
                // The argument is built before its role is known. Only a pending switch of type 2
                // takes it as its own argument; any other pending switch is closed without one.
                Argument arg = new Argument(field, reader.nextToken(), reader.readIndex(), reader.readLayout(), reader.readOffset(), reader.readFlag());
                if (asArgument)  {
                    if (place != null) {
                        addSwitch(placeRange, place, null);
                        place = null;
                        placeRange = null;
                    }
                    addArgument(arg);
                } else {
                    addSwitch(placeRange, place, arg);
                    place = null;
                    placeRange = null;
                }
                // Positional arguments and switch arguments alike are added to the field's node
                // list.
                if (field != null && field.hasNodes()) {
                    field.getNodes().add(arg);
                }
            }
        }
        // A switch still pending at the end of input is stored without an argument. Unlike the
        // check above, no error is set even when it is a format switch.
        if (place != null) {
            addSwitch(placeRange, place, null);
        }
    }

    private boolean hasFormatSwitch() {
        for (SwitchEntry sw : this.switches) {
            if ((FieldTypeNames.isFormatSwitch(sw.getName()))) {
                return true;
            }
        }
        return false;
    }

    private boolean hasPictureSwitch() {
        for (SwitchEntry sw : this.switches) {
            if ((FieldTypeNames.isPictureSwitch(sw.getName()))) {
                return true;
            }
        }
        return false;
    }

    private void addSwitch(LayoutSource placeRange, String place, Argument arg) {
        SwitchEntry newEntry = new SwitchEntry(placeRange, place, arg);
        ListHelper.add(this.switches, newEntry);
        ListHelper.add(this.items, newEntry);
    }

    private void addArgument(Argument arg) {
        ListHelper.add(this.arguments, arg);
        ListHelper.add(this.items, arg);
    }

    /**
     * The item at this index must be a SwitchEntry that is also in switches; otherwise the cast or
     * the set by index fails.
     */
    private void replaceSwitch(int index, SwitchEntry newValue) {
        int oldIndex = this.switches.indexOf((SwitchEntry) this.items.get(index));
        this.switches.set(oldIndex, newValue);
        this.items.set(index, newValue);
    }

    private void replaceArgument(int index, Argument newValue) {
        int oldIndex = this.arguments.indexOf((Argument) this.items.get(index));
        this.arguments.set(oldIndex, newValue);
        this.items.set(index, newValue);
    }

    @Override
    public final boolean hasSwitch(String name) {
        return findSwitch(name) != null;
    }

    final Argument getArgumentFor(String name) {
        SwitchEntry sw = findSwitch(name);
        return sw != null ? sw.getArgument() : null;
    }

    private Iterable<Argument> getArgumentsFor(String name) {
        ArrayList<Argument> result = new ArrayList<Argument>();
        for (SwitchEntry sw : this.switches) {
            if (StringHelper.matches(sw.getName(), name) && sw.hasArgument())  {
                ListHelper.add(result, sw.getArgument());
            }
        }
        return result;
    }

    final LayoutSource getRange(String name) {
        return toRange(getArgumentFor(name));
    }

    /**
     * With required set, a missing switch, or one with no text, gives "" instead of null.
     */
    final String getValue(String name, boolean required) {
        Argument arg = this.getArgumentFor(name);
        String value = arg != null ? arg.getText(true) : null;
        if (value != null) {
            return value;
        }
        return required ? "" : null;
    }

    final ValueObject getValueObject(String name) {
        return findValueObject(name, false);
    }

    /**
     * Returns null when no switch has this name, when it has no argument, or when the argument
     * yields no value.
     */
    private ValueObject findValueObject(String name, boolean required) {
        Argument arg = this.getArgumentFor(name);
        ValueObject value = arg != null ? arg.toValueObject(true) : null;
        if (value != null) {
            return value;
        }
        return null;
    }

    /**
     * Collects text from every switch with this name, in order, skipping switches without an
     * argument or text.
     */
    final Iterable<String> getValues(String name) {
        ArrayList<String> values = new ArrayList<String>();
        for (Argument arg : this.getArgumentsFor(name)) {
            String value = arg.getText(true);
            if (value != null) ListHelper.add(values, value);
        }
        return values;
    }

    /**
     * Throws when no switch has this name; a switch without an argument passes null to
     * parseVariant.
     */
    final Variant getValueAsVariant(String name) {
        if (!this.hasSwitch(name)) {
            throw new IllegalStateException();
        }
        return NumberFormatter.parseVariant(this.getValue(name, false));
    }

    /**
     * A missing switch and text that does not parse both give -1. For example, an argument reading
     * 12 gives 12.0, so a real value of -1 cannot be told apart from a failure.
     */
    final double getNumber(String name) {
        if (!this.hasSwitch(name)) return -1;
        double result = NumberFormatter.tryParseDouble(this.getValue(name, false));
        return !Double.isNaN(result) ? result : -1;
    }

    final boolean hasArgument(int index) {
        return index >= 0 && index < this.arguments.size();
    }

    final Argument getArgument(int index) {
        return hasArgument(index) ? this.arguments.get(index) : null;
    }

    final SwitchEntry getSwitch(int index) {
        return index >= 0 && index < this.switches.size() ? this.switches.get(index) : null;
    }

    final LayoutSource getArgumentRange(int index) {
        return toRange(getArgument(index));
    }

    /**
     * A missing argument gives an empty range whose start and end are both a new Run in the
     * field's document, so this needs a non-null field.
     */
    private LayoutSource toRange(Argument arg) {
        if (arg != null) {
            return arg.getLayout();
        }
        Run emptyRun = new Run(this.field.getStart().getDocument());
        return new LayoutSource(emptyRun, true, emptyRun, false);
    }

    /**
     * lastArgument is true when the index equals the expected count for the field type. A null
     * value clears only the final existing argument; at any other index the null is passed on to
     * setArgument.
     */
    final void setArgument(int index, String value) throws Exception {
        rebuildRanges();
        boolean lastArgument = FieldTypeNames.getExpectedCount(this.field.getType()) == index;
        Argument a = getArgument(index);
        if (a != null) {
            if (value == null && index == this.arguments.size() - 1) {
                NumberListParser.clearArgument(a);
            } else {
                NumberListParser.setArgument(this, a, value, lastArgument);
            }
            reparse();
        } else if (value != null) {
            // Missing arguments are padded with nulls up to the index. With 2 arguments and index
            // 4, the array has length 3 and only args[2] holds the value.
            String[] args = new String[index - this.arguments.size() + 1];
            args[args.length - 1] = value;
            NumberListParser.setArguments(this, args, lastArgument);
            reparse();
        }
    }

    /**
     * Setting true when the switch already exists returns with no edit. Setting false removes
     * every switch with this name. Setting true when it is absent adds the switch without an
     * argument.
     */
    final void setFlag(String name, boolean value) throws Exception {
        rebuildRanges();
        boolean anyRemoved = false;
        for (SwitchEntry sw : this.switches) {
            if (StringHelper.matches(name, sw.getName())) {
                if (value) return;
                NumberListParser.removeSwitch(sw);
                anyRemoved = true;
            }
        }
        if (anyRemoved) {
            reparse();
        } else if (value) {
            NumberListParser.addSwitch(this, name, null);
            reparse();
        }
    }

    private void setIntSwitch(String name, int value) throws Exception {
        this.updateSwitch(name, Integer.toString(value), -1);
    }

    private void setDoubleSwitch(String name, double value) throws Exception {
        this.updateSwitch(name, NumberFormatter.formatDouble(value), -1);
    }

    final void setSwitch(String name, String value) throws Exception {
        this.updateSwitch(name, value, -1);
    }

    final void setIntValue(String name, String value) throws Exception {
        // The text is parsed and written back through Integer.toString, so the stored text is the
        // normalized number, not the input as given.
        setIntSwitch(name, NumberFormatter.parseInt(value));
    }

    final void setDoubleValue(String name, String value) throws Exception {
        setDoubleSwitch(name, NumberFormatter.parseDouble(value));
    }

    final void setSwitchAt(String name, String value, int order) throws Exception {
        this.updateSwitch(name, value, order);
    }

    // An order of -1 affects every switch with the given name; a null value removes the switch.
    private void updateSwitch(String name, String value, int order) throws Exception {
        // order counts only switches with a matching name, from zero, so order 1 targets the
        // second. If fewer match and value is non-null, a new switch is appended instead.
        rebuildRanges();
        boolean specificOrder = order != -1;
        boolean anyRemoved = false;
        int count = 0;
        for (SwitchEntry sw : this.switches) {
            if (!StringHelper.matches(name, sw.getName())) continue;
            if (specificOrder && order != count) {
                ++count;
                continue;
            }
            if (value != null) {
                NumberListParser.setArgument(this, sw.getArgument(), value, false);
            } else {
                NumberListParser.removeSwitch(sw);
            }
            anyRemoved = true;
            if (specificOrder) break;
        }
        if (anyRemoved) {
            reparse();
        } else if (value != null) {
            NumberListParser.addSwitch(this, name, value);
            reparse();
        }
    }

    @Override
    public final String getArgumentText(int index) {
        return readArgumentText(index, true, false);
    }

    /**
     * optional chooses between "" and null for an index with no argument; getArgumentText asks for
     * formatted text and null.
     */
    final String readArgumentText(int index, boolean formatted, boolean optional) {
        Argument argument = getArgument(index);
        return argument == null ? (optional ? "" : null) : argument.getText(formatted);
    }

    /**
     * When a name repeats, the last matching switch wins, so getArgumentFor and getValue read its
     * final occurrence.
     */
    private SwitchEntry findSwitch(String name) {
        SwitchEntry result = null;
        for (SwitchEntry sw : this.switches) {
            if (StringHelper.matches(sw.getName(), name)) result = sw;
        }
        return result;
    }

    /**
     * Format switches are always type 2, whatever the resolver says. Other names go to the
     * resolver lowercased, or give 0 without one.
     */
    @Override
    public final int getSwitchType(String name) {
        if (FieldTypeNames.isFormatSwitch(name)) {
            return 2;
        }
        return switchResolver != null
                ? switchResolver.getSwitchType(name.toLowerCase())
                : 0;
    }

    /**
     * Returns the live list rather than a copy, as do getSwitches and getItems, so changes by
     * callers alter this object's state.
     */
    final ArrayList<Argument> getArguments() {
        return this.arguments;
    }

    final ArrayList<SwitchEntry> getSwitches() {
        return this.switches;
    }

    final ArrayList<Object> getItems() { return this.items; }

    final String getFieldType() {
        return this.fieldType;
    }

    final Field getField() { return this.field; }

    final int getLocaleId() {
        return this.localeId;
    }

    /**
     * Does nothing when no inline was read, as in string-built instances. Otherwise it updates
     * both the cached value and the inline's font. The bidi setters below follow the same rule.
     */
    final void setLocaleId(int value) {
        if (this.inline == null) return;
        this.localeId = value;
        this.inline.getFont().setLocaleId(value);
    }

    final int getCodePage() {
        return this.codePage;
    }

    final int getBidiLocaleId() {
        return this.bidiLocaleId;
    }

    final void setBidiLocaleId(int value) {
        if (this.inline == null) return;
        this.bidiLocaleId = value;
        this.inline.getFont().setLocaleIdBi(value);
    }

    final boolean getBidi() {
        return this.bidi;
    }

    final void setBidi(boolean value) {
        if (this.inline == null) return;
        this.bidi = value;
        this.inline.getFont().setBidi(value);
    }

    private boolean isComplete() {
        // Needs an exact match: once the argument count passes expectedCount, this is false again.
        return this.arguments.size() == this.expectedCount;
    }

    /**
     * With a pending switch, asks whether the field kind accepts that switch. Otherwise asks
     * whether it accepts the current argument count.
     */
    private boolean acceptsArgument(String place) {
        int kind = FieldTypeNames.getFieldKind(this.fieldType);
        return place != null ? FieldTypeNames.acceptsSwitch(kind, place) : FieldTypeNames.acceptsArgumentCount(kind, this.arguments.size());
    }

    final String getErrorMessage() {
        return this.errorMessage;
    }

    final boolean hasError() {
        return this.errorMessage != null;
    }

    /**
     * Every setter calls this first, so the stored layouts point at current nodes before
     * NumberListParser edits the field.
     */
    final void rebuildRanges() {
        new Updater(this).rebuild();
    }

    // Re-anchors the layout ranges of arguments and switches onto the current field nodes.
    static final class Updater {
        private FieldAttributes owner;

        Updater(FieldAttributes owner) {
            this.owner = owner;
        }

        /**
         * Arguments are refreshed only when the field has nodes. The walk then runs from the last
         * item to the first. Processing item i can rebase only i itself and the items before it,
         * so each entry already reflects every later item's extraction by the time the loop
         * reaches it.
         */
        final void rebuild() {
            if (this.owner.getField().hasNodes()) {
                for (Argument arg : owner.getArguments()) {
                    arg.refresh();
                }
                for (SwitchEntry sw : owner.getSwitches()) {
                    if (sw.hasArgument()) {
                        sw.getArgument().refresh();
                    }
                }
            }
            // For each item only the casts matching its type act: a switch updates its argument
            // range and then its own range; a positional argument updates its own range.
            for (int i = this.owner.items.size() - 1; i >= 0; --i) {
                updateSwitchRange(i);
                updateSwitchValue(i);
                updateArgumentRange(i);
            }
        }

        private void updateSwitchRange(int index) {
            SwitchEntry typed = NodeUtils.cast(this.owner.items.get(index), SwitchEntry.class);
            if (typed != null && typed.hasArgument()) {
                updateAt(typed.getArgument().getLayout(), index, true);
            }
        }

        private void updateSwitchValue(int index) {
            SwitchEntry sw = NodeUtils.cast(this.owner.items.get(index), SwitchEntry.class);
            if (sw == null) return;
            updateAt(sw.getLayout(), index, false);
        }

        private void updateArgumentRange(int index) {
            Argument typed = NodeUtils.cast(this.owner.items.get(index), Argument.class);
            if (typed == null) return;
            updateAt(typed.getLayout(), index, false);
        }

        /**
         * The snapshot is taken before extractRun, so the node comparisons reflect the nodes
         * before extraction. If no run comes back, the snapshot is dropped and nothing changes.
         */
        private void updateAt(LayoutSource layout, int index, boolean isArgument) {
            Snapshot snapshot = this.buildSnapshot(index, layout, isArgument);
            Run newNode = layout.extractRun();
            if (newNode == null) return;
            this.applySnapshot(snapshot, index, newNode);
        }

        private Snapshot buildSnapshot(int index, LayoutSource layout, boolean isArgument) {
            Snapshot snapshot = new Snapshot(index);
            // Only set when a switch's argument is being extracted: it records whether the
            // switch's own range shares that node.
            if (isArgument) {
                snapshot.setFlags(compareNodes(((SwitchEntry) this.owner.items.get(index)).getLayout(), layout));
            }
            // Fills one Marks for every earlier item, including items with no match, so
            // applySnapshot can read each slot without a null check.
            for (int i = 0; i < index; ++i) {
                snapshot.getMarks()[i] = new Marks();
                SwitchEntry sw = NodeUtils.cast(this.owner.items.get(i), SwitchEntry.class);
                if (sw != null) {
                    snapshot.getMarks()[i].setPrimary(compareNodes(sw.getLayout(), layout));
                    if (sw.hasArgument()) {
                        snapshot.getMarks()[i].setSecondary(compareNodes(sw.getArgument().getLayout(), layout));
                    }
                }
                Argument arg = NodeUtils.cast(this.owner.items.get(i), Argument.class);
                if (arg != null) {
                    snapshot.getMarks()[i].setArgumentFlags(compareNodes(arg.getLayout(), layout));
                }
            }
            return snapshot;
        }

        /**
         * Both ends of prim are tested against the start node of init, so endMatch means prim ends
         * on the node where init begins.
         */
        private static Flags compareNodes(LayoutSource prim, LayoutSource init) {
            boolean startMatch = prim.getStart().getNode() == init.getStart().getNode();
            boolean endMatch = prim.getEnd().getNode() == init.getStart().getNode();

            return new Flags(startMatch, endMatch);
        }

        /**
         * Only items at or before index are rewritten, which is what lets the backward walk in
         * rebuild work.
         */
        private void applySnapshot(Snapshot snapshot, int index, Node newNode) {
            if (snapshot.getFlags().anyMatch()) {
                SwitchEntry sw = (SwitchEntry) this.owner.items.get(index);
                LayoutSource newLayout = rebase(sw.getLayout(), snapshot.getFlags(), newNode);
                this.owner.replaceSwitch(index, sw.withSource(newLayout));
            }
            for (int i = 0; i < index; ++i) {
                Marks mark = snapshot.getMarks()[i];
                if (mark.getSecondary().anyMatch()) {
                    SwitchEntry sw = (SwitchEntry) this.owner.items.get(i);
                    LayoutSource newLayout = rebase(sw.getArgument().getLayout(), mark.getSecondary(), newNode);
                    Argument newArgument = sw.getArgument().withSource(newLayout);
                    this.owner.replaceSwitch(i, sw.withArgument(newArgument));
                }
                if (mark.getPrimary().anyMatch()) {
                    // The item is read again so that rebasing the switch's own range keeps the
                    // argument replaced just above.
                    SwitchEntry sw = (SwitchEntry) this.owner.items.get(i);
                    LayoutSource newLayout = rebase(sw.getLayout(), mark.getPrimary(), newNode);
                    this.owner.replaceSwitch(i, sw.withSource(newLayout));
                }
                if (mark.getArgumentFlags().anyMatch()) {
                    Argument arg = (Argument) this.owner.items.get(i);
                    LayoutSource newLayout = rebase(arg.getLayout(), mark.getArgumentFlags(), newNode);
                    this.owner.replaceArgument(i, arg.withSource(newLayout));
                }
            }
        }

        /**
         * Each matched end moves onto the new node with its offset unchanged; an unmatched end is
         * kept. A start at offset 3 with startMatch becomes a LayoutNode on the new node at offset
         * 3.
         */
        private static LayoutSource rebase(LayoutSource source, Flags flags, Node node) {
            return new LayoutSource(
                flags.startsMatch() ? new LayoutNode(node, source.getStart().getOffset()) : source.getStart(),
                flags.endsMatch() ? new LayoutNode(node, source.getEnd().getOffset()) : source.getEnd());
        }

        /**
         * Records whether a range's start and end lie on the compared node. NONE is the shared
         * default for "no match".
         */
        static final class Flags {
            private boolean startMatch;
            private boolean endMatch;

            static Flags NONE = new Flags(false, false);

            Flags(boolean startMatch, boolean endMatch) {
                this.startMatch = startMatch;
                this.endMatch = endMatch;
            }

            final boolean startsMatch() { return this.startMatch; }

            final boolean endsMatch() { return this.endMatch; }

            final boolean anyMatch() { return this.startMatch || this.endMatch; }

        }

        /**
         * Flags for one earlier item: primary for a switch's own range, secondary for that
         * switch's argument, argument for a positional argument. Kinds left at NONE never trigger
         * a rebase.
         */
        static final class Marks {
            private Flags primary;
            private Flags secondary;
            private Flags argument;

            Marks() {
                this.argument = this.secondary = this.primary = Flags.NONE;
            }

            final Flags getPrimary() { return this.primary; }

            final void setPrimary(Flags value) { this.primary = value; }

            final Flags getSecondary() { return this.secondary; }

            final void setSecondary(Flags value) { this.secondary = value; }

            final Flags getArgumentFlags() { return this.argument; }

            final void setArgumentFlags(Flags value) { this.argument = value; }

        }

        /**
         * flags covers the item being processed; marks has one entry per item before it, so its
         * length equals that item's index.
         */
        static final class Snapshot {
            private Flags flags;
            private Marks[] marks;

            Snapshot(int count) {
                this.marks = new Marks[count];
                this.flags = Flags.NONE;
            }

            final Flags getFlags() { return this.flags; }

            final void setFlags(Flags value) { this.flags = value; }

            final Marks[] getMarks() { return this.marks; }

        }
    }
}
