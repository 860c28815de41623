/*
 * Runs data through a cipher in chunks of at most blockSize bytes, one doFinal per chunk, and
 * joins the outputs in order.
 */
package com.welsalia.plugin.util;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * RSA 分段加解密：RSA 一次只能处理有限长度的数据，按 blockSize 分段交给 cipher 并拼接结果。
 */
public final class RsaBlockCipher {

    private RsaBlockCipher() {
    }

    public static byte[] process(byte[] data, Cipher cipher, int blockSize) throws GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        while (offset < data.length) {
            // With 250 bytes and blockSize 117, the chunks are 117, 117 and 16 bytes; empty data
            // skips the loop and gives an empty array.
            int length = Math.min(blockSize, data.length - offset);
            byte[] block = cipher.doFinal(data, offset, length);
            out.write(block, 0, block.length);
            offset += length;
        }
        return out.toByteArray();
    }
}
