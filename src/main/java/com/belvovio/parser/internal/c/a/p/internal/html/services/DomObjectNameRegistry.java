/*
 * Resolves the name string for a DOM object from its runtime type, using a table that the
 * constructor fills with 254 type-to-name pairs. Each pair is stored in two places: as a NameEntry
 * appended to the entries list, and as that entry's list position keyed by the type in
 * indexByType. resolveName first tries an exact match on the object's runtime type through that
 * index. Failing that, it walks the list from the newest entry back to the oldest and takes the
 * first entry whose type the runtime type is a subclass of, as isSubclassOfType decides. If
 * nothing matches, it writes a debug message naming the type and returns null, so the order of
 * register calls decides the name given to types that are not registered themselves.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.services;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.DebugLog;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAddressElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAnchorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAppletElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBaseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBaseFontElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBodyElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLButtonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLCanvasElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDataListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDirectoryElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDivElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLEmbedElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFieldSetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFontElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFrameElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFrameSetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHeadElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHeadingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHtmlElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLIFrameElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLInputElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLIsIndexElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLIElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLabelElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLegendElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLinkElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMapElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMenuElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMetaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLModElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptGroupElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLParagraphElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLParamElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLPreElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLQuoteElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLSelectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCaptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCellElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableColElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableRowElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableSectionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTextAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLUListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLUnknownElement;
import com.belvovio.parser.internal.c.a.p.internal.html.IHTMLOptionsCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.IUrlSearchParams;
import com.belvovio.parser.internal.c.a.p.internal.html.Url;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.NamedNodeMap;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.CDATASection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.CharacterData;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Comment;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMException;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMLocator;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Document;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DocumentFragment;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DocumentType;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Entity;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EntityReference;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EventTarget;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HTMLDOMImplementation;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.IDOMImplementation;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Notation;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ProcessingInstruction;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ShadowRoot;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ShadowRootMode;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.TypeInfo;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.CanvasContext2D;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.CanvasGradient;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.CanvasPattern;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.canvas.Path2D;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.Counter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSS2Properties;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSImportRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSPageRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSRuleList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IStyleSheetList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.RGBColor;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.Rect;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.ErrorEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimateElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimateMotionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimateTransformElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGAnimationElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGCursorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDefsElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDescElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGElementInstance;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGException;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGMetadataElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGRenderingIntent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGStopElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSwitchElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextContentElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGTitleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGUnitTypes;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGUseElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.SVGViewElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.events.SVGZoomEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.events.TimeEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.ISVGAnimatedPathData;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.INodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.INodeIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNamespace;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathResult;
import com.belvovio.parser.internal.c.a.p.internal.html.io.Blob;
import com.belvovio.parser.internal.c.a.p.internal.html.window.Location;
import com.belvovio.parser.internal.c.a.p.internal.html.window.Window;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Type;
import com.belvovio.parser.internal.c.a.p.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.svgcss.SVGCSSRule;
import com.belvovio.parser.internal.c.a.p.internal.svgcss.SVGColor;
import com.belvovio.parser.internal.c.a.p.internal.svgcss.SVGColorProfileRule;
import com.belvovio.parser.internal.c.a.p.internal.svgcss.SVGICCColor;
import com.belvovio.parser.internal.c.a.p.internal.svgcss.SVGPaint;

/**
 * Implements DomObjectNameResolver with two collections that must stay in step: entries holds
 * NameEntry objects in registration order, and indexByType maps a Type to a position in entries.
 * Only register writes to both, so adding names any other way would let the exact lookup and the
 * fallback walk disagree. An instance starts fully populated by its constructor, and calling
 * register afterwards is the only way to add more names.
 */
