/*
 * Four final ints set once in the constructor. GameThread reads them on every step and frame and
 * uses height as the bottom edge, both for new platforms and for falling out.
 */
package wcbz.org.agilebuddy.baobao.model;

/**
 * The game area on the surface: it starts at left and top, and its right and bottom edges are the
 * surface's width and height, so the text row above top stays free.
 */
public class ViewPort
{
  public final int left;
  public final int top;
  public final int width;
  public final int height;

  public ViewPort(int left, int top, int width, int height)
  {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }
}
