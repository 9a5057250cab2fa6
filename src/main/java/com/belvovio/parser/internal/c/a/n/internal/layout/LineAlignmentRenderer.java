/*
 * Lays out a container's lines, pictures and frames into the shared output tree. Before any
 * layout, justifyWords splits single-row glyph runs that contain a wide gap into one row per
 * piece. Each line gets a LineNode that a whitespace-preserving LineBreaker fills, either in one
 * pass or piece by piece. In the piecewise case the children then get correcting attributes, and
 * pictures found in the line are laid out after the line node is closed. Frames are added as
 * FrameNode children.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.foundation.TextShaper;
import com.belvovio.parser.internal.c.a.n.internal.nodes.AttributeSet;
import com.belvovio.parser.internal.c.a.n.internal.nodes.LineNode;
import com.belvovio.parser.internal.c.a.n.internal.nodes.CellNode;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextPiece;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLineBuilder;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementLine;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Frame;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.ElementContainer;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.n.internal.nodes.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.nodes.ColumnNode;
import com.belvovio.parser.internal.c.a.n.internal.nodes.FrameNode;
import com.belvovio.parser.internal.c.a.n.internal.fonts.Font2;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Low-level layout processor that lays out lines.
 */
class LineAlignmentRenderer extends BaseLineLayout
{
    /**
     * Collects the items of a whole line, or of a single wrapped piece, into the current node.
     */
    private LineBreaker lineLayout;
    
    /**
     * Creates line alignment layout processor.
     *
     * @param options Rendering options.
     */
    public LineAlignmentRenderer(LayoutOptions options)
    {
        super(options);
        
        lineLayout = new LineBreaker(options);
        // Whitespace is preserved for every collectItems call this class makes.
        lineLayout.setPreserveWhitespace(true);
    }
    
    @Override
    protected boolean prepareLines(Container2 elements, PlacementPositionList exclude)
    {
        // Word splitting runs first because it replaces container positions, and the loop below
        // must see the new rows.
        justifyWords(elements);
        
        for (PlacementPosition position : elements)
        {
            // Positions in exclude are skipped.
            if (exclude.contains(position)) continue;
            
            // The three casts are independent, so an item that matches several types is handled by
            // each matching branch.
            Row2 line = ElementCaster.cast(position.getItem(), Row2.class);
            if (line != null)
                layoutLine(line);
            
            PictureElement picture= ElementCaster.cast(position.getItem(), PictureElement.class);
            if (picture != null)
                layoutPicture(picture);
            
            Frame annotation = ElementCaster.cast(position.getItem(), Frame.class);
            if (annotation != null)
                addAnnotation(annotation);
        }
        
        // Always reports success; a failure inside layoutLine raises InvalidOperationException
        // instead.
        return true;
    }
    
    /**
     * Finds single-row lines whose first element is a Glyph that does not have exactly one piece,
     * carries no marker and has at least one gap between neighbouring pieces no narrower than a
     * shaped space scaled by the line spacing. Each such line is replaced by one Row2 per glyph
     * position plus one per position of the glyph's range, appended after the remaining positions.
     */
    private static void justifyWords(Container2 block)
    {
        TextLineBuilder builder = new TextLineBuilder();
        
        TextShaper textShaper = new TextShaper();
        
        for (PlacementPosition position : block)
        {
            Row2 line = ElementCaster.cast(position.getItem(), Row2.class);
            if (line != null && line.getRowCount() == 1)
            {
                Glyph glyph = ElementCaster.cast(line.getRow(0).getElement(0), Glyph.class);
                if (glyph != null && glyph.size() != 1 && !glyph.hasMarker())
                {
                    // We should expand text range only if word gaps does not exist.
                    
                    float minSpaceWidth = textShaper.shape(" ", ((TextPiece) glyph.getElement(0)).getTextMetrics()).getWidth() * line.getSpacing();
                    
                    boolean pertinentOnly = false;
                    for (int i = 1; i < glyph.size(); ++i)
                    {
                        // The gap is the normalized distance between neighbours. With a space of 4
                        // and spacing 1.5, the threshold is 6, so gaps 2, 3, 7 stop at 7 and mark
                        // the line for splitting.
                        float distance = TextLayoutHelper.normalizedDistance((TextPiece) glyph.getElement(i - 1), (TextPiece) glyph.getElement(i));
                        if (distance < minSpaceWidth)
                            continue;
                        
                        pertinentOnly = true;
                        break;
                    }
                    
                    if (pertinentOnly)
                    {
                        // Each piece becomes its own single-element Row2, followed by the pieces
                        // from the glyph's range.
                        for (PlacementPosition characterAt : glyph)
                        {
                            Row2 wrapper = new Row2();
                            wrapper.addElement(characterAt.getItem());
                            
                            builder.addElement((Element2) wrapper);
                        }
                        
                        for (PlacementPosition character : glyph.getRange())
                        {
                            Row2 wrapper = new Row2();
                            wrapper.addElement(character.getItem());
                            
                            builder.addElement((Element2) wrapper);
                        }
                        
                        // Exclude old object from lookup.
                        position.initEmpty();
                    }
                }
            }
        }
        
        // The shaper is released once after all lines, not once per line.
        textShaper.dispose();
        
        // Emptied positions are pruned before the new rows are appended, so each split line leaves
        // only its new rows at the end of the container.
        block.pruneEmpty();
        
        block.addAllFrom((ElementContainer) builder);
    }

