/*
 * Checked exception that carries a string error code and writes itself to MLog.traceError as soon
 * as it is constructed, prefixed with [CodeException]; only the code-and-message constructor is
 * public.
 */
package com.lorvatix.mobile.sipcryptor;

import com.lorvatix.mobile.log.MLog;

public class CodeException extends Exception {
    private static final long serialVersionUID = -4250114006581270822L;
    private static int errorCount = 0;
    private static int retryCount = 0;
    public String code;
    private final String traceHead = "[CodeException]";

    private CodeException(String code) {
        this.code = code;
        MLog.traceError(traceHead + "code: " + code);
    }

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
        // Logging happens in the constructor, so an instance is traced even if it is never thrown;
        // code E1 with message bad logs "[CodeException]code: E1, bad".
        MLog.traceError(traceHead + "code: " + code + ", " + message);
    }

    private CodeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        MLog.traceError(traceHead + "code: " + code + ", " + message);
    }

    private CodeException(String code, Throwable cause) {
        super(cause);
        this.code = code;
        MLog.traceError(traceHead + "code: " + code);
    }

    public final String getCode() {
        return code;
    }
}
