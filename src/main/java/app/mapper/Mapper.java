/*
 * Declares the single conversion entry point that DefaultMapper implements.
 */
package app.mapper;

import j9.a_2;

public interface Mapper {

    <T> T map(Object source, Class<T> target, a_2 options);

}
