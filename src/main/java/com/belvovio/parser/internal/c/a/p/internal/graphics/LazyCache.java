/*
 * Keeps 141 shared values in static slots and creates each one only when its getter is first
 * called. Getter N checks field cacheN. When that field is still null, the getter calls one static
 * factory on SeriesRangeTracker, turns the result into a value with toValue(), wraps that in a new
 * LazyValue and stores it in cacheN. Every later call returns the stored object, so the factory
 * work runs once per slot and all callers share one instance. Within this class each getter reads
 * and writes only its own field, and nothing here clears a field once it is set.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

/**
 * Shared instances, each created on first request from its source value.
 */
public final class LazyCache {
    /**
     * Every slot starts as null, and null is the only marker the getters use for not yet created.
     * The fields are package-private and not final, so code in this package can read them
     * directly. A direct read before the matching getter has run returns null instead of a value.
     */
    static LazyValue cache1;
    static LazyValue cache2;
    static LazyValue cache3;
    static LazyValue cache4;
    static LazyValue cache5;
    static LazyValue cache6;
    static LazyValue cache7;
    static LazyValue cache8;
    static LazyValue cache9;
    static LazyValue cache10;
    static LazyValue cache11;
    static LazyValue cache12;
    /**
     * Slots 3 through 13 are filled from SeriesRangeTracker build methods rather than numbered
     * source methods. The field is declared the same way as every other slot; only the factory its
     * getter calls differs.
     */
    static LazyValue cache13;
    static LazyValue cache14;
    static LazyValue cache15;
    static LazyValue cache16;
    /**
     * Slot 17 is filled from SeriesRangeTracker.RasterImageBase(), and slots 25, 27, 29, 32, 38
     * and 39 likewise use named factories. Every other slot from 14 to 141 uses the numbered
     * sourceN method, as do slots 1 and 2.
     */
    static LazyValue cache17;
    static LazyValue cache18;
    static LazyValue cache19;
    static LazyValue cache20;
    static LazyValue cache21;
    static LazyValue cache22;
    static LazyValue cache23;
    static LazyValue cache24;
    static LazyValue cache25;
    static LazyValue cache26;
    static LazyValue cache27;
    static LazyValue cache28;
    static LazyValue cache29;
    static LazyValue cache30;
    static LazyValue cache31;
    static LazyValue cache32;
    static LazyValue cache33;
    static LazyValue cache34;
    static LazyValue cache35;
    static LazyValue cache36;
    static LazyValue cache37;
    static LazyValue cache38;
    static LazyValue cache39;
    static LazyValue cache40;
    static LazyValue cache41;
    static LazyValue cache42;
    static LazyValue cache43;
    static LazyValue cache44;
    static LazyValue cache45;
    static LazyValue cache46;
    static LazyValue cache47;
    static LazyValue cache48;
    static LazyValue cache49;
    static LazyValue cache50;
    static LazyValue cache51;
    static LazyValue cache52;
    static LazyValue cache53;
    static LazyValue cache54;
    static LazyValue cache55;
    static LazyValue cache56;
    static LazyValue cache57;
    static LazyValue cache58;
    static LazyValue cache59;
    static LazyValue cache60;
    static LazyValue cache61;
    static LazyValue cache62;
    static LazyValue cache63;
    static LazyValue cache64;
    static LazyValue cache65;
    static LazyValue cache66;
    static LazyValue cache67;
    static LazyValue cache68;
    static LazyValue cache69;
    static LazyValue cache70;
    static LazyValue cache71;
    static LazyValue cache72;
    static LazyValue cache73;
    static LazyValue cache74;
    static LazyValue cache75;
    static LazyValue cache76;
    static LazyValue cache77;
    static LazyValue cache78;
    static LazyValue cache79;
    static LazyValue cache80;
    static LazyValue cache81;
    static LazyValue cache82;
    static LazyValue cache83;
    static LazyValue cache84;
    static LazyValue cache85;
    static LazyValue cache86;
    static LazyValue cache87;
    static LazyValue cache88;
    static LazyValue cache89;
    static LazyValue cache90;
    static LazyValue cache91;
    static LazyValue cache92;
    static LazyValue cache93;
    static LazyValue cache94;
    static LazyValue cache95;
    static LazyValue cache96;
    static LazyValue cache97;
    static LazyValue cache98;
    static LazyValue cache99;
    static LazyValue cache100;
    static LazyValue cache101;
    static LazyValue cache102;
    static LazyValue cache103;
    static LazyValue cache104;
    static LazyValue cache105;
    static LazyValue cache106;
    static LazyValue cache107;
    static LazyValue cache108;
    static LazyValue cache109;
    static LazyValue cache110;
    static LazyValue cache111;
    static LazyValue cache112;
    static LazyValue cache113;
    static LazyValue cache114;
    static LazyValue cache115;
    static LazyValue cache116;
    static LazyValue cache117;
    static LazyValue cache118;
    static LazyValue cache119;
    static LazyValue cache120;
    static LazyValue cache121;
    static LazyValue cache122;
    static LazyValue cache123;
    static LazyValue cache124;
    static LazyValue cache125;
    static LazyValue cache126;
    static LazyValue cache127;
    static LazyValue cache128;
    static LazyValue cache129;
    static LazyValue cache130;
    static LazyValue cache131;
    static LazyValue cache132;
    static LazyValue cache133;
    static LazyValue cache134;
    static LazyValue cache135;
    static LazyValue cache136;
    static LazyValue cache137;
    static LazyValue cache138;
    static LazyValue cache139;
    static LazyValue cache140;
    /**
     * Last slot. Adding a slot needs both a field and a getter that tests and assigns that same
     * field. A getter that named a different field would hand back, or overwrite, another slot's
     * value.
     */
    static LazyValue cache141;

