/*
 * Builds a voice model file from an enrollment recording by trimming silence, extracting features
 * and writing the resulting matrix, and returns an int status.
 */
package com.ralrimex.android.utils;

import android.content.Context;

public class VoiceEnroller
{
	public static int enroll(Context _c, String enrollAudioFile, String enrollModelFile)
	{

		VoiceTrimmer trimmer = new VoiceTrimmer(160);

		short[] samples = trimmer.trimSilence(enrollAudioFile);

		// Status codes: 1001 when trimming yields null or fewer than 240 samples, 1002 when
		// extraction reports -1, otherwise 0 after the write.
		if (samples == null || samples.length < 240)
		{
			return 1001;
		}
		int length = samples.length;

		double[][] features = new double[length][16];

		FeatureExtractor featureExtractor = new FeatureExtractor();
		int frames = featureExtractor.extractFeatures(samples, length, features, 160, 13, 16, 10);

		if (frames == -1)
		{
			return 1002;
		}

		AudioFileIO audioFileIO = new AudioFileIO();
		audioFileIO.openForWrite(enrollModelFile);
		audioFileIO.writeMatrix(features, frames);

		return 0;
	}

}
