/*
 * Converts a 64-bit id to and from a 16-byte key tied to the device's Android ID, written as 32
 * hex digits. init must run first: it derives keyA from the Android ID and fixes keyB, and both
 * are static, so every instance shares them. Encoding writes keyA^id and keyB^(keyA^id) into 16
 * big-endian bytes, then scatters the 128 bits through permutationTable. Decoding undoes the
 * permutation and accepts the key only if the two halves still agree. The string constructor
 * parses hex back into key bytes for decodeId to check.
 */
package com.cyveria.smokeabowl;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;

public class DeviceKeyCipher {
    private static long keyA;
    private static long keyB;
    private static boolean initialized;
    // Bit permutation applied to the 128-bit key block.
    private static final byte[] permutationTable;
    private byte[] keyBytes;

    static {
        // Entry i is the output bit position for input bit i. Every value must lie in 0 to 127 so
        // the byte index stays inside 16 bytes, and permuteInverse undoes permuteForward only if
        // no value repeats.
        permutationTable = new byte[]{(byte) 37, (byte) 76, (byte) 17, (byte) 60, (byte) 57, (byte) 10, (byte) 54, (byte) 3
                , (byte) 52, (byte) 65, (byte) 69, (byte) 25, (byte) 36, (byte) 82, (byte) 87, (byte) 9, (byte) 40, (byte) 88
                , (byte) 77, (byte) 89, (byte) 23, (byte) 1, (byte) 66, (byte) 68, (byte) 91, (byte) 92, (byte) 46, (byte) 95
                , (byte) 98, (byte) 99, (byte) 101, (byte) 84, (byte) 105, (byte) 43, (byte) 81, (byte) 6, (byte) 111, (byte) 112
                , (byte) 62, (byte) 85, (byte) 96, (byte) 115, (byte) 117, (byte) 51, (byte) 39, (byte) 74, (byte) 118, (byte) 104
                , (byte) 102, (byte) 119, (byte) 31, (byte) 35, (byte) 93, (byte) 108, (byte) 100, (byte) 80, (byte) 90, (byte) 107
                , (byte) 83, (byte) 109, (byte) 12, (byte) 116, (byte) 120, (byte) 121, (byte) 114, (byte) 64, (byte) 15, (byte) 32
                , (byte) 38, (byte) 67, (byte) 58, (byte) 0, (byte) 78, (byte) 86, (byte) 110, (byte) 106, (byte) 122, (byte) 4
                , (byte) 24, (byte) 30, (byte) 16, (byte) 94, (byte) 72, (byte) 123, (byte) 124, (byte) 29, (byte) 125, (byte) 18
                , (byte) 5, (byte) 49, (byte) 126, (byte) 55, (byte) 61, (byte) 53, (byte) 79, (byte) 127, (byte) 2, (byte) 13
                , (byte) 33, (byte) 42, (byte) 47, (byte) 27, (byte) 22, (byte) 8, (byte) 41, (byte) 56, (byte) 71, (byte) 20
                , (byte) 26, (byte) 48, (byte) 97, (byte) 103, (byte) 113, (byte) 45, (byte) 50, (byte) 59, (byte) 44, (byte) 70
                , (byte) 19, (byte) 75, (byte) 14, (byte) 63, (byte) 28, (byte) 73, (byte) 7, (byte) 11, (byte) 21, (byte) 34};
    }

    public static void init(Context context) {
        // BigInteger throws if the ID is absent or not hex. longValue keeps only the low 64 bits
        // of a longer number.
        String hexId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        keyA = new BigInteger(hexId, 16).longValue() ^ 0xd5a184e79c3f862bL;
        keyB = -5232093972133473631L;
        initialized = true;
    }

