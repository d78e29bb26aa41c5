/*
 * Voice detection states; VoiceRecorder stops recording once VOICE_END is returned.
 */
package com.ralrimex.android.utils;

public enum VoiceStatus {
    VOICE_NULL,
    VOICE_BEGIN,
    VOICE_CONTINUE,
    VOICE_END;
}
