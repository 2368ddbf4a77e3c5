package ixrovex.core;

import java.util.LinkedList;

import ixrovex.Out;

/**
 * Base toolkit API class. Performs fundamental signal processing tasks.
 * Is not intended to be instantiated.
 */
public final class Methods implements Params{
	//private constructor - makes this class impossible to instantiate
	private Methods(){}

	////spectral processing////////////////////////////////////////////////
	
	/**
	 * direct or inverse discrete Fourier transform. The inverse transform is normalized by 1/N.
	 * It is directly based on the classical definition of the DFT and
	 * should not be used for large vectors. Use DFFT() for FFT transform
	 *
	 */
	public static ComplexVector DFT (ComplexVector source, boolean direct){

		float isign = (direct)?1.0f:-1.0f;
		float[] srcIm = source.getDataImaginaryPart();
		float[] srcRe = source.getDataRealPart();
		int N = srcIm.length;
		// The direct transform uses the positive exponent sign (isign = +1) and no scaling; only
		// the inverse is multiplied by 1/N.
		float mf = (direct)?1.0f:1.0f / N;

		float[] resIm = new float[N];
		float[] resRe = new float[N];

		double f1,fCos, fSin, fac;

		f1 = isign * 2*Math.PI/N;

		// Every bin is summed, so complex input gets its whole spectrum.
		for(int n = 0; n < N; n++)
		{
			for(int k = 0; k < N; k ++)
			{
				fac = (float)(f1*(k*n));

				fCos = Math.cos(fac);
				fSin = Math.sin(fac);
				//complex multiplication
				resRe[n] += srcRe[k] * fCos - srcIm[k] * fSin;
				resIm[n] += srcRe[k] * fSin + srcIm[k] * fCos;
			}
			resRe[n] *= mf;
			resIm[n] *= mf;

		}


		return new ComplexVector(resRe, resIm);
	}

	/**
	 * direct or inverse discrete FAST Fourier transform. The inverse transform is normalized.
	 */
	public static ComplexVector DFFT (ComplexVector source, boolean direct){
		int isign = (direct)?1:-1;

		float[] data = source.getPackedData();
		//We generally use 1's offset array indexing

		int ndat = (data.length - 1)/2;

		four1 (data, ndat, isign);

		// Only the inverse is scaled, by 1/ndat. The forward output is unscaled, and both
		// directions use four1 with isign +1 or -1.
		if(!direct){
			for(int i = 1; i <= ndat * 2; i++)
				//normalize here!
				data[i] /= (float)ndat;
		}

		ComplexVector result = new ComplexVector();

		result.setPackedData(data);
		return result;
	}

	/**
	 * Computes the complex spectrum; the first half of the Fourier spectrum is returned
	 */
	public static ComplexVector spectrum(TimeSeries source) {
		ComplexVector spec = DFFT(new ComplexVector(source.getData(), null), true);
		float[] srcReal = spec.getDataRealPart();
		float[] srcImag = spec.getDataImaginaryPart();

		float[] tgtReal = new float[srcReal.length / 2];
		float[] tgtImag = new float[srcImag.length / 2];
		System.arraycopy(srcReal, 0, tgtReal, 0, tgtReal.length);
		System.arraycopy(srcImag, 0, tgtImag, 0, tgtImag.length);

		return new ComplexVector(tgtReal, tgtImag);
	}

	/**
	 * computes spectrum over full Fourier spectrum
	 *
	 * @param part spectrum part. Possible values:
	 * 0 - amplitude, 1 - phase, 2 - real, 3 - imaginary
	 */
	public static FrequencySeries spectrum(TimeSeries source, int part) {
		ComplexVector spec = spectrum(source);
		float[] sPart = Methods.extractPart(spec, part);
		// The DC bin is overwritten with bin 1.
		sPart[0] = sPart[1];
		// The half spectrum spans 0 to Nyquist, so this is the bin spacing: 100 Hz over 512 bins
		// gives about 0.098 Hz.
		return new FrequencySeries(sPart, source.getSamplingFrequency() / (2 * sPart.length));
	}

	public static FrequencySeries spectrum(TimeSeries source, int part, int smooth_win) {
		ComplexVector spec = spectrum(source);
		float[] sPart = Methods.extractPart(spec, part);
		sPart[0] = sPart[1];
		sPart = smooth(sPart, smooth_win);
		return new FrequencySeries(sPart, source.getSamplingFrequency() / (2 * sPart.length));
	}

	/**
	 * Computes power spectral density function, taking into account sampling rates
	 * The algorithm is hard wired, i.e. tapering window and number of
	 * summ_window averages are heuristically chosen.
	 *
	 * Algorithm: the input trace is divided into segments, then averaged to get the
	 * resulting spectrum.
	 */
	public static FrequencySeries power_spectrum(TimeSeries src) {
		final int taper_window_type = Taper.Welch;
		int j,n,n1,n2,n3,n4,
		i1 = 0,
		i2;

		float[] tr_src = src.getData();
		i2 = tr_src.length - 1;
		int n_dat = tr_src.length;

		// n_fft is the smallest power of two not below n_dat, so the first segment already spans
		// the whole record.
		int n_fft = next2power(n_dat);

		n = n_fft/2+1;

		/*Allocate work vector*/
		float [] tr_wrk = new float[n_fft + 1];
		System.arraycopy(tr_src, 0, tr_wrk, 0, tr_src.length);

		/*Allocate taper vector: ones, which the tapering below turns into the window*/
		float [] tr_tap = new float[tr_wrk.length];
		java.util.Arrays.fill(tr_tap, 1.0f);

		float tr_ans[] = new float[n];

		float 	sumsq=0, avesq;
		float 	wss, delta_f, pow_sum, t_samp;

		for (j=i1;j<i2;++j) {
			sumsq += tr_src[j] * tr_src[j];
		}
		avesq = sumsq/n_dat;

		/*---------------------------------------------------------------------------*/
		n1 = 0;
		// With n2 = n3 = n_fft/2 - 1 the Welch window rises over the first half and falls over the
		// second, with no flat part.
		n3 = n_fft/2 - 1;
		n2 = n3;
		n4 = n_fft - 1;

		/*---------------------------------------------------------------------------*/
		Taper.doTapering(tr_tap, n1, n2, n3, n4, n_fft, taper_window_type);

		/*Zero power spectrum (get stacking started)*/
		for (j=0;j<n_fft/2;++j)
			tr_ans[j]=0.0f;
		wss=0.0f;
		for (j=0;j<n_fft;++j) {
			wss += tr_tap[j] * tr_tap[j];
		}
		// wss = n_fft·Σw², which removes the window's energy from the estimate.
		wss *= (float)n_fft;
		t_samp = src.getSamplingInterval();

		int i_st = i1;
		boolean zero_pad=false;
		// n is reused here: first it held the bin count, from now on it counts averaged segments.
		n = 0;
		// Segments of n_fft samples advance by n_fft/2 (50% overlap). The loop stops after the
		// first segment that runs past the data, whose tail is zero-filled. realft takes the
		// segment 1-offset, in tr_wrk[1..n_fft].
		while (!zero_pad) {
			for (j=0;j<n_fft;++j) {
				if (i_st+j > i2) {
					tr_wrk[j+1]=0.0f;
					zero_pad=true;
				} else
					tr_wrk[j+1] = tr_src[i_st+j] * tr_tap[j];
			}
			++n;

			/*Forward FFT*/
			realft(tr_wrk, n_fft/2, 1);
			// realft leaves the DC bin in tr_wrk[1], bin n_fft/2 in tr_wrk[2] and bin k in
			// tr_wrk[2k+1], tr_wrk[2k+2]. The DC bin and bin n_fft/2 occur once in the two-sided
			// spectrum, so only the interior bins are doubled.
			tr_ans[0] += tr_wrk[1] * tr_wrk[1];
			int i;
			for (j=2;j<n_fft;j += 2) {
				//p(omg) = re(omg)^2 + im(omg)^2
				i = j/2;
				tr_ans[i] += 2.0 * (tr_wrk[j+1]*tr_wrk[j+1] +
						tr_wrk[j+2]*tr_wrk[j+2]);
			}
			tr_ans[n_fft/2] += tr_wrk[2]*tr_wrk[2];
			i_st += n_fft/2;
		}

		/* that was the forward fourier transform
		*  normalize the output power spectrum
		*/
		for (j=0; j<=n_fft/2;++j) {
			tr_ans[j] /= (n*wss);
		}
		//taking into account sampling rates
		delta_f = t_samp * n_fft;

		pow_sum = tr_ans[0];
		for(j=1; j<n_fft/2; j++)
			pow_sum += tr_ans[j];
		pow_sum += tr_ans[n_fft/2];
		for (j=0; j <= n_fft/2; j++) {
			tr_ans[j] /= delta_f ;
		}
		// Bin j is at j * fs / n_fft.
		return  new FrequencySeries(tr_ans, src.getSamplingFrequency()/n_fft);
	}

