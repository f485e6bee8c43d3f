/*
 * Carries either a cause or a message when DefaultMapper fails to convert a value.
 */
package app.mapper;

import j9.h_2;

public class MappingException extends h_2 {

    public MappingException(Throwable ex) {
        super(ex);
    }

    public MappingException(String msg) {
        super(msg);
    }
}
