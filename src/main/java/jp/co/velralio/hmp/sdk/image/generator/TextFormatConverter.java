package jp.co.velralio.hmp.sdk.image.generator;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <PRE>
 * Helper tool to convert text format between horizontal direction and vertical direction.
 * </PRE>
 */
public class TextFormatConverter {
    /**
     * These fields serve as case labels in the switch statements below, so each must stay final
     * with a constant initializer.
     */
    private final String logTag = "TextFormatConverter";
    private final String brTag = "<br/>";
    private final String boldOpenTag = "<b>";
    private final String italicOpenTag = "<i>";
    private final String underlineOpenTag = "<u>";
    private final String strikeOpenTag = "<strike>";
    private final String boldCloseTag = "</b>";
    private final String italicCloseTag = "</i>";
    private final String underlineCloseTag = "</u>";
    private final String strikeCloseTag = "</strike>";
    private final String fontCloseTag = "</font>";
    private final String fontOpenTag = "<font";
    private final String fontFaceTag = fontOpenTag + " face";
    private final String fontStyleTag = fontOpenTag + " style";
    /**
     * Tag checks use contains() on these joined strings, so a tag counts as known if it appears
     * anywhere inside them. "<b>" matches this way, while an opening font tag is tested separately
     * with startsWith.
     */
    private final String allStyleOpenTags = boldOpenTag + italicOpenTag + underlineOpenTag + strikeOpenTag;
    private final String allStyleCloseTags = boldCloseTag + italicCloseTag + underlineCloseTag + strikeCloseTag + fontCloseTag;
    private final String lineBreakTag = "<br>";
    private final String divOpenTag = "<div>";
    private final String spanCloseTag = "</span>";
    private final String divCloseTag = "</div>";
    private final String spanOpenTag = "<span";
    private final String fontFamilyProperty = "font-family";
    private final String fontSizeProperty = "font-size";
    private final String fontWeightProperty = "font-weight";
    private final String fontStyleProperty = "font-style";
    private final String textDecorationProperty = "text-decoration-line";
    private final String newline = "\n";
    private final String keyFont = "FONT";
    private final String keyFontSize = "FONT_SIZE";
    private final String keyBold = "BOLD";
    private final String keyItalic = "ITALIC";
    private final String keyUnderline = "UNDERLINE";
    private final String keyStrikethrough = "STRIKETHROUGH";
    /**
     * Used with replaceAll to strip leading and trailing whitespace, e.g. " font-size " becomes
     * "font-size".
     */
    private final String trimPattern = "^\\s*|\\s*$";
    private final Pattern digitsPattern = Pattern.compile("\\d+");
    private final Pattern quotedPattern = Pattern.compile("\"([^\"]*)\"");
    /**
     * Matches one tag, from '<' to the next '>'; the text between tags becomes node text.
     */
    private final Pattern tagPattern = Pattern.compile("<\\S*?[^>]*>");
    /**
     * Matches the first tag whose second character is not '/', i.e. the first opening tag.
     */
    private final Pattern openTagPattern = Pattern.compile("(<[^/]\\S*?[^>]*>)");
    /**
     * Matches the run of closing tags at the start of a string.
     */
    private final Pattern leadingCloseTagsPattern = Pattern.compile("^(?:</[^>]*>)+");
    /**
     * The group is greedy and runs to the last double quote in the tag, so the whole style value
     * is captured.
     */
    private final Pattern spanStylePattern = Pattern.compile("<span style=\"(.+)\"");
    private final Pattern wordPattern = Pattern.compile("\\S+");