	public static FrequencySeries powspec1(TimeSeries src, int m) {
		float[] rawdata = src.getData();
		// With overlap, k passes of two segments each read (2k + 1) * m samples.
		float[] res = PowSpec.spctrm(rawdata, m, (rawdata.length / m - 1) / 2, true);
		// res[1..m] are the bins from 0 Hz, fs / 2m apart
		float[] bins = new float[m];
		System.arraycopy(res, 1, bins, 0, m);
		return new FrequencySeries(bins, src.getSamplingFrequency() / (2.0f * m));
	}

	////spectral processing with respect to wavenumber and coherence
	/**
	 * Computes coherence spectrum (cross-spectrum) over full Fourier spectrum.
	 * The traces should be downsampled to one sampling frequency in advance
	 */
	public static ComplexVector coherenceSpectrum(TimeSeries trace1, TimeSeries trace2) {
		if(trace1.getSamplingFrequency() != trace2.getSamplingFrequency())
			throw new IllegalArgumentException("Sampling freqs do not match");
		if(trace1.getDataLength() != trace2.getDataLength())
			throw new IllegalArgumentException("vectors length do not match");

		ComplexVector spec1 = spectrum(trace1);
		ComplexVector spec2 = spectrum(trace2);
		// The cross-spectrum is spec1 times the conjugate of spec2, over the first half of the
		// bins.
		return (ComplexVector)spec1.mul(spec2.conjugate());
	}

	/**
	 * Coherency spectrum. The part parameter selects the complex part of the cross-spectrum
	 * Traces should have the same sampl freq in advance
	 */
	public static FrequencySeries coherenceSpectrum(TimeSeries trace1, TimeSeries trace2, int part) {
		float[] res =  Methods.extractPart(coherenceSpectrum(trace1, trace2), part);
		return new FrequencySeries(res, trace1.getSamplingFrequency() / (2 * res.length));
	}

	public static Vector1D corellation(Vector1D v1, Vector1D v2) {
		if(v1.getDataLength() != v2.getDataLength())
			throw new IllegalArgumentException("vectors length do not match");
		ComplexVector sp1 = Methods.DFFT(new ComplexVector(v1.getData(), null), true);
		ComplexVector sp2 = Methods.DFFT(new ComplexVector(v2.getData(), null), true);
		// There is no zero padding, so lags wrap around (circular correlation).
		ComplexVector res = Methods.DFFT((ComplexVector)sp1.mul(sp2.conjugate()), false);
		float[] data = res.getDataAmplitudePart();
		float[] data2 = new float[data.length / 2];
		System.arraycopy(data, 0, data2, 0, data2.length);
		// Lag 0 is overwritten with lag 1.
		data2[0] = data2[1];
		return new Vector1D(data2);
	}


	/**
	 * Returns sonogram for a time series. Overlapping data windows are possible
	 */
	public static Matrix sonogram(TimeSeries data, float stepSec, float window,
			int taperType, float taperFraction) {

		LinkedList frq = new LinkedList();
		float sampling = data.getSamplingFrequency();
		int step = Math.round(sampling * stepSec);
		DataWindow currentWindow = data.getWindow();
		data.setMessagesAllowed(false);
		DataWindow win = new DataWindow();
		win.startOffset = currentWindow.startOffset;
		win.length =  Math.round(window * sampling);
		boolean computing = true;
		float[] tgt = null;
		int leng = 0;
		// step is the window advance in samples and is never below 1.
		if(step < 1)
			step  = 1;
		System.err.println("COMPUTING SONOGRAM: step="+stepSec+" ("+step+") length="+window+" ("+win.length+")");
		// The loop runs at least once and ends as soon as the shifted window passes the original
		// window's end.
		while(computing) {
			data.setWindow(win);
			float[] src = taper(data, taperFraction, taperType).getTotalData();
			ComplexVector spec = Methods.DFFT(new ComplexVector(src, null), true);
			leng = spec.getDataPointsNumber() / 2;
			tgt = new float[leng];
			spec.getDataAmplitudePart(tgt);

			for(int i = 0; i < tgt.length; i++)
				tgt[i] = (tgt[i] > 0)? (float)Math.log(tgt[i]):tgt[i];
			frq.add(tgt);
			win.startOffset += step;
			if(win.getEnd() > currentWindow.getEnd())
				computing = false;
		}
		// The caller's window must be restored, because the loop moved it for every column.
		data.setWindow(currentWindow);
		data.setMessagesAllowed(true);
		Matrix m = new Matrix(frq.size(), leng);
		for(int i = 0; i < frq.size(); i++) {
			// One column per time window; rows are frequency bins up to Nyquist.
			m.setColumn(i, (float[])frq.get(i));
		}
		m.setBounds(data.getActiveRegionOffsetSeconds(),
				data.getActiveRegionOffsetSeconds() + data.getDuration(),
				0, data.getSamplingFrequency() / 2);
		return m;
	}


	public static double[] toDouble(float[] data) {
		double[] ret = new double[data.length];
		for(int i = 0; i < data.length; i++)
			ret[i] = (double)data[i];
		return ret;
	}

	/**
	 * 1st derivative
	 */
	public static TimeSeries differentiate(TimeSeries src) {

		int ndat = src.getDataLength();
		float t_samp = 1.0f/src.getSamplingFrequency();
		float buff, buff0;
		float[] tr = src.getData();
		int i;
		buff0 = tr[0];
		tr[0] *= 2.0f/t_samp;
		for (i=1;i<ndat;++i) {
			// The array is updated in place, so the original previous sample is kept in buff0.
			buff = tr[i];
			tr[i] = (tr[i] - buff0)/t_samp;
			buff0 = buff;
		}
		return (TimeSeries)src.newInstance(tr);
	}


	/**
	 * Preforms integration with respect to sampling frequencies for a time series
	 * @param source source time series
	 * @param method integration method. Valid methods are: 4 (trapezoidal rule), 5 (tick rule)
	 */
	public static TimeSeries integrate(TimeSeries source, int method) {
		// Method codes: 4 selects the trapezoidal rule and 5 the tick rule.
		if(method == TRAPEZOID)
			return Integrate.trapRule(source);
		else if(method == TICK)
			return Integrate.tickRule(source);
		else
			throw new IllegalArgumentException("Invalid method " + method);
	}

	/**
	 * Preforms integration with respect to sampling frequencies for a time series
	 * By default uses tick (quadratic) rule method
	 */
	public static TimeSeries integrate(TimeSeries source) {
		return integrate(source, TICK);
	}

	/////////////resampling: discretization and interpolation///////////
	/**
	 * increases or decreases sampling frequency of a time series by
	 * interpolation.
	 * @param data original time series
	 * @param newSampFreq new sampling frequency
	 */
	public static TimeSeries resample(TimeSeries data, float newSampFreq) {
		float sampFreq = data.getSamplingFrequency();
		float[] newdata = interpolate(data.getData(), sampFreq,newSampFreq);
		TimeSeries res = (TimeSeries)data.newInstance(newdata);
		// The new rate is set directly on the result, after newInstance.
		res.samplingFrequency = newSampFreq;
		return res;
	}

	/**
	 * Calculates finite moving average of order nx2<br><br>
	 *
	 * End average (nx2+1)-term modification:<br>
	 * <code>v[0 .. i .. nx2-1] = 1 ./ (2*i+1) sum {from=0 to=2i} {v[nx2-i+from)</code>
	 *
	 * @param nx2  half-width of the averaging window ([-nx2 .. nx2] window)
	 * @return smoothed trace. Vector dimension and positions are conserved
	 *
	 */
	public static Vector1D smooth(Vector1D src, int nx2) {
		return src.newInstance(smooth(src.getData(), nx2));
	}

