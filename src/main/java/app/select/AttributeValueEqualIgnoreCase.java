package app.select;

import org.jsoup.nodes.Element;

public final class AttributeValueEqualIgnoreCase extends KeyValueEvaluator {
    public AttributeValueEqualIgnoreCase(String str, String str2) {
        super(str, str2);
    }

    /**
     * Needs the key to be present, then compares the whole value without regard to case.
     */
    @Override
    public final boolean matches(Element element, Element element2) {
        return element2.hasAttr(key) && value.equalsIgnoreCase(element2.attr(key));
    }

    @Override
    public final String toString() {
        return String.format("[%s=%s]", new Object[]{key, value});
    }
}
