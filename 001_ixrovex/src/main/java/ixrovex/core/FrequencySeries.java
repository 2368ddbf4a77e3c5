package ixrovex.core;

/** Vector representing frequency series, with its sampling interval
 */
public class FrequencySeries extends Vector1D {

    private float sampling;

    /** @param data vector data
     * @param sampling interval in seconds
     */
    public FrequencySeries (float[] data, float sampling) {
        super (data);
	this.sampling = sampling;
    }

    /** get interval sampling in seconds
     */
    public float getSamplingInterval() {
        return sampling;
    }

    /** Create a new Vector of specified type
     * @return new FrequencySeries with given data and same sampling interval
     */
    public synchronized Vector1D newInstance ( final float[] newdata) {
        return new FrequencySeries (newdata, sampling);
    }
	
}
