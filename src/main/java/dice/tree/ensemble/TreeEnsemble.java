/*
 * Averages the predictions of an array of decision trees for one data point. For each tree, the
 * point is routed from the root down through the inner nodes, and the node where descent stops
 * supplies a mean value and a sparse distribution keyed by integer index. If descent ends at a
 * leaf, its values are used directly. If it stops at an inner node because no matching child
 * exists, the size-weighted average of every leaf beneath that node is used instead. Per-tree
 * results are summed and divided by the tree count, and init must supply the trees and attribute
 * flags before estimate is called.
 */
package dice.tree.ensemble;

import dice.data.DataPoint;
import dice.tree.structure.InnerNode;
import dice.tree.structure.Leaf;
import dice.tree.structure.Node;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TreeEnsemble {
    
    /**
     * Root node of each tree; estimate divides every sum by this array's length, so each tree
     * carries equal weight.
     */
    private Node[] trees;
    private int attributeCount;
    public static double ratio = 0.75;

    /**
     * Indexed by an inner node's attr: a value above zero makes findLeaf use the sample's value
     * for that attribute directly as a child index; otherwise the value is compared with the
     * node's split.
     */
    private int[] attrFlags;
    private Random random;

    public void init(Node[] trees, int[] attrFlags, int attrCount){
        this.trees = trees;
        attributeCount = attrCount;
        this.attrFlags = attrFlags;
        random = new Random(0);
    }

    /**
     * Drops the trees and flags; a later estimate call then fails inside its try block and returns
     * an Estimate with mean 0 and a null distribution.
     */
    public void clear(){
        trees = null;
        attrFlags = null;
    }

    /**
     * Example with two trees: one ends at a leaf with v 4 and dist {1: 0.2}, the other at a leaf
     * with v 2 and dist {1: 0.6, 3: 0.4}. The sums are mean 6 and {1: 0.8, 3: 0.4}, and dividing
     * by 2 gives mean 3 and {1: 0.4, 3: 0.2}. An index absent from a tree counts as zero for that
     * tree.
     */
    public Estimate estimate(DataPoint sample){
        Estimate estimate = new Estimate();
        try {
            double mean = 0;
            Map<Integer, Double> distribution = new HashMap<Integer, Double>();
            for(int i = 0; i < trees.length; i++){ // iterate over trees
                Leaf leaf = null;
                // The result is either a leaf or, when the needed child is missing, the inner node
                // where descent stopped.
                Node iter = findLeaf(trees[i], sample);
                if(iter instanceof Leaf){
                    leaf = (Leaf) iter;
                    mean += leaf.v;
                    // dist and distIndex are parallel arrays: dist[j] is the weight for index
                    // distIndex[j].
                    for(int j=0; j < leaf.distIndex.length; j++){
                        Double previous = distribution.get(leaf.distIndex[j]);
                        if(previous == null){
                            distribution.put(leaf.distIndex[j], leaf.dist[j]);
                        } else {
                            distribution.put(leaf.distIndex[j], previous + leaf.dist[j]);
                        }
                    }
                } else {
                    // Descent stopped at an inner node, so the size-weighted average over all
                    // leaves below it stands in as this tree's single contribution.
                    Estimate avg = averageLeaves(iter);
                    Map<Integer, Double> distTemp = avg.distribution;
                    mean += avg.mean;
                    for(Integer index : distTemp.keySet()){
                        Double previous = distribution.get(index);
                        if(previous == null){
                            distribution.put(index, distTemp.get(index));
                        } else {
                            distribution.put(index, distTemp.get(index)+previous);
                        }
                    }

                }
            }
            for(Integer index : distribution.keySet()){
                distribution.put(index, distribution.get(index)/(double) trees.length);
            }
            mean /= (double)trees.length;
            estimate.mean = mean;
            estimate.distribution = distribution;
        } catch (Throwable t) {
            // errors leave the estimate incomplete
        }

        return estimate;
    }

    /**
     * Descends until a leaf is reached or the needed child is null, in which case that inner node
     * is returned so the caller can average beneath it. If node is itself a leaf, the loop is
     * skipped and node is returned unchanged.
     */
    private Node findLeaf(Node node, DataPoint sample){
        try {
            Node iter = node;
            while(iter instanceof InnerNode){
                InnerNode iNode = (InnerNode) iter;
                if(attrFlags[iNode.attr] > 0){ // flagged attribute: the value is the child index
                    // The value is truncated to int, so 2.7 selects child 2.
                    Node child = iNode.getChild((int)sample.getValue(iNode.attr));
                    if(child != null){
                        if(child instanceof InnerNode){
                            iter = (InnerNode) child;
                        } else {
                            return child;
                        }
                    } else {
                        return iNode;
                    }
                } else {
                    // Numeric splits use three child slots: 0 for a missing (NaN) value, 1 for
                    // values at or below split, and 2 for values above it. With split 5.0, a value
                    // of 5.0 goes to child 1 and 5.1 goes to child 2.
                    double value = sample.getValue(iNode.attr);
                    if(Double.isNaN(value)){ // missing value goes to child 0
                        Node child = iNode.getChild(0);
                        if(child != null){
                            if(child instanceof InnerNode){
                                iter = (InnerNode) child;
                            } else {
                                return child;
                            }
                        } else {
                            return iNode;
                        }
                    } else if(value <= iNode.split){
                        Node child = iNode.getChild(1);
                        if(child != null){
                            if(child instanceof InnerNode){
                                iter = (InnerNode) child;
                            } else {
                                return child;
                            }
                        } else {
                            return iNode;
                        }
                    } else {
                        Node child = iNode.getChild(2);
                        if(child != null){
                            if(child instanceof InnerNode){
                                iter = (InnerNode) child;
                            } else {
                                return child;
                            }
                        } else {
                            return iNode;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // on error the start node is returned
        }
        return node;
    }

    /**
     * Visits every node under node level by level, with queue holding the current depth and
     * newQueue the next, and pools the leaves weighted by leaf.size.
     */
    private Estimate averageLeaves(Node node){
        Estimate estimate = new Estimate();
        try {
            Map<Integer, Double> distribution = new HashMap<Integer, Double>();
            List<Node> queue = new LinkedList<Node>();
            List<Node> newQueue = new LinkedList<Node>();
            queue.add(node);
            int size = 0;
            double mean = 0;
            while(queue.size() > 0){
                for(Node n: queue){
                    if(n instanceof Leaf){
                        Leaf leaf = (Leaf) n;
                        // Example: leaves of size 3 with v 2 and size 1 with v 6 give mean (6 + 6)
                        // / 4 = 3; distribution entries are weighted and divided the same way.
                        mean += leaf.size * leaf.v;
                        for(int i=0; i<leaf.distIndex.length; i++){
                            Double previous = distribution.get(leaf.distIndex[i]);
                            if(previous == null){
                                distribution.put(leaf.distIndex[i], leaf.dist[i] * (double)leaf.size);
                            } else {
                                distribution.put(leaf.distIndex[i], previous + leaf.dist[i] * (double)leaf.size);
                            }
                        }
                        size += leaf.size;
                    } else {
                        InnerNode inNode = (InnerNode) n;
                        // Null child slots are skipped, so only existing subtrees are visited.
                        for(int i=0; i<inNode.children.length; i++) if(inNode.children[i] != null) newQueue.add(inNode.children[i]);
                    }
                }
                // Swapping in a fresh list for the next level avoids adding to the list being
                // iterated.
                queue = newQueue;
                newQueue = new LinkedList<Node>();
            }
            mean /= (double)size;

            for(Integer index : distribution.keySet()){
                distribution.put(index, distribution.get(index)/(double) size);
            }
            estimate.mean = mean;
            estimate.distribution = distribution;
        } catch (Throwable t) {
            // errors leave the estimate incomplete
        }

        return estimate;
    }

    /**
     * Result holder: mean is the averaged v value and distribution maps each index to its averaged
     * weight. Both fields keep their defaults if the computation throws. Being a non-static inner
     * class, each instance is tied to a TreeEnsemble.
     */
    public class Estimate {
        double mean;
        public Map<Integer, Double> distribution;
    }

}
