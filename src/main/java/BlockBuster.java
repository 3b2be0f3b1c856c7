/*
 * Runs the game as a MIDlet, switching the display between a message box and the court. A
 * background thread loops: it moves the ball, sleeps gamespeed milliseconds and reacts to the
 * court's message status by showing messages and advancing stages. Commands start, pause, resume,
 * restart or exit the game. The high score is kept as one int record in a record store, read on
 * startApp and written on game over and exit.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BlockBuster extends MIDlet implements CommandListener,Runnable {
 private Display display;
private MsgBox mbox;
private Court court;
/**
 * Stays true until run begins; setting it true ends the loop after its current pass.
 */
private volatile boolean paused = true;
private int StageNo=0;
private int gamespeed=60;

private Command CmdStart, CmdExit, CmdPlay,
        Cmdstop,CmdReStart;
private RecordStore RStore;
private int highScoreID;

private Thread gameThread;

public BlockBuster() {
CmdStart = new Command("Start", Command.SCREEN, 3);
CmdExit = new Command("exit", Command.SCREEN, 2);
CmdPlay = new Command("play", Command.SCREEN, 3);
Cmdstop = new Command("stop", Command.SCREEN, 4);
CmdReStart = new Command("Start", Command.SCREEN, 3);

display = Display.getDisplay(this);
court = new Court(this);
mbox = new MsgBox();

mbox.addCommand(CmdStart);
mbox.addCommand(CmdExit);
mbox.setCommandListener(this);

StageNo=0;

RStore = null;
showTitle();

}

/**
 * Runs on the game thread: it shows the stage-1 message for 650 ms, then hands control to the
 * court with play and exit.
 */
public void FirstStart(){
try{
display.setCurrent( mbox );
MsgBox.stgNum=1;
MsgBox.msgType=1;
mbox.repaint();
Thread.sleep( 650 );
mbox.removeCommand( CmdStart );
mbox.removeCommand( CmdExit );
}catch ( InterruptedException e ){}
StageNo=1;
court.addCommand(CmdPlay);
court.addCommand(CmdExit);
display.setCurrent(court);
court.setCommandListener(this);
}


public void ShowMsg(int msgType){
try{
display.setCurrent(mbox);
MsgBox.mscore=Court.score;
MsgBox.hiscore=Court.hiscore;
MsgBox.stgNum = StageNo;
MsgBox.msgType = msgType;
mbox.repaint();
// Types 3 and 5 end the game: they save the high score and leave the message up until restart or
// exit. Other types block the game thread for one second before returning to the court.
if(msgType == 3||msgType==5){ 
court.Playing=false;
WriteHiScore();
mbox.addCommand(CmdReStart);
mbox.addCommand(CmdExit);
mbox.setCommandListener(this);
}else {
Thread.sleep(1000);
display.setCurrent( court );
Court.Msging=false;
}
}catch ( InterruptedException e ){}
}

public void SlowDown(){
// For example, 85 becomes 90, and 90 would become 95 but is clamped to 90.
gamespeed=gamespeed+5; 
if(gamespeed>90) gamespeed=90;
}
public void SpeedUp(){
gamespeed=gamespeed-5; 
if(gamespeed<30) gamespeed=30;
}

void ThreadStart(){
gameThread=new Thread(this);
gameThread.start();
}

public void WriteHiScore() {
if ( RStore == null )
        return;
ByteArrayOutputStream bos = new ByteArrayOutputStream();
DataOutputStream ds = new DataOutputStream( bos );
try {
     // The score is stored as a 4-byte big-endian int. Write and store errors are ignored.
     ds.writeInt(Court.hiscore );
} catch ( IOException e ) {
}
byte[] b = bos.toByteArray();
try {
RStore.setRecord( highScoreID, b, 0, b.length );
} catch ( RecordStoreException e ) {
}
}

