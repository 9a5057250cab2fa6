/*
 * Collects CSS rules from a style node tree. A depth-first walk visits every descendant of the
 * root. Style elements contribute their inline text, link elements and import items fetch external
 * sheets through the ResourceLoader, and a base element changes the base URL for the elements
 * after it. Parsed items are routed by type: rules get their URLs resolved and are stored,
 * matching media groups are recursed into, and other items are kept aside. After the walk, rules
 * sharing a selector name are merged. getRules and getItems return null until parse has run.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.core.render.words.internal.UrlUtil;
import java.util.ArrayList;

final class StyleSheetCollector {
    /**
     * The index order drives handleElement: 0 is style, 1 is link and 2 is base.
     */
    private static final NameIndex STYLE_ELEMENTS = new NameIndex("style", "link", "base");

    private final ResourceLoader resolver;
    private int loadOptions;
    private final boolean ignoreErrors;
    /**
     * Never null, because a null constructor argument becomes the empty string. A base element
     * replaces it mid-walk, so only elements visited afterwards see the new value.
     */
    private String baseUrl;
    private final ParseContext parseContext;
    /**
     * Holds the resolved keys of sheets already requested. This prevents repeat loads and endless
     * loops between sheets that import each other.
     */
    private final IdSet<String> visitedUrls;
    private ArrayList<StyleRule> rules;
    private ArrayList<OtherItem> items;

    StyleSheetCollector(String baseUrl, ResourceLoader resolver, int loadOptions, boolean ignoreErrors) {
        this.resolver = resolver;
        this.visitedUrls = new IdSet<String>();
        this.baseUrl = baseUrl;
        if (this.baseUrl == null) {
            this.baseUrl = "";
        }
        this.loadOptions = loadOptions;
        this.parseContext = new ParseContext();
        this.ignoreErrors = ignoreErrors;
    }

    /**
     * Fresh lists are created on each call, so a second parse discards the previous results.
     * Merging only happens after every sheet has been loaded.
     */
    final void parse(StyleNode root) throws Exception {
        this.rules = new ArrayList<StyleRule>();
        this.items = new ArrayList<OtherItem>();
        this.walkTree(root);
        this.mergeRules();
    }

    // Rules that share a selector name are combined into a single rule.
    private void mergeRules() {
        // If no selector name repeats, changed stays false and the original rule list, including
        // multi-selector rules, is kept untouched.
        boolean changed = false;
        com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase byName = new com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase();
        for (StyleRule rule : this.rules) {
            for (Selector selector : rule.getSelectors()) {
                StyleRule merged;
                String key;
                // Keyed by selector name. A rule with selectors a and b is entered under both
                // keys, and each entry keeps just that one selector.
                StyleRule existing = (StyleRule)byName.get(key = selector.getName());
                if (existing != null) {
                    changed = true;
                    // On a repeat, the earlier rule's declarations come first and the later ones
                    // are appended. For example, p{color:red} followed by p{color:blue} becomes
                    // one p rule holding both, with blue last. The earlier rule's selectors are
                    // kept.
                    DeclarationBuilder builder = new DeclarationBuilder(existing.getDeclarations());
                    builder.append(rule.getDeclarations());
                    merged = new StyleRule(existing.getSelectors(), builder.getDeclarations());
                } else {
                    Selector[] selectors = rule.getSelectors().length == 1 ? rule.getSelectors() : new Selector[]{selector};
                    merged = new StyleRule(selectors, rule.getDeclarations());
                }
                byName.set(key, merged);
            }
        }
        if (changed) {
            this.rules.clear();
            // The collected rules are replaced by one rule per selector name.
            ListHelper.addAll(this.rules, byName.getValues());
        }
    }

    // Depth-first walk over all descendants of root.
    private void walkTree(StyleNode root) throws Exception {
        StyleNode child;
        // Iterative pre-order walk: it goes to the first child, else the next sibling, else climbs
        // to the nearest ancestor that has a next sibling. The climb stops at root, so neither
        // root itself nor its siblings are ever handled.
        StyleNode node = root.getFirstChild();
        while (node != null) {
            this.handleElement(node);
            if ((child = node.getFirstChild()) != null) {
                node = child;
                continue;
            }
            if ((child = node.getNextSibling()) != null) {
                node = child;
                continue;
            }
            StyleNode parent = node.getParent();
            node = null;
            while (parent != null && parent != root) {
                StyleNode sibling;
                if ((sibling = parent.getNextSibling()) != null) {
                    node = sibling;
                    break;
                }
                parent = parent.getParent();
            }
        }
    }

    private void loadLinkedStylesheet(String baseUri, String href) throws Exception {
        com.belvovio.parser.internal.chart.render.internal.StringHelper.isNullOrEmpty(href);
        // Deduplication uses the resolved key, so different relative hrefs naming the same
        // resource load only once. The key is marked visited before fetching, so a null fetch is
        // not retried.
        String url = UrlUtil.resolveKey(baseUri, href);
        if (this.visitedUrls.contains(url)) {
            return;
        }
        this.visitedUrls.add(url);
        String css = this.resolver.getResourceText(baseUri, href);
        if (css == null) {
            return;
        }
        // Import items inside the loaded sheet resolve against that sheet's own URL, not the
        // document base.
        this.loadStylesheet(css, UrlUtil.keyToUrl(url));
    }

    private void handleElement(StyleNode element) throws Exception {
        switch (STYLE_ELEMENTS.indexOf(element.getName())) {
            case 0: {
                this.handleStyleElement(element);
                break;
            }
            case 1: {
                this.handleLinkElement(element);
                break;
            }
            case 2: {
                // A base element only updates baseUrl, using its trimmed href, or the empty string
                // when href is absent.
                this.baseUrl = WhitespaceChecks.trimWhitespace(element.getAttributeValue("href", ""));
            }
        }
    }

    private void handleStyleElement(StyleNode element) throws Exception {
        String type = element.getAttribute("type");
        // A missing or empty type counts as CSS. Any other type except text/css, compared
        // case-insensitively, skips the element.
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.isNullOrEmpty(type) && !com.belvovio.parser.internal.chart.render.internal.StringHelper.equalsIgnoreCase(type, "text/css")) {
            return;
        }
        String text = element.getTextContent();
        this.loadStylesheet(text, this.baseUrl);
    }

    private void handleLinkElement(StyleNode element) throws Exception {
        // Type defaults to text/css when absent, but rel has no default and must equal stylesheet,
        // ignoring case.
        String type = element.getAttributeValue("type", "text/css");
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.equalsIgnoreCase(type, "text/css")) {
            return;
        }
        String rel = element.getAttributeValue("rel", "");
        if (!com.belvovio.parser.internal.chart.render.internal.StringHelper.equalsIgnoreCase(rel, "stylesheet")) {
            return;
        }
        String disabled = element.getAttribute("disabled");
        // Skips the link when the disabled attribute equals the empty string.
        if (com.belvovio.parser.internal.chart.render.internal.MessageFormatter.equal(disabled, "")) {
            return;
        }
        String href = WhitespaceChecks.trimWhitespace(element.getAttributeValue("href", ""));
        if (href.length() <= 0) {
            return;
        }
        String media = element.getAttributeValue("media", "");
        // The media string is parsed even when empty, and the sheet loads only when the query
        // matches.
        MediaQuery query = CssParser.parseMedia(media);
        if (query.matches()) {
            this.loadLinkedStylesheet(this.baseUrl, href);
        }
    }

    private void loadStylesheet(String css, String baseUrl) throws Exception {
        // The same options and ParseContext are passed for every sheet parsed during this
        // collector's use.
        for (Object item : CssParser.parse(css, this.loadOptions, this.parseContext, this.ignoreErrors)) {
            this.processItem((StyleItem)item, baseUrl);
        }
    }

    private void processItem(StyleItem item, String baseUrl) throws Exception {
        // Type codes: 0 is a rule, 1 an import, 2 a media group and 3 another item. Any other code
        // is ignored.
        switch (item.getType()) {
            case 0: {
                this.resolveRule((StyleRule)item, baseUrl);
                break;
            }
            case 2: {
                this.processGroup((GroupItem)item, baseUrl);
                break;
            }
            case 3: {
                this.items.add((OtherItem)item);
                break;
            }
            case 1: {
                ImportItem importItem = (ImportItem)item;
                // An import is loaded only when its media matches, and it resolves against the URL
                // of the sheet that contains it.
                if (!importItem.getMedia().matches()) break;
                this.loadLinkedStylesheet(baseUrl, ((ImportItem)item).getHref());
            }
        }
    }

    private void processGroup(GroupItem group, String baseUrl) throws Exception {
        // Non-matching media drops the whole group, including any groups nested in it.
        if (!group.getMedia().matches()) {
            return;
        }
        for (StyleItem item : group.getChildren()) {
            this.processItem(item, baseUrl);
        }
    }

    private void resolveRule(StyleRule rule, String baseUrl) {
        // Stores the rule returned by resolveUrls, not the parsed rule itself.
        StyleRule resolved = rule.resolveUrls(baseUrl);
        ListHelper.add(this.rules, resolved);
    }

    final ArrayList<StyleRule> getRules() {
        return this.rules;
    }

    final ArrayList<OtherItem> getItems() {
        return this.items;
    }
}
