package dice.tree.structure;

/**
 * Splits on attribute attr. For a flagged (categorical) attribute the value is the child index;
 * otherwise child 0 takes a missing value, child 1 values at or below split and child 2 the rest.
 */
public class InnerNode extends Node {

    public int attr;
    public double split;
    public Node[] children;

    public InnerNode(int attr, double split, Node... children) {
        this.attr = attr;
        this.split = split;
        this.children = children;
    }

    /**
     * Returns null when there is no child at that index.
     */
    public Node getChild(int index) {
        // An index out of range, such as a category value with no child, gives null instead of an
        // exception. Callers must check for it.
        if (index < 0 || index >= children.length) {
            return null;
        }
        return children[index];
    }
}
