package com.bralenia.wallpapers.NorthernLightsFree;

import java.util.Random;

/**
 * Scatters stars over a rectangle centred on (fieldX, fieldY). setDimensions must run before
 * twinkle so each star has a position and a sleep time. twinkle, called each frame with elapsed
 * seconds, makes each awake star brighten to 1, dim back to 0, then sleep 1 to 11 seconds.
 */
public class StarField {
	/**
	 * Static, so constructing another StarField changes the count that every instance's loops use.
	 */
	static int numStars;
	float fieldX;
	float fieldY;
	float width;
	float height;
	Random rand = new Random();
	Star [] stars;
	static float CONVERSION_FACTOR = 20f;
	
	public StarField(int numStars){
		StarField.numStars=numStars;
		stars = new Star[numStars];
		for (int i=0;i<numStars;i++)
			stars[i] = new Star();
	}
	public void setDimensions(float x, float y, float width, float height){
		fieldX = x;
		fieldY = y;
		this.width=width;
		this.height=height;
		for (int i=0;i<numStars;i++)
			stars[i].initStar();
	}
	public void twinkle(float deltaTime){
		for (int i=0;i<numStars;i++){
			if (stars[i].sleepTime<=0){
				if (stars[i].destAlpha>stars[i].alpha){
					// At 20 × 0.1 a star gains 2 alpha per second, so fading in from 0 to 1 takes
					// about 0.5 s.
					stars[i].alpha+=CONVERSION_FACTOR*.1f*deltaTime;
					if (stars[i].destAlpha<=stars[i].alpha){
						stars[i].destAlpha=0f;
					}
				}else{
					stars[i].alpha-=CONVERSION_FACTOR*.1f*deltaTime;
					if (stars[i].destAlpha>=stars[i].alpha){
						stars[i].destAlpha=1f;
						stars[i].sleepTime=rand.nextFloat()*10f+1f;
					}
				}
			}
			stars[i].sleepTime-=deltaTime;
		}
	}
	public class Star{
		float x;
		float y;
		float r;
		float b;
		float destAlpha;
		float alpha=0f;
		float sleepTime=0;
		
		public void initStar(){
			x=rand.nextFloat()*width-(width)/2f+fieldX;
			y=rand.nextFloat()*height-(height)/2f+fieldY;
			alpha=0;
			destAlpha=1;
			sleepTime=rand.nextFloat()*10f+1f;
		}
	}
}
