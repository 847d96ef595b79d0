/*
 * Robolectric tests drive the LANRAREX activity as a player would, through taps on views found by
 * id, touches, swipes, the back key and lifecycle and phone-call events, and then check its
 * widgets and its static game state. Time runs only when a test idles the main looper: frames()
 * advances the clock so that the frame loop steps the ball, and draw() renders the screen so that
 * drawing-time updates such as the score text take place. Because Ball, timeflag, speedvar and
 * colorflag are static, launch() resets them before each activity is built, and helpers such as
 * ball() overwrite that shared state mid-game to set up exact collisions.
 */
package co.LANRAREX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fixed 800x480 dp landscape screen gives the view stable sizes, so the pixel coordinates used
 * below land on the same bars, paddles and edge strips in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LANRAREXTest {
  /**
   * Drives the activity's lifecycle; tests call pause, stop and destroy on it.
   */
  ActivityController<LANRAREX> controller;
  LANRAREX a;
  /**
   * The game view: touches are sent to it, and its width and height place the ball and paddles.
   */
  LANRAREX.MyView vw;

  @Before
  public void launch() {
    // The game's state is static, as in one process of the app; each test starts as a new process would.
    LANRAREX.timeflag = 1;
    LANRAREX.speedvar = 4f;
    LANRAREX.colorflag = 0;
    // setup() runs the activity through create, start and resume, so the menu already shows when a
    // test begins.
    controller = Robolectric.buildActivity(LANRAREX.class).setup();
    a = controller.get();
    vw = a.vw;
  }

  /** Draws the screen, as the device does after each frame. */
  void draw() {
    // Runs posted work first, so the drawing sees the layout the last tap produced.
    shadowOf(Looper.getMainLooper()).idle();
    View screen = a.getWindow().getDecorView();
    screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  void tap(int id) {
    a.findViewById(id).performClick();
  }

  void startAndPlay() {
    // Start button on the menu, then the play button on the game screen.
    tap(31);
    draw();
    tap(10);
  }

  /** Runs the frame loop for n frames of DELAY ms each. */
  void frames(int n) {
    // idleFor moves the fake clock forward; each frame callback due in that span runs, so n *
    // DELAY gives n steps of the ball.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * LANRAREX.DELAY));
  }

  void touch(View v, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }

  /** The help page that shows: the last visible image in the flipper lies on top. */
  int page() {
    // Pages run from 1 to 3, and 0 means no image is visible.
    for (int i = 2; i >= 0; i--) {
      if (a.image1[i].getVisibility() == View.VISIBLE) return i + 1;
    }
    return 0;
  }

  void ball(float x, float y, float dx, float dy) {
    // Ball's position and velocity are static, so a test can put it just short of a bar or paddle
    // and watch one frame decide the bounce.
    Ball.x = x;
    Ball.y = y;
    Ball.dx = dx;
    Ball.dy = dy;
  }

  void swipe(float fromX, float toX) {
    View screen = a.getWindow().getDecorView();
    // The swipe goes to the whole window, not the game view, so the help screen's handler sees it;
    // a drop from 500 to 200 turns forward.
    touch(screen, MotionEvent.ACTION_DOWN, fromX, 250);
    touch(screen, MotionEvent.ACTION_UP, toX, 250);
  }

  void back() {
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
  }

  File scoreFile() {
    return new File(a.getFilesDir(), "score1.txt");
  }

  @Test
  public void launchShowsMenuAndReadsBestScore() throws Exception {
    assertEquals(View.VISIBLE, a.relay1.getVisibility());
    assertEquals(View.VISIBLE, a.findViewById(31).getVisibility());
    assertEquals(View.VISIBLE, a.findViewById(32).getVisibility());
    assertEquals(View.INVISIBLE, a.relay2.getVisibility());
    // A higher child index draws later, so the menu lies over the game screen.
    assertTrue(a.frame.indexOfChild(a.relay1) > a.frame.indexOfChild(a.relay));
    assertEquals(0, a.bestScore);

    // A saved best score is read at launch: writing the file and launching again makes the best
    // 140.
    try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("score1.txt", Context.MODE_PRIVATE)) {
      out.write("140".getBytes());
    }
    launch();
    tap(31);
    draw();
    assertEquals("BEST  :  140", LANRAREX.bestView.getText().toString());
  }

  @Test
  public void startShowsGame() {
    tap(31);
    draw();
    assertEquals(View.INVISIBLE, a.relay1.getVisibility());
    assertEquals(View.VISIBLE, a.relay.getVisibility());
    assertEquals("0", LANRAREX.scoreView.getText().toString());
    assertEquals("BEST  :  0", LANRAREX.bestView.getText().toString());
    assertEquals(View.VISIBLE, a.findViewById(10).getVisibility());
    // Starting puts the ball in the centre and the left paddle at mid-height.
    assertEquals(vw.getWidth() / 2, Ball.x, 0);
    assertEquals(vw.getHeight() / 2, a.getyL);
  }

  @Test
  public void playMovesBallAndPauseStopsIt() {
    startAndPlay();
    assertEquals(View.INVISIBLE, a.findViewById(10).getVisibility());
    assertEquals(View.VISIBLE, a.findViewById(11).getVisibility());
    float x = Ball.x;
    frames(5);
    assertNotEquals(x, Ball.x, 0);

    // Pause stops the frame loop; the ball then stays put however long the clock runs.
    tap(11);
    assertEquals(View.VISIBLE, a.findViewById(10).getVisibility());
    x = Ball.x;
    frames(5);
    assertEquals(x, Ball.x, 0);
  }

  @Test
  public void touchesInTheSideStripsMoveBothPaddles() {
    tap(31);
    draw();
    int centre = a.getyL;
    // Before play starts, touches leave the paddles where they are.
    touch(vw, MotionEvent.ACTION_DOWN, 20, 300);
    assertEquals(centre, a.getyL);

    tap(10);
    touch(vw, MotionEvent.ACTION_DOWN, 20, 300);
    assertEquals(300, a.getyL);
    assertEquals(300, a.getyR);
    // A touch near either side edge sets both paddles to its y; a touch in the middle, at 100,
    // moves nothing.
    touch(vw, MotionEvent.ACTION_MOVE, vw.getWidth() - 10, 200);
    assertEquals(200, a.getyL);
    assertEquals(200, a.getyR);
    touch(vw, MotionEvent.ACTION_DOWN, vw.getWidth() / 2, 100);
    assertEquals(200, a.getyL);
  }

  @Test
  public void ballBouncesOffBarsAndPaddles() {
    startAndPlay();
    // Ball 2 px below 55 moving up: after one step it would be at 54, so it is put back at 55, dy
    // turns to +3 and the score grows by 20 per bar hit.
    ball(300, 57, 3, -3);
    frames(1);
    assertEquals(55, Ball.y, 0);
    assertEquals(3, Ball.dy, 0);
    assertEquals(20, a.count);

    ball(300, vw.getHeight() - 7, 3, 3);
    frames(1);
    assertEquals(-3, Ball.dy, 0);
    assertEquals(40, a.count);

    // 15 px below the left paddle's centre: dy is half of its largest value, and the ball turns right.
    ball(67, a.getyL + 15, -3, 0);
    frames(1);
    // At speedvar 4 the largest dy is sqrt(16 - (4/1.3)^2), about 2.556, which leaves dx at least
    // 4/1.3, about 3.08; a hit 15 px off centre gives half of that dy, about 1.278.
    float largest = (float) Math.sqrt(16 - Math.pow(4 / 1.3, 2));
    assertEquals(largest / 2, Ball.dy, 1e-4);
    assertTrue(Ball.dx > 0);
    draw();
    // Paddle hits add nothing: the score is still 40 from the two bars, and it shows only once the
    // screen is drawn.
    assertEquals("40", LANRAREX.scoreView.getText().toString());
  }

  @Test
  public void missSavesBestScoreAndShowsDialog() throws Exception {
    startAndPlay();
    a.count = 100;
    // 100 px below the paddle centre misses it, so the ball passes the left edge and ends the
    // game.
    ball(67, a.getyL + 100, -3, 0);
    frames(1);
    assertEquals(1, LANRAREX.timeflag);
    assertEquals(0, a.count);
    assertEquals(vw.getWidth() / 2, Ball.x, 0);
    // A score above the best is stored as plain text in score1.txt.
    assertEquals("100", new String(Files.readAllBytes(scoreFile().toPath())));

    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Robolectric does not call onPrepareDialog here, and that is where the title gets the best
    // score.
    a.onPrepareDialog(0, dialog); // a device does this on every showDialog
    assertEquals("BEST : 100", shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    draw();
    assertEquals(View.VISIBLE, a.findViewById(10).getVisibility());
    assertEquals(View.INVISIBLE, a.findViewById(11).getVisibility());
    assertEquals("BEST  :  100", LANRAREX.bestView.getText().toString());
  }

  @Test
  public void hitsSpawnMiniBallsAndArmTheEarlierOnes() {
    startAndPlay();
    a.miniballcount = 40;
    ball(300, 57, 3, -3);
    frames(1);
    // A bar hit adds 0.05 to speedvar.
    assertEquals(4.05f, LANRAREX.speedvar, 1e-6);
    assertEquals(10, a.miniballcount);
    assertEquals(1, a.arBall.size());
    MiniBall first = a.arBall.get(0);
    assertEquals(0, first.miniflag);
    // New mini balls are placed inside the field, clear of the bars and paddles.
    assertTrue(first.x >= 66 && first.x <= vw.getWidth() - 66 && first.y >= 56 && first.y <= vw.getHeight() - 6);

    a.miniballcount = 50;
    // The counter is already at 50, so the next frame spawns a second mini ball without a bar hit;
    // the spawn arms the earlier one (miniflag 1).
    frames(1);
    assertEquals(2, a.arBall.size());
    assertEquals(1, first.miniflag);
    assertEquals(0, a.arBall.get(1).miniflag);
    assertEquals(1, a.arBall.get(1).color);
  }

  @Test
  public void swipesTurnHelpPages() {
    tap(32);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, a.relay2.getVisibility());
    assertEquals(1, page());
    for (int expected : new int[] {2, 3, 3}) {
      // Three swipes forward from page 1 reach page 3 and stay there; three back return to page 1
      // and stay there.
      swipe(500, 200);
      assertEquals(expected, page());
    }
    for (int expected : new int[] {2, 1, 1}) {
      swipe(200, 500);
      assertEquals(expected, page());
    }
  }

  @Test
  public void helpButtonsTurnPagesAndClose() {
    tap(32);
    // Button 40 turns back and does nothing on page 1; 41 turns forward and stops at page 3; 42
    // closes the help screen.
    tap(40);
    assertEquals(1, page());
    // Buttons and swipes turn the same pages.
    shadowOf(Looper.getMainLooper()).idle();
    swipe(500, 200);
    tap(40);
    assertEquals(1, page());
    tap(41);
    swipe(500, 200);
    assertEquals(3, page());
    swipe(200, 500);
    tap(41);
    tap(41);
    tap(41);
    assertEquals(3, page());
    tap(40);
    assertEquals(2, page());
    tap(42);
    assertEquals(View.INVISIBLE, a.relay2.getVisibility());
    assertEquals(View.VISIBLE, a.relay1.getVisibility());
    // Reopening help starts again on page 1.
    tap(32);
    assertEquals(1, page());
  }

  @Test
  public void backGoesUpToMenuThenLeaves() {
    startAndPlay();
    frames(5);
    // Back during play returns to the menu, pauses, shows the play button again and recentres the
    // ball.
    back();
    assertEquals(View.VISIBLE, a.relay1.getVisibility());
    assertEquals(View.INVISIBLE, a.relay.getVisibility());
    assertEquals(1, LANRAREX.timeflag);
    assertEquals(View.VISIBLE, a.findViewById(10).getVisibility());
    assertEquals(vw.getWidth() / 2, Ball.x, 0);

    tap(32);
    tap(41);
    // Back in help closes it and sets the page back to 1.
    back();
    assertEquals(View.INVISIBLE, a.relay2.getVisibility());
    assertEquals(View.VISIBLE, a.relay1.getVisibility());
    assertEquals(1, page());

    SecurityManager before = System.getSecurityManager();
    // Back on the menu calls System.exit(0); this manager turns exit into an exception the test
    // can catch, while allowing every other permission so that the manager itself can be restored.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(java.security.Permission p) {}
      @Override public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    String exit = null;
    try {
      back();
    } catch (SecurityException e) {
      exit = e.getMessage();
    } finally {
      // Restored in finally, so later tests run without the manager.
      System.setSecurityManager(before);
    }
    assertEquals("exit 0", exit);
    assertTrue(a.isFinishing());
  }

  @Test
  public void stopPausesGame() {
    startAndPlay();
    // Leaving the screen pauses the game, as the pause button does.
    controller.pause().stop();
    assertEquals(1, LANRAREX.timeflag);
    assertEquals(View.VISIBLE, a.findViewById(10).getVisibility());
    assertEquals(View.INVISIBLE, a.findViewById(11).getVisibility());
  }

  @Test
  public void ringingCallPausesGame() {
    startAndPlay();
    TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
    assertEquals(1, LANRAREX.timeflag);
    assertEquals(View.VISIBLE, a.findViewById(10).getVisibility());
    float x = Ball.x;
    frames(5);
    assertEquals(x, Ball.x, 0);
    // Once the activity is gone, its listener hears no more calls.
    controller.pause().stop().destroy();
    // Cleared so that a pause caused by the second call would show.
    LANRAREX.timeflag = 0;
    shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0101234567");
    assertEquals(0, LANRAREX.timeflag);
  }

  // Rules of play

  @Test
  public void paddleHitsReturnBallAtSpeedvar() {
    startAndPlay();
    LANRAREX.speedvar = 4.5f;
    // The ball comes at the left paddle moving slightly down and 20 px above its centre; it leaves
    // moving right and up, at total speed speedvar, whatever it came in with.
    ball(67, a.getyL - 20, -3, 1);
    frames(1);
    assertTrue(Ball.dx > 0 && Ball.dy < 0);
    assertEquals(4.5, Math.hypot(Ball.dx, Ball.dy), 1e-4);

    int right = vw.getWidth() - 65;
    ball(right - 2, a.getyR + 25, 3, 1);
    frames(1);
    assertTrue(Ball.dx < 0 && Ball.dy > 0);
    assertEquals(4.5, Math.hypot(Ball.dx, Ball.dy), 1e-4);

    // A paddle dragged over the top bar is pinned below it, and hits there.
    touch(vw, MotionEvent.ACTION_DOWN, 20, 10);
    ball(67, 85, -3, 0);
    frames(1);
    assertEquals(80, a.getyL);
    assertEquals(80, a.getyR);
    assertEquals(0, a.count);
    assertTrue(Ball.dx > 0);
  }

  @Test
  public void missSavesOnlyAScoreAboveTheBest() {
    startAndPlay();
    // Losing with 100 when the best is 200 keeps the best and writes no file.
    a.bestScore = 200;
    a.count = 100;
    ball(vw.getWidth() - 67, a.getyR - 100, 3, 0);
    frames(1);
    assertEquals(1, LANRAREX.timeflag);
    assertEquals(200, a.bestScore);
    assertFalse(scoreFile().exists());
  }

  @Test
  public void onlyArmedMiniBallsEndTheGame() {
    startAndPlay();
    ball(300, 200, 3, 0);
    MiniBall mini = new MiniBall();
    mini.Create(306, 200, 6, 0);
    a.arBall.add(mini);
    // With miniflag 0 the mini ball is harmless even where it meets the ball; once armed it ends
    // the game, clears the list and shows the dialog.
    frames(1);
    assertEquals(0, LANRAREX.timeflag);

    ball(300, 200, 3, 0);
    mini.miniflag = 1;
    frames(1);
    assertEquals(1, LANRAREX.timeflag);
    assertTrue(a.arBall.isEmpty());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void atMostThreeMiniBallsAreKept() {
    startAndPlay();
    // A fixed seed makes the spawn positions and colours repeatable. The ball stands still with dx
    // and dy 0, so it hits nothing, and only the counter set to 50 makes each of the five frames
    // spawn.
    a.Rnd.setSeed(7);
    ball(300, 200, 0, 0);
    for (int i = 0; i < 5; i++) {
      a.miniballcount = 50;
      frames(1);
    }
    // Five spawns leave three balls in the list, so older ones are dropped.
    assertEquals(3, a.arBall.size());
    assertEquals(2, a.arBall.get(0).color);
    assertEquals(0, a.arBall.get(2).color);
  }
}
