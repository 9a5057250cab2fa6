package com.belvovio.parser.internal.imaging.internal.tiledecoding;

import com.belvovio.parser.internal.core.external.processing.internal.imaging.internal.context.BitContext;
import com.belvovio.parser.internal.core.external.processing.internal.imaging.internal.context.ContextModel;

/**
 * Utility class for selecting and initializing context models in decoding process.
 * This class provides methods for state transition, range adjustment, and model selection.
 */
public final class ModelSelector {

    /**
     * Applies a state transition based on the current bit.
     * 
     * @param model The model whose value is read
     * @param state The current state
     * @param bit The bit that was just decoded
     * @param flag Not used
     * @param range Reference to the range value
     * @param code Reference to the code value
     * @param value Receives the model's value
     * @return The new state
     */
    public static int applyState(ContextModel model, int state, boolean bit, boolean[] flag, 
                               int[] range, int[] code, int[] value) {
        int newState = state;
        
        // Only states 2 and 3 change range or code. Any other state is returned unchanged, and
        // only the model value is copied out.
        switch (state) {
            case 2:  // Transition from state 2
                newState = splitRange(bit, range, code);
                break;
            case 3:  // Transition from state 3
                adjustRange(bit, range, code);
                break;
        }
        
        // Store the model value
        value[0] = model.getValue();
        
        return newState;
    }

    /**
     * Halves the code value and adjusts the range by it, depending on the bit value.
     * 
     * @param bit The decoded bit
     * @param range Reference to the range value
     * @param code Reference to the code value
     */
    public static void adjustRange(boolean bit, int[] range, int[] code) {
        // Integer division truncates toward zero, so code shrinks like 4 -> 2 -> 1. Once it
        // reaches 1, only a false bit moves range, by one.
        code[0] = code[0] / 2;
        
        if (code[0] != 1) {
            if (!bit) {
                // Each false bit moves range down and each true bit moves it up by a quarter of
                // the previous code. For example, code 8 becomes 4, and range moves by 2.
                range[0] = range[0] - (code[0] >> 1);
            } else {
                range[0] = range[0] + (code[0] >> 1);
            }
        } else if (!bit) {
            --range[0];
        }
    }

    /**
     * Splits the range based on the bit value.
     * 
     * @param bit The decoded bit
     * @param range Reference to the range value
     * @param code Reference to the code value
     * @return The new state
     */
    public static int splitRange(boolean bit, int[] range, int[] code) {
        if (bit) {
            // A true bit doubles range and adds one, for example 3 -> 7, and stays in state 2. A
            // false bit switches to state 3 with a halving step.
            range[0] = (range[0] << 1) + 1;
            return 2;
        } else {
            // The sum is taken before the shift, so this is a rounded-up half. For example, range
            // 6 gives code 3 and range becomes 6 - 1 = 5. Range 1 or 2 gives code 1, which resets
            // range to 0.
            code[0] = range[0] + 1 >> 1;
            
            if (code[0] == 1) {
                range[0] = 0;
            } else {
                range[0] = range[0] - (code[0] >> 1);
            }
            
            return 3;
        }
    }

    /**
     * Initializes the model state for decoding.
     * 
     * @param range Reference to the range value
     * @param code Reference to the code value
     * @param value Reference to the value
     * @param bit The input bit
     * @param flag Reference to a flag
     * @param state Reference to the state
     * @param decoder The bitmap decoder instance
     * @return The initial state
     */
    public static int initState(int[] range, int[] code, int[] value, boolean bit, 
                              boolean[] flag, int[] state, BitmapDecoder decoder) {
        // The flag is set when the input bit is false. Only then are range and code swapped and
        // complemented, using -x - 1, which equals ~x.
        flag[0] = !bit;
        
        if (flag[0]) {
            // Complement value if extended mode is enabled
            if (decoder.isExtended()) {
                // The value is complemented only in extended mode. In the other mode, only range
                // and code are mirrored.
                value[0] = -value[0] - 1;
            }
            
            // Swap range and code, complementing both
            int temp = -range[0] - 1;
            // The temp is needed because the new code comes from the old range, which is
            // overwritten on this line. For example, range 5 and code 2 become range -3 and code
            // -6.
            range[0] = -code[0] - 1;
            code[0] = temp;
        }
        
        // Initialize state
        state[0] = 1;
        
        // The state array is set to 1, but 2 is returned. Callers receive two different state
        // values.
        return 2;
    }

