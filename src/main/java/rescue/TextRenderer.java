/*
 * Static text helpers built on TextDrawer. drawText draws one segment of a string, up to a '|'
 * separator, inside the clip rectangle that setClip stores and clearClip removes. substringWidth
 * measures a prefix of a string.
 */
package rescue;

import text.TextDrawer;
import javax.microedition.lcdui.Graphics;

class TextRenderer extends GameState2 {

    protected static void resetTextState() {
    }

    //得到字符串的宽度
    int substringWidth(String text, int count) {
        // A count of zero or less, or one past the end, measures the whole string.
        if (count <= 0 || count > text.length()) {
            count = text.length();
        }
        String cutStr = text.substring(0, count);
        return TextDrawer.getInstance().stringWidth(cutStr);
    }

    /**
     * 文本绘制，只绘制到第一个|之前的文本，返回已处理的字符数（遇到|时包含|）
     */
    protected static int drawText(String text, int index, int off, int x, int y, int color, int align) {
        // Example: for "AB|CD" at index 0 with off 0, off becomes 5, "AB" is drawn and 3 is
        // returned, so the next call starts at index 3, draws "CD" and returns 2.
        if (off <= 0 || index + off > text.length()) {
            off = text.length() - index;
        }
        String cutStr = text.substring(index, index + off);
        int length = 0;
        int anchor = 0;
        // Align 0 anchors left, 1 centers, and any other value anchors right, all at the top.
        if (align == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        } else if (align == 1) {
            anchor = Graphics.TOP | Graphics.HCENTER;
        } else {
            anchor = Graphics.TOP | Graphics.RIGHT;
        }
        length = cutStr.indexOf("|");
        if (length == -1) {
            length = cutStr.length();
        }
        String drawStr = cutStr.substring(0, length);
        if (length != (cutStr.length())) {
            length++;
        }
        Rect r = new Rect();
        // Without a clip from setClip, the whole screen is used. r is a separate Rect, so textClip
        // itself is not changed.
        if (textClip == null) {
            Game.setRect(r, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        } else {
            r.set(textClip);
        }
        game.clipRect(r.x, r.y, r.width, r.height);
        game.setTextStyle(color);
        game.drawString(drawStr, x, y, anchor);
        game.resetClip();
        return length;
    }

    protected static void setClip(int x, int y, int width, int height) {
        textClip = new Rect();
        Game.setRect(textClip, x, y, width, height);
    }

    protected static void clearClip() {
        textClip = null;
    }

}