    /**
     * Private and empty, so no instance can be made from outside and all access goes through the
     * static getters.
     */
    private LazyCache() {
    }

    /**
     * Returns the shared value for slot 1, built from SeriesRangeTracker.source1(). The declared
     * type is Brush2 while the stored object is a LazyValue, which compiles only because LazyValue
     * is assignable to Brush2, so callers work through the Brush2 type.
     */
    public static Brush2 getCache1() {
        // This null check is the whole caching rule. On the first call cache1 is null, so
        // source1().toValue() runs and the new LazyValue is stored. On the second call cache1 is
        // set, the factory is skipped, and the same object comes back, so both results are equal
        // under ==. If source1() or toValue() throws, the assignment never happens, cache1 stays
        // null, and the next call runs the factory again.
        if (cache1 == null)
            cache1 = new LazyValue(SeriesRangeTracker.source1().toValue());

        // Returns the field itself, so the caller gets whatever cache1 holds after the check,
        // whether it was just created or stored earlier.
        return cache1;
    }

    /**
     * Same pattern for slot 2. For example, calling getCache2() three times runs source2() and
     * toValue() once, creates one LazyValue, and returns that one object three times. Calling
     * getCache1() in between neither reads nor changes cache2.
     */
    public static Brush2 getCache2() {
        if (cache2 == null)
            cache2 = new LazyValue(SeriesRangeTracker.source2().toValue());

        return cache2;
    }

    /**
     * Slot 3 is the first to use a build method, buildParagraphIcon(), instead of a numbered
     * source method. The test, wrap and store steps do not change, and it is the slot number, not
     * the factory name, that ties this getter to cache3.
     */
    public static Brush2 getCache3() {
        if (cache3 == null)
            cache3 = new LazyValue(SeriesRangeTracker.buildParagraphIcon().toValue());

        return cache3;
    }

    /**
     * After the first successful call, buildCrossIcon() is not reached again while cache4 is
     * non-null. Any cost or side effect in that factory therefore happens once rather than on
     * every request.
     */
    public static Brush2 getCache4() {
        if (cache4 == null)
            cache4 = new LazyValue(SeriesRangeTracker.buildCrossIcon().toValue());

        return cache4;
    }

    public static Brush2 getCache5() {
        if (cache5 == null)
            cache5 = new LazyValue(SeriesRangeTracker.buildInsertIcon().toValue());

        return cache5;
    }

    public static Brush2 getCache6() {
        if (cache6 == null)
            cache6 = new LazyValue(SeriesRangeTracker.buildCircleIcon().toValue());

        return cache6;
    }

    /**
     * The factory result is not stored as is. toValue() runs on what buildCommentIcon() returns,
     * and callers receive the LazyValue built around that converted value, not the factory's own
     * return.
     */
    public static Brush2 getCache7() {
        if (cache7 == null)
            cache7 = new LazyValue(SeriesRangeTracker.buildCommentIcon().toValue());

        return cache7;
    }

