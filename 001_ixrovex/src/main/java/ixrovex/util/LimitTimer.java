package ixrovex.util;

/**
* A simple utility for checking if the time elapsed from the last reset
* exceeds a given limit.
*/

public final class LimitTimer {

	private long limit;
	private long current;

	public LimitTimer(long limit_ms) {
		limit = limit_ms;
		restart();
	}

	public void restart() {
		current = System.currentTimeMillis();
	}

	/**
	 * Strictly greater than: with a limit of 1000, exactly 1000 ms elapsed is not exceeded. Based
	 * on the wall clock, so clock changes shift the result.
	 */
	public boolean limitExceeded() {
		long now = System.currentTimeMillis();
		return now - current > limit;
	}

}
