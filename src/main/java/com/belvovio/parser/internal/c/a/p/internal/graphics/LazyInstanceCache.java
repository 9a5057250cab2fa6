/*
 * Holds 141 shared Bitmap2 instances. Each sits in its own private static field and is built on
 * demand from the matching Color2 getter, with getSlotN always pairing field slotN with
 * Color2.getColorN(). Each getter checks its field for null; only then does it construct a Bitmap2
 * from getColorN().getValue(), store it, and set its modifiable field to false before returning
 * it. Later calls return the stored reference without calling Color2 again, so every caller
 * receives the same object for a given slot. Nothing clears a slot once it is set, and no slot
 * depends on another, so they may be requested in any order.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

/**
 * Lazily created shared instances, one per color; each one is marked as not modifiable once created.
 */
public final class LazyInstanceCache {
    /**
     * Starts as null by static default. A null value here is the only signal that getSlot0 has not
     * yet stored its instance.
     */
    private static Bitmap2 slot0;

    /**
     * Private and empty, so the class cannot be instantiated from outside; all access goes through
     * the static getters.
     */
    private LazyInstanceCache() {
    }

    /**
     * Worked case: the first call finds slot0 null, then builds, stores and returns it. A second
     * call finds it set and returns the same reference, so getSlot0() == getSlot0() holds.
     */
    public static Bitmap2 getSlot0() {
        if (slot0 == null) {
            // The field is assigned only after getValue() and the constructor both complete. If
            // either throws, slot0 stays null and the next call tries again.
            slot0 = new Bitmap2(Color2.getColor0().getValue());
            // Set before the return, so every caller, the first included, receives the instance
            // with modifiable already false.
            slot0.modifiable = false;
        }
        return slot0;
    }

    
    private static Bitmap2 slot1;

    /**
     * Returns the stored slot1; only a null field triggers construction.
     */
    public static Bitmap2 getSlot1() {
        if (slot1 == null) {
            slot1 = new Bitmap2(Color2.getColor1().getValue());
            slot1.modifiable = false;
        }
        return slot1;
    }

    
    private static Bitmap2 slot2;

    /**
     * Creates slot2 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot2() {
        if (slot2 == null) {
            slot2 = new Bitmap2(Color2.getColor2().getValue());
            slot2.modifiable = false;
        }
        return slot2;
    }

    
    private static Bitmap2 slot3;

    /**
     * If construction throws, slot3 stays null and the next call retries.
     */
    public static Bitmap2 getSlot3() {
        if (slot3 == null) {
            slot3 = new Bitmap2(Color2.getColor3().getValue());
            slot3.modifiable = false;
        }
        return slot3;
    }

    
    private static Bitmap2 slot4;

    /**
     * All callers share one slot4 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot4() {
        if (slot4 == null) {
            slot4 = new Bitmap2(Color2.getColor4().getValue());
            slot4.modifiable = false;
        }
        return slot4;
    }

    
    private static Bitmap2 slot5;

    /**
     * Slot index 5 pairs with Color2 getter index 5.
     */
    public static Bitmap2 getSlot5() {
        if (slot5 == null) {
            slot5 = new Bitmap2(Color2.getColor5().getValue());
            slot5.modifiable = false;
        }
        return slot5;
    }

    
    private static Bitmap2 slot6;

    /**
     * Only this method writes slot6, and nothing resets it once set.
     */
    public static Bitmap2 getSlot6() {
        if (slot6 == null) {
            slot6 = new Bitmap2(Color2.getColor6().getValue());
            slot6.modifiable = false;
        }
        return slot6;
    }

    
    private static Bitmap2 slot7;

    /**
     * Never returns null: a missing slot7 is built and flagged first.
     */
    public static Bitmap2 getSlot7() {
        if (slot7 == null) {
            slot7 = new Bitmap2(Color2.getColor7().getValue());
            slot7.modifiable = false;
        }
        return slot7;
    }

    
    private static Bitmap2 slot8;

    /**
     * First call builds slot8 from getColor8().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot8() {
        if (slot8 == null) {
            slot8 = new Bitmap2(Color2.getColor8().getValue());
            slot8.modifiable = false;
        }
        return slot8;
    }

    
    private static Bitmap2 slot9;

    /**
     * Returns the stored slot9; only a null field triggers construction.
     */
    public static Bitmap2 getSlot9() {
        if (slot9 == null) {
            slot9 = new Bitmap2(Color2.getColor9().getValue());
            slot9.modifiable = false;
        }
        return slot9;
    }

    
    private static Bitmap2 slot10;

    /**
     * Creates slot10 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot10() {
        if (slot10 == null) {
            slot10 = new Bitmap2(Color2.getColor10().getValue());
            slot10.modifiable = false;
        }
        return slot10;
    }

    
    private static Bitmap2 slot11;

    /**
     * If construction throws, slot11 stays null and the next call retries.
     */
    public static Bitmap2 getSlot11() {
        if (slot11 == null) {
            slot11 = new Bitmap2(Color2.getColor11().getValue());
            slot11.modifiable = false;
        }
        return slot11;
    }

    
    private static Bitmap2 slot12;

    /**
     * All callers share one slot12 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot12() {
        if (slot12 == null) {
            slot12 = new Bitmap2(Color2.getColor12().getValue());
            slot12.modifiable = false;
        }
        return slot12;
    }

    
    private static Bitmap2 slot13;

    /**
     * Slot index 13 pairs with Color2 getter index 13.
     */
    public static Bitmap2 getSlot13() {
        if (slot13 == null) {
            slot13 = new Bitmap2(Color2.getColor13().getValue());
            slot13.modifiable = false;
        }
        return slot13;
    }

    
    private static Bitmap2 slot14;

