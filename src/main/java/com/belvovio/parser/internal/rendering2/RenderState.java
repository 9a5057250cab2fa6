/*
 * Holds a fixed set of RtfTableEntry counters plus two ints, levelIndex and levelLimit, and passes
 * them through a DataWriter or an InputReader in one fixed field order. The DataWriter overload of
 * writeState assigns the two ints from se.readInt(), while the InputReader overload hands them to
 * ie.writeInt, so the two overloads mirror each other and their orders must stay identical.
 * writePartialState and writeTailState split that same sequence, up to counter63, into two
 * consecutive pieces. The has* queries test groups of counts for being positive, and setLevel
 * stamps one level onto the four level counters.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class RenderState
{
    /**
     * Every field starts with its own RtfTableEntry, so none is null on construction;
     * package-private entries may also be reached elsewhere in the package, private ones only by
     * the methods below.
     */
    RtfTableEntry counter01 = new RtfTableEntry();
    RtfTableEntry counter02 = new RtfTableEntry();
    RtfTableEntry counter03 = new RtfTableEntry();
    RtfTableEntry counter04 = new RtfTableEntry();
    RtfTableEntry counter05 = new RtfTableEntry();
    RtfTableEntry counter06 = new RtfTableEntry();
    RtfTableEntry counter07 = new RtfTableEntry();
    private RtfTableEntry counter08 = new RtfTableEntry();
    private RtfTableEntry levelCounter09 = new RtfTableEntry();
    RtfTableEntry levelCounter10 = new RtfTableEntry();
    RtfTableEntry levelCounter11 = new RtfTableEntry();
    RtfTableEntry counter12 = new RtfTableEntry();
    RtfTableEntry counter13 = new RtfTableEntry();
    RtfTableEntry counter14 = new RtfTableEntry();
    private RtfTableEntry levelCounter15 = new RtfTableEntry();
    RtfTableEntry counter16 = new RtfTableEntry();
    RtfTableEntry counter17 = new RtfTableEntry();
    RtfTableEntry counter18 = new RtfTableEntry();
    RtfTableEntry counter19 = new RtfTableEntry();
    RtfTableEntry counter20 = new RtfTableEntry();
    private RtfTableEntry counter21 = new RtfTableEntry();
    RtfTableEntry counter22 = new RtfTableEntry();
    RtfTableEntry counter23 = new RtfTableEntry();
    RtfTableEntry counter24 = new RtfTableEntry();
    RtfTableEntry counter25 = new RtfTableEntry();
    private RtfTableEntry counter26 = new RtfTableEntry();
    private RtfTableEntry counter27 = new RtfTableEntry();
    private RtfTableEntry middleCountA = new RtfTableEntry();
    private RtfTableEntry middleCountB = new RtfTableEntry();
    private RtfTableEntry middleCountC = new RtfTableEntry();
    private RtfTableEntry optionalCountA = new RtfTableEntry();
    RtfTableEntry counter28 = new RtfTableEntry();
    RtfTableEntry counter29 = new RtfTableEntry();
    RtfTableEntry counter30 = new RtfTableEntry();
    private RtfTableEntry counter31 = new RtfTableEntry();
    private RtfTableEntry counter32 = new RtfTableEntry();
    RtfTableEntry counter33 = new RtfTableEntry();
    RtfTableEntry counter34 = new RtfTableEntry();
    private RtfTableEntry counter35 = new RtfTableEntry();
    private RtfTableEntry counter36 = new RtfTableEntry();
    RtfTableEntry counter37 = new RtfTableEntry();
    RtfTableEntry counter38 = new RtfTableEntry();
    RtfTableEntry counter39 = new RtfTableEntry();
    RtfTableEntry counter40 = new RtfTableEntry();
    RtfTableEntry counter41 = new RtfTableEntry();
    RtfTableEntry counter42 = new RtfTableEntry();
    RtfTableEntry counter43 = new RtfTableEntry();
    RtfTableEntry counter44 = new RtfTableEntry();
    RtfTableEntry counter45 = new RtfTableEntry();
    private RtfTableEntry counter46 = new RtfTableEntry();
    RtfTableEntry counter47 = new RtfTableEntry();
    RtfTableEntry counter48 = new RtfTableEntry();
    private RtfTableEntry primaryCount = new RtfTableEntry();
    private RtfTableEntry secondaryCount = new RtfTableEntry();
    RtfTableEntry counter49 = new RtfTableEntry();
    private RtfTableEntry optionalCountB = new RtfTableEntry();
    RtfTableEntry counter50 = new RtfTableEntry();
    RtfTableEntry counter51 = new RtfTableEntry();
    RtfTableEntry counter52 = new RtfTableEntry();
    RtfTableEntry counter53 = new RtfTableEntry();
    RtfTableEntry counter54 = new RtfTableEntry();
    RtfTableEntry counter55 = new RtfTableEntry();
    private RtfTableEntry trailingCountA = new RtfTableEntry();
    private RtfTableEntry counter56 = new RtfTableEntry();
    private RtfTableEntry counter57 = new RtfTableEntry();
    private RtfTableEntry counter58 = new RtfTableEntry();
    private RtfTableEntry counter59 = new RtfTableEntry();
    private RtfTableEntry counter60 = new RtfTableEntry();
    private RtfTableEntry counter61 = new RtfTableEntry();
    private RtfTableEntry counter62 = new RtfTableEntry();
    RtfTableEntry optionalCountC = new RtfTableEntry();
    private RtfTableEntry optionalCountD = new RtfTableEntry();
    RtfTableEntry counter63 = new RtfTableEntry();
    RtfTableEntry counter64 = new RtfTableEntry();
    RtfTableEntry counter65 = new RtfTableEntry();
    RtfTableEntry counter66 = new RtfTableEntry();
    RtfTableEntry counter67 = new RtfTableEntry();
    private RtfTableEntry extendedCountA = new RtfTableEntry();
    private RtfTableEntry extendedCountB = new RtfTableEntry();
    private RtfTableEntry extendedCountC = new RtfTableEntry();
    private RtfTableEntry extendedCountD = new RtfTableEntry();
    private RtfTableEntry extendedCountE = new RtfTableEntry();
    private RtfTableEntry extendedCountF = new RtfTableEntry();
    RtfTableEntry counter68 = new RtfTableEntry();
    private RtfTableEntry trailingCountB = new RtfTableEntry();
    private RtfTableEntry optionalCountE = new RtfTableEntry();
    private RtfTableEntry counter69 = new RtfTableEntry();
    /**
     * These are the only plain-int state; no query and not setLevel reads them, they only travel
     * through the two writeState overloads, between counter69 and counter70.
     */
    private int levelIndex;
    private int levelLimit;
    private RtfTableEntry counter70 = new RtfTableEntry();
    private RtfTableEntry optionalCountF = new RtfTableEntry();
    private RtfTableEntry trailingCountC = new RtfTableEntry();
    RtfTableEntry counter71 = new RtfTableEntry();
    RtfTableEntry extendedCountG = new RtfTableEntry();

    /**
     * True when either primaryCount or secondaryCount is above zero; because the test is > 0, a
     * negative count is treated like zero.
     */
    final boolean hasPrimaryEntries()
    {
        return primaryCount.count > 0 || secondaryCount.count > 0;
    }

    /**
     * Covers all seven extended entries, A to F plus the package-private extendedCountG, which
     * sits last in the serialized order rather than beside the other six.
     */
    final boolean hasExtendedEntries()
    {
        return extendedCountA.count > 0 || extendedCountB.count > 0 || extendedCountC.count > 0 || extendedCountD.count > 0 || extendedCountE.count > 0 || extendedCountF.count > 0
                || extendedCountG.count > 0;
    }

    /**
     * True if any of middleCountA, B or C is positive; these three are serialized consecutively
     * right after counter27.
     */
    final boolean hasMiddleEntries()
    {
        return middleCountA.count > 0 || middleCountB.count > 0 || middleCountC.count > 0;
    }

    /**
     * The three trailing entries are spread through the sequence (after counter55, after counter68
     * and after optionalCountF), but this check treats them as one group.
     */
    final boolean hasTrailingEntries()
    {
        return trailingCountA.count > 0 || trailingCountB.count > 0 || trailingCountC.count > 0;
    }

    /**
     * This query and the five after it each test one optional entry on its own for a count above
     * zero.
     */
    final boolean hasOptionalCountA()
    {
        return optionalCountA.count > 0;
    }

    final boolean hasOptionalCountB()
    {
        return optionalCountB.count > 0;
    }

    final boolean hasOptionalCountC()
    {
        return optionalCountC.count > 0;
    }

    final boolean hasOptionalCountF()
    {
        return optionalCountF.count > 0;
    }

    final boolean hasOptionalCountE()
    {
        return optionalCountE.count > 0;
    }

    final boolean hasOptionalCountD()
    {
        return optionalCountD.count > 0;
    }

    /**
     * Besides handing se to each entry, this overload assigns levelIndex and levelLimit from
     * se.readInt(); the InputReader overload must visit the same entries in the same order, so
     * adding, removing or moving one entry here needs the identical change there.
     */
    final void writeState(DataWriter se) throws Exception
    {
            counter01.serialize(se);
            counter02.serialize(se);
            counter03.serialize(se);
            counter04.serialize(se);
            counter05.serialize(se);
            counter06.serialize(se);
            counter07.serialize(se);
            counter08.serialize(se);
            levelCounter09.serialize(se);
            levelCounter10.serialize(se);
            levelCounter11.serialize(se);
            counter12.serialize(se);
            counter13.serialize(se);
            counter14.serialize(se);
            levelCounter15.serialize(se);
            counter16.serialize(se);
            counter17.serialize(se);
            counter18.serialize(se);
            counter19.serialize(se);
            counter20.serialize(se);
            counter21.serialize(se);
            counter22.serialize(se);
            counter23.serialize(se);
            counter24.serialize(se);
            counter25.serialize(se);
            counter26.serialize(se);
            counter27.serialize(se);
            // The middle group is followed directly by optionalCountA, which has its own query
            // rather than belonging to hasMiddleEntries.
            middleCountA.serialize(se);
            middleCountB.serialize(se);
            middleCountC.serialize(se);
            optionalCountA.serialize(se);
            counter28.serialize(se);
            counter29.serialize(se);
            counter30.serialize(se);
            counter31.serialize(se);
            counter32.serialize(se);
            counter33.serialize(se);
            counter34.serialize(se);
            counter35.serialize(se);
            counter36.serialize(se);
            counter37.serialize(se);
            counter38.serialize(se);
            counter39.serialize(se);
            counter40.serialize(se);
            counter41.serialize(se);
            counter42.serialize(se);
            counter43.serialize(se);
            counter44.serialize(se);
            counter45.serialize(se);
            counter46.serialize(se);
            counter47.serialize(se);
            counter48.serialize(se);
            // primaryCount and secondaryCount are adjacent here and together decide
            // hasPrimaryEntries.
            primaryCount.serialize(se);
            secondaryCount.serialize(se);
            counter49.serialize(se);
            optionalCountB.serialize(se);
            counter50.serialize(se);
            counter51.serialize(se);
            counter52.serialize(se);
            counter53.serialize(se);
            counter54.serialize(se);
            counter55.serialize(se);
            trailingCountA.serialize(se);
            counter56.serialize(se);
            counter57.serialize(se);
            counter58.serialize(se);
            counter59.serialize(se);
            counter60.serialize(se);
            counter61.serialize(se);
            counter62.serialize(se);
            optionalCountC.serialize(se);
            optionalCountD.serialize(se);
            counter63.serialize(se);
            counter64.serialize(se);
            counter65.serialize(se);
            counter66.serialize(se);
            counter67.serialize(se);
            // extendedCountA to F are consecutive; the seventh member of the extended group is
            // handled only at the very end.
            extendedCountA.serialize(se);
            extendedCountB.serialize(se);
            extendedCountC.serialize(se);
            extendedCountD.serialize(se);
            extendedCountE.serialize(se);
            extendedCountF.serialize(se);
            counter68.serialize(se);
            trailingCountB.serialize(se);
            optionalCountE.serialize(se);
            counter69.serialize(se);
            // The two ints are taken between counter69 and counter70; taking them at any other
            // point would shift every later entry onto different data.
            levelIndex = se.readInt();
            levelLimit = se.readInt();
            counter70.serialize(se);
            optionalCountF.serialize(se);
            trailingCountC.serialize(se);
            counter71.serialize(se);
            // extendedCountG closes the sequence, so it is the last value handled by this
            // overload.
            extendedCountG.serialize(se);
    }

    /**
     * Mirror of the DataWriter overload: each entry is handed ie in the same order, and the two
     * ints go out through ie.writeInt at the matching position.
     */
    final void writeState(InputReader ie) throws Exception
    {
            counter01.serialize(ie);
            counter02.serialize(ie);
            counter03.serialize(ie);
            counter04.serialize(ie);
            counter05.serialize(ie);
            counter06.serialize(ie);
            counter07.serialize(ie);
            counter08.serialize(ie);
            levelCounter09.serialize(ie);
            levelCounter10.serialize(ie);
            levelCounter11.serialize(ie);
            counter12.serialize(ie);
            counter13.serialize(ie);
            counter14.serialize(ie);
            levelCounter15.serialize(ie);
            counter16.serialize(ie);
            counter17.serialize(ie);
            counter18.serialize(ie);
            counter19.serialize(ie);
            counter20.serialize(ie);
            counter21.serialize(ie);
            counter22.serialize(ie);
            counter23.serialize(ie);
            counter24.serialize(ie);
            counter25.serialize(ie);
            counter26.serialize(ie);
            counter27.serialize(ie);
            middleCountA.serialize(ie);
            middleCountB.serialize(ie);
            middleCountC.serialize(ie);
            optionalCountA.serialize(ie);
            counter28.serialize(ie);
            counter29.serialize(ie);
            counter30.serialize(ie);
            counter31.serialize(ie);
            counter32.serialize(ie);
            counter33.serialize(ie);
            counter34.serialize(ie);
            counter35.serialize(ie);
            counter36.serialize(ie);
            counter37.serialize(ie);
            counter38.serialize(ie);
            counter39.serialize(ie);
            counter40.serialize(ie);
            counter41.serialize(ie);
            counter42.serialize(ie);
            counter43.serialize(ie);
            counter44.serialize(ie);
            counter45.serialize(ie);
            counter46.serialize(ie);
            counter47.serialize(ie);
            counter48.serialize(ie);
            primaryCount.serialize(ie);
            secondaryCount.serialize(ie);
            counter49.serialize(ie);
            optionalCountB.serialize(ie);
            counter50.serialize(ie);
            counter51.serialize(ie);
            counter52.serialize(ie);
            counter53.serialize(ie);
            counter54.serialize(ie);
            counter55.serialize(ie);
            trailingCountA.serialize(ie);
            counter56.serialize(ie);
            counter57.serialize(ie);
            counter58.serialize(ie);
            counter59.serialize(ie);
            counter60.serialize(ie);
            counter61.serialize(ie);
            counter62.serialize(ie);
            optionalCountC.serialize(ie);
            optionalCountD.serialize(ie);
            counter63.serialize(ie);
            counter64.serialize(ie);
            counter65.serialize(ie);
            counter66.serialize(ie);
            counter67.serialize(ie);
            extendedCountA.serialize(ie);
            extendedCountB.serialize(ie);
            extendedCountC.serialize(ie);
            extendedCountD.serialize(ie);
            extendedCountE.serialize(ie);
            extendedCountF.serialize(ie);
            counter68.serialize(ie);
            trailingCountB.serialize(ie);
            optionalCountE.serialize(ie);
            counter69.serialize(ie);
            // Written at the same position where the other overload reads them, so the two layouts
            // line up entry for entry.
            ie.writeInt(levelIndex);
            ie.writeInt(levelLimit);
            counter70.serialize(ie);
            optionalCountF.serialize(ie);
            trailingCountC.serialize(ie);
            counter71.serialize(ie);
            extendedCountG.serialize(ie);
    }

    final void writePartialState(DataWriter se) throws Exception
    {
        // Handles only the leading run counter01 through counter34, in the same order as the full
        // sequence, and never touches levelIndex or levelLimit, which come much later.
        counter01.serialize(se);
        counter02.serialize(se);
        counter03.serialize(se);
        counter04.serialize(se);
        counter05.serialize(se);
        counter06.serialize(se);
        counter07.serialize(se);
        counter08.serialize(se);
        levelCounter09.serialize(se);
        levelCounter10.serialize(se);
        levelCounter11.serialize(se);
        counter12.serialize(se);
        counter13.serialize(se);
        counter14.serialize(se);
        levelCounter15.serialize(se);
        counter16.serialize(se);
        counter17.serialize(se);
        counter18.serialize(se);
        counter19.serialize(se);
        counter20.serialize(se);
        counter21.serialize(se);
        counter22.serialize(se);
        counter23.serialize(se);
        counter24.serialize(se);
        counter25.serialize(se);
        counter26.serialize(se);
        counter27.serialize(se);
        middleCountA.serialize(se);
        middleCountB.serialize(se);
        middleCountC.serialize(se);
        optionalCountA.serialize(se);
        counter28.serialize(se);
        counter29.serialize(se);
        counter30.serialize(se);
        counter31.serialize(se);
        counter32.serialize(se);
        counter33.serialize(se);
        // Stops here; writeTailState picks up at counter35, the next position in the full order.
        counter34.serialize(se);
    }

    /**
     * Covers the full-order positions from counter35 to counter63, so writePartialState followed
     * by this method lines up with the full sequence up to counter63, without the two ints.
     */
    final void writeTailState(DataWriter se) throws Exception
    {
        // Fresh entries consume values that are not kept in this state.
        counter35.serialize(se);
        counter36.serialize(se);
        // Fresh entries take the positions of counter37 and counter38, so those two fields are
        // left as they are.
        new RtfTableEntry().serialize(se);
        new RtfTableEntry().serialize(se);
        counter39.serialize(se);
        counter40.serialize(se);
        counter41.serialize(se);
        counter42.serialize(se);
        counter43.serialize(se);
        counter44.serialize(se);
        counter45.serialize(se);
        counter46.serialize(se);
        // Fresh entry at the position of counter47; counter48 after it is the real field again.
        new RtfTableEntry().serialize(se);
        counter48.serialize(se);
        // primaryCount and secondaryCount are passed as themselves here, unlike the fresh entries
        // around them.
        primaryCount.serialize(se);
        secondaryCount.serialize(se);
        counter49.serialize(se);
        // Fresh entry at the position of optionalCountB, so hasOptionalCountB is unaffected by
        // this method.
        new RtfTableEntry().serialize(se);
        counter50.serialize(se);
        counter51.serialize(se);
        counter52.serialize(se);
        counter53.serialize(se);
        counter54.serialize(se);
        counter55.serialize(se);
        // Fresh entry at the position of trailingCountA; none of the three trailing entries is
        // handed se in this method, so hasTrailingEntries is unaffected by it.
        new RtfTableEntry().serialize(se);
        counter56.serialize(se);
        counter57.serialize(se);
        counter58.serialize(se);
        counter59.serialize(se);
        counter60.serialize(se);
        counter61.serialize(se);
        counter62.serialize(se);
        // optionalCountC and optionalCountD are passed as themselves, so their queries can reflect
        // what serialize does with them.
        optionalCountC.serialize(se);
        optionalCountD.serialize(se);
        // Ends at counter63; counter64 onward, including levelIndex and levelLimit, is outside
        // this method.
        counter63.serialize(se);
    }

    final void setLevel(int level)
    {
        // Only the four level counters get the level; the order of these assignments does not
        // matter, and levelIndex and levelLimit stay unchanged.
        levelCounter09.level = level;
        levelCounter15.level = level;
        levelCounter10.level = level;
        levelCounter11.level = level;
    }
}
