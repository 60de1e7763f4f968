/*
 * Drives the menu side of the game through static methods: an animated title, a set of menu
 * screens chosen by the integer menuMode, and two cutscenes. Most key handlers change screens by
 * writing the target mode into pendingMode. update draws the current screen each frame and applies
 * that request at the end of the frame. Applying it releases the images of the screen being left,
 * loads those of the screen entered, and recolours the shared panel image uiImages[0] to that
 * screen's palette. Sub-screens of options (106 to 109) and help (110 to 115) keep their parent's
 * images loaded, so moving between a parent and its children skips both load and release. The
 * cutscenes advance through sceneStep, with sceneTimer counting frames, and each one ends by
 * writing the save.
 */
package rescue;

import util.ArrayUtil;
import util.PixelUtil;
import static rescue.BaseCanvas.screenHeight;
import static rescue.BaseCanvas.screenWidth;
import javax.microedition.lcdui.Image;

class MenuScreen extends GameState2 {
    /**
     * Dialog used by mode 98. It is created on first use in handleMainMenuKey and set to null,
     * with its images, when main-menu entry 0 or 1 is chosen.
     */
    public static ConfirmDialog dialog;
    /**
     * Each of the three tables is indexed [palette][slot], with four palettes of 15 slots. Slot 14
     * is the background colour in drawMenuBackground, and recolorImage maps each slot of one
     * palette to the same slot of another.
     */
    public static final int[][] palette1;
    public static final int[][] palette2;
    public static final int[][] palette3;
    /**
     * Story text that drawStory pages through from fixed character offsets.
     */
    private static final String introText;
    /**
     * One entry per controls page, chosen by subSel in drawControls.
     */
    private static final String[] helpTexts;
    /**
     * Descriptions drawn beside the item icons in drawItemList, which reads entries 0 to 6.
     */
    private static final String[] itemTexts;
    /**
     * Index into aboutTexts, kept within 0 to 2 by handleAboutKey; drawAboutArrows shows it as
     * page number aboutPage + 1.
     */
    private static int aboutPage;
    private static final String[] aboutTexts;
    /**
     * Empty; every static field gets its value in the static block when the class loads.
     */
    public static final void init() {
	}

