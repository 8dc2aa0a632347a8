package dice.tree.structure;

/**
 * A leaf: its value v, the number of training samples it holds, and its class distribution
 * (dist[i] is the share of class distIndex[i]).
 */
public class Leaf extends Node {

    public double v;
    public int size;
    public int[] distIndex;
    public double[] dist;

    /**
     * The arrays are stored as given, not copied. Both are read with the same index i.
     */
    public Leaf(double v, int size, int[] distIndex, double[] dist) {
        this.v = v;
        this.size = size;
        this.distIndex = distIndex;
        this.dist = dist;
    }
}
