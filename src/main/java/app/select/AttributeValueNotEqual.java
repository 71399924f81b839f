/*
 * Matches elements whose key attribute differs from value with case ignored. There is no hasAttr
 * test, so an element without the attribute is judged on what attr returns.
 */
package app.select;

import org.jsoup.nodes.Element;

public final class AttributeValueNotEqual extends KeyValueEvaluator {
    public AttributeValueNotEqual(String key, String value) {
        super(key, value);
    }

    @Override
    public final boolean matches(Element root, Element element) {
        return !value.equalsIgnoreCase(element.attr(key));
    }

    @Override
    public final String toString() {
        return String.format("[%s!=%s]", key, value);
    }
}
