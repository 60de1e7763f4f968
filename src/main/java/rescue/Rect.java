/*
 * A position and size; set copies all four fields from another.
 */
package rescue;

class Rect {
    int x;
    int y;
    int width;
    int height;

    void set(Rect r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }
}
