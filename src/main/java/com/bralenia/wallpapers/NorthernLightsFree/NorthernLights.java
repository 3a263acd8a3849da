/*
 * Runs an animated northern-lights live wallpaper drawn with OpenGL ES. onCreateEngine builds an
 * engine that copies the saved preferences into fields of this service and installs a renderer
 * that draws only when asked. Each drawn frame posts a Runnable back to a Handler, and that
 * Runnable asks the engine for the next frame, so drawing continues until pause or teardown
 * removes the pending post. The preference listener and the renderer talk through shared fields:
 * settingsUpdated makes the next frame reload textures and paths, and the frames after it draw the
 * sky, stars, shooting star, light paths and foreground layers.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Fields of the outer service are shared by every engine it creates and by their renderers, so a
 * preference change seen by one engine is visible to all of them.
 */
public class NorthernLights  extends GLWallpaperService {
	/**
	 * The engine opens this preference file and registers itself as its change listener.
	 */
	public static final String	SHARED_PREFS_NAME	= "PlasmaWallpaperServiceSettings";
	static final String	TAG	= "Northern Lights";
	public static final int THEME_CABIN = 1;
	public static final int THEME_FOREST = 2;
	public static final int THEME_ICE = 3;
	public static final int THEME_LAKE = 4;
	public static final int THEME_CAMP = 5;
	/**
	 * Starts at 1024 and is raised to 2048 in onSurfaceCreated when the GL driver reports at least
	 * 2048. Background bitmaps are scaled to this width and height before upload. Being static,
	 * once raised it stays raised for the process.
	 */
	public static int MAX_TEXTURE_SIZE = 1024;

	/**
	 * One shared generator drives both the random shooting-star trigger and the star's start
	 * position and angle.
	 */
	public static final Random rand = new Random();
	/**
	 * Count of light paths drawn and shaken each frame, set to lights_density + 2, so the default
	 * density 3 gives 5. The loops index seedPath[j] for j below NUM_PATHS, and seedPath holds
	 * MAX_PATHS entries, so this must stay at or below MAX_PATHS.
	 */
	public static int NUM_PATHS = 6;	//Northernlights
	public static int MAX_PATHS = 8;			//Max northern lights paths
	/**
	 * Copied into SeedPath.CONVERSION_FACTOR whenever it changes and shown as "Delay" in stats
	 * mode.
	 */
	public static int WALLPAPER_SPEED = 40;
	/**
	 * When true, onSurfaceCreated loads the font texture and each drawn frame prints the delay and
	 * the frame rate.
	 */
	public boolean STATS_MODE=false;
	public boolean frameFinished=false;
	/**
	 * Starts above 10, so the very first stats frame computes a rate instead of waiting ten
	 * frames.
	 */
	public int frameCount = 31;
	public float frameRate;
	public String frameRateString;

	/**
	 * THEME is the theme requested by preferences; currentTheme records the theme the last loading
	 * frame settled on.
	 */
	public int THEME=THEME_ICE;
	/**
	 * Index into the eight plasmaRegions cells, so only 0 to 7 are valid.
	 */
	public int LIGHT_TEXTURE=0;
	public int currentTheme=THEME_ICE;
	public int HUE=180;
	public boolean TWINKLE_MODE=true;
	public boolean SHOW_CHRISTMAS_LIGHTS=false;
	/**
	 * Set by a double tap or by the random trigger in onDrawFrame, and cleared by the frame that
	 * launches the star.
	 */
	public boolean newShootingStar=false;
	public boolean randomShootingStar;

	public int trueScreenWidth;
	public int trueScreenHeight;
	GL10 	glHandle = null;
	/**
	 * Written by the preference listener and by onDestroy in preview, read and cleared by
	 * onDrawFrame, which turns it into a reload.
	 */
	boolean settingsUpdated=false;
	long lastTime;
	/**
	 * Seconds since the previous frame, computed at the start of onDrawFrame and passed to every
	 * animation update.
	 */
	float deltaTime;
	/**
	 * True when height is at most width, so a square surface is treated as landscape.
	 */
	public boolean landscapeMode;
	public StarField starField = new StarField(100);

	public Font fixedFont;
	public long lastFrameTime;
	/**
	 * Forty particles created in onSurfaceCreated and drawn only by the cabin theme.
	 */
	public Smoke[] smoke;
	public TextureRegion smokeRegion;
	public ShootingStar2 shootingStar;
	/**
	 * While true the next frame loads assets and draws none of the scene.
	 */
	public boolean loading=true;

	@Override
	public Engine onCreateEngine() {
		// The service itself is passed on so the renderer is built against this
		// GLWallpaperService.
		return new mEngine(this);
	}
			
