/*
 * Matches an element when it has the key attribute and the pattern is found anywhere in the value,
 * not only as a whole-value match; the key is trimmed and lowercased on construction.
 */
package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;
import java.util.regex.Pattern;

public final class AttributeRegexMatch extends Evaluator {
    String key;
    Pattern pattern;

    public AttributeRegexMatch(String key, Pattern pattern) {
        this.key = key.trim().toLowerCase();
        this.pattern = pattern;
    }

    @Override
    public final boolean matches(Element root, Element element) {
        return element.hasAttr(key) && pattern.matcher(element.attr(key)).find();
    }

    @Override
    public final String toString() {
        return String.format("[%s~=%s]", key, pattern.toString());
    }
}
