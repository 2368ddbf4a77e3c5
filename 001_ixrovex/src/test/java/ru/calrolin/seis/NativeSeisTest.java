package ru.calrolin.seis;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import ixrovex.core.Location;
import ixrovex.core.TimeSeries;

/** The native seismic routines, loaded from the home folder that the build assembles. */
public class NativeSeisTest {
	@BeforeClass public static void load() {
		System.load(new File("target/home/lib/native/libseis.so").getAbsolutePath());
		}

	static float[] sine(float f, float delay, int n, float fs) {
		float[] s = new float[n];
		for (int i = 0; i < n; i++)
			s[i] = (float)Math.sin(2 * Math.PI * f * (i / fs - delay));
		return s;
		}

	/** compares away from the ends, where the filter has not settled */
	static void assertMiddle(float[] expected, TimeSeries actual) {
		float[] a = actual.getData();
		for (int i = 200; i < a.length - 200; i++)
			assertEquals("sample " + i, expected[i], a[i], 0.05);
		}

	@Test public void butterworthKeepsOnlyItsBand() {
		float[] low = sine(1, 0, 1000, 100), high = sine(20, 0, 1000, 100), sum = new float[1000];
		for (int i = 0; i < sum.length; i++)
			sum[i] = low[i] + high[i];
		TimeSeries t = new TimeSeries(sum, 100);
		// two passes are zero phase, so the kept part is in step with the input
		assertMiddle(low, ButterworthFilter.lowPass(t, 4, 5, 2));
		assertMiddle(high, ButterworthFilter.highPass(t, 4, 5, 2));
		assertMiddle(high, ButterworthFilter.bandPass(t, 3, 10, 30, 2));
		assertMiddle(low, ButterworthFilter.bandReject(t, 3, 10, 30, 2));
		// at the (prewarped) corner each pass halves the power; order 3 has a real pole
		float[] half = new float[1000];
		for (int i = 0; i < half.length; i++)
			half[i] = high[i] / 2;
		assertMiddle(half, ButterworthFilter.lowPass(new TimeSeries(high, 100), 3, 20, 2));
		}

	static int peak(float[] v) {
		int m = 0;
		for (int i = 1; i < v.length; i++)
			if (v[i] > v[m]) m = i;
		return m;
		}

	@Test public void crossSpectrumPeaksAtTheSharedSine() {
		Random r = new Random(3);
		float[] a = sine(5, 0, 2000, 100), b = sine(5, 0.02f, 2000, 100);
		for (int i = 0; i < a.length; i++) {
			a[i] += r.nextGaussian() * 0.5;
			b[i] += r.nextGaussian() * 0.5;
			}
		// 50 frequencies up to 50 Hz: 1 Hz apart
		CrossSpectrumAnalysis.Result res = CrossSpectrumAnalysis.compute(new TimeSeries(a, 100),
			new TimeSeries(b, 100), 40, CrossSpectrumAnalysis.UNITS_SAMPLES, 3, 50);
		assertEquals(5, peak(res.tr1Spec.getData()));
		assertEquals(5, peak(res.tr2Spec.getData()));
		assertEquals(5, peak(res.crossSpec.getData()));
		assertTrue(res.coherence.getData()[5] > 0.9);
		// the second trace lags by 0.02 s
		assertEquals(0.02, res.phaseDelay.getData()[5], 0.003);
		}

	/** station offsets in km east and north */
	static final double[][] STATIONS = { {0, 0}, {3, 0.5}, {-1, 2.5}, {-2.5, -2}, {1.5, -3} };

