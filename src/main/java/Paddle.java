import javax.microedition.lcdui.Graphics;

/**
 * This is a movable "paddle" at the bottom of the playing area. It's used to
 * bounce the ball upwards to clear the blocks.
 */
class Paddle {

  /** Smallest X-coordinate of the paddle's left-hand side */
    private int minX;
    /** Largest X-coordinate of the paddle's left-hand side */
    private int maxX;
    /** X-coordinate within the track */
    private int posX;
    /** Y-coordinate within the track */
  	private int posY;
  	/** Distance travelled by each key push */
    private int speed;
    /** Width of the paddle */
    private int paddleWidth;

    Paddle() {
        init();
    }

    public int GetPos(){
    	
    	return( posX );
    	
    }
    
    //item
    boolean ItemisHit(int ItemX, int ItemY){
        
        int paddlemaxX = posX + paddleWidth;

        if( posY < ItemY+9 ){
        	if( ( (ItemX+11) > posX)&& (paddlemaxX > ItemX) ){
        		return true;
        	}
        }
        return false;

    }
    
    // big
    synchronized void bigger() {
        // Grows by 3 up to a cap of 30. Width and maxX change together so that the right edge
        // stays inside x=92.
        paddleWidth = paddleWidth + 3;
        if (paddleWidth > 30 ) paddleWidth = 30;
        maxX = 92 - paddleWidth;
        if (posX > maxX) posX = maxX;
        
    }
    
    //biggest 
    synchronized void biggest() {
        // Sets width 39, which goes past the cap of 30 that bigger enforces.
        paddleWidth = 39;
        maxX = 92 - paddleWidth;
        if (posX > maxX) posX = maxX;
        
    }

    public void init() {
        // Make the paddle's width 18 pixels and initialise the maximum and
        // minimum values for the paddle's position.
        paddleWidth = 18;
        minX = 4;
        maxX = 92 - paddleWidth;
        // Centre the paddle
        posX = 40;
        posY = 80;
        speed = 6;
  	}

  /** Return true if the ball is bouncing on the paddle otherwise return false */
  synchronized boolean isHit(int ballX) {
      
      int paddlemaxX = posX + paddleWidth;

      // The ball is 5 wide, so it counts as a hit whenever any of its pixels overlaps the paddle.
      if ((ballX > paddlemaxX) || (ballX + 5 < posX)) {
          return false;
      }

      else {
          return true;
      }

  }

  boolean isHitEdgeL(int ballX) {
      
      // True when the ball's left edge is 2 to 5 pixels left of the paddle's left edge.
      int ax = posX - ballX;

      if ( (ax > 1) && (ax <= 5) ){
          return true;
      }

      else {
          return false;
      }

  }

  boolean isHitEdgeR(int ballX) {
	  
      // True when the ball's left edge is within the last 3 pixels of the paddle, including the
      // right end.
      int bx = ballX - (posX + paddleWidth); 

      if ( (bx > -4) && (bx <= 0) ) {
          return true;
          
      }else{
          return false;
      }
  }

  /** Moves the paddle left one step.  */
  synchronized void left() {
  	posX -= speed;
  	if (posX < minX) {
  		posX = minX;
    }
  }

  synchronized void leftF() {
      // A fast step moves speed+6, which is 12 pixels at the default speed.
      posX -= (speed+6);
      if (posX < minX) {
          posX = minX;
        }
      }

  void moveCenter(){
	  // Half of maxX, not the centre of the play area; with width 18 this gives 37.
	  posX = maxX / 2;

  }
  
  /** Draw the paddle. It is drawn near the bottom so that the ball can bounce
   * it. */
  synchronized void paint(Graphics g) {
      g.setColor(0x006600);
      g.fillRect(posX, posY, paddleWidth, 3);
      g.setColor(0x33CC00);
      g.drawLine(posX+2, posY+1, posX + paddleWidth -3, posY+1);
  }

  /** Moves the paddle right one step. */
  synchronized void right() {
  	posX += speed;
  	// If the user tries to move the paddle off the display, then make
    // sure that the paddle doesn't go any further than the right side
    // of the display.
  	if (posX > maxX) {
  		posX = maxX;
    }
  }

  synchronized void rightF() {
      posX += (speed+6);
      // If the user tries to move the paddle off the display, then make
      // sure that the paddle doesn't go any further than the right side
      // of the display.
      if (posX > maxX) {
          posX = maxX;
        }
      }

  //smaller
  synchronized void smaller(int v) {
      // Subtracts v, with a floor of 9. maxX is recomputed before posX is clamped against it.
      paddleWidth = paddleWidth - v;
      if (paddleWidth < 9 ) paddleWidth = 9;
      maxX = 92 - paddleWidth;
      if (posX > maxX) posX = maxX;
  	}

    //smallest
    synchronized void smallest() {
        paddleWidth = 9;
        maxX = 92 - paddleWidth;
        if (posX > maxX) posX = maxX;
  	}

}