    /**
     * Only this method writes slot14, and nothing resets it once set.
     */
    public static Bitmap2 getSlot14() {
        if (slot14 == null) {
            slot14 = new Bitmap2(Color2.getColor14().getValue());
            slot14.modifiable = false;
        }
        return slot14;
    }

    
    private static Bitmap2 slot15;

    /**
     * Never returns null: a missing slot15 is built and flagged first.
     */
    public static Bitmap2 getSlot15() {
        if (slot15 == null) {
            slot15 = new Bitmap2(Color2.getColor15().getValue());
            slot15.modifiable = false;
        }
        return slot15;
    }

    
    private static Bitmap2 slot16;

    /**
     * First call builds slot16 from getColor16().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot16() {
        if (slot16 == null) {
            slot16 = new Bitmap2(Color2.getColor16().getValue());
            slot16.modifiable = false;
        }
        return slot16;
    }

    
    private static Bitmap2 slot17;

    /**
     * Returns the stored slot17; only a null field triggers construction.
     */
    public static Bitmap2 getSlot17() {
        if (slot17 == null) {
            slot17 = new Bitmap2(Color2.getColor17().getValue());
            slot17.modifiable = false;
        }
        return slot17;
    }

    
    private static Bitmap2 slot18;

    /**
     * Creates slot18 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot18() {
        if (slot18 == null) {
            slot18 = new Bitmap2(Color2.getColor18().getValue());
            slot18.modifiable = false;
        }
        return slot18;
    }

    
    private static Bitmap2 slot19;

    /**
     * If construction throws, slot19 stays null and the next call retries.
     */
    public static Bitmap2 getSlot19() {
        if (slot19 == null) {
            slot19 = new Bitmap2(Color2.getColor19().getValue());
            slot19.modifiable = false;
        }
        return slot19;
    }

    
    private static Bitmap2 slot20;

    /**
     * All callers share one slot20 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot20() {
        if (slot20 == null) {
            slot20 = new Bitmap2(Color2.getColor20().getValue());
            slot20.modifiable = false;
        }
        return slot20;
    }

    
    private static Bitmap2 slot21;

    /**
     * Slot index 21 pairs with Color2 getter index 21.
     */
    public static Bitmap2 getSlot21() {
        if (slot21 == null) {
            slot21 = new Bitmap2(Color2.getColor21().getValue());
            slot21.modifiable = false;
        }
        return slot21;
    }

    
    private static Bitmap2 slot22;

    /**
     * Only this method writes slot22, and nothing resets it once set.
     */
    public static Bitmap2 getSlot22() {
        if (slot22 == null) {
            slot22 = new Bitmap2(Color2.getColor22().getValue());
            slot22.modifiable = false;
        }
        return slot22;
    }

    
    private static Bitmap2 slot23;

    /**
     * Never returns null: a missing slot23 is built and flagged first.
     */
    public static Bitmap2 getSlot23() {
        if (slot23 == null) {
            slot23 = new Bitmap2(Color2.getColor23().getValue());
            slot23.modifiable = false;
        }
        return slot23;
    }

    
    private static Bitmap2 slot24;

    /**
     * First call builds slot24 from getColor24().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot24() {
        if (slot24 == null) {
            slot24 = new Bitmap2(Color2.getColor24().getValue());
            slot24.modifiable = false;
        }
        return slot24;
    }

    
    private static Bitmap2 slot25;

    /**
     * Returns the stored slot25; only a null field triggers construction.
     */
    public static Bitmap2 getSlot25() {
        if (slot25 == null) {
            slot25 = new Bitmap2(Color2.getColor25().getValue());
            slot25.modifiable = false;
        }
        return slot25;
    }

    
    private static Bitmap2 slot26;

    /**
     * Creates slot26 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot26() {
        if (slot26 == null) {
            slot26 = new Bitmap2(Color2.getColor26().getValue());
            slot26.modifiable = false;
        }
        return slot26;
    }

    
    private static Bitmap2 slot27;

    /**
     * If construction throws, slot27 stays null and the next call retries.
     */
    public static Bitmap2 getSlot27() {
        if (slot27 == null) {
            slot27 = new Bitmap2(Color2.getColor27().getValue());
            slot27.modifiable = false;
        }
        return slot27;
    }

    
    private static Bitmap2 slot28;

    /**
     * All callers share one slot28 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot28() {
        if (slot28 == null) {
            slot28 = new Bitmap2(Color2.getColor28().getValue());
            slot28.modifiable = false;
        }
        return slot28;
    }

    
    private static Bitmap2 slot29;

    /**
     * Slot index 29 pairs with Color2 getter index 29.
     */
    public static Bitmap2 getSlot29() {
        if (slot29 == null) {
            slot29 = new Bitmap2(Color2.getColor29().getValue());
            slot29.modifiable = false;
        }
        return slot29;
    }

    
    private static Bitmap2 slot30;

    /**
     * Only this method writes slot30, and nothing resets it once set.
     */
    public static Bitmap2 getSlot30() {
        if (slot30 == null) {
            slot30 = new Bitmap2(Color2.getColor30().getValue());
            slot30.modifiable = false;
        }
        return slot30;
    }

    
    private static Bitmap2 slot31;

    /**
     * Never returns null: a missing slot31 is built and flagged first.
     */
    public static Bitmap2 getSlot31() {
        if (slot31 == null) {
            slot31 = new Bitmap2(Color2.getColor31().getValue());
            slot31.modifiable = false;
        }
        return slot31;
    }

    
    private static Bitmap2 slot32;

