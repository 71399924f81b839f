/*
 * Tests the app.select evaluators, ElementList and NodeTraverser on small jsoup documents. The ids
 * helper runs an evaluator over the shared DOC body and renders each match as its tag name
 * followed by its title, if it has one. For example, "pSun" is a p whose title is Sun. Each test
 * compares these joined strings, or the selector text each evaluator prints, with a fixed
 * expectation.
 */
package app.select;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;
import org.junit.Test;

public class SelectTest {
    /**
     * Parsed once and shared by every test, so no test may change it. Selecting from body also
     * checks body itself, which is why "body" shows up in the AttributeValueNotEqual result.
     */
    static final Document DOC = Jsoup.parse("<div id=a class='warm box'><p data-x='Hello World' title=Sun>one</p>"
            + "<p title=moon>two</p><span>three</span></div>");

    static String ids(Evaluator evaluator) {
        StringBuilder sb = new StringBuilder();
        for (Element e : DOC.body().select(evaluator)) {
            // An element without a title adds only its tag name, so the div shows as "div" and the
            // span as "span".
            sb.append(e.tagName()).append(e.hasAttr("title") ? e.attr("title") : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void evaluatorsMatchAndPrintTheirSelectors() {
        assertEquals("pSun pmoon", ids(new AttributeKeyPrefix("ti")));
        // An empty prefix matches any element with at least one attribute: the div (id, class) and
        // both p elements, but not body or span.
        assertEquals("div pSun pmoon", ids(new AttributeKeyPrefix("")));
        // The padded, upper-case key is still expected to find data-x, and the pattern "o W" is
        // expected to be found inside "Hello World".
        assertEquals("pSun", ids(new AttributeRegexMatch(" DATA-X ", Pattern.compile("o W"))));
        assertEquals("pSun", ids(new AttributeValueContaining("data-x", "LO wor")));
        assertEquals("pSun", ids(new AttributeValueStartsWith("title", "SU")));
        assertEquals("pmoon", ids(new AttributeValueEndsWith("title", "OON")));
        assertEquals("pSun", ids(new AttributeValueEqualIgnoreCase("title", "sun")));
        // Elements with no title count as not equal, so body, div and span match. The p titled Sun
        // is left out because "Sun" equals "SUN" when case is ignored.
        assertEquals("body div pmoon span", ids(new AttributeValueNotEqual("title", "SUN")));
        assertEquals("pSun", ids(new HasAttribute("data-x")));
        assertEquals("div", ids(new HasClass("warm")));

        // The printed keys and values come out lower-case: "K","V" prints as [k*=v] and "DATA-X"
        // as data-x. The regex prints exactly as it was compiled.
        assertEquals("[^ti] [data-x~=o W] [k*=v] [k^=v] [k$=v] [k=v] [k!=v] [k] .warm",
                String.join(" ", new AttributeKeyPrefix("ti").toString(),
                        new AttributeRegexMatch("DATA-X", Pattern.compile("o W")).toString(),
                        new AttributeValueContaining("K", "V").toString(), new AttributeValueStartsWith("k", "v").toString(),
                        new AttributeValueEndsWith("k", "v").toString(), new AttributeValueEqualIgnoreCase("k", "v").toString(),
                        new AttributeValueNotEqual("k", "v").toString(), new HasAttribute("k").toString(),
                        new HasClass("warm").toString()));
    }

    @Test
    public void elementListHelpers() {
        // An empty list gives null from first() and does not throw.
        assertNull(new ElementList().first());
        List<Element> backing = new ArrayList<>(Jsoup.parse("<b>x</b><i title=t>y</i>").body().children());
        ElementList list = new ElementList(backing);
        // The first element, b, has no title, so "t" can only come from the i element.
        assertEquals("t", list.attrValue("title"));
        assertEquals("", list.attrValue("href"));
        // Each element's outer HTML, joined by a newline.
        assertEquals("<b>x</b>\n<i title=\"t\">y</i>", list.toString());

        ElementList copy = (ElementList) list.clone();
        copy.first().text("changed");
        // The clone copies its elements deeply, so editing the copy's first element leaves the
        // original's text "x".
        assertEquals("x", list.first().text());

        // The list is expected to wrap the backing list rather than copy it, so this removal shows
        // up in size().
        backing.remove(1);
        assertEquals(1, list.size());
        assertSame(list, list.reset());
        // After reset(), the remaining b is expected to print without its text.
        assertEquals("<b></b>", list.toString());
    }

    @Test
    public void traverserWalksDepthFirstInsideTheRootOnly() {
        // The root is the div, so the span after it must never be visited.
        Element root = Jsoup.parse("<div><p><b>x</b></p><i></i></div><span>next</span>").body().child(0);
        StringBuilder walk = new StringBuilder();
        new NodeTraverser(new NodeVisitor() {
            public void head(Node node, int depth) {
                walk.append('+').append(node.nodeName()).append(depth);
            }

            public void tail(Node node, int depth) {
                walk.append('-').append(node.nodeName()).append(depth);
            }
        }).traverse(root);
        // Head and tail events nest for every node, with depths counted from the root at 0, and
        // the text inside b sits at depth 3.
        assertEquals("+div0+p1+b2+#text3-#text3-b2-p1+i1-i1-div0", walk.toString());
    }
}
