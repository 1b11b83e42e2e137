package an.UkraineRadio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One stream player for the process. The station's URL is kept after release(), so a recreated
 * activity that still shows Stop keeps playing on resume().
 */
public class RadioPlayer {

	private static RadioPlayer instance;

	MediaPlayer mediaPlayer;
	String url;

	private RadioPlayer() {
	}

	public static synchronized RadioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new RadioPlayer();
		}
		return instance;
	}

	/**
	 * Ends any stream still playing and starts url once it is prepared. A stream that cannot be
	 * set throws to the caller.
	 */
	public void play(String url) throws IOException {
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setDataSource(url);
		mediaPlayer.prepareAsync();
		this.url = url;
		StartRadioApp.updatePlayDuration();
	}

	public void stop() {
		release();
		url = null;
		StartRadioApp.recordPlayEnd();
	}

	/** Frees the player but keeps the station. */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** Starts the kept station again when nothing plays. */
	public void resume() throws IOException {
		if (mediaPlayer == null && url != null) {
			play(url);
		}
	}
}
