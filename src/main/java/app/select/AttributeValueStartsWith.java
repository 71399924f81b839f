/*
 * Matches when the key attribute exists and its lowercased value starts with value as given, e.g.
 * value "ab" matches attribute "ABC".
 */
package app.select;

import org.jsoup.nodes.Element;

public final class AttributeValueStartsWith extends KeyValueEvaluator {
    public AttributeValueStartsWith(String key, String value) {
        super(key, value);
    }

    @Override
    public final boolean matches(Element root, Element element) {
        return element.hasAttr(key) && element.attr(key).toLowerCase().startsWith(value);
    }

    @Override
    public final String toString() {
        return String.format("[%s^=%s]", key, value);
    }
}
