/*
 * Holds one enemy's state as plain fields that other code reads and changes; it has no methods.
 * type and dropItem start at -1 and every other field at zero, false or the zero byte.
 */
package rescue;

/** An enemy; posX, posY are the centre of its feet in pixels. */
class Sprite {
    int type = -1;
    int state;
    int prevState;
    boolean activated;
    int homeX;
    int homeY;
    int posX;
    int posY;
    int mode;
    int timer;
    int vy;
    int maxVy;
    byte dir;
    int facing;
    int angle;
    int health;
    int walking;
    int speed;
    int halfWidth;
    int height;
    int range;
    int leash;
    int stayOnLedge;
    int damage;
    int dropItem = -1;
    int swing;
    int frameTick;
    int frameCount;
    int baseFrame;
    int frameIndex;
    int frame;
    int hitEffect;
    int effectFrame;
    int effectFrameCount;
    int effectBase;
    int effectX;
    int effectY;
    int behavior;
    int savedState;
    int savedTimer;
    int savedMode;
    int invulnTimer;
    int hitCount;
}
