/*
 * Copies an input stream into the content behind a URI, replacing what was there. The stream is
 * opened in truncate mode, copied in full and then closed, and true is returned once the copy
 * succeeds.
 */
package app.io2;

import app.io.IoUtils;

import android.content.ContentResolver;
import android.net.Uri;

import app.stream.StreamConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link StreamConverter}の実装：URIに書き込むStreamConverter
 */
public class UriStreamWriter implements StreamConverter<Boolean> {
    
    // フィールド- - - - - - -
    private ContentResolver resolver;
    private Uri uri;
    
    // コンストラクタ - - - - - - - - -
    public UriStreamWriter(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
    
    // オーバーライド - - - - - - -
    @Override
    public Boolean write(InputStream ips, String source) throws IOException {
        OutputStream output = null;
        try {
            // "rwt" opens for read-write and truncates existing content, so a shorter input leaves
            // no old trailing bytes.
            output = resolver.openOutputStream(uri, "rwt");
            IoUtils.copy(ips, output);
        } finally {
            // Closing in finally releases the stream even when the copy throws; the IOException
            // still reaches the caller.
            IoUtils.closeQuietly(output);
        }
        return true;
    }

}
