import java.util.ArrayList;

import processing.core.PApplet;

public class rain_circle_simulator extends PApplet {

  /**
   * Pixels per centimetre. All mat dimensions are given in centimetres and scaled by this.
   */
  float cm = 4; //scaling factor
  float myHeight = 150 * cm;
  float myWidth = 150 * cm;
  float poolDiameter = 148 * cm;
  int fps = 20;
  /**
   * Pixels per frame, chosen so a ring's radius reaches the pool diameter after 7.32 seconds. With
   * cm = 4 and fps = 20, 592 / 146.4 gives about 4.04 pixels per frame.
   */
  float speed = poolDiameter / (7.32f * fps);
  int maxTime = 0; // should be set only by addDrop / addLegend
  
  //   rain ring dimensions
  float dropDistance = 18.75f * cm;

  // drawing related parameters
  int strokeColor = 50;
  int strokeWeight = 3;

  // coordinates of the standard drop positions. This array is indexed 
  // by the index of a ring {RING_MIDDLE,...,RING_OUTER} and the drop position
  // within that ring.  dropPositions[RING_MIDDLE][0] is, of course,
  // the center of the mat.
  float[][][] dropPositions = {                           
    {{0, 0}},  // center of the mat
    
    // inner hexagon, comprised of 6 drops at a distance of dropDistance
    // from the center of the mat.
    {{-0.5f * dropDistance, -0.5f * sqrt(3) * dropDistance}, // top-left
      {0.5f * dropDistance, -0.5f * sqrt(3) * dropDistance}, // top-right
      {1.0f * dropDistance, 0}, // right
      {0.5f * dropDistance, 0.5f * sqrt(3) * dropDistance},  // bottom-right
      {-0.5f * dropDistance, 0.5f * sqrt(3) * dropDistance}, // bottom-left
      {-1.0f * dropDistance, 0},}, // left 
      
      
              // outer dodecagon with  12 vertices
    {
      {-1.0f * dropDistance, -sqrt(3) * dropDistance},    // top-left-top
      {0, -sqrt(3) * dropDistance},                       // top-middle
      {1.0f * dropDistance, -sqrt(3) * dropDistance},     // top-right-top
      {1.5f * dropDistance, -0.5f * sqrt(3) * dropDistance}, // right-top
      {2.0f * dropDistance, 0},                           // right
      {1.5f * dropDistance, 0.5f * sqrt(3) * dropDistance},  // right-bottom
      {1.0f * dropDistance, sqrt(3) * dropDistance},      // bottom-right-bottom
      {0, sqrt(3) * dropDistance}, 
      {-1.0f * dropDistance, sqrt(3) * dropDistance},     // bottom-left-bottom
      {-1.5f * dropDistance, 0.5f * sqrt(3) * dropDistance}, // left-bottom
      {-2.0f * dropDistance, 0},                          // left
      {-1.5f * dropDistance, -0.5f * sqrt(3) * dropDistance}, // left-top
     }}; 

  // we need a representation of the 3 rings of pool sensors. 
  public class Ring {
    int index;
    int dropCount;
    
    private Ring(int index, int dropCount) {
      this.index = index;
      this.dropCount = dropCount;
    }
    
    public int getIndex() {
      return index;
    }
    
    public int getDropCount() {
      return dropCount;
    }
  }
  
  // we identify rings by inside-out indexing.
  Ring RING_MIDDLE = new Ring(0, 1);
  Ring RING_INNER = new Ring(1, 6);
  Ring RING_OUTER = new Ring(2, 12);
  
  // this Drop holds the index of one of the pool drops defined above.
  // in addition, we have the simulation time at which this drop will
  // have (or had) an impact on the pool.
  class Drop {
    Ring ring;
    int position;
    int impactFrame;
    
    Drop(Ring ring, int position, int impactFrame) {
      this.ring = ring;
      // Wraps the position into the ring, so the Spiral's position 6 on the inner ring becomes 0.
      // A negative position keeps its sign under Java's %, so positions must be non-negative.
      this.position = position % ring.getDropCount();
      this.impactFrame = impactFrame;
    }

    public void draw(int currentFrame) {
      int duration = currentFrame - impactFrame;
      // Nothing is drawn before impact. Afterwards the ring keeps growing until the frame count
      // wraps.
      if (duration < 0) return;
      float ringRadius = speed * duration;
      // Drop coordinates are relative to the mat centre and depend on the translate in draw. With
      // ellipseMode(RADIUS) the ring radius grows by speed each frame.
      ellipse(dropPositions[ring.getIndex()][position][0], dropPositions[ring.getIndex()][position][1], ringRadius, ringRadius);
    }
    
   }
   
