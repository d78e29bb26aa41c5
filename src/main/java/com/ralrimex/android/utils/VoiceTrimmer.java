/*
 * Cuts leading and trailing silence from 16-bit little-endian samples. Windows of windowSize
 * samples start every windowSize/2 samples, and each is scored as 10·log10 of its mean squared
 * difference between consecutive samples. The kept segment runs from the first to the last frame
 * scoring 64, each end widened over neighbouring frames scoring at least 50. windowSize comes from
 * the second constructor; a value of 0 makes frameSize 0 and the frame count divide by zero.
 */
package com.ralrimex.android.utils;

public class VoiceTrimmer {
	int[] frameScores, zeroCrossings;
	int windowSize, frameSize;

	int[] lastSample = new int[1];

	public VoiceTrimmer() {
	}

	public VoiceTrimmer(int windowSize) {
		this.windowSize = windowSize;
	}

	public short[] trimSilence(String in) {

		short[] result;

		AudioFileIO audioFile = new AudioFileIO();
		audioFile.openForRead(in);

		int availableSilence = audioFile.getAvailableBytes();
		short[] voicedData = new short[availableSilence / 2];

		if (audioFile.readShorts(voicedData, availableSilence) != 0) {
			audioFile.closeAll();
			return null;
		}
		audioFile.closeAll();

		result = extractVoicedSegment(voicedData, availableSilence / 2);

		return result;
	}

	public short[] extractVoicedSegment(short[] samples, int numSamples) {

		short[] result = null;

		frameSize = windowSize / 2;

		int numFrames = numSamples / frameSize;
		frameScores = new int[numFrames];
		zeroCrossings = new int[numFrames];

		int startFrame = 0, endFrame = numFrames - 1;

		int f;
		for (f = 0; f < numFrames; f++)
			computeFrameFeatures(samples, f);

		// a score of 64 marks speech; neighbouring frames of 50 and up widen the segment
		int SCORE_MIN = 50 + 14;

		// Example: frameSize 200 and scores [10, 55, 70, 60, 20]. Speech is first found at frame 2
		// and widened back to frame 1. The end search finds frame 2 and widens forward to an
		// exclusive frame 4, so samples 200 to 800 are kept.
		for (f = 0; f < numFrames; f++) {
			if (frameScores[f] >= SCORE_MIN) {
				break;
			}
		}
		if (f >= numFrames)
			f = 0;
		startFrame = f;
		while (f >= 0 && f < numFrames) {
			if (frameScores[f] >= SCORE_MIN - 14) {
				startFrame--;
				f--;
			} else
				break;
		}

		startFrame++;

		for (f = numFrames - 1; f >= startFrame; f--)
			if (frameScores[f] >= SCORE_MIN)
				break;
		// If there is no speech frame at or after the start, the end search restarts from frame 0.
		if (f < startFrame)
			f = 0;
		endFrame = f;
		while (f < numFrames) {
			if (frameScores[f] >= SCORE_MIN - 14) {
				endFrame++;
				f++;
			} else
				break;
		}

		int startOfSegment = startFrame * frameSize;
		int endOfSegment = (endFrame >= numFrames ? numFrames : endFrame)
				* frameSize;

		if (endOfSegment <= startOfSegment)
			return null;

		result = new short[endOfSegment - startOfSegment];

		System.arraycopy(samples, startOfSegment, result, 0, endOfSegment
				- startOfSegment);

		return result;
	}

	private int sign(int value) {
		return value < 0 ? -1 : 1;
	}

	private void computeFrameFeatures(short[] samples, int frameNum) {
		short frameSamples[] = new short[windowSize];
		// Windows that reach past the end copy only the samples that remain, and the rest of the
		// window stays zero.
		System.arraycopy(samples, frameNum * frameSize, frameSamples, 0,
				frameNum * frameSize + windowSize > samples.length ? (samples.length - frameNum
						* frameSize)
						:
						windowSize);

		int scorei = computeFrameEnergy(frameSamples, lastSample, windowSize);
		this.frameScores[frameNum] = scorei;

		zeroCrossings[frameNum] = 0;
		for (int s = 1; s < windowSize; s++) {
			zeroCrossings[frameNum] += Math.abs(sign(frameSamples[s] - 127)
					- sign(frameSamples[s - 1] - 127));
		}
	}

	/**
	 * The first difference is taken against the value left in last by the previous call; that
	 * value carries over between frames and between calls.
	 */
	private int computeFrameEnergy(short[] buffer, int[] last, int numSamples) {

		int index;
		double s = 0, tmp = last[0];
		for (index = 0; index < numSamples; index++) {
			double d = buffer[index] - tmp;
			tmp = buffer[index];
			s += d * d;
		}
		last[0] = (int) tmp;

		// Raising s to at least numSamples keeps the score from going below 0. Example: numSamples
		// 400 and s 4,000,000 give 10·(6.602 - 2.602) + 0.5, which truncates to 40.
		s = s < numSamples ? numSamples : s;
		int i = (int) ((10. * (Math.log10(s) - Math.log10(numSamples))) + .5);

		return i < 0 ? 0 : i;
	}
}
