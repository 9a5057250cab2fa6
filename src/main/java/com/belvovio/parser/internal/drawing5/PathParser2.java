/*
 * Scans a markup string with regular expressions from SlideRegexPatterns and collects one
 * TextLayoutNode per figure that yields text lines. parsePath starts parseCommands with scale
 * ratios of 1. parseCommands walks the group matches, recurses into each group's inner content
 * with the integer ratios multiplied together, and hands figure content to parseFigure with the
 * current ratios. parseFigure fills a single node from successive matches and appends it to the
 * shared list only if it holds text, so nodes appear in the order their figures occur.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.regex.Group2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

class PathParser2
{
    /**
     Parses the path.
     
     @param data The data.
     @return List of parsed nodes.
    */
    public static List<TextLayoutNode> parsePath(String data)
    {

        List<TextLayoutNode> nodes = new List<TextLayoutNode>();
        parseCommands(data, nodes, 1, 1);
        return nodes;
    }

    /**
     Parses the commands.
     
     @param data    The data.
     @param nodes   The nodes.
     @param ratio_x The ratio horizontal.
     @param ratio_y The ratio vertical.
    */
    private static void parseCommands(String data, List<TextLayoutNode> nodes, long ratio_x, long ratio_y)
    {
        //Find all child shape groups from parent group

        RegexMatch match = SlideRegexPatterns.groupShapeRegex.match(data);

        while (match.isSuccess())
        {
            // Groups 2 and 3 mark a nested group, with group 3 holding its inner markup; groups
            // 4-5 and 6-7 mark the two figure forms.
            if (match.getGroups().get(2).isSuccess() && match.getGroups().get(3).isSuccess())
            {
                RegexMatch shapeGroupMatch = SlideRegexPatterns.groupOffsetRegex.match(match.getGroups().get(3).getValue());

                // Group 0 is the whole offset match; groups 2 to 5 are then read as two sizes and
                // two divisors.
                if (shapeGroupMatch.isSuccess() && shapeGroupMatch.getGroups().get(0).isSuccess())
                {
                    long group_width = (long)XmlConvert.toInt64((String)shapeGroupMatch.getGroups().get(2).getValue());
                    long group_height = (long)XmlConvert.toInt64((String)shapeGroupMatch.getGroups().get(3).getValue());

                    long ratio_width = (long)XmlConvert.toInt64((String)shapeGroupMatch.getGroups().get(4).getValue());
                    long ratio_height = (long)XmlConvert.toInt64((String)shapeGroupMatch.getGroups().get(5).getValue());

                    // Each ratio is the integer quotient of size by divisor: width 2000 over 500
                    // gives 4, but 300 over 500 gives 0, which is replaced by 1. A zero divisor is
                    // left as 0 and also becomes 1, so no division by zero occurs and a ratio is
                    // never 0.
                    if (ratio_width != 0)
                    {
                        ratio_width = (group_width/ratio_width);
                    }

                    if (ratio_width == 0)
                    {
                        ratio_width = 1;
                    }

                    if (ratio_height != 0)
                    {
                        ratio_height = group_height/ratio_height;
                    }

                    if (ratio_height == 0)
                    {
                        ratio_height = 1;
                    }

                    // Nested groups are parsed recursively with this group's ratio multiplied by
                    // the caller's ratio_x/ratio_y.
                    parseCommands(match.getGroups().get(3).getValue(), nodes, ratio_width * ratio_x, ratio_height * ratio_y);
                }
            }
            else if (match.getGroups().get(4).isSuccess() && match.getGroups().get(5).isSuccess())
            {
                // Figures use the ratios accumulated so far, unchanged.
                parseFigure(match.getGroups().get(5).getValue(), nodes, ratio_x, ratio_y);
            }
            else if (match.getGroups().get(6).isSuccess() && match.getGroups().get(7).isSuccess())
            {
                parseFigure(match.getGroups().get(7).getValue(), nodes, ratio_x, ratio_y);
            }

            // Continues after the current match in the same string; a nested group's content is
            // scanned by the recursive call.
            match = match.nextMatch();
        }
    }

    /**
     Parses the figure.
     
     @param data    The data.
     @param nodes   The nodes.
     @param ratio_x The ratio horizontal.
     @param ratio_y The ratio vertical.
    */
    private static void parseFigure(String data, List<TextLayoutNode> nodes, long ratio_x, long ratio_y)
    {

        RegexMatch match = SlideRegexPatterns.shapeRegex.match(data);
        // The node's offset is the start of the first match. The node is created even when nothing
        // matches, but is then dropped by the line check below.
        TextLayoutNode node = new TextLayoutNode(match.getStart());

        while (match.isSuccess())
        {

            if (match.getGroups().get(2).isSuccess())
            {
                // Only width and height are multiplied by the ratios; left and top are stored as
                // read. A width of 100 with ratio_x 4 becomes 400.
                node.setWidth((long)XmlConvert.toInt64((String)match.getGroups().get(3).getValue()) * ratio_x);
                node.setHeight((long)XmlConvert.toInt64((String)match.getGroups().get(4).getValue()) * ratio_y);
                node.setLeft((long)XmlConvert.toInt64((String)match.getGroups().get(5).getValue()));
                node.setTop((long)XmlConvert.toInt64((String)match.getGroups().get(6).getValue()));
            }
            else if (match.getGroups().get(7).isSuccess())
            {
                // Text pairs come from groups 9 and 10, or from groups 12 and 14 when group 11 or
                // 13 matched. A later matching branch overwrites texts set earlier for this node.
                if (match.getGroups().get(8).isSuccess())
                {

                    Group2 firstText = match.getGroups().get(9);
                    Group2 secondText = match.getGroups().get(10);

                    node.setFirstText(firstText.isSuccess() ? (String)((Object)firstText.getValue()) : null);
                    node.setSecondText(secondText.isSuccess() ? (String)((Object)secondText.getValue()) : null);
                }

                if (match.getGroups().get(11).isSuccess())
                {

                    Group2 firstText = match.getGroups().get(12);
                    Group2 secondText = match.getGroups().get(14);

                    node.setFirstText(firstText.isSuccess() ? (String)((Object)firstText.getValue()) : null);
                    node.setSecondText(secondText.isSuccess() ? (String)((Object)secondText.getValue()) : null);
                }

                if (match.getGroups().get(13).isSuccess())
                {

                    Group2 firstText = match.getGroups().get(12);
                    Group2 secondText = match.getGroups().get(14);

                    node.setFirstText(firstText.isSuccess() ? (String)((Object)firstText.getValue()) : null);
                    node.setSecondText(secondText.isSuccess() ? (String)((Object)secondText.getValue()) : null);
                }
            }
            else if (match.getGroups().get(1).isSuccess())
            {
                // Adds a child spanning the match and lets the node read its lines from that
                // match.
                node.getChildren().addItem(new LayoutNode(match.getStart(), match.getEnd()));
                node.parseLines(match);
            }

            match = match.nextMatch();
        }

        // A node is kept when it has two or more lines, or one line that is not null or empty.
        if (node.getLines().size() > 0 && (node.getLines().size() > 1 || !StringHelper.isNullOrEmpty((String)node.getLines().get_Item(0))))
        {
            try
            {
                // After the loop, match is the failed final match, and this width replaces any
                // width set from group 3. If reading its start throws IllegalStateException, the
                // width becomes the negated offset.
                node.setWidth(match.getStart() - node.getOffset());
            }
            catch (IllegalStateException ex)
            {
                node.setWidth(-node.getOffset());
            }

            nodes.addItem(node);
        }
    }
}
