package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.interop.system.Collections.Generic.List;

// Static tables of integer values, each built as a fresh list on every call.
class CodePointTables {

    /**
     * Builds 420 values from 1126 to 13230, in strictly ascending order with no duplicates. A
     * caller may rely on that order, for example for a binary search or a merge walk. Any value
     * added here has to go in its sorted place, or that order breaks without any error.
     */
    static List<Integer> getCodeList2() {
        // A new list is built on every call, so a caller that adds or removes items changes only
        // its own copy. The cost is rebuilding all 420 boxed values on each call, so a caller that
        // needs the table often should keep the result.
        List<Integer> list = new List<>();
        // Every value here is above 127, which lies outside the range Java guarantees to cache
        // when boxing Integer. Two lists can hold equal values in distinct objects, so compare
        // elements with equals or after unboxing, not with ==.
        list.addItem(1126); list.addItem(1128);
        list.addItem(1134); list.addItem(1148);
        list.addItem(1215); list.addItem(1246);
        list.addItem(1271); list.addItem(1274);
        list.addItem(1277); list.addItem(1280);
        list.addItem(1332); list.addItem(1343);
        list.addItem(1352); list.addItem(1365);
        list.addItem(1386); list.addItem(1391);
        list.addItem(1404); list.addItem(1528);
        list.addItem(1533); list.addItem(1594);
        list.addItem(1654); list.addItem(1735);
        list.addItem(1739); list.addItem(1772);
        list.addItem(1807); list.addItem(1829);
        list.addItem(1871); list.addItem(1894);
        list.addItem(1906); list.addItem(2002);
        list.addItem(2132); list.addItem(2143);
        list.addItem(2156); list.addItem(2183);
        list.addItem(2313); list.addItem(2364);
        list.addItem(2383); list.addItem(2385);
        list.addItem(2478); list.addItem(2494);
        list.addItem(2496); list.addItem(2498);
        list.addItem(2502); list.addItem(2575);
        list.addItem(2593); list.addItem(2606);
        list.addItem(2615); list.addItem(2635);
        list.addItem(2648); list.addItem(2651);
        list.addItem(2672); list.addItem(2680);
        list.addItem(2701); list.addItem(2728);
        list.addItem(2770); list.addItem(2820);
        list.addItem(2822); list.addItem(2847);
        list.addItem(2875); list.addItem(2894);
        list.addItem(2905); list.addItem(2907);
        list.addItem(2912); list.addItem(2938);
        list.addItem(3015); list.addItem(3027);
        list.addItem(3060); list.addItem(3139);
        list.addItem(3157); list.addItem(3160);
        list.addItem(3168); list.addItem(3192);
        list.addItem(3207); list.addItem(3233);
        list.addItem(3276); list.addItem(3281);
        list.addItem(3329); list.addItem(3336);
        list.addItem(3362); list.addItem(3376);
        list.addItem(3468); list.addItem(3473);
        list.addItem(3511); list.addItem(3569);
        list.addItem(3598); list.addItem(3634);
        list.addItem(3706); list.addItem(3737);
        list.addItem(3786); list.addItem(3929);
        list.addItem(3935); list.addItem(4044);
        list.addItem(4060); list.addItem(4064);
        list.addItem(4148); list.addItem(4173);
        list.addItem(4182); list.addItem(4268);
        list.addItem(4315); list.addItem(4352);
        list.addItem(4422); list.addItem(4426);
        list.addItem(4441); list.addItem(4450);
        list.addItem(4502); list.addItem(4520);
        list.addItem(4553); list.addItem(4559);
        list.addItem(4577); list.addItem(4602);
        list.addItem(4662); list.addItem(4674);
        list.addItem(4678); list.addItem(4744);
        list.addItem(4752); list.addItem(4756);
        list.addItem(4758); list.addItem(4770);
        list.addItem(4786); list.addItem(4792);
        list.addItem(4816); list.addItem(4825);
        list.addItem(4833); list.addItem(4850);
        list.addItem(4871); list.addItem(4878);
        list.addItem(4887); list.addItem(4993);
        list.addItem(5009); list.addItem(5012);
        list.addItem(5031); list.addItem(5040);
        list.addItem(5052); list.addItem(5073);
        list.addItem(5077); list.addItem(5088);
        list.addItem(5108); list.addItem(5144);
        list.addItem(5179); list.addItem(5198);
        list.addItem(5223); list.addItem(5252);
        list.addItem(5284); list.addItem(5291);
        list.addItem(5334); list.addItem(5376);
        list.addItem(5405); list.addItem(5444);
        list.addItem(5480); list.addItem(5548);
        list.addItem(5562); list.addItem(5600);
        list.addItem(5624); list.addItem(5636);
        list.addItem(5675); list.addItem(5686);
        list.addItem(5694); list.addItem(5700);
        list.addItem(5790); list.addItem(5797);
        list.addItem(5809); list.addItem(5811);
        list.addItem(5819); list.addItem(5842);
        list.addItem(5873); list.addItem(5875);
        list.addItem(5892); list.addItem(5910);
        list.addItem(5919); list.addItem(5951);
        list.addItem(5958); list.addItem(5961);
        list.addItem(5965); list.addItem(5994);
        list.addItem(6007); list.addItem(6042);
        list.addItem(6056); list.addItem(6058);
        list.addItem(6060); list.addItem(6065);
        list.addItem(6070); list.addItem(6087);
        list.addItem(6099); list.addItem(6104);
        list.addItem(6134); list.addItem(6139);
        list.addItem(6161); list.addItem(6235);
        list.addItem(6240); list.addItem(6243);
        list.addItem(6246); list.addItem(6249);
        list.addItem(6268); list.addItem(6280);
        list.addItem(6283); list.addItem(6286);
        list.addItem(6297); list.addItem(6301);
        list.addItem(6315); list.addItem(6322);
        list.addItem(6329); list.addItem(6337);
        list.addItem(6359); list.addItem(6376);
        list.addItem(6379); list.addItem(6386);
        list.addItem(6392); list.addItem(6402);
        list.addItem(6411); list.addItem(6444);
        list.addItem(6446); list.addItem(6450);
        list.addItem(6452); list.addItem(6462);
        list.addItem(6479); list.addItem(6511);
        list.addItem(6525); list.addItem(6536);
        list.addItem(6550); list.addItem(6556);
        list.addItem(6567); list.addItem(6595);
        list.addItem(6601); list.addItem(6611);
        list.addItem(6629); list.addItem(6672);
        list.addItem(6798); list.addItem(6882);
        list.addItem(6884); list.addItem(6912);
        list.addItem(6919); list.addItem(6922);
        list.addItem(6925); list.addItem(6929);
        list.addItem(6933); list.addItem(6938);
        list.addItem(6942); list.addItem(6956);
        list.addItem(6958); list.addItem(6965);
        list.addItem(6967); list.addItem(6973);
        list.addItem(6975); list.addItem(6977);
        list.addItem(6988); list.addItem(6990);
        list.addItem(6994); list.addItem(6997);
        list.addItem(7006); list.addItem(7011);
        list.addItem(7015); list.addItem(7020);
        list.addItem(7022); list.addItem(7025);
        list.addItem(7029); list.addItem(7034);
        list.addItem(7037); list.addItem(7042);
        list.addItem(7049); list.addItem(7056);
        list.addItem(7059); list.addItem(7075);
        list.addItem(7079); list.addItem(7092);
        list.addItem(7096); list.addItem(7100);
        list.addItem(7102); list.addItem(7104);
        list.addItem(7107); list.addItem(7109);
        list.addItem(7117); list.addItem(7119);
        list.addItem(7121); list.addItem(7126);
        list.addItem(7130); list.addItem(7139);
        list.addItem(7141); list.addItem(7183);
        list.addItem(7207); list.addItem(7215);
        list.addItem(7234); list.addItem(7237);
        list.addItem(7325); list.addItem(7341);
        list.addItem(7347); list.addItem(7373);
        list.addItem(7390); list.addItem(7493);
        list.addItem(7540); list.addItem(7668);
        list.addItem(7689); list.addItem(7756);
        list.addItem(7769); list.addItem(7793);
        list.addItem(7798); list.addItem(7820);
        list.addItem(7863); list.addItem(7899);
        list.addItem(7921); list.addItem(7936);
        list.addItem(7972); list.addItem(8004);
        list.addItem(8101); list.addItem(8158);
        list.addItem(8188); list.addItem(8209);
        list.addItem(8267); list.addItem(8309);
        list.addItem(8469); list.addItem(8523);
        list.addItem(8537); list.addItem(8546);
        list.addItem(8597); list.addItem(8628);
        list.addItem(8634); list.addItem(8646);
        list.addItem(8663); list.addItem(8679);
        list.addItem(8685); list.addItem(8712);
        list.addItem(8810); list.addItem(8821);
        list.addItem(8848); list.addItem(8876);
        list.addItem(8893); list.addItem(9019);
        list.addItem(9033); list.addItem(9195);
        list.addItem(9220); list.addItem(9265);
        list.addItem(9272); list.addItem(9281);
        list.addItem(9284); list.addItem(9291);
        list.addItem(9295); list.addItem(9298);
        list.addItem(9306); list.addItem(9335);
        list.addItem(9377); list.addItem(9382);
        list.addItem(9422); list.addItem(9433);
        list.addItem(9450); list.addItem(9486);
        list.addItem(9501); list.addItem(9608);
        list.addItem(9610); list.addItem(9659);
        list.addItem(9664); list.addItem(9666);
        list.addItem(9671); list.addItem(9680);
        list.addItem(9725); list.addItem(9756);
        list.addItem(9784); list.addItem(9837);
        list.addItem(10063); list.addItem(10097);
        list.addItem(10260); list.addItem(10471);
        list.addItem(10511); list.addItem(10554);
        list.addItem(10895); list.addItem(11041);
        list.addItem(11094); list.addItem(11100);
        list.addItem(11131); list.addItem(11143);
        list.addItem(11187); list.addItem(11196);
        list.addItem(11201); list.addItem(11247);
        list.addItem(11274); list.addItem(11285);
        list.addItem(11288); list.addItem(11293);
        list.addItem(11304); list.addItem(11440);
        list.addItem(11442); list.addItem(11445);
        list.addItem(11473); list.addItem(11498);
        list.addItem(11502); list.addItem(11552);
        list.addItem(11594); list.addItem(11596);
        list.addItem(11604); list.addItem(11639);
        list.addItem(11654); list.addItem(11656);
        list.addItem(11679); list.addItem(11738);
        list.addItem(11788); list.addItem(11794);
        list.addItem(11810); list.addItem(11907);
        list.addItem(12064); list.addItem(12067);
        list.addItem(12173); list.addItem(12261);
        list.addItem(12268); list.addItem(12291);
        list.addItem(12299); list.addItem(12315);
        list.addItem(12351); list.addItem(12361);
        list.addItem(12437); list.addItem(12442);
        list.addItem(12457); list.addItem(12471);
        list.addItem(12476); list.addItem(12494);
        list.addItem(12528); list.addItem(12555);
        list.addItem(12640); list.addItem(12860);
        list.addItem(13042); list.addItem(13123);
        list.addItem(13131); list.addItem(13230);
        // The last value, 13230, is below both values in getExtraCodeList. Appending that list to
        // this one still gives an ascending sequence.
        return list;
    }

    // 2 items
    static List<Integer> getExtraCodeList() {
        // Both values sit above the top of getCodeList2 and follow each other. The order between
        // them and the other table only holds while getCodeList2 stays below 13246.
        List<Integer> list = new List<>();
        list.addItem(13246);
        list.addItem(13247);
        return list;
    }

    /** Returns an empty list. */
    static List<Integer> getEmptyCodeList() {
        // Each call creates a separate instance of an anonymous subclass of List. getClass() on
        // the result therefore differs from a plainly constructed List, and two results are never
        // the same object. The list starts with no items, so a caller may add to it without
        // touching another caller's list.
        return new List<Integer>() { };
    }

}
