/*
 * Clears an Android Surface to opaque black by drawing one frame through a temporary EGL context,
 * and sets the ripple colour of a SeekBar background. clearHolder and clearSurface skip null input
 * and print errors rather than throw. They then call clearSurfaceWithEgl, which creates and
 * destroys all of its EGL objects within the one call.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

public class SurfaceUtils {

	/**
	 * 清空绘制
	 * @param surface 绘制面
	 */
	public static void clearSurface(Surface surface) {
		if (surface != null) {
			try {
				clearSurfaceWithEgl(surface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearSurfaceWithEgl(Surface surface) {
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

		// Receives the EGL major version at index 0 and the minor version at index 1.
		int[] majorVersion = new int[2];
		EGL14.eglInitialize(display, majorVersion, 0, majorVersion, 1);

		int[] configAttributes = {
				EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_NONE
		};

		int[] numConfigs = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, configs.length, numConfigs, 0);
		// Takes the first config offered for 8-bit RGBA with OpenGL ES 2 support.
		EGLConfig eglConfig = configs[0];

		int[] contextAttributes = {
				EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
				EGL14.EGL_NONE
		};

		EGLContext eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);

		int[] surfaceAttributes = {EGL14.EGL_NONE};
		EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface, surfaceAttributes, 0);

		EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);

		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		// Swapping presents the cleared frame on the surface.
		EGL14.eglSwapBuffers(display, eglSurface);

		// Everything created above is destroyed and the display terminated. The context is unbound
		// before it is destroyed, so none stays current on this thread.
		EGL14.eglDestroySurface(display, eglSurface);
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroyContext(display, eglContext);
		EGL14.eglTerminate(display);
	}

	public static void clearHolder(SurfaceHolder holder) {
		if (holder != null) {
			Surface surface = holder.getSurface();
			clearSurface(surface);
		}
	}

	public static void setRippleColor(SeekBar seekBar, int color) {
		Drawable drawable = seekBar.getBackground();
		// Only a RippleDrawable background is changed; any other background is left as it is.
		if (drawable instanceof RippleDrawable) {
			RippleDrawable rippleDrawable = (RippleDrawable) drawable;
			rippleDrawable.setColor(ColorStateList.valueOf(color));
		}
	}

}
