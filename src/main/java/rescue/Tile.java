package rescue;

/** A pooled slot that initPools fills; the game keeps no state in it yet. */
class Tile {
}
