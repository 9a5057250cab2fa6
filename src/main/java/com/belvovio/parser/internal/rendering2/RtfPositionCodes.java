/*
 * Maps RTF positioning control words to numeric codes and back, using four keyword tables filled
 * once in the static initializer. Two tables hold shape keywords and two hold drawing-object
 * keywords, one of each for horizontal and vertical. In every table code 0 is margin and code 1 is
 * page, while code 2 is column horizontally and paragraph vertically. Parsing accepts either
 * keyword family, but converting back always yields the shape form.
 */
package com.belvovio.parser.internal.rendering2;

final class RtfPositionCodes
{
    private static com.belvovio.parser.internal.chart.render.internal.KeywordTable shapeHorizontalMap = new com.belvovio.parser.internal.chart.render.internal.KeywordTable();
    private static com.belvovio.parser.internal.chart.render.internal.KeywordTable shapeVerticalMap = new com.belvovio.parser.internal.chart.render.internal.KeywordTable();
    private static com.belvovio.parser.internal.chart.render.internal.KeywordTable docHorizontalMap = new com.belvovio.parser.internal.chart.render.internal.KeywordTable();
    private static com.belvovio.parser.internal.chart.render.internal.KeywordTable docVerticalMap = new com.belvovio.parser.internal.chart.render.internal.KeywordTable();

    static
    {
        shapeHorizontalMap.put("\\shpbxcolumn", 2);
        shapeHorizontalMap.put("\\shpbxmargin", 0);
        shapeHorizontalMap.put("\\shpbxpage", 1);
        shapeVerticalMap.put("\\shpbymargin", 0);
        shapeVerticalMap.put("\\shpbypara", 2);
        shapeVerticalMap.put("\\shpbypage", 1);
        docHorizontalMap.put("\\dobxcolumn", 2);
        docHorizontalMap.put("\\dobxmargin", 0);
        docHorizontalMap.put("\\dobxpage", 1);
        docVerticalMap.put("\\dobymargin", 0);
        docVerticalMap.put("\\dobypara", 2);
        docVerticalMap.put("\\dobypage", 1);
    }

    // Shape keywords are tried first; drawing-object keywords are the fallback.
    static int parseShapeOrDocHorizontal(String s)
    {
        int code;
        // For example, "\\dobxpage" is unknown to the shape table, so the drawing-object table
        // returns 1. A word found in neither table returns whatever that table reports as unknown.
        if (com.belvovio.parser.internal.chart.render.internal.IntHelper.isUnknown(code = shapeHorizontalMap.getCode(s)))
        {
            return docHorizontalMap.getCode(s);
        }
        return code;
    }

    static String toShapeHorizontalToken(int i)
    {
        // Any code without a keyword falls back to "\\shpbxcolumn", the keyword for code 2.
        return shapeHorizontalMap.getKeyword(i, "\\shpbxcolumn");
    }

    static int parseShapeOrDocVertical(String s)
    {
        int code;
        if (com.belvovio.parser.internal.chart.render.internal.IntHelper.isUnknown(code = shapeVerticalMap.getCode(s)))
        {
            return docVerticalMap.getCode(s);
        }
        return code;
    }

    static String toShapeVerticalToken(int i)
    {
        // Unmapped codes fall back to "\\shpbypara", so the vertical default is paragraph rather
        // than column.
        return shapeVerticalMap.getKeyword(i, "\\shpbypara");
    }
}
