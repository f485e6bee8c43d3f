/*
 * Abstract base type for the mappers, holding one shared UTF-8 charset constant.
 */
package notes.dao;

import java.nio.charset.Charset;

public abstract class BaseMapper {

    public static final Charset utf8Charset = Charset.forName("UTF-8");

}
