package com.ralrimex.android.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VoiceActivityDetector
{
	//Keep a record of the voice signal
	private int[] prevSample = new int[1];

	private VoiceStatus voiceStatus = VoiceStatus.VOICE_NULL;

	private int silenceThreshold = 50;
	private int silentFrameCount = 0;
	
	public VoiceStatus detect(byte[] voiceBytes)
	{
		short[] voiceSamples = new short[voiceBytes.length / 2];
		// Samples are 16-bit little-endian PCM; an odd trailing byte is dropped.
		ByteBuffer.wrap(voiceBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(voiceSamples);
		
		int blockWidth = 160;
		int channels = 1; 
		
		// Hop size for frame wise processing
		int hopSize = blockWidth / 2;
		// Frames are 160 samples long but start every 80, so each overlaps the next by half. For
		// example, 1600 samples give 20 frames.
		int samples = voiceSamples.length / (channels * hopSize);
		
		// Returns as soon as the state changes, so the remaining frames of this buffer are not
		// examined.
		for(int i=0;i<samples; i++){
			short[] audio = new short[blockWidth];
			// Near the end of the buffer only the remaining samples are copied, and the rest of
			// the frame stays zero.
			System.arraycopy(voiceSamples, hopSize * i * channels, audio, 0, hopSize * i * channels + audio.length > voiceSamples.length ? voiceSamples.length - (hopSize * i * channels) : audio.length);

			// Compute the signal power in db
			int volume_db = computeVolume(audio, prevSample, blockWidth);

			// If the voice starts
			if(volume_db > 50+16 && voiceStatus.equals(VoiceStatus.VOICE_NULL)){
				voiceStatus = VoiceStatus.VOICE_BEGIN;
				return voiceStatus;
			}
			// If the voice goes down
			else if(volume_db <= 50 && voiceStatus.equals(VoiceStatus.VOICE_BEGIN)){
				// Counts consecutive frames at or below 50 dB. Any other frame resets the count,
				// and the count carries over between calls.
				silentFrameCount++;

				if(silentFrameCount == silenceThreshold){
					voiceStatus = VoiceStatus.VOICE_END;
					return voiceStatus;
				}
			}
			else{
				silentFrameCount = 0;
			}
		}
		return voiceStatus;
	}

	/**
	 * Uses the energy of sample-to-sample differences. prevSample carries the last sample into the
	 * next frame and the next call.
	 */
	private int computeVolume(short[] samples, int[] prevSample, int blockSize)
	{
		//Compute Power
		double power = 0;
		int prevS = prevSample[0];
		double d;

		for (int i = 0; i <= blockSize - 1; i++)
		{
			d = (samples[i] - prevS);
			prevS = samples[i];
			power += d * d;
		}
		prevSample[0] = prevS;

		// Return what's in effect the log of the signal energy relative to a 0dB ref of 1
		if (power < blockSize) power = blockSize;
		int signalDb = (int)(10 * (Math.log10(power) - Math.log10(blockSize)) + 0.5);
		if (signalDb < 0)
		{
			signalDb = 0;
		}

		return signalDb;
	}

}
