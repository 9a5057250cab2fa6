/*
 * Translates a light-rig setting between an ILightRig object and a table of numbered records
 * inside a blob, in both directions. The reader takes up to seven records and a flags object,
 * fills in defaults for any that are absent, and matches the values against fixed patterns to pick
 * one light type and direction pair. The writer runs the other way: for each pair it knows, it
 * adds or removes the same records so that a later read matches that pair again. Any pair the
 * reader cannot match becomes type 9, direction 3, marked as legacy, and the writer leaves exactly
 * that marked pair unwritten. Combinations neither side knows produce level-3 warnings instead of
 * exceptions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.TextFlags;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Holds static helpers only, with no state, so every call works only on the rig, table and context
 * it is given.
 */
class LightRigBlobCodec {
    /**
     * Sets lightType and direction on lightRig by comparing the record values against the 24
     * combinations handled below. Eight (Phi1, Phi2) pairs each combine with three (Spike, Theta1,
     * Theta2) patterns. When nothing matches it stores the legacy default instead. Each branch
     * must stay in step with the matching branch in writeLightRig, or a written rig will read back
     * as a different one.
     */
    static void readLightRig(ILightRig lightRig, RecordTable metroBlob, SlideLoader context) {

        // An absent blob is read as an empty table instead of failing on getTable, so every lookup
        // below ends up on its default.
        ObjectTable table = metroBlob != null ? metroBlob.getTable() : new ObjectTable();

        // Spike
        ValueRecord Spike = ObjectCasts.castTo(table.get(722), ValueRecord.class);
        // Phi1
        ValueRecord Phi1 = ObjectCasts.castTo(table.get(723), ValueRecord.class);
        // Phi2
        ValueRecord Phi2 = ObjectCasts.castTo(table.get(724), ValueRecord.class);
        // Style3DC3DKeyZ
        ValueRecord Style3DC3DKeyZ = ObjectCasts.castTo(table.get(725), ValueRecord.class);
        // Theta1
        ValueRecord Theta1 = ObjectCasts.castTo(table.get(726), ValueRecord.class);
        // Style3DFlags2
        ValueRecord Style3DFlags2 = ObjectCasts.castTo(table.get(730), ValueRecord.class);
        // structFlags
        TextFlags structFlags = ObjectCasts.castTo(table.get(767), TextFlags.class);

        // A missing flags record is replaced by a fresh TextFlags, so the two flag queries below
        // need no null checks; what they return then depends on that object's initial state.
        if (structFlags == null)
            structFlags = new TextFlags();

        // These defaults apply when a record is missing, and the writer depends on them. For
        // example, removing key 723 reads back as 50000 and removing key 724 reads back as 0.
        long deserSpike = 20000;
        long deserPhi1 = 50000;
        long deserPhi2 = 0;
        long deserTheta1 = 38000;
        // Unlike the other four, this value is filled from key 730 (the Style3DFlags2 record), not
        // from key 728.
        long deserTheta2 = 38000;

        if (Spike != null)
            deserSpike = Spike.getValue();
        if (Phi1 != null)
            deserPhi1 = Phi1.getValue();
        if (Phi2 != null)
            deserPhi2 = Phi2.getValue();
        if (Theta1 != null)
            deserTheta1 = Theta1.getValue();
        if (Style3DFlags2 != null)
            deserTheta2 = Style3DFlags2.getValue();

        // Every specific match requires the first flag to be true. The second flag must be true
        // for the 4000/52000/14000 pattern and false for the other two.
        boolean bit17ClearOrBit1Set = structFlags.isBit17ClearOrBit1Set();
        boolean bit16AndBit0Set = structFlags.isBit16AndBit0Set();

        // -1 acts as a "not matched yet" marker. Branches overwrite it only on a full match, so a
        // surviving -1 triggers the fallback below.
        lightRig.setLightType(-1);
        lightRig.setDirection(-1);

        // The outer chain picks a family from the (Phi1, Phi2) pair, and each inner chain picks
        // one of three value patterns. Comparisons against 4294917296L use the full long value,
        // while most others mask to the low 32 bits first.
        if (deserPhi1 == 4294917296L && deserPhi2 == 4294917296L) {
            // 20000/38000/38000 are exactly the defaults, so a table with no 722, 726 or 730
            // record reaches this pattern.
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(10);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Masked comparisons such as (int)(x & 0xffffffffL) == 10000 look only at the low
                // 32 bits. For example, 10000 + 4294967296 would also match here, whereas the
                // full-long tests in the first pattern would reject it.
                lightRig.setLightType(18);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                // Only this pattern requires bit16AndBit0Set to be true, which is why the writer
                // sets that flag only when it writes 4000/52000/14000.
                lightRig.setLightType(14);
                lightRig.setDirection(1);
            }
        } else if (deserPhi1 == 4294917296L && deserPhi2 == 0) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Phi2 equal to 0 is also Phi2's default. The writer's type 11, direction 1 case
                // removes key 724 and so arrives here.
                lightRig.setLightType(11);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(19);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(15);
                lightRig.setDirection(1);
            }
        } else if (deserPhi1 == 4294917296L && ((int) (deserPhi2 & 0xffffffffL)) == 50000) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // A Phi2 of exactly 50000 selects the type 12/20/16 family here, with direction 1.
                lightRig.setLightType(12);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(20);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(16);
                lightRig.setDirection(1);
            }
        } else if (((int) (deserPhi1 & 0xffffffffL)) == 0 && deserPhi2 == 4294917296L) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Phi1 of 0 with Phi2 of 4294917296 is the only pair that yields direction 3 from
                // an actual match.
                lightRig.setLightType(11);
                lightRig.setDirection(3);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(19);
                lightRig.setDirection(3);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(15);
                lightRig.setDirection(3);
            }
        } else if (((int) (deserPhi1 & 0xffffffffL)) == 0 && ((int) (deserPhi2 & 0xffffffffL)) == 50000) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Phi1 of 0 with Phi2 of 50000 gives direction 7, again with the type 11/19/15
                // family.
                lightRig.setLightType(11);
                lightRig.setDirection(7);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(19);
                lightRig.setDirection(7);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(15);
                lightRig.setDirection(7);
            }
        } else if (deserPhi1 == 50000 && deserPhi2 == 4294917296L) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // A Phi1 of exactly 50000 equals its default, so the writer removes key 723 for
                // every direction 5 case and relies on this comparison.
                lightRig.setLightType(12);
                lightRig.setDirection(5);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(20);
                lightRig.setDirection(5);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(16);
                lightRig.setDirection(5);
            }
        } else if (deserPhi1 == 50000 && deserPhi2 == 0) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Both Phi values at their defaults land here. An empty table therefore reads as
                // type 11, direction 5 when the fresh flags pass the first pattern's tests.
                lightRig.setLightType(11);
                lightRig.setDirection(5);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(19);
                lightRig.setDirection(5);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(15);
                lightRig.setDirection(5);
            }
        } else if (deserPhi1 == 50000 && ((int) (deserPhi2 & 0xffffffffL)) == 50000) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Types 10, 18 and 14 come only from this Phi pair or from the pair where both are
                // 4294917296.
                lightRig.setLightType(10);
                lightRig.setDirection(5);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(18);
                lightRig.setDirection(5);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(14);
                lightRig.setDirection(5);
            }
        } else if (((int) (deserPhi1 & 0xffffffffL)) == 0 && deserPhi2 == 0) {
            if (deserSpike == 20000 && deserTheta1 == 38000 && deserTheta2 == 38000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                // Phi1 and Phi2 both 0 gives the type 9/17/13 family with direction 1. This is the
                // only matched branch that produces type 9.
                lightRig.setLightType(9);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 10000 && ((int) (deserTheta1 & 0xffffffffL)) == 44000 && ((int) (deserTheta2 & 0xffffffffL)) == 24000 && bit17ClearOrBit1Set && !bit16AndBit0Set) {
                lightRig.setLightType(17);
                lightRig.setDirection(1);
            } else if (((int) (deserSpike & 0xffffffffL)) == 4000 && ((int) (deserTheta1 & 0xffffffffL)) == 52000 && ((int) (deserTheta2 & 0xffffffffL)) == 14000 && bit17ClearOrBit1Set && bit16AndBit0Set) {
                lightRig.setLightType(13);
                lightRig.setDirection(1);
            }
        }

        // No known combination matched: fall back to the legacy default rig
        if (lightRig.getLightType() == -1 || lightRig.getDirection() == -1) {
            // The fallback marks the rig as legacy so writeLightRig can recognise it and skip
            // writing. The cast assumes lightRig is a LightRig instance.
            lightRig.setLightType(9);
            lightRig.setDirection(3);
            ((LightRig) lightRig).markLegacy(true);
        }

        // The key 725 record is only reported at level 3; its value does not change the rig.
        if (Style3DC3DKeyZ != null)
            context.getContext().getLog().getSink().warn("Deserialization of the Style3Dc3DKeyZ is not imlemented yet.", 3);

        // Style3DFlags0
        ValueRecord Style3DFlags0 = ObjectCasts.castTo(table.get(727), ValueRecord.class);
        // Theta2
        ValueRecord Theta2 = ObjectCasts.castTo(table.get(728), ValueRecord.class);
        // LightingTempRangeMax
        ValueRecord LightingTempRangeMax = ObjectCasts.castTo(table.get(729), ValueRecord.class);
    }

    /**
     * Rewrites the records of metroBlob so that readLightRig would reproduce lightRig's type and
     * direction. It reports through isStandartLightRig[0] whether the pair was one it knows, and
     * it warns about parts it does not write. The table is changed in place; the flags object
     * found in it is mutated rather than replaced.
     */
    static void writeLightRig(ILightRig lightRig, RecordTable metroBlob, boolean[] isStandartLightRig, RecordWriter context) {

        // Unlike readLightRig, this method has no substitute for a null blob; metroBlob must be
        // present.
        ObjectTable table = metroBlob.getTable();

        // An unset type returns before anything is touched, so the table and isStandartLightRig[0]
        // keep whatever they held before.
        if (lightRig.getLightType() == -1)
            return;

        // This flags object is updated in place by the branches below; no new flags record is
        // added to the table.
        TextFlags structFlags = ObjectCasts.castTo(table.get(767), TextFlags.class);

        // The flag starts as true, and only the unknown-combination branch resets it to false.
        isStandartLightRig[0] = true;

        // In each branch, keys whose reader default already gives the wanted value are removed,
        // and the others are added explicitly. Key 727 gets 50000 for most direction 1 cases and 0
        // for the type 9 family and for directions 3 and 7; it is removed for direction 5. Key 728
        // is written only for directions 3 and 7.
        if (lightRig.getLightType() == 10 && lightRig.getDirection() == 1) {

            // Both Phi keys set to 4294917296 send the reader into its first outer branch.
            table.add(new ValueRecord(723, 4294917296L));
            table.add(new ValueRecord(724, 4294917296L));
            // Removing 722, 726 and 730 lets the reader default to 20000/38000/38000, the first
            // pattern. The worked result is type 10, direction 1.
            table.remove(722);
            table.remove(726);
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.remove(730);

            // Every handled branch sets the first pair of bits to true, which the reader needs for
            // any match. The second pair tracks the value pattern.
            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 18 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            table.add(new ValueRecord(724, 4294917296L));
            // 10000/44000/24000 differ from the reader's defaults, so all three are written
            // explicitly. Key 730 carries the value the reader calls Theta2.
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 14 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            table.add(new ValueRecord(724, 4294917296L));
            // The 4000/52000/14000 pattern, together with the second flag pair set to true below,
            // is what the reader's third inner test expects.
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            // Removing key 724 makes the reader default Phi2 to 0, which lands in its Phi1 =
            // 4294917296, Phi2 = 0 branch and yields type 11 or 19 or 15 with direction 1.
            table.remove(724);
            table.remove(722);
            table.remove(726);
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            table.remove(724);
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            table.remove(724);
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 12 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            // Phi2 of 50000 here selects the reader's type 12/20/16 family, keeping direction 1.
            table.add(new ValueRecord(724, 50000));
            table.remove(722);
            table.remove(726);
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 20 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            table.add(new ValueRecord(724, 50000));
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 16 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 4294917296L));
            table.add(new ValueRecord(724, 50000));
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.add(new ValueRecord(727, 50000));
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 3) {

            // Phi1 must be written as 0 explicitly, because a missing 723 would read back as 50000
            // and land in a direction 5 branch.
            table.add(new ValueRecord(723, 0L));
            table.add(new ValueRecord(724, 4294917296L));
            table.remove(722);
            table.remove(726);
            table.add(new ValueRecord(727, 0));
            // Key 728 gets 50000 for direction 3 and 4294917296 for direction 7, as the later
            // branches show.
            table.add(new ValueRecord(728, 50000));
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 3) {

            table.add(new ValueRecord(723, 0L));
            table.add(new ValueRecord(724, 4294917296L));
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.add(new ValueRecord(727, 0));
            table.add(new ValueRecord(728, 50000));
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 3) {

            table.add(new ValueRecord(723, 0L));
            table.add(new ValueRecord(724, 4294917296L));
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.add(new ValueRecord(727, 0));
            table.add(new ValueRecord(728, 50000));
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 7) {

            table.add(new ValueRecord(723, 0L));
            // Phi1 0 with Phi2 50000 is the reader's direction 7 pair.
            table.add(new ValueRecord(724, 50000));
            table.remove(722);
            table.remove(726);
            table.add(new ValueRecord(727, 0));
            table.add(new ValueRecord(728, 4294917296L));
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 7) {

            table.add(new ValueRecord(723, 0L));
            table.add(new ValueRecord(724, 50000));
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.add(new ValueRecord(727, 0));
            table.add(new ValueRecord(728, 4294917296L));
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 7) {

            table.add(new ValueRecord(723, 0L));
            table.add(new ValueRecord(724, 50000));
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.add(new ValueRecord(727, 0));
            table.add(new ValueRecord(728, 4294917296L));
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 12 && lightRig.getDirection() == 5) {

            // Removing key 723 gives the reader its default Phi1 of 50000, the value every
            // direction 5 branch tests for.
            table.remove(723);
            table.add(new ValueRecord(724, 4294917296L));
            table.remove(722);
            table.remove(726);
            table.remove(727);
            table.remove(728);
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 20 && lightRig.getDirection() == 5) {

            table.remove(723);
            table.add(new ValueRecord(724, 4294917296L));
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.remove(727);
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 16 && lightRig.getDirection() == 5) {

            table.remove(723);
            table.add(new ValueRecord(724, 4294917296L));
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.remove(727);
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 11 && lightRig.getDirection() == 5) {

            // All seven keys are removed, so this case relies entirely on the reader's defaults:
            // Phi1 50000, Phi2 0, then 20000/38000/38000. This is the same result an empty table
            // reads as.
            table.remove(723);
            table.remove(724);
            table.remove(722);
            table.remove(726);
            table.remove(727);
            table.remove(728);
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 19 && lightRig.getDirection() == 5) {

            table.remove(723);
            table.remove(724);
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.remove(727);
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 15 && lightRig.getDirection() == 5) {

            table.remove(723);
            table.remove(724);
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.remove(727);
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 10 && lightRig.getDirection() == 5) {

            table.remove(723);
            // Phi2 of 50000 with the default Phi1 selects type 10, 18 or 14 with direction 5 on
            // reading.
            table.add(new ValueRecord(724, 50000));
            table.remove(722);
            table.remove(726);
            table.remove(727);
            table.remove(728);
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 18 && lightRig.getDirection() == 5) {

            table.remove(723);
            table.add(new ValueRecord(724, 50000));
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.remove(727);
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 14 && lightRig.getDirection() == 5) {

            table.remove(723);
            table.add(new ValueRecord(724, 50000));
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.remove(727);
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 9 && lightRig.getDirection() == 1) {

            // Phi1 0 with key 724 removed (read as 0) gives the reader's type 9 family with
            // direction 1.
            table.add(new ValueRecord(723, 0L));
            table.remove(724);
            table.remove(722);
            table.remove(726);
            table.add(new ValueRecord(727, 0));
            table.remove(728);
            table.remove(730);

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 17 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 0L));
            table.remove(724);
            table.add(new ValueRecord(722, 10000));
            table.add(new ValueRecord(726, 44000));
            table.add(new ValueRecord(727, 0));
            table.remove(728);
            table.add(new ValueRecord(730, 24000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(false);
        } else if (lightRig.getLightType() == 13 && lightRig.getDirection() == 1) {

            table.add(new ValueRecord(723, 0L));
            table.remove(724);
            table.add(new ValueRecord(722, 4000));
            table.add(new ValueRecord(726, 52000));
            table.add(new ValueRecord(727, 0));
            table.remove(728);
            table.add(new ValueRecord(730, 14000));

            structFlags.setBit17AndBit1(true);
            structFlags.setBit16AndBit0(true);
        } else if (lightRig.getLightType() == 9 && lightRig.getDirection() == 3 && ((LightRig) lightRig).isLegacy()) {
            // Legacy default rig: nothing to write.
        } else {
            // This branch covers every other pair, including type 9, direction 3 without the
            // legacy mark. No branch above ran, so the table and flags are left untouched and only
            // a level-3 warning is issued.
            context.warn(StringHelper.join(new String[]
                            {
                                    "Serialization of the non-Legacy combinations of lightRig.LightType and ",
                                    "lightRig.Direction into metroBlob is not imlemented yet."
                            }),
                    3);
            // The caller learns through this one-element array that the pair was not one of the
            // known combinations.
            isStandartLightRig[0] = false;
        }
        // Rotation is checked after every branch, including the unknown case. It is never written
        // into the table; a non-zero value only produces a warning.
        float[] rotation = lightRig.getRotation();

        // A null rotation, or one whose first three components are all 0, passes silently;
        // otherwise the array must have at least three elements.
        if (rotation != null && (!(rotation[0] == 0 && rotation[1] == 0 && rotation[2] == 0))) {
            context.warn("Serialization of the lightRig Rotation is not imlemented yet.", 3);
        }
    }
}
