/*
 * Runs a snow-like particle effect. It keeps a list of Flake objects and moves them each update
 * according to one of four modes. Wind strength, gust timer and direction are static, so every
 * instance shares them. The constructor picks a flake count per mode, loads sprites for modes 1
 * and 3, and scatters flakes around the camera focus. Flake coordinates are stored at ten times
 * camera scale and divided by 10 when compared. update calls respawn when a flake passes its
 * layer's bottom limit, and respawn either moves the flake back up or removes it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SnowEffect extends EffectBase {
  private static Sprite sprite;
  private byte mode = 0;
  private int flakeCount = 0;
  public int secondsElapsed;
  private int startTime;
  /**
   * Wind rests at 5. A gust raises it, and it decays back to 5.
   */
  private static int windStrength = 5;
  private static int gustTimer;
  private static int windDirection = RandomUtil.range(1, -1);
  private Vector flakes = new Vector();

  public final void clear() {
    super.clear();
  }

  public SnowEffect(int mode, int count) {
    this.mode = (byte) mode;
    // Modes 0, 1 and 3 overwrite this value, so the count argument only matters for other modes
    // such as 2.
    this.flakeCount = count * 10;
    if(GameConfig.scale == 1)
      flakeCount = count * 5;
    
    this.startTime = (int) (System.currentTimeMillis() / 1000);
    switch(mode) {
    case 0: 
      // The count scales with screen area. For example, cell 320 and unit 240 give 76800 / 1000 +
      // 50 = 126 flakes.
      this.flakeCount = Screen.cell * Screen.unit / 1000 + 50;
      break;
    case 1: 
      this.flakeCount = 30;
      // The sprite is static, so it is loaded only by the first mode-1 instance.
      if(sprite == null) {
        ResourceLoader.beginLoad(ResourceIds.snowGroup);
        sprite = Sprite.create("cobay", 16 * GameConfig.scale, 10 * GameConfig.scale);
        ResourceLoader.endLoad();
      }
      break;
    case 3: 
      this.flakeCount = Screen.cell * Screen.unit / 1000;
      ResourceLoader.beginLoad(ResourceIds.snowGroup);
      Sprite.create("tuyet", 5 * GameConfig.scale, 5 * GameConfig.scale);
      ResourceLoader.endLoad();
    default: 
      break;
    }
    
    for(int i = 0; i < this.flakeCount; i++) {
      // Flakes start up to two cells above the camera focus, spread horizontally over a band wider
      // than the screen.
      Flake flake = new Flake(0, (Camera.getFocus().y - (Screen.cell << 1) + RandomUtil.next(Screen.cell << 1)) * 10);
      flake.x = (-Screen.unit / 2 + RandomUtil.next(Field.width * Field.height + Screen.unit)) * 10;
      // Modes 2 and 3 use three layers (0 to 2), and the other modes use four.
      if((mode == 3) || (this.mode == 2)) {
        flake.layer = RandomUtil.next(3);
      } else {
        flake.layer = RandomUtil.next(4);
      }
      flake.size = 16 + (RandomUtil.next(3) << 2);
      flake.drift = RandomUtil.range(-1, 1);
      flake.phase = RandomUtil.next(flake.size);
      flake.shape = ((byte) RandomUtil.next(20));
      this.flakes.addElement(flake);
    }
    // Exchange sort by ascending layer. Assigning flake1 = flake2 keeps the current minimum at
    // slot i. For example, layers [2,0,1] become [0,2,1] and then [0,1,2].
    if(mode == 2) {
      for(int i = 0; i < this.flakes.size() - 1; i++) {
        Flake flake1 = (Flake) this.flakes.elementAt(i);
        for(int j = i + 1; j < this.flakes.size(); j++) {
          Flake flake2 = (Flake) this.flakes.elementAt(j);
          if(flake1.layer <= flake2.layer)
            continue;
          this.flakes.setElementAt(flake1, j);
          this.flakes.setElementAt(flake2, i);
          flake1 = flake2;
        }
      }
    }
  }

  public final void update() {
    // Every sixth frame a random draw may start a gust, but only while the wind is at rest. The
    // gust sets a raised strength and a timer, and after the timer runs out the strength drops by
    // 1 every fourth frame.
    int gust = 1;
    if(Screen.frame % 6 == 3)
      gust = RandomUtil.next(15);
    if(gust == 0 && windStrength == 5) {
      windStrength = 5 + RandomUtil.next(20);
      gustTimer = 50 + RandomUtil.next(100);
    }
    if(gustTimer > 0)
      gustTimer--;
    if(gustTimer == 0 && windStrength > 5 && Screen.frame % 4 == 2)
      windStrength--;
    switch(this.mode) {
    case 0: 
      for(int i = 0; i < this.flakeCount; i++) {
        Flake current = (Flake) this.flakes.elementAt(i);
        // Higher layers fall faster: layer 0 moves 24 per update and layer 3 moves 60.
        current.y += (current.layer + 1) * 15 + (3 - current.layer) * 3;
        ++current.age;
        current.x += (current.layer + 1 << 2);
        // Lower layers reach their limit sooner: layer 0 respawns 200 above the focus-plus-cell
        // line and layer 3 respawns 50 above it.
        if(current.y / 10 > Camera.getFocus().y + Screen.cell - (4 - current.layer) * 50)
          respawn(current);
        // parallax offset depending on the flake's layer
        int parallax = (Camera.getFocus().x * ((2 - current.layer) * 20)) / 120;
        // Wraps flakes by Screen.unit + 20 once they leave the screen by 10. Layer 2 has no
        // parallax, while layer 0 is offset by a third of focus x, so focus x 600 gives 200.
        if(current.x / 10 + parallax < Camera.getFocus().x - 10)
          current.x += (Screen.unit + 20) * 10;
        if(current.x / 10 + parallax > Camera.getFocus().x + Screen.unit + 10)
          current.x -= (Screen.unit + 20) * 10;
      }
      return;
    case 1: 
      for(int i = 0; i < this.flakeCount; i++) {
        Flake current = (Flake) this.flakes.elementAt(i);
        current.y += 10;
        current.x += current.drift * 10 + windStrength * windDirection;
        // The phase cycles from 0 to size - 1, and size is 16, 20 or 24.
        current.phase++;
        if(current.phase >= current.size)
          current.phase = 0;
        if(current.y / 10 > Field.cellSize * Field.height - (4 - current.layer) * 20)
          respawn(current);
      }
      return;
    case 2: 
      // For each second the counter lags behind real time, up to five flakes are dropped from the
      // front of the list. Once the list is empty, the effect clears itself.
      if(System.currentTimeMillis() / 1000 - this.startTime > this.secondsElapsed) {
        this.secondsElapsed++;
        for(int i = 0; i < 5; i++) {
          this.flakes.removeElementAt(0);
          this.flakeCount = this.flakes.size();
          if(this.flakeCount == 0) {
            super.clear();
            return;
          }
        }
      }
      for(int i = 0; i < this.flakeCount; i++) {
        Flake current = (Flake) this.flakes.elementAt(i);
        current.y += (current.layer + 2) * 5;
        current.x += (current.layer + 1 << 1) + windStrength * windDirection;
        if(current.y / 10 > Field.cellSize * Field.height - (4 - current.layer) * 20)
          respawn(current);
      }
      return;
    case 3: 
      for(int i = 0; i < this.flakeCount; i++) {
        Flake current = (Flake) this.flakes.elementAt(i);
        current.y += (current.layer + 4) * 3;
        current.x += (current.layer + 1 << 1) + windStrength * windDirection;
        if(current.y / 10 > Field.cellSize * Field.height - (4 - current.layer) * 20)
          respawn(current);
      }
      break;
    }
  }

  private void respawn(Flake flake) {
    // In one-shot mode, flakes are removed instead of recycled, and flakeCount follows the list so
    // update's loop bound shrinks.
    if(super.oneShot) {
      this.flakes.removeElement(flake);
      this.flakeCount = this.flakes.size();
      if(this.flakes.size() == 0) {
        super.clear();
        return;
      }
    } else {
      // Recycled flakes reappear near the top of the view.
      flake.y = (Camera.getFocus().y - Screen.offset + RandomUtil.next(Screen.cell << 1)) * 10;
      flake.x = (-Screen.unit / 2 + RandomUtil.next(Field.width * Field.height + Screen.unit)) * 10;
    }
  }

  public final void paint(Graphics graphics) {
    Screen.prepare(graphics);
    // Shifts the origin by the negative focus so that field coordinates map to screen positions.
    graphics.translate(-Camera.getFocus().x, -Camera.getFocus().y);
  }
}
