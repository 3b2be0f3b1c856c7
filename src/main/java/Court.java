/*
 * A Canvas that holds and draws one breakout-style game: a 4×8 table of remaining block hits,
 * three ball slots, a paddle, one falling item, and the score and lives. paint both draws and
 * advances state. Each frame it moves the paddle, drops and catches the item, syncs an unserved
 * ball 0 to the paddle, raises hiscore and flags a stage clear through Msging and MsgStatus. The
 * hit-test methods turn pixel positions into block cells or paddle contacts. When a block is
 * destroyed, isBlockHit may start an item. GoNext and reStart restore the serve state through the
 * same reset sequence.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Court extends Canvas {

	private Paddle paddle;
	/**
	 * Fixed three slots; addBall can only reuse a slot that is out of play, so at most three balls
	 * move at once.
	 */
	private Ball[] balls;
	private boolean paddlemove;
	/**
	 * 0 means idle, 1 and 2 mean a single step left or right, and 10 and 20 mean a fast step from
	 * key repeat; paint applies one step per frame while paddlemove is set.
	 */
	private int PaddleDirection;
	private int  ballsInPlay;     
	/**
	 * Codes match MsgBox screens: 2 is stage clear, 3 is game over and 5 is final clear; outside
	 * code reads them through GetMsgStatus.
	 */
	private int MsgStatus = 0;
	/**
	 * Static and public, so the flag spans every Court; while true, paint draws nothing.
	 */
	public static boolean Msging = false;
	public boolean Playing = false;
	private int StageNo;
	/**
	 * blocktable[row][column] holds the hits left on each block, 0 to 5, and 0 means gone.
	 */
	private int [] [] blocktable = new int [4][8];
	private boolean blockLeft = false;
	/**
	 * Static, so the score carries across stages; GoNext and reStart never reset it.
	 */
	public static int score = 0;
	private boolean ItemMove = false;
	/**
	 * Top-left pixel of the falling item; it is meaningful only while ItemMove is true.
	 */
	private static int itemX = 0;
	private static int itemY = 0;
	private static Random rand = new Random();
	private BlockBuster blockbuster;
	
	/**
	 * Counts every addBall call, including ones that find no free slot.
	 */
	private int ballsRequested = 1;
	private int itemType = 0;
	static int life;
	static int hiscore;
	
	/**
	 * Builds the court for stage 1 with three lives; hiscore is zeroed here, but score is not.
	 */
	public Court(BlockBuster gb) {
	    
		blockbuster = gb;
		paddle = new Paddle();

	    balls = new Ball[3];
	    for (int i=0; i < balls.length; i++) {
	    	balls[i] = new Ball(this);
		}
	    // Only ball 0 starts in play; the other slots wait for addBall.
	    balls[0].putInPlay();
	    ballsInPlay = 1;
	    life = 3;
	    paddlemove = false;
	    PaddleDirection = 0;
	    StageNo = 1;
	    setBlockTable(StageNo);
	    hiscore = 0;

	}
	
	/**
	 * Switches ball 0 between moving and riding on the paddle; paint keeps a non-moving ball 0
	 * aligned with the paddle's x.
	 */
	public void BallMove(boolean d){
		if(d == true){
			balls[0].setBallMoveOn();
		}	
		else{//false
			balls[0].setBallMoveOff();
		}
	}
	
	public void ChgMsgStatus(int n){
		MsgStatus = n;
	}

	public int GetMsgStatus(){
		return(MsgStatus);
	}

	/**
	 * Loads stage s, discards any falling item, parks balls 1 and 2, and re-serves ball 0 at base
	 * speed 60.
	 */
	public void GoNext(int s){
		
		StageNo = s;
        setBlockTable(StageNo);
        ItemMove = false;
        itemType = 0;
		
        ballsInPlay = 1;
        balls[1].takeOutOfPlay();
        balls[2].takeOutOfPlay();
        balls[0].inPlayChange();
	    balls[0].putInPlay();
	    paddle.moveCenter();
	    //hayasa nado modosu
	    blockbuster.setSpeed(60);            
        // init restores width 18 and x 40, then smaller narrows the width by the stage number with
        // a floor of 9; for example, stage 5 gives 13 and stage 10 gives 9.
        paddle.init();
        paddle.smaller(StageNo);
		
	}

	
	//item
    void ItemPaint(Graphics g) {
    	
    	if ( itemType ==1) { //up
    		g.setColor(  0x0000FF  );
    		g.fillArc(itemX, itemY, 11, 9, 0, 360);
    	}else if( itemType == 2){//down
    		g.setColor(  0xFF0066  );
        	g.fillArc(itemX, itemY, 11, 9, 0, 360);
    	}else if( itemType == 3){//big
    		g.setColor(  0xFF6633  );
        	g.fillArc(itemX, itemY, 11, 9, 0, 360);
    	}else if( itemType == 4){//small
    		g.setColor(  0x009900  );
        	g.fillArc(itemX, itemY, 11, 9, 0, 360);
    	}else if( itemType == 5){//ball
    		g.setColor(  0x3300CC  );
    		g.drawArc(itemX, itemY, 11, 9, 0, 360);
    		g.fillArc(itemX+3, itemY+2, 5, 5, 0, 360);
    	}else if( itemType == 6){//heart
    		g.setColor(  0xCC0000  );
        	g.fillArc(itemX, itemY, 5, 6, 0, 360);
        	g.fillArc(itemX+5, itemY, 5, 6, 0, 360);
        	g.fillArc(itemX+2, itemY+2, 6, 7, 0, 360);
    	}else if( itemType == 7){//smallest
    		g.setColor(  0x000000  );
    		g.drawArc(itemX, itemY, 11, 9, 0, 360);
    		g.fillArc(itemX+3, itemY+2, 5, 5, 0, 360);
    	}else if( itemType == 8){//bigest + ball
    		g.setColor(  0xFFCC00  );
    		g.drawArc(itemX, itemY, 11, 9, 0, 360);
    		g.setColor(  0xCC0000  );
    		g.fillArc(itemX+3, itemY+2, 5, 5, 0, 360);
    	}
    	
    	// The paddle is only tested while the item's top is in the band 72 to 83, near the paddle
    	// row; a catch applies the effect and stops the item.
    	if( (itemY > 71)&&(itemY<=83) ){
    		
    		if(paddle.ItemisHit(itemX, itemY) ){
    			if ( itemType ==1) {
    				blockbuster.SpeedUp();
    				score += 5;
    			}else if( itemType == 2){
    				blockbuster.SlowDown();
    				score += 5;
    			}else if( itemType == 3){
    				paddle.bigger();
    				score += 5;
    			}else if( itemType == 4){
    				paddle.smaller(3);
    				score += 5;
    			}else if( itemType == 5){
    	    		addBall();
    	    		score += 5;
    			}else if( itemType == 6){
    				life += 1;
    				score += 5;
    			}else if( itemType == 7){
    	    		paddle.smallest();
    	    		blockbuster.setSpeed(30);
    	    		score += 50;
    			}else if( itemType == 8){
    				addBall();
    	    		paddle.biggest();
    	    		blockbuster.setSpeed(55);
    				score += 50;
    			}
    			ItemMove = false;
    		}
    		
    	}else if( itemY > 83 ){
    		// Past the paddle band the item is lost and its type cleared.
    		ItemMove = false;
    		itemType = 0;
    	}
    	// The item falls 2 pixels per paint, so from y 15 it reaches the catch band after about 29
    	// frames.
    	itemY+=2;
    	
    } 
	
	/**
	 * Puts a ball into the first free slot at the paddle's x; if no ball is in play or all three
	 * slots are busy, nothing is added.
	 */
	void addBall() {
		ballsRequested++;
		if (ballsInPlay > 0) {
			for (int i = 0; i < balls.length; i++) {
				if (!balls[i].inPlay()) {
					balls[i].putInPlayAdd(paddle.GetPos());
					ballsInPlay++;
					break;
				}
			}
		}
	}

	// Return true if no balls are in play
	public boolean didntHit() {
		// Called once for each ball that is lost; it returns true when the count drops to zero, so
		// the caller knows a life is at stake.
		ballsInPlay--;
		if (ballsInPlay == 0) {
			return true;
		} else {
			return false;
		}
	}

	private void displayScore(Graphics g) {
		
		// Shows the score modulo 10000 as four digits with leading zeros; for example, 57 prints
		// "0057" and 12345 prints "2345".
		char [] disScore = new char[4];
		disScore[3] = (char)('0' + score % 10);
		disScore[2] = (char)('0' + score/10 % 10);
		disScore[1] = (char)('0' + score/100 % 10);
		disScore[0] = (char)('0' + score/1000 % 10);
	
	    g.setColor(0x0000FF);
	    g.drawString("Score: " + new String(disScore), 95, 85, Graphics.TOP | Graphics.RIGHT);
	    g.drawString(": " + life, 14, 85, Graphics.TOP | Graphics.LEFT);
	    g.setColor( 0xCC0000 );
		g.fillArc(1, 88, 5, 6, 0, 360);
		g.fillArc(6, 88, 5, 6, 0, 360);
		g.fillArc(3, 90, 6, 7, 0, 360);
	    
	}
	
    /**
     * Maps a pixel to a cell, takes one hit off a live block and adds 1 to the score; it returns
     * false for an empty cell. Emptying a cell starts an item only if none is already falling.
     */
    synchronized boolean isBlockHit(int x, int y) {
        
    	int blockLine = 0, blockColumn = 0;  	
    	int s = 0;
    	
        boolean hit = false;
    
    	// Columns are 12 pixels wide here, but paint draws them 11 apart.
    	if (x >0 && x <= 12) {//1
    		blockColumn = 0;
    	}else if ( x >= 13 && x <=24 ) {//2
    		blockColumn = 1;
    	}else if ( x >= 25 && x <=36 ) {//3
    		blockColumn = 2;
    	}else if ( x >= 37 && x <=48 ) {//4
    		blockColumn = 3;
    	}else if ( x >= 49 && x <=60) {//5
    		blockColumn = 4;
    	}else if ( x >= 61 && x <=70) {//6
    		blockColumn = 5;
    	}else if ( x >= 71 && x <=80) {//7
    		blockColumn = 6;
    	}else if ( x > 80 && x <=96) {//8
    		blockColumn = 7;
    	}
    	
    	// Rows are 5 pixels tall from y 15; anything at 30 or below maps to the last row, and y
    	// under 15 keeps row 0. An x outside 1 to 96 keeps column 0.
    	if (y >= 15 && y < 20) {// line1
    		blockLine = 0;
    	}else if ( y >= 20 && y < 25 ) {// line2
    		blockLine = 1;
    	}else if ( y >= 25 && y < 30 ) {// line3
    		blockLine = 2;
    	}else if ( y >= 30 ) {// line4
    		blockLine = 3;
    	}  	
    
        // For example, x 40 and y 22 give column 3 and row 1, so a count of 2 there becomes 1 and
        // hit is true.
        s = blocktable[blockLine][blockColumn];
        if (s >= 1) {
    		hit = true;
    		s--;
    		score++;
    		if (s == 0){
    			if(!ItemMove){ 
        			itemStart(blockLine, blockColumn);
        		}
    		}
    	}
    	blocktable[blockLine][blockColumn] = s;
        return hit;
    }
	
    boolean isBlockHitEdge(int ballX) {
        
    	int x = ballX+5;
    	boolean hit=false;
    	
    	// With x as ballX + 5, this is true on the pixel pairs on either side of each multiple of
    	// 12 from 12 to 84; for example, ballX 7 gives 12 and is true.
    	if (x == 12 || x == 13 ||x == 24 || x == 25 || x == 36 ||x == 37 || x == 48 || x == 49 || x == 60 || x == 61 || x == 72 || x == 73 || x == 84 || x == 85) {
    		hit=true;
    	}
    	
    	return hit;
    	
    }
    
	boolean isPaddleHit(int ballX) {
        if (paddle.isHit(ballX)) {
        	return true;
        } else {
        	return false;
        }
    }

    boolean isPaddleHitEdgeL(int ballX){
    	return(paddle.isHitEdgeL(ballX));
    }
    
    boolean isPaddleHitEdgeR(int ballX){
    	return(paddle.isHitEdgeR(ballX));
    }
    
    void itemStart(int line, int column) {
        
    	// This matches the top-left pixel paint uses for the block, so the item appears where the
    	// block was; row 2, column 3 gives (37, 25).
    	itemX = column * 11 + 4; 
    	itemY = line * 5 + 15;
    	
    	// The unsigned shift drops the sign so that r falls in 0 to 99. The odds are 21% up, 15%
    	// down, 18% big, 16% small, 19% ball, 1% heart, 5% smallest and 5% biggest.
    	int r = (rand.nextInt() >>> 1)%100;
    	if( r<21 ){//up
    		itemType = 1;
    	}else if(r<36){//down
    		itemType = 2;
    	}else if(r<54){//big
    		itemType = 3;
    	}else if(r<70){//small
    		itemType = 4;
    	}else if(r<89){//ball
    		itemType = 5;
    	}else if(r<90){//heart
    		itemType = 6;
    	}else if(r<95){//smallest
    		itemType = 7;
    	}else{//biggest + ball
    		itemType = 8;
    	}
    	ItemMove = true;
    	
    } 
    
	public void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		// A press only sets the direction; the movement happens in paint, one speed step per
		// frame.
		case LEFT:
			PaddleDirection = 1;
			paddlemove=true;
			repaint();
			break;
		case RIGHT:
			PaddleDirection = 2;
			paddlemove=true;
			repaint();
			break;
		}
	}

	// Stop moving the paddle when the key is released.
	public void keyReleased(int keyCode) {
		switch (getGameAction(keyCode)) {
		case LEFT:
			// Releasing a key moves the paddle one more step before stopping it.
			paddle.left();
			PaddleDirection = 0;
			paddlemove=false;
			repaint();
			break;
		case RIGHT:
			paddle.right();
			PaddleDirection = 0;
			paddlemove=false;
			repaint();
			break;
		}
	} 
	public void keyRepeated(int keyCode){
		switch (getGameAction(keyCode)) {
		case LEFT:
			paddlemove=true;
			// Repeat codes select leftF and rightF, which move 6 pixels further than a normal
			// step.
			PaddleDirection=10;
			break;
		case RIGHT:
			paddlemove=true;
			PaddleDirection=20;
			break;
		// Another repeated key stops the paddle but leaves PaddleDirection unchanged.
		default:
			paddlemove=false;
		}
	}
	
	// Move every ball while the game is being played
	public void moveBall() {

		if(Playing == false)return;
		for (int i = 0; i < balls.length; i++) {
			balls[i].move();
		}
	}

	// Paint the paddle, blocks and the ball
	public void paint(Graphics g) {
		
		// Nothing is drawn while a message is up or before play starts, so the state steps below
		// are also paused.
		if(Msging)return;
		if(Playing == false)return;
		
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 96, 100);
		
		int x1 = 0;
		int y1 = 0;
		int x2 = 96;
		int y2 = 100;
		
		g.setColor(0x0099FF);
		g.fillRect(0, 0, 96, 4);//top
		g.fillRect(92, 0, 4, 83);// right
		g.fillRect(0, 0, 4, 83);// left

		g.setColor(0x000000);
		g.drawLine( x1+4, y1+4, x2-4, y1+4 ); //top
    	g.drawLine( x1+3, y1+4, x1+3, y2-18 ); //left
    	g.drawLine( x2-4, y1+4, x2-4, y2-18); //right

    	g.setColor(0x0000FF); 
    	g.drawLine( x1+3, y1+3, x2-3, y1+3 ); //top
    	g.drawLine( x1+2, y1+4, x1+2, y2-18 ); //left
    	g.drawLine( x2-3, y1+4, x2-3, y2-18); //right
    	
    	g.setColor(0x0099CC); 
    	g.drawLine( x1+2, y1+2, x2-2, y1+2 ); //top
    	g.drawLine( x1+1, y1+4, x1+1, y2-18 ); //left
    	g.drawLine( x2-2, y1+4, x2-2, y2-18); //right

    	g.setColor(0x0099CC); 
    	g.drawLine( x1+2, y1+2, x2-2, y1+2 ); //top
    	g.drawLine( x1+1, y1+4, x1+1, y2-18 ); //left
    	g.drawLine( x2-2, y1+4, x2-2, y2-18); //right

				
		// This is recomputed on every paint; any non-zero cell marks the stage as unfinished.
		blockLeft = false;
		// Display the blocks with coloured lines
		 for (int i=0; i <= 3; i++) {
		 	for (int j=0; j <= 7; j++) {
		 		int b = blocktable[i][j];
		 		if (b != 0) {
		 			blockLeft = true;
		 			x1 = j * 11 + 4;
		 			y1 = i * 5 + 15;
			   		// The colour shows the hits left: 5 is black, 4 dark green, 3 red, 2 orange
			   		// and 1 blue.
			   		if (b==5){
			   			g.setColor(0x000000);
			   			g.fillRect(x1, y1, 10, 4);
            		} else if (b==4) {
	            		g.setColor(0x006600);
			   			g.fillRect(x1, y1, 10, 4);
	            	} else if (b == 3) {
	            		g.setColor(0xCC0000);
			   			g.fillRect(x1, y1, 10, 4);
	            	} else if (b == 2) {
	            		g.setColor(0xFFA500);
			   			g.fillRect(x1, y1, 10, 4);
	            	} else {
	            		g.setColor(0x0066FF);
	            		g.fillRect(x1, y1, 10, 4);
	            	}
		 		}
		    }
		}
		 
        // There are no more blocks in play so you must have cleared all
		// the blocks
	    if (!blockLeft) {
	    	
	    	// The rest of this frame is still drawn; the next paint returns early because Msging
	    	// is now set.
	    	Msging = true;
	    	if(StageNo == 10){
	    		ChgMsgStatus( 5 );
	    	}else{
	    		ChgMsgStatus( 2 );
	    	}
	    	
		}

		// Paint all the balls
        for (int i=0; i < balls.length; i++) {
            balls[i].paint(g);
        }
        
        // item Move paint
		if( ItemMove ) ItemPaint(g);

        //Paddle move and paint
		if (paddlemove == true){
			if(PaddleDirection==1){
				paddle.left();
			}else if(PaddleDirection==2){
				paddle.right();
			}else if(PaddleDirection==10){
				paddle.leftF();
			}else if(PaddleDirection==20){
				paddle.rightF();
			}
		}
		
		// Before the serve, ball 0 is snapped to the paddle's x on every frame.
		if( balls[0].RBallMove() == false ){
			balls[0].SetPos( paddle.GetPos() );
		}

		paddle.paint(g);
		displayScore(g);//score display
		
		// hiscore is static, so the best score survives until a new Court is built.
		if(score >hiscore){
			hiscore = score;
		}

	}
	
	/**
	 * Uses a life only once no balls are left. Reaching 0 lives shows the game-over message (3);
	 * otherwise ball 0 is re-served with speed and paddle reset to the stage's width.
	 */
	void reStart(){
		
		// A life is used only after didntHit has counted every ball out.
		if ( ballsInPlay <= 0){
			life--;
			
			if(life <= 0){
				Msging = true;
				ChgMsgStatus( 3 );//gameover
			}else{			
		        ItemMove = false;
		        itemType = 0;
		        ballsInPlay = 1;
			    paddle.moveCenter();
			    balls[0].inPlayChange();
			    balls[0].putInPlay();
			    //hayasa nado modosu
			    blockbuster.setSpeed(60);            
		        paddle.init();
		        paddle.smaller(StageNo);
			}
		}
	}
	
	/**
	 * Fills each row with that stage's hit count; a stage outside 1 to 10 leaves every cell 0, so
	 * the next paint reports a clear at once.
	 */
	public void setBlockTable(int stage) {
			
			int stageHP0 = 0;
			int stageHP1 = 0;
			int stageHP2 = 0;
			int stageHP3 = 0;
			
			if(stage == 1 ){
				stageHP0 = 2;
				stageHP1 = 1;
				stageHP2 = 1;
				stageHP3 = 1;
			}else if(stage == 2 ){
				stageHP0 = 1;
				stageHP1 = 3;
				stageHP2 = 2;
				stageHP3 = 1;
			}else if(stage == 3 ){
				stageHP0 = 2;
				stageHP1 = 3;
				stageHP2 = 1;
				stageHP3 = 1;
			}else if(stage == 4 ){
				stageHP0 = 3;
				stageHP1 = 3;
				stageHP2 = 1;
				stageHP3 = 1;
			}else if(stage == 5 ){
				stageHP0 = 3;
				stageHP1 = 4;
				stageHP2 = 1;
				stageHP3 = 1;
			}else if(stage == 6 ){
				stageHP0 = 4;
				stageHP1 = 3;
				stageHP2 = 2;
				stageHP3 = 1;
			}else if(stage == 7 ){
				stageHP0 = 5;
				stageHP1 = 3;
				stageHP2 = 2;
				stageHP3 = 1;
			}else if(stage == 8 ){
				stageHP0 = 4;
				stageHP1 = 5;
				stageHP2 = 3;
				stageHP3 = 2;
			}else if(stage == 9 ){
				stageHP0 = 5;
				stageHP1 = 5;
				stageHP2 = 4;
				stageHP3 = 3;
			}else if(stage == 10){
				stageHP0 = 5;
				stageHP1 = 5;
				stageHP2 = 5;
				stageHP3 = 5;
			}
			
			
			// All 8 columns of a row share one count; for example, stage 3 holds 8 × (2+3+1+1) =
			// 56 hits, worth 56 points.
			for (int i = 0; i <= 3; i++) {
				for (int j = 0; j <= 7; j++) {
					if (i == 0) {
						blocktable[i][j] = stageHP0;
					} else if (i == 1) {
						blocktable[i][j] = stageHP1;
					} else if(i == 2){
						blocktable[i][j] = stageHP2;
					} else {
						blocktable[i][j] = stageHP3;
					}
				}
			}
	 }
}
