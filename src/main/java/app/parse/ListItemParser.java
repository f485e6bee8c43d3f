package app.parse;

import app.download.PathResolver;
import app.url.UrlHelper;

/**
 * Gives the address of an item of a sticker pack list.
 */
public class ListItemParser implements PathResolver {
    @Override
    public String resolve(String item) {
        return UrlHelper.resolve(item);
    }
}