   // constants defining many different ways to drop the drops
  static int PATTERN_SINGLE_DROP =  1;
  static int PATTERN_TREE_OF_LIFE =  2;
  static int PATTERN_FLOWER_OF_LIFE = 3;
  static int PATTERN_FIRE_TRIANGLE = 4;
  static int PATTERN_WATER_TRIANGLE = 5;
  static int PATTERN_HEXAGON = 6;
  static int PATTERN_LARGE_HEXAGON = 7;
  static int PATTERN_SWASTIKA = 8;
  static int PATTERN_SPINDLE = 9;
  static int PATTERN_BAR = 10;
  static int PATTERN_SCEPTER = 11;
  static int PATTERN_SPIRAL = 12;
  static int PATTERN_OFF_CENTER_DROP = 13;
  static int PATTERN_SEMI_SWASTIKA = 14;
  static int PATTERN_RECTANGLE = 15;
  
  // this class Legend exists to show to the observers what kind of pattern
  // is currently displayed by this mat dropper.
  public class Legend {
    String text;
    int startFrame;
    int endFrame;
    
    Legend(String text, int startFrame, int endFrame) {
      this.text = text;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
    }
    
    public void draw(int currentFrame) {
      // Inclusive at both ends, so a legend from addPattern shows for 101 frames.
      if (startFrame <= currentFrame && currentFrame <= endFrame) {
        text(text, 0, 0);
      }
    }
  }
  
  ArrayList<Drop> drops = new ArrayList<Drop>();  // holds the drops to display
  ArrayList<Legend> legends = new ArrayList<Legend>();
  
  // for a drop impacting at 'impactFrame', this function calculates the frame
  // until which it has to appear on the mat, plus a hold time of 5 seconds.
  public int lastsUntil(int impactFrame) {
    // poolDiameter / speed reduces to 7.32 * fps, truncated to 146 frames. With the 100-frame
    // hold, a drop at frame 0 lasts until frame 246.
    int lastsUntil = impactFrame + (int) (poolDiameter / speed);
    return lastsUntil + 5*fps;
  }
  
  // add a given drop into our drop collection. The drop is defined by its
  // concentric ring 'ring', its position in that ring 'position' and the
  // frame 'impactFrame' at which it hits the pool.
  public void addDrop(Ring ring, int position, int impactFrame) {
    drops.add(new Drop(ring, position, impactFrame));
    maxTime = max(maxTime, lastsUntil(impactFrame));
  }
  