    public static Brush2 getCache8() {
        if (cache8 == null)
            cache8 = new LazyValue(SeriesRangeTracker.buildHelpIcon().toValue());

        return cache8;
    }

    public static Brush2 getCache9() {
        if (cache9 == null)
            cache9 = new LazyValue(SeriesRangeTracker.buildTriangleIcon().toValue());

        return cache9;
    }

    public static Brush2 getCache10() {
        if (cache10 == null)
            cache10 = new LazyValue(SeriesRangeTracker.buildNoteIcon().toValue());

        return cache10;
    }

    public static Brush2 getCache11() {
        if (cache11 == null)
            cache11 = new LazyValue(SeriesRangeTracker.buildPencilIcon().toValue());

        return cache11;
    }

    public static Brush2 getCache12() {
        if (cache12 == null)
            cache12 = new LazyValue(SeriesRangeTracker.buildSpeechIcon().toValue());

        return cache12;
    }

    /**
     * Slot 13, from buildStarIcon(), closes the run of build-method slots. Slots 14 onward go back
     * to numbered or named SeriesRangeTracker factories.
     */
    public static Brush2 getCache13() {
        if (cache13 == null)
            cache13 = new LazyValue(SeriesRangeTracker.buildStarIcon().toValue());

        return cache13;
    }

    /**
     * Slot 14 returns to the numbered form: source14() fills cache14. In this and most later slots
     * the number in the factory, field and getter match, which makes a mismatch easy to spot when
     * editing.
     */
    public static Brush2 getCache14() {
        if (cache14 == null)
            cache14 = new LazyValue(SeriesRangeTracker.source14().toValue());

        return cache14;
    }

    public static Brush2 getCache15() {
        if (cache15 == null)
            cache15 = new LazyValue(SeriesRangeTracker.source15().toValue());

        return cache15;
    }

    public static Brush2 getCache16() {
        if (cache16 == null)
            cache16 = new LazyValue(SeriesRangeTracker.source16().toValue());

        return cache16;
    }

    /**
     * Draws from RasterImageBase() rather than a numbered method. Its result is used only as a
     * factory result whose toValue() is wrapped, like any other slot.
     */
    public static Brush2 getCache17() {
        if (cache17 == null)
            cache17 = new LazyValue(SeriesRangeTracker.RasterImageBase().toValue());

        return cache17;
    }

    public static Brush2 getCache18() {
        if (cache18 == null)
            cache18 = new LazyValue(SeriesRangeTracker.source18().toValue());

        return cache18;
    }

    public static Brush2 getCache19() {
        if (cache19 == null)
            cache19 = new LazyValue(SeriesRangeTracker.source19().toValue());

        return cache19;
    }

    public static Brush2 getCache20() {
        if (cache20 == null)
            cache20 = new LazyValue(SeriesRangeTracker.source20().toValue());

        return cache20;
    }

    public static Brush2 getCache21() {
        if (cache21 == null)
            cache21 = new LazyValue(SeriesRangeTracker.source21().toValue());

        return cache21;
    }

    public static Brush2 getCache22() {
        if (cache22 == null)
            cache22 = new LazyValue(SeriesRangeTracker.source22().toValue());

        return cache22;
    }

    public static Brush2 getCache23() {
        if (cache23 == null)
            cache23 = new LazyValue(SeriesRangeTracker.source23().toValue());

        return cache23;
    }

    public static Brush2 getCache24() {
        if (cache24 == null)
            cache24 = new LazyValue(SeriesRangeTracker.source24().toValue());

        return cache24;
    }

    /**
     * Slot 25 is built from Palette(), a named factory inside the numbered range, with the same
     * null test and single creation.
     */
    public static Brush2 getCache25() {
        if (cache25 == null)
            cache25 = new LazyValue(SeriesRangeTracker.Palette().toValue());

        return cache25;
    }

    public static Brush2 getCache26() {
        if (cache26 == null)
            cache26 = new LazyValue(SeriesRangeTracker.source26().toValue());

        return cache26;
    }

