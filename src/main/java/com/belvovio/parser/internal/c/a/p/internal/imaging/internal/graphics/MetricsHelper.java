/*
 * Keeps a fixed set of shared Pen2 objects, one per named ArgbColor, reached through numbered
 * static getters. Each getter tests its own static field. Only when that field is null does it
 * build a pen from the color's ARGB int, store it, and clear the pen's mutable flag. Every later
 * call skips the build and returns the stored object. The 141 fields are the class's only state,
 * and each is read and written by exactly one getter, so the getters never affect one another. No
 * call order is needed: any getter may run first, and a color that is never asked for never gets a
 * pen.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

/**
 * Holds one read-only pen per predefined color; each pen is created on first request.
 */
public final class MetricsHelper {

    /**
     * The constructor is private and empty, and nothing in the class calls it, so no instance is
     * ever made; every member is static and is reached through the class name.
     */
    private MetricsHelper() {

    }

    /**
     * _pen1 starts as null and is written only inside getDefaultInstance1, when that getter finds
     * it null. Nothing in this class sets any of these fields back to null, so once a pen is
     * stored it stays reachable from the class for as long as the class is loaded.
     */
    private static Pen2 _pen1;
    /**
     * _pen2 through _pen141 follow the same rule as _pen1: _penN is read and written by
     * getDefaultInstanceN alone. A getter that read another getter's field would hand out a pen of
     * the other color once that field was filled.
     */
    private static Pen2 _pen2;
    private static Pen2 _pen3;
    private static Pen2 _pen4;
    private static Pen2 _pen5;
    private static Pen2 _pen6;
    private static Pen2 _pen7;
    private static Pen2 _pen8;
    private static Pen2 _pen9;
    private static Pen2 _pen10;
    private static Pen2 _pen11;
    private static Pen2 _pen12;
    private static Pen2 _pen13;
    private static Pen2 _pen14;
    private static Pen2 _pen15;
    private static Pen2 _pen16;
    private static Pen2 _pen17;
    private static Pen2 _pen18;
    private static Pen2 _pen19;
    private static Pen2 _pen20;
    private static Pen2 _pen21;
    private static Pen2 _pen22;
    private static Pen2 _pen23;
    private static Pen2 _pen24;
    private static Pen2 _pen25;
    private static Pen2 _pen26;
    private static Pen2 _pen27;
    private static Pen2 _pen28;
    private static Pen2 _pen29;
    private static Pen2 _pen30;
    private static Pen2 _pen31;
    private static Pen2 _pen32;
    private static Pen2 _pen33;
    private static Pen2 _pen34;
    private static Pen2 _pen35;
    private static Pen2 _pen36;
    private static Pen2 _pen37;
    private static Pen2 _pen38;
    private static Pen2 _pen39;
    private static Pen2 _pen40;
    private static Pen2 _pen41;
    private static Pen2 _pen42;
    private static Pen2 _pen43;
    private static Pen2 _pen44;
    private static Pen2 _pen45;
    private static Pen2 _pen46;
    private static Pen2 _pen47;
    private static Pen2 _pen48;
    private static Pen2 _pen49;
    private static Pen2 _pen50;
    private static Pen2 _pen51;
    private static Pen2 _pen52;
    private static Pen2 _pen53;
    private static Pen2 _pen54;
    private static Pen2 _pen55;
    private static Pen2 _pen56;
    private static Pen2 _pen57;
    private static Pen2 _pen58;
    private static Pen2 _pen59;
    private static Pen2 _pen60;
    private static Pen2 _pen61;
    private static Pen2 _pen62;
    private static Pen2 _pen63;
    private static Pen2 _pen64;
    private static Pen2 _pen65;
    private static Pen2 _pen66;
    private static Pen2 _pen67;
    private static Pen2 _pen68;
    private static Pen2 _pen69;
    private static Pen2 _pen70;
    private static Pen2 _pen71;
    private static Pen2 _pen72;
    private static Pen2 _pen73;
    private static Pen2 _pen74;
    private static Pen2 _pen75;
    private static Pen2 _pen76;
    private static Pen2 _pen77;
    private static Pen2 _pen78;
    private static Pen2 _pen79;
    private static Pen2 _pen80;
    private static Pen2 _pen81;
    private static Pen2 _pen82;
    private static Pen2 _pen83;
    private static Pen2 _pen84;
    private static Pen2 _pen85;
    private static Pen2 _pen86;
    private static Pen2 _pen87;
    private static Pen2 _pen88;
    private static Pen2 _pen89;
    private static Pen2 _pen90;
    private static Pen2 _pen91;
    private static Pen2 _pen92;
    private static Pen2 _pen93;
    private static Pen2 _pen94;
    private static Pen2 _pen95;
    private static Pen2 _pen96;
    private static Pen2 _pen97;
    private static Pen2 _pen98;
    private static Pen2 _pen99;
    private static Pen2 _pen100;
    private static Pen2 _pen101;
    private static Pen2 _pen102;
    private static Pen2 _pen103;
    private static Pen2 _pen104;
    private static Pen2 _pen105;
    private static Pen2 _pen106;
    private static Pen2 _pen107;
    private static Pen2 _pen108;
    private static Pen2 _pen109;
    private static Pen2 _pen110;
    private static Pen2 _pen111;
    private static Pen2 _pen112;
    private static Pen2 _pen113;
    private static Pen2 _pen114;
    private static Pen2 _pen115;
    private static Pen2 _pen116;
    private static Pen2 _pen117;
    private static Pen2 _pen118;
    private static Pen2 _pen119;
    private static Pen2 _pen120;
    private static Pen2 _pen121;
    private static Pen2 _pen122;
    private static Pen2 _pen123;
    private static Pen2 _pen124;
    private static Pen2 _pen125;
    private static Pen2 _pen126;
    private static Pen2 _pen127;
    private static Pen2 _pen128;
    private static Pen2 _pen129;
    private static Pen2 _pen130;
    private static Pen2 _pen131;
    private static Pen2 _pen132;
    private static Pen2 _pen133;
    private static Pen2 _pen134;
    private static Pen2 _pen135;
    private static Pen2 _pen136;
    private static Pen2 _pen137;
    private static Pen2 _pen138;
    private static Pen2 _pen139;
    private static Pen2 _pen140;
    /**
     * _pen141 is the last cache field and pairs with getDefaultInstance141. Adding a color here
     * means adding both a new field and a getter that touches only that field, keeping the
     * one-field-per-getter pairing the rest of the class relies on.
     */
    private static Pen2 _pen141;


