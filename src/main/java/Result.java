import java.util.Date;

/**
 * 结果接口
 * 定义结果的基本操作
 */
public interface Result {
    /**
     * 获取结果信息
     * @return 结果信息
     */
    public String getMessage();

    /**
     * 获取结果代码
     * @return 结果代码
     */
    public int getCode();

    /**
     * 获取结果时间
     * @return 结果时间
     */
    public Date getTime();

    /**
     * 结果状态码
     */
    public static final int STATUS_FAIL = -1;
    /**
     * STATUS_OK is the only non-negative code. Each kind of failure has its own negative value.
     */
    public static final int STATUS_EXPIRED = -2;
    public static final int STATUS_OK = 0;
    public static final int STATUS_BUSY = -3;
}
