/*
 * Models a shooting star as a head particle plus a tail array. The pass-through point lives in
 * static fields, so setField and every constructor call overwrite it for all instances, and start
 * raises a shared active flag.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import java.util.Random;

public class ShootingStar {
	
	public static boolean isActive = false;
	
	private Random rand = new Random();
	public static int LIFETIME;
	
	public Particle head;
	
	public static int tailLength = 30;
	public Particle [] tail;
	
	public static float PASS_X;
	public static float PASS_Y;
	
	public ShootingStar(float passThroughPointX, float passThroughPointY){
		PASS_X = passThroughPointX;
		PASS_Y = passThroughPointY;
		// The head starts at the pass-through point shifted by [0, 0.5) on each axis; for example,
		// pass (1, 2) with draws 0.2 and 0.4 gives (1.2, 2.4).
		float shiftedX = rand.nextFloat()*0.5f;
		float startX = PASS_X + shiftedX;
		float shiftedY = rand.nextFloat()*0.5f;
		float startY = PASS_Y + shiftedY;
		
		head = new Particle(startX,startY,0.1f,0.1f);
		tail = new Particle[tailLength];
	}
	public static void setField(float passThroughPointX, float passThroughPointY){
		PASS_X = passThroughPointX;
		PASS_Y = passThroughPointY;
		
	}
	public static void start(){
		isActive = true;
	}
	public static void update(){
		
	}
	public class Particle{
		float x;
		float y;
		float alpha;
		float dX;
		float dY;
		public Particle(float x, float y, float dX, float dY){
			this.x = x;
			this.y = y;
			this.dX = dX;
			this.dY = dY;
			alpha = 0.1f;
		}
		public void update(){
			x+=dX;
			y+=dY;
		}
	}
}
