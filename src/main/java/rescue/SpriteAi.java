/*
 * Runs the per-tick behavior, animation and drawing for the 64 sprite slots and the 32 shot slots.
 * updateEnemies handles sprite types 0..21 and all moving shots, and updateBosses handles types 22
 * and up. updateSpriteFrames and updateBossFrames choose frames, and drawSprites renders both
 * arrays offset by the camera. Each sprite is driven by a state number (0 off, 3 waiting, 4
 * moving, 5 jumping, 8 attacking, 9 second attack, 24 hit, 1 dying) and a timer that drops by one
 * per update and is tested for exact values. Movement goes through the shared tile helpers
 * moveBox, isOpen, noFooting, checkAreaBlocked and tileAt on 20-pixel tiles, and through offsetX,
 * offsetY and angleTo for headings in whole degrees. The frame updaters notice a state change when
 * prevState differs from state, so code sets prevState to -1 to force an animation reload.
 */
package rescue;

/**
 * All members are static and act on the shared sprites, shots, objects and tile data, so every
 * method sees the same slots.
 */
class SpriteAi extends GameState2
{
	
	/**
	 * The costume each boss drops, indexed by type - 22 in the dying code, so types 22..31.
	 */
	private static int bossCostumes[] = new int[] {1, 0, 3, 2, 6, 4, 5, 7, 8, 8};
	/**
	 * Whole-degree lookup for 0..90 with values from 0 to 1000. offsetX and offsetY multiply by an
	 * entry, add 500 and divide by 1000, so entries act as thousandths and the result is rounded;
	 * offsetX reads index 90 - angle and offsetY reads the angle itself.
	 */
	private static int sineTable[] = new int[] {0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000};
	/**
	 * Increasing thresholds read only by angleIndex, which compares them with the slope
	 * 1000*|dy|/|dx| from angleTo. A slope of 1000 (dx equal to dy) falls between entries 45 and
	 * 46.
	 */
	private static int angleTable[] = new int[] {0, 17, 35, 52, 70, 87, 105, 123, 141, 158, 176, 194, 213, 231, 249, 268, 287, 306, 325, 344, 364, 384, 404, 424, 445, 466, 488, 510, 532, 554, 577, 601, 625, 649, 675, 700, 727, 754, 781, 810, 839, 869, 900, 933, 966, 1000, 1036, 1072, 1111, 1150, 1192, 1235, 1280, 1327, 1376, 1428, 1483, 1540, 1600, 1664, 1732, 1804, 1881, 1963, 2050, 2145, 2246, 2356, 2475, 2605, 2747, 2904, 3078, 3271, 3487, 3732, 4011, 4331, 4705, 5145, 5671, 6314, 7115, 8144, 9514, 11430, 14301, 19081, 28636, 57289, Integer.MAX_VALUE};
		
	
	//--------------------------------------------------------------------------
	// Behavior update for sprites
	//--------------------------------------------------------------------------

