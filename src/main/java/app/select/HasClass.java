package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public final class HasClass extends Evaluator {
    private String className;

    public HasClass(String str) {
        className = str;
    }

    /**
     * Delegates the class test to hasClass on element2. toString gives the selector form, e.g.
     * ".warm".
     */
    @Override
    public final boolean matches(Element element, Element element2) {
        return element2.hasClass(className);
    }

    @Override
    public final String toString() {
        return String.format(".%s", new Object[]{className});
    }
}
