package com.belvovio.parser.internal.c.a.b.internal.barcode;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.strings.StringSplitter;

import java.util.Iterator;

/**
 * Class to decode GS1 content with AIs written in parentheses.
 */
public class Gs1Decoder {


    /**
     * Decodes and validated GS1 content with separator.
     *
     * @param gs1Text      gs1 text to decode.
     * @param errorMessage error message.
     * @return object list of pairs of AI code and corresponding value.
     */
    public static ObjectList<Gs1Element> decode(String gs1Text, String errorMessage) {
        ObjectList<Gs1Element>[] gs1Elements = new ObjectList[]{null};
        String[] decodedString = new String[]{null};
        String[] outErrorMessage = new String[]{null};
        outErrorMessage[0] = errorMessage;

        boolean isSuccess = tryDecode(gs1Text, '\u00FF', decodedString, gs1Elements, outErrorMessage);
        errorMessage = outErrorMessage[0];
        if (!isSuccess) {
            throw new BarCodeException(errorMessage);
        }

        return gs1Elements[0];
    }

    /**
     * Decodes and validated GS1 content with custom separator
     * with validation.
     *
     * @param gs1Text      Source string to decode.
     * @param separator    Separator.
     * @param errorMessage Error message.
     * @return Decoded string.
     */
    public static String decodeSeparated(String gs1Text, char separator, String errorMessage) {
        ObjectList<Gs1Element>[] gs1Elements = new ObjectList[]{null};

        return decodeWithElements(gs1Text, separator, gs1Elements, errorMessage);
    }

    /**
     * Decodes and validated GS1 content with separator.
     * Validation errors are thrown as exception.
     */
    public static String decodeWithElements(String gs1Text, char separator, ObjectList<Gs1Element>[] elements, String errorMessage) {
        String[] decodedString = new String[]{null};
        String[] outErrorMessage = new String[]{null};
        outErrorMessage[0] = errorMessage;

        boolean isSuccess = tryDecode(gs1Text, separator, decodedString, elements, outErrorMessage);
        errorMessage = outErrorMessage[0];
        if (!isSuccess) {
            throw new BarCodeException(errorMessage);
        }

        return decodedString[0];
    }

    public static BarCodeData decodeToData(String gs1Text, char separator, String errorMessage) {
        BarCodeData data = new BarCodeData();
        ObjectList<Gs1Element>[] elements = new ObjectList[1];
        data.setDecodedText(decodeWithElements(gs1Text, separator, elements, errorMessage));

        ObjectList<Gs1Element> elem = elements[0];
        for (int j = 0; j < elem.size(); j++) {
            data.setHumanReadable((data.getHumanReadable() == null ? "" : data.getHumanReadable()) + "(" + elem.get(j).getApplicationId() + ")" + elem.get(j).getValue());
        }

        return data;
    }

    /**
     * Decodes and validated GS1 content with separator.
     *
     * @param gs1Text       gs1 text to decode.
     * @param separator     barcode separator.
     * @param decodedString string that is encoded into barcode.
     * @param gs1Elements   list of pairs of AI code and corresponding value.
     * @param errorMessage  error message.
     * @return true if no errors, false otherwise.
     */
    public static boolean tryDecode(String gs1Text, char separator, String[] decodedString, ObjectList<Gs1Element>[] gs1Elements
            , String[] errorMessage) {
        gs1Elements[0] = new ObjectList<Gs1Element>();
        // Set the out variable to default value
        decodedString[0] = StringHelper.EMPTY;

        try {
            int commaCount = 0;
            int parCount = 0;
            char[] chars = StringHelper.toCharArray(gs1Text);
            for (int i = 0; i < gs1Text.length(); i++) {
                if (chars[i] == '(') {
                    parCount++;
                }
                if (chars[i] == ')') {
                    commaCount++;
                }
            }
            if (commaCount != parCount) {
                return false;
            }
            ObjectList<String> parStrings = StringSplitter.split(gs1Text, '(');

            for (Iterator iterator = parStrings.iterator(); iterator.hasNext(); ) {
                String parStr = (String) iterator.next();
                ObjectList<String> ai = StringSplitter.split(parStr, ')');
                gs1Elements[0].addItem(new Gs1Element(ai.getItem(0), ai.getItem(1)));
            }
        } catch (RuntimeException ex) {
            // AI code or identifier is invalid
            return false;
        }

        // Validate element according to library rules
        for (int i = 0; i < gs1Elements[0].size(); i++) {
            ElementRule validRule = null;
            Iterator iterator = Gs1Parser.rules.enumerator();
            while (iterator.hasNext()) {
                ElementRule rule = (ElementRule) iterator.next();
                if (rule.matchesPrefix(gs1Elements[0].get(i).getApplicationId())) {
                    validRule = rule;
                    break;
                }
            }

            // no rule matches the AI
            if (validRule == null) {
                return false;
            }

            gs1Elements[0].get(i).setInfo(validRule);
            if (!validRule.validateLength(gs1Elements[0].get(i), errorMessage)) {
                return false;
            }

            validRule.applyCheckDigit(gs1Elements[0].get(i));

            if (i == 0) {
                decodedString[0] += CharHelper.toString(separator);
            }

            decodedString[0] += StringHelper.concat(new String[]{gs1Elements[0].get(i).getAiCode(), gs1Elements[0].get(i).getDataValue()});

            if (i < gs1Elements[0].size() - 1) {
                if (validRule.terminated || !validRule.isFixedLength()) {
                    decodedString[0] += CharHelper.toString(separator);
                }
            }
        }

        return true;
    }
}