  // adds the drops of a given pattern starting at the given frame
  public void addPattern(int pattern, int startFrame, boolean displayLegend) {
    // An unknown pattern adds no drops but still gets a legend with this text when displayLegend
    // is true.
    String legend = "undefined_legend";
    if (pattern == PATTERN_SINGLE_DROP) {
      legend = "Single drop";
      addDrop(RING_MIDDLE, 0, startFrame);
    } else if (pattern == PATTERN_TREE_OF_LIFE) {
      legend = "Tree of Life";
      // TODO: to make the function "scaleable", we should better defined the
      //       center, up and bottom positions of the outer ring.
      addDrop(RING_OUTER, 0, startFrame);
      addDrop(RING_OUTER, 1, startFrame);
      addDrop(RING_OUTER, 11, startFrame);
      addDrop (RING_INNER, 1, startFrame);
      addDrop (RING_INNER, 5, startFrame);
      addDrop (RING_MIDDLE, 0, startFrame);

      addDrop (RING_INNER, 2, startFrame);
      addDrop (RING_INNER, 4, startFrame);
      addDrop (RING_INNER, 3, startFrame);

      addDrop(RING_OUTER, 6, startFrame);  // bottom drop
    } else if (pattern == PATTERN_FLOWER_OF_LIFE) {
      legend = "Flower of Life";
      addDrop(RING_MIDDLE, 0, startFrame);
      addDrop(RING_INNER, 0, startFrame);
      addDrop(RING_INNER, 1, startFrame);
      addDrop(RING_INNER, 2, startFrame);
      addDrop(RING_INNER, 3, startFrame);
      addDrop(RING_INNER, 4, startFrame);
      addDrop(RING_INNER, 5, startFrame);
      addDrop(RING_OUTER, 0, startFrame);
      addDrop(RING_OUTER, 1, startFrame);
      addDrop(RING_OUTER, 2, startFrame);
      addDrop(RING_OUTER, 3, startFrame);
      addDrop(RING_OUTER, 4, startFrame);
      addDrop(RING_OUTER, 5, startFrame);
      addDrop(RING_OUTER, 6, startFrame);
      addDrop(RING_OUTER, 7, startFrame);
      addDrop(RING_OUTER, 8, startFrame);
      addDrop(RING_OUTER, 9, startFrame);
      addDrop(RING_OUTER, 10, startFrame);
      addDrop(RING_OUTER, 11, startFrame);
    } else if (pattern == PATTERN_FIRE_TRIANGLE) {
      legend = "Fire triangle";
      addDrop(RING_INNER, 0, startFrame);
      addDrop(RING_INNER, 2, startFrame);
      addDrop(RING_INNER, 4, startFrame);
    } else if (pattern == PATTERN_WATER_TRIANGLE) {
      legend = "Water triangle";
      addDrop(RING_INNER, 1, startFrame);
      addDrop(RING_INNER, 3, startFrame);
      addDrop(RING_INNER, 5, startFrame);
    } else if (pattern == PATTERN_HEXAGON) {
      legend = "Hexagon";
      // create the hexagon by combining two inner triangles,
      // the Fire and Water triangle.
      addPattern(PATTERN_FIRE_TRIANGLE, startFrame, false);
      addPattern(PATTERN_WATER_TRIANGLE, startFrame, false);
    } else if (pattern == PATTERN_LARGE_HEXAGON) {
      legend = "Large hexagon";
      addDrop(RING_OUTER, 0, startFrame);
      addDrop(RING_OUTER, 1, startFrame);
      addDrop(RING_OUTER, 2, startFrame);
      addDrop(RING_OUTER, 3, startFrame);
      addDrop(RING_OUTER, 4, startFrame);
      addDrop(RING_OUTER, 5, startFrame);
      addDrop(RING_OUTER, 6, startFrame);
      addDrop(RING_OUTER, 7, startFrame);
      addDrop(RING_OUTER, 8, startFrame);
      addDrop(RING_OUTER, 9, startFrame);
      addDrop(RING_OUTER, 10, startFrame);
      addDrop(RING_OUTER, 11, startFrame);
    } else if (pattern == PATTERN_SWASTIKA) {
      legend = "Swastika";
      addDrop(RING_MIDDLE, 0, startFrame);
      addDrop(RING_INNER, 0, startFrame);
      addDrop(RING_INNER, 2, startFrame);
      addDrop(RING_INNER, 4, startFrame);
      addDrop(RING_OUTER, 1, startFrame);
      addDrop(RING_OUTER, 5, startFrame);
      addDrop(RING_OUTER, 9, startFrame);
    } else if (pattern == PATTERN_SPINDLE) {
      legend = "Spindle";
      addDrop(RING_MIDDLE, 0, startFrame);
      // The two side drops land 8 frames after the centre drop.
      addDrop(RING_INNER, 0, startFrame + 8);
      addDrop(RING_INNER, 3, startFrame + 8);
    } else if (pattern == PATTERN_BAR) {
      legend = "Bar";
      addDrop(RING_MIDDLE, 0, startFrame);
      addDrop(RING_INNER, 1, startFrame);
      addDrop(RING_INNER, 4, startFrame);
      addDrop(RING_OUTER, 2, startFrame);
      addDrop(RING_OUTER, 8, startFrame);
      
    } else if (pattern == PATTERN_SCEPTER) {
      legend = "Scepter";
      // The inner drop at position 0 lands first; the others follow 5 frames later.
      addDrop(RING_OUTER, 1, startFrame + 5);
      addDrop(RING_OUTER, 11, startFrame + 5);
      addDrop(RING_INNER, 0, startFrame);
      addDrop(RING_MIDDLE, 0, startFrame + 5);
      addDrop(RING_INNER, 3, startFrame + 5);
    } else if (pattern == PATTERN_SPIRAL) {
      legend = "Spiral";
      addDrop(RING_INNER, 6, startFrame);
      // (6+k)%6 equals k here. Each drop lands 3 frames after the previous one.
      addDrop(RING_INNER, (6+1)%6, startFrame+3);
      addDrop(RING_INNER, (6+2)%6, startFrame+6);
      addDrop(RING_INNER, (6+3)%6, startFrame+9);
      addDrop(RING_INNER, (6+4)%6, startFrame+12);     
      addDrop(RING_INNER, (6+5)%6, startFrame+15);
    } else if (pattern == PATTERN_OFF_CENTER_DROP) {  
      legend = "Off-center drop";
      addDrop(RING_OUTER, 2, startFrame);
    } else if (pattern == PATTERN_RECTANGLE) {
      legend = "Rectangle";  
      addDrop (RING_INNER, 1, startFrame);
      addDrop (RING_INNER, 2, startFrame);
      addDrop (RING_INNER, 4, startFrame);
      addDrop (RING_INNER, 5, startFrame);
    } else if (pattern == PATTERN_SEMI_SWASTIKA) {  
      legend = "Semi-swastika";  
      addDrop (RING_OUTER, 8, startFrame);
      addDrop (RING_INNER, 3, startFrame);
      addDrop (RING_MIDDLE, 0, startFrame); 
      addDrop (RING_INNER, 0, startFrame);
      addDrop (RING_OUTER, 2, startFrame);
    }
    if (displayLegend)
      addLegend(legend, startFrame, startFrame+100);
  }
  
