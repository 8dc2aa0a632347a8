package dice.data;

/**
 * One sample: its attribute values by attribute index (NaN for a missing value).
 */
public class DataPoint {

    private double[] values;

    public DataPoint(double... values) {
        // The array is stored as given, not copied, so later changes to it show here.
        this.values = values;
    }

    public double getValue(int attr) {
        return values[attr];
    }
}