    /**
     * Returns the shared AliceBlue pen. On the first call _pen1 is null, so the pen is built from
     * ArgbColor.getAliceBlue().getArgb(), stored and flagged. On the second call the null test
     * fails and the same object comes back, so two results compared with == are identical.
     */
    public static Pen2 getDefaultInstance1() {
        // The null test is the only marker of whether the pen exists. There is no separate
        // initialized flag, so any non-null field is taken as a finished pen and returned as is.
        if (_pen1 == null) {
            // The new pen goes into the field before its flag is cleared. If
            // ArgbColor.getAliceBlue(), getArgb() or the Pen2 constructor throws, the assignment
            // never happens, _pen1 stays null, and the next call tries the whole build again.
            _pen1 = new Pen2(ArgbColor.getAliceBlue().getArgb());
            // mutable is cleared only on this creation path, on the object the field now holds.
            // The return below reads that same field, so the caller of this first call gets the
            // pen with the flag already set to false.
            _pen1.mutable = false;
        }
        // Returns the field itself rather than a new Pen2, so every caller of getDefaultInstance1
        // holds a reference to one shared object.
        return _pen1;
    }

    public static Pen2 getDefaultInstance2() {
        if (_pen2 == null) {
            // Pen2 is given only the int from getArgb(), not the ArgbColor object itself, so the
            // pen is built from that packed value alone.
            _pen2 = new Pen2(ArgbColor.getAntiqueWhite().getArgb());
            _pen2.mutable = false;
        }
        return _pen2;
    }

    public static Pen2 getDefaultInstance3() {
        if (_pen3 == null) {
            // getDefaultInstance3 and getDefaultInstance21 call different ArgbColor getters and
            // fill separate fields. They therefore return two distinct Pen2 objects even if the
            // two colors give equal ARGB ints, and == between their results is false.
            _pen3 = new Pen2(ArgbColor.getAqua().getArgb());
            _pen3.mutable = false;
        }
        return _pen3;
    }

    public static Pen2 getDefaultInstance4() {
        if (_pen4 == null) {
            _pen4 = new Pen2(ArgbColor.getAquamarine().getArgb());
            _pen4.mutable = false;
        }
        return _pen4;
    }

    public static Pen2 getDefaultInstance5() {
        if (_pen5 == null) {
            _pen5 = new Pen2(ArgbColor.getAzure().getArgb());
            _pen5.mutable = false;
        }
        return _pen5;
    }

    public static Pen2 getDefaultInstance6() {
        if (_pen6 == null) {
            _pen6 = new Pen2(ArgbColor.getBeige().getArgb());
            _pen6.mutable = false;
        }
        return _pen6;
    }

    public static Pen2 getDefaultInstance7() {
        if (_pen7 == null) {
            _pen7 = new Pen2(ArgbColor.getBisque().getArgb());
            _pen7.mutable = false;
        }
        return _pen7;
    }

    public static Pen2 getDefaultInstance8() {
        if (_pen8 == null) {
            // Trace for black: the first call finds _pen8 null, builds new
            // Pen2(ArgbColor.getBlack().getArgb()), stores it in _pen8, sets its mutable to false
            // and returns it. A second call finds _pen8 set and returns that same object without
            // calling ArgbColor again.
            _pen8 = new Pen2(ArgbColor.getBlack().getArgb());
            _pen8.mutable = false;
        }
        return _pen8;
    }

    public static Pen2 getDefaultInstance9() {
        if (_pen9 == null) {
            _pen9 = new Pen2(ArgbColor.getBlanchedAlmond().getArgb());
            _pen9.mutable = false;
        }
        return _pen9;
    }

    public static Pen2 getDefaultInstance10() {
        if (_pen10 == null) {
            // Blue is number 10, DarkBlue 22, LightBlue 64 and MediumBlue 83. The number in a
            // getter's name is its only key, and the color that number yields is fixed only by the
            // ArgbColor call in that getter's body.
            _pen10 = new Pen2(ArgbColor.getBlue().getArgb());
            _pen10.mutable = false;
        }
        return _pen10;
    }

    public static Pen2 getDefaultInstance11() {
        if (_pen11 == null) {
            _pen11 = new Pen2(ArgbColor.getBlueViolet().getArgb());
            _pen11.mutable = false;
        }
        return _pen11;
    }

    public static Pen2 getDefaultInstance12() {
        if (_pen12 == null) {
            _pen12 = new Pen2(ArgbColor.getBrown().getArgb());
            _pen12.mutable = false;
        }
        return _pen12;
    }