    public static Brush2 getCache27() {
        // Slot 27 uses Dispatcher() as its factory. The getter adds nothing beyond the shared
        // create-once logic.
        if (cache27 == null)
            cache27 = new LazyValue(SeriesRangeTracker.Dispatcher().toValue());

        return cache27;
    }

    public static Brush2 getCache28() {
        if (cache28 == null)
            cache28 = new LazyValue(SeriesRangeTracker.source28().toValue());

        return cache28;
    }

    /**
     * Slot 29 uses PixelFormats(). The field, the test and the returned object all refer to
     * cache29, so only the factory call differs from its neighbours.
     */
    public static Brush2 getCache29() {
        if (cache29 == null)
            cache29 = new LazyValue(SeriesRangeTracker.PixelFormats().toValue());

        return cache29;
    }

    public static Brush2 getCache30() {
        if (cache30 == null)
            cache30 = new LazyValue(SeriesRangeTracker.source30().toValue());

        return cache30;
    }

    public static Brush2 getCache31() {
        if (cache31 == null)
            cache31 = new LazyValue(SeriesRangeTracker.source31().toValue());

        return cache31;
    }

    /**
     * Slot 32 uses Dimensions2(). It is the only named factory between slot 29 and slot 38.
     */
    public static Brush2 getCache32() {
        if (cache32 == null)
            cache32 = new LazyValue(SeriesRangeTracker.Dimensions2().toValue());

        return cache32;
    }

    public static Brush2 getCache33() {
        if (cache33 == null)
            cache33 = new LazyValue(SeriesRangeTracker.source33().toValue());

        return cache33;
    }

    public static Brush2 getCache34() {
        if (cache34 == null)
            cache34 = new LazyValue(SeriesRangeTracker.source34().toValue());

        return cache34;
    }

    public static Brush2 getCache35() {
        if (cache35 == null)
            cache35 = new LazyValue(SeriesRangeTracker.source35().toValue());

        return cache35;
    }

    public static Brush2 getCache36() {
        if (cache36 == null)
            cache36 = new LazyValue(SeriesRangeTracker.source36().toValue());

        return cache36;
    }

    public static Brush2 getCache37() {
        if (cache37 == null)
            cache37 = new LazyValue(SeriesRangeTracker.source37().toValue());

        return cache37;
    }

    /**
     * Slot 38 uses RawDataSettings2(), and slot 39 right after it uses Rectangle2(). These two are
     * the last named factories.
     */
    public static Brush2 getCache38() {
        if (cache38 == null)
            cache38 = new LazyValue(SeriesRangeTracker.RawDataSettings2().toValue());

        return cache38;
    }

    public static Brush2 getCache39() {
        if (cache39 == null)
            cache39 = new LazyValue(SeriesRangeTracker.Rectangle2().toValue());

        return cache39;
    }

    /**
     * From here to the end, getCacheN calls sourceN(), so the number should agree across the field
     * test, the factory call, the assignment and the return.
     */
    public static Brush2 getCache40() {
        if (cache40 == null)
            cache40 = new LazyValue(SeriesRangeTracker.source40().toValue());

        return cache40;
    }

    public static Brush2 getCache41() {
        if (cache41 == null)
            cache41 = new LazyValue(SeriesRangeTracker.source41().toValue());

        return cache41;
    }

    public static Brush2 getCache42() {
        if (cache42 == null)
            cache42 = new LazyValue(SeriesRangeTracker.source42().toValue());

        return cache42;
    }

    public static Brush2 getCache43() {
        if (cache43 == null)
            cache43 = new LazyValue(SeriesRangeTracker.source43().toValue());

        return cache43;
    }

    public static Brush2 getCache44() {
        if (cache44 == null)
            cache44 = new LazyValue(SeriesRangeTracker.source44().toValue());

        return cache44;
    }

    public static Brush2 getCache45() {
        if (cache45 == null)
            cache45 = new LazyValue(SeriesRangeTracker.source45().toValue());

        return cache45;
    }

    public static Brush2 getCache46() {
        if (cache46 == null)
            cache46 = new LazyValue(SeriesRangeTracker.source46().toValue());

        return cache46;
    }

    public static Brush2 getCache47() {
        if (cache47 == null)
            cache47 = new LazyValue(SeriesRangeTracker.source47().toValue());

        return cache47;
    }

    public static Brush2 getCache48() {
        if (cache48 == null)
            cache48 = new LazyValue(SeriesRangeTracker.source48().toValue());

        return cache48;
    }

