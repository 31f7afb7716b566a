/*
 * Converts bytes to and from standard Base64 text as byte arrays. Encoding uses the 64-symbol
 * table below, and decoding uses a reverse table built from it when the class loads. encode emits
 * '=' padding to fill the final four-character group, and decode counts that padding to size its
 * output.
 */
package common.utils;

public class Base64Code {

    /**
     * Each index is a 6-bit value and each entry is its ASCII symbol; the decode table is derived
     * from this order, so the two must stay in step.
     */
    protected static byte[] _encode_map = {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
            (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
            (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S',
            (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g',
            (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
            (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1',
            (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
            (byte) '9', (byte) '+', (byte) '/'};


    /**
     * Indexed by ASCII code; entries for bytes that are not in the table, including '=', stay 0.
     */
    protected static byte[] _decode_map = new byte[128];

    static {
        for (int i = 0; i < _encode_map.length; i++) {
            _decode_map[_encode_map[i]] = (byte) i;
        }
    }

    /* Base64 parser cannot be instantiated. */
    private Base64Code() {
    }


    public static final byte[] encode(byte data[]) {
        if (data == null) return null;

        // Every started group of three input bytes becomes four output characters, so 5 bytes give
        // (5+2)/3*4 = 8.
        byte[] dest = new byte[(data.length + 2) / 3 * 4];

        int data_len = data.length - 2;
        int i = 0;
        int j = 0;

        // Only full three-byte groups run here; stopping at length-2 leaves a 1- or 2-byte tail
        // for the branch below.
        while (i < data_len) {

            dest[j++] = _encode_map[(data[i] >>> 2) & 0x3f];

            // The shifted byte is sign-extended to int first, so the masks keep only that byte's
            // own bits even when it is negative.
            dest[j++] = _encode_map[((data[i + 1] >>> 4) & 0x0f) |
                    ((data[i] << 4) & 0x3f)];

            dest[j++] = _encode_map[((data[i + 2] >>> 6) & 0x03) |
                    ((data[i + 1] << 2) & 0x3f)];

            dest[j++] = _encode_map[data[i + 2] & 0x3f];

            i += 3;
        }

        // A 2-byte tail yields three symbols and a 1-byte tail yields two, with the low bits
        // filled with zeros; "Ma" gives "TWE" and the loop below then adds one '='.
        if (i < (data.length)) {
            dest[j++] = _encode_map[(data[i] >>> 2) & 077];

            if (i < (data.length - 1)) {
                dest[j++] = _encode_map[((data[i + 1] >>> 4) & 0x0f) |
                        ((data[i] << 4) & 0x3f)];

                dest[j++] = _encode_map[(data[i + 1] << 2) & 0x3f];
            } else {
                dest[j++] = _encode_map[(data[i] << 4) & 0x3f];
            }
        }

        while (j < dest.length) {
            dest[j] = (byte) '=';
            j++;
        }

        return dest;
    }


    public static final byte[] decode(byte data[]) {
        if (data == null) return null;

        int ending = data.length;
        if (ending < 1) return null;

        while (data[ending - 1] == (byte) '=') ending--;

        // Output length is the unpadded symbol count minus one per four input symbols, so "TWE="
        // gives 3 - 1 = 2 bytes.
        byte[] dest = new byte[ending - data.length / 4];

        // Replaces each symbol with its 6-bit value in place, so the caller's array no longer
        // holds the text afterwards.
        for (int i = 0; i < data.length; i++) {
            data[i] = _decode_map[data[i]];
        }

        int dest_len = dest.length - 2;
        int i = 0;
        int j = 0;
        // Full groups of four symbols become three bytes while at least three output bytes remain;
        // the two checks after the loop write the last one or two bytes of a padded group.
        while (j < dest_len) {

            dest[j] = (byte) (((data[i] << 2) & 0xff) |
                    ((data[i + 1] >>> 4) & 0x03));

            dest[j + 1] = (byte) (((data[i + 1] << 4) & 0xff) |
                    ((data[i + 2] >>> 2) & 0x0f));

            dest[j + 2] = (byte) (((data[i + 2] << 6) & 0xff) |
                    (data[i + 3] & 0x3f));

            i += 4;

            j += 3;
        }

        if (j < dest.length) {
            dest[j] = (byte) (((data[i] << 2) & 0xff) |
                    ((data[i + 1] >>> 4) & 0x03));
            j++;
        }

        if (j < dest.length) {
            dest[j] = (byte) (((data[i + 1] << 4) & 0xff) |
                    ((data[i + 2] >>> 2) & 0x0f));
            j++;
        }

        return dest;
    }

    public static void main(String[] args) {
    }
}