    /**
     * Selects the appropriate context model for decoding a symbol.
     * 
     * @param low Lower bound of the range
     * @param high Upper bound of the range
     * @param model Reference to the model array
     * @param value The decoded value
     * @param mode The current mode
     * @param threshold Threshold value for model selection
     * @param decoder The bitmap decoder instance
     * @return Whether the threshold model was selected
     */
    public static boolean selectModel(int low, int high, ContextModel[] model, int value, 
                                     int mode, int threshold, BitmapDecoder decoder) {
        boolean result;
        
        // Mode 0 always creates a fresh set of contexts. Any other mode reuses the contexts
        // already stored at that index, which must exist.
        if (mode == 0) {
            // Simple model selection
            result = selectModelSimple(low, high, model, value, threshold, decoder);
        } else {
            // Extended model selection
            result = selectModelExtended(low, high, model, value, mode, threshold, decoder);
        }
        
        return result;
    }

    /**
     * Selects a model from the decoder's existing contexts at the given mode index.
     * 
     * @param low Lower bound of the range
     * @param high Upper bound of the range
     * @param model Reference to the model array
     * @param value The decoded value
     * @param mode The current mode
     * @param threshold Threshold value for model selection
     * @param decoder The bitmap decoder instance
     * @return Whether the threshold model was selected
     */
    public static boolean selectModelExtended(int low, int high, ContextModel[] model, 
                                            int value, int mode, int threshold, BitmapDecoder decoder) {
        // In extended mode, a bit is decoded only when low and high straddle threshold. Otherwise
        // the result is decided by value against threshold.
        boolean spans = (low < threshold && high >= threshold);
        // In non-extended mode, a bit is decoded only when low < threshold <= high. The decoded
        // bit uses a false context flag, and value is ignored.
        boolean selectThresholdModel = decoder.isExtended() ? 
                                      (spans ? decoder.decodeBit(value >= threshold, decoder.getBitContexts().get_Item(mode)) : value >= threshold) : 
                                      (low >= threshold || 
                                      (high >= threshold && decoder.decodeBit(false, decoder.getBitContexts().get_Item(mode))));
                                      
        // A true result takes the model from the context list, and a false result takes it from
        // the context models, both at the same mode index.
        model[0] = selectThresholdModel ? 
                  decoder.getContextList().get_Item(mode) : 
                  decoder.getContextModels().get_Item(mode);
                  
        return selectThresholdModel;
    }

    /**
     * Selects a model after adding a new set of contexts to the decoder.
     * 
     * @param low Lower bound of the range
     * @param high Upper bound of the range
     * @param model Reference to the model array
     * @param value The decoded value
     * @param threshold Threshold value for model selection
     * @param decoder The bitmap decoder instance
     * @return Whether the threshold model was selected
     */
    public static boolean selectModelSimple(int low, int high, ContextModel[] model, 
                                          int value, int threshold, BitmapDecoder decoder) {
        // Create new context models and add them to the decoder
        int origin = decoder.getStateCounter();
        // This writes into the model passed in before model[0] is replaced below. The caller's
        // original object receives the counter value as it was before the increment.
        model[0].setValue(origin);
        
        BitContext bitContext = new BitContext((byte) 0);
        ContextModel ctx1 = new ContextModel(0);
        ContextModel ctx2 = new ContextModel(0);
        
        decoder.getBitContexts().addItem(bitContext);
        // The state counter starts at 1 and goes up once per added context set. It tracks the
        // number of entries in bitContexts, which began with one.
        decoder.setStateCounter(decoder.getStateCounter() + 1);
        
        decoder.getContextModels().addItem(ctx1);
        // Both models are added whichever one is selected. This keeps all three lists the same
        // length.
        decoder.getContextList().addItem(ctx2);
        
        // Model selection logic
        boolean spans = (low < threshold && high >= threshold);
        boolean selectThresholdModel = decoder.isExtended() ? 
                                    (spans ? decoder.decodeBit(value >= threshold, bitContext) : value >= threshold) : 
                                    (low >= threshold || 
                                    (high >= threshold && decoder.decodeBit(false, bitContext)));
        
        boolean result = selectThresholdModel;
        // model[0] is replaced with one of the newly added models, which drops the reference that
        // was passed in.
        model[0] = result ? ctx2 : ctx1;

        return result;
    }

    private ModelSelector() {
        // Private constructor to prevent instantiation
    }
}
