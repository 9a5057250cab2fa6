/*
 * Writes slide animation timing into record-based slide lists. convertSlideTiming fetches the
 * record container from the conversion context and passes the timing's time nodes, together with
 * that container's slide list, to TimeNodeWriter. convertBuildTiming checks that a timing element
 * holds exactly one parallel time node of node type 8. It then writes that node's atom, its
 * properties and its children, in that order, into the given slide list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.exceptions.InvalidOperationException;

class AnimationHelper {
  public static void convertSlideTiming(com.belvovio.parser.internal.c.a.s.internal.markup.SlideElement2 slideElement, com.belvovio.parser.internal.core.api.presentation.ConversionContext context) {
    // The cast fails with ClassCastException if the context holds some other type; a null passes
    // the cast and is caught by the check below.
    com.belvovio.parser.internal.records2.RecordContainer2 container = (com.belvovio.parser.internal.records2.RecordContainer2) context.getContainerInfo();
    // Nothing is written when the container, its info or its slide list is missing, so callers get
    // a silent no-op rather than an error.
    if (container == null || container.getInfo() == null || container.getInfo().getSlideList() == null) {
      return;
    }
    // The single slide list is wrapped in a one-element array because writeTimeNodes takes an
    // array of slide lists.
    com.belvovio.parser.internal.core.api.presentation.TimeNodeWriter.writeTimeNodes(slideElement.createTiming().getTimeNodes(), new com.belvovio.parser.internal.records2.SlideListWithText[] { container.getInfo().getSlideList() }, true, context);
  }

  public static void convertBuildTiming(com.belvovio.parser.internal.core.api.presentation.internal.markup.TimingElement textElement, com.belvovio.parser.internal.records2.SlideListWithText slideList, com.belvovio.parser.internal.drawing5.ShapeRegistry registry) {
    // A missing element or node list counts as "no build timing" and returns quietly; a malformed
    // list below throws instead.
    if (textElement == null || textElement.getTimeNodeList() == null) {
      return;
    }
    // A null item list, an empty one, or one with two or more items is rejected; only a single
    // root node is accepted.
    if (textElement.getTimeNodeList().getItems() == null || textElement.getTimeNodeList().getItems().size() != 1) {
      throw new InvalidOperationException();
    }
    // The sole item is read as a NamedObject and its inner element is cast to ParallelTimeNode; a
    // null result is rejected next.
    com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallel = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(((com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject) textElement.getTimeNodeList().getItems().get_Item(0)).getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode.class);
    if (parallel == null) {
      throw new InvalidOperationException();
    }

    if (parallel.getCommonTimeNode().getNodeType() != 8) {
      throw new InvalidOperationException();
    }

    // The atom (with level argument 0) goes first, then the properties, then the children, so the
    // slide list receives the node's own records before its subtree.
    com.belvovio.parser.internal.drawing5.TimeNodeConverter.writeTimeNodeAtom(parallel.getCommonTimeNode(), slideList, 0);
    com.belvovio.parser.internal.drawing5.TimeNodeConverter.writeTimeNodeProperties(parallel.getCommonTimeNode(), slideList);
    com.belvovio.parser.internal.core.api.presentation.TimeNodeWriter.writeChildNodes(parallel.getCommonTimeNode().getChildren(), slideList, registry);
  }
}