	/**
	 * A 2 Hz pulse crossing the stations with the slowness (sx, sy) that points to the source;
	 * three components (Z, N, E) carry P motion at the angle psi from the vertical.
	 */
	static List planeWave(double sx, double sy, boolean threeComp, double psi) {
		List l = new ArrayList();
		double s = Math.hypot(sx, sy);
		for (int j = 0; j < STATIONS.length; j++) {
			double x = STATIONS[j][0], y = STATIONS[j][1], t0 = 5 - (sx * x + sy * y);
			float[] z = new float[400], n = new float[400], e = new float[400];
			for (int i = 0; i < z.length; i++) {
				double t = i / 40.0 - t0, w = Math.exp(-t * t / 0.36) * Math.cos(4 * Math.PI * t);
				z[i] = (float)(w * Math.cos(psi));
				n[i] = (float)(-w * Math.sin(psi) * sy / s);
				e[i] = (float)(-w * Math.sin(psi) * sx / s);
				}
			float[][] comps = threeComp ? new float[][] {z, n, e} : new float[][] {z};
			for (int c = 0; c < comps.length; c++) {
				TimeSeries tr = new TimeSeries(comps[c], 40);
				tr.setStationLocation(new Location(60 + y / 111.12, 10 + x / 111.12 / Math.cos(Math.PI / 3)));
				l.add(tr);
				}
			}
		return l;
		}

	@Test public void widebandFkFindsThePlaneWave() {
		WidebandFK.Result r = WidebandFK.compute(planeWave(-0.06, 0.08, false, 0), WidebandFK.VERTICAL_ARRAY,
			1.4f, 2.6f, 0.5f, 51, 90, Float.NaN, Float.NaN);
		assertEquals(-0.06, r.sxmax, 1e-4);
		assertEquals(0.08, r.symax, 1e-4);
		assertEquals(323.13, r.azimuth, 0.01);
		assertEquals(10, r.appvel, 0.01);
		assertTrue(r.power > 0.99);
		assertEquals(1, r.quality);
		assertEquals(50, r.fkMap.getNodesCount().x);
		assertEquals(50, r.fkMap.getNodesCount().y);
		}

	@Test public void threeComponentArrayFollowsThePMotion() {
		// sin(psi/2) = vS/vP sin(i), sin(i) = vP |s|: 2 asin(3.5 * 0.1)
		double psi = 2 * Math.asin(0.35);
		WidebandFK.Result z = WidebandFK.compute(planeWave(-0.06, 0.08, false, 0), WidebandFK.VERTICAL_ARRAY,
			1.4f, 2.6f, 0.5f, 51, 90, Float.NaN, Float.NaN);
		WidebandFK.Result r = WidebandFK.compute(planeWave(-0.06, 0.08, true, psi), WidebandFK.THREE_COMPONENT_ARRAY,
			1.4f, 2.6f, 0.5f, 51, 90, 6, 3.5f);
		assertEquals(-0.06, r.sxmax, 1e-4);
		assertEquals(0.08, r.symax, 1e-4);
		// projected on the P motion, the components add up to the whole pulse again
		assertEquals(z.abspower, r.abspower, z.abspower * 0.01);
		}

	static void assertPick(int expected, float[] d) {
		int pick = Detect.firstMotion(new TimeSeries(d, 100), 100, 4);
		assertTrue("pick " + pick, Math.abs(pick - expected) <= 2);
		}

	@Test public void firstMotionPicksTheBurstStart() {
		Random r = new Random(7);
		float[] d = new float[1000], ar = new float[1000];
		for (int i = 0; i < d.length; i++)
			d[i] = (float)(r.nextGaussian() * (i < 600 ? 1 : 10));
		assertPick(600, d);
		// a 5 Hz resonance of the same power as the noise before it: only the AR models see it
		double sum = 0;
		for (int i = 602; i < ar.length; i++) {
			ar[i] = (float)(1.94 * Math.cos(Math.PI / 10) * ar[i - 1] - 0.9409 * ar[i - 2] + r.nextGaussian());
			sum += ar[i] * ar[i];
			}
		for (int i = 0; i < d.length; i++)
			d[i] = i < 600 ? (float)r.nextGaussian() : ar[i] / (float)Math.sqrt(sum / 398);
		assertPick(600, d);
		}
	}