	public static float[] smooth(float[] src, int nx2) {

		int ndat = src.length;
		float[] res = new float[ndat];


		Out.cerr.println("data = "+src.length+"NX2 = "+nx2);

		float sum1, sum2;
		for(int i = nx2; i <= ndat - (nx2 + 1); i++) {
			sum1 = sum2 = 0.0f;
			for(int j = 1; j <= nx2; j++) {
				sum1 += src[i - j];
				sum2 += src[i + j];
			}
			res[i] = (sum1 + sum2 + src[i] ) / (float)(2 * nx2 + 1) ;
		}
		int k;
		for(int i = 1; i <= nx2 - 1; i++) {
			sum1 = sum2 = 0.0f;
			k = 0;
			for(int j = 1; j <= i; j++) {
				sum1 += src[i - j];
				sum2 += src[i + j];
				k = j;
			}
			res[i] = (sum1 + sum2 + src[i] ) / (float)(2 * k + 1);
		}

		for(int i = 1; i <= nx2 - 1; i++) {
			sum1 = sum2 = 0.0f;
			k = 0;
			for(int j = 1; j <= i; j++) {
				sum1 += src[ndat - 1 - i - j];
				sum2 += src[ndat - 1 - i + j];
				k = j;
			}
			res[ndat - 1 - i] = (sum1 + sum2 + src[ndat - 1 - i] ) / (float)(2 * k + 1);
		}
		//endpoint values
		res[ndat - 1] = src[ndat - 1];
		res[0] = src[0];
		return res;
	}

	/**
	 * Returns a new array that is resampled/interpolated to the new sampling frequency
	 */
	public static float[] interpolate(float [] data, float oldSampFreq, float newSampFreq) {
		int n_int=4;
		float [] xa = new float[n_int+1];
		float [] ya = new float[n_int+1];
		int j,jj;
		int closest_sample = -1;
		int int_start_sample = -1;
		float delta_value = 0.0f;
		float prom_res[];

		float t_samp_old = 1.0f/oldSampFreq;
		float t_samp_new = 1.0f/newSampFreq;
		int ndat = data.length;


		// Output count: 100 samples at 10 Hz resampled to 20 Hz give x1 = 2·100 = 200 and
		// Math.round(200.5f) = 201 points.
		float x1 = t_samp_old/t_samp_new;
		x1 *=ndat;
		int ndat2 = Math.round(x1+0.5f);
		float tr1[] = data;

		float b1[] = new float[ndat2];

		prom_res = new float[2];

		for (j=0;j<ndat2;++j) {
			float new_x = j*t_samp_new;
			closest_sample = (int)(new_x/t_samp_old);

			// In the interior the four nodes are closest-2..closest+1; for closest = 10,
			// int_start_sample = 7 and nodes 8..11 are used. Near the start nodes 0..3 are used,
			// and near or past the end the last four samples. Input needs at least 4 samples.
			if(closest_sample >= (int)((float)n_int/2.0f) &&
					closest_sample <= ndat - (int)((float)n_int/2.0f) - 1)
				int_start_sample = closest_sample - (int)((float)n_int/2.0f) - 1;
			else {
				if(closest_sample < (int)((float)n_int/2.0f))
					int_start_sample = -1;
				else if(closest_sample > ndat - (int)((float)n_int/2.0f) - 1) {
					int_start_sample = ndat - 1 - n_int;
				}
			}

			for(jj = 1; jj<= n_int; jj++ ){
				ya[jj] = tr1[int_start_sample + jj];
				xa[jj] = ((int_start_sample + jj) * t_samp_old);
			}
			// x1 held the output length above; from here on it carries the previous interpolated
			// value, which polint overwrites.
			prom_res[0] = x1;
			prom_res[1] = delta_value;

			polint(xa, ya, n_int,
					new_x,
					prom_res);

			b1[j] = x1 = prom_res[0];
			delta_value = prom_res[1];
		}

		return b1;
	}

	/**
	 * Returns a new array that is resampled/interpolated to contain newLength points
	 */
	public static float[] interpolate(float [] data, int newLength) {
		int n_int=4;
		float [] xa = new float[n_int+1];
		float [] ya = new float[n_int+1];
		int j,jj;
		int closest_sample = -1;
		int int_start_sample = -1;
		float delta_value = 0.0f;
		float prom_res[];

		float t_samp_old = 1;
		// Times here are in index units: shrinking 100 points to 50 gives a step of 2.0 input
		// samples.
		float t_samp_new = (float)data.length / newLength;
		int ndat = data.length;


		float x1 = newLength;
		int ndat2 = newLength;
		float tr1[] = data;

		float b1[] = new float[ndat2];

		prom_res = new float[2];

		for (j=0;j<ndat2;++j) {
			float new_x = j*t_samp_new;
			closest_sample = (int)(new_x/t_samp_old);

			if(closest_sample >= (int)((float)n_int/2.0f) &&
					closest_sample <= ndat - (int)((float)n_int/2.0f) - 1)
				int_start_sample = closest_sample - (int)((float)n_int/2.0f) - 1;
			else {
				if(closest_sample < (int)((float)n_int/2.0f))
					int_start_sample = -1;
				else if(closest_sample > ndat - (int)((float)n_int/2.0f) - 1) {
					int_start_sample = ndat - 1 - n_int;
				}
			}

			for(jj = 1; jj<= n_int; jj++ ){
				ya[jj] = tr1[int_start_sample + jj];
				xa[jj] = ((int_start_sample + jj) * t_samp_old);
			}
			prom_res[0] = x1;
			prom_res[1] = delta_value;

			polint(xa, ya, n_int,
					new_x,
					prom_res);

			b1[j] = x1 = prom_res[0];
			delta_value = prom_res[1];
		}

		return b1;
	}

	/////////////////digital filtering///////////
	/**
	 * Preforms band-pass filtering on a time series
	 * @param flo low cutoff freq
	 * @param fhi high cutoff freq
	 * @param ns number of filter sections
	 * @param is_zph zero phase filter if is true else nonzero
	 */
	public static TimeSeries bandpassFilter(TimeSeries trace, float flo, float fhi, int ns,
			boolean is_zph) {
		int MAX_SEC = 10;
		int i,j,k, ndat;
		float mean;
		double 	temp,w1,w2,wc,q,r,s,p,c1,c2,c3,cs,x,tsa;
		double 	[] a = new double [MAX_SEC+1];
		double 	[] b = new double [MAX_SEC+1];
		double 	[] c = new double [MAX_SEC+1];
		double 	[] d = new double [MAX_SEC+1];
		double 	[] e = new double [MAX_SEC+1];
		// f[k][1..5] is the five-sample delay line of section k's input, with f[k][5] the newest.
		// Section k writes its output into row k+1, so rows up to ns+1 are used, and ns above 9
		// runs past the end of f.
		double 	[][] f = new double [MAX_SEC+1][6];

		ndat = trace.getDataLength();
		tsa = 1.0f/trace.getSamplingFrequency(); //deltat
		float tr[] = trace.getData();
		// The mean is removed before filtering and added back at the end, so the output keeps its
		// DC level even though the bandpass rejects DC.
		mean = Methods.mean(tr);
		for (i=0;i<tr.length;++i)
			tr[i] -= mean;


		// w1 and w2 are tan(π·flo·dt) and tan(π·fhi·dt). With dt = 0.01 and fhi = 50 the argument
		// reaches π/2, so fhi must stay below Nyquist.
		w1 = Math.sin(Math.PI*flo*tsa)/Math.cos(Math.PI*flo*tsa);
		w2 = Math.sin(Math.PI*fhi*tsa)/Math.cos(Math.PI*fhi*tsa);
		wc = w2 - w1;
		q = wc*wc + 2.0*w1*w2;
		s = w1*w1*w2*w2;
		for (k=1;k<=ns;++k) {
			c1 = k+ns;
			c2 = 4*ns;
			// Pole angle for section k. For ns = 2, k = 1 gives 5π/8 and k = 2 gives 7π/8.
			c3  = (2.0*c1-1.0)*Math.PI/c2;
			cs = Math.cos(c3);
			p = -2.0*wc*cs;
			r = p*w1*w2;
			x = 1.0+p+q+r+s;
			a[k] = wc*wc/x;
			b[k] = (-4.0-2.0*p+2.0*r+4.0*s)/x;
			c[k] = (6.0-2.0*q+6.0*s)/x;
			d[k] = (-4.0+2.0*p-2.0*r+4.0*s)/x;
			e[k] = (1.0-p+q-r+s)/x;
		}
		for (i=0;i<=MAX_SEC;++i) {
			for (j=0;j<=5;++j)
				f[i][j] = 0.0;
		}
		/*filter the data*/
		for (j=1;j<=ndat;++j) {
			f[1][5] = tr[j-1];
			for (k=1;k<=ns;++k) {
				temp=a[k]*(f[k][5]-2.0*f[k][3]+f[k][1]);
				temp = temp-b[k]*f[k+1][4]-c[k]*f[k+1][3];
				f[k+1][5] = temp-d[k]*f[k+1][2]-e[k]*f[k+1][1];
			}
			// The delay lines must shift only after every section has read f[k][1..5] for the
			// current sample; shifting earlier would mix two time steps.
			for (k=1; k<=ns+1; ++k) {
				for (i=1;i<=4;++i)
					f[k][i] = f[k][i+1];
			}
			tr[j-1] = (float)f[ns+1][5];
		}
		// The zero-phase pass filters the forward output again from the last sample to the first.
		// This cancels the phase shift and squares the amplitude response.
		if (is_zph) {
			for (j=ndat;j>=1;--j) {
				f[1][5] = tr[j-1];
				for (k=1;k<=ns;++k) {
					temp=a[k]*(f[k][5]-2.0*f[k][3]+f[k][1]);
					temp = temp-b[k]*f[k+1][4]-c[k]*f[k+1][3];
					f[k+1][5] = temp-d[k]*f[k+1][2]-e[k]*f[k+1][1];
				}
				for (k=1;k<=ns+1;++k) {
					for (i=1;i<=4;++i)
						f[k][i] = f[k][i+1];
				}
				tr[j-1] = (float)f[ns+1][5];
			}
		}
		for(i = 0; i < tr.length; i++)
			tr[i] += mean;
		return (TimeSeries)trace.newInstance(tr);
	}
	/**
	 * Wavelet filtering: implementation with apodising Gaussian function in
	 * frequency domain. The mean is removed before filtering and restored afterwards.
	 * @param src source time series
	 * @param fCent central frequency
	 * @param alpha window size: amount of herzes to be filtered out of original
	 * gaussian peak
	 */
	public static TimeSeries gaussianFilter(TimeSeries src, float fCent, float alpha) {
	return gaussianFilter(src, fCent, alpha, true);
	}

