package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.regions.TextInfo;
import com.belvovio.parser.internal.c.a.s.internal.table.TableToken;

public class TextContainerNode extends ContainerNode {
        /// <summary>
        /// Text region style
        /// </summary>
        private RegionStyle regionStyle;
        /// <summary>
        /// Text style
        /// </summary>
        private ParagraphLayout textStyle; 
        /// <summary>
        /// Line style
        /// </summary>
        private LineStyle lineStyle;
        /// <summary>
        /// Start index of the text layout
        /// </summary>
        private int startIndex;
        /// <summary>
        /// End index of the text layout
        /// </summary>
        private int endIndex;

        private FillStyle fillStyle;
        public final FillStyle getFillStyle()
        {
            if (fillStyle == null)
            {
                // Created lazily, so the getter never returns null.
                fillStyle = new FillStyle();
            }
            return fillStyle;
        }

        /// <summary>
        /// Creates new container node with the given text line information.
        /// </summary>
        /// <param name="line">
        /// Defining line information
        /// </param>
        /// <param name="owner">
        /// The rectangle enclosing the node
        /// </param>
        public TextContainerNode(TextInfo line, GeometryRect owner) {
            this(line.getRegionClass(), line.getRegionName(), owner, line.getStartIndex(), line.getEndIndex());
        }

        /// <summary>
        /// Creates new container node.
        /// </summary>
        /// <param name="regionClass">
        /// Class of region
        /// </param>
        /// <param name="regionName">
        /// Name of region
        /// </param>
        /// <param name="owner">
        /// The rectangle enclosing the node
        /// </param>
        /// <param name="startIndex">
        /// Start index of the text layout
        /// </param>
        /// <param name="endIndex">
        /// End index of the text layout
        /// </param>
        public TextContainerNode(int regionClass, String regionName,
                                       GeometryRect owner, int startIndex, int endIndex) 
        {
            super(regionClass, regionName, owner);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            // The text style is created in the constructor and given this node as owner, so it is
            // not null after construction.
            this.textStyle = new ParagraphLayout(this);
        }

        /// <summary>
        /// End index of the text layout
        /// </summary>
        public final int getEndIndex() {
            return endIndex;
        }

        /// <summary>
        /// Start index of the text layout
        /// </summary>
        public final int getStartIndex() {
            return startIndex;
        }

        /**
        * Reference to the text style
        *
        * @return Text style
        */
        public final ParagraphLayout getTextStyle() {
            return textStyle;
        }
        
        /// <summary>
        /// Indicates that text style, line style and text region style are empty.
        /// </summary>
        public final boolean isEmptyStyle() {
            // A null style counts as empty; getRegionStyle and getLineStyle create these on first
            // access, so calling them first can change this result.
            return (textStyle == null || textStyle.isAllFitted())
                    && (lineStyle == null || lineStyle.isEmpty())
                    && (regionStyle == null || regionStyle.isEmpty());
        }

        /// <summary>
        /// Reference to the text region style creating if necessary
        /// </summary>
        public final RegionStyle getRegionStyle() {
            if (regionStyle == null) {
                regionStyle = new RegionStyle();
            }
            return regionStyle;
        }
        /**
            * Reference to the text line style creating if necessary
            *
            * @return LineStyle
            */
        public final LineStyle getLineStyle() {
            if (lineStyle == null) {
                lineStyle = new LineStyle();
            }
            return lineStyle;
        }
        /// <summary>
        /// Method to calculate length of text substring by container:
        /// the text length minus the lengths of all items except the last one.
        /// </summary>
        public final int getLength() {
            int allSymbolsLength = 0;
            List<ValueRecordBase> chunks = getTextStyle().getItems();
            // With no items, last is -1, the loop does not run, and the full text length is
            // returned.
            int last = chunks.size() - 1;
            // The last item is left out on purpose; for text length 20 and items of length 5, 4
            // and 7, the result is 20 - 9 = 11.
            for (int  i = 0; i < last; i++) {
                ValueRecordBase chunk = chunks.get_Item(i);
                allSymbolsLength += chunk.getLength();
            }
            int lineLength = getTextLength() - allSymbolsLength;
            return lineLength;
        }

        /// <summary>
        /// Appends the token to the text style
        /// </summary>
        /// <param name="token">Token to append</param>
        @Override
        public void appendItem(TableToken token) {
                // Tokens are dropped when there is no text style.
                if (getTextStyle() != null)
                    getTextStyle().append(token);
        }
                
        @Override public Object clone()
        {
            // super.clone always throws, so nothing after this call runs.
            TextContainerNode copy = (TextContainerNode) super.clone();
            // If it ran, this would give the copy its own text style owned by the copy rather than
            // a shared one.
            copy.textStyle = new ParagraphLayout(copy);
            return copy;                
        }

}
