/*
 * Turns 16-bit samples into per-frame cepstral feature vectors. Each half-overlapping window goes
 * through pre-emphasis, a Hamming window, normalised autocorrelation, Levinson-Durbin recursion
 * and conversion of the predictor coefficients to cepstra. The first p values of each result
 * become that frame's row of features.
 */
package com.ralrimex.android.utils;

public class FeatureExtractor {

	public int extractFeatures(short[] samples, int numSamples,
			double[][] features, int windowSize, int windowShift, int M, int p) {

		int numFrames = 0;
		float[] tmp = new float[M + 1];
		short frame[] = null;

		// frames overlap by half a window
		numFrames = 2 * (numSamples / windowSize) - 1;

		// Example: 1000 samples with windowSize 200 give 9 frames, starting at 0, 100, ..., 800.
		// With fewer samples than one window, numFrames is -1 and the loop does not run.
		for (int f = 0; f < numFrames; f++) {
			frame = new short[windowSize];
			System.arraycopy(samples, (f * windowSize) / 2, frame, 0,
					windowSize);

			computeCepstrum(frame, windowSize, tmp, windowShift, M, p);

			for (int i = 0; i < p; i++) {
				features[f][i] = tmp[i];
			}
		}
		return numFrames;
	}

	void computeCepstrum(short[] frame, int windowSize, float[] cepCoeffs,
			int m, int M, int p) {

		float[] frame1 = new float[windowSize];
		float[] frame2 = new float[windowSize];
		float[] frame3 = new float[windowSize];
		float[] autoc = new float[M + 5];
		float[] A = new float[M + 5];
		float[] K = new float[M + 5];

		for (int i = 0; i < windowSize; i++)
			frame1[i] = frame[i];
		preEmphasis(frame1, frame2, windowSize);

		applyHamming(frame2, frame3, windowSize);
		autocorrelation(frame3, windowSize, m, autoc);
		levinsonDurbin(p, autoc, A, K);
		lpcToCepstrum(M, p, A, cepCoeffs);

	}

	/**
	 * The weights are written to frame2 first and then multiplied by frame1, so the two arrays
	 * must be different objects.
	 */
	static void applyHamming(float[] frame1, float[] frame2, int m) {
		for (int i = 0; i < m; i++)
			frame2[i] = (float) (0.54 - 0.46 * Math.cos(6.283185005187988 * i
					/ (m - 1)));
		for (int i = 0; i < m; i++)
			frame2[i] *= frame1[i];
	}

	/**
	 * Output 0 has no predecessor and copies output 1, so m must be at least 2.
	 */
	static void preEmphasis(float[] frame1, float[] frame2, int m) {
		double a = 0.97;
		for (int i = 1; i < m; i++)
			frame2[i] = (float) (frame1[i] - a * frame1[i - 1]);
		frame2[0] = frame2[1];
	}

	/**
	 * Lags 0..p are divided by lag 0, so autoc[0] becomes 1; an all-zero frame gives 0/0 and
	 * therefore NaN.
	 */
	static void autocorrelation(float[] powSpectrum, int m, int p, float[] autoc) {
		for (int j = 0; j <= p; j++) {
			autoc[j] = 0.0f;
			for (int i = 0; i < m - j; i++)
				autoc[j] += powSpectrum[i] * powSpectrum[i + j];
		}
		float norm = autoc[0];
		for (int j = 0; j < p + 1; j++)
			autoc[j] /= norm;
	}

	/**
	 * Uses 1-based indices and stores each K[i] in A[i+1]. B holds the new A[2..i] so that the
	 * update reads only old values. A[0] ends up holding the prediction error, and A needs M+2
	 * slots for the final shift.
	 */
	static void levinsonDurbin(int M, float[] autoc,
			float[] A, float[] K) {

		float E;
		float DEN;

		float[] B = new float[M + 1];

		if (B != null)
			System.out.println("DUrbin:A");

		A[1] = (float) 1.0;
		K[1] = -autoc[1] / autoc[0];
		DEN = autoc[0] * (1.0f - K[1] * K[1]);
		if (DEN == 0)
			System.out.println("alpha == 0\n");
		A[2] = K[1];
		E = DEN;
		for (int i = 2; i <= M; i++) {
			DEN = 0.0f;
			for (int l = 1; l <= i; l++)
				DEN = DEN + A[l] * autoc[i + 1 - l];
			K[i] = -DEN / E;
			E = E * (1.0f - K[i] * K[i]);
			A[i + 1] = K[i];
			for (int j = 2; j <= i; j++)
				B[j] = A[j] + K[i] * A[i + 2 - j];

			for (int j = 2; j <= i; j++)
				A[j] = B[j];
		}
		A[0] = E;

		for (int j = 1; j <= M; j++)
			A[j] = -A[j + 1];
	}

	/**
	 * Computes c[i] = a[i] + sum of (k/i)·c[k]·a[i-k], counting a beyond order p as zero. CC1[0]
	 * is the log of the error in A[0], and CC1[i] is c[i]·sqrt(i).
	 */
	static void lpcToCepstrum(int M, int p,
			float[] A, float[] CC1) {

		float sumCC;
		float[] CC = new float[M + 1];

		if (CC != null)
			System.out.println("LPC+Cepstrum:hhat");

		CC[1] = A[1];
		for (int i = 2; i <= M; i++) {
			sumCC = (float) (i <= p ? A[i] : 0.0);
			for (int k = 1; k <= i - 1; k++) {
				int j = i - k;
				if (j <= p)
					sumCC = sumCC + (float) k / i * CC[k] * A[j];
			}
			CC[i] = sumCC;
		}

		CC1[0] = (float) Math.log(A[0]);
		for (int i = 1; i <= M; i++)
			CC1[i] = (float) (CC[i]
					* Math.pow((float) i, 0.5));
	}
}