		/**
		 * Wavelet filtering with a single Gaussian apodising window.
		 * @param fCent Central frequency of the apodising window peak
		 * @param alpha Width of the apodising window
		 * @param rmean remove the mean before filtering and restore it afterwards
		 */
		public static TimeSeries gaussianFilter(TimeSeries src, float fCent, float alpha, boolean rmean) {
			float[] fc = new float[1];
			fc[0] = fCent;
			float[] al = new float[1];
			al[0] = alpha;
			return gaussianFilter(src, fc, al, rmean);
		}

			/**
			 * Wavelet filtering: the spectrum is multiplied by the maximum of
			 * several Gaussian apodising windows and transformed back.
			 * @param fCent Central frequencies of the apodising window peaks
			 * @param alpha Widths of the apodising windows
			 * @param rmean remove the mean before filtering and restore it afterwards
			 */
			public static TimeSeries gaussianFilter(TimeSeries src, float[] fCent, float[] alpha, boolean rmean) {

				float[] sourceData = src.getData();
				float mean = 0.0f;
				if(rmean) {
					mean = mean(sourceData);
					for(int i = 0; i < sourceData.length; i++)
						sourceData[i] -= mean;
				}

				ComplexVector spec = DFFT(new ComplexVector(sourceData, null), true);
				int npoints = spec.getDataPointsNumber();
				float nyq = src.getSamplingFrequency() / 2.0f;
				float [] gaus = new float[npoints];
				// Bin width is sampFreq/npoints; 100 Hz over 1024 points gives about 0.098 Hz.
				float freqIncrement = 2.0f * nyq / (npoints);
				int cp = 0;
				float f = 0.0f;
				while(f <= nyq && cp < npoints / 2) {
					gaus[cp] = Filter.gaussianWindow(f, fCent, alpha);
					f += freqIncrement;
					cp++;
				}
				//finish the array up to 2nyquest
				int last_index = gaus.length - 1;
				// Bin N-cp gets the weight of bin cp, so the negative-frequency half is weighted
				// like the positive half.
				for(cp = 1; cp < npoints / 2; cp++)
					gaus[last_index + 1 - cp] = gaus[cp];

				float[] real = extractPart(spec, REAL);
				float[] imag = extractPart(spec, IMAGINARY);
				real = multiplicate(real, gaus);
				imag = multiplicate(imag, gaus);
				ComplexVector inv = DFFT(new ComplexVector(real, imag), false);
				real = extractPart(inv, REAL);

				float[] data = sourceData;

				System.arraycopy(real, 0, data, 0, data.length);
				if(rmean) {
					for(int i =0; i < data.length; i++) {
						data[i] += mean;
					}
				}
				return (TimeSeries)src.newInstance(data);
			}


	/**
	 * Resamples the array.
	 * Linear Interpolation algorithm.
	 */
	public static TimeSeries discretize(TimeSeries src, float Fdis) {
		float t_samp_old = 1.0f/src.getSamplingFrequency();
		float t_samp_new = 1.0f/Fdis;

		int j,i, ndat = src.getDataLength();
		float x1 = t_samp_old/t_samp_new;
		x1 *= ndat;
		// Uses the same count rule as interpolate: ratio·ndat, rounded after adding 0.5.
		int ndat2 = (int)(Math.round(x1 + 0.5));
		float b1[] = new float[ndat+1];
		float new_x,old_x,old_y_low,old_y_high;
		int old_low;

		float t_samp = t_samp_new;

		float tr1[] = src.getData();

		for (j=0;j<ndat2;++j) {
			new_x = t_samp*j;

			// Because this rounds rather than floors, new_x - old_x lies between minus and plus
			// half an old sample.
			old_low = Math.round(new_x/t_samp_old);
			old_x = old_low*t_samp_old;

			if (old_low < ndat-1) {
				old_y_low = tr1[old_low];
				old_y_high = tr1[old_low+1];

				x1 = old_y_low + (old_y_high-old_y_low)*(new_x-old_x)/t_samp_old;

				//remap the value into an array of the input size
				i = (int)(j/(t_samp_old/t_samp_new));

				b1[i] = x1;

			}
		}

		// The result carries the old sampling frequency.
		return new TimeSeries(b1, 1.0f / t_samp_old);
	}

	public static Vector1D taper(Vector1D data, float frac, int taper_method) {
		float[] rawdata = data.getData();
		Taper.doTapering(rawdata, frac, rawdata.length, taper_method);
		return data.newInstance(rawdata);
	}

	public static Vector1D taper(Vector1D data, int n1, int n2, int n3, int n4,
			int win_length, int taper_method) throws IllegalArgumentException {
		float[] rawdata = data.getData();
		Taper.doTapering(rawdata, n1, n2, n3, n4, win_length, taper_method);
		return data.newInstance(rawdata);
	}

	/////// deconvolution-convolution///////:
	/**
	 * The resulting array size is:	 array1.length + array2.length - 1
	 * @param array1 input array
	 * @param array2 filter
	 * @return resulting array,
	 */
	public static final float[] convolve(float[] array1, float[] array2) {
		float[] result;
		final int resultsize = array1.length + array2.length - 1;
		// resultsize is negative only when both inputs are empty. If just one is empty, the result
		// is other.length-1 zeros. Lengths 3 and 2 give 4.
		if (resultsize < 0) {
			result = new float[0];
			return result;
		}
		result = new float[resultsize];

		int i, j;
		for (i = 0; i < array1.length; ++i) {
			for (j = 0; j < array2.length; ++j)
				result[i+j] += array1[i]*array2[j];
		}
		return result;
	}

	/////////Statistical processing///////////
	/**
	 * Computes cepstrum (spectrum of spectra) for an input vector.
	 */
	public static FrequencySeries cepstrum(TimeSeries src, int off) {
		ComplexVector cpx = DFFT(new ComplexVector(src, null), true);
		Vector1D tmp = cpx.getAmplitude();
		cpx.getDataPhasePart();
		float[] tmpdat = tmp.getTotalData();
		for(int i = 0; i < tmpdat.length; i++)
			tmpdat[i] = (float)Math.log(tmpdat[i]);
		//Вычисляем спектр полученного спектра**************************************
		cpx = DFFT(new ComplexVector(tmpdat, null),true);
		//вычисляем реальную часть спектра
		float[] real = cpx.getDataRealPart();
		//имагинарную часть
		float[] imag = cpx.getDataImaginaryPart();

		// off must be at least 1, because i = 0 would index imag[imag.length]. Quefrencies
		// off..N/2-1 and their mirrors are zeroed, leaving only the low part.
		for (int i = off; i < real.length / 2; i++){
			int i1 = real.length - i;
			//upper part
			imag[imag.length - i] = 0;
			//lower part
			imag[i] = 0;
			real[i1] = 0;
			real[i] = 0;
		}
		int i = real.length / 2;
		imag[imag.length / 2] = 0;
		real[i] = 0;

		tmp = DFFT(new ComplexVector(real, imag), false).getAmplitude().exp();
		DataWindow win = tmp.getWindow();
		tmp.setWindow(new DataWindow(win.getOffset(), win.getLength() / 2));

		//limiting the data length to Nyquest freq
		float[] damp = tmp.getData();
		// The last value is copied from the one before it.
		damp[damp.length - 1] = damp[damp.length -2];

		return new FrequencySeries(damp, src.getSamplingFrequency() / (2.0f * damp.length));
	}


