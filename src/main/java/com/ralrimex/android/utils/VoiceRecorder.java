/*
 * Records 16-bit PCM microphone audio at 8000 Hz into a file as raw sample bytes with no header,
 * and plays such a file back; each runs on its own AsyncTask. recordToFile loops while the
 * volatile recording flag is set, saving each buffer and updating volume. The loop ends when
 * stopRecording clears the flag, the voice detector returns VOICE_END, or an error occurs.
 * playFile reads the whole file into memory and streams it to an AudioTrack.
 */
package com.ralrimex.android.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {

	private static VoiceRecorder instance = null;

	RecordTask recordTask;
	PlaybackTask playbackTask;

	volatile boolean recording = false;
	boolean playing = false;

	private int volume;

	int sampleRate = 8000;
	int channelConfig = 1;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	public static VoiceRecorder getInstance() {
		if (VoiceRecorder.instance == null) {

			VoiceRecorder.instance = new VoiceRecorder();
		}
		return VoiceRecorder.instance;
	}

	public void playFile(File file) {
		this.playbackTask = new PlaybackTask();
		this.playbackTask.execute(new File[]{file});
	}

	/**
	 * Each call starts a new task and replaces the stored reference. An earlier task keeps running
	 * on the same recording flag, so stopRecording ends both.
	 */
	public void recordToFile(File file) {
		this.recordTask = new RecordTask();
		this.recordTask.execute(new File[]{file});
	}

	/**
	 * Only clears the flag; the task sees it at the next loop check, after its current read, then
	 * releases the recorder and closes the file.
	 */
	public void stopRecording() {
		this.recording = false;
	}

	public boolean isRecording() {
		return this.recording;
	}

	public int getVolume() {
		return this.volume;
	}

	private class PlaybackTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because execute is given a File[] array, which arrives here as params
			// itself.
			return doPlayback((File[]) params);
		}

		protected Void doPlayback(File... params) {
			VoiceRecorder.this.playing = true;

			int intSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
					audioFormat);
			int length = (int) params[0].length();
			byte[] audiodata = new byte[(int) params[0].length() + 1];

			try {
				FileInputStream fin = new FileInputStream(params[0]);
				BufferedInputStream br = new BufferedInputStream(fin);
				DataInputStream dis = new DataInputStream(br);
				dis.read(audiodata);

				dis.close();

				AudioTrack aud = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						1,
						AudioFormat.ENCODING_PCM_16BIT, intSize,
						AudioTrack.MODE_STREAM);

				aud.play();

				// In stream mode write blocks until the data is queued. Release frees the native
				// track, so what is still queued (at most the last buffer) is cut.
				aud.write(audiodata, 0, length);
				aud.stop();
				aud.release();

			} catch (Throwable t) {
				Log.e("AudioTrack", "Playback Failed");
			}

			return null;
		}
	}

	private class RecordTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return doRecord((File[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after doRecord returns; both hooks it and onProgressUpdate
			// call are empty here.
			onRecordingFinished((Void) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			onRecordingProgress((Integer[]) values);
		}

		protected Void doRecord(File... params) {
			VoiceRecorder.this.recording = true;

			File file = params[0];
			// Missing parent directories are created. If that fails, the error is only printed,
			// and opening the stream below then fails into the catch.
			if (!file.exists()) {
				File directory = file.getParentFile();
				if (directory != null && !directory.exists()) {
					if (!directory.mkdirs()) {
						try {
							throw new IOException(
									"Path to file could not be created");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			DataOutputStream dos = null;
			AudioRecord audioRecord = null;
			try {

				dos = new DataOutputStream(
						new BufferedOutputStream(new FileOutputStream(file)));

				int intSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
						audioFormat);

				audioRecord = new AudioRecord(
						MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
						audioFormat, intSize);

				byte[] buffer = new byte[intSize];

				int iLoop = 0;

				audioRecord.startRecording();

				VoiceActivityDetector voiceDetector = new VoiceActivityDetector();

				while (VoiceRecorder.this.recording) {

					int read = audioRecord.read(buffer, 0, intSize);

					// The detector sees each buffer before it is written, so the buffer in which
					// it returns VOICE_END is not saved.
					if (voiceDetector.detect(buffer).equals(VoiceStatus.VOICE_END)) {
						Log.e("RecordAudio", "voice end detectedl");
						VoiceRecorder.this.recording = false;
						break;
					}

					long v = 0;
					for (int i = 0; i < read / 2; i++) {
						dos.writeByte(buffer[i * 2]);
						dos.writeByte(buffer[i * 2 + 1]);
						// little-endian 16-bit sample
						short g = (short) ((buffer[i * 2] & 0xff) | ((buffer[i * 2 + 1] & 0xff) << 8));
						v = v + g * g;
					}
					// Sum of squared samples divided by the byte count, which is half the mean
					// square per sample. Example: samples 100 and -100 in 4 bytes give 20000 / 4 =
					// 5000. A read of 0 or an error code leaves v at 0 and volume at 0.
					VoiceRecorder.this.volume = (int) (v / (float) read);
					LogUtils.debug("\u59dd\uff45\u6e6a\u8930\u66e2\u7176", String.valueOf(volume));

					publishProgress(new Integer[]{new Integer(iLoop)});

					iLoop = iLoop + 1;
				}

				audioRecord.stop();
				audioRecord.release();
				dos.close();

			} catch (Throwable t) {
				// Clearing the flag makes isRecording report false after a failure.
				VoiceRecorder.this.recording = false;
				if (audioRecord != null) {
					audioRecord.release();
				}
				if (dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				t.printStackTrace();
				Log.e("AudioRecord", "Recording Failed");
			}
			return null;
		}

		protected void onRecordingProgress(Integer... values) {
		}

		protected void onRecordingFinished(Void result) {
		}
	}

}
