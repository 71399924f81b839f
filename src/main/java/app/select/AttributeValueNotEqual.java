package app.select;

import org.jsoup.nodes.Element;

public final class AttributeValueNotEqual extends KeyValueEvaluator {
    public AttributeValueNotEqual(String str, String str2) {
        super(str, str2);
    }

    /**
     * Unlike the other key/value evaluators, there is no hasAttr check. A missing key is compared
     * using whatever attr returns.
     */
    @Override
    public final boolean matches(Element element, Element element2) {
        return !value.equalsIgnoreCase(element2.attr(key));
    }

    @Override
    public final String toString() {
        return String.format("[%s!=%s]", new Object[]{key, value});
    }
}
