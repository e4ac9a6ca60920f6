/*
 * Owns the start canvas and the game world, and publishes itself in the static instance so that
 * screens can switch the display. startApp shows the start canvas until showGame stops its loop,
 * drops it and starts the game; exitApp ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏主MIDlet类
 * 负责管理游戏的主要流程和状态
 */
public class MIDlet1 extends MIDlet {
    GameWorld game;         /**< 游戏世界实例 */
    StartCanvas startCanvas;         /**< 游戏起始画面 */
    static MIDlet1 instance; /**< 静态实例，用于全局访问 */

    public MIDlet1() {
        startCanvas = new StartCanvas(true);
        game = new GameWorld();
        // Assigned only after both screens are constructed, so neither constructor can reach the
        // MIDlet through it.
        instance = this;
    }

    /**
     * MIDlet销毁方法
     * @param unconditional 是否无条件销毁
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * MIDlet暂停方法
     */
    public void pauseApp() {
    }

    /**
     * 退出应用程序
     * 销毁MIDlet并清除静态实例
     */
    public static void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * 显示起始画面
     */
    public void showStartCanvas() {
        Display.getDisplay(this).setCurrent(startCanvas);
    }

    /**
     * 启动应用程序
     * 起始画面存在时显示起始画面，否则显示游戏画面
     */
    public void startApp() {
        // After showGame, startCanvas is null, so resuming shows the game.
        if(startCanvas!=null)
            Display.getDisplay(this).setCurrent(startCanvas);
        else
            Display.getDisplay(this).setCurrent(game);
    }

    /**
     * 显示游戏画面
     * 停止起始画面循环并启动游戏循环
     */
    public void showGame() {
        Display.getDisplay(this).setCurrent(game);
        startCanvas.loopState = startCanvas.stopped;
        startCanvas = null;
        game.startWorld();
    }


}
