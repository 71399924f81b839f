package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public final class AttributeKeyPrefix extends Evaluator {
    private String prefix;

    public AttributeKeyPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Matches if any attribute key of element starts with prefix. An empty prefix matches any
     * element with at least one attribute.
     */
    @Override
    public final boolean matches(Element root, Element element) {
        for (org.jsoup.nodes.Attribute attribute : element.attributes().asList()) {
            if (attribute.getKey().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return String.format("[^%s]", prefix);
    }
}
