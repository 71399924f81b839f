package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;
import java.util.regex.Pattern;

public final class AttributeRegexMatch extends Evaluator {
    String key;
    Pattern pattern;

    public AttributeRegexMatch(String str, Pattern pattern2) {
        // The key is trimmed and lower-cased once here, so matches() looks up the normalised key.
        key = str.trim().toLowerCase();
        pattern = pattern2;
    }

    @Override
    public final boolean matches(Element element, Element element2) {
        // find() accepts a match anywhere in the value. Anchor the pattern with ^ and $ to require
        // the whole value.
        return element2.hasAttr(key) && pattern.matcher(element2.attr(key)).find();
    }

    @Override
    public final String toString() {
        return String.format("[%s~=%s]", new Object[]{key, pattern.toString()});
    }
}
