/*
 * Playback control for MIDI files, which SoundManager uses on desktop in place of libGDX Music;
 * open takes the file path.
 */
package com.zaltalio.baseframe;

//******************************************************************************
//MidiPlayer
//******************************************************************************
public interface MidiPlayer {
	void open(String path);
	void play();
	void pause();
	void stop();
	void release();
	
	boolean isPlaying();
	void setLooping(boolean loop);
	boolean isLooping();
	void setVolume(float volume);
	void dispose();
}
