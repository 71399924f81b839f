/*
 * Wraps a List of jsoup Elements and forwards each List method to it. It adds element helpers:
 * reading the first value of an attribute, emptying every element, deep-copying the list, and
 * printing it as joined outer HTML. The list passed to the second constructor is kept as is, so
 * changes made through this object show up in the caller's list, and the reverse.
 */
package app.select;

import org.jsoup.nodes.Element;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ElementList implements Cloneable, List<Element> {
    private List<Element> items;

    public ElementList() {
        items = new ArrayList<>();
    }

    /**
     * Keeps the given list itself without copying it, so this object and the caller share one
     * list.
     */
    public ElementList(List<Element> list) {
        items = list;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size()-1, unlike first(), which
     * returns null on an empty list.
     */
    public final Element elementAt(int index) {
        return items.get(index);
    }

    /**
     * Empties each element (removes its child nodes) and returns this, so calls can be chained.
     */
    public final ElementList reset() {
        // Each element keeps its attributes and stays in this list; only its child nodes are
        // removed.
        for (Element element : items) {
            element.empty();
        }
        return this;
    }

    /**
     * Scans in list order and returns the value from the first element that has attrName. It
     * returns an empty string when no element has it or the list is empty, so a missing attribute
     * reads the same as an empty one.
     */
    public final String attrValue(String attrName) {
        for (Element element : items) {
            if (element.hasAttr(attrName)) {
                return element.attr(attrName);
            }
        }
        return "";
    }

    public final boolean addElement(Element element) {
        return items.add(element);
    }

    @Override
    public final void add(int i, Element element) {
        items.add(i, element);
    }

    @Override
    public final boolean add(Element element) {
        // Routes through addElement, so both single-element add paths end in the same call.
        return addElement(element);
    }

    @Override
    public final boolean addAll(int i, Collection<? extends Element> collection) {
        return items.addAll(i, collection);
    }

    @Override
    public final boolean addAll(Collection<? extends Element> collection) {
        return items.addAll(collection);
    }

    public final Element first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    /**
     * Makes a deep copy: each Element is cloned with its subtree into a fresh ArrayList, so
     * editing the copy leaves the originals untouched. The copy is backed by an ArrayList whatever
     * list this object wraps.
     */
    @Override
    public final Object clone() {
        List<Element> newItems = new ArrayList<>();
        for (Element element : items) {
            newItems.add(element.clone());
        }
        return new ElementList(newItems);
    }

    @Override
    public final boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public final boolean equals(Object o) {
        return items.equals(o);
    }

    @Override
    public final Element get(int i) {
        return elementAt(i);
    }

    @Override
    public final int hashCode() {
        return items.hashCode();
    }

    @Override
    public final int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final Iterator<Element> iterator() {
        return items.iterator();
    }

    @Override
    public final int lastIndexOf(Object o) {
        return items.lastIndexOf(o);
    }

    @Override
    public final ListIterator<Element> listIterator() {
        return items.listIterator();
    }

    @Override
    public final ListIterator<Element> listIterator(int i) {
        return items.listIterator(i);
    }

    @Override
    public final Element remove(int i) {
        return items.remove(i);
    }

    @Override
    public final boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    @Override
    public final Element set(int i, Element element) {
        return items.set(i, element);
    }

    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Returns a view backed by the wrapped list, so changes made through it change this list.
     */
    @Override
    public final List<Element> subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }

    @Override
    public final Object[] toArray() {
        return items.toArray();
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    /**
     * Joins each element's outerHtml with a newline between entries and none after the last, e.g.
     * two elements give "A\nB"; an empty list gives an empty string.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for (Element element : items) {
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(element.outerHtml());
        }
        return sb.toString();
    }
}
