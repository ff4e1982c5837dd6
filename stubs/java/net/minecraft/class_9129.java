// Stand-in for Minecraft's packet buffer: bytes written in order and read back in order.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class class_9129 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final byte[] in;
    private int position;

    public class_9129() {
        this(new byte[0]);
    }

    public class_9129(byte[] data) {
        this.in = data;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & ~0x7F) != 0) {
            out.write((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * No maximum string length and no five-byte VarInt limit apply here, while the real buffer
     * rejects strings or VarInts past those limits.
     */
    String readString() {
        int length = 0;
        int shift = 0;
        byte b;
        do {
            if (position >= in.length) throw new IndexOutOfBoundsException("Buffer ends inside a string length");
            b = in[position++];
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        if (position + length > in.length) throw new IndexOutOfBoundsException("Buffer ends inside a string");
        String value = new String(in, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }
}
