package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public final class HasAttribute extends Evaluator {
    private String key;

    public HasAttribute(String str) {
        key = str;
    }

    /**
     * Matches when element2 has the key attribute, whatever its value.
     */
    @Override
    public final boolean matches(Element element, Element element2) {
        return element2.hasAttr(key);
    }

    @Override
    public final String toString() {
        return String.format("[%s]", new Object[]{key});
    }
}
