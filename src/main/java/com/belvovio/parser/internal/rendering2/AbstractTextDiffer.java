/*
 * Replays a diff between a source and a target DocumentText by walking the source in order and
 * calling abstract hooks that subclasses implement for common text, deleted runs and inserted
 * runs. The hunks are computed once up front, by characters or by word tokens depending on the
 * configured granularity, and neighbouring hunks are then merged. applyDiff alternates between
 * advancing over the unchanged text before each hunk and emitting that hunk. sourcePos, targetPos
 * and pendingOffset are shared between this class and the hooks. After every step the code checks
 * that the hooks moved the positions by the expected amounts, and it throws IllegalStateException
 * if they did not.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

abstract class AbstractTextDiffer
{
    private DocumentText sourceText;
    private DocumentText targetText;
    private DiffOptions options;
    /**
     * Set only by diffByWord, so these lists and the methods that read them (toCharRange,
     * trimSuffixMatch) are meaningful only when the granularity is 1.
     */
    private TokenList sourceTokens;
    private TokenList targetTokens;
    /**
     * Running total of what the insert hooks have added to the source. Hunk source coordinates
     * refer to the source as it was before the diff, so adding this total maps them onto the
     * current sourcePos.
     */
    private int pendingOffset;
    private int sourcePos;
    private int targetPos;

    protected AbstractTextDiffer(DocumentText sourceText, DocumentText targetText, DiffOptions options)
    {
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.options = options;
    }

    /**
     * For each hunk, the common stretch before it is consumed first and then the hunk itself. The
     * tail after the last hunk is consumed at the end. Hunks must be in ascending source order, or
     * commonLength goes negative and the sync checks fail.
     */
    protected final void applyDiff() throws Exception
    {
        ArrayList<DiffHunk> hunks = new ArrayList<DiffHunk>();
        // This is a reference comparison, so when both texts share one buffer object no hunks are
        // built and the whole source is handled as common text.
        if (sourceText.getBuffer() != targetText.getBuffer())
        {
            // granularity 1 compares word tokens, anything else compares characters
            hunks = options.config.getGranularity() == 1
                    ? diffByWord()
                    : diffByCharacter();
        }

        for (DiffHunk hunk : hunks)
        {
            // Example: pendingOffset 4, hunk.sourceStart 10 and sourcePos 9 give 5 common
            // characters to pass before the hunk begins.
            int commonLength = pendingOffset + hunk.sourceStart - sourcePos;
            if (commonLength > 0)
            {
                advanceCommon(commonLength);
            }

            emitHunk(hunk);
        }

        int remaining = sourceText.getBuffer().getLength() - sourcePos;
        if (remaining > 0)
        {
            advanceCommon(remaining);
        }
    }

    protected final void updateSource() throws Exception
    {
        sourceText.update();
    }

    protected abstract int measureLeftRun(int position) throws Exception;

    protected abstract void deleteRun(int length) throws Exception;

    protected abstract void insertRun(int length) throws Exception;

    protected abstract int measureCharRun(char ch) throws Exception;

    protected abstract void deleteChar(char ch);

    protected abstract void insertChar(char ch) throws Exception;

    protected abstract boolean useTokenDiff();

    /**
     * Neither position is moved here; countInsertedLength hands the span to the insert hooks,
     * which must advance them. Each substring call in this class passes a start and a length.
     */
    private void advanceCommon(int length) throws Exception
    {
        String sourceSpan = sourceText.getBuffer().substring(sourcePos, length);
        String targetSpan = targetText.getBuffer().substring(targetPos, length);

        String sourceCompared = options.config.getIgnoreCaseChanges() ? sourceSpan.toLowerCase() : sourceSpan;
        String targetCompared = options.config.getIgnoreCaseChanges() ? targetSpan.toLowerCase() : targetSpan;

        // One marker character is mapped onto another, so the two compare as equal when checking
        // that the common spans match.
        String sourceNormalized = MessageFormatter.replace(sourceCompared, (char) 57614, (char) 57613);
        String targetNormalized = MessageFormatter.replace(targetCompared, (char) 57614, (char) 57613);

        // A mismatch is tolerated only when both spans are a single separator character each.
        if (!MessageFormatter.sameText(sourceNormalized, targetNormalized)
                && (!isSingleSeparator(sourceNormalized) || !isSingleSeparator(targetNormalized)))
        {
            throw new IllegalStateException("NC sync failed.");
        }

        countInsertedLength(length);
    }

    private void emitHunk(DiffHunk hunk) throws Exception
    {
        // pendingOffset shifts the original source index to the current one, while target
        // coordinates are used unchanged.
        int sourceStart = pendingOffset + hunk.sourceStart;
        int sourceLength = hunk.sourceLength;
        String action = sourceText.getBuffer().substring(sourceStart, sourceLength);

        int targetStart = hunk.targetStart;
        int targetLength = hunk.targetLength;
        String actionB = targetText.getBuffer().substring(targetStart, targetLength);

        // A hunk that just swaps one separator for another is passed over as one common character
        // instead of a delete plus an insert.
        if (isSingleSeparator(action) && isSingleSeparator(actionB))
        {
            advanceCommon(1);
            return;
        }

        if (sourceLength > 0)
        {
            if (sourcePos != sourceStart)
            {
                throw new IllegalStateException("DEL sync failed.");
            }

            DiffLog.log(MessageFormatter.format("-(A:{0}|{3} L:{1}) '{2}'", sourceStart, sourceLength, DiffLog.quote(action), hunk.sourceStart));
            deleteChars(sourceLength);

            // The delete hooks must have moved sourcePos forward by exactly sourceLength.
            if (sourcePos != sourceStart + hunk.sourceLength)
            {
                throw new IllegalStateException("DEL sync failed.");
            }
        }

        if (targetLength > 0)
        {
            // Insertion happens right after the deleted range. Because deletion already advanced
            // sourcePos, this is where sourcePos should now be.
            int insertPos = pendingOffset + hunk.sourceStart + hunk.sourceLength;

            if (sourcePos != insertPos || targetPos != targetStart)
            {
                throw new IllegalStateException("INS sync failed.");
            }

            DiffLog.log(MessageFormatter.format(
                    "+(A:{0}|{4} B:{1}|{5} L:{2}) '{3}'",
                    insertPos, targetStart, targetLength, DiffLog.quote(actionB), hunk.sourceStart, hunk.targetStart));

            // The inserted size comes from the hooks and may differ from targetLength. Only this
            // size is added to pendingOffset, while targetPos must still advance by exactly
            // targetLength.
            int inserted = insertedLength(targetLength);
            pendingOffset += inserted;

            if (sourcePos != insertPos + inserted || targetPos != targetStart + hunk.targetLength)
            {
                throw new IllegalStateException("INS sync failed.");
            }
        }
    }

    /**
     * Splits count target characters into plain runs and marker characters, handing each to
     * insertRun or insertChar. Markers whose node type is 21 stay in the plain run. insertRun can
     * receive a zero-length run, including the final call.
     */
    private void countInsertedLength(int count) throws Exception
    {
        int run = 0;

        while (count > 0)
        {
            // Once run is reset to 0 this reads at targetPos again, so the hooks must have
            // advanced targetPos past what they consumed, or the same character is read again.
            int position = targetPos + run;
            char ch = targetText.getBuffer().charAt(position);

            if (CharUtil.isMarker(ch) && targetText.getNode(position).getNodeType() != 21)
            {
                insertRun(run);
                insertChar(ch);
                run = 0;
            }
            else
            {
                run++;
            }

            count--;
        }

        insertRun(run);
    }

    /**
     * Walks the target the same way as countInsertedLength, but it returns the sum of the sizes
     * reported by measureLeftRun and measureCharRun. Empty runs are skipped here, unlike in
     * countInsertedLength.
     */
    private int insertedLength(int count) throws Exception
    {
        int run;
        int total = 0;
        run = 0;

        while (count > 0)
        {
            int position = targetPos + run;
            char ch = targetText.getBuffer().charAt(position);

            if (CharUtil.isMarker(ch) && targetText.getNode(position).getNodeType() != 21)
            {
                if (run > 0)
                {
                    total += measureLeftRun(run);
                }

                total += measureCharRun(ch);
                run = 0;
            }
            else
            {
                run++;
            }

            count--;
        }

        if (run > 0)
        {
            total += measureLeftRun(run);
        }

        return total;
    }

    /**
     * Example: count 3 over "ab" plus a marker leads to deleteRun(2), then deleteChar(marker),
     * then deleteRun(0). sourcePos is re-read after each marker, so the delete hooks must advance
     * it.
     */
    private void deleteChars(int count) throws Exception
    {
        int run = 0;

        while (count > 0)
        {
            int position = sourcePos + run;
            char ch = sourceText.getBuffer().charAt(position);

            if (CharUtil.isMarker(ch) && sourceText.getNode(position).getNodeType() != 21)
            {
                deleteRun(run);
                deleteChar(ch);
                run = 0;
            }
            else
            {
                run++;
            }

            count--;
        }

        deleteRun(run);
    }

    /**
     * Diffs the raw buffers character by character, honouring the ignore-case option. Each hunk is
     * then trimmed and neighbouring hunks merged.
     */
    private ArrayList<DiffHunk> diffByCharacter() throws Exception
    {
        ArrayList<DiffHunk> hunks = NumberListParser.diff(sourceText.getBuffer(), targetText.getBuffer(), options.config.getIgnoreCaseChanges());

        for (DiffHunk hunk : hunks)
        {
            trimSuffixBlanks(hunk);
        }

        optimizeHunks(hunks);
        return hunks;
    }

    /**
     * Works in token indices throughout and converts each hunk to character offsets only at the
     * end, via toCharRange.
     */
    private ArrayList<DiffHunk> diffByWord() throws Exception
    {
        // One table is shared by both tokenizations, so equal tokens on either side can receive
        // the same key for the comparison.
        HashMap<String, Integer> tokenTable = new HashMap<String, Integer>();

        sourceTokens = TokenItem.tokenize(sourceText.getBuffer(), tokenTable, options.config);
        targetTokens = TokenItem.tokenize(targetText.getBuffer(), tokenTable, options.config);

        ArrayList<DiffHunk> hunks = diffTokenSequencesAdaptive(sourceTokens, targetTokens, tokenTable);

        optimizeHunks(hunks);

        ArrayList<DiffHunk> result = new ArrayList<DiffHunk>();

        for (DiffHunk hunk : hunks)
        {
            // Must run while the hunk is still in token indices, because trimSuffixMatch indexes
            // the token lists.
            trimSuffixMatch(hunk);
            ListHelper.add(result, toCharRange(hunk));
        }

        return result;
    }

    /**
     * mergeHunks edits the list in place; the before and after sizes are only logged.
     */
    private void optimizeHunks(ArrayList<DiffHunk> hunks) throws Exception
    {
        int before = hunks.size();

        DiffLog.log("{Optimizer}");
        DiffLog.begin();
        mergeHunks(hunks);
        DiffLog.end();

        int after = hunks.size();
        DiffLog.log(MessageFormatter.format("{{Optimizer result: {0}->{1}}}", before, after));
    }

    /**
     * Drops trailing token pairs from both sides while both are words with equal keys. It stops
     * when either side becomes empty.
     */
    private void trimSuffixMatch(DiffHunk hunk)
    {
        while (hunk.sourceLength > 0 && hunk.targetLength > 0)
        {
            TokenItem sourceToken = (TokenItem) sourceTokens.get(hunk.sourceStart + hunk.sourceLength - 1);
            TokenItem targetToken = (TokenItem) targetTokens.get(hunk.targetStart + hunk.targetLength - 1);

            if (!sourceToken.isWord() || !targetToken.isWord() || sourceToken.key != targetToken.key)
            {
                break;
            }

            hunk.sourceLength--;
            hunk.targetLength--;
        }
    }

    /**
     * Shrinks both sides from the end while the last character on each side passes
     * CharUtil.isWordChar. The two characters are not compared with each other.
     */
    private void trimSuffixBlanks(DiffHunk hunk)
    {
        while (hunk.sourceLength > 0 && hunk.targetLength > 0)
        {
            char sourceChar = sourceText.getBuffer().charAt(hunk.sourceStart + hunk.sourceLength - 1);
            char targetChar = targetText.getBuffer().charAt(hunk.targetStart + hunk.targetLength - 1);

            if (!CharUtil.isWordChar(sourceChar) || !CharUtil.isWordChar(targetChar))
            {
                break;
            }

            hunk.sourceLength--;
            hunk.targetLength--;
        }
    }

    /**
     * First diffs groups of tokens built by WordToken.tokenize, then maps each group hunk back to
     * token indices by summing group sizes. Only hunks that change both sides get a second
     * token-level diff.
     */
    private ArrayList<DiffHunk> diffTokenSequences(TokenList sourceWords, TokenList targetWords, Map<String, Integer> tokenTable)
    {
        TokenList sourceGroups = WordToken.tokenize(sourceWords, tokenTable, options.config);
        TokenList targetGroups = WordToken.tokenize(targetWords, tokenTable, options.config);

        int[] sourceKeys = flattenIndices(sourceGroups);
        int[] targetKeys = flattenIndices(targetGroups);

        ArrayList<DiffHunk> hunks = NumberListParser.diff(sourceKeys, targetKeys, null, null);
        ArrayList<DiffHunk> result = new ArrayList<DiffHunk>();

        for (DiffHunk hunk : hunks)
        {
            int sourceOffset = 0;

            // Group counts are turned into token offsets. Example: groups of sizes 2 and 3 before
            // sourceStart 2 give sourceOffset 5.
            for (int i = 0; i < hunk.sourceStart; i++)
            {
                sourceOffset += ((WordToken) sourceGroups.get(i)).indices.size();
            }

            int targetOffset = 0;

            for (int i = 0; i < hunk.targetStart; i++)
            {
                targetOffset += ((WordToken) targetGroups.get(i)).indices.size();
            }

            // For a hunk that isInsert reports, only the source groups are expanded, producing a
            // hunk with target length 0. The isDelete branch below mirrors this for the target.
            if (hunk.isInsert())
            {
                int count = 0;

                for (int i = hunk.sourceStart; i < hunk.sourceStart + hunk.sourceLength; i++)
                {
                    count += ((WordToken) sourceGroups.get(i)).indices.size();
                }

                ListHelper.add(result, new DiffHunk(sourceOffset, targetOffset, count, 0));
                continue;
            }

            if (hunk.isDelete())
            {
                int count = 0;

                for (int i = hunk.targetStart; i < hunk.targetStart + hunk.targetLength; i++)
                {
                    count += ((WordToken) targetGroups.get(i)).indices.size();
                }

                ListHelper.add(result, new DiffHunk(sourceOffset, targetOffset, 0, count));
                continue;
            }

            TokenList subSourceTokens = new TokenList();
            TokenList subTargetTokens = new TokenList();

            for (int i = hunk.sourceStart; i < hunk.sourceStart + hunk.sourceLength; i++)
            {
                for (Integer index : ((WordToken) sourceGroups.get(i)).indices)
                {
                    subSourceTokens.add(sourceWords.mapIndex(index));
                }
            }

            for (int i = hunk.targetStart; i < hunk.targetStart + hunk.targetLength; i++)
            {
                for (Integer index : ((WordToken) targetGroups.get(i)).indices)
                {
                    subTargetTokens.add(targetWords.mapIndex(index));
                }
            }

            // The sub-diff starts at 0 within the expanded tokens, so its coordinates are shifted
            // by the group offsets before being added to the result.
            ArrayList<DiffHunk> subHunks = NumberListParser.diff(
                    flattenIndices(subSourceTokens),
                    flattenIndices(subTargetTokens),
                    sourceWords,
                    targetWords);

            for (DiffHunk subHunk : subHunks)
            {
                ListHelper.add(result, new DiffHunk(
                        sourceOffset + subHunk.sourceStart,
                        targetOffset + subHunk.targetStart,
                        subHunk.sourceLength,
                        subHunk.targetLength));
            }
        }

        return result;
    }

    /**
     * useTokenDiff picks between the grouped two-level diff and a single flat diff over the token
     * keys.
     */
    private ArrayList<DiffHunk> diffTokenSequencesAdaptive(TokenList sourceWords, TokenList targetWords, Map<String, Integer> tokenTable)
    {
        ArrayList<DiffHunk> hunks = useTokenDiff()
                ? diffTokenSequences(sourceWords, targetWords, tokenTable)
                : NumberListParser.diff(flattenIndices(sourceWords), flattenIndices(targetWords), sourceWords, targetWords);

        return hunks;
    }

    /**
     * Repeats each run's key once per unit of its length. Example: a run with key 7 and length 2
     * followed by a run with key 3 and length 1 gives [7, 7, 3].
     */
    private static int[] flattenIndices(TokenList tokens)
    {
        int count = 0;

        for (int index = 0; index < tokens.getCount(); index++)
        {
            count += tokens.get(index).getLength();
        }

        int[] indices = new int[count];
        count = 0;

        for (int index = 0; index < tokens.getCount(); index++)
        {
            TokenRun run = tokens.get(index);

            for (int i = 0; i < run.getLength(); i++)
            {
                indices[count++] = run.key;
            }
        }

        return indices;
    }

    /**
     * i is not advanced after a successful merge, so the merged hunk is tried again against its
     * new neighbour. A list of 0 or 1 hunks is left unchanged.
     */
    private void mergeHunks(ArrayList<DiffHunk> hunks) throws Exception
    {
        int i = 0;

        while (i < hunks.size() - 1)
        {
            if (!tryMergeAt(hunks, i))
            {
                i++;
            }
        }
    }

    /**
     * Converts a hunk in token indices into character offsets. A start past the last token maps to
     * the end of the last token (or 0 for an empty list) with length 0, and lengths are the sum of
     * token lengths.
     */
    private DiffHunk toCharRange(DiffHunk hunk)
    {
        DiffHunk range = new DiffHunk();

        TokenItem firstSource = (TokenItem) (hunk.sourceStart < sourceTokens.getCount() ? sourceTokens.get(hunk.sourceStart) : null);
        TokenItem firstTarget = (TokenItem) (hunk.targetStart < targetTokens.getCount() ? targetTokens.get(hunk.targetStart) : null);

        range.sourceStart = firstSource == null ? endOffset(sourceTokens) : firstSource.offset;
        range.targetStart = firstTarget == null ? endOffset(targetTokens) : firstTarget.offset;

        if (firstSource != null)
        {
            for (int i = 0; i < hunk.sourceLength; i++)
            {
                TokenItem token = (TokenItem) sourceTokens.get(hunk.sourceStart + i);
                range.sourceLength += token.length;
            }
        }

        if (firstTarget != null)
        {
            for (int i = 0; i < hunk.targetLength; i++)
            {
                TokenItem token = (TokenItem) targetTokens.get(hunk.targetStart + i);
                range.targetLength += token.length;
            }
        }

        return range;
    }

    private static int endOffset(TokenList tokens)
    {
        if (tokens.getCount() == 0)
        {
            return 0;
        }

        TokenItem last = (TokenItem) tokens.get(tokens.getCount() - 1);
        return last.offset + last.length;
    }

    /**
     * Merging is tested only between neighbours in list order.
     */
    private boolean tryMergeAt(ArrayList<DiffHunk> hunks, int i) throws Exception
    {
        DiffHunk first = hunks.get(i);
        DiffHunk second = hunks.get(i + 1);

        if (options.config.getGranularity() != 1)
        {
            return mergeCharPair(hunks, i, first, second);
        }

        return mergeWordPair(hunks, i, first, second);
    }

    /**
     * Example: first at source 10 with length 3 and second at 15 give gapStart 13 and gap 2, which
     * is allowed. Merging makes the source length 3 + 2 + 2 = 7.
     */
    private boolean mergeCharPair(ArrayList<DiffHunk> hunks, int i, DiffHunk first, DiffHunk second)
    {
        int gapStart = first.sourceStart + first.sourceLength;
        int gap = second.sourceStart - gapStart;

        String between = sourceText.getBuffer().substring(gapStart, gap);
        String aSpan = sourceText.getBuffer().substring(first.sourceStart, first.sourceLength);
        String bSpan = targetText.getBuffer().substring(first.targetStart, first.targetLength);

        // A gap larger than 2 characters is rejected. The gap text and the first hunk's source and
        // target text must all pass isSkippable.
        if (gap > 2 || !isSkippable(gapStart, first.sourceLength, between)
                || !isSkippable(first.targetStart, first.targetLength, bSpan)
                || !isSkippable(first.sourceStart, first.sourceLength, aSpan))
        {
            return false;
        }

        first.sourceLength = first.sourceLength + gap + second.sourceLength;
        // The target is widened by the source gap as well.
        first.targetLength = first.targetLength + gap + second.targetLength;
        // Both hunks are removed at i, and first, now covering both, is put back in their place.
        hunks.remove(i);
        hunks.remove(i);
        hunks.add(i, first);
        return true;
    }

    /**
     * Decides on character ranges, but on a merge it widens the hunk in token indices, because the
     * list still holds token hunks at this stage.
     */
    private boolean mergeWordPair(ArrayList<DiffHunk> hunks, int i, DiffHunk first, DiffHunk second) throws Exception
    {
        DiffHunk firstChars = toCharRange(first);
        DiffHunk secondChars = toCharRange(second);

        int gap = secondChars.sourceStart - (firstChars.sourceStart + firstChars.sourceLength);
        String between = sourceText.getBuffer().substring(firstChars.sourceStart + firstChars.sourceLength, gap);
        String aSpan = sourceText.getBuffer().substring(firstChars.sourceStart, firstChars.sourceLength);
        String bSpan = targetText.getBuffer().substring(firstChars.targetStart, firstChars.targetLength);
        String aNextSpan = sourceText.getBuffer().substring(secondChars.sourceStart, secondChars.sourceLength);
        String bNextSpan = targetText.getBuffer().substring(secondChars.targetStart, secondChars.targetLength);

        int aLength = aSpan.length();
        int bLength = bSpan.length();
        int aNextLength = aNextSpan.length();
        int bNextLength = bNextSpan.length();
        int betweenLength = between.length();
        boolean logEnabled = DiffLog.enabled;
        int deletedTotal = aLength + aNextLength;
        int insertedTotal = bLength + bNextLength;
        // total counts the characters deleted and inserted across both hunks and is weighed
        // against the gap below.
        int total = insertedTotal + deletedTotal;

        // merge only when the gap is skippable and small compared to the changed text
        if (isSkippable(firstChars.sourceStart, firstChars.sourceLength, between)
                && (betweenLength <= 0 || betweenLength << 3 <= total))
        {
            DiffLog.log(MessageFormatter.format("{0} (-:{1}; +:{2}; T:{3})", "Y", deletedTotal, insertedTotal, total));
            DiffLog.log("");

            // Example for the rule above: a 3-character gap against total 30 merges (24 <= 30),
            // while a 4-character gap does not (32 > 30).
            int wordGap = second.sourceStart - (first.sourceStart + first.sourceLength);
            first.sourceLength = first.sourceLength + wordGap + second.sourceLength;
            first.targetLength = first.targetLength + wordGap + second.targetLength;
            hunks.remove(i);
            hunks.remove(i);
            hunks.add(i, first);
            return true;
        }

        DiffLog.log(MessageFormatter.format("N (-:{0}; +:{1}; T:{2} -> {3})", deletedTotal, insertedTotal, total, total / betweenLength));
        DiffLog.log("");
        return false;
    }

    /**
     * Rejects text with any marker other than the two listed characters. At granularity 1 it also
     * requires isSafeWordSpan. start and length are used only for that extra check.
     */
    private boolean isSkippable(int start, int length, String text)
    {
        int i = 0;

        while (i < text.length())
        {
            char ch = text.charAt(i);

            if (CharUtil.isMarker(ch) && ch != (char) 57613 && ch != (char) 57614)
            {
                return false;
            }

            i++;
        }

        if (options.config.getGranularity() == 1 && !isSafeWordSpan(start, length, text))
        {
            return false;
        }

        return true;
    }

    /**
     * Each word character is checked against the paragraph found at start + length + i. It passes
     * if that paragraph is all punctuation, or if it is the first word character, its paragraph
     * does not begin before start, and the rest of the text is punctuation.
     */
    private boolean isSafeWordSpan(int start, int length, String text)
    {
        int wordCount = 0;
        int i = 0;

        while (i < text.length())
        {
            char ch = text.charAt(i);

            if (CharUtil.isWordChar(ch))
            {
                wordCount++;

                Paragraph p = (Paragraph) sourceText.getNode(start + length + i);
                // The paragraph's start is estimated from the offset at this position minus its
                // text length less one.
                int paraStart = sourceText.getOffset(start + length + i) - (p.getText().length() - 1);

                if (!isParagraphPunctuation(p) && (paraStart < start || wordCount > 1 || !isTrailingPunctuation(text, i)))
                {
                    return false;
                }
            }

            i++;
        }

        return true;
    }

    /**
     * True when every character from start to the end is one of the two listed markers or has
     * CharUtil type 6 or 3. An empty tail counts as true.
     */
    private static boolean isTrailingPunctuation(String text, int start)
    {
        int i = start;

        while (i < text.length())
        {
            char ch = text.charAt(i);
            int type = CharUtil.charType(ch);

            if (ch != (char) 57613 && ch != (char) 57614
                    && type != 6 && type != 3)
            {
                return false;
            }

            i++;
        }

        return true;
    }

    /**
     * Applies the same character test to the whole paragraph text, so an empty paragraph counts as
     * punctuation.
     */
    private static boolean isParagraphPunctuation(Paragraph p)
    {
        String text = p.getText();
        int i = 0;

        while (i < text.length())
        {
            char ch = text.charAt(i);
            int type = CharUtil.charType(ch);

            if (ch != (char) 57613 && ch != (char) 57614
                    && type != 6 && type != 3)
            {
                return false;
            }

            i++;
        }

        return true;
    }

    private static boolean isSingleSeparator(String text)
    {
        if (text.length() == 1 && CharUtil.isSeparator(text.charAt(0)))
        {
            return true;
        }

        return false;
    }

    protected final boolean isAtSourceEnd()
    {
        if (sourcePos >= sourceText.getBuffer().getLength())
        {
            return true;
        }

        return false;
    }

    protected final Node currentSourceNode()
    {
        return sourceText.getNode(sourcePos);
    }

    protected final Node currentTargetNode()
    {
        return targetText.getNode(targetPos);
    }

    protected final int getSourcePos()
    {
        return sourcePos;
    }

    protected final void setSourcePos(int value)
    {
        sourcePos = value;
    }

    protected final int getTargetPos()
    {
        return targetPos;
    }

    protected final void setTargetPos(int value)
    {
        targetPos = value;
    }

    /**
     * Position relative to the offset that DocumentText.getOffset reports for sourcePos.
     * getTargetOffset below does the same for the target.
     */
    protected final int getSourceOffset()
    {
        return sourcePos - sourceText.getOffset(sourcePos);
    }

    protected final int getTargetOffset()
    {
        return targetPos - targetText.getOffset(targetPos);
    }

    protected final DocumentText getSourceText()
    {
        return sourceText;
    }

    protected final DocumentText getTargetText()
    {
        return targetText;
    }
}
