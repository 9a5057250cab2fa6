/*
 * Expands a merge format string by finding placeholders shaped like <<prefix_id_suffix>> and
 * asking the owning nested field to turn each one into text. resolve maps a placeholder id through
 * the field's placeholder-to-field map and then the mail-merge ODSO field map to a data-source
 * name, and reads that value. getMergedText rebuilds the whole format with placeholders replaced,
 * getFormattedValues joins the non-empty replacements with spaces, and getFieldNames lists the
 * mapped source names. The merged and formatted paths refresh the ODSO field map before resolving.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MatchCollection;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeTextIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.ref.Ref;

import java.util.ArrayList;

final class MergeFieldResolver implements PlaceholderResolver {
    /**
     * Group 1 and group 3 cannot hold an underscore, and group 2 is the id used as the map key;
     * for "<<Mr._Name_ >>" the prefix is "Mr.", the id is "Name" and the suffix is a space.
     */
    private static PatternWrapper PLACEHOLDER_PATTERN = new PatternWrapper(
            "<<([^_]*)_(\\w+)_([^_]*)>>",
            66);
    private NestedFieldSource nestedField;
    private MergeDataSource dataSource;

    MergeFieldResolver(NestedFieldSource nestedField, MergeDataSource dataSource) {
        this.nestedField = nestedField;
        this.dataSource = dataSource;
    }

    @Override
    public final String resolve(String name)
            throws Exception {
        // An unmapped id and a data-source miss both yield an empty string, so callers cannot tell
        // the two cases apart.
        if (nestedField.getPlaceholdersToFieldsMap().get(name) != null) {
            String variableName = getFieldName((String) nestedField.getPlaceholdersToFieldsMap().get(name));
            Ref<Object> value = new Ref(null);
            // getValue reports success through its return value and hands the value back by
            // filling the Ref.
            if (dataSource.getValue(variableName, value)) {
                return value.get().toString();
            }
            return "";
        } else {
            return "";
        }
    }

    final String[] getFieldNames()
            throws Exception {
        // Names are kept in placeholder order and duplicates are not removed.
        ArrayList result = new ArrayList();
        for (NodeTextIndex m : getMatches()) {
            String currentFieldID = m.getGroups().getGroup(2).getValue();
            String currentFieldName = (String) nestedField.getPlaceholdersToFieldsMap().get(currentFieldID);
            // Placeholders whose id is unmapped or maps to an empty name are left out.
            if (!MessageFormatter.isNullOrEmpty(currentFieldName)) {
                ListHelper.add(result, getFieldName(currentFieldName));
            }
        }
        String[] array = new String[result.size()];
        ListHelper.copyTo(result, (Object[]) array, 0);
        return array;
    }

    final String getMergedText()
            throws Exception {
        refreshFieldMap();
        StringBuilder result = new StringBuilder();
        String mergeFormat = nestedField.getMergeFormat();
        int currentMatch = 0;
        int i = 0;
        MatchCollection mc = getMatches();
        // Literal characters are copied one at a time until the next match start, then the
        // resolved value is appended and the match skipped; for "Dear <<_Name_>>!" indices 0 to 4
        // are copied, the match at 5 of length 10 is replaced, i becomes 15, and the loop ends
        // with "!" still left.
        while (currentMatch < mc.getCount() && i < mergeFormat.length()) {
            NodeTextIndex m = mc.get(currentMatch);
            if (i < m.getIndex()) {
                result.append(mergeFormat.charAt(i));
                ++i;
            } else {
                NodeUtils.appendTo(result, resolveMatch(m));
                i += m.getLength();
                ++currentMatch;
            }
        }
        // With a null format there are no matches, so the loop test stops before length is read;
        // this null check guards the tail copy that appends any text after the last match.
        if (mergeFormat != null && i < mergeFormat.length()) {
            result.append(mergeFormat, i, mergeFormat.length());
        }
        return result.toString();
    }

    final String getFormattedValues()
            throws Exception {
        refreshFieldMap();
        ArrayList<String> fields = new ArrayList();
        MatchCollection mc = getMatches();
        for (NodeTextIndex m : mc) {
            String field = resolveMatch(m);
            // Replacements with no text are dropped, so the join never produces doubled spaces.
            if (StringHelper.hasText(field)) {
                ListHelper.add(fields, MessageFormatter.format(field));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.size(); ++i) {
            NodeUtils.appendTo(sb, (String) fields.get(i));
            if (i < fields.size() - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    private MatchCollection getMatches()
            throws Exception {
        // A null format is searched as an empty string and gives no matches.
        String content = nestedField.getMergeFormat() != null ? nestedField.getMergeFormat() : "";
        return PLACEHOLDER_PATTERN.findAll(content);
    }

    private void refreshFieldMap() {
        Document doc = nestedField.iFormattableMergeField_FetchDocument();
        MailMergeSettings mailMergeSettings = doc.getMailMergeSettings();
        // The field map is refreshed only when the document has mail-merge settings.
        if (!mailMergeSettings.isEmpty()) {
            mailMergeSettings.getOdso().getFieldMapDatas().refresh();
        }
    }

    private String resolveMatch(NodeTextIndex match)
            throws Exception {
        // The id (group 2) is passed first, then the prefix and the suffix.
        PlaceholderParts parts = new PlaceholderParts(match.getGroups().getGroup(2).getValue(), match.getGroups().getGroup(1).getValue(), match.getGroups().getGroup(3).getValue());
        return nestedField.getPlaceholderValue(this, parts);
    }

    /**
     * Returns the name of the first ODSO entry whose mapped name equals the id, or the id
     * unchanged when none matches.
     */
    private String getFieldName(String fieldId) {
        Document doc = nestedField.iFormattableMergeField_FetchDocument();
        for (OdsoFieldMapData fieldMapData : doc.getMailMergeSettings().getOdso().getFieldMapDatas()) {
            if (StringHelper.equals(fieldMapData.getMappedName(), fieldId)) {
                return fieldMapData.getName();
            }
        }
        return fieldId;
    }
}
