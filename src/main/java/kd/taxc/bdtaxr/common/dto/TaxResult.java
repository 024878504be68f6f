/*
 * Pairs a success flag with data; the only factory passes true, so every instance reports success
 * and callers must look at the data instead.
 */
package kd.taxc.bdtaxr.common.dto;

/**
 * The outcome of a service call and the data it gives.
 */
public class TaxResult<T> {

    private final boolean success;
    private final T data;

    private TaxResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public static <T> TaxResult<T> success(T data) {
        return new TaxResult<>(true, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
