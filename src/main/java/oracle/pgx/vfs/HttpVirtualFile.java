/*
 * Reads files over http and https from the URI held by the base class. exists sends a HEAD request
 * and treats only status 200 as present. getInputStream opens a plain URL stream. The modification
 * time comes from the Last-Modified header, parsed against three date formats and reported as 0
 * when missing. Writes are refused through readOnlyException.
 */
package oracle.pgx.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;

import oracle.pgx.common.util.ErrorMessages;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpVirtualFile extends AbstractUriVirtualFile {

    private static final Logger LOG = LoggerFactory.getLogger(HttpVirtualFile.class);

    // Values that can't be parsed as dates are considered to be in the past (timestamp 0).
    // RFC 2616 defines date formats that must be recognized by http: RFC 1123, RFC 850 and ANSI C's asctime
    public static final String ASCTIME_FORMAT = "EEE MMM d HH:mm:ss yyyy";
    public static final String RFC1036_FORMAT = "EEE, dd-MMM-yy HH:mm:ss zzz";
    public static final String RFC1123_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    public HttpVirtualFile(String path) throws IOException {
        super(path);
    }

    public HttpVirtualFile(String parent, String relative) throws IOException {
        super(parent, relative);
    }

    @Override
    public boolean exists() throws IOException {
        URLConnection connection = uri.toURL().openConnection();
        // A URL whose connection is not HTTP counts as missing rather than raising an error.
        if (!(connection instanceof HttpURLConnection)) {
            return false;
        }

        HttpURLConnection httpConnection = (HttpURLConnection) connection;
        httpConnection.setRequestMethod("HEAD");
        // Redirects are followed, so a redirect that ends in a 200 response counts as existing;
        // any other final status, including 204 or 404, returns false.
        httpConnection.setInstanceFollowRedirects(true);
        httpConnection.connect();
        return httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return uri.toURL().openStream();
    }

    @Override
    public long getLastModifiedTimestamp() throws IOException {
        URLConnection connection = uri.toURL().openConnection();
        // Reading a header field connects implicitly with the default request method, so this call
        // performs a request.
        String lastModified = connection.getHeaderField("Last-Modified");
        if (lastModified == null) {
            return 0L;
        }
        try {
            // The formats are tried in the order given, so the RFC 1123 form is matched first and
            // asctime last.
            Date date = DateUtils.parseDate(lastModified, RFC1123_FORMAT, RFC1036_FORMAT, ASCTIME_FORMAT);
            return date.getTime();
        } catch (ParseException e) {
            LOG.warn("received invalid Last-Modified date format, will return 0l", e);
            return 0L;
        }
    }

    @Override
    protected RuntimeException readOnlyException() {
        return new UnsupportedOperationException(ErrorMessages.getMessage("CANNOT_WRITE_TO_URL"));
    }
}
