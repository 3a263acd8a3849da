package com.bralenia.wallpapers.NorthernLightsFree;

import java.util.Random;

/**
 * A ribbon of seeds laid along a cubic Bezier curve in x and z, then animated in height,
 * brightness and sideways drift. The control points Ax to Dx are static, so every path steers the
 * same shared points.
 */
public class SeedPath {
	//edit these numbers to customize the shifting style of the northern lights
	public static float CONVERSION_FACTOR = 30f; //higher will make overall movement faster but 
	//lower will make movement smoother if using the accelerator
	
	//vertical controls
	public static float START_HEIGHT = 0f; //beginning of the vertical growth
	public static float END_HEIGHT = 6f;
	public static float CONTROL_MOVEMENT = 7.5f;
	public static float LEASH = 10f;
	
	//Dancing seed controls
	public static float HEIGHT_INCREMENT = .07f; //works with CONVERSION_FACTOR
	public static float HEIGHT_FLUX = 7.5f; //seeds will not vary too far
	public static float ALPHA_INCREMENT = .02f;
	public static float ALPHA_FLUX = .1f; //mainly effects the base line brightness of the aurora 
	
	//Macro-controls 
	public static int MAX_LIFE = 10000;
	public static int MIN_LIFE = 3000;
	public static int PATH_LENGTH = 30; //how many "seeds" the path will be composed of 
	//(max is MAX_PATH_LENGTH)
	public static int MAX_PATH_LENGTH = 50;
	
	//Field parameters 
	public static float FIELD_HEIGHT = 0f;
	public static float FIELD_DISTANCE = 0f;
	
	//Control points
	public static float SEED_X_RANGE = 0.9f; //prevents seeds from jumping too far apart
	public static float AX_RANGE = 60f;
	public static float BX_RANGE = 60f;
	public static float CX_RANGE = 60f;
	public static float DX_RANGE = 10f;
	
	public static float STARTX = 0f; //area over which control point A occurs
	public static float ENDX = 0f; //area over which control point D occurs
	
	/**
	 * Shared by all paths. Each plant() on any path moves them one step toward that path's own
	 * targets.
	 */
	public static float Ax;
	public static float Bx;
	public static float Cx;
	public static float Dx;
	public static float curverX;
	public static float curverXMultiplier; 
	
	public static float X_SPEED = .01f;
	public static float Y_STEP = .4f; //controls beam distance apart vertically
	public static float Y_STEP_DEATH = .5f;
	
	//The following shift the entire wallpaper's effects:
	public static float X_WIND = 0f;
	public static float Z_WIND = 0.015f; //controls background flow to create a more dynamic feel
	public static float Y_WIND = 0f;

