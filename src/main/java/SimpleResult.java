import java.util.Date;

/**
 * 结果实现类
 * 实现Result接口
 */
public class SimpleResult implements Result {
    String message;
    int code;
    Date time = new Date();

    public SimpleResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 获取结果信息
     * @return 结果信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取结果代码
     * @return 结果代码
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取结果时间
     * @return 结果时间
     */
    public Date getTime() {
        // The time the result was created.
        return time;
    }

}
