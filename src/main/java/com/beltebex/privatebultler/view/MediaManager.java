/*
 * Keeps one static MediaPlayer for the app. The first call creates it with error and prepared
 * listeners, and later calls reset it. Each call sets a new source and prepares it in the
 * background, and playback starts from onPrepared.
 */
package com.beltebex.privatebultler.view;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音（本地文件路径或网络地址），同一时间只播放一个
 */
public class MediaManager {
	private static MediaPlayer mMediaPlayer;

	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.reset();
					// Returning false makes MediaPlayer call the completion listener too, so
					// callers are still told that playback ended.
					return false;
				}
			});
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} else {
			// reset stops any sound that is playing, so a new call replaces it.
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