    /**
     * First call builds slot32 from getColor32().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot32() {
        if (slot32 == null) {
            slot32 = new Bitmap2(Color2.getColor32().getValue());
            slot32.modifiable = false;
        }
        return slot32;
    }

    
    private static Bitmap2 slot33;

    /**
     * Returns the stored slot33; only a null field triggers construction.
     */
    public static Bitmap2 getSlot33() {
        if (slot33 == null) {
            slot33 = new Bitmap2(Color2.getColor33().getValue());
            slot33.modifiable = false;
        }
        return slot33;
    }

    
    private static Bitmap2 slot34;

    /**
     * Creates slot34 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot34() {
        if (slot34 == null) {
            slot34 = new Bitmap2(Color2.getColor34().getValue());
            slot34.modifiable = false;
        }
        return slot34;
    }

    
    private static Bitmap2 slot35;

    /**
     * If construction throws, slot35 stays null and the next call retries.
     */
    public static Bitmap2 getSlot35() {
        if (slot35 == null) {
            slot35 = new Bitmap2(Color2.getColor35().getValue());
            slot35.modifiable = false;
        }
        return slot35;
    }

    
    private static Bitmap2 slot36;

    /**
     * All callers share one slot36 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot36() {
        if (slot36 == null) {
            slot36 = new Bitmap2(Color2.getColor36().getValue());
            slot36.modifiable = false;
        }
        return slot36;
    }

    
    private static Bitmap2 slot37;

    /**
     * Slot index 37 pairs with Color2 getter index 37.
     */
    public static Bitmap2 getSlot37() {
        if (slot37 == null) {
            slot37 = new Bitmap2(Color2.getColor37().getValue());
            slot37.modifiable = false;
        }
        return slot37;
    }

    
    private static Bitmap2 slot38;

    /**
     * Only this method writes slot38, and nothing resets it once set.
     */
    public static Bitmap2 getSlot38() {
        if (slot38 == null) {
            slot38 = new Bitmap2(Color2.getColor38().getValue());
            slot38.modifiable = false;
        }
        return slot38;
    }

    
    private static Bitmap2 slot39;

    /**
     * Never returns null: a missing slot39 is built and flagged first.
     */
    public static Bitmap2 getSlot39() {
        if (slot39 == null) {
            slot39 = new Bitmap2(Color2.getColor39().getValue());
            slot39.modifiable = false;
        }
        return slot39;
    }

    
    private static Bitmap2 slot40;

    /**
     * First call builds slot40 from getColor40().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot40() {
        if (slot40 == null) {
            slot40 = new Bitmap2(Color2.getColor40().getValue());
            slot40.modifiable = false;
        }
        return slot40;
    }

    
    private static Bitmap2 slot41;

    /**
     * Returns the stored slot41; only a null field triggers construction.
     */
    public static Bitmap2 getSlot41() {
        if (slot41 == null) {
            slot41 = new Bitmap2(Color2.getColor41().getValue());
            slot41.modifiable = false;
        }
        return slot41;
    }

    
    private static Bitmap2 slot42;

    /**
     * Creates slot42 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot42() {
        if (slot42 == null) {
            slot42 = new Bitmap2(Color2.getColor42().getValue());
            slot42.modifiable = false;
        }
        return slot42;
    }

    
    private static Bitmap2 slot43;

    /**
     * If construction throws, slot43 stays null and the next call retries.
     */
    public static Bitmap2 getSlot43() {
        if (slot43 == null) {
            slot43 = new Bitmap2(Color2.getColor43().getValue());
            slot43.modifiable = false;
        }
        return slot43;
    }

    
    private static Bitmap2 slot44;

    /**
     * All callers share one slot44 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot44() {
        if (slot44 == null) {
            slot44 = new Bitmap2(Color2.getColor44().getValue());
            slot44.modifiable = false;
        }
        return slot44;
    }

    
    private static Bitmap2 slot45;

    /**
     * Slot index 45 pairs with Color2 getter index 45.
     */
    public static Bitmap2 getSlot45() {
        if (slot45 == null) {
            slot45 = new Bitmap2(Color2.getColor45().getValue());
            slot45.modifiable = false;
        }
        return slot45;
    }

    
    private static Bitmap2 slot46;

    /**
     * Only this method writes slot46, and nothing resets it once set.
     */
    public static Bitmap2 getSlot46() {
        if (slot46 == null) {
            slot46 = new Bitmap2(Color2.getColor46().getValue());
            slot46.modifiable = false;
        }
        return slot46;
    }

    
    private static Bitmap2 slot47;

    /**
     * Never returns null: a missing slot47 is built and flagged first.
     */
    public static Bitmap2 getSlot47() {
        if (slot47 == null) {
            slot47 = new Bitmap2(Color2.getColor47().getValue());
            slot47.modifiable = false;
        }
        return slot47;
    }

    
    private static Bitmap2 slot48;

    /**
     * First call builds slot48 from getColor48().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot48() {
        if (slot48 == null) {
            slot48 = new Bitmap2(Color2.getColor48().getValue());
            slot48.modifiable = false;
        }
        return slot48;
    }

    
    private static Bitmap2 slot49;

    /**
     * Returns the stored slot49; only a null field triggers construction.
     */
    public static Bitmap2 getSlot49() {
        if (slot49 == null) {
            slot49 = new Bitmap2(Color2.getColor49().getValue());
            slot49.modifiable = false;
        }
        return slot49;
    }

    
    private static Bitmap2 slot50;

