package app.select;

import org.jsoup.select.Evaluator;

/**
 * Base of the evaluators that test an attribute's value. Key and value are trimmed and
 * lower-cased once here, so the subclasses compare against a lower-case value.
 */
public abstract class KeyValueEvaluator extends Evaluator {
    String key;
    String value;

    public KeyValueEvaluator(String key, String value) {
        this.key = key.trim().toLowerCase();
        this.value = value.trim().toLowerCase();
    }
}