    public static Pen2 getDefaultInstance13() {
        if (_pen13 == null) {
            _pen13 = new Pen2(ArgbColor.getBurlyWood().getArgb());
            _pen13.mutable = false;
        }
        return _pen13;
    }

    public static Pen2 getDefaultInstance14() {
        if (_pen14 == null) {
            _pen14 = new Pen2(ArgbColor.getCadetBlue().getArgb());
            _pen14.mutable = false;
        }
        return _pen14;
    }

    public static Pen2 getDefaultInstance15() {
        if (_pen15 == null) {
            _pen15 = new Pen2(ArgbColor.getChartreuse().getArgb());
            _pen15.mutable = false;
        }
        return _pen15;
    }

    public static Pen2 getDefaultInstance16() {
        if (_pen16 == null) {
            _pen16 = new Pen2(ArgbColor.getChocolate().getArgb());
            _pen16.mutable = false;
        }
        return _pen16;
    }

    public static Pen2 getDefaultInstance17() {
        if (_pen17 == null) {
            _pen17 = new Pen2(ArgbColor.getCoral().getArgb());
            _pen17.mutable = false;
        }
        return _pen17;
    }

    public static Pen2 getDefaultInstance18() {
        if (_pen18 == null) {
            _pen18 = new Pen2(ArgbColor.getCornflowerBlue().getArgb());
            _pen18.mutable = false;
        }
        return _pen18;
    }

    public static Pen2 getDefaultInstance19() {
        if (_pen19 == null) {
            _pen19 = new Pen2(ArgbColor.getCornsilk().getArgb());
            _pen19.mutable = false;
        }
        return _pen19;
    }

    public static Pen2 getDefaultInstance20() {
        if (_pen20 == null) {
            _pen20 = new Pen2(ArgbColor.getCrimson().getArgb());
            _pen20.mutable = false;
        }
        return _pen20;
    }

    public static Pen2 getDefaultInstance21() {
        if (_pen21 == null) {
            // Cyan is number 21. Because Aqua at 3 has its own field, calling this getter first
            // does not make getDefaultInstance3 any cheaper; that getter still builds its own pen
            // on its first call.
            _pen21 = new Pen2(ArgbColor.getCyan().getArgb());
            _pen21.mutable = false;
        }
        return _pen21;
    }

    public static Pen2 getDefaultInstance22() {
        if (_pen22 == null) {
            _pen22 = new Pen2(ArgbColor.getDarkBlue().getArgb());
            _pen22.mutable = false;
        }
        return _pen22;
    }

    public static Pen2 getDefaultInstance23() {
        if (_pen23 == null) {
            _pen23 = new Pen2(ArgbColor.getDarkCyan().getArgb());
            _pen23.mutable = false;
        }
        return _pen23;
    }

    public static Pen2 getDefaultInstance24() {
        if (_pen24 == null) {
            _pen24 = new Pen2(ArgbColor.getDarkGoldenRod().getArgb());
            _pen24.mutable = false;
        }
        return _pen24;
    }

    public static Pen2 getDefaultInstance25() {
        if (_pen25 == null) {
            _pen25 = new Pen2(ArgbColor.getDarkGray().getArgb());
            _pen25.mutable = false;
        }
        return _pen25;
    }

    public static Pen2 getDefaultInstance26() {
        if (_pen26 == null) {
            _pen26 = new Pen2(ArgbColor.getDarkGreen().getArgb());
            _pen26.mutable = false;
        }
        return _pen26;
    }

    public static Pen2 getDefaultInstance27() {
        if (_pen27 == null) {
            _pen27 = new Pen2(ArgbColor.getDarkKhaki().getArgb());
            _pen27.mutable = false;
        }
        return _pen27;
    }

    public static Pen2 getDefaultInstance28() {
        if (_pen28 == null) {
            _pen28 = new Pen2(ArgbColor.getDarkMagenta().getArgb());
            _pen28.mutable = false;
        }
        return _pen28;
    }

    public static Pen2 getDefaultInstance29() {
        if (_pen29 == null) {
            _pen29 = new Pen2(ArgbColor.getDarkOliveGreen().getArgb());
            _pen29.mutable = false;
        }
        return _pen29;
    }

    public static Pen2 getDefaultInstance30() {
        if (_pen30 == null) {
            _pen30 = new Pen2(ArgbColor.getDarkOrange().getArgb());
            _pen30.mutable = false;
        }
        return _pen30;
    }

    public static Pen2 getDefaultInstance31() {
        if (_pen31 == null) {
            _pen31 = new Pen2(ArgbColor.getDarkOrchid().getArgb());
            _pen31.mutable = false;
        }
        return _pen31;
    }

    public static Pen2 getDefaultInstance32() {
        if (_pen32 == null) {
            _pen32 = new Pen2(ArgbColor.getDarkRed().getArgb());
            _pen32.mutable = false;
        }
        return _pen32;
    }

    public static Pen2 getDefaultInstance33() {
        if (_pen33 == null) {
            _pen33 = new Pen2(ArgbColor.getDarkSalmon().getArgb());
            _pen33.mutable = false;
        }
        return _pen33;
    }

    public static Pen2 getDefaultInstance34() {
        if (_pen34 == null) {
            _pen34 = new Pen2(ArgbColor.getDarkSeaGreen().getArgb());
            _pen34.mutable = false;
        }
        return _pen34;
    }