    /**
     * Creates slot50 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot50() {
        if (slot50 == null) {
            slot50 = new Bitmap2(Color2.getColor50().getValue());
            slot50.modifiable = false;
        }
        return slot50;
    }

    
    private static Bitmap2 slot51;

    /**
     * If construction throws, slot51 stays null and the next call retries.
     */
    public static Bitmap2 getSlot51() {
        if (slot51 == null) {
            slot51 = new Bitmap2(Color2.getColor51().getValue());
            slot51.modifiable = false;
        }
        return slot51;
    }

    
    private static Bitmap2 slot52;

    /**
     * All callers share one slot52 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot52() {
        if (slot52 == null) {
            slot52 = new Bitmap2(Color2.getColor52().getValue());
            slot52.modifiable = false;
        }
        return slot52;
    }

    
    private static Bitmap2 slot53;

    /**
     * Slot index 53 pairs with Color2 getter index 53.
     */
    public static Bitmap2 getSlot53() {
        if (slot53 == null) {
            slot53 = new Bitmap2(Color2.getColor53().getValue());
            slot53.modifiable = false;
        }
        return slot53;
    }

    
    private static Bitmap2 slot54;

    /**
     * Only this method writes slot54, and nothing resets it once set.
     */
    public static Bitmap2 getSlot54() {
        if (slot54 == null) {
            slot54 = new Bitmap2(Color2.getColor54().getValue());
            slot54.modifiable = false;
        }
        return slot54;
    }

    
    private static Bitmap2 slot55;

    /**
     * Never returns null: a missing slot55 is built and flagged first.
     */
    public static Bitmap2 getSlot55() {
        if (slot55 == null) {
            slot55 = new Bitmap2(Color2.getColor55().getValue());
            slot55.modifiable = false;
        }
        return slot55;
    }

    
    private static Bitmap2 slot56;

    /**
     * First call builds slot56 from getColor56().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot56() {
        if (slot56 == null) {
            slot56 = new Bitmap2(Color2.getColor56().getValue());
            slot56.modifiable = false;
        }
        return slot56;
    }

    
    private static Bitmap2 slot57;

    /**
     * Returns the stored slot57; only a null field triggers construction.
     */
    public static Bitmap2 getSlot57() {
        if (slot57 == null) {
            slot57 = new Bitmap2(Color2.getColor57().getValue());
            slot57.modifiable = false;
        }
        return slot57;
    }

    
    private static Bitmap2 slot58;

    /**
     * Creates slot58 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot58() {
        if (slot58 == null) {
            slot58 = new Bitmap2(Color2.getColor58().getValue());
            slot58.modifiable = false;
        }
        return slot58;
    }

    
    private static Bitmap2 slot59;

    /**
     * If construction throws, slot59 stays null and the next call retries.
     */
    public static Bitmap2 getSlot59() {
        if (slot59 == null) {
            slot59 = new Bitmap2(Color2.getColor59().getValue());
            slot59.modifiable = false;
        }
        return slot59;
    }

    
    private static Bitmap2 slot60;

    /**
     * All callers share one slot60 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot60() {
        if (slot60 == null) {
            slot60 = new Bitmap2(Color2.getColor60().getValue());
            slot60.modifiable = false;
        }
        return slot60;
    }

    
    private static Bitmap2 slot61;

    /**
     * Slot index 61 pairs with Color2 getter index 61.
     */
    public static Bitmap2 getSlot61() {
        if (slot61 == null) {
            slot61 = new Bitmap2(Color2.getColor61().getValue());
            slot61.modifiable = false;
        }
        return slot61;
    }

    
    private static Bitmap2 slot62;

    /**
     * Only this method writes slot62, and nothing resets it once set.
     */
    public static Bitmap2 getSlot62() {
        if (slot62 == null) {
            slot62 = new Bitmap2(Color2.getColor62().getValue());
            slot62.modifiable = false;
        }
        return slot62;
    }

    
    private static Bitmap2 slot63;

    /**
     * Never returns null: a missing slot63 is built and flagged first.
     */
    public static Bitmap2 getSlot63() {
        if (slot63 == null) {
            slot63 = new Bitmap2(Color2.getColor63().getValue());
            slot63.modifiable = false;
        }
        return slot63;
    }

    
    private static Bitmap2 slot64;

    /**
     * First call builds slot64 from getColor64().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot64() {
        if (slot64 == null) {
            slot64 = new Bitmap2(Color2.getColor64().getValue());
            slot64.modifiable = false;
        }
        return slot64;
    }

    
    private static Bitmap2 slot65;

    /**
     * Returns the stored slot65; only a null field triggers construction.
     */
    public static Bitmap2 getSlot65() {
        if (slot65 == null) {
            slot65 = new Bitmap2(Color2.getColor65().getValue());
            slot65.modifiable = false;
        }
        return slot65;
    }

    
    private static Bitmap2 slot66;

    /**
     * Creates slot66 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot66() {
        if (slot66 == null) {
            slot66 = new Bitmap2(Color2.getColor66().getValue());
            slot66.modifiable = false;
        }
        return slot66;
    }

    
    private static Bitmap2 slot67;

    /**
     * If construction throws, slot67 stays null and the next call retries.
     */
    public static Bitmap2 getSlot67() {
        if (slot67 == null) {
            slot67 = new Bitmap2(Color2.getColor67().getValue());
            slot67.modifiable = false;
        }
        return slot67;
    }

    
    private static Bitmap2 slot68;

