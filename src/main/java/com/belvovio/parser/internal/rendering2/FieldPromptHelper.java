/*
 * Obtains and edits the user-prompt data of ASK and FILL_IN fields, meaning the prompt text, the
 * default answer and the \o flag, all kept in the field's switches. getPromptedFieldResult asks
 * the document's prompt respondent for an answer and turns it into a typed field result, reusing a
 * cached mail-merge answer when \o is set.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.rendering2.ref.Ref;

final class FieldPromptHelper {
    private static final NameIndex switchNames = new NameIndex("\\o", "\\d");
    
    static FieldResult getPromptedFieldResult(Field field) {
        Document doc = field.getStart().getOwnerDocument();

        IFieldUserPromptRespondent respondent = doc.getFieldOptions().getUserPromptRespondent();
        // Without a respondent no prompt happens and the field gets an empty result.
        if (respondent == null)
            return new EmptyFieldResult(field);

        // Answers are cached per field start only when \o is present and mail merge is enabled; in
        // that case an earlier answer is returned without prompting again.
        boolean useOutline = hasOutlineSwitch(field) && doc.getMailMerge().isEnabled();

        if (useOutline) {
            Ref<String> existingResponse = new Ref<String>(null);
            if (doc.getMailMerge().tryGetResult(field.getStart(), existingResponse))
                return createFieldResult(field, existingResponse.get());
        }

        String response = respondent.respond(getPromptText(field), getPromptDefault(field));
        if (useOutline)
            doc.getMailMerge().setResult(field.getStart(), response);

        return createFieldResult(field, response);
    }

    private static FieldResult createFieldResult(Field field, String value) {
        // A null answer, whether from the respondent or the cache, gives an empty result instead
        // of a typed one.
        if (value == null)
            return new EmptyFieldResult(field);

        switch (field.getType()) {
            case FieldType.FIELD_ASK:
                return new FieldAskResult(field, ((FieldAsk) field).getBookmarkName(), value);
            case FieldType.FIELD_FILL_IN:
                return new FieldValueResult(field, value);
            default:
                throw wrongFieldTypeException();
        }
    }

    private static IllegalStateException wrongFieldTypeException() {
        return new IllegalStateException("Wrong field type for this operation.");
    }

    static String getPromptText(Field field) {
        return field.getSwitches().getArgumentText(getFieldTypeIndex(field));
    }

    /*package*/
    static void setFieldValue(Field field, String value) throws Exception {
        field.getSwitches().setArgument(getFieldTypeIndex(field), value);
    }

    /**
     * Position of the prompt text among the field's arguments: 1 for ASK and 0 for FILL_IN; any
     * other type throws, which also guards getPromptText and setFieldValue.
     */
    private static int getFieldTypeIndex(Field field) {
        switch (field.getType()) {
            case FieldType.FIELD_ASK:
                return 1;
            case FieldType.FIELD_FILL_IN:
                return 0;
            default:
                throw wrongFieldTypeException();
        }
    }

    /*package*/
    static boolean hasOutlineSwitch(Field field) {
        return field.getSwitches().hasSwitch("\\o");
    }

    /*package*/
    static void setOutlineSwitch(Field field, boolean useOutline) throws Exception {
        field.getSwitches().setFlag("\\o", useOutline);
    }

    /*package*/
    static String getPromptDefault(Field field) {
        return field.getSwitches().getValue("\\d", false);
    }

    /*package*/
    static void setPromptDefault(Field field, String value) throws Exception {
        field.getSwitches().setSwitch("\\d", value);
    }

    /*package*/
    static int getSwitchType(String switchName) {
        // Maps \o to 1, \d to 2 and any other switch name to 0.
        switch (switchNames.indexOf(switchName)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }
}
