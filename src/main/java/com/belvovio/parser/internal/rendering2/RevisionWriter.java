/*
 * Produces HTML for tracked changes. writeInsertion and writeDeletion open an ins or del revision
 * on the HTML source and attach a CSS style built from the revision options and the author and
 * date; close ends whichever ones are open. applyInsertedStyle and applyDeletedStyle put the same
 * effects onto a Font instead of CSS. Colors come from the option's fixed color or, in per-author
 * mode, from a palette slot that is assigned on an author's first appearance and kept for the
 * writer's lifetime.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.HashMap;

/**
 * An instance of this class can produce corresponding HTML output for inserted/deleted chunks.
 */
final class RevisionWriter {

    private RevisionOptions options;
    private HtmlContext htmlContext;
    /**
     * Maps each author to a palette color; the map size at the moment of insertion picks the
     * palette index.
     */
    private HashMap<String, Color2> authorColors;

    /**
     * These flags let close end only the elements that were opened; they are cleared there so a
     * second close ends nothing twice.
     */
    private boolean insertionOpen;
    private boolean deletionOpen;

    /**
     * Initializes a new instance of the RevisionWriter class.
     */
    RevisionWriter(RevisionOptions options, HtmlContext htmlContext) {
        this.options = options;
        this.htmlContext = htmlContext;
        this.authorColors = new HashMap<String, Color2>();
    }

    final void writeInsertion(boolean withNewStyle, boolean withAdditionalInfo, String author, BorderStyles date,
                              boolean accept) {
        insertionOpen = true;

        htmlContext.getSource().beginRevision("ins", 0);

        CssStyle style = new CssStyle();

        if (withNewStyle) {
            addInsertedStyle(style, author, accept);
        }

        if (withAdditionalInfo) {
            addRevisionInfo(style, author, date);
        }

        // The style is attached only when something was added; for example, an insertion with
        // effect 7 and no extra info attaches no style.
        if (style.getCount() != 0) {
            htmlContext.getStyle().addStyle(style);
        }
    }

    final void writeDeletion(boolean withNewStyle, boolean withAdditionalInfo, String author, BorderStyles date,
                             boolean accept) {
        deletionOpen = true;

        htmlContext.getSource().beginRevision("del", 0);

        CssStyle style = new CssStyle();

        if (withNewStyle) {
            addDeletedStyle(style, author, accept);
        }

        if (withAdditionalInfo) {
            addRevisionInfo(style, author, date);
        }

        if (style.getCount() != 0) {
            htmlContext.getStyle().addStyle(style);
        }
    }

    final void close() {
        // del is ended before ins, which is the reverse of the order in which an insertion and
        // then a deletion were opened.
        if (deletionOpen) {
            deletionOpen = false;
            htmlContext.getSource().endRevision("del");
        }

        if (insertionOpen) {
            insertionOpen = false;
            htmlContext.getSource().endRevision("ins");
        }
    }

    final void applyInsertedStyle(Font font, String author, boolean accept) {
        // Effects 1 through 6 color the font; when accept is set, the secondary palette color is
        // used instead of the revision color.
        if (options.getInsertedTextEffect() == 1
                || options.getInsertedTextEffect() == 2
                || options.getInsertedTextEffect() == 3
                || options.getInsertedTextEffect() == 4
                || options.getInsertedTextEffect() == 5
                || options.getInsertedTextEffect() == 6) {
            font.setColor(accept ? ColorPalette.secondaryColor : getInsertedColor(author));
        }

        // Bold and italic set both the normal flag and the Bi flag.
        switch (options.getInsertedTextEffect()) {
            case 2:
                font.setBold(true);
                font.setBoldBi(true);
                break;
            case 3:
                font.setItalic(true);
                font.setItalicBi(true);
                break;
            default:
                break;
        }
    }

