/*
 * A smoke puff starts at a random height within its column and rises by a fixed random speed each
 * update. It jitters sideways by up to shift/2 and fades from alpha 0.2 toward 0 across the
 * column, then snaps back to its origin.
 */
package com.bralenia.wallpapers.NorthernLightsFree;

import java.util.Random;

public class Smoke {
	
	public float x;
	public float y;

	
	public float originalY;
	
	public float originalX;
	
	public float alpha;
	
	public float height;
	
	public float speed;
	
	public float shift;

	
	private Random rand = new Random();
	
	public float width;
	public float vY;
	
	public Smoke(float x, float y, float height, float speed, float shift){
		this.x = x;			
		this.y = rand.nextFloat()*height+y;
		originalY = y;
		originalX = x;
		this.height = height;
		this.speed = speed;
		this.shift = shift;
		alpha = 1f;
		vY = rand.nextFloat()*speed+0.001f;
	}
	
	public void update(){
		y+=vY;
		x+= rand.nextFloat()*shift - shift/2f;
		alpha = ((1f-((y-originalY)/height)))*0.2f;
		if(y>originalY+height){
			y = originalY;
			x = originalX;
		}
	}

}
