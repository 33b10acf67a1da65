/*
 * Buffers an entire input stream into memory and returns it as a new byte-array stream that can be
 * read on its own.
 */
package ca.braretec.mob.fx.helpers;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream extensions
 */
public final class StreamHelpers {

    /**
     * Copies the contents of the provided stream
     */
    public static InputStream copyStream(InputStream inputStream) throws IOException{
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[8192];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads 8 KB chunks until read returns -1 at the end of the stream.
        while ((len = bis.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        // Closing the buffered wrapper also closes the caller's stream.
        bis.close();

        return new ByteArrayInputStream(bos.toByteArray());
    }
}
