package com.dalvario.common.widget.dsbridge;

/**
 * Hands the result of an asynchronous bridge method back to the page's callback.
 */
public interface CompletionHandler<T> {
    /**
     * retValue goes to the page as JSON; with no callback name nothing is sent.
     */
    void complete(T retValue);
}
