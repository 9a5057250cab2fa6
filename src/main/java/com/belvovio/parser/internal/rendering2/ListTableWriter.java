/*
 * Emits a document's lists as RTF. It writes a list table holding optional picture bullets and one
 * list group per definition, then a list override table with one entry per list. The context
 * passed to write is kept in a field, and every helper uses it for the writer, the document and
 * the handlers. listType is per-definition state: writeList sets it before writeListType reads it.
 * Most group-writing methods flush the writer after closing their group.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class ListTableWriter {
    private RtfContext context;
    private int listType;

    ListTableWriter() {
    }

    final void write(RtfContext context) throws Exception {
        this.context = context;
        // Both tables depend only on the list count: with zero lists nothing is written, and the
        // definition and picture counts are not consulted.
        if (this.context.getDocument().getLists().getCount() != 0) {
            this.writeListTables();
            this.writeListOverrides();
        }

    }

    private void writeListTables() throws Exception {
        this.context.getWriter().startGroup("\\*\\listtable");
        this.writeListPictures();
        this.writeLists();
        this.context.getWriter().endGroup();
        this.context.getWriter().flush();
    }

    private void writeListPictures() throws Exception {
        ListCollection lists;
        // Picture bullets go through the field handler inside one listpicture group, ahead of the
        // list groups. With no picture bullets the group is omitted.
        if ((lists = this.context.getDocument().getLists()).getPictureBulletCount() != 0) {
            this.context.getWriter().startGroup("\\*\\listpicture");

            for(int i = 0; i < lists.getPictureBulletCount(); ++i) {
                Shape shape = lists.getPictureBullet(i);
                this.context.getFieldHandler().writeShape(shape);
            }

            this.context.getWriter().endGroup();
            this.context.getWriter().flush();
        }
    }

    private void writeLists() throws Exception {
        ListCollection lists = this.context.getDocument().getLists();

        for(int i = 0; i < lists.getDefinitionCount(); ++i) {
            this.writeList(lists.getListDefinition(i));
        }

    }

    private void writeList(ListDefinition definition) throws Exception {
        this.context.getWriter().startGroup("\\list");
        this.context.getWriter().writeIntControl("\\listtemplateid", definition.getTemplateId());
        // Must be stored before writeListType, which reads the field rather than taking the type
        // as a parameter.
        this.listType = definition.getListType();
        ListLevelCollection levels = definition.getListLevels();
        this.writeListType(levels.getCount());

        for(int i = 0; i < levels.getCount(); ++i) {
            // Each level gets its zero-based index. A per-level template id is written only when
            // the definition's list type is 2.
            this.writeLevel(levels.get(i), i, definition.getListType() == 2);
        }

        this.context.getWriter().writeStringControl("\\listname", definition.getName());
        this.context.getWriter().writeIntControl("\\listid", definition.getId());
        // A definition that defines a list style writes the style name, and one that references a
        // style writes that style's list id. Otherwise neither is written.
        if (definition.isListStyleDefinition()) {
            this.context.getWriter().writeStringControl("\\*\\liststylename", definition.getStyle().getName());
        } else if (definition.isListStyleReference()) {
            this.context.getWriter().writeIntControl("\\liststyleid", definition.getStyle().getList().getId());
        }

        this.context.getWriter().writeBoolControl("\\listrestarthdn", definition.isRestartAtEachSection());
        this.context.getWriter().endGroup();
        this.context.getWriter().flush();
    }

    private void writeListType(int levelCount) throws Exception {
        // Types 0 and 1 write listsimple only with exactly one level and write nothing otherwise.
        // Every other type writes listhybrid whatever its level count; for example, type 1 with
        // nine levels emits neither control.
        switch(this.listType) {
            case 0:
            case 1:
                if (levelCount == 1) {
                    this.context.getWriter().writeControl("\\listsimple");
                    return;
                }
                break;
            default:
                this.context.getWriter().writeControl("\\listhybrid");
        }

    }

    private void writeListOverrides() throws Exception {
        this.context.getWriter().startGroup("\\*\\listoverridetable");
        ListCollection lists = this.context.getDocument().getLists();

        for(int i = 0; i < lists.getCount(); ++i) {
            this.context.getWriter().startGroup("\\listoverride");
            List list = lists.get(i);
            this.context.getWriter().writeIntControl("\\listid", list.getId());
            this.context.getWriter().writeIntControl("\\listoverridecount", list.getOverrides().getCount());
            // The ls number is the list's 1-based position in the collection, so the first list
            // gets ls 1.
            this.context.getWriter().writeIntControl("\\ls", i + 1);

            for (ListLevelMatch override : list.getOverrides()) {
                this.context.getWriter().startGroup("\\lfolevel");
                // A start override without a format override writes only the start value. When the
                // format is also overridden, the start comes from the full level written below. An
                // override with neither flag still produces an empty lfolevel group.
                if (override.overrideStart) {
                    this.context.getWriter().writeControl("\\listoverridestartat");
                    if (!override.overrideFormat) {
                        this.context.getWriter().writeIntControl("\\levelstartat", override.startAt);
                    }
                }

                if (override.overrideFormat) {
                    this.context.getWriter().writeIntControl("\\listoverrideformat", 9);
                    // Uses the override level's own index rather than the loop position, and the
                    // same list type test as writeList.
                    this.writeLevel(override.getListLevel(), override.getListLevel().getIndex(), list.getDefinition().getListType() == 2);
                }

                this.context.getWriter().endGroup();
            }

            this.context.getWriter().endGroup();
        }

        this.context.getWriter().endGroup();
        this.context.getWriter().flush();
    }

    private void writeLevel(ListLevel level, int levelIndex, boolean writeTemplateId) throws Exception {
        this.context.getWriter().startGroup("\\listlevel");
        int value;
        // Number style and alignment are each written twice, under two control words with the same
        // value.
        this.context.getWriter().writeIntControl("\\levelnfc", value = level.getNumberStyle());
        this.context.getWriter().writeIntControl("\\levelnfcn", value);
        this.context.getWriter().writeIntControl("\\leveljc", value = level.getAlignment());
        this.context.getWriter().writeIntControl("\\leveljcn", value);
        this.context.getWriter().writeIntControl("\\levelstartat", level.getStartAt());
        if (level.isOldLevel()) {
            this.context.getWriter().writeControlValue("\\levelold", true);
            this.context.getWriter().writeControlValue("\\levelprev", level.getPrevious());
            this.context.getWriter().writeControlValue("\\levelprevspace", level.getPreviousSpace());
            this.context.getWriter().writeIntControl("\\levelindent", level.getIndent());
            this.context.getWriter().writeIntControl("\\levelspace", level.getSpace());
        }

        this.context.getWriter().startGroup("\\leveltext");
        if (writeTemplateId) {
            this.context.getWriter().writeIntControl("\\leveltemplateid", levelIndex);
        }

        // The encoded format is written inside leveltext. The placeholder positions it returns
        // feed levelnumbers, which follows as a separate group.
        StringBuilder placeholderPositions = this.encodeNumberFormat(level.getNumberFormat());
        this.context.getWriter().writeSeparator();
        this.context.getWriter().endGroup();
        this.context.getWriter().startGroup("\\levelnumbers");

        for(int i = 0; i < placeholderPositions.length(); ++i) {
            this.context.getWriter().writeChar(placeholderPositions.charAt(i));
        }

        this.context.getWriter().writeSeparator();
        this.context.getWriter().endGroup();
        this.context.getWriter().writeIntControl("\\levelfollow", level.getTrailingCharacter());
        this.context.getWriter().writeBoolControl("\\levellegal", level.isLegal());
        this.context.getWriter().writeBoolControl("\\levelnorestart", level.isNoRestart());
        this.context.getStyleHandler().writeStyle(level.getStyle(), false);
        if (level.getStyleIndex() != 12287) {
            this.context.getWriter().writeIntControl("\\s", level.getStyleIndex());
        }

        this.context.getColorHandler().writeColor(level.getColor(), false, true);
        if (level.hasPicture()) {
            this.context.getWriter().writeIntControl("\\levelpicture", level.getPictureId());
        }

        this.context.getWriter().endGroup();
        this.context.getWriter().flush();
    }

    // Writes the length-prefixed number format and returns the 1-based positions of its placeholders.
    private StringBuilder encodeNumberFormat(String numberFormat) throws Exception {
        StringBuilder positions = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        int length = numberFormat.length();
        // The length prefix comes first, then every character unchanged, so the written text holds
        // the whole format after its length.
        encoded.append(NodeUtils.toLengthPrefix(length));

        for(int i = 0; i < length; ++i) {
            char ch = numberFormat.charAt(i);
            encoded.append(ch);
            if (ListLevel.isPlaceholder(ch)) {
                // Positions are stored as characters whose code is the 1-based index. A format of
                // length 4 with placeholders at indexes 0 and 2 yields characters with codes 1 and
                // 3.
                positions.append((char)(i + 1));
            }
        }

        this.context.getWriter().writeRaw(encoded.toString(), 1);
        return positions;
    }
}
