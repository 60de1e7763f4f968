package rescue;

import javax.microedition.lcdui.Image;

/**
 * A sprite sheet: an image cut into frames of frameWidth x frameHeight, numbered row by row, and
 * the frames each (state, mode) animation uses. A sheet without animations plays all its frames.
 */
class Actor {
    int id = -1;
    Image image;
    int frameWidth;
    int frameHeight;
    /** Four values an animation: state, mode, first frame, frame count. */
    int[] anims = new int[0];

    int frameTotal() {
        if (image == null) {
            return 0;
        }
        return (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
    }

    /** First frame of the (state, mode) animation, or of the state's mode 0, else of frame 0. */
    int pick(int state, int mode, int[] n) {
        int found = -1;
        for (int i = 0; i < anims.length; i += 4) {
            if (anims[i] == state && (anims[i + 1] == mode || (found < 0 && anims[i + 1] == 0))) {
                found = i;
                if (anims[i + 1] == mode) {
                    break;
                }
            }
        }
        if (found < 0) {
            n[0] = Math.max(1, frameTotal());
            return 0;
        }
        n[0] = anims[found + 3];
        return anims[found + 2];
    }
}