    public static Pen2 getDefaultInstance35() {
        if (_pen35 == null) {
            _pen35 = new Pen2(ArgbColor.getDarkSlateBlue().getArgb());
            _pen35.mutable = false;
        }
        return _pen35;
    }

    public static Pen2 getDefaultInstance36() {
        if (_pen36 == null) {
            // The getter bodies differ only in the N of _penN and the ArgbColor getter they call.
            // A change to how pens are built, such as another field to set after construction, has
            // to be made in all 141 bodies to keep the palette uniform.
            _pen36 = new Pen2(ArgbColor.getDarkSlateGray().getArgb());
            _pen36.mutable = false;
        }
        return _pen36;
    }

    public static Pen2 getDefaultInstance37() {
        if (_pen37 == null) {
            _pen37 = new Pen2(ArgbColor.getDarkTurquoise().getArgb());
            _pen37.mutable = false;
        }
        return _pen37;
    }

    public static Pen2 getDefaultInstance38() {
        if (_pen38 == null) {
            _pen38 = new Pen2(ArgbColor.getDarkViolet().getArgb());
            _pen38.mutable = false;
        }
        return _pen38;
    }

    public static Pen2 getDefaultInstance39() {
        if (_pen39 == null) {
            _pen39 = new Pen2(ArgbColor.getDeepPink().getArgb());
            _pen39.mutable = false;
        }
        return _pen39;
    }

    public static Pen2 getDefaultInstance40() {
        if (_pen40 == null) {
            // getArgb() is read once, during the build. Later calls never call
            // ArgbColor.getDeepSkyBlue() again, so the pen keeps the int it was built from for as
            // long as _pen40 holds it.
            _pen40 = new Pen2(ArgbColor.getDeepSkyBlue().getArgb());
            _pen40.mutable = false;
        }
        return _pen40;
    }

    public static Pen2 getDefaultInstance41() {
        if (_pen41 == null) {
            _pen41 = new Pen2(ArgbColor.getDimGray().getArgb());
            _pen41.mutable = false;
        }
        return _pen41;
    }

    public static Pen2 getDefaultInstance42() {
        if (_pen42 == null) {
            _pen42 = new Pen2(ArgbColor.getDodgerBlue().getArgb());
            _pen42.mutable = false;
        }
        return _pen42;
    }

    public static Pen2 getDefaultInstance43() {
        if (_pen43 == null) {
            _pen43 = new Pen2(ArgbColor.getFirebrick().getArgb());
            _pen43.mutable = false;
        }
        return _pen43;
    }

    public static Pen2 getDefaultInstance44() {
        if (_pen44 == null) {
            _pen44 = new Pen2(ArgbColor.getFloralWhite().getArgb());
            _pen44.mutable = false;
        }
        return _pen44;
    }

    public static Pen2 getDefaultInstance45() {
        if (_pen45 == null) {
            _pen45 = new Pen2(ArgbColor.getForestGreen().getArgb());
            _pen45.mutable = false;
        }
        return _pen45;
    }

    public static Pen2 getDefaultInstance46() {
        if (_pen46 == null) {
            _pen46 = new Pen2(ArgbColor.getFuchsia().getArgb());
            _pen46.mutable = false;
        }
        return _pen46;
    }

    public static Pen2 getDefaultInstance47() {
        if (_pen47 == null) {
            _pen47 = new Pen2(ArgbColor.getGainsboro().getArgb());
            _pen47.mutable = false;
        }
        return _pen47;
    }

    public static Pen2 getDefaultInstance48() {
        if (_pen48 == null) {
            _pen48 = new Pen2(ArgbColor.getGhostWhite().getArgb());
            _pen48.mutable = false;
        }
        return _pen48;
    }

    public static Pen2 getDefaultInstance49() {
        if (_pen49 == null) {
            _pen49 = new Pen2(ArgbColor.getGold().getArgb());
            _pen49.mutable = false;
        }
        return _pen49;
    }

    public static Pen2 getDefaultInstance50() {
        if (_pen50 == null) {
            _pen50 = new Pen2(ArgbColor.getGoldenRod().getArgb());
            _pen50.mutable = false;
        }
        return _pen50;
    }

    public static Pen2 getDefaultInstance51() {
        if (_pen51 == null) {
            // _pen51 is filled independently of _pen25 (DarkGray) and _pen41 (DimGray). Asking for
            // Gray builds no other gray; each costs one Pen2 only when its own getter runs.
            _pen51 = new Pen2(ArgbColor.getGray().getArgb());
            _pen51.mutable = false;
        }
        return _pen51;
    }

    public static Pen2 getDefaultInstance52() {
        if (_pen52 == null) {
            _pen52 = new Pen2(ArgbColor.getGreen().getArgb());
            _pen52.mutable = false;
        }
        return _pen52;
    }

    public static Pen2 getDefaultInstance53() {
        if (_pen53 == null) {
            _pen53 = new Pen2(ArgbColor.getGreenYellow().getArgb());
            _pen53.mutable = false;
        }
        return _pen53;
    }

    public static Pen2 getDefaultInstance54() {
        if (_pen54 == null) {
            _pen54 = new Pen2(ArgbColor.getHoneydew().getArgb());
            _pen54.mutable = false;
        }
        return _pen54;
    }

    public static Pen2 getDefaultInstance55() {
        if (_pen55 == null) {
            _pen55 = new Pen2(ArgbColor.getHotPink().getArgb());
            _pen55.mutable = false;
        }
        return _pen55;
    }

    public static Pen2 getDefaultInstance56() {
        if (_pen56 == null) {
            _pen56 = new Pen2(ArgbColor.getIndianRed().getArgb());
            _pen56.mutable = false;
        }
        return _pen56;
    }

