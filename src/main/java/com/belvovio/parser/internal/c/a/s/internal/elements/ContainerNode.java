package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.regions.ExtensionHolder;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class ContainerNode extends LayoutNode {

        private int code;

        private String regionName;

        /// <summary>
        /// the current transformation matrix (CTM) state at the time of the
        /// region content processing.
        /// </summary>
        private Cell2 ctm;

        private List<LayoutNode> children = new List<LayoutNode>();
        
        protected GeometryRect owner;

        /// <summary>
        /// Creates new container node.
        /// </summary>
        /// <param name="regInfo">
        /// Defining region information object
        /// </param>
        /// <param name="owner">
        /// The rectangle enclosing the node
        /// </param>
        public ContainerNode(ExtensionHolder regInfo, GeometryRect owner) 
        {
            // Reads class and name from regInfo, so regInfo must not be null.
            this(regInfo.getRegionClass(), regInfo.getRegionName(), owner);
        }

        public ContainerNode(int regionClass, String regionName,
                                  GeometryRect owner) 
        {
            this.code = regionClass;
            this.regionName = regionName;
            // Every container sets layout type 31 on construction; subclasses inherit it through
            // super.
            setLayoutType(31, Boolean.TRUE);
            this.owner = owner;
        }

        /**
         * Method to append child node to this container node
         *
         * @param node
         *            child node
         */
        @Override
        public void appendChild(LayoutNode node) 
        {
            // Unlike RegionNode, this does not set the child's parent.
            children.addItem(node);
        }

        public final void appendChild(ContentNode node) 
        {
            // The cast routes to the LayoutNode overload, so both overloads add to the same list.
            appendChild((LayoutNode)node);
        }

        /**
        Method to save the current transformation matrix (CTM) state at the time
        * of the region content processing
        *
        * @param ctm
        *            the current transformation matrix (CTM) state.
        */
        public final void setCtm(Cell2 ctm) {
            this.ctm = ctm;
        }

        /**
        Method to get the rectangle enclosing this node.
        *
        * @return the rectangle enclosing this node.
        */
        public final GeometryRect getOwner() {
            return owner;
        }

        /// <summary>
        /// Method to get the current transformation matrix (CTM) state at the
        /// time of the region content rendering
        /// </summary>
        /// <returns>
        /// current transformation matrix (CTM)
        /// </returns>
        public final Cell2 getCtm() {
            return ctm;
        }
        
        /// <summary>
        /// Method to get the list of children
        /// </summary>
        /// <returns>
        /// list of children
        /// </returns>
        public final List<LayoutNode> getChildren() {
            return children;
        }

        /// <summary>
        /// Get class of region
        /// </summary>
        public final int getCode() {
            return this.code;
        }
        
        @Override
        public Object clone()
        {
            // Always throws, so subclasses that call super.clone fail here as well.
            throw new NotImplementedException();
        }
                
        /**
       Returns the string that represents current object.
       *
       * @return The string that represents current object.
       */
        @Override public String toString() {
            TextBuilder2 res = new TextBuilder2(super.toString());
           
            res.append(" {regionName=").append(regionName);
            // The region class is printed as an integer after the name; a null ctm is appended
            // through append.
            res.append(", regionClass=").appendInt(code);
            res.append(", ctm=").append(ctm);
            res.append("}");
            return res.toString();
        }
          
}