    /**
     * Loads every entry of image group 3 and the cover image, and starts the looping menu music.
     * drawTitle shows the cover image only once the ending has been seen, and releaseTitle undoes
     * the two loads.
     */
    protected static void loadTitle() {
        boolean[] groups = new boolean[8];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = true;
        }
        game.loadGroup(3, groups);
        coverImage = game.readImage("exper.png");
        game.playMusic("menu.mid", 200, true, 5);
    }

    protected static void releaseTitle() {
        game.releaseGroup(3);
        coverImage = null;
    }

    /**
     * Only the fire key leaves the title. It puts the main-menu cursor on entry 0 and sets
     * stateCode 3 with pendingMode 100, the same pair that the ending uses to return to the menu.
     */
    protected static void handleTitleKey(int key) {
        if (key == KEY_FIRE) {
            mainSel = 0;
            stateCode = 3;
            pendingMode = 100;
        }
    }

    protected static void drawTitle() {
        // The offset tables are indexed by frames since each layer started; index 5 is the resting
        // position used once that layer's animation is over.
        int[] arrayYOffsets1 = { 55, 49, 45, 42, 43, 45 };
        int[] arrayXOffsets1 = { 19, 9, 1, -5, -3, 0 };
        int[] arrayYOffsets2 = { -120, -60, -15, 15, 12, 6 };
        int characterX = 38;
        int shadowX = 41;
        int shadowY = 120;

        int logoX = 72;
        int logoY = 282;

        int soundX = 4;

        int shadowColumnY = 211;

        // Centres the 240 by 320 artwork. On a 240 by 320 screen both offsets are 0, and on a 240
        // by 400 screen posY is (400 - 320) >> 1 = 40.
        int posX = (screenWidth - 240) >> 1;
        int posY = (screenHeight - 320) >> 1;
        game.drawImage(titleImages[0], posX, posY);

        // Layer 4 slides in over frames 7 to 11 using offsets 1 to 5 of arrayXOffsets1. For frames
        // 7, 8 and 9, alpha is set to 64, 128 and 192 before the faded draw. From frame 12 the
        // layer is drawn plainly at its resting x.
        if (frameCounter > 6) {
            if (frameCounter < 12) {
                if (frameCounter < 10) {
                    alpha = (frameCounter - 6) << 6;
                }
                game.drawImageAlpha(
                        titleImages[4],
                        posX + arrayXOffsets1[frameCounter - 6],
                        posY + shadowColumnY,
                        0, 0, 0, 0, -1, (byte) 0);
                alpha = 256;
            } else {
                game.drawImage(titleImages[4], posX + arrayXOffsets1[5], posY + shadowColumnY);
            }
        }

        // Layer 1 fades in over frames 3 to 7 with alpha (frameCounter - 2) * 51, giving 51 up to
        // 255, while moving through entries 1 to 5 of arrayYOffsets1. alpha is set back to 256
        // after each faded draw so later draws in the frame are not affected.
        if (frameCounter > 2) {
            if (frameCounter < 8) {
                alpha = (frameCounter - 2) * 51;
                game.drawImageAlpha(
                        titleImages[1],
                        posX + characterX,
                        posY + arrayYOffsets1[frameCounter - 2],
                        0, 0, 0, 0, -1, (byte) 0);
                alpha = 256;
            } else {
                game.drawImage(
                        titleImages[1],
                        posX + characterX,
                        posY + arrayYOffsets1[5]);
                // From frame 13, layer 2 shows only while bits 3 and 4 of the counter are both
                // set. That is 8 frames out of every 32: frames 24 to 31, 56 to 63, and so on.
                if (frameCounter > 12 && ((frameCounter >> 3) & 3) == 3) {
                    game.drawImage(titleImages[2], posX + characterX + shadowX, posY + arrayYOffsets1[5] + shadowY);
                }

                // Layer 5 blinks with a period of 8 frames, shown while bit 2 of the counter is
                // set, for example frames 12 to 15 and 20 to 23.
                if (((frameCounter >> 2) & 1) == 1) {

                    game.drawImage(titleImages[5], posX + logoX, posY + logoY);
                }
            }
        }

        // Layer 3 drops in over frames 1 to 5 through y offsets -120, -60, -15, 15 and 12, then
        // rests at 6.
        if (frameCounter >= 1) {
            int soundY;
            if (frameCounter < 6) {
                soundY = posY + arrayYOffsets2[frameCounter - 1];
            } else {
                soundY = posY + arrayYOffsets2[5];
            }
            game.drawImage(titleImages[3], posX + soundX, soundY);
        }
        // endingSeen is set by drawEnding and handleEndingKey when the ending finishes, so the
        // cover image appears only after that.
        if (saveData.endingSeen != 0) {
            game.drawImage(coverImage, 1, screenHeight - 13);
        }
        frameCounter++;
    }

    /**
     * Loads every entry of group 1 and resets the panel palette to 0. The main-menu cursor starts
     * on entry 0 when saveData.newGame is 0 and on entry 1 otherwise.
     */
    protected static void enterMode(int mode) {
        boolean[] visibility = new boolean[17];
        currentPalette = 0;
        for (int i = 0; i < 17; i++) {
            visibility[i] = true;
        }
        game.loadGroup(1, visibility);
        menuMode = mode;
        // Clears any queued request so update applies no transition on the first frame.
        pendingMode = -1;
        game.playMusic("menu.mid", 100, true, 5);
        if (saveData.newGame == 0) {
            mainSel = 0;
        } else {
            mainSel = 1;
        }
    }

    /**
     * Frees both menu image groups and all 12 item sheets, then calls forgetSheets(-1), as
     * releaseOptions and releaseHelpMenu also do after releasing sheets.
     */
    protected static void releaseMenuImages() {
        game.releaseGroup(1);
        game.releaseGroup(2);
        for (int i = 0; i < 12; i++) {
            game.releaseSheet(itemSheets[i]);
        }
        game.forgetSheets(-1);
    }

    /**
     * Routes a key to the handler for the current menuMode. The mode numbers are the same ones
     * update uses to choose what to draw, so a new screen needs a case in both switches.
     */
    protected static void handleKey(int key) {
        switch (menuMode) {
            case 98:
                dialog.onExitPromptKey(key);
                break;
            case 100:
                handleMainMenuKey(key);
                break;
            case 102:
                handleOptionsKey(key);
                break;
            case 103:
                handleHelpMenuKey(key);
                break;
            case 104:
                handleSettingsKey(key);
                break;
            case 105:
                // Leaving the about pages resets aboutPage so they reopen at the first page.
                if (key == KEY_SOFT_RIGHT) {
                    aboutPage = 0;
                    menuMode = 100;
                } else {
                    handleAboutKey(key);
                }
                break;
            case 106:
            case 107:
                handleShopKey(key);
                break;
            case 109:
                // In the inventory grid, fire or 5 toggles the selection. On the already selected
                // cell it clears the selection to -1. On another cell it selects that cell only if
                // its count is non-zero, so an empty cell leaves the selection unchanged.
                if (key != KEY_FIRE && key != KEY_5) {
                    handleGridKey(key);
                } else if (saveData.selected == (byte) listSel) {
                    saveData.selected = -1;
                } else if (saveData.counts[listSel] != 0) {
                    saveData.selected = (byte) listSel;
                }
                break;
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
                // Every help sub-page returns to the help menu on the right soft key; any other
                // key goes to handlePageKey for paging.
                if (key == KEY_SOFT_RIGHT) {
                    pendingMode = 103;
                } else {
                    handlePageKey(key);
                }
                break;
            case 116:
                // Two-entry choice: up and down flip creditsSel between 0 and 1, and fire picks
                // nextScreen 23 or 25. It uses triggerKeys 5, which drawSoftKeys turns into icons
                // 0 and 1 because 5 & 198 is 4.
                if (key == KEY_UP || key == KEY_DOWN) {
                    creditsSel = (creditsSel == 0 ? 1 : 0);
                } else if (key == KEY_FIRE || key == KEY_5) {
                    if (creditsSel == 0) {
                        nextScreen = 23;
                    } else {
                        nextScreen = 25;
                    }
                    triggerKeys = 5;
                    enterDelay = 0;
                } else if (key == KEY_SOFT_RIGHT) {
                    pendingMode = 104;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one frame of the menu, then applies any queued mode change. Because the change comes
     * after drawing, a screen requested by a key press is first drawn on the following frame.
     */
    protected static void update() {
        // Restarts the menu music once musicCounter has fallen below -50.
        if (musicCounter < -50) {
            game.playMusic("menu.mid", 100, true, 5);
        }
        drawMenuBackground(currentPalette);
        switch (menuMode) {
            case 98:
                dialog.paintExitPrompt(game.bufferGraphics);
                break;
            case 100:
                drawMainMenu();
                break;
            case 102:
                drawOptions();
                break;
            case 103:
                drawHelpMenu();
                break;
            case 104:
                drawSettings();
                break;
            case 105:
                drawAbout();
                break;
            case 106:
            case 107:
                drawShop();
                break;
            case 109:
                drawInventory();
                break;
            case 110:
                drawStory();
                break;
            case 111:
                drawControls();
                break;
            case 112:
                drawItemList();
                break;
            case 113:
                drawContinue();
                break;
            case 114:
                drawCredits();
                break;
            case 115:
                drawPage();
                break;
            default:
                break;
        }
        // slideOffset is set to plus or minus 3 by the left and right handlers. It decays by one
        // per frame, so the arrow nudge in drawSettings and drawArrows lasts three frames.
        if (slideOffset < 0) {
            slideOffset++;
        } else if (slideOffset > 0) {
            slideOffset--;
        }
        frameCounter++;
        // Leaving options or help releases their images unless the target is one of their own
        // sub-screens, which go on drawing with the parent's images. For example, shop and
        // inventory use uiImages[4], uiImages[9], uiImages[14] and gameImages[15].
        if (pendingMode != -1) {
            if (menuMode == 102
                    && (pendingMode < 106
                            || pendingMode > 109)) {
                releaseOptions();
            } else if (menuMode == 103
                    && (pendingMode < 110
                            || pendingMode > 115)) {
                releaseHelpMenu();
            }
            if (menuMode == 98) {
                dialog.releaseExitImages();
            }
            if (pendingMode == 100) {
                // Outside play, releaseOptions has freed the panel and the title strip that the
                // main menu draws, so they are loaded again.
                if (uiImages[0] == null) {
                    game.loadGroup(1, new boolean[] {true, false, true});
                }
                uiImages[0] = recolorImage(0, uiImages[0]);
                currentPalette = 0;
            } else if (pendingMode == 102 && (menuMode < 106 || menuMode > 109)) {
                enterOptions();
            } else if (pendingMode == 103 && (menuMode < 110 || menuMode > 115)) {
                enterHelpMenu();
            } else if (pendingMode == 104 && menuMode != 116) {
                uiImages[0] = recolorImage(3, uiImages[0]);
                currentPalette = 3;
                settingSel = 0;
            } else if (menuMode == 98) {
                dialog.releaseExitImages();
            }
            menuMode = pendingMode;
            pendingMode = -1;
        }
    }

    // Swaps every colour of the current palette in the image for the same entry of the target palette.
    protected static Image recolorImage(int target, Image image) {
        int[] targetRgb = new int[15];
        // Returns the image unchanged when the target is already the current palette. So callers
        // must recolour before updating currentPalette; with the order reversed, the target would
        // equal currentPalette and nothing would change.
        if (target == currentPalette) {
            return image;
        }
        int[] rgb = PixelUtil.getPixels(image);
        int w = image.getWidth();
        int h = image.getHeight();
        for (int i = 0; i < 15; i++) {
            // Builds the colours of the current palette exactly as drawMenuBackground would produce
            // them.
            // Only pixels that match one of these exactly are swapped, and every other pixel stays
            // as it was.
            targetRgb[i] = game.opaqueColor(palette1[currentPalette][i],
                    palette2[currentPalette][i],
                    palette3[currentPalette][i]);
        }
        // Each pixel is compared with the 15 source colours in slot order and replaced by the
        // first match. For example, going from palette 0 to 1 turns every pixel equal to slot 3 of
        // palette 0 into slot 3 of palette 1. The new image is built with processAlpha true, so
        // the alpha bits in the array are used.
        int area = w * h;
        for (int i = 0; i < area; i++) {
            for (int j = 0; j < 15; j++) {
                if (rgb[i] == targetRgb[j]) {
                    rgb[i] = game.opaqueColor(palette1[target][j],
                            palette2[target][j],
                            palette3[target][j]);
                    break;
                }
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**
     * Fills the background with slot 14 of the palette, draws the panel, and cuts that palette's
     * title strip from uiImages[2]. The strips sit side by side 74 pixels wide, so palette 2 reads
     * from source x 148.
     */
    protected static void drawMenuBackground(int palette) {
        game.setBgColor(game.opaqueColor(palette1[palette][14], palette2[palette][14], palette3[palette][14]));
        game.drawImage(uiImages[0], panelX, panelY);
        game.drawRegion(uiImages[2], panelX + 64, panelY + 11, palette * 74, 0, 74, 26);
    }

    /**
     * Up and down wrap the cursor over six entries, 0 to 5; fire acts on the entry under mainSel.
     */
    private static void handleMainMenuKey(int key) {
        int itemCount = 6;
        switch (key) {
            case KEY_2:
            case KEY_UP:
                mainSel--;
                if (mainSel < 0) {
                    mainSel = itemCount - 1;
                }
                break;
            case KEY_5:
            case KEY_FIRE:
                switch (mainSel) {
                    // Drops the dialog and its images before asking for screen 2 with triggerKeys
                    // 3.
                    case 0:
                        if (dialog != null && dialog.exitImages != null) {
                            dialog.exitImages = null;
                        }
                        if (dialog != null) {
                            dialog = null;
                        }
                        nextScreen = 2;
                        triggerKeys = 3;
                        enterDelay = 1;
                        break;
                    case 1:
                        if (dialog != null && dialog.exitImages != null) {
                            dialog.exitImages = null;
                        }
                        if (dialog != null) {
                            dialog = null;
                        }
                        // With saveData.newGame 0 this entry goes to screen 102. With a save
                        // present it goes to screen 8. Otherwise it starts stage 1 in the current
                        // slot directly through Effects.startStage.
                        if (saveData.newGame == 0) {
                            nextScreen = 102;
                            triggerKeys = 1;
                            enterDelay = 1;
                        } else if (saveData.hasSave != 0) {
                            nextScreen = 8;
                            triggerKeys = 3;
                            enterDelay = 0;
                        } else {
                            Effects.startStage(1, saveData.slot);
                        }
                        break;
                    case 2:
                        pendingMode = 104;
                        break;
                    case 3:
                        pendingMode = 103;
                        break;
                    case 4:
                        pendingMode = 105;
                        break;
                    // The dialog is created once and then reused. Its images are loaded here,
                    // before update switches to mode 98, and update releases them when mode 98 is
                    // left.
                    case 5:
                        if (dialog == null) {
                            dialog = new ConfirmDialog(game);
                        }
                        dialog.loadExitImages();
                        pendingMode = 98;
                        break;
                    case 7:
                        break;
                    case 8:
                        nextScreen = 42;
                        triggerKeys = 65;
                        enterDelay = 0;
                        break;
                }
                break;
            case KEY_8:
            case KEY_DOWN:
                mainSel++;
                if (mainSel > itemCount - 1) {
                    mainSel = 0;
                }
                break;
        }
    }

    /**
     * Draws a white bar behind the selected row, 22 pixels per row, then each label as a 70 by 16
     * cell of uiImages[3], with row j at source y j * 16. tintColor and blendLevel are raised only
     * for the highlighted row, and blendLevel goes back to 0 after each row so the effect never
     * spills onto the next label.
     */
    private static void drawMainMenu() {
        int itemSpacing = 22;
        int rowCount = 7;
        game.setColor(COLOR_WHITE);
        game.fillRect(panelX + 40, mainSel * itemSpacing + panelY + 40, 119, 20);
        for (int j = 0; j < rowCount; j++) {
            if (j == (mainSel < 2 ? mainSel : mainSel + 1)) {
                tintColor = 0;
                blendLevel = 256;
            }
            int srcY = j * 16;
            game.setClipRect(50, 90, 120, 40);
            game.drawRegionEx(uiImages[3], (screenWidth - 70) >> 1, j * itemSpacing + panelY + 42, 0, srcY, 70, 16, -1, (byte) 0);

            game.setClipRect(50, 130, 120, 150);
            game.drawRegionEx(uiImages[3], (screenWidth - 70) >> 1, j * itemSpacing + panelY + 42 - 20, 0, srcY, 70, 16, -1, (byte) 0);
            game.setClipRect(0, 0, 500, 500);
            blendLevel = 0;
        }

        drawSoftKeys(0, -1);
    }

    /**
     * In gameMode 3 this registers item sheets 0 and 8 under ids 95 and 103, the same 95 + index
     * scheme enterHelpMenu uses, loads them, and loads slot 15 of group 2. In other modes it loads
     * slots 0, 2, 4, 9 and 14 of group 1.
     */
    protected static void enterOptions() {
        int[] menuGroups = new int[2];
        boolean[] visibility = new boolean[32];
        if (gameMode == 3) {
            // These image ids must match the ones that releaseOptions releases.
            game.registerSheet(95, itemSheets[0]);
            game.registerSheet(103, itemSheets[8]);
            menuGroups[0] = 95;
            menuGroups[1] = 103;
            game.loadRegistered(menuGroups, 2);
            for (int i = 0; i < visibility.length; i++) {
                visibility[i] = false;
            }
            visibility[15] = true;
            game.loadGroup(2, visibility);
        } else {
            for (int i = 0; i < visibility.length; i++) {
                visibility[i] = false;
            }
            visibility[0] = true;
            visibility[2] = true;
            visibility[4] = true;
            visibility[9] = true;
            visibility[14] = true;
            game.loadGroup(1, visibility);
        }
        uiImages[0] = recolorImage(1, uiImages[0]);
        currentPalette = 1;
        optionSel = 0;
    }

    /**
     * Undoes enterOptions for the same gameMode. In mode 3 it frees the two sheets and
     * gameImages[15]; otherwise it sets to null the uiImages slots whose visibility flags
     * enterOptions set.
     */
    protected static void releaseOptions() {
        if (gameMode == 3) {
            game.releaseSheet(itemSheets[0]);
            game.releaseSheet(itemSheets[8]);
            game.forgetSheets(-1);
            gameImages[15] = null;
        } else {
            uiImages[0] = null;
            uiImages[2] = null;
            uiImages[4] = null;
            uiImages[9] = null;
            uiImages[14] = null;
        }
    }

    protected static void handleOptionsKey(int key) {
        switch (key) {
            case KEY_2:
            case KEY_UP:
                optionSel--;
                if (optionSel < 0) {
                    optionSel = 1;
                }
                break;
            case KEY_5:
            case KEY_FIRE:
                switch (optionSel) {
                    case 0:
                        // 345 is the shop list height, 23 rows of 15 pixels, matching the rows
                        // handleShopKey and drawShop walk; initScroll derives the thumb size from
                        // it.
                        initScroll(345);
                        listSel = 0;
                        pendingMode = 106;
                        break;
                    case 1:
                        listSel = 0;
                        pendingMode = 109;
                        break;
                }
                break;
            case KEY_8:
            case KEY_DOWN:
                optionSel++;
                if (optionSel > 1) {
                    optionSel = 0;
                }
                break;
            case KEY_SOFT_RIGHT:
                pendingMode = 100;
                break;
        }
    }

    /**
     * Row 1 takes its label from source y 51 rather than 17, the same cell drawOptionsHighlight
     * uses for that row.
     */
    protected static void drawOptions() {
        game.setColor(COLOR_WHITE);
        game.fillRect(panelX + 40, optionSel * 22 + panelY + 81, 119, 20);
        for (int j = 0; j < 2; j++) {
            if (j == optionSel) {
                tintColor = 0;
                blendLevel = 256;
            }
            if (j == 0) {
                game.drawRegionEx(uiImages[4], (screenWidth - 73) >> 1, j * 22 + panelY + 80, 0, j * 17, 73, 17, -1, (byte) 0);
            } else {
                game.drawRegionEx(uiImages[4], (screenWidth - 73) >> 1, j * 22 + panelY + 82, 0, 51, 73, 17, -1, (byte) 0);
            }
            blendLevel = 0;
        }
        drawSoftKeys(0, 0);
    }

    protected static void enterHelpMenu() {
        int[] menuGroups = new int[12];
        boolean[] visibility = new boolean[32];
        // The panel is recoloured to palette 2 before either image branch runs, so this happens in
        // every gameMode.
        uiImages[0] = recolorImage(2, uiImages[0]);
        currentPalette = 2;
        if (gameMode == 3) {
            // Registers sheets 1 to 5 and 11 under ids 96 to 100 and 106. Slots 0 and 6 to 10 of
            // menuGroups stay -1 and are not registered.
            for (int j = 0; j < 12; j++) {
                if (j == 0 || (j >= 6 && j <= 10)) {
                    menuGroups[j] = -1;
                } else {
                    menuGroups[j] = 95 + j;
                    game.registerSheet(95 + j, itemSheets[j]);
                }
            }
            game.loadRegistered(menuGroups, 12);
            int l = 0;
            while (l < visibility.length) {
                visibility[l] = false;
                l++;
            }
            visibility[5] = true;
            game.loadGroup(2, visibility);
        } else {
            // Outside gameMode 3, loads slots 5, 9 and 13 of group 1, the same slots
            // releaseHelpMenu sets back to null.
            int l = 0;
            while (l < visibility.length) {
                visibility[l] = false;
                l++;
            }
            visibility[5] = true;
            visibility[9] = true;
            visibility[13] = true;
            game.loadGroup(1, visibility);
        }
        helpSel = 0;
    }

    protected static void releaseHelpMenu() {
        if (gameMode == 3) {
            game.releaseGroup(2);
            int j = 0;
            while (j < 12) {
                game.releaseSheet(itemSheets[j]);
                j++;
            }
            game.forgetSheets(-1);
        } else {
            uiImages[5] = null;
            uiImages[9] = null;
            uiImages[13] = null;
        }
    }

    /**
     * Three entries wrap over 0 to 2. Fire resets subSel and sets subCount to 3, which bounds the
     * paging in handlePageKey, before queuing page mode 110, 111 or 112.
     */
    protected static void handleHelpMenuKey(int key) {
        int optionCount = 3;
        switch (key) {
            case KEY_2:
            case KEY_UP:
                helpSel--;
                if (helpSel < 0) {
                    helpSel = optionCount - 1;
                }
                break;
            case KEY_5:
            case KEY_FIRE:
                subSel = 0;
                switch (helpSel) {
                    case 0:
                        subCount = 3;
                        pendingMode = 110;
                        break;
                    case 1:
                        subCount = 3;
                        pendingMode = 111;
                        break;
                    case 2:
                        subCount = 3;
                        pendingMode = 112;
                        break;
                    case 3:
                        pendingMode = 113;
                        break;
                    case 4:
                        pendingMode = 114;
                        break;
                }
                break;
            case KEY_8:
            case KEY_DOWN:
                helpSel++;
                if (helpSel > optionCount - 1) {
                    helpSel = 0;
                }
                break;
            case KEY_SOFT_RIGHT:
                pendingMode = 100;
                break;
        }
    }

    /**
     * Labels are 62 by 15 cells of uiImages[5] at source y j * 15; drawHelpTitle later redraws
     * entry helpSel as the heading of the page it opens.
     */
    protected static void drawHelpMenu() {
        int itemCount = 3;
        game.setColor(COLOR_WHITE);
        game.fillRect(panelX + 40, helpSel * 22 + panelY + 71, 119, 20);
        int j = 0;
        while (j < itemCount) {
            if (j == helpSel) {
                tintColor = 0;
                blendLevel = 256;
            }
            game.drawRegionEx(uiImages[5], (screenWidth - 62) >> 1, j * 22 + panelY + 73, 0, j * 15, 62, 15, -1, (byte) 0);
            blendLevel = 0;
            j++;
        }

        drawSoftKeys(0, 0);
    }

    /**
     * Recolours the panel to palette 3 and loads slots 6 to 9 of group 1, the same slots
     * releaseSettings clears again.
     */
    protected static void enterSettings() {
        boolean[] visibility = new boolean[32];
        uiImages[0] = recolorImage(3, uiImages[0]);
        currentPalette = 3;
        ArrayUtil.fill(visibility, false);
        visibility[6] = true;
        visibility[8] = true;
        visibility[7] = true;
        visibility[9] = true;
        game.loadGroup(1, visibility);
        settingSel = 0;
    }

    protected static void releaseSettings() {
        uiImages[6] = null;
        uiImages[8] = null;
        uiImages[7] = null;
        uiImages[9] = null;
    }

    protected static void handleSettingsKey(int key) {
        int settingCount = 2;
        switch (key) {
            case KEY_2:
            case KEY_UP:
                settingSel--;
                if (settingSel < 0) {
                    settingSel = settingCount - 1;
                }
                break;
            // Left lowers the value on the selected row with wrap-around: volume runs 0 to 5 and
            // difficulty 0 to 3, so left on volume 0 gives 5. Every volume step stops and restarts
            // the looping menu music.
            case KEY_4:
            case KEY_LEFT:
                if (settingSel == 0) {
                    saveData.musicVolume--;
                    if (saveData.musicVolume < 0) {
                        saveData.musicVolume = 5;
                    }
                    game.setMusicOn(false);
                    game.playMusic("menu.mid", 100, true, 5);
                } else if (settingSel == 1) {
                    saveData.difficulty--;
                    if (saveData.difficulty < 0) {
                        saveData.difficulty = 3;
                    }
                } else if (settingSel == 2) {
                    saveData.vibration = (byte) (saveData.vibration == 0 ? 1 : 0);
                }
                slideOffset = -3;
                break;
            // Right, fire and 5 raise the value with the same wrap, so volume 5 goes to 0 and
            // difficulty 3 goes to 0.
            case KEY_5:
            case KEY_6:
            case KEY_RIGHT:
            case KEY_FIRE:
                if (settingSel == 0) {
                    saveData.musicVolume++;
                    if (saveData.musicVolume > 5) {
                        saveData.musicVolume = 0;
                    }
                    game.setMusicOn(false);
                    game.playMusic("menu.mid", 100, true, 5);
                } else if (settingSel == 1) {
                    saveData.difficulty++;
                    if (saveData.difficulty > 3) {
                        saveData.difficulty = 0;
                    }
                } else if (settingSel == 2) {
                    saveData.vibration = (byte) (saveData.vibration == 0 ? 1 : 0);
                } else if (settingSel == 3 && (key == KEY_FIRE || key == KEY_5)) {
                    nextScreen = 2;
                    triggerKeys = 3;
                    enterDelay = 1;
                }
                slideOffset = 3;
                break;
            case KEY_8:
            case KEY_DOWN:
                settingSel++;
                if (settingSel > settingCount - 1) {
                    settingSel = 0;
                }
                break;
            // Settings are written to the save only when leaving with the right soft key.
            case KEY_SOFT_RIGHT:
                game.writeSave();
                pendingMode = 100;
                break;
        }
    }

    protected static void drawSettings() {
        int settingCount = 2;
        game.setColor(COLOR_WHITE);
        game.fillRect(panelX + 40, settingSel * 22 + panelY + 81, 119, 20);
        for (int j = 0; j < settingCount; j++) {
            if (j == settingSel) {
                tintColor = 0;
                blendLevel = 256;
            }

            game.drawRegionEx(uiImages[6], panelX + 39, j * 22 + panelY + 85, 0, j * 15, 106, 15, -1, (byte) 0);
            if (j == 0) {
                // Volume 0 shows a separate 25 by 12 cell of uiImages[8]. Other volumes show cell
                // volume * 9 of uiImages[7], with cells 9 pixels wide, so volume 3 reads from x
                // 27.
                if (saveData.musicVolume == 0) {
                    game.drawRegionEx(uiImages[8], panelX + 106, panelY + 86 - 2, 25, 0, 25, 12, -1, (byte) 0);
                } else {
                    game.drawRegionEx(uiImages[7], panelX + 114, panelY + 85 + 1, saveData.musicVolume * 9, 0, 9, 10, -1, (byte) 0);
                }
            } else if (j == 1) {
                // Difficulty is drawn one cell further along, so difficulty 0 reads x 9 and
                // difficulty 3 reads x 36.
                game.drawRegionEx(uiImages[7], panelX + 114, panelY + 107 + 1, (saveData.difficulty + 1) * 9, 0, 9, 10, -1, (byte) 0);
            }
            // Arrows flank the selected row. The left arrow, drawn with transform 1, moves left by
            // a negative slideOffset, and the right arrow moves right by a positive one, so only
            // the arrow of the key just pressed nudges.
            if (j == settingSel && j <= 2) {
                int arrowX = panelX + 98;
                if (slideOffset < 0) {
                    arrowX += slideOffset;
                }
                game.drawRegionEx(uiImages[9], arrowX, j * 22 + panelY + 85 + 2, 0, 0, 5, 8, -1, (byte) 1);
                arrowX = panelX + 134;
                if (slideOffset > 0) {
                    arrowX += slideOffset;
                }
                game.drawRegion(uiImages[9], arrowX, j * 22 + panelY + 85 + 2, 0, 0, 5, 8);
            }
            blendLevel = 0;
        }


        drawSoftKeys(0, 0);
    }

    private static void drawAbout() {
        drawPanel(true);
        drawAboutTitle();
        int textY = panelY + 75;
        game.drawLines(aboutTexts[aboutPage], screenWidth / 2 - 36 - 10, textY, 14, 0, 0);
        drawAboutArrows();
        drawSoftKeys(-1, 1);
    }

    /**
     * Redraws the label of the options entry that was opened, 44 pixels above its row in
     * drawOptions, as the heading of the shop and inventory screens. optionSel stays unchanged
     * while those screens are open.
     */
    private static void drawOptionsHighlight() {
        tintColor = 0;
        blendLevel = 256;
        if (optionSel == 0) {
            game.drawRegionEx(uiImages[4], (screenWidth - 73) >> 1, panelY + 80 - 44, 0, optionSel * 17, 73, 17, -1, (byte) 0);
        } else {
            game.drawRegionEx(uiImages[4], (screenWidth - 73) >> 1, panelY + 84 - 44, 0, 51, 73, 17, -1, (byte) 0);
        }
        blendLevel = 0;
    }

    /**
     * Up and down wrap over 23 rows, 0 to 22. Fire asks for screen 12 and the right soft key goes
     * back to options; both return before the scroll check.
     */
    protected static void handleShopKey(int key) {
        switch (key) {
            case KEY_2:
            case KEY_UP:
                listSel--;
                if (listSel < 0) {
                    listSel = 22;
                }
                break;
            case KEY_5:
            case KEY_FIRE:
                nextScreen = 12;
                triggerKeys = 2;
                enterDelay = 0;
                return;
            case KEY_8:
            case KEY_DOWN:
                listSel++;
                if (listSel > 22) {
                    listSel = 0;
                }
                break;
            case KEY_SOFT_RIGHT:
                pendingMode = 102;
                return;
            default:
                break;
        }
        // keep the selected row inside the 120 pixel high list window
        if (scrollPos > listSel * 15) {
            scrollTo(0, listSel * 15);
        } else if (scrollPos < (listSel + 1) * 15 - 120) {
            scrollTo(0, (listSel + 1) * 15 - 120);
        }
    }

    protected static void drawShop() {
        drawPanel(true);
        drawOptionsHighlight();
        int listX = (screenWidth - 156) >> 1;
        // Rows are 15 pixels apart from panelY + 64, shifted up by scrollPos. The font clip and
        // the graphics clip both cover a 120 pixel window just below panelY + 62, which cuts off
        // rows outside it.
        int rowY = panelY + 64 - scrollPos;
        int idx = 0;
        font.setClip(0, panelY + 62, screenWidth, 120);
        int[] clip = new int[4];
        clip[0] = 0;
        clip[1] = panelY + 62 + 2;
        clip[2] = screenWidth;
        clip[3] = clip[1] + 120;
        game.setClipArray(clip);
        game.setColor(COLOR_RED);
        game.fillRect(listX - 3, rowY + listSel * 15 - 2 + 2, 153, 15);
        while (idx < 23) {
            font.drawText(itemNames[idx], 0, -1, listX - 2, rowY, idx == listSel ? COLOR_WHITE : 0, 0);
            // Prices are shown as itemPrices times 10 at listX + 150. On the red bar of the
            // selected row, its name is drawn in white and its price in yellow.
            font.drawText("" + itemPrices[idx] * 10, 0, -1, listX + 150, rowY, idx == listSel ? COLOR_YELLOW : 0, 2);
            idx++;
            rowY += 15;
        }
        font.clearClip();
        drawScrollbar();
        drawSoftKeys(0, 0);
    }

    /**
     * Moves a cursor over a 3 by 3 grid of cells 0 to 8 in row order, wrapping within the row or
     * column. For example, up from 1 gives 7, left from 3 gives 5, right from 5 gives 3 and down
     * from 7 gives 1.
     */
    protected static void handleGridKey(int key) {
        switch (key) {
            case KEY_2:
            case KEY_UP:
                if (listSel <= 2) {
                    listSel += 6;
                } else {
                    listSel -= 3;
                }
                return;
            case KEY_4:
            case KEY_LEFT:
                if (listSel % 3 == 0) {
                    listSel += 2;
                } else {
                    listSel--;
                }
                return;
            case KEY_6:
            case KEY_RIGHT:
                if (listSel % 3 == 2) {
                    listSel -= 2;
                } else {
                    listSel++;
                }
                return;
            case KEY_8:
            case KEY_DOWN:
                if (listSel >= 6) {
                    listSel -= 6;
                } else {
                    listSel += 3;
                }
                return;
            case KEY_SOFT_RIGHT:
                pendingMode = 102;
                return;
        }
    }

    protected static void drawInventory() {
        drawPanel(true);
        drawOptionsHighlight();
        SaveData state = saveData;
        int posX = (screenWidth - 80) >> 1;
        int posY = panelY + 100;
        int i = 0;
        // Cell i sits at column i % 3 and row i / 3 with a 40 pixel pitch, so cell 5 is at column
        // 2, row 1. An item with count zero is not drawn, and its number is drawn only when the
        // count is positive.
        while (i < 9) {
            if (state.counts[i] != 0) {
                game.drawImageFrame(
                        posX + i % 3 * 40 - 12,
                        posY + i / 3 * 40 - 24,
                        itemSheets[8], i, (byte) 0, (byte) 0);
                if (state.counts[i] > 0) {
                    game.drawNumber(gameImages[15], state.counts[i],
                            posX + i % 3 * 40 + 17, posY + i / 3 * 40 - 7, 1, -1);
                }
            }
            i++;
        }
        // The selection marker comes from uiImages[9] at source x 34. It is drawn only while
        // saveData.selected is 0 or more, since -1 means nothing is selected.
        if (state.selected >= 0) {
            game.drawRegion(uiImages[9],
                    posX + state.selected % 3 * 40 - 16,
                    posY + state.selected / 3 * 40 - 10,
                    34, 0, 11, 12);
        }
        // The cursor frame over listSel is drawn at alpha 128, and alpha goes back to 256
        // afterwards.
        alpha = 128;
        game.drawRegionEx(uiImages[14],
                posX + listSel % 3 * 40 - 17,
                posY + listSel / 3 * 40 - 33,
                0, 0, 0, 0, -1, (byte) 0);
        alpha = 256;
        drawSoftKeys(0, 0);
    }

    /**
     * Reuses the help-menu label for helpSel as the heading of the open help page, with the same
     * highlight the help menu gives its selected row.
     */
    private static void drawHelpTitle() {
        tintColor = 0;
        blendLevel = 256;
        game.drawRegionEx(uiImages[5], (screenWidth - 62) >> 1, panelY + 40, 0, helpSel * 15, 62, 15, -1, (byte) 0);
        blendLevel = 0;
    }

    /**
     * Uses the fourth 15 pixel cell of uiImages[5], at source y 45, as the heading; the help menu
     * itself draws only the first three cells.
     */
    private static void drawAboutTitle() {
        tintColor = 0;
        blendLevel = 256;
        game.drawRegionEx(uiImages[5], (screenWidth - 62) >> 1, panelY + 40, 0, 45, 62, 15, -1, (byte) 0);
        blendLevel = 0;
    }


    protected static void drawStory() {
        drawPanel(true);
        drawHelpTitle();
        int ofsX = (screenWidth - 156) >> 1;
        int y = panelY + 60;
        int lineHeight = 13;
        int idx;
        if (subSel == 0) {
            idx = 0;
        } else {
            if (subSel == 1) {
                idx = 26;
            } else {
                idx = 52;
            }
        }

        int lineCount = 0;

        while (lineCount < 2) {
            // drawText returns how many characters it consumed. Each page starts at a fixed
            // character offset (0, 26 or 52) and shows at most 2 lines of 13 characters 14 px
            // apart, stopping early when the text runs out.
            idx += font.drawText(introText, idx, lineHeight, ofsX, y, 0, 0);
            if (idx >= introText.length()) {
                break;
            }
            y += lineHeight + 1;
            lineCount++;
        }
        drawArrows();
        drawSoftKeys(-1, 1);
    }

    /**
     * Shows helpTexts[subSel]; subCount 3, set by handleHelpMenuKey, keeps subSel within the three
     * entries.
     */
    protected static void drawControls() {
        drawPanel(true);
        drawHelpTitle();
        int ofsX = (screenWidth - 156) >> 1;
        int y = panelY + 60;
        game.drawLines(helpTexts[subSel], ofsX, y, 14, 0, 0);
        drawArrows();
        drawSoftKeys(-1, 1);
    }

    protected static void drawItemList() {
        int idx = 0;
        int frame;
        int[] outInt = new int[1];
        drawPanel(true);
        drawHelpTitle();
        int ofsX = (screenWidth - 140) >> 1;
        int y = panelY + 60;
        // Each page stacks icons 43 pixels apart with their text 30 pixels to the right. Page 0
        // has gameImages[5] and sheets 1 and 2, page 1 has sheets 3 to 5, and page 2 has sheet 11
        // alone.
        switch (subSel) {
            case 0:
                game.drawImage(gameImages[5], ofsX, y + 5);
                game.drawLines(itemTexts[0], ofsX + 30, y, 12, 0, 0);
                y += 43;
                // idx is carried in and out of each currentFrame call through the one-element array.
                outInt[0] = idx;
                frame = game.currentFrame(itemSheets[1], 1, 0, outInt);
                idx = outInt[0];
                game.drawImageFrame(ofsX, y + 5, itemSheets[1], frame, (byte) 0, (byte) 0);
                game.drawLines(itemTexts[1], ofsX + 30, y, 12, 0, 0);
                y += 43;
                outInt[0] = idx;
                frame = game.currentFrame(itemSheets[2], 1, 0, outInt);
                idx = outInt[0];
                game.drawImageFrame(ofsX, y, itemSheets[2], frame, (byte) 0, (byte) 0);
                game.drawLines(itemTexts[2], ofsX + 30, y, 12, 0, 0);
                break;
            case 1:
                outInt[0] = idx;
                frame = game.currentFrame(itemSheets[3], 1, 0, outInt);
                idx = outInt[0];
                game.drawImageFrame(ofsX, y, itemSheets[3], frame, (byte) 0, (byte) 0);
                game.drawLines(itemTexts[3], ofsX + 30, y, 12, 0, 0);
                y += 43;
                outInt[0] = idx;
                frame = game.currentFrame(itemSheets[4], 1, 0, outInt);
                idx = outInt[0];
                game.drawImageFrame(ofsX, y, itemSheets[4], frame, (byte) 0, (byte) 0);
                game.drawLines(itemTexts[4], ofsX + 30, y, 12, 0, 0);
                y += 43;
                outInt[0] = idx;
                frame = game.currentFrame(itemSheets[5], 1, 0, outInt);
                idx = outInt[0];
                game.drawImageFrame(ofsX, y, itemSheets[5], frame, (byte) 0, (byte) 0);
                game.drawLines(itemTexts[5], ofsX + 30, y, 12, 0, 0);
                break;
            case 2:
                outInt[0] = idx;
                frame = game.currentFrame(itemSheets[11], 1, 0, outInt);
                idx = outInt[0];
                game.drawImageFrame(ofsX, y + 10, itemSheets[11], frame, (byte) 0, (byte) 0);
                game.drawLines(itemTexts[6], ofsX + 30, y, 12, 0, 0);
                break;
        }
        drawArrows();
        drawSoftKeys(-1, 1);
    }

    /**
     * Shows five fixed lines from panelY + 75 down to panelY + 155, without the paging arrows the
     * other help pages draw.
     */
    protected static void drawContinue() {
        drawPanel(true);
        drawHelpTitle();
        font.drawText("继续努力", 0, -1, screenWidth >> 1, panelY + 75, 0, 1);
        font.drawText("继续努力", 0, -1, screenWidth >> 1, panelY + 75 + 25, 0, 1);
        font.drawText("继续努力", 0, -1, screenWidth >> 1, panelY + 75 + 40, 0, 1);
        font.drawText("继续努力", 0, -1, screenWidth >> 1, panelY + 75 + 55, 0, 1);
        font.drawText("继续努力2", 0, -1, screenWidth >> 1, panelY + 80 + 75, 0, 1);
        drawSoftKeys(-1, 1);
    }

    /**
     * Draws a 156 by 135 green box with a column rule 69 pixels in and row rules at 17, 35, 53, 71
     * and 103 pixels down. It then writes text into the cells at x offsets 5 and 75 from the box
     * edge.
     */
    protected static void drawCredits() {
        drawPanel(true);
        drawHelpTitle();
        game.setColor(COLOR_GREEN);
        game.fillRect(panelX + 23, panelY + 57, 156, 135);
        game.drawVLine(0, panelX + 92, panelY + 57, 135, 0);
        game.drawHLine(0, panelX + 23, panelY + 57 + 17, 156, 0);
        game.drawHLine(0, panelX + 23, panelY + 57 + 35, 156, 0);
        game.drawHLine(0, panelX + 23, panelY + 57 + 53, 156, 0);
        game.drawHLine(0, panelX + 23, panelY + 57 + 71, 156, 0);
        game.drawHLine(0, panelX + 23, panelY + 57 + 103, 156, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 3, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 3, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 21, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 21, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 39, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 39, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 57, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 57, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 75, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 75, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 89, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 107, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 5, panelY + 57 + 121, 0, 0);
        font.drawText("继续努力", 0, -1, panelX + 23 + 75, panelY + 57 + 107, 0, 0);
        drawSoftKeys(-1, 1);
    }

    protected static void drawPage() {
        drawPanel(true);
        drawHelpTitle();
        int topY = panelY + 60 + 4;
        switch (subSel) {
            case 0:
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 0, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 15, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 30, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 45, 0, 1);
                break;
            case 1:
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 0, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 15, 0, 1);
                break;
            case 2:
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 0, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 15, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 30, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 45, 0, 1);
                break;
            case 3:
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 0, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 15, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 30, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 45, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 60, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 75, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 90, 0, 1);
                break;
            case 4:
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 0, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 15, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 30, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 60, 0, 1);
                font.drawText("继续努力", 0, -1, screenWidth >> 1, topY + 75, 0, 1);
                break;
        }
        drawArrows();
        drawSoftKeys(-1, 1);
    }

    /**
     * Draws a 176 by 162 black box with a white inside inset by 2 pixels, leaving a 2 pixel black
     * frame. When showArrows is true, it adds two 7 by 7 marks from uiImages[9] at source x 5, at
     * 38 and 131 pixels in.
     */
    protected static void drawPanel(boolean showArrows) {
        int panelW = 176;
        int panelH = 162;
        int px = (screenWidth - panelW) >> 1;
        int py = panelY + 34;
        game.setColor(0);
        game.fillRect(px, py, panelW, panelH);
        game.setColor(COLOR_WHITE);
        game.fillRect(px + 2, py + 2, panelW - 4, panelH - 4);
        if (!showArrows) {
            return;
        }
        game.drawRegion(uiImages[9], px + 38, py + 9, 5, 0, 7, 7);
        game.drawRegion(uiImages[9], px + 131, py + 9, 5, 0, 7, 7);
    }

    /**
     * Left and right wrap subSel within 0 to subCount - 1, so with subCount 3 left from 0 gives 2.
     * They also set slideOffset to -3 or 3 so drawArrows tints the arrow on that side.
     */
    protected static void handlePageKey(int key) {
        switch (key) {
            case KEY_4:
            case KEY_LEFT:
                subSel--;
                if (subSel < 0) {
                    subSel = subCount - 1;
                }
                slideOffset = -3;
                return;
            case KEY_6:
            case KEY_RIGHT:
                subSel++;
                if (subSel > subCount - 1) {
                    subSel = 0;
                }
                slideOffset = 3;
                return;
        }
    }

    protected static void handleAboutKey(int key) {
        switch (key) {
            case KEY_4:
            case KEY_LEFT:
                // aboutPage wraps within 0 to 2, the three entries of aboutTexts.
                if (aboutPage == 0) {
                    aboutPage = 2;
                } else {
                    aboutPage--;
                }
                return;
            case KEY_6:
            case KEY_RIGHT:
                if (aboutPage == 2) {
                    aboutPage = 0;
                } else {
                    aboutPage++;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Draws the page indicator at panelY + 178: a left arrow with transform 1, the page number
     * subSel + 1 from the digit strip uiImages[13], and a right arrow. While slideOffset is
     * non-zero, the arrow on its side is tinted white at blendLevel 128.
     */
    private static void drawArrows() {
        int px = (screenWidth - 57) >> 1;
        int py = panelY + 178;
        if (slideOffset < 0) {
            tintColor = COLOR_WHITE;
            blendLevel = 128;
        }
        game.drawRegionEx(uiImages[9], px, py, 21, 0, 7, 10, -1, (byte) 1);
        blendLevel = 0;
        game.drawNumber(uiImages[13], subSel + 1, px + 33, py, 1, 0);
        if (slideOffset > 0) {
            tintColor = COLOR_WHITE;
            blendLevel = 128;
        }
        game.drawRegionEx(uiImages[9], px + 50, py, 21, 0, 7, 10, -1, (byte) 0);
        blendLevel = 0;
    }

    /**
     * Same layout as drawArrows, but the number comes from aboutPage, so about pages show 1 to 3.
     */
    private static void drawAboutArrows() {
        int px = (screenWidth - 57) >> 1;
        int py = panelY + 178;
        if (slideOffset < 0) {
            tintColor = COLOR_WHITE;
            blendLevel = 128;
        }
        game.drawRegionEx(uiImages[9], px, py, 21, 0, 7, 10, -1, (byte) 1);
        blendLevel = 0;
        game.drawNumber(uiImages[13], aboutPage + 1, px + 33, py, 1, 0);
        if (slideOffset > 0) {
            tintColor = COLOR_WHITE;
            blendLevel = 128;
        }
        game.drawRegionEx(uiImages[9], px + 50, py, 21, 0, 7, 10, -1, (byte) 0);
        blendLevel = 0;
    }

    /**
     * Resets the list to the top and sizes the thumb as 120 * 120 / contentLen, the window height
     * squared over the content height; for 345 this gives 41 pixels. contentLen must be non-zero.
     */
    private static void initScroll(int contentLen) {
        scrollPos = 0;
        scrollLength = contentLen;
        barPos = 0;
        thumbSize = 14400 / contentLen;
        dragState = 0;
    }

    // axis 0 sets the content position, any other axis sets the scrollbar thumb position
    private static void scrollTo(int axis, int pos) {
        // The content position is clamped to 0 to scrollLength - 120 and mapped linearly onto the
        // track. With length 345 and thumb 41, position 225 (last row in view) gives barPos 79 *
        // 225 / 225 = 79, the bottom of the track.
        if (axis == 0) {
            if (pos < 0) {
                pos = 0;
            }
            if (pos > scrollLength - 120) {
                pos = scrollLength - 120;
            }
            barPos = (120 - thumbSize) * pos / (scrollLength - 120);
            scrollPos = pos;
        } else {
            if (pos < 0) {
                pos = 0;
            }
            if (pos > 120 - thumbSize) {
                pos = 120 - thumbSize;
            }
            scrollPos = (scrollLength - 120) * pos / (120 - thumbSize);
            barPos = pos;
        }
    }

    /**
     * Nothing is drawn when the content fits the 120 pixel window. Otherwise it draws end caps
     * from uiImages[9], a 3 pixel black track and the thumb at barPos. The thumb is a black block
     * with a 5 pixel wide inner fill, grey while dragState is 2 and white otherwise.
     */
    private static void drawScrollbar() {
        if (scrollLength <= 120) {
            return;
        }
        int sx = panelX + 176 - 1;
        int sy = panelY + 60;
        game.drawRegion(uiImages[9], sx, sy - 6, 12, 0, 9, 6);
        game.drawRegionEx(uiImages[9], sx, sy + 120, 12, 0, 9, 6, -1, (byte) 2);
        game.setColor(0);
        game.fillRect(sx + 3, sy, 3, 120);
        game.fillRect(sx, sy + barPos, 9, thumbSize);
        if (dragState == 2) {
            game.setColorRGB(128, 128, 128);
        } else {
            game.setColor(COLOR_WHITE);
        }
        game.fillRect(sx + 2, sy + 2 + barPos, 5, thumbSize - 4);
    }

    /**
     * While nextScreen is non-zero, the triggerKeys bits replace the requested icons. Bit 8 hides
     * both; any of bits 2, 4, 64 and 128 (mask 198) gives 0 and 1; bit 32 gives 1 and 1; anything
     * else gives 1 and none. For example, triggerKeys 3 matches through bit 2, and triggerKeys 1
     * falls through to the last case.
     */
    protected static void drawSoftKeys(int leftIcon, int rightIcon) {
        if (nextScreen != 0) {
            if ((triggerKeys & 8) != 0) {
                leftIcon = -1;
                rightIcon = -1;
            } else if ((triggerKeys & 198) != 0) {
                leftIcon = 0;
                rightIcon = 1;
            } else if ((triggerKeys & 32) != 0) {
                leftIcon = 1;
                rightIcon = 1;
            } else {
                leftIcon = 1;
                rightIcon = -1;
            }
        }
        // Icon n is row n of uiImages[10], 17 pixels high. The left icon uses the 45 pixel column
        // at x 0, and the right icon uses the 55 pixel column at x 45.
        if (leftIcon >= 0) {
            game.drawRegion(uiImages[10], panelX + 78, panelY + 195, 0, leftIcon * 17, 45, 17);
        }
        if (rightIcon >= 0) {
            game.drawRegion(uiImages[10], panelX + 133, panelY + 195, 45, rightIcon * 17, 55, 17);
        }
    }

    /**
     * Loads intro stage 0, starts at step 0 with a zero timer and plays the menu music.
     */
    protected static void startIntro() {
        loadIntroStage(0);
        sceneStep = 0;
        sceneTimer = 0;
        game.playMusic("menu.mid", 150, true, 5);
    }

    private static void loadIntroStage(int stage) {
        boolean[] visibility = new boolean[32];
        switch (stage) {
            case 0:
                {
                    // Stage 0 reads the script index, takes the line count of the entry whose key
                    // is 0, and blanks that many scriptLines. It then writes the built-in lines
                    // into the first ten of them.
                    byte[] data = game.readBytes("/script.idx");
                    int size;
                    if (data == null) {
                        size = 0;
                    } else {
                        size = data.length;
                    }
                    int offset;
                    // skip entries until the one whose first value is zero
                    for (offset = 0; offset < size && ArrayUtil.readValue(data, offset) != 0; offset += ArrayUtil.readValue(data, offset + 2)) {}
                    // The found entry holds its line count at offset + 4. offset then steps over a
                    // 6 byte header and 6 bytes per line, while the text itself comes from the
                    // list below.
                    scriptLineCount = ArrayUtil.readValue(data, offset + 4);
                    offset += 6;
                    for (int i = 0; i < scriptLineCount; i++) {
                        scriptLines[i].line = "";
                        offset += 6;
                    }
                    String[] lines = {"“宅男”的意思是…",
                            "沉浸在自己的世界不出门的人。",
                            "我的名字叫宅男儿…",
                            "但我不是宅男……",
                            "做着钱多事少离家近的工作。",
                            "真的！不开玩笑。",
                            "像往常一样在网吧打工…",
                            "太无聊了，有没有软妹子看看。",
                            "咦？刚才那个是…",
                            "啊！没结账就想跑？没门！给我站住！"};
                    for (int i = 0; i < lines.length; i++) {
                        scriptLines[i].line = lines[i];
                    }
                    data = null;
                    // Loads slots 0 to 11 of group 5 and slot 19 of group 4 for the first part.
                    // Group 5 is released at step 16, and stage 1 then loads slots 12 to 16 into
                    // it.
                    ArrayUtil.fill(visibility, false);
                    for (int i = 0; i <= 11; i++) {
                        visibility[i] = true;
                    }
                    game.loadGroup(5, visibility);
                    ArrayUtil.fill(visibility, false);
                    visibility[19] = true;
                    game.loadGroup(4, visibility);
                    lineIndex = 0;
                    break;
                }
            // Stage 1 loads Effects script 1 and binds groups 4 and 5 to Effects for step 16.
            case 1:
                Effects.loadScript(1);
                ArrayUtil.fill(visibility, false);
                for (int i = 12; i <= 16; i++) {
                    visibility[i] = true;
                }
                game.loadGroup(5, visibility);
                Effects.bindGroup(4);
                Effects.bindGroup(5);
                break;
            default:
                break;
        }
    }

    /**
     * Frees the two groups the intro stages load.
     */
    protected static void releaseIntro() {
        game.releaseGroup(5);
        game.releaseGroup(4);
    }

    protected static void handleIntroKey(int key) {
        // At step 16, keys go only to Effects, and the scene moves on when Effects.handleKey
        // returns true.
        if (sceneStep == 16) {
            if (Effects.handleKey(key)) {
                sceneStep++;
                sceneTimer = 0;
            }
            return;
        }
        // Fire and 5 set sceneTimer to 100, above every step duration, so the current step or line
        // ends on the next frame. Pound during the text sets lineIndex 8, so the next frame moves
        // to step 1. During the picture steps it jumps to step 15, which ends at once and opens
        // the Effects step. After that, pound starts the stage straight away.
        if (key != KEY_FIRE && key != KEY_5) {
            if (key == KEY_POUND) {
                if (sceneStep == 0) {
                    lineIndex = 8;
                    sceneTimer = 100;
                } else if (sceneStep <= 15) {
                    sceneStep = 15;
                    sceneTimer = 100;
                } else {
                    saveData.newGame = 1;
                    game.writeSave();
                    Effects.startStage(0, saveData.slot);
                }
            }
        } else {
            sceneTimer = 100;
        }
    }

    protected static void drawIntro() {
        // stepDurations[n] is the frame count of step n for steps 1 to 15 and 17 to 22. Step 0
        // uses a fixed 48 frames per line and step 16 waits for Effects, so entries 0 and 16 are
        // never read.
        int[] stepDurations = {0, 12, 16, 12, 48, 48, 23, 24, 12, 24, 60, 12, 12, 12, 12, 60, 24, 4, 24, 24, 24, 24, 48};
        game.setBgColor(0);
        if (sceneStep == 0) {
            if (++sceneTimer >= 48) {
                if (++lineIndex >= 9) {
                    sceneStep = 1;
                }
                sceneTimer = 0;
            }
        } else if (sceneStep <= 15) {
            if (++sceneTimer >= stepDurations[sceneStep]) {
                sceneStep++;
                sceneTimer = 0;
                // Reaching step 16 frees group 5 and loads stage 1 in the same frame.
                if (sceneStep == 16) {
                    game.releaseGroup(5);
                    loadIntroStage(1);
                }
            }
        } else if (sceneStep != 16 && ++sceneTimer >= stepDurations[sceneStep]) {
            sceneStep++;
            sceneTimer = 0;
            // After step 22 the intro sets newGame, saves and starts stage 0. Steps 17 to 22 last
            // 4 + 24 * 4 + 48 = 148 frames in all.
            if (sceneStep >= 23) {
                saveData.newGame = 1;
                game.writeSave();
                Effects.startStage(0, saveData.slot);
            }
        }
        frameCounter++;
        int posX = (screenWidth - 240) >> 1;
        int posY = (screenHeight - 320) >> 1;
        if (sceneStep == 0) {
            // Draws nothing once lineIndex reaches the loaded line count.
            if (lineIndex >= scriptLineCount) {
                return;
            }
            game.drawLines(scriptLines[lineIndex].line, screenWidth >> 1, (screenHeight - 20) >> 1, 20, COLOR_WHITE, 1);
        } else if (sceneStep <= 15) {
            game.drawImage(introImages[0], posX + 5, posY + 4);
            // In step 2 this image blinks, shown for 4 frames and hidden for 4; from step 3 it
            // stays on.
            if (sceneStep >= 3 || (sceneStep == 2 && ((sceneTimer >> 2) & 1) == 0)) {
                game.drawImage(introImages[1], posX + 41, posY + 109);
            }
            if (sceneStep >= 3) {
                game.drawImage(introImages[2], posX + 51, posY + 4);
            }
            if (sceneStep == 4) {
                game.drawImage(introImages[3], posX + 63, posY + 121);
            }
            if (sceneStep == 5) {
                game.drawImage(introImages[4], posX + 65, posY + 135);
            }
            if (sceneStep >= 6) {
                game.drawImage(introImages[5], posX + 167, posY + 4);
            }
            if (sceneStep >= 6) {
                int shakeX = 171;
                // During step 6 this image shifts 2 pixels right in alternate 8 frame spans.
                if (sceneStep == 6 && ((sceneTimer >> 3) & 1) == 1) {
                    shakeX += 2;
                }
                game.drawImage(introImages[6], posX + shakeX, posY + 4);
            }
            if (sceneStep >= 7) {
                font.drawText("咦！这是？", 0, -1, posX + 201, posY + 73 - 12, COLOR_WHITE, 1);
                font.drawText("出什么事了？", 0, -1, posX + 201, posY + 85 - 12, COLOR_WHITE, 1);
            }
            if (sceneStep >= 8) {
                game.drawImage(introImages[7], posX + 167, posY + 97);
            }
            if (sceneStep >= 9) {
                font.drawText("啊！", 0, -1, posX + 212, posY + 144 - 12, 0, 0);
                font.drawText("那里！", 0, -1, posX + 198, posY + 156 - 12, 0, 0);
            }
            if (sceneStep >= 10) {
                game.drawLines(scriptLines[lineIndex].line, screenWidth >> 1, posY + 175, 13, COLOR_WHITE, 1);
            }
            if (sceneStep >= 11) {
                game.drawImage(introImages[8], posX + 5, posY + 219);
            }
            if (sceneStep >= 12) {
                font.drawText("抓到了！", 0, -1, posX + 58, posY + 225 - 12, 0, 0);
            }
            if (sceneStep >= 14) {
                // Step 14 fades this image in over sceneTimer 0 to 4, alpha 0 to 128, then shows
                // it at its resting position. It is drawn before introImages[9], so that image
                // stays on top.
                if (sceneStep == 14 && sceneTimer <= 4) {
                    alpha = sceneTimer << 5;
                    game.drawRegionEx(introImages[10], posX + 5, posY + 220, 0, 0, 0, 0, -1, (byte) 0);
                    alpha = 256;
                } else {
                    game.drawImage(introImages[10], posX, posY + 214);
                }
            }
            if (sceneStep >= 13) {
                game.drawImage(introImages[9], posX + 116, posY + 219);
            }
            if (sceneStep >= 15) {
                game.fillAlphaRect(posX + 135, posY + 284, 100, 32, 128);
                game.drawImage(introImages[11], posX + 138, posY + 288);
            }
        } else if (sceneStep == 16) {
            Effects.draw();
        } else if (sceneStep != 17) {
            if (sceneStep == 18) {
                game.drawImage(introImages[12], posX + 38, posY + 15);
            } else {
                game.drawImage(introImages[13], posX + 35, posY + 12);
            }
            if (sceneStep >= 20) {
                game.drawImage(introImages[14], posX + 89, posY + 149);
            }
            if (sceneStep >= 21) {
                game.drawImage(introImages[15], posX + 77, posY + 221);
            }
            if (sceneStep >= 22) {
                game.drawImage(introImages[16], posX + 60, posY + 263);
            }
        }
        // talkImages[19] is drawn in the bottom-right corner on every step except the Effects
        // step.
        if (sceneStep != 16) {
            game.drawRegion(talkImages[19], screenWidth - 32, screenHeight - 13, 0, 0, 32, 13);
        }
    }

    /**
     * Same start as startIntro, but for the ending: stage 0, step 0, zero timer and menu music.
     */
    protected static void startEnding() {
        loadEndingStage(0);
        sceneStep = 0;
        sceneTimer = 0;
        game.playMusic("menu.mid", 150, true, 5);
    }

    /**
     * Stage 0 loads slots 14 to 16 of group 5 and slot 19 of group 4. Stage 1 loads slots 0 to 9
     * of group 7, and stage 2 loads Effects script 32 with groups 4 and 5 bound. drawEnding
     * requests stages 1 and 2 after releasing the group it no longer draws.
     */
    private static void loadEndingStage(int stage) {
        boolean[] visibility = new boolean[32];
        switch (stage) {
            case 0:
                ArrayUtil.fill(visibility, false);
                for (int i = 14; i <= 16; i++) {
                    visibility[i] = true;
                }
                game.loadGroup(5, visibility);
                ArrayUtil.fill(visibility, false);
                visibility[19] = true;
                game.loadGroup(4, visibility);
                break;
            case 1:
                ArrayUtil.fill(visibility, false);
                for (int i = 0; i < 10; i++) {
                    visibility[i] = true;
                }
                game.loadGroup(7, visibility);
                break;
            case 2:
                Effects.loadScript(32);
                Effects.bindGroup(4);
                Effects.bindGroup(5);
                break;
            default:
                break;
        }
    }

    protected static void releaseEnding() {
        game.releaseGroup(5);
        game.releaseGroup(7);
        game.releaseGroup(4);
    }

    protected static void handleEndingKey(int key) {
        // Same scheme as handleIntroKey, with step 14 as the Effects step. Pound up to step 3
        // jumps to step 3 and up to step 13 jumps to step 13, and both end on the next frame. On
        // the closing step, pound finishes at once.
        if (sceneStep == 14) {
            if (Effects.handleKey(key)) {
                sceneStep++;
                sceneTimer = 0;
            }
            return;
        }
        if (key != KEY_FIRE && key != KEY_5) {
            if (key == KEY_POUND) {
                if (sceneStep <= 3) {
                    sceneStep = 3;
                    sceneTimer = 100;
                } else if (sceneStep <= 13) {
                    sceneStep = 13;
                    sceneTimer = 100;
                } else {
                    // Finishing sets endingSeen, which makes drawTitle show the cover image,
                    // saves, and queues the main menu through stateCode 3 and pendingMode 100.
                    saveData.endingSeen = 1;
                    game.writeSave();
                    stateCode = 3;
                    pendingMode = 100;
                }
            }
        } else {
            sceneTimer = 100;
        }
    }

    protected static void drawEnding() {
        // Indexed by sceneStep. Entry 14 is never read because step 14 waits for Effects, and
        // entry 15 holds the closing text for 60 frames.
        int[] stepDurations = {4, 24, 24, 24, 24, 24, 8, 24, 24, 24, 24, 24, 12, 48, 0, 60};
        game.setBgColor(0);
        // Steps 0 to 3 take 4 + 24 * 3 = 76 frames. Entering step 4 swaps group 5 for the stage 1
        // images, and entering step 14 swaps group 7 for the Effects script.
        if (sceneStep <= 3) {
            if (++sceneTimer >= stepDurations[sceneStep]) {
                sceneStep++;
                sceneTimer = 0;
                if (sceneStep >= 4) {
                    game.releaseGroup(5);
                    loadEndingStage(1);
                }
            }
        } else if (sceneStep <= 13) {
            if (++sceneTimer >= stepDurations[sceneStep]) {
                sceneStep++;
                sceneTimer = 0;
                if (sceneStep >= 14) {
                    game.releaseGroup(7);
                    loadEndingStage(2);
                }
            }
        } else if (sceneStep != 14 && ++sceneTimer >= stepDurations[sceneStep]) {
            saveData.endingSeen = 1;
            game.writeSave();
            stateCode = 3;
            pendingMode = 100;
        }
        int posX = (screenWidth - 240) >> 1;
        int posY = (screenHeight - 320) >> 1;
        if (sceneStep <= 3) {
            // The first part is drawn 65 pixels lower and adds one image per step from step 1 to
            // step 3.
            posY += 65;
            if (sceneStep >= 1) {
                game.drawImage(introImages[14], posX + 60, posY + 5);
            }
            if (sceneStep >= 2) {
                game.drawImage(introImages[15], posX + 105, posY + 102);
            }
            if (sceneStep >= 3) {
                game.drawImage(introImages[16], posX + 84, posY + 156);
            }
        } else if (sceneStep <= 13) {
            game.drawImage(endingImages[0], posX + 5, posY + 4);
            if (sceneStep >= 5) {
                game.drawImage(endingImages[1], posX + 44, posY + 5);
            }
            if (sceneStep >= 6) {
                game.drawImage(endingImages[2], posX + 121, posY + 4);
            }
            if (sceneStep >= 7) {
                game.drawImage(endingImages[3], posX + 123, posY + 6);
            }
            if (sceneStep >= 8) {
                game.drawImage(endingImages[4], posX + 123, posY + 110);
            }
            if (sceneStep >= 9) {
                game.drawImage(endingImages[5], posX + 5, posY + 142);
            }
            if (sceneStep >= 10) {
                game.drawImage(endingImages[6], posX + 170, posY + 150);
            }
            if (sceneStep >= 11) {
                game.drawImage(endingImages[7], posX + 5, posY + 201);
            }
            if (sceneStep >= 12) {
                game.drawImage(endingImages[8], posX + 10, posY + 286);
            }
            if (sceneStep >= 13) {
                // Step 13 fades the last image in with alpha sceneTimer * 16 for the first 16
                // frames, then draws it at the alpha of 256 restored after each draw.
                if (sceneTimer < 16) {
                    alpha = sceneTimer << 4;
                }
                game.drawRegionEx(endingImages[9], posX + 136, posY + 202, 0, 0, 0, 0, -1, (byte) 0);
                alpha = 256;
            }
        } else if (sceneStep == 14) {
            Effects.draw();
        } else {
            // Closing text shown during step 15 until its 60 frames run out.
            font.drawText("- The End -", 0, -1, screenWidth >> 1, (screenHeight - 12) >> 1, COLOR_WHITE, 1);
        }
        if (sceneStep != 14) {
            game.drawRegion(talkImages[19], screenWidth - 32, screenHeight - 13, 0, 0, 32, 13);
        }
    }

    static {
		// Four palettes of 15 entries each. The same index in the three tables is combined by
		// game.opaqueColor. Index 0 is the main menu, 1 the options screen, 2 the help menu, and 3
		// the settings and about screens.
		palette1 = new int[][]{ { 20, 38, 51, 77, 27, 94, 102, 68, 120, 96, 135, 119, 149, 158, 165 }, { 28, 53, 71, 107, 79, 130, 143, 140, 166, 174, 188, 202, 212, 221, 229 }, { 28, 53, 71, 107, 149, 130, 143, 173, 166, 189, 188, 202, 212, 221, 229 }, { 9, 18, 24, 36, 27, 43, 47, 59, 55, 64, 62, 68, 71, 73, 76 } };
		palette2 = new int[][]{ { 28, 53, 71, 107, 149, 130, 143, 173, 166, 189, 188, 202, 212, 221, 229 }, { 24, 46, 61, 92, 149, 111, 123, 173, 142, 189, 161, 200, 186, 190, 196 }, { 9, 18, 24, 36, 40, 43, 47, 59, 55, 64, 62, 68, 71, 72, 76 }, { 28, 53, 71, 107, 69, 130, 143, 130, 166, 164, 188, 192, 212, 221, 229 } };
		palette3 = new int[][]{ { 9, 18, 24, 36, 52, 43, 47, 59, 55, 64, 62, 68, 71, 73, 76 }, { 9, 18, 24, 36, 27, 43, 47, 59, 55, 64, 62, 68, 71, 73, 76 }, { 22, 41, 55, 84, 27, 102, 111, 79, 130, 108, 147, 132, 162, 172, 179 }, { 25, 49, 65, 98, 149, 118, 131, 173, 151, 189, 171, 202, 197, 202, 209 } };
		introText = "这是一款Q版通关游戏，游戏的操作方法很简单。男主角跟着来自另一个世界的少女来到网络世界冒险，游戏中使用头顶，跳跃攻击和用获得的疫苗攻击。";
		helpTexts = new String[]{ "(1) 移动|移动：4（左），6（右）|快速移动：4+4,6+6|(2) 跳跃|跳跃：1（左跳），2（上），|      3（右跳）|两连跳：跳跃键+跳跃键",
				"(3) 打开关卡|5键（确认键）|(4) 一般头顶|一般头顶：5键（确认键）|上顶：跳跃+5键|下顶: 跳跃+两次5键",
				"(5) 疫苗攻击|疫苗攻击： 5键（确认键）|疫苗切换：*|转换：0键|(6) 菜单、返回:|右软键" };
		// Seven entries, read by index in drawItemList.
		itemTexts = new String[]{ "光盘：保存游戏物品", "金币：获得10金币", "生命：生命+1", "可乐：血量 + 1", "汉堡：血量 + 3", "超人：一定时间无敌",
				"红色宝石：|存在于潘多拉关卡。|是对游戏熟练的测试" };
		aboutTexts = new String[]{ "关于信息:|本应用|感谢您的支持！", "中国大陆地区由|示例发行有限公|司（SAMPLE PUB）发行",
				"开发商：|示例工作室|客服邮箱：|support@publisher.example" };
		// The about screen opens on its first page.
		aboutPage = 0;
	}
}
