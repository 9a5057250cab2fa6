package com.belvovio.parser.templates;

/**
 * How a template field is found: {@link TemplateFixedPosition}, {@link TemplateRegexPosition} or
 * {@link TemplateLinkedPosition}.
 */
public abstract class TemplatePosition {
}