	/**
	 * Computes the envelope function of an input vector
	 */
	public static Vector1D envelope(Vector1D src) {
		return Envelope.envelope(src)[0];
	}



	/**
	 * Computes analytical signal of an input vector got by Hilbert transform
	 */
	public static Vector1D hilbert(Vector1D src) {
		return Envelope.envelope(src)[1];
	}



	public static Vector1D approximateLeastSquares(int order, Vector1D source) {
		return ixrovex.core.Stat.approximateLeastSquares(order, source);
	}

	/**
	 * The default denoise function.
	 */
	public static float[] denoiseShortPeaksGeneric(double p, int n, Vector1D src) {
		return ixrovex.core.Stat.denoiseShortPeaks(p, n, src);
	}

	/**
	 * Removes short spurious peaks. Unlike the denoiseShortPeaksGeneric, supports
	 * seconds as filtering
	 * @param p percent of original that should be passed through
	 * @param t longest spurious wave period in seconds
	 *
	 */
	public static float[] denoiseShortPeaks(double p, double t, TimeSeries src) {
		return denoiseShortPeaksGeneric(p, (int)Math.round(t * src.getSamplingFrequency()), src);
	}

	public static double entropy(Vector1D src) {
		return ixrovex.core.Stat.entropy(src);
	}

	public static float mass(float[] v) {
		float sum = 0.0f;
		for(int k = 0; k < v.length; k++)
			sum += v[k];
		return sum;
	}

	public static float mean(float[] v) {
		// An empty array gives 0/0 = NaN.
		return mass(v) / (float)v.length;
	}

	public static float mean(Vector1D src) {
		return mean(src.getData());
	}

	public static float variance(Vector1D src) {
		return ixrovex.core.Stat.variance(src);
	}

	public static float standardDeviation(Vector1D src) {
		return ixrovex.core.Stat.standardDeviation(src);
	}
	/////////////Waveform and picking functions
	/**
	 * Normalizes the input vector, i.e. multiplicates it by a constant
	 * so that is became to belong to [-1.0 .. 1.0] interval. This does not influence
	 * the resulting curve shape
	 */
	public static float[] norm(float[] src) {
		float min, max;
		min = max = src[0];
		float[] res = new float[src.length];
		System.arraycopy(src, 0, res, 0, res.length);
		for(int i = 0; i < res.length; i++) {
			// The divisor is sqrt(a²+b²): for a range of [-3, 4] it is 5, so the output lies in
			// [-0.6, 0.8]. All-zero input gives NaN, and an empty array throws.
			if(max < res[i])
				max = res[i];
			if(min > res[i])
				min = res[i];
		}
		float norm = (float)Math.sqrt(min * min + max * max);
		for ( int i = 0; i < res.length; i++) {
			res[i] /= norm;
		}
		return res;
	}

	public static float[] invert(float[] src) {
		float[] res = new float[src.length];
		// This reverses the element order; values are not negated.
		for(int i = 0; i < src.length; i++)
			res[res.length - i - 1] = src[i];
		return res;
	}

	public static float[] glue(float[] arr1, float[] arr2) {
		float[] res = new float[arr1.length + arr2.length];
		System.arraycopy(arr1, 0, res, 0, arr1.length);
		System.arraycopy(arr2, 0, res, arr1.length, arr2.length);
		return res;
	}

	public static float[] multiplicate(float[] arr1, float[] arr2) {
		if(arr1.length != arr2.length)
			throw new IllegalArgumentException("Array lengths do not match");
		float[] res = new float[arr1.length];
		for(int i = 0; i < arr1.length; i++)
			res[i] = arr1[i] * arr2[i];
		return res;
	}

	/**
	 * Returns maximum value of an input array
	 */
	public static float maximum(float[] arr) {
		float max;
		// An empty array throws.
		max = arr[0];
		for(int i = 0; i < arr.length; i++)
			if(arr[i] > max) max = arr[i];
		return max;
	}

	/**
	 * Returns extremum values of an input array; first - minimum and second - maximum
	 */
	public static  float[] minmax(float[] arr) {
		float min;
		float max;
		min = max = arr[0];
		for(int i = 1; i < arr.length; i++) {
			if(arr[i] > max) max = arr[i];
			if(arr[i] < min) min = arr[i];
		}
		float[] res = new float[2];
		res[0] = min;
		res[1] = max;
		return res;
	}

	public static  float[] minmax(Vector1D trace) {
		//take into account windows
		//doesn't take into account NaN

		int selOffset = trace.getWindow().getOffset();
		int selLength = trace.getWindow().getLength();
		int selEnd = selOffset + selLength;
		float[] data = trace.getTotalData();
		int ndat = data.length;

		// The window is clamped to the data. A window that lies entirely outside falls back to
		// minmax(trace.getData()).
		if(selEnd >= 0 && selOffset < data.length) {
			selEnd = (selEnd > ndat)? ndat:selEnd;
			selOffset = (selOffset < 0)? 0:selOffset;
			selOffset = (selOffset >= ndat)? ndat - 1: selOffset;
			ndat = selEnd - selOffset;
		} else return minmax(trace.getData());
		
		float Ymax;
		float Ymin = Ymax = data[selOffset];
		float y;
			for (int i = selOffset; i < selEnd; ++i) {
				y = data[i];
				if(y < Ymin)
					Ymin = y;
				if(y > Ymax) {
					Ymax = y;
				}
			}
			float[] result = new float[2];
			result[0] = Ymin;
			result[1] = Ymax;

		return result;
	}

	public static  float maximum(Vector1D arr) {
		return maximum(arr.getData());
	}

	/**
	 * Returns minimum value of an input vector
	 */
	public static float minimum(Vector1D arr) {
		return minimum(arr.getData());
	}

	/**
	 * Returns minimum value of an input array
	 */
	public static float minimum(float[] arr) {
		float min;
		min = arr[0];
		for(int i = 0; i < arr.length; i++)
			if(arr[i] < min) min = arr[i];
		return min;

	}

	/**
	 * Peak-to-peak maximum value in the current window
	 */
	public static float peaktopeakMax(Vector1D src) {
		DataWindow win = src.getWindow();
		return peaktopeakMax(src.getTotalData(), win.startOffset, win.length);
	}

	/**
	 * Peak-to-peak maximum value of an input array
	 */
	public static float peaktopeakMax(float[] data) {
		return peaktopeakMax(data, 0, data.length);
	}

	/**
	 * Peak-to-peak maximum value in a window of an input vector
	 */
	public static float peaktopeakMax(float[] data, int firstIndex, int length) {
		// The mean is taken over the whole array, not just the window.
		float mean = mean(data);
		int state = 0;
		float maxPTP = 0.0f;
		float prevExtremum = 0.0f;
		int start;

		if(firstIndex < 0)
			start = 0;
		else
			start = firstIndex;

		int end;
		if(firstIndex + length > data.length)
			end = data.length;
		else
			end = firstIndex + length;

		int current_sign= 0;
		// The starting sign comes from data[0] even when start > 0.
		current_sign = (((data[0] - mean) > 0.0f)? 1:-1);
		float extremum = data[0];

		for(int i = start; i < end; i++) {

			// Values exactly equal to the mean count as negative.
			int sign = (((data[i] - mean) > 0.0f)? 1:-1);	
			if(state == 0) {
				//if trace hovers around mean value, peak phase computations
				//are not altered
				if(sign != current_sign) {
					current_sign = sign;
					// prevExtremum alternates between a stored extremum and NaN, so a peak-to-peak
					// value is taken at every second crossing. It starts at 0, not NaN, so the
					// first crossing compares the first extremum with 0.
					if(Float.isNaN(prevExtremum)) {
						prevExtremum = extremum;
					} else {

						float ptp = Math.abs(prevExtremum - extremum);
						prevExtremum = Float.NaN;
						if(ptp > maxPTP)
							maxPTP = ptp;
					}
				} else {
					//still holding FIRST extremum phase
					if(sign > 0) {
						if(data[i] > extremum) {
							extremum = data[i];
						}
					} else if(data[i] < extremum)
						extremum = data[i];
				}
			}
		}
		return maxPTP;
	}

