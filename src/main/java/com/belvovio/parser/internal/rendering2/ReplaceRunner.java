package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.CharClassifier;
import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.components.documents.words.internal.RegexMatch;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class ReplaceRunner extends DocumentVisitor {
    private Node node;
    private FindReplaceOptions options;
    private NodeTextIndex textIndex;
    private PatternWrapper searchPattern;
    private String replacement;
    private DocumentBase document;
    private static char[] anchorChars;
    static {
        anchorChars = new char[]{'^', '$'};
    }

    /**
     * Creates a runner for a plain-text search string.
     */
    ReplaceRunner(Node n, String pattern, String replacement, FindReplaceOptions options) {
        this(n, createSearchPattern(pattern, options), replacement, options);
    }

    /**
     * Prepares the properties of the runner.
     */
    ReplaceRunner(Node n, PatternWrapper pattern, String replacement, FindReplaceOptions options) {
        this.options = options;
        this.node = n;
        document = n.getDocument();
        String replacePatternString = expandEscapes(pattern.toString());
        if (!StringHelper.isNotNullOrEmpty(replacePatternString))
            throw new IllegalArgumentException("The search string cannot be null or empty.");

        // In order to handle escapes correctly we have to create a new pattern from a string.
        searchPattern = new PatternWrapper(replacePatternString, pattern.getOptions());
        this.replacement = expandEscapes(replacement);
    }

    /**
     * Executes the replacement.
     *
     * @return The number of replacements performed.
     */
    final int replaceAll() throws Exception {
        int result;
        DocumentScope scope = new DocumentScope(document, 1);
        try {
            LayoutScope layoutScope = new LayoutScope(document);
            try {
                result = replaceInNode(node);
            } finally {
                layoutScope.dispose();
            }
        } finally {
            scope.dispose();
        }
        return result;
    }

    /**
     * Reorder nodes in such a way that all consecutive header/footer nodes belonging to one Section will be sorted in
     * correct order, other nodes will stay in place.
     */
    private static void groupHeaderFooters(ArrayList<Node> nodes) {
        ArrayList<Node> nodesCopy = new ArrayList<Node>();
        ListHelper.addAll(nodesCopy, nodes);
        nodes.clear();
        ArrayList<Node> headersFooters = new ArrayList<Node>();
        Section previousSection = null;
        int firstHeaderFooterIndex = -1;
        for (int i = 0; i < nodesCopy.size(); i++) {
            Node node = nodesCopy.get(i);
            if (node.getNodeType() == 4) {
                HeaderFooter headerFooter = (HeaderFooter) node;
                if (previousSection != null && headerFooter.getParentSection() != previousSection) {
                    Collections.sort(headersFooters, new HeaderFooterComparator(previousSection.getPageSetup().getDifferentFirstPageHeaderFooter()));
                    ListHelper.addAll(nodes, headersFooters);
                    copyNonHeaderNodes(nodesCopy, firstHeaderFooterIndex + 1, i - 1, nodes, 4);
                    headersFooters.clear();
                    firstHeaderFooterIndex = i;
                } else if (firstHeaderFooterIndex < 0)
                    firstHeaderFooterIndex = i;
                ListHelper.add(headersFooters, headerFooter);
                previousSection = headerFooter.getParentSection();
            }
            if (previousSection == null)
                ListHelper.add(nodes, node);
        }
        if (headersFooters.size() > 0) {
            Collections.sort(headersFooters, new HeaderFooterComparator(previousSection.getPageSetup().getDifferentFirstPageHeaderFooter()));
            ListHelper.addAll(nodes, headersFooters);
            copyNonHeaderNodes(nodesCopy, firstHeaderFooterIndex + 1, nodesCopy.size() - 1, nodes, 4);
        }
    }

    /**
     * To be called recursively.
     */
    private int replaceInNode(Node node) throws Exception {
        if (!options.getIgnoreStructuredDocumentTags() && node.getNodeType() == 28)
            updateXmlMapping((StructuredDocumentTag) node);

        int replacementsCount = 0;
        textIndex = new NodeTextIndex(node, options);

        if (textIndex.getTextBuffer().getLength() != 0)
            // In single-line mode we are free to replace everything at once. In multiline mode things become
            // substantially harder - if the regex contains anchor chars like ^ or $, the matches will become
            // different when a portion of text is processed not separately. To avoid this problem we have to
            // fall back to processing the lines separately.
            if (isMultiline() && MessageFormatter.indexOfAny(searchPattern.toString(), anchorChars) != -1) {
                int textStart = 0;
                // Process lines separately
                for (int i = 0; i < textIndex.getMatches().getCount(); i++) {
                    int lineEndPos = textIndex.getMatches().get(i);
                    String lineText = textIndex.getTextBuffer().substring(textStart, lineEndPos - textStart + 1);
                    replacementsCount += replaceMatches(lineText, textStart);
                    textStart = lineEndPos + 1;
                }
            } else
                // Process the whole textIndex of the node including various virtual characters like paragraph breaks.
                replacementsCount = replaceMatches(textIndex.getTextBuffer().getFullText(), 0);

        if (textIndex.getPendingNodes().size() != 0) {
            ArrayList<Node> nodeList = textIndex.getPendingNodes();
            groupHeaderFooters(nodeList);
            for (Node n : nodeList)
                replacementsCount += replaceInNode(n);
        }

        return replacementsCount;
    }

    /**
     * Replaces all the matches in the specified text string.
     */
    private int replaceMatches(String text, int textStartPos) throws Exception {
        MatchCollection matches = searchPattern.findMatches(text);
        int replacements = 0;
        int step = isForward() ? 1 : -1;
        int curMatch = isForward() ? 0 : matches.getCount() - 1;
        int initialMatchesCount = matches.getCount();

        // 1 skips the current match, 2 stops the replacement.
        int action;
        while (initialMatchesCount > 0) {
            action = 0;
            String currentReplacement = replacement;
            int matchStartPos = matches.get(curMatch).getIndex() + textStartPos;
            if (isWholeWordsOnly() && !isWholeWordMatch(matches.get(curMatch), textStartPos))
                action = 1;

            if (getReplacingCallback() != null && action == 0) {
                Node n = textIndex.getNodeAt(matchStartPos);
                int offset = matchStartPos - textIndex.getNodeOffset(matchStartPos);
                ReplacingArgs args = new ReplacingArgs(matches.get(curMatch), n, offset, replacement);
                action = getReplacingCallback().replacing(args);
                currentReplacement = expandEscapes(args.getReplacement());
            }

            if (action == 2) {
                break;
            }
            if (action != 1) {
                if (useSubstitutions())
                    currentReplacement = matches.get(curMatch).substitute(currentReplacement);
                if (replaceAt(currentReplacement, matchStartPos, matches.get(curMatch).getLength()))
                    replacements++;
            }

            initialMatchesCount--;
            curMatch += step;
        }

        return replacements;
    }

    /**
     * Returns true it the matched substring in the replace context is an entire word and
     * can be replaced according to the replace options.
     */
    private boolean isWholeWordMatch(RegexMatch match, int textStartPos) {
        int matchStartPos = match.getIndex() + textStartPos;

        // A match is whole word if the characters on both its sides are not word characters.
        if (matchStartPos > 0)
            if (!isWordChar(textIndex.getTextBuffer().charAt(matchStartPos - 1))) return false;

        int afterMatchPos = matchStartPos + match.getLength();
        if (afterMatchPos < textIndex.getTextBuffer().getLength())
            if (!isWordChar(textIndex.getTextBuffer().charAt(afterMatchPos))) return false;

        return true;
    }

    private static boolean isWordChar(char c) {
        return (c == ' ' || c == '\t' || c == '\ue00d' || c == '\ue00f' ||
                c == '\ue010' || "`~!@#$%^&*()-=+[{]}\\|;:\'\",.<>/?\u000b".contains(Character.toString(c)));
    }

    /**
     * Copy nodes in the specified range to the specified ArrayList. Leave header/footer nodes where they are.
     */
    private static void copyNonHeaderNodes(ArrayList<Node> source, int startIndex, int endIndex, ArrayList<Node> destination
            , int excludedNodeType) {
        for (int i = startIndex; i <= endIndex; i++) {
            if (source.get(i).getNodeType() != 4)
                ListHelper.add(destination, source.get(i));
        }
    }

    private void updateXmlMapping(StructuredDocumentTag sdt) throws Exception {
        String defaultXmlMappingText, escapedXmlMappingText;
        if (StringHelper.isNotNullOrEmpty(defaultXmlMappingText = sdt.getXmlMapping().getValue()))
            if (!MessageFormatter.matchesValue(escapedXmlMappingText = searchPattern.replace(defaultXmlMappingText, replacement),
                    defaultXmlMappingText))
                sdt.getXmlMapping().setValue(escapedXmlMappingText);
    }

    /**
     * Replaces the part of the text index marked by the specified range with the specified text.
     */
    private boolean replaceAt(String newText, int matchStart, int matchLength) throws Exception {
        Node node = textIndex.getNodeAt(matchStart);
        if (node.getNodeType() == 18)
            return false;
        else if (node.getParentNode() instanceof SmartTag) {
            unwrapSmartTag(node);
        }

        // The formatting is taken from the first node.
        if (node.getNodeType() == 21) {
            int nodeStart = textIndex.getNodeOffset(matchStart);
            int offset = matchStart - nodeStart;
            if (offset > 0) {
                Run run = (Run) node;
                Run newRun;
                DocumentScope scope = new DocumentScope(document);
                try {
                    newRun = run.splitAt(offset);
                } finally {
                    scope.dispose();
                }
                textIndex.insertNode(nodeStart, nodeStart, newRun);
                textIndex.setNodeAt(nodeStart + offset, run);
            }
        }

        insertReplacement(matchStart, newText);
        insertReplacementText(matchStart, textIndex.getTextBuffer().substring(matchStart, matchLength));

        return true;
    }

    private void insertReplacement(int matchStart, String newText) {
        Node curNode = textIndex.getNodeAt(matchStart);
        StringBuilder normalChars = new StringBuilder(newText.length());
        for (int i = 0; i < newText.length(); i++) {
            char curChar = newText.charAt(i);
            if (isSpecialChar(curChar)) {
                // Insert non-special chars before this char.
                if (normalChars.length() > 0) {
                    curNode = insertText(curNode, normalChars.toString(), matchStart);
                    normalChars.setLength(0);
                }

                handleSpecialChar(curNode, curChar);
            } else
                normalChars.append(curChar);
        }

        // Insert remaining normal chars.
        if (normalChars.length() > 0)
            insertText(curNode, normalChars.toString(), matchStart);
    }

    private Node insertText(Node curNode, String newText, int atPos) {
        RunAttributes attrs;
        InlineRunHolder ih = NodeUtils.findOfType(curNode, InlineRunHolder.class);
        if (ih != null) {
            // The formatting is taken from the first node.
            attrs = (RunAttributes) ih.getRunPr_IInline().deepCopy();
            options.getRunAttributes().copyFrom(attrs);
        } else {
            // Otherwise take the default run properties from the current options.
            attrs = (RunAttributes) options.getRunAttributes().deepCopy();
        }

        if (isBreakOnly(newText))
            attrs.setProperty(265, AttrRef.defaultValue);

        Node lastInsertedNode = curNode;
        if (curNode.getNodeType() == 21) {
            Run lastInsertedRun;
            Run run;
            final DocumentScope scope = new DocumentScope(document);
            try {
                // Clone the run and insert it into the tree after the replacement run.
                lastInsertedRun = (Run) curNode.getParentNode().insertAfter(curNode.deepClone(false), curNode);
                run = (Run) curNode;
                run.setText(newText);
                run.applyAttributes(attrs);
            } finally {
                scope.dispose();
            }
            if (document.isDocumentOpen())
                GeometryUtils.applyFormatting(run, document.getSettings().getMode());
            lastInsertedNode = lastInsertedRun;
            textIndex.insertNode(atPos, atPos, lastInsertedNode);
        } else {
            Run run = new Run(document, newText, attrs);
            if (curNode.getKind() == 6)
                curNode.getParentNode().insertBefore(run, curNode);
            else if (curNode.getNodeType() == 8)
                ((Paragraph) curNode).appendChild(run);
        }

        return lastInsertedNode;
    }

    private static boolean isBreakOnly(String plainText) {
        boolean hasBreak = false;
        for (int i = 0; i < plainText.length(); i++) {
            char c = plainText.charAt(i);
            int charClass = CharClassifier.classify(c);
            boolean isBreakChar = (charClass == 1 || charClass == 2);
            hasBreak |= isBreakChar;
            if (!isBreakChar && !ListHelper.isAllowedChar(c))
                return false;
        }
        return hasBreak;
    }

    private void handleSpecialChar(Node curNode, char c) {
        switch (c) {
            case '\ue00d':
                insertParagraphBreak(curNode);
                break;
            case '\ue00f':
                insertSectionBreak(curNode);
                break;
            default: {
            }
            break;
        }
    }

    private void insertParagraphBreak(Node curNode) {
        if (!isOutsideLockedTag(curNode))
            return;

        Paragraph curParagraph = curNode.getNodeType() == 8 ? (Paragraph) curNode
                : NodeUtils.findOfType(curNode.getAncestor(8), Paragraph.class);
        Paragraph newParagraph;
        if (curParagraph != null) {
            newParagraph = new Paragraph(document, (ParagraphProperties) curParagraph.getProperties().deepCopy(), (RunAttributes) curParagraph.getRunAttributes().deepCopy());
        } else {
            // Without a paragraph take the default paragraph properties from current options.
            newParagraph = new Paragraph(document, (ParagraphProperties) options.getParagraphProperties().deepCopy(), (RunAttributes) options.getRunAttributes().deepCopy());
        }
        options.getParagraphProperties().copyFrom(newParagraph.getProperties());

        // Split off the contents of the run in two parts and insert a paragraph between them.
        switch (curNode.getKind()) {
            case 3: {
                Paragraph curPara = (Paragraph) curNode;
                curNode.getParentNode().insertBefore(newParagraph, curNode);
                while (curPara.hasChildNodes())
                    newParagraph.appendChild(curPara.getFirstChild());
                break;
            }
            case 6: {
                Run curRun = (Run) curNode;
                Paragraph startParagraph = curRun.getParentParagraph();
                startParagraph.getParentNode().insertBefore(newParagraph, startParagraph);

                DocumentScope scope = new DocumentScope(document);
                try {
                    newParagraph.moveNodes(startParagraph.getFirstChild(), curNode, null);
                } finally {
                    scope.dispose();
                }
                break;
            }
        }
    }

    private static void unwrapSmartTag(Node node) {
        while (node.getParentNode().getNodeType() != 8) {
            CompositeNode smartTag = node.getParentNode();
            CompositeNode parent = smartTag.getParentNode();
            parent.moveNodes(smartTag.getFirstChild(), null, smartTag.getNextSibling());
            smartTag.remove();
        }
    }

    private void insertSectionBreak(Node curNode) {
        if (!canInsertSection(curNode))
            return;

        Section newSection = new Section(document);
        newSection.appendChild(new Body(document));

        Section curSection = (Section) curNode.getAncestor(2);
        newSection.setLayout((SectionSettings) curSection.getLayoutSettings().deepCopy());

        while (curSection.getHeadersFooters().getCount() > 0)
            newSection.appendChild(curSection.getHeadersFooters().get(0));

        curSection.getParentNode().insertBefore(newSection, curSection);

        switch (curNode.getKind()) {
            case 3: {
                Paragraph curPara = (Paragraph) curNode;
                newSection.getBody().moveRange(curSection.getBody().getFirstChild(), curPara, null);
                Paragraph newPara = new Paragraph(document);
                newSection.getBody().appendChild(newPara);
                while (curPara.hasChildNodes())
                    newPara.appendChild(curPara.getFirstChild());
                break;
            }
            case 6: {
                insertParagraphBreak(curNode);
                Node previousNode = curNode.getParentNode().getPreviousSibling();
                newSection.getBody().moveRange(curSection.getBody().getFirstChild(), previousNode.getNextSibling(), null);
                break;
            }
        }
    }

    /**
     * Returns true if the given node is contained outside locked sdt.
     */
    private static boolean isOutsideLockedTag(Node node) {
        Node parentNode = node.getParentNode();
        while (parentNode != null) {
            switch (parentNode.getNodeType()) {
                case 28:
                    StructuredDocumentTag sdt = (StructuredDocumentTag) parentNode;
                    if (sdt.getLevel() == 1)
                        return false;
                default:
                    parentNode = parentNode.getParentNode();
                    break;
            }
        }
        return true;
    }

    private static boolean canInsertSection(Node curNode) {
        Node parentNode = curNode.getParentNode();
        while (parentNode != null) {
            switch (parentNode.getNodeType()) {
                case 18:
                case 19:
                case 7:
                case 17:
                case 4:
                case 28:
                    return false;
            }
            parentNode = parentNode.getParentNode();
        }
        return true;
    }

    /**
     * Splits nodes producing pieces of nodes that contain only special chars and arrange them in the right order.
     */
    private void insertReplacementText(int matchStart, String matchedText) throws Exception {
        // This is the position of the first special char we insert. The special chars will be inserted
        // ahead of this position. This is necessary in order to not spoil Match positions when making
        // replacement for overlapping matches (like with pattern "africa" when replacing "african africa").
        int specialCharsOffset = matchStart;

        // This is the length of the normalText part of the node that remains after deletion of the matched text.
        // It will be used to calculate where to insert special chars and not spoil the Match positions.
        StringBuilder normalText = new StringBuilder(matchedText.length());

        // Let's remove the matched range except special chars. Insert the special chars just before
        // the part of the old nodes that has been deleted.
        for (int i = 0; i < matchedText.length(); i++) {
            char curChar = matchedText.charAt(i);
            if (isSpecialChar(curChar)) {
                // Remove normal chars before this char.
                if (normalText.length() > 0) {
                    removeRange(specialCharsOffset, normalText.length());
                }

                // Insert new node for this special char before it is replaced
                insertSpecialChar(specialCharsOffset + normalText.length(), curChar);

                // Since we have inserted a new char and deleted several normal chars from the textIndex, increase the offset.
                specialCharsOffset += normalText.length() + 1;
                normalText.setLength(0);
            } else
                normalText.append(curChar);
        }

        if (normalText.length() > 0) {
            removeRange(specialCharsOffset, normalText.length());
        }
    }

    /**
     * Removes the range of nodes of positive length from the document. Does not touch special character nodes.
     */
    private void removeRange(int startPos, int length) throws Exception {
        IdSet<StructuredDocumentTag> modifiedSdts = new IdSet<StructuredDocumentTag>();

        int remainingLen = length;
        while (remainingLen > 0) {
            Run currentRun = (Run) textIndex.getNodeAt(startPos);
            StructuredDocumentTag sdt;
            if (options.getIgnoreStructuredDocumentTags() && (sdt =
                    (StructuredDocumentTag) currentRun.getAncestor(28)) != null && sdt.getXmlMapping().isMapped())
                modifiedSdts.add(sdt);

            if (currentRun.getTextLength() <= remainingLen) {
                remainingLen -= currentRun.getTextLength();
                startPos += currentRun.getTextLength();

                currentRun.setText("");
                SmartTag st = NodeUtils.findOfType(currentRun.getParentNode(), SmartTag.class);
                currentRun.remove();
                if (st != null && st.getCount() == 0)
                    st.remove();
            } else {
                if (currentRun.getParentNode() instanceof SmartTag) {
                    unwrapSmartTag(currentRun);
                }

                // The run has too much text, so we'll split the run and throw away the first part.
                Run newRun;
                DocumentScope scope = new DocumentScope(document);
                try {
                    newRun = currentRun.splitAt(remainingLen);
                } finally {
                    scope.dispose();
                }
                textIndex.insertNode(startPos, startPos, newRun);
                textIndex.setNodeAt(startPos + remainingLen, currentRun);

                newRun.remove();

                remainingLen = 0;
            }
        }
        // Remove or update data for all sdts that were modified while modifying the content.
        for (StructuredDocumentTag sdt : modifiedSdts) {
            String sdtContent = sdt.getText();
            if (sdtContent.length() == 0)
                sdt.remove();
            else
                sdt.getXmlMapping().setValue(sdtContent);
        }
    }

    private void insertSpecialChar(int atPos, char c) {
        Node curNode = textIndex.getNodeAt(atPos);
        switch (c) {
            case '\ue00d':
                mergeParagraph(curNode);
                break;
            case '\ue00f':
                mergeSection(curNode);
                break;
        }
    }

    /**
     * Merges two paragraphs by removing the break between them.
     */
    private void mergeParagraph(Node mergePoint) {
        Paragraph curPara = (Paragraph) mergePoint;
        if (document.isDocumentOpen()) {
            GeometryUtils.applyParagraphFormatting(curPara, document.getSettings().getMode());
            return;
        } else {
            Paragraph nextPara = options.getSmartParagraphBreakReplacement()
                    ? (Paragraph) curPara.findParentOfType(curPara.getDocument(), 8)
                    : NodeUtils.findOfType(mergePoint.getNextNode(), Paragraph.class);
            if (nextPara == null) return; // nothing to merge with
            Node nextNode = mergePoint.getNextNode();
            if (curPara.getNextSibling() != nextNode)
                nextPara.moveNodes(curPara.getNextSibling(), nextNode.getPreviousSibling(), nextPara.getFirstChild());
            nextPara.moveNodes(curPara.getFirstChild(), null, nextPara.getFirstChild());
            curPara.remove();
        }
    }

    /**
     * Merges two sections by removing the break between them. Only the properties of the second section are kept.
     */
    private void mergeSection(Node mergePoint) {
        Paragraph curPara = (Paragraph) mergePoint;
        Section curSection = (Section) curPara.getAncestor(2);
        Section nextSection = (Section) curSection.getNextSibling();

        nextSection.getBody().moveNodes(curSection.getBody().getFirstChild(), null, nextSection.getBody().getFirstChild());
        curSection.remove();

        mergeParagraph(curPara);
    }

    private static boolean isSpecialChar(char c) {
        return c == '\ue00d' ||
                c == '\ue00f' ||
                c == '\ue010' ||
                c == '\ue019';
    }

    /**
     * Prepares the search text. Global find and replace options are taken into account.
     */
    private static PatternWrapper createSearchPattern(String searchPattern, FindReplaceOptions options) {
        String adjustedSearchPattern = searchPattern;
        // Escape any symbols that have special meaning in regular expressions
        adjustedSearchPattern = PatternWrapper.escape(adjustedSearchPattern);
        adjustedSearchPattern = adjustedSearchPattern.replace("\"", "[\"\u201c\u201d]");
        int regexOptions = options.getMatchCase() ? 0 : 2 | 64;
        return new PatternWrapper(adjustedSearchPattern, regexOptions);
    }

    /**
     * Expands the following escape sequences:
     * && - &
     * &p - Paragraph break
     * &l - Line break
     * &m - Form feed
     * &b - Section break
     */
    private static String expandEscapes(String pattern) {
        boolean replaceEscape = false;

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char curChar = pattern.charAt(i);

            switch (curChar) {
                case '&':
                    if (replaceEscape) result.append('&');
                    replaceEscape = !replaceEscape;
                    break;
                case 'p':
                case 'l':
                case 'b':
                case 'm':
                    result.append(replaceEscape ? decodeEscape(curChar) : curChar);
                    replaceEscape = false;
                    break;
                default:
                    if (replaceEscape) result.append('&');
                    result.append(curChar);
                    replaceEscape = false;
                    break;
            }
        }

        if (replaceEscape) result.append('&');

        return result.toString();
    }

    private static char decodeEscape(char curChar) {
        switch (curChar) {
            case '&':
                return '&';
            case 'p':
                return '\ue00d';
            case 'l':
                return '\u000b';
            case 'b':
                return '\ue00f';
            case 'm':
                return '\f';
            default:
                return curChar;
        }
    }

    /**
     * The replacing event handler.
     *
     * @return Replacing handler.
     */
    private IReplacingCallback getReplacingCallback() {
        if (options != null) {
            return options.getReplacingCallback();
        } else
            return null;
    }

    /**
     * Gets the direction in which to move through the document during the find and replace operations.
     *
     * value: true if this is forward.
     */
    private boolean isForward() {
        if (options != null && options.getDirection() != 0)
            return false;
        else
            return true;
    }

    /**
     * Determines whether a match is replaced only if it forms a whole word.
     *
     * value: true if only whole word matches should be replaced.
     */
    private boolean isWholeWordsOnly() {
        return options != null && options.getFindWholeWordsOnly();
    }

    /**
     * Determines whether substitution elements in the replacement are expanded.
     */
    private boolean useSubstitutions() {
        return options != null && options.getUseSubstitutions();
    }

    /**
     * Used to determine whether regular expression is multi-line.
     */
    private boolean isMultiline() {
        return searchPattern != null && (searchPattern.getOptions() & 8) != 0;
    }

    static final class HeaderFooterComparator implements Comparator {
        private boolean firstPage;
        /**
         * Creates new instance of HeaderFooterComparator.
         */
        HeaderFooterComparator(boolean useFirstPage) {
            firstPage = useFirstPage;
        }

        private int compareNodes(Node x, Node y) {
            HeaderFooter xHf = NodeUtils.findOfType(x, HeaderFooter.class);
            HeaderFooter yHf = NodeUtils.findOfType(y, HeaderFooter.class);

            if (xHf != null && yHf != null)
                return rankHeaderFooter(xHf) - rankHeaderFooter(yHf);

            throw new IllegalStateException("Wrong object type.");
        }

        private int rankHeaderFooter(HeaderFooter hf) {
            switch (hf.getHeaderFooterType()) {
                case 0:
                    return 2;
                case 2:
                    return 3;
                case 1:
                    return firstPage ? 4 : 0;
                case 3:
                    return firstPage ? 5 : 1;
                case 4:
                    return 0;
                case 5:
                    return 1;
                default:
                    throw new IllegalStateException("Unknown type of the header or footer.");
            }
        }

        @Override
        public final int compare(Object x, Object y) {
            return compareNodes((Node) x, (Node) y);
        }
    }
}