    /**
     * All callers share one slot68 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot68() {
        if (slot68 == null) {
            slot68 = new Bitmap2(Color2.getColor68().getValue());
            slot68.modifiable = false;
        }
        return slot68;
    }

    
    private static Bitmap2 slot69;

    /**
     * Slot index 69 pairs with Color2 getter index 69.
     */
    public static Bitmap2 getSlot69() {
        if (slot69 == null) {
            slot69 = new Bitmap2(Color2.getColor69().getValue());
            slot69.modifiable = false;
        }
        return slot69;
    }

    
    private static Bitmap2 slot70;

    /**
     * Only this method writes slot70, and nothing resets it once set.
     */
    public static Bitmap2 getSlot70() {
        if (slot70 == null) {
            slot70 = new Bitmap2(Color2.getColor70().getValue());
            slot70.modifiable = false;
        }
        return slot70;
    }

    
    private static Bitmap2 slot71;

    /**
     * Never returns null: a missing slot71 is built and flagged first.
     */
    public static Bitmap2 getSlot71() {
        if (slot71 == null) {
            slot71 = new Bitmap2(Color2.getColor71().getValue());
            slot71.modifiable = false;
        }
        return slot71;
    }

    
    private static Bitmap2 slot72;

    /**
     * First call builds slot72 from getColor72().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot72() {
        if (slot72 == null) {
            slot72 = new Bitmap2(Color2.getColor72().getValue());
            slot72.modifiable = false;
        }
        return slot72;
    }

    
    private static Bitmap2 slot73;

    /**
     * Returns the stored slot73; only a null field triggers construction.
     */
    public static Bitmap2 getSlot73() {
        if (slot73 == null) {
            slot73 = new Bitmap2(Color2.getColor73().getValue());
            slot73.modifiable = false;
        }
        return slot73;
    }

    
    private static Bitmap2 slot74;

    /**
     * Creates slot74 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot74() {
        if (slot74 == null) {
            slot74 = new Bitmap2(Color2.getColor74().getValue());
            slot74.modifiable = false;
        }
        return slot74;
    }

    
    private static Bitmap2 slot75;

    /**
     * If construction throws, slot75 stays null and the next call retries.
     */
    public static Bitmap2 getSlot75() {
        if (slot75 == null) {
            slot75 = new Bitmap2(Color2.getColor75().getValue());
            slot75.modifiable = false;
        }
        return slot75;
    }

    
    private static Bitmap2 slot76;

    /**
     * All callers share one slot76 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot76() {
        if (slot76 == null) {
            slot76 = new Bitmap2(Color2.getColor76().getValue());
            slot76.modifiable = false;
        }
        return slot76;
    }

    
    private static Bitmap2 slot77;

    /**
     * Slot index 77 pairs with Color2 getter index 77.
     */
    public static Bitmap2 getSlot77() {
        if (slot77 == null) {
            slot77 = new Bitmap2(Color2.getColor77().getValue());
            slot77.modifiable = false;
        }
        return slot77;
    }

    
    private static Bitmap2 slot78;

    /**
     * Only this method writes slot78, and nothing resets it once set.
     */
    public static Bitmap2 getSlot78() {
        if (slot78 == null) {
            slot78 = new Bitmap2(Color2.getColor78().getValue());
            slot78.modifiable = false;
        }
        return slot78;
    }

    
    private static Bitmap2 slot79;

    /**
     * Never returns null: a missing slot79 is built and flagged first.
     */
    public static Bitmap2 getSlot79() {
        if (slot79 == null) {
            slot79 = new Bitmap2(Color2.getColor79().getValue());
            slot79.modifiable = false;
        }
        return slot79;
    }

    
    private static Bitmap2 slot80;

    /**
     * First call builds slot80 from getColor80().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot80() {
        if (slot80 == null) {
            slot80 = new Bitmap2(Color2.getColor80().getValue());
            slot80.modifiable = false;
        }
        return slot80;
    }

    
    private static Bitmap2 slot81;

    /**
     * Returns the stored slot81; only a null field triggers construction.
     */
    public static Bitmap2 getSlot81() {
        if (slot81 == null) {
            slot81 = new Bitmap2(Color2.getColor81().getValue());
            slot81.modifiable = false;
        }
        return slot81;
    }

    
    private static Bitmap2 slot82;

    /**
     * Creates slot82 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot82() {
        if (slot82 == null) {
            slot82 = new Bitmap2(Color2.getColor82().getValue());
            slot82.modifiable = false;
        }
        return slot82;
    }

    
    private static Bitmap2 slot83;

    /**
     * If construction throws, slot83 stays null and the next call retries.
     */
    public static Bitmap2 getSlot83() {
        if (slot83 == null) {
            slot83 = new Bitmap2(Color2.getColor83().getValue());
            slot83.modifiable = false;
        }
        return slot83;
    }

    
    private static Bitmap2 slot84;

    /**
     * All callers share one slot84 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot84() {
        if (slot84 == null) {
            slot84 = new Bitmap2(Color2.getColor84().getValue());
            slot84.modifiable = false;
        }
        return slot84;
    }

    
    private static Bitmap2 slot85;

    /**
     * Slot index 85 pairs with Color2 getter index 85.
     */
    public static Bitmap2 getSlot85() {
        if (slot85 == null) {
            slot85 = new Bitmap2(Color2.getColor85().getValue());
            slot85.modifiable = false;
        }
        return slot85;
    }

    
    private static Bitmap2 slot86;

    /**
     * Only this method writes slot86, and nothing resets it once set.
     */
    public static Bitmap2 getSlot86() {
        if (slot86 == null) {
            slot86 = new Bitmap2(Color2.getColor86().getValue());
            slot86.modifiable = false;
        }
        return slot86;
    }

    
    private static Bitmap2 slot87;

