package rescue;

/** A map object (door, block); its size comes from Effects.objWidths/objHeights by type. */
class GameObject {
    int type;
    int x;
    int y;
    int active;
    int visible;
}