    public static Pen2 getDefaultInstance57() {
        if (_pen57 == null) {
            // Only the pens actually requested are ever allocated. If a run calls only
            // getDefaultInstance57, the other 140 fields stay null and hold no Pen2 at all.
            _pen57 = new Pen2(ArgbColor.getIndigo().getArgb());
            _pen57.mutable = false;
        }
        return _pen57;
    }

    public static Pen2 getDefaultInstance58() {
        if (_pen58 == null) {
            _pen58 = new Pen2(ArgbColor.getIvory().getArgb());
            _pen58.mutable = false;
        }
        return _pen58;
    }

    public static Pen2 getDefaultInstance59() {
        if (_pen59 == null) {
            _pen59 = new Pen2(ArgbColor.getKhaki().getArgb());
            _pen59.mutable = false;
        }
        return _pen59;
    }

    public static Pen2 getDefaultInstance60() {
        if (_pen60 == null) {
            _pen60 = new Pen2(ArgbColor.getLavender().getArgb());
            _pen60.mutable = false;
        }
        return _pen60;
    }

    public static Pen2 getDefaultInstance61() {
        if (_pen61 == null) {
            _pen61 = new Pen2(ArgbColor.getLavenderBlush().getArgb());
            _pen61.mutable = false;
        }
        return _pen61;
    }

    public static Pen2 getDefaultInstance62() {
        if (_pen62 == null) {
            _pen62 = new Pen2(ArgbColor.getLawnGreen().getArgb());
            _pen62.mutable = false;
        }
        return _pen62;
    }

    public static Pen2 getDefaultInstance63() {
        if (_pen63 == null) {
            _pen63 = new Pen2(ArgbColor.getLemonChiffon().getArgb());
            _pen63.mutable = false;
        }
        return _pen63;
    }

    public static Pen2 getDefaultInstance64() {
        if (_pen64 == null) {
            _pen64 = new Pen2(ArgbColor.getLightBlue().getArgb());
            _pen64.mutable = false;
        }
        return _pen64;
    }

    public static Pen2 getDefaultInstance65() {
        if (_pen65 == null) {
            _pen65 = new Pen2(ArgbColor.getLightCoral().getArgb());
            _pen65.mutable = false;
        }
        return _pen65;
    }

    public static Pen2 getDefaultInstance66() {
        if (_pen66 == null) {
            _pen66 = new Pen2(ArgbColor.getLightCyan().getArgb());
            _pen66.mutable = false;
        }
        return _pen66;
    }

    public static Pen2 getDefaultInstance67() {
        if (_pen67 == null) {
            _pen67 = new Pen2(ArgbColor.getLightGoldenRodYellow().getArgb());
            _pen67.mutable = false;
        }
        return _pen67;
    }

    public static Pen2 getDefaultInstance68() {
        if (_pen68 == null) {
            _pen68 = new Pen2(ArgbColor.getLightGreen().getArgb());
            _pen68.mutable = false;
        }
        return _pen68;
    }

    public static Pen2 getDefaultInstance69() {
        if (_pen69 == null) {
            // LightGray is number 69, one after LightGreen at 68, so the numbers do not follow
            // strict alphabetical order of the color names. Find a color's number by reading the
            // getter bodies, not by counting names.
            _pen69 = new Pen2(ArgbColor.getLightGray().getArgb());
            _pen69.mutable = false;
        }
        return _pen69;
    }

    public static Pen2 getDefaultInstance70() {
        if (_pen70 == null) {
            _pen70 = new Pen2(ArgbColor.getLightPink().getArgb());
            _pen70.mutable = false;
        }
        return _pen70;
    }

    public static Pen2 getDefaultInstance71() {
        if (_pen71 == null) {
            _pen71 = new Pen2(ArgbColor.getLightSalmon().getArgb());
            _pen71.mutable = false;
        }
        return _pen71;
    }

    public static Pen2 getDefaultInstance72() {
        if (_pen72 == null) {
            _pen72 = new Pen2(ArgbColor.getLightSeaGreen().getArgb());
            _pen72.mutable = false;
        }
        return _pen72;
    }

    public static Pen2 getDefaultInstance73() {
        if (_pen73 == null) {
            _pen73 = new Pen2(ArgbColor.getLightSkyBlue().getArgb());
            _pen73.mutable = false;
        }
        return _pen73;
    }

    public static Pen2 getDefaultInstance74() {
        if (_pen74 == null) {
            _pen74 = new Pen2(ArgbColor.getLightSlateGray().getArgb());
            _pen74.mutable = false;
        }
        return _pen74;
    }

    public static Pen2 getDefaultInstance75() {
        if (_pen75 == null) {
            _pen75 = new Pen2(ArgbColor.getLightSteelBlue().getArgb());
            _pen75.mutable = false;
        }
        return _pen75;
    }

    public static Pen2 getDefaultInstance76() {
        if (_pen76 == null) {
            _pen76 = new Pen2(ArgbColor.getLightYellow().getArgb());
            _pen76.mutable = false;
        }
        return _pen76;
    }

    public static Pen2 getDefaultInstance77() {
        if (_pen77 == null) {
            _pen77 = new Pen2(ArgbColor.getLime().getArgb());
            _pen77.mutable = false;
        }
        return _pen77;
    }

    public static Pen2 getDefaultInstance78() {
        if (_pen78 == null) {
            _pen78 = new Pen2(ArgbColor.getLimeGreen().getArgb());
            _pen78.mutable = false;
        }
        return _pen78;
    }