    /**
     * Never returns null: a missing slot87 is built and flagged first.
     */
    public static Bitmap2 getSlot87() {
        if (slot87 == null) {
            slot87 = new Bitmap2(Color2.getColor87().getValue());
            slot87.modifiable = false;
        }
        return slot87;
    }

    
    private static Bitmap2 slot88;

    /**
     * First call builds slot88 from getColor88().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot88() {
        if (slot88 == null) {
            slot88 = new Bitmap2(Color2.getColor88().getValue());
            slot88.modifiable = false;
        }
        return slot88;
    }

    
    private static Bitmap2 slot89;

    /**
     * Returns the stored slot89; only a null field triggers construction.
     */
    public static Bitmap2 getSlot89() {
        if (slot89 == null) {
            slot89 = new Bitmap2(Color2.getColor89().getValue());
            slot89.modifiable = false;
        }
        return slot89;
    }

    
    private static Bitmap2 slot90;

    /**
     * Creates slot90 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot90() {
        if (slot90 == null) {
            slot90 = new Bitmap2(Color2.getColor90().getValue());
            slot90.modifiable = false;
        }
        return slot90;
    }

    
    private static Bitmap2 slot91;

    /**
     * If construction throws, slot91 stays null and the next call retries.
     */
    public static Bitmap2 getSlot91() {
        if (slot91 == null) {
            slot91 = new Bitmap2(Color2.getColor91().getValue());
            slot91.modifiable = false;
        }
        return slot91;
    }

    
    private static Bitmap2 slot92;

    /**
     * All callers share one slot92 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot92() {
        if (slot92 == null) {
            slot92 = new Bitmap2(Color2.getColor92().getValue());
            slot92.modifiable = false;
        }
        return slot92;
    }

    
    private static Bitmap2 slot93;

    /**
     * Slot index 93 pairs with Color2 getter index 93.
     */
    public static Bitmap2 getSlot93() {
        if (slot93 == null) {
            slot93 = new Bitmap2(Color2.getColor93().getValue());
            slot93.modifiable = false;
        }
        return slot93;
    }

    
    private static Bitmap2 slot94;

    /**
     * Only this method writes slot94, and nothing resets it once set.
     */
    public static Bitmap2 getSlot94() {
        if (slot94 == null) {
            slot94 = new Bitmap2(Color2.getColor94().getValue());
            slot94.modifiable = false;
        }
        return slot94;
    }

    
    private static Bitmap2 slot95;

    /**
     * Never returns null: a missing slot95 is built and flagged first.
     */
    public static Bitmap2 getSlot95() {
        if (slot95 == null) {
            slot95 = new Bitmap2(Color2.getColor95().getValue());
            slot95.modifiable = false;
        }
        return slot95;
    }

    
    private static Bitmap2 slot96;

    /**
     * First call builds slot96 from getColor96().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot96() {
        if (slot96 == null) {
            slot96 = new Bitmap2(Color2.getColor96().getValue());
            slot96.modifiable = false;
        }
        return slot96;
    }

    
    private static Bitmap2 slot97;

    /**
     * Returns the stored slot97; only a null field triggers construction.
     */
    public static Bitmap2 getSlot97() {
        if (slot97 == null) {
            slot97 = new Bitmap2(Color2.getColor97().getValue());
            slot97.modifiable = false;
        }
        return slot97;
    }

    
    private static Bitmap2 slot98;

    /**
     * Creates slot98 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot98() {
        if (slot98 == null) {
            slot98 = new Bitmap2(Color2.getColor98().getValue());
            slot98.modifiable = false;
        }
        return slot98;
    }

    
    private static Bitmap2 slot99;

    /**
     * If construction throws, slot99 stays null and the next call retries.
     */
    public static Bitmap2 getSlot99() {
        if (slot99 == null) {
            slot99 = new Bitmap2(Color2.getColor99().getValue());
            slot99.modifiable = false;
        }
        return slot99;
    }

    
    private static Bitmap2 slot100;

    /**
     * All callers share one slot100 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot100() {
        if (slot100 == null) {
            slot100 = new Bitmap2(Color2.getColor100().getValue());
            slot100.modifiable = false;
        }
        return slot100;
    }

    
    private static Bitmap2 slot101;

    /**
     * Slot index 101 pairs with Color2 getter index 101.
     */
    public static Bitmap2 getSlot101() {
        if (slot101 == null) {
            slot101 = new Bitmap2(Color2.getColor101().getValue());
            slot101.modifiable = false;
        }
        return slot101;
    }

    
    private static Bitmap2 slot102;

    /**
     * Only this method writes slot102, and nothing resets it once set.
     */
    public static Bitmap2 getSlot102() {
        if (slot102 == null) {
            slot102 = new Bitmap2(Color2.getColor102().getValue());
            slot102.modifiable = false;
        }
        return slot102;
    }

    
    private static Bitmap2 slot103;

    /**
     * Never returns null: a missing slot103 is built and flagged first.
     */
    public static Bitmap2 getSlot103() {
        if (slot103 == null) {
            slot103 = new Bitmap2(Color2.getColor103().getValue());
            slot103.modifiable = false;
        }
        return slot103;
    }

    
    private static Bitmap2 slot104;