	public SeedPath(){
		
		
		// Falls in [-0.025, 0.025).
		curverXMultiplier = (rand.nextFloat()*.05f)-(.025f);
		// Sized to MAX_PATH_LENGTH so PATH_LENGTH can change without reallocating. PATH_LENGTH
		// must never exceed MAX_PATH_LENGTH, or plant() and shake() index past the end.
		seedPoints = new Seed[MAX_PATH_LENGTH];
		for (int i=0;i<MAX_PATH_LENGTH;i++)
			seedPoints[i]=new Seed();
		// With AX_RANGE 60 and STARTX 0, destAx falls in [-30, 30).
		destAx =(rand.nextFloat()*AX_RANGE) - AX_RANGE/2f + STARTX;
		destBx =( rand.nextFloat()*BX_RANGE) - BX_RANGE/2f + STARTX/2f;
		destCx =(rand.nextFloat()*CX_RANGE) - CX_RANGE/2f + ENDX/2f;
		destDx =(rand.nextFloat()*DX_RANGE) - DX_RANGE/2f + ENDX;
		// This resets the shared points for every existing path, not just this one.
		Ax = 0;
		Bx = 0;
		Cx = 0;
		Dx = 0;
 		// Must come last: it needs seedPoints and the dest targets set above.
 		plant();
	}
	/**
	 * Changes tuning for all paths at once. Wind and ALPHA_FLUX act on the next shake(); heights,
	 * Y_STEP, ranges and path length act on the next plant(). pathLength must stay within
	 * MAX_PATH_LENGTH.
	 */
	public static void shiftPaths(float startHeight, float yStep, float endHeight, float startX, 
			float endX, float axRange, float bxRange, float cxRange, float dxRange, int pathLength, 
			float alphaFlux, float zWind, float yWind){
		STARTX = startX;
		ENDX = endX;
		AX_RANGE = axRange;
		BX_RANGE = bxRange;
		CX_RANGE = cxRange;
		DX_RANGE = dxRange;
		Y_STEP = yStep;
		PATH_LENGTH = pathLength;
		ALPHA_FLUX = alphaFlux;
		Z_WIND = zWind;
		Y_WIND = yWind;
		START_HEIGHT = startHeight;
		END_HEIGHT = endHeight;
		
		
	}
	public void plant(){
		birth=System.currentTimeMillis();
		// In milliseconds, in [MIN_LIFE, MIN_LIFE+MAX_LIFE), so 3000 to 12999 with the defaults.
		lifeExpectancy = rand.nextInt(MAX_LIFE)+MIN_LIFE;
		hourGlass=1f;
		deathMarch=false;
		//create path S with control points A, B, C, D
		float pathShiftX= rand.nextFloat()*LEASH - LEASH/2f;
		
		// Advance the shared points before copying them, so this curve uses the moved positions.
		updateControlPoints();
		
		// Local copies keep the jitter below out of the shared statics, so it never accumulates.
		float Ax = SeedPath.Ax;
		float Bx = SeedPath.Bx;
		float Cx = SeedPath.Cx;
		float Dx = SeedPath.Dx;
		
		// B lies in [4, 12) and C in [12, 20), so z control points never decrease and z grows
		// along the path from 0 toward 24.
		Az = 0f;
		Bz = rand.nextFloat()*8f+4f;
		Cz = rand.nextFloat()*8f+12f;
		Dz = 24f;
		Ax+= rand.nextFloat()*LEASH - LEASH/2f;
		Bx+= rand.nextFloat()*LEASH - LEASH/2f;
		Cx+= rand.nextFloat()*LEASH - LEASH/2f;
		Dx+= rand.nextFloat()*LEASH - LEASH/2f; 
		
		Ax+=pathShiftX;
		Dx+=pathShiftX;
		Bx+=pathShiftX;
		Cx+=pathShiftX;
		
		// t falls from 1 while s = 1 - t, giving the cubic Bernstein weights. Seed 0 sits exactly
		// on A. The last seed stops at t = 1/PATH_LENGTH, so D itself is never reached.
		float t = 1.0f;
		float s = 0.0f;
		for(int i=0;i<PATH_LENGTH;i++)
		{

			seedPoints[i].x = 
				Ax*t*t*t
				+ Bx*3*t*t*s
				+ Cx*3*t*s*s
				+ Dx*s*s*s;
			seedPoints[i].z = 
				Az*t*t*t
				+ Bz*3*t*t*s
				+ Cz*3*t*s*s
				+ Dz*s*s*s;
			seedPoints[i].destX=seedPoints[i].x;
			seedPoints[i].lastX=seedPoints[i].x;
			seedPoints[i].alpha=0f;
			seedPoints[i].destAlpha=rand.nextFloat()*ALPHA_FLUX;
			
			// With Y_STEP 0.4 and 30 seeds, the last seed sits 11.6 above START_HEIGHT.
			seedPoints[i].y=START_HEIGHT+(i*Y_STEP);
			t-=(1.0f/PATH_LENGTH);
			s=1.0f-t;

		}
	}
	/**
	 * deltaTime is scaled by CONVERSION_FACTOR, so raising that factor speeds every motion here.
	 */
	public void shake(float deltaTime){
		for (int i=0;i<PATH_LENGTH;i++){
			seedPoints[i].z+=Z_WIND*CONVERSION_FACTOR*deltaTime;
			seedPoints[i].y+=Y_WIND*CONVERSION_FACTOR*deltaTime;
			// Height walks toward a random target in [0, HEIGHT_FLUX) and picks a new one on
			// arrival.
			if(seedPoints[i].destHeight>=seedPoints[i].currHeight){
				seedPoints[i].currHeight+=HEIGHT_INCREMENT*CONVERSION_FACTOR*deltaTime;
				if (seedPoints[i].currHeight>=seedPoints[i].destHeight)
					seedPoints[i].destHeight=rand.nextFloat()*HEIGHT_FLUX;
			}else if(seedPoints[i].destHeight<seedPoints[i].currHeight) {
				seedPoints[i].currHeight-=HEIGHT_INCREMENT*CONVERSION_FACTOR*deltaTime;
				if (seedPoints[i].currHeight<=seedPoints[i].destHeight)
					seedPoints[i].destHeight=rand.nextFloat()*HEIGHT_FLUX;
			}
			// After the first, targets fall in [0.1, ALPHA_FLUX+0.1). During deathMarch, alpha
			// only falls.
			if(seedPoints[i].destAlpha>=seedPoints[i].alpha&&!deathMarch){
				seedPoints[i].alpha+=ALPHA_INCREMENT*(ALPHA_FLUX+.1f)*CONVERSION_FACTOR*deltaTime;
				if (seedPoints[i].alpha>=seedPoints[i].destAlpha)
					seedPoints[i].destAlpha=rand.nextFloat()*ALPHA_FLUX+.1f;
			}else if(seedPoints[i].destAlpha<seedPoints[i].alpha&&!deathMarch) {
				seedPoints[i].alpha-=ALPHA_INCREMENT*(ALPHA_FLUX+.1f)*CONVERSION_FACTOR*deltaTime;
				if (seedPoints[i].alpha<=seedPoints[i].destAlpha)
					seedPoints[i].destAlpha=rand.nextFloat()*ALPHA_FLUX+.1f;
			}else if (deathMarch)
				seedPoints[i].alpha-=ALPHA_INCREMENT*(ALPHA_FLUX+.1f)*CONVERSION_FACTOR*deltaTime;
			// Seed 0 takes no destinations and moves only with the wind, anchoring the ribbon.
			// With the previous seed's target equal to x, a new target moves within
			// ±SEED_X_RANGE/2, so ±0.45.
			if (i>0)
				if (seedPoints[i].animate(deltaTime))//check to see if it is ready for a new destination
					seedPoints[i].destX+=(rand.nextFloat()*(SEED_X_RANGE-(seedPoints[i-1].destX-seedPoints[i].x)))-SEED_X_RANGE/2f+(seedPoints[i-1].destX-seedPoints[i].x);
			seedPoints[i].x+=X_WIND*CONVERSION_FACTOR*deltaTime;
		}
		// Once expired, hourGlass drops 0.6 per unit of deltaTime with the defaults. It empties
		// after about 1.7 units, and then the path is replanted with a fresh lifetime.
		if(System.currentTimeMillis()-birth>lifeExpectancy){
			deathMarch=true;
			hourGlass-=(ALPHA_INCREMENT)*CONVERSION_FACTOR*deltaTime;
			if (hourGlass<=0f)
				plant();
		}
	}
	private long birth;
	private int lifeExpectancy;
	private boolean deathMarch=false;
	private float hourGlass;
	/**
	 * Field initializers run before the constructor body, so rand exists when the Seeds built
	 * there read it.
	 */
	public Random rand = new Random();
	private float Az=0f;
	private float Bz=8f;
	private float Cz=16f;
	private float Dz=24f;
	