    /**
     * Apply the properties of a Horizontal tag to a tree node.
     *
     * @param tag the tag of Horizontal text
     * @param node the node in a tree
     */
    private void applyHorTag(String tag, Node node) {
        // A font tag with " face" yields its first quoted value; any other font tag yields its
        // first run of digits, so `<font style="font-size:24px">` sets size "24". An empty value
        // leaves the node unchanged.
        if (tag.startsWith(fontOpenTag)) {
            String pattern;
            if (tag.contains(fontFaceTag)) {
                // font face
                Matcher matcher = quotedPattern.matcher(tag);
                pattern = matcher.find(0) && matcher.groupCount() >= 1 ? matcher.group(1) : null;
                if (!TextUtils.isEmpty(pattern)) {
                    node.setFontFace(pattern);
                }
            } else {
                // font size
                Matcher matcher = digitsPattern.matcher(tag);
                pattern = matcher.find(0) ? matcher.group() : null;
                if (!TextUtils.isEmpty(pattern)) {
                    node.setFontSize(pattern);
                }
            }
        } else {
            // Matching is exact and case-sensitive; any other tag leaves the node unstyled.
            switch (tag) {
            case boldOpenTag:       // b
                node.setBold(true);
                break;
            case italicOpenTag:     // i
                node.setItalic(true);
                break;
            case underlineOpenTag:  // u
                node.setUnderline(true);
                break;
            case strikeOpenTag:     // strike
                node.setStrikethrough(true);
                break;
            }
        }
    }

