import java.util.Date;

/**
 * 结果实现类
 * 实现Result接口
 */
public class SimpleResult implements Result {
    String message;
    int code;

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
        // A new Date is made on every call, so this gives the time of the query, not the time the
        // result was created.
        return new Date();
    }

}