    /**
     * Opens a LineNode built from the line's attribute set and fills it. It then restores the
     * previous current node and moves the output position to key 7 of the attribute set plus the
     * line height.
     */
    private void layoutLine(Row2 line)
    {
        LayoutNode current = ownsOutput.getCurrent();

        AttributeSet item = layoutNode(line);

        LineNode inlineNode = new LineNode(item);

        ownsOutput.getCurrent().add(inlineNode);
        ownsOutput.setCurrent(inlineNode);

        // Fast path when the alignment and depth options are 0 and the output is not owned: the
        // whole line goes to the LineBreaker at once.
        if (Context.getState().getOptions().getAlignment() == 0 &&
            Context.getState().getOptions().getDepth() == 0 &&
            !ownsOutput.isOwned())
        {
            if (!lineLayout.collectItems(line))
                throw new InvalidOperationException("Please report exception.");
            
            // If the last child carries key 37, that value becomes the line node's shift and is
            // subtracted from the item's key 1; key 1 of 100 and key 37 of 3 give shift 3 and key
            // 1 of 97.
            if (ownsOutput.getCurrent().size() > 0)
            {
                LayoutNode previous = ownsOutput.getCurrent().get(ownsOutput.getCurrent().size() - 1);
                if (previous.getAttributes().contains(37))
                {
                    inlineNode.setShift((float) previous.getAttributes().get(37));
                    item.put(1, (float) item.get(1) - (float) previous.getAttributes().get(37));
                }
            }
            
            // Restores the node saved at entry, so later siblings are added to the parent rather
            // than into this line.
            ownsOutput.setCurrent(current);
            ownsOutput.setPosition((float) item.get(7) + line.getBounds().getHeight());
            return;
        }
        
        // spaceWidth accumulates exact widths and nestedWidth rounded ones; both start from the
        // line node's key 1.
        float spaceWidth = (float) inlineNode.getAttributes().get(1);
        float nestedWidth = spaceWidth;
        
        List<PictureElement> pictures = new LinkedList<PictureElement>();
        
        for (int j = 0; j < line.getRowCount(); ++j)
        {
            PlacementLine row = line.getRow(j);
            // With justification on, a row of several elements is rebuilt so that all its text
            // pieces, including those inside Glyphs, form one Glyph first, followed by the other
            // elements in their order.
            if (Context.getState().getOptions().isJustified() &&
                row.size() > 1)
            {
                // Merge the pieces of the row into a single text range.
                
                List items = new LinkedList();
                List others = new LinkedList();
                
                for (int k = 0; k < row.size(); ++k)
                {
                    Element2 parent = row.getElement(k);
                    
                    TextPiece lineItem = ElementCaster.cast(parent, TextPiece.class);
                    if (lineItem != null)
                    {
                        items.add(lineItem);
                    }
                    else
                    {
                        // Any element here that is not a TextPiece is cast as a Glyph; other
                        // elements are kept in the row after the merged range.
                        Glyph textRange = ElementCaster.cast(parent, Glyph.class);
                        if (textRange == null)
                        {
                            others.add(parent);
                            continue;
                        }
                        
                        for (int i = 0; i < textRange.size(); ++i)
                            items.add(textRange.getElement(i));
                    }
                }
                
                List lineItems = new LinkedList();
                // No Glyph is created when the row has no text pieces, so such a row keeps only
                // its other elements.
                if (!items.isEmpty())
                    lineItems.add(new Glyph(items));
                lineItems.addAll(others);
                
                row =
                    new PlacementLine(lineItems);
            }
            
            // Pictures are deferred, and every other element is wrapped in its own Row2 parented
            // to the line and collected on its own.
            for (int i = 0; i < row.size(); ++i)
            {
                Element2 parent = row.getElement(i);
                if (parent instanceof PictureElement)
                {
                    pictures.add((PictureElement) parent);
                }
                else
                {
                    // Wrap the item into its own line.
                    Row2 inlinePageLine = new Row2();
                    inlinePageLine.addElement(parent);
                    inlinePageLine.setParent(line);
                    
                    // Process composite line item.
                    if (!lineLayout.collectItems(inlinePageLine))
                        throw new InvalidOperationException("Please report exception.");
                }
            }
        }
        
        // With alignment 0, rounding error is spread over the children. Each child adds its keys
        // 13 and 4 to both sums, rounding each value for the rounded sum. When the sums drift 0.5
        // or more apart, the child gets key 38 of half a unit toward the exact sum, and
        // nestedWidth moves one unit back.
        if (Context.getState().getOptions().getAlignment() == 0)
        {
            // With a single child there is nothing to balance.
            if (ownsOutput.getCurrent().size() > 1)
            {
                // We should be sure that blocks are positioned correctly increasing line positions.
                
                for (int i = 0; i < ownsOutput.getCurrent().size(); ++i)
                {
                    LayoutNode block = ownsOutput.getCurrent().get(i);
                    
                    float pageSpaceWidth = (block.getAttributes().contains(13)) ? (float) block.getAttributes().get(13) : 0;
                    float pageSize = (block.getAttributes().contains(4)) ? (float) block.getAttributes().get(4) : 0;
                    
                    spaceWidth += pageSpaceWidth + pageSize;
                    nestedWidth += (float) Math.round(pageSpaceWidth) + Math.round(pageSize);
                    
                    // Start at 10 with two children each having key 13 of 2.4: the exact sums are
                    // 12.4 then 14.8, and the rounded ones 12 then 14. The second drift of 0.8
                    // gives key 38 of 0.5 and moves nestedWidth to 15.
                    if (Math.abs(nestedWidth - spaceWidth) >= 0.5f)
                    {
                        block.getAttributes().put(38, -Math.signum(nestedWidth - spaceWidth) * 0.5f);
                        nestedWidth -= Math.signum(nestedWidth - spaceWidth);
                    }
                }
            }
        }
        else
        {
            // Other alignments adjust the cells of each ColumnNode child, using the Font2 stored
            // at key 23.
            Map<CellNode, Float> customWidths = new HashMap<CellNode, Float>();
            
            for (int i = 0; i < ownsOutput.getCurrent().size(); ++i)
            {
                ColumnNode columns = ElementCaster.cast(ownsOutput.getCurrent().get(i), ColumnNode.class);
                if (columns != null)
                {
                    float extraCellWidth = 0;
                    float minCellWidth = Float.MAX_VALUE;
                    
                    int range = 0;
                    boolean monocolored = false;
                    
                    for (int j = 0; j < columns.size(); ++j)
                    {
                        // Children of a column that are not cells are skipped.
                        CellNode cell = ElementCaster.cast(columns.get(j), CellNode.class);
                        if (cell != null)
                        {
                            Font2 font = null;
                            if (cell.getAttributes().contains(23))
                                font = (Font2) cell.getAttributes().get(23);
                            
                            if (font != null)
                            {
                                // Fonts whose options have positive length and an offset below a
                                // third of it raise range, set the extra width (the shaped
                                // remaining length divided by height, halved) and mark the cell in
                                // customWidths; length 9 needs an offset below 3. Otherwise a
                                // level 0 font sets monocolored.
                                if (font.getOptions().getLength() > 0 &&
                                    font.getOptions().getOffset() < font.getOptions().getLength() / 3.0F)
                                {
                                    range = Math.max(range, font.getOptions().getLevel());
                                    
                                    float extra = font.getOptions().shape(font.getOptions().getLength() - font.getOptions().getOffset(), font.getHeight()) / font.getHeight() / 2;
                                    extraCellWidth = Math.max(extraCellWidth, extra);
                                    
                                    customWidths.put(cell, font.getWidth() / font.getHeight());
                                }
                                else if (font.getOptions().getLevel() == 0)
                                {
                                    monocolored = true;
                                }
                                
                                // minCellWidth is taken over every cell with a font, whether or
                                // not it passed the length test.
                                minCellWidth = Math.min(minCellWidth, font.getWidth());
                            }
                        }
                    }
                    
                    // A column without any extra width is left unchanged.
                    if (!FloatComparer.isEqual(extraCellWidth, 0))
                    {
                        for (int j = 0; j < columns.size(); ++j)
                        {
                            CellNode cell = ElementCaster.cast(columns.get(j), CellNode.class);
                            if (cell != null)
                            {
                                Font2 font = null;
                                if (cell.getAttributes().contains(23))
                                    font = (Font2) cell.getAttributes().get(23);
                                
                                if (font != null)
                                {
                                    // Every font cell gets key 38 set to the column's extra width.
                                    // Unmarked cells whose level equals range and is above 0 also
                                    // add their width-to-height ratio.
                                    cell.getAttributes().put(38, extraCellWidth);
                                    
                                    if (!customWidths.containsKey(cell) && font.getOptions().getLevel() == range)
                                    {
                                        if (font.getOptions().getLevel() > 0)
                                            cell.getAttributes().put(38, (float) cell.getAttributes().get(38) + font.getWidth() / font.getHeight());
                                    }
                                    
                                    if (monocolored)
                                    {
                                        // When any cell had a level 0 font outside the length
                                        // test, every font cell gets key 42 set to the column's
                                        // smallest font width.
                                        cell.getAttributes().put(42, minCellWidth);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The current node and position are restored before pictures are laid out, so pictures go
        // into the parent node after the line, not into the line node.
        ownsOutput.setCurrent(current);
        ownsOutput.setPosition((float) item.get(7) + line.getBounds().getHeight());
        
        for (PictureElement pageElement : pictures)
        {
            layoutPicture(pageElement);
        }
    }

    /**
     * A frame is added as a FrameNode child of whatever node is current.
     */
    private void addAnnotation(Frame link)
    {
        ownsOutput.getCurrent().add(new FrameNode(link));
    }
}
