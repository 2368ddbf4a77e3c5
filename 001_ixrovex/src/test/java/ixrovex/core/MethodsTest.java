/*
 * Checks the signal routines in Methods on short signals whose answers are known by hand: DFT
 * bins, an FFT round trip, the peak of a single and an averaged power spectrum, a Gaussian filter
 * on a constant, peak-to-peak in a window, and the envelope and Hilbert transform of a sine.
 */
package ixrovex.core;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Signal processing in Methods on small known signals. */
public class MethodsTest {
	/**
	 * Whole periods over n samples with unit amplitude. At a rate of n Hz the frequency equals
	 * cycles, so sine(64, 8) at 64 Hz is 8 Hz.
	 */
	static float[] sine(int n, int cycles) {
		float[] d = new float[n];
		for(int i = 0; i < n; i++)
			d[i] = (float)Math.sin(2 * Math.PI * cycles * i / n);
		return d;
		}

	@Test public void dftSumsEverySample() {
		// A constant signal puts its whole sum, 4, into bin 0 and nothing into the other bins.
		ComplexVector s = Methods.DFT(new ComplexVector(new float[] {1, 1, 1, 1}, new float[4]), true);
		assertEquals(4f, s.getDataRealPart()[0], 1e-6);
		assertEquals(0f, s.getDataRealPart()[1], 1e-6);
		// a unit impulse at sample 1 gives exp(+2 pi i n / 4) in bin n
		s = Methods.DFT(new ComplexVector(new float[] {0, 1, 0, 0}, new float[4]), true);
		assertArrayEquals(new float[] {1, 0, -1, 0}, s.getDataRealPart(), 1e-6f);
		assertArrayEquals(new float[] {0, 1, 0, -1}, s.getDataImaginaryPart(), 1e-6f);
		}

	@Test public void dfftInverseAfterForwardGivesTheSignalBack() {
		float[] d = {1, 2, 3, 4, 5, 6, 7, 8};
		// Eight samples, a power of two. The imaginary part is given as null.
		ComplexVector back = Methods.DFFT(Methods.DFFT(new ComplexVector(d, null), true), false);
		assertArrayEquals(d, back.getDataRealPart(), 1e-5f);
		assertArrayEquals(new float[8], back.getDataImaginaryPart(), 1e-5f);
		}

	@Test public void powerSpectrumPeaksAtTheSineAlone() {
		// 8 Hz sampled at 64 Hz: one Welch-windowed segment, bins 1 Hz apart up to 32 Hz
		FrequencySeries p = Methods.power_spectrum(new TimeSeries(sine(64, 8), 64f));
		float[] v = p.getData();
		// 64 samples give 64 / 2 + 1 = 33 bins, from 0 to 32 Hz.
		assertEquals(33, v.length);
		assertEquals(1f, p.getSamplingInterval(), 0);
		for(int i = 0; i < v.length; i++)
			if(i != 8) assertTrue(i + ": " + v[i], v[i] < v[8] / 4);
		}

	@Test public void averagedPowerSpectrumPeaksAtTheSine() {
		// 8 Hz sampled at 64 Hz: 16 bins 2 Hz apart, averaged over 32 half-overlapping segments of 32 samples
		FrequencySeries s = Methods.powspec1(new TimeSeries(sine(544, 68), 64f), 16);
		float[] p = s.getData();
		int peak = 0;
		for(int i = 0; i < p.length; i++)
			if(p[i] > p[peak]) peak = i;
		assertTrue(p[peak] > 0);
		// With bins 2 Hz apart, the peak must be bin 4.
		assertEquals(8f, peak * s.getSamplingInterval(), 0);
		}

	@Test public void gaussianLowPassWithRemovedMeanKeepsTheMeanOnce() {
		float[] c = new float[64];
		Arrays.fill(c, 3f);
		float[] out = Methods.gaussianFilter(new TimeSeries(c, 64f), 0f, 2f).getData();
		// c is refilled so the expected values are 3 whatever the filter did to its input array.
		Arrays.fill(c, 3f);
		assertArrayEquals(c, out, 1e-5f);
		}

	@Test public void peakToPeakTakesTheWindowOfTheTrace() {
		TimeSeries t = new TimeSeries(sine(64, 8), 64f);
		// Window samples 20 to 43 are 24 samples, three whole 8-sample periods, so the extremes
		// are 1 and -1 and peak-to-peak is 2.
		t.setWindow(new DataWindow(20, 24));
		assertEquals(2f, Methods.peaktopeakMax(t), 1e-5);
		}

	@Test public void envelopeOfUnitSineIsOneAndHilbertIsCosine() {
		TimeSeries t = new TimeSeries(sine(64, 4), 64f);
		float[] env = Methods.envelope(t).getData(), h = Methods.hilbert(t).getData();
		for(int i = 0; i < 64; i++) {
			assertEquals(1f, env[i], 0.07);
			assertEquals(Math.cos(2 * Math.PI * 4 * i / 64), h[i], 0.07);
			}
		}
}