public void commandAction( Command c,Displayable d ) {
if ( c == CmdExit ) {
WriteHiScore();
destroyApp( false );
notifyDestroyed();
} else if ( c == CmdStart && gameThread == null ) {
ThreadStart();
court.Playing=true;
Court.Msging=false;
} else if ( c ==CmdReStart){
court.ChgMsgStatus(0);
StageNo=1;
court.Playing=true;
mbox.removeCommand(CmdReStart);
display.setCurrent(court);
// A restart resets score, lives and stage, and leaves the ball stopped until play is chosen.
Court.score=0;
Court.life=3;
Court.Msging=false;
court.GoNext(StageNo);
court.removeCommand(Cmdstop);
court.addCommand(CmdPlay);
court.BallMove(false);
}else if(c==CmdPlay){
court.Playing=true;
court.BallMove(true);
court.removeCommand(CmdPlay);
court.addCommand(Cmdstop);
}else if(c==Cmdstop){
court.Playing=false;
court.removeCommand(Cmdstop);
court.addCommand(CmdPlay);
}
 }

public void destroyApp( boolean unconditional ) {
   WriteHiScore();
   if ( RStore != null ) {
   try {
   RStore.closeRecordStore();
   } catch ( RecordStoreException e ) {
   }
   }
}

public void load() {
byte[] b=null;

if ( RStore == null )
       return;
try {
int recordCount = RStore.getNumRecords();
if ( recordCount == 0 ) {
Court.hiscore = 0;
ByteArrayOutputStream bos = new ByteArrayOutputStream();
DataOutputStream ds = new DataOutputStream( bos );
try {
ds.writeInt(Court.hiscore );
} catch ( IOException e ) {
}
b = bos.toByteArray();
// The id of the new record is kept for later setRecord calls.
highScoreID = RStore.addRecord( b, 0, b.length );
} else {
// the high score is kept in the most recently added record
highScoreID = RStore.getNextRecordID();
if ( highScoreID > 0 ) {
// For example, a next ID of 2 reads record 1. Any failure falls to the catch, leaving hiscore at
// the 0 that startApp set.
highScoreID--;
b = RStore.getRecord(highScoreID );
if ( b != null ) {
ByteArrayInputStream bis = new ByteArrayInputStream( b );
DataInputStream ds = new DataInputStream( bis );
Court.hiscore = ds.readInt();
} else {
Court.hiscore = 0;
}
}
}
} catch ( Exception e ) {
}
}

void pause() {
paused = true;
}

public void pauseApp() { 
pause();
}

    public void run(){
paused = false;
// Each pass moves the ball twice, once before and once after the sleep.
while ( !paused ) {
court.moveBall();
try {
Thread.sleep(gamespeed);
} catch ( InterruptedException e ) { }
if (StageNo==0) FirstStart();

// Status 2 clears the stage: a clear message, then the next stage number, a fresh layout, and the
// ball held until play.
if(court.GetMsgStatus()==2){
ShowMsg(2);
StageNo=StageNo+1;
ShowMsg(1);
court.ChgMsgStatus(0);
court.GoNext(StageNo);
court.removeCommand(Cmdstop);
court.addCommand(CmdPlay);
court.BallMove(false);
}else if((court.GetMsgStatus()!=0)&&(court.GetMsgStatus()!=2)){
ShowMsg(court.GetMsgStatus());
court.ChgMsgStatus(0);
court.removeCommand(Cmdstop);
court.addCommand(CmdPlay);
}

court.moveBall();
court.repaint();
}
}



public void setSpeed(int s) {
gamespeed = s;
}
public void showTitle() {
display.setCurrent(mbox);
MsgBox.msgType=0;
mbox.repaint();
}

public void startApp()throws MIDletStateChangeException  {
try {
// Passing true creates the store on first run; the high score is reset before load so it stays 0
// if the store is missing. It stays open until destroyApp closes it.
if ( RStore == null )
RStore = RecordStore.openRecordStore( "HiScoreDB", true );
} catch ( Exception e ) {
}
Court.hiscore = 0;
load( );
// pauseApp ends the game loop; a resume starts it again once the paused one has ended.
if ( gameThread != null && paused ) {
try {
// Waiting for the old loop to end keeps only one thread moving the ball.
gameThread.join();
} catch ( InterruptedException e ) {}
ThreadStart();
}
}
}
