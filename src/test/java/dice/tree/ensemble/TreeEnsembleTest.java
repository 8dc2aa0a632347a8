/*
 * Checks TreeEnsemble.estimate on a hand-built forest of two trees. The mean and class
 * distribution are the averages of what each tree's reached leaf gives, and after clear() the
 * answer is mean 0 with no distribution.
 */
package dice.tree.ensemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dice.data.DataPoint;
import dice.tree.structure.InnerNode;
import dice.tree.structure.Leaf;
import dice.tree.structure.Node;

import org.junit.Test;

public class TreeEnsembleTest {

    /** Tree 1 splits numerically on attribute 0 at 5; tree 2 picks its child by category (attribute 1). */
    private TreeEnsemble forest() {
        // Each Leaf's first number acts as its value and its second as its size, as the expected
        // averages below bear out.
        Node numeric = new InnerNode(0, 5,
                new Leaf(0, 1, new int[]{0}, new double[]{1.0}),
                new Leaf(2, 3, new int[]{0, 1}, new double[]{0.5, 0.5}),
                new Leaf(6, 1, new int[]{1}, new double[]{1.0}));
        Node category = new InnerNode(1, 0,
                new Leaf(4, 1, new int[]{0}, new double[]{1.0}),
                new Leaf(8, 3, new int[]{1}, new double[]{1.0}));
        TreeEnsemble ensemble = new TreeEnsemble();
        ensemble.init(new Node[]{numeric, category}, new int[]{0, 1}, 2);
        return ensemble;
    }

    @Test
    public void estimateAveragesTheLeavesOfEveryTree() {
        TreeEnsemble ensemble = forest();

        // Tree 1 gives value 2 with 0.5/0.5 and tree 2 gives 8 with class 1 only, so the mean is
        // (2 + 8) / 2 = 5 and class 0 is 0.5 / 2 = 0.25.
        TreeEnsemble.Estimate e = ensemble.estimate(new DataPoint(3, 1));
        assertEquals(5.0, e.mean, 1e-9);
        assertEquals(0.25, e.distribution.get(0), 1e-9);
        assertEquals(0.75, e.distribution.get(1), 1e-9);

        // unknown category 4: tree 2 gives the size-weighted average of its leaves, (4 + 3*8) / 4 = 7
        e = ensemble.estimate(new DataPoint(7, 4));
        assertEquals((6 + 7) / 2.0, e.mean, 1e-9);
        // Tree 1 gives class 1 only and tree 2's weighted mix is 0.25/0.75, so class 0 is 0.25 / 2
        // = 0.125.
        assertEquals(0.125, e.distribution.get(0), 1e-9);
        assertEquals(0.875, e.distribution.get(1), 1e-9);

        ensemble.clear();
        e = ensemble.estimate(new DataPoint(3, 1));
        assertEquals(0.0, e.mean, 0);
        assertNull(e.distribution);
    }
}
