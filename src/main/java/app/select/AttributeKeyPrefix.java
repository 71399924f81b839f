package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public final class AttributeKeyPrefix extends Evaluator {
    private String prefix;

    public AttributeKeyPrefix(String str) {
        prefix = str;
    }

    /**
     * Matches if any attribute key of element2 starts with prefix. An empty prefix matches any
     * element with at least one attribute.
     */
    @Override
    public final boolean matches(Element element, Element element2) {
        for (org.jsoup.nodes.Attribute key : element2.attributes().asList()) {
            if (key.getKey().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return String.format("[^%s]", new Object[]{prefix});
    }
}