    /**
     * First call builds slot104 from getColor104().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot104() {
        if (slot104 == null) {
            slot104 = new Bitmap2(Color2.getColor104().getValue());
            slot104.modifiable = false;
        }
        return slot104;
    }

    
    private static Bitmap2 slot105;

    /**
     * Returns the stored slot105; only a null field triggers construction.
     */
    public static Bitmap2 getSlot105() {
        if (slot105 == null) {
            slot105 = new Bitmap2(Color2.getColor105().getValue());
            slot105.modifiable = false;
        }
        return slot105;
    }

    
    private static Bitmap2 slot106;

    /**
     * Creates slot106 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot106() {
        if (slot106 == null) {
            slot106 = new Bitmap2(Color2.getColor106().getValue());
            slot106.modifiable = false;
        }
        return slot106;
    }

    
    private static Bitmap2 slot107;

    /**
     * If construction throws, slot107 stays null and the next call retries.
     */
    public static Bitmap2 getSlot107() {
        if (slot107 == null) {
            slot107 = new Bitmap2(Color2.getColor107().getValue());
            slot107.modifiable = false;
        }
        return slot107;
    }

    
    private static Bitmap2 slot108;

    /**
     * All callers share one slot108 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot108() {
        if (slot108 == null) {
            slot108 = new Bitmap2(Color2.getColor108().getValue());
            slot108.modifiable = false;
        }
        return slot108;
    }

    
    private static Bitmap2 slot109;

    /**
     * Slot index 109 pairs with Color2 getter index 109.
     */
    public static Bitmap2 getSlot109() {
        if (slot109 == null) {
            slot109 = new Bitmap2(Color2.getColor109().getValue());
            slot109.modifiable = false;
        }
        return slot109;
    }

    
    private static Bitmap2 slot110;

    /**
     * Only this method writes slot110, and nothing resets it once set.
     */
    public static Bitmap2 getSlot110() {
        if (slot110 == null) {
            slot110 = new Bitmap2(Color2.getColor110().getValue());
            slot110.modifiable = false;
        }
        return slot110;
    }

    
    private static Bitmap2 slot111;

    /**
     * Never returns null: a missing slot111 is built and flagged first.
     */
    public static Bitmap2 getSlot111() {
        if (slot111 == null) {
            slot111 = new Bitmap2(Color2.getColor111().getValue());
            slot111.modifiable = false;
        }
        return slot111;
    }

    
    private static Bitmap2 slot112;

    /**
     * First call builds slot112 from getColor112().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot112() {
        if (slot112 == null) {
            slot112 = new Bitmap2(Color2.getColor112().getValue());
            slot112.modifiable = false;
        }
        return slot112;
    }

    
    private static Bitmap2 slot113;

    /**
     * Returns the stored slot113; only a null field triggers construction.
     */
    public static Bitmap2 getSlot113() {
        if (slot113 == null) {
            slot113 = new Bitmap2(Color2.getColor113().getValue());
            slot113.modifiable = false;
        }
        return slot113;
    }

    
    private static Bitmap2 slot114;

    /**
     * Creates slot114 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot114() {
        if (slot114 == null) {
            slot114 = new Bitmap2(Color2.getColor114().getValue());
            slot114.modifiable = false;
        }
        return slot114;
    }

    
    private static Bitmap2 slot115;

    /**
     * If construction throws, slot115 stays null and the next call retries.
     */
    public static Bitmap2 getSlot115() {
        if (slot115 == null) {
            slot115 = new Bitmap2(Color2.getColor115().getValue());
            slot115.modifiable = false;
        }
        return slot115;
    }

    
    private static Bitmap2 slot116;

    /**
     * All callers share one slot116 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot116() {
        if (slot116 == null) {
            slot116 = new Bitmap2(Color2.getColor116().getValue());
            slot116.modifiable = false;
        }
        return slot116;
    }

    
    private static Bitmap2 slot117;

    /**
     * Slot index 117 pairs with Color2 getter index 117.
     */
    public static Bitmap2 getSlot117() {
        if (slot117 == null) {
            slot117 = new Bitmap2(Color2.getColor117().getValue());
            slot117.modifiable = false;
        }
        return slot117;
    }

    
    private static Bitmap2 slot118;

    /**
     * Only this method writes slot118, and nothing resets it once set.
     */
    public static Bitmap2 getSlot118() {
        if (slot118 == null) {
            slot118 = new Bitmap2(Color2.getColor118().getValue());
            slot118.modifiable = false;
        }
        return slot118;
    }

    
    private static Bitmap2 slot119;

    /**
     * Never returns null: a missing slot119 is built and flagged first.
     */
    public static Bitmap2 getSlot119() {
        if (slot119 == null) {
            slot119 = new Bitmap2(Color2.getColor119().getValue());
            slot119.modifiable = false;
        }
        return slot119;
    }

    
    private static Bitmap2 slot120;

    /**
     * First call builds slot120 from getColor120().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot120() {
        if (slot120 == null) {
            slot120 = new Bitmap2(Color2.getColor120().getValue());
            slot120.modifiable = false;
        }
        return slot120;
    }

    
    private static Bitmap2 slot121;

    /**
     * Returns the stored slot121; only a null field triggers construction.
     */
    public static Bitmap2 getSlot121() {
        if (slot121 == null) {
            slot121 = new Bitmap2(Color2.getColor121().getValue());
            slot121.modifiable = false;
        }
        return slot121;
    }

    
    private static Bitmap2 slot122;

    /**
     * Creates slot122 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot122() {
        if (slot122 == null) {
            slot122 = new Bitmap2(Color2.getColor122().getValue());
            slot122.modifiable = false;
        }
        return slot122;
    }

    
    private static Bitmap2 slot123;

    /**
     * If construction throws, slot123 stays null and the next call retries.
     */
    public static Bitmap2 getSlot123() {
        if (slot123 == null) {
            slot123 = new Bitmap2(Color2.getColor123().getValue());
            slot123.modifiable = false;
        }
        return slot123;
    }

    
    private static Bitmap2 slot124;

