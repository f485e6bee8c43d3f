/*
 * DoodleBgs uses this as the resolver for background downloads; the reference goes unchanged to
 * getDoodlePath.
 */
package app.doodle.support;

import app.notes.resource.EncryptedPathResolver;

import app.download.PathResolver;

/**
 * Resolves doodle background references through {@link EncryptedPathResolver}.
 */
public class RemoteUrlResolver implements PathResolver {
    @Override
    public String resolve(String webUrl) {
        return EncryptedPathResolver.getInstance().getDoodlePath(webUrl);
    }
}