    public static Pen2 getDefaultInstance79() {
        if (_pen79 == null) {
            _pen79 = new Pen2(ArgbColor.getLinen().getArgb());
            _pen79.mutable = false;
        }
        return _pen79;
    }

    public static Pen2 getDefaultInstance80() {
        if (_pen80 == null) {
            // Magenta at 80 and Fuchsia at 46 follow the same rule as Cyan and Aqua: separate
            // fields, separate objects, one build each.
            _pen80 = new Pen2(ArgbColor.getMagenta().getArgb());
            _pen80.mutable = false;
        }
        return _pen80;
    }

    public static Pen2 getDefaultInstance81() {
        if (_pen81 == null) {
            _pen81 = new Pen2(ArgbColor.getMaroon().getArgb());
            _pen81.mutable = false;
        }
        return _pen81;
    }

    public static Pen2 getDefaultInstance82() {
        if (_pen82 == null) {
            _pen82 = new Pen2(ArgbColor.getMediumAquamarine().getArgb());
            _pen82.mutable = false;
        }
        return _pen82;
    }

    public static Pen2 getDefaultInstance83() {
        if (_pen83 == null) {
            _pen83 = new Pen2(ArgbColor.getMediumBlue().getArgb());
            _pen83.mutable = false;
        }
        return _pen83;
    }

    public static Pen2 getDefaultInstance84() {
        if (_pen84 == null) {
            _pen84 = new Pen2(ArgbColor.getMediumOrchid().getArgb());
            _pen84.mutable = false;
        }
        return _pen84;
    }

    public static Pen2 getDefaultInstance85() {
        if (_pen85 == null) {
            _pen85 = new Pen2(ArgbColor.getMediumPurple().getArgb());
            _pen85.mutable = false;
        }
        return _pen85;
    }

    public static Pen2 getDefaultInstance86() {
        if (_pen86 == null) {
            _pen86 = new Pen2(ArgbColor.getMediumSeaGreen().getArgb());
            _pen86.mutable = false;
        }
        return _pen86;
    }

    public static Pen2 getDefaultInstance87() {
        if (_pen87 == null) {
            _pen87 = new Pen2(ArgbColor.getMediumSlateBlue().getArgb());
            _pen87.mutable = false;
        }
        return _pen87;
    }

    public static Pen2 getDefaultInstance88() {
        if (_pen88 == null) {
            _pen88 = new Pen2(ArgbColor.getMediumSpringGreen().getArgb());
            _pen88.mutable = false;
        }
        return _pen88;
    }

    public static Pen2 getDefaultInstance89() {
        if (_pen89 == null) {
            _pen89 = new Pen2(ArgbColor.getMediumTurquoise().getArgb());
            _pen89.mutable = false;
        }
        return _pen89;
    }

    public static Pen2 getDefaultInstance90() {
        if (_pen90 == null) {
            _pen90 = new Pen2(ArgbColor.getMediumVioletRed().getArgb());
            _pen90.mutable = false;
        }
        return _pen90;
    }

    public static Pen2 getDefaultInstance91() {
        if (_pen91 == null) {
            _pen91 = new Pen2(ArgbColor.getMidnightBlue().getArgb());
            _pen91.mutable = false;
        }
        return _pen91;
    }

    public static Pen2 getDefaultInstance92() {
        if (_pen92 == null) {
            // Because _pen92 is static, this one pen is shared by every caller that uses this
            // loaded class. It is not per thread, per document or per drawing.
            _pen92 = new Pen2(ArgbColor.getMintCream().getArgb());
            _pen92.mutable = false;
        }
        return _pen92;
    }

    public static Pen2 getDefaultInstance93() {
        if (_pen93 == null) {
            _pen93 = new Pen2(ArgbColor.getMistyRose().getArgb());
            _pen93.mutable = false;
        }
        return _pen93;
    }

    public static Pen2 getDefaultInstance94() {
        if (_pen94 == null) {
            _pen94 = new Pen2(ArgbColor.getMoccasin().getArgb());
            _pen94.mutable = false;
        }
        return _pen94;
    }

    public static Pen2 getDefaultInstance95() {
        if (_pen95 == null) {
            _pen95 = new Pen2(ArgbColor.getNavajoWhite().getArgb());
            _pen95.mutable = false;
        }
        return _pen95;
    }

    public static Pen2 getDefaultInstance96() {
        if (_pen96 == null) {
            _pen96 = new Pen2(ArgbColor.getNavy().getArgb());
            _pen96.mutable = false;
        }
        return _pen96;
    }

    public static Pen2 getDefaultInstance97() {
        if (_pen97 == null) {
            _pen97 = new Pen2(ArgbColor.getOldLace().getArgb());
            _pen97.mutable = false;
        }
        return _pen97;
    }

    public static Pen2 getDefaultInstance98() {
        if (_pen98 == null) {
            _pen98 = new Pen2(ArgbColor.getOlive().getArgb());
            _pen98.mutable = false;
        }
        return _pen98;
    }

    public static Pen2 getDefaultInstance99() {
        if (_pen99 == null) {
            _pen99 = new Pen2(ArgbColor.getOliveDrab().getArgb());
            _pen99.mutable = false;
        }
        return _pen99;
    }

    public static Pen2 getDefaultInstance100() {
        if (_pen100 == null) {
            // Calling getDefaultInstance100 and then getDefaultInstance101 fills _pen100 and then
            // _pen101. The second call reads and writes only _pen101, so it neither rebuilds nor
            // replaces the Orange pen.
            _pen100 = new Pen2(ArgbColor.getOrange().getArgb());
            _pen100.mutable = false;
        }
        return _pen100;
    }

