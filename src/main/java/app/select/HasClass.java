package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

public final class HasClass extends Evaluator {
    private String className;

    public HasClass(String className) {
        this.className = className;
    }

    /**
     * Delegates the class test to hasClass on element. toString gives the selector form, e.g.
     * ".warm".
     */
    @Override
    public final boolean matches(Element root, Element element) {
        return element.hasClass(className);
    }

    @Override
    public final String toString() {
        return String.format(".%s", className);
    }
}
