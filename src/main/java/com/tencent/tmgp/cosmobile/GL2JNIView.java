/*
 * Hosts the engine's OpenGL ES 2 surface. The constructor publishes the view in mGLSurfaceView and
 * installs a renderer whose callbacks pass the surface size and each frame to GL2JNILib. setIME
 * and addEvent move UI-thread work onto the GL thread, so every engine call runs on that one
 * thread.
 */
package com.tencent.tmgp.cosmobile;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view. Its renderer drives GL2JNILib; it is created only once the engine
 * libraries are loaded.
 */
public class GL2JNIView extends GLSurfaceView {

	/**
	 * Holds the most recently constructed view; each new instance overwrites it.
	 */
	public static GL2JNIView mGLSurfaceView;

	// 输入框可输入的最大长度
	public static int limitKeyLength = 1000;

	public GL2JNIView(Context context) {
		super(context);
		mGLSurfaceView = this;
		// Must come before setRenderer, because GLSurfaceView rejects a change of context version
		// once a renderer is set.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer());
		setFocusableInTouchMode(true);
	}

	/**
	 * Hands the text typed in the game's input box to the engine, with the key that closed it.
	 */
	public void setIME(final String text, final ConstUtil.KEYBOARD_TYPE type) {
		addEvent(new Runnable() {
			@Override
			public void run() {
				GL2JNILib.setIME(text, type.ordinal());
			}
		});
	}

	/**
	 * Runs the event on the GL thread.
	 */
	public void addEvent(Runnable event) {
		queueEvent(event);
	}

	private static class Renderer implements GLSurfaceView.Renderer {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			MachineTester.getPrefLevel(gl);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GL2JNILib.reset(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GL2JNILib.update();
		}
	}
}
