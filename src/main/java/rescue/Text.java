package rescue;

/** An enemy shot or a one-shot effect; x, y in pixels. */
class Text {
    int state;
    int prevState;
    int kind;
    int x;
    int y;
    int speed;
    byte dir;
    int life;
    int armed;
    int counter;
    int vy;
    int angle;
    int frameOffset;
    int tick;
    int frameCount;
    int animBase;
    int frameIndex;
    int frame;
}