	/**
	 * Runs peaktopeakMax on a growing sine test signal of ndat points
	 */
	public static void ptptest(int ndat) {
		float[] src = new float[ndat];
		for(int i = 0; i < ndat; i++)  {
			double x = i * 0.08f * Math.PI;
			src[i] = (float)(x * Math.sin(x));
		}
		peaktopeakMax(src);
	}

	/**
	 * Root mean square. Calculates the square root of the mean of the
	 * squares of vector elements
	 */
	public static float sqaverage(float[] arr) {
		float sum = 0.0f;
		for(int i = 0; i < arr.length; i++)
			sum += (arr[i] * arr[i]);
		// sqrt(sum/n): [3, 4] gives sqrt(25/2) = 3.54. An empty array gives NaN.
		return (float)Math.sqrt(sum / arr.length);
	}

	//////////////complex array part accessing/////////////
	static float[] extractPart(ComplexVector dt, int part) {
		switch(part) {
		case AMPLITUDE:
			return dt.getDataAmplitudePart();
		case PHASE:
			return dt.getDataPhasePart();
		case REAL:
			return dt.getDataRealPart();
		case IMAGINARY:
			return dt.getDataImaginaryPart();
		default:
			throw new IllegalArgumentException("invalid complex part "+part);
		}
	}

	static void realft(float[] data, int n, int isign) {
		double wr,wi,wpr,wpi,wtemp,theta;
		float h1r, h1i, h2r, h2i;
		float c1=0.5F,c2;
		int i1,i2,i3,i4,n2p3;
		// n is the number of complex points, which is half the real sample count. The forward
		// branch runs four1 first and untangles afterwards; the inverse branch untangles first and
		// runs four1 last.
		theta=Math.PI/(double) n;
		if (isign == 1) {
			c2 = -0.5F;
			four1(data,n,1);
		} else {
			c2=0.5f;
			theta = -theta;
		}	
		wtemp=Math.sin(0.5*theta);
		wpr = -2.0*wtemp*wtemp;
		wpi=Math.sin(theta);
		wr=1.0+wpr;
		wi=wpi;
		n2p3 = 2*n+3;
		for(int i=2;i<=(n/2);++i) {
			i1 = i + i -1;
			i2 = 1+i1;
			i3 = n2p3 - i2;
			i4 = 1 + i3;
			h1r=c1*(data[i1]+data[i3]);
			h1i=c1*(data[i2]-data[i4]);
			h2r = -c2*(data[i2]+data[i4]);
			h2i=c2*(data[i1]-data[i3]);
			data[i1]=(float)(h1r+wr*h2r-wi*h2i);
			data[i2]=(float)(h1i+wr*h2i+wi*h2r);
			data[i3]=(float)(h1r-wr*h2r+wi*h2i);
			data[i4]=(float)(-h1i+wr*h2i+wi*h2r);
			wtemp=wr;
			wr=(wr*wpr)-(wi*wpi)+wr;
			wi=(wi*wpr)+(wtemp*wpi)+wi;
		}
		// On the forward pass the two edge terms are packed together: data[1] gets their sum and
		// data[2] their difference.
		if (isign == 1) {
			h1r=data[1];
			data[1]=h1r+data[2];
			data[2]=h1r-data[2];
		} else {
			h1r = data[1];
			data[1]= c1*(h1r+data[2]);
			data[2]= c1*(h1r-data[2]);
			four1(data,n,-1);
		}
	}

	static void four1(float[] data, int nn, int isign) {
		int n, mmax, m, j, istep, i;
		double wtemp, wr, wpr, wpi, wi, theta;
		float tempr, tempi;
		// data uses 1-offset indexing. data[0] is never touched, and complex point k sits in
		// data[2k-1] (real) and data[2k] (imaginary). The bit-reversal swap below only permutes
		// correctly when nn is a power of two.
		n = nn * 2;
		j = 1;
		for (i = 1; i < n; i += 2) {
			if (j > i) {
				tempr = data[j];
				data[j] = data[i];
				data[i] = tempr;
				tempr = data[j + 1];
				data[j + 1] = data[i + 1];
				data[i + 1] = tempr;
			}
			m = n / 2;
			while ((m >= 2) && (j > m)) {
				j -= m;
				m /= 2;
			}
			j += m;
		}
		mmax = 2;
		while (n > mmax) {
			istep = 2 * mmax;
			// This is one Danielson-Lanczos stage; 6.28318530717959 is 2π. isign picks the
			// exponent sign, and mmax doubles each pass until it spans all n = 2*nn floats.
			theta = 6.28318530717959 / (isign * mmax);
			wtemp = Math.sin(0.5 * theta);
			// wpr = -2·sin²(θ/2) = cos θ - 1, so wr and wi advance by a rotation recurrence
			// instead of calling sin and cos for every butterfly.
			wpr = -2.0 * wtemp * wtemp;
			wpi = Math.sin(theta);
			wr = 1.0;
			wi = 0.0;
			for (m = 1; m < mmax; m += 2) {
				for (i = m; i <= n; i += istep) {
					j = i + mmax;
					tempr = (float) (wr * data[j] - wi * data[j + 1]);
					tempi = (float) (wr * data[j + 1] + wi * data[j]);
					data[j] = data[i] - tempr;
					data[j + 1] = data[i + 1] - tempi;
					data[i] += tempr;
					data[i + 1] += tempi;
				}
				wtemp = wr;
				wr = wr * wpr - wi * wpi + wr;
				wi = wi * wpr + wtemp * wpi + wi;
			}
			mmax = istep;
		}
	}


	//#######Integration methods (private)#######
	static final class Integrate {

		static TimeSeries tickRule(TimeSeries src) {
			int i;
			int ndat = src.getDataLength();
	
			float t_samp = 1.0f / src.getSamplingFrequency();
	
			float pretr;
			float backtr;
			float [] tr = src.getData();
			float buff0,buff1;
			// Ghost samples beyond both ends are extrapolated linearly. tr[2] is read, so at least
			// 3 samples are required.
			pretr = 2.0f*tr[0]-tr[1];
			backtr = 2.0f*tr[ndat-1]-tr[ndat-2];
			// The weights 0.3584 + 1.2832 + 0.3584 sum to 2.0, and the 0.5 factor makes a constant
			// c integrate to c·t_samp per sample.
			buff0 = t_samp*(0.3584f*tr[1] + 1.2832f*tr[0] + 0.3584f*pretr);
			buff1 = t_samp*(0.3584f*tr[2] + 1.2832f*tr[1] + 0.3584f*tr[0]);
			tr[0] = 0.5f*buff0;
			buff0 += buff1;
			// This works in place: each step reads tr[i-1] before overwriting it, so writing stays
			// one sample behind reading. Reordering would feed integrated values back into the
			// sum.
			for (i=2;i<ndat-1;++i) {
				buff1 = buff0 + t_samp*(0.3584f*tr[i+1] + 1.2832f*tr[i] + 0.3584f*tr[i-1]);
				tr[i-1] = 0.5f*buff0;
				buff0 = buff1;
			}
			buff1 = buff0 + t_samp*(0.3584f*backtr + 1.2832f*tr[ndat-1] + 0.3584f*tr[ndat-2]);
			tr[ndat-2] = 0.5f*buff0;
			tr[ndat-1] = 0.5f*buff1;
			return (TimeSeries)src.newInstance(tr);
		}

		static TimeSeries trapRule(TimeSeries src) {
			int i,ndat;
			float t_samp, buff, buff0, tr[];
			ndat = src.getDataLength();
			t_samp = 1.0f / src.getSamplingFrequency();
			tr = src.getData();
			// tr[1] is read, so at least 2 samples are required.
			buff0 = t_samp * (tr[0] + tr[1])/2.0f;
			tr[0] = buff0;
			buff = 0.0f;
			for (i=2;i<ndat;++i) {
				buff = buff0 + t_samp*(tr[i] + tr[i-1])/2.0f;
				tr[i-1] = buff0;
				buff0 = buff;
			}
			// The last output repeats the one before it.
			tr[ndat-1] = tr[ndat-2];
			return (TimeSeries)src.newInstance(tr);
		}

	}

