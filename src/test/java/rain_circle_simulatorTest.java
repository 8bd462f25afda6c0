/*
 * Tests a Processing sketch that plays rings of rain-drop patterns. It builds patterns, drops and
 * legends directly and checks the lists and loop length they leave. It then renders chosen frames
 * off-screen and reads pixel greys. Data must be added before render, because draw reads the drops
 * and legends.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import processing.awt.PGraphicsJava2D;

public class rain_circle_simulatorTest {

  /**
   * JUnit makes a new test instance per method, so each test starts from a fresh sketch.
   */
  rain_circle_simulator sketch = new rain_circle_simulator();

  // draw() needs no window: it renders into an off-screen renderer with the settings setup() makes.
  int[] render(int frame) {
    // The renderer is built once and reused, so later calls only start a new frame.
    if (!(sketch.g instanceof PGraphicsJava2D)) {
      PGraphicsJava2D pg = new PGraphicsJava2D();
      pg.setParent(sketch);
      pg.setPrimary(false);
      pg.setSize(600, 600);
      sketch.g = pg;
    }
    sketch.g.beginDraw();
    sketch.g.noFill();
    sketch.g.stroke(sketch.strokeColor);
    sketch.g.strokeWeight(sketch.strokeWeight);
    sketch.g.ellipseMode(rain_circle_simulator.RADIUS);
    sketch.g.textAlign(rain_circle_simulator.LEFT, rain_circle_simulator.TOP);
    // Setting frameCount by hand makes draw show the state at that frame without running a loop.
    sketch.frameCount = frame;
    sketch.draw();
    sketch.g.endDraw();
    sketch.g.loadPixels();
    // The clone keeps this frame intact when the next render overwrites the buffer.
    return sketch.g.pixels.clone();
  }

  static int grey(int[] pixels, int x, int y) {
    // Row-major index in the 600-pixel-wide image, so (2, 2) is index 1202. The low byte is blue,
    // which equals the grey level for grey colours.
    return pixels[y * 600 + x] & 0xff;
  }

  // the legend is the only light colour in the top-left corner
  static boolean legendShown(int[] pixels) {
    // Only x 10 to 99 and y 10 to 29 are scanned.
    for (int y = 10; y < 30; y++)
      for (int x = 10; x < 100; x++)
        if (grey(pixels, x, y) > 100) return true;
    return false;
  }

  @Test
  void showPlaysThePatternsInOrderAndLoops() {
    sketch.setDropPattern();
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < sketch.legends.size(); i++) {
      // Each pattern starts 200 frames after the one before, so the fourteenth starts at frame
      // 2600.
      assertEquals(200 * i, sketch.legends.get(i).startFrame);
      names.add(sketch.legends.get(i).text);
    }
    assertEquals(List.of("Single drop", "Tree of Life", "Flower of Life", "Fire triangle",
      "Water triangle", "Hexagon", "Large hexagon", "Swastika", "Spindle", "Bar", "Scepter",
      "Spiral", "Off-center drop", "Semi-swastika"), names);
    assertEquals(2846, sketch.maxTime);

    int[] frame30 = render(30);
    // The ring radius grows linearly: speed times frames since impact.
    int radius = Math.round(sketch.speed * 30);
    // A tolerance of 10 absorbs antialiasing on the ring edge.
    assertEquals(sketch.strokeColor, grey(frame30, 300 + radius, 300), 10);
    assertEquals(sketch.strokeColor, grey(frame30, 300, 300 - radius), 10);
    // Halfway between the centre and the ring, the background must still be black.
    assertEquals(0, grey(frame30, 300 + radius / 2, 300));
    assertEquals(sketch.strokeColor, grey(frame30, 2, 2));
    assertTrue(legendShown(frame30));
    // Frame maxTime plus 30 renders the same as frame 30, which proves playback loops with period
    // maxTime.
    assertArrayEquals(frame30, render(2846 + 30));
  }

  @Test
  void patternsAddTheirDropsAndLegend() {
    sketch.addPattern(rain_circle_simulator.PATTERN_HEXAGON, 40, true);
    List<Integer> positions = new ArrayList<Integer>();
    for (rain_circle_simulator.Drop drop : sketch.drops) {
      assertSame(sketch.RING_INNER, drop.ring);
      assertEquals(40, drop.impactFrame);
      positions.add(drop.position);
    }
    // The hexagon drops the even positions first, then the odd ones.
    assertEquals(List.of(0, 2, 4, 1, 3, 5), positions);
    assertEquals(1, sketch.legends.size());
    assertEquals("Hexagon", sketch.legends.get(0).text);

    sketch.drops.clear();
    sketch.addPattern(rain_circle_simulator.PATTERN_SPINDLE, 40, true);
    assertEquals(40, sketch.drops.get(0).impactFrame);
    // The spindle's second and third drops land 8 frames after the first.
    assertEquals(48, sketch.drops.get(1).impactFrame);
    assertEquals(48, sketch.drops.get(2).impactFrame);
  }

  @Test
  void legendIsLeftOutOrUndefined() {
    sketch.addPattern(rain_circle_simulator.PATTERN_SINGLE_DROP, 0, false);
    assertEquals(1, sketch.drops.size());
    assertTrue(sketch.legends.isEmpty());

    // Unknown code 99 adds no drop but still adds a legend with placeholder text.
    sketch.addPattern(99, 0, true);
    assertEquals(1, sketch.drops.size());
    assertEquals("undefined_legend", sketch.legends.get(0).text);
  }

  @Test
  void dropLastsUntilImpactPlusCrossingAndHold() {
    // Impact 10, plus 146 crossing frames, plus a hold of 100, gives 256.
    assertEquals(10 + 146 + 100, sketch.lastsUntil(10));
    sketch.addDrop(sketch.RING_MIDDLE, 0, 10);
    assertEquals(256, sketch.maxTime);
    // An earlier-ending drop leaves maxTime unchanged, since it only grows.
    sketch.addDrop(sketch.RING_MIDDLE, 0, 0);
    assertEquals(256, sketch.maxTime);
  }

  @Test
  void positionWrapsByItsRingsDropCount() {
    // Inner position 6 wraps to 0. Outer positions 12 and 13 wrap to 0 and 1.
    sketch.addDrop(sketch.RING_INNER, 6, 0);
    sketch.addDrop(sketch.RING_OUTER, 12, 0);
    sketch.addDrop(sketch.RING_OUTER, 13, 0);
    assertEquals(0, sketch.drops.get(0).position);
    assertEquals(0, sketch.drops.get(1).position);
    assertEquals(1, sketch.drops.get(2).position);
    assertDoesNotThrow(() -> render(20));
  }

  @Test
  void legendShowsFromStartToEndFrameAndHoldsTheLoop() {
    sketch.addLegend("Test", 10, 20);
    // End frame 20 plus the 100-frame hold gives 120.
    assertEquals(120, sketch.maxTime);
    // Frames 9 and 21 sit just outside the inclusive range 10 to 20.
    assertFalse(legendShown(render(9)));
    assertTrue(legendShown(render(10)));
    assertTrue(legendShown(render(20)));
    assertFalse(legendShown(render(21)));
  }
}
