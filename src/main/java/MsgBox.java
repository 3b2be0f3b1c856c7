/*
 * A full-screen 96×100 canvas shows one message screen, chosen by the static msgType and filled
 * from stgNum, mscore and hiscore, which other code sets before repainting. paint first clears the
 * screen to black, then draws the screen for code 0 to 5. Code 0 is a title picture, 1 is "Get
 * Ready" with the stage number, 2 is a stage clear and 3 is game over with both scores. Code 4 is
 * a lost ball and 5 is the final clear with both scores. Codes 2, 3 and 5 match the statuses Court
 * sets.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MsgBox extends Canvas {

	static int msgType;
	static int stgNum;
	static int mscore;
	static int hiscore;
	
	/**
	 * The fields are static, so building a MsgBox resets them for every user; with msgType 0, the
	 * next paint shows the title screen.
	 */
	public MsgBox() {
		msgType = 0;
		stgNum = 0;
		mscore = 0;
		hiscore = 0;
	} 

	public void paint(Graphics g) {
		
		g.setColor(0x000000);
    	g.fillRect(0, 0, 96, 100);

    	g.setColor(0xFFFFFF); 
    	g.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) );
        //  0 title
		if(msgType == 0){
			
			// The title screen covers the black background with white, so its drawing uses dark
			// colours instead of the white text used by the other screens.
			g.fillRect(0, 0, 96, 100);		
			
			g.setColor(0x0033FF); 
	    	g.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE) );
	    	g.drawString( "BlockBuster", 48, 5, Graphics.HCENTER | Graphics.TOP );
	    	
	    	g.setColor(0x6600FF); 
	    	g.fillRect(3, 30, 17, 6);
	    	g.fillRect(21, 30, 17, 6);
	    	g.fillRect(39, 30, 17, 6);
	    	g.fillRect(57, 30, 17, 6);
	    	g.fillRect(75, 30, 17, 6);
	    	
	    	g.setColor(0xFF6633); 
	    	g.fillRect(3, 37, 17, 6);
	    	g.fillRect(21, 37, 17, 6);
	    	g.fillRect(39, 37, 17, 6);
	    	g.fillRect(57, 37, 17, 6);
	    	
	    	g.setColor(0x0066FF); 
	    	g.fillRect(3, 44, 17, 6);
	    	g.fillRect(39, 44, 17, 6);
	    	
	    	g.setColor(0x009900); 
	    	g.fillRect(31, 78, 25, 5);
	    	
	    	//ball draw
	    	g.setColor( 0x0066FF ); 
	    	g.drawLine( 58, 63, 71, 50 );
	    	
	    	g.setColor( 0x009900 ); 
	    	g.drawLine( 60, 65, 75, 50 );

	    	g.setColor( 0xcc0000 );
	    	g.drawLine( 62, 67, 75, 54 );
	    	g.fillArc(51, 66, 8, 8, 0, 360);
	    	
	    	g.setColor(0x0000FF); 
	    	g.setFont( Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL) );
	    	g.drawString( "by SampleMaker", 48, 87, Graphics.HCENTER | Graphics.TOP );
	    	
		}
		
		//  1 zyunbi
		if(msgType == 1){
			g.drawString("Get Ready", 48, 30, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Stage " + stgNum, 48, 45, Graphics.HCENTER | Graphics.TOP);
		}
        //  2 kuria
		if(msgType == 2){
			g.drawString("Clear!!", 48, 30, Graphics.HCENTER | Graphics.TOP);
		}
        //  3 gameover
		if(msgType == 3){
			g.drawString("Game Over...", 48, 30, Graphics.HCENTER | Graphics.TOP);
	    	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	    	g.drawString("Hi score :", 10, 50, Graphics.TOP | Graphics.LEFT);
	    	// The scores are right-aligned at x 83, so numbers of any length end in the same
	    	// column as their labels.
	    	g.drawString(" " + hiscore, 83, 50, Graphics.TOP | Graphics.RIGHT);
	    	g.drawString("your score :", 10, 65, Graphics.TOP | Graphics.LEFT);
	    	g.drawString(" " + mscore, 83, 65, Graphics.TOP | Graphics.RIGHT);
		}
        //  4 lost
		if(msgType == 4){
			g.drawString("Oops!!", 48, 30, Graphics.HCENTER | Graphics.TOP);
		}
        //  5  game clear
		if(msgType == 5){
			g.drawString("Congratulation!!", 48, 30, Graphics.HCENTER | Graphics.TOP);
	    	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	    	g.drawString("Hi score :", 10, 50, Graphics.TOP | Graphics.LEFT);
	    	g.drawString(" " + hiscore, 83, 50, Graphics.TOP | Graphics.RIGHT);
	    	g.drawString("your score :", 10, 65, Graphics.TOP | Graphics.LEFT);
	    	g.drawString(" " + mscore, 83, 65, Graphics.TOP | Graphics.RIGHT);
		}
		
	}
	
}
