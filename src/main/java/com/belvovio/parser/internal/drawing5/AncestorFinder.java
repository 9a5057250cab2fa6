package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// This type allows to search for specific ancestor of an object.
/// 
class AncestorFinder
{
    /// Looks for ancestors of a specified type.
    /// @param <T>
    /// @param objectToFindAncestorType Type of the ancestor we are looking for.
    /// @param obj The object to start the search from.
    /// @param objectFound Found object. If nothing found, null is returned.
    /// @return `true` if an ancestor was found; otherwise, `false`.
    static <T> boolean tryFindAncestor(Class<T> objectToFindAncestorType, ParentContainer obj, T[] objectFound)
    {
        // Walks the parent chain from obj itself, so obj matches when it already has the requested
        // type.
        ParentContainer p = obj;
        objectFound[0] = null;
        // Stops at the first match, so the nearest ancestor wins.
        while (p != null && objectFound[0] == null)
        {
            objectFound[0] = ObjectCasts.castTo(p, objectToFindAncestorType);
            p = p.getParent_Immediate();
        }

        return objectFound[0] != null;
    }

    /// Looks for IPresentationComponent and ISlideComponent ancestors of the specified object.
    /// @param obj The object to start the search from.
    /// @param presentationComponents IPresentationComponent ancestor, or null if no IPresentationComponent found.
    /// @param slideComponents ISlideComponent ancestor, or null if no ISlideComponent found.
    static void findPresentationAndSlideComponents(ParentContainer obj, IPresentationComponent[] presentationComponents, ISlideComponent[] slideComponents)
    {
        ParentContainer p = obj;
        presentationComponents[0] = null;
        while (p != null && presentationComponents[0] == null)
        {
            presentationComponents[0] = ObjectCasts.castTo(p, IPresentationComponent.class);
            p = p.getParent_Immediate();
        }

        // The slide search resumes at the presentation component itself, so that object can also
        // satisfy the slide match; if none was found, p is null and the slide result stays null.
        if (presentationComponents[0] != null)
            p = (ParentContainer) presentationComponents[0];

        slideComponents[0] = null;
        while (p != null && slideComponents[0] == null)
        {
            slideComponents[0] = ObjectCasts.castTo(p, ISlideComponent.class);
            p = p.getParent_Immediate();
        }
    }

    /**
     Looks for ISlideComponent and SlideRef ancestors of the specified object.
     @param obj The object to start the search from.
     @param slideComponents Found ISlideComponent, or null.
     @param slideRefs Found SlideRef, or null.
     */
    static void findSlideComponentAndSlideRef(ParentContainer obj, ISlideComponent[] slideComponents, SlideRef[] slideRefs)
    {
        ParentContainer p = obj;
        slideComponents[0] = null;
        slideRefs[0] = null;
        // Both are searched in one walk; each keeps the nearest match and the walk ends once both
        // are found or the chain runs out.
        while (p != null && (slideComponents[0] == null || slideRefs[0] == null))
        {
            if (slideComponents[0] == null) slideComponents[0] = ObjectCasts.castTo(p, ISlideComponent.class);
            if (slideRefs[0] == null) slideRefs[0] = ObjectCasts.castTo(p, SlideRef.class);
            p = p.getParent_Immediate();
        }
    }
}
