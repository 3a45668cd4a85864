package unnamed;

/**
 * 回调结果
 */
public interface ResultCallback {

    /**
     * 回调
     */
    public void onResult(RefreshEvent event);
}