    public static Brush2 getCache49() {
        if (cache49 == null)
            cache49 = new LazyValue(SeriesRangeTracker.source49().toValue());

        return cache49;
    }

    /**
     * This getter takes no parameters and has no fallback. It either returns the stored value,
     * returns a newly built one, or passes up an exception from source50() or toValue() with
     * cache50 left null.
     */
    public static Brush2 getCache50() {
        if (cache50 == null)
            cache50 = new LazyValue(SeriesRangeTracker.source50().toValue());

        return cache50;
    }

    public static Brush2 getCache51() {
        if (cache51 == null)
            cache51 = new LazyValue(SeriesRangeTracker.source51().toValue());

        return cache51;
    }

    public static Brush2 getCache52() {
        if (cache52 == null)
            cache52 = new LazyValue(SeriesRangeTracker.source52().toValue());

        return cache52;
    }

    public static Brush2 getCache53() {
        if (cache53 == null)
            cache53 = new LazyValue(SeriesRangeTracker.source53().toValue());

        return cache53;
    }

    public static Brush2 getCache54() {
        if (cache54 == null)
            cache54 = new LazyValue(SeriesRangeTracker.source54().toValue());

        return cache54;
    }

    public static Brush2 getCache55() {
        if (cache55 == null)
            cache55 = new LazyValue(SeriesRangeTracker.source55().toValue());

        return cache55;
    }

    public static Brush2 getCache56() {
        if (cache56 == null)
            cache56 = new LazyValue(SeriesRangeTracker.source56().toValue());

        return cache56;
    }

    public static Brush2 getCache57() {
        if (cache57 == null)
            cache57 = new LazyValue(SeriesRangeTracker.source57().toValue());

        return cache57;
    }

    public static Brush2 getCache58() {
        if (cache58 == null)
            cache58 = new LazyValue(SeriesRangeTracker.source58().toValue());

        return cache58;
    }

    public static Brush2 getCache59() {
        if (cache59 == null)
            cache59 = new LazyValue(SeriesRangeTracker.source59().toValue());

        return cache59;
    }

    public static Brush2 getCache60() {
        if (cache60 == null)
            cache60 = new LazyValue(SeriesRangeTracker.source60().toValue());

        return cache60;
    }

    public static Brush2 getCache61() {
        if (cache61 == null)
            cache61 = new LazyValue(SeriesRangeTracker.source61().toValue());

        return cache61;
    }

    public static Brush2 getCache62() {
        if (cache62 == null)
            cache62 = new LazyValue(SeriesRangeTracker.source62().toValue());

        return cache62;
    }

    public static Brush2 getCache63() {
        if (cache63 == null)
            cache63 = new LazyValue(SeriesRangeTracker.source63().toValue());

        return cache63;
    }

    public static Brush2 getCache64() {
        if (cache64 == null)
            cache64 = new LazyValue(SeriesRangeTracker.source64().toValue());

        return cache64;
    }

    /**
     * Slots do not share state in this class. For example, a first call to getCache65() builds
     * only slot 65, leaving cache64 and cache66 null if they were never requested.
     */
    public static Brush2 getCache65() {
        if (cache65 == null)
            cache65 = new LazyValue(SeriesRangeTracker.source65().toValue());

        return cache65;
    }

    public static Brush2 getCache66() {
        if (cache66 == null)
            cache66 = new LazyValue(SeriesRangeTracker.source66().toValue());

        return cache66;
    }

    public static Brush2 getCache67() {
        if (cache67 == null)
            cache67 = new LazyValue(SeriesRangeTracker.source67().toValue());

        return cache67;
    }

    public static Brush2 getCache68() {
        if (cache68 == null)
            cache68 = new LazyValue(SeriesRangeTracker.source68().toValue());

        return cache68;
    }

    public static Brush2 getCache69() {
        if (cache69 == null)
            cache69 = new LazyValue(SeriesRangeTracker.source69().toValue());

        return cache69;
    }

    public static Brush2 getCache70() {
        if (cache70 == null)
            cache70 = new LazyValue(SeriesRangeTracker.source70().toValue());

        return cache70;
    }

    public static Brush2 getCache71() {
        if (cache71 == null)
            cache71 = new LazyValue(SeriesRangeTracker.source71().toValue());

        return cache71;
    }

