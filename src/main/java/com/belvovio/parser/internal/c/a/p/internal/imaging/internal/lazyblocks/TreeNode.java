/*
 * Parses parenthesized, whitespace-separated text into a tree. A node's first token is its name,
 * and every further token (a bare word, a quoted string kept with its quotes, or a nested balanced
 * group) is parsed again as a child node. splitGroups cuts a longer text into its top-level
 * balanced groups, which callers turn into root nodes. findClosingParen supplies the depth
 * counting that both the splitting and the tokenizing use.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lazyblocks;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Arrays;

public final class TreeNode {
    private String name;
    private TreeNode[] children;

    /**
     * Initializes a new instance of the {@link TreeNode} class.
     *
     * @param text A parenthesized expression.
     */
    public TreeNode(String text) {
        this.parse(text);
    }

    public String getName() {
        return this.name;
    }

    private void setName(String name) {
        if (!StringUtils.equals(this.name, name)) {
            this.name = name;
        }
    }

    public TreeNode[] getChildren() {
        return this.children;
    }

    private void setChildren(TreeNode[] children) {
        if (this.getChildren() != children) {
            this.children = children;
        }
    }

    /**
     * Scans left to right for '(' and cuts out each balanced group through its matching ')', then
     * resumes searching just past it. Nested groups stay inside their outer group, and an
     * unbalanced group ends the scan. Example: "(a)(b (c))" yields "(a)" and "(b (c))".
     */
    public static String[] splitGroups(String text) {
        ObjectList<String> result = new ObjectList<String>();
        int index = StringUtils.indexOf(text, '(');
        while (index != -1) {
            int closeIndex = findClosingParen(text, index);
            if (closeIndex != -1) {
                result.addItem(StringUtils.substring(text, index, closeIndex - index));
                index = closeIndex;
            } else {
                break;
            }

            index = StringUtils.indexOf(text, '(', index);
        }

        return (String[]) result.toArray(new String[0]);
    }

    @Override
    public String toString() {
        // Children are rendered recursively through their own toString and joined with single
        // spaces. With no children, the trim leaves just the name inside the parentheses.
        String childrenString = StringUtils.concat(new String[]{" ", StringUtils.join(" ", (String[]) Enumerable.cast(TreeNode.class, ArrayHelper2.asList(this.getChildren()))
                .select(new Functions.Func1<TreeNode, String>() {
                    @Override
                    public String invoke(TreeNode node) {
                        return node.toString();
                    }
                })
                .toArray())});
        return StringUtils.format("({0}{1})", new Object[]{this.name, StringUtils.trim(childrenString)});
    }

    /**
     * Returns the index just past the ')' that brings nesting depth back to zero, counting the '('
     * at openPos as depth 1, or -1 if the text ends first. Example: in "(a(b))" the depth goes
     * 1,1,2,2,1,0, so 6 is returned.
     */
    private static int findClosingParen(String text, int openPos) {
        int counter = 0;
        for (int i = openPos; i < text.length(); i++) {
            if (text.charAt(i) == '(') {
                counter++;
            } else if (text.charAt(i) == ')') {
                counter--;
            }

            if (counter == 0) {
                return i + 1;
            }
        }

        return -1;
    }

    private void parse(String text) {
        // The first token becomes the name. Each remaining token is parsed as a child TreeNode, so
        // nested groups build the subtree recursively.
        String[] parts = tokenize(text);

        this.setName(parts[0]);
        this.children = (TreeNode[]) Enumerable.cast(String.class, ArrayHelper2.asList(Arrays.copyOfRange(parts, 1, parts.length))).select(
                new Functions.Func1<String, TreeNode>() {
                    @Override
                    public TreeNode invoke(String s) {
                        return new TreeNode(s);
                    }
                }
        ).toArray();
    }

    /**
     * Splits the inside of a group into tokens. Whitespace ends a bare word, a double quote starts
     * a token that runs to the next double quote and keeps both quotes, and a '(' takes its whole
     * balanced group as one token.
     */
    private static String[] tokenize(String text) {
        text = StringUtils.trim(text);

        if (StringUtils.startsWith(text, "(")) {
            // When the text starts with '(', the leading character and one character from the end
            // are dropped, which removes the outer parentheses of a group.
            text = StringUtils.substring(text, 1, text.length() - 2);
        }

        ObjectList<String> tokens = new ObjectList<String>();
        int currentTokenToStart = -1;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            if (!CharHelper.isWhitespace(text.charAt(i)) && i != text.length() - 1) {
                if (text.charAt(i) == '"') {
                    if (quoted) {
                        // add a quoted token
                        tokens.addItem(StringUtils.substring(text, currentTokenToStart, i - currentTokenToStart + 1));
                        quoted = false;
                        currentTokenToStart = -1;
                    } else {
                        currentTokenToStart = i;
                        quoted = true;
                    }
                } else if (text.charAt(i) == '(') {
                    // group
                    int closeParen = findClosingParen(text, i);
                    tokens.addItem(StringUtils.substring(text, i, closeParen - i));
                    // Scanning resumes after the group, so parentheses inside it are not tokenized
                    // again here.
                    i = closeParen;
                } else {
                    // Inside quotes the start stays at the opening quote, so the characters that
                    // follow do not begin a new token.
                    if (currentTokenToStart == -1) {
                        currentTokenToStart = i;
                    }
                }
            } else if (quoted && text.charAt(i) == '"') {
                tokens.addItem(StringUtils.substring(text, currentTokenToStart, i - currentTokenToStart + 1));
            } else if (currentTokenToStart != -1 && !quoted) {
                tokens.addItem(StringUtils.substring(text, currentTokenToStart, i - currentTokenToStart));
                currentTokenToStart = -1;
            }
        }

        return (String[]) tokens.toArray(new String[0]);
    }
}