    /**
     * Apply the styles of a Vertical text node to a tree node.
     *
     * @param style the style of Vertical text
     * @param node the node in a tree
     */
    private void applyVerStyle(String style, Node node) {
        // Declarations are split on ';' and then ':'; any piece without exactly one ':' is
        // skipped. Example: `<span style="font-size: 24pt; font-weight: bold;">` gives size "24"
        // and bold.
        Matcher styleMatcher = spanStylePattern.matcher(style);
        if (styleMatcher.find() && styleMatcher.groupCount() >= 1) {
            String regex = styleMatcher.group(1);
            for (String str : regex.split(";")) {
                String[] types = str.split(":");
                if (types.length == 2) {
                    String key = types[0].replaceAll(trimPattern, "");
                    String value = types[1].replaceAll(trimPattern, "");
                    switch (key) {
                    case fontFamilyProperty:        // font face
                        if (!TextUtils.isEmpty(value)) {
                            node.setFontFace(value);
                        }
                        break;
                    case fontSizeProperty:          // font size
                        Matcher sizeMatcher = digitsPattern.matcher(value);
                        value = sizeMatcher.find(0) ? sizeMatcher.group() : null;
                        if (!TextUtils.isEmpty(value)) {
                            node.setFontSize(value);
                        }
                        break;
                    // The value is not read: any font-weight declaration sets bold.
                    case fontWeightProperty:        // bold
                        node.setBold(true);
                        break;
                    // Likewise, any font-style declaration sets italic.
                    case fontStyleProperty:         // italic
                        node.setItalic(true);
                        break;
                    case textDecorationProperty:    // underline, strike
                        // Each word is checked: "underline" sets underline and any other word sets
                        // strikethrough, so "line-through underline" sets both.
                        Matcher m = wordPattern.matcher(value);
                        while (m.find()) {
                            if (m.group().equalsIgnoreCase("underline")) {
                                node.setUnderline(true);
                            } else {
                                node.setStrikethrough(true);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Build Horizontal tags.
     *
     * @param node the current node in a parser tree
     * @return Horizontal tags as [openTags, closeTags]
     */
    private String[] buildHorTags(Node node) {
        // Attributes are emitted in insertion order, and close tags are prepended so they nest in
        // reverse. Bold then italic gives "<b><i>" and "</i></b>". Only a key's presence matters;
        // a value is written only for font and size.
        StringBuilder openTags = new StringBuilder();
        StringBuilder closeTags = new StringBuilder();
        LinkedHashMap<String, Object> map = node.getAttributes();
        for (Map.Entry<String, Object> en : map.entrySet()) {
            switch (en.getKey()) {
            case keyFont:
                openTags.append(fontFaceTag).append("=\"").append(en.getValue()).append("\">");
                closeTags.insert(0, fontCloseTag);
                break;
            case keyFontSize:
                // Size is written in px here and in pt by buildVerTags, with the number carried
                // over unchanged: 24pt becomes 24px, and back.
                openTags.append(fontStyleTag).append("=\"").append(fontSizeProperty).append(":").append(en.getValue()).append("px\">");
                closeTags.insert(0, fontCloseTag);
                break;
            case keyBold:
                openTags.append(boldOpenTag);
                closeTags.insert(0, boldCloseTag);
                break;
            case keyItalic:
                openTags.append(italicOpenTag);
                closeTags.insert(0, italicCloseTag);
                break;
            case keyUnderline:
                openTags.append(underlineOpenTag);
                closeTags.insert(0, underlineCloseTag);
                break;
            case keyStrikethrough:
                openTags.append(strikeOpenTag);
                closeTags.insert(0, strikeCloseTag);
                break;
            }
        }
        return new String[] { openTags.toString(), closeTags.toString() };
    }

    /**
     * Build Vertical tags.
     *
     * @param node the node in a parser tree
     * @param isLastNode true if the node is the last node
     * @return Vertical tags as [openTags, closeTags]
     */
    private String[] buildVerTags(Node node, boolean isLastNode) {
        // Each declaration is appended with a leading space, and the span opener later replaces
        // the first of these spaces.
        StringBuilder openTags = new StringBuilder();
        StringBuilder closeTags = new StringBuilder();
        LinkedHashMap<String, Object> map = node.getAttributes();
        for (Map.Entry<String, Object> en : map.entrySet()) {
            switch (en.getKey()) {
            case keyFont:
                openTags.append(" ").append(fontFamilyProperty).append(": ").append(en.getValue()).append(";");
                break;
            case keyFontSize:
                openTags.append(" ").append(fontSizeProperty).append(": ").append(en.getValue()).append("pt;");
                break;
            case keyBold:
                openTags.append(" ").append(fontWeightProperty).append(": bold;");
                break;
            case keyItalic:
                openTags.append(" ").append(fontStyleProperty).append(": italic;");
                break;
            case keyUnderline:
                // Underline is merged into an existing line-through declaration, giving
                // "text-decoration-line: line-through underline;".
                if (openTags.indexOf("line-through") != -1) {
                    openTags = new StringBuilder(openTags.toString().replace("line-through", "line-through underline"));
                } else {
                    openTags.append(" ").append(textDecorationProperty).append(": underline;");
                }
                break;
            case keyStrikethrough:
                if (openTags.indexOf(textDecorationProperty + ": underline") != -1) {
                    openTags = new StringBuilder(openTags.toString().replace(textDecorationProperty + ": underline", textDecorationProperty + ": underline line-through"));
                } else {
                    openTags.append(" ").append(textDecorationProperty).append(": line-through;");
                }
                break;
            }
        }
        String nodeText = node.getText();
        // A styled node wraps its text in one span. A childless last node with empty text gets
        // "<br>" so that the span is not left empty.
        if (openTags.length() != 0) {
            if (isLastNode && node.getChildren() == null && TextUtils.isEmpty(nodeText)) {
                nodeText = lineBreakTag;
            }
            // Replaces the leading space: " font-weight: bold;" becomes `<span style="font-weight:
            // bold;`.
            openTags.replace(0, 1, spanOpenTag + " style=\"");
            openTags.append("\">").append(nodeText);
            closeTags.append(spanCloseTag);
        } else {
            // An unstyled node with empty text always renders as "<br>", so an empty paragraph
            // still produces a line.
            openTags.append(TextUtils.isEmpty(nodeText) ? lineBreakTag : nodeText);
        }
        return new String[] { openTags.toString(), closeTags.toString() };
    }

    /**
     * Return the matched closing tag of a tag.
     *
     * @param tag the opening tag
     * @return the matched closing tag
     */
    private String closingTagFor(String tag) {
        // Maps an opening tag to the closing tag the parser expects next. Every font tag, whatever
        // its attributes, closes with "</font>". Any other tag gives null.
        switch (tag) {
        case boldOpenTag:
            return boldCloseTag;
        case italicOpenTag:
            return italicCloseTag;
        case underlineOpenTag:
            return underlineCloseTag;
        case strikeOpenTag:
            return strikeCloseTag;
        }
        if (tag.startsWith(fontOpenTag)) {
            return fontCloseTag;
        }
        return null;
    }

    /**
     * Join Horizontal text nodes to a complete text.
     *
     * @param nodes Horizontal text nodes
     * @param isLastBlock true if a node is in the last top-level div
     * @return the complete text
     */
    private String joinHorNodes(ArrayList<Node> nodes, boolean isLastBlock) {
        StringBuilder sb = new StringBuilder();
        // Only the last node of a block gets the trailing line break, and only when the block is
        // not the last one.
        for (int i = 0; i < nodes.size(); i++) {
            sb.append(horNodeToString(nodes.get(i), (i == nodes.size() - 1), isLastBlock));
        }
        return sb.toString();
    }

    /**
     * Join Vertical text nodes to a complete text.
     *
     * @param nodes Vertical text nodes
     * @return the complete text
     */
    private String joinVerNodes(ArrayList<Node> nodes) {
        StringBuilder sb = new StringBuilder();
        // The flag reaches buildVerTags as isLastNode for this node and for all of its
        // descendants.
        for (int i = 0; i < nodes.size(); i++) {
            sb.append(verNodeToString(nodes.get(i), (i == nodes.size() - 1)));
        }
        return sb.toString();
    }

    /**
     * Convert a Horizontal text node to text.
     *
     * @param node Horizontal node
     * @param isLastNode true if a node is the last in its group
     * @param isLastBlock true if the node is in the last top-level div
     * @return Horizontal text
     */
    private String horNodeToString(Node node, boolean isLastNode, boolean isLastBlock) {
        StringBuilder sb = new StringBuilder();
        // A one-element list lets the recursion in appendHorNode report back the offset just after
        // the last text written.
        ArrayList<Integer> order = new ArrayList<>();
        order.add(0);
        String closeTags = appendHorNode(node, sb, order);
        String lineBreak = isLastNode && !isLastBlock ? (brTag + newline) : "";
        if (sb.length() != 0) {
            // The break goes before the collected close tags, inside the formatting: bold "abc"
            // becomes "<b>abc<br/>\n</b>". convertTextFormat_h2v moves such leading close tags
            // back when it splits.
            sb.insert(order.get(0), lineBreak);
            sb.append(closeTags);
        } else {
            // Here sb is empty, so the node text is empty and only the line break is added.
            String nodeText = node.getText();
            sb.append(TextUtils.isEmpty(nodeText) ? "" : nodeText).append(lineBreak);
        }
        return sb.toString();
    }

    /**
     * Convert a Vertical text node to text.
     *
     * @param node Vertical node
     * @param isLastBlock true if the node is in the last top-level div
     * @return Vertical text
     */
    private String verNodeToString(Node node, boolean isLastBlock) {
        StringBuilder sb = new StringBuilder();
        String closeTags = appendVerNode(node, isLastBlock, sb);
        sb.append(closeTags);
        return sb.toString();
    }

    /**
     * Parse the Horizontal text and nest the nodes into a tree.
     *
     * @param html the Horizontal text
     * @return a list of tree nodes
     */
    private ArrayList<Node> parseHorText(String html) {
        // Newlines are dropped before matching, because paragraphs have already been split by the
        // caller.
        html = html.replaceAll(newline, "");
        ArrayList<Node> result = new ArrayList<>();
        Matcher matcher = tagPattern.matcher(html);
        // opposing turns true when a <u> opens and similar when a <strike> opens. Each resets on
        // its own close tag, whatever the nesting depth.
        boolean opposing = false;
        boolean similar = false;
        ArrayList<Node> openNodes = new ArrayList<>();
        ArrayList<String> openTags = new ArrayList<>();
        Node node;
        // After each tag the string is cut past it and the matcher is rebuilt, so startPos is
        // always the length of the text before this tag.
        while (matcher.find()) {
            String str = matcher.group();
            int startPos = matcher.start();
            if (startPos != 0) {
                // Text before a tag becomes a top-level node, fills an empty childless open node,
                // or is added as a child text node of the innermost open node.
                String tempText = html.substring(0, startPos);
                if (openNodes.isEmpty()) {
                    node = new Node();
                    node.setText(tempText);
                    result.add(node);
                } else {
                    node = openNodes.get(openNodes.size() - 1);
                    if (TextUtils.isEmpty(node.getText()) && node.getChildren() == null) {
                        node.setText(tempText);
                    } else {
                        Node textNode = new Node();
                        textNode.setText(tempText);
                        node.addChild(textNode);
                    }
                }
            }
            // openTags holds the closing tag each open node expects. A close tag that matches the
            // innermost one pops it. A mismatched close leaves that node open, so the parse
            // returns null at the end.
            if (allStyleCloseTags.contains(str)) {
                // close tag
                if (underlineCloseTag.equalsIgnoreCase(str)) {
                    opposing = false;
                }
                if (strikeCloseTag.equalsIgnoreCase(str)) {
                    similar = false;
                }
                boolean match = false;
                if (!openTags.isEmpty()) {
                    int tagIndex = openTags.size() - 1;
                    // replaceFirst treats str as a regex; the close tags here contain no regex
                    // metacharacters.
                    String leftTags = openTags.get(tagIndex).replaceFirst(str, "");
                    if (TextUtils.isEmpty(leftTags)) {
                        openTags.remove(tagIndex);
                        match = true;
                    } else {
                        openTags.set(tagIndex, leftTags);
                    }
                }
                // A close tag with nothing open is ignored. A node is attached to its parent only
                // when it closes, so it follows any text the parent gathered before it.
                if (openTags.isEmpty() || match) {
                    if (!openNodes.isEmpty()) {
                        node = openNodes.get(openNodes.size() - 1);
                        if (openNodes.size() > 1) {
                            openNodes.get(openNodes.size() - 2).addChild(node);
                        } else {
                            result.add(node);
                        }
                        openNodes.remove(node);
                    }
                }
            } else if (allStyleOpenTags.contains(str) || str.startsWith(fontOpenTag)) {
                // open tag
                node = new Node();
                applyHorTag(str, node);
                // A <u> opened inside a <strike> also gets strikethrough, and a <strike> inside a
                // <u> also gets underline, so the inner node carries both decorations itself.
                if (node.underline) {
                    if (similar) {
                        node.setStrikethrough(true);
                    }
                    opposing = true;
                }
                if (node.strikethrough) {
                    if (opposing) {
                        node.setUnderline(true);
                    }
                    similar = true;
                }
                openNodes.add(node);
                openTags.add(closingTagFor(str));
            } else {
                // Any other tag fails the parse, including a "<br/>" that was not followed by a
                // newline.
                Log.e(logTag, "parseHorTextToNodeList() - error: horText is invalid.");
                return null;
            }
            html = html.substring(matcher.end());
            matcher = tagPattern.matcher(html);
        }
        if (!openNodes.isEmpty()) {
            Log.e(logTag, "parseHorTextToNodeList() - error: horText is invalid.");
            return null;
        }
        // Trailing text becomes the last node. Input with no tags, even empty input, still yields
        // one node, so a non-null result is never empty.
        if (result.isEmpty() || !TextUtils.isEmpty(html)) {
            node = new Node();
            node.setText(html);
            result.add(node);
        }
        return result;
    }

    /**
     * Parse the Vertical text and nest the nodes into a tree.
     *
     * @param html the Vertical text
     * @return a list of tree nodes
     */
    private ArrayList<Node> parseVerText(String html) {
        // Same scheme as parseHorText but for span tags only. "<br>" is skipped, and any other
        // tag, such as a div, fails the parse.
        html = html.replaceAll(newline, "");
        ArrayList<Node> result = new ArrayList<>();
        Matcher matcher = tagPattern.matcher(html);
        ArrayList<Node> openNodes = new ArrayList<>();
        Node node;
        while (matcher.find()) {
            String str = matcher.group();
            int startPos = matcher.start();
            if (startPos != 0) {
                String tempText = html.substring(0, startPos);
                if (openNodes.isEmpty()) {
                    node = new Node();
                    node.setText(tempText);
                    result.add(node);
                } else {
                    node = openNodes.get(openNodes.size() - 1);
                    if (TextUtils.isEmpty(node.getText()) && node.getChildren() == null) {
                        node.setText(tempText);
                    } else {
                        Node textNode = new Node();
                        textNode.setText(tempText);
                        node.addChild(textNode);
                    }
                }
            }
            // A "</span>" with nothing open is ignored; otherwise the innermost span closes and is
            // attached to its parent or to the result.
            if (spanCloseTag.equalsIgnoreCase(str)) {
                // </span>
                if (!openNodes.isEmpty()) {
                    node = openNodes.get(openNodes.size() - 1);
                    if (openNodes.size() > 1) {
                        openNodes.get(openNodes.size() - 2).addChild(node);
                    } else {
                        result.add(node);
                    }
                    openNodes.remove(node);
                }
            } else if (str.startsWith(spanOpenTag)) {
                // <span >
                node = new Node();
                applyVerStyle(str, node);
                openNodes.add(node);
            } else if (str.equalsIgnoreCase(lineBreakTag)) {
                // <br>
            } else {
                Log.e(logTag, "parseVerTextToNodeList() - error: verText is invalid.");
                return null;
            }
            html = html.substring(matcher.end());
            matcher = tagPattern.matcher(html);
        }
        if (!openNodes.isEmpty()) {
            Log.e(logTag, "parseVerTextToNodeList() - error: verText is invalid.");
            return null;
        }
        if (result.isEmpty() || !TextUtils.isEmpty(html)) {
            node = new Node();
            node.setText(html);
            result.add(node);
        }
        return result;
    }

    /**
     * Append a Horizontal text node and its child nodes to a string builder.
     *
     * @param node tree node
     * @param sb a string builder
     * @param order the node index while appending a node
     * @return the tags to close the node
     */
    private String appendHorNode(Node node, StringBuilder sb, ArrayList<Integer> order) {
        // Writes this node's open tags and text, then each child recursively. The caller appends
        // the returned close tags after the children.
        String[] tags = buildHorTags(node);
        String openTags = tags[0];
        String closeTags = tags[1];
        sb.append(openTags);
        sb.append(node.getText());
        // Each node overwrites this in turn, so after the recursion it holds the offset after the
        // last node's text and before any close tags.
        order.set(0, sb.length());
        ArrayList<Node> children = node.getChildren();
        if (children != null) {
            for (Node child : children) {
                if (child != null) {
                    sb.append(appendHorNode(child, sb, order));
                }
            }
        }
        return closeTags;
    }

    /**
     * Append a Vertical text node and its child nodes to a string builder.
     *
     * @param node tree node
     * @param isLastBlock true if the node is in the last top-level div
     * @param sb a string builder
     * @return the tags to close the node
     */
    private String appendVerNode(Node node, boolean isLastBlock, StringBuilder sb) {
        // Same recursion as appendHorNode; the node text is already inside the open tags from
        // buildVerTags.
        String[] tags = buildVerTags(node, isLastBlock);
        String openTags = tags[0];
        String closeTags = tags[1];
        sb.append(openTags);
        ArrayList<Node> children = node.getChildren();
        if (children != null) {
            for (Node child : children) {
                if (child != null) {
                    sb.append(appendVerNode(child, isLastBlock, sb));
                }
            }
        }
        return closeTags;
    }

    /**
     * Convert the text format from Horizontal to Vertical.
     *
     * @param horText Horizontal text for conversion
     * @return Vertical text
     */
    public String convertTextFormat_h2v(String horText) {
        // Each piece is one paragraph. String.split drops trailing empty pieces, so a final
        // "<br/>\n" adds no empty paragraph.
        String[] horTextArray = horText.split(brTag + newline);
        StringBuilder sb = new StringBuilder();
        int index = 0;
        while (index < horTextArray.length) {
            String resultText;
            if (index + 1 < horTextArray.length) {
                String htmlParagraph1 = horTextArray[index];
                String htmlParagraph2 = horTextArray[index + 1];
                // A piece that starts with a close tag holds closes for the previous paragraph,
                // because horNodeToString puts the break before them. The run of close tags at its
                // start is moved back: "<b>abc" and "</b>x<i>y</i>" become "<b>abc</b>" and
                // "x<i>y</i>".
                if (htmlParagraph2.startsWith("</")) {
                    Matcher matcher = leadingCloseTagsPattern.matcher(htmlParagraph2);
                    if (matcher.find()) {
                        int startPos = matcher.end();
                        if (startPos != 0) {
                            htmlParagraph1 = htmlParagraph1 + htmlParagraph2.substring(0, startPos);
                            htmlParagraph2 = htmlParagraph2.substring(startPos);
                            // Written back so that the parse below sees the adjusted pieces.
                            horTextArray[index] = htmlParagraph1;
                            horTextArray[index + 1] = htmlParagraph2;
                        }
                    } else {
                        // With no complete close tag, the whole piece is moved back and the next
                        // paragraph is left empty.
                        htmlParagraph1 = htmlParagraph1 + htmlParagraph2;
                        horTextArray[index] = htmlParagraph1;
                        horTextArray[index + 1] = "";
                    }
                }
            }
            ArrayList<Node> nodes = parseHorText(horTextArray[index]);
            if (nodes == null) {
                Log.w(logTag, "hTextToVText() - warning: parse horizontal text failed.");
                return null;
            }
            resultText = joinVerNodes(nodes);
            if (TextUtils.isEmpty(resultText)) {
                break;
            }
            // The first paragraph is written bare and the rest are wrapped in divs, so "a<br/>\nb"
            // becomes "a<div>b</div>". A first paragraph that renders only as "<br>" is wrapped
            // too.
            if (index == 0 && !resultText.equals(lineBreakTag)) {
                sb.append(resultText);
            } else {
                sb.append(divOpenTag).append(resultText).append(divCloseTag);
            }
            index++;
        }
        if (sb.length() != 0) {
            return sb.toString();
        }
        Log.w(logTag, "hTextToVText() - warning: convert failed.");
        return null;
    }

    /**
     * Convert the text format from Vertical to Horizontal.
     *
     * @param verText Vertical text for conversion
     * @return Horizontal text
     */
    public String convertTextFormat_v2h(String verText) {
        // Reverses the h2v layout: close divs are dropped and the text is split on "<div>".
        // "a<div>b</div>" gives blocks "a" and "b" and the result "a<br/>\nb".
        verText = verText.replaceAll(divCloseTag, "");
        String[] verTextArray = verText.split(divOpenTag);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < verTextArray.length; index++) {
            // Empty pieces, such as the one before a leading "<div>", are skipped; the last-block
            // flag still uses the array index.
            if (!TextUtils.isEmpty(verTextArray[index])) {
                String htmlParagraph = verTextArray[index];
                boolean b = index == verTextArray.length - 1;
                ArrayList<Node> nodes = parseVerText(htmlParagraph);
                if (nodes == null) {
                    Log.w(logTag, "vTextToHText() - warning: parse vertical text failed.");
                    return null;
                }
                sb.append(joinHorNodes(nodes, b));
            }
        }
        if (sb.length() != 0) {
            return sb.toString();
        }
        Log.w(logTag, "vTextToHText() - warning: convert failed.");
        return null;
    }


    /**
     * Each setter updates both a field and the attributes map, and the map's insertion order
     * decides tag order in buildHorTags and buildVerTags. Only underline and strikethrough are
     * read as fields, by parseHorText.
     */
    private class Node {
        private final LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();
        private String text = "";
        private String fontFace;
        private String fontSize;
        private boolean bold = false;
        private boolean italic = false;
        private boolean underline = false;
        private boolean strikethrough = false;
        private ArrayList<Node> children = null;

        /**
         * Add a node to its children.
         *
         * @param node a Node object
         */
        void addChild(Node node) {
            // A null node is ignored. children stays null until the first child is added, and
            // callers test for null to mean "no children".
            if (node == null) {
                return;
            }
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(node);
        }

        /**
         * Get tag attributes.
         *
         * @return tag attributes
         */
        LinkedHashMap<String, Object> getAttributes() {
            return attributes;
        }

        /**
         * Get node children.
         *
         * @return node children
         */
        ArrayList<Node> getChildren() {
            return children;
        }

        /**
         * Get node text.
         *
         * @return node text
         */
        String getText() {
            return text;
        }

        /**
         * Set bold status to a tag attribute.
         *
         * @param isBold true if bold
         */
        void setBold(boolean isBold) {
            bold = isBold;
            // Removing the key before putting it moves it to the end of the insertion order, so
            // the most recently set attribute is emitted last. Every setter does the same.
            if (attributes.get(keyBold) != null) {
                attributes.remove(keyBold);
            }
            attributes.put(keyBold, isBold);
        }

        /**
         * Set font face to a tag attribute.
         *
         * @param fontFace the font face
         */
        void setFontFace(String fontFace) {
            // Null becomes "", which is still stored and emitted as a font attribute.
            if (fontFace == null) {
                fontFace = "";
            }
            this.fontFace = fontFace;
            if (attributes.get(keyFont) != null) {
                attributes.remove(keyFont);
            }
            attributes.put(keyFont, fontFace);
        }

        /**
         * Set font size to a tag attribute.
         *
         * @param fontSize the font size
         */
        void setFontSize(String fontSize) {
            if (fontSize == null) {
                fontSize = "";
            }
            this.fontSize = fontSize;
            if (attributes.get(keyFontSize) != null) {
                attributes.remove(keyFontSize);
            }
            attributes.put(keyFontSize, fontSize);
        }

        /**
         * Set italic status to a tag attribute.
         *
         * @param isItalic true if italic
         */
        void setItalic(boolean isItalic) {
            italic = isItalic;
            if (attributes.get(keyItalic) != null) {
                attributes.remove(keyItalic);
            }
            attributes.put(keyItalic, isItalic);
        }

        /**
         * Set strikethrough status to a tag attribute.
         *
         * @param isStrikethrough true if strikethrough
         */
        void setStrikethrough(boolean isStrikethrough) {
            strikethrough = isStrikethrough;
            if (attributes.get(keyStrikethrough) != null) {
                attributes.remove(keyStrikethrough);
            }
            attributes.put(keyStrikethrough, isStrikethrough);
        }

        /**
         * Set node text.
         *
         * @param nodeText node text
         */
        void setText(String nodeText) {
            text = nodeText == null ? "" : nodeText;
        }

        /**
         * Set underline status to a tag attribute.
         *
         * @param isUnderline true if underline
         */
        void setUnderline(boolean isUnderline) {
            underline = isUnderline;
            if (attributes.get(keyUnderline) != null) {
                attributes.remove(keyUnderline);
            }
            attributes.put(keyUnderline, isUnderline);
        }
    }

}