    public static Brush2 getCache72() {
        if (cache72 == null)
            cache72 = new LazyValue(SeriesRangeTracker.source72().toValue());

        return cache72;
    }

    public static Brush2 getCache73() {
        if (cache73 == null)
            cache73 = new LazyValue(SeriesRangeTracker.source73().toValue());

        return cache73;
    }

    public static Brush2 getCache74() {
        if (cache74 == null)
            cache74 = new LazyValue(SeriesRangeTracker.source74().toValue());

        return cache74;
    }

    public static Brush2 getCache75() {
        if (cache75 == null)
            cache75 = new LazyValue(SeriesRangeTracker.source75().toValue());

        return cache75;
    }

    public static Brush2 getCache76() {
        if (cache76 == null)
            cache76 = new LazyValue(SeriesRangeTracker.source76().toValue());

        return cache76;
    }

    public static Brush2 getCache77() {
        if (cache77 == null)
            cache77 = new LazyValue(SeriesRangeTracker.source77().toValue());

        return cache77;
    }

    public static Brush2 getCache78() {
        if (cache78 == null)
            cache78 = new LazyValue(SeriesRangeTracker.source78().toValue());

        return cache78;
    }

    public static Brush2 getCache79() {
        if (cache79 == null)
            cache79 = new LazyValue(SeriesRangeTracker.source79().toValue());

        return cache79;
    }

    /**
     * A slot's cost is paid only on its first request. The static fields have no initializers, so
     * loading this class builds none of the 141 values, and a slot that is never requested never
     * runs its factory.
     */
    public static Brush2 getCache80() {
        if (cache80 == null)
            cache80 = new LazyValue(SeriesRangeTracker.source80().toValue());

        return cache80;
    }

    public static Brush2 getCache81() {
        if (cache81 == null)
            cache81 = new LazyValue(SeriesRangeTracker.source81().toValue());

        return cache81;
    }

    public static Brush2 getCache82() {
        if (cache82 == null)
            cache82 = new LazyValue(SeriesRangeTracker.source82().toValue());

        return cache82;
    }

    public static Brush2 getCache83() {
        if (cache83 == null)
            cache83 = new LazyValue(SeriesRangeTracker.source83().toValue());

        return cache83;
    }

    public static Brush2 getCache84() {
        if (cache84 == null)
            cache84 = new LazyValue(SeriesRangeTracker.source84().toValue());

        return cache84;
    }

    public static Brush2 getCache85() {
        if (cache85 == null)
            cache85 = new LazyValue(SeriesRangeTracker.source85().toValue());

        return cache85;
    }

    public static Brush2 getCache86() {
        if (cache86 == null)
            cache86 = new LazyValue(SeriesRangeTracker.source86().toValue());

        return cache86;
    }

    public static Brush2 getCache87() {
        if (cache87 == null)
            cache87 = new LazyValue(SeriesRangeTracker.source87().toValue());

        return cache87;
    }

    public static Brush2 getCache88() {
        if (cache88 == null)
            cache88 = new LazyValue(SeriesRangeTracker.source88().toValue());

        return cache88;
    }

    public static Brush2 getCache89() {
        if (cache89 == null)
            cache89 = new LazyValue(SeriesRangeTracker.source89().toValue());

        return cache89;
    }

    public static Brush2 getCache90() {
        if (cache90 == null)
            cache90 = new LazyValue(SeriesRangeTracker.source90().toValue());

        return cache90;
    }

    public static Brush2 getCache91() {
        if (cache91 == null)
            cache91 = new LazyValue(SeriesRangeTracker.source91().toValue());

        return cache91;
    }

    public static Brush2 getCache92() {
        if (cache92 == null)
            cache92 = new LazyValue(SeriesRangeTracker.source92().toValue());

        return cache92;
    }

    public static Brush2 getCache93() {
        if (cache93 == null)
            cache93 = new LazyValue(SeriesRangeTracker.source93().toValue());

        return cache93;
    }

    public static Brush2 getCache94() {
        if (cache94 == null)
            cache94 = new LazyValue(SeriesRangeTracker.source94().toValue());

        return cache94;
    }

    public static Brush2 getCache95() {
        if (cache95 == null)
            cache95 = new LazyValue(SeriesRangeTracker.source95().toValue());

        return cache95;
    }