public class DomObjectNameRegistry implements DomObjectNameResolver
{
    /**
     * Maps each registered Type to the position of its NameEntry in entries, not to the name
     * itself, so the exact lookup always reads the name through the entry. The 300 given here and
     * to entries is above the 254 registrations the constructor makes.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<Type, Integer> indexByType = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<Type, Integer>(300);
    /**
     * Keeps NameEntry objects in the order register was called. The position of an entry is the
     * value stored for it in indexByType, and the fallback in resolveName depends on this order,
     * walking from the last position down to zero. Entries are only ever appended, so a position
     * stored earlier keeps pointing at the same entry.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List<NameEntry> entries = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List<NameEntry>(300);

    /**
     * Registers, in a fixed order, every type this registry knows by name. The order is irrelevant
     * for exact lookups but decides the fallback: an unregistered type that matches several listed
     * types gets the name of the one listed last. Broader names here are listed ahead of narrower
     * ones, for example Node before Element before HTMLElement, and Document before HTMLDocument
     * and SVGDocument, so the backward walk reaches the narrower name first.
     */
    public DomObjectNameRegistry()
    {
        // The first registration lands at position 0 of entries, and each later call adds one, so
        // a type's position equals its place in this list counted from zero. The name passed is
        // the string resolveName returns, and it need not equal the Java type name: the interface
        // IUrlSearchParams is reported as UrlSearchParams, without the leading I.
        register(TypeHelper.typeOf(IUrlSearchParams.class), "UrlSearchParams");
        register(TypeHelper.typeOf(Url.class), "Url");
        register(TypeHelper.typeOf(Location.class), "Location");
        // EventTarget takes position 3, after IUrlSearchParams at 0, Url at 1 and Location at 2.
        // Node, Element and HTMLElement follow at 4, 5 and 6. If a type registered nowhere passes
        // isSubclassOfType against both Element and HTMLElement, the backward walk meets position
        // 6 first and returns HTMLElement. Moving HTMLElement above Element would change that
        // answer to Element.
        register(TypeHelper.typeOf(EventTarget.class), "EventTarget");
        register(TypeHelper.typeOf(Node.class), "Node");
        register(TypeHelper.typeOf(Element.class), "Element");
        register(TypeHelper.typeOf(HTMLElement.class), "HTMLElement");
        // The HTML element types take positions 7 to 62 in mostly alphabetical order. For exact
        // matches that order has no effect. An object whose runtime type is HTMLDivElement, for
        // example, is found in indexByType directly, gets position 19, and that entry's name is
        // HTMLDivElement.
        register(TypeHelper.typeOf(HTMLAddressElement.class), "HTMLAddressElement");
        register(TypeHelper.typeOf(HTMLAnchorElement.class), "HTMLAnchorElement");
        register(TypeHelper.typeOf(HTMLAppletElement.class), "HTMLAppletElement");
        register(TypeHelper.typeOf(HTMLAreaElement.class), "HTMLAreaElement");
        register(TypeHelper.typeOf(HTMLBaseElement.class), "HTMLBaseElement");
        register(TypeHelper.typeOf(HTMLBaseFontElement.class), "HTMLBaseFontElement");
        register(TypeHelper.typeOf(HTMLBodyElement.class), "HTMLBodyElement");
        register(TypeHelper.typeOf(HTMLBRElement.class), "HTMLBRElement");
        register(TypeHelper.typeOf(HTMLButtonElement.class), "HTMLButtonElement");
        register(TypeHelper.typeOf(HTMLCanvasElement.class), "HTMLCanvasElement");
        register(TypeHelper.typeOf(HTMLDataListElement.class), "HTMLDataListElement");
        register(TypeHelper.typeOf(HTMLDirectoryElement.class), "HTMLDirectoryElement");
        register(TypeHelper.typeOf(HTMLDivElement.class), "HTMLDivElement");
        register(TypeHelper.typeOf(HTMLDListElement.class), "HTMLDListElement");
        register(TypeHelper.typeOf(HTMLEmbedElement.class), "HTMLEmbedElement");
        register(TypeHelper.typeOf(HTMLFieldSetElement.class), "HTMLFieldSetElement");
        register(TypeHelper.typeOf(HTMLFontElement.class), "HTMLFontElement");
        register(TypeHelper.typeOf(HTMLFormElement.class), "HTMLFormElement");
        register(TypeHelper.typeOf(HTMLFrameElement.class), "HTMLFrameElement");
        register(TypeHelper.typeOf(HTMLFrameSetElement.class), "HTMLFrameSetElement");
        register(TypeHelper.typeOf(HTMLHeadElement.class), "HTMLHeadElement");
        register(TypeHelper.typeOf(HTMLHeadingElement.class), "HTMLHeadingElement");
        register(TypeHelper.typeOf(HTMLHRElement.class), "HTMLHRElement");
        register(TypeHelper.typeOf(HTMLHtmlElement.class), "HTMLHtmlElement");
        register(TypeHelper.typeOf(HTMLIFrameElement.class), "HTMLIFrameElement");
        register(TypeHelper.typeOf(HTMLImageElement.class), "HTMLImageElement");
        register(TypeHelper.typeOf(HTMLInputElement.class), "HTMLInputElement");
        register(TypeHelper.typeOf(HTMLIsIndexElement.class), "HTMLIsIndexElement");
        register(TypeHelper.typeOf(HTMLLabelElement.class), "HTMLLabelElement");
        register(TypeHelper.typeOf(HTMLLegendElement.class), "HTMLLegendElement");
        register(TypeHelper.typeOf(HTMLLIElement.class), "HTMLLIElement");
        register(TypeHelper.typeOf(HTMLLinkElement.class), "HTMLLinkElement");
        register(TypeHelper.typeOf(HTMLMapElement.class), "HTMLMapElement");
        register(TypeHelper.typeOf(HTMLMenuElement.class), "HTMLMenuElement");
        register(TypeHelper.typeOf(HTMLMetaElement.class), "HTMLMetaElement");
        register(TypeHelper.typeOf(HTMLModElement.class), "HTMLModElement");
        register(TypeHelper.typeOf(HTMLObjectElement.class), "HTMLObjectElement");
        register(TypeHelper.typeOf(HTMLOListElement.class), "HTMLOListElement");
        register(TypeHelper.typeOf(HTMLOptGroupElement.class), "HTMLOptGroupElement");
        register(TypeHelper.typeOf(HTMLOptionElement.class), "HTMLOptionElement");
        register(TypeHelper.typeOf(HTMLParagraphElement.class), "HTMLParagraphElement");
        register(TypeHelper.typeOf(HTMLParamElement.class), "HTMLParamElement");
        register(TypeHelper.typeOf(HTMLPreElement.class), "HTMLPreElement");
        register(TypeHelper.typeOf(HTMLQuoteElement.class), "HTMLQuoteElement");
        register(TypeHelper.typeOf(HTMLScriptElement.class), "HTMLScriptElement");
        register(TypeHelper.typeOf(HTMLSelectElement.class), "HTMLSelectElement");
        register(TypeHelper.typeOf(HTMLStyleElement.class), "HTMLStyleElement");
        register(TypeHelper.typeOf(HTMLTableCaptionElement.class), "HTMLTableCaptionElement");
        register(TypeHelper.typeOf(HTMLTableCellElement.class), "HTMLTableCellElement");
        register(TypeHelper.typeOf(HTMLTableColElement.class), "HTMLTableColElement");
        register(TypeHelper.typeOf(HTMLTableElement.class), "HTMLTableElement");
        register(TypeHelper.typeOf(HTMLTableRowElement.class), "HTMLTableRowElement");
        register(TypeHelper.typeOf(HTMLTableSectionElement.class), "HTMLTableSectionElement");
        register(TypeHelper.typeOf(HTMLTextAreaElement.class), "HTMLTextAreaElement");
        register(TypeHelper.typeOf(HTMLUListElement.class), "HTMLUListElement");
        // HTMLUnknownElement is registered like any other type. It is returned only for an object
        // of that type or through the fallback walk. resolveName does not use it as a default when
        // nothing matches; it returns null instead.
        register(TypeHelper.typeOf(HTMLUnknownElement.class), "HTMLUnknownElement");
        // The SVG element names start at position 63 with SVGElement, followed by
        // SVGGraphicsElement. SVGGeometryElement is placed ahead of the circle, ellipse, line,
        // path, polygon, polyline and rect names, so the backward walk tries those shape names
        // before it.
        register(TypeHelper.typeOf(SVGElement.class), "SVGElement");
        register(TypeHelper.typeOf(SVGGraphicsElement.class), "SVGGraphicsElement");
        register(TypeHelper.typeOf(SVGAElement.class), "SVGAElement");
        register(TypeHelper.typeOf(SVGGeometryElement.class), "SVGGeometryElement");
        register(TypeHelper.typeOf(SVGCircleElement.class), "SVGCircleElement");
        register(TypeHelper.typeOf(SVGEllipseElement.class), "SVGEllipseElement");
        register(TypeHelper.typeOf(SVGLineElement.class), "SVGLineElement");
        register(TypeHelper.typeOf(SVGPathElement.class), "SVGPathElement");
        register(TypeHelper.typeOf(SVGPolygonElement.class), "SVGPolygonElement");
        register(TypeHelper.typeOf(SVGPolylineElement.class), "SVGPolylineElement");
        register(TypeHelper.typeOf(SVGRectElement.class), "SVGRectElement");
        register(TypeHelper.typeOf(SVGDefsElement.class), "SVGDefsElement");
        register(TypeHelper.typeOf(SVGForeignObjectElement.class), "SVGForeignObjectElement");
        register(TypeHelper.typeOf(SVGGElement.class), "SVGGElement");
        register(TypeHelper.typeOf(SVGImageElement.class), "SVGImageElement");
        register(TypeHelper.typeOf(SVGSVGElement.class), "SVGSVGElement");
        register(TypeHelper.typeOf(SVGSwitchElement.class), "SVGSwitchElement");
        register(TypeHelper.typeOf(SVGSymbolElement.class), "SVGSymbolElement");
        // The text names run from SVGTextContentElement through SVGTextPositioningElement to
        // SVGTextElement, SVGTSpanElement and SVGTextPathElement. For a type matching more than
        // one of them, the walk returns the one registered later.
        register(TypeHelper.typeOf(SVGTextContentElement.class), "SVGTextContentElement");
        register(TypeHelper.typeOf(SVGTextPositioningElement.class), "SVGTextPositioningElement");
        register(TypeHelper.typeOf(SVGTextElement.class), "SVGTextElement");
        register(TypeHelper.typeOf(SVGTSpanElement.class), "SVGTSpanElement");
        register(TypeHelper.typeOf(SVGTextPathElement.class), "SVGTextPathElement");
        register(TypeHelper.typeOf(SVGUseElement.class), "SVGUseElement");
        // SVGAnimationElement precedes the animate, animateMotion, animateTransform and set names,
        // keeping the broader-before-narrower order that the fallback walk depends on.
        register(TypeHelper.typeOf(SVGAnimationElement.class), "SVGAnimationElement");
        register(TypeHelper.typeOf(SVGAnimateElement.class), "SVGAnimateElement");
        register(TypeHelper.typeOf(SVGAnimateMotionElement.class), "SVGAnimateMotionElement");
        register(TypeHelper.typeOf(SVGAnimateTransformElement.class), "SVGAnimateTransformElement");
        register(TypeHelper.typeOf(SVGSetElement.class), "SVGSetElement");
        register(TypeHelper.typeOf(SVGClipPathElement.class), "SVGClipPathElement");
        // SVGComponentTransferFunctionElement comes immediately before the four SVGFEFunc names
        // for A, B, G and R. A type matching it and one of those four therefore resolves to the
        // SVGFEFunc name.
        register(TypeHelper.typeOf(SVGComponentTransferFunctionElement.class), "SVGComponentTransferFunctionElement");
        register(TypeHelper.typeOf(SVGFEFuncAElement.class), "SVGFEFuncAElement");
        register(TypeHelper.typeOf(SVGFEFuncBElement.class), "SVGFEFuncBElement");
        register(TypeHelper.typeOf(SVGFEFuncGElement.class), "SVGFEFuncGElement");
        register(TypeHelper.typeOf(SVGFEFuncRElement.class), "SVGFEFuncRElement");
        register(TypeHelper.typeOf(SVGCursorElement.class), "SVGCursorElement");
        register(TypeHelper.typeOf(SVGDescElement.class), "SVGDescElement");
        register(TypeHelper.typeOf(SVGFilterElement.class), "SVGFilterElement");
        register(TypeHelper.typeOf(SVGGradientElement.class), "SVGGradientElement");
        register(TypeHelper.typeOf(SVGLinearGradientElement.class), "SVGLinearGradientElement");
        register(TypeHelper.typeOf(SVGRadialGradientElement.class), "SVGRadialGradientElement");
        register(TypeHelper.typeOf(SVGMarkerElement.class), "SVGMarkerElement");
        register(TypeHelper.typeOf(SVGMaskElement.class), "SVGMaskElement");
        register(TypeHelper.typeOf(SVGMetadataElement.class), "SVGMetadataElement");
        register(TypeHelper.typeOf(SVGMPathElement.class), "SVGMPathElement");
        register(TypeHelper.typeOf(SVGPatternElement.class), "SVGPatternElement");
        register(TypeHelper.typeOf(SVGScriptElement.class), "SVGScriptElement");
        register(TypeHelper.typeOf(SVGStopElement.class), "SVGStopElement");
        register(TypeHelper.typeOf(SVGStyleElement.class), "SVGStyleElement");
        register(TypeHelper.typeOf(SVGTitleElement.class), "SVGTitleElement");
        register(TypeHelper.typeOf(SVGViewElement.class), "SVGViewElement");
        // The filter primitive names take positions 114 to 134 in alphabetical order.
        // ISVGFilterPrimitiveStandardAttributes is registered much later, at 192, as
        // SVGFilterPrimitiveStandardAttributes. For a type that passes isSubclassOfType against
        // both that interface and one of these names, the walk reaches 192 first and returns the
        // interface name.
        register(TypeHelper.typeOf(SVGFEBlendElement.class), "SVGFEBlendElement");
        register(TypeHelper.typeOf(SVGFEColorMatrixElement.class), "SVGFEColorMatrixElement");
        register(TypeHelper.typeOf(SVGFEComponentTransferElement.class), "SVGFEComponentTransferElement");
        register(TypeHelper.typeOf(SVGFECompositeElement.class), "SVGFECompositeElement");
        register(TypeHelper.typeOf(SVGFEConvolveMatrixElement.class), "SVGFEConvolveMatrixElement");
        register(TypeHelper.typeOf(SVGFEDiffuseLightingElement.class), "SVGFEDiffuseLightingElement");
        register(TypeHelper.typeOf(SVGFEDisplacementMapElement.class), "SVGFEDisplacementMapElement");
        register(TypeHelper.typeOf(SVGFEDistantLightElement.class), "SVGFEDistantLightElement");
        register(TypeHelper.typeOf(SVGFEDropShadowElement.class), "SVGFEDropShadowElement");
        register(TypeHelper.typeOf(SVGFEFloodElement.class), "SVGFEFloodElement");
        register(TypeHelper.typeOf(SVGFEGaussianBlurElement.class), "SVGFEGaussianBlurElement");
        register(TypeHelper.typeOf(SVGFEImageElement.class), "SVGFEImageElement");
        register(TypeHelper.typeOf(SVGFEMergeElement.class), "SVGFEMergeElement");
        register(TypeHelper.typeOf(SVGFEMergeNodeElement.class), "SVGFEMergeNodeElement");
        register(TypeHelper.typeOf(SVGFEMorphologyElement.class), "SVGFEMorphologyElement");
        register(TypeHelper.typeOf(SVGFEOffsetElement.class), "SVGFEOffsetElement");
        register(TypeHelper.typeOf(SVGFEPointLightElement.class), "SVGFEPointLightElement");
        register(TypeHelper.typeOf(SVGFESpecularLightingElement.class), "SVGFESpecularLightingElement");
        register(TypeHelper.typeOf(SVGFESpotLightElement.class), "SVGFESpotLightElement");
        register(TypeHelper.typeOf(SVGFETileElement.class), "SVGFETileElement");
        register(TypeHelper.typeOf(SVGFETurbulenceElement.class), "SVGFETurbulenceElement");
        // Document is at 135, HTMLDocument at 136 and SVGDocument at 137. A document type that is
        // not registered but matches Document and one of the other two resolves to the narrower
        // name.
        register(TypeHelper.typeOf(Document.class), "Document");
        register(TypeHelper.typeOf(HTMLDocument.class), "HTMLDocument");
        register(TypeHelper.typeOf(SVGDocument.class), "SVGDocument");
        register(TypeHelper.typeOf(Attr.class), "Attr");
        // CharacterData at 139, Text at 140 and CDATASection at 141 follow the same pattern, with
        // Comment next at 142. A type matching both Text and CharacterData in the fallback is
        // named Text.
        register(TypeHelper.typeOf(CharacterData.class), "CharacterData");
        register(TypeHelper.typeOf(Text.class), "Text");
        register(TypeHelper.typeOf(CDATASection.class), "CDATASection");
        register(TypeHelper.typeOf(Comment.class), "Comment");
        register(TypeHelper.typeOf(DocumentFragment.class), "DocumentFragment");
        register(TypeHelper.typeOf(ShadowRoot.class), "ShadowRoot");
        register(TypeHelper.typeOf(SVGElementInstance.class), "SVGElementInstance");
        register(TypeHelper.typeOf(DocumentType.class), "DocumentType");
        register(TypeHelper.typeOf(Entity.class), "Entity");
        register(TypeHelper.typeOf(EntityReference.class), "EntityReference");
        register(TypeHelper.typeOf(Notation.class), "Notation");
        register(TypeHelper.typeOf(ProcessingInstruction.class), "ProcessingInstruction");
        register(TypeHelper.typeOf(Window.class), "Window");
        // IHTMLOptionsCollection is reported as HTMLOptionsCollection at position 152, ahead of
        // HTMLCollection at 158. A type matching both in the fallback is therefore named
        // HTMLCollection, the later of the two.
        register(TypeHelper.typeOf(IHTMLOptionsCollection.class), "HTMLOptionsCollection");
        // Event at 153 precedes SVGZoomEvent at 154, TimeEvent at 155 and ErrorEvent at 156. A
        // type matching Event and one of those three resolves to the narrower event name.
        register(TypeHelper.typeOf(Event.class), "Event");
        register(TypeHelper.typeOf(SVGZoomEvent.class), "SVGZoomEvent");
        register(TypeHelper.typeOf(TimeEvent.class), "TimeEvent");
        register(TypeHelper.typeOf(ErrorEvent.class), "ErrorEvent");
        // Blob sits at 157, and the collection names HTMLCollection, NodeList and NamedNodeMap
        // follow at 158 to 160, before the exception and locator names at 161 and 162.
        register(TypeHelper.typeOf(Blob.class), "Blob");
        register(TypeHelper.typeOf(HTMLCollection.class), "HTMLCollection");
        register(TypeHelper.typeOf(NodeList.class), "NodeList");
        register(TypeHelper.typeOf(NamedNodeMap.class), "NamedNodeMap");
        register(TypeHelper.typeOf(DOMException.class), "DOMException");
        register(TypeHelper.typeOf(DOMLocator.class), "DOMLocator");
        // IDOMImplementation and HTMLDOMImplementation get the distinct names DOMImplementation
        // and DOMImplementationHTML at 163 and 164. Each is keyed by its own Type, so an
        // HTMLDOMImplementation instance gets DOMImplementationHTML from the exact lookup without
        // reaching the walk.
        register(TypeHelper.typeOf(IDOMImplementation.class), "DOMImplementation");
        register(TypeHelper.typeOf(HTMLDOMImplementation.class), "DOMImplementationHTML");
        // ShadowRootMode, TypeInfo, SVGRenderingIntent, SVGUnitTypes and SVGException take
        // positions 165 to 169 and are registered the same way as the element types. register
        // accepts any Type, but resolveName's parameter is bounded by DOMObject, so only DOMObject
        // instances are ever looked up.
        register(TypeHelper.typeOf(ShadowRootMode.class), "ShadowRootMode");
        register(TypeHelper.typeOf(TypeInfo.class), "TypeInfo");
        register(TypeHelper.typeOf(SVGRenderingIntent.class), "SVGRenderingIntent");
        register(TypeHelper.typeOf(SVGUnitTypes.class), "SVGUnitTypes");
        register(TypeHelper.typeOf(SVGException.class), "SVGException");
        register(TypeHelper.typeOf(ISVGAnimatedPathData.class), "SVGAnimatedPathData");
        // SVGPathSeg at 171 precedes the eighteen segment names at 172 to 189, with SVGPathSegList
        // at 190. ISVGAnimatedPathData, just before them at 170, is reported as
        // SVGAnimatedPathData.
        register(TypeHelper.typeOf(SVGPathSeg.class), "SVGPathSeg");
        register(TypeHelper.typeOf(SVGPathSegArcAbs.class), "SVGPathSegArcAbs");
        register(TypeHelper.typeOf(SVGPathSegArcRel.class), "SVGPathSegArcRel");
        register(TypeHelper.typeOf(SVGPathSegClosePath.class), "SVGPathSegClosePath");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicAbs.class), "SVGPathSegCurvetoCubicAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicRel.class), "SVGPathSegCurvetoCubicRel");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicSmoothAbs.class), "SVGPathSegCurvetoCubicSmoothAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoCubicSmoothRel.class), "SVGPathSegCurvetoCubicSmoothRel");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticAbs.class), "SVGPathSegCurvetoQuadraticAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticRel.class), "SVGPathSegCurvetoQuadraticRel");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticSmoothAbs.class), "SVGPathSegCurvetoQuadraticSmoothAbs");
        register(TypeHelper.typeOf(SVGPathSegCurvetoQuadraticSmoothRel.class), "SVGPathSegCurvetoQuadraticSmoothRel");
        register(TypeHelper.typeOf(SVGPathSegLinetoAbs.class), "SVGPathSegLinetoAbs");
        register(TypeHelper.typeOf(SVGPathSegLinetoHorizontalAbs.class), "SVGPathSegLinetoHorizontalAbs");
        register(TypeHelper.typeOf(SVGPathSegLinetoHorizontalRel.class), "SVGPathSegLinetoHorizontalRel");
        register(TypeHelper.typeOf(SVGPathSegLinetoRel.class), "SVGPathSegLinetoRel");
        register(TypeHelper.typeOf(SVGPathSegLinetoVerticalAbs.class), "SVGPathSegLinetoVerticalAbs");
        register(TypeHelper.typeOf(SVGPathSegLinetoVerticalRel.class), "SVGPathSegLinetoVerticalRel");
        register(TypeHelper.typeOf(SVGPathSegMovetoAbs.class), "SVGPathSegMovetoAbs");
        register(TypeHelper.typeOf(SVGPathSegMovetoRel.class), "SVGPathSegMovetoRel");
        register(TypeHelper.typeOf(SVGPathSegList.class), "SVGPathSegList");
        register(TypeHelper.typeOf(ISVGFilterPrimitiveStandardAttributes.class), "SVGFilterPrimitiveStandardAttributes");
        // The animated value names occupy positions 193 to 204, and the plain datatype names
        // occupy 205 to 217. SVGAngle and SVGLength close that run at 216 and 217, after the list,
        // matrix, point and transform names.
        register(TypeHelper.typeOf(SVGAnimatedAngle.class), "SVGAnimatedAngle");
        register(TypeHelper.typeOf(SVGAnimatedBoolean.class), "SVGAnimatedBoolean");
        register(TypeHelper.typeOf(SVGAnimatedEnumeration.class), "SVGAnimatedEnumeration");
        register(TypeHelper.typeOf(SVGAnimatedInteger.class), "SVGAnimatedInteger");
        register(TypeHelper.typeOf(SVGAnimatedLength.class), "SVGAnimatedLength");
        register(TypeHelper.typeOf(SVGAnimatedLengthList.class), "SVGAnimatedLengthList");
        register(TypeHelper.typeOf(SVGAnimatedNumber.class), "SVGAnimatedNumber");
        register(TypeHelper.typeOf(SVGAnimatedNumberList.class), "SVGAnimatedNumberList");
        register(TypeHelper.typeOf(SVGAnimatedPreserveAspectRatio.class), "SVGAnimatedPreserveAspectRatio");
        register(TypeHelper.typeOf(SVGAnimatedRect.class), "SVGAnimatedRect");
        register(TypeHelper.typeOf(SVGAnimatedString.class), "SVGAnimatedString");
        register(TypeHelper.typeOf(SVGAnimatedTransformList.class), "SVGAnimatedTransformList");
        register(TypeHelper.typeOf(SVGLengthList.class), "SVGLengthList");
        register(TypeHelper.typeOf(SVGMatrix.class), "SVGMatrix");
        register(TypeHelper.typeOf(SVGNumber.class), "SVGNumber");
        register(TypeHelper.typeOf(SVGNumberList.class), "SVGNumberList");
        register(TypeHelper.typeOf(SVGPoint.class), "SVGPoint");
        register(TypeHelper.typeOf(SVGPointList.class), "SVGPointList");
        register(TypeHelper.typeOf(SVGPreserveAspectRatio.class), "SVGPreserveAspectRatio");
        register(TypeHelper.typeOf(SVGRect.class), "SVGRect");
        register(TypeHelper.typeOf(SVGStringList.class), "SVGStringList");
        register(TypeHelper.typeOf(SVGTransform.class), "SVGTransform");
        register(TypeHelper.typeOf(SVGTransformList.class), "SVGTransformList");
        register(TypeHelper.typeOf(SVGAngle.class), "SVGAngle");
        register(TypeHelper.typeOf(SVGLength.class), "SVGLength");
        // CSSValue at 218 comes before SVGColor at 219, SVGPaint at 220 and CSSPrimitiveValue at
        // 221. For a type that passes isSubclassOfType against CSSValue and SVGColor, the walk
        // returns SVGColor; against SVGColor and SVGPaint, it returns SVGPaint.
        register(TypeHelper.typeOf(CSSValue.class), "CSSValue");
        register(TypeHelper.typeOf(SVGColor.class), "SVGColor");
        register(TypeHelper.typeOf(SVGPaint.class), "SVGPaint");
        register(TypeHelper.typeOf(CSSPrimitiveValue.class), "CSSPrimitiveValue");
        // The rule names start with ICSSRule at 222, reported as CSSRule. They continue with
        // SVGCSSRule, SVGColorProfileRule and the ICSS rule interfaces, each reported without its
        // leading I.
        register(TypeHelper.typeOf(ICSSRule.class), "CSSRule");
        register(TypeHelper.typeOf(SVGCSSRule.class), "SVGCSSRule");
        register(TypeHelper.typeOf(SVGColorProfileRule.class), "SVGColorProfileRule");
        register(TypeHelper.typeOf(ICSSCharsetRule.class), "CSSCharsetRule");
        register(TypeHelper.typeOf(ICSSImportRule.class), "CSSImportRule");
        register(TypeHelper.typeOf(ICSSMediaRule.class), "CSSMediaRule");
        register(TypeHelper.typeOf(ICSSPageRule.class), "CSSPageRule");
        register(TypeHelper.typeOf(ICSSStyleRule.class), "CSSStyleRule");
        register(TypeHelper.typeOf(ICSSUnknownRule.class), "CSSUnknownRule");
        register(TypeHelper.typeOf(SVGICCColor.class), "SVGICCColor");
        register(TypeHelper.typeOf(Counter.class), "Counter");
        register(TypeHelper.typeOf(ICSS2Properties.class), "CSS2Properties");
        register(TypeHelper.typeOf(ICSSRuleList.class), "CSSRuleList");
        register(TypeHelper.typeOf(ICSSStyleDeclaration.class), "CSSStyleDeclaration");
        register(TypeHelper.typeOf(ICSSStyleSheet.class), "CSSStyleSheet");
        register(TypeHelper.typeOf(ICSSValueList.class), "CSSValueList");
        register(TypeHelper.typeOf(IStyleSheetList.class), "StyleSheetList");
        register(TypeHelper.typeOf(Rect.class), "Rect");
        register(TypeHelper.typeOf(RGBColor.class), "RGBColor");
        register(TypeHelper.typeOf(IXPathExpression.class), "XPathExpression");
        register(TypeHelper.typeOf(IXPathNamespace.class), "XPathNamespace");
        register(TypeHelper.typeOf(IXPathNSResolver.class), "XPathNSResolver");
        register(TypeHelper.typeOf(IXPathResult.class), "XPathResult");
        register(TypeHelper.typeOf(INodeFilter.class), "NodeFilter");
        register(TypeHelper.typeOf(INodeIterator.class), "NodeIterator");
        register(TypeHelper.typeOf(ITreeWalker.class), "TreeWalker");
        register(TypeHelper.typeOf(IEventListener.class), "EventListener");
        register(TypeHelper.typeOf(CanvasGradient.class), "CanvasGradient");
        register(TypeHelper.typeOf(Path2D.class), "Path2D");
        register(TypeHelper.typeOf(CanvasPattern.class), "CanvasPattern");
        // In the canvas group, CanvasContext2D is the entry whose reported name differs beyond a
        // prefix: it is exposed as CanvasRenderingContext2D, at position 252.
        register(TypeHelper.typeOf(CanvasContext2D.class), "CanvasRenderingContext2D");
        // ImageData is the last registration, at position 253, and so it is the first entry the
        // fallback walk checks for any type without an exact match.
        register(TypeHelper.typeOf(ImageData.class), "ImageData");
    }

    /**
     * Adds one type-to-name pair. Names are not checked, so two types may share a name. A call
     * made after construction lands after every constructor entry, so the fallback walk tries it
     * before all of them.
     */
    public void register(Type type, String name)
    {
        NameEntry entry = new NameEntry();
        entry.setType(type);
        entry.setName(name);
        this.entries.addItem(entry);
        // The position is read after the append. With 10 entries present, the new entry goes to
        // position 10, size becomes 11, and 11 - 1 = 10 is stored. Reading size before addItem
        // would store the position of the previous entry instead.
        this.indexByType.addItem(type, this.entries.size() - 1);
    }

    /**
     * Returns the registered name for the object's runtime type, or null when neither lookup finds
     * one, so callers must handle null. The exact path costs one dictionary lookup, while a miss
     * walks all 254 constructor entries plus any added later. The result of the walk is not
     * written back into indexByType, so the same unregistered type repeats the walk on every call.
     */
    @Override
    public <T extends DOMObject> String resolveName(T object)
    {
        // The key is the runtime type from ObjectExtensions.getType, not the static type T. An
        // HTMLDivElement passed through a variable typed as HTMLElement still resolves to
        // HTMLDivElement.
        Type type = ObjectExtensions.getType(object);
        // Checking containsKey first means get_Item below is only ever reached with a key that was
        // registered.
        if (this.indexByType.containsKey(type))
        {
            // The dictionary yields a position, which is unboxed with intValue and used to fetch
            // the entry from entries. The name is read from that entry, so a later setName on the
            // entry changes this result too.
            return this.entries.get_Item(this.indexByType.get_Item(type).intValue()).getName();
        }
        // No exact match: fall back to the most recently registered entry whose type matches.
        for (int i = this.entries.size() - 1; i >= 0; i--)
        {
            // Because the loop counts down from size() - 1, the first match is the latest
            // registration. With the constructor's order, a type matching both Element at 5 and
            // HTMLElement at 6 stops at 6. isSubclassOfType alone decides what counts as a match
            // here, since an exact match was already handled above.
            if (type.isSubclassOfType(this.entries.get_Item(i).getType()))
            {
                return this.entries.get_Item(i).getName();
            }
        }
        // This is reached only after every entry has failed the test. The runtime type is
        // formatted into the message as argument {0}, and the method then returns null rather than
        // throwing, so the caller sees only the null.
        DebugLog.write(StringExtensions.format("DOM object '{0}' is not mapped to JS engine.", new Object[]{ObjectExtensions.getType(object)}));
        return null;
    }

    /**
     * Holds one type and its reported name. resolveName reads the type for the fallback comparison
     * and the name for its result. register creates one entry per call and sets both fields before
     * adding it.
     */
    private static class NameEntry
    {
        /**
         * Also the key stored in indexByType for this entry. The fallback walk compares the
         * runtime type against this field.
         */
        private Type type;
        /**
         * The string handed back by resolveName. It can differ from the Java type name, for
         * example CanvasRenderingContext2D for CanvasContext2D.
         */
        private String name;

        public Type getType()
        {
            return this.type;
        }

        /**
         * Changing the type after register has run leaves indexByType keyed by the old type. The
         * exact lookup would then still return this entry for the old type, while the fallback
         * would compare against the new one.
         */
        public void setType(Type value)
        {
            this.type = value;
        }

        public String getName()
        {
            return this.name;
        }

        /**
         * indexByType stores a position rather than the string, so a name set here after
         * registration is returned by both the exact lookup and the fallback walk.
         */
        public void setName(String value)
        {
            this.name = value;
        }
    }
}
