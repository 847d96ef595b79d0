/*
 * Holds one small ball's own position, radius and color, set by Create.
 */
package co.LANRAREX;

class MiniBall {
	 int color, dyflag = 0, miniflag = 0, radb;
	 float x, y;
	 void Create(int x, int y, int Radb, int color) {
	    this.x = x;
	    this.y = y;
	    this.radb = Radb;
	    this.color = color;
	    }
	 }
