/*
 * Stand-in for the GLWallpaperService library (net.rbgrn.android.glwallpaperservice), an outside
 * library that no registry here serves, written from the project's calls alone. It holds no GL
 * thread and no EGL context: these machines have no GPU. The renderer gets a GL10 whose calls do
 * nothing (numbers come back as 0), and each frame is drawn at once on the thread that asks for it.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {
		private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					return null;
				});
		private Renderer renderer;
		private boolean hasSurface;

		public GLEngine() {
			super();
		}

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		/** Only 0, render when asked, is used: frames come from requestRender() alone. */
		public void setRenderMode(int renderMode) {
		}

		public void requestRender() {
			if (hasSurface) renderer.onDrawFrame(gl);
		}

		public void onPause() {
		}

		public void onResume() {
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) onResume();
			else onPause();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			hasSurface = true;
			renderer.onSurfaceCreated(gl, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(gl, width, height);
			requestRender();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
			super.onSurfaceDestroyed(holder);
		}
	}
}
