package download;

/**
 * Gives the (signed) address to fetch a resource from.
 */
public interface EncryptedUrlProvider {
    String getUrl(String resourcePath);
}
