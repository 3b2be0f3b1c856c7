/*
 * Moves a ball one step per move() call and draws it as a 5-pixel circle. Bounds checks and the
 * court's paddle and block hit tests decide when deltaX or deltaY flip. The ball only advances
 * while it is in play and its move flag is set. When it falls past the paddle, the court is asked
 * whether to show a message and restart.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Ball {
private int minX, maxX, minY, maxY;
private int posX, posY;
boolean dgreeChk=false;
private int deltaX, deltaY;
private Court court;
private boolean outOfPlay;
static Random random = new Random();
private boolean ballmove=false;
private static int cnt=0;
Ball(Court court) {
this.court = court;
outOfPlay = true;
minX = 3;
minY = 3;
maxX = 88;
maxY = 76;
}
public boolean RBallMove() {
return ballmove;
}


public void SetPos(int pos){
posX=pos+5 ;
}
public boolean inPlay() {
return !outOfPlay;
}
public void inPlayChange() {
outOfPlay = false;
}
public synchronized void move() {
if (outOfPlay) return;
if(ballmove){
if (deltaY > 0) {
// Paddle contact counts only in rows maxY to 78. A right-edge hit forces deltaX positive and a
// left-edge hit forces it negative.
if ((posY >= maxY)&&(posY <=78)&&(court.isPaddleHit(posX))) {
if((court.isPaddleHitEdgeR(posX))){
dgreeChk=true;
if(deltaX<0) deltaX=(-deltaX);
}else if(court.isPaddleHitEdgeL(posX)){
dgreeChk=true;
if(deltaX>0) deltaX=(-deltaX);
}else{
cnt=0;
dgreeChk=false;
}
deltaY = -deltaY;
} else if (posY >= 79) {
outOfPlay = true;
setBallMoveOff();
if(court.didntHit()){ 
Court.Msging=true;
court.ChgMsgStatus(4);
court.reStart();
}
return;
}
}

if ((posY >= 10)&&(posY <=35)) {
// The leading side is tested: moving down uses the bottom (posY+4) of the 5-pixel ball.
int baseY=(deltaY>0 ? posY + 4 : posY);
 int baseX=(deltaX >0?posX+4:posX+1);
if (court.isBlockHit(baseX, baseY)) {
if(court.isBlockHitEdge(posX)){
deltaX = -deltaX;
}else{
deltaY = -deltaY;
}
}
}

if (posY <= minY) {
deltaY = 1;
posY = minY;
}
if ((posX <= minX)||(posX >= maxX)){
deltaX = -deltaX;
}
// after an edge hit the ball skips every third vertical step, giving a flatter angle
if(dgreeChk){
if((++cnt)%3!=0) posY+=deltaY;
}else  posY += deltaY;
posX += deltaX;
}
}
void paint(Graphics g) {
if (outOfPlay) return;
g.setColor(0x000033FF);
g.fillArc(posX, posY, 5, 5, 0, 360);
}
void putInPlay() {
outOfPlay = false;
posX = 46;
posY = maxY;
deltaY = 1;
// nextInt() & 1 yields 0 or 1, and 0 becomes -1, so the ball starts moving left or right at one
// pixel per step.
deltaX = random.nextInt() & 1;
if (deltaX == 0) deltaX = -1;
}
void putInPlayAdd(int pos) {
setBallMoveOn();
outOfPlay = false;
posX = pos+2;
posY = maxY;
deltaY = -1;
deltaX = random.nextInt() & 1;
if (deltaX == 0) deltaX = -1;
}
void setBallMoveOff(){
ballmove=false;
}
void setBallMoveOn(){
ballmove=true;
}
void takeOutOfPlay() {
outOfPlay = true;
}
}
