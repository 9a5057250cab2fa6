/*
 * Lists the slide transition kinds as int constants numbered from 0 to 56 with no gaps, and
 * registers each name and value pair with EnumBase when the class is initialized.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 *  Represents the types of slide transitions.
 */
public final class TransitionType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase {
    /**
     *  None
     */
    public static final int None = 0;

    /**
     *  Blinds
     */
    public static final int Blinds = 1;

    /**
     *  Checker
     */
    public static final int Checker = 2;

    /**
     *  Circle
     */
    public static final int Circle = 3;

    /**
     *  Comb
     */
    public static final int Comb = 4;

    /**
     *  Cover
     */
    public static final int Cover = 5;

    /**
     *  Cut
     */
    public static final int Cut = 6;

    /**
     *  Diamond
     */
    public static final int Diamond = 7;

    /**
     *  Dissolve
     */
    public static final int Dissolve = 8;

    /**
     *  Fade
     */
    public static final int Fade = 9;

    /**
     *  Newsflash
     */
    public static final int Newsflash = 10;

    /**
     *  Plus
     */
    public static final int Plus = 11;

    /**
     *  Pull
     */
    public static final int Pull = 12;

    /**
     *  Push
     */
    public static final int Push = 13;

    /**
     *  Random
     */
    public static final int Random = 14;

    /**
     *  RandomBar
     */
    public static final int RandomBar = 15;

    /**
     *  Split
     */
    public static final int Split = 16;

    /**
     *  Strips
     */
    public static final int Strips = 17;

    /**
     *  Wedge
     */
    public static final int Wedge = 18;

    /**
     *  Wheel
     */
    public static final int Wheel = 19;

    /**
     *  Wipe
     */
    public static final int Wipe = 20;

    /**
     *  Zoom
     */
    public static final int Zoom = 21;

    /**
     *  Vortex
     */
    public static final int Vortex = 22;

    /**
     *  Switch
     */
    public static final int Switch = 23;

    /**
     *  Flip
     */
    public static final int Flip = 24;

    /**
     *  Ripple
     */
    public static final int Ripple = 25;

    /**
     *  Honeycomb
     */
    public static final int Honeycomb = 26;

    /**
     *  Cube
     */
    public static final int Cube = 27;

    /**
     *  Box
     */
    public static final int Box = 28;

    /**
     *  Rotate
     */
    public static final int Rotate = 29;

    /**
     *  Orbit
     */
    public static final int Orbit = 30;

    /**
     *  Doors
     */
    public static final int Doors = 31;

    /**
     *  Window
     */
    public static final int Window = 32;

    /**
     *  Ferris
     */
    public static final int Ferris = 33;

    /**
     *  Gallery
     */
    public static final int Gallery = 34;

    /**
     *  Conveyor
     */
    public static final int Conveyor = 35;

    /**
     *  Pan
     */
    public static final int Pan = 36;

    /**
     *  Glitter
     */
    public static final int Glitter = 37;

    /**
     *  Warp
     */
    public static final int Warp = 38;

    /**
     *  Flythrough
     */
    public static final int Flythrough = 39;

    /**
     *  Flash
     */
    public static final int Flash = 40;

    /**
     *  Shred
     */
    public static final int Shred = 41;

    /**
     *  Reveal
     */
    public static final int Reveal = 42;

    /**
     *  WheelReverse
     */
    public static final int WheelReverse = 43;

    /**
     *  FallOver
     */
    public static final int FallOver = 44;

    /**
     *  Drape
     */
    public static final int Drape = 45;

    /**
     *  Curtains
     */
    public static final int Curtains = 46;

    /**
     *  Wind
     */
    public static final int Wind = 47;

    /**
     *  Prestige
     */
    public static final int Prestige = 48;

    /**
     *  Fracture
     */
    public static final int Fracture = 49;

    /**
     *  Crush
     */
    public static final int Crush = 50;

    /**
     *  PeelOff
     */
    public static final int PeelOff = 51;

    /**
     *  PageCurlDouble
     */
    public static final int PageCurlDouble = 52;

    /**
     *  PageCurlSingle
     */
    public static final int PageCurlSingle = 53;

    /**
     * 
    Airplane
    */
    public static final int Airplane = 54;

    /**
     * 
    Origami
    */
    public static final int Origami = 55;

    /**
     * 
    Morph
    */
    public static final int Morph = 56;

    /**
     * The private constructor means the class is never instantiated; code passes the int constants
     * around directly.
     */
    private TransitionType() {
    }

    static {
        // The PlainEnumInfo is registered with Integer as its value type, which matches the int
        // constants above.
        register(new EnumBase.PlainEnumInfo(TransitionType.class, Integer.class) {
            {
                // None is 0, so an int field that is never assigned reads as None.
                addConstant("None", None);
                addConstant("Blinds", Blinds);
                addConstant("Checker", Checker);
                addConstant("Circle", Circle);
                addConstant("Comb", Comb);
                addConstant("Cover", Cover);
                addConstant("Cut", Cut);
                addConstant("Diamond", Diamond);
                addConstant("Dissolve", Dissolve);
                addConstant("Fade", Fade);
                addConstant("Newsflash", Newsflash);
                addConstant("Plus", Plus);
                addConstant("Pull", Pull);
                addConstant("Push", Push);
                addConstant("Random", Random);
                addConstant("RandomBar", RandomBar);
                addConstant("Split", Split);
                addConstant("Strips", Strips);
                addConstant("Wedge", Wedge);
                addConstant("Wheel", Wheel);
                // Every name string here spells its field name exactly, so a renamed field needs
                // its string changed too.
                addConstant("Wipe", Wipe);
                addConstant("Zoom", Zoom);
                addConstant("Vortex", Vortex);
                addConstant("Switch", Switch);
                addConstant("Flip", Flip);
                addConstant("Ripple", Ripple);
                addConstant("Honeycomb", Honeycomb);
                addConstant("Cube", Cube);
                addConstant("Box", Box);
                addConstant("Rotate", Rotate);
                addConstant("Orbit", Orbit);
                addConstant("Doors", Doors);
                addConstant("Window", Window);
                addConstant("Ferris", Ferris);
                addConstant("Gallery", Gallery);
                addConstant("Conveyor", Conveyor);
                addConstant("Pan", Pan);
                addConstant("Glitter", Glitter);
                addConstant("Warp", Warp);
                addConstant("Flythrough", Flythrough);
                addConstant("Flash", Flash);
                addConstant("Shred", Shred);
                addConstant("Reveal", Reveal);
                addConstant("WheelReverse", WheelReverse);
                addConstant("FallOver", FallOver);
                addConstant("Drape", Drape);
                addConstant("Curtains", Curtains);
                addConstant("Wind", Wind);
                addConstant("Prestige", Prestige);
                addConstant("Fracture", Fracture);
                addConstant("Crush", Crush);
                addConstant("PeelOff", PeelOff);
                addConstant("PageCurlDouble", PageCurlDouble);
                addConstant("PageCurlSingle", PageCurlSingle);
                addConstant("Airplane", Airplane);
                addConstant("Origami", Origami);
                // Morph is the highest value at 56; any new constant also needs its own
                // addConstant line, or it will not be registered.
                addConstant("Morph", Morph);
            }
        });
    }
}
