package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public final class HasAttribute extends Evaluator {
    private String key;

    public HasAttribute(String key) {
        this.key = key;
    }

    /**
     * Matches when element has the key attribute, whatever its value.
     */
    @Override
    public final boolean matches(Element root, Element element) {
        return element.hasAttr(key);
    }

    @Override
    public final String toString() {
        return String.format("[%s]", key);
    }
}
