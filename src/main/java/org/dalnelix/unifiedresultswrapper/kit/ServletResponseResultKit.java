/*
 * Holds the current servlet response in an inheritable thread-local, visible to threads created
 * from the request thread; clear removes it so pooled threads don't keep a stale response.
 */
package org.dalnelix.unifiedresultswrapper.kit;

import javax.servlet.http.HttpServletResponse;

/**
 * 将 HttpServletResponse 绑定到当前线程
 */
public class ServletResponseResultKit {

    private ServletResponseResultKit() {
    }

    private static final InheritableThreadLocal<HttpServletResponse> ITL = new InheritableThreadLocal<>();

    public static void setHttpServletResponse(HttpServletResponse response) {
        ITL.set(response);
    }

    public static HttpServletResponse getHttpServletResponse() {
        return ITL.get();
    }

    public static void clear() {
        ITL.remove();
    }

}
