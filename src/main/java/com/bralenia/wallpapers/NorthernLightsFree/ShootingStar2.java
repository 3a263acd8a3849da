/*
 * Animates one shooting star. setStar turns a degree angle and a distance into a per-second step
 * and resets the timer and flicker targets. update, called each frame with elapsed seconds, moves
 * the star at nine times that step, fades alpha near the end, and swings a flicker value between
 * random targets until y drops below destY.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import java.util.Random;

public class ShootingStar2 {
	public static float TO_RADIANS = 0.017453294f;
	float x;
	float y;
	float startY;
	float destX; //per second
	float destY;
	float dist;
	float alpha;
	float duration;
	float time;
	float angle;
	float lastFlash;
	float flasherAlpha;
	float destFlash;
	float flastDest;
	float overlayAlpha;
	Random rand = new Random();
	boolean isFinished=true;
	
	public void setStar(float startX, float startY, float angle, float dist, float duration){
		isFinished=false;
		x=startX;
		y=startY;
		this.startY = startY;
		destX=(float)Math.cos(TO_RADIANS*angle)*dist;
		destY=(float)Math.sin(TO_RADIANS*angle)*dist;
		this.duration = duration;
		this.angle = angle;
		time =0f;
		destFlash = rand.nextFloat()*.5f+.5f;
		lastFlash = rand.nextFloat()*.5f+.5f;
		alpha=1f;
		this.dist = dist;
	}
	public void update(float deltaTime){
		time +=deltaTime;
		
		// Example: startY 4 and destY -2 give a drop of 6; at y 2 the ratio 1/3 is under 0.5, so
		// alpha becomes 2/3.
		if (y/(startY-destY)<.5f)
			alpha = y/((startY-destY)*.5f);
		x+=destX*deltaTime*9f;
		y+=destY*deltaTime*9f;
		if (destFlash>lastFlash){
			flasherAlpha+=0.1f;
			if (flasherAlpha>=destFlash){
				destFlash = rand.nextFloat()*.5f+.8f;
				lastFlash = flasherAlpha;
			}
		}else {
			flasherAlpha-=0.1f;
			if (flasherAlpha<=destFlash){
				destFlash = rand.nextFloat()*.5f+.5f;
				lastFlash = flasherAlpha;
			}
		}
		if (alpha<0) alpha=0f;
		if (alpha<1) flasherAlpha = alpha;
		if (y<destY) isFinished=true;
	}
	
}
