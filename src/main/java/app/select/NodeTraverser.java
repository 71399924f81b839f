/*
 * Walks a jsoup node tree depth-first without recursion. The visitor's head is called when a node
 * is entered and tail when it is left, each with the node's depth below the start node, where root
 * is at depth 0.
 */
package app.select;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class NodeTraverser {
    private NodeVisitor visitor;

    public NodeTraverser(NodeVisitor nodeVisitor) {
        visitor = nodeVisitor;
    }

    // Non-recursive depth-first walk: head() on entering a node, tail() on leaving it.
    public final void traverse(Node root) {
        int depth = 0;
        Node node = root;
        while (node != null) {
            visitor.head(node, depth);
            if (node.childNodes().size() > 0) {
                node = node.firstChild();
                depth++;
            } else {
                // Climbs out of finished subtrees: each node with no next sibling gets its tail
                // call, then its parent is taken. The depth > 0 test stops the climb at the root's
                // level.
                while (node.nextSibling() == null && depth > 0) {
                    visitor.tail(node, depth);
                    node = node.parent();
                    depth--;
                }
                visitor.tail(node, depth);
                // Ending at root keeps the walk inside root's subtree, so root's own siblings are
                // never visited; a childless root gets head and then tail at depth 0, and the loop
                // ends.
                if (node == root) {
                    break;
                }
                node = node.nextSibling();
            }
        }
    }
}
