/*
 * Paints a Surface opaque black with a short-lived EGL context, and recolors a SeekBar's ripple
 * background. clearSurfaceHolder and clearSurfaceSafely add null checks and catch any exception
 * around clearSurfaceWithEgl, which does the whole EGL setup, one clear and swap, and teardown in
 * a single call.
 */
package app.event;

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
    public static void clearSurfaceSafely(Surface surface) {
        if (surface == null) return;
        try {
            clearSurfaceWithEgl(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call initializes the default display, creates a context and a window surface, clears
     * once and releases everything; nothing is kept between calls.
     */
    public static void clearSurfaceWithEgl(Surface surface) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);

        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for RGBA 8888 configs usable with OpenGL ES 2 and keeps only the first match.
        EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0);
        EGLConfig config = configs[0];

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, surfaceAttribs, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        // Alpha 1 makes the cleared frame opaque black; eglSwapBuffers then posts it to the
        // Surface.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EGL14.eglSwapBuffers(display, eglSurface);
        EGL14.eglDestroySurface(display, eglSurface);
        // The context is unbound from the thread before it is destroyed and the display
        // terminated.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }

    public static void clearSurfaceHolder(SurfaceHolder holder) {
        if (holder == null) return;
        Surface surface = holder.getSurface();
        clearSurfaceSafely(surface);
    }

    /**
     * Only a RippleDrawable background is recolored; any other background is left as it is.
     */
    public static void setSeekBarColor(SeekBar seekBar, int color) {
        Drawable drawable = seekBar.getBackground();

        if (drawable instanceof RippleDrawable) {
            RippleDrawable ripple = (RippleDrawable) drawable;
            ripple.setColor(ColorStateList.valueOf(color));
        }
    }
}
