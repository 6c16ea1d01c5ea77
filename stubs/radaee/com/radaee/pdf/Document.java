/*
 * Stand-in for the commercial PDF SDK's document (not the SDK): it only checks that the bytes are
 * a whole PDF, a "%PDF-" header and a "%%EOF" trailer, and answers with the SDK's codes.
 */
package com.radaee.pdf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Document {
    private byte[] data;

    // 0 when open, -3 for a damaged or invalid file, -10 when the file cannot be read
    public int Open(String path, String password) {
        try {
            return OpenMem(Files.readAllBytes(Paths.get(path)), password);
        } catch (IOException e) {
            return -10;
        }
    }

    public int OpenMem(byte[] bytes, String password) {
        String head = new String(bytes, 0, Math.min(5, bytes.length), StandardCharsets.ISO_8859_1);
        int tail = Math.max(0, bytes.length - 1024);
        String end = new String(bytes, tail, bytes.length - tail, StandardCharsets.ISO_8859_1);
        if (!head.equals("%PDF-") || !end.contains("%%EOF")) {
            return -3;
        }
        data = bytes;
        return 0;
    }

    public void Close() {
        data = null;
    }
}
