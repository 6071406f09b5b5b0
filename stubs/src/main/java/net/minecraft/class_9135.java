package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's PacketCodecs: an int and a length-prefixed byte array. */
public interface class_9135 {
    class_9139<ByteBuf, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return buf.readInt();
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            buf.writeInt(value);
        }
    };

    /**
     * Length is a four-byte int, not Minecraft's VarInt; reads have no size cap.
     */
    class_9139<ByteBuf, byte[]> field_48987 = new class_9139<>() {
        @Override
        public byte[] decode(ByteBuf buf) {
            byte[] bytes = new byte[buf.readInt()];
            buf.readBytes(bytes);
            return bytes;
        }

        @Override
        public void encode(ByteBuf buf, byte[] value) {
            buf.writeInt(value.length);
            buf.writeBytes(value);
        }
    };
}
