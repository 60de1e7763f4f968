/*
 * One shared instance draws and measures strings in the medium plain system font, so measured
 * widths match the drawn text.
 */
package text;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws and measures text in the game's one font. */
public class TextDrawer {
    private static TextDrawer instance;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static TextDrawer getInstance() {
        if (instance == null) {
            instance = new TextDrawer();
        }
        return instance;
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // Set on every call because the Graphics may still hold another font from earlier drawing.
        g.setFont(font);
        g.drawString(s, x, y, anchor);
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }
}