    public static Pen2 getDefaultInstance101() {
        if (_pen101 == null) {
            _pen101 = new Pen2(ArgbColor.getOrangeRed().getArgb());
            _pen101.mutable = false;
        }
        return _pen101;
    }

    public static Pen2 getDefaultInstance102() {
        if (_pen102 == null) {
            _pen102 = new Pen2(ArgbColor.getOrchid().getArgb());
            _pen102.mutable = false;
        }
        return _pen102;
    }

    public static Pen2 getDefaultInstance103() {
        if (_pen103 == null) {
            _pen103 = new Pen2(ArgbColor.getPaleGoldenRod().getArgb());
            _pen103.mutable = false;
        }
        return _pen103;
    }

    public static Pen2 getDefaultInstance104() {
        if (_pen104 == null) {
            _pen104 = new Pen2(ArgbColor.getPaleGreen().getArgb());
            _pen104.mutable = false;
        }
        return _pen104;
    }

    public static Pen2 getDefaultInstance105() {
        if (_pen105 == null) {
            _pen105 = new Pen2(ArgbColor.getPaleTurquoise().getArgb());
            _pen105.mutable = false;
        }
        return _pen105;
    }

    public static Pen2 getDefaultInstance106() {
        if (_pen106 == null) {
            _pen106 = new Pen2(ArgbColor.getPaleVioletRed().getArgb());
            _pen106.mutable = false;
        }
        return _pen106;
    }

    public static Pen2 getDefaultInstance107() {
        if (_pen107 == null) {
            _pen107 = new Pen2(ArgbColor.getPapayaWhip().getArgb());
            _pen107.mutable = false;
        }
        return _pen107;
    }

    public static Pen2 getDefaultInstance108() {
        if (_pen108 == null) {
            _pen108 = new Pen2(ArgbColor.getPeachPuff().getArgb());
            // mutable is cleared only here at build time, and no code in this class sets it back
            // to true. A caller that needs a pen whose mutable flag is true has to construct its
            // own Pen2 rather than reuse _pen108.
            _pen108.mutable = false;
        }
        return _pen108;
    }

    public static Pen2 getDefaultInstance109() {
        if (_pen109 == null) {
            _pen109 = new Pen2(ArgbColor.getPeru().getArgb());
            _pen109.mutable = false;
        }
        return _pen109;
    }

    public static Pen2 getDefaultInstance110() {
        if (_pen110 == null) {
            _pen110 = new Pen2(ArgbColor.getPink().getArgb());
            _pen110.mutable = false;
        }
        return _pen110;
    }

    public static Pen2 getDefaultInstance111() {
        if (_pen111 == null) {
            _pen111 = new Pen2(ArgbColor.getPlum().getArgb());
            _pen111.mutable = false;
        }
        return _pen111;
    }

    public static Pen2 getDefaultInstance112() {
        if (_pen112 == null) {
            _pen112 = new Pen2(ArgbColor.getPowderBlue().getArgb());
            _pen112.mutable = false;
        }
        return _pen112;
    }

    public static Pen2 getDefaultInstance113() {
        if (_pen113 == null) {
            _pen113 = new Pen2(ArgbColor.getPurple().getArgb());
            _pen113.mutable = false;
        }
        return _pen113;
    }

    public static Pen2 getDefaultInstance114() {
        if (_pen114 == null) {
            // Red is number 114. Like every getter here it takes no arguments, so there is no
            // input to reject. It can throw only from ArgbColor.getRed(), getArgb() or the Pen2
            // constructor, and after such a throw _pen114 stays null.
            _pen114 = new Pen2(ArgbColor.getRed().getArgb());
            _pen114.mutable = false;
        }
        return _pen114;
    }

    public static Pen2 getDefaultInstance115() {
        if (_pen115 == null) {
            _pen115 = new Pen2(ArgbColor.getRosyBrown().getArgb());
            _pen115.mutable = false;
        }
        return _pen115;
    }

    public static Pen2 getDefaultInstance116() {
        if (_pen116 == null) {
            _pen116 = new Pen2(ArgbColor.getRoyalBlue().getArgb());
            _pen116.mutable = false;
        }
        return _pen116;
    }

    public static Pen2 getDefaultInstance117() {
        if (_pen117 == null) {
            _pen117 = new Pen2(ArgbColor.getSaddleBrown().getArgb());
            _pen117.mutable = false;
        }
        return _pen117;
    }

    public static Pen2 getDefaultInstance118() {
        if (_pen118 == null) {
            _pen118 = new Pen2(ArgbColor.getSalmon().getArgb());
            _pen118.mutable = false;
        }
        return _pen118;
    }

    public static Pen2 getDefaultInstance119() {
        if (_pen119 == null) {
            _pen119 = new Pen2(ArgbColor.getSandyBrown().getArgb());
            _pen119.mutable = false;
        }
        return _pen119;
    }

    public static Pen2 getDefaultInstance120() {
        if (_pen120 == null) {
            _pen120 = new Pen2(ArgbColor.getSeaGreen().getArgb());
            _pen120.mutable = false;
        }
        return _pen120;
    }

    public static Pen2 getDefaultInstance121() {
        if (_pen121 == null) {
            _pen121 = new Pen2(ArgbColor.getSeaShell().getArgb());
            _pen121.mutable = false;
        }
        return _pen121;
    }

