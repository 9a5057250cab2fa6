/*
 * Finds tags written as {{name switches}} in a document and turns each into a MERGEFIELD. Both
 * entry points run a find pass over the whole document range with tagPattern, and MatchCollector
 * records each hit's run, offset, length, name and switches into the builder's matches list.
 * createFields then removes each tag's text, inserts a real field at that spot and returns
 * references to the new fields. createMergeFields only parses the field codes into merge-field
 * objects. A name beginning "#foreach" or "/foreach" becomes a TableStart: or TableEnd: region
 * marker.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;

final class MailMergeFieldBuilder {
    private Document document;
    private ArrayList<FieldMatch> matches = new ArrayList<FieldMatch>();
    /**
     * Group 1 captures the text between {{ and }}; a } inside is allowed only when a character
     * other than } follows it, so "{{a}b}}" yields "a}b".
     */
    private static PatternWrapper tagPattern = new PatternWrapper("\\{\\{(([^}]|}[^}])*}?)}}");
    /**
     * Group 1 is either a quoted name or the leading text before any quote or backslash, and group
     * 2 is everything from the first backslash on, so "Date \@ yyyy" splits into "Date " and "\@
     * yyyy".
     */
    private static PatternWrapper switchPattern = new PatternWrapper("(\"[^\"]*\"|[^\"\\\\]*)\\s*(\\\\.*)?");

    private MailMergeFieldBuilder(Document document) {
        this.document = document;
    }

    /**
     * Each call uses a new builder, so its matches list starts empty.
     */
    static ArrayList<FieldRef> createFields(Document document) throws Exception {
        MailMergeFieldBuilder builder = new MailMergeFieldBuilder(document);
        return builder.insertFields();
    }

    static ArrayList<NonMergeField> createMergeFields(Document document) throws Exception {
        MailMergeFieldBuilder builder = new MailMergeFieldBuilder(document);
        return builder.insertMergeFields();
    }

    private ArrayList<FieldRef> insertFields() throws Exception {
        MatchCollector collector = new MatchCollector(matches);
        FindReplaceOptions options = new FindReplaceOptions(collector);
        // The pass is used to find tags: every hit goes to MatchCollector, so matches is complete
        // before applyFields reads it.
        document.getRange().replace(tagPattern, "", options);
        return applyFields();
    }

    private ArrayList<NonMergeField> insertMergeFields() throws Exception {
        MatchCollector collector = new MatchCollector(matches);
        FindReplaceOptions options = new FindReplaceOptions(collector);
        document.getRange().replace(tagPattern, "", options);
        return collectMergeFields();
    }

    private ArrayList<FieldRef> applyFields() {
        DocumentBuilder builder = new DocumentBuilder(document);
        ArrayList<FieldRef> output = new ArrayList<FieldRef>();
        // Matches are handled in the order they were collected; when several sit in one run,
        // getAdjustedStart makes up for text already cut by earlier ones.
        for (FieldMatch match : matches) {
            builder.moveTo(trimRun(match));
            // Copies the tag run's formatting so the inserted field keeps the tag's look.
            builder.applyFormatting(match.getRun().getFormatting(), true);
            FieldCodePair code = describeMatch(match);
            Field field = builder.insertField(code.getFieldCode(), code.getResult());
            // Each reference pairs the inserted field's start node with the full matched tag text,
            // braces included.
            ListHelper.add(output, new FieldRef(field.getStart(), match.getTag()));
        }
        return output;
    }

    private ArrayList<NonMergeField> collectMergeFields() {
        ArrayList<NonMergeField> output = new ArrayList<NonMergeField>();
        Iterator<FieldMatch> it = matches.iterator();
        while (it.hasNext()) {
            FieldMatch match = it.next();
            FieldCodePair code = describeMatch(match);
            // Nothing is inserted into the document here; each field code is parsed against the
            // document's mail merge settings.
            ListHelper.add(output, FieldMergeField.parse(code.getFieldCode(), document.getMailMerge()));
        }
        return output;
    }

    /**
     * Builds the field code and its display result from a match: a plain name "City" with no
     * switches gives MERGEFIELD "City" and «City", while a loop name gives MERGEFIELD
     * "TableStart:<rest>" or "TableEnd:<rest>" with a matching result.
     */
    private static FieldCodePair describeMatch(FieldMatch match) {
        String fieldName = MessageFormatter.normalize(match.getName());
        String switches = MessageFormatter.normalize(match.getSwitches());
        // The leading space is added only when the switches are not blank, so a non-blank switch
        // string is separated from the quoted name.
        if (!StringHelper.isBlank(switches)) {
            switches = MessageFormatter.format(" {0}", switches);
        }
        String mergeName = fieldName;
        if (MessageFormatter.startsWith(fieldName, "#foreach", StringComparison.ORDINAL)) {
            // substring(8) drops exactly the eight characters of "#foreach" or "/foreach"; the
            // rest, normalized, becomes the region name.
            String loopName = MessageFormatter.normalize(fieldName.substring(8));
            mergeName = MessageFormatter.format("TableStart:{0}", loopName);
        }
        else if (MessageFormatter.startsWith(fieldName, "/foreach", StringComparison.ORDINAL)) {
            String loopName = MessageFormatter.normalize(fieldName.substring(8));
            mergeName = MessageFormatter.format("TableEnd:{0}", loopName);
        }
        String fieldCode = MessageFormatter.format("MERGEFIELD \"{0}\"{1}", mergeName, switches);
        String result = MessageFormatter.format("\u00ab{0}\u00bb", mergeName);
        return new FieldCodePair(fieldCode, result);
    }

    // Removes the tag text, which may span several runs, and returns the node to insert the field at.
    private Node trimRun(FieldMatch match) {
        Run run = match.getRun();
        int remaining = match.getLength();
        // The offset is taken from the run as it is now, after earlier tags in the same run were
        // cut.
        int offset = match.getAdjustedStart();
        // resetOffset is kept only when text follows the tag inside its first run: for run
        // "ab{{X}}cd" (9 characters), offset 2 and length 5, 9 - 2 = 7 is greater than 5, so it is
        // 2, while a tag reaching the run's end gives -1.
        int resetOffset = run.getTextLength() - offset > remaining ? offset : -1;
        Run current = run;
        while (remaining > 0) {
            // Takes from this run only the characters after offset, and no more than the tag still
            // needs; later runs are read from offset 0.
            int readLen = current.getTextLength() - offset;
            int count = Math.min(readLen, remaining);
            current.setText(MessageFormatter.substring(current.getText(), offset, count));
            remaining -= count;
            offset = 0;
            Node node = current;
            // Walks forward in document order to the next node of type 21, which becomes the next
            // run; each type-8 node passed on the way counts as one character of the tag.
            do {
                node = node.nextPreOrder(document);
                if (node != null && node.getNodeType() == 8) {
                    remaining -= 1;
                }
            } while (node != null && node.getNodeType() != 21);
            // The first run is kept even when emptied, since the insertion point comes from it;
            // other runs left empty are removed.
            if (current != run && current.getText().length() == 0) {
                current.remove();
            }
            current = (Run)node;
        }
        // With text left after the tag, the run is split at the tag's former offset and the run
        // itself is the insertion point.
        if (resetOffset != -1) {
            run.splitAt(resetOffset);
            return run;
        }
        // Otherwise the original start decides: a tag at offset 0 inserts at the run itself, else
        // at its next sibling, or at its paragraph when the run is last.
        if (match.getStart() == 0) {
            return run;
        }
        else if (run.getNextSibling() != null) {
            return run.getNextSibling();
        }
        else {
            return run.getParentParagraph();
        }
    }

    static final class FieldCodePair {
        private String fieldCode;
        private String result;

        FieldCodePair(String fieldCode, String result) {
            this.fieldCode = fieldCode;
            this.result = result;
        }

        final String getFieldCode() {
            return fieldCode;
        }

        final String getResult() {
            return result;
        }
    }

    /**
     * Holds one tag hit; originalLength records the run's text length at capture time so later
     * cuts in the same run can be measured.
     */
    static final class FieldMatch {
        private String tag;
        private Run run;
        private int originalLength;
        private int start;
        private int length;
        private String name;
        private String switches;

        FieldMatch(String tag, Run run, int start, int length, String name, String switches) {
            this.tag = tag;
            this.run = run;
            originalLength = run.getText().length();
            this.start = start;
            this.length = length;
            this.name = name;
            this.switches = switches;
        }

        public final String getTag() {
            return tag;
        }

        public final Run getRun() {
            return run;
        }

        /**
         * Shifts the start left by what the run has lost since capture: start 10, captured length
         * 30 and current length 25 give 5.
         */
        public final int getAdjustedStart() {
            return start - (originalLength - run.getText().length());
        }

        public final int getStart() {
            return start;
        }

        final int getLength() {
            return length;
        }

        final String getName() {
            return name;
        }

        final String getSwitches() {
            return switches;
        }
    }

    static final class MatchCollector implements IReplacingCallback {
        private ArrayList<FieldMatch> matches;

        MatchCollector(ArrayList<FieldMatch> matches) {
            this.matches = matches;
        }

        @Override
        public final int replacing(ReplacingArgs e) {
            String field;
            // Group 1 of tagPattern is the text inside the braces; it is normalized before
            // switchPattern splits it into name and switches.
            String data = MessageFormatter.normalize(e.getMatch().getGroups().get(1).getValue());
            NodeTextIndex tuple = switchPattern.match(data);
            field = MessageFormatter.normalize(tuple.getGroups().get(1).getValue());
            field = MessageFormatter.substring(field, '"');

            String switches = tuple.getGroups().get(2).getValue();
            // Stores the matched node as a Run, the offset within it and the length of the whole
            // tag including its braces.
            FieldMatch match = new FieldMatch(e.getMatch().getValue(), (Run)e.getMatchNode(), e.getMatchOffset(), e.getMatch().getLength(), field, switches);
            matches.add(match);
            return 1;
        }
    }
}
