/*
 * Holds a failed request's HTTP status code, read as status.code through the nested Status object.
 */
package com.dralatec.traceback.core;

/** A failed HTTP request's outcome. */
final class HttpResult {
    static final class Status {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    final Status status;

    HttpResult(int code) {
        status = new Status(code);
    }
}
