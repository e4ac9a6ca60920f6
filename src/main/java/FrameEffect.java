/*
 * Runs a screen effect with a type code from 20 to 29, a position and an active flag. start picks
 * the draw size for the type and activates the effect. update switches it off once its right edge,
 * x plus width, is at or left of 0, but never moves it itself. render draws it while active from
 * one of the effect sheets held by the GameWorld given to the constructor.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 游戏帧特效类
 * 负责处理游戏中的各种特效效果
 */
public class FrameEffect {
    /**
     * Package-visible, so x and y can be changed from outside between start and render; type
     * selects both size and sheet.
     */
    int x,  /**< 特效X坐标 */
        y,  /**< 特效Y坐标 */
        type; /**< 特效类型 */
    /**
     * Set only by start; a type outside 20 to 29 keeps the previous values, or 0 if none were set.
     */
    private int width, /**< 特效显示宽度 */
        height;/**< 特效显示高度 */
    boolean active; /**< 特效是否激活 */
    private long elapsed; /**< 特效已播放时间 */
    private GameWorld renderer = null; /**< 游戏渲染器引用 */
    /**
     * 构造函数
     * @param renderer 游戏渲染器实例
     */
    public FrameEffect(GameWorld renderer){
        this.renderer = renderer;
     }

    /**
     * 开始特效
     * @param type 特效类型
     * @param x 特效X坐标
     * @param y 特效Y坐标
     */
    final void start(int type,int x,int y){
        this.type = type;
        this.x = x;
        this.y = y;
        elapsed = 0;
        this.active = true;

        // Types 20 and 21 are tall 12x208 strips, 22 and 23 share 52x29, and each of the rest has
        // its own size.
        switch (type) {
        case 20:
            width = 12;
            height = 208;
            break;
        case 21:
            width = 12;
            height = 208;
            break;
        case 22:
            width = 52;
            height = 29;
            break;
        case 23:
            width = 52;
            height = 29;
            break;
        case 24:
            width = 66;
            height = 29;
            break;
        case 25:
            width = 75;
            height = 34;
            break;
        case 26:
            width = 22;
            height = 12;
            break;
        case 27:
            width = 104;
            height = 73;
            break;
        case 28:
            width = 67;
            height = 49;
            break;
        case 29:
            width = 42;
            height = 48;
            break;
        }
    }

    /**
     * 更新特效状态
     * 检查特效是否应该继续播放或结束
     */
    final void update(){
        if(active){
            // Example: a 52-wide effect at x -52 is turned off, while at x -51 it stays active.
            if (x + width <= 0) {
                this.active = false;
            }
        }
    }

    /**
     * 渲染特效
     * @param g 图形上下文
     */
    final void render(Graphics g){
        if (active) {
            // Types 20/21 and 22/23 pass index 0 and 1 of sheets A and B; types 24 to 29 pass
            // index 0 of sheets C to H. Any other type draws nothing.
            switch (type) {
            case 20:
                renderer.drawSprite(renderer.effectSheetA, 0, x, y, width, height, 0, g);
                break;
            case 21:
                renderer.drawSprite(renderer.effectSheetA, 1, x, y, width, height, 0, g);
                break;
            case 22:
                renderer.drawSprite(renderer.effectSheetB, 0, x, y, width, height, 0, g);
                break;
            case 23:
                renderer.drawSprite(renderer.effectSheetB, 1, x, y, width, height, 0, g);
                break;
            case 24:
                renderer.drawSprite(renderer.effectSheetC, 0, x, y, width, height, 0, g);
                break;
            case 25:
                renderer.drawSprite(renderer.effectSheetD, 0, x, y, width, height, 0, g);
                break;
            case 26:
                renderer.drawSprite(renderer.effectSheetE, 0, x, y, width, height, 0, g);
                break;
            case 27:
                renderer.drawSprite(renderer.effectSheetF, 0, x, y, width, height, 0, g);
                break;
            case 28:
                renderer.drawSprite(renderer.effectSheetG, 0, x, y, width, height, 0, g);
                break;
            case 29:
                renderer.drawSprite(renderer.effectSheetH, 0, x, y, width, height, 0, g);
                break;
            }

        }
    }
}
