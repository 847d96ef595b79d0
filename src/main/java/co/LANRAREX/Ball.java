/*
 * Builds a ball with a random velocity of length LANRAREX.speedvar; position, radius and velocity
 * are static, so each Create call replaces them for every Ball, and only color is per instance.
 */
package co.LANRAREX;

import java.util.Random;

import android.graphics.Color;

class Ball {
	 static int radb;
	 static float x, y, dx, dy;
	 int color, dyflag = 0;
	 static Ball Create(int x, int y, int Radb) {
		 Ball ball = new Ball();
		 Random Rnd = new Random();
		    Ball.x = x;
		    Ball.y = y;
		    Ball.radb = Radb;
		    do{
		    	Ball.dy = Rnd.nextFloat();
		    	//三角ndx^2+ndy^2=speedvar^2を満たすように
		    }while(Math.pow(Ball.dy, 2) > Math.pow(LANRAREX.speedvar, 2)-Math.pow(LANRAREX.speedvar/1.3, 2));
		    // The loop bound keeps dx at least speedvar/1.3, so motion is mostly sideways.
		    dx = (float)Math.sqrt(Math.pow(LANRAREX.speedvar, 2)-Math.pow(dy,2));
		    if(Rnd.nextInt(2)==1){
		    	//50%の確率でプラスマイナス逆転。
		    	dy *= -1;
		    }
		    if(Rnd.nextInt(2)==1){
		    	//50%の確率でプラスマイナス逆転。
		    	dx *= -1;
		    }
		    ball.color = Color.BLACK;
		    return ball;
	    
	    }
	}