    public static Pen2 getDefaultInstance122() {
        if (_pen122 == null) {
            _pen122 = new Pen2(ArgbColor.getSienna().getArgb());
            _pen122.mutable = false;
        }
        return _pen122;
    }

    public static Pen2 getDefaultInstance123() {
        if (_pen123 == null) {
            _pen123 = new Pen2(ArgbColor.getSilver().getArgb());
            _pen123.mutable = false;
        }
        return _pen123;
    }

    public static Pen2 getDefaultInstance124() {
        if (_pen124 == null) {
            _pen124 = new Pen2(ArgbColor.getSkyBlue().getArgb());
            _pen124.mutable = false;
        }
        return _pen124;
    }

    public static Pen2 getDefaultInstance125() {
        if (_pen125 == null) {
            _pen125 = new Pen2(ArgbColor.getSlateBlue().getArgb());
            _pen125.mutable = false;
        }
        return _pen125;
    }

    public static Pen2 getDefaultInstance126() {
        if (_pen126 == null) {
            _pen126 = new Pen2(ArgbColor.getSlateGray().getArgb());
            _pen126.mutable = false;
        }
        return _pen126;
    }

    public static Pen2 getDefaultInstance127() {
        if (_pen127 == null) {
            _pen127 = new Pen2(ArgbColor.getSnow().getArgb());
            _pen127.mutable = false;
        }
        return _pen127;
    }

    public static Pen2 getDefaultInstance128() {
        if (_pen128 == null) {
            _pen128 = new Pen2(ArgbColor.getSpringGreen().getArgb());
            _pen128.mutable = false;
        }
        return _pen128;
    }

    public static Pen2 getDefaultInstance129() {
        if (_pen129 == null) {
            _pen129 = new Pen2(ArgbColor.getSteelBlue().getArgb());
            _pen129.mutable = false;
        }
        return _pen129;
    }

    public static Pen2 getDefaultInstance130() {
        if (_pen130 == null) {
            // The first call to getDefaultInstance130 costs one ArgbColor.getTan() call, one
            // getArgb() call and one Pen2 construction. Every later call costs a static field
            // read, a null test and a return.
            _pen130 = new Pen2(ArgbColor.getTan().getArgb());
            _pen130.mutable = false;
        }
        return _pen130;
    }

    public static Pen2 getDefaultInstance131() {
        if (_pen131 == null) {
            _pen131 = new Pen2(ArgbColor.getTeal().getArgb());
            _pen131.mutable = false;
        }
        return _pen131;
    }

    public static Pen2 getDefaultInstance132() {
        if (_pen132 == null) {
            _pen132 = new Pen2(ArgbColor.getThistle().getArgb());
            _pen132.mutable = false;
        }
        return _pen132;
    }

    public static Pen2 getDefaultInstance133() {
        if (_pen133 == null) {
            _pen133 = new Pen2(ArgbColor.getTomato().getArgb());
            _pen133.mutable = false;
        }
        return _pen133;
    }

    public static Pen2 getDefaultInstance134() {
        if (_pen134 == null) {
            // Transparent at 134 is built exactly as the other colors are. The getter does nothing
            // special with its ARGB value, so any difference in how this pen draws comes from the
            // int Pen2 receives, not from this class.
            _pen134 = new Pen2(ArgbColor.getTransparent().getArgb());
            _pen134.mutable = false;
        }
        return _pen134;
    }

    public static Pen2 getDefaultInstance135() {
        if (_pen135 == null) {
            _pen135 = new Pen2(ArgbColor.getTurquoise().getArgb());
            _pen135.mutable = false;
        }
        return _pen135;
    }

    public static Pen2 getDefaultInstance136() {
        if (_pen136 == null) {
            _pen136 = new Pen2(ArgbColor.getViolet().getArgb());
            _pen136.mutable = false;
        }
        return _pen136;
    }

    public static Pen2 getDefaultInstance137() {
        if (_pen137 == null) {
            _pen137 = new Pen2(ArgbColor.getWheat().getArgb());
            _pen137.mutable = false;
        }
        return _pen137;
    }

    public static Pen2 getDefaultInstance138() {
        if (_pen138 == null) {
            // White at 138 and WhiteSmoke at 139 are separate cache entries. A caller that wants
            // the same object on repeated calls must keep using the same getter number.
            _pen138 = new Pen2(ArgbColor.getWhite().getArgb());
            _pen138.mutable = false;
        }
        return _pen138;
    }

    public static Pen2 getDefaultInstance139() {
        if (_pen139 == null) {
            _pen139 = new Pen2(ArgbColor.getWhiteSmoke().getArgb());
            _pen139.mutable = false;
        }
        return _pen139;
    }

    public static Pen2 getDefaultInstance140() {
        if (_pen140 == null) {
            _pen140 = new Pen2(ArgbColor.getYellow().getArgb());
            _pen140.mutable = false;
        }
        return _pen140;
    }

    /**
     * This last getter, for YellowGreen at 141, pairs with the last field _pen141. No getter takes
     * a color or an index, so a color outside these 141 cannot be served from this class, and an
     * ARGB value cannot be looked up here.
     */
    public static Pen2 getDefaultInstance141() {
        if (_pen141 == null) {
            _pen141 = new Pen2(ArgbColor.getYellowGreen().getArgb());
            _pen141.mutable = false;
        }
        // Each getter returns its cached reference on every call after its first successful one.
        // Once all 141 getters have run without error, the class holds 141 pens, one in each
        // field.
        return _pen141;
    }
}
