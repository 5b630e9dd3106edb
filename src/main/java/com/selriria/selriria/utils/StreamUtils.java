package com.selriria.selriria.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stream helpful methods.
 */
public class StreamUtils {
    private static final String TAG = StreamUtils.class.getSimpleName();
    public static final int DEFAULT_BYTE_ARRAY_BUFFER_SIZE = 8192;
    private static final int INITIAL_BYTE_ARRAY_BUFFER_SIZE = 10 * 1024;
    private static final int BYTE_ARRAY_CHUNK_TO_WRITE_SIZE = 4 * 1024;

    private StreamUtils() {
        throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
    }

    /**
     * Return a byte array taken from an input stream.
     *
     * @param inputStream The input stream to read from
     * @return The array of bytes read from the stream
     * @throws IOException
     */
    public static byte[] getBytesFromInputStream(InputStream inputStream) throws IOException {

        BufferedInputStream in = new BufferedInputStream(inputStream, BYTE_ARRAY_CHUNK_TO_WRITE_SIZE);

        ByteArrayOutputStream out = new ByteArrayOutputStream(INITIAL_BYTE_ARRAY_BUFFER_SIZE);
        byte[] chunkToWrite = new byte[BYTE_ARRAY_CHUNK_TO_WRITE_SIZE];
        int readedLenght;

        while ((readedLenght = in.read(chunkToWrite)) != -1) {
            out.write(chunkToWrite, 0, readedLenght);
        }

        out.close(); // Closing ByteArrayOutputStream does nothing
        return out.toByteArray();
    }

    /**
     * Extracts a input stream data into String
     *
     * @param is input stream
     * @return formatted string from input string
     * @throws IOException
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), DEFAULT_BYTE_ARRAY_BUFFER_SIZE);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        is.close();

        return sb.toString();
    }

}
