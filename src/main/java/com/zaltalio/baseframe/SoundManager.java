/*
 * Manages game audio through one lazily made instance: short sounds held in a map keyed by
 * integer, and one background track at a time. The track goes through the MidiPlayer when its path
 * ends in mid on desktop, and otherwise loads as looping libGDX Music. midiLoaded records which
 * route holds the track, and the music methods branch on it. The off flags stop new playback from
 * starting, and terminate frees every sound and the track.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//******************************************************************************
//　サウンド管理クラス
//******************************************************************************
public class SoundManager {

	// シングルトンインスタンス
	private static SoundManager _soundManager = null;

	public static SoundManager getInstance() {
		if (_soundManager == null) {
			// シングルトンインスタンスの作成
			synchronized (SoundManager.class) {
				if (_soundManager == null) {
					_soundManager = new SoundManager();
				}
			}
		}
		return _soundManager;
	}

	private static final String	TAG				= "SoundManager";		// タグ文字列

	// プレイヤー
	Music	music;									// BGM
	/**
	 * When true, playMusic and startMusic do not start the track; setting it does not stop a track
	 * that is already playing.
	 */
	boolean	musicOff;
	String	musicPath		= null;					// BGMパス
	/**
	 * play(key) reads this at each call, so a change applies to the next sound played.
	 */
	float	volSound		= 0.4f;					// サウンドボリューム
	/**
	 * This is set on Music only at load time, so setMusicVolume affects the next loadMusic and not
	 * a track already loaded.
	 */
	float	volMusic		= 0.7f;					// BGMボリューム

	// サウンド用変数定義
	Map<Integer, Sound>	sounds			= new HashMap<Integer, Sound>();	// サウンドマップ
	boolean				soundOff		= false;

	MidiPlayer			midiPlayer		= null;

	private boolean		midiLoaded		= false;

	/**
	 * Returns the text after the last dot: "bgm/title.ogg" gives "ogg", a name without a dot comes
	 * back whole, and null gives null.
	 */
	public static String getSuffix(String name) {
		if (name == null) {
			return null;
		}
		int point = name.lastIndexOf(".");
		if (point != -1) {
			return name.substring(point + 1);
		}
		return name;
	}

	private boolean isMidi(String path) {
		String suffix = SoundManager.getSuffix(path);
		// The check is case-sensitive, so "song.MID" is not treated as MIDI; a null path throws
		// here, and loadMusic catches and logs the exception.
		return suffix.equals("mid");
	}

	public void setMidiPlayer(MidiPlayer mp) {
		midiPlayer = mp;
	}

	// BGMのロード
	public void loadMusic(String path) {
		// The current track is stopped and freed before its player is replaced.
		releaseMusic();
		try {
			// MidiPlayerかJavaSoundのどちらかでロードするかのフラグ初期化
			midiLoaded = false;
			// 読み込みはインターナルから行う
			if (isMidi(path) && Gdx.app.getType() == Application.ApplicationType.Desktop) {
				// Without a MidiPlayer this loads nothing and leaves midiLoaded false, so the play
				// calls do nothing for this path.
				loadMidi(path);
			} else {
				music = Gdx.audio.newMusic(Gdx.files
						.getFileHandle(path, Files.FileType.Internal));
				music.setLooping(true); // ループ
				music.setVolume(volMusic); // ボリューム
			}

			// This is skipped when loading throws, so musicPath stays null and no track is loaded.
			musicPath = path;
		} catch (Exception ex) {
			Gdx.app.log(TAG, ex.toString());
		}
	}

	private void loadMidi(String path) {
		// MIDIファイルのロード
		if (midiPlayer != null) {
			midiPlayer.open(path);
			midiLoaded = true;
		}
	}

	// サウンドOFFセット
	public void setSoundOff(boolean off) {
		soundOff = off;
	}

	// ミュージックOFFセット
	public void setMusicOff(boolean off) {
		musicOff = off;
	}

	// サウンドのロード
	public void loadSounds(Map<Integer, String> list) {
		Iterator<Integer> ite = list.keySet().iterator();
		while (ite.hasNext()) {
			Integer key = ite.next();
			String path = list.get(key);
			set(key, path);
		}
	}

	// サウンドマップにセット
	public void set(int key, String path) {
		// Reusing a key frees the sound it held and replaces the map entry.
		release(key);
		sounds.put(key, Gdx.audio.newSound(Gdx.files.internal(path)));
	}

	// 再生
	public void play(int key) {
		// Muted or unknown keys are skipped silently, while stop below ignores the mute flag.
		if (!soundOff && sounds.containsKey(key)) {
			sounds.get(key).play(volSound);
		}
	}

	public void play(int key, float vol) {
		if (!soundOff && sounds.containsKey(key)) {
			sounds.get(key).play(vol);
		}
	}

	public void stop(int key) {
		if (sounds.containsKey(key)) {
			sounds.get(key).stop();
		}
	}

	// BGMの再生
	public void playMusic() {
		if (midiLoaded) {
			if (!musicOff) {
				midiPlayer.play();
			}
		} else {
			if (music != null && !musicOff) {
				music.play();
			}
		}
	}

	// 一度終了して再スタート
	public void startMusic() {
		// A playing track is stopped before it plays again, so a libGDX track starts over from the
		// beginning.
		if (midiLoaded) {
			if (midiPlayer.isPlaying()) {
				midiPlayer.stop();
			}
			if (!musicOff) {
				midiPlayer.play();
			}
		} else {
			if (music != null) {
				if (music.isPlaying()) {
					music.stop();
				}
				if (!musicOff) {
					music.play();
				}
			}
		}
	}

	// BGMの一時停止
	public void pauseMusic() {
		if (midiLoaded) {
			if (midiPlayer.isPlaying()) {
				midiPlayer.pause();
			}
		} else {
			if (music != null && music.isPlaying()) {
				music.pause();
			}
		}
	}

	// BGMの停止
	public void stopMusic() {
		if (midiLoaded) {
			if (midiPlayer.isPlaying()) {
				midiPlayer.stop();
			}
		} else {
			if (music != null && music.isPlaying()) {
				music.stop();
			}
		}
	}

	// BGMの解放
	public void releaseMusic() {
		if (midiLoaded) {
			if (midiPlayer.isPlaying()) {
				midiPlayer.stop();
			}
			midiLoaded = false;
		}
		if (music != null) {
			if (music.isPlaying()) {
				music.stop();
			}
			music.dispose(); // 解放
			music = null;
		}
		musicPath = null; // リセット
	}

	// BGMの解放
	public void releaseMusic(String path) {
		// Does nothing unless path matches the loaded track, so a newer track loaded since then is
		// kept.
		if (musicPath != null && musicPath.equals(path)) {
			releaseMusic();
		}
	}

	// サウンドの解放
	public void release(int key) {
		if (sounds.containsKey(key)) {
			sounds.get(key).dispose(); // 解放
			sounds.remove(key); // リストから削除
		}
	}

	// 全サウンドとBGMの解放
	public void releaseAll() {
		// Removing through the iterator avoids a ConcurrentModificationException while the map is
		// emptied.
		Iterator<Integer> ite = sounds.keySet().iterator();
		while (ite.hasNext()) {
			Integer key = ite.next();
			Sound val = sounds.get(key);
			val.dispose();

			// マップから削除
			ite.remove();
		}
		releaseMusic();
	}

	// オブジェクト解放(シングルトンインスタンス削除)
	public static void terminate() {
		if (_soundManager != null) {
			_soundManager.releaseAll();
			_soundManager = null;
		}
	}

	// サウンドボリューム変更
	public void setSoundVolume(float vol) {
		volSound = vol;
	}

	public void setMusicVolume(float vol) {
		volMusic = vol;
	}

	// 音楽が流れているかどうかのチェック
	public boolean isPlayingMusic() {
		// Errors from the player are printed, and the track is then reported as not playing.
		if (midiLoaded) {
			try {
				if (midiPlayer != null) {
					return midiPlayer.isPlaying();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (music != null) {
				try {
					return music.isPlaying();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	// 音楽音量変更
	public void changeMusicVolume(float vol) {
		// This can only lower the volume: with volMusic at 0.7, a call with 0.3 applies and a call
		// with 0.9 is ignored. volMusic itself is not changed, so calling with 0.7 restores the
		// level. Nothing happens unless the track is playing.
		if (midiLoaded) {
			if (midiPlayer.isPlaying() && volMusic >= vol)
				midiPlayer.setVolume(vol);
		} else {
			if (music != null && music.isPlaying()
					&& volMusic >= vol) {
				music.setVolume(vol);
			}
		}
	}
}
