/*
 * Supplies a fixed set of point sequences, one per nested class, each paired with an array of
 * boolean flags. Every call to getPoints or getEnabledFlags builds a fresh array, so a caller can
 * change what it receives without affecting later callers. In each preset the flags array has
 * exactly as many entries as the points array, so the two line up by index. All points lie within
 * 0 to 1 on both axes, every sequence starts at (0,0), and every one ends with x equal to 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

public class CurvePresets
{
    /**
     * Twelve points whose y rises to 1 at x .16, then falls to .34 and holds there from x .84 to
     * the end; x increases at every step.
     */
    public static class CurvePresetA
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0f, 0f)      ,
                new Vector2F(.01f, .28f)  ,
                new Vector2F(.05f, .64f)  ,
                new Vector2F(.11f, .92f)  ,
                new Vector2F(.14f, .99f)  ,
                new Vector2F(.16f, 1f)    ,
                new Vector2F(.19f, .98f)  ,
                new Vector2F(.31f, .77f)  ,
                new Vector2F(.51f, .53f)  ,
                new Vector2F(.71f, .39f)  ,
                new Vector2F(.84f, .34f)  ,
                new Vector2F(1f, .34f)    ,
            };
        }

        /**
         * All twelve flags are true, one per point.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Eleven points that climb to y 1, stay flat from x .26 to .6, then drop to .01 at x 1.
     */
    public static class CurvePresetB
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)         ,
                new Vector2F(.01f, .16f)    ,
                new Vector2F(.15f, .87f)    ,
                new Vector2F(.2f, .95f)    ,
                new Vector2F(.26f, 1f)   ,
                new Vector2F(.6f, 1f)   ,
                new Vector2F(.67f, .96f)   ,
                new Vector2F(.72f, .87f)    ,
                new Vector2F(.87f, .16f)   ,
                new Vector2F(.91f, .05f)    ,
                new Vector2F(1f, .01f)   ,
            };
        }

        /**
         * Eleven flags, all true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Ten points in which neither x nor y ever decreases, running from (0,0) to (1,1).
     */
    public static class CurvePresetC
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)      ,
                new Vector2F(.02f, .16f) ,
                new Vector2F(.08f, .35f) ,
                new Vector2F(.22f, .58f) ,
                new Vector2F(.39f, .77f) ,
                new Vector2F(.52f, .88f) ,
                new Vector2F(.67f, .91f) ,
                new Vector2F(.91f, .92f) ,
                new Vector2F(.94f, .99f) ,
                new Vector2F(1f, 1f)   ,
            };
        }

        /**
         * Only the entry at index 7 is false, which matches the point (.91, .92); the other nine
         * are true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                false,
                true,
                true,
            };
        }
    }

    /**
     * Eleven points that peak at (.51, 1), then settle to .65 at x 1.
     */
    public static class CurvePresetD
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)      ,
                new Vector2F(.01f, .2f)  ,
                new Vector2F(.07f, .47f) ,
                new Vector2F(.17f, .69f) ,
                new Vector2F(.29f, .84f) ,
                new Vector2F(.4f, .95f)  ,
                new Vector2F(.51f, 1f)   ,
                new Vector2F(.62f, .87f) ,
                new Vector2F(.76f, .72f) ,
                new Vector2F(.87f, .67f) ,
                new Vector2F(1f, .65f)   ,
            };
        }

        /**
         * Index 6 is false, which lines up with the peak point (.51, 1); all other entries are
         * true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                false,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Twelve points that reach y 1 at x .21 and hold it through x .66, then fall to .84 and stay
     * there from x .88 to 1.
     */
    public static class CurvePresetE
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)       ,
                new Vector2F(.01f, .13f)  ,
                new Vector2F(.02f, .17f)  ,
                new Vector2F(.17f, .93f)  ,
                new Vector2F(.18f, .97f)  ,
                new Vector2F(.21f, 1f)    ,
                new Vector2F(.24f, 1f)    ,
                new Vector2F(.66f, 1f)    ,
                new Vector2F(.69f, .93f)  ,
                new Vector2F(.77f, .88f)  ,
                new Vector2F(.88f, .84f)  ,
                new Vector2F(1f, .84f)    ,
            };
        }

        /**
         * Index 7 is false, matching (.66, 1), the last point of the flat run at y 1.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                false,
                true,
                true,
                true,
                true,
            };
        }

    }

    /**
     * The longest preset at 22 points, and the only one whose x ever decreases. After (.56, .9) it
     * steps back to .5 before rising again, so code reading it cannot assume x is monotonic.
     */
    public static class CurvePresetF
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0f, 0f)       ,
                new Vector2F(.02f, .19f)   ,
                new Vector2F(.09f, .45f)   ,
                new Vector2F(.2f, .68f)    ,
                new Vector2F(.32f, .82f)   ,
                new Vector2F(.45f, .9f)    ,
                new Vector2F(.55f, .93f)   ,
                new Vector2F(.56f, .9f)    ,
                new Vector2F(.51f, .77f)   ,
                new Vector2F(.5f, .56f)    ,
                new Vector2F(.51f, .44f)   ,
                new Vector2F(.55f, .4f)    ,
                new Vector2F(.91f, .4f)    ,
                new Vector2F(.95f, .44f)   ,
                new Vector2F(.96f, .57f)   ,
                new Vector2F(.94f, .72f)   ,
                new Vector2F(.92f, .78f)   ,
                new Vector2F(.87f, .82f)   ,
                new Vector2F(.85f, .9f)    ,
                new Vector2F(.87f, .97f)   ,
                new Vector2F(.92f, 1f)     ,
                new Vector2F(1f, 1f)       ,
            };
        }

        /**
         * Twenty-two flags, all true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Thirteen points in which x repeats: two points share x 0 and four share x .5, so several
     * points stack vertically. Four points also share y .09.
     */
    public static class CurvePresetG
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0f, 0f)     ,
                new Vector2F(0f, .05f)   ,
                new Vector2F(.05f, .09f) ,
                new Vector2F(.1f, .09f)  ,
                new Vector2F(.39f, .09f) ,
                new Vector2F(.44f, .09f) ,
                new Vector2F(.5f, .16f)  ,
                new Vector2F(.5f, .22f)  ,
                new Vector2F(.5f, .88f)  ,
                new Vector2F(.5f, .94f)  ,
                new Vector2F(.55f, 1f)   ,
                new Vector2F(.6f, 1f)    ,
                new Vector2F(1f, 1f),
            };
        }

        /**
         * Thirteen flags, all true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Nine points rising to y 1 at x .48, then running flat at 1 out to x 1.
     */
    public static class CurvePresetH
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)       ,
                new Vector2F(.01f, .14f)  ,
                new Vector2F(.06f, .32f)  ,
                new Vector2F(.22f, .68f)  ,
                new Vector2F(.32f, .87f)  ,
                new Vector2F(.4f, .95f)   ,
                new Vector2F(.48f, 1f)    ,
                new Vector2F(.52f, 1f)    ,
                new Vector2F(1f, 1f)      ,
            };
        }

        /**
         * Nine flags, all true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Eleven points with both x and y increasing at every step; y stays near .1 until x .22, then
     * climbs to 1.
     */
    public static class CurvePresetI
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)       ,
                new Vector2F(.02f, .07f)  ,
                new Vector2F(.08f, .1f)   ,
                new Vector2F(.22f, .11f)  ,
                new Vector2F(.42f, .22f)  ,
                new Vector2F(.62f, .39f)  ,
                new Vector2F(.77f, .58f)  ,
                new Vector2F(.88f, .81f)  ,
                new Vector2F(.91f, .94f)  ,
                new Vector2F(.94f, .99f)  ,
                new Vector2F(1f, 1f)      ,
            };
        }

        /**
         * Eleven flags, all true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Seven points with x and y both increasing at every step from (0,0) to (1,1).
     */
    public static class CurvePresetJ
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)        ,
                new Vector2F(.04f, .26f)   ,
                new Vector2F(.13f, .5f)    ,
                new Vector2F(.29f, .71f)   ,
                new Vector2F(.49f, .87f)   ,
                new Vector2F(.73f, .97f)   ,
                new Vector2F(1f, 1f)       ,
            };
        }

        /**
         * Seven flags, all true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Eleven points increasing in both axes, including a short stretch from (.33, .34) to (.35,
     * .49) where y jumps far more than x.
     */
    public static class CurvePresetK
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0)        ,
                new Vector2F(.02f, .13f)   ,
                new Vector2F(.09f, .23f)   ,
                new Vector2F(.2f, .31f)    ,
                new Vector2F(.33f, .34f)   ,
                new Vector2F(.35f, .49f)   ,
                new Vector2F(.42f, .68f)   ,
                new Vector2F(.54f, .82f)   ,
                new Vector2F(.7f, .93f)    ,
                new Vector2F(.86f, .99f)   ,
                new Vector2F(1f, 1f)       ,
            };
        }

        /**
         * Index 4 is false, matching (.33, .34); the rest are true.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                true,
                true,
                true,
                true,
                false,
                true,
                true,
                true,
                true,
                true,
                true,
            };
        }
    }

    /**
     * Holds only the two end points (0,0) and (1,1).
     */
    public static class CurvePresetL
    {
        public static Vector2F[] getPoints()
        {
            return new Vector2F[]
            {
                new Vector2F(0, 0),
                new Vector2F(1, 1),
            };
        }

        /**
         * Both flags are false, so this is the only preset with no true entry.
         */
        public static boolean[] getEnabledFlags()
        {
            return new boolean[]
            {
                false,
                false,
            };
        }
    }
}
