package rescue;

/** The player's body: x, y are the feet in 1/1024 px (toTile gives pixels). */
class Camera {
    int x;
    int y;
    byte dir = 1;
    int lastY;
    int jumpVelocity;
    int jumpState;
    int frozen;
}