	///////////interpolation Subroutine////////
	static void polint(float[] xa, float[] ya,
			int n, float x, float[] pres) {
		// This is Neville's algorithm on 1-offset xa[1..n] and ya[1..n]. The incoming y is always
		// overwritten, and dy is overwritten whenever n > 1. On return pres[0] holds the value and
		// pres[1] the last correction added.
		float y=pres[0];
		float dy =pres[1];
		int i,m,ns=1;
		float den,dif,dift,ho,hp,w;
		dif=Math.abs(x-xa[1]);
		float [] c = new float[n+1];
		float [] d = new float[n+1];
		for (i=1;i<=n;++i) {
			dift = Math.abs(x - xa[i]);
			if (dift < dif) {
				ns=i;
				dif=dift;
			}
			c[i]=ya[i];
			d[i]=ya[i];
		}
		y=ya[ns--];
		for (m=1;m<n;++m) {
			for (i=1;i<=n-m;++i) {
				ho=xa[i]-x;
				hp=xa[i+m]-x;
				w=c[i+1]-d[i];
				// Two equal abscissae make den zero.
				if ((den=ho-hp) == 0.0)
					throw new IllegalArgumentException("Internal POLINT failture");
				den=w/den;
				d[i]=hp*den;
				c[i]=ho*den;
			}
			// The walk moves through the tableau from the nearest node, taking c (upward) or d
			// (downward) depending on ns.
			y += (dy=(2*ns < n-m ? c[ns+1] : d[ns--]));
		}
		pres[0] = y;
		pres[1] = dy;
	}

	public static class Filter {
		//Gaussian window centred at fCent, exponent -pi^2*(f-fCent)^2/alpha^2
		public static float gaussianWindow(float f, float fCent, float alpha) {
			// At |f - fCent| = alpha the weight is exp(-π²) ≈ 5.2e-5, and at alpha/π it is 1/e.
			return (float)Math.exp(-Math.PI * Math.PI * (f - fCent ) * (f - fCent) / (alpha * alpha));
		}

		//maximum of several Gaussian windows
		public static float gaussianWindow(float f, float [] fCent, float[] alpha) {
			double val = 0.0;
			for(int i=0; i < fCent.length; i++) {
				double temp = gaussianWindow(f, fCent[i], alpha[i]);
				// Taking the maximum instead of the sum keeps the weight at or below 1 where
				// windows overlap. Empty arrays give 0.
				val = (temp > val)? (temp):(val);
			}
			return (float)val;
		}
	}

	//Spectral estimation helpers
	static class PowSpec {

		static float WINDOW(float j, float a, float b) {
			// With a = m and b = 1/m, j = 1 gives 0 and j = m+1 gives 1 (Bartlett shape).
			return (float)(1.0-Math.abs((j-1.0f-a)*b));
		}

		static float SQR(float x) { return x*x; }

		static float[] spctrm(float[] data, int m, int k, boolean ovrlap) {
			float[] p = null;
			int mm,m43,m44,m4,kk,joff,j2,i,j;
			float den,facm,facp,w;
			float[] w1,w2;
			float sumw=0.0F;
			int dt_off = 0;

			// p[1..m] uses 1-offset indexing; p[0] is unused.
			p = new float[m+1];
			mm = m+m;
			m4 = mm+mm;
			m43 = m4+3;
			m44 = m43+1;
			w1 = new float[m4+1];
			w2 = new float[m+1];
			den = 0.0F;
			facm = m;
			facp = 1.0F/m;
			for (j=1;j<=mm;++j)
				sumw += WINDOW(j,facm,facp)*WINDOW(j,facm,facp);
			if (ovrlap)
				for (j=1;j<=m;++j) w2[j]=data[dt_off++];
			for (kk=1;kk<=k;++kk) {
				System.err.println("Iteration "+kk+" of "+k);
				for (joff = -1;joff <= 0; ++joff) {
					System.err.println("Segment "+joff);
					if (ovrlap) {
						for (j=1;j<=m;++j) w1[joff+j+j]=w2[j];
						for (j=1;j<=m;++j) w2[j]=data[dt_off++];
						i = joff+mm;
						for (j=1;j<=m;++j) w1[i+j+j]=w2[j];
					} else {
						for (j=joff+2;j<=m4;j+=2)
							w1[j] = data[dt_off++];
					}
				}
				// Each pass windows and transforms its two segments, packed as the real and the
				// imaginary parts, and adds their power.
				for (j=1;j<=mm;++j) {
					j2 = j+j;
					w = WINDOW(j,facm,facp);
					w1[j2] *= (w);
					w1[j2-1] *= (w);
				}
				four1(w1,mm,1);
				p[1] += SQR(w1[1])+SQR(w1[2]);
				for (j=2;j<=m;++j) {
					j2 = j+j;
					p[j] += SQR(w1[j2]) + SQR(w1[j2-1]) + SQR(w1[m44-j2]) + SQR(w1[m43-j2]);
				}
				den += sumw;
			}
			den *= m4;
			for (j=1;j<=m;++j) p[j] /= den;
			System.err.println("DataOffset="+dt_off);
			return p;
		}
	}

	////////////////Taper methods(private)////////
	static class Taper {

		public static final int Bartlett = 6;
		public static final int Cosine = 7;
		public static final int Hamming = 8;
		public static final int Hanning = 9;
		public static final int Boxcar = 10;
		public static final int Parzen = 11;
		public static final int Welch = 12;

		/**
		 * @param frac fraction of window to be tapered.
		 * @param data data vector (length=win_len)
		 * @param win_len window (vector) length
		 */
		public static void doTapering(float[] data, float frac, int win_len, int taper_method) {
			int n1, n2, n3, n4;

			n1 = 0;
			n4 = win_len - 1;

			//Verify cosine parameter
			if (frac <= 0.0) {
				// no cosine taper
				n2=0;
				n3=win_len-1;
			} else if (frac >= 1.0) {
				// cosine wrapped around
				n2 = (int) ( (win_len-1)/2.0f);
				n3 = n2+1;
			}
			else {
				// frac/2 of the window is tapered at each end. For win_len = 101 and frac = 0.2:
				// n2 = (int)10.1 = 10 and n3 = 100 - 10 = 90.
				n2 = (int)(0.5f*frac*win_len);
				n3 = win_len-1-n2;
			}

			doTapering(data, n1, n2, n3, n4, win_len, taper_method);
		}





		/**
		 * Weights are 0 at n1 and n4, rise over (n1, n2], stay 1 between n2 and n3, and fall over
		 * [n3, n4). data is scaled in place. An unknown method throws at i = 0, before any sample
		 * is scaled.
		 */
		public static void doTapering(float[] data, int n1, int n2, int n3, int n4, int win_len, int taper_method) {	

			for(int i=0;i<win_len;i++)
			{
				float taper = 0; 


				switch(taper_method)
				{
				case Bartlett :  taper = bartlett(i, n1, n2, n3, n4);
				break;
				case Cosine :    taper = cosine(i, n1, n2, n3, n4);
				break;
				case Hamming :   taper = hamming(i, n1, n2, n3, n4);
				break;
				case Hanning :   taper = hanning(i, n1, n2, n3, n4);
				break;
				case Boxcar :    taper = boxcar(i, n1, n2, n3, n4);
				break;
				case Parzen :    taper = parzen(i, n1, n2, n3, n4);
				break;
				case Welch :     taper = welch(i, n1, n2, n3, n4);
				break;
				default:
					throw new IllegalArgumentException("Invalid tapering function");
				}
				data[i] *= taper;
			}
		}

		/*****************************************************/
		/* Implement Bartlet taper on vector data            */
		/*****************************************************/
		static  float bartlett(int i, int n1, int n2, int n3, int n4) {

			// Find out if we do down-taper
			float fact;

			if (i > n1 && i < n4) {

				//if the sought point is in Bartlett Between
				if (i > n1 && i <= n2) {
					// With n1 = 0 and n2 = 3, samples 1..3 get 0.25, 0.5 and 0.75.
					fact=(float)(i-n1)/(float)(n2-n1+1);
					//taper the beginning
					return Math.abs(fact);
				}


				else if (i >= n3 && i < n4) {
					//taper the end
					fact=(float)(n4-i)/(float)(n4-n3+1);
					return Math.abs(fact);
				} else {
					//no taper
					return 1.0f;
				}
			}
			else {
				if (i == n2 || i == n3) return 1.0f; // if end point then weight 1

				//Taper on the boundaries
				return 0.0f;
			}
		}  


