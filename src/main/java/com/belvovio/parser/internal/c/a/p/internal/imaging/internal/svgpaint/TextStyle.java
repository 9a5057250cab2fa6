/*
 * Holds one text run's formatting as package-visible mutable fields with starting defaults, plus a
 * nested set of integer constants for the paint mode. The constants' names are registered with
 * EnumBase once, when that nested class is initialized.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

class TextStyle {
    String fontFamily = "Times New Roman";
    boolean bold = false;
    boolean italic = false;
    float fontSize = 12.001f;
    boolean underline;
    boolean strikeout;
    int style;
    float letterSpacing = 0;
    float offset = 0;
    ArgbColor color = ArgbColor.getDefault().copy();
    float scale = 1;
    ArgbColor backgroundColor = ArgbColor.getDefault().copy();
    boolean shadow;
    boolean kerning;
    boolean wordWrap;
    float tolerance = 0.001f;


    // How text is painted: filled, stroked or both.
    static final class AsciiString extends EnumBase {
        public static final int FILL_STROKE_TEXT = 0;
        public static final int FILL_TEXT = 1;
        public static final int STROKE_TEXT = 2;

        // Registers the constant names so they can be looked up by value.
        private static final class ConstantRegistration extends EnumBase.EnumRegistration {
            ConstantRegistration() {
                super(AsciiString.class, Integer.class);
                // Each registered value must equal the int constant of the same meaning above,
                // from 0 to 2, so that name lookups agree with the field values.
                addConstant("FillStrokeText", Long.valueOf(0));
                addConstant("FillText", Long.valueOf(1));
                addConstant("StrokeText", Long.valueOf(2));
            }
        }

        static {
            // Runs once, the first time the nested class is initialized.
            EnumBase.register(new ConstantRegistration());
        }

        /**
         * Private, so no instances are created outside this class and the constants are used
         * statically.
         */
        private AsciiString() {
        }
    }
}