  public void addLegend(String text, int startFrame, int endFrame) {
    legends.add(new Legend(text, startFrame, endFrame));
    // Keeps the loop running 100 more frames after the legend disappears, the same hold as in
    // lastsUntil.
    int lastsUntil = endFrame + 5*fps;
    maxTime = max(maxTime, lastsUntil);
  }
  
  public void setup() {
    // Runs first so that maxTime is set before draw takes the modulo by it.
    setDropPattern();
    
    frameRate(fps);
    noFill();
    stroke(strokeColor);
    strokeWeight(strokeWeight);
    ellipseMode(RADIUS);
    
    textSize(16);
    textAlign(LEFT, TOP);
  }
  
  public void draw() {
    translate(myWidth / 2.0f, myHeight / 2.0f);
    
    background(strokeColor);
    // The pool disk is filled black, and noFill afterwards keeps the drop rings as outlines.
    fill(0);
    ellipse(0, 0, poolDiameter / 2.0f, poolDiameter / 2.0f);
    noFill();
    
    // Rotating after the translate turns the drop layout by 30 degrees about the mat centre. Only
    // the drops are drawn rotated.
    rotate(PI/6);  // 30 deg 
    for (Drop drop : drops) {
      // frameCount % maxTime replays the whole sequence. maxTime must be positive by now, since a
      // zero would throw ArithmeticException. With the sequence in setDropPattern, the last
      // semi-swastika drop ends at 2600 + 246 = 2846, so the show repeats every 2846 frames.
      drop.draw(frameCount % maxTime);
    }
    // Undo the rotation before the legends so the text stays level. Then move the origin to 10
    // pixels inside the top-left corner, where the legend text is anchored.
    rotate(-PI/6);
    translate(- myWidth / 2.0f + 10, - myHeight / 2.0f + 10);
    fill(208);
    for (Legend legend : legends) {
      legend.draw(frameCount % maxTime);
    }
  }
    
  // hardcodes the dropping order.
  public void setDropPattern() {
    // a predefined sequence of drops on the screen. The drops
    // will all appear in the order (and time) they were inserted.
    int frame = 0;
    // Each pattern starts 200 frames (10 seconds at 20 fps) after the previous one. Its drops last
    // 246 frames, so consecutive patterns overlap.
    int patternLength = 200;
    addPattern (PATTERN_SINGLE_DROP, frame, true);
    frame += patternLength;
    addPattern (PATTERN_TREE_OF_LIFE, frame, true);
    frame += patternLength;
    addPattern (PATTERN_FLOWER_OF_LIFE, frame, true);
    frame += patternLength;
    addPattern (PATTERN_FIRE_TRIANGLE, frame, true);
    frame += patternLength;
    addPattern (PATTERN_WATER_TRIANGLE, frame, true);
    frame += patternLength;
    addPattern (PATTERN_HEXAGON, frame, true);
    frame += patternLength;
    addPattern (PATTERN_LARGE_HEXAGON, frame, true);
    frame += patternLength;
    addPattern (PATTERN_SWASTIKA, frame, true);
    frame += patternLength;
    addPattern (PATTERN_SPINDLE, frame, true);
    frame += patternLength;
    addPattern (PATTERN_BAR, frame, true);
    frame += patternLength;
    addPattern (PATTERN_SCEPTER, frame, true);
    frame += patternLength;
    addPattern (PATTERN_SPIRAL, frame, true);
    frame += patternLength;
    addPattern (PATTERN_OFF_CENTER_DROP, frame, true);
    frame += patternLength;
    addPattern (PATTERN_SEMI_SWASTIKA, frame, true);

  }

  public void settings() {
    // 600 matches myWidth and myHeight only while cm is 4; the window size does not follow cm.
    size(600, 600);
  }

  static public void main(String[] passedArgs) {
    // PApplet.main takes the sketch class name first, and any passed arguments follow it.
    String[] appletArgs = new String[] { "rain_circle_simulator" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