		/*****************************************************/
		/* Implement Cosine taper on vector data             */
		/*****************************************************/
		static  float cosine(int i, int n1, int n2, int n3, int n4) {
			// Find out if we do down-taper
			float fact;
			float temp;

			if (i > n1 && i < n4) {

				//if the sought point is in cosine Between
				if (i > n1 && i <= n2) {
					temp=(float)(Math.PI*(float)(i-n1)/(float)(n2-n1+1));
					fact=(float)(0.5-0.5*Math.cos(temp));
					//taper the beginning
					return Math.abs(fact);
				}


				else if (i >= n3 && i < n4) {
					//taper the end
					temp=(float)(Math.PI*(float)(n4-i)/(float)(n4-n3+1));
					fact=(float)(0.5-0.5*Math.cos(temp));
					return Math.abs(fact);
				} else {
					//no taper
					return 1.0f;
				}
			}
			else {
				if (i == n2 || i == n3) return 1.0f; // if end point then weight 1

				//Taper on the boundaries
				return 0.0f;
			}
		}


		/*****************************************************/
		/* Implement Hamming taper on vector data            */
		/*****************************************************/
		static  float hamming(int i, int n1, int n2, int n3, int n4) {
			// Find out if we do down-taper
			float fact;
			float temp;

			if (i > n1 && i < n4) {

				//if the sought point is in Hamming Between
				if (i > n1 && i <= n2) {
					temp=(float)(Math.PI*(float)(i-n1)/(float)(n2-n1+1));
					fact=(float)(0.54-0.46*Math.cos(temp));
					//taper the beginning
					return Math.abs(fact);
				}


				else if (i >= n3 && i < n4) {
					//taper the end
					temp=(float)(Math.PI*(float)(n4-i)/(float)(n4-n3+1));
					fact=(float)(0.54-0.46*Math.cos(temp));
					return Math.abs(fact);
				} else {
					//no taper
					return 1.0f;
				}
			}
			else {
				if (i == n2 || i == n3) return 1.0f; // if end point then weight 1

				//Taper on the boundaries
				return 0.0f;
			}
		}
		/*****************************************************/
		/* Implement Hanning (i.e., raised cosine) taper on vector data      */
		/*****************************************************/
		static  float hanning(int i, int n1, int n2, int n3, int n4) {

			// Find out if we do down-taper
			float fact;
			float temp;

			if (i > n1 && i < n4) {

				//if the sought point is in Hanning Between
				if (i > n1 && i <= n2) {
					// The denominator 2(n2-n1)+1 brings the angle close to π at i = n2, so the
					// weight approaches 1.
					temp=(float)(2.0*Math.PI*(float)(i-n1)/(float)(2.0*(n2-n1)+1));

					fact=(float)(0.5-0.5*Math.cos(temp));
					//taper the beginning

					return Math.abs(fact);
				}


				else if (i >= n3 && i < n4) {
					//taper the end
					temp=(float)(2.0*Math.PI*(float)(n4-i)/(float)(2.0*(n4-n3)+1));
					fact=(float)(0.5-0.5*Math.cos(temp));

					return Math.abs(fact);
				} else {
					//no taper
					return 1.0f;
				}
			}
			else {
				if (i == n2 || i == n3) return 1.0f; // if end point then weight 1

				//Taper on the boundaries
				return 0.0f;
			}
		}
		/*****************************************************/
		/* Implement rectangular (i.e., boxcar) taper on vector data         */
		/*****************************************************/


		static  float boxcar(int i, int n1, int n2, int n3, int n4) {

			// Boxcar ignores n1 and n4; it is 1 exactly on [n2, n3].
			if (i < n2 || i > n3)  return 0.0f; 
			else return 1.0f;
		}  

		/*****************************************************/
		/* Implement Parzen (repeated triangular) taper on vector data */
		/*****************************************************/


		static  float parzen(int i, int n1, int n2, int n3, int n4) {

			// Find out if we do down-taper
			float x;
			float fact=(float)(n2-n1+1);

			if (i > n1  && i < n4){

				//if the sought point is in Parzen Between
				if (i > n1 && i <= n2) {

					x = ((float)i-(n2-n1))/fact;

					return (float)Math.abs(1.0-Math.abs(x));
				}


				else if (i >= n3 && i < n4) {
					//taper the end

					x=((float)(n4-i)-(n4-n3))/(float)(n4-n3+1);
					return (float)Math.abs(1.0-Math.abs(x));
				} else {
					//no taper
					return 1.0f;
				}
			}
			else {
				if (i == n2 || i == n3) return 1.0f; // if end point then weight 1

				//Taper on the boundaries
				return 0.0f;
			}
		}	  

		/*****************************************************/
		/* Implement Welch (repeated parabolic) taper on vector data      */
		/*****************************************************/
		static  float welch(int i, int n1, int n2, int n3, int n4) {

			// Find out if we do down-taper
			float x;
			float fact=(float)(n2-n1+1);

			if (i > n1 && i < n4){

				//if the sought point is in Welch Between
				if (i > n1 && i <= n2) {
					// With n1 = 0 and n2 = 3, i = 1 gives x = -0.5 and a weight of 0.75; i = n2
					// gives 1.
					x=((float)i-(n2-n1))/fact;
					return (float)Math.abs(1.0-x*x);
				}

				else if (i >= n3 && i < n4) {
					//taper the end
					x = ((float)(n4-i)-(n4-n3))/(float)(n4-n3+1);
					return (float)Math.abs(1.0-x*x);
				} else {
					//no taper
					return 1.0f;
				}
			}
			else {
				if (i == n2 || i == n3) return 1.0f; // if end point then weight 1

				//Taper on the boundaries
				return 0.0f;
			}
		}

	}






	//#######Envelope class#############
	static class Envelope {
		//returns the envelope and the Hilbert transform of the source
		static Vector1D[] envelope(Vector1D source) {
			int ndat = source.getDataLength();
			float[] tr1 = source.getData();
			float mean = Methods.mean(tr1);
			int i;
			for(i = 0; i < tr1.length; i++)
				tr1[i] -= mean;
			ComplexVector tr1Spec = Methods.DFFT(new ComplexVector(tr1, null), true);
			int next_nfft = tr1Spec.getDataPointsNumber();
			float[] tr3 = new float[next_nfft];



			tr3[0] = 0.0f;
			// tr3[1] = 2·ln 2 ≈ 1.386. The negative-index side is stored from next_nfft-1 downward
			// with opposite sign, and the spectral product below is a circular convolution.
			tr3[1] = (float)(-2.0*Math.log(0.5));

			for(i=2;i<ndat/2;i++) {
				tr3[i]=(float)(-(float)(i+1)*Math.log((float)i/(i+1))+(float)(i-1)*Math.log((float)(i-1)/i));
			}
			tr3[next_nfft-1] = (float)(-2.0*Math.log(2.0));

			for(i=2;i<ndat/2;i++) {
				tr3[next_nfft-i]=(float)(-(float)(-i+1)*Math.log((float)-i/(-i+1))+(float)(-i-1)*Math.log((float)(-i-1)/-i));
			}

			//complex multiplication of spectra

			ComplexVector tr3Spec = DFFT(new ComplexVector(tr3, null), true);
			tr3Spec = (ComplexVector)tr3Spec.mul(tr1Spec);
			tr1Spec = DFFT(tr1Spec, false);
			tr3Spec = DFFT(tr3Spec, false);

			tr1 = tr1Spec.getDataRealPart();

			tr3 = tr3Spec.getDataRealPart();


			for(i=0;i<next_nfft;i++) {
				// The kernel output is scaled by -1/π.
				tr3[i]=tr3[i]/-(float)(Math.PI);
			}

			float env[] = new float[ndat];

			for(i=0;i<ndat;i++)
				env[i] = mean + (float)(Math.sqrt(tr1[i]*tr1[i]+tr3[i]*tr3[i]));
			Vector1D[] result = new Vector1D[2];
			result[0] = source.newInstance(env);
			float[] hilbert = new float[ndat];
			System.arraycopy(tr3, 0, hilbert, 0, ndat);
			for(i = 0; i < hilbert.length; i++)
				hilbert[i] += mean;
			result[1] = source.newInstance(hilbert);
			return result;
		}
	}

	//smallest power of two not less than x
	private static int next2power(int x) {
		int next;
		// 1000 gives 1024, and x ≤ 1 gives 1. x above 2^30 overflows next and never ends.
		for(next = 1; next < x; next *= 2);
		return next;
	}

}