    /**
     * Builds the key for deviceId, then decodes it straight back and throws if the round trip does
     * not return the same id.
     */
    public DeviceKeyCipher(long deviceId) {
        if (!initialized) {
            throw new RuntimeException("must call init first");
        }
        long mixedA = keyA ^ deviceId;
        // Tying the second half to the first lets decodeId reject a key by checking that mixedA
        // equals keyB ^ mixedB.
        long mixedB = keyB ^ mixedA;
        byte[] buffer = new byte[16];
        writeLong(mixedA, buffer, 0);
        writeLong(mixedB, buffer, 8);
        this.keyBytes = new byte[16];
        permuteForward(buffer, this.keyBytes);
        Long decoded = decodeId();
        if (decoded == null || decoded.longValue() != deviceId) {
            throw new RuntimeException("verify failed");
        }
    }

    /**
     * Reads two hex digits per byte from the first 32 characters and ignores any characters after
     * them. Any parse failure, such as a short, null or non-hex string, resets every byte to zero
     * and returns without throwing.
     */
    public DeviceKeyCipher(String encodedKey) {
        this.keyBytes = new byte[16];
        int i = 0;
        while (i < 16) {
            try {
                this.keyBytes[i] = (byte) Integer.parseInt(encodedKey.substring(i * 2, (i * 2) + 2), 16);
                i++;
            } catch (Throwable t) {
                for (i = 0; i < 16; i++) {
                    this.keyBytes[i] = (byte) 0;
                }
                return;
            }
        }
    }

    /**
     * Reverses the bit permutation and splits the result into two big-endian longs. It returns
     * null when the halves disagree; otherwise it removes keyA to recover the id.
     */
    public Long decodeId() {
        byte[] permuted = new byte[16];
        permuteInverse(this.keyBytes, permuted);
        long mixedA = readLong(permuted, 0);
        long mixedB = readLong(permuted, 8);
        if (mixedA != (keyB ^ mixedB)) {
            return null;
        }
        return new Long(mixedA ^ keyA);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32);
        for (int i = 0; i < 16; i++) {
            // b is sign-extended, but masking each nibble with 15 still gives the right digit:
            // byte 0xAB becomes -85, and (-85>>4)&15 is 10, so it prints "ab".
            int b = this.keyBytes[i];
            builder.append(Character.forDigit((b >> 4) & 15, 16));
            builder.append(Character.forDigit(b & 15, 16));
        }
        return builder.toString();
    }

    /**
     * Writes big-endian: shift 7 puts the highest byte at offset, so 0x0102030405060708 becomes
     * bytes 01 to 08 in order.
     */
    private void writeLong(long value, byte[] buffer, int offset) {
        for (int shift = 7; shift >= 0; shift--) {
            int i = offset + 1;
            buffer[offset] = (byte) ((int) ((value >>> (shift * 8)) & 255));
            offset = i;
        }
    }

    private long readLong(byte[] buffer, int offset) {
        long value = 0;
        for (int shift = 7; shift >= 0; shift--) {
            int i = offset + 1;
            // Masking with 255 keeps a negative byte from sign-extending over the higher bits
            // already collected.
            value |= ((long) (buffer[offset] & 255)) << (shift * 8);
            offset = i;
        }
        return value;
    }

    /**
     * Bit i is bit (i&7) of byte i>>3, counted from the least significant bit, so i=9 is bit 1 of
     * byte 1. The output is cleared first because bits are only ever ORed in.
     */
    private void permuteForward(byte[] input, byte[] output) {
        for (int i = 0; i < 16; i++) {
            output[i] = (byte) 0;
        }
        for (int i = 0; i < 128; i++) {
            int mapIndex = permutationTable[i];
            if (((input[i >> 3] >> (i & 7)) & 1) != 0) {
                int j = mapIndex >> 3;
                output[j] = (byte) (output[j] | (1 << (mapIndex & 7)));
            }
        }
    }

    private void permuteInverse(byte[] input, byte[] output) {
        for (int i = 0; i < 16; i++) {
            output[i] = (byte) 0;
        }
        for (int i = 0; i < 128; i++) {
            int mapIndex = permutationTable[i];
            // Reads the bit at the table position and writes it back to position i, the reverse
            // direction of permuteForward.
            if (((input[mapIndex >> 3] >> (mapIndex & 7)) & 1) != 0) {
                int j = i >> 3;
                output[j] = (byte) (output[j] | (1 << (i & 7)));
            }
        }
    }
}
