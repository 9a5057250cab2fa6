/*
 * Builds, in one pass of reset(), the JavaScript that runs slide navigation, slide transitions and
 * click-driven shape animations in an HTML export of a presentation. The Java side reads two
 * global flags, the slide count and the frame size, and splices them into otherwise fixed script
 * text through the template's writer. At runtime the script keeps shared global state and shows
 * slide-1 once the document is ready. Every Next or Prev step goes through
 * PrepareAndPlayTransition, which arms the slide's shape animations and then dispatches on its
 * data-transitionType to one effect function. Each effect ends by calling PlayTransitionEnd, which
 * re-enables navigation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

/**
 * Binds the template to a Presentation context. The whole script is produced by reset(), so what
 * it emits depends only on the context's object and global values at the moment reset() is called.
 */
class AnimationScriptsTemplate extends TemplateElement<Presentation> {

    /**
     * Hands the context and writer to TemplateElement; every write, writeNumber and writeValue
     * call in reset() goes through the base class.
     */
    public AnimationScriptsTemplate(TemplateContext<Presentation> context, TextWriter textWriter) {
        super(context, textWriter);
    }

    /**
     * Writes the script strictly in source order. Inside the emitted JavaScript, function
     * declarations are hoisted, so their order does not matter at runtime. The top-level var
     * statements run when the script loads, which puts the spliced page count and frame size in
     * place before any ready handler or click handler reads them.
     */
    @Override
    public void reset() {
        // The presentation supplies only the slide count and the slide size; nothing else of it is
        // read here.
        Presentation presentation = this.getContext().getObject();

        // The cast unboxes a value taken from the context's global map. A missing key (null)
        // throws NullPointerException, and a non-Boolean value throws ClassCastException, before
        // anything is written. The lowercased text is later written as the condition of JavaScript
        // if statements, so it has to read as a JavaScript boolean literal.
        String animateTransitions = StringExtensions.toLower(BooleanExtensions.toString((boolean)this.getContext().getGlobal().get("animateTransitions")));
        // Same conversion for the shape-animation flag. Its text guards AnimateShapes and the
        // block in PlayTransitionEnd that restores earlier effects and auto-plays the slide's
        // first group. With it off, the script binds no click handlers on shapes or on slides.
        String animateShapes = StringExtensions.toLower(BooleanExtensions.toString((boolean)this.getContext().getGlobal().get("animateShapes")));

        // Becomes maxVisiblePage in the script. Navigation builds ids as '#slide-' plus the page
        // number, so the page must contain elements slide-1 through slide-N, where N is this
        // count. With 5 slides, ShowNext does nothing once currentVisiblePage reaches 5.
        int slidesCount = presentation.getSlides().size();
        // The slide size is cast to SlideSize and converted through toInternalSize; width and
        // height each come from a separate conversion call. The script treats both numbers as
        // pixels: it appends 'px' to them in translate offsets and uses them as the extent of
        // every generated clip polygon.
        float frameWidth = ((SlideSize) presentation.getSlideSize()).toInternalSize().getWidth();
        float frameHeight  = ((SlideSize) presentation.getSlideSize()).toInternalSize().getHeight();

        // Three blank lines open the emitted script; every emitted line ends with CRLF.
        this.write("\r\n");
        this.write("\r\n");
        this.write("\r\n");
        // One-based index of the slide now on screen. It starts at 1 because InitTransitions
        // always plays '#slide-1' first. ShowNext and ShowPrev change it before starting the
        // transition, so during an animation it already names the incoming slide.
        this.write("var currentVisiblePage = 1;\r\n");

        // The Java count is written with writeNumber. PlayTransitionEnd compares
        // currentVisiblePage with this value to decide whether Next is enabled again.
        this.write("var maxVisiblePage = ");
        this.writeNumber(slidesCount);
        this.write(";\r\n");
        // Frame width and height in pixels, shared by every transition. Push, Pull and Cover
        // offsets are one full frame, and each polygon generator receives these values as its
        // width and height.
        this.write("var frameWidth = ");
        this.writeNumber(frameWidth);
        this.write(";\r\n");
        this.write("var frameHeight = ");
        this.writeNumber(frameHeight);
        this.write(";\r\n");

        // Generated clip shapes, keyed by a string built from each generator's parameters, e.g.
        // 'split-960x540-HorOut'. A cache hit returns the stored array itself, so a later
        // ShuffleArray call on that result reorders the cached array in place.
        this.write("var polygonsCache = {};\r\n");
        // Maps a slide id such as '#slide-2' to that slide's animation map, so
        // FillSlideShapeAnimations runs once per slide. The map behind animations maps a target
        // id, or 'slide', to an array of click groups, and each group is an array of effect
        // objects. prevAnimations keeps the map of the slide that is leaving.
        this.write("var animationsCache = {};\r\n");
        this.write("var animations = {};\r\n");
        this.write("var prevAnimations = {};\r\n");
        // Per target, the index of the last group played; -1 means no group has played yet on this
        // visit.
        this.write("var shapeAnimationsIndices = {};\r\n");
        // Used only when the current slide has no 'slide' group: the first slide-level call sets
        // it, and the second advances to the next slide.
        this.write("var noAnimationSlideClick = false;\r\n");
        // Maps an anime timeline id to the SVG markup now inside that timeline's clipPath. Entry
        // steps append to the string and exit steps cut lines from it.
        this.write("var clipContentCache = {};\r\n");
        this.write("\r\n");

        // This and the next line map a timeline id to the bar groups or polygon strings its steps
        // reveal, so step callbacks can find them by id. exitTimelineIterationCounter counts the
        // finished steps of a bar exit timeline.
        this.write("var timelineBarsCache = {};\r\n");
        this.write("var timelinePolysCache = {};\r\n");
        this.write("var exitTimelineIterationCounter = {};\r\n");
        this.write("\r\n");

        // Transitions are set up only when the spliced flag is true. With false, this script binds
        // no Prev or Next handlers.
        this.write("$(document).ready(function(){\r\n");
        this.write("      \r\n");
        this.write("    if (");
        this.writeValue(animateTransitions);
        this.write(") {\r\n");
        this.write("        InitTransitions();\r\n");
        this.write("    }\r\n");
        this.write("});\r\n");
        this.write("\r\n");
        // Plays the first slide with a null previous slide, so each effect has to cope with a null
        // prevSlideId. Fade skips stacking for it, Honeycomb and Comb put a blackboard element in
        // its place, and jQuery treats $(null) as an empty set for the hide calls.
        this.write("function InitTransitions() {\r\n");
        this.write("    PrepareAndPlayTransition('#slide-1', null);\r\n");
        this.write("    \r\n");
        // The buttons are shown here, then disabled by PlayTransitionBegin until the first
        // transition ends.
        this.write("    $('#PrevSlide').show();\r\n");
        this.write("    $('#NextSlide').show();\r\n");
        this.write("      \r\n");
        // The handlers are bound once, at start. ShowPrev and ShowNext read the global page
        // counter, so they take no arguments.
        this.write("    $(\"#PrevSlide\").click(function(){ ShowPrev(); });\r\n");
        this.write("    $(\"#NextSlide\").click(function(){ ShowNext(); });\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Prepares the incoming slide's shape animations before its transition, so
        // PrepareAllEffects has run on them before the slide animates in.
        this.write("function PrepareAndPlayTransition(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    AnimateShapes(slideId);\r\n");
        this.write("    setTimeout(function() { PlayTransition(slideId, prevSlideId);}, 10); // fix for starting slide animation (browser needs some time to cacth up after js performance demanging generating operations)\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Starts one transition from prevSlideId to slideId, both jQuery selectors such as
        // '#slide-3'. jQuery's data('transitionType') reads the element's data-transition-type
        // attribute, and data('transitionDirection') reads data-transition-direction.
        this.write("function PlayTransition(slideId, prevSlideId) {\r\n");
        this.write("    console.log('move from ' + prevSlideId + ' to ' + slideId);\r\n");
        // Disables navigation first. The matching PlayTransitionEnd call must come from whichever
        // effect runs, or the buttons and thumbnails stay disabled.
        this.write("    PlayTransitionBegin();\r\n");
        this.write("\r\n");
        this.write("    var slide = $(slideId);\r\n");
        this.write("    var transitionType = slide.data('transitionType');\r\n");
        this.write("    var direction = slide.data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        // Clears z-index on every .slide and the inline transform, position and top on every
        // .slide-content. The StackSlides calls that follow then start from default stacking
        // rather than the order the last transition left behind.
        this.write("    ResetAnimationProperties();\r\n");
        this.write("    \r\n");
        this.write("    // assertions on the start of the transition:\r\n");
        this.write("    //   prevSlide is visible\r\n");
        this.write("    //   slide is hidden\r\n");
        // Dispatches on the type string. Several names share one function that receives the type
        // to pick its variant; for example, 'Wedge' goes to Wheel and 'Conveyor' goes to
        // GalleryConveyor.
        this.write("    if(transitionType === 'Fade') {\r\n");
        this.write("        Fade(slideId, prevSlideId); \r\n");
        this.write("    } else if(transitionType === 'Push' || transitionType === 'Pan') {\r\n");
        this.write("        PushPan(slideId, prevSlideId, transitionType);\r\n");
        this.write("    } else if(transitionType === 'Pull') {\r\n");
        this.write("        Pull(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Cover') {\r\n");
        this.write("        Cover(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'RandomBar') {\r\n");
        this.write("        RandomBar(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Flash') {\r\n");
        this.write("        Flash(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Wheel' || transitionType === 'WheelReverse' || transitionType === 'Wedge') {\r\n");
        this.write("        Wheel(slideId, prevSlideId, transitionType);\r\n");
        this.write("    } else if(transitionType === 'Dissolve') {\r\n");
        this.write("        Dissolve(slideId, prevSlideId);\r\n");
        // Circle, Diamond and Plus pass the bare type to Shape. Shape sends 'Circle' to
        // GenerateCircles and every other name to GenerateShapePolygons.
        this.write("    } else if(transitionType === 'Circle' || transitionType === 'Diamond' || transitionType === 'Plus') {\r\n");
        this.write("        Shape(slideId, prevSlideId, transitionType);\r\n");
        // Zoom appends the direction to the type. A direction of 'In' yields 'ZoomIn', drawn as a
        // frame border that thickens inward; 'Out' yields 'ZoomOut', a centred rectangle that
        // grows.
        this.write("    } else if(transitionType === 'Zoom') {\r\n");
        this.write("        Shape(slideId, prevSlideId, transitionType + direction);\r\n");
        this.write("    } else if(transitionType === 'Split') {\r\n");
        this.write("        Split(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Wipe') {\r\n");
        this.write("        Wipe(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Cube' || transitionType === 'Box' || transitionType === 'Rotate' || transitionType === 'Orbit') {\r\n");
        this.write("        CubeBoxRotateOrbit(slideId, prevSlideId, transitionType);\r\n");
        this.write("    } else if(transitionType === 'Gallery' || transitionType === 'Conveyor') {\r\n");
        this.write("        GalleryConveyor(slideId, prevSlideId, transitionType);\r\n");
        this.write("    } else if(transitionType === 'Flip') {\r\n");
        this.write("        Flip(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Flythrough' || transitionType === 'Warp') {\r\n");
        this.write("        FlythroughWarp(slideId, prevSlideId, transitionType);\r\n");
        this.write("    } else if(transitionType === 'Switch') {\r\n");
        this.write("        Switch(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Reveal') {\r\n");
        this.write("        Reveal(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Ferris') {\r\n");
        this.write("        Ferris(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Honeycomb') {\r\n");
        this.write("        Honeycomb(slideId, prevSlideId);\r\n");
        this.write("    } else if(transitionType === 'Comb') {\r\n");
        this.write("        Comb(slideId, prevSlideId);\r\n");
        // An unrecognised or missing type swaps the slides at once and still calls
        // PlayTransitionEnd, so navigation is re-enabled without animation.
        this.write("    } else {\r\n");
        this.write("        $(prevSlideId).hide();\r\n");
        this.write("        $(slideId).show();\r\n");
        this.write("        PlayTransitionEnd();\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Switches the shared animation state to the slide being shown.
        // PlayNextAnimationsForTarget later reads the global animations set here.
        this.write("function AnimateShapes(slideId) {\r\n");
        this.write("    if (");
        this.writeValue(animateShapes);
        this.write(") {\r\n");
        this.write("        // saving animations for previous slide (we need to restore them when this slide appears)\r\n");
        // PlayTransitionEnd runs RestoreAllEffects on the map saved here, after the incoming slide
        // is fully shown and before the new slide's first group auto-plays.
        this.write("        prevAnimations = animations;\r\n");
        // A cache miss yields undefined, which == null also matches. The map is then built once
        // and stored under the slide id, so revisiting a slide reuses the same effect objects.
        this.write("        animations = animationsCache[slideId];\r\n");
        this.write("        \r\n");
        this.write("        if (animations == null) {\r\n");
        this.write("            // prepare animations for this slide\r\n");
        this.write("            animations = {};\r\n");
        // FillSlideShapeAnimations writes into the global animations, which is why the empty
        // object is assigned before the call.
        this.write("            FillSlideShapeAnimations(slideId);\r\n");
        this.write("            animationsCache[slideId] = animations;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        // Runs Prepare on every effect of every group each time the slide is entered, whether the
        // map came from the cache or not.
        this.write("        PrepareAllEffects(animations);\r\n");
        this.write("        \r\n");
        // Rebuilt from scratch so targets of earlier slides do not linger; every target of this
        // slide starts at -1.
        this.write("        shapeAnimationsIndices = {};\r\n");
        this.write("        for (var targetShape in animations)\r\n");
        this.write("            shapeAnimationsIndices[targetShape] = -1;\r\n");
        this.write("        \r\n");
        // Reset on each visit, so the one-click grace for slides without a 'slide' group applies
        // anew.
        this.write("        noAnimationSlideClick = false;\r\n");
        this.write("        \r\n");
        this.write("        for (var targetShape in animations) {\r\n");
        // 'slide' is a pseudo-target for the slide's own click sequence, not an element id, so it
        // gets no per-shape handler.
        this.write("            if (targetShape != 'slide') {\r\n");
        // Unbinding first stops handlers from stacking up when the same slide is shown again. It
        // removes every handler jQuery bound on that element, not only click handlers.
        this.write("                $('#' + targetShape).unbind();\r\n");
        // The target is passed through event data rather than captured, because the var loop
        // variable is shared by all closures and would hold the last key. stopPropagation keeps
        // the click from also reaching the slide's handler, which would advance the slide's own
        // sequence.
        this.write("                $('#' + targetShape).click({targetShape: targetShape}, function(e){ PlayNextAnimationsForTarget(e.data.targetShape); e.stopPropagation(); });\r\n");
        this.write("                $('#' + targetShape).css('cursor', 'pointer');\r\n");
        this.write("            }\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        // The slide click drives the 'slide' sequence. After its last group, one more click moves
        // to the next slide.
        this.write("        $(slideId).unbind();\r\n");
        this.write("        $(slideId).click(function(){ PlayNextAnimationsForTarget('slide'); });\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("\r\n");
        // Locks the Prev and Next buttons and the thumbnail clicks for the length of a transition.
        // ChangeThumbSelection receives the already-updated page number, so the incoming slide's
        // thumbnail is marked before that slide appears.
        this.write("function PlayTransitionBegin() {\r\n");
        this.write("    $(\"#PrevSlide\").prop('disabled',true);\r\n");
        this.write("    $(\"#NextSlide\").prop('disabled',true);\r\n");
        this.write("    \r\n");
        this.write("    ChangeThumbSelection(currentVisiblePage);\r\n");
        this.write("    RemoveThumbnailClickHandler();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Counterpart of PlayTransitionBegin. Prev is re-enabled except on page 1, and Next except
        // on the last page; with 3 slides and currentVisiblePage 3, only Prev is re-enabled.
        this.write("function PlayTransitionEnd() {\r\n");
        this.write("    if(currentVisiblePage != 1) {\r\n");
        this.write("        $(\"#PrevSlide\").prop('disabled',false);\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    if(currentVisiblePage != maxVisiblePage) {\r\n");
        this.write("        $(\"#NextSlide\").prop('disabled',false);\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    if (");
        this.writeValue(animateShapes);
        this.write(") {\r\n");
        // Restores the effects of the slide just left, then makes the first 'slide' call
        // automatically. A slide with 'slide' groups plays its first group without a click; a
        // slide without them sets noAnimationSlideClick, so the user's next slide click advances.
        this.write("        RestoreAllEffects(prevAnimations);\r\n");
        this.write("        PlayNextAnimationsForTarget('slide');\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        // Thumbnails become clickable again only here, after the transition ends and any
        // auto-played group has started.
        this.write("    SetThumbnailClickHandler();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Runs before each dispatch. It only clears inline values, so the stylesheet values apply
        // again.
        this.write("function ResetAnimationProperties() {\r\n");
        this.write("    $(\".slide\").css(\"z-index\", '');\r\n");
        this.write("    $(\".slide-content\").css('transform', '');\r\n");
        this.write("    $(\".slide-content\").css('position', '');\r\n");
        this.write("    $(\".slide-content\").css('top', '');\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Builds the global animations map for one slide from data attributes on its direct
        // children. Each child with a click target adds one effect to group data-animation-index
        // of that target, so several shapes with the same target and index play together as one
        // group.
        this.write("function FillSlideShapeAnimations(slideId) {\r\n");
        this.write("    \r\n");
        this.write("    var slide = $(slideId);\r\n");
        this.write("    \r\n");
        // jQuery's [attr!="value"] also matches elements that lack the attribute entirely.
        // Children without data-animation-type therefore pass this filter and are sorted out by
        // the click-target check below.
        this.write("    slide.children('[data-animation-type!=\"\"]').each(function(){ \r\n");
        this.write("        var clickTarget = $(this).attr(\"data-animation-clickTarget\");\r\n");
        // attr returns undefined when the attribute is absent, and != null rejects both undefined
        // and null, so children without a click target add no animation.
        this.write("        if (clickTarget != null) {\r\n");
        this.write("            if (animations[clickTarget] == null) {\r\n");
        this.write("                animations[clickTarget] = [];\r\n");
        this.write("                shapeAnimationsIndices[clickTarget] = -1;\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        // Pads the target's group list with empty groups up to the given index. With an empty list
        // and data-animation-index '2', three empty groups are pushed and the effect goes into
        // group 2; groups 0 and 1 stay empty unless other shapes fill them.
        this.write("            while (animations[clickTarget].length <= parseInt($(this).attr(\"data-animation-index\")))\r\n");
        this.write("                animations[clickTarget].push([]);\r\n");
        this.write("            \r\n");
        // The effect's selector is slideId + ' > #' + the child id, e.g. '#slide-3 > #shape7',
        // which matches only a direct child of this slide. The clip helpers later strip ' > #'
        // from this same string to name their clipPath.
        this.write("            animations[clickTarget][$(this).attr(\"data-animation-index\")].push(GetAnimationEffect($(this).attr(\"data-animation-type\"), $(this).attr(\"data-animation-subtype\"), slideId + ' > #' + this.id, $(this).attr(\"data-animation-duration\"), $(this).attr(\"data-animation-delay\"), $(this).attr(\"data-animation-extra\")));\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Lists '#id' selectors of the slide's children that pass the same animation-type filter
        // as FillSlideShapeAnimations; the ids are not scoped to the slide.
        this.write("function GetSlideAnimatedShapesId(slideId) {\r\n");
        this.write("    var slide = $(slideId);\r\n");
        this.write("    \r\n");
        this.write("    var animatedShapesId = [];\r\n");
        this.write("    slide.children('[data-animation-type!=\"\"]').each(function(){ animatedShapesId.push('#' + this.id); });\r\n");
        this.write("    return animatedShapesId;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Builds one effect per selector from the element's jQuery data values, in input order.
        // Unlike FillSlideShapeAnimations, it ignores click targets and group indices and returns
        // a flat array.
        this.write("function CreateAnimationEffects(animatedShapesId) {\r\n");
        this.write("    \r\n");
        this.write("    var result = [];\r\n");
        this.write("    for (var i = 0; i < animatedShapesId.length; i++) {\r\n");
        this.write("        result.push(GetAnimationEffect($(animatedShapesId[i]).data(\"animation-type\"), $(animatedShapesId[i]).data(\"animation-subtype\"),animatedShapesId[i], $(animatedShapesId[i]).data(\"animation-duration\"), $(animatedShapesId[i]).data(\"animation-delay\"), $(animatedShapesId[i]).data(\"animation-extra\")));\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Pauses every effect in every group of the map it is given; the parameter shadows the
        // global of the same name.
        this.write("function PauseAllEffects(animations) {\r\n");
        this.write("    for (var targetShape in animations) {\r\n");
        this.write("        for(var i = 0; i < animations[targetShape].length; i++) {\r\n");
        this.write("            PauseEffectsTimeline(animations[targetShape][i]);\r\n");
        this.write("        }\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Calls Restore on every effect in the given map; PlayTransitionEnd passes prevAnimations
        // here.
        this.write("function RestoreAllEffects(animations) {\r\n");
        this.write("    for (var targetShape in animations) {\r\n");
        this.write("        for(var i = 0; i < animations[targetShape].length; i++) {\r\n");
        this.write("            RestoreEffectsTimeline(animations[targetShape][i]);\r\n");
        this.write("        }\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Sets every known target back to -1, so the next PlayNextAnimationsForTarget call for
        // that target starts at group 0 without finishing an earlier group.
        this.write("function ResetAnimationIndicies() {\r\n");
        this.write("    for (var targetShape in shapeAnimationsIndices)\r\n");
        this.write("        shapeAnimationsIndices[targetShape] = -1;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Calls Prepare on every effect of every group; AnimateShapes runs this each time a slide
        // is entered.
        this.write("function PrepareAllEffects(animations) {\r\n");
        this.write("    for (var targetShape in animations) {\r\n");
        this.write("        for(var i = 0; i < animations[targetShape].length; i++) {\r\n");
        this.write("            PrepareEffectsTimeline(animations[targetShape][i]);\r\n");
        this.write("        }\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Advances one target's click sequence. Example with two 'slide' groups: the index goes
        // from -1 to 0 and group 0 plays (this first call comes from PlayTransitionEnd). The next
        // click finishes group 0 and plays group 1; the click after that computes 2 % 2 = 0 and
        // calls ShowNext. A shape target wraps instead: it finishes its last group and replays
        // group 0.
        this.write("function PlayNextAnimationsForTarget(target) {\r\n");
        this.write("    \r\n");
        this.write("    if (animations[target] != null) {\r\n");
        this.write("    \r\n");
        this.write("        var index = shapeAnimationsIndices[target];\r\n");
        this.write("        index++;\r\n");
        // The modulo wraps past the last group; the starting index of -1 becomes 0 on the first
        // call.
        this.write("        index = index % animations[target].length;\r\n");
        this.write("        \r\n");
        this.write("        \r\n");
        // Index 0 together with a stored index other than -1 means the sequence just wrapped,
        // which for the slide target means every group has played.
        this.write("        if (target == 'slide' && index == 0 && shapeAnimationsIndices[target] != -1) {\r\n");
        this.write("            ShowNext();\r\n");
        this.write("            return;\r\n");
        this.write("        }\r\n");
        this.write("            \r\n");
        // Before the next group plays, the group played before it goes through Restart, Pause and
        // Finish in that order, so its effects end in whatever state Finish sets before the next
        // group starts.
        this.write("        if (shapeAnimationsIndices[target] != -1) {\r\n");
        this.write("            if (index > 0) {\r\n");
        this.write("                RestartEffectsTimeline(animations[target][index - 1]);\r\n");
        this.write("                PauseEffectsTimeline(animations[target][index - 1]);\r\n");
        this.write("                FinishEffectsTimeline(animations[target][index - 1]);\r\n");
        this.write("            }\r\n");
        this.write("            else {\r\n");
        // When the index wrapped to 0, the group played before was the last one, at length - 1.
        this.write("                RestartEffectsTimeline(animations[target][animations[target].length - 1]);\r\n");
        this.write("                PauseEffectsTimeline(animations[target][animations[target].length - 1]);\r\n");
        this.write("                FinishEffectsTimeline(animations[target][animations[target].length - 1]);\r\n");
        this.write("            }\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        // Stored before playing, so a click that arrives while this group runs already treats it
        // as the previous group.
        this.write("        shapeAnimationsIndices[target] = index;\r\n");
        this.write("        \r\n");
        this.write("        PlayEffectsTimeline(animations[target][index]);\r\n");
        this.write("    }\r\n");
        // The current slide has no 'slide' groups. The first slide-level call only sets the flag
        // and the second calls ShowNext; because PlayTransitionEnd makes that first call, the
        // user's first click moves on.
        this.write("    else if (target == 'slide')\r\n");
        this.write("    {\r\n");
        this.write("        if (!noAnimationSlideClick)\r\n");
        this.write("            noAnimationSlideClick = true;\r\n");
        this.write("        else\r\n");
        this.write("            ShowNext();\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // This and the five helpers after it each run one method on every effect of a group and
        // ignore a null group. Effect objects must therefore provide Prepare, Pause, Restart,
        // Play, Restore and Finish.
        this.write("function PrepareEffectsTimeline(effectsCollection) {\r\n");
        this.write("    if (effectsCollection != null)\r\n");
        this.write("        for (var i = 0; i < effectsCollection.length; i++)\r\n");
        this.write("            effectsCollection[i].Prepare();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("function PauseEffectsTimeline(effectsCollection) {\r\n");
        this.write("    if (effectsCollection != null)\r\n");
        this.write("        for (var i = 0; i < effectsCollection.length; i++)\r\n");
        this.write("            effectsCollection[i].Pause();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("function RestartEffectsTimeline(effectsCollection) {\r\n");
        this.write("    if (effectsCollection != null)\r\n");
        this.write("        for (var i = 0; i < effectsCollection.length; i++)\r\n");
        this.write("            effectsCollection[i].Restart();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Starts every effect of a group in the same call; any staggering between them has to come
        // from the effect objects themselves.
        this.write("function PlayEffectsTimeline(effectsCollection) {\r\n");
        this.write("    if (effectsCollection != null)\r\n");
        this.write("        for (var i = 0; i < effectsCollection.length; i++)\r\n");
        this.write("            effectsCollection[i].Play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("function RestoreEffectsTimeline(effectsCollection) {\r\n");
        this.write("    if (effectsCollection != null)\r\n");
        this.write("        for (var i = 0; i < effectsCollection.length; i++) {\r\n");
        this.write("            effectsCollection[i].Restore();\r\n");
        this.write("        }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("function FinishEffectsTimeline(effectsCollection) {\r\n");
        this.write("    if (effectsCollection != null)\r\n");
        this.write("        for (var i = 0; i < effectsCollection.length; i++) {\r\n");
        this.write("            effectsCollection[i].Finish();\r\n");
        this.write("        }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Fades the incoming slide in over the old one. On the first slide prevSlideId is null, so
        // stacking is skipped and the hide call matches nothing.
        this.write("function Fade(slideId, prevSlideId) {\r\n");
        this.write("    if(prevSlideId) {\r\n");
        this.write("        StackSlides(slideId, prevSlideId);\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId); \r\n");
        // fadeIn shows the hidden slide while raising its opacity. promise().done runs once the
        // element's fade finishes, so the old slide is hidden only after the new one is fully
        // opaque above it.
        this.write("    $(slideId).fadeIn(duration).promise().done(function(){\r\n");
        this.write("        $(prevSlideId).hide();\r\n");
        this.write("        PlayTransitionEnd();\r\n");
        this.write("    });\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Slides both pages by one frame together. For direction 'Right' the new slide starts at
        // -frameWidth, left of the frame, and moves to 0 while the old one moves from 0 to
        // +frameWidth. For 'Up' the new slide starts one frame height below and the old one moves
        // up.
        this.write("function PushPan(slideId, prevSlideId, transitionType) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    var translateX = 0;\r\n");
        this.write("    var translateY = 0;\r\n");
        this.write("    \r\n");
        this.write("    switch (direction) {\r\n");
        this.write("        case 'Right':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Left':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Down':\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Up':\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        default:\r\n");
        this.write("            alert(direction);\r\n");
        this.write("            break;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("        \r\n");
        // Pan differs from Push only in opacity: the new slide starts transparent and reaches 1
        // while the old one fades to 0. For Push, the old slide keeps opacity 1.
        this.write("    if (transitionType == 'Pan')\r\n");
        this.write("        $(slideId).css('opacity', '0');\r\n");
        // The off-frame offset is applied before the new slide is stacked above the old one, so it
        // is already outside the frame when it becomes the top layer.
        this.write("    $(slideId).css('transform', 'translateX(' + translateX + 'px) translateY(' + translateY + 'px)');\r\n");
        this.write("    StackSlides(slideId, prevSlideId);\r\n");
        this.write("    \r\n");
        // Only the old slide's timeline carries the completion callback; both timelines use the
        // same duration and linear easing and start in the same call. The callback clears the
        // inline transform and opacity on both slides, so later transitions start from neutral
        // values.
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(slideId).css('opacity', '1');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('opacity', '1');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: -translateX,\r\n");
        this.write("        translateY: -translateY,\r\n");
        this.write("        opacity: transitionType == 'Pan' ? 0 : 1,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: 0,\r\n");
        this.write("        translateY: 0,\r\n");
        this.write("        opacity: 1,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("    timeline_new.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Pulls the old slide off the frame while the new one waits, unmoving, beneath it. The
        // offsets say where the old slide goes: 'Right' moves it to +frameWidth, and 'LeftUp' to
        // -frameWidth, -frameHeight.
        this.write("function Pull(slideId, prevSlideId) {    \r\n");
        this.write("\r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    var translateX = 0;\r\n");
        this.write("    var translateY = 0;\r\n");
        this.write("    \r\n");
        this.write("    switch (direction) {\r\n");
        this.write("        case 'Right':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Left':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Down':\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Up':\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'LeftDown':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'LeftUp':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'RightDown':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'RightUp':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        default:\r\n");
        this.write("            alert(direction);\r\n");
        this.write("            break;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    $(slideId).show();\r\n");
        // The old slide is stacked above the new one, the reverse of Push and Cover, because here
        // the moving page is the old one.
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        // At the end, the old slide's transform is cleared and the new slide is restacked on top
        // before the old one is hidden, so the final z-order matches the other effects.
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            StackSlides(slideId, prevSlideId);\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: translateX,\r\n");
        this.write("        translateY: translateY,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Slides the new page over the old one, which stays still. The offsets give the new
        // slide's start, on the side opposite the direction: for 'Right' it starts at -frameWidth
        // and moves right to 0; for 'LeftDown' it starts at +frameWidth, -frameHeight and moves
        // down and left.
        this.write("function Cover(slideId, prevSlideId) {    \r\n");
        this.write("\r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    var translateX = 0;\r\n");
        this.write("    var translateY = 0;\r\n");
        this.write("    \r\n");
        this.write("    switch (direction) {\r\n");
        this.write("        case 'Right':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Left':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Down':\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'Up':\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'LeftDown':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'LeftUp':\r\n");
        this.write("            translateX = frameWidth;\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'RightDown':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            translateY = -frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        case 'RightUp':\r\n");
        this.write("            translateX = -frameWidth;\r\n");
        this.write("            translateY = frameHeight;\r\n");
        this.write("            break;\r\n");
        this.write("        default:\r\n");
        this.write("            alert(direction);\r\n");
        this.write("            break;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    $(slideId).css('transform', 'translateX(' + translateX + 'px) translateY(' + translateY + 'px)');\r\n");
        // After this call the new slide is on top with z-index 2 and the old one below it with 1;
        // only the new slide's timeline runs.
        this.write("    StackSlides(slideId, prevSlideId);\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            StackSlides(slideId, prevSlideId);\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: 0,\r\n");
        this.write("        translateY: 0,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Reveals the new slide through a clip path that gains thin strips while the slide's
        // opacity rises from 0 to 1. Strips grow outward from the centre of randomly sized bands,
        // one more strip per band on each step, with the order of the bands shuffled.
        this.write("function RandomBar(slideId, prevSlideId) {\r\n");
        this.write("\r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        // Bands are 5 to 69 pixels wide and made of 1-pixel strips. 'Vertical' gives vertical
        // strips laid across the frame width; any other direction gives horizontal strips laid
        // down the height.
        this.write("    var bars = GenerateBars(direction == 'Vertical', frameWidth, frameHeight, 5, 70, 1);\r\n");
        // Shuffling reorders the bands, not the strips inside a band, so each band still opens
        // from its centre. ShuffleArray works in place on the array GenerateBars returned, which
        // is the cached one.
        this.write("    ShuffleArray(bars);\r\n");
        this.write("\r\n");
        this.write("    $(slideId).css('opacity', '0.0');\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("\r\n");
        this.write("    StackSlides(slideId, prevSlideId);\r\n");
        this.write("    \r\n");
        // While #effectsclip holds no shapes, the clip shows nothing of the slide; strips are
        // appended as each step completes.
        this.write("    $(slideId).css('clip-path', 'url(#effectsclip)');\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        complete: function(anim) {\r\n");
        // Empties the shared clipPath and rewrites #svgdiv, so the next effect that uses
        // #effectsclip starts empty. Removing the clip-path then shows the whole slide.
        this.write("            $('#effectsclip').empty();\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            $(slideId).css('clip-path', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("      \r\n");
        this.write("    \r\n");
        // Step ids are expected to follow the timeline's own id consecutively. A step's position
        // is therefore recovered as anim.id - finalBarsStartIndex - 1, so the first added step
        // gets index 0.
        this.write("    var finalBarsStartIndex = timeline.id;\r\n");
        this.write("    var i, j, k;\r\n");
        // With bigSteps fixed at 1, eachStepLengh is bars.length divided by max(0, 1), i.e. all
        // bands, and the single pass takes every band. The opacity base is 0, and each micro step
        // covers 1 / maxBarLength of the opacity range.
        this.write("    var bigSteps = 1;\r\n");
        this.write("    var curStepBegin = 0;\r\n");
        this.write("    var eachStepLengh = Math.floor(bars.length / Math.max(bigSteps - 1, 1));\r\n");
        this.write("    \r\n");
        this.write("    var bigStepOpacityBase, curMinOpacity, curMaxOpacity;\r\n");
        this.write("    var curStepLength, curStepBars, maxBarLength;\r\n");
        this.write("    \r\n");
        this.write("    var finalBars = [];\r\n");
        this.write("    \r\n");
        // Regroups strips by their distance from the band's centre: micro step j collects the j-th
        // strip of every band that has one. With bands of 10 and 4 strips, steps 0 to 3 hold two
        // strips each and steps 4 to 9 hold one, for maxBarLength 10 steps.
        this.write("    for (i = 0; i < bigSteps; i++) {\r\n");
        this.write("        \r\n");
        this.write("        bigStepOpacityBase = (1 / bigSteps) * i;\r\n");
        this.write("                \r\n");
        this.write("        curStepLength = (i < bigSteps - 1) ? eachStepLengh : bars.length - curStepBegin;\r\n");
        this.write("        curStepBars = bars.slice(curStepBegin, curStepBegin + curStepLength);\r\n");
        this.write("        maxBarLength = Math.max.apply(Math, $.map(curStepBars, function (el) { return el.length }));\r\n");
        this.write("        \r\n");
        this.write("        for (j = 0; j < maxBarLength; j++) {\r\n");
        this.write("            \r\n");
        this.write("            var microStepBars = []\r\n");
        this.write("            \r\n");
        this.write("            for(k = 0; k < curStepBars.length; k++) {\r\n");
        this.write("                if (j < curStepBars[k].length)\r\n");
        this.write("                    microStepBars.push(curStepBars[k][j]);\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        this.write("            finalBars.push(microStepBars);\r\n");
        this.write("            \r\n");
        // Opacity rises linearly across the steps: with maxBarLength 10, step 3 goes from 0.3 to
        // 0.4, and each step lasts duration / 10, e.g. 70 ms at the Medium speed of 700.
        this.write("            curMinOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * j;\r\n");
        this.write("            curMaxOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * (j + 1);\r\n");
        this.write("            \r\n");
        this.write("            timeline.add({\r\n");
        this.write("                duration: duration / bigSteps / maxBarLength,\r\n");
        this.write("                opacity: [curMinOpacity, curMaxOpacity],\r\n");
        this.write("                easing: 'linear',\r\n");
        this.write("                complete: function(anim) {\r\n");
        this.write("                    \r\n");
        this.write("                    var ii = anim.id - finalBarsStartIndex - 1;\r\n");
        this.write("                    var jj;\r\n");
        this.write("                    for (jj = 0; jj < finalBars[ii].length; jj++)\r\n");
        this.write("                        $('#effectsclip').append(finalBars[ii][jj]);                    \r\n");
        // Rewrites #svgdiv from its own serialised markup, so the appended polygon strings are
        // parsed afresh as SVG content. This replaces the nodes, which is why later code always
        // selects them again by id.
        this.write("                    $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("                    \r\n");
        this.write("                }\r\n");
        this.write("            });\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        curStepBegin += eachStepLengh;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    timeline.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Flashes to an overlay, then brings the new slide in over-bright and settles it to
        // normal. A first 300 ms step shows only #flash over the old slide; 100 further steps
        // share the rest of the duration, so at Medium each lasts (700 - 300) / 100 = 4 ms, and at
        // Fast 1 ms.
        this.write("function Flash(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    \r\n");
        this.write("    $('#flash').show();\r\n");
        // #flash is stacked above the old slide and stays shown until the whole timeline
        // completes; the new slide appears only when the first step ends.
        this.write("    StackSlides('#flash', prevSlideId);\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $('#flash').hide();\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var flashDuration = 300;\r\n");
        this.write("    var stepsCount = 100;\r\n");
        this.write("    \r\n");
        // Start values after the flash step are saturation 2, brightness 3, contrast 1.5 and
        // opacity 0.4. Each step covers one hundredth of the distance to the end value: saturation
        // falls by 0.01, brightness by 0.02 and contrast by 0.005, while opacity rises by 0.006.
        this.write("    var saturate = 2;\r\n");
        this.write("    var brightness = 3;\r\n");
        this.write("    var opacity = 0.4\r\n");
        this.write("    var contrast = 1.5;\r\n");
        this.write("    \r\n");
        this.write("    var durationStep = (duration - flashDuration) / stepsCount;\r\n");
        this.write("    var saturateStep = (saturate - 1) / stepsCount;\r\n");
        this.write("    var brightnessStep = (brightness - 1) / stepsCount;\r\n");
        this.write("    var contrastStep = (contrast - 1) / stepsCount;\r\n");
        this.write("    var opacityStep = (1 - opacity) / stepsCount\r\n");
        this.write("    \r\n");
        this.write("    timeline.add({\r\n");
        this.write("        duration: flashDuration,\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        // When the flash step completes, the new slide is shown with the start filter and opacity
        // and stacked above the old one.
        this.write("            $(slideId).css('opacity', opacity);\r\n");
        this.write("            $(slideId).css('filter', 'saturate(' + saturate + ') brightness(' + brightness + ') contrast(' + contrast + ')');\r\n");
        this.write("            $(slideId).show();\r\n");
        this.write("            StackSlides(slideId, prevSlideId);\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        // Values are updated before each add, so the last step lands on saturate 1, brightness 1,
        // contrast 1 and opacity 1, up to floating-point rounding.
        this.write("    for(var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        this.write("        saturate -= saturateStep;\r\n");
        this.write("        brightness -= brightnessStep;\r\n");
        this.write("        contrast -= contrastStep;\r\n");
        this.write("        opacity += opacityStep;\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: durationStep,\r\n");
        this.write("            opacity: opacity,\r\n");
        this.write("            filter: 'saturate(' + saturate + ') brightness(' + brightness + ') contrast(' + contrast + ')'\r\n");
        this.write("        });\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    timeline.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Rotates both slides in 3D. Cube and Rotate share one parameter set, and Box and Orbit
        // use another with greater depth. Cube and Box also show #blackboard beneath the old
        // slide; the completion hides it in every case.
        this.write("function CubeBoxRotateOrbit(slideId, prevSlideId, transitionType) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    if (transitionType == 'Cube' || transitionType == 'Box') {\r\n");
        this.write("        $('#blackboard').show();\r\n");
        this.write("        StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    }\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var perspectiveVal = 3500;\r\n");
        this.write("    var translateZVal = -1000;\r\n");
        this.write("    var translateXVal = 0;\r\n");
        this.write("    var translateXValNew = 0;\r\n");
        this.write("    var rotateYVal = 0;\r\n");
        this.write("    var translateYVal = 0;\r\n");
        this.write("    var translateYValNew = 0;\r\n");
        this.write("    var rotateXVal = 0;\r\n");
        // Sign that mirrors every offset and angle: -1 for 'Right' and 'Down', +1 otherwise.
        this.write("    var oppositeDir = (direction == 'Right' || direction == 'Down') ? -1 : 1;\r\n");
        this.write("    \r\n");
        // Example: Cube or Rotate, direction 'Left', 960 px frame. translateXVal is 480 + 1000 =
        // 1480; the new slide starts at 1480 - 250 = 1230 px, turned 82 degrees about Y and 1000
        // px back, and the old slide ends at -1480 px, turned -82 degrees. Up and Down use
        // frameHeight, 550 instead of 250, and -85 degrees about X.
        this.write("    if (transitionType == 'Cube' || transitionType == 'Rotate') {\r\n");
        this.write("        if (direction == 'Left' || direction == 'Right') {\r\n");
        this.write("            translateXVal = oppositeDir * (frameWidth / 2 + 1000);\r\n");
        this.write("            translateXValNew = translateXVal - oppositeDir * 250;\r\n");
        this.write("            rotateYVal = oppositeDir * 82;\r\n");
        this.write("        }\r\n");
        this.write("        else {\r\n");
        this.write("            translateYVal = oppositeDir * (frameHeight / 2 + 1000);\r\n");
        this.write("            translateYValNew = translateYVal - oppositeDir * 550;\r\n");
        this.write("            rotateXVal = oppositeDir * (-85);\r\n");
        this.write("        }\r\n");
        this.write("    }\r\n");
        // Box and Orbit use perspective 3000 and depth -2050, or -1900 for Up and Down. For 'Left'
        // with a 960 px frame, translateXVal is 480 - 1500 = -1020, and the new slide starts at
        // -770 px turned -98 degrees.
        this.write("    else {\r\n");
        this.write("        perspectiveVal = 3000;\r\n");
        this.write("        translateZVal = -2050;\r\n");
        this.write("        \r\n");
        this.write("        if (direction == 'Left' || direction == 'Right') {\r\n");
        this.write("            translateXVal = oppositeDir * (frameWidth / 2 - 1500);\r\n");
        this.write("            translateXValNew = translateXVal + oppositeDir * 250;\r\n");
        this.write("            rotateYVal = oppositeDir * (-98);\r\n");
        this.write("        }\r\n");
        this.write("        else {\r\n");
        this.write("            translateZVal = -1900;\r\n");
        this.write("            translateYVal = oppositeDir * (frameHeight / 2 - 1500);\r\n");
        this.write("            translateYValNew = translateYVal + oppositeDir * 550;\r\n");
        this.write("            rotateXVal = oppositeDir * (95);\r\n");
        this.write("        }\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        // Both transforms start with the same perspective so the two slides project alike. The new
        // slide's full start pose is written inline before its timeline brings every part back to
        // 0.
        this.write("    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n");
        this.write("    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXValNew + 'px) translateY(' + translateYValNew + 'px) rotateX(' + rotateXVal + 'deg) rotateY(' + rotateYVal + 'deg) translateZ(' + (translateZVal) + 'px)');\r\n");
        this.write("    \r\n");
        // The old slide's translates are explicit from-to pairs starting at 0, while its rotations
        // and depth give only end values.
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: [0, -translateXVal],\r\n");
        this.write("        translateY: [0, -translateYVal],\r\n");
        this.write("        rotateX: -rotateXVal,\r\n");
        this.write("        rotateY: -rotateYVal,\r\n");
        this.write("        translateZ: translateZVal,\r\n");
        this.write("    });    \r\n");
        this.write("        \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: 0,\r\n");
        this.write("        rotateY: 0,\r\n");
        this.write("        translateY: 0,\r\n");
        this.write("        rotateX: 0,\r\n");
        this.write("        translateZ: 0\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("    timeline_new.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Moves both slides in three phases of duration / 3 each. The old slide first steps 400 px
        // back and turns 30 degrees, then slides 1.5 frames sideways at depth -1220, then settles
        // one frame away at depth 0. The new slide waits one phase, approaches at depth -620, then
        // reaches its place; Gallery also shows #blackboard beneath.
        this.write("function GalleryConveyor(slideId, prevSlideId, transitionType) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    if (transitionType == 'Gallery') {\r\n");
        this.write("        $('#blackboard').show();\r\n");
        this.write("        StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    }\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'easeInOutCirc',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'easeInOutCirc',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var perspectiveVal = 3500;\r\n");
        this.write("    var translateZVal = -400;\r\n");
        this.write("    \r\n");
        // -1 for 'Right', +1 for any other direction.
        this.write("    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n");
        this.write("    var translateZValFix = 40;\r\n");
        this.write("    \r\n");
        this.write("    var translateXVal = oppositeDir * 100;\r\n");
        // With oppositeDir 1 and a 960 px frame, the new slide starts at 960 + 40 = 1000 px, moved
        // 40 px forward and turned -30 degrees.
        this.write("    var translateXValNew = oppositeDir * (frameWidth + translateZValFix);\r\n");
        this.write("    var rotateYVal = oppositeDir * 30;\r\n");
        this.write("    \r\n");
        this.write("    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n");
        this.write("    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXValNew + 'px) translateZ(' + translateZValFix + 'px) rotateY(' + (-rotateYVal) + 'deg)');\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 3,\r\n");
        this.write("        translateX: -translateXVal,\r\n");
        this.write("        rotateY: -rotateYVal,\r\n");
        this.write("        translateZ: translateZVal,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 3,\r\n");
        this.write("        translateX: oppositeDir * (-frameWidth) * 1.5,\r\n");
        this.write("        translateZ: translateZVal * 3.05,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 3,\r\n");
        this.write("        translateX: oppositeDir * (-frameWidth),\r\n");
        this.write("        rotateY: 0,\r\n");
        this.write("        translateZ: 0,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        // This first step only waits for a third of the duration, keeping the new slide still
        // while the old one steps back.
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 3, // empty action\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 3,\r\n");
        // With oppositeDir 1 this moves the new slide to 100 - 40 = 60 px at depth -620; the last
        // phase then brings translate, rotation and depth to 0.
        this.write("        translateX: translateXVal - oppositeDir * translateZValFix,\r\n");
        this.write("        translateZ: translateZVal * 1.55,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 3,\r\n");
        this.write("        translateX: 0,\r\n");
        this.write("        rotateY: 0,\r\n");
        this.write("        translateZ: 0,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("    timeline_new.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Turns the old slide 90 degrees away over half the duration, then turns the new slide
        // from -90 degrees back to 0 over the other half, with #blackboard behind both.
        this.write("function Flip(slideId, prevSlideId,) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    $('#blackboard').show();\r\n");
        this.write("    StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        // Chains the two halves: the old timeline's completion starts the new one, and the new
        // one's completion cleans up. timeline_new is declared with var further down but is
        // assigned before timeline_old is played, so it is set when this callback runs.
        this.write("        complete: function(anim) {\r\n");
        this.write("            timeline_new.play();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var perspectiveVal = 3500;\r\n");
        // -1 only for 'Left'. The new slide starts at the negated end angle of the old one, so
        // both turn through 90 degrees in the same rotational sense.
        this.write("    var oppositeDir = (direction == 'Left') ? -1 : 1;\r\n");
        this.write("    var rotateYVal = oppositeDir * 90;\r\n");
        this.write("    \r\n");
        this.write("    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n");
        this.write("    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) rotateY(' + (-rotateYVal) + 'deg)');\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        rotateY: rotateYVal,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        rotateY: 0,\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Reveals the new slide through a growing clip of shuffled grid tiles while its opacity
        // rises linearly from 0 to 1 over 50 steps.
        this.write("function Dissolve(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var stepsCount = 50;\r\n");
        this.write("    \r\n");
        // A 54 by 42 grid gives 2268 tiles. ShuffleArray reorders the cached array in place, so
        // each run reveals the tiles in a new random order.
        this.write("    var tiles = GenerateDissolvePolygons(frameWidth, frameHeight, 54, 42);\r\n");
        this.write("    ShuffleArray(tiles);\r\n");
        this.write("    \r\n");
        this.write("    $(slideId).css('opacity', '0.0');\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("\r\n");
        this.write("    StackSlides(slideId, prevSlideId);\r\n");
        this.write("    \r\n");
        this.write("    $(slideId).css('clip-path', 'url(#effectsclip)');\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $('#effectsclip').empty();\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            $(slideId).css('clip-path', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    var opacityStep, curOpacity;\r\n");
        // Tiles per step, rounded up: ceil(2268 / 50) = 46, so steps 0 to 48 add 46 tiles each and
        // the last step adds the remaining 14.
        this.write("    var tilesCount = Math.ceil(tiles.length / stepsCount);\r\n");
        this.write("    \r\n");
        this.write("    curOpacity = 0;\r\n");
        this.write("    opacityStep = (1 - curOpacity) / stepsCount;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount,\r\n");
        this.write("            opacity: [curOpacity, curOpacity + opacityStep],\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                \r\n");
        // Step index from the id offset, as in RandomBar. The loop adds tiles from tilesCount * j
        // up to just before tilesCount * (j + 1), stopping at the end of the array.
        this.write("                var j = anim.id - indexBase - 1;\r\n");
        this.write("                \r\n");
        this.write("                for (var k = tilesCount * j; k < tilesCount * (j + 1) && k < tiles.length; k++)\r\n");
        this.write("                    $('#effectsclip').append(tiles[k]);\r\n");
        this.write("                \r\n");
        this.write("                $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity += opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    timeline.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Zooms between the slides: the outer page scales from 1 to 4 while fading out, and the
        // inner one scales from 0.5 to 1. Direction 'In' plays this forward with the old slide
        // outside; any other direction plays both timelines reversed, with the slides' roles
        // swapped.
        this.write("function FlythroughWarp(slideId, prevSlideId, transitionType) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        // 'HasBounce' switches one timeline to a bounce easing: for 'Out' the outside timeline
        // uses easeInBounce, and for 'In' the inside one uses easeOutBounce. Otherwise both use
        // easeInOutExpo.
        this.write("    var hasBounce = $(slideId).data(\"transitionExtra\") == 'HasBounce';\r\n");
        // anime's direction 'reverse' runs a timeline from its end back to its start. For 'Out',
        // the new slide (the outside target) therefore goes from scale 4 and opacity 0 back to 1
        // and 1, while the old slide shrinks from 1 to 0.5.
        this.write("    var animeDirection = direction == 'In' ? 'normal' : 'reverse';\r\n");
        this.write("    \r\n");
        // Only Warp with direction 'In' puts #blackboard behind the old slide; the completion
        // hides it in every case.
        this.write("    if (transitionType == 'Warp' && direction == 'In') {\r\n");
        this.write("        $('#blackboard').show();\r\n");
        this.write("        StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    }\r\n");
        // The outer page is always on top: for 'In' that is the old slide, otherwise the new one.
        this.write("    if (direction == 'In')\r\n");
        this.write("        StackSlides(prevSlideId, slideId);\r\n");
        this.write("    else\r\n");
        this.write("        StackSlides(slideId, prevSlideId);\r\n");
        this.write("    \r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    var timeline_outside = anime.timeline({\r\n");
        this.write("        targets: direction == 'In' ? prevSlideId : slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: (direction == 'Out' && hasBounce) ? 'easeInBounce' : 'easeInOutExpo',\r\n");
        this.write("        direction: animeDirection,\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(slideId).css('opacity', '1');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('opacity', '1');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_inside = anime.timeline({\r\n");
        this.write("        targets: direction == 'In' ? slideId: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        direction: animeDirection,\r\n");
        this.write("        easing: (direction == 'In' && hasBounce) ? 'easeOutBounce' : 'easeInOutExpo',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_outside.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        scale: [1, 4],\r\n");
        this.write("        opacity: [1, 0],\r\n");
        this.write("    });    \r\n");
        this.write("        \r\n");
        this.write("    timeline_inside.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        scale: [0.5, 1],\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_outside.play();\r\n");
        this.write("    timeline_inside.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Swings both slides sideways in 3D and swaps their stacking halfway through. With a 960
        // px frame and any direction but 'Right', translateXVal is 100 and translateXValNew is 100
        // - 480 = -380. The new slide starts at 190 px, moves out to 380 px, then returns to 0,
        // while the old slide moves to 100 px and back to 50 px.
        this.write("function Switch(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    $('#blackboard').show();\r\n");
        this.write("    StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var perspectiveVal = 3000;\r\n");
        this.write("    var translateZVal = -800;\r\n");
        this.write("    \r\n");
        this.write("    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n");
        this.write("    \r\n");
        this.write("    var translateXVal = oppositeDir * 100;\r\n");
        this.write("    var translateXValNew = translateXVal + oppositeDir * (-frameWidth / 2);\r\n");
        this.write("    var rotateYVal = oppositeDir * 40;\r\n");
        this.write("    \r\n");
        this.write("    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n");
        // The new slide starts at half its outward pose (190 px, depth -400 px, -20 degrees), so
        // it is already halfway out when the swing begins.
        this.write("    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + (-translateXValNew / 2) + 'px) translateZ(' + (translateZVal / 2) + 'px) rotateY(' + (-rotateYVal / 2) + 'deg)');\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [0, translateXVal],\r\n");
        this.write("        rotateY: [0, rotateYVal],\r\n");
        this.write("        translateZ: [0, translateZVal],\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        // At the halfway point the new slide is restacked above the old one.
        this.write("            StackSlides(slideId, prevSlideId);\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        // In the second half the old slide returns halfway toward its start; the completion then
        // clears its transform and hides it.
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [translateXVal, translateXVal / 2],\r\n");
        this.write("        rotateY: [rotateYVal, rotateYVal / 2],\r\n");
        this.write("        translateZ: [translateZVal, translateZVal / 2],\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [-translateXValNew / 2, -translateXValNew],\r\n");
        this.write("        rotateY: [-rotateYVal / 2, -rotateYVal],\r\n");
        this.write("        translateZ: [translateZVal / 2, translateZVal],\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [-translateXValNew, 0],\r\n");
        this.write("        rotateY: [-rotateYVal, 0],\r\n");
        this.write("        translateZ: [translateZVal, 0]\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("    timeline_new.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Fades the old slide out while it drifts 40 px sideways and 200 px toward the viewer,
        // then fades the new one in from 10 px and depth 100 px. The halves are chained through
        // the old timeline's completion, and only the new timeline's completion ends the
        // transition.
        this.write("function Reveal(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        // 'ThroughBlack' shows #blackboard behind the old slide, so it is visible between the two
        // halves; the completion hides it either way.
        this.write("    var throughBlack = $(slideId).data(\"transitionExtra\") == 'ThroughBlack';\r\n");
        this.write("    \r\n");
        this.write("    if (throughBlack) {\r\n");
        this.write("        $('#blackboard').show();\r\n");
        this.write("        StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    }\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('opacity', '1');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var perspectiveVal = 3000;\r\n");
        this.write("    var translateZVal = 100;\r\n");
        this.write("    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n");
        this.write("    \r\n");
        // -40 px for any direction except 'Right', which makes it +40.
        this.write("    var translateXVal = oppositeDir * -40;\r\n");
        this.write("    var translateXValNew = 10;\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n");
        this.write("    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXValNew + 'px) translateZ(' + translateZVal + 'px)');\r\n");
        this.write("    $(slideId).css('opacity', '0');\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [0, translateXVal],\r\n");
        this.write("        translateZ: [0, translateZVal * 2],\r\n");
        this.write("        opacity: [1, 0],\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            timeline_new.play();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        opacity: [0, 1],\r\n");
        this.write("        translateX: [translateXValNew, 0],\r\n");
        this.write("        translateZ: [translateZVal, 0],\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Drops the old slide 600 px while it swings and fades out, then brings the new one down
        // from 600 px above, tilted the opposite way, fading in. The halves are chained as in
        // Reveal, and direction 'Right' mirrors the sideways offset and both rotations.
        this.write("function Ferris(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'linear',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(slideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).css('opacity', '1');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            $('#blackboard').hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var perspectiveVal = 3000;\r\n");
        this.write("    var translateZVal = -500;\r\n");
        this.write("    var oppositeDir = (direction == 'Right') ? -1 : 1;\r\n");
        this.write("    \r\n");
        this.write("    var translateXVal = oppositeDir * -150;\r\n");
        this.write("    var translateXValNew = 10;\r\n");
        this.write("    var translateYVal = 600;\r\n");
        this.write("    var rotateYVal = oppositeDir * 20;\r\n");
        this.write("    var rotateZVal = oppositeDir * 10;\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    $(prevSlideId).css('transform', 'perspective(' + perspectiveVal + 'px)');\r\n");
        // The new slide's start pose has the same sideways offset and depth as the old slide's end
        // pose, but sits 600 px above it with both rotations negated.
        this.write("    $(slideId).css('transform', 'perspective(' + perspectiveVal + 'px) translateX(' + translateXVal + 'px) translateY(' + (-translateYVal) + 'px) translateZ(' + translateZVal + 'px) rotateY(' + (-rotateYVal) + 'deg) rotateZ(' + (-rotateZVal) + 'deg)');\r\n");
        this.write("    $(slideId).css('opacity', '0');\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [0, translateXVal],\r\n");
        this.write("        translateY: [0, translateYVal],\r\n");
        this.write("        translateZ: [0, translateZVal],\r\n");
        this.write("        rotateY: [0, rotateYVal],\r\n");
        this.write("        rotateZ: [0, rotateZVal],\r\n");
        this.write("        opacity: [1, 0],\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            timeline_new.play();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 2,\r\n");
        this.write("        translateX: [translateXVal, 0],\r\n");
        this.write("        translateY: [-translateYVal, 0],\r\n");
        this.write("        translateZ: [translateZVal, 0],\r\n");
        this.write("        rotateY: [-rotateYVal, 0],\r\n");
        this.write("        rotateZ: [-rotateZVal, 0],\r\n");
        this.write("        opacity: [0, 1],\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_old.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Breaks the old slide into disappearing hexagons while it scales and spins away, then
        // grows the new slide, clipped by hexagons that appear one at a time, from scale 0.3 and a
        // 70-degree turn. It uses twice the slide's duration, so Medium gives 1400 ms.
        this.write("function Honeycomb(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId) * 2;\r\n");
        this.write("    \r\n");
        this.write("    var blackboardClone = null;\r\n");
        // On the first slide there is no old page, so a copy of #blackboard with id
        // blackboardClone is inserted before #svgdiv and animated in its place; the old timeline's
        // completion removes it.
        this.write("    if (prevSlideId == null)\r\n");
        this.write("    {\r\n");
        this.write("        blackboardClone = $('#blackboard').clone();\r\n");
        this.write("        blackboardClone.attr('id', 'blackboardClone');\r\n");
        this.write("        blackboardClone.insertBefore('#svgdiv');\r\n");
        this.write("        prevSlideId = '#blackboardClone';\r\n");
        this.write("    }\r\n");
        this.write("\r\n");
        // #blackboard is stacked behind the old page and shown.
        this.write("    StackSlides(prevSlideId, '#blackboard');\r\n");
        this.write("    $('#blackboard').show();\r\n");
        this.write("    \r\n");
        // true builds a covering set of hexagons that starts outside the frame; false builds a set
        // kept inside the edges. Each set is shuffled once when it is generated and then reused
        // from polygonsCache.
        this.write("    var polys_old = GenerateHoneycombPolygons(true);\r\n");
        this.write("    var polys_new = GenerateHoneycombPolygons(false);\r\n");
        // The old page is clipped by all full-tile hexagons at once; timeline_remove then deletes
        // them one at a time.
        this.write("    $('#effectsclip').append(polys_old);\r\n");
        this.write("    $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    $(prevSlideId).css('clip-path', 'url(#effectsclip)');\r\n");
        this.write("    \r\n");
        // The old page grows to 10 times its size, shifts -10 and -40 px and turns -60 degrees
        // with easeInQuad; the new page starts at scale 0.3 and a 70-degree turn.
        this.write("    var oldScaleVal = 10;\r\n");
        this.write("    var oldTranslateXVal = -10;\r\n");
        this.write("    var oldTranslateYVal = -40;\r\n");
        this.write("    var oldRotateZVal = -60;\r\n");
        this.write("    \r\n");
        this.write("    var newScaleVal = 0.3;\r\n");
        this.write("    var newRotateZVal = 70;\r\n");
        this.write("    \r\n");
        this.write("    var timeline_old = anime.timeline({\r\n");
        this.write("        targets: prevSlideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'easeInQuad',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $('#effectsclip').empty();\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            $(prevSlideId).css('clip-path', '');\r\n");
        this.write("            $(prevSlideId).css('transform', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            if (blackboardClone != null)\r\n");
        this.write("                blackboardClone.remove();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        // The new page uses a separate clipPath, #effectsclip1, leaving #effectsclip to the old
        // page's shrinking set while both run.
        this.write("    var timeline_new = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'easeOutSine',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $('#effectsclip1').empty();\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            $(slideId).css('clip-path', '');\r\n");
        // Only this completion ends the transition. It fires after the delay phase plus the new
        // timeline: 1400 / 3 + 1400 / 1.5 = 1400 ms at Medium.
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    timeline_old.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        scaleX: oldScaleVal,\r\n");
        this.write("        scaleY: oldScaleVal,\r\n");
        this.write("        translateX: oldTranslateXVal,\r\n");
        this.write("        translateY: oldTranslateYVal,\r\n");
        this.write("        rotateZ: oldRotateZVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_new.add({\r\n");
        this.write("        duration: duration / 1.5,\r\n");
        this.write("        scaleX: [newScaleVal, 1],\r\n");
        this.write("        scaleY: [newScaleVal, 1],\r\n");
        this.write("        rotateZ: [newRotateZVal, 0]\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        // One step per old hexagon, each removing the first polygon left in #effectsclip. All
        // steps together last duration / 1.5, so at 1400 ms with 140 hexagons each step takes
        // about 6.7 ms.
        this.write("    var timeline_remove = anime.timeline({\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < polys_old.length; i++) {\r\n");
        this.write("        timeline_remove.add({\r\n");
        this.write("            duration: duration / 1.5 / polys_old.length,\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                $('#effectsclip').find('polygon:first').remove();\r\n");
        this.write("                $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        this.write("    var timeline_add = anime.timeline({\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        // Same id-offset indexing as AnimatePolygons: step j appends hexagon j of the new set to
        // #effectsclip1.
        this.write("    var indexBase = timeline_add.id;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < polys_new.length; i++) {\r\n");
        this.write("        timeline_add.add({\r\n");
        this.write("            duration: duration / 1.5 / polys_new.length,\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                var j = anim.id - indexBase - 1;\r\n");
        this.write("                $('#effectsclip1').append(polys_new[j]);\r\n");
        this.write("                $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        // Waits a third of the duration before any of the new page appears. It then stacks
        // blackboard at 1, the new page at 2 and the old page at 3, so the breaking old page stays
        // on top, and starts both new-page timelines together.
        this.write("    var timeline_delay = anime.timeline({\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline_delay.add({\r\n");
        this.write("        duration: duration / 3,\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $('#blackboard').css(\"z-index\", 1);\r\n");
        this.write("            $(slideId).css(\"z-index\", 2);\r\n");
        this.write("            $(prevSlideId).css(\"z-index\", 3);\r\n");
        this.write("    \r\n");
        this.write("            $(slideId).css('transform', 'scaleX(' + (newScaleVal) + ') scaleY(' + (newScaleVal) + ') rotateZ(' + (newRotateZVal) + 'deg)');\r\n");
        this.write("            $(slideId).css('clip-path', 'url(#effectsclip1)');\r\n");
        this.write("            $(slideId).show();\r\n");
        this.write("            timeline_new.play();\r\n");
        this.write("            timeline_add.play();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    \r\n");
        // The old-page, delay and removal timelines start together; the new-page timelines start
        // later, from the delay's completion.
        this.write("    timeline_old.play();\r\n");
        this.write("    timeline_delay.play();\r\n");
        this.write("    timeline_remove.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Cuts the old page into 8 strips, each a clone clipped by its own clipPath, and slides
        // alternate strips in opposite directions to uncover the new slide. For 'Horizontal' the
        // strips move sideways by frameWidth + 10, staggered 150 ms per pair; otherwise they move
        // vertically by frameHeight + 10, all at once.
        this.write("function Comb(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    var horizontal = direction == 'Horizontal';\r\n");
        this.write("    \r\n");
        // On the first slide #blackboard is used as the old page, so the clones copy it.
        this.write("    if (prevSlideId == null) \r\n");
        this.write("        prevSlideId = '#blackboard';\r\n");
        this.write("\r\n");
        this.write("    StackSlides(prevSlideId, slideId);\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("    \r\n");
        // Each call clones the old page, clips clone n with #effectsclip<n> and returns a paused
        // timeline for it; each clone is removed by its own timeline's completion.
        this.write("    var timeline1 = CreateCloneAndTimeline(prevSlideId, 1);\r\n");
        this.write("    var timeline2 = CreateCloneAndTimeline(prevSlideId, 2);\r\n");
        this.write("    var timeline3 = CreateCloneAndTimeline(prevSlideId, 3);\r\n");
        this.write("    var timeline4 = CreateCloneAndTimeline(prevSlideId, 4);\r\n");
        this.write("    var timeline5 = CreateCloneAndTimeline(prevSlideId, 5);\r\n");
        this.write("    var timeline6 = CreateCloneAndTimeline(prevSlideId, 6);\r\n");
        this.write("    var timeline7 = CreateCloneAndTimeline(prevSlideId, 7);\r\n");
        this.write("    var timeline8 = CreateCloneAndTimeline(prevSlideId, 8);\r\n");
        this.write("    \r\n");
        // The real old page is hidden at once; from here on only the clones show it.
        this.write("    $(prevSlideId).hide();\r\n");
        this.write("    \r\n");
        // Strip n goes into clipPath n. For 'Horizontal' the strip list was reversed, so clone 1
        // holds the bottom strip.
        this.write("    var polys = GenerateCombPolygons(direction);\r\n");
        this.write("    $('#effectsclip1').append(polys[0]);\r\n");
        this.write("    $('#effectsclip2').append(polys[1]);\r\n");
        this.write("    $('#effectsclip3').append(polys[2]);\r\n");
        this.write("    $('#effectsclip4').append(polys[3]);\r\n");
        this.write("    $('#effectsclip5').append(polys[4]);\r\n");
        this.write("    $('#effectsclip6').append(polys[5]);\r\n");
        this.write("    $('#effectsclip7').append(polys[6]);\r\n");
        this.write("    $('#effectsclip8').append(polys[7]);\r\n");
        this.write("    \r\n");
        this.write("    $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    \r\n");
        this.write("    var translateXVal = horizontal ? frameWidth + 10 : 0;\r\n");
        this.write("    var translateYVal = horizontal ? 0 : frameHeight + 10;\r\n");
        // Clones are paired by delay: 1 and 2 start at 0, 3 and 4 at 150 ms, 5 and 6 at 300 ms,
        // and 7 and 8 at 450 ms. Odd clones move by the positive offset and even ones by the
        // negative.
        this.write("    var delayVal = horizontal ? 150 : 0;\r\n");
        this.write("    \r\n");
        this.write("    timeline1.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: translateXVal,\r\n");
        this.write("        translateY: translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline2.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        translateX: -translateXVal,\r\n");
        this.write("        translateY: -translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline3.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        delay: delayVal,\r\n");
        this.write("        translateX: translateXVal,\r\n");
        this.write("        translateY: translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline4.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        delay: delayVal,\r\n");
        this.write("        translateX: -translateXVal,\r\n");
        this.write("        translateY: -translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline5.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        delay: delayVal * 2,\r\n");
        this.write("        translateX: translateXVal,\r\n");
        this.write("        translateY: translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline6.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        delay: delayVal * 2,\r\n");
        this.write("        translateX: -translateXVal,\r\n");
        this.write("        translateY: -translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline7.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        delay: delayVal * 3,\r\n");
        this.write("        translateX: translateXVal,\r\n");
        this.write("        translateY: translateYVal\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline8.add({\r\n");
        this.write("        duration: duration,\r\n");
        this.write("        delay: delayVal * 3,\r\n");
        this.write("        translateX: -translateXVal,\r\n");
        this.write("        translateY: -translateYVal,\r\n");
        // Clone 8 has the largest delay, so with equal durations its completion comes last, which
        // is why it alone ends the transition. In the vertical case all delays are 0 and it ends
        // together with the others.
        this.write("        complete: function(anim) {\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    timeline1.play();\r\n");
        this.write("    timeline2.play();\r\n");
        this.write("    timeline3.play();\r\n");
        this.write("    timeline4.play();\r\n");
        this.write("    timeline5.play();\r\n");
        this.write("    timeline6.play();\r\n");
        this.write("    timeline7.play();\r\n");
        this.write("    timeline8.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Clones slideId with id slideclone<n>, clips the clone with #effectsclip<n> and inserts
        // it before #svgdiv, then returns a paused easeInCubic timeline that targets it. Its
        // completion empties that clipPath and removes the clone, so the next Comb run can reuse
        // each number.
        this.write("function CreateCloneAndTimeline(slideId, cloneNumber) {\r\n");
        this.write("    \r\n");
        this.write("    var cloneId = '#slideclone' + cloneNumber;\r\n");
        this.write("    var effectsId = '#effectsclip' + cloneNumber;\r\n");
        this.write("    var clone = $(slideId).clone();\r\n");
        this.write("    clone.attr('id', 'slideclone' + cloneNumber);\r\n");
        this.write("    clone.css('clip-path', 'url(' + effectsId + ')');\r\n");
        this.write("    clone.insertBefore('#svgdiv');\r\n");
        this.write("    clone.show();\r\n");
        this.write("    \r\n");
        this.write("    var timeline_clone = anime.timeline({\r\n");
        this.write("        targets: cloneId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        easing: 'easeInCubic',\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            \r\n");
        this.write("            $(effectsId).empty();\r\n");
        this.write("            $(cloneId).remove();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    return timeline_clone;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("\r\n");
        // Reveals the new slide sector by sector around the frame centre. 160 steps give sectors
        // of 2.25 degrees, and the sector list goes to AnimatePolygons.
        this.write("function Wheel(slideId, prevSlideId, wheelType) {\r\n");
        this.write("    \r\n");
        this.write("    var stepsCount = 160;\r\n");
        this.write("    var sectors = GenerateWheelSectors(wheelType, stepsCount, frameWidth, frameHeight);\r\n");
        this.write("    \r\n");
        this.write("    AnimatePolygons(slideId, prevSlideId, sectors);\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Uses 150 steps for Circle, Diamond, Plus, ZoomIn and ZoomOut; the shape name selects the
        // generator.
        this.write("function Shape(slideId, prevSlideId, shapeType) {\r\n");
        this.write("    \r\n");
        this.write("    var stepsCount = 150;\r\n");
        this.write("    \r\n");
        this.write("    var polys = [];\r\n");
        this.write("    if (shapeType == 'Circle')\r\n");
        this.write("        polys = GenerateCircles(stepsCount, frameWidth, frameHeight);\r\n");
        this.write("    else\r\n");
        this.write("        polys = GenerateShapePolygons(stepsCount, shapeType, frameWidth, frameHeight);\r\n");
        this.write("    \r\n");
        this.write("    AnimatePolygons(slideId, prevSlideId, polys);\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // 'Out' in transitionDirection opens from the centre, anything else from the edges;
        // 'Horizontal' in transitionExtra makes the bands horizontal. The generator returns
        // stepsCount + 1 shapes, so this runs 151 steps.
        this.write("function Split(slideId, prevSlideId) {\r\n");
        this.write("    \r\n");
        this.write("    var stepsCount = 150;\r\n");
        this.write("    \r\n");
        this.write("    var out = $(slideId).data(\"transitionDirection\") == 'Out';\r\n");
        this.write("    var horizontal = $(slideId).data(\"transitionExtra\") == 'Horizontal';\r\n");
        this.write("    \r\n");
        this.write("    var polys = [];\r\n");
        this.write("    polys = GenerateSplitPolygons(stepsCount, frameWidth, frameHeight, horizontal, out);\r\n");
        this.write("    \r\n");
        this.write("    AnimatePolygons(slideId, prevSlideId, polys);\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Passes the direction to GenerateWipePolygons, which also returns 151 strips for 150
        // steps.
        this.write("function Wipe(slideId, prevSlideId) {\r\n");
        this.write("\r\n");
        this.write("    var stepsCount = 150;\r\n");
        this.write("    \r\n");
        this.write("    var direction = $(slideId).data(\"transitionDirection\");\r\n");
        this.write("    \r\n");
        this.write("    var polys = [];\r\n");
        this.write("    polys = GenerateWipePolygons(stepsCount, direction, frameWidth, frameHeight);\r\n");
        this.write("    \r\n");
        this.write("    AnimatePolygons(slideId, prevSlideId, polys);\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Shared driver for the clip-based transitions: one timeline step per shape, each adding
        // its shape to #effectsclip when it completes, while the new slide's opacity rises
        // linearly from 0.8 to 1. With 150 shapes at Medium, a step lasts 700 / 150 ≈ 4.7 ms and
        // raises opacity by 0.2 / 150 ≈ 0.0013.
        this.write("function AnimatePolygons(slideId, prevSlideId, polys) {\r\n");
        this.write("    \r\n");
        this.write("    var duration = GetDuration(slideId);\r\n");
        this.write("    var stepsCount = polys.length;\r\n");
        this.write("    var curOpacity = 0.8;\r\n");
        this.write("    \r\n");
        // From the clip-path assignment below onward, the new slide shows only through
        // #effectsclip, and the revealed parts start slightly see-through at 0.8.
        this.write("    $(slideId).css('opacity', curOpacity);\r\n");
        this.write("    $(slideId).show();\r\n");
        this.write("\r\n");
        this.write("    StackSlides(slideId, prevSlideId);\r\n");
        this.write("    \r\n");
        this.write("    $(slideId).css('clip-path', 'url(#effectsclip)');\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: slideId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $('#effectsclip').empty();\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        // The clip is removed only after every shape has been added, so any area the shapes never
        // covered appears at this point.
        this.write("            $(slideId).css('clip-path', '');\r\n");
        this.write("            $(prevSlideId).hide();\r\n");
        this.write("            PlayTransitionEnd();\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    var opacityStep = (1 - curOpacity) / stepsCount;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount,\r\n");
        this.write("            opacity: [curOpacity, curOpacity + opacityStep],\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                \r\n");
        // Step j, counted from 0, is the step's anime id minus the timeline id minus 1. Shape j is
        // appended in that order, so the generator's array order is the reveal order.
        this.write("                var j = anim.id - indexBase - 1;\r\n");
        this.write("                $('#effectsclip').append(polys[j]);\r\n");
        this.write("                $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity += opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    timeline.play();\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Entry animation for one shape element rather than a whole slide: the shape's own
        // clipPath gains one polygon per step while the shape's opacity rises from 0.4 to 1. The
        // timeline is returned unplayed for the caller to run.
        this.write("function AnimatePolygonsForShape(shapeId, polys, duration, delay, slowerCenter) {\r\n");
        this.write("\r\n");
        this.write("    var stepsCount = polys.length;\r\n");
        this.write("    \r\n");
        // Builds the clipPath id from the effect's selector, e.g. '#slide-3 > #shape7' becomes
        // '#slide-3shape7-clip', so each slide-and-shape pair gets its own clip.
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 0.4;\r\n");
        this.write("    \r\n");
        // Creates the clipPath in the shared SVG defs only the first time. Its viewbox uses the
        // shape's computed width and height, parsed from css('width'); parseInt drops any
        // fraction, so 120.5px gives 120.
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        // The begin callback runs when the timeline starts playing, so the shape becomes visible
        // and clipped only then, not when the timeline is built.
        this.write("        begin: function(anim) {\r\n");
        this.write("            $(shapeId).show();\r\n");
        this.write("            $(shapeId).css('opacity', curOpacity)\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    var opacityStep = (1 - curOpacity) / stepsCount;\r\n");
        // Stores the polygons under the timeline id, where the step callbacks read them.
        this.write("    timelinePolysCache[indexBase] = polys;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        // With slowerCenter set, each step's length is multiplied by |stepsCount / 2 - i| /
        // stepsCount + 0.75. For 100 polygons, step 0 takes 1.25 times the base, step 50 takes
        // 0.75 times and step 99 about 1.24 times, so the middle of the reveal runs fastest.
        this.write("        var slowingCoef = slowerCenter ? (Math.abs(stepsCount / 2 - i) / stepsCount + 0.75) : 1;\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount * slowingCoef,\r\n");
        // Only the first step carries the caller's delay, so the whole reveal starts that much
        // later.
        this.write("            delay: (i == 0) ? delay : 0,\r\n");
        this.write("            opacity: [curOpacity, curOpacity + opacityStep],\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                \r\n");
        this.write("                var j = anim.id - indexBase - 1;\r\n");
        // Appends polygon j to the cached markup string and replaces the clipPath's content with
        // the whole string on every step.
        this.write("                clipContentCache[indexBase] += timelinePolysCache[indexBase][j];\r\n");
        this.write("                $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity += opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("\r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Exit counterpart: when the timeline begins, the clipPath is filled with every polygon,
        // one per line, and each step removes one line while opacity falls from 1 toward 0.
        // removeLast chooses whether lines go from the end or from the start of the list.
        this.write("function AnimatePolygonsForShapeExit(shapeId, polys, duration, delay, removeLast, slowerCenter) {\r\n");
        this.write("\r\n");
        this.write("    var stepsCount = polys.length;\r\n");
        this.write("    \r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 1.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {\r\n");
        this.write("\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            for (var ii = 0; ii < stepsCount; ii++)\r\n");
        // Polygons are joined with '\n' here so RemoveFirstString and RemoveLastString can cut
        // them line by line.
        this.write("                clipContentCache[anim.id] += timelinePolysCache[anim.id][ii] + '\\n';\r\n");
        this.write("                \r\n");
        this.write("            $(clipId).html(clipContentCache[anim.id]);\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(shapeId).hide();\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        // Opacity falls by 1 / stepsCount per step, so with 50 polygons each step lowers it by
        // 0.02 and the last step ends at 0.
        this.write("    var opacityStep = curOpacity / stepsCount;\r\n");
        this.write("    timelinePolysCache[indexBase] = polys;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        this.write("        var slowingCoef = slowerCenter ? (Math.abs(stepsCount / 2 - i) / stepsCount + 0.75) : 1;\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount * slowingCoef,\r\n");
        this.write("            delay: (i == 0) ? delay : 0,\r\n");
        this.write("            opacity: [curOpacity, curOpacity - opacityStep],\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                if (removeLast)\r\n");
        this.write("                    clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], 1);\r\n");
        this.write("                else\r\n");
        this.write("                    clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], 1);\r\n");
        this.write("                \r\n");
        this.write("                $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity -= opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("\r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Random-bar entry for one shape. Strips are regrouped by distance from their band's
        // centre exactly as in RandomBar; each step then appends one group to the shape's clip and
        // raises opacity by 1 / maxBarLength.
        this.write("function AnimateRandomBarsForShapes(shapeId, bars, duration, delay) {\r\n");
        this.write("\r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 0.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var bigSteps = 1;\r\n");
        this.write("    var curStepBegin = 0;\r\n");
        // With bigSteps 1 this is bars.length / 1, so the single pass covers every band and
        // maxBarLengths receives one value.
        this.write("    var eachStepLengh = Math.floor(bars.length / Math.max(bigSteps - 1, 1));\r\n");
        this.write("    \r\n");
        this.write("    var bigStepOpacityBase, curMinOpacity, curMaxOpacity;\r\n");
        this.write("    var curStepLength, curStepBars, maxBarLength;\r\n");
        this.write("    \r\n");
        this.write("    var finalBars = [];\r\n");
        // Kept so the second loop, which adds the timeline steps after the timeline and its id
        // exist, can read each pass's step count.
        this.write("    var maxBarLengths = [];\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < bigSteps; i++) {\r\n");
        this.write("                \r\n");
        this.write("        curStepLength = (i < bigSteps - 1) ? eachStepLengh : bars.length - curStepBegin;\r\n");
        this.write("        curStepBars = bars.slice(curStepBegin, curStepBegin + curStepLength);\r\n");
        this.write("        maxBarLength = Math.max.apply(Math, $.map(curStepBars, function (el) { return el.length }));\r\n");
        this.write("        maxBarLengths.push(maxBarLength);\r\n");
        this.write("        \r\n");
        this.write("        for (var j = 0; j < maxBarLength; j++) {\r\n");
        this.write("            \r\n");
        this.write("            var microStepBars = []\r\n");
        this.write("            \r\n");
        this.write("            for(var k = 0; k < curStepBars.length; k++) {\r\n");
        this.write("                if (j < curStepBars[k].length)\r\n");
        this.write("                    microStepBars.push(curStepBars[k][j]);\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        this.write("            finalBars.push(microStepBars);\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        curStepBegin += eachStepLengh;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {\r\n");
        this.write("            $(shapeId).show();\r\n");
        this.write("            $(shapeId).css('opacity', curOpacity)\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        // The bar groups are cached under the timeline id because the step callbacks look them up
        // by that id.
        this.write("    timelineBarsCache[indexBase] = finalBars;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < bigSteps; i++) {\r\n");
        this.write("        \r\n");
        this.write("        bigStepOpacityBase = (1 / bigSteps) * i;\r\n");
        this.write("                \r\n");
        this.write("        maxBarLength = maxBarLengths[i];\r\n");
        this.write("        \r\n");
        this.write("        for (var j = 0; j < maxBarLength; j++) {\r\n");
        this.write("            \r\n");
        this.write("            curMinOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * j;\r\n");
        this.write("            curMaxOpacity = bigStepOpacityBase + (1 / bigSteps / maxBarLength) * (j + 1);\r\n");
        this.write("            \r\n");
        this.write("            timeline.add({\r\n");
        this.write("                duration: duration / bigSteps / maxBarLength,\r\n");
        this.write("                opacity: [curMinOpacity, curMaxOpacity],\r\n");
        this.write("                easing: 'linear',\r\n");
        this.write("                complete: function(anim) {\r\n");
        this.write("                    \r\n");
        this.write("                    var ii = anim.id - indexBase - 1;\r\n");
        // Step ii appends every strip of group ii, i.e. one strip from each band that still has
        // one at that distance.
        this.write("                    for (var jj = 0; jj < timelineBarsCache[indexBase][ii].length; jj++)\r\n");
        this.write("                        clipContentCache[indexBase] += timelineBarsCache[indexBase][ii][jj];\r\n");
        this.write("                    \r\n");
        this.write("                    $(clipId).html(clipContentCache[indexBase]);   \r\n");
        this.write("                }\r\n");
        this.write("            });\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        curStepBegin += eachStepLengh;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Random-bar exit for one shape: begin fills the clip with every strip, one per line, and
        // each step cuts lines while opacity falls linearly from 1 to 0.
        this.write("function AnimateRandomBarsForShapesExit(shapeId, bars, duration, delay, removeLast) {\r\n");
        this.write("    \r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 1.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var bigSteps = 1;\r\n");
        this.write("    var curStepBegin = 0;\r\n");
        this.write("    var eachStepLengh = Math.floor(bars.length / Math.max(bigSteps - 1, 1));\r\n");
        this.write("    \r\n");
        this.write("    var bigStepOpacityBase, curMinOpacity, curMaxOpacity;\r\n");
        this.write("    var curStepLength, curStepBars, maxBarLength;\r\n");
        this.write("    \r\n");
        this.write("    var finalBars = [];\r\n");
        this.write("    var maxBarLengths = [];\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < bigSteps; i++) {\r\n");
        this.write("        \r\n");
        this.write("        curStepLength = (i < bigSteps - 1) ? eachStepLengh : bars.length - curStepBegin;\r\n");
        this.write("        curStepBars = bars.slice(curStepBegin, curStepBegin + curStepLength);\r\n");
        this.write("        maxBarLength = Math.max.apply(Math, $.map(curStepBars, function (el) { return el.length }));\r\n");
        this.write("        maxBarLengths.push(maxBarLength);\r\n");
        this.write("        \r\n");
        this.write("        for (var j = 0; j < maxBarLength; j++) {\r\n");
        this.write("            \r\n");
        this.write("            var microStepBars = []\r\n");
        this.write("            \r\n");
        this.write("            for(var k = 0; k < curStepBars.length; k++) {\r\n");
        this.write("                if (j < curStepBars[k].length)\r\n");
        this.write("                    microStepBars.push(curStepBars[k][j]);\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        this.write("            finalBars.push(microStepBars);\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        curStepBegin += eachStepLengh;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {\r\n");
        this.write("\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            for (var k = 0; k < timelineBarsCache[anim.id].length; k++)\r\n");
        this.write("                for (var p = 0; p < timelineBarsCache[anim.id][k].length; p++)\r\n");
        this.write("                    clipContentCache[anim.id] += timelineBarsCache[anim.id][k][p] + '\\n';\r\n");
        this.write("            \r\n");
        // The counter restarts at 0 each time the timeline begins; each step callback reads it and
        // then increments it.
        this.write("            exitTimelineIterationCounter[anim.id] = 0;\r\n");
        this.write("                \r\n");
        this.write("            $(clipId).html(clipContentCache[anim.id]);\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(shapeId).hide();\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("    \r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    timelineBarsCache[indexBase] = finalBars;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < bigSteps; i++) {\r\n");
        this.write("        \r\n");
        // For the single pass i = 0 the base is 1, so step j lowers opacity from 1 - j /
        // maxBarLength to 1 - (j + 1) / maxBarLength.
        this.write("        bigStepOpacityBase = (1 / bigSteps) * (1 - i);\r\n");
        this.write("        maxBarLength = maxBarLengths[i];\r\n");
        this.write("        \r\n");
        this.write("        for (var j = 0; j < maxBarLength; j++) {\r\n");
        this.write("            \r\n");
        this.write("            curMinOpacity = bigStepOpacityBase - (1 / bigSteps / maxBarLength) * j;\r\n");
        this.write("            curMaxOpacity = bigStepOpacityBase - (1 / bigSteps / maxBarLength) * (j + 1);\r\n");
        this.write("            \r\n");
        this.write("            timeline.add({\r\n");
        this.write("                duration: duration / bigSteps / maxBarLength,\r\n");
        this.write("                delay: (i == 0) ? delay : 0,\r\n");
        this.write("                opacity: [curMinOpacity, curMaxOpacity],\r\n");
        this.write("                easing: 'linear',\r\n");
        this.write("                \r\n");
        this.write("                complete: function(anim) {\r\n");
        // The number of lines removed at step n is the number of strips in group n.
        this.write("                    var curBarsIndex = exitTimelineIterationCounter[indexBase];\r\n");
        this.write("                    if (removeLast)\r\n");
        this.write("                        clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], timelineBarsCache[indexBase][curBarsIndex].length);\r\n");
        this.write("                    else\r\n");
        this.write("                        clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], timelineBarsCache[indexBase][curBarsIndex].length);\r\n");
        this.write("                    \r\n");
        this.write("                    exitTimelineIterationCounter[indexBase]++;\r\n");
        this.write("                    $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("                }\r\n");
        this.write("            });\r\n");
        this.write("        }\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Tile-dissolve entry for one shape: stepsCount steps each append the next block of tiles
        // to the shape's clip while opacity rises linearly from 0 to 1. The caller chooses
        // stepsCount, and the tiles are used in the order given.
        this.write("function AnimateDissolveForShapes(stepsCount, shapeId, tiles, duration, delay) {\r\n");
        this.write("    \r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 0.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("        \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {\r\n");
        this.write("            $(shapeId).show();\r\n");
        this.write("            $(shapeId).css('opacity', curOpacity)\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    var opacityStep = (1 - curOpacity) / stepsCount;\r\n");
        // Tiles per step, rounded up as in Dissolve. 100 tiles over 30 steps give 4 per step, so
        // the tiles run out after 25 steps and the last five steps add nothing.
        this.write("    var tilesCount = Math.ceil(tiles.length / stepsCount);\r\n");
        this.write("    timelinePolysCache[indexBase] = tiles;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount,\r\n");
        this.write("            opacity: [curOpacity, curOpacity + opacityStep],\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                \r\n");
        this.write("                var j = anim.id - indexBase - 1;\r\n");
        this.write("                \r\n");
        this.write("                for (var k = tilesCount * j; k < tilesCount * (j + 1) && k < timelinePolysCache[indexBase].length; k++)\r\n");
        this.write("                    clipContentCache[indexBase] += timelinePolysCache[indexBase][k];\r\n");
        this.write("                \r\n");
        this.write("                $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity += opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("function AnimateDissolveForShapesExit(stepsCount, shapeId, tiles, duration, delay, removeLast) {\r\n");
        this.write("    \r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 1.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("\r\n");
        this.write("    var opacityStep = curOpacity / stepsCount;\r\n");
        // Same rounding as the entry: with 100 tiles and 30 steps, 4 lines are cut per step.
        this.write("    var tilesStep = Math.ceil(tiles.length / stepsCount);\r\n");
        this.write("        \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {\r\n");
        this.write("\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            for(var i = 0; i < timelinePolysCache[anim.id].length; i++)\r\n");
        this.write("                clipContentCache[anim.id] += timelinePolysCache[anim.id][i] + '\\n';\r\n");
        this.write("                \r\n");
        this.write("            $(clipId).html(clipContentCache[anim.id]);\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(shapeId).hide();\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });    \r\n");
        this.write("    \r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    timelinePolysCache[indexBase] = tiles;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("         \r\n");
        // curOpacity stays 1 here, so step i runs from 1 - i / stepsCount to 1 - (i + 1) /
        // stepsCount.
        this.write("        curMinOpacity = 1 - curOpacity / stepsCount * i;\r\n");
        this.write("        curMaxOpacity = 1 - curOpacity / stepsCount * (i + 1);\r\n");
        this.write("            \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount,\r\n");
        this.write("            delay: (i == 0) ? delay : 0,\r\n");
        this.write("            opacity: [curMinOpacity, curMaxOpacity],\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                if (removeLast)\r\n");
        this.write("                    clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], tilesStep);\r\n");
        this.write("                else\r\n");
        this.write("                    clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], tilesStep);\r\n");
        this.write("                \r\n");
        this.write("                $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Slides a shape in from one side while revealing it through its clip, one polygon per
        // step, with opacity rising from 0 to 1.
        this.write("function AnimatePeekForShape(shapeId, polys, duration, delay, direction) {\r\n");
        this.write("\r\n");
        this.write("    var stepsCount = polys.length;\r\n");
        this.write("    \r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 0.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        // Top and Bottom move vertically, and Left and Right horizontally; Top and Left make the
        // step negative.
        this.write("    var vertical = direction == 'Bottom' || direction == 'Top';\r\n");
        this.write("    var positiveMovement = direction == 'Top' || direction == 'Left';\r\n");
        this.write("    var translateStep = vertical ? height / stepsCount : width / stepsCount;\r\n");
        this.write("    if (positiveMovement)\r\n");
        this.write("        translateStep *= -1;\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {            \r\n");
        this.write("            $(shapeId).css('opacity', curOpacity)\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("            $(shapeId).css('transform', vertical ? ('translateY(' + (positiveMovement ? height : -height) + 'px)') : ('translateX(' + (positiveMovement ? width : -width) + 'px)'));\r\n");
        this.write("            $(shapeId).show();\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $(shapeId).css({'transform': ''});\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    var opacityStep = (1 - curOpacity) / stepsCount;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        // Step i moves from (stepsCount - i) steps away to one step less. For 'Top', height 200
        // and 50 polygons, translateStep is -4, so step 0 goes from -200 to -196 px and the last
        // step from -4 to 0.
        this.write("        var curTranslate = (stepsCount - i) * translateStep;\r\n");
        this.write("        var nextTranslate = (stepsCount - i - 1) * translateStep;\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount,\r\n");
        this.write("            delay: (i == 0) ? delay : 0,\r\n");
        this.write("            opacity: [curOpacity, curOpacity + opacityStep],\r\n");
        this.write("            translateX: vertical ? 0 : [curTranslate, nextTranslate],\r\n");
        this.write("            translateY: vertical ? [curTranslate, nextTranslate] : 0,\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                \r\n");
        this.write("                var j = anim.id - indexBase - 1;\r\n");
        this.write("                clipContentCache[indexBase] += polys[j];\r\n");
        this.write("                $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity += opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("\r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Peek exit: moves the shape away by one step per polygon and cuts one clip line per step,
        // from the end or from the start.
        this.write("function AnimatePeekForShapeExit(shapeId, polys, duration, delay, direction, removeLast) {\r\n");
        this.write("\r\n");
        this.write("    var stepsCount = polys.length;\r\n");
        this.write("    \r\n");
        this.write("    var clipId = shapeId.replace(' > #', '') + '-clip';\r\n");
        this.write("    var width = parseInt($(shapeId).css('width').replace('px', ''));\r\n");
        this.write("    var height = parseInt($(shapeId).css('height').replace('px', ''));\r\n");
        this.write("    var curOpacity = 1.0;\r\n");
        this.write("    \r\n");
        this.write("    if ($(clipId).length == 0) {\r\n");
        this.write("        $('#svgdiv > svg > defs').append('<clipPath id=\"' + clipId.replace('#', '') + '\" viewbox=\"0 0 ' + width + ' ' + height + '\"></clipPath>');\r\n");
        this.write("        $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    var vertical = direction == 'Bottom' || direction == 'Top';\r\n");
        // Here Bottom and Right give the positive step, the opposite sides from the entry.
        this.write("    var positiveMovement = direction == 'Bottom' || direction == 'Right';\r\n");
        this.write("    var translateStep = vertical ? height / stepsCount : width / stepsCount;\r\n");
        this.write("    if (!positiveMovement)\r\n");
        this.write("        translateStep *= -1;\r\n");
        this.write("    \r\n");
        this.write("    var timeline = anime.timeline({\r\n");
        this.write("        targets: shapeId,\r\n");
        this.write("        autoplay: false,\r\n");
        this.write("        begin: function(anim) {\r\n");
        this.write("\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            for (var i = 0; i < timelinePolysCache[anim.id].length; i++)\r\n");
        this.write("                clipContentCache[indexBase] += timelinePolysCache[anim.id][i] + '\\n';\r\n");
        this.write("                \r\n");
        this.write("            $(clipId).html(clipContentCache[anim.id]);\r\n");
        this.write("            $(shapeId).css('clip-path', 'url(' + clipId + ')');\r\n");
        this.write("        },\r\n");
        this.write("        complete: function(anim) {\r\n");
        this.write("            $(shapeId).hide();\r\n");
        this.write("            $(clipId).empty();\r\n");
        this.write("            $(shapeId).css('clip-path', '');\r\n");
        this.write("            $('#svgdiv').html($('#svgdiv').html());\r\n");
        this.write("        }\r\n");
        this.write("    });\r\n");
        this.write("\r\n");
        this.write("    var indexBase = timeline.id;\r\n");
        this.write("    var opacityStep = curOpacity / stepsCount;\r\n");
        this.write("    timelinePolysCache[indexBase] = polys;\r\n");
        this.write("    \r\n");
        this.write("    for (var i = 0; i < stepsCount; i++) {\r\n");
        this.write("        \r\n");
        // Step i moves from i steps to i + 1 steps away. With width 300, 'Right' and 60 polygons,
        // the shape goes from 0 to 5 px in step 0 and reaches 300 px at the end.
        this.write("        var curTranslate = i * translateStep;\r\n");
        this.write("        var nextTranslate = (i + 1) * translateStep;\r\n");
        this.write("        \r\n");
        this.write("        timeline.add({\r\n");
        this.write("            duration: duration / stepsCount,\r\n");
        this.write("            delay: (i == 0) ? delay : 0,\r\n");
        this.write("            opacity: [curOpacity, curOpacity + opacityStep],\r\n");
        this.write("            translateX: vertical ? 0 : [curTranslate, nextTranslate],\r\n");
        this.write("            translateY: vertical ? [curTranslate, nextTranslate] : 0,\r\n");
        this.write("            easing: 'linear',\r\n");
        this.write("            complete: function(anim) {\r\n");
        this.write("                \r\n");
        this.write("                if (removeLast)\r\n");
        this.write("                    clipContentCache[indexBase] = RemoveLastString(clipContentCache[indexBase], 1);\r\n");
        this.write("                else\r\n");
        this.write("                    clipContentCache[indexBase] = RemoveFirstString(clipContentCache[indexBase], 1);\r\n");
        this.write("                \r\n");
        this.write("                $(clipId).html(clipContentCache[indexBase]);\r\n");
        this.write("            }\r\n");
        this.write("        });\r\n");
        this.write("        \r\n");
        this.write("        curOpacity -= opacityStep;\r\n");
        this.write("    }\r\n");
        this.write("\r\n");
        this.write("    return timeline;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Splits the frame along one axis into bands of random width, from minWidth to maxWidth -
        // 1, then cuts each band into barSize-wide strips ordered from its centre outward. Returns
        // an array of bands, each an array of polygon strings, cached per size and orientation, so
        // the random layout is drawn once per key.
        this.write("function GenerateBars(vertical, width, height, minWidth, maxWidth, barSize) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'bars-' + width + 'x' + height + '-' + minWidth + 'x' + maxWidth + 'x' + barSize + '-' + (vertical ? 'Vert' : 'Hor');\r\n");
        this.write("    \r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var curPosition = 0;\r\n");
        this.write("        var limit = vertical ? width : height;\r\n");
        this.write("        var widths = [];\r\n");
        this.write("            \r\n");
        // Draws widths until the axis is filled; the last width is clipped to what remains. With
        // limit 100 and 95 already used, a draw of 40 becomes 5.
        this.write("        while (curPosition < limit) {\r\n");
        this.write("            \r\n");
        this.write("            var nextBarWidth = Math.floor((Math.random() * (maxWidth - minWidth)) + minWidth);\r\n");
        this.write("            if (curPosition + nextBarWidth > limit)\r\n");
        this.write("                nextBarWidth = limit - curPosition;\r\n");
        this.write("            \r\n");
        // A remainder of 1 px or less gets no band but is still added to curPosition, so the loop
        // ends.
        this.write("            if (nextBarWidth > 1)\r\n");
        this.write("                widths.push(nextBarWidth);\r\n");
        this.write("            \r\n");
        this.write("            curPosition += nextBarWidth;\r\n");
        this.write("        };\r\n");
        this.write("            \r\n");
        this.write("    \r\n");
        this.write("        var prevStart = 0;\r\n");
        this.write("        for(var i = 0; i < widths.length; i++) {\r\n");
        this.write("            \r\n");
        this.write("            var curBarPolygons = [];\r\n");
        // Middle of the band in absolute coordinates: prevStart 100 and width 11 give floor(211 /
        // 2) = 105.
        this.write("            var center = Math.floor((widths[i] + prevStart * 2) / 2);\r\n");
        this.write("            \r\n");
        this.write("            var left = center - barSize;\r\n");
        this.write("            var right = center;\r\n");
        // Grows outward from the centre, one strip per side per round. With prevStart 0, width 6
        // and barSize 1 the centre is 3, and the strips come in the order 2, 3, 1, 4, 0, 5,
        // covering the band exactly.
        this.write("            while (left >= prevStart || right < prevStart + widths[i]) {\r\n");
        this.write("                \r\n");
        this.write("                if (left >= prevStart)\r\n");
        this.write("                    curBarPolygons.push(GenerateBarPolygon(vertical, left, width, height, barSize));\r\n");
        this.write("                if (right < prevStart + widths[i])\r\n");
        this.write("                    curBarPolygons.push(GenerateBarPolygon(vertical, right, width, height, barSize));\r\n");
        this.write("                \r\n");
        this.write("                left -= barSize;\r\n");
        this.write("                right += barSize;\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        this.write("            result.push(curBarPolygons);\r\n");
        this.write("            \r\n");
        this.write("            prevStart += widths[i];\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // A vertical strip spans the full height at x = start, and a horizontal one the full width
        // at y = start; each is barSize thick.
        this.write("function GenerateBarPolygon(vertical, start, width, height, barSize) { \r\n");
        this.write("    if (vertical)\r\n");
        this.write("        return `<polygon points=\"${start},${0} ${start + barSize},${0} ${start + barSize},${height} ${start},${height}\"/>`;\r\n");
        this.write("    else\r\n");
        this.write("        return `<polygon points=\"${0},${start} ${width},${start} ${width},${start + barSize} ${0},${start + barSize}\"/>`;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Cuts the frame into an xFraction by yFraction grid of tiles, listed column by column and
        // cached per size and grid.
        this.write("function GenerateDissolvePolygons(width, height, xFraction, yFraction) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'dissolve-' + width + 'x' + height + '-' + xFraction + '/' + yFraction;\r\n");
        this.write("    \r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var xStep = width / xFraction;\r\n");
        this.write("        var yStep = height / yFraction;\r\n");
        // Each tile is enlarged by 0.5 on every side, so neighbouring tiles overlap by 1 and leave
        // no gap between them in the clip.
        this.write("        var eps = 0.5;\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i < xFraction; i++) {\r\n");
        this.write("            for(var j = 0; j < yFraction; j++) {\r\n");
        this.write("            \r\n");
        this.write("                var x = xStep * i;\r\n");
        this.write("                var y = yStep * j;\r\n");
        this.write("                \r\n");
        this.write("                result.push(`<polygon points=\"${x - eps},${y - eps} ${x + xStep + eps},${y - eps} ${x + xStep + eps},${y + yStep + eps} ${x - eps},${y + yStep + eps}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("        \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Builds one shape per step for the Plus, Diamond and Zoom reveals. The steps are half the
        // frame divided by stepsCount, doubled for diamonds, so by the last step a diamond's
        // half-width reaches 149/150 of the frame width.
        this.write("function GenerateShapePolygons(stepsCount, shapeType, width, height) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = shapeType + '-' + width + 'x' + height;\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var centerX = width / 2;\r\n");
        this.write("        var centerY = height / 2;\r\n");
        this.write("        \r\n");
        this.write("        var xStep = width / stepsCount / 2;\r\n");
        this.write("        var yStep = height / stepsCount / 2;\r\n");
        this.write("        if (shapeType == 'Diamond' || shapeType == 'DiamondIn' || shapeType == 'DiamondOut') {\r\n");
        this.write("            xStep *= 2;\r\n");
        this.write("            yStep *= 2;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        var x, y;\r\n");
        this.write("        var eps = 1;\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i < stepsCount; i++) {\r\n");
        this.write("            \r\n");
        this.write("            x = xStep * i;\r\n");
        this.write("            y = yStep * i;\r\n");
        this.write("            \r\n");
        // ZoomOut is shifted by one step, so its first rectangle already has half-sizes xStep and
        // yStep rather than zero.
        this.write("            if (shapeType == 'ZoomOut') {\r\n");
        this.write("                x += xStep;\r\n");
        this.write("                y += yStep;\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        this.write("            if (shapeType == 'Plus' || shapeType == 'PlusIn' || shapeType == 'PlusOut')\r\n");
        // Traces a cross with arm half-widths x and y and, inside it, a cross one step plus eps
        // narrower, so each step adds a cross-shaped band about one step wide. The outer arms run
        // one step past the frame.
        this.write("                result.push(`<polygon points=\"${-xStep},${centerY - y} ${centerX - x},${centerY - y} ${centerX - x},${-yStep} ${centerX + x},${-yStep} ${centerX + x},${centerY - y} ${width + xStep},${centerY - y} ${width + xStep},${centerY + y} ${centerX + x},${centerY + y} ${centerX + x},${height + yStep} ${centerX - x},${height + yStep} ${centerX - x},${centerY + y} ${-xStep},${centerY + y} ${0},${centerY + y - yStep - eps} ${centerX - x + xStep + eps},${centerY + y - yStep - eps} ${centerX - x + xStep + eps},${height} ${centerX + x - xStep - eps},${height} ${centerX + x - xStep - eps},${centerY + y - yStep - eps} ${width},${centerY + y - yStep - eps} ${width},${centerY - y + yStep + eps} ${centerX + x - xStep - eps},${centerY - y + yStep + eps} ${centerX + x - xStep - eps},${0} ${centerX - x + xStep + eps},${0} ${centerX - x + xStep + eps},${centerY - y + yStep + eps} ${0},${centerY - y + yStep + eps} ${0},${centerY + y - yStep - eps} ${-xStep},${centerY + y}\"/>`);\r\n");
        this.write("            else if (shapeType == 'Diamond' || shapeType == 'DiamondIn' || shapeType == 'DiamondOut')\r\n");
        // Diamond band: an outer diamond with half-sizes x and y and an inner one a step smaller,
        // joined at the bottom vertex so a single polygon outlines the band.
        this.write("                result.push(`<polygon points=\"${centerX - x},${centerY} ${centerX},${centerY - y} ${centerX + x},${centerY} ${centerX},${centerY + y} ${centerX},${centerY + y - yStep} ${centerX + x - xStep},${centerY} ${centerX},${centerY - y + yStep} ${centerX - x + xStep},${centerY} ${centerX},${centerY + y - yStep} ${centerX},${centerY + y}\"/>`);\r\n");
        this.write("            else if (shapeType == 'ZoomIn')\r\n");
        // A frame border of thickness x and y around a hole from (x, y) to (width - x, height -
        // y); as i grows the border thickens inward.
        this.write("                result.push(`<polygon points=\"${0},${0} ${width},${0} ${width},${y} ${x},${y} ${x},${height - y} ${width - x},${height - y} ${width - x},${y} ${width},${y} ${width},${height} ${0},${height}\"/>`);\r\n");
        this.write("            else if (shapeType == 'ZoomOut')\r\n");
        this.write("                result.push(`<polygon points=\"${centerX - x},${centerY - y} ${centerX + x},${centerY - y} ${centerX + x},${centerY + y} ${centerX - x},${centerY + y}\"/>`);\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        // The Out variants reverse the list, so their bands appear from the outside inward.
        this.write("        if (shapeType == 'DiamondOut' || shapeType == 'PlusOut')\r\n");
        this.write("            result = result.reverse();\r\n");
        this.write("    \r\n");
        this.write("        polygonsCache[shapeType] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Builds split shapes for stepsCount + 1 positions, i from 0 through stepsCount, cached
        // per size, orientation and direction.
        this.write("function GenerateSplitPolygons(stepsCount, width, height, horizontal, out) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'split-' + width + 'x' + height + '-' + (horizontal ? 'Hor' : 'Vert') + (out ? 'Out' : 'In');\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var centerX = width / 2;\r\n");
        this.write("        var centerY = height / 2;\r\n");
        this.write("        \r\n");
        this.write("        var xStep = width / stepsCount / 2;\r\n");
        this.write("        var yStep = height / stepsCount / 2;\r\n");
        this.write("         \r\n");
        // eps equals one step, so each In band reaches one step past the current position.
        this.write("        var eps = horizontal ? yStep : xStep;\r\n");
        this.write("        \r\n");
        this.write("        var x, y;\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i <= stepsCount; i++) {\r\n");
        this.write("            \r\n");
        this.write("            x = xStep * i;\r\n");
        this.write("            y = yStep * i;\r\n");
        this.write("            \r\n");
        this.write("            if (horizontal) {\r\n");
        this.write("                if (out)\r\n");
        // Out: a band centred on the frame's middle line with half-thickness y, which covers the
        // whole frame at the last step, where y is height / 2.
        this.write("                    result.push(`<polygon points=\"${0},${centerY - y} ${width},${centerY - y} ${width},${centerY + y} ${0},${centerY + y}\"/>`);\r\n");
        this.write("                else\r\n");
        // In: one polygon covering a top band and a bottom band, each y + eps thick, which meet in
        // the middle at the last step.
        this.write("                    result.push(`<polygon points=\"${0},${0} ${width},${0} ${width},${y + eps} ${0},${y + eps} ${0},${height - y - eps} ${width},${height - y - eps} ${width},${height} ${0},${height}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("            else {\r\n");
        this.write("                if (out)\r\n");
        this.write("                    result.push(`<polygon points=\"${centerX - x},${0} ${centerX + x},${0} ${centerX + x},${height} ${centerX - x},${height}\"/>`);\r\n");
        this.write("                else\r\n");
        this.write("                    result.push(`<polygon points=\"${0},${0} ${0},${height} ${x + eps},${height} ${x + eps},${0} ${width - x - eps},${0} ${width - x - eps},${height} ${width},${height} ${width},${0}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("        }\r\n");
        this.write("    \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Builds wipe strips, one per step plus one, each a step plus 0.8 thick. 'Up' and 'Down'
        // give horizontal strips that advance vertically; 'Left' and 'Right' give vertical strips
        // that advance sideways.
        this.write("function GenerateWipePolygons(stepsCount, direction, width, height) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'wipe-' + direction + '-' + width + 'x' + height;\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    var horizontal = direction == 'Up' || direction == 'Down';\r\n");
        this.write("    \r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        \r\n");
        this.write("        var xStep = width / stepsCount;\r\n");
        this.write("        var yStep = height / stepsCount;\r\n");
        this.write("        var oppositeDir = (direction == 'Left' || direction == 'Up') ? -1 : 1;\r\n");
        this.write("        \r\n");
        // The start sits one step before the edge so the first increment lands on it. For 'Right',
        // x starts at -xStep and the first strip is at 0; for 'Left', x starts at width and the
        // first strip is at width - xStep. With width 960 and 150 steps, a strip is 6.4 px plus
        // 0.8.
        this.write("        var x = direction == 'Left' ? width : -xStep;\r\n");
        this.write("        var y = direction == 'Up' ? height : -yStep;\r\n");
        this.write("        var eps = 0.8;\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i <= stepsCount; i++) {\r\n");
        this.write("            \r\n");
        this.write("            x += oppositeDir * xStep;\r\n");
        this.write("            y += oppositeDir * yStep;\r\n");
        this.write("            \r\n");
        this.write("            if (horizontal)\r\n");
        this.write("                result.push(`<polygon points=\"${0},${y} ${width},${y} ${width},${y + yStep + eps} ${0},${y + yStep + eps}\"/>`);\r\n");
        this.write("            else\r\n");
        this.write("                result.push(`<polygon points=\"${x},${0} ${x + xStep + eps},${0} ${x + xStep + eps},${height} ${x},${height}\"/>`);\r\n");
        this.write("        }\r\n");
        this.write("    \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Hexagon grid for Honeycomb: true gives tiles spreading past the frame edges, false gives
        // tiles kept one side length inside. Hexagons have 50 px sides with a 10 px gap; each set
        // is shuffled once and cached under 'honeycombtrue' or 'honeycombfalse'.
        this.write("function GenerateHoneycombPolygons(fullTile) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'honeycomb' + fullTile;\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    \r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        \r\n");
        this.write("        var sideLength = 50;\r\n");
        this.write("        var gapLength = 10;\r\n");
        this.write("        var angle = 75;\r\n");
        this.write("        \r\n");
        // At 75 degrees, sin ≈ 0.966 and cos ≈ 0.259. Columns are 50 · 0.966 + 10 · 0.966 / 2 ≈
        // 53.1 px apart, and hexagons within a column are 2 · (50 + 12.9 + 7.8) ≈ 141.4 px apart.
        this.write("        var sinCoef = Math.sin(DegreesToRadians(angle));\r\n");
        this.write("        var cosCoef = Math.cos(DegreesToRadians(angle));\r\n");
        this.write("        var even = true;\r\n");
        this.write("        var yShift = 0;\r\n");
        this.write("        \r\n");
        this.write("        var startX = fullTile ? -sideLength : sideLength;\r\n");
        this.write("        var startY = fullTile ? -sideLength : sideLength * cosCoef + sideLength + gapLength * cosCoef * 3 + 10;\r\n");
        this.write("        var maxX = fullTile ? frameWidth + sideLength : frameWidth - sideLength;\r\n");
        this.write("        var maxY = fullTile ? frameHeight : frameHeight - sideLength * 2;\r\n");
        this.write("        \r\n");
        this.write("        for (var x = startX; x < maxX; x += sideLength * sinCoef + gapLength * sinCoef / 2)\r\n");
        this.write("        {\r\n");
        this.write("            for (var y = startY - yShift; y < maxY; y += 2 * (sideLength + sideLength * cosCoef + gapLength * cosCoef * 3)) \r\n");
        this.write("            {\r\n");
        // Vertices go clockwise on screen from the top point: two right-hand corners, the bottom
        // point, then two left-hand corners, giving a hexagon 2 · 50 · 0.966 ≈ 96.6 px wide.
        this.write("                var x1 = x;\r\n");
        this.write("                var y1 = y;\r\n");
        this.write("                var x2 = x + sideLength * sinCoef;\r\n");
        this.write("                var y2 = y + sideLength * cosCoef;\r\n");
        this.write("                var x3 = x2;\r\n");
        this.write("                var y3 = y2 + sideLength;\r\n");
        this.write("                var x4 = x;\r\n");
        this.write("                var y4 = y3 + sideLength * cosCoef;\r\n");
        this.write("                var x5 = x - sideLength * sinCoef;\r\n");
        this.write("                var y5 = y3;\r\n");
        this.write("                var x6 = x5;\r\n");
        this.write("                var y6 = y2;\r\n");
        this.write("                \r\n");
        this.write("                result.push(`<polygon points=\"${x1},${y1} ${x2},${y2} ${x3},${y3} ${x4},${y4} ${x5},${y5} ${x6},${y6}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        // Every other column starts half the vertical spacing higher, about 70.7 px, so
        // neighbouring columns interlock.
        this.write("            even = !even;\r\n");
        this.write("            yShift = even ? 0 : sideLength * cosCoef + sideLength + gapLength * cosCoef * 3;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        ShuffleArray(result);\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Eight strips of the frame for Comb, each overlapping its neighbours by eps. Horizontal
        // strips extend 5 px past the right edge and are reversed; vertical strips are listed left
        // to right.
        this.write("function GenerateCombPolygons(direction) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'comb' + direction;\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    var horizontal = direction == 'Horizontal';\r\n");
        this.write("    \r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var eps = 1;\r\n");
        this.write("        \r\n");
        this.write("        if (horizontal) {\r\n");
        // heightStep already includes eps, so horizontal strips are a little more than an eighth
        // of the frame tall and overlap by more than eps.
        this.write("            var heightStep = frameHeight / 8 + eps;\r\n");
        this.write("            for(var i = 0; i < 8; i++)\r\n");
        this.write("                result.push(`<polygon points=\"${0},${heightStep * i - eps} ${frameWidth + 5},${heightStep * i - eps} ${frameWidth + 5},${heightStep * (i + 1) + eps} ${0},${heightStep * (i + 1) + eps}\"/>`);\r\n");
        this.write("            result = result.reverse();\r\n");
        this.write("        }\r\n");
        this.write("        else {\r\n");
        this.write("            var widthStep = frameWidth / 8;\r\n");
        this.write("            for(var i = 0; i < 8; i++)\r\n");
        this.write("                result.push(`<polygon points=\"${widthStep * i - eps},${0} ${widthStep * i - eps},${frameHeight} ${widthStep * (i + 1) + eps},${frameHeight} ${widthStep * (i + 1) + eps},${0}\"/>`);\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Pie sectors around the frame centre for the Wheel family. The radius, max(width, height)
        // + 10, is at least half the frame's diagonal, so every sector reaches past the corners.
        this.write("function GenerateWheelSectors(wheelType, stepsCount, width, height) {\r\n");
        this.write("        \r\n");
        this.write("    var cacheKey = wheelType + '-' + width + 'x' + height;\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var angleStep = 360 / stepsCount;\r\n");
        this.write("        var currentAngle = 0;\r\n");
        this.write("        var radius = Math.max(width, height) + 10;\r\n");
        this.write("        var centerX = width / 2;\r\n");
        this.write("        var centerY = height / 2;\r\n");
        // Sector i spans from start_angle - angleFix to end_angle + angleFix. For Wheel with 160
        // steps, start_angle begins at 2 and end_angle at 2.25, so sector 0 runs from 0 to 4.25
        // degrees, and sector i from 2.25 · i to 2.25 · i + 4.25, overlapping the next by 2
        // degrees.
        this.write("        var angleFix = wheelType == 'WheelReverse' ? -2 : 2;\r\n");
        this.write("        \r\n");
        this.write("        var opts = {\r\n");
        this.write("            cx: centerX,\r\n");
        this.write("            cy: centerY,\r\n");
        this.write("            radius: radius,\r\n");
        this.write("            start_angle: angleFix ,\r\n");
        this.write("            end_angle: wheelType == 'WheelReverse' ? -angleStep: angleStep\r\n");
        this.write("        };\r\n");
        this.write("        \r\n");
        this.write("        var start, end, largeArcFlag;\r\n");
        this.write("        \r\n");
        // The angle test stops Wheel and Wedge once end_angle + 2 reaches 362, which happens at i
        // = 159, giving 159 sectors. WheelReverse moves to negative angles, never meets the test
        // and produces all 160.
        this.write("        for (var i = 0; i < stepsCount && opts.end_angle + angleFix < 362; i++) {\r\n");
        this.write("            \r\n");
        this.write("            start = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.end_angle + angleFix);\r\n");
        this.write("            end = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.start_angle - angleFix);\r\n");
        // The large-arc flag is 1 only for arcs wider than 180 degrees; here end_angle -
        // start_angle is ±0.25, so the flag is always 0.
        this.write("            largeArcFlag = opts.end_angle - opts.start_angle <= 180 ? \"0\" : \"1\";\r\n");
        this.write("            \r\n");
        this.write("            var pathData = [\r\n");
        this.write("                \"M\", start.x, start.y,\r\n");
        this.write("                \"A\", opts.radius, opts.radius, 0, largeArcFlag, 0, end.x, end.y,\r\n");
        this.write("                \"L\", opts.cx, opts.cy,\r\n");
        this.write("                \"Z\"\r\n");
        this.write("            ].join(\" \");\r\n");
        this.write("            \r\n");
        // WheelReverse steps the angles backward, so its sectors are listed counter-clockwise on
        // screen.
        this.write("            if (wheelType == 'WheelReverse') {\r\n");
        this.write("                opts.start_angle -= angleStep;\r\n");
        this.write("                opts.end_angle -= angleStep;\r\n");
        this.write("            }\r\n");
        this.write("            else {\r\n");
        this.write("                opts.start_angle += angleStep;\r\n");
        this.write("                opts.end_angle += angleStep;\r\n");
        this.write("            }\r\n");
        this.write("            \r\n");
        this.write("            result.push('<path d=\"' + pathData + '\"/>');\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        // Wedge interleaves sectors from the start of the clockwise list with sectors taken from
        // its end, so the reveal opens both ways from the top.
        this.write("        if (wheelType == 'Wedge') {\r\n");
        this.write("            var resultRearranged = [];\r\n");
        this.write("            for (var i = 0; i < stepsCount / 2; i++) {\r\n");
        this.write("                resultRearranged.push(result[i]);\r\n");
        this.write("                resultRearranged.push(result[result.length - i]);\r\n");
        this.write("            }\r\n");
        this.write("            result = resultRearranged;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        // Wheel2, Wheel3, Wheel4 and Wheel8 interleave equal slices of the list so that 2, 3, 4 or
        // 8 spokes sweep at once. For Wheel4 with 160 steps, the order is sectors 0, 40, 80, 120,
        // 1, 41 and so on.
        this.write("        if (wheelType == 'Wheel2') {\r\n");
        this.write("            var resultRearranged = [];\r\n");
        this.write("            for (var i = 0; i < stepsCount / 2; i++) {\r\n");
        this.write("                resultRearranged.push(result[i]);\r\n");
        this.write("                resultRearranged.push(result[stepsCount / 2 + i]);\r\n");
        this.write("            }\r\n");
        this.write("            result = resultRearranged;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        if (wheelType == 'Wheel3') {\r\n");
        this.write("            var resultRearranged = [];\r\n");
        this.write("            var third = Math.floor(stepsCount / 3);\r\n");
        this.write("            var third2 = Math.floor(stepsCount / 3 * 2);\r\n");
        this.write("            for (var i = 0; i < third; i++) {\r\n");
        this.write("                resultRearranged.push(result[i]);\r\n");
        this.write("                resultRearranged.push(result[third + i]);\r\n");
        this.write("                resultRearranged.push(result[third2 + i]);\r\n");
        this.write("            }\r\n");
        this.write("            result = resultRearranged;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        if (wheelType == 'Wheel4') {\r\n");
        this.write("            var resultRearranged = [];\r\n");
        this.write("            var quater = Math.floor(stepsCount / 4);\r\n");
        this.write("            var half = stepsCount / 2;\r\n");
        this.write("            var quater3 = Math.floor(stepsCount / 4 * 3);\r\n");
        this.write("            for (var i = 0; i < quater; i++) {\r\n");
        this.write("                resultRearranged.push(result[i]);\r\n");
        this.write("                resultRearranged.push(result[quater + i]);\r\n");
        this.write("                resultRearranged.push(result[half + i]);\r\n");
        this.write("                resultRearranged.push(result[quater3 + i]);\r\n");
        this.write("            }\r\n");
        this.write("            result = resultRearranged;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        if (wheelType == 'Wheel8') {\r\n");
        this.write("            var resultRearranged = [];\r\n");
        this.write("            var eight = Math.floor(stepsCount / 8);\r\n");
        this.write("            var quater = Math.floor(stepsCount / 4);\r\n");
        this.write("            var eight3 = Math.floor(stepsCount / 8 * 3);\r\n");
        this.write("            var half = stepsCount / 2;\r\n");
        this.write("            var eight5 = Math.floor(stepsCount / 8 * 5);\r\n");
        this.write("            var quater3 = Math.floor(stepsCount / 4 * 3);\r\n");
        this.write("            var eight7 = Math.floor(stepsCount / 8 * 7);\r\n");
        this.write("            for (var i = 0; i < eight; i++) {\r\n");
        this.write("                resultRearranged.push(result[i]);\r\n");
        this.write("                resultRearranged.push(result[eight + i]);\r\n");
        this.write("                resultRearranged.push(result[quater + i]);\r\n");
        this.write("                resultRearranged.push(result[eight3 + i]);\r\n");
        this.write("                resultRearranged.push(result[half + i]);\r\n");
        this.write("                resultRearranged.push(result[eight5 + i]);\r\n");
        this.write("                resultRearranged.push(result[quater3 + i]);\r\n");
        this.write("                resultRearranged.push(result[eight7 + i]);\r\n");
        this.write("            }\r\n");
        this.write("            result = resultRearranged;\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;    \r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Filled discs of growing radius around the frame centre, stepsCount of them, cached per
        // size.
        this.write("function GenerateCircles(stepsCount, width, height) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'circles-' + width + 'x' + height;\r\n");
        this.write("    \r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("    \r\n");
        this.write("        result = [];\r\n");
        this.write("        var centerX = width / 2;\r\n");
        this.write("        var centerY = height / 2;\r\n");
        this.write("        \r\n");
        this.write("        var minRadius = 1;\r\n");
        // The largest radius is half the longer side times about √2, so the last disc covers the
        // corners. For 960 x 540 it is 480 · 1.4142 ≈ 678.8, and 150 steps grow the radius by
        // (678.8 - 1) / 150 ≈ 4.5 each.
        this.write("        var maxRadius = Math.max(width, height) / 2 * 1.4142;\r\n");
        this.write("        var radiusStep = (maxRadius - minRadius) / stepsCount;\r\n");
        this.write("        var radius = minRadius;\r\n");
        this.write("\r\n");
        this.write("        \r\n");
        this.write("        var opts = {\r\n");
        this.write("            cx: centerX,\r\n");
        this.write("            cy: centerY,\r\n");
        this.write("            radius: radius,\r\n");
        this.write("            start_angle: 0,\r\n");
        // The end angle stops just short of 360 so the arc's end point differs from its start,
        // since an SVG arc whose end equals its start draws nothing. With the large-arc flag at 1
        // and the line back to the centre, each path is a near-complete disc.
        this.write("            end_angle: 359.999\r\n");
        this.write("        };\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i < stepsCount; i++) {\r\n");
        this.write("            \r\n");
        this.write("            start = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.end_angle);\r\n");
        this.write("            end = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.start_angle);\r\n");
        this.write("            largeArcFlag = opts.end_angle - opts.start_angle <= 180 ? \"0\" : \"1\";\r\n");
        this.write("            \r\n");
        this.write("            var pathData = [\r\n");
        this.write("                \"M\", start.x, start.y,\r\n");
        this.write("                \"A\", opts.radius, opts.radius, 0, largeArcFlag, 0, end.x, end.y,\r\n");
        this.write("                \"L\", opts.cx, opts.cy,\r\n");
        this.write("                \"Z\"\r\n");
        this.write("            ].join(\" \");\r\n");
        this.write("            \r\n");
        this.write("            opts.radius += radiusStep;\r\n");
        this.write("            \r\n");
        this.write("            result.push('<path d=\"' + pathData + '\"/>');\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Ring shapes: each path is the annulus between radius r and r - radiusStep. The outer
        // circle is drawn one way and the inner one the other, so the inner area stays empty under
        // the default nonzero fill rule. out reverses the list so the rings appear from the
        // outside in.
        this.write("function GenerateRings(stepsCount, width, height, out) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'rings' + '-' + width + 'x' + height + '-' + (out ? 'Out' : 'In');\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("    \r\n");
        this.write("        result = [];\r\n");
        this.write("        var centerX = width / 2;\r\n");
        this.write("        var centerY = height / 2;\r\n");
        this.write("        \r\n");
        this.write("        var minRadius = 1;\r\n");
        this.write("        var maxRadius = Math.max(width, height) / 2 * 1.4142;\r\n");
        this.write("        var radiusStep = (maxRadius - minRadius) / stepsCount;\r\n");
        this.write("        var radius = minRadius;\r\n");
        this.write("        var eps = 2;\r\n");
        this.write("        \r\n");
        this.write("        var opts = {\r\n");
        this.write("            cx: centerX,\r\n");
        this.write("            cy: centerY,\r\n");
        this.write("            radius: radius,\r\n");
        this.write("            start_angle: 0,\r\n");
        this.write("            end_angle: 359.999\r\n");
        this.write("        };\r\n");
        this.write("        \r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i < stepsCount; i++) {\r\n");
        this.write("            var pathData = [\r\n");
        this.write("                \"M\", opts.cx, (opts.cy - opts.radius),\r\n");
        this.write("                \"A\", opts.radius, opts.radius, 0, 1, 0, opts.cx, opts.cy + opts.radius,\r\n");
        this.write("                \"A\", opts.radius, opts.radius, 0, 1, 0, opts.cx, opts.cy - opts.radius,\r\n");
        this.write("                \"Z\",\r\n");
        this.write("                \"M\", opts.cx, (opts.cy - opts.radius - radiusStep - eps),\r\n");
        this.write("                \"A\", opts.radius - radiusStep, opts.radius - radiusStep, 0, 1, 1, opts.cx, opts.cy + opts.radius - radiusStep + eps,\r\n");
        this.write("                \"A\", opts.radius - radiusStep, opts.radius - radiusStep, 0, 1, 1, opts.cx, opts.cy - opts.radius - radiusStep - eps,\r\n");
        this.write("                \"Z\"\r\n");
        this.write("            ].join(\" \");\r\n");
        this.write("            \r\n");
        this.write("            opts.radius += radiusStep;\r\n");
        this.write("            \r\n");
        this.write("            result.push('<path d=\"' + pathData + '\"/>');\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        // fix: filling center hole\r\n");
        this.write("        opts.radius = minRadius\r\n");
        // Three discs with radii 1, 1 + 2 · radiusStep and 1 + 4 · radiusStep are spliced in at
        // positions 0 to 2, so they come first in the In order and last once out reverses the
        // list.
        this.write("        for(var i = 0; i < 3; i++) {\r\n");
        this.write("            start = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.end_angle);\r\n");
        this.write("            end = PolarToCartesian(opts.cx, opts.cy, opts.radius, opts.start_angle);\r\n");
        this.write("            largeArcFlag = opts.end_angle - opts.start_angle <= 180 ? \"0\" : \"1\";\r\n");
        this.write("            \r\n");
        this.write("            var pathData = [\r\n");
        this.write("                \"M\", start.x, start.y,\r\n");
        this.write("                \"A\", opts.radius, opts.radius, 0, largeArcFlag, 0, end.x, end.y,\r\n");
        this.write("                \"L\", opts.cx, opts.cy,\r\n");
        this.write("                \"Z\"\r\n");
        this.write("            ].join(\" \");\r\n");
        this.write("            \r\n");
        this.write("            opts.radius += radiusStep * 2;\r\n");
        this.write("            \r\n");
        this.write("            result.splice(i, 0, '<path d=\"' + pathData + '\"/>');\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        if (out)\r\n");
        this.write("            result = result.reverse();\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Venetian-blind slats: the frame is split into sixths, and every step adds one thin strip
        // at the same offset inside each sixth, so stepsCount steps yield 6 · stepsCount polygons.
        this.write("function GenerateBlindsPolygons(stepsCount, width, height, horizontal) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'blinds-' + width + 'x' + height + '-' + (horizontal ? 'Hor' : 'Vert');\r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        \r\n");
        this.write("        var xStep = width / stepsCount / 6;\r\n");
        this.write("        var yStep = height / stepsCount / 6;\r\n");
        this.write("        \r\n");
        // eps is one step, so each strip is two steps thick and overlaps the next strip in its
        // sixth.
        this.write("        var sixth = horizontal ? height / 6 : width / 6;\r\n");
        this.write("        var third = horizontal ? height / 3 : width / 3;\r\n");
        this.write("        var half = horizontal ? height / 2 : width / 2;\r\n");
        this.write("        var third2 = horizontal ? height / 3 * 2 : width / 3 * 2;\r\n");
        this.write("        var sixth5 = horizontal ? height / 6 * 5 : width / 6 * 5;\r\n");
        this.write("         \r\n");
        this.write("        var eps = horizontal ? yStep : xStep;\r\n");
        this.write("        \r\n");
        this.write("        var x, y;\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i < stepsCount; i++) {\r\n");
        this.write("            \r\n");
        this.write("            x = xStep * i;\r\n");
        this.write("            y = yStep * i;\r\n");
        this.write("            \r\n");
        this.write("            if (horizontal) {\r\n");
        this.write("                result.push(`<polygon points=\"${0},${y} ${width},${y} ${width},${y + yStep + eps} ${0},${y + yStep + eps}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${0},${sixth + y} ${width},${sixth + y} ${width},${sixth + y + yStep + eps} ${0},${sixth + y + yStep + eps}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${0},${third + y} ${width},${third + y} ${width},${third + y + yStep + eps} ${0},${third + y + yStep + eps}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${0},${half + y} ${width},${half + y} ${width},${half + y + yStep + eps} ${0},${half + y + yStep + eps}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${0},${third2 + y} ${width},${third2 + y} ${width},${third2 + y + yStep + eps} ${0},${third2 + y + yStep + eps}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${0},${sixth5 + y} ${width},${sixth5 + y} ${width},${sixth5 + y + yStep + eps} ${0},${sixth5 + y + yStep + eps}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("            else {\r\n");
        this.write("                result.push(`<polygon points=\"${x},${0} ${x + xStep + eps},${0} ${x + xStep + eps},${height} ${x},${height}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${sixth + x},${0} ${sixth + x + xStep + eps},${0} ${sixth + x + xStep + eps},${height} ${sixth + x},${height}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${third + x},${0} ${third + x + xStep + eps},${0} ${third + x + xStep + eps},${height} ${third + x},${height}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${half + x},${0} ${half + x + xStep + eps},${0} ${half + x + xStep + eps},${height} ${half + x},${height}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${third2 + x},${0} ${third2 + x + xStep + eps},${0} ${third2 + x + xStep + eps},${height} ${third2 + x},${height}\"/>`);\r\n");
        this.write("                result.push(`<polygon points=\"${sixth5 + x},${0} ${sixth5 + x + xStep + eps},${0} ${sixth5 + x + xStep + eps},${height} ${sixth5 + x},${height}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("        }\r\n");
        this.write("    \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Tiles a fraction-by-fraction grid and orders the tiles by diagonal, i + j, starting from
        // the named corner; for fraction 3 the diagonals hold 1, 2, 3, 2 and 1 tiles. Integer-like
        // object keys are enumerated in ascending order, which keeps the diagonal order when the
        // groups are flattened.
        this.write("function GenerateStripsPolygons(width, height, fraction, direction) {\r\n");
        this.write("    \r\n");
        this.write("    var cacheKey = 'strips-' + width + 'x' + height + '-' + fraction + '-' + direction;\r\n");
        this.write("        \r\n");
        this.write("    var result = polygonsCache[cacheKey];\r\n");
        this.write("    if (!result) {\r\n");
        this.write("        \r\n");
        this.write("        result = [];\r\n");
        this.write("        var sortedPolys = {};\r\n");
        this.write("        var xStep = width / fraction;\r\n");
        this.write("        var yStep = height / fraction;\r\n");
        this.write("        var eps = 0.5;\r\n");
        this.write("        \r\n");
        this.write("        for(var i = 0; i < fraction; i++) {\r\n");
        this.write("            for(var j = 0; j < fraction; j++) {\r\n");
        this.write("                \r\n");
        this.write("                var x = xStep * i;\r\n");
        this.write("                var y = yStep * j;\r\n");
        this.write("                \r\n");
        this.write("                var sum = i + j;\r\n");
        this.write("                \r\n");
        this.write("                if (sortedPolys[sum] == null)\r\n");
        this.write("                    sortedPolys[sum] = [];\r\n");
        this.write("                \r\n");
        this.write("                if (direction == 'DownRight')\r\n");
        this.write("                    sortedPolys[sum].push(`<polygon points=\"${x - eps},${y - eps} ${x + xStep + eps},${y - eps} ${x + xStep + eps},${y + yStep + eps} ${x - eps},${y + yStep + eps}\"/>`);\r\n");
        this.write("                else if (direction == 'DownLeft')\r\n");
        this.write("                    sortedPolys[sum].push(`<polygon points=\"${width - x + eps},${y - eps} ${width - x - xStep - eps},${y - eps} ${width - x - xStep - eps},${y + yStep + eps} ${width - x + eps},${y + yStep + eps}\"/>`);\r\n");
        this.write("                else if (direction == 'UpRight')\r\n");
        this.write("                    sortedPolys[sum].push(`<polygon points=\"${x - eps},${height - y + eps} ${x + xStep + eps},${height - y + eps} ${x + xStep + eps},${height - y - yStep - eps} ${x - eps},${height - y - yStep - eps}\"/>`);\r\n");
        this.write("                else if (direction == 'UpLeft')\r\n");
        this.write("                    sortedPolys[sum].push(`<polygon points=\"${width - x + eps},${height - y + eps} ${width - x - xStep - eps},${height - y + eps} ${width - x - xStep - eps},${height - y - yStep - eps} ${width - x + eps},${height - y - yStep - eps}\"/>`);\r\n");
        this.write("            }\r\n");
        this.write("        }\r\n");
        this.write("\r\n");
        this.write("        for (var key in sortedPolys) {\r\n");
        this.write("            for(var i = 0; i < sortedPolys[key].length; i++)\r\n");
        this.write("                result.push(sortedPolys[key][i]);\r\n");
        this.write("        }\r\n");
        this.write("        \r\n");
        this.write("        polygonsCache[cacheKey] = result;\r\n");
        this.write("    }\r\n");
        this.write("        \r\n");
        this.write("    return result;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("\r\n");
        // Subtracting 90 degrees makes angle 0 point straight up, and because screen y grows
        // downward, angles then increase clockwise. Angle 90 with centre (480, 270) and radius 100
        // gives (580, 270).
        this.write("function PolarToCartesian(centerX, centerY, radius, angleInDegrees) {\r\n");
        this.write("    var angleInRadians = (angleInDegrees - 90) * Math.PI / 180.0;\r\n");
        this.write("\r\n");
        this.write("    return {\r\n");
        this.write("        x: centerX + (radius * Math.cos(angleInRadians)),\r\n");
        this.write("        y: centerY + (radius * Math.sin(angleInRadians))\r\n");
        this.write("    };\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        this.write("function DegreesToRadians (angle) {\r\n");
        this.write("  return angle * (Math.PI / 180);\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Fisher–Yates shuffle in place: each position, from the end backward, swaps with a random
        // position at or before it. The same array is returned.
        this.write("function ShuffleArray(array) {\r\n");
        this.write("    var currentIndex = array.length;\r\n");
        this.write("    var temporaryValue, randomIndex;\r\n");
        this.write("    \r\n");
        this.write("    while (0 !== currentIndex) {\r\n");
        this.write("        randomIndex = Math.floor(Math.random() * currentIndex);\r\n");
        this.write("        currentIndex -= 1;\r\n");
        this.write("        temporaryValue = array[currentIndex];\r\n");
        this.write("        array[currentIndex] = array[randomIndex];\r\n");
        this.write("        array[randomIndex] = temporaryValue;\r\n");
        this.write("    }\r\n");
        this.write("    \r\n");
        this.write("    return array;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Removes the first count lines of a newline-joined string; a count of at least the line
        // total leaves an empty string. 'a\nb\nc' with 1 gives 'b\nc'.
        this.write("function RemoveFirstString(text, count) {\r\n");
        this.write("\r\n");
        this.write("    var lines = text.split('\\n');\r\n");
        this.write("    lines.splice(0, count);\r\n");
        this.write("    return lines.join('\\n');    \r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Removes the last count lines of a newline-joined string: 'a\nb\nc' with 1 gives 'a\nb'.
        this.write("function RemoveLastString(text, count) {\r\n");
        this.write("\r\n");
        this.write("    var lines = text.split('\\n');\r\n");
        this.write("    lines.splice(lines.length - count, count);\r\n");
        this.write("    return lines.join('\\n');\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Sets z-index 2 on the first selector and 1 on the second. These are the only two values
        // used, and ResetAnimationProperties clears them on slides before each transition.
        this.write("function StackSlides(foreground, background) {\r\n");
        this.write("    $(background).css(\"z-index\", 1);\r\n");
        this.write("    $(foreground).css(\"z-index\", 2);\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Maps transitionSpeed to milliseconds: Fast 400, Medium 700, Slow 1500; a missing or
        // other value falls back to 700. Honeycomb doubles the result.
        this.write("function GetDuration(slideId) {\r\n");
        this.write("    var transitionSpeed = $(slideId).data(\"transitionSpeed\");\r\n");
        this.write("    \r\n");
        this.write("    var duration = 700;\r\n");
        this.write("    if(transitionSpeed == 'Fast') { duration = 400; } \r\n");
        this.write("    else if(transitionSpeed == 'Medium') { duration = 700; } \r\n");
        this.write("    else if(transitionSpeed == 'Slow') { duration = 1500; } \r\n");
        this.write("    \r\n");
        this.write("    return duration;\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Moves one page forward unless already on the last. The counter is updated before
        // PrepareAndPlayTransition, so PlayTransitionBegin marks the incoming slide's thumbnail.
        this.write("function ShowNext() {\r\n");
        this.write("      \r\n");
        this.write("    if (currentVisiblePage < maxVisiblePage) {\r\n");
        // Post-increment: on page 3, prevSlideId becomes '#slide-3' and the counter becomes 4, so
        // slideId is '#slide-4'.
        this.write("        var prevSlideId = '#slide-' + currentVisiblePage++;\r\n");
        this.write("        var slideId = '#slide-' + currentVisiblePage;\r\n");
        this.write("        \r\n");
        // The transition flag is spliced in again here, as in the ready handler.
        this.write("        if (");
        this.writeValue(animateTransitions);
        this.write(")\r\n");
        this.write("            PrepareAndPlayTransition(slideId, prevSlideId);\r\n");
        this.write("    }\r\n");
        this.write("}\r\n");
        this.write("\r\n");
        // Mirror of ShowNext; does nothing on page 1.
        this.write("function ShowPrev() {\r\n");
        this.write("      \r\n");
        this.write("    if (currentVisiblePage > 1) {\r\n");
        // Post-decrement: on page 4, prevSlideId is '#slide-4' and the new page is '#slide-3'. The
        // type, direction and speed are read from the incoming slide, so stepping back uses the
        // earlier slide's settings.
        this.write("        var prevSlideId = '#slide-' + currentVisiblePage--;\r\n");
        this.write("        var slideId = '#slide-' + currentVisiblePage;\r\n");
        this.write("        \r\n");
        this.write("        if (");
        this.writeValue(animateTransitions);
        this.write(")\r\n");
        this.write("            PrepareAndPlayTransition(slideId, prevSlideId);\r\n");
        this.write("    }\r\n");
        this.write("}");
    }
}
