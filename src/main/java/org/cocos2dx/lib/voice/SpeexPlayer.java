/*
 * Plays a Speex file by decoding it on a background thread. The decoder is built once in the
 * constructor and reused by every start and stop.
 */
package org.cocos2dx.lib.voice;

import java.io.File;

public class SpeexPlayer {
	private String fileName = null;
	private SpeexDecoder speexdec = null;
	private RecordPlayThread mRecordPlayThread;
	
	boolean isPlay = true;

	public SpeexPlayer(String fileName, String uuid, int role_id , int channel_id ) {
		
		this.fileName = fileName;
		try {
			// A failure here is only printed and leaves speexdec null, so later start and stop
			// calls do nothing.
			speexdec = new SpeexDecoder(new File(this.fileName), uuid, role_id , channel_id );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startPlay() {
		mRecordPlayThread = new RecordPlayThread();
		mRecordPlayThread.start();
	}

	public void stopPlay() {

		try {

			if (mRecordPlayThread != null) {
				mRecordPlayThread.interrupt();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs even when no thread was ever started, telling the decoder itself to stop.
		if (speexdec != null) {
			speexdec.stopPlaying();
		}
	}

	class RecordPlayThread extends Thread {
		@Override
		public void run() {
			try {
				if (speexdec != null) {
					speexdec.startPlaying();
					speexdec.decode();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
