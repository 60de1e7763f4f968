package rescue;

import static rescue.GameState2.popupState;

public class MainCanvas extends BaseCanvas {
    public MainCanvas() {
        // Full-screen mode is set before the layout is built, so the layout sees the full canvas
        // size.
        setFullScreenMode(true);

        initLayout();
        initInput();
    }

    protected void onPointerUpdate(int rawPointerIndex) {
        // Intentionally empty
    }

    protected void onTimer(int frame) {
        // Intentionally empty
    }

    protected void initResources() {
        initCommon();
    	GameState2.init(this);
        Effects.init();
        TextRenderer.resetTextState();
        Game.initGameData();
        Game.initGameState();
    }

    protected void onPause() {
        // Intentionally empty
    }

    protected void onResume() {
        // Intentionally empty
    }

    protected void onPointerPressed(int rawX, int rawY) {
        // Intentionally empty
    }

    protected void onKeyRepeated(int rawKeyIndex) {
        // Intentionally empty
    }

    protected void onKeyPressed(int key) {
        // While a popup is open, keys never reach Game. Only FIRE closes it, and the saved
        // screen is restored only if one was stored.
        if (popupState == 0) {
            Game.keyPressed(key);
        } else if (key == GameState2.KEY_FIRE) {
            popupState = 0;
            if (Game.hasSavedState) {
                Game.restoreState(Game.savedScreen, Game.savedParam,
                        Game.hasSavedState, Game.savedFlag);
            }
        }
    }

    protected void onKeyReleased(int key) {
        // Releases are dropped during a popup as well, so the release of the key that closed it
        // reaches Game without its press.
        if (popupState == 0) {
            Game.keyReleased(key);
        }
    }

    protected void onPointerReleased(int rawX, int rawY) {
        // Intentionally empty
    }

    protected void onPointerDragged(int rawX, int rawY) {
        // Intentionally empty
    }

    protected void onLoad() {
        // Intentionally empty
    }

    protected void onMediaAction(int rawActionIndex) {
        // Intentionally empty
    }

    protected void onLayoutChange(int rawLayout) {
        // Intentionally empty
    }

    protected void onSoftKeyPressed(int rawSoftKeyIndex) {
        // Intentionally empty
    }

    protected void onShow() {
        // Intentionally empty
    }

    protected void onHide() {
        // Intentionally empty
    }

    protected void onUpdate() {
        // Intentionally empty
    }

    protected void startGame() {
        Game.start();
    }

}