    public static Brush2 getCache96() {
        if (cache96 == null)
            cache96 = new LazyValue(SeriesRangeTracker.source96().toValue());

        return cache96;
    }

    public static Brush2 getCache97() {
        if (cache97 == null)
            cache97 = new LazyValue(SeriesRangeTracker.source97().toValue());

        return cache97;
    }

    public static Brush2 getCache98() {
        if (cache98 == null)
            cache98 = new LazyValue(SeriesRangeTracker.source98().toValue());

        return cache98;
    }

    public static Brush2 getCache99() {
        if (cache99 == null)
            cache99 = new LazyValue(SeriesRangeTracker.source99().toValue());

        return cache99;
    }

    /**
     * No copy is made on return: the object in cache100 itself goes to every caller. Any change a
     * caller makes to it through its Brush2 methods is therefore seen by every later caller of
     * getCache100().
     */
    public static Brush2 getCache100() {
        if (cache100 == null)
            cache100 = new LazyValue(SeriesRangeTracker.source100().toValue());

        return cache100;
    }

    public static Brush2 getCache101() {
        if (cache101 == null)
            cache101 = new LazyValue(SeriesRangeTracker.source101().toValue());

        return cache101;
    }

    public static Brush2 getCache102() {
        if (cache102 == null)
            cache102 = new LazyValue(SeriesRangeTracker.source102().toValue());

        return cache102;
    }

    public static Brush2 getCache103() {
        if (cache103 == null)
            cache103 = new LazyValue(SeriesRangeTracker.source103().toValue());

        return cache103;
    }

    public static Brush2 getCache104() {
        if (cache104 == null)
            cache104 = new LazyValue(SeriesRangeTracker.source104().toValue());

        return cache104;
    }

    public static Brush2 getCache105() {
        if (cache105 == null)
            cache105 = new LazyValue(SeriesRangeTracker.source105().toValue());

        return cache105;
    }

    public static Brush2 getCache106() {
        if (cache106 == null)
            cache106 = new LazyValue(SeriesRangeTracker.source106().toValue());

        return cache106;
    }

    public static Brush2 getCache107() {
        if (cache107 == null)
            cache107 = new LazyValue(SeriesRangeTracker.source107().toValue());

        return cache107;
    }

    public static Brush2 getCache108() {
        if (cache108 == null)
            cache108 = new LazyValue(SeriesRangeTracker.source108().toValue());

        return cache108;
    }

    public static Brush2 getCache109() {
        if (cache109 == null)
            cache109 = new LazyValue(SeriesRangeTracker.source109().toValue());

        return cache109;
    }

    public static Brush2 getCache110() {
        if (cache110 == null)
            cache110 = new LazyValue(SeriesRangeTracker.source110().toValue());

        return cache110;
    }

    public static Brush2 getCache111() {
        if (cache111 == null)
            cache111 = new LazyValue(SeriesRangeTracker.source111().toValue());

        return cache111;
    }

    public static Brush2 getCache112() {
        if (cache112 == null)
            cache112 = new LazyValue(SeriesRangeTracker.source112().toValue());

        return cache112;
    }

    public static Brush2 getCache113() {
        if (cache113 == null)
            cache113 = new LazyValue(SeriesRangeTracker.source113().toValue());

        return cache113;
    }

    public static Brush2 getCache114() {
        if (cache114 == null)
            cache114 = new LazyValue(SeriesRangeTracker.source114().toValue());

        return cache114;
    }

    public static Brush2 getCache115() {
        if (cache115 == null)
            cache115 = new LazyValue(SeriesRangeTracker.source115().toValue());

        return cache115;
    }

    public static Brush2 getCache116() {
        if (cache116 == null)
            cache116 = new LazyValue(SeriesRangeTracker.source116().toValue());

        return cache116;
    }

    public static Brush2 getCache117() {
        if (cache117 == null)
            cache117 = new LazyValue(SeriesRangeTracker.source117().toValue());

        return cache117;
    }

    public static Brush2 getCache118() {
        if (cache118 == null)
            cache118 = new LazyValue(SeriesRangeTracker.source118().toValue());

        return cache118;
    }

    public static Brush2 getCache119() {
        if (cache119 == null)
            cache119 = new LazyValue(SeriesRangeTracker.source119().toValue());

        return cache119;
    }

