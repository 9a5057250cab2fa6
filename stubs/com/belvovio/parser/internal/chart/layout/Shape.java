package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.xssf.usermodel.XSSFSimpleShape;
import org.apache.poi.xssf.usermodel.XSSFTextParagraph;
import org.apache.poi.xssf.usermodel.XSSFTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;

/**
 * Stand-in for the spreadsheet engine's Shape: the text, text runs, click link and place of an Apache
 * POI text shape. Left and top are in pixels from the sheet's top-left corner, as a picture's place.
 */
public class Shape {
    private final String text;
    private final ArrayList<FontSetting> characters = new ArrayList<>();
    private Hyperlink hyperlink;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    Shape(Worksheet worksheet, org.apache.poi.ss.usermodel.Shape shape, double[] place) {
        width = (int) Math.round(place[2]);
        height = (int) Math.round(place[3]);
        left = (int) Math.round(place[0]);
        top = (int) Math.round(place[1]);
        Font baseFont = Font.of(worksheet.getWorkbook().getBook().getFontAt(0));
        if (shape instanceof XSSFSimpleShape) {
            XSSFSimpleShape simpleShape = (XSSFSimpleShape) shape;
            // Paragraphs are joined with line breaks
            StringBuilder builder = new StringBuilder();
            List<XSSFTextParagraph> paragraphs = simpleShape.getTextParagraphs();
            for (int i = 0; i < paragraphs.size(); i++) {
                if (i > 0)
                    builder.append('\n');
                for (XSSFTextRun run : paragraphs.get(i).getTextRuns()) {
                    String runText = run.getText() == null ? "" : run.getText();
                    characters.add(new FontSetting(builder.length(), runText.length(), new Font(run.isBold(), run.isItalic())));
                    builder.append(runText);
                }
            }
            text = builder.toString();
            CTNonVisualDrawingProps props = simpleShape.getCTShape().getNvSpPr().getCNvPr();
            if (props.isSetHlinkClick()) {
                PackageRelationship link = simpleShape.getDrawing().getPackagePart().getRelationship(props.getHlinkClick().getId());
                if (link != null)
                    hyperlink = new Hyperlink(link.getTargetURI().toString(), null, text);
            }
        } else {
            HSSFRichTextString string = ((HSSFSimpleShape) shape).getString();
            text = string == null ? "" : string.getString();
            if (string != null)
                characters.addAll(FontSetting.runsOf(string, worksheet.getWorkbook().getBook(), baseFont));
            if (characters.isEmpty() && !text.isEmpty())
                characters.add(new FontSetting(0, text.length(), baseFont));
        }
    }

    public String getText() {
        return text;
    }

    public ArrayList<FontSetting> getCharacters() {
        return characters;
    }

    public Hyperlink getHyperlink() {
        return hyperlink;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
