package app.select;

import org.jsoup.nodes.Element;

public final class AttributeValueContaining extends KeyValueEvaluator {
    public AttributeValueContaining(String str, String str2) {
        super(str, str2);
    }

    /**
     * Only the attribute value is lower-cased here, so value must already be lower case to match.
     */
    @Override
    public final boolean matches(Element element, Element element2) {
        return element2.hasAttr(key) && element2.attr(key).toLowerCase().contains(value);
    }

    @Override
    public final String toString() {
        return String.format("[%s*=%s]", new Object[]{key, value});
    }
}