	private float Ay=START_HEIGHT;
	private float By=END_HEIGHT;
	private float Cy=END_HEIGHT;
	private float Dy=END_HEIGHT;
	
	public Seed [] seedPoints;
	private float destAx;
	private float destBx;
	private float destCx;
	private float destDx;
	
	/**
	 * Each call moves every point by a fixed CONTROL_MOVEMENT (7.5). On reaching or passing its
	 * target, a point gets a new target in [-RANGE/2, RANGE/2), offset as in the constructor by
	 * STARTX or ENDX (A and D) or half of it (B and C).
	 */
	public void updateControlPoints(){
		
		if(Ax<=destAx){
			Ax+=CONTROL_MOVEMENT;
			if (Ax>=destAx)
				destAx=rand.nextFloat()*AX_RANGE - AX_RANGE/2f + STARTX;
		}else {
			Ax-=CONTROL_MOVEMENT;
			if (Ax<=destAx)
				destAx=rand.nextFloat()*AX_RANGE - AX_RANGE/2f + STARTX;
		}
		if(Bx<=destBx){
			Bx+=CONTROL_MOVEMENT;
			if (Bx>=destBx)
				destBx=rand.nextFloat()*BX_RANGE - BX_RANGE/2f + STARTX/2f;
		}else {
			Bx-=CONTROL_MOVEMENT;
			if (Bx<=destBx)
				destBx=rand.nextFloat()*BX_RANGE - BX_RANGE/2f + STARTX/2f;
		}
		if(Cx<=destCx){
			Cx+=CONTROL_MOVEMENT;
			if (Cx>=destCx)
				destCx=rand.nextFloat()*CX_RANGE - CX_RANGE/2f + ENDX/2f;
		}else {
			Cx-=CONTROL_MOVEMENT;
			if (Cx<=destCx)
				destCx=rand.nextFloat()*CX_RANGE - CX_RANGE/2f + ENDX/2f;
		}
		if(Dx<=destDx){
			Dx+=CONTROL_MOVEMENT;
			if (Dx>=destDx)
				destDx=rand.nextFloat()*DX_RANGE - DX_RANGE/2f + ENDX;
		}else {
			Dx-=CONTROL_MOVEMENT;
			if (Dx<=destDx)
				destDx=rand.nextFloat()*DX_RANGE - DX_RANGE/2f + ENDX;
		}
	}
	/**
	 * Initial values come from the outer rand and the flux settings at creation time. textureNum
	 * is 0 to 3.
	 */
	public class Seed{
		float height;
		float x=0;
		float y=0;
		float z=0;
		float firstX;
		float firstY;
		float firstZ;
		float destX;
		float destY;
		float destZ;
		float accelerator=0f;
		float lastX;
		float alpha=rand.nextFloat();
		float destAlpha=rand.nextFloat()*ALPHA_FLUX;
		float destHeight=rand.nextFloat()*HEIGHT_FLUX;
		float currHeight=rand.nextFloat()*HEIGHT_FLUX;
		int textureNum=rand.nextInt(4);
		/**
		 * Eases x from lastX to destX: speeds up before the midpoint and slows after it. Returns
		 * true once x reaches or passes destX, resetting lastX and the speed for the next leg.
		 */
		public boolean animate(float deltaTime){
			float inAcceleration=.001f;
			float halfway = (lastX+destX)/2f;
			if(destX>halfway){//traveling 'positively' between start and end
				if(x<halfway){//not yet past halfway
					x+=accelerator*CONVERSION_FACTOR*deltaTime;
					accelerator+=inAcceleration;
				}else {//after halfway, slow down
					accelerator-=inAcceleration;
					x+=accelerator*CONVERSION_FACTOR*deltaTime;
				}
				if (x>=destX){
					lastX=x;
					accelerator=0f;
					return true;
				}
			}else {//traveling 'negatively' between start and end
				if(x>halfway){//not yet past halfway
					x-=accelerator*CONVERSION_FACTOR*deltaTime;
					accelerator+=inAcceleration;
				}else {//after halfway, slow down
					accelerator-=inAcceleration;
					x-=accelerator*CONVERSION_FACTOR*deltaTime;
				}
				if (x<=destX){
					lastX=x;
					accelerator=0f;
					return true;
				}
			}
			return false;
		}
	}
}