	//Load image and store in Bitmap object
	public Bitmap loadBitmap(String filename){
		return loadBitmap(filename, 0, 0);
	}
	/**
	 * Opens the asset, decodes it and, when both width and height are positive, scales it to
	 * exactly that size with filtering off. A null decode is retried up to 10 times with a 100 ms
	 * pause between tries, so a persistent failure costs about a second and returns null; an
	 * IOException ends the attempt at once as a RuntimeException. Callers use the result without a
	 * null check.
	 */
	public Bitmap loadBitmap(String filename,int width,int height){
		Bitmap bitmap = null;
		InputStream iStream = null;
		Log.d("JORDAN","Loading bitmap "+filename);
		AssetManager assetManager = getApplicationContext().getAssets();
		int tries=0;
		// The loop ends on the first non-null bitmap or after the tenth try.
		while(bitmap==null && tries<10){
			tries++;
			try {
				iStream = assetManager.open(filename);
				bitmap = BitmapFactory.decodeStream(iStream);
				if ((width>0)&&(height>0)){
					Bitmap decoded = bitmap;
					bitmap = Bitmap.createScaledBitmap(bitmap,width,height, false);
					// The decoded bitmap is recycled once a scaled copy replaces it; at the same size
					// createScaledBitmap hands back the decoded bitmap itself.
					if (bitmap != decoded)
						decoded.recycle();
				}
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load texture'" + filename + "'", e);
			} finally {
				// The stream is closed on every try, success or not, before the next try opens a
				// new one.
				if (iStream != null)
					try {
						iStream.close();
					} catch (IOException e) { 
						throw new RuntimeException("Couldn't close texture stream'" + filename + "'", e);
					}
			}
			// Only a null decode waits; a successful one leaves the loop straight away.
			if(bitmap==null){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return(bitmap);
	}

	/**
	 * Wallpaper engine that owns one renderer, forwards touches and scrolling to it, starts and
	 * stops its draw loop, and listens for preference changes.
	 */
	class mEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		PlasmaRenderer mRenderer;
		private SharedPreferences mPrefs;
		public GestureDetector gestureDetector;

		/**
		 * Sets up the renderer in on-demand mode, so frames are drawn only when draw_run requests
		 * one, then reads every preference into the service fields.
		 */
		public mEngine(GLWallpaperService glws) {
			super();
			setTouchEventsEnabled(true);

			mRenderer = new PlasmaRenderer(glws, this);
			setRenderer(mRenderer);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			mPrefs = NorthernLights.this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// With a null key the listener body is skipped entirely, so the lines below do the
			// actual initial reading of preferences.
			onSharedPreferenceChanged(mPrefs, null);
			// The background preference is stored as a string and parsed here; the default "2"
			// selects THEME_FOREST.
			THEME=Integer.parseInt(mPrefs.getString("background", "2"));
			LIGHT_TEXTURE=mPrefs.getInt("light_texture", 0);

			currentTheme=THEME;
			TWINKLE_MODE=mPrefs.getBoolean("twinkle", true);
			SHOW_CHRISTMAS_LIGHTS=mPrefs.getBoolean("show_christmas_lights", false);
			HUE=mPrefs.getInt("color", 0)+180;
			WALLPAPER_SPEED=(int) ((mPrefs.getInt("speed", 10) * 0.5f) + 15);
			randomShootingStar=mPrefs.getBoolean("shooting_star", true);
		
			// The default density 3 gives 5 paths.
			NUM_PATHS=mPrefs.getInt("lights_density", 3)+2;
			SeedPath.CONVERSION_FACTOR=WALLPAPER_SPEED;

		}

		/**
		 * Android reports xOffset from 0 to 1 as the home screen scrolls, so mOffset runs from 0
		 * to -1. Foreground layers multiply it by their own factor for parallax; at xOffset 0.5 a
		 * layer with factor 0.5 moves left by 0.25.
		 */
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			mRenderer.mOffset = (-xOffset);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Pending render requests are removed before the textures are disposed, so no queued
			// frame runs against released textures.
			mRenderer.draw_handler.removeCallbacks(mRenderer.draw_run);
			mRenderer.release();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// A new detector is built for each surface. A double tap only sets newShootingStar;
			// the star itself is launched by the next drawn frame.
			gestureDetector  = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					newShootingStar=true;
					return true;
				}
			});

			if (isPreview()) {
				mRenderer.IS_PREVIEW = true;
			} else {
				mRenderer.IS_PREVIEW = false;
			}
		}		

		public void onTouchEvent(MotionEvent e) {
			gestureDetector.onTouchEvent(e);
		}

		/**
		 * Outside preview this marks the renderer paused and removes the queued request, which
		 * stops the self-reposting draw loop. In preview the loop keeps running.
		 */
		public void onPause() {
			if (!isPreview()) {
				mRenderer.IS_PAUSED = true;
				mRenderer.draw_handler.removeCallbacks(mRenderer.draw_run);
			} else {
				mRenderer.IS_PAUSED = false;
			}
		}

		/**
		 * lastTime is reset first so the first deltaTime after a pause does not include the paused
		 * gap; posting draw_run then restarts the loop.
		 */
		public void onResume() {		
			lastTime=System.nanoTime();
			if (!isPreview()) {
				mRenderer.IS_PREVIEW = false;
				mRenderer.IS_PAUSED = false;
				mRenderer.draw_handler.post(mRenderer.draw_run);
			}
		}

		/**
		 * Any non-null key re-reads every preference rather than only the changed one. Only color,
		 * background and show_christmas_lights set settingsUpdated, so speed, density, twinkle or
		 * texture changes take effect without a reload.
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if(key!=null){
				HUE=prefs.getInt("color", 0)+180;
				THEME=Integer.parseInt(prefs.getString("background", "2"));
				LIGHT_TEXTURE=prefs.getInt("light_texture", 0);
				TWINKLE_MODE=prefs.getBoolean("twinkle", true);
				SHOW_CHRISTMAS_LIGHTS=prefs.getBoolean("show_christmas_lights", false);
				NUM_PATHS=prefs.getInt("lights_density", 3)+2;
				// The same offset as at startup: speed 10 gives 10 * 0.5 + 15 = 20.
				WALLPAPER_SPEED=(int) ((prefs.getInt("speed", 10) * 0.5f) + 15);
				// Reads from mPrefs, the same store this listener is registered on.
				randomShootingStar=mPrefs.getBoolean("shooting_star", true);
				SeedPath.CONVERSION_FACTOR=WALLPAPER_SPEED;

				if(key.equals("color") || key.equals("background") || key.equals("show_christmas_lights")){
					settingsUpdated=true;
				}
			}
		}

		/**
		 * Unregisters the listener before releasing GL resources. Because settingsUpdated is a
		 * field of the service, a preview being destroyed makes the next frame drawn by any engine
		 * reload its assets.
		 */
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			if(mRenderer!=null){
				mRenderer.draw_handler.removeCallbacks(mRenderer.draw_run);
				mRenderer.release();
			}
			if (isPreview()) {
				settingsUpdated=true;
			}
		}
	}

	/**
	 * GL renderer: onSurfaceCreated allocates empty textures and regions, onSurfaceChanged records
	 * size and orientation, and onDrawFrame either loads assets or draws the scene, then reposts
	 * draw_run.
	 */
	public class PlasmaRenderer implements Renderer {
		/**
		 * IS_PAUSED stops the repost at the end of onDrawFrame unless IS_PREVIEW is set.
		 */
		private boolean IS_PAUSED = false;
		private boolean IS_PREVIEW = false;
		/**
		 * Width over height, used as the horizontal half-extent of both the orthographic and
		 * perspective projections.
		 */
		public float ratio;
		public float mOffset;
		
		volatile Bitmap plasmaAtlasBitmap_3 = null;
		volatile Bitmap backgroundImg = null;
		volatile Bitmap loadingBitmap = null;
		volatile Bitmap fontBitmap = null;
		/**
		 * Created empty in onSurfaceCreated and filled by setImage during a loading frame.
		 */
		volatile Texture plasmaAtlas_3 = null;
		volatile Texture backgroundTexture = null;
		Fire fire;
		TextureRegion[] secondaryRegions;
		volatile Texture secondaryTexture;
		volatile Texture loadingTexture = null;
		volatile Texture fontTexture = null;
		volatile TextureRegion[] plasmaRegions = null;
		volatile TextureRegion[] bkgRegions = null;
		volatile TextureRegion starRegion = null;
		volatile TextureRegion starRegion2 = null;
		TextureRegion shootingStarRegion = null;
		volatile TextureRegion loadingRegion = null;
		volatile SpriteBatcher batcher = null;
		volatile SpriteBatcher batcher2d = null;
		/**
		 * Rebuilt with MAX_PATHS planted paths on every loading frame.
		 */
		public SeedPath[] seedPath=null;
		
		/**
		 * The no-argument Handler binds to the Looper of the thread that constructs the renderer,
		 * so draw_run runs there and only asks the engine for a render; the drawing itself happens
		 * in onDrawFrame.
		 */
		private Handler draw_handler = new Handler();
		public final Runnable draw_run = new Runnable() {
			public void run() {
				glEngine.requestRender();
			}
		};
		public GLEngine glEngine;

		/**
		 * Keeps the engine so draw_run can request renders from it.
		 */
		public PlasmaRenderer(Context context, GLEngine glEngine) {
			Log.d("JORDAN","WAITING FOR DEBUGGER");			
			
			this.glEngine = glEngine;
		}

		/**
		 * Runs when the GL context exists and is needed again after a context loss. It uploads the
		 * loading image, queries the texture size limit, sets GL state, and creates empty
		 * textures, regions, smoke and the shooting star; loading is set true so the next
		 * onDrawFrame fills them.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
			//This loads the image onto a texture
			glHandle=gl;
			loadingBitmap=loadBitmap("loading.png");
			loadingTexture=new Texture(gl,loadingBitmap);
			loadingRegion=new TextureRegion(loadingTexture,0,0,256,256);
			loadingBitmap.recycle();
			
			if(STATS_MODE){
				//Load the font texture
				fontBitmap = loadBitmap("Fixedsys.bmp");
				fontTexture = new Texture(gl,fontBitmap);
				fontBitmap.recycle();
				fixedFont=new Font(fontTexture,0,0,16,8,16);
			}
			
			int[] maxTextureSize = new int[1];
			// The limit is written into element 0 of the array; below 2048 MAX_TEXTURE_SIZE keeps
			// its current value.
			gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
			if(maxTextureSize[0]>=2048){
				MAX_TEXTURE_SIZE=2048;
			}
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// Source colour is added unscaled and the destination is scaled by one minus source
			// alpha, which suits premultiplied colour; sprites below pass the same alpha for r, g,
			// b and a, fading colour and coverage together.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glClearColor(1.0f, 0.0f, 1.0f, 1.0f);


			//Create textures to hold the images
			plasmaAtlas_3 = new Texture();
			backgroundTexture = new Texture();
			secondaryTexture = new Texture();

			//Create two environment sprites for background elements
			batcher2d=new SpriteBatcher(gl,150,false);		//2d orthographic
			batcher=new SpriteBatcher(gl,700,true);		//3d perspective
			
			// Twelve background cells are allocated though the forest load sets only the first
			// three; draw code for other themes reads up to index 11.
			bkgRegions=new TextureRegion[12];
			for(int i=0;i<12;i++){
				bkgRegions[i]=new TextureRegion();
			}
			secondaryRegions=new TextureRegion[10];
			for(int i=0;i<10;i++){
				secondaryRegions[i]=new TextureRegion();
			}
			plasmaRegions =new TextureRegion[8];
			for(int i=0;i<8;i++){
				plasmaRegions[i] =new TextureRegion();
			}
			shootingStarRegion=new TextureRegion();
			starRegion =new TextureRegion();
			starRegion2 =new TextureRegion();
			smokeRegion=new TextureRegion();

			// Forty entries match the i < 40 loops that draw and update smoke.
			smoke=new Smoke[40];
			for(int i=0;i<40;i++){
				smoke[i]=new Smoke(0, 0.08f,0.3f,0.003f,0.01f);
			}
			shootingStar=new ShootingStar2();
			loading=true;
			settingsUpdated=false;
			// Timing is reset so the first deltaTime measures from surface creation.
			lastTime=System.nanoTime();
			deltaTime=0;
		}
		
		/**
		 * Each call cancels any queued request, measures deltaTime, then either loads assets (when
		 * loading) or draws background, stars, shooting star, 3D light paths and 2D foreground in
		 * that order, and finally reposts draw_run unless paused outside preview.
		 */
		public void onDrawFrame(GL10 gl) {
			// Remove the current render request to avoid piling up.
			draw_handler.removeCallbacks(draw_run);
			// Nanoseconds become seconds: a gap of 16,000,000 ns gives 0.016.
			deltaTime = (System.nanoTime()-lastTime)/1000000000f;
			lastTime=System.nanoTime();
			frameFinished=false;
			if (IS_PAUSED) {
				Log.d(TAG, "PAUSED AND RENDERING");
			}

			// A settings change becomes a reload here so textures are reuploaded on the GL thread
			// rather than in the listener.
			if(settingsUpdated){
				loading=true;
				Log.d(TAG, "THEME: "+THEME+"  CurrentTheme: "+currentTheme);
				settingsUpdated=false;
			}
			//Initialize camera
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Maps x from -ratio to ratio and y from -1 to 1; a 1080 by 1920 portrait surface
			// gives ratio 0.5625.
			gl.glOrthof(-ratio, ratio, -1, 1, -1, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			
			// The loading frame also refreshes the star field bounds and reposts at the end, so
			// the next frame starts drawing the scene.
			if(loading){
				updateStarfield();
				switch(THEME){
				default:
					// Any theme other than THEME_FOREST is reset to THEME_FOREST here and falls
					// through, so this frame loads the forest images in its place.
					THEME=THEME_FOREST;
				case THEME_FOREST:
					backgroundImg = loadBitmap("northernLightsBkg_3a_1c.png",MAX_TEXTURE_SIZE,MAX_TEXTURE_SIZE);
					backgroundTexture.setImage(gl, backgroundImg,THEME_FOREST);
					bkgRegions[0].setRegion(backgroundTexture, 0, 0, 1024, 612);
					bkgRegions[1].setRegion(backgroundTexture, 0, 615, 1024, 196);
					bkgRegions[2].setRegion(backgroundTexture, 0, 811, 1024, 213);
					SeedPath.shiftPaths(-35,0,-35,0,0,80,80,80,40,40,0.1f,0.005f,0);
					if(SHOW_CHRISTMAS_LIGHTS){
						// The background bitmap is recycled before the variable is reused for the
						// lights image, which the block below then recycles.
						backgroundImg.recycle();
						backgroundImg = loadBitmap("christmasLights.png",MAX_TEXTURE_SIZE,MAX_TEXTURE_SIZE);
						secondaryTexture.setImage(gl, backgroundImg,THEME_FOREST);
						secondaryRegions[0].setRegion(secondaryTexture, 0, 800, 1024, 223);
					}
					break;
				}
				currentTheme=THEME;
				// Recycles whichever bitmap backgroundImg last held, background or Christmas
				// lights.
				if(backgroundImg!=null){
					backgroundImg.recycle();
					backgroundImg=null;
				}
		        System.gc();
				// All MAX_PATHS paths are planted rather than NUM_PATHS, so a later density
				// change, which does not trigger a reload, still finds planted paths up to
				// MAX_PATHS.
				seedPath=new SeedPath[MAX_PATHS];
				for(int i=0;i<MAX_PATHS;i++){
					seedPath[i]=new SeedPath();
					seedPath[i].plant();
				}
				
				plasmaAtlasBitmap_3 = loadBitmap("plasmaAtlasCommon3o.png");

				plasmaAtlas_3.setImage(gl, plasmaAtlasBitmap_3,0);
				plasmaAtlasBitmap_3.recycle();
				// The atlas is read as a four-by-two grid of 64-pixel cells; LIGHT_TEXTURE 5
				// selects the cell at x 64, y 64.
				plasmaRegions[0].setRegion(plasmaAtlas_3, 0, 0, 64, 64);
				plasmaRegions[1].setRegion(plasmaAtlas_3, 64, 0, 64, 64);
				plasmaRegions[2].setRegion(plasmaAtlas_3, 128, 0, 64, 64);
				plasmaRegions[3].setRegion(plasmaAtlas_3, 192, 0, 64, 64);
				plasmaRegions[4].setRegion(plasmaAtlas_3, 0, 64, 64, 64);
				plasmaRegions[5].setRegion(plasmaAtlas_3, 64, 64, 64, 64);
				plasmaRegions[6].setRegion(plasmaAtlas_3, 128, 64, 64, 64);
				plasmaRegions[7].setRegion(plasmaAtlas_3, 192, 64, 64, 64);
				Log.d(TAG, "Using low res lights");

				// Star, smoke and shooting-star regions are smaller rectangles in the same atlas,
				// so those sprites batch against plasmaAtlas_3 as well.
				starRegion.setRegion(plasmaAtlas_3, 192, 64, 32, 32);
				starRegion2.setRegion(plasmaAtlas_3, 129, 65, 16, 16);
				smokeRegion.setRegion(plasmaAtlas_3, 147, 64,  16, 16);
				shootingStarRegion.setRegion(plasmaAtlas_3, 143, 98, 113, 16);
				
				loading=false;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{

				// The scene is drawn only when the background texture's backgroundNumber equals
				// THEME; otherwise the frame draws nothing and just reposts.
				if(loading || backgroundTexture.backgroundNumber!=THEME){
										
				}else{
					//Render background
					if(!landscapeMode){
						switch(THEME){
						case THEME_CABIN:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0.1f, 0.31f, 0, 3.12f, 1.56f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;
						case THEME_FOREST:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0f, 0f, 0, 3.35f, 2f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;
						// The ice and lake backgrounds draw the region twice: upright above, then
						// lower with the height argument negated and the tint reduced to 0.7 or
						// 0.5.
						case THEME_ICE:
							batcher.beginBatch(gl,backgroundTexture);
							batcher.drawSprite(0f, 0.4f, 0, 1f, 1f, 1f, 1f, 2.67f, 1.2f, 0, 0, 0, bkgRegions[0]);
							batcher.drawSprite(0f, -0.792f, 0, 0.7f, 0.7f,0.7f,1f, 2.67f, -1.2f, 0, 0, 0, bkgRegions[0]);
							batcher.endBatch();
							break;
						case THEME_LAKE:
							batcher.beginBatch(gl,backgroundTexture);
							batcher.drawSprite(0f, 0.5f, 0, 1f, 1f, 1f, 1f, 3f, 1.5f, 0, 0, 0, bkgRegions[0]);
							batcher.drawSprite(0f, -1f, 0, 0.5f, 0.5f, 0.5f, 1f, 3f, -1.5f, 0,  0, 0, bkgRegions[0]);
							batcher.endBatch();
							break;
						case THEME_CAMP:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0f, 0.4f, 0, 2.8f, 1.4f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;		
						}
					}else{
						//Landscape background renders
						switch(THEME){
						case 0:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0, 0.37f, 0, 4f, 1f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;
						case THEME_CABIN:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0f, 0.45f, 0, 4f, 2f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;
						case THEME_FOREST:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0f, 0f, 0, 4f, 3f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;	
						case THEME_ICE:
							batcher.beginBatch(gl,backgroundTexture);	
							batcher.drawSprite(0f, 0.74f, 0, 1f, 1f, 1f, 1f, 4f, 1.82f, 0, 0, 0, bkgRegions[0]);
							batcher.drawSprite(0f, -1.08f, 0, 0.7f, 0.7f,0.7f,1f, 4f, -1.82f, 0, 0, 0, bkgRegions[0]);
							batcher.endBatch();
							break;
						case THEME_LAKE:
							batcher.beginBatch(gl,backgroundTexture);								
							batcher.drawSprite(0f, 0.75f, 0, 1f, 1f, 1f, 1f, 4f, 2f, 0, 0, 0, bkgRegions[0]);
							batcher.drawSprite(0f, -1.2f, 0, 0.5f, 0.5f,0.5f,1f, 4f, -2f, 0, 0, 0, bkgRegions[0]);
							batcher.endBatch();
							break;
						case THEME_CAMP:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(0f, 0.0f, 0, 4f, 2f, 0, 0, 0, bkgRegions[0]);
							batcher2d.endBatch();
							break;		
						}
					
					}
					
					// Each star gets a small full-colour core plus a larger glow whose four colour
					// values all equal the star's alpha, and twinkle advances the alphas only
					// after all fifty are drawn.
					if(TWINKLE_MODE){
						batcher.beginBatch(gl,plasmaAtlas_3);
						for(int i=0;i<50;i++){
							batcher.drawSprite(starField.stars[i].x, starField.stars[i].y, 0, 1, 1, 1, 1, 0.02f, 0.02f, 0, 0, 0, starRegion2);
							batcher.drawSprite(starField.stars[i].x, starField.stars[i].y, 0, starField.stars[i].alpha, starField.stars[i].alpha, starField.stars[i].alpha, starField.stars[i].alpha, 0.05f, 0.05f, 0, 0, 0, starRegion);
							if(THEME==THEME_ICE || THEME==THEME_LAKE){
								// mirrorLine is the bottom edge of the star field; a reflected y is
								// 2 * mirrorLine - y. Worked example: fieldY 0.4 and height 1.2 give
								// mirrorLine -0.2, so a star at 0.5 is mirrored to -0.9.
								float mirrorLine=(starField.fieldY-starField.height/2);
								batcher.drawSprite(starField.stars[i].x, mirrorLine-(starField.stars[i].y-mirrorLine), 0, 1, 1, 1, 1, 0.02f, 0.02f, 0, 0, 0, starRegion2);
								batcher.drawSprite(starField.stars[i].x, mirrorLine-(starField.stars[i].y-mirrorLine), 0, starField.stars[i].alpha, starField.stars[i].alpha, starField.stars[i].alpha, starField.stars[i].alpha, 0.05f, 0.05f, 0, 0, 0, starRegion);
							}
						}
						batcher.endBatch();
						starField.twinkle(deltaTime);
					}
					// Portrait ice adds one small sprite from the twelfth background cell over the
					// sky.
					if(THEME==THEME_ICE && !landscapeMode){
						batcher2d.beginBatch(gl, backgroundTexture);
						batcher2d.drawSprite(-0.2f, 0.6f, 0, 0.3f, 0.3f, 0, 0, 0, bkgRegions[11]);
						batcher2d.endBatch();
					}
					
					// A 1 in 300 chance per frame, only while no star is active; at 60 frames per
					// second that averages one star every 5 seconds.
					if(randomShootingStar && rand.nextInt(300)==0 && shootingStar.isFinished){
						newShootingStar=true;
					}
					if(newShootingStar){
						// The angle starts in -90 to -10 degrees; a start on the right half of the
						// screen subtracts 80, giving -170 to -90. The star always starts at y 1,
						// the top edge of the orthographic view.
						float randomAngle=(rand.nextFloat()*80f)-90f;
						if(landscapeMode){
							// Landscape picks a start x across -ratio to ratio, the full visible
							// width, while portrait below uses -1 to 1.
							float randomLocation=(rand.nextFloat()*ratio*2f)-ratio;
							if(randomLocation>0){
								randomAngle-=80f;
							}
							shootingStar.setStar(randomLocation, 1,randomAngle, 0.2f, 1f);
						}else{
							float randomLocation=(rand.nextFloat()*2f)-1f;
							if(randomLocation>0){
								randomAngle-=80f;
							}
							shootingStar.setStar(randomLocation, 1,randomAngle, 0.2f, 1f);	
						}
						newShootingStar=false;
					}
					// The star is drawn with its current state and advanced afterwards; ice and
					// lake add a copy mirrored about the same line as the stars, with the angle
					// negated.
					if(!shootingStar.isFinished){
						batcher.beginBatch(gl,plasmaAtlas_3);
						batcher.drawSprite(shootingStar.x, shootingStar.y, 0, shootingStar.alpha,shootingStar.alpha, shootingStar.alpha, shootingStar.alpha, shootingStar.alpha/2f, 0.03f, shootingStar.alpha*-0.194f,-.005f, shootingStar.angle+180, shootingStarRegion);
						if(THEME==THEME_ICE || THEME==THEME_LAKE){
							float mirrorLine=(starField.fieldY-starField.height/2);
							batcher.drawSprite(shootingStar.x, mirrorLine-(shootingStar.y-mirrorLine), 0, shootingStar.alpha,shootingStar.alpha, shootingStar.alpha, shootingStar.alpha, shootingStar.alpha/2f, 0.03f, shootingStar.alpha*-0.194f,-.005f, (-shootingStar.angle)+180, shootingStarRegion);
						}

						batcher.endBatch();
						shootingStar.update(deltaTime);
					}

					//Render 3d elements
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					gl.glFrustumf(-ratio, ratio, -1, 1, 0.5f, 30);
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					switch(THEME){
					case THEME_CABIN:
						GLU.gluLookAt(gl, 0f, 0f, 25f, 0f, 2f, 10f, 0f, 1f, 0);
						batcher.beginBatch(gl, plasmaAtlas_3);
						// Every point of each path is a 4-wide sprite whose height is currHeight +
						// 7, raised by 0.7 times currHeight, with every colour value alpha - 0.05.
						for(int j=0;j<NUM_PATHS;j++){
							for(int i=0;i<SeedPath.PATH_LENGTH;i++){
								batcher.drawSprite(seedPath[j].seedPoints[i].x, seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*.7f), 
										seedPath[j].seedPoints[i].z, seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 4, seedPath[j].seedPoints[i].currHeight+7, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
							}
						}
						batcher.endBatch();
						break;
					case THEME_FOREST:
						GLU.gluLookAt(gl, 0f, 1f, 25f, 0f, 2f, 10f, 0f, 1f, 0);
						batcher.beginBatch(gl, plasmaAtlas_3);

						for(int j=0;j<NUM_PATHS;j++){
							for(int i=0;i<SeedPath.PATH_LENGTH;i++){
								// Forest adds i * 1.1 to y, so each path climbs along its length.
								batcher.drawSprite(seedPath[j].seedPoints[i].x, 
										seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*.7f)+(i*1.1f), 
										seedPath[j].seedPoints[i].z, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, 4, seedPath[j].seedPoints[i].currHeight+7, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
							}
						}
						batcher.endBatch();
						break;
					case THEME_ICE:
						GLU.gluLookAt(gl, 0f, 0f, 25f, 0f, 0f, 20, 0f, 1f, 0);

						batcher.beginBatch(gl, plasmaAtlas_3);

						// Only NUM_PATHS / 2 + 1 paths are drawn here (5 gives 3), since each
						// point is drawn twice: once raised, and once with the -0.7 factor and a
						// negated height below it.
						for(int j=0;j<(NUM_PATHS/2)+1;j++){
							for(int i=0;i<SeedPath.PATH_LENGTH;i++){
								batcher.drawSprite(seedPath[j].seedPoints[i].x, seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*.7f)+(i*0.6f), 
										seedPath[j].seedPoints[i].z, seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 4, seedPath[j].seedPoints[i].currHeight+7, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
								batcher.drawSprite(seedPath[j].seedPoints[i].x, seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*-.7f)
										, seedPath[j].seedPoints[i].z, seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 4, (seedPath[j].seedPoints[i].currHeight+7)*-1, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
							}
						}
						batcher.endBatch();
						break;
					case THEME_LAKE:
						GLU.gluLookAt(gl, 0f, 0f, 25f, 0f, 0f, 20, 0f, 1f, 0);
						batcher.beginBatch(gl, plasmaAtlas_3);

						for(int j=0;j<(NUM_PATHS/2)+1;j++){
							for(int i=0;i<SeedPath.PATH_LENGTH;i++){
								batcher.drawSprite(seedPath[j].seedPoints[i].x, seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*.7f)+(i*0.3f), 
										seedPath[j].seedPoints[i].z, seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 4, seedPath[j].seedPoints[i].currHeight+7, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
								batcher.drawSprite(seedPath[j].seedPoints[i].x, seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*-.7f)
										, seedPath[j].seedPoints[i].z, seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 4, (seedPath[j].seedPoints[i].currHeight+7)*-1, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
							}
						}
						batcher.endBatch();
						break;						
					case THEME_CAMP:
						GLU.gluLookAt(gl, 0f, 0f, 25f, 0f, 2f, 10f, 0f, 1f, 0);
						batcher.beginBatch(gl, plasmaAtlas_3);
						for(int j=0;j<NUM_PATHS;j++){
							for(int i=0;i<SeedPath.PATH_LENGTH;i++){
								batcher.drawSprite(seedPath[j].seedPoints[i].x, 
										seedPath[j].seedPoints[i].y+(seedPath[j].seedPoints[i].currHeight*.7f), seedPath[j].seedPoints[i].z, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										seedPath[j].seedPoints[i].alpha-0.05f, seedPath[j].seedPoints[i].alpha-0.05f, 
										4, seedPath[j].seedPoints[i].currHeight+7, 0.5f, 0, 0, plasmaRegions[LIGHT_TEXTURE]);
							}
						}
						batcher.endBatch();
						break;
					}
					// Every one of the first NUM_PATHS paths is shaken, including those the ice
					// and lake themes skipped.
					for(int j=0;j<NUM_PATHS;j++){
						seedPath[j].shake(deltaTime);
					}
					
					//Render 2d elements
					gl.glMatrixMode(GL10.GL_PROJECTION);
					gl.glLoadIdentity();
					gl.glOrthof(-ratio, ratio, -1, 1, -1, 1);
					gl.glMatrixMode(GL10.GL_MODELVIEW);
					gl.glLoadIdentity();
					// Each foreground layer sits at mOffset times its own factor plus a base x, so
					// larger factors move more when scrolling; with mOffset -1 the forest layers
					// shift by -0.5 and -0.9.
					if(!landscapeMode){
						switch(THEME){
						case THEME_CABIN:
							batcher.beginBatch(gl,plasmaAtlas_3);
							// Smoke particles are drawn with their current state and updated
							// afterwards, so updates happen only while the cabin theme is shown.
							for(int i=0;i<40;i++){
								batcher.drawSprite(mOffset*0.7f+smoke[i].x+0.11f, smoke[i].y-0.12f, 0, 
										smoke[i].alpha, smoke[i].alpha, smoke[i].alpha, smoke[i].alpha, 0.1f, 0.1f, 0, 0, 0, smokeRegion);
								smoke[i].update();
							}
							batcher.endBatch();
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*0.7f+0.5f, -0.43f, 0, 3.12f, 1.14f, 0, 0, 0, bkgRegions[1]);
							batcher2d.endBatch();
							if(SHOW_CHRISTMAS_LIGHTS){
								batcher2d.beginBatch(gl,secondaryTexture);
								batcher2d.drawSprite(mOffset*0.7f+0.49f, -0.19f, 0, 1.44f, 0.572f, 0, 0, 0, secondaryRegions[0]);
								batcher2d.endBatch();
							}
							break;
						case THEME_FOREST:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*0.5f, -0.74f, 0, 3.75f, 0.52f, 0, 0, 0, bkgRegions[1]);
							batcher2d.drawSprite(mOffset*.9f+0.3f, -0.63f, 0, 3.75f, 0.73f, 0, 0, 0, bkgRegions[2]);
							batcher2d.endBatch();
							if(SHOW_CHRISTMAS_LIGHTS){
								batcher2d.beginBatch(gl,secondaryTexture);
								batcher2d.drawSprite(mOffset*.9f+0.3f, -0.59f, 0, 3.75f, 0.73f, 0, 0, 0, secondaryRegions[0]);
								batcher2d.endBatch();
							}
							break;
						case THEME_ICE:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*.2f+0.25f, -0.22f, 0, 2.5f, 0.56f, 0, 0, 0, bkgRegions[1]);
							batcher2d.drawSprite(mOffset*.25f-0.45f, -0.25f, 0, 0.45f, 0.75f, 0, 0, 0, bkgRegions[2]);
							batcher2d.drawSprite(mOffset*.35f+0.05f, -0.28f, 0, 0.66f, 0.75f, 0, 0, 0, bkgRegions[3]);
							batcher2d.drawSprite(mOffset*.7f-0.35f, -0.46f, 0, 0.66f, 0.33f, 0, 0, 0, bkgRegions[4]);
							batcher2d.drawSprite(mOffset*0.6f+0.7f, -0.42f, 0, 0.5f, 0.20f, 0, 0, 0, bkgRegions[5]);
							batcher2d.drawSprite(mOffset*0.8f+0.45f, -0.63f, 0, 0.2f, 0.17f, 0, 0, 0, bkgRegions[6]);
							batcher2d.drawSprite(mOffset*0.9f+0.65f, -0.76f, 0, 0.2f, 0.20f, 0, 0, 0, bkgRegions[8]);
							batcher2d.drawSprite(mOffset*0.9f-0.1f, -0.7f, 0, 0.2f, 0.20f, 0, 0, 0, bkgRegions[7]);
							batcher2d.endBatch();
							break;
						case THEME_LAKE:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*.2f+0.1f, -0.255f, 0, 1.6f, 0.3f, 0, 0, 0, bkgRegions[1]);
							batcher2d.endBatch();
							break;								
						case THEME_CAMP:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*.3f, -0.43f, 0, 2.0f, 1f, 0, 0, 0, bkgRegions[1]);
							batcher2d.endBatch();
							// Flames are drawn with additive ONE, ONE blending, and the
							// premultiplied blend function is restored afterwards for later
							// sprites. updateFlames returns a batcher that replaces the field.
							if(fire!=null){
								gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
								batcher.beginBatch(gl, secondaryTexture);
								batcher=fire.updateFlames(batcher, deltaTime, mOffset*.3f+0.23f, -0.38f);
								batcher.endBatch();
								gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							}
							break;
						}
					}else{
						//Landscape mode
						switch(THEME){
						case THEME_CABIN:
							batcher.beginBatch(gl,plasmaAtlas_3);
							for(int i=0;i<40;i++){
								batcher.drawSprite(mOffset*0.2f+smoke[i].x-0.5f, smoke[i].y+0.07f, 0, 
										smoke[i].alpha, smoke[i].alpha, smoke[i].alpha, smoke[i].alpha, 0.1f, 0.1f, 0, 0, 0, smokeRegion);
								smoke[i].update();
							}
							batcher.endBatch();
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*0.2f, -0.3f, 0, 4f, 1.46f, 0, 0, 0, bkgRegions[1]);
							batcher2d.endBatch();
							
							if(SHOW_CHRISTMAS_LIGHTS){
								batcher2d.beginBatch(gl,secondaryTexture);
								batcher2d.drawSprite(mOffset*0.2f-0.01f, 0f, 0, 1.844f, 0.732f, 0, 0, 0, secondaryRegions[0]);
								batcher2d.endBatch();
							}
							break;
						case THEME_FOREST:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*0.4f, -0.8f, 0, 4f, 0.55f, 0, 0, 0, bkgRegions[1]);
							batcher2d.drawSprite(mOffset*.8f+0.4f, -0.7f, 0, 4f, 0.78f, 0, 0, 0, bkgRegions[2]);
							batcher2d.endBatch();
							if(SHOW_CHRISTMAS_LIGHTS){
								batcher2d.beginBatch(gl,secondaryTexture);
								batcher2d.drawSprite(mOffset*.8f+0.4f, -0.7f, 0, 4f, 0.77f, 0, 0, 0, secondaryRegions[0]);
								batcher2d.endBatch();
							}
							break;
						case THEME_ICE:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*.2f, -0.22f, 0, 4f, 0.9f, 0, 0, 0, bkgRegions[1]);
							batcher2d.drawSprite(mOffset*.25f-1.6f, -0.25f, 0, 0.6f, 1f, 0, 0, 0, bkgRegions[2]);
							batcher2d.drawSprite(mOffset*.35f-0.4f, -0.28f, 0, 0.88f, 1f, 0, 0, 0, bkgRegions[3]);
							batcher2d.drawSprite(mOffset*.7f-1.4f, -0.46f, 0, 1.0f, 0.5f, 0, 0, 0, bkgRegions[4]);
							batcher2d.drawSprite(mOffset*0.6f+0.7f, -0.42f, 0, 0.75f, 0.30f, 0, 0, 0, bkgRegions[5]);
							batcher2d.drawSprite(mOffset*0.8f+0.35f, -0.63f, 0, 0.2f, 0.17f, 0, 0, 0, bkgRegions[6]);
							batcher2d.drawSprite(mOffset*0.9f+1.25f, -0.76f, 0, 0.2f, 0.20f, 0, 0, 0, bkgRegions[8]);
							batcher2d.drawSprite(mOffset*0.9f-0.4f, -0.7f, 0, 0.2f, 0.20f, 0, 0, 0, bkgRegions[7]);
							batcher2d.endBatch();
							break;
						case THEME_LAKE:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*.2f+0.1f, -0.25f, 0, 4f, 0.8f, 0, 0, 0, bkgRegions[1]);
							batcher2d.endBatch();
							break;
						case THEME_CAMP:
							batcher2d.beginBatch(gl,backgroundTexture);
							batcher2d.drawSprite(mOffset*.2f, -0.3f, 0, 4f, 2f, 0, 0, 0, bkgRegions[1]);
							batcher2d.endBatch();
							break;
						}				
					}
					// The rate is recomputed every eleventh frame from the most recent frame gap
					// alone. The +1 avoids division by zero, and the division is integer: a 16 ms
					// gap gives 1000 / 17 = 58.
					if(STATS_MODE){
						frameCount++;
						if(frameCount>10){
							frameRate=1000/(System.currentTimeMillis()-lastFrameTime+1);
							frameRateString=String.valueOf(frameRate);
							frameCount=0;
						}
						batcher2d.beginBatch(gl, fontTexture);
						fixedFont.drawText(batcher2d,"Delay: "+String.valueOf(WALLPAPER_SPEED),-0.45f,0.85f);
						fixedFont.drawText(batcher2d,frameRateString+"FPS",-0.45f,0.76f);
						batcher2d.endBatch();
						// Updated on every stats frame, so the next measurement covers exactly one
						// frame.
						lastFrameTime=System.currentTimeMillis();
					}
				}
			}
			
			// Reposting here keeps the loop going; the engine's pause handling also removes a post
			// that is already queued.
			if(!IS_PAUSED || IS_PREVIEW)
				draw_handler.post(draw_run);
		}

		/**
		 * Sets the star field rectangle for the current theme and orientation to match where its
		 * background sky is drawn; portrait ice uses y 0.4 and height 1.2, the same values as its
		 * background sprite. With twinkling off it leaves the old bounds unchanged.
		 */
		public void updateStarfield(){
			if(TWINKLE_MODE){
				if(!landscapeMode){
					switch(THEME){
					case THEME_CABIN:
						starField.setDimensions(0,0.35f,2,1.56f);
						break;
					case THEME_FOREST:
						starField.setDimensions(0,0,2,2);
						break;
					case THEME_ICE:
						starField.setDimensions(0,0.4f,2,1.2f);
						break;
					case THEME_LAKE:
						starField.setDimensions(0,0.5f,2,1.5f);
						break;
					case THEME_CAMP:
						starField.setDimensions(0,0,2,2);
						break;
					}
				}else{
					switch(THEME){
					case THEME_CABIN:
						starField.setDimensions(0,0.45f,4,2f);
						break;
					case THEME_FOREST:
						starField.setDimensions(0,0f,4,3);
						break;
					case THEME_ICE:
						starField.setDimensions(0,0.74f,4,1.82f);
						break;
					case THEME_LAKE:
						starField.setDimensions(0,0.75f,4,2f);
						break;
					case THEME_CAMP:
						starField.setDimensions(0,0f,4,3);
						break;
					}
				}
			}
		}
		
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
			// A 1920 by 1080 surface gives ratio about 1.78 and landscape mode.
			ratio = (float) width / height;

			trueScreenHeight=height;
			trueScreenWidth=width;
			landscapeMode=(height<=width);
			// Star bounds depend on orientation, so they are recomputed whenever the surface size
			// changes.
			updateStarfield();
		}
		/**
		 * Disposes the atlas, background and loading textures through the GL handle saved in
		 * onSurfaceCreated; the engine removes pending render requests before calling this.
		 */
		public void release() {
			plasmaAtlas_3.dispose(glHandle);
			backgroundTexture.dispose(glHandle);
			loadingTexture.dispose(glHandle);

			System.gc();
		}
	}
}
