package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.rendering2.Cell;
import com.belvovio.parser.internal.rendering2.DocumentVisitor;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Row;
import com.belvovio.parser.internal.rendering2.Run;
import com.belvovio.parser.internal.rendering2.Section;

class PlainTextVisitor extends DocumentVisitor {
    private msStringBuilder builder = new msStringBuilder();

    protected PlainTextVisitor() {
    }

    @Override
    public int visitCellEnd(Cell cell) {
        this.builder.append("\u0007");

        try {
            return super.visitCellEnd(cell);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int visitRowEnd(Row row) {
        try {
            this.builder.append("\u0007");
            return super.visitRowEnd(row);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int visitParagraphEnd(Paragraph paragraph) {
        try {
            if (!paragraph.isEndOfCell() && !paragraph.isEndOfSection() && paragraph.getCount() > 0) {
                this.builder.appendLine();
            }

            if (paragraph.getCount() > 0 && paragraph.getParentNode() != null
                    && paragraph.getParentNode().getNodeType() == 4) {
                this.builder.appendLine();
            }

            return super.visitParagraphEnd(paragraph);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int visitRun(Run run) {
        try {
            String text = StringExtensions.replace(run.getText(), "\f", "");
            text = StringExtensions.replace(text, "\u000b", Environment.get_NewLine());
            text = StringExtensions.replace(text, "\u000e", Environment.get_NewLine());
            this.builder.append(text);
            return super.visitRun(run);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int visitSectionStart(Section section) {
        try {
            if (section.getPreviousSibling() != null) {
                this.builder.appendLine();
            }

            return super.visitSectionStart(section);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final String getText() {
        return this.builder.toString();
    }

    protected final void resetBuilder() {
        this.builder = new msStringBuilder();
    }
}
