/*
 * Runs a one-screen paddle game on Android. A ball bounces in a field between two wall paddles
 * that move together when dragged, and the round ends when a paddle misses the ball or the ball
 * touches an active mini ball. The activity builds every view in code, stacks a game layer, a menu
 * layer and a help layer in one FrameLayout, and switches between them by visibility; gameflag and
 * helpflag tell the Back key which layer is up. Play posts a message to MyView's handler, which
 * calls Move, redraws and reposts itself while the static timeflag stays 0; pausing, stopping or
 * ending a round sets it to 1 and ends that chain. Move and onDraw share the ball's static fields,
 * the paddle coordinates and the mini ball list, and a draw must come first because it records the
 * view size that Move's spawning needs.
 */
package co.LANRAREX;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class LANRAREX extends Activity { 
	MyView vw;
	static final int DELAY = 1;
	/**
	 * Length of the ball's velocity per tick: every direction set in this file makes dx squared
	 * plus dy squared equal speedvar squared. It starts at 4.0 and grows by 0.05 at each mini ball
	 * spawn, and being static it is not reset when a round ends.
	 */
	static float speedvar = 4.0f;
	/**
	 * 0 while the game loop runs and 1 while it is stopped; the handler reposts only while it is
	 * 0, and MyView ignores touches otherwise.
	 */
	static int timeflag = 1;
  /**
   * Colour code, 0 to 3, for the next mini ball; it advances after each spawn, wraps from 4 to 0
   * and is reset at every round end.
   */
  static int colorflag = 0;
	/**
	 * Width of each side band and height of the top band in pixels; MyView declares its own
	 * wallgap with the same value, and its code reads that one.
	 */
	static final int wallgap = 50;
	/**
	 * Number of help pages; MoveNextView and the next button treat index 2 as the last page, which
	 * fits this count.
	 */
	public static final int NUM1 = 3;
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	RelativeLayout relay; /* 게임실행배경 */
	RelativeLayout relay1;  /* 안내배경 */
	FrameLayout relay2;  /* 설명배경 */
	FrameLayout relay3;
  static RelativeLayout.LayoutParams play;
  static RelativeLayout.LayoutParams pause;
  RelativeLayout.LayoutParams imagev;
  RelativeLayout.LayoutParams imagevv;
  RelativeLayout.LayoutParams butst;
  RelativeLayout.LayoutParams butse1;
  RelativeLayout.LayoutParams butse2;
  RelativeLayout.LayoutParams buttoncl1;
  RelativeLayout.LayoutParams buttoncl2;
  RelativeLayout.LayoutParams buttonne1;
  RelativeLayout.LayoutParams buttonne2;
  RelativeLayout.LayoutParams buttonpr1;
  RelativeLayout.LayoutParams buttonpr2;
	RelativeLayout.LayoutParams scoreParams;
	RelativeLayout.LayoutParams bestParams;
  /**
   * View size recorded by each onDraw; Move's spawn loop draws random positions from these, so a
   * draw must happen before the first spawn.
   */
  int getheight;
  int getwidth;
  /**
   * X of the last press on the help flipper, compared with the release x to decide the swipe
   * direction.
   */
  int m_nPreTouchPosX = 0;
  /**
   * Loaded from score1.txt in onCreate, raised and saved when a round ends with count above it,
   * and shown in the dialog title and bestView.
   */
  int bestScore = 0;
	
  int gameflag = 0;  // 1 while the game (relay) shows
  int helpflag = 0;  // 1 while the help pages (relay2) show
  int reflag3 = 0;  //relay3
  /**
   * Score of the current round: 20 per bounce off the top or bottom edge; paddle hits add nothing
   * to it.
   */
  int count = 0; //count
	/**
	 * Mini balls added since the last reset; once it passes 3 each add drops the oldest, so arBall
	 * holds at most three.
	 */
	int removecount = 0;
	/**
	 * Progress toward the next mini ball: 20 per paddle contact or edge bounce, with a spawn at
	 * every 50.
	 */
	int miniballcount = 0;
	int getx = 0;
	int gety = 0;
  /**
   * Paddle positions. Every write sets getyL and getyR together, so both paddles move as one, and
   * only the y values are read by drawing and collision code.
   */
  int getxL = 0;
  int getyL = 0;
  int getxR = 0;
  int getyR = 0;
  
  /**
   * Index of the visible help page, 0 to 2, kept equal to the flipper's displayed child.
   */
  int imgindex = 0; //이미지
  
  /**
   * Mini balls on the field, oldest first; emptied at every round end and by Back during a game.
   */
  ArrayList<MiniBall> arBall = new ArrayList<MiniBall>();
  Random Rnd = new Random();
  ViewFlipper m_flipper;
  ImageView[] image1 = new ImageView[NUM1];
  
  //버튼
  Button buttonclose1;
  Button buttonclose2;
  ImageButton buttonnext1;
  ImageButton buttonnext2;
  ImageButton buttonprev1;
  ImageButton buttonprev2;
  Button butstar;
  Button butser1;
  Button butser2;
  RelativeLayout buttonrelay1;
  RelativeLayout buttonrelay2;
  
  /**
   * Play and pause share the top-right corner, and every change in this file shows one and hides
   * the other.
   */
  static ImageButton playbtn;
  static ImageButton pausebtn;
  static RelativeLayout btnrelay;
  static TextView scoreView;
  static TextView bestView;
  /**
   * Held in a field so onDestroy can unregister the same instance.
   */
  mPhoneStateListener phoneListener;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
      
      phoneListener = new mPhoneStateListener();
      TelephonyManager mTelManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
      // A ringing call pauses the game through mPhoneStateListener until onDestroy removes this
      // registration.
      mTelManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
      // Creates the managed dialog for id 0 and dismisses it at once; later showDialog(0) calls
      // reuse it and refresh its title through onPrepareDialog.
      if(!isFinishing())
			showDialog(0);
      dismissDialog(0);
      
      Resources r = this.getResources();
      
      // The flipper holds the three help images and turns pages by swipe through MyTouchListener;
      // its id 70, like the other hard-coded ids, is what findViewById and the layout rules use.
      m_flipper = new ViewFlipper(this);
		  m_flipper.setId(70);
      m_flipper.setOnTouchListener(MyTouchListener);
      m_flipper.setDisplayedChild(0);
      
      frame = new FrameLayout(this);
      setContentView(frame);
      
      relay = new RelativeLayout(this);
			relay.setBackgroundColor(Color.WHITE);
      relay1 = new RelativeLayout(this);
			relay1.setBackgroundColor(Color.WHITE);
			relay2 = new FrameLayout(this);
			relay2.setBackgroundColor(Color.WHITE);
			relay2.setVisibility(View.INVISIBLE);
			// Each help image starts hidden; the help button shows page 0, and the page buttons
			// hide the old page before showing the new one.
			for(int i= 0; i<NUM1; i++) {
				image1[i] = new ImageView(this);
				// 설명 이미지 3장 (연속된 리소스 id)
				image1[i].setImageResource(R.drawable.bwallko01+i);
        image1[i].setVisibility(View.INVISIBLE);
        m_flipper.addView(image1[i]);
			}
			relay2.addView(m_flipper);
			
			ImageView imagee4 = new ImageView(this);
			imagee4.setId(60);
			imagee4.setImageResource(R.drawable.icon4);
			imagevv = new RelativeLayout.LayoutParams(WC,WC);
			imagevv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imagevv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imagevv.setMargins(10,0,0,10);
			relay1.addView(imagee4,imagevv);
			
			// frame draws children in add order, so help (relay2, hidden at first) lies over the
			// menu (relay1), which lies over the game (relay); the menu's white background covers
			// the game until the start button hides the menu.
			frame.addView(relay);
			frame.addView(relay1);
			frame.addView(relay2);
			
      // 게임실행 화면
      vw = new MyView(this);
      relay.addView(vw);
      
      playbtn = new ImageButton(this);
      pausebtn = new ImageButton(this);
      
      // Ids 10 and 11 are the keys mClickListener switches on; pause starts hidden because the
      // game starts stopped.
      playbtn.setId(10);
      playbtn.setImageBitmap(BitmapFactory.decodeResource(r,R.drawable.playbtn));
      playbtn.setBackgroundResource(0);     playbtn.setBackgroundColor(0);
      playbtn.setVisibility(View.VISIBLE);
      play = new RelativeLayout.LayoutParams
           (WC, WC);
      play.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      play.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      relay.addView(playbtn, play);
      
      pausebtn.setId(11);
      pausebtn.setImageBitmap(BitmapFactory.decodeResource(r,R.drawable.pausebtn));
      pausebtn.setBackgroundResource(0);    pausebtn.setBackgroundColor(0);
      pausebtn.setVisibility(View.INVISIBLE);
      pause = new RelativeLayout.LayoutParams
           (WC, WC);
      pause.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      pause.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      relay.addView(pausebtn, pause);
      
      // findViewById finds these buttons only because frame is already the content view and relay,
      // holding them, is attached under it.
      findViewById(10).setOnClickListener(mClickListener);
      findViewById(11).setOnClickListener(mClickListener);
      
      // 점수(글자)
      scoreView = new TextView(this);
      bestView = new TextView(this);
      
      // scoreView shows count and bestView the best score; onDraw rewrites both on every frame.
      scoreView.setId(20);
      scoreView.setTextColor(Color.BLACK);
      scoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,23);
      RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(100, WC);
      scoreParams.setMargins(100,5,0,0);
      scoreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      relay.addView(scoreView, scoreParams);

      bestView.setId(21);
      bestView.setTextColor(Color.BLACK);
      bestView.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,23);
      RelativeLayout.LayoutParams bestParams = new RelativeLayout.LayoutParams(150, WC);
      bestParams.setMargins(0,5,80,0);
      bestParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      relay.addView(bestView, bestParams);
      
      // 아이콘 이미지
      ImageView imagee = new ImageView(this);
      imagee.setId(30);
      imagee.setImageResource(R.drawable.bwallicon2);
      imagev = new RelativeLayout.LayoutParams(WC,WC);
      imagev.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      imagev.addRule(RelativeLayout.CENTER_IN_PARENT);
      imagev.setMargins(0,10,0,0);
      relay1.addView(imagee,imagev);

      //시작버튼
      butstar = new Button(this);
      butstar.setId(31);
      butstar.setText("시 작");
      butstar.setTextSize(17);
      butstar.setTextScaleX(1);
      butstar.setTextColor(Color.WHITE);
      butstar.setBackgroundColor(Color.BLACK);

      butst = new RelativeLayout.LayoutParams(WC, WC);
      butst.setMargins(0,20,0,0);

      // BELOW 30 puts the start button under the icon, and BELOW 31 below puts the help button
      // under the start button.
      butst.addRule(RelativeLayout.BELOW,30);
      butst.addRule(RelativeLayout.CENTER_IN_PARENT);

      relay1.addView(butstar, butst);

      //게임 설명버튼
      butser1 = new Button(this);
      butser1.setId(32);
      butser1.setText("설 명");
      butser1.setTextSize(17);
      butser1.setTextScaleX(1);
      butser1.setTextColor(Color.WHITE);
      butser1.setBackgroundColor(Color.BLACK);

      butse1 = new RelativeLayout.LayoutParams(WC, WC);
      butse1.setMargins(0,10,0,0);
      butse1.addRule(RelativeLayout.BELOW,31);
      butse1.addRule(RelativeLayout.CENTER_IN_PARENT);
      relay1.addView(butser1, butse1);
      
      findViewById(31).setOnClickListener(mClickListener);
      findViewById(32).setOnClickListener(mClickListener);
      
      //설명화면 버튼 (이전, 다음, 닫기)
      buttonrelay1 = new RelativeLayout(this);
      relay2.addView(buttonrelay1);
      
      buttonprev1 = new ImageButton(this);
      buttonprev1.setId(40);
      buttonprev1.setImageResource(android.R.drawable.ic_media_previous);
      buttonprev1.setBackgroundColor(Color.BLACK);
      buttonpr1 = new RelativeLayout.LayoutParams(WC, WC);
      buttonpr1.setMargins(10,0,0,10);
      buttonpr1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      buttonpr1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      buttonrelay1.addView(buttonprev1, buttonpr1);
      
      buttonnext1 = new ImageButton(this);
      buttonnext1.setId(41);
      buttonnext1.setImageResource(android.R.drawable.ic_media_next);
      buttonnext1.setBackgroundColor(Color.BLACK);
      buttonne1 = new RelativeLayout.LayoutParams(WC, WC);
      buttonne1.setMargins(0,0,10,10);
      buttonne1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      buttonne1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      buttonrelay1.addView(buttonnext1, buttonne1);
      
      buttonclose1 = new Button(this);
      buttonclose1.setId(42);
      buttonclose1.setText("닫 기");
      buttonclose1.setTextSize(17);
      buttonclose1.setTextScaleX(1);
      buttonclose1.setTextColor(Color.WHITE);
      buttonclose1.setBackgroundColor(Color.BLACK);
      buttoncl1 = new RelativeLayout.LayoutParams(WC, WC);
      buttoncl1.setMargins(0,10,10,0);
      buttoncl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      buttoncl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      buttonrelay1.addView(buttonclose1, buttoncl1);
      
      findViewById(40).setOnClickListener(mClickListener);
      findViewById(41).setOnClickListener(mClickListener);
      findViewById(42).setOnClickListener(mClickListener);
      
      //파일 불러오기
      try {
        FileInputStream fis = openFileInput("score1.txt");
        // available() sizes the buffer to the whole file, which Move writes as the decimal text of
        // bestScore, and the loop reads until end of stream before parseInt converts it.
        byte[] data1 = new byte[ fis.available() ];

        while(fis.read(data1) != -1){}
        bestScore = Integer.parseInt(new String(data1));
        fis.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
  }
  @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
      switch(id){
        case 0:
          dialog.setTitle("BEST : "+bestScore);
        break;
      }
	}
  @Override
  public Dialog onCreateDialog(int id) {
                  //다이얼로그 출력

      AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                      .setTitle("   BEST : "+bestScore)
                                      .setIcon(R.drawable.bwallicon1)
                                      .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int whichButton) {
                                      	pausebtn.setVisibility(View.INVISIBLE);
            	                    		playbtn.setVisibility(View.VISIBLE); 
                                      }
                                      });
      
      return builder.create();
  }
  
  
  /**
   * Back steps out one layer: from the game to the menu with the round reset, from help to the
   * menu with page 0 restored, and from the menu it ends the app. Other keys get the default
   * handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
     
     if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) )
     {
     	if(gameflag == 1){
    		pausebtn.setVisibility(View.INVISIBLE);
      	playbtn.setVisibility(View.VISIBLE); 
      	// Setting timeflag to 1 stops the handler chain, so no tick moves the ball during or after
      	// the reset below.
      	timeflag = 1;
    		relay.setVisibility(View.INVISIBLE);
    		relay1.setVisibility(View.VISIBLE);
    		// Same reset as a round end in Move, but the score is neither saved nor shown in the
    		// dialog; the round's count is discarded.
    		count = 0;
    		getxL = 25;
  	    getyL = getheight/2;
  	    getxR = getheight-25;
  	    getyR = getheight/2;
  	    Ball.x = getwidth/2;
        Ball.y = getheight/2;
        arBall.removeAll(arBall);
        removecount = 0;
        miniballcount = 0;
        // Picks a random direction of length speedvar: dy is drawn from [0,1) and redrawn while
        // dy² exceeds speedvar² − (speedvar/1.3)², then dx takes the rest. At speedvar 4.0 that
        // bound is 16 − 9.47 ≈ 6.53, beyond any draw, so the first draw is kept; e.g. dy 0.6 gives
        // dx √15.64 ≈ 3.95. Each sign is then flipped with even odds.
        do{
          Ball.dy = Rnd.nextFloat();
        }while(Math.pow(Ball.dy,2) > Math.pow(speedvar,2)-Math.pow(speedvar/1.3,2));
        Ball.dx = (float)Math.sqrt(Math.pow(speedvar,2)-Math.pow(Ball.dy,2));
        if(Rnd.nextInt(2) == 1){
          Ball.dy *= -1.0;
        }
        if(Rnd.nextInt(2) == 1){
          Ball.dx *= -1.0;
        }
    		relay.invalidate();
    		gameflag= 0;
    		colorflag = 0;
      }
      else if(helpflag == 1){
        	helpflag= 0;
        	image1[imgindex].setVisibility(View.INVISIBLE);
        	imgindex = 0;
        	image1[imgindex].setVisibility(View.VISIBLE);
        	relay2.setVisibility(View.INVISIBLE);
        	relay1.setVisibility(View.VISIBLE);
      }
      else{
        // System.exit ends the whole process after finish, so static state such as speedvar and
        // timeflag starts from its initial values on the next launch.
        this.finish();
        System.exit(0);
      }
  	 return false;
     }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onStop() {
      super.onStop();
      // Leaving the screen during a game pauses it exactly as the pause button does.
      if(gameflag == 1){
      	pausebtn.setVisibility(View.INVISIBLE);
      	playbtn.setVisibility(View.VISIBLE); 
      	timeflag = 1;
      }
  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      // The call-state listener registered in onCreate ends with this activity.
      ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
  }
  
  /**
   * Advances the help flipper one page but stays on index 2 instead of wrapping to the first page
   * as showNext would.
   */
  private void MoveNextView()
  {
    if(m_flipper.getDisplayedChild() != 2) { m_flipper.showNext(); }
  }

  /**
   * Steps back one page, staying on index 0 instead of wrapping to the last.
   */
  private void MovePreviousView()
  {
    if(m_flipper.getDisplayedChild() != 0) { m_flipper.showPrevious(); }
  }
  
  
  /**
   * One listener for all buttons, dispatched on the hard-coded ids given in onCreate.
   */
  View.OnClickListener mClickListener = new View.OnClickListener() {
    public void onClick(View v) {
        switch( v.getId()) {
        
        // Play clears timeflag and posts the first tick; handleMessage then keeps posting a tick
        // every DELAY ms while timeflag stays 0.
        case 10:
        	timeflag = 0;
			playbtn.setVisibility(View.INVISIBLE);
  	    	pausebtn.setVisibility(View.VISIBLE);
          vw.mHandler.sendEmptyMessageDelayed(0, DELAY);
          break;
        // Pause only sets timeflag; the tick already queued sees it and does not repost, so the
        // loop ends within one delay.
        case 11:
          timeflag = 1;
  	      pausebtn.setVisibility(View.INVISIBLE);
  	      playbtn.setVisibility(View.VISIBLE);          
          break;
        // Start shows the game layer without touching timeflag, so the ball waits until play is
        // pressed.
        case 31:
          gameflag = 1;
        	relay1.setVisibility(relay1.INVISIBLE);
          relay.setVisibility(relay.VISIBLE);
          break;
        // Help always opens on page 0, resetting both the flipper and imgindex.
        case 32:
          m_flipper.setDisplayedChild(0);
          helpflag = 1;
          relay1.setVisibility(relay1.INVISIBLE);
          imgindex = 0;
          relay2.setVisibility(relay2.VISIBLE);
        	image1[0].setVisibility(View.VISIBLE);
          break;
        // Previous hides the current page, steps back unless already on 0 (the if with an empty
        // body keeps 0), shows the new page and moves the flipper to match.
        case 40:
          image1[imgindex].setVisibility(View.INVISIBLE);
          if(imgindex == 0);
          else imgindex--;
          image1[imgindex].setVisibility(View.VISIBLE);
          m_flipper.setDisplayedChild(imgindex);
          break;
        // Next does the same upward, holding at index 2.
        case 41:
          image1[imgindex].setVisibility(View.INVISIBLE);
          if(imgindex == 2);
          else imgindex++;
          image1[imgindex].setVisibility(View.VISIBLE);
          m_flipper.setDisplayedChild(imgindex);
          break;
        // Close resets help to page 0 for the next visit and returns to the menu.
        case 42:
          image1[imgindex].setVisibility(View.INVISIBLE);
          imgindex = 0;
          image1[imgindex].setVisibility(View.VISIBLE);
          relay2.setVisibility(relay2.INVISIBLE);
          relay1.setVisibility(relay1.VISIBLE);
          helpflag= 0;
          break;
        default:
            break;
        }
    }
 };

 /**
  * Turns help pages by swipe: a release left of the press goes to the next page, right of it to
  * the previous, and an equal x stays put; e.g. press at 300 and release at 120 gives the next
  * page.
  */
 View.OnTouchListener MyTouchListener = new View.OnTouchListener()
 {
   public boolean onTouch(View v, MotionEvent event)
   {
     if(event.getAction() == MotionEvent.ACTION_DOWN)
     {m_nPreTouchPosX = (int)event.getX(); }
     if(event.getAction() == MotionEvent.ACTION_UP)
     {
       int nTouchPosX = (int)event.getX();
       if(nTouchPosX < m_nPreTouchPosX)
       { MoveNextView(); }
       else if (nTouchPosX > m_nPreTouchPosX)
       { MovePreviousView(); }
       // The buttons 40 and 41 turn pages from imgindex, so it follows the flipper.
       imgindex = m_flipper.getDisplayedChild();
     }
     // Returning true for the press is what makes the flipper deliver the matching release to this
     // listener.
     return true;
   }
 };
  
  /**
   * A ringing call pauses the game as the pause button does; other call states change nothing.
   */
  public class mPhoneStateListener extends PhoneStateListener {
    public void onCallStateChanged (int state, String incomingNumber)
    {
          if (state == TelephonyManager.CALL_STATE_RINGING)
          {
            //call 왔을때 
            playbtn.setVisibility(View.VISIBLE);
            pausebtn.setVisibility(View.INVISIBLE);
            timeflag = 1;
          }
    }
  }
   
    /**
     * Draws the field and runs the physics; as an inner class it reads and writes the activity's
     * fields directly, and mHandler calls Move once per tick.
     */
    class MyView extends View {

        static final String TAG = "MemoryPower";
        float horilinenum = 0.0f;
        float vertilinenum = 0.0f;
	       static final int wallgap = 50; 
       	/**
       	 * Half height of a paddle: a paddle spans its centre y ± 30, and near an edge it is pinned
       	 * to the top 60 px below wallgap or the bottom 60 px.
       	 */
       	static final int bancm = 30;
       	/**
       	 * Radius of a mini ball, and half the least distance between mini ball centres at spawn.
       	 */
       	static final int miniballbancm = 6;
       	int bancmdiv = 0;
       	/**
       	 * radw is the radius of the knob drawn in each paddle; radb is the ball radius used for
       	 * the field limits in Move.
       	 */
       	static final int radw = 15;
       	static final int radb = 5;
       	static final int DRAG = 1;
       	static final int NONE = 0;
       	int mode  = NONE;
       	/**
       	 * ballflag and getflag let the first onDraw, once the view has a size, create the ball and
       	 * centre the paddles a single time.
       	 */
       	int ballflag = 0;
       	int getflag = 0;
       	/**
       	 * Width of the thin inner strip of each wall; with wallgap and radb it puts the ball's x
       	 * range at 65 to width − 65.
       	 */
       	int thinwall = 10;
       	Ball NewBall;
       	MiniBall NewMiniBall;
       	int miniballx = 0;
       	int minibally = 0;

        // 게임 진행 루프
        Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if(timeflag == 0){
                    // The view size is read on every tick, so Move always works with the current
                    // size.
                    Move(getWidth(), getHeight(), radw);
                    invalidate();
                    mHandler.sendEmptyMessageDelayed(0, DELAY);
                }
            }
        };
   	       
        private Paint mPaint = new Paint(); //border line
        private Paint mPaint2 = new Paint();  //side rectangle
        private Paint mPaint3 = new Paint();  //side Circle
        private Paint mPaint4 = new Paint();  //thin rectangle
        private Paint mPaint5 = new Paint();  //back line
        /**
         * Pnt outlines each mini ball and Pnt1, with Paint's default fill style, fills active ones
         * in the colour set per ball in onDraw.
         */
        private Paint Pnt = new Paint();
        private Paint Pnt1 = new Paint();
        
        public MyView(Context context) {

            super(context);

            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(2);
            
            mPaint2.setAntiAlias(true);
            mPaint2.setStyle(Paint.Style.STROKE);
            mPaint2.setColor(Color.BLACK);
            mPaint2.setStrokeWidth(2);

            mPaint3.setAntiAlias(true);
	     
            mPaint3.setColor(Color.BLACK);
            mPaint3.setStrokeWidth(2);
	           
            mPaint4.setAntiAlias(true);
            mPaint4.setStyle(Paint.Style.STROKE);
            mPaint4.setStrokeWidth(2);
            
            mPaint5.setAntiAlias(true);
            mPaint5.setColor(Color.BLACK);
            mPaint5.setStrokeWidth(0.2f);
            
            Pnt.setAntiAlias(true);
            Pnt.setStyle(Paint.Style.STROKE);
            Pnt.setStrokeWidth(2);
            Pnt1.setAntiAlias(true);
            bancmdiv = miniballbancm;
        }
        

        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	int act = event.getAction();
        	
        	if(timeflag == 0){
        		switch(act){
        		case MotionEvent.ACTION_DOWN:
        			if(wallgap >= event.getX()) {
        				getxL = (int)event.getX();
        				getyL = (int) event.getY();
        				getyR = (int) event.getY();
        			}
              if(getWidth()-wallgap <= event.getX()) {
                getxR = (int)event.getX();
                getyL = (int) event.getY();
                getyR = (int) event.getY();
              }
          		// DRAG is set on every press, so a later move into a band still steers even if the
          		// press began in the middle.
          		mode = DRAG;
        			break;
        		case MotionEvent.ACTION_MOVE:
        			if(mode == DRAG){
              		if(wallgap >= event.getX()) {
                    getxL = (int)event.getX();
                    getyL = (int) event.getY();
                    getyR = (int) event.getY();
                  }
                  if(getWidth()-wallgap <= event.getX()) {
                    getxR = (int)event.getX();
                    getyL = (int) event.getY();
                    getyR = (int) event.getY();
                  }
        			}
          		break;
        		case MotionEvent.ACTION_UP:
          		mode = NONE;
        			break;
        		default:
        			// Other actions, such as cancel, are reported as unhandled.
        			return false;
        		}
        		return true;
        	}
        	return false;
        }
        /**
         * Advances the ball one step, then checks wall contact (paddle hit or miss), edge bounces,
         * mini ball hits and the spawn of a new mini ball, in that order; a miss or hit resets the
         * shared state that the later checks read.
         */
        void Move(int Width, int Height, int Radw){
          // Largest vertical speed a paddle can give, √(speedvar² − (speedvar/1.3)²), about 2.56
          // at speedvar 4.0, which leaves the horizontal part at least speedvar/1.3, about 3.08.
          float adddy = (float) Math.sqrt(Math.pow(speedvar,2)-Math.pow(speedvar/1.3,2));
          
          //공 위치 설정
          if(Ball.x + Ball.dx > Width-wallgap-thinwall-radb) Ball.x += Width-wallgap-thinwall-radb- Ball.x;
          else if(Ball.x + Ball.dx < thinwall+wallgap+radb)  Ball.x -= Ball.x - wallgap - thinwall - radb;
          else    Ball.x += Ball.dx;
          // As with x above, a step that would cross a limit puts the ball onto it instead, and
          // the checks below look for the ball sitting on a limit: x at 65 or width − 65 means a
          // wall, and y at wallgap + radb (55) or height − radb means an edge.
          if(Ball.y + Ball.dy > Height-radb)  Ball.y += Height-radb-Ball.y;
          else if(Ball.y + Ball.dy < wallgap + radb) Ball.y -= Ball.y - wallgap - radb;
          else    Ball.y += Ball.dy;
          //공과 라켓의 충돌   
          if(Ball.x == thinwall+wallgap+radb){
          	// This 20 counts only when the paddle catches the ball, because a miss resets
          	// miniballcount to 0 below.
          	miniballcount += 20;
          	// The paddle is pinned inside [wallgap + bancm, getheight − bancm] before the hit
          	// test, where onDraw draws it near the edges.
          	if(getyL-bancm < wallgap){
          		getyL = wallgap + bancm;
          		getyR = wallgap + bancm;
          	}
            else if(getyL+bancm > getheight){
            	getyL = getheight - bancm;
            	getyR = getheight - bancm;
            }
            
          	// A hit within 30 px of the paddle centre sets dy in proportion to the offset and dx
          	// to the rest of speedvar, pointing right; e.g. 20 px below centre gives dy =
          	// 20·2.56/30 ≈ 1.70 and dx = √(16 − 2.90) ≈ 3.62.
          	if(Ball.y >= getyL-bancm && Ball.y <= getyL+bancm){
              Ball.dy = (Ball.y-getyL)*adddy/bancm;
              float dytemp;
              if(Ball.dy < 0) dytemp = (float)(Ball.dy*(-1.0));
              else dytemp = Ball.dy;
              Ball.dx = (float)Math.sqrt(Math.pow(speedvar,2)-Math.pow(dytemp,2));
            }      
            else{   
          	  //공이 왼쪽 바닥에 떨어지는경우
              if(count > bestScore){
                bestScore = count;
                String scoreText = Integer.toString(bestScore);
                try {
                  FileOutputStream fos = openFileOutput("score1.txt",
                                             Context.MODE_PRIVATE);
                  fos.write(scoreText.getBytes());
                  fos.close(); 
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
              }
              // onPrepareDialog reads bestScore, so the dialog shows the score saved just above.
              if(!isFinishing()) showDialog(0);
              // Resets for the next round: timeflag 1 stops the loop after this tick, the paddles
              // and ball return to the centre, and the direction is drawn as in onKeyDown.
              count = 0;
              colorflag = 0;
              timeflag = 1;
              getxL = 25;
              getyL = getHeight()/2;
              getxR = getWidth()-25;
              getyR = getHeight()/2;
              Ball.x = getWidth()/2;
              Ball.y = getHeight()/2;
              arBall.removeAll(arBall);
              removecount = 0;
              miniballcount = 0;
              do{
                Ball.dy = Rnd.nextFloat();
              }while(Math.pow(Ball.dy,2) > Math.pow(speedvar,2)-Math.pow(speedvar/1.3,2));
              Ball.dx = (float)Math.sqrt(Math.pow(speedvar,2)-Math.pow(Ball.dy,2));
              if(Rnd.nextInt(2) == 1){
                Ball.dy *= -1.0;
              }
              if(Rnd.nextInt(2) == 1){
                Ball.dx *= -1.0;
              }
              invalidate();
            }  
          }
          //공이 오른쪽 라켓에 닿는경우
          if(Ball.x == Width-wallgap-thinwall-radb){
            miniballcount += 20;
            if(getyR-bancm < wallgap){
              getyR = wallgap + bancm;
              getyL = wallgap + bancm;
            }
            else if(getyR+bancm > getheight){
            	getyR = getheight - bancm;
            	getyL = getheight - bancm;
            }
            if(Ball.y >= getyR-bancm && Ball.y <= getyR+bancm){
              Ball.dy = (Ball.y-getyR)*adddy/bancm;
              float dytemp;
              if(Ball.dy < 0) dytemp = (float)(Ball.dy*(-1.0));
              else dytemp = Ball.dy;
              Ball.dx = (float)Math.sqrt(Math.pow(speedvar,2)-Math.pow(dytemp,2));
              Ball.dx *= -1.0;
            }
            else{   
            	//오른쪽 바닥에 떨어지는 경우
        	    if(count > bestScore){
                bestScore = count;
                String scoreText = Integer.toString(bestScore);
                try {
                  FileOutputStream fos = openFileOutput("score1.txt",
                                             Context.MODE_PRIVATE);
                  fos.write(scoreText.getBytes());
                  fos.close(); 
            	  } catch (FileNotFoundException e) {
                      e.printStackTrace();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
            	if(!isFinishing()) showDialog(0);
              count = 0;
              colorflag = 0;
              timeflag = 1;
              getxL = 25;
              getyL = getHeight()/2;
              getxR = getWidth()-25;
              getyR = getHeight()/2;
              Ball.x = getWidth()/2;
              Ball.y = getHeight()/2;
              arBall.removeAll(arBall);
              removecount = 0;
              miniballcount = 0;
              do{
                Ball.dy = Rnd.nextFloat();
              }while(Math.pow(Ball.dy,2) > Math.pow(speedvar,2)-Math.pow(speedvar/1.3,2));
              Ball.dx = (float)Math.sqrt(Math.pow(speedvar,2)-Math.pow(Ball.dy,2));
              if(Rnd.nextInt(2) == 1){
                Ball.dy *= -1.0;
              }
              if(Rnd.nextInt(2) == 1){
                Ball.dx *= -1.0;
              }
              invalidate();
            }
          }
          //공과 상 하 의 충돌
          if(Ball.y == wallgap + radb || Ball.y == Height-radb){
            Ball.dy *= -1.0;
            count += 20;
            miniballcount += 20;
          }
          //미니공과의 충돌
          for(int i=0; i<arBall.size();i++){
        	  if(arBall.get(i).miniflag == 1)
        	  {
        		  if(Math.sqrt(Math.pow(Ball.x-arBall.get(i).x,2)+Math.pow(Ball.y-arBall.get(i).y,2))<=Ball.radb+miniballbancm){
        			  if(count > bestScore){
	                    bestScore = count;
	                    String scoreText = Integer.toString(bestScore);
	                    try {
	                        FileOutputStream fos = openFileOutput("score1.txt",
	                                Context.MODE_PRIVATE);
	                        fos.write(scoreText.getBytes());
	                        fos.close(); 
	                        
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
        			  }
        			  if(!isFinishing()) showDialog(0);
        			  count = 0;
        			  colorflag = 0;
        			  timeflag = 1;
        			  getxL = 25;
        			  getyL = getHeight()/2;
        			  getxR = getWidth()-25;
        			  getyR = getHeight()/2;
        			  Ball.x = getWidth()/2;
        			  Ball.y = getHeight()/2;
        			  arBall.removeAll(arBall);
        			  removecount = 0;
        			  miniballcount = 0;
        			  do{
        			    Ball.dy = Rnd.nextFloat();
        			  }while(Math.pow(Ball.dy,2) > Math.pow(speedvar,2)-Math.pow(speedvar/1.3,2));
        			  Ball.dx = (float)Math.sqrt(Math.pow(speedvar,2)-Math.pow(Ball.dy,2));
        			  if(Rnd.nextInt(2) == 1){
        			    Ball.dy *= -1.0;
        			  }
        			  if(Rnd.nextInt(2) == 1){
        			    Ball.dx *= -1.0;
        			  }
        			  invalidate();
        		  }
        	  }
          }
          // Every 50 progress points, speed grows by 0.05 and 50 is subtracted so the rest carries
          // over; e.g. three events give 60, which spawns and leaves 10, and two more give 50,
          // which spawns and leaves 0.
          if(miniballcount >= 50){ 
        	  speedvar+=0.05f;
        	  miniballcount  = miniballcount - 50;
        	  // Balls still at miniflag 0 are drawn as outlines and cannot be hit; they become
        	  // active here, at the next spawn.
        	  for(int i=0; i<arBall.size();i++){
        		  if(arBall.get(i).miniflag == 0){
        			  arBall.get(i).miniflag = 1;
        		  }
        	  }
        
        	  // Draws random points from the last drawn size until one lies at least 6 px inside
        	  // the walls, the top band and the bottom and at least 12 px from every mini ball;
        	  // nextInt needs getwidth and getheight above 0, and the loop ends only through the
        	  // return below.
        	  for(;;){
        		  miniballx = Rnd.nextInt(getwidth);
        		  minibally = Rnd.nextInt(getheight);
        		  if(miniballx >= thinwall+wallgap+miniballbancm && miniballx <= getWidth()-wallgap-thinwall-miniballbancm 
        				  && minibally+miniballbancm <= getHeight() && minibally-miniballbancm >= wallgap)  
        		  {
        			boolean bFindIntersect = false;
                    for (int i=0; i<arBall.size();i++) { if (Math.sqrt(Math.pow(miniballx-arBall.get(i).x,2) + Math.pow(minibally-arBall.get(i).y,2)) < miniballbancm*2) { bFindIntersect = true; } } 
                    if (bFindIntersect == false) {
                    	
        	  NewMiniBall = new MiniBall();
        	  NewMiniBall.Create(miniballx,minibally,miniballbancm,colorflag);
        	  // colorflag runs 0, 1, 2, 3 and back, so successive balls take the four colours
        	  // picked in onDraw.
        	  colorflag++;
        		if(colorflag == 4) {
        			colorflag = 0;
        		}
            arBall.add(NewMiniBall);            // 여기서 공 추가
            // Once removecount passes 3 the oldest ball is dropped, keeping three; the return
            // leaves Move right after the one spawn.
            removecount++;
            if(removecount > 3) arBall.remove(0);  // 3개를 넘으면 첫공 삭제 
            return;
        		  }
     		  }
        	  }

          }
      }

        @Override
        public void onDraw(Canvas canvas) {         
            getwidth = getWidth();
            getheight = getHeight();
            for(int i=0; i<arBall.size();i++){
            
            	// Inactive balls get only an outline; active ones get the outline from Pnt and a
            	// fill from Pnt1 in their colour.
            	if(arBall.get(i).miniflag == 0){
            		canvas.drawCircle(arBall.get(i).x, arBall.get(i).y, miniballbancm, Pnt);
            	}
            	else if(arBall.get(i).miniflag == 1){
            		  
            		if(arBall.get(i).color == 0){
            			Pnt1.setColor(Color.BLACK);
            		}
            		else if(arBall.get(i).color == 1){
            			Pnt1.setColor(Color.rgb(255, 215, 0));
            		}
            		else if(arBall.get(i).color == 2){
            			Pnt1.setColor(Color.rgb(0, 100, 0));
            		}
            		else if(arBall.get(i).color == 3){
            			Pnt1.setColor(Color.rgb(200, 0, 0));
            		}
            		canvas.drawCircle(arBall.get(i).x, arBall.get(i).y, miniballbancm, Pnt);
            		canvas.drawCircle(arBall.get(i).x, arBall.get(i).y, miniballbancm, Pnt1);
            	}
            }
        	   // The first draw creates the ball at the centre and sizes the grid: 20 rows over
        	   // the height below the top band and 30 columns between the inner walls; e.g. a
        	   // 480×800 view gives rows of 37.5 px and columns of 12 px.
        	   if(ballflag == 0){
        		   NewBall = Ball.Create(getWidth()/2, getHeight()/2, radb);
        		   horilinenum = (float) (getHeight()-wallgap)/20;
        		   vertilinenum = (float) (getWidth()-(wallgap*2+thinwall*2))/30;
        		   ballflag = 1;
        	   }
              for(int i=1; i<=20; i++){
                canvas.drawLine(wallgap+thinwall, wallgap+horilinenum*i, getWidth()-wallgap-thinwall, wallgap+horilinenum*i, mPaint5); 
              }
              for(int i=1; i<=30; i++){
                canvas.drawLine((wallgap+thinwall)+vertilinenum*i, wallgap, (wallgap+thinwall)+vertilinenum*i, getHeight(), mPaint5); 
              }
                // The score texts change only when this view redraws.
                scoreView.setText(""+count);
                bestView.setText("BEST  :  "+bestScore);
                // Centres both paddles on the first draw, because onCreate runs before the view
                // has a size.
                if(getflag == 0){
                    getxL = 25;
                    getyL = getHeight()/2;
                    getxR = getWidth()-25;
                    getyR = getHeight()/2;
                    getflag = 1;
                }
	              // Wall lines: the top band edge, and on each side one line at wallgap and one at
	              // wallgap + thinwall from the edge.
	              canvas.drawLine(0, wallgap, getWidth(), wallgap, mPaint);
		            canvas.drawLine(wallgap, 0, wallgap, getHeight(), mPaint);
	              canvas.drawLine(wallgap+thinwall, 0, wallgap+thinwall, getHeight(), mPaint);
	              canvas.drawLine(getWidth()-wallgap, 0, getWidth()-wallgap, getHeight(), mPaint);
	              canvas.drawLine(getWidth()-wallgap-thinwall, 0, getWidth()-wallgap-thinwall, getHeight(), mPaint);
                // The ball is drawn from Ball's static position, which Move and every reset
                // update.
                canvas.drawCircle(Ball.x, Ball.y, Ball.radb, mPaint);
                // A paddle whose centre is within bancm of an edge is drawn pinned to the top or
                // bottom 60 px, matching Move's pinning at contact; each has a wide rectangle in
                // the band, a thin one on the inner strip and a knob of radius radw.
                if(getyL-bancm < wallgap){
                	canvas.drawRect(0, wallgap, wallgap, wallgap+(bancm*2), mPaint2);
                	canvas.drawRect(wallgap, wallgap, wallgap+thinwall, wallgap+(bancm*2), mPaint4);
                	canvas.drawCircle(wallgap/2, wallgap+bancm, radw, mPaint3);
                }
                else if(getyL+bancm > getHeight()){
                	canvas.drawRect(0, getHeight()-(bancm*2), wallgap, getHeight(), mPaint2);
                	canvas.drawRect(wallgap, getHeight()-(bancm*2), wallgap+thinwall, getHeight(), mPaint4);
                	canvas.drawCircle(wallgap/2, getHeight()-bancm, radw, mPaint3);
                }
                else{
  	  	            canvas.drawRect(0, getyL-bancm, wallgap, getyL+bancm, mPaint2);
  	                canvas.drawRect(wallgap, getyL-bancm, wallgap+thinwall, getyL+bancm, mPaint4);
  	                canvas.drawCircle(wallgap/2, getyL, radw, mPaint3);
                }
                // Right paddle, mirrored at the right edge with the same pinning.
                if(getyR-bancm < wallgap){
                	canvas.drawRect(getWidth()-wallgap, wallgap, getWidth(), wallgap+(bancm*2), mPaint2);
                	canvas.drawRect(getWidth()-wallgap-thinwall, wallgap, getWidth()-wallgap, wallgap+(bancm*2), mPaint4);
                	canvas.drawCircle(getWidth()-wallgap/2, wallgap+bancm, radw, mPaint3);
                }
                else if(getyR+bancm > getHeight()){
                	canvas.drawRect(getWidth()-wallgap, getHeight()-(bancm*2), getWidth(), getHeight(), mPaint2);
                	canvas.drawRect(getWidth()-wallgap-thinwall, getHeight()-(bancm*2), getWidth()-wallgap, getHeight(), mPaint4);
                	canvas.drawCircle(getWidth()-wallgap/2, getHeight()-bancm, radw, mPaint3);
                }
                else{
  	  		            canvas.drawRect(getWidth()-wallgap, getyR-bancm, getWidth(), getyR+bancm, mPaint2);
  	  	                canvas.drawRect(getWidth()-wallgap-thinwall, getyR-bancm, getWidth()-wallgap, getyR+bancm, mPaint4);
  	  	                canvas.drawCircle(getWidth()-wallgap/2, getyR, radw, mPaint3);
                }
            }
        }
    /**
     * Root layout set as the content view; it stacks the game, menu and help layers.
     */
    FrameLayout frame;
}
