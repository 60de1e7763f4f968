package util;

import javax.microedition.lcdui.Image;

/** Pixel access for images. */
public class PixelUtil {

    /** The ARGB pixels of the whole image, row by row. */
    public static int[] getPixels(Image img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }
}