    /**
     * All callers share one slot124 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot124() {
        if (slot124 == null) {
            slot124 = new Bitmap2(Color2.getColor124().getValue());
            slot124.modifiable = false;
        }
        return slot124;
    }

    
    private static Bitmap2 slot125;

    /**
     * Slot index 125 pairs with Color2 getter index 125.
     */
    public static Bitmap2 getSlot125() {
        if (slot125 == null) {
            slot125 = new Bitmap2(Color2.getColor125().getValue());
            slot125.modifiable = false;
        }
        return slot125;
    }

    
    private static Bitmap2 slot126;

    /**
     * Only this method writes slot126, and nothing resets it once set.
     */
    public static Bitmap2 getSlot126() {
        if (slot126 == null) {
            slot126 = new Bitmap2(Color2.getColor126().getValue());
            slot126.modifiable = false;
        }
        return slot126;
    }

    
    private static Bitmap2 slot127;

    /**
     * Never returns null: a missing slot127 is built and flagged first.
     */
    public static Bitmap2 getSlot127() {
        if (slot127 == null) {
            slot127 = new Bitmap2(Color2.getColor127().getValue());
            slot127.modifiable = false;
        }
        return slot127;
    }

    
    private static Bitmap2 slot128;

    /**
     * First call builds slot128 from getColor128().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot128() {
        if (slot128 == null) {
            slot128 = new Bitmap2(Color2.getColor128().getValue());
            slot128.modifiable = false;
        }
        return slot128;
    }

    
    private static Bitmap2 slot129;

    /**
     * Returns the stored slot129; only a null field triggers construction.
     */
    public static Bitmap2 getSlot129() {
        if (slot129 == null) {
            slot129 = new Bitmap2(Color2.getColor129().getValue());
            slot129.modifiable = false;
        }
        return slot129;
    }

    
    private static Bitmap2 slot130;

    /**
     * Creates slot130 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot130() {
        if (slot130 == null) {
            slot130 = new Bitmap2(Color2.getColor130().getValue());
            slot130.modifiable = false;
        }
        return slot130;
    }

    
    private static Bitmap2 slot131;

    /**
     * If construction throws, slot131 stays null and the next call retries.
     */
    public static Bitmap2 getSlot131() {
        if (slot131 == null) {
            slot131 = new Bitmap2(Color2.getColor131().getValue());
            slot131.modifiable = false;
        }
        return slot131;
    }

    
    private static Bitmap2 slot132;

    /**
     * All callers share one slot132 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot132() {
        if (slot132 == null) {
            slot132 = new Bitmap2(Color2.getColor132().getValue());
            slot132.modifiable = false;
        }
        return slot132;
    }

    
    private static Bitmap2 slot133;

    /**
     * Slot index 133 pairs with Color2 getter index 133.
     */
    public static Bitmap2 getSlot133() {
        if (slot133 == null) {
            slot133 = new Bitmap2(Color2.getColor133().getValue());
            slot133.modifiable = false;
        }
        return slot133;
    }

    
    private static Bitmap2 slot134;

    /**
     * Only this method writes slot134, and nothing resets it once set.
     */
    public static Bitmap2 getSlot134() {
        if (slot134 == null) {
            slot134 = new Bitmap2(Color2.getColor134().getValue());
            slot134.modifiable = false;
        }
        return slot134;
    }

    
    private static Bitmap2 slot135;

    /**
     * Never returns null: a missing slot135 is built and flagged first.
     */
    public static Bitmap2 getSlot135() {
        if (slot135 == null) {
            slot135 = new Bitmap2(Color2.getColor135().getValue());
            slot135.modifiable = false;
        }
        return slot135;
    }

    
    private static Bitmap2 slot136;

    /**
     * First call builds slot136 from getColor136().getValue(); later calls reuse it.
     */
    public static Bitmap2 getSlot136() {
        if (slot136 == null) {
            slot136 = new Bitmap2(Color2.getColor136().getValue());
            slot136.modifiable = false;
        }
        return slot136;
    }

    
    private static Bitmap2 slot137;

    /**
     * Returns the stored slot137; only a null field triggers construction.
     */
    public static Bitmap2 getSlot137() {
        if (slot137 == null) {
            slot137 = new Bitmap2(Color2.getColor137().getValue());
            slot137.modifiable = false;
        }
        return slot137;
    }

    
    private static Bitmap2 slot138;

    /**
     * Creates slot138 once, with modifiable set false before any caller sees it.
     */
    public static Bitmap2 getSlot138() {
        if (slot138 == null) {
            slot138 = new Bitmap2(Color2.getColor138().getValue());
            slot138.modifiable = false;
        }
        return slot138;
    }

    
    private static Bitmap2 slot139;

    /**
     * If construction throws, slot139 stays null and the next call retries.
     */
    public static Bitmap2 getSlot139() {
        if (slot139 == null) {
            slot139 = new Bitmap2(Color2.getColor139().getValue());
            slot139.modifiable = false;
        }
        return slot139;
    }

    
    private static Bitmap2 slot140;

    /**
     * All callers share one slot140 instance, so repeated results are ==.
     */
    public static Bitmap2 getSlot140() {
        if (slot140 == null) {
            slot140 = new Bitmap2(Color2.getColor140().getValue());
            slot140.modifiable = false;
        }
        return slot140;
    }
}
