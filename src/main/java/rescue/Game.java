package rescue;

import javax.microedition.rms.RecordStore;

/**
 * The frame loop and the top-level screens (stateCode): 1 logos and sound prompt, 2 title, 3 menu,
 * 4 intro, 5 play, 6 ending; over them the question that nextScreen asks and the message box that
 * popupState shows.
 */
class Game extends GameState2 {
    static boolean running;
    /** Frames run so far. */
    static int frames;
    static boolean hasSavedState;
    static int savedScreen;
    static int savedParam;
    static boolean savedFlag;
    static int popupMessage;
    private static int shownState;

    /** Loads saveData from the save file, when there is one. */
    static void initGameData() {
        try {
            RecordStore rs = RecordStore.openRecordStore(SAVE_FILE_NAME, true);
            if (rs.getNumRecords() > 0) {
                saveData.fromBytes(rs.getRecord(1), 0);
            }
            discCount = saveData.inventory[0];
            vaccineCount = saveData.inventory[1];
            maskCount = saveData.inventory[2];
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void initGameState() {
        panelX = (BaseCanvas.screenWidth - 240) >> 1;
        panelY = (BaseCanvas.screenHeight - 224) >> 1;
        MenuScreen.dialog = new ConfirmDialog(game);
        MenuScreen.dialog.loadLogos();
        stateCode = 1;
        shownState = 1;
    }

    /** The frame loop: update the current screen, draw it into the buffer, show it. */
    static void start() {
        running = true;
        while (running) {
            long t = System.currentTimeMillis();
            synchronized (game) {
                update();
                frames++;
            }
            game.repaint();
            game.serviceRepaints();
            long wait = 60 - (System.currentTimeMillis() - t);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void update() {
        if (stateCode != shownState) {
            changeState(stateCode);
        }
        if (nextScreen == 100) {
            nextScreen = 0;
            pendingMode = 100;
        }
        switch (stateCode) {
            case 1:
                MenuScreen.dialog.paintSoundPrompt(game.bufferGraphics);
                break;
            case 2:
                game.setBgColor(0);
                MenuScreen.drawTitle();
                break;
            case 3:
                MenuScreen.update();
                if (gameMode == 3 && menuMode == 100) {
                    changeState(5);
                    Effects.update();
                }
                break;
            case 4:
                MenuScreen.drawIntro();
                break;
            case 5:
                Effects.update();
                break;
            case 6:
                MenuScreen.drawEnding();
                break;
            default:
                break;
        }
        if (nextScreen != 0) {
            drawBox(messages[question(nextScreen)]);
            if (stateCode != 3) {
                MenuScreen.drawSoftKeys(-1, -1);
            }
        }
        if (popupState != 0) {
            drawBox(messages[popupMessage]);
        }
    }

    /** Leaves the shown screen and enters next. */
    static void changeState(int next) {
        switch (shownState) {
            case 2:
                MenuScreen.releaseTitle();
                break;
            case 3:
                MenuScreen.releaseMenuImages();
                break;
            case 4:
                MenuScreen.releaseIntro();
                break;
            case 6:
                MenuScreen.releaseEnding();
                break;
            default:
                break;
        }
        shownState = next;
        stateCode = next;
        switch (next) {
            case 2:
                frameCounter = 0;
                MenuScreen.loadTitle();
                break;
            case 3:
                // The menu in play opens at pendingMode through the menu's own change of mode.
                int mode = pendingMode;
                MenuScreen.enterMode(gameMode == 3 ? 0 : mode);
                if (gameMode == 3) {
                    pendingMode = mode;
                }
                break;
            case 5:
                gameMode = 0;
                Effects.loadSheets();
                break;
            case 4:
                MenuScreen.startIntro();
                break;
            case 6:
                MenuScreen.startEnding();
                break;
            default:
                break;
        }
    }

    /** The message that the pending change of nextScreen asks. */
    private static int question(int screen) {
        switch (screen) {
            case 2:
                return 1;
            case 8:
                return 6;
            case 12:
                return 8;
            case 3:
                return 3;
            default:
                return 35;
        }
    }

    private static void drawBox(String text) {
        int x = (BaseCanvas.screenWidth - 180) >> 1;
        int y = panelY + 90;
        game.setColor(0);
        game.fillRect(x, y, 180, 100);
        game.setColor(COLOR_WHITE);
        game.fillRect(x + 2, y + 2, 176, 96);
        game.drawLines(text, BaseCanvas.screenWidth >> 1, y + 8, 16, 0, 1);
    }

    static void keyPressed(int key) {
        if (nextScreen != 0) {
            answer(key);
            return;
        }
        switch (stateCode) {
            case 1:
                MenuScreen.dialog.onSoundPromptKey(key);
                break;
            case 2:
                MenuScreen.handleTitleKey(key);
                break;
            case 3:
                MenuScreen.handleKey(key);
                if (menuMode == 109 && (key == KEY_FIRE || key == KEY_5)) {
                    game.writeSave();
                }
                break;
            case 4:
                MenuScreen.handleIntroKey(key);
                break;
            case 5:
                Effects.keyPressed(key);
                break;
            case 6:
                MenuScreen.handleEndingKey(key);
                break;
            default:
                break;
        }
    }

    static void keyReleased(int key) {
        if (stateCode == 5) {
            Effects.keyReleased(key);
        }
    }

    /** Left soft key answers yes, right soft key no; a question without a choice closes on either. */
    private static void answer(int key) {
        boolean yes = key == KEY_SOFT_LEFT;
        if (!yes && key != KEY_SOFT_RIGHT) {
            return;
        }
        int screen = nextScreen;
        nextScreen = 0;
        switch (screen) {
            case 2:
                if (yes) {
                    saveData.hasSave = 0;
                    changeState(4);
                }
                break;
            case 3:
                if (yes) {
                    saveGame();
                } else {
                    Effects.startStage(stageIndex + 1, saveData.slot);
                }
                break;
            case 8:
                if (yes) {
                    Effects.startStage(saveData.slot, saveData.slot);
                    lives = saveData.lives;
                    score = saveData.score;
                } else {
                    Effects.startStage(1, saveData.slot);
                }
                break;
            case 12:
                if (yes) {
                    buy(listSel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Buys shop item i for its shown price: items 0 to 17 are the nine costumes, each with its
     * uses (10, 20 or 30) or unlimited; 18 and 19 are 20 and 50 discs, 20 ten vaccines, 21 ten
     * masks, 22 ten of all three. The result is saved.
     */
    static void buy(int i) {
        int price = itemPrices[i] * 10;
        int costume = i / 2;
        if (i < 18 && saveData.counts[costume] < 0) {
            showMessage(34, 3, 0, false);
            return;
        }
        if (saveData.gold < price) {
            showMessage(33, 3, 0, false);
            return;
        }
        saveData.gold -= price;
        if (i < 18 && i % 2 == 1) {
            saveData.counts[costume] = -1;
        } else if (i < 18) {
            saveData.counts[costume] = (byte) Math.min(127, saveData.counts[costume] + 10 * (costume / 3 + 1));
        } else if (i < 20) {
            discCount = Math.min(127, discCount + (i == 18 ? 20 : 50));
        } else {
            discCount = Math.min(127, discCount + (i == 22 ? 10 : 0));
            vaccineCount = Math.min(127, vaccineCount + (i != 21 ? 10 : 0));
            maskCount = Math.min(127, maskCount + (i != 20 ? 10 : 0));
        }
        game.writeSave();
        showMessage(9, 3, 10, i < 18);
    }

    /** A save costs a disc: it keeps the next stage, lives, score and costumes; then play goes on. */
    static void saveGame() {
        if (discCount > 0) {
            discCount--;
            saveData.slot = (byte) (stageIndex + 1);
            saveData.lives = (byte) lives;
            saveData.score = (short) score;
            saveData.hasSave = 1;
            game.writeSave();
            showMessage(4, 5, stageIndex + 1, true);
        } else {
            showMessage(5, 5, stageIndex + 1, true);
        }
    }

    /** Shows messages[message] until FIRE, then restores the screen given. */
    static void showMessage(int message, int screen, int param, boolean flag) {
        popupMessage = message;
        popupState = 1;
        hasSavedState = true;
        savedScreen = screen;
        savedParam = param;
        savedFlag = flag;
    }

    /**
     * Puts back the screen under a closed message; with flag, play (5) goes on at stage param and
     * the menu (3) shows message param next.
     */
    static void restoreState(int screen, int param, boolean has, boolean flag) {
        hasSavedState = false;
        if (screen == 5 && flag) {
            Effects.startStage(param, saveData.slot);
        } else if (screen == 3 && flag) {
            showMessage(param, 3, 0, false);
        }
        stateCode = screen;
    }

    static void setRect(Rect r, int x, int y, int w, int h) {
        r.x = x;
        r.y = y;
        r.width = w;
        r.height = h;
    }
}
