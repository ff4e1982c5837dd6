// Stand-in for Minecraft's packet codecs: a string as a VarInt length and its UTF-8 bytes.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_9129, String> field_48554 = new class_9139<>() {
        public String decode(class_9129 buf) {
            return buf.readString();
        }

        public void encode(class_9129 buf, String value) {
            buf.writeString(value);
        }
    };
}