    /**
     * If code elsewhere in the package sets cache120 back to null, the next call builds a fresh
     * LazyValue from source120(). Callers that kept the earlier result would then hold a different
     * object from new callers.
     */
    public static Brush2 getCache120() {
        if (cache120 == null)
            cache120 = new LazyValue(SeriesRangeTracker.source120().toValue());

        return cache120;
    }

    public static Brush2 getCache121() {
        if (cache121 == null)
            cache121 = new LazyValue(SeriesRangeTracker.source121().toValue());

        return cache121;
    }

    public static Brush2 getCache122() {
        if (cache122 == null)
            cache122 = new LazyValue(SeriesRangeTracker.source122().toValue());

        return cache122;
    }

    public static Brush2 getCache123() {
        if (cache123 == null)
            cache123 = new LazyValue(SeriesRangeTracker.source123().toValue());

        return cache123;
    }

    public static Brush2 getCache124() {
        if (cache124 == null)
            cache124 = new LazyValue(SeriesRangeTracker.source124().toValue());

        return cache124;
    }

    public static Brush2 getCache125() {
        if (cache125 == null)
            cache125 = new LazyValue(SeriesRangeTracker.source125().toValue());

        return cache125;
    }

    public static Brush2 getCache126() {
        if (cache126 == null)
            cache126 = new LazyValue(SeriesRangeTracker.source126().toValue());

        return cache126;
    }

    public static Brush2 getCache127() {
        if (cache127 == null)
            cache127 = new LazyValue(SeriesRangeTracker.source127().toValue());

        return cache127;
    }

    public static Brush2 getCache128() {
        if (cache128 == null)
            cache128 = new LazyValue(SeriesRangeTracker.source128().toValue());

        return cache128;
    }

    public static Brush2 getCache129() {
        if (cache129 == null)
            cache129 = new LazyValue(SeriesRangeTracker.source129().toValue());

        return cache129;
    }

    public static Brush2 getCache130() {
        if (cache130 == null)
            cache130 = new LazyValue(SeriesRangeTracker.source130().toValue());

        return cache130;
    }

    public static Brush2 getCache131() {
        if (cache131 == null)
            cache131 = new LazyValue(SeriesRangeTracker.source131().toValue());

        return cache131;
    }

    public static Brush2 getCache132() {
        if (cache132 == null)
            cache132 = new LazyValue(SeriesRangeTracker.source132().toValue());

        return cache132;
    }

    public static Brush2 getCache133() {
        if (cache133 == null)
            cache133 = new LazyValue(SeriesRangeTracker.source133().toValue());

        return cache133;
    }

    public static Brush2 getCache134() {
        if (cache134 == null)
            cache134 = new LazyValue(SeriesRangeTracker.source134().toValue());

        return cache134;
    }

    public static Brush2 getCache135() {
        if (cache135 == null)
            cache135 = new LazyValue(SeriesRangeTracker.source135().toValue());

        return cache135;
    }

    public static Brush2 getCache136() {
        if (cache136 == null)
            cache136 = new LazyValue(SeriesRangeTracker.source136().toValue());

        return cache136;
    }

    public static Brush2 getCache137() {
        if (cache137 == null)
            cache137 = new LazyValue(SeriesRangeTracker.source137().toValue());

        return cache137;
    }

    public static Brush2 getCache138() {
        if (cache138 == null)
            cache138 = new LazyValue(SeriesRangeTracker.source138().toValue());

        return cache138;
    }

    public static Brush2 getCache139() {
        if (cache139 == null)
            cache139 = new LazyValue(SeriesRangeTracker.source139().toValue());

        return cache139;
    }

    public static Brush2 getCache140() {
        if (cache140 == null)
            cache140 = new LazyValue(SeriesRangeTracker.source140().toValue());

        return cache140;
    }

    /**
     * The last getter pairs with cache141 and source141(). Like every getter here, it returns the
     * same object on each call once a first call has succeeded.
     */
    public static Brush2 getCache141() {
        // Null check for the final slot. The first successful pass stores the wrapped value, and
        // after that this branch is skipped until the field is null again.
        if (cache141 == null)
            cache141 = new LazyValue(SeriesRangeTracker.source141().toValue());

        return cache141;
    }
}
