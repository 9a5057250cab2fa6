/*
 * Chooses the mode for template content from the token met. Head-type start tags use inHeadMode
 * with no state change. Table-section, col, tr and td/th start tags replace the top of the
 * template mode stack with the matching mode, make it current and reprocess the token. Any other
 * start tag does the same with inBodyMode. End tags other than template are reported and dropped.
 * At end of file with a template open, the template is unwound and the token reprocessed.
 */
package com.belvovio.parser.internal.shaded.vendor.html.internal.treebuilder;

import com.belvovio.parser.internal.shaded.vendor.html.internal.dom.names.TagNames;
import com.belvovio.parser.internal.c.a.s.internal.entities.MarkupNode;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TreeBuilder;
import com.belvovio.parser.internal.shaded.vendor.html.internal.tags.TagGroups;
import com.belvovio.parser.internal.shaded.vendor.html.internal.util.StringUtil;
import com.belvovio.parser.internal.shaded.vendor.html.ms.System.StringHelper;

// Switches the template mode stack according to the first tag met inside a template
public class InTableBodyMode extends DrawContext {

    @Override
    public boolean process(MarkupNode token, TreeBuilder treeBuilder) {
        switch (token.getType()) {
            case 0: { // start tag
                String name = token.getTag().getName();
                // Head-type names are checked first and leave both the mode and the template mode
                // stack unchanged.
                if (StringUtil.containsAny(name, TagGroups.Html.TEMPLATE_HEAD)) {
                    return inHeadMode.process(token, treeBuilder);
                }
                if (StringUtil.containsAny(name, TagGroups.Html.TEMPLATE_TABLE)) {
                    // Each branch pops before pushing, so the template mode stack keeps its depth
                    // and only its top entry changes; this needs at least one entry on that stack.
                    treeBuilder.getTemplateModeStack().pop();
                    treeBuilder.getTemplateModeStack().push(tableBodyMode);
                    treeBuilder.setMode(tableBodyMode);
                    return treeBuilder.processToken(token);
                }
                if (StringHelper.equals(name, "col")) {
                    treeBuilder.getTemplateModeStack().pop();
                    treeBuilder.getTemplateModeStack().push(colMode);
                    treeBuilder.setMode(colMode);
                    return treeBuilder.processToken(token);
                }
                if (StringHelper.equals(name, "tr")) {
                    treeBuilder.getTemplateModeStack().pop();
                    treeBuilder.getTemplateModeStack().push(rowMode);
                    treeBuilder.setMode(rowMode);
                    return treeBuilder.processToken(token);
                }
                if (StringUtil.containsAny(name, "td", "th")) {
                    treeBuilder.getTemplateModeStack().pop();
                    treeBuilder.getTemplateModeStack().push(Cell2);
                    treeBuilder.setMode(Cell2);
                    return treeBuilder.processToken(token);
                }
                return processAnythingElse(token, treeBuilder);
            }
            case 1: { // end tag
                // The end tag's name is read through getTag.
                String name = token.getTag().getName();
                // The end tag's name is compared with template.
                if (TagNames.TEMPLATE.isSameAs(name)) {
                    return inHeadMode.process(token, treeBuilder);
                }
                // parser error
                treeBuilder.error(this);
                return false;
            }
            case 2:
            case 3:
            case 4: {
                // Characters, text and doctypes follow inBodyMode's rules; its result is ignored
                // and true is returned after the switch.
                inBodyMode.process(token, treeBuilder);
                break;
            }
            case 5: { // end of file
                // If no template is open, end of file stops parsing and returns false.
                if (!treeBuilder.getStack().contains(TagNames.TEMPLATE)) {
                    treeBuilder.stopParsing();
                    return false;
                }
                // parser error
                treeBuilder.error(this);
                // Unwinding happens in this order: pop to the template, clear to table body
                // context, drop one template mode, then reset the insertion mode from the new
                // stack. The end-of-file token is then handled again by the mode the reset picks.
                treeBuilder.popUntil(TagNames.TEMPLATE.getName());
                treeBuilder.clearStackToTableBody();
                treeBuilder.getTemplateModeStack().pop();
                treeBuilder.resetInsertionMode(false);
                return treeBuilder.processToken(token);
            }
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean processAnythingElse(MarkupNode token, TreeBuilder treeBuilder) {
        // Like the start-tag branches, the top template mode is swapped rather than a new one
        // added.
        treeBuilder.getTemplateModeStack().pop();
        treeBuilder.getTemplateModeStack().push(inBodyMode);
        treeBuilder.setMode(inBodyMode);
        return treeBuilder.processToken(token);
    }
}
