/*
 * Matches when the key attribute exists and equals value with case ignored on both sides, e.g.
 * value "Left" matches attribute "LEFT".
 */
package app.select;

import org.jsoup.nodes.Element;

public final class AttributeValueEqualIgnoreCase extends KeyValueEvaluator {
    public AttributeValueEqualIgnoreCase(String key, String value) {
        super(key, value);
    }

    @Override
    public final boolean matches(Element root, Element element) {
        return element.hasAttr(key) && value.equalsIgnoreCase(element.attr(key));
    }

    @Override
    public final String toString() {
        return String.format("[%s=%s]", key, value);
    }
}