    final void applyDeletedStyle(Font font, String author, boolean accept) {
        // Deleted effects 1 through 7 are colored; effect 8 only hides the text and leaves the
        // color alone.
        if (options.getDeletedTextEffect() == 1
                || options.getDeletedTextEffect() == 2
                || options.getDeletedTextEffect() == 3
                || options.getDeletedTextEffect() == 4
                || options.getDeletedTextEffect() == 5
                || options.getDeletedTextEffect() == 6
                || options.getDeletedTextEffect() == 7) {
            font.setColor(accept ? ColorPalette.secondaryColor : getDeletedColor(author));
        }

        switch (options.getDeletedTextEffect()) {
            case 2:
                font.setBold(true);
                font.setBoldBi(true);
                break;
            case 3:
                font.setItalic(true);
                font.setItalicBi(true);
                break;
            case 8:
                font.setHidden(true);
                break;
            default:
                break;
        }
    }

    private void addInsertedStyle(CssStyle style, String author, boolean accept) {
        // Effects 0 to 3 force no decoration and effect 6 forces line-through; effects 4, 5 and
        // any other value leave decoration unset.
        switch (options.getInsertedTextEffect()) {
            case 0:
            case 1:
            case 2:
            case 3:
                style.setTextDecorationName("none");
                break;
            case 6:
                style.setTextDecorationName("line-through");
                break;
            default:
                break;
        }

        // Only effects 1, 4, 5 and 6 add a CSS color, so effects 2 and 3 get bold or italic on the
        // Font path but no CSS color here.
        if (options.getInsertedTextEffect() == 1 ||
                options.getInsertedTextEffect() == 4 ||
                options.getInsertedTextEffect() == 5 ||
                options.getInsertedTextEffect() == 6) {
            style.addObject("color", accept ? ColorPalette.secondaryColor : getInsertedColor(author));
        }
    }

    private void addDeletedStyle(CssStyle style, String author, boolean accept) {
        // Effects 0 to 3 and 8 force no decoration and effects 4 and 5 force underline; effects 6
        // and 7 leave decoration unset.
        switch (options.getDeletedTextEffect()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 8:
                style.setTextDecorationName("none");
                break;
            case 4:
            case 5:
                style.setTextDecorationName("underline");
                break;
            default:
                break;
        }

        if (options.getDeletedTextEffect() == 1 ||
                options.getDeletedTextEffect() == 4 ||
                options.getDeletedTextEffect() == 5 ||
                options.getDeletedTextEffect() == 6 ||
                options.getDeletedTextEffect() == 7) {
            style.addObject("color", accept ? ColorPalette.secondaryColor : getDeletedColor(author));
        }
    }

    /**
     * Author is written only when it has text, and the date only when it differs from the default
     * date, so an unknown date adds no datetime property.
     */
    private static void addRevisionInfo(CssStyle style, String author, BorderStyles revisionDate) {
        if (StringHelper.hasText(author)) {
            style.addProperty("-aw-revision-author", author);
        }
        if (!BorderStyles.equals(revisionDate, BorderStyles.defaultDate)) {
            style.addProperty("-aw-revision-datetime", NumberFormatter.formatDateTime(revisionDate));
        }
    }

    private Color2 getInsertedColor(String author) {
        // 20 selects a color per author
        return options.getInsertedTextColor() != 20
                ? ColorPalette.getOrCreateColor(options.getInsertedTextColor())
                : getAuthorColor(author);
    }

    private Color2 getDeletedColor(String author) {
        // Uses the same per-author rule as getInsertedColor.
        return options.getDeletedTextColor() != 20
                ? ColorPalette.getOrCreateColor(options.getDeletedTextColor())
                : getAuthorColor(author);
    }

    /**
     * The first new author gets palette color 0, the next gets 1, and so on; an author seen again
     * gets the cached color, so insertions and deletions by one author share a color.
     */
    private Color2 getAuthorColor(String author) {
        if (authorColors.containsKey(author)) {
            return authorColors.get(author);
        }

        Color2 newColor = ColorPalette.getPaletteColor(authorColors.size());
        authorColors.put(author, newColor);
        return newColor;
    }
}