    protected static void updateEnemies()
	{
		// Handles each slot of type 0..21 once per tick: activation near its home, the state's
		// movement, body contact with the player, the timer countdown and the timer-driven choice
		// of the next state. The second loop moves each live shot, expires it by life and tests it
		// against the player. Exact-timer tests inside the state code see the value from before
		// this tick's decrement.
		int i, t1, t2, t3;
		
		// Handles slots 0..63 whose type is 0..21; types 22 and up run in updateBosses.
		for (i=0; i<64; i++)
		{
			// A negative type marks an empty slot.
			if (sprites[i].type < 0 || sprites[i].type >= 22) continue;
			// Distance is taken from the spawn point, not the current position. With the player
			// 300 px right and 100 px above home, approxDistance gives 400 - 50 - 25 + 12 = 337,
			// which is not under 320.
			t1 = approxDistance(toTile(playerBody.x), toTile(playerBody.y), sprites[i].homeX, sprites[i].homeY);
			// Only slots in state 0 whose activated flag is false are started, and activated stays
			// true afterwards, so a sprite that later returns to state 0 stays off.
			switch (sprites[i].type)
			{
				case 21:
				{
					if (sprites[i].state == 0)
					{
						// Type 21 is placed at home in state 3 to wait; vy 6 becomes its first
						// downward step once it drops.
						if ((sprites[i].activated == false) && (t1 < 320))
						{
							sprites[i].posX = sprites[i].homeX;
							sprites[i].posY = sprites[i].homeY;
							sprites[i].state = 3;
							sprites[i].prevState = 0;
							sprites[i].activated = true;
							sprites[i].mode = 0;
							sprites[i].timer = 0;
							sprites[i].vy = 6;
						}
					}
					break;
				}
				default:
				{
					if (sprites[i].state == 0)
					{
						// Each sprite starts at home facing the player's side: dir is -1 when the
						// player is left of homeX.
						if ((t1 < 320) && (sprites[i].activated == false))
						{
							sprites[i].posX = sprites[i].homeX;
							sprites[i].posY = sprites[i].homeY;
							if (toTile(playerBody.x) < sprites[i].homeX)
								sprites[i].dir = -1;
							else
								sprites[i].dir = 1;
							sprites[i].facing = 0;
							// For types 12, 13, 17 and 19, facing is 2 with the player to the left
							// and 0 otherwise. Type 14 gets 1 because its movement multiplies vy
							// by facing.
							if ((sprites[i].type == 13) || (sprites[i].type == 19) || (sprites[i].type == 17) || (sprites[i].type == 12))
							{
								if (toTile(playerBody.x) < sprites[i].homeX)
									sprites[i].facing = 2;
								else
									sprites[i].facing = 0;
							} else if (sprites[i].type == 14)
								sprites[i].facing = 1;
							else if ((sprites[i].type == 15) || (sprites[i].type == 19))
							{
								// Type 15 starts on a downward diagonal, since angles are
								// facing*45: facing 5 (225 degrees) toward a player on the left, 7
								// (315) otherwise.
								if (toTile(playerBody.x) < sprites[i].homeX)
                                    sprites[i].facing = 5;
								else
                                    sprites[i].facing = 7;
							}
							// Type 16 waits in state 3, heading 0 degrees (right) or 180 (left);
							// every other type goes straight to state 4.
							if (sprites[i].type == 16)
							{
                                sprites[i].state = 3;
                                if (sprites[i].dir == 1)
                                    sprites[i].angle = 0;
                                else
                                    sprites[i].angle = 180;
							} else
								sprites[i].state = 4;
							sprites[i].prevState = 0;
							// Mode 1 on type 17 means it still carries the payload it drops in
							// state 4.
							if (sprites[i].type == 17)
								sprites[i].mode = 1;
							else
								sprites[i].mode = 0;
							// Type 3 takes two hits, because enterHitStun only staggers it while
							// health is 2.
							if (sprites[i].type == 3)
								sprites[i].health = 2;
							else
								sprites[i].health = 1;
							sprites[i].timer = 0;
							sprites[i].walking = 1;
							// vy starts at maxVy, so hoppers begin with a full upward step.
							sprites[i].vy = sprites[i].maxVy;
							// Nothing in updateEnemies resets activated, so each slot activates
							// once.
							sprites[i].activated = true;
						}
					}
					break;
				}
			}
			// Sprites that stayed off skip movement, contact and timers.
			if (sprites[i].state == 0) continue;
			// The state switch runs in the same tick as activation, so a sprite that was just
			// activated already moves.
			switch (sprites[i].state)
			{
				case 3:
				{
					switch (sprites[i].type)
					{
						//drops once the player is right below
						case 21:
						{
							// Type 21 drops when the player is less than 20 px away horizontally
							// and the player's feet are lower (larger y) than its own.
							if ((abs(toTile(playerBody.x) - sprites[i].posX) < 20) && (sprites[i].posY < toTile(playerBody.y)))
							{
								sprites[i].state = 8;
								sprites[i].mode = 1;
								// The drop starts with a 30 px jump; the fall then continues in
								// the state-8 case.
								sprites[i].posY = sprites[i].posY + 30;
							}
							break;
						}
						//start chasing when the player comes close
						case 16:
						{
							// Unlike activation, this distance is measured from the current
							// position.
							if ((approxDistance(toTile(playerBody.x), toTile(playerBody.y), sprites[i].posX, sprites[i].posY) < 120))
								sprites[i].state = 4;
							break;
						}
					}
					break;
				}
				//movement logic
				case 4:
				{
					switch (sprites[i].type)
					{
						case 10:
						case 11:
						{
							// Types 10 and 11 hop. posY - vy moves up for positive vy, and the
							// sprite moves sideways only while walking is 1.
							if (sprites[i].walking == 0)
								t2 = sprites[i].posX;
							else
								t2 = sprites[i].posX + sprites[i].speed * sprites[i].dir;
							t1 = sprites[i].posY - sprites[i].vy;
							int pos[] = new int[2];
							pos[0] = sprites[i].posX;
							pos[1] = sprites[i].posY;
							// With tilesOnly false, tiles 40..49 can stop a fall. coll holds the
							// side bits, or -1 for tiles 62..64.
							int coll = moveBox(t2, t1, sprites[i].halfWidth, sprites[i].height, pos, false);
							sprites[i].posX = pos[0];
							sprites[i].posY = pos[1];
							// Touching tiles 62..64 knocks the sprite out: state 24, health 0 and
							// the 50-tick fall. The same block follows each moveBox call.
							if (coll < 0)
							{
								sprites[i].state = 24;
								sprites[i].timer = 50;
								sprites[i].vy = 6;
								sprites[i].mode = 0;
								sprites[i].health = 0;
								break;
							}
							// A wall on either side reverses direction.
							if ((coll & 0x3) != 0) //xmin or xmax collision
							{
								sprites[i].dir = (byte)-sprites[i].dir;
							}
							// A ceiling hit while rising removes the upward speed, so the sprite
							// falls next tick.
							if ((sprites[i].vy > 0) && ((coll & 0x4) != 0))
								sprites[i].vy = 0;
							if ((coll & 0x8) != 0) //landed
							{
								// Landing takes two ticks. The first landing tick zeroes vy and
								// stops walking; the next one sees vy 0 on the ground and jumps
								// again at maxVy, so each hop rests for one tick.
								if (sprites[i].vy != 0)
								{
									sprites[i].vy = 0;
									sprites[i].walking = 0;
								} else {
									sprites[i].vy = sprites[i].maxVy;
									sprites[i].walking = 1;
									// Type 11 picks dir 1 or -1 at random on every jump.
									if (sprites[i].type == 11)
									{
										if (game.random(0, 99) < 50)
											sprites[i].dir = 1;
										else
											sprites[i].dir = -1;
									}
								}
							} else {
								// Gravity takes 2 per airborne tick and vy is capped at -20, so
								// the sprite falls at most 20 px per tick.
								sprites[i].vy -= 2;
								if (sprites[i].vy < -20)
									sprites[i].vy = -20;
							}
							// Falling past the map bottom turns the sprite off for good, since
							// activated stays true.
							if (sprites[i].posY > mapHeight)
								sprites[i].state = 0;
							break;
						}
						case 12:
						case 17:
						case 13:
						{
							// Flyers 12, 13 and 17 keep their height and move speed*dir each tick.
							t2 = sprites[i].posX + sprites[i].speed * sprites[i].dir;
							t1 = sprites[i].posY;
							int pos[] = new int[2];
							pos[0] = sprites[i].posX;
							pos[1] = sprites[i].posY;
							int coll = moveBox(t2, t1, sprites[i].halfWidth, sprites[i].height, pos, true);
							sprites[i].posX = pos[0];
							sprites[i].posY = pos[1];
							if (coll < 0)
							{
								sprites[i].state = 24;
								sprites[i].timer = 50;
								sprites[i].vy = 6;
								sprites[i].mode = 0;
								sprites[i].health = 0;
								break;
							}
							// They turn at walls or, when range is positive, once the target point
							// is more than range from home by approxDistance.
							if (((coll & 0x3) != 0) || ((sprites[i].range > 0) && (approxDistance(sprites[i].homeX, sprites[i].homeY, t2, t1) > sprites[i].range)))
								sprites[i].dir = (byte)-sprites[i].dir;
							//drop the payload when above the player
							if ((sprites[i].type == 17) && (sprites[i].mode == 1) && (abs(toTile(playerBody.x) - sprites[i].posX) < 10) && (sprites[i].posY < toTile(playerBody.y)))
							{
								// spawnShots drops the payload as kind 17, 10 px behind the
								// centre. Mode 0 prevents a second drop, and prevState 0 differs
								// from state 4, so the next frame update reloads the animation.
								spawnShots(i);
								sprites[i].mode = 0;
								sprites[i].prevState = 0;
							}
							break;
						}
						case 14:
						{
							// Type 14 moves speed*dir sideways and vy*facing vertically, with
							// facing +1 or -1.
							t2 = sprites[i].posX + sprites[i].dir * sprites[i].speed;
							t1 = sprites[i].posY + sprites[i].vy * sprites[i].facing;
							int pos[] = new int[2];
							pos[0] = sprites[i].posX;
							pos[1] = sprites[i].posY;
							int coll = moveBox(t2, t1, sprites[i].halfWidth, sprites[i].height, pos, true);
							sprites[i].posX = pos[0];
							sprites[i].posY = pos[1];
							if (coll < 0)
							{
								sprites[i].state = 24;
								sprites[i].timer = 50;
								sprites[i].vy = 6;
								sprites[i].mode = 0;
								sprites[i].health = 0;
								break;
							}
							if ((coll & 0x3) != 0)
								sprites[i].dir = (byte)-sprites[i].dir;
							// A floor or ceiling hit negates both facing and vy.
							if ((coll & 0xc) != 0)
							{
								sprites[i].facing = -sprites[i].facing;
								sprites[i].vy = (byte)-sprites[i].vy;
							}
							// vy drops by one each tick and, once below -maxVy, restarts at maxVy
							// with facing flipped. With maxVy 4 and facing 1 the steps are
							// 4,3,...,-4: a 10 px dip and return over 9 ticks. The next cycle runs
							// with facing -1 and rises 10 px and returns.
							sprites[i].vy--;
							if (sprites[i].vy < -sprites[i].maxVy)
							{
								sprites[i].vy = sprites[i].maxVy;
								sprites[i].facing = -sprites[i].facing;
							}
							break;
						}
						case 18:
						{
							// Type 18 has two phases chosen by the sign of vy: it rises straight
							// up while vy >= 0 and drifts down while vy < 0.
							if (sprites[i].vy >= 0)
							{
								t1 = sprites[i].posX;
								// posY - vy raises the sprite by vy this tick.
								t2 = sprites[i].posY - sprites[i].vy;
								int pos[] = new int[2];
								pos[0] = sprites[i].posX;
								pos[1] = sprites[i].posY;
								int coll = moveBox(t1, t2, sprites[i].halfWidth, sprites[i].height, pos, true);
								sprites[i].posX = pos[0];
								sprites[i].posY = pos[1];
								// A ceiling ends the rise early. The negated vy sends the next
								// tick to the drifting branch, and swing 5 starts the sway.
								if (((coll & 0x4) != 0)) //ymin
								{
									sprites[i].vy = -sprites[i].vy;
									sprites[i].swing = 5;
									sprites[i].mode = 0;
									sprites[i].prevState = -1; //force animation reset
									sprites[i].facing = 1;
									break;
								}
								sprites[i].vy--;
								// vy 0 is the peak; the next decrement to -1 switches to the
								// drifting branch.
								if (sprites[i].vy == 0)
								{
									sprites[i].swing = 5;
									sprites[i].mode = 0;
									sprites[i].facing = 1;
									sprites[i].prevState = -1;
								}
							} else {
								// The sideways step is facing*swing and the drop is speed/4, so
								// speed 8 falls 2 px per tick.
								t1 = sprites[i].posX + sprites[i].facing * sprites[i].swing;
								t2 = sprites[i].posY + (sprites[i].speed / 4);
								int pos[] = new int[2];
								pos[0] = sprites[i].posX;
								pos[1] = sprites[i].posY;
								int coll = moveBox(t1, t2, sprites[i].halfWidth, sprites[i].height, pos, true);
								sprites[i].posX = pos[0];
								sprites[i].posY = pos[1];
								if (coll < 0)
								{
									sprites[i].state = 24;
									sprites[i].timer = 50;
									sprites[i].vy = 6;
									sprites[i].mode = 0;
									sprites[i].health = 0;
									break;
								}
								// Landing refills vy to maxVy and sets mode 1, so the next tick
								// rises again.
								if (((coll & 0x8) != 0)) //ymax
								{
									sprites[i].vy = sprites[i].maxVy;
									sprites[i].mode = 1;
									sprites[i].facing = 1;
									sprites[i].prevState = -1;
								}
								// swing runs from 5 down to -5 before it resets, so one sway sums
								// 5+4+...+(-5) = 0. The sprite moves out 15 px and back, then
								// sways the other way.
								sprites[i].swing--;
								if (sprites[i].swing < -5)
								{
									sprites[i].swing = 5;
									sprites[i].facing = -sprites[i].facing;
								}
								if (sprites[i].posY > mapHeight)
									sprites[i].state = 0;
							}
							break;
						}
						case 15:
						case 19:
						{
							// Types 15 and 19 move speed pixels along angle, which stays facing*45
							// once it is set.
							t2 = sprites[i].posX + offsetX(sprites[i].angle, sprites[i].speed);
							t1 = sprites[i].posY + offsetY(sprites[i].angle, sprites[i].speed);
							int pos[] = new int[2];
							pos[0] = sprites[i].posX;
							pos[1] = sprites[i].posY;
							int coll = moveBox(t2, t1, sprites[i].halfWidth, sprites[i].height, pos, true);
							sprites[i].posX = pos[0];
							sprites[i].posY = pos[1];
							if (coll < 0)
							{
								sprites[i].state = 24;
								sprites[i].timer = 50;
								sprites[i].vy = 6;
								sprites[i].mode = 0;
								sprites[i].health = 0;
								break;
							}
							// A wall on only one side mirrors the heading left to right: on the
							// left wall, facings 3, 4 and 5 become 1, 0 and 7. Because the tests
							// are chained with else, at most one branch applies per tick.
							if (((coll & 0x1) != 0) && ((coll & 0x2) == 0)) //xmin collision
							{
								if (sprites[i].facing == 3)
									sprites[i].facing = 1;
								if (sprites[i].facing == 4)
									sprites[i].facing = 0;
								if (sprites[i].facing == 5)
									sprites[i].facing = 7;
								// angle is rebuilt from facing so that it stays a multiple of 45.
								sprites[i].angle = sprites[i].facing*45;
							}
							else if (((coll & 0x2) != 0) && ((coll & 0x1) == 0)) //xmax collision
							{
								if (sprites[i].facing == 1)
									sprites[i].facing = 3;
								if (sprites[i].facing == 0)
									sprites[i].facing = 4;
								if (sprites[i].facing == 7)
									sprites[i].facing = 5;
								sprites[i].angle = sprites[i].facing*45;
							}
							else if (((coll & 0x4) != 0) && ((coll & 0x8) == 0)) //ymin
							{
								// A ceiling turns the upward facings 1, 2 and 3 into their
								// downward mirrors 7, 6 and 5.
								if (sprites[i].facing == 1)
									sprites[i].facing = 7;
								if (sprites[i].facing == 2)
									sprites[i].facing = 6;
								if (sprites[i].facing == 3)
									sprites[i].facing = 5;
								sprites[i].angle = sprites[i].facing*45;
							}
							else if (((coll & 0x8) != 0) && ((coll & 0x4) == 0)) //ymax
							{
								// The floor turns facings 5, 6 and 7 into 3, 2 and 1.
								if (sprites[i].facing == 5)
									sprites[i].facing = 3;
								if (sprites[i].facing == 6)
									sprites[i].facing = 2;
								if (sprites[i].facing == 7)
									sprites[i].facing = 1;
								sprites[i].angle = sprites[i].facing*45;
							}
							break;
						}
						case 16:
						{
							//turn towards the player
							t1 = angleTo(sprites[i].posX, sprites[i].posY, toTile(playerBody.x), toTile(playerBody.y));
							// The sprite turns 5 degrees per tick the short way round. With angle
							// 10 and target 350 the gap of 340 is over 180, so the angle drops to
							// 5 and the next steps wrap through 0 to 355 instead of sweeping
							// through 180.
							if (abs(sprites[i].angle - t1) > 180)
							{
								if (sprites[i].angle < t1)
									sprites[i].angle-= 5;
								else
									sprites[i].angle+= 5;
							}
							else
							{
								if (sprites[i].angle < t1)
									sprites[i].angle+= 5;
								else
									sprites[i].angle-= 5;
							}
							// Brings the angle back into 0..359 after a step below 0 or past 359.
							sprites[i].angle = (sprites[i].angle + 360) % 360;
							// Homing sprites skip tile collision, so the step is applied directly.
							sprites[i].posX = sprites[i].posX + offsetX(sprites[i].angle, sprites[i].speed);
							sprites[i].posY = sprites[i].posY + offsetY(sprites[i].angle, sprites[i].speed);
							break;
						}
						default:
						{
							// Walkers step speed*dir and probe the floor 10 px below their feet at
							// the new x.
							t2 = sprites[i].posX + sprites[i].speed * sprites[i].dir;
							// With solidOnly false, any tile 1..60 or an active object counts as
							// floor. The result 1 means a gap and -1 means a tile of 61 or above.
							int ground = noFooting(t2, sprites[i].posY+10, false);
							if (ground != 0)
							{
								// With stayOnLedge set, the sprite turns back at gaps instead of
								// stepping off.
								if (sprites[i].stayOnLedge != 0)
								{
									sprites[i].dir = (byte)-sprites[i].dir;
									break;
								}
								//walk off the ledge
								sprites[i].posX = t2;
								// Off a ledge the sprite takes the new x and drops a whole 20 px
								// tile each tick.
								sprites[i].posY = sprites[i].posY + 20;
								// Footing on tile 61 or above knocks the sprite out, and it flies
								// in the player's facing direction.
								if (ground == -1)
								{
									sprites[i].state = 24;
									sprites[i].timer = 50;
									sprites[i].vy = 6;
									sprites[i].dir = playerBody.dir;
									sprites[i].mode = 0;
									sprites[i].health = 0;
								}
								if (sprites[i].posY > mapHeight)
									sprites[i].state = 0;
								// Holding timer at 10 while the sprite falls keeps it above 0, so
								// the timer rules at the end of the loop cannot switch state
								// mid-fall.
								if ((sprites[i].state == 4) && (sprites[i].timer == 1))
									sprites[i].timer = 10;
								break;
							}
							// t1 is the leading edge, halfWidth ahead of the centre.
							t1 = t2 + sprites[i].halfWidth*sprites[i].dir;
							// isOpen returns 0 for a wall or the map edge. Its -1 for tiles 61 and
							// up is not 0, so it counts as open here.
							if (isOpen(t1, sprites[i].posY-10) == 0)
							{
								// Snaps the edge against the wall's tile. Going right with t1 =
								// 127, posX becomes 120 - halfWidth; going left with t1 = 87, it
								// becomes 100 + halfWidth, just right of column 80..99.
								if (sprites[i].dir == 1)
									sprites[i].posX = ((t1/20)*20)-sprites[i].halfWidth;
								else
									sprites[i].posX = ((t1/20)*20)+20 + sprites[i].halfWidth;
								sprites[i].dir = (byte)-sprites[i].dir;
								break;
							}
							// leash limits how far the sprite wanders horizontally from homeX; a
							// leash of 0 means no limit.
							if ((sprites[i].leash > 0) && (abs(sprites[i].homeX - t2) > sprites[i].leash))
							{
								sprites[i].dir = (byte)-sprites[i].dir;
								break;
							}
							sprites[i].posX = t2;
							break;
						}
					}
					break;
				}
				case 5:
				{
					// State 5 is the type-4 jump started by the timer rules below. It moves like a
					// hopper with tilesOnly false.
					if (sprites[i].type == 4)
					{
						t2 = sprites[i].posX + sprites[i].speed * sprites[i].dir;
						t1 = sprites[i].posY - sprites[i].vy;
						int pos[] = new int[2];
						pos[0] = sprites[i].posX;
						pos[1] = sprites[i].posY;
						int coll = moveBox(t2, t1, sprites[i].halfWidth, sprites[i].height, pos, false);
						sprites[i].posX = pos[0];
						sprites[i].posY = pos[1];
						if (coll < 0)
						{
							sprites[i].state = 24;
							sprites[i].timer = 50;
							sprites[i].vy = 6;
							sprites[i].mode = 0;
							sprites[i].health = 0;
							break;
						}
						// Hitting a wall while still rising turns the jump into a fall and
						// reverses direction.
						if ((coll & 0x3) != 0) //xmin,xmax
						{
							if (sprites[i].vy > 0)
								sprites[i].vy = -sprites[i].vy;
							sprites[i].dir = (byte)-sprites[i].dir;
						}
						if (((coll & 0x4) != 0) && (sprites[i].vy > 0))
							sprites[i].vy = -sprites[i].vy;
						// Landing sets maxVy to 0. The type-4 jump rule below needs maxVy above 0,
						// so each type 4 jumps only once.
						if ((coll & 0x8) != 0) //ymax
						{
							sprites[i].maxVy = 0;
							sprites[i].state = 4;
						} else
							sprites[i].vy--;
						if (sprites[i].posY > mapHeight)
							sprites[i].state = 0;
					}
					break;
				}
				case 8:
				{
					// Attack effects are keyed to exact timer values. Type 6 enters state 8 with
					// 28, so its shot leaves 14 ticks in.
					if ((sprites[i].type == 6) && (sprites[i].timer == 14))
					{
						spawnShots(i);
						break;
					}
					// Type 9 enters with timer 20 and fires at 3.
					if ((sprites[i].type == 9) && (sprites[i].timer == 3))
					{
						spawnShots(i);
						break;
					}
					// Type 19 enters with timer 18 and fires its fan at 5. At 0 it resumes moving
					// on a random facing*45 heading.
					if (sprites[i].type == 19)
					{
						if (sprites[i].timer == 5)
						{
							spawnShots(i);
							break;
						}
						if (sprites[i].timer == 0)
						{
							sprites[i].state = 4;
							sprites[i].facing = game.random(0, 7);
							sprites[i].angle = sprites[i].facing*45;
							sprites[i].timer = game.random(20, 40);
						}
						break;
					}
					if (sprites[i].type == 21)
					{
						//check the rows passed while falling
						t2 = (sprites[i].posY + (sprites[i].height >> 1))/20;
						// Checks every row from posY + height/2 to the same point after this step.
						// With posY 100, height 20 and vy 6, both ends are row 110/20 = 116/20 =
						// 5. A solid tile there puts the sprite on that row's top, turns it off
						// and spawns its kind-21 shot.
						t1 = (sprites[i].posY + sprites[i].vy + (sprites[i].height >> 1))/20;
						// The mapRows - 1 bound stops the scan before the last row.
						for (int j = t2; (j <= t1) && (j < mapRows - 1); j++)
						{
							if (tileAt(sprites[i].posX, j * 20) > 0)
							{
								sprites[i].posY = j * 20;
								sprites[i].state = 0;
								sprites[i].mode = 0;
								spawnShots(i);
								break;
							}
						}
						// Here vy grows downward: +2 per tick, up to 20.
						sprites[i].posY = sprites[i].posY + sprites[i].vy;
						sprites[i].vy += 2;
						if (sprites[i].vy > 20)
							sprites[i].vy = 20;
						break;
					}
					// Type 5 strikes during the last 10 of its 20 ticks. On every tick that the
					// player is within 45 px of a point 45 px ahead and within 20 px vertically,
					// it calls hurtPlayer with 3.
					if ((sprites[i].type == 5) && (sprites[i].timer <= 10))
					{
						t2 = sprites[i].posX + sprites[i].dir * 45;
						if ((abs(toTile(playerBody.x) - t2) < 45) && (abs(toTile(playerBody.y) - sprites[i].posY) <= 20))
							effects.hurtPlayer(3, playerBody.dir);
						if (sprites[i].timer == 10) {}
						break;
					}
					// Type 7 enters with timer 12 and hits during timers 4..0, around a point 32
					// px ahead with a reach of 42.
					if ((sprites[i].type == 7) && (sprites[i].timer < 5))
					{
						t2 = sprites[i].posX + sprites[i].dir * 32;
						if ((abs(toTile(playerBody.x) - t2) < 42) && (abs(toTile(playerBody.y) - sprites[i].posY) <= 20))
							effects.hurtPlayer(4, playerBody.dir);
						break;
					}
					// Type 8 hurts while the player's point 15 px above the feet is within 40 px
					// of the sprite's middle (posY - height/2). This runs on every tick of its
					// 40-tick state 8.
					if ((sprites[i].type == 8) && (game.distance(toTile(playerBody.x) - sprites[i].posX, toTile(playerBody.y) - 15 - (sprites[i].posY - (sprites[i].height >> 1))) <= 40L))
						effects.hurtPlayer(2, playerBody.dir);
					break;
				}
				case 24:
				{
					// Type 3 at health 2 is in the stagger set by enterHitStun (timer 7, vy 8). It
					// slides dir*vy per tick while vy falls by one. When the stagger comes from
					// the contact check below, the case runs for timers 6..0, so it slides at most
					// 8+7+...+2 = 35 px.
					if ((sprites[i].type == 3) && (sprites[i].health == 2))
					{
						// The stagger slide moves only when the front edge is open (isOpen 1) and
						// footing exists (noFooting 0), so it never enters a wall or leaves a
						// ledge.
						t2 = sprites[i].posX + sprites[i].dir * sprites[i].vy + sprites[i].dir * sprites[i].halfWidth;
						if ((isOpen(t2, sprites[i].posY - 10) == 1) && (noFooting(t2, sprites[i].posY + 10, false) == 0))
							sprites[i].posX += sprites[i].dir * sprites[i].vy;
						if (sprites[i].vy > 0)
							sprites[i].vy--;
						// At timer 0 it walks back the other way in mode 1, with health 1, so the
						// next hit knocks it out.
						if (sprites[i].timer == 0)
						{
							sprites[i].state = 4;
							sprites[i].mode = 1;
							sprites[i].dir = (byte)-sprites[i].dir;
							sprites[i].prevState = -1;
							sprites[i].health = 1;
						}
						break;
					}
					// The knockout drifts 2 px per tick along dir while posY - vy arcs up and then
					// down. From vy 6 it rises 6+5+4+3+2+1 = 21 px before falling.
					sprites[i].posX += sprites[i].dir * 2;
					sprites[i].posY -= sprites[i].vy;
					sprites[i].vy--;
					if (sprites[i].posY > mapHeight)
						sprites[i].state = 0;
					// Timer 1 ends it. Starting from the 50 set at the hit, minus that tick's
					// decrement, this case runs about 49 times.
					if (sprites[i].timer == 1)
						sprites[i].state = 0;
					break;
				}
				default: break;
			}
			//player collision
			if ((sprites[i].state >= 3) && (sprites[i].state < 24) && (playerHealth > 0) && (abs(toTile(playerBody.x) - sprites[i].posX) < sprites[i].halfWidth + 10) && (abs(toTile(playerBody.y) - 14 - (sprites[i].posY - sprites[i].height/2)) < sprites[i].height/2 + 14))
			{
				//landing on top of the sprite
				if ((playerBody.y != playerBody.lastY) && (playerBody.jumpVelocity <= 3500) && (toTile(playerBody.y) < sprites[i].posY))
				{
					// Contact uses a player box 20 wide and 28 tall centred 14 px above the feet.
					// A stomp needs the player moving this tick, jumpVelocity at most 3500 and
					// feet above posY. It bounces the player at 8000 and stuns the sprite with
					// effect 1. Any other touch goes through effects.hurtPlayer with
					// sprites[i].damage and stuns with effect 0.
					playerBody.jumpVelocity = 8000;
					playerBody.jumpState = 5;
					// Entering state 24 takes the sprite out of the 3..23 range this contact test
					// needs, so each touch is handled once.
					enterHitStun(i, 1);
				} else {
					effects.hurtPlayer(sprites[i].damage, playerBody.dir);
					enterHitStun(i, 0);
				}
			}
			//behavior timer
			if (sprites[i].timer > 0)
				sprites[i].timer--;
			// Type 1 re-rolls every 10..20 ticks. It pauses in state 3 when random(0,100) is below
			// 40 and walks in state 4 otherwise.
			if ((sprites[i].type == 1) && (sprites[i].timer == 0) && ((sprites[i].state == 3) || (sprites[i].state == 4)))
			{
				if (game.random(0, 100) < 40)
					sprites[i].state = 3;
				else
					sprites[i].state = 4;
				sprites[i].timer = game.random(10, 20);
			}
			else if ((sprites[i].type == 8) && (sprites[i].timer == 0) && ((sprites[i].state == 4) || (sprites[i].state == 8)))
			{
				// Type 8 can only start an attack from state 4 (40-tick state 8). Otherwise,
				// including after an attack, it walks for 20..40 ticks in a random direction.
				if ((game.random(1, 100) < 40) && (sprites[i].state == 4))
				{
					sprites[i].state = 8;
					sprites[i].timer = 40;
				} else {
					sprites[i].state = 4;
					if (game.random(1, 100) < 50)
						sprites[i].dir = 1;
					else
						sprites[i].dir = -1;
					sprites[i].timer = game.random(20, 40);
				}
			}
			else if ((sprites[i].type == 7) && (sprites[i].timer == 0) && ((sprites[i].state == 4) || (sprites[i].state == 8)))
			{
				// Type 7 attacks only when the player is within 85 px ahead in its facing
				// direction and within 20 px vertically.
				if ((abs(toTile(playerBody.x) - sprites[i].posX) < 85) && (abs(toTile(playerBody.y) - sprites[i].posY) <= 20)
					&& (((sprites[i].dir == 1) && (sprites[i].posX < toTile(playerBody.x))) || ((sprites[i].dir == -1) && (sprites[i].posX > toTile(playerBody.x)))))
				{
					sprites[i].state = 8;
					sprites[i].timer = 12;
				} else {
					sprites[i].state = 4;
					sprites[i].timer = game.random(20, 40);
				}
			}
			else if (((sprites[i].type == 6) || (sprites[i].type == 5) || (sprites[i].type == 9)) && (sprites[i].timer == 0) && ((sprites[i].state == 4) || (sprites[i].state == 8)))
			{
				// Types 5, 6 and 9 alternate. From walking, a roll below 50 starts an attack (28
				// ticks for type 6, 20 for the others); an attack always ends in 20..40 ticks of
				// walking.
				if ((game.random(1, 100) < 50) && (sprites[i].state == 4))
				{
					sprites[i].state = 8;
					if (sprites[i].type == 6)
						sprites[i].timer = 28;
					else
						sprites[i].timer = 20;
				} else {
					sprites[i].state = 4;
					sprites[i].timer = game.random(20, 40);
				}
			}
			else if ((sprites[i].type == 4) && (sprites[i].state == 4) && (sprites[i].maxVy > 0))
			{
				//jump at the player when facing and close
				t2 = sprites[i].posX - toTile(playerBody.x);
				// t2 is negative when the player is to the right. Type 4 jumps when it faces the
				// player within 110 px.
				if ((abs(sprites[i].posX - toTile(playerBody.x)) <= 110) && (((sprites[i].dir == 1) && (t2 < 0)) || ((sprites[i].dir < 0) && (t2 > 0))))
				{
					sprites[i].state = 5;
					sprites[i].timer = 13;
					sprites[i].vy = sprites[i].maxVy;
				}
			}
			else if ((sprites[i].type == 15) && (sprites[i].timer == 0) && (sprites[i].state == 4))
			{
				// random(0,3)*2+1 is always odd, so the new heading is a diagonal: 45, 135, 225 or
				// 315 degrees.
				sprites[i].facing = game.random(0, 3)*2 + 1;
				sprites[i].angle = sprites[i].facing*45;
				sprites[i].timer = game.random(20, 40);
			}
			else if ((sprites[i].type == 19) && (sprites[i].timer == 0) && (sprites[i].state == 4))
			{
				// Type 19 either attacks toward the player's side for 18 ticks or takes a new
				// random heading.
				if (game.random(0, 100) < 40)
				{
					sprites[i].state = 8;
					if (toTile(playerBody.x) < sprites[i].posX)
						sprites[i].dir = -1;
					else
						sprites[i].dir = 1;
					sprites[i].timer = 18;
				} else {
					sprites[i].facing = game.random(0, 7);
					sprites[i].angle = sprites[i].facing*45;
					sprites[i].timer = game.random(20, 40);
				}
			}
		}
		
		//projectiles
		for (i=0; i<32; i++)
		{
			// Only shots in state 8 move. The state-9 kind-4 burst just counts down its life.
			switch (shots[i].state)
			{
				case 8:
				{
					// Straight shots stop when the tile 16 px ahead of the new x is solid;
					// otherwise they advance speed*dir.
					if ((shots[i].kind == 6) || (shots[i].kind == 23))
					{
						t1 = shots[i].x + shots[i].speed * shots[i].dir;
						t2 = shots[i].y;
						if (tileAt(t1 + shots[i].dir * 16, t2) > 0)
						{
							shots[i].state = 0;
							shots[i].life = 5;
						} else
							shots[i].x = t1;
					}
					else if ((shots[i].kind == 9) || (shots[i].kind == 24))
					{
						// Kinds 9 and 24 fly out and come back once.
						t1 = shots[i].x + shots[i].speed*shots[i].dir;
						t2 = shots[i].y;
						if (tileAt(t1 + shots[i].dir * 16,t2) > 0)
						{
							shots[i].state = 0;
							shots[i].life = 5;
						} else
							shots[i].x = t1;
						//turn back once
						if ((shots[i].life == 1) && (shots[i].armed == 2))
						{
							// armed 2 marks the outbound leg. On its last tick (life 1) the shot
							// turns and gets 160/speed more ticks, so kind 9 at speed 8 flies
							// about 25 ticks out and 20 back.
							shots[i].armed = 1;
							shots[i].life = 160/shots[i].speed;
							shots[i].dir = (byte)(-1 * shots[i].dir);
						}
					}
					else if (shots[i].kind == 17)
					{
						// counter 2 means the shot is still falling. Landing sets counter 0 and
						// prevState 0, which reloads the animation with the landed row, and life 7
						// keeps it for 7 more ticks.
						if (shots[i].counter == 2)
						{
							t2 = shots[i].y/20;
							t1 = (shots[i].y + shots[i].speed)/20;
							for (int j = t2; (j <= t1) && (j < mapRows - 1); j++)
							{
								if (tileAt(shots[i].x, j * 20) > 0)
								{
									shots[i].y = j * 20;
									shots[i].counter = 0;
									shots[i].life = 7;
									shots[i].prevState = 0;
									break;
								}
							}
							if (shots[i].counter == 2)
							{
								// The fall speeds up by one per tick from the starting 4.
								shots[i].y = shots[i].y + shots[i].speed;
								shots[i].speed++;
							}
						}
					}
					else if (shots[i].kind == 25)
					{
						// Kind 25 is lobbed: x moves speed*dir while y rises by vy, which loses
						// one per tick from 8, so the path is an arc.
						t1 = shots[i].x + shots[i].speed*shots[i].dir;
						t2 = shots[i].y - shots[i].vy;
						shots[i].vy--;
						// Tests an 8x8 box centred 12 px above the point. A hit snaps the shot to
						// the 20-pixel grid and stops it.
						if (checkAreaBlocked(t1, t2 - 12, 8, 8) != 0)
						{
							shots[i].x = (t1/20)*20;
							shots[i].y = (t2/20)*20;
							shots[i].state = 0;
						} else {
							shots[i].x = t1;
							shots[i].y = t2;
						}
					} 
					else if (shots[i].kind == 31)
					{
						//turn towards the player
						t1 = angleTo(shots[i].x, shots[i].y, toTile(playerBody.x), toTile(playerBody.y));
						// Kind 31 homes like type 16, turning 5 degrees per tick the short way.
						if (abs(shots[i].angle - t1) > 180)
						{
							if (shots[i].angle < t1)
								shots[i].angle-= 5;
							else
								shots[i].angle+= 5;
						}
						else
						{
							if (shots[i].angle < t1)
								shots[i].angle+= 5;
							else
								shots[i].angle-= 5;
						}
						shots[i].angle = (shots[i].angle + 360) % 360;
						shots[i].x = shots[i].x + offsetX(shots[i].angle, shots[i].speed);
						shots[i].y = shots[i].y + offsetY(shots[i].angle, shots[i].speed);
					}
					else if (shots[i].kind == 27)
					{
						// Kind 27 weaves: y steps by vy*frameOffset while vy counts from 8 down to
						// -8, then vy resets and frameOffset flips. Starting with frameOffset -1
						// it climbs 8+7+...+1 = 36 px and returns, then dips 36 px and returns.
						shots[i].x = shots[i].x + shots[i].dir * shots[i].speed;
						shots[i].y = shots[i].y + shots[i].vy * shots[i].frameOffset;
						shots[i].vy--;
						if (shots[i].vy < -8)
						{
							shots[i].vy = 8;
							shots[i].frameOffset = -1 * shots[i].frameOffset;
						}
					}
					//projectiles moving along their angle
					else if ((shots[i].kind == 4) || (shots[i].kind == 19) || (shots[i].kind == 26) || 
					(shots[i].kind == 29) || (shots[i].kind == 28) || (shots[i].kind == 30) || (shots[i].kind == 22))
					{
						// These kinds fly straight along their angle; only kind 4 reacts to walls.
						shots[i].x = shots[i].x + offsetX(shots[i].angle, shots[i].speed);
						shots[i].y = shots[i].y + offsetY(shots[i].angle, shots[i].speed);
						if (shots[i].kind == 4)
						{
							// Kind 4 bursts when its 7x7 box is blocked or on its last tick. State
							// 9 with counter 3 selects the burst art, and life 5 keeps it on
							// screen for 5 ticks.
							if ((checkAreaBlocked(shots[i].x, shots[i].y,7,7) != 0) || (shots[i].life == 1))
							{
								shots[i].state = 9;
								shots[i].counter = 3;
								shots[i].life = 5;
							}
						}
					}
					break;
				}
				default: break;
			}
			// Every slot's life counts down, and reaching 0 frees the slot.
			if (shots[i].life > 0)
				shots[i].life--;
			if (shots[i].life == 0)
				shots[i].state = 0;
			//hit detection with player
			if (shots[i].state == 8)
			{
				// Hits are tested against one point 14 px above the player's feet. Each kind
				// offsets its own centre and uses its own half-sizes, and a hit removes the shot.
				t1 = toTile(playerBody.x);
				t2 = toTile(playerBody.y) - 14;
				if (shots[i].kind == 4)
				{
					if ((abs(t1 - shots[i].x) < 17) && (abs(t2 - shots[i].y) < 21))
					{
						effects.hurtPlayer(1, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 6)
				{
					// Kind 6's centre sits 9 px ahead along dir and 7 px up.
					t3 = shots[i].x + (shots[i].dir * 9);
					int hy = shots[i].y - 7;
					if ((abs(t1 - t3) < 19) && (abs(t2 - hy) < 21))
					{
						effects.hurtPlayer(2, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 9)
				{
					// Kind 9's centre trails 14 px behind its direction of travel, which flips on
					// the return leg.
					t3 = shots[i].x - (shots[i].dir * 14);
					int hy = shots[i].y - 14;
					if ((abs(t1 - t3) < 24) && (abs(t2 - hy) < 28))
					{
						effects.hurtPlayer(4, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if ((shots[i].kind == 17) || (shots[i].kind == 27))
				{
					t3 = shots[i].x - 5;
					int hy = shots[i].y - 5;
					if ((abs(t1 - t3) < 15) && (abs(t2 - hy) < 19))
					{
						effects.hurtPlayer(3, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if ((shots[i].kind == 19) || (shots[i].kind == 21))
				{
					// Kinds 19 and 21 share one box. The movement loop above never moves kind 21,
					// so it hurts only where the faller landed, for its 5-tick life.
					t3 = shots[i].x - 7;
					int hy = shots[i].y - 7;
					if ((abs(t1 - t3) < 17) && (abs(t2 - hy) < 21))
					{
						effects.hurtPlayer(3, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if ((shots[i].kind == 23) || (shots[i].kind == 28))
				{
					t3 = shots[i].x;
					int hy = shots[i].y - 6;
					if ((abs(t1 - t3) < 21) && (abs(t2 - hy) < 26))
					{
						effects.hurtPlayer(3, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 24)
				{
					t3 = shots[i].x;
					int hy = shots[i].y - 13;
					if ((abs(t1 - t3) < 26) && (abs(t2 - hy) < 27))
					{
						effects.hurtPlayer(3, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 25)
				{
					t3 = shots[i].x;
					int hy = shots[i].y - 12;
					if ((abs(t1 - t3) < 22) && (abs(t2 - hy) < 26))
					{
						effects.hurtPlayer(4, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 26)
				{
					t3 = shots[i].x;
					int hy = shots[i].y - 8;
					if ((abs(t1 - t3) < 19) && (abs(t2 - hy) < 22))
					{
						effects.hurtPlayer(1, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 29)
				{
					t3 = shots[i].x;
					int hy = shots[i].y - 14;
					if ((abs(t1 - t3) < 25) && (abs(t2 - hy) < 25))
					{
						effects.hurtPlayer(1, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if ((shots[i].kind == 30) || (shots[i].kind == 22))
				{
					// Kinds 30 and 22 share one box; kind 30 calls hurtPlayer with 4 and kind 22
					// with 2.
					t3 = shots[i].x;
					int hy = shots[i].y - 16;
					if ((abs(t1 - t3) < 25) && (abs(t2 - hy) < 29))
					{
						if (shots[i].kind == 30)
							effects.hurtPlayer(4, playerBody.dir);
						else
							effects.hurtPlayer(2, playerBody.dir);
						shots[i].state = 0;
					}
				}
				else if (shots[i].kind == 31)
				{
					t3 = shots[i].x;
					int hy = shots[i].y - 19;
					if ((abs(t1 - t3) < 26) && (abs(t2 - hy) < 30))
					{
						effects.hurtPlayer(4, playerBody.dir);
						shots[i].state = 0;
					}
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	// Sprite animation
	//--------------------------------------------------------------------------
	
	protected static void updateSpriteFrames()
	{
		// Advances animation for types 0..21 and for every live shot. tmp is a one-element holder:
		// it goes into game.pickFrame holding the old frame count, and the new count is read back
		// from it after each call.
		int tmp[] = new int[1];
		for (int i=0; i<64; i++)
		{
			if (sprites[i].type < 0) continue;
			// Types 22 and up are animated by updateBossFrames.
			if (sprites[i].type < 22)
			{
				if (sprites[i].state == 0) continue;
				// A state change, or prevState forced to -1 or 0 by the update code, reloads the
				// base frame for the sheet row given by state and mode and restarts at index 0.
				if (sprites[i].prevState != sprites[i].state) //reset
				{
					sprites[i].prevState = sprites[i].state;
					sprites[i].frameTick = 0;
					tmp[0] = sprites[i].frameCount;
					// hitEffect 2 and up replaces the sprite's own sheet with effectSheets[hitEffect-1]
					// during state 24; 0 leaves the sheet and draws no overlay.
					if ((sprites[i].state == 24) && (sprites[i].hitEffect >= 2))
						sprites[i].baseFrame = game.pickFrame(effectSheets[sprites[i].hitEffect-1], 0, 0, tmp);
					else						
						sprites[i].baseFrame = game.pickFrame(enemySheets[sprites[i].type], sprites[i].state, sprites[i].mode, tmp);
					sprites[i].frameCount = tmp[0];
					sprites[i].frameIndex = 0;
					// Any nonzero hitEffect also loads a one-shot overlay from row 6 of
					// effectSheets[hitEffect-1], which drawSprites plays at effectX/effectY.
					if ((sprites[i].state == 24) && (sprites[i].hitEffect > 0))
					{
						sprites[i].effectFrame = 0;
						tmp[0] = sprites[i].effectFrameCount;
						sprites[i].effectBase = game.pickFrame(effectSheets[sprites[i].hitEffect-1], 6, 0, tmp);
						sprites[i].effectFrameCount = tmp[0];
					}
				}
				//per-unit frame animations
				if ((sprites[i].type == 11) && (sprites[i].state == 4))
				{
					// Type 11 shows frame 1 while walking with vy >= -4, and frame 0 otherwise.
					if ((sprites[i].vy >= -4) && (sprites[i].walking != 0))
						sprites[i].frame = 1;
					else
						sprites[i].frame = 0;
				}
				else if ((sprites[i].type == 10) && (sprites[i].state == 4))
				{
					// Type 10 picks its pose from vy: index 1 for vy >= 3, 3 for vy <= -3, and 0
					// otherwise.
					if (sprites[i].vy >= 3) sprites[i].frameIndex = 1;
					else if (sprites[i].vy <= -3) sprites[i].frameIndex = 3;
					else sprites[i].frameIndex = 0;
					sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
				}
				else if ((sprites[i].type == 18) && (sprites[i].state == 4))
				{
					// Type 18 reloads its base every tick so a mode change is picked up. It shows
					// index 1 while rising and 2 at the peak, and cycles the rest while drifting
					// down.
					tmp[0] = sprites[i].frameCount;
					sprites[i].baseFrame = game.pickFrame(enemySheets[sprites[i].type], sprites[i].state, sprites[i].mode, tmp);
					sprites[i].frameCount = tmp[0];
					if (sprites[i].vy > 0)
						sprites[i].frameIndex = 1;
					else if (sprites[i].vy == 0)
						sprites[i].frameIndex = 2;
					else {
						sprites[i].frameIndex++;
						if (sprites[i].frameIndex >= sprites[i].frameCount)
							sprites[i].frameIndex = 0;
					}
					sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
				}
				else if ((sprites[i].type == 21) && (sprites[i].state == 8))
				{
					// Type 21's fall cycles one frame per tick.
					sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
					sprites[i].frameIndex++;
					if (sprites[i].frameIndex >= sprites[i].frameCount)
						sprites[i].frameIndex = 0;
					sprites[i].frameTick++;
				}
				else if ((sprites[i].type == 3) && (sprites[i].state == 24) && (sprites[i].health == 2))
				{
					// The type-3 stagger shows row 4, mode 1 for its whole slide.
					tmp[0] = sprites[i].frameCount;
					sprites[i].frame = game.pickFrame(enemySheets[sprites[i].type], 4, 1, tmp);
					sprites[i].frameCount = tmp[0];
				}
				else if ((sprites[i].type == 6) && (sprites[i].state == 8))
				{
					// Type 6 holds index 2 while timer is 24..15, the ticks leading to the shot
					// fired at 14, and shows index 8 from timer 4 on. Between those it advances
					// every other tick.
					if ((sprites[i].timer <= 24) && (sprites[i].timer >= 15))
						sprites[i].frameIndex = 2;
					else if (sprites[i].timer <= 4)
						sprites[i].frameIndex = 8;
					else if ((sprites[i].frameTick&1) == 1)
						sprites[i].frameIndex++;
					sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
					sprites[i].frameTick++;
				}
				else if((sprites[i].type == 9) && (sprites[i].state == 8))
				{
					// Type 9 holds index 2 for timers 16..7 and index 4 from timer 4 on; its shot
					// leaves at timer 3.
					if ((sprites[i].timer <= 16) && (sprites[i].timer >= 7))
                        sprites[i].frameIndex = 2;
                    else if (sprites[i].timer <= 4)
                        sprites[i].frameIndex = 4;
					else if ((sprites[i].frameTick&1) == 1)
                        sprites[i].frameIndex++;
                    sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
					if ((sprites[i].frameTick&1) == 1)
						sprites[i].frameIndex++;
					if (sprites[i].frameIndex >= sprites[i].frameCount)
						sprites[i].frameIndex = 0;
					sprites[i].frameTick++;
				}
				else
				{
					// The replaced-sheet hit animation advances on even ticks.
					if ((sprites[i].state == 24) && (sprites[i].hitEffect >= 2))
					{
						sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
						if ((sprites[i].frameTick&1) == 0)
							sprites[i].frameIndex++;
						if (sprites[i].frameIndex >= sprites[i].frameCount)
							sprites[i].frameIndex = 0;
						sprites[i].frameTick++;
					} else {
						// Other animations advance on odd ticks, so each frame shows for two
						// ticks. With frameCount 4 the indices run 0,0,1,1,2,2,3,3 and then wrap.
						sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
						if ((sprites[i].frameTick&1) == 1)
							sprites[i].frameIndex++;
						if (sprites[i].frameIndex >= sprites[i].frameCount)
							sprites[i].frameIndex = 0;
						sprites[i].frameTick++;
					}
				}
			}
		}
		// Shots use the same reset-on-state-change scheme. Their sheet choice matches drawSprites,
		// so each frame number indexes the sheet that gets drawn.
		for (int i = 0; i < 32; i++)
		{
			if (shots[i].state == 0) continue;
			if (shots[i].prevState != shots[i].state)
			{
				shots[i].prevState = shots[i].state;
				shots[i].tick = 0;
				tmp[0] = shots[i].frameCount;
				// Kinds 4, 17, 21 and 34 use effectSheets[4] with counter as the mode, and kinds
				// 32 and 33 use effectSheets[5]. Kind 27 uses boss row 9, other kinds 22 and up
				// use bossSheets[kind-22], and the rest use the enemy sheet of the same number,
				// with row 8 for the state-9 burst.
				if ((shots[i].kind == 17) || (shots[i].kind == 4) || (shots[i].kind == 21) || (shots[i].kind == 34))
					shots[i].animBase = game.pickFrame(effectSheets[4], 0, shots[i].counter, tmp);
				else if (shots[i].kind == 32)
					shots[i].animBase = game.pickFrame(effectSheets[5], 6, 0, tmp);
				else if (shots[i].kind == 33)
					shots[i].animBase = game.pickFrame(effectSheets[5], 0, 0, tmp);
				else if (shots[i].kind == 27)
					shots[i].animBase = game.pickFrame(bossSheets[shots[i].kind-22], 9, shots[i].counter, tmp);
				else if (shots[i].kind >= 22)
					shots[i].animBase = game.pickFrame(bossSheets[shots[i].kind-22], shots[i].state, shots[i].counter, tmp);
				else if (shots[i].state == 9)
					shots[i].animBase = game.pickFrame(enemySheets[shots[i].kind], 8, shots[i].counter, tmp);
				else
					shots[i].animBase = game.pickFrame(enemySheets[shots[i].kind], shots[i].state, shots[i].counter, tmp);
				shots[i].frameCount = tmp[0];
				shots[i].frameIndex = 0;
			}
			shots[i].frame = shots[i].animBase + shots[i].frameIndex;
			// Kind 33 advances every third tick and stops at index 10 instead of wrapping; every
			// other shot advances each tick.
			if (shots[i].kind == 33)
			{
				if ((shots[i].tick%3) == 2)
					shots[i].frameIndex++;
				if (shots[i].frameIndex >= 10)
					shots[i].frameIndex = 10;
			} else {
				shots[i].frameIndex++;
				if (shots[i].frameIndex >= shots[i].frameCount)
					shots[i].frameIndex = 0;
			}
			shots[i].tick++;
		}
	}
	
	//--------------------------------------------------------------------------
	// Sprite drawing
	//--------------------------------------------------------------------------
	
	protected static void drawSprites()
	{
		// Draws live sprites, then shots, at cameraX/cameraY plus their position. The flip byte is
		// 1 when dir > 0, and sheets are chosen as in the frame updaters.
		int i;
		for (i=0; i<64; i++)
		{
			if ((sprites[i].type < 0) || (sprites[i].state == 0)) continue;
			// Type 28 is not drawn while in state 4, between its teleport attacks.
			if ((sprites[i].type == 28) && (sprites[i].state == 4)) continue;
			if (sprites[i].type >= 22)
				game.drawFrame(cameraX+sprites[i].posX, cameraY+sprites[i].posY, bossSheets[sprites[i].type - 22], sprites[i].frame, sprites[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
			else {
				if ((sprites[i].state == 24) && (sprites[i].hitEffect >= 2))
					game.drawFrame(cameraX+sprites[i].posX, cameraY+sprites[i].posY, effectSheets[sprites[i].hitEffect-1], sprites[i].frame, sprites[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
				else
					game.drawFrame(cameraX+sprites[i].posX, cameraY+sprites[i].posY, enemySheets[sprites[i].type], sprites[i].frame, sprites[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
			}
			//oneshot hit effects
			if ((sprites[i].state == 24) && (sprites[i].effectFrame < sprites[i].effectFrameCount) && (sprites[i].hitEffect > 0))
			{
				// The hit overlay plays once: effectFrame advances per draw and stops at
				// effectFrameCount, so its speed follows the draw rate.
				game.drawFrame(cameraX+sprites[i].effectX, cameraY+sprites[i].effectY, effectSheets[sprites[i].hitEffect-1], sprites[i].effectBase + sprites[i].effectFrame, (byte)0, (byte)0);
				sprites[i].effectFrame++;
			}
		}
		for (i = 0; i < 32; i++)
		{
			if (shots[i].state == 0) continue;
			if ((shots[i].kind == 17) || (shots[i].kind == 4) || (shots[i].kind == 21) || (shots[i].kind == 34))
				game.drawFrame(cameraX+shots[i].x, cameraY+shots[i].y, effectSheets[4], shots[i].frame, shots[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
			else if ((shots[i].kind == 32) || (shots[i].kind == 33))
				game.drawFrame(cameraX+shots[i].x, cameraY+shots[i].y, effectSheets[5], shots[i].frame, shots[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
			else if (shots[i].kind >= 22)
				game.drawFrame(cameraX+shots[i].x, cameraY+shots[i].y, bossSheets[shots[i].kind - 22], shots[i].frame, shots[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
			else
				game.drawFrame(cameraX+shots[i].x, cameraY+shots[i].y, enemySheets[shots[i].kind], shots[i].frame, shots[i].dir > 0 ? (byte)1 : (byte)0, (byte)0);
		}
	}
	
	
	/********************************************************************/
	/** SPRITE UTILITIES */
	/********************************************************************/
	
	private static int abs(int a)
	{
		return (a < 0) ? -a : a;
	}
	
	/**
	 * Integer estimate of straight-line distance: dx + dy minus half, minus a quarter, plus an
	 * eighth of the smaller delta, each truncated. For dx 30 and dy 40 it gives 70 - 15 - 7 + 3 =
	 * 51 against the true 50, and along an axis it is exact.
	 */
	private static int approxDistance(int x1, int y1, int x2, int y2)
	{
		int small, dx, dy;
		dx = abs(x2 - x1);
		dy = abs(y2 - y1);
		small = (dx > dy) ? dy : dx;
		return (dx + dy - (small / 2) - (small / 4) + (small / 8));
	}
	
	/**
	 * Shot count is 8 for types 22 and 30, 5 for 19, 2 for 28, otherwise 1. kind copies the sprite
	 * type, so updateEnemies moves each type's shots by kind.
	 */
	private static void spawnShots(int i)
	{
		int j, k;
		int t1 = 1;
		if ((sprites[i].type == 30) || (sprites[i].type == 22))
			t1 = 8;
		else if (sprites[i].type == 19)
            t1 = 5;
		else if (sprites[i].type == 28)
			t1 = 2;
		// t1 is the number of shots; each one takes a free slot.
		for (j = 0; j < t1; j++)
		{
			// Takes the first slot in state 0. The next j finds a different slot because this one
			// is now in state 8.
			for (k = 0; k < 32; k++) //get free slot
				if (shots[k].state == 0) break;
			shots[k].state = 8;
			// prevState -1 differs from state 8, so the next frame update loads the shot's
			// animation.
			shots[k].prevState = -1;
			shots[k].kind = sprites[i].type;
			// Start x: kind 17 sits 10 px behind the centre, kinds 21, 26 and 29 at the centre,
			// and the others at the front edge, halfWidth ahead.
			if (shots[k].kind == 17)
				shots[k].x = sprites[i].posX - sprites[i].dir*10;
			else if ((shots[k].kind == 29) || (shots[k].kind == 21) || (shots[k].kind == 26)) //from center
				shots[k].x = sprites[i].posX;
			else
				shots[k].x = sprites[i].posX + sprites[i].dir*sprites[i].halfWidth;
			// Start y is a per-kind offset from posY; the default is the middle, posY - height/2.
			if (shots[k].kind == 9)
				shots[k].y = sprites[i].posY - 2;
			else if (shots[k].kind == 17)
				shots[k].y = sprites[i].posY + 2;
			else if ((shots[k].kind == 23) || (shots[k].kind == 27))
				shots[k].y = sprites[i].posY - 32;
			else if (shots[k].kind == 24)
				shots[k].y = sprites[i].posY - 20;
			else if (shots[k].kind == 25)
				shots[k].y = sprites[i].posY - 60;
			else if (shots[k].kind == 29)
				shots[k].y = sprites[i].posY + 10;
			else if (shots[k].kind == 28)
				shots[k].y = sprites[i].posY - 14;
			else if ((shots[k].kind == 21) || (shots[k].kind == 26))
				shots[k].y = sprites[i].posY;
			else
				shots[k].y = sprites[i].posY - (sprites[i].height/2);
			shots[k].dir = sprites[i].dir;
			// speed is pixels per tick along dir or angle, and counter becomes the animation mode
			// passed to pickFrame.
			if (shots[k].kind == 17)
			{
				shots[k].speed = 4;
				shots[k].counter = 2;
			}
			else if (shots[k].kind == 25)
			{
				shots[k].speed = 6;
				shots[k].counter = 1;
				shots[k].vy = 8;
			}
			else if ((shots[k].kind == 29) || (shots[k].kind == 31) || (shots[k].kind == 24))
			{
				shots[k].speed = 10;
				shots[k].counter = 2;
			}
			else if (shots[k].kind == 21)
			{
				shots[k].speed = 6;
				shots[k].counter = 0;
			}
			else if (shots[k].kind == 19)
			{
				shots[k].speed = 4;
				shots[k].counter = 1;
			}
			else if (shots[k].kind == 27)
			{
				shots[k].speed = 5;
				shots[k].counter = 0;
				shots[k].vy = 8;
				shots[k].frameOffset = -1;
			}
			else if ((shots[k].kind == 22) || (shots[k].kind == 26) || (shots[k].kind == 28))
			{
				shots[k].speed = 10;
				shots[k].counter = 1;
			}
			else
			{
				shots[k].speed = 8;
				shots[k].counter = 1;
			}
			// Kinds 26 and 29 are aimed once at spawn and then fly straight.
			if ((shots[k].kind == 26) || (shots[k].kind == 29)) //aimed at the player
			{
				shots[k].angle = angleTo(shots[k].x, shots[k].y, toTile(playerBody.x), toTile(playerBody.y));
				shots[k].life = 60;
			}
			else if ((shots[k].kind == 30) || (shots[k].kind == 22)) //ring of shots
			{
				// Ring: shot j gets angle j*45, so 8 shots cover 0..315 and start halfWidth out
				// from the centre.
				shots[k].angle = j*45;
				shots[k].life = 60;
				shots[k].x = sprites[i].posX + offsetX(shots[k].angle, sprites[i].halfWidth);
				shots[k].y = sprites[i].posY + offsetY(shots[k].angle, sprites[i].halfWidth);
			}
			else if (shots[k].kind == 19) //fan
			{
				// Fan of 5: facing right the angles are 330, 345, 0, 15 and 30, and facing left
				// they run 150..210 in 15-degree steps. The 10-tick life keeps the fan short.
				if (shots[k].dir == 1)
					shots[k].angle = (330 + j*15) % 360;
				else
					shots[k].angle = 150 + j*15;
				shots[k].life = 10;
				shots[k].x = sprites[i].posX + offsetX(shots[k].angle, sprites[i].halfWidth);
				shots[k].y = sprites[i].posY + offsetY(shots[k].angle, sprites[i].halfWidth);
			}
			else if (shots[k].kind == 31)
			{
				if (sprites[i].dir == 1)
					shots[k].angle = 0;
				else
					shots[k].angle = 180;
				shots[k].life = 60;
			}
			else if ((shots[k].kind == 28) || (shots[k].kind == 22))
			{
				// Kind 28 fires 2 shots: 0 and 15 degrees facing right, 180 and 165 facing left.
				if (shots[k].dir == 1)
					shots[k].angle = j*15;
				else
					shots[k].angle = 180 - j*15;
				shots[k].life = 60;
			}
			else if (shots[k].kind == 27)
				shots[k].life = 50;
			else if (shots[k].kind == 21)
				shots[k].life = 5;
			else
				shots[k].life = 200/shots[k].speed;
			// armed 2 lets kinds 9 and 24 turn back once in updateEnemies. The default life above
			// is 200/speed, which is 25 ticks at speed 8.
			if ((shots[k].kind == 9) || (shots[k].kind == 24))
				shots[k].armed = 2;
		}
	}
	
	/**
	 * Spawns one kind-4 shot at the given point. dir1 counts 45-degree steps, so dir1 2 flies at
	 * 90 degrees (up) and dir1 4 at 180 (left). The shot lasts 40 ticks unless it bursts on a wall
	 * first.
	 */
	protected static void spawnShot(int x1, int y1, int dir1)
	{
		int i;
		for (i = 0; i < 32; i++) //get free slot
			if (shots[i].state == 0) break;
		shots[i].state = 8;
		shots[i].prevState = -1;
		shots[i].kind = 4;
		shots[i].x = x1;
		shots[i].y = y1;
		shots[i].angle = dir1*45;
		shots[i].speed = 8;
		shots[i].counter = 2;
		shots[i].life = 40;
	}
	
	/**
	 * One falling step for a large sprite: it moves speed*dir sideways and up by vy (negative vy
	 * falls), bounces off walls, and lands when the new point has solid footing. vy drops by one
	 * per airborne tick.
	 */
	private static void moveWithGravity(int i)
	{
		int t1 = sprites[i].posX + sprites[i].speed * sprites[i].dir;
		int t2 = sprites[i].posY - sprites[i].vy;
		int t3 = t1 + sprites[i].halfWidth * sprites[i].dir;
		// Probes the leading edge 10 px above the new feet. A wall snaps posX to the tile edge,
		// takes the new height and reverses, and the landing test then uses the snapped x.
		if (isOpen(t3, t2-10) == 0)
		{
			if (sprites[i].dir == 1)
				sprites[i].posX = ((t3/20)*20)-sprites[i].halfWidth;
			else
				sprites[i].posX = ((t3/20)*20)+20 + sprites[i].halfWidth;
			sprites[i].posY = t2;
			sprites[i].dir = (byte)-sprites[i].dir;
			t1 = sprites[i].posX;
		}
		
		// solidOnly true: only tiles 1..40 and 51..60 or an active object count as ground. Type 29
		// bounces by refilling vy; other types end the fall.
		if (noFooting(t1,t2,true) == 0)
		{
			//landed
			if (sprites[i].type == 29)
				sprites[i].vy = sprites[i].maxVy;
			else
			{
				// behavior 0 returns the sprite to walking, prevState -1 reloads its animation,
				// and a timer of 20..40 delays the next action.
				sprites[i].mode = 0;
				sprites[i].behavior = 0;
				sprites[i].timer = game.random(20, 40);
				sprites[i].prevState = -1;
				sprites[i].vy = 0;
			}
			// Snaps the feet to the tile row boundary: t2 = 127 gives 120.
			sprites[i].posY = (t2/20)*20;
			effects.spawnDust(3);
			return;
		}
		sprites[i].posX = t1;
		sprites[i].posY = t2;
		sprites[i].vy--;
	}
	
	/** ----------------------------AI-------------------------------------- */
	
    protected static void updateBosses()
	{
		// Handles each slot of type 22 and up once per tick: activation within 400 px of home, the
		// state, the timer and invulnTimer countdowns, contact damage and, when idle (state 4,
		// behavior 0, timer 0), the choice of the next action. Inside state 4, behavior selects
		// the movement pattern.
		int i, j, t1, t2, t3;
		for (i = 0; i < 64; i++)
		{
			if (sprites[i].type < 22) continue;
			t1 = approxDistance(toTile(playerBody.x), toTile(playerBody.y), sprites[i].homeX, sprites[i].homeY);
			// Same one-time activation as the smaller sprites, but from 400 px. Type 29 starts in
			// its gravity behavior and rises first, since vy starts at maxVy.
			if ((sprites[i].state == 0) && (t1 < 400) && (sprites[i].activated == false))
			{
				sprites[i].state = 4;
				sprites[i].posX = sprites[i].homeX;
				sprites[i].posY = sprites[i].homeY;
				if (toTile(playerBody.x) < sprites[i].homeX)
					sprites[i].dir = -1;
				else
					sprites[i].dir = 1;
				if (sprites[i].type == 29)
					sprites[i].behavior = 2; //initial fall
				else 
					sprites[i].behavior = 0;
				sprites[i].mode = 0;
				sprites[i].timer = 0;
				sprites[i].vy = sprites[i].maxVy;
				sprites[i].activated = true;
			}
			switch (sprites[i].state)
			{
				//dying
				case 1:
				{
					// Dying starts at timer 80 from tryStun. Above 40 the sprite shakes 4 px to
					// either side of the death point on even ticks, then settles there.
					if ((sprites[i].timer > 40) && ((sprites[i].timer % 2) == 0)) //shake
					{
						if ((sprites[i].timer % 4) == 0)
							sprites[i].posX = sprites[i].homeX - 4;
						else
							sprites[i].posX = sprites[i].homeX + 4;
						sprites[i].posY = sprites[i].homeY + game.random(0, 2);
					} else if (sprites[i].timer <= 40) {
						sprites[i].posX = sprites[i].homeX;
						sprites[i].posY = sprites[i].homeY;
					}
					// Small bursts (kind 32, life 6) appear at random points on the body at timers
					// 77, 73, ..., 37, eleven in all. Timer 36 adds one kind-33 burst that lasts
					// 35 ticks.
					if ((sprites[i].timer > 36) && ((sprites[i].timer % 4) == 1))
					{
						for (j=0; j < 32; j++)
							if (shots[j].state == 0) break;
						shots[j].state = 8;
						shots[j].prevState = -1;
						shots[j].kind = 32;
						shots[j].x = sprites[i].homeX + game.random(-16, 16);
						shots[j].y = sprites[i].homeY - game.random(10, sprites[i].height - 10);
						shots[j].counter = 0;
						shots[j].life = 6;
						shots[j].speed = 0;
						shots[j].frameIndex = 0;
					} else if (sprites[i].timer == 36)
					{
						for (j=0; j < 32; j++)
							if (shots[j].state == 0) break;
						shots[j].state = 8;
						shots[j].prevState = -1;
						shots[j].kind = 33;
						shots[j].x = sprites[i].homeX;
						shots[j].y = sprites[i].homeY - sprites[i].height/2;
						shots[j].counter = 0;
						shots[j].life = 35;
						shots[j].speed = 0;
					}
					if (sprites[i].timer <= 1)
					{
						sprites[i].state = 0;
						// At the end come eight kind-1 pickups, the costume from bossCostumes and
						// one kind-2 pickup.
						for (j = 0; j < 8; j++)
							effects.dropPickup(1, sprites[i].homeX + game.random(-100, 100), sprites[i].homeY - 20, 0);
						effects.dropPickup(8, sprites[i].homeX + game.random(-100, 100), sprites[i].homeY - 20, bossCostumes[sprites[i].type - 22]);
						t1 = sprites[i].homeX + game.random(-100, 100);
						// The last pickup's x is clamped to 10..mapWidth-10 so it lands inside the
						// map.
						if (t1 < 10) t1 = 10;
						if (t1 > (mapWidth - 10)) t1 = mapWidth - 10;
						effects.dropPickup(2, t1, sprites[i].homeY - 20, 0);
						// Switches on every type-35 object. shots slot 0 is overwritten whatever
						// it held, and with several such objects the last one wins.
						for (j = 0; j < objectCount; j++)
							if (objects[j].type == 35)
							{
								objects[j].active = 1;
								shots[0].state = 8;
								shots[0].prevState = -1;
								shots[0].kind = 34;
								shots[0].x = objects[j].x + 20;
								shots[0].y = objects[j].y + 30;
								shots[0].counter = 3;
								shots[0].life = 5;
								shots[0].frameIndex = 0;
								shots[0].speed = 0;
							}
					}
					break;
				}
				case 4:
				{
					//circle around the remembered point
					if (sprites[i].behavior == 1)
					{
						// Behavior 1 (type 22) orbits the point saved when it was chosen, at
						// radius height/2 and 15 degrees per tick. Starting at 270, which offsetY
						// maps to +radius, puts the circle through the sprite's own position, so
						// the orbit begins where it stood.
						t1 = sprites[i].angle + sprites[i].dir*15;
						// Only negative angles are wrapped. Going the positive way, the angle
						// grows past 360, which offsetX, offsetY and the %360 test below all
						// accept.
						if (t1 < 0) t1 = t1 + 360;
						if ((t1 == 90) && (game.random(0,100) < 50))
							spawnShots(i);
						sprites[i].posX = sprites[i].homeX + offsetX(t1, sprites[i].height/2);
						sprites[i].posY = sprites[i].homeY + offsetY(t1, sprites[i].height/2);
						sprites[i].angle = t1;
						// A full turn of 24 steps brings it back to 270 and ends the orbit with a
						// 20..40 tick pause.
						if ((sprites[i].angle % 360) == 270)
						{
							sprites[i].behavior = 0;
							sprites[i].timer = game.random(20, 40);
						}
					}
					else if (sprites[i].behavior == 2) //gravity fall
					{
						// Type 29 fires at the top of each bounce, when vy reaches 0, going into
						// state 8 for 13 ticks.
						moveWithGravity(i);
						if (sprites[i].type == 29)
						{
							if (sprites[i].vy == 0)
							{
								sprites[i].state = 8;
								sprites[i].timer = 13;
								sprites[i].mode = 0;
							}
						}
					}
					//fly to height
					else if (sprites[i].behavior == 3)
					{
						// Behavior 3 (type 24) rises by vy until vy is 0, then chases at twice its
						// speed.
						if (sprites[i].vy > 0)
						{
							sprites[i].posY = sprites[i].posY - sprites[i].vy;
							sprites[i].vy--;
						}
						else if (sprites[i].vy == 0)
						{
							sprites[i].posX = sprites[i].posX + sprites[i].speed*sprites[i].dir*2;
							// It keeps turning toward the player while more than halfWidth away
							// and timer is nonzero. Once over the player or out of time, vy goes
							// negative and the drop starts.
							if ((abs(toTile(playerBody.x) - sprites[i].posX) > sprites[i].halfWidth) && (sprites[i].timer != 0))
							{
								if (toTile(playerBody.x) < sprites[i].posX)
									sprites[i].dir = -1;
								else
									sprites[i].dir = 1;
							} else {
								sprites[i].vy--;
                            }
						} else {
							// The drop moves 4*|vy| per tick and speeds up (4, 8, 12 ... px) until
							// it reaches homeY, the height it was activated at.
							sprites[i].posY -= sprites[i].vy*4;
							sprites[i].vy--;
							if (sprites[i].posY >= sprites[i].homeY)
							{
								sprites[i].posY = sprites[i].homeY;
								sprites[i].walking = 0;
								sprites[i].behavior = 0;
								sprites[i].timer = 20;
								effects.spawnDust(3);
							}
						}
					}
					else if (sprites[i].behavior == 5)
					{
						// Behavior 5 (type 26) rises, patrols at twice its speed turning at walls,
						// fires at timer 5 and starts down at timer 1, falling as in behavior 3.
						if (sprites[i].vy > 0)
						{
							sprites[i].posY = sprites[i].posY - sprites[i].vy;
							sprites[i].vy--;
						}
						else if (sprites[i].vy == 0)
						{
							t1 = sprites[i].posX + sprites[i].speed*sprites[i].dir*2;
							t2 = t1 + sprites[i].halfWidth*sprites[i].dir;
							if (isOpen(t2, sprites[i].posY-10) == 0)
							{
								if (sprites[i].dir == 1)
									sprites[i].posX = ((t2/20)*20)-sprites[i].halfWidth;
								else
									sprites[i].posX = ((t2/20)*20)+20 + sprites[i].halfWidth;
								sprites[i].dir = (byte)-sprites[i].dir;
							} else
								sprites[i].posX = t1;
							if (sprites[i].timer == 5)
								spawnShots(i);
							// Setting vy to -1 switches to the falling branch next tick.
							if (sprites[i].timer == 1)
							{
								sprites[i].vy--;
								sprites[i].timer = 20;
							}
						} else {
							sprites[i].posY -= sprites[i].vy*4;
							sprites[i].vy--;
							if (sprites[i].posY >= sprites[i].homeY)
							{
								sprites[i].posY = sprites[i].homeY;
								sprites[i].walking = 0;
								sprites[i].behavior = 0;
								sprites[i].timer = 20;
							}
						}
					}
					//circular movement
					else if (sprites[i].behavior == 6)
					{
						// Behavior 6 (type 30) flies a four-leg loop of diagonals at speed*4 px
						// per tick. With dir 1, facings 1..4 give 45, 135, 225 and 315 degrees;
						// with dir -1, facings 4..1 give 135, 45, 315 and 225.
						if (sprites[i].dir == 1)
							t1 = sprites[i].facing*90 - 45;
						else
							t1 = (495 - (4-sprites[i].facing)*90) % 360;
						t2 = sprites[i].posX + offsetX(t1, sprites[i].speed*4);
						t3 = sprites[i].posY + offsetY(t1, sprites[i].speed*4);
						// A leg ends when its 11-tick timer reaches 1 or when the next box,
						// centred height/2 above the feet, is blocked.
						if ((sprites[i].timer == 1) || (checkAreaBlocked(t2, t3 - (sprites[i].height/2), sprites[i].halfWidth, sprites[i].height/2) > 0))
						{
							if (sprites[i].dir == 1)
								sprites[i].facing++;
							else
								sprites[i].facing--;
							// Half the time it fires on entering the second leg.
							if ((sprites[i].facing == 2) && (game.random(0,100) < 50))
								spawnShots(i);
							// && binds tighter than ||, so this reads (dir 1 and facing 5) or (dir
							// -1 and facing 0): all four legs are done, and the sprite is set back
							// on homeY.
							if ((sprites[i].dir == 1) && (sprites[i].facing == 5) || (sprites[i].dir == -1) && (sprites[i].facing == 0))
							{
								sprites[i].posX = t2;
								sprites[i].posY = sprites[i].homeY;
								sprites[i].behavior = 0;
								sprites[i].timer = game.random(20, 40);
							} else sprites[i].timer = 11;
						} else {
							sprites[i].posX = t2;
							sprites[i].posY = t3;
						}
					} else if (sprites[i].behavior == 7) //rise, then dive at the player
					{
						// Behavior 7 (type 31) starts with a mode-1 wind-up held until timer 1. It
						// then rises by vy to vy 0, aims and attacks, and finally dives.
						if (sprites[i].mode == 1)
						{
							if (sprites[i].timer == 1)
							{
								sprites[i].prevState = -1;
								sprites[i].mode = 0;
								sprites[i].timer = 100;
							}
						} else {
							if (sprites[i].vy > 0)
							{
								sprites[i].posY = sprites[i].posY - sprites[i].vy;
								sprites[i].vy--;
							}
							else if (sprites[i].vy == 0)
							{
								// Aims at the player's x but at homeY, so the dive ends at floor
								// level. Angles under 270 lie left of straight down.
								sprites[i].angle = angleTo(sprites[i].posX, sprites[i].posY, toTile(playerBody.x), sprites[i].homeY);
								sprites[i].vy--;
								if (sprites[i].angle < 270)
									sprites[i].dir = -1;
								else
									sprites[i].dir = 1;
								// After the 9-tick state 8, with its shot at timer 2, the sprite
								// returns to behavior 7 with vy -1, which takes the dive branch.
								sprites[i].state = 8;
								sprites[i].timer = 9;
								sprites[i].mode = 0;
							} else {
								// The dive moves speed*8 along the aimed angle.
								t1 = sprites[i].posX + offsetX(sprites[i].angle, sprites[i].speed*8);
								t2 = sprites[i].posY + offsetY(sprites[i].angle, sprites[i].speed*8);
								// A tile at the leading edge reverses dir and mirrors the angle
								// about 270, so 300 becomes 240.
								if (effects.getTile((t1 + sprites[i].dir*sprites[i].halfWidth)/20, (t2-10)/20) > 0)
								{
									sprites[i].dir = (byte)-sprites[i].dir;
									//mirror the angle around straight down
									if (sprites[i].angle > 270)
										sprites[i].angle = 270 - (sprites[i].angle - 270);
									else if (sprites[i].angle < 270)
										sprites[i].angle = 270 + (270 - sprites[i].angle);
								} else
									sprites[i].posX = t1;
								// Reaching homeY ends the dive and the behavior.
								if (t2 >= sprites[i].homeY)
								{
									sprites[i].posY = sprites[i].homeY;
									sprites[i].behavior = 0;
									sprites[i].timer = game.random(20, 40);
								} else sprites[i].posY = t2;
							}
						}
					} else if ((sprites[i].behavior == 0) || (sprites[i].behavior == 4)) { //walk
						//reverse at walls, snapping to the tile edge
                        if (sprites[i].behavior == 0)
                            t1 = sprites[i].posX + sprites[i].speed*sprites[i].dir;
                        else
                            t1 = sprites[i].posX + sprites[i].speed*sprites[i].dir*2;
						// Behavior 0 walks at speed and behavior 4 (after hits) at twice speed.
						// With solidOnly true a gap reverses the walker, while the -1 from tiles
						// 61 and up does not.
						int ground = noFooting(t1, sprites[i].posY+10, true);
						if (ground == 1)
							sprites[i].dir = (byte)-sprites[i].dir;
						else {
							t2 = t1 + sprites[i].halfWidth*sprites[i].dir;
							if (isOpen(t2, sprites[i].posY-10) == 0)
							{
								if (sprites[i].dir == 1)
									sprites[i].posX = ((t2/20)*20)-sprites[i].halfWidth;
								else
									sprites[i].posX = ((t2/20)*20)+20 + sprites[i].halfWidth;
								sprites[i].dir = (byte)-sprites[i].dir;
								if (sprites[i].behavior == 8)
									sprites[i].behavior = 0;
							} else
								sprites[i].posX = t1;
                            // The fast walk lasts until timer 1, then 4 ticks of normal walking
                            // come before the next choice.
                            if ((sprites[i].behavior == 4) && (sprites[i].timer == 1))
                            {
                                sprites[i].behavior = 0;
                                sprites[i].timer = 4;
                            }
						}
					}
					break;
				}
				case 8:
				{
					// Each type fires at fixed timer values during state 8; its start timer is set
					// by the action choice below.
					if (sprites[i].type == 23)
					{
						if ((sprites[i].timer == 8) || (sprites[i].timer == 2))
							spawnShots(i);
					}
					else if (sprites[i].type == 22)
					{
						if (sprites[i].timer == 4)
							spawnShots(i);
					}
					else if (sprites[i].type == 24)
					{
						if (sprites[i].timer == 3)
							spawnShots(i);
					} else if (sprites[i].type == 25)
					{
						if (sprites[i].timer == 3)
							spawnShots(i);
					}
					else if (sprites[i].type == 29)
					{
						if ((sprites[i].timer == 8) || (sprites[i].timer == 3))
							spawnShots(i);
					} else if (sprites[i].type == 30)
					{
						if (sprites[i].timer == 3)
							spawnShots(i);
					}
					else if (sprites[i].type == 31)
					{
						if (sprites[i].timer == 2)
							spawnShots(i);
					}
					else if (sprites[i].type == 28)
					{
						if (sprites[i].timer == 18)
							spawnShots(i);
					}
					else if (sprites[i].type == 27) //jump
					{
						// Type 27's state 8 is a jump: 2*speed sideways, posY - vy vertically, and
						// vy minus one per tick.
						t1 = sprites[i].posX + sprites[i].speed*sprites[i].dir*2;
						t2 = sprites[i].posY - sprites[i].vy;
						t3 = t1 + sprites[i].halfWidth*sprites[i].dir;
						// A wall snaps it to the tile edge, reverses it and turns a rising jump
						// into a fall.
						if (effects.getTile((t3)/20, (t2-10)/20) > 0)
						{
							if (sprites[i].dir == 1)
								sprites[i].posX = ((t3/20)*20)-sprites[i].halfWidth;
							else
								sprites[i].posX = ((t3/20)*20)+20 + sprites[i].halfWidth;
							sprites[i].dir = (byte)-sprites[i].dir;
							if (sprites[i].vy > 0)
								sprites[i].vy = -sprites[i].vy;
						} else
							sprites[i].posX = t1;
						sprites[i].posY = t2;
						sprites[i].vy--;
						// Landing at homeY ends the jump and returns the sprite to walking.
						if (sprites[i].posY >= sprites[i].homeY)
						{
							sprites[i].posY = sprites[i].homeY;
							sprites[i].state = 4;
							sprites[i].mode = 0;
							sprites[i].vy = 0;
							sprites[i].behavior = 0;
							sprites[i].timer = game.random(20, 40);
						}
					}
					// The general end of state 8 when the timer runs out: type 29 goes back to
					// bouncing and type 31 to the dive of behavior 7.
					if (sprites[i].timer <= 1)
					{
						sprites[i].mode = 0;
						sprites[i].state = 4;
						if (sprites[i].type == 29)
							sprites[i].behavior = 2; //gravity fall
						else if (sprites[i].type == 31)
							sprites[i].behavior = 7;
						else
							sprites[i].behavior = 0;
						sprites[i].timer = game.random(20, 40);
						sprites[i].prevState = -1;
					}
					break;
				}
				case 9:
				{
					// State 9 is type 27's 20-tick attack, with shots at timers 14 and 4.
					if (sprites[i].type == 27)
					{
						if ((sprites[i].timer == 14) || (sprites[i].timer == 4))
							spawnShots(i);
					}
					if (sprites[i].timer <= 1)
					{
						sprites[i].mode = 0;
						sprites[i].state = 4;
						sprites[i].behavior = 0;
						sprites[i].timer = game.random(20, 40);
						sprites[i].prevState = -1;
					}
					break;
				}
				case 24:
				{
					// Knockback during the 10-tick stun from tryStun. With dir values of +1 or -1,
					// both branches step 2 px toward playerBody.dir; sprite dir 1 with player dir
					// -1 gives posX - 2.
					int s1, s2;
					//knockback
					if (sprites[i].dir == playerBody.dir)
					{
						s1 = sprites[i].posX + 2*sprites[i].dir;
						s2 = s1 + sprites[i].halfWidth*sprites[i].dir;
					} else {
						s1 = sprites[i].posX - 2*sprites[i].dir;
						s2 = s1 - sprites[i].halfWidth*sprites[i].dir;
					}
					// The sprite moves only when the point halfWidth beyond it, 10 px above the
					// feet, is open (isOpen 1).
					if ((isOpen(s2, sprites[i].posY - 10) == 1))
						sprites[i].posX = s1;
					// Restores the state, timer and mode saved by tryStun; type 28 gets timer 10
					// instead of its saved one.
					if (sprites[i].timer <= 1)
					{
						sprites[i].state = sprites[i].savedState;
						sprites[i].prevState = -1;
						if (sprites[i].type == 28)
							sprites[i].timer = 10;
						else
							sprites[i].timer = sprites[i].savedTimer;
						sprites[i].mode = sprites[i].savedMode;
						//turn toward player
						if (sprites[i].posX < toTile(playerBody.x))
							sprites[i].dir = 1;
						else
							sprites[i].dir = -1;
					}
					break;
				}
				default: break;
			}
			if (sprites[i].timer > 0)
				sprites[i].timer--;
			// invulnTimer counts down the 20 ticks set by tryStun, during which further hits are
			// ignored.
			if (sprites[i].invulnTimer > 0)
				sprites[i].invulnTimer--;
			//player collision
			if ((((sprites[i].type == 28) && (sprites[i].state == 8) && (sprites[i].timer > 10) && (sprites[i].timer < 32))) ||
				(((sprites[i].type != 28) && (sprites[i].state >= 3) && (sprites[i].state < 24))))
			{
				// Type 28 hurts only in state 8 with timer 11..31. Other types hurt in states
				// 3..23, so not while stunned or dying. Contact uses the same boxes as
				// updateEnemies, with no stomp.
				if (playerBody.frozen == 0)
				{
					if ((abs(toTile(playerBody.x) - sprites[i].posX) < sprites[i].halfWidth + 10) && (abs(toTile(playerBody.y) - 14 - (sprites[i].posY - sprites[i].height/2)) < sprites[i].height/2 + 14))
					{
						effects.hurtPlayer(sprites[i].damage, playerBody.dir);
					}
				}
			}
			//pick the next action
			if ((sprites[i].timer == 0) && (sprites[i].state == 4) && (sprites[i].behavior == 0))
			{
				// Each type chooses by random(0,100) and hitCount. Reaching the hitCount threshold
				// sends it into the fast walk of behavior 4 and resets the count.
				if (sprites[i].type == 22)
				{
					t2 = game.random(0, 100);
					// Type 22: one hit starts the fast walk. Otherwise a roll below 70 starts the
					// orbit, above 80 a 20-tick attack, and anything else waits 10 ticks.
					if (sprites[i].hitCount >= 1)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 30;
						sprites[i].hitCount = 0;
					} else if (t2 < 70)
					{
						sprites[i].behavior = 1;
						sprites[i].angle = 270; //up
						sprites[i].homeX = sprites[i].posX; //remember coords
						sprites[i].homeY = sprites[i].posY - (sprites[i].height/2);
						sprites[i].hitCount = 0;
					} else if (t2 > 80)
					{
						sprites[i].state = 8;
						sprites[i].mode = 0;
						sprites[i].timer = 20;
					} else sprites[i].timer = 10;
				} else if (sprites[i].type == 23)
				{
					// Type 23: a roll below 50 leaps in behavior 2 with mode 1, above 60 attacks
					// for 12 ticks, and otherwise waits.
					if (sprites[i].hitCount >= 2)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 20;
						sprites[i].hitCount = 0;
					} else {
						t2 = game.random(0, 100);
						if (t2 < 50)
						{
							sprites[i].behavior = 2;
							sprites[i].mode = 1;
							sprites[i].vy = sprites[i].maxVy;
							sprites[i].prevState = -1;
							sprites[i].timer = 40;
						} else if (t2 > 60) {
							sprites[i].state = 8;
							sprites[i].mode = 0;
							sprites[i].timer = 12;
						} else sprites[i].timer = game.random(20, 40);
					}
				}
				else if (sprites[i].type == 24)
				{
					// Type 24: a roll below 50 rises for the chase of behavior 3.
					if (sprites[i].hitCount >= 2)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 20;
						sprites[i].hitCount = 0;
					} else {
					t2 = game.random(0, 100);
					if (t2 < 50)
					{
						sprites[i].behavior = 3;
						sprites[i].mode = 0;
						sprites[i].vy = sprites[i].maxVy;
						sprites[i].prevState = -1;
						sprites[i].timer = 40;
					} else if (t2 > 60) {
						sprites[i].state = 8;
						sprites[i].mode = 0;
						sprites[i].timer = 12;
					} else sprites[i].timer = game.random(20, 40);
				    }
				}
				else if (sprites[i].type == 25)
				{
					t2 = game.random(0, 100);
					// Type 25 has no special movement: the fast walk on a roll below 40 or after
					// two hits, and an 8-tick attack above 60.
					if ((t2 < 40) || (sprites[i].hitCount >= 2))
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 20;
						sprites[i].hitCount = 0;
					} else {
						if (t2 > 60) {
							sprites[i].state = 8;
							sprites[i].mode = 0;
							sprites[i].timer = 8;
						} else sprites[i].timer = game.random(20, 40);
					}
				}
				else if (sprites[i].type == 26)
				{
					// Type 26: a roll below 50 starts the patrol of behavior 5 for 40..50 ticks;
					// otherwise it walks normally.
					t2 = game.random(0, 100);
					if (sprites[i].hitCount >= 2)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 40;
						sprites[i].hitCount = 0;
					} else if (t2 < 50)
					{
						sprites[i].behavior = 5;
						sprites[i].vy = sprites[i].maxVy;
						sprites[i].timer = game.random(40, 50);
					} else {
						sprites[i].behavior = 0;
						sprites[i].vy = 0;
						sprites[i].timer = game.random(20, 40);
					}
				}
				else if (sprites[i].type == 27)
				{
					// Type 27: a roll below 50 starts the state-9 attack, and above 60 the jumping
					// state 8 with a 200-tick timer.
					t2 = game.random(0, 100);
					if (sprites[i].hitCount >= 2)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 30;
						sprites[i].hitCount = 0;
					} else if (t2 < 50)
					{
						sprites[i].state = 9;
						sprites[i].mode = 1;
						sprites[i].behavior = 0;
						sprites[i].prevState = -1;
						sprites[i].timer = 20;
						sprites[i].hitCount = 0;
					} else if (t2 > 60) {
						sprites[i].state = 8;
						sprites[i].mode = 1;
						sprites[i].behavior = 2;
						sprites[i].vy = sprites[i].maxVy;
						sprites[i].prevState = -1;
						sprites[i].timer = 200;
					} else sprites[i].timer = game.random(20, 40);
				}
				else if (sprites[i].type == 28) //teleport
				{
					// Type 28 teleports every time: to the player's x after two hits, otherwise to
					// a random x at least 20 px inside the edges. It then faces the player for 46
					// ticks of state 8, open to hits at timers 32..18 and harmful at 31..11.
					sprites[i].state = 8;
					if (sprites[i].hitCount >= 2) //to the player
					{
						sprites[i].posX = toTile(playerBody.x);
						sprites[i].hitCount = 0;
					} else
						sprites[i].posX = game.random(20, mapWidth - 20);
					if (sprites[i].posX < toTile(playerBody.x))
						sprites[i].dir = 1;
					else
						sprites[i].dir = -1;
					sprites[i].timer = 46;
					sprites[i].mode = 0;
					sprites[i].prevState = -1;
			    } else if (sprites[i].type == 30)
				{
					// Type 30: a roll below 60 starts the loop of behavior 6 on facing 1 or 4, and
					// above 70 an 8-tick attack.
					t2 = game.random(0, 100);
					if (sprites[i].hitCount >= 1)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 40;
						sprites[i].hitCount = 0;
					} else if (t2 < 60)
					{
						sprites[i].behavior = 6;
						sprites[i].timer = 10;
						if (sprites[i].dir == 1) { 
							sprites[i].facing = 1;
						} else {
							sprites[i].facing = 4;
						}
						sprites[i].hitCount = 0;
					} else if (t2 > 70) {
						sprites[i].state = 8;
						sprites[i].mode = 0;
						sprites[i].timer = 8;
					} else sprites[i].timer = 10;
				} else if (sprites[i].type == 31)
				{
					// Type 31: a roll below 50 starts the rise-and-dive of behavior 7, beginning
					// with a 6-tick wind-up.
					t2 = game.random(0, 100);
					if (sprites[i].hitCount >= 2)
					{
						sprites[i].behavior = 4;
						sprites[i].timer = 40;
						sprites[i].hitCount = 0;
					} else if (t2 < 50)
					{
						sprites[i].prevState = -1;
						sprites[i].behavior = 7;
						sprites[i].mode = 1;
						sprites[i].timer = 6;
						sprites[i].vy = sprites[i].maxVy;
						sprites[i].hitCount = 0;
					} else sprites[i].timer = 10;
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	// Animation for sprites of type 22 and up
	//--------------------------------------------------------------------------
	
	protected static void updateBossFrames()
	{
		// Animates types 22 and up with the same reset-on-state-change scheme as
		// updateSpriteFrames; state 1 (dying) is drawn from row 24.
		int tmp[] = new int[1];
		for (int i = 0; i < 64; i++)
		{
			if ((sprites[i].type < 22) || (sprites[i].state == 0)) continue;
			if (sprites[i].prevState != sprites[i].state) //reset
			{
				sprites[i].prevState = sprites[i].state;
				sprites[i].frameTick = 0;
				tmp[0] = sprites[i].frameCount;
				if (sprites[i].state == 1)
					sprites[i].baseFrame = game.pickFrame(bossSheets[sprites[i].type - 22], 24, sprites[i].mode, tmp);
				else
					sprites[i].baseFrame = game.pickFrame(bossSheets[sprites[i].type - 22], sprites[i].state, sprites[i].mode, tmp);
				sprites[i].frameCount = tmp[0];
				sprites[i].frameIndex = 0;
				if ((sprites[i].state == 24) && (sprites[i].hitEffect > 0))
				{
					sprites[i].effectFrame = 0;
					tmp[0] = sprites[i].effectFrameCount;
					sprites[i].effectBase = game.pickFrame(effectSheets[sprites[i].hitEffect-1], 6, 0, tmp);
					sprites[i].effectFrameCount = tmp[0];
				}
			}
			// Type 28's attack advances every other tick, reaching index 10 after frameTick 19,
			// then holds it until frameTick passes 30.
			if ((sprites[i].type == 28) && (sprites[i].state == 8))
			{
				sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
				//hold frame 10 for a while
				if (sprites[i].frameIndex == 10)
				{
					if (sprites[i].frameTick > 30)
						sprites[i].frameIndex++;
				}
				else if ((sprites[i].frameTick&1) == 1)
					sprites[i].frameIndex++;
				if (sprites[i].frameIndex >= sprites[i].frameCount)
					sprites[i].frameIndex = 0;
				sprites[i].frameTick++;
			}
			else if ((sprites[i].type == 24) && (sprites[i].state == 8))
			{
				// Type 24's attack holds index 2, reached after frameTick 3, until frameTick
				// passes 6.
				sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
				//hold frame 2 for a while
				if (sprites[i].frameIndex == 2)
				{
					if (sprites[i].frameTick > 6)
						sprites[i].frameIndex++;
				}
				else if ((sprites[i].frameTick&1) == 1)
					sprites[i].frameIndex++;
				if (sprites[i].frameIndex >= sprites[i].frameCount)
					sprites[i].frameIndex = 0;
				sprites[i].frameTick++;
			}
			else
			{
				sprites[i].frame = sprites[i].baseFrame + sprites[i].frameIndex;
				if ((sprites[i].frameTick&1) == 1)
					sprites[i].frameIndex++;
				if (sprites[i].frameIndex >= sprites[i].frameCount)
					sprites[i].frameIndex = 0;
				sprites[i].frameTick++;
			}
		}
	}
		
	
	//--------------------------------------------------------------------------
	// Utilities
	//--------------------------------------------------------------------------
	
	private static int offsetX(int dir, int pixels)
	{
		// Horizontal step for a heading in degrees: 0 is right, 90 up, 180 left, 270 down. Inputs
		// from -360 upward are folded into 0..359, each quadrant reads sineTable[90 - angle] and
		// adds 500 to round. offsetX(0, 10) = 10 and offsetX(45, 10) = (7070 + 500)/1000 = 7.
		int t1 = (dir + 360) % 360;
		int t2;
		if (t1 <= 90)
			t2 = (pixels*sineTable[90 - t1] + 500) / 1000;
		else if (t1 <= 180)
			t2 = -(pixels*sineTable[90 - (180 - t1)] + 500) / 1000;
		else if (t1 <= 270)
			t2 = -(pixels*sineTable[90 - (t1 - 180)] + 500) / 1000;
		else
			t2 = (pixels*sineTable[90 - (360 - t1)] + 500) / 1000;
		return t2;
	}
	
	/**
	 * Vertical step with screen y growing downward, so headings between 0 and 180 give negative
	 * results: offsetY(90, 10) = -10 and offsetY(270, 10) = 10.
	 */
	private static int offsetY(int dir, int pixels)
	{
		int t1 = (dir + 360) % 360;
		int t2;
		if (t1 <= 90)
			t2 = -(pixels*sineTable[t1] + 500) / 1000;
		else if (t1 <= 180)
			t2 = -(pixels*sineTable[180 - t1] + 500) / 1000;
		else if (t1 <= 270)
			t2 = (pixels*sineTable[t1 - 180] + 500) / 1000;
		else
			t2 = (pixels*sineTable[360 - t1] + 500) / 1000;
		return t2;
	}
	
	/**
	 * Returns nonzero when the box x±w, y±h leaves the map or a corner lies in tile 1..40 or above
	 * 50. The code is 1 for out of map or the top-left corner, then 2 for bottom-left, 3 for
	 * top-right and 4 for bottom-right; the first hit wins. A box overlapping an active, visible
	 * object also gives 1. Returns 0 when all four corners and the objects are clear. Callers treat
	 * nonzero as blocked.
	 */
	private static int checkAreaBlocked(int x, int y, int w, int h)
	{
		if ((x - w) < 0) return 1;
		if ((x + w) > mapWidth - 1) return 1;
		if ((y - h) < 0) return 1;
		if ((y + h) > mapHeight - 1) return 1;
		// The map bounds were checked above, so all four tile lookups fall on the map.
		int t1 = effects.getTile((x - w)/20, (y - h)/20);
		int t2 = effects.getTile((x - w)/20, (y + h)/20);
		int t3 = effects.getTile((x + w)/20, (y - h)/20);
		int t4 = effects.getTile((x + w)/20, (y + h)/20);
		if (((t1 > 0) && (t1 <= 40)) || (t1 > 50)) return 1;
		if (((t2 > 0) && (t2 <= 40)) || (t2 > 50)) return 2;
		if (((t3 > 0) && (t3 <= 40)) || (t3 > 50)) return 3;
		if (((t4 > 0) && (t4 <= 40)) || (t4 > 50)) return 4;
		//check tile objects too
		for (int i=0; i<objectCount; i++)
		{
			if ((objects[i].active == 0) || (objects[i].visible == 0)) continue;
			// Object size comes from objWidths/objHeights by object type. The box passed is the
			// corner x-w, y-h with size 2w by 2h.
			if (game.rectsOverlap(objects[i].x, objects[i].y, effects.objWidths[objects[i].type], effects.objHeights[objects[i].type], x - w, y - h, w << 1, h << 1, 0, 0))
                return 1;
		}
		return 0;
	}
	
	// tile value at a pixel position: 99 for background-only tiles, -1 outside the map
	
	protected static int tileAt(int x, int y)
	{
        int t1 = x / 20;
        int t2 = y / 20;
        if ((t1 < 0) || (t1 >= mapCols) || (t2 < 0) || (t2 >= mapRows))
            return -1;
		// The low 7 bits are the tile number, and bit 0x80 on its own gives 99: a cell of 0x85
		// reads 5, 0x80 reads 99 and 0 reads 0.
		if ((tileData[t2*mapCols + t1] & 0x7f) > 0)
			return (tileData[t2*mapCols + t1] & 0x7f);
		else if ((tileData[t2*mapCols + t1] & 0x80) != 0)
			return 99;
		else
			return 0;
	}
	
	// moves a box to x,y and pushes it out of tiles; pos receives the new position
	// returns collision bits (1 xmin, 2 xmax, 4 ymin, 8 ymax) or -1 when touching tiles 62-64
	
	private static int moveBox(int x, int y, int w, int h, int pos[], boolean tilesOnly)
	{
		// c collects the side bits. The horizontal pass samples the left and right edges one pixel
		// inside the top (y - h + 1) and the bottom (y - 1), so y is the bottom of the box.
		int c = 0;
		int b1 = tileAt(x - w, y - h + 1);
		int b2 = tileAt(x + w, y - h + 1);
		int b3 = tileAt(x - w, y - 1);
		int b4 = tileAt(x + w, y - 1);
		//passable tiles
		if (((b1 >= 40) && (b1 < 50)) || (b1 == 61)) b1 = 0;
		if (((b2 >= 40) && (b2 < 50)) || (b2 == 61)) b2 = 0;
		if (((b3 >= 40) && (b3 < 50)) || (b3 == 61)) b3 = 0;
		if (((b4 >= 40) && (b4 < 50)) || (b4 == 61)) b4 = 0;
		//try to collide bounding box as separated xy lines
		pos[0] = x;
		// tileAt returns -1 outside the map; with both samples on one side outside, the box is
		// pinned to that map edge.
		if ((b1 < 0) && (b3 < 0))
		{
			pos[0] = w;
			c = c | 0x1; //xmin collision
		}
		if ((b2 < 0) && (b4 < 0))
		{
			pos[0] = mapWidth - w;
			c = c | 0x2; //xmax collision
		}
		if ((b1 > 0) || (b3 > 0))
		{
			// A solid sample on the left pushes the box to the right side of that tile column.
			// With x 105 and w 8, x - w = 97 lies in column 80..99, so the result is 108 and the
			// left edge sits at 100.
			pos[0] = (x - w)/20*20 + 20 + w;
			c = c | 0x1; //xmin collision
		}
		if ((b2 > 0) || (b4 > 0))
		{
			// A solid sample on the right gives, for x + w = 113, 100 - 8 = 92. When both sides
			// are solid this later assignment wins and both bits are set.
			pos[0] = (x + w)/20*20 - w;
			c = c | 0x2; //xmax collision
		}
		int nx = pos[0];
		// Tiles 62..64 at the bottom samples abort the move with -1; pos[1] gets y, while pos[0]
		// keeps the resolved x.
		if (((b3 >= 62) && (b3 <= 64)) || ((b4 >= 62) && (b4 <= 64)))
		{
			pos[1] = y;
			return -1;
		}
		//check for ymin/ymax
		b1 = tileAt(nx - w + 1, y - h);
		// The vertical pass uses the resolved x, inset one pixel on each side so a wall just
		// touched does not count as floor or ceiling. The top is sampled at y - h and the bottom
		// at y.
		b2 = tileAt(nx + w - 1, y - h);
		b3 = tileAt(nx - w + 1, y);
		b4 = tileAt(nx + w - 1, y);
		if (((b1 >= 40) && (b1 < 50)) || (b1 == 61)) b1 = 0;
		if (((b2 >= 40) && (b2 < 50)) || (b2 == 61)) b2 = 0;
		// With tilesOnly true, tiles 40..49 do not hold the box up. With false they act as floor
		// while still letting it pass sideways and from below.
		if (tilesOnly)
		{
			if (((b3 >= 40) && (b3 < 50)))
				b3 = 0;
			if (((b4 >= 40) && (b4 < 50)))
				b4 = 0;
		}
		if (b3 == 61) b3 = 0;
		if (b4 == 61) b4 = 0;
		pos[1] = y;
		// With both top samples outside the map, the top edge is pinned to row 0 (pos[1] = h).
		if ((b1 < 0) && (b2 < 0))
		{
			pos[1] = h;
			c = c | 0x4; //ymin
		}
		if ((b1 > 0) || (b2 > 0))
		{
			// A ceiling pushes the top below the blocking row: y - h = 47 gives 60 + h.
			pos[1] = (y - h)/20*20 + 20 + h;
			c = c | 0x4; //ymin
		}
		if ((b3 > 0) || (b4 > 0))
		{
			// A floor snaps the bottom to the row boundary, so y 107 gives 100. This test comes
			// last, so with both a ceiling and a floor the floor position is kept.
			pos[1] = y/20*20;
			c = c | 0x8; //ymax
		}

		return c;
	}
	
	/**
	 * Returns 1 for a point that can be entered: an empty cell clear of objects, or tiles 41..50.
	 * Returns 0 outside the map, for tiles 1..40 and 51..60, or inside an active visible object,
	 * and -1 for tiles 61 and up. Callers test == 0 or == 1, so -1 reads as open for some and
	 * blocked for others.
	 */
	private static int isOpen(int x, int y)
	{
		if ((x < 0) || (x > mapWidth - 1))
			return 0;
		if ((y < 0) || (y > mapHeight - 1))
			return 0;
		int b = effects.getTile(x / 20, y / 20);
		if (b == 0)
		{
			//check all objects too
			for (int i=0; i<objectCount; i++)
			{
				if ((objects[i].active == 0) || (objects[i].visible == 0)) continue;
				if (game.pointInside(objects[i].x, objects[i].y, effects.objWidths[objects[i].type], effects.objHeights[objects[i].type], x, y))
					return 0;
			}
		} else {
			// Tiles 61 and up are tested before the solid ranges, so they never read as 0.
			if (b >= 61) return -1;
			if (((b > 0) && (b <= 40)) || (b > 50)) return 0;
		}
		return 1;
	}
	
	/**
	 * Returns 0 when the point gives footing. That covers x outside the map, y above the top, an
	 * active visible object, and a nonzero tile when solidOnly is false. When solidOnly is true,
	 * only tiles 1..40 or 51..60 give footing. Returns 1 when there is nothing to stand on,
	 * including below the map bottom. Tiles 61 and up give -1.
	 */
	private static int noFooting(int x, int y, boolean solidOnly)
	{
		if ((x < 0) || (x > mapWidth - 1))
			return 0;
		if ((y < 0))
			return 0;
		if (y > mapHeight - 1)
			return 1;
		int b = effects.getTile(x / 20, y / 20);
		if (b == 0)
		{
			//check all objects too
			for (int i=0; i<objectCount; i++)
			{
				if ((objects[i].active == 0) || (objects[i].visible == 0)) continue;
				if (game.pointInside(objects[i].x, objects[i].y, effects.objWidths[objects[i].type], effects.objHeights[objects[i].type], x, y))
					return 0;
			}
		} else {
			if (b >= 61) return -1;
			// With solidOnly false the range test below is skipped, so tiles 41..50 also give
			// footing.
			if (solidOnly == false) return 0;
			if (((b > 0) && (b <= 40)) || (b > 50)) 
				return 0;
		}
		return 1;
	}
	
	/**
	 * Heading in degrees from (x1,y1) to (x2,y2) with y growing downward: right 0, up 90, left
	 * 180, down 270. Each quadrant looks up the slope 1000*|dy|/|dx| with angleIndex. From (0,0)
	 * to (10,-10) the ratio 1000 gives 45, and to (-10,10) it gives 180 + 45 = 225.
	 */
	private static int angleTo(int x1, int y1, int x2, int y2)
	{
		int angle = 0;
		int deltaX = x2 - x1;
		int deltaY = y2 - y1;
		if (deltaX > 0)
		{
			if (deltaY < 0)
				angle = angleIndex(-1000*deltaY/deltaX);
			else if (deltaY > 0)
				angle = 360 - angleIndex(1000*deltaY/deltaX);
			else if (deltaY == 0)
				angle = 0;
		}
		else if (deltaX == 0)
		{
			// A straight vertical gives 270 going down or for the same point, and 90 going up.
			if (deltaY >= 0)
				angle = 270;
			else
				angle = 90;
		} else {
			if (deltaY < 0)
				angle = 180 - angleIndex(1000*deltaY/deltaX);
			else if (deltaY > 0)
				angle = 180 + angleIndex(-1000*deltaY/deltaX);
			else if (deltaY == 0)
				angle = 180;
		}
		return angle;
	}
	
	/**
	 * Searches i from 0 to 88 for angleTable[i] <= ratio < angleTable[i+1]. A ratio of 57289 or
	 * more, as on near-vertical lines, returns 90, and a ratio of 0 returns 0.
	 */
	private static int angleIndex(int ratio)
	{
		int i;
		for (i = 0; i < 89; i++)
		{
			if ((ratio >= angleTable[i]) && (ratio < angleTable[i+1]))
				return i;
		}
		return 90;
	}
	
	/**
	 * Knocks out a type 0..21 sprite into state 24; updateEnemies case 24 then plays the fall or,
	 * for the two-hit type 3, the stagger.
	 */
	protected static void enterHitStun(int spriteNum, int fx)
	{
		sprites[spriteNum].state = 24;
		// Type 3 at health 2 gets a short 7-tick slide with no score and no drop. Case 24 in
		// updateEnemies then drops it to health 1, so it takes two hits.
		if ((sprites[spriteNum].type == 3) && (sprites[spriteNum].health == 2))
		{
			sprites[spriteNum].timer = 7;
			sprites[spriteNum].vy = 8;
		} else {
			// A full knockout lasts 50 ticks, adds 10 to score and drops the dropItem pickup when
			// it is not -1.
			sprites[spriteNum].timer = 50;
			sprites[spriteNum].vy = 6;
			score+= 10;
			if (sprites[spriteNum].dropItem > -1)
			{
				effects.dropPickup(107, sprites[spriteNum].posX, sprites[spriteNum].posY, sprites[spriteNum].dropItem);
			}
		}
		sprites[spriteNum].hitEffect = fx;
		// dir takes the player's facing so the case-24 drift carries the sprite the way the player
		// faces. effectX/effectY fix the overlay at the hit point while the sprite moves.
		sprites[spriteNum].dir = playerBody.dir;
		sprites[spriteNum].mode = 0;
		sprites[spriteNum].effectX = sprites[spriteNum].posX;
		sprites[spriteNum].effectY = sprites[spriteNum].posY;
	}
	
	/**
	 * Registers a hit on a sprite of type 22 and up. The hit is ignored while invulnTimer runs,
	 * during behavior 4 except its last 5 timer ticks, and for type 28 outside timer 18..32.
	 */
	protected static void tryStun(int spriteNum, int fx)
	{
		if (sprites[spriteNum].invulnTimer > 0) return;
		if (sprites[spriteNum].behavior == 4)
		{
			if (sprites[spriteNum].timer > 5) return;
		}
		if (sprites[spriteNum].type == 28)
		{
			if ((sprites[spriteNum].timer > 32) || (sprites[spriteNum].timer < 18)) //invulnerable windows
				return;
		}
		// State, timer and mode are saved so case 24 in updateBosses can restore them after the
		// 10-tick stun.
		sprites[spriteNum].savedState = sprites[spriteNum].state;
		sprites[spriteNum].state = 24;
		sprites[spriteNum].savedTimer = sprites[spriteNum].timer;
		sprites[spriteNum].timer = 10;
		sprites[spriteNum].savedMode = sprites[spriteNum].mode;
		sprites[spriteNum].mode = 0;
		sprites[spriteNum].hitEffect = fx;
		sprites[spriteNum].effectX = sprites[spriteNum].posX;
		sprites[spriteNum].effectY = sprites[spriteNum].posY;
		// Each accepted hit costs one health, counts toward hitCount for the action choice, and
		// starts 20 invulnerable ticks, twice the length of the stun.
		sprites[spriteNum].health--;
		sprites[spriteNum].hitCount++;
		sprites[spriteNum].invulnTimer = 20;
		// At 0 health the sprite enters dying state 1 for 80 ticks, shaking around the point where
		// it was hit.
		if (sprites[spriteNum].health == 0)
		{
			sprites[spriteNum].state = 1;
			sprites[spriteNum].timer = 80;
			sprites[spriteNum].homeX = sprites[spriteNum].posX;
			sprites[spriteNum].homeY = sprites[spriteNum].posY;
		}
	}

}
