/*
 * Plays a decoded GIF as a looping AnimationDrawable. The stream constructor decodes with
 * GIFDecode, and init adds every frame with its delay while keeping the frames in a list for
 * getFrames. The list constructor builds the animation from such frames without decoding and
 * leaves that list null. Drawing starts the animation, so it runs once shown without a separate
 * start call.
 */
package com.ralreren.im.emotion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends AnimationDrawable {

	GIFDecode gifdec;
	private List<Frame> frames;
	
	public class Frame {
		int delay;
		Bitmap bitmap;
	}

	public GifDrawable(InputStream is, View target) {
		gifdec = new GIFDecode();
		gifdec.read(is);
		setCallback(target);
		init();
	}

	public GifDrawable(List<Frame> frames, View target) {
		for (Frame f : frames) {
			addFrame(new BitmapDrawable(f.bitmap), f.delay);
		}
		setCallback(target);
		setOneShot(false);
		setVisible(true, false);
	}

	public void init() {
		frames = new ArrayList<Frame>();
		int n;
		n = gifdec.getFrameCount();
		for (int i = 0; i < n; i++) {
			Bitmap frame = gifdec.getFrame(i);
			BitmapDrawable f = new BitmapDrawable(frame);
			Frame frameM = new Frame();
			frameM.bitmap = frame;
			frameM.delay =  gifdec.getDelay(i);
			frames.add(frameM);
			addFrame(f, frameM.delay);
		}
		setOneShot(false);
		setVisible(true, false);
	}
	
	public List<Frame> getFrames(){
		return frames;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		start();
	}
}
