/*
 * Layout node with a child list created on first append and six values set in two groups: setStart
 * fills the level and two start-side flags, setEnd fills the depth plus the visible and locked
 * flags. appendChild links each child back to this node before storing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class RegionNode extends LayoutNode {          
          /**
             * Region level
             */
          protected int level;
          /**
             * Region depth
             */
          protected int depth;
          private boolean hasStart;
          private boolean hasEnd;
          private boolean isVisible;
          private boolean isLocked;
          /// <summary>
          /// the list of children, created on first append
          /// </summary>
          protected List<LayoutNode> children = null;

          @Override public void appendChild(LayoutNode child)
          {
              if (children == null)
                  children = new List<LayoutNode>();
              // The parent is set first, so every child in the list already points back to this
              // node.
              child.setParent(this);
              children.addItem(child);
          }

          public void appendContent(ContentNode content) {
              appendChild(content);
          }

          /// <summary>
          /// Children of this node
          /// </summary>
          public final List<LayoutNode> getChildren() {
              // Returns null until the first child is appended; isEmpty tests for children without
              // a null check.
              return children;
          }

          /**
             * Void node flag
             *
             * @return boolean
             */
          public boolean isEmpty()
          {
              return children == null || children.size() == 0;
          }

          /**
           * The second argument is what hasStart returns and the third is what hasEnd returns.
           */
          public final void setStart(int level, boolean hasParent, boolean isCopied) {
              this.level = level;
              this.hasStart = hasParent;
              this.hasEnd = isCopied;
          }

          /**
           * The last argument is what isLocked returns.
           */
          public final void setEnd(int depth, boolean isVisible, boolean isAnchestor) {
              this.depth = depth;
              this.isVisible = isVisible;
              this.isLocked = isAnchestor;
          }

          public final int getLevel()
          {
              return level;
          }

          public final boolean isVisible() {
              return isVisible;
          }

          public final boolean isLocked() {
              return isLocked;
          }

          public final int getDepth()
          {
              return depth;
          }

          public final boolean hasStart()
          {
              return hasStart;
          }

          public final boolean hasEnd()
          {
              return hasEnd;
          }
}
