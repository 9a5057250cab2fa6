/*
 * Translates between named transition presets and numeric transition types in both directions.
 * applyPreset looks up the preset name and writes the matching type and, for directional presets,
 * a left/right direction onto the transition; extractPreset reads type and direction back into a
 * preset. The twelve names map in table order to types 44 through 55, and both methods throw
 * ArgumentException outside that set. A new preset needs an entry in presetNames, a case in each
 * switch and the same direction rule on both sides.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.TransitionPreset;

class SlideShowTransitionPresets {
    /**
     * Position in this table selects the case in applyPreset, and type is 44 plus position, e.g.
     * "peelOff" at 7 becomes 51; reordering names changes the types produced.
     */
    private static final NameTable presetNames = new NameTable("fallOver", "drape", "curtains", "wind", "prestige", "fracture", "crush", "peelOff", "pageCurlDouble", "pageCurlSingle", "airplane", "origami");

    public static void applyPreset(ISlideShowTransition transition, TransitionPreset preset) {
        // A null preset leaves the transition untouched instead of failing.
        if (preset == null) {
            return;
        }

        // Any index outside 0 to 11, such as for a name missing from the table, reaches the
        // default branch and throws.
        switch (presetNames.indexOf(preset.getPresetName())) {
            // getValue is read after setType and must then be a LeftRightDirectionTransition, or
            // the cast throws ClassCastException.
            case 0: //fallOver
                transition.setType(44);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 1 : 0);
                break;
            case 1: //drape
                transition.setType(45);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 1 : 0);
                break;
            case 2: //curtains
                // Curtains, prestige, fracture and crush set only the type; the preset's outward
                // flag is not used for them.
                transition.setType(46);
                break;
            case 3: //wind
                transition.setType(47);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 0 : 1); //NOTE: 'wind' maps outward to direction 0
                break;
            case 4: //prestige
                transition.setType(48);
                break;

            case 5: //fracture
                transition.setType(49);
                break;
            case 6: //crush
                transition.setType(50);
                break;
            case 7: //peelOff
                transition.setType(51);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 1 : 0);
                break;
            case 8: //pageCurlDouble
                transition.setType(52);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 1 : 0);
                break;
            case 9: //pageCurlSingle
                transition.setType(53);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 1 : 0);
                break;
            case 10: //airplane
                transition.setType(54);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 0 : 1); //NOTE: 'airplane' maps outward to direction 0
                break;
            case 11: //origami
                transition.setType(55);
                ((LeftRightDirectionTransition) transition.getValue()).setDirection(preset.isOutward() ? 0 : 1); //NOTE: 'origami' maps outward to direction 0
                break;
            default:
                throw new ArgumentException(StringHelper.concat(new String[]{"Unknown preset \"", preset.getPresetName(), "\""}));
        }
    }

    public static void extractPreset(ISlideShowTransition transition, TransitionPreset preset) {
        // Reverses applyPreset: outward is true for direction 1, except for wind, airplane and
        // origami, where it is true for 0.
        switch (transition.getType()) {
            case 44: //fallOver
                preset.setPresetName("fallOver");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 1);
                break;
            case 45: //drape
                preset.setPresetName("drape");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 1);
                break;
            case 46: //curtains
                // For types without a direction, the preset's outward flag keeps whatever value it
                // already had.
                preset.setPresetName("curtains");
                break;
            case 47: //wind
                preset.setPresetName("wind");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 0); //NOTE: 'wind' maps direction 0 to outward
                break;
            case 48: //prestige
                preset.setPresetName("prestige");
                break;

            case 49: //fracture
                preset.setPresetName("fracture");
                break;
            case 50: //crush
                preset.setPresetName("crush");
                break;
            case 51: //peelOff
                preset.setPresetName("peelOff");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 1);
                break;
            case 52: //pageCurlDouble
                preset.setPresetName("pageCurlDouble");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 1);
                break;
            case 53: //pageCurlSingle
                preset.setPresetName("pageCurlSingle");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 1);
                break;
            case 54: //airplane
                preset.setPresetName("airplane");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 0); //NOTE: 'airplane' maps direction 0 to outward
                break;
            case 55: //origami
                preset.setPresetName("origami");
                preset.setOutward(((LeftRightDirectionTransition) transition.getValue()).getDirection() == 0); //NOTE: 'origami' maps direction 0 to outward
                break;
            default:
                // The message is built from the preset's existing name, since this path assigns
                // none.
                throw new ArgumentException(StringHelper.concat(new String[]{"Unknown preset transition type \"", preset.getPresetName(), "\""}));
        }
    }
}
